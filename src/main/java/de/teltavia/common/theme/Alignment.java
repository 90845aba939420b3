package de.teltavia.common.theme;

/**
 * Alignment of a theme property. The layout values are read by Theme, the actors and the region
 * providers; the FONT_ values tell ScreenStage.drawText how to align text, and their _MIDDLE forms
 * also move the text down by half a line.
 */
public enum Alignment {
	NONE,
	CENTER,
	TOP,
	TOP_CENTER,
	UP,
	UP_CENTER,
	SCREEN_TOP,
	SCREEN_TOP_CENTER,
	FONT_LEFT,
	FONT_CENTER,
	FONT_RIGHT,
	FONT_LEFT_MIDDLE,
	FONT_CENTER_MIDDLE,
	FONT_RIGHT_MIDDLE
}
