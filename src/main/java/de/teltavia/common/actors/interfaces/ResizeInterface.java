package de.teltavia.common.actors.interfaces;

/**
 * Client of a ResizeHandlerInterface.
 */
public interface ResizeInterface {

	/**
	 * @param width new window width in pixels
	 * @param height new window height in pixels
	 * @param isLandscape true if the theme is in landscape orientation
	 */
	void resize(int width, int height, boolean isLandscape);
}
