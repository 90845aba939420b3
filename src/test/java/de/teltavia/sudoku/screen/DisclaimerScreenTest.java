/*
 * Drives the disclaimer screen end to end and checks what leaves it. A local HTTP server on a free
 * port takes the place of HttpStatistic's target, decodes each form body it receives and queues
 * it. The tests poll that queue after tapping approve or cancel, then check that the screen moves
 * on to the menu and that WorldState.load() returns matching flags. The server is started before
 * each test and stopped after it, so each test sees only its own posts.
 */
package de.teltavia.sudoku.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.sun.net.httpserver.HttpServer;

import de.teltavia.common.actors.SActor;
import de.teltavia.common.theme.Theme;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.Player;
import de.teltavia.sudoku.general.HttpStatistic;
import de.teltavia.sudoku.model.WorldState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerScreenTest {
	/**
	 * Filled on the server's handler thread and drained by the tests with timed polls, so a post
	 * that never comes shows up as null after the timeout instead of blocking.
	 */
	private final BlockingQueue<Map<String, String>> forms = new LinkedBlockingQueue<>();
	private HttpServer server;

	@Before
	public void startReceiver() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			// Splits the urlencoded body on '&' and each pair on its first '=' only, so a '='
			// inside a value survives; both sides are then URL-decoded, e.g. COMMENT=Nice+v2
			// becomes "Nice v2". A key that occurs twice keeps its last value.
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			forms.add(form);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Set after start() because the port is only known then, and before any screen is shown,
		// so the test's posts reach this server.
		HttpStatistic.STATISTIC_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/statistic";
	}

	@After
	public void stopReceiver() {
		server.stop(0);
	}

	/** Launches and shows the disclaimer as Config.DEBUG_START_SCREEN = 7 would. */
	private Player disclaimer() {
		return disclaimer(1280, 720);
	}

	private Player disclaimer(int width, int height) {
		Player player = new Player(width, height);
		player.game.setScreen(Config.ID_SCREEN_DISCLAIMER);
		assertTrue(player.await(Config.ID_SCREEN_DISCLAIMER));
		return player;
	}

	@Test
	public void approvePostsTicksAndFilteredCommentSavesAndShowsMenu() throws Exception {
		Player player = disclaimer();
		List<SActor> boxes = player.actors("symbolCheckbox(disclaimer)");
		// The five ticks map in order to CHECK0 to CHECK4; tapping the second and fourth gives the
		// pattern FTFTF checked below.
		assertEquals(5, boxes.size());
		player.tap(boxes.get(1));
		player.tap(boxes.get(3));
		// The comment area is tapped first so that it has keyboard focus and the key event below
		// goes into it.
		player.tap(textArea(player.current().stage().getRoot()));
		// What an input method sends when it commits typed text.
		player.host.graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "Nice!! (v2)", 0, 0));
		player.host.frame();
		player.tap("symbolPlay(disclaimer)");

		Map<String, String> form = forms.poll(10, TimeUnit.SECONDS);
		assertEquals("YES", form.get("APPROVE"));
		assertEquals("FTFTF", form.get("CHECK0") + form.get("CHECK1") + form.get("CHECK2") + form.get("CHECK3") + form.get("CHECK4"));
		// The typed "Nice!! (v2)" arrives as "Nice v2": the '!', '(' and ')' are gone from the
		// posted comment.
		assertEquals("Nice v2", form.get("COMMENT"));
		assertEquals("V1.95G", form.get("V"));
		assertEquals(player.world().uuid, form.get("ID"));
		assertEquals("quiz", form.get("TYPE"));
		assertTrue(player.await(Config.ID_SCREEN_MENU));
		// No second post arrives within 200 ms, so leaving the screen sent the form once.
		assertNull(forms.poll(200, TimeUnit.MILLISECONDS));
		WorldState saved = WorldState.load();
		assertTrue(saved.disclaimerApproved);
		assertTrue(saved.queryDone);
	}

	@Test
	public void cancelPostsNotApproved() throws Exception {
		Player player = disclaimer();
		player.tap("symbolCancel(disclaimer)");

		assertEquals("NO", forms.poll(10, TimeUnit.SECONDS).get("APPROVE"));
		assertTrue(player.await(Config.ID_SCREEN_MENU));
		WorldState saved = WorldState.load();
		assertFalse(saved.disclaimerApproved);
		assertFalse(saved.queryDone);
	}

	/** The comment area is drawn in world units, so its font keeps its world size at scale 1.5. */
	@Test
	public void commentFontHasTheSameWorldSizeAtEveryScale() {
		float lineHeight = textArea(disclaimer(1280, 720).current().stage().getRoot()).getStyle().font.getLineHeight();
		Player player = disclaimer(1920, 1080);
		assertEquals(1.5f, Theme.it().scale(), 0.0f);
		assertEquals(lineHeight, textArea(player.current().stage().getRoot()).getStyle().font.getLineHeight(), 0.5f);
	}

	/**
	 * Depth-first search of the actor tree that returns the first TextArea in child order, or null
	 * when there is none; a subgroup that holds one is searched a second time to return it.
	 */
	private static TextArea textArea(Group group) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextArea) return (TextArea) actor;
			if (actor instanceof Group && textArea((Group) actor) != null) return textArea((Group) actor);
		}
		return null;
	}
}
