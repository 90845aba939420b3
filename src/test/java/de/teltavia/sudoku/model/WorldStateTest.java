/*
 * Changes fields of the world state, pauses and resumes the host, then checks that the world read
 * back is a new object with the same values and signature. A second round edits the saved file
 * while the host is paused. The world read back then reports that it was not validly loaded,
 * counts one tampering, and still holds the edited value.
 */
package de.teltavia.sudoku.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import de.teltavia.sudoku.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WorldStateTest {
	@Test
	public void worldSavedOnPauseReadsBackOnResumeAndAnEditedFileIsTampered() throws InterruptedException {
		Player player = new Player(1280, 720);
		WorldState before = player.world();
		before.gameCounter = 620;
		before.userName = "Ann";
		before.disclaimerApproved = true;
		before.local(2).highScore = 4500;

		pauseAndResume(player, () -> { });
		WorldState after = player.world();
		assertNotSame(before, after);
		assertTrue(after.wasValidLoaded());
		assertEquals(620, after.gameCounter);
		assertEquals("Ann", after.userName);
		assertEquals(before.uuid, after.uuid);
		assertTrue(after.disclaimerApproved);
		assertEquals(4500, after.local(2).highScore);
		assertEquals(before.signature(), after.signature());

		pauseAndResume(player, () -> {
			FileHandle file = Gdx.files.local("save/sudoku.save");
			// The assert makes sure the replacement found its text, so the checks after resume
			// really test an edited file.
			String edited = file.readString().replaceFirst("gameCounter: 620", "gameCounter: 9999");
			assertTrue(edited.contains("gameCounter: 9999"));
			file.writeString(edited, false);
		});
		assertFalse(player.world().wasValidLoaded());
		assertEquals(1, player.world().tampered());
		assertEquals(9999, player.world().gameCounter);
	}

	/**
	 * Runs whilePaused between pause and resume, so it can see the file written on pause, and its
	 * changes are what resume reads.
	 */
	private static void pauseAndResume(Player player, Runnable whilePaused) throws InterruptedException {
		player.host.pause();
		whilePaused.run();
		player.host.resume();
	}
}
