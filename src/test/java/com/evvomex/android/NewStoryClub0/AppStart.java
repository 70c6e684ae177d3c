package com.evvomex.android.NewStoryClub0;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, as a device would: from the manifest's launcher entry
 * (-Dentry=loading, the default, or -Dentry=download), on an 800x480 landscape screen with its
 * storage mounted and sound playable. Only the host's side is set here; the app does the rest.
 * Run it with: mvn -B test -Dtest=AppStart [-Dentry=download]
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		String entry = System.getProperty("entry", "loading");
		mount();
		File sdcard = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(sdcard, 1 << 20, 1 << 19, 1 << 19);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Intent intent = null;
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			if (info.activityInfo.name.endsWith("." + entry)) {
				intent = new Intent(launcher).setClassName(app, info.activityInfo.name);
			}
		}
		if (intent == null) {
			throw new IllegalArgumentException("no launcher entry named " + entry);
		}
		Activity front = launch(intent);
		System.out.println("Started " + front.getClass().getSimpleName());

		if (front instanceof download) {
			// The content server's stand-in serves its folder; the JVM's proxy points the app's
			// WebPath at it, and MobilePath at the host's external storage.
			ContentServer server = new ContentServer(new File("stubs/content"), 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			((download) front).MobilePath = sdcard + "/TalkingStory/.pcg/";
			download((download) front);
			server.stop();
			System.out.println("Download ended: " + ShadowToast.getTextOfLatestToast()
					+ " (" + ((TextView) front.findViewById(R.id.filedowncount)).getText() + ")");
		}
		// Follow the screens the app opens until one stays in front.
		for (int i = 0; i < 20; i++) {
			idle(100);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				front = launch(next);
			}
		}
		System.out.println("In front: " + front.getClass().getSimpleName()
				+ (front.isFinishing() ? " (closing)" : ""));
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
	}
}
