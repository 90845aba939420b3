/*
 * Starts the game under Robolectric through Player and checks the launcher's window setup and
 * screen flow. The first test checks the requested orientation, the full-screen and immersive
 * flags, and the format of the generated world uuid. It also checks that an unknown screen id
 * leaves the current screen shown and that a second Player releases the first theme's assets. The
 * second test uses a 1080x1920 portrait window. It taps its way from welcome through help and menu
 * into a game, then enters a number into a closed cell.
 */
package de.teltavia.sudoku.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.assets.AssetManager;

import de.teltavia.common.theme.Orientation;
import de.teltavia.common.theme.Theme;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.Player;
import de.teltavia.sudoku.model.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherStartsTheGameFullScreenOnItsStartScreen() {
		Player player = new Player(1280, 720);
		AndroidLauncher activity = player.host.activity;

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		// A new world takes its uuid from AndroidOSAccess, a random UUID.
		assertTrue(player.world().uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertTrue(player.await(Config.DEBUG_START_SCREEN));
		// An id that no screen has (the menu can ask for 4 or 6) changes nothing.
		player.game.setScreen(Config.ID_SCREEN_SCORE);
		assertSame(player.screen(Config.DEBUG_START_SCREEN), player.current());

		// A second launch in the same process releases the first theme's assets.
		AssetManager first = Theme.it().manager();
		// The count has to be positive first, or the zero expected after the second launch would
		// prove nothing.
		assertTrue(first.getLoadedAssets() > 0);
		new Player(1280, 720);
		assertEquals(0, first.getLoadedAssets());
	}

	@Test
	public void portraitScreenPlacesTheActorsByItsScale() {
		Player player = new Player(1080, 1920);
		assertTrue(player.await(Config.ID_SCREEN_WELCOME));
		assertEquals(Orientation.PORTRAIT, Theme.it().orientation());
		// 1.5 is the scale Theme derives for this 1080x1920 portrait window.
		assertEquals(1.5f, Theme.it().scale(), 0.001f);
		player.tap("symbolPlay(welcome)");
		assertTrue(player.await(Config.ID_SCREEN_HELP));
		player.tap("symbolReturn(help)");
		assertTrue(player.await(Config.ID_SCREEN_MENU));
		// Runs 1500 more frames before tapping the difficulty button, on top of the 200 frames
		// that await already adds.
		player.host.run(1500);
		player.tap("symbol1Star(menu)");
		assertTrue(player.await(Config.ID_SCREEN_GAME));

		Board board = player.world().local().board;
		// Walks back from the last cell, 80, to the first cell that is not open, so the tap
		// selects a cell the number can go into.
		int cell = 80;
		while (board.get(cell).isOpen) cell--;
		player.tap(player.actors("cell(game)").get(cell));
		// The number buttons are taken in drawing order. The one at index 4 is expected to write 4
		// into the selected cell.
		player.tap(player.actors("buttonNumber(game)").get(4));
		player.host.run(100);
		assertEquals(4, board.get(cell).blackNumber);
	}
}
