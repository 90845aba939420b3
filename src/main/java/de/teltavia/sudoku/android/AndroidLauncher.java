/*
 * Starts the Android activity. On API 18 and up it lets the user's rotation setting pick the
 * orientation. It then builds a libGDX configuration with a hidden status bar and immersive mode
 * and launches SudokuGame with an AndroidOSAccess bound to this activity.
 */
package de.teltavia.sudoku.android;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import de.teltavia.sudoku.SudokuGame;

public class AndroidLauncher extends AndroidApplication {
    private static boolean FULL_SCREEN = true;

    @Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The game is initialized only inside this branch, so with FULL_SCREEN false onCreate
        // starts no game.
        if (FULL_SCREEN) {
            AndroidOSAccess access = new AndroidOSAccess(this);
            config.hideStatusBar = true;
            config.useImmersiveMode = true;
            initialize(new SudokuGame(access), config);
        }
	}
}
