/*
 * Checks the menu screen by launching with a prepared WorldState and playing into the menu through
 * menu(). The level wheel, the continue-or-anew query, the trash query with its falling scores,
 * the game-count award and the ways out are driven by taps, BACK keys and timed runs of the game
 * loop. row() reads best times from the atlas region indexes of the digit actors, and seconds()
 * turns them into seconds.
 */
package de.teltavia.sudoku.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import de.teltavia.common.actors.SActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.sudoku.Player;
import de.teltavia.sudoku.model.GamePhase;
import de.teltavia.sudoku.model.LevelMap;
import de.teltavia.sudoku.model.LocalState;
import de.teltavia.sudoku.model.WorldState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {
	/**
	 * Ordered by local number: index i opens local state i, as the tests check through
	 * localNumber.
	 */
	private static final String[] LEVELS = {"symbol1Star(menu)", "symbol2Star(menu)", "symbol3Star(menu)",
			"symbol4Star(menu)", "symbol5Star(menu)", "symbolCalendar(menu)"};

	@Test
	public void glowStopsOnTheStoredLevelAndANewLevelOpensAtOnce() {
		Player player = menu(w -> w.localNumber = 3);
		SActor glow = player.actor("wheelGlow(menu)");
		assertTrue(glow.isVisible());

		assertTrue(player.host.runUntil(() -> !glow.isVisible(), 3000));
		for (int i = 0; i < LEVELS.length; i++) {
			// Only the stored level, index 3, is left unchecked, and none is disabled.
			assertEquals(LEVELS[i], i != 3, ((SymbolSActor) player.actor(LEVELS[i])).isChecked());
			assertFalse(LEVELS[i], ((SymbolSActor) player.actor(LEVELS[i])).isDisabled());
		}
		assertEquals(player.actor(LEVELS[3]).getX(), glow.getX(), 0.01f);

		player.tap(LEVELS[1]);
		assertTrue(player.await(3));
		assertEquals(1, player.world().localNumber);
		// A level with no game in progress opens at once and counts one game.
		assertEquals(1, player.world().gameCounter);
	}

	@Test
	public void aGameInProgressAsksToContinueOrPlayAnew() {
		// Puts a game in progress into level 2, so tapping that level asks whether to continue.
		Player player = menu(w -> {
			LocalState local = w.local(2);
			local.phase = GamePhase.PLAYER_INPUT;
			local.gameIndex = 4;
			local.board.newFromLevel(new LevelMap().getLevel(2, 4));
			local.moveNo = 3;
		});
		LocalState local = player.world().local(2);
		String board = local.board.signature();

		player.host.run(1000);
		player.tap(LEVELS[2]);
		player.host.run(100);
		assertTrue(player.actor("queryContinue(menu)").ascendantsVisible());
		// BACK closes the query without finishing the activity.
		player.host.key(KeyEvent.KEYCODE_BACK);
		player.host.run(100);
		assertFalse(player.actor("queryContinue(menu)").ascendantsVisible());
		assertFalse(player.host.activity.isFinishing());

		player.tap(LEVELS[2]);
		player.host.run(100);
		player.tap("queryContinue(menu)");
		assertTrue(player.await(3));
		assertEquals(4, local.gameIndex);
		assertEquals(board, local.board.signature());
		// Continuing keeps the index and the board and counts no new game. Playing anew further
		// down counts one and resets moveNo.
		assertEquals(0, player.world().gameCounter);

		player.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.await(2));
		player.tap(LEVELS[2]);
		player.host.run(100);
		player.tap("queryPlay(menu)");
		assertTrue(player.await(3));
		assertEquals(1, player.world().gameCounter);
		assertEquals(0, local.moveNo);
		assertSame(GamePhase.PLAYER_INPUT, local.phase);
	}

	@Test
	public void trashShowsFallingFakeScoresCancelKeepsOkClearsAndSaves() {
		// 754 s is 12 min 34 s, shown in row 0 as " 12:34"; row 1 is blank.
		Player player = menu(w -> w.local(0).highScore = 754);
		List<SActor> digits = player.actors("numberScore(menu)");
		assertEquals(" 12:34", row(digits, 0));
		assertEquals("      ", row(digits, 1));

		player.tap("symbolTrash(menu)");
		player.host.run(200);
		// While the trash query is open, row 1 shows a fake time that falls, so the later reading
		// is smaller.
		int before = seconds(row(digits, 1));
		player.host.run(300);
		assertTrue(seconds(row(digits, 1)) < before);

		player.tap("queryTrashCancel(menu)");
		player.host.run(100);
		assertEquals(" 12:34", row(digits, 0));
		assertEquals(754, player.world().local(0).highScore);

		player.host.run(500);
		player.tap("symbolTrash(menu)");
		player.host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(player.actor("queryTrashOk(menu)").isVisible());
		assertFalse(player.host.activity.isFinishing());

		player.tap("symbolTrash(menu)");
		player.host.run(100);
		player.tap("queryTrashOk(menu)");
		player.host.run(100);
		assertEquals("      ", row(digits, 0));
		WorldState saved = WorldState.load();
		assertEquals(player.world().uuid, saved.uuid);
		// OK sets every level's best time to 60000 and saves, keeping the uuid.
		for (int i = 0; i < 5; i++)
			assertEquals(60000, saved.local(i).highScore);
	}

	@Test
	public void awardFollowsTheGameCountEachTimeTheMenuOpensAndExitQuits() {
		Player player = menu(w -> w.gameCounter = 99);
		assertFalse(player.actor("award0(menu)").isVisible());
		// Counts of 100, 500 and 1000 pick award regions 2, 1 and 0; at 99 no award shows. Each
		// count is set before going to help and back, so the award is checked again each time the
		// menu opens.
		int[] counts = {100, 500, 1000};
		for (int i = 0; i < counts.length; i++) {
			player.world().gameCounter = counts[i];
			player.tap("symbolHelp(menu)");
			assertTrue(player.await(5));
			player.tap("symbolReturn(help)");
			assertTrue(player.await(2));
			SActor award = player.actor("award0(menu)");
			assertTrue(award.isVisible());
			assertEquals("games " + counts[i], 2 - i, ((AtlasRegion) award.getRegionProvider().getRegion(0)).index);
		}
		// The exit symbol quits without the wait BACK needs.
		player.tap("symbolExit(menu)");
		assertTrue(player.host.activity.isFinishing());
	}

	@Test
	public void backQuitsOnlyAfterASecond() {
		Player player = menu(w -> { });
		player.host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(player.host.activity.isFinishing());
		// A second BACK quits only once a second has passed since the first.
		player.host.run(1000);
		player.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.host.activity.isFinishing());
	}

	/** Launches on the welcome screen with a world as if loaded from a save, then plays into the menu. */
	private static Player menu(Consumer<WorldState> world) {
		Player player = new Player(1280, 720);
		// A non-zero helpShownCnt makes Play on the welcome screen lead to the menu instead of
		// help.
		player.world().helpShownCnt = 1;
		world.accept(player.world());
		assertTrue(player.await(1));
		player.tap("symbolPlay(welcome)");
		assertTrue(player.await(2));
		return player;
	}

	/** The shown best-time row: digits, ':' for index 10, blank where hidden. */
	private static String row(List<SActor> digits, int row) {
		StringBuilder s = new StringBuilder();
		// Six digit actors per row, with row r starting at r*6. Atlas index 10 is the colon, and
		// hidden digits read as blanks.
		for (SActor d : digits.subList(row * 6, row * 6 + 6)) {
			int index = ((AtlasRegion) d.getRegionProvider().getRegion(0)).index;
			s.append(!d.isVisible() ? ' ' : index == 10 ? ':' : (char) ('0' + index));
		}
		return s.toString();
	}

	private static int seconds(String row) {
		// trim drops the blank of a hidden leading digit; " 12:34" gives 12*60+34 = 754.
		String[] part = row.trim().split(":");
		return Integer.parseInt(part[0]) * 60 + Integer.parseInt(part[1]);
	}
}
