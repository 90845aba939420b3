package de.teltavia.common.theme;

import com.badlogic.gdx.graphics.Texture;

import java.util.LinkedList;

/**
 * One entry of the theme file, read by Json. Per-orientation arrays hold [landscape, portrait]
 * (see Orientation.toInt).
 */
public class ThemeProperty {
	public String name;
	public LoaderType type;
	/** File inside the theme folder, or inside extraDir if that is set. */
	public String filename;
	/** Directory (ending with "/") used instead of the theme folder. */
	public String extraDir;
	public String region;
	public int index = -1;
	/** Screen id, null if shared by all screens. */
	public Integer screen;
	/** Property whose position is added to this one. */
	public String parent;
	public float[] x, y;
	/** May be null. */
	public float[] width, height;
	/** Step that a shift multiplies. */
	public float dx, dy;
	public Alignment align = Alignment.NONE;
	/** Size factor, used when greater than zero. */
	public float extraSize;
	/** [side, top]. */
	public float[] border;
	public Texture.TextureFilter minFilter, magFilter;
	public float animationSpeed;
	/** TTF: pixel size at screen scale 1.0. */
	public int fontSize;

	// Filled by Theme while loading.
	public float scale = 1.0f;
	public LinkedList<String> chain;
	public ThemeProperty rootProperty;
	public String suffix;

	@Override
	public String toString() {
		return name + "(" + type + ") file=" + filename + " region=" + region + " index=" + index + " screen=" + screen
				+ " parent=" + parent + " align=" + align + " scale=" + scale;
	}
}
