package de.teltavia.common.actors.regions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

/**
 * Source of the texture region an actor draws, together with the settings CascadeSActor needs to
 * draw it as a child: visibility, colour, alignment, shift and position.
 */
public abstract class RegionProviderInterface {

	/** name of the theme property */
	protected String name;

	/** region index, -1 for the region without an index */
	protected int index = -1;

	protected boolean isVisible = true;

	/** colour to draw with, null to use the actor colour */
	protected Color color = null;

	/** true: a child is placed by its theme property, false: by x/y */
	protected boolean autoTheme = false;

	/** Align flags of a child relative to its position */
	protected int alignment = Align.bottomLeft;

	/** shift in steps: theme dx/dy when auto-themed, else child width/height */
	protected float shiftX, shiftY;

	/** child position relative to the actor when not auto-themed */
	protected float x, y;

	public String name() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isAutoTheme() {
		return autoTheme;
	}

	public void setAutoTheme(boolean autoTheme) {
		this.autoTheme = autoTheme;
	}

	public int alignment() {
		return alignment;
	}

	public void setShift(float shiftX, float shiftY) {
		this.shiftX = shiftX;
		this.shiftY = shiftY;
	}

	public float getShiftX() {
		return shiftX;
	}

	public float getShiftY() {
		return shiftY;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** @return number of regions (frames) this provider holds */
	public abstract int size();

	/** drops cached regions, so the next getRegion looks them up again */
	public abstract void reset();

	/**
	 * @param time actor time in milliseconds
	 * @return region to draw, may be null
	 */
	public abstract TextureRegion getRegion(float time);
}
