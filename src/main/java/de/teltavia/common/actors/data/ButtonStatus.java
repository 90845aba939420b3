package de.teltavia.common.actors.data;

/**
 * Status of a button; it selects the region that ButtonRegionProvider returns.
 */
public enum ButtonStatus {
	UP, DOWN, PRESSED, DISABLED, CHECKED
}
