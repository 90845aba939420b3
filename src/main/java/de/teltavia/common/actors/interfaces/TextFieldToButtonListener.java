package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Call the (button)Changed method of a button (which will then perform whatever action is assigned
 * to the button) when the "Enter" key is pressed.
 */
public class TextFieldToButtonListener implements TextField.TextFieldListener {
	
	// Both characters are treated as "Enter".
	protected final static char ENTER_ANDROID = '\n'; 
	protected final static char ENTER_DESKTOP = '\r';

	
	private int id;
	private ButtonInterface button;
	
	
	public TextFieldToButtonListener(ButtonInterface button, int buttonId) {
		this.button = button;
		this.id     = buttonId;
	}
	
	@Override
	public void keyTyped(TextField textField, char c) {
		// Either line-end character counts as Enter, so the button fires however the platform
		// delivers the key. Every other character is ignored here.
		if(c == ENTER_ANDROID || c == ENTER_DESKTOP) {
			// Without a button, Enter has no effect.
			if(button != null)
				button.buttonChanged(id, false, 0);
		}
	}

}
