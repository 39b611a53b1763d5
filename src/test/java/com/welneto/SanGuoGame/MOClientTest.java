package com.welneto.SanGuoGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** String requests and file downloads, against a server on 127.0.0.1, as the engine receives them. */
@RunWith(RobolectricTestRunner.class)
public class MOClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * 300 KB, filled with the same bytes on every run from seed 7.
	 */
	private final byte[] content = new byte[300 * 1024];
	/**
	 * Holds /file/slow after its first 64 KB until the test cancels or teardown releases it.
	 */
	private final CountDownLatch cancelled = new CountDownLatch(1);
	private volatile String range;
	private volatile String posted;
	private HttpServer server;
	private String url;
	private File path;

	@Before
	public void startGameAndServer() throws IOException {
		new Random(7).nextBytes(content);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool, so a /file/slow handler blocked on the latch doesn't stop other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		path = new File(folder.getRoot(), "pak.bin");
		Robolectric.buildActivity(UE3JavaApp.class).setup();
		// Drops the callbacks from game start.
		ShadowUE3JavaApp.reset();
	}

	@After
	public void stopServer() {
		// Releases any handler still waiting so the server can stop.
		cancelled.countDown();
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath();
		// Read for every request; a GET leaves it empty.
		posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		range = exchange.getRequestHeaders().getFirst("Range");
		OutputStream out = exchange.getResponseBody();
		if (name.equals("/text")) {
			byte[] body = ("line1\nline2 " + posted).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			out.write(body);
		} else if (name.startsWith("/file")) {
			// "/file/whole" ignores Range and always sends the whole file with 200
			boolean whole = range == null || name.equals("/file/whole");
			// Drops all non-digits, so "bytes=1000-" gives offset 1000.
			int offset = whole ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			if (offset >= content.length) {
				exchange.sendResponseHeaders(416, -1);
			} else {
				// The length counts from the offset: offset 1000 gives 307200 - 1000 = 306200
				// bytes, sent with 206.
				exchange.sendResponseHeaders(whole ? 200 : 206, content.length - offset);
				// The first 64 KB is flushed at once, so the client reports progress before
				// /file/slow blocks.
				out.write(content, offset, 64 * 1024);
				out.flush();
				if (name.equals("/file/slow")) {
					awaitQuietly(cancelled);
				}
				out.write(content, offset + 64 * 1024, content.length - offset - 64 * 1024);
			}
		} else {
			// Any other path is a status code, such as "/404", sent with no body.
			exchange.sendResponseHeaders(Integer.parseInt(name.substring(1)), -1);
		}
		exchange.close();
	}

	private static void awaitQuietly(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails after 10 seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/**
	 * Recorded calls are [name, requestID, ...]; this waits for the first call of that name,
	 * checks its id and returns the rest.
	 */
	private static List<Object> completed(String name, int requestID) throws InterruptedException {
		waitFor(() -> !ShadowUE3JavaApp.received(name).isEmpty());
		List<Object> call = ShadowUE3JavaApp.received(name).get(0);
		assertEquals(requestID, call.get(1));
		return call.subList(2, call.size());
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag("UE3").stream().anyMatch(log -> log.msg.contains(text));
	}

	private List<Object> lastProgress() {
		List<List<Object>> progress = ShadowUE3JavaApp.received("NativeCallback_ProcessDownLoadFile");
		// The file size and downloaded size from the last progress call.
		return progress.get(progress.size() - 1).subList(2, 4);
	}

	@Test
	public void getBodyReachesTheEngine() throws Exception {
		int id = MOClient.RequestStringGet(url + "/text", true);
		// The answer lacks the newline the server sent between the two lines.
		assertEquals(Arrays.asList(false, "line1line2 "), completed("NativeCallback_CompleteRequestString", id));
	}

	@Test
	public void postBodyReachesTheServerAndItsAnswerComesBack() throws Exception {
		int id = MOClient.RequestStringPost(url + "/text", "user=10086&zone=1");
		assertEquals(Arrays.asList(false, "line1line2 user=10086&zone=1"),
				completed("NativeCallback_CompleteRequestString", id));
		assertEquals("user=10086&zone=1", posted);
	}

	@Test
	public void javaHandlerGetsTheAnswerWhenNotNative() throws Exception {
		int id = MOClient.RequestStringGet(url + "/text", false);
		waitFor(() -> logged("OnCompleteRequestString:" + id + "=>false=>line1line2 "));
		// With bNativeCallBack false, the answer goes only to the Java handler's log.
		assertTrue(ShadowUE3JavaApp.received().isEmpty());
	}

	@Test
	public void failuresGiveTheAnswersTheCodeGives() throws Exception {
		String native_ = "NativeCallback_CompleteRequestString";
		// On the native side a 500 comes back as a success carrying an error text, while a 404
		// fails with an empty answer.
		List<Object> serverException = Arrays.asList(false, "ERROR=MOERROR_SERVER_EXCEPTION;");
		List<Object> failed = Arrays.asList(true, "");

		assertEquals(serverException, completed(native_, MOClient.RequestStringGet(url + "/500", true)));
		ShadowUE3JavaApp.reset();
		assertEquals(failed, completed(native_, MOClient.RequestStringGet(url + "/404", true)));
		ShadowUE3JavaApp.reset();
		assertEquals(serverException, completed(native_, MOClient.RequestStringPost(url + "/500", "a=1")));
		ShadowUE3JavaApp.reset();
		assertEquals(failed, completed(native_, MOClient.RequestStringPost(url + "/404", "a=1")));

		// the Java handler gets a 500 as a plain failure
		int id = MOClient.RequestStringGet(url + "/500", false);
		waitFor(() -> logged("OnCompleteRequestString:" + id + "=>true=>"));

		// a request that can't be made fails to the side that bNativeCallBack names
		ShadowUE3JavaApp.reset();
		// With the server stopped, the requests below are refused.
		server.stop(0);
		int refused = MOClient.RequestStringGet(url + "/text", false);
		waitFor(() -> logged("OnCompleteRequestString:" + refused + "=>true=>"));
		assertEquals(failed, completed(native_, MOClient.RequestStringGet(url + "/text", true)));
		// Only the native request is recorded; the Java one shows only in the log.
		assertEquals(1, ShadowUE3JavaApp.received().size());
	}

	@Test
	public void downloadReportsProgressAndRenamesTheDotDFile() throws Exception {
		int id = MOClient.DownFileGet(url + "/file", "", path.getPath(), false, true);
		assertEquals(Arrays.asList(false), completed("NativeCallback_CompleteDownLoadFile", id));
		// Progress ends with the downloaded size equal to the total.
		assertEquals(Arrays.asList(content.length, content.length), lastProgress());
		assertArrayEquals(content, Files.readAllBytes(path.toPath()));
		// The partial download lives in path plus ".d" and is renamed to path on completion.
		assertFalse(new File(path + ".d").exists());
	}

	@Test
	public void resumeSendsRangeFromTheDotDFile() throws Exception {
		// A partial 1000-byte download, as if left by an earlier run.
		Files.write(new File(path + ".d").toPath(), Arrays.copyOf(content, 1000));
		int id = MOClient.DownFileGet(url + "/file", "", path.getPath(), true, true);
		assertEquals(Arrays.asList(false), completed("NativeCallback_CompleteDownLoadFile", id));
		// The Range comes from the length of the ".d" file.
		assertEquals("bytes=1000-", range);
		assertEquals(Arrays.asList(content.length, content.length), lastProgress());
		assertArrayEquals(content, Files.readAllBytes(path.toPath()));
	}

	/** Resumes from a ".d" file holding onDisk, by GET and then by POST; each gets the whole file. */
	private void resumeGetsTheWholeFile(String file, byte[] onDisk, String sentRange) throws Exception {
		// Runs GET and then POST, each from the same starting ".d" file.
		for (boolean post : new boolean[] { false, true }) {
			ShadowUE3JavaApp.reset();
			Files.write(new File(path + ".d").toPath(), onDisk);
			int id = post ? MOClient.DownFilePost(url + file, "a=1", path.getPath(), true)
					: MOClient.DownFileGet(url + file, "", path.getPath(), true, true);
			assertEquals(Arrays.asList(false), completed("NativeCallback_CompleteDownLoadFile", id));
			// range holds the header of the last request the server received.
			assertEquals(sentRange, range);
			assertEquals(Arrays.asList(content.length, content.length), lastProgress());
			assertArrayEquals(content, Files.readAllBytes(path.toPath()));
		}
	}

	@Test
	public void unsatisfiableRangeResendsWithoutItAndGetsTheWholeFile() throws Exception {
		// A ".d" file longer than the content makes the server answer 416; the last request
		// carries no Range, so the client retried without it.
		resumeGetsTheWholeFile("/file", new byte[content.length + 10], null);
	}

	@Test
	public void wholeFileSentDespiteRangeReplacesTheDotDFile() throws Exception {
		// The server ignores the Range and answers 200, so the 1000 bytes on disk must be replaced
		// rather than appended to.
		resumeGetsTheWholeFile("/file/whole", Arrays.copyOf(content, 1000), "bytes=1000-");
	}

	@Test
	public void cancelStopsTheDownloadAndKeepsTheDotDFile() throws Exception {
		int id = MOClient.DownFileGet(url + "/file/slow", "", path.getPath(), false, true);
		// Waits for the first progress, so the cancel lands mid-transfer.
		waitFor(() -> !ShadowUE3JavaApp.received("NativeCallback_ProcessDownLoadFile").isEmpty());
		MOClient.CancelRequest(id);
		// Lets the server finish its handler after the cancel.
		cancelled.countDown();
		assertEquals(Arrays.asList(true), completed("NativeCallback_CompleteDownLoadFile", id));
		assertFalse(path.exists());
		long kept = new File(path + ".d").length();
		// The partial file is kept for a later resume, holding some but not all of the bytes.
		assertTrue(kept > 0 && kept < content.length);
	}
}
