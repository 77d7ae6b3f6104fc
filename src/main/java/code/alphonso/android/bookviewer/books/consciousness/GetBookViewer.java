package code.alphonso.android.bookviewer.books.consciousness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Entry activity for this book: hands off to the BookList activity of the BookViewer package when
 * that package shares this app's uid, otherwise offers to open its market page.
 */
public class GetBookViewer extends Activity {

	// BookViewer Package name
	private static final String BOOKVIEWER_PACKAGE = "code.alphonso.android.bookviewer";
	// This URI opens the market page of BookViewer
	private static final String BOOKVIEWER_URI = "market://details?id=code.alphonso.android.bookviewer";
	// BookList Activity Name
	private static final String BOOKLIST_CLASS = "code.alphonso.android.bookviewer.BookList";

	// Dialog id to show when BookViewer not found
	private static final int BOOKVIEWER_DOWLOAD_DIALOG = 121;

	boolean bookViewerInstalled = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Look for BookViewer among the packages that share this
		 * application's uid
		 */
		String[] packages = getPackageManager().getPackagesForUid(
				getApplicationInfo().uid);

		// Only packages sharing this app's uid are checked, so a BookViewer installed under a
		// different uid is reported as not installed.
		for (String packageName : packages) {
			if (packageName.equals(BOOKVIEWER_PACKAGE)) {
				Log.d("GetBookViewer", "BookViewer Found:" + packageName);
				bookViewerInstalled = true;
			}
		}

		// If BookViewer found, launchBookList else Show dialog to download
		// bookViewer from market
		if (bookViewerInstalled) {
			Log.d("GetBookViewer", "BookViewer Installed");
			try {
				/*
				 * To launch other activity we need Package context which
				 * contains information on current environment.
				 */
				Context otherContext = createPackageContext(BOOKVIEWER_PACKAGE,
						Context.CONTEXT_IGNORE_SECURITY);

				/*
				 * Calling BookList activity of BookViewer package to start
				 * playing this book
				 */
				Intent bookViewer = new Intent(Intent.ACTION_MAIN);
				bookViewer.setClassName(otherContext, BOOKLIST_CLASS);
				startActivity(bookViewer);

				// Finish current activity
				finish();
			} catch (PackageManager.NameNotFoundException e) {
				// On failure the activity is neither finished nor shown a dialog, so it stays open
				// with no content.
				e.printStackTrace();
			}
		} else {
			Log.d("GetBookViewer", "BookViewer *not* Installed");
			showDialog(BOOKVIEWER_DOWLOAD_DIALOG);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id, not only BOOKVIEWER_DOWLOAD_DIALOG, builds this same download dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Alphonso EBook Viewer is required to view this book. Do you want to download it now?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					// The activity is not finished here, so returning from the market leaves it
					// behind the dialog.
					public void onClick(DialogInterface dialog, int id) {
						Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
						downloadIntent.setData(Uri.parse(BOOKVIEWER_URI));
						startActivity(downloadIntent);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancelable is false, so "No" is the only way to dismiss without
						// downloading.
						dialog.cancel();
						finish();
					}
				});
		return builder.create();

	}

}
