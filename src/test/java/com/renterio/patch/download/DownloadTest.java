/*
 * Robolectric tests of the two download tasks, run against the loopback server from Host and a
 * socket that cuts a response short. Each task's delivery is recorded through deliver, and await
 * polls until all have arrived. A good file is delivered with matching bytes, while a 404 or a
 * dropped body delivers null.
 */
package com.renterio.patch.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Looper;

import com.renterio.patch.Host;
import com.renterio.patch.util.ActivityResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** What each task delivered, in order; each delivery is checked to run on the UI thread. */
	List<Object> delivered = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Host.start(80);
	}

	void deliver(Object result) {
		// Fails the test if a delivery runs off the main looper.
		assertEquals(Looper.getMainLooper(), Looper.myLooper());
		delivered.add(result);
	}

	@Test
	public void fileDownloadWritesTheBytesOrDeliversNull() throws Exception {
		File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy");
		File cut = new File(dest.getParent(), "cut");
		// Each row holds the URL and the destination path, passed as the task's two parameters.
		String[][] downloads = { { ActivityResolver.serverAddress + "com.renterio.patch", dest.getPath() },
				{ ActivityResolver.serverAddress + "missing", dest.getPath() }, { droppingServer(), cut.getPath() } };
		for (String[] download : downloads) {
			new FileDownloadTask() {
				@Override
				protected void deliverFile(File file) {
					deliver(file);
				}
			}.execute(download);
		}
		Host.await(() -> delivered.size() == 3);
		// The indexes assume deliveries come in the order the tasks were started.
		assertEquals(dest, delivered.get(0));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/com.renterio.patch")), Files.readAllBytes(dest.toPath()));
		assertNull(delivered.get(1));
		assertNull(delivered.get(2));
		// The partly written file is not left behind.
		assertFalse(cut.exists());
	}

	/** A server that sends part of a chunked body, then drops the connection. */
	static String droppingServer() throws IOException {
		// Port 0 and a backlog of 1 on loopback give one connection on a free port.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket server = socket; Socket client = server.accept()) {
				// One read of up to 4096 bytes takes in the request before replying.
				client.getInputStream().read(new byte[4096]);
				// The chunk header promises 0x400, that is 1024 bytes, but only 4 follow before
				// the sockets close.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npart".getBytes());
			} catch (IOException e) {
				// An error here ends only this thread.
				throw new UncheckedIOException(e);
			}
		}).start();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	@Test
	public void imageDownloadDecodesTheBitmapOrDeliversNull() throws Exception {
		for (String name : new String[] { "ad.png", "missing" }) {
			new ImageDownloadTask() {
				@Override
				protected void deliverBitmap(Bitmap bitmap) {
					deliver(bitmap);
				}
			}.execute(ActivityResolver.serverAddress + name);
		}
		Host.await(() -> delivered.size() == 2);
		// The served ad.png decodes 64 pixels wide.
		assertEquals(64, ((Bitmap) delivered.get(0)).getWidth());
		assertNull(delivered.get(1));
	}
}
