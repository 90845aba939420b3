/*
 * Checks the Sudoku board rules against a real level file and hand-made boards. It covers which
 * grids count as won, which cells markErrors flags, and how adjustMinis clears guesses and records
 * each clearing in Undo. Values are 0..8 and -1 marks an empty cell. get(x, y) and toIdx take the
 * column first and the row second, and map them to an index 0..80.
 */
package de.teltavia.sudoku.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;

import de.teltavia.sudoku.Config;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class BoardTest {
	/**
	 * Reads the first level of the KID file from assets, relative to the working directory. It
	 * fails the test unless the file loads as valid for difficulty 0.
	 */
	private static Level kidLevel() {
		LevelStorage storage = new LevelStorage(0, Level.memsize(81), Config.PUZZLE_CRYPTO_SEED);
		storage.load(new FileHandle(new File("assets/level/lvl_KID.dat")));
		assertTrue(storage.isValid());
		return storage.getLevel(0);
	}

	/** Writes map[solution value] as red number into every closed cell. */
	private static void fillClosed(Board board, Level level, int[] map) {
		for (int i = 0; i < 81; i++) {
			// Open cells keep what newFromLevel gave them, and only closed cells get the mapped
			// solution value. The map therefore decides whether the grid is the stored solution or
			// a relabelled one.
			if (!level.get(i).isOpen) board.get(i).redNumber = map[level.get(i).value];
		}
	}

	@Test
	public void boardIsWonByTheSolutionOrAnyOtherValidFullGridOnly() {
		int[] same = {0, 1, 2, 3, 4, 5, 6, 7, 8};
		Level level = kidLevel();
		Board board = new Board();
		board.newFromLevel(level);
		fillClosed(board, level, same);
		int closed = 0;
		while (level.get(closed).isOpen) closed++;
		board.get(closed).redNumber = -1;
		assertFalse("a free cell is left", board.checkIsWon(level));
		board.get(closed).redNumber = level.get(closed).value;
		assertTrue("stored solution", board.checkIsWon(level));

		// digits 0 and 1 swapped give another valid grid; all their cells are closed
		Level puzzle = level.copy();
		for (int i = 0; i < 81; i++) {
			// Closing every cell that holds 0 or 1 lets the swap map rewrite all of them. An open
			// 0 or 1 would keep its stored value and leave the grid invalid.
			if (puzzle.get(i).value < 2) puzzle.get(i).isOpen = false;
		}
		board.newFromLevel(puzzle);
		fillClosed(board, puzzle, new int[] {1, 0, 2, 3, 4, 5, 6, 7, 8});
		// The two checks disagree here: the grid keeps every rule, yet it is not the stored
		// solution.
		assertFalse("grid differs from the stored solution", board.isWon(puzzle));
		assertTrue("other valid grid", board.checkIsWon(puzzle));

		// full grids breaking only the boxes, only the columns, only the rows
		Board latin = new Board();
		// (x + y) % 9 gives every row and column each value once. Box 0, however, holds 0,1,2 in
		// its first row and 1,2,3 in the next, so only the box rule fails.
		for (int i = 0; i < 81; i++) latin.get(i).blackNumber = (i % 9 + i / 9) % 9;
		assertFalse("boxes", latin.checkIsWon(level));
		int[][] swaps = {{0, 1}, {0, 9}}; // same row and box, same column and box
		for (int[] swap : swaps) {
			// Swapping cells 0 and 1 keeps their row and box intact but puts a repeated value into
			// both columns. Swapping cells 0 and 9 does the same to two rows.
			board.fillFromLevel(level, false);
			board.get(swap[0]).blackNumber = level.get(swap[1]).value;
			board.get(swap[1]).blackNumber = level.get(swap[0]).value;
			assertFalse("swap " + swap[1], board.checkIsWon(level));
		}
	}

	@Test
	public void markErrorsMarksRepeatedValuesPerRowColumnAndBoxOnly() {
		// Each entry is column, row, column, row. Cells 0,0 and 8,0 share only row 0, cells 0,0
		// and 0,8 share only column 0, and cells 0,0 and 2,2 share only box 0.
		int[][] pairs = {{0, 0, 8, 0}, {0, 0, 0, 8}, {0, 0, 2, 2}}; // row, column, box
		for (int[] p : pairs) {
			Board board = new Board();
			board.get(p[0], p[1]).blackNumber = 4;
			board.get(p[2], p[3]).redNumber = 4;
			board.get(4, 4).redNumber = 4; // same value, no shared unit
			board.get(3, 0).redNumber = 5; // shares row 0, other value
			board.markErrors();
			for (int i = 0; i < 81; i++) {
				boolean conflict = i == board.toIdx(p[0], p[1]) || i == board.toIdx(p[2], p[3]);
				assertEquals("pair " + p[2] + "," + p[3] + " cell " + i, conflict, board.get(i).marked);
			}
			// Clearing the red 4 removes the repeat, so running markErrors again must also drop
			// the marks it set before.
			board.get(p[2], p[3]).redNumber = -1;
			board.markErrors();
			assertFalse("resolved conflict loses its mark", board.get(p[0], p[1]).marked);
		}
	}

	@Test
	public void adjustMinisClearsTheGuessInRowColumnAndBoxAndRecordsEachClearing() {
		Board board = new Board();
		for (int i = 0; i < 81; i++) {
			board.get(i).guesses[3] = true;
			board.get(i).guesses[5] = true;
		}
		Undo undo = new Undo();
		// Move id 7 clears guess 3 around the centre cell 4,4.
		board.adjustMinis(undo, 7, board.toIdx(4, 4), 3);

		Set<Integer> cleared = new HashSet<Integer>();
		for (int i = 0; i < 81; i++) {
			int x = i % 9, y = i / 9;
			boolean shared = x == 4 || y == 4 || (x / 3 == 1 && y / 3 == 1);
			assertEquals("cell " + i, !shared, board.get(i).guesses[3]);
			assertTrue("other guesses stay", board.get(i).guesses[5]);
			if (shared) cleared.add(i);
		}
		// Row 4 and column 4 give 9 + 9 - 1 = 17 cells. Box 4 adds the 4 cells that lie outside
		// both lines, for 21 in total including the centre.
		assertEquals(21, cleared.size());
		assertEquals("one entry per cleared cell", cleared.size(), undo.size());
		Set<Integer> recorded = new HashSet<Integer>();
		// Each call takes the newest item of move 7 until it returns -1. The set ignores the order
		// in which items come back.
		for (int item; (item = undo.obtainLast(7)) != -1; ) {
			assertEquals(3, undo.value(item));
			assertEquals("undo sets the guess again", Undo.ITEM_GUESS_SET, undo.cmd(item));
			recorded.add(undo.field(item));
		}
		assertEquals(cleared, recorded);

		// The undo is already empty here, so a value of -1 must add no entry.
		board.adjustMinis(undo, 8, board.toIdx(0, 0), -1); // no value: nothing happens
		assertEquals(0, undo.size());
	}
}
