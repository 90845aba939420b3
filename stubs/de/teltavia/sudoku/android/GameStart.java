package de.teltavia.sudoku.android;

import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.screen.AdvancedScreen;
import de.teltavia.common.screen.ScreenStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start on this host: runs the game from AndroidLauncher for -Dseconds (default 8) on a
 * -Dwidth x -Dheight screen (default 1280 x 720), its log on stdout with -Drobolectric.logging=stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void run() {
		GameHost host = new GameHost(Integer.getInteger("width", 1280), Integer.getInteger("height", 720));
		AdvancedGame game = (AdvancedGame) host.activity.getApplicationListener();
		for (long s = Long.getLong("seconds", 8); s > 0; s--) {
			host.run(1000);
			for (AdvancedScreen screen : game.screens().values()) {
				if (((ScreenStage) screen).isRunning())
					System.out.println("frame " + host.graphics.getFrameId() + ": " + screen.getClass().getSimpleName() + " at "
							+ ((ScreenStage) screen).time() + " ms, loaded " + ((ScreenStage) screen).isScreenLoaded());
			}
		}
	}
}
