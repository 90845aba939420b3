/*
 * Checks the Undo history. Items come back newest first, and only for the move id asked for, each
 * with its field, value and command. When the history reaches Config.GAME_AMOUNT_UNDOS entries,
 * its oldest 100 are dropped, and this still holds after trim.
 */
package de.teltavia.sudoku.model;

import static org.junit.Assert.assertEquals;

import de.teltavia.sudoku.Config;

import org.junit.Test;

public class UndoTest {
	@Test
	public void itemsComeBackNewestFirstAndOnlyForTheirMove() {
		Undo undo = new Undo();
		assertEquals(-1, undo.obtainLast(0));
		// Each row is move id, field, value and command. Id 32767 and value -1 check that these
		// ends come back unchanged.
		int[][] items = {{0, 0, 0, Undo.ITEM_GUESS_SET}, {5, 80, 8, Undo.ITEM_RED}, {5, 40, -1, Undo.ITEM_BLACK},
				{32767, 12, 4, Undo.ITEM_GUESS_CLEARED}};
		for (int[] it : items) undo.add(it[0], it[1], it[2], it[3]);

		// The newest item belongs to move 32767, so asking for move 5 gets -1 even though move 5
		// has items below it.
		assertEquals("other move on top", -1, undo.obtainLast(5));
		assertEquals(4, undo.size());
		for (int i = items.length - 1; i >= 0; i--) {
			int item = undo.obtainLast(items[i][0]);
			assertEquals(items[i][1], undo.field(item));
			assertEquals(items[i][2], undo.value(item));
			assertEquals(items[i][3], undo.cmd(item));
			if (i == 1) assertEquals("move 5 is used up", -1, undo.obtainLast(5));
		}
		assertEquals(0, undo.size());
		assertEquals(-1, undo.obtainLast(0));
	}

	@Test
	public void historyIsCappedAtGameAmountUndosByDroppingTheOldest100() {
		Undo undo = new Undo();
		for (int id = 0; id < Config.GAME_AMOUNT_UNDOS - 1; id++) undo.add(id, id % 81, id % 9, Undo.ITEM_RED);
		assertEquals(Config.GAME_AMOUNT_UNDOS - 1, undo.size());
		// The entry that reaches the cap drops the oldest 100, leaving GAME_AMOUNT_UNDOS - 100
		// entries.
		undo.add(Config.GAME_AMOUNT_UNDOS - 1, (Config.GAME_AMOUNT_UNDOS - 1) % 81, (Config.GAME_AMOUNT_UNDOS - 1) % 9, Undo.ITEM_RED);
		assertEquals(Config.GAME_AMOUNT_UNDOS - 100, undo.size());

		// trim (done before saving) keeps the entries and the cap still applies afterwards
		undo.trim();
		assertEquals(undo.size(), undo.capacity());
		int last = Config.GAME_AMOUNT_UNDOS + 100;
		for (int id = Config.GAME_AMOUNT_UNDOS; id < last; id++) undo.add(id, id % 81, id % 9, Undo.ITEM_RED);
		assertEquals(Config.GAME_AMOUNT_UNDOS - 100, undo.size());

		// The two cuts dropped ids 0 to 199, so only ids from 200 upward can be obtained, each as
		// the newest in turn.
		for (int id = last - 1; id >= 200; id--) {
			int item = undo.obtainLast(id);
			assertEquals("id " + id, id % 81, undo.field(item));
			assertEquals(id % 9, undo.value(item));
		}
		assertEquals(0, undo.size());
	}
}
