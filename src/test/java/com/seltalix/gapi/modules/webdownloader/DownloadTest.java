/*
 * Exercises WebMultiDownloader, IconLoader and WebDownloader against a local JDK HttpServer. Its
 * /image handler picks the reply by query: key=item gets a zip holding 0.png, key=icon gets the
 * PNG itself, and anything else gets a body that is not a zip. setUp starts a GameActivity and
 * builds both payloads in memory for each test, and tearDown stops the server. Results come back
 * asynchronously, so each test waits with await, which keeps idling the main looper until a result
 * is stored.
 */
package com.seltalix.gapi.modules.webdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.seltalix.gapi.activity.BaseActivity;
import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloader;
import com.seltalix.gapi.modules.multidownloader.WebMultiDownloaderListener;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads through WebDownloader, WebMultiDownloader and IconLoader from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Minimal BaseActivity for Robolectric to set up; its only override supplies a new
	 * ExceptionManager.
	 */
	public static class GameActivity extends BaseActivity {
		@Override
		protected ExceptionManager getExceptionManager() {
			return new ExceptionManager();
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private byte[] png;
	private byte[] zip;

	@Before
	public void setUp() throws Exception {
		// setup() takes the activity through its lifecycle up to resumed before any download
		// starts.
		Robolectric.buildActivity(GameActivity.class).setup();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 4x4 ARGB image encoded as PNG. Its bytes are the expected content of both saved
		// files, 0.png and store.png.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", out);
		png = out.toByteArray();
		out = new ByteArrayOutputStream();
		// The zip wraps those same PNG bytes as its single entry, 0.png, which the item test
		// expects to find unpacked.
		ZipOutputStream zipOut = new ZipOutputStream(out);
		zipOut.putNextEntry(new ZipEntry("0.png"));
		zipOut.write(png);
		zipOut.close();
		zip = out.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/image", exchange -> {
			String key = exchange.getRequestURI().getQuery();
			byte[] body = key.equals("key=item") ? zip : key.equals("key=icon") ? png : "not a zip".getBytes();
			// The length is declared up front from the body, and try-with-resources closes the
			// response stream, which ends the exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Uses the port the server actually bound, with key forming the whole query.
	 */
	private String url(String key) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/image?key=" + key;
	}

	/**
	 * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round. A callback
	 * thus gets at least ten seconds before the test fails with no callback.
	 */
	private static void await(Object[] result) throws InterruptedException {
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no callback", result[0]);
	}

	/** Calls back with the error code only. */
	private static IWebFetcherCallback errorCatcher(final Object[] result) {
		return new IWebFetcherCallback() {
			public void onSuccess(WebRequest request, byte[] data) { result[0] = "success"; }
			public void onError(WebRequest request, byte code) { result[0] = code; }
			public void onProgress(int percent) { }
			public void onStart() { }
		};
	}

	@Test
	public void itemZipIsUnpackedWhereTheCallerAsked() throws Exception {
		final Object[] result = new Object[1];
		// Buildings/7 does not exist yet under the fresh temporary root, so the test also covers
		// creating that folder on the way to 0.png.
		String path = tmp.getRoot() + "/Buildings/7";
		WebDownloadRequest request = new WebDownloadRequest(url("item"), null, path, "7.zip");
		new WebMultiDownloader(new WebMultiDownloaderListener() {
			public void onSuccess(WebRequest request, byte[] data) { }
			public void onError(WebRequest request, byte code) { }
			public void onProgress(int percent) { }
			public void onStart() { }
			// Only downloadStatus stores a result, as success/fail counts, so await ends only once
			// the whole batch has been reported.
			public void downloadStatus(WebMultiDownloader dl, int success, int fail) { result[0] = success + "/" + fail; }
		}, 10, 0, new WebDownloadRequest[] { request }, true).startDownloading();
		await(result);
		assertEquals("1/0", result[0]);
		assertArrayEquals(png, Files.readAllBytes(new File(path, "0.png").toPath()));
		// Once unpacked, the downloaded 7.zip must be gone, leaving only its contents.
		assertFalse(new File(path, "7.zip").exists());
		// The request must report the query part of its URL, key=item here.
		assertEquals("key=item", request.getQuery());
	}

	@Test
	public void iconIsSavedAndDecoded() throws Exception {
		final Object[] result = new Object[1];
		String path = tmp.getRoot() + "/icons/";
		// The icon must be both saved as store.png under icons/ and decoded. An error would store
		// the string error and fail the instanceof check.
		IconLoader.getInstance(3, 0).fetchIcon(new WebDownloadRequest(url("icon"), null, path, "store.png"),
				new IconListener() {
					public void onSuccess(WebDownloadRequest request, Bitmap bitmap) { result[0] = bitmap; }
					public void onError(WebDownloadRequest request) { result[0] = "error"; }
				});
		await(result);
		assertTrue(result[0] instanceof Bitmap);
		assertArrayEquals(png, Files.readAllBytes(new File(path, "store.png").toPath()));
	}

	@Test
	public void damagedZipIsFetchedAgainInTheBackgroundAndEndsInBadFileError() throws Exception {
		final Object[] result = new Object[1];
		final List<Boolean> onMainThread = new ArrayList<Boolean>();
		// key=broken gets the body that is not a zip, saved as 9.zip. The anonymous request
		// subclass records, on each call to getResponseData, whether it runs on the main looper.
		new WebDownloader(errorCatcher(result), new WebDownloadRequest(url("broken"), null,
				tmp.getRoot().getPath(), "9.zip") {
			@Override
			public byte[] getResponseData() throws Exception {
				onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
				return super.getResponseData();
			}
		}, 0, 1).startFetchingAsynchronously();
		await(result);
		// A damaged archive is reported as ERROR_BAD_FILE, and a false in every slot means no read
		// ran on the main thread.
		assertEquals(WebFetcher.ERROR_BAD_FILE, result[0]);
		assertEquals(Arrays.asList(false, false, false), onMainThread); // the fetch, one for the bad file, the one retry
	}

	@Test
	public void closedPortEndsInConnectionError() throws Exception {
		int port;
		// Binds a free port and closes the socket at once, so nothing is listening there when the
		// download connects.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		final Object[] result = new Object[1];
		new WebDownloader(errorCatcher(result), new WebDownloadRequest("http://127.0.0.1:" + port + "/image?key=x",
				null, tmp.getRoot().getPath(), "x.png"), 0, 1).startFetchingAsynchronously();
		await(result);
		// A refused connection is reported as NO_INTERNET_CONNECTION rather than as a bad file.
		assertEquals(WebFetcher.NO_INTERNET_CONNECTION, result[0]);
	}
}
