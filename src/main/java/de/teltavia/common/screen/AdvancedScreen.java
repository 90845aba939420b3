package de.teltavia.common.screen;

import com.badlogic.gdx.Screen;

/**
 * A libGDX screen that AdvancedGame keeps under an id.
 */
public interface AdvancedScreen extends Screen {

	int id();

	/**
	 * Set by AdvancedGame.addScreen.
	 */
	void setId(int id);
}
