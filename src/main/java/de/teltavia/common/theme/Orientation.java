package de.teltavia.common.theme;

/**
 * Screen orientation as set by Theme.resize.
 */
public enum Orientation {
	NONE,
	LANDSCAPE,
	PORTRAIT;

	/**
	 * Index into the per-orientation arrays of a ThemeProperty: LANDSCAPE and NONE give 0,
	 * PORTRAIT gives 1.
	 */
	public int toInt() {
		return this == PORTRAIT ? 1 : 0;
	}

	/**
	 * Short word for reports: "land", "port", or "-" for NONE.
	 */
	public String toToken() {
		switch (this) {
		case LANDSCAPE:
			return "land";
		case PORTRAIT:
			return "port";
		default:
			return "-";
		}
	}
}
