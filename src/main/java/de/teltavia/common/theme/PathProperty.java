package de.teltavia.common.theme;

/**
 * A path of the theme file: control points for a CatmullRomSpline, read by Json.
 */
public class PathProperty {
	public String name;
	/** Control points, each {x, y}. */
	public float[][] data;
	/** TOP and TOP_CENTER shift the points up by half the world height. */
	public Alignment align = Alignment.NONE;
	/** Closed spline. */
	public boolean continuous;
	/** Number of points a SplineCache samples from the spline. */
	public int samples;
	/** Handed to SplineCache; the welcome comet runs its whole path in this many ms. */
	public float speed;
}
