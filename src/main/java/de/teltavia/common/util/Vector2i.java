package de.teltavia.common.util;

/**
 * Integer 2D vector, e.g. a grid position.
 */
public class Vector2i {
	public int x;
	public int y;
}
