/*
 * Drives HttpStatistic against a JDK HttpServer on a local ephemeral port. The handler records
 * each request body and holds every answer until the latch is released, which keeps the first post
 * running while the second is attempted. The test expects a null value to be sent as the text
 * NULL. It also expects a post made while another runs to be dropped, and a post made after the
 * error answer to go through.
 */
package de.teltavia.sudoku.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.teltavia.sudoku.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpStatisticTest {
	@Test
	public void onePostAtATimeNullsAsTextAndAnErrorAnswerFreesTheNext() throws Exception {
		BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger answers = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back through getAddress() to
		// build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The held first answer is an error, later ones succeed.
			exchange.sendResponseHeaders(answers.getAndIncrement() == 0 ? 500 : 200, -1);
			exchange.close();
		});
		server.start();
		try {
			new Player(1280, 720); // joins Gdx.net
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/statistic";
			HttpStatistic statistic = new HttpStatistic();

			Map<String, String> content = new HashMap<>();
			content.put("A", null);
			statistic.postURL(url, content);
			assertEquals("A=NULL", bodies.poll(10, TimeUnit.SECONDS));
			// This post is made while the first request is still held. The later poll expecting
			// A=3 would get A=2 first if this one reached the server.
			statistic.postURL(url, form("2"));
			release.countDown();
			long end = System.currentTimeMillis() + 10000;
			while (statistic.isRunning() && System.currentTimeMillis() < end) Thread.sleep(10);
			statistic.postURL(url, form("3"));

			assertEquals("A=3", bodies.poll(10, TimeUnit.SECONDS));
			// A short poll shows that no further body arrived after A=3, including the dropped
			// A=2.
			assertNull(bodies.poll(300, TimeUnit.MILLISECONDS));
		} finally {
			server.stop(0);
		}
	}

	private static Map<String, String> form(String a) {
		Map<String, String> content = new HashMap<>();
		content.put("A", a);
		return content;
	}
}
