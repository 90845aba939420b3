package de.teltavia.common.actors.interfaces;

/**
 * Listener of button clicks (SymbolSActor, TextFieldToButtonListener).
 */
public interface ButtonInterface {

	/**
	 * @param id id of the button
	 * @param isChecked checked state after the click
	 * @param value value returned by the button's buttonChanged (e.g. a lever's new frame)
	 */
	void buttonChanged(int id, boolean isChecked, int value);
}
