/*
 * Drives the download screen against a local content server built from the app's own file list.
 * Each test fills the served folder with seeded random files whose names and byte sizes come from
 * that list. It then points the screen's storage path at a temporary phone folder and compares the
 * two folders once the screen closes. Storage is mounted and free space registered before any
 * screen is created. The proxy properties are set before the start button is pressed, so the app's
 * requests reach the server. Network state is set per test through the shadowed connectivity
 * service.
 */
package com.evvomex.android.NewStoryClub0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {
	@Rule
	public TemporaryFolder folders = new TemporaryFolder();
	/**
	 * served holds what the server hands out; phone is the folder the screen writes to once open()
	 * sets its path.
	 */
	private File served, phone;
	/**
	 * Parallel lists: the item at index i of sizes holds, as decimal text, the byte length of the
	 * file named by the item at index i of names.
	 */
	private List<Dictionary.Item_list> names, sizes;
	private ContentServer server;

	@Before
	public void contentServer() throws Exception {
		mount();
		// 1 << 20 blocks in all, with 1 << 19 free and available, leaves room for every file
		// unless a test registers zero free blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The list must be loaded before getMatches is called; keys starting 0-000 give the sizes
		// and keys starting 1-000 give the names.
		Dictionary.getInstance().loadItem_list(app.getResources());
		sizes = Dictionary.getInstance().getMatches("0-000");
		names = Dictionary.getInstance().getMatches("1-000");
		served = folders.newFolder("served");
		phone = folders.newFolder("phone");
		// A fixed seed makes the served bytes the same on every run, so a failing comparison
		// repeats.
		Random random = new Random(7);
		for (int i = 0; i < names.size(); i++) {
			byte[] content = new byte[Integer.parseInt(sizes.get(i)._item_content)];
			random.nextBytes(content);
			Files.write(new File(served, names.get(i)._item_content).toPath(), content);
		}
		// Port 0 lets the system pick a free port, which getPort reports for the proxy setting
		// below.
		server = new ContentServer(served, 0);
		// With these properties the JVM's HTTP connections go through the server as their proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so a later test in the same JVM does not send requests to the stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Replaces the NetworkInfo the connectivity service returns for one type; with connected false
	 * its state is DISCONNECTED, and EduboxManager.isConnected reports false.
	 */
	private void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
	}

	/**
	 * The path is set after onCreate but before start is pressed, and it ends in a slash like the
	 * one AppStart sets.
	 */
	private download open() {
		download screen = launch(download.class, null).get();
		screen.MobilePath = phone.getPath() + "/";
		return screen;
	}

	private File file(File folder, int index) {
		return new File(folder, names.get(index)._item_content);
	}

	@Test
	public void startDownloadsTheMissingFilesResumesAPartOneSkipsWholeOnesThenOpensThePicker() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, true);
		// File 0 is zeros at its served length; a length match makes the app skip it, which the
		// byte check after the download proves by finding the zeros untouched.
		byte[] kept = new byte[(int) file(served, 0).length()];
		Files.write(file(phone, 0).toPath(), kept);
		// File 1 holds only its first 1000 served bytes, so it must be resumed; file 2 is missing
		// and is fetched whole.
		Files.write(file(phone, 1).toPath(), Arrays.copyOf(Files.readAllBytes(file(served, 1).toPath()), 1000));

		download screen = open();
		TextView state = screen.findViewById(R.id.filedownstate), count = screen.findViewById(R.id.filedowncount);
		// Before start, the state line shows the first file's size in MB with one decimal; for
		// example, 1572864 bytes shows as 1.5MB.
		assertEquals(String.format("0MB /%.1fMB", Integer.parseInt(sizes.get(0)._item_content) / 1024f / 1024f), state.getText().toString());
		assertEquals("1/3(0MB)", count.getText().toString());
		// A positive width shows that layout ran, since the bars are measured against this
		// background.
		assertTrue(screen.findViewById(R.id.bar_bg1).getWidth() > 0);

		download(screen);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.down_complete)));
		// On Wi-Fi the mobile-network warning must not appear.
		assertFalse(ShadowToast.showedToast(app.getString(R.string.no_wifi) + app.getString(R.string.info_3g)));
		assertArrayEquals(kept, Files.readAllBytes(file(phone, 0).toPath()));
		for (int i = 1; i < 3; i++) {
			assertArrayEquals(Files.readAllBytes(file(served, i).toPath()), Files.readAllBytes(file(phone, i).toPath()));
		}
		int full = screen.findViewById(R.id.bar_bg1).getWidth();
		assertEquals(full, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.bar1)).getDrawable()).getBitmap().getWidth());
		// The second bar ends at two thirds of the full width by integer division: a 300 px
		// background gives 200 px.
		assertEquals(full * 2 / 3, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.bar2)).getDrawable()).getBitmap().getWidth());
		assertEquals("3/3(0MB)", count.getText().toString());
		follow(Main_Activity.class);
	}

	/**
	 * The server below answers every request with status 200 and the whole file, whatever range
	 * was asked, so appending to the 1000-byte part would leave a wrong file.
	 */
	@Test
	public void aPartFileIsReplacedWhenTheServerIgnoresTheRange() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, true);
		HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		whole.createContext("/", x -> {
			// The file name is the last segment of the request path.
			byte[] body = Files.readAllBytes(new File(served, new File(x.getRequestURI().getPath()).getName()).toPath());
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		whole.start();
		// Only the port changes; the proxy host set in setup stays 127.0.0.1.
		System.setProperty("http.proxyPort", String.valueOf(whole.getAddress().getPort()));
		Files.write(file(phone, 0).toPath(), Arrays.copyOf(Files.readAllBytes(file(served, 0).toPath()), 1000));
		download(open());
		whole.stop(0);
		assertArrayEquals(Files.readAllBytes(file(served, 0).toPath()), Files.readAllBytes(file(phone, 0).toPath()));
	}

	@Test
	public void onAMobileNetworkItWarnsThenDownloadsAndBackCancels() throws Exception {
		// No network() call here, so the host's default connectivity is used, and the screen
		// answers it with the no-Wi-Fi, mobile-network toast.
		download screen = open();
		screen.findViewById(R.id.down_start).performClick();
		assertEquals(app.getString(R.string.no_wifi) + app.getString(R.string.info_3g), ShadowToast.getTextOfLatestToast());
		screen.onBackPressed();
		assertEquals(app.getString(R.string.down_incomplete), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Real time passes first so any worker thread can post its result; idling then runs what
		// it posted, and no picker may have been started.
		Thread.sleep(200);
		idle(200);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutStorageOrNetworkItSaysWhyAndCloses() {
		// create() alone is enough, because both checks finish the screen during onCreate.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertTrue(Robolectric.buildActivity(download.class).create().get().isFinishing());
		assertEquals(app.getString(R.string.sdcard_error), ShadowToast.getTextOfLatestToast());

		mount();
		network(ConnectivityManager.TYPE_MOBILE, false);
		assertTrue(Robolectric.buildActivity(download.class).create().get().isFinishing());
		assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooLittleSpaceOrAShortFileStopsTheDownload() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, true);
		// With zero free and available blocks, the screen stops with no_space before creating the
		// first file.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, 0);
		download screen = open();
		download(screen);
		assertTrue(screen.isFinishing());
		assertEquals(app.getString(R.string.no_space), ShadowToast.getTextOfLatestToast());
		assertFalse(file(phone, 0).exists());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The served file is cut to 100 bytes while the list still gives its full size, so the
		// received length falls short and the download ends incomplete without opening the picker.
		Files.write(file(served, 0).toPath(), new byte[100]);
		screen = open();
		download(screen);
		assertTrue(screen.isFinishing());
		assertEquals(app.getString(R.string.down_incomplete), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * getMatches matches by key prefix: every prefix of a full key returns the same first item, 0
	 * and 1 each give three items, and an empty or absent key gives none.
	 */
	@Test
	public void theListIsFoundUnderEachPrefixAndSkipsShortLines() {
		for (String key : new String[] {"0", "0-000", "0-000-001", "0-000-001-1"}) {
			assertEquals(sizes.get(0), Dictionary.getInstance().getMatches(key).get(0));
		}
		assertEquals(3, Dictionary.getInstance().getMatches("0").size());
		assertEquals(3, Dictionary.getInstance().getMatches("1").size());
		assertTrue(Dictionary.getInstance().getMatches("").isEmpty());
		assertTrue(Dictionary.getInstance().getMatches("2-000").isEmpty());
	}
}
