/*
 * Robolectric tests that launch GetBookViewer through the app's own launcher intent after
 * registering a fake package under the BOOKVIEWER name. The tests vary that package's uid relative
 * to the app's own uid. With the same uid, they expect the BookList main activity to start and the
 * activity to finish. With a different uid, they expect a non-cancelable dialog whose positive
 * button opens the market page and whose negative button dismisses it and finishes. A package
 * listed under the app's uid but never installed is expected to produce no start, no dialog and no
 * finish.
 */
package code.alphonso.android.bookviewer.books.consciousness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GetBookViewerTest {

	private static final String BOOKVIEWER = "code.alphonso.android.bookviewer";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Asserts that the launcher intent resolves to GetBookViewer, then drives the activity through
	 * its full setup lifecycle before returning it.
	 */
	private GetBookViewer launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GetBookViewer.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(GetBookViewer.class, launcher).setup().get();
	}

	/**
	 * Only the uid differs between tests; the shadow package manager reports this package as
	 * installed with it.
	 */
	private void installBookViewer(int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = BOOKVIEWER;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = BOOKVIEWER;
		info.applicationInfo.uid = uid;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void startsBookListWhenBookViewerSharesUid() {
		installBookViewer(app.getApplicationInfo().uid);
		GetBookViewer viewer = launch();
		Intent started = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(BOOKVIEWER + "/.BookList", started.getComponent().flattenToShortString());
		assertTrue(viewer.isFinishing());
	}

	private GetBookViewer launchWithOtherUidAndClick(int button) {
		// Adding one makes the uid differ from the app's own.
		installBookViewer(app.getApplicationInfo().uid + 1);
		GetBookViewer viewer = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(button).performClick();
		// Runs work posted to the main looper by the click before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return viewer;
	}

	@Test
	public void yesOpensMarketPage() {
		GetBookViewer viewer = launchWithOtherUidAndClick(AlertDialog.BUTTON_POSITIVE);
		Intent started = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=" + BOOKVIEWER, started.getDataString());
	}

	@Test
	public void noClosesDialogAndFinishes() {
		GetBookViewer viewer = launchWithOtherUidAndClick(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void listedButMissingBookViewerStartsNothing() {
		// Lists the package under the app's uid without installing it, so the uid lookup and the
		// package lookup disagree.
		shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid,
				app.getPackageName(), BOOKVIEWER);
		GetBookViewer viewer = launch();
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(viewer.isFinishing());
	}
}
