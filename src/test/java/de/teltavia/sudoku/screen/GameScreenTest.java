/*
 * Plays games of level 0 through the UI by tapping named actors and checks the model behind them.
 * startGame walks from welcome through help and menu into the game screen and keeps the current
 * LocalState. newLevel rebuilds the matching Level and checks that the board was set from it. The
 * other helpers find closed cells, tap cells and number buttons, and read a cell's guesses. Every
 * tap is followed by 40 ms of game updates, so the assertions see the screen's reaction.
 */
package de.teltavia.sudoku.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.actors.SActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.sudoku.Player;
import de.teltavia.sudoku.model.Board;
import de.teltavia.sudoku.model.BoardCell;
import de.teltavia.sudoku.model.GamePhase;
import de.teltavia.sudoku.model.Level;
import de.teltavia.sudoku.model.LevelMap;
import de.teltavia.sudoku.model.LocalState;
import de.teltavia.sudoku.model.WorldState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	private Player player;
	private LocalState local;
	/**
	 * Set by newLevel for each new game, so closed() and fillAllButOne follow the current board.
	 */
	private Level level;

	/** Plays from the welcome screen into a new game of level 0, as the player does. */
	private void startGame() {
		player = new Player(1280, 720);
		assertTrue(player.await(1));
		tap("symbolPlay(welcome)");
		assertTrue(player.await(5));
		tap("symbolReturn(help)");
		assertTrue(player.await(2));
		player.host.run(1500);
		tap("symbol1Star(menu)");
		assertTrue(player.await(3));
		// The 1-star symbol opens local number 0, which the rest of each test relies on.
		assertEquals(0, player.world().localNumber);
		local = player.world().local();
		assertEquals(GamePhase.PLAYER_INPUT, local.phase);
		newLevel();
	}

	/** The level of the current game; the board is set from it. */
	private void newLevel() {
		// Board values are 0 to 8, with -1 for empty. Each of the 81 cells is checked: open cells
		// show the level's value and closed ones are empty.
		level = new LevelMap().getLevel(local.difficulty, local.gameIndex);
		for (int i = 0; i < 81; i++) {
			assertEquals(level.isOpen(i), cell(i).isOpen);
			assertEquals(level.isOpen(i) ? level.value(i) : -1, cell(i).value());
		}
	}

	/** Writes the solution into all closed cells but one, which it returns. */
	private int fillAllButOne() {
		// Writes blackNumber straight into the model for all 81 cells except the returned one.
		// Open cells are included and simply get their own value.
		int last = closed(0);
		for (int i = 0; i < 81; i++) {
			if (i != last) cell(i).blackNumber = level.value(i);
		}
		return last;
	}

	/** The n-th cell that is closed in the level. */
	private int closed(int n) {
		for (int i = 0; i < 81; i++) {
			// The post-decrement counts down on closed cells only: for n = 1, the first closed
			// cell turns n into 0 and the second one matches. Asking beyond the number of closed
			// cells fails the test.
			if (!level.isOpen(i) && n-- == 0) return i;
		}
		throw new AssertionError();
	}

	private BoardCell cell(int i) {
		return local.board.get(i);
	}

	/** Taps and lets the game run its update steps. */
	private void tap(Actor actor) {
		player.tap(actor);
		player.host.run(40);
	}

	private void tap(String name) {
		tap(player.actor(name));
	}

	private void tapCell(int i) {
		tap(player.actors("cell(game)").get(i));
	}

	/** Taps the button that enters board value v (digit v + 1). */
	private void tapNumber(int v) {
		// E.g. tapNumber(4) taps the fifth button, and the cell stores 4.
		tap(player.actors("buttonNumber(game)").get(v));
	}

	private boolean guesses(int i, int... values) {
		boolean[] expected = new boolean[9];
		for (int v : values) expected[v] = true;
		// The whole nine-flag array is compared, so guesses(i) with no values asserts that the
		// cell has no guess at all.
		return java.util.Arrays.equals(expected, cell(i).guesses);
	}

	@Test
	public void numbersGoInByModeAndSpaceUndoTrashAndChangeColorAct() {
		startGame();
		int a = closed(0), b = closed(1), c = closed(2);
		// Number buttons and the menu handle stay hidden until a closed cell is selected.
		assertFalse(player.actor("buttonNumber(game)").isVisible());
		assertFalse(player.actor("menuHandle(game)").isVisible());
		tapCell(a);
		assertTrue(player.actor("buttonNumber(game)").isVisible());
		assertTrue("the movable menu shows its handle", player.actor("menuHandle(game)").isVisible());
		tapNumber(4);
		assertEquals(4, cell(a).blackNumber);
		// The red toggle turns the black number red; then red numbers go in.
		tap("symbolSmallRedNumbers(game)");
		assertEquals(-1, cell(a).blackNumber);
		assertEquals(4, cell(a).redNumber);
		tapNumber(2);
		assertEquals(2, cell(a).redNumber);
		// The guess toggle turns the red number into a guess; then guesses go in.
		tap("symbolSmallMiniNumbers(game)");
		tapNumber(5);
		assertEquals(-1, cell(a).value());
		assertTrue(guesses(a, 2, 5));
		// Space clears the cell in one move, undo brings all of it back.
		tap("buttonSpace(game)");
		assertTrue(guesses(a));
		tap("symbolUndo(game)");
		assertTrue(guesses(a, 2, 5));

		tapCell(b);
		tap("symbolSmallBlackNumbers(game)");
		tapNumber(7);
		tapCell(c);
		tap("symbolSmallRedNumbers(game)");
		tapNumber(6);
		assertEquals(6, cell(c).redNumber);
		// Trash red clears only red numbers: b's black 7 survives it.
		tap("symbolTrashRed(game)");
		assertEquals(-1, cell(c).redNumber);
		assertEquals(7, cell(b).blackNumber);
		tap("symbolUndo(game)");
		assertEquals(6, cell(c).redNumber);
		tap("symbolChangeColor(game)");
		assertEquals(6, cell(c).blackNumber);
		assertEquals(-1, cell(c).redNumber);
		// After change colour, c holds a black 6, so trash black clears both b and c while a's
		// guesses stay.
		tap("symbolTrashBlack(game)");
		assertEquals(-1, cell(b).value());
		assertEquals(-1, cell(c).value());
		assertTrue(guesses(a, 2, 5));
	}

	@Test
	public void draggedMenuStaysWhereItIsDroppedForTheNextCell() {
		startGame();
		tapCell(closed(0));
		SActor handle = player.actor("menuHandle(game)"), back = player.actor("menuBack(game)");
		Vector2 v = player.centre(handle);
		float x = back.getX(), y = back.getY();
		View view = player.host.graphics.getView();
		long now = SystemClock.uptimeMillis();
		// A real drag: down on the handle centre, four moves of 50 left and 25 down in touch
		// coordinates, then up at 200 left and 100 down, with a frame after each event. Touch y
		// grows downward while stage y grows upward, which is why dy must come out negative.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.x, v.y, 0));
		player.host.frame();
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, v.x - i * 50, v.y + i * 25, 0));
			player.host.frame();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, v.x - 200, v.y + 100, 0));
		player.host.run(50);
		float dx = back.getX() - x, dy = back.getY() - y;
		assertTrue("the menu follows the handle left and down", dx < -50 && dy < -25);
		tapCell(closed(1));
		// Selecting another cell leaves the menu where it was dropped.
		assertEquals(x + dx, back.getX(), 0.01f);
		assertEquals(y + dy, back.getY(), 0.01f);
	}

	@Test
	public void conflictIsMarkedAndHelpWritesTheSolutionInRedForThreeMinutes() {
		startGame();
		Board board = local.board;
		int a = closed(0), open = -1;
		// Finds an open cell in a's row or column, the last one in index order. Entering its value
		// in a then conflicts with it.
		for (int i = 0; i < 81; i++) {
			if (level.isOpen(i) && (board.toY(i) == board.toY(a) || board.toX(i) == board.toX(a))) open = i;
		}
		// An open cell cannot be selected.
		tapCell(open);
		assertFalse(player.actor("buttonNumber(game)").isVisible());
		tapCell(a);
		tapNumber(level.value(open));
		assertTrue(cell(a).marked);
		assertTrue(cell(open).marked);

		float time = local.time;
		tap("symbolHelp(game)");
		assertEquals(-1, cell(a).blackNumber);
		assertEquals(level.value(a), cell(a).redNumber);
		assertFalse(cell(a).marked);
		// Help adds three minutes, 180000 ms, to the clock; the upper bound leaves up to one
		// second for the updates the tap ran.
		assertTrue(local.time - time >= 180000 && local.time - time < 181000);
	}

	@Test
	public void clockRunsAndHidesAndPauseSavesTheGameAndReturnsToMenu() {
		startGame();
		float time = local.time;
		player.host.run(500);
		// Time is counted in milliseconds; at least 200 of the 500 run must be counted.
		assertTrue(local.time - time >= 200);
		assertTrue(player.actor("iconClock(game)").ascendantsVisible());
		tap("symbolTimeClose(game)");
		assertFalse(local.showTimer);
		assertFalse(player.actor("iconClock(game)").ascendantsVisible());

		int a = closed(0);
		tapCell(a);
		tapNumber(3);
		tap("symbolPause(game)");
		assertTrue(player.await(2));
		// The loaded save keeps the entered 3 and the hidden clock.
		assertTrue(Gdx.files.local("save/sudoku.save").exists());
		WorldState saved = WorldState.load();
		assertEquals(3, saved.local(0).board.get(a).blackNumber);
		assertFalse(saved.local(0).showTimer);
	}

	@Test
	public void fullBoardEndsTheGameAndATapAfterTwoSecondsStartsTheNext() {
		startGame();
		int last = fillAllButOne();
		tapCell(last);
		tapNumber(level.value(last));
		assertTrue(player.host.runUntil(() -> local.phase == GamePhase.GAME_OVER, 1000));
		player.host.run(100);
		// The high score is the game time in whole seconds, truncated, e.g. 61999 ms gives 61.
		int best = (int) (local.time / 1000f);
		assertEquals(best, local.highScore);
		assertTrue(player.actor("highscore(game)").isVisible());
		for (int i = 0; i < 4; i++) assertTrue(player.actor("trophy" + i + "(game)").isVisible());
		SActor star = player.actor("star(game)");
		float x = star.getX(), y = star.getY();
		player.host.run(200);
		assertTrue("stars drift and spin", star.isVisible() && star.getX() != x && star.getY() != y && star.getRotation() != 0);
		assertFalse(((SymbolSActor) player.actor("symbolPlay(game)")).isDisabled());

		int games = player.world().gameCounter;
		// A tap 500 ms after the end is ignored. After 2100 ms in all, the next tap starts a new
		// game, which adds one to gameCounter.
		tapCell(last);
		player.host.run(500);
		assertEquals(GamePhase.GAME_OVER, local.phase);
		player.host.run(1600);
		tapCell(last);
		assertTrue(player.host.runUntil(() -> local.phase == GamePhase.PLAYER_INPUT, 10000));
		assertEquals(games + 1, player.world().gameCounter);
		// Also reloads the level field, so fillAllButOne below works on the new board.
		newLevel();
		player.host.run(100);
		assertFalse(player.actor("trophy0(game)").isVisible());

		// A slower game, ended by the hint for the last free cell, keeps the best time.
		fillAllButOne();
		// The hint fills the last cell and adds three minutes, so this game is slower than best.
		// The high score stays and its label hides, yet trophy0 still shows.
		tap("symbolHelp(game)");
		assertTrue(player.host.runUntil(() -> local.phase == GamePhase.GAME_OVER, 1000));
		player.host.run(100);
		assertEquals(best, local.highScore);
		assertFalse(player.actor("highscore(game)").isVisible());
		assertTrue(player.actor("trophy0(game)").isVisible());
	}
}
