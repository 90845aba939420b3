package de.teltavia.common.actors.interfaces;

/**
 * Informs its registered clients about window size changes.
 */
public interface ResizeHandlerInterface {

	/**
	 * Registers ri for resize calls.
	 */
	void addResizeClient(ResizeInterface ri);
}
