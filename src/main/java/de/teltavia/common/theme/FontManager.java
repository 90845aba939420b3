package de.teltavia.common.theme;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TrueType fonts of the theme. Fonts are drawn in pixels, so each TTF property is generated at
 * round(fontSize * scale) pixels; a "_Scaled" one is then drawn at 1 / scale in world units.
 * Generation happens right away in rescale() (and in loadTTF() once a scale is known): a screen's
 * fonts are then ready before any of its textures, also after a change of scale, when queued fonts
 * would lag behind the already loaded textures.
 */
public class FontManager {
	private final AssetManager manager;
	private String dir = null;
	private float scale = 0.0f;
	/** TTF properties per screen; key null holds the shared ones. */
	private final HashMap<Integer, ArrayList<ThemeProperty>> screenFonts = new HashMap<Integer, ArrayList<ThemeProperty>>();
	private final HashMap<String, FreeTypeFontGenerator> generators = new HashMap<String, FreeTypeFontGenerator>();
	private final HashMap<ThemeProperty, BitmapFont> fonts = new HashMap<ThemeProperty, BitmapFont>();
	private final HashMap<ThemeProperty, Integer> sizes = new HashMap<ThemeProperty, Integer>();

	/**
	 * Font files are resolved with the manager's resolver.
	 */
	public FontManager(AssetManager manager) {
		this.manager = manager;
	}

	/**
	 * Sets the theme folder (ending with "/") that the TTF filenames are relative to.
	 */
	public void init(String dir) {
		this.dir = dir;
	}

	public void loadTTF(Integer screen, ThemeProperty prop) {
		if (!screenFonts.containsKey(screen)) screenFonts.put(screen, new ArrayList<ThemeProperty>());
		screenFonts.get(screen).add(prop);
		if (scale > 0.0f) generate(prop);
	}

	/**
	 * Regenerates every font whose pixel size changes with the new scale.
	 */
	public void rescale(float scale) {
		if (scale <= 0.0f) return;
		this.scale = scale;
		for (ArrayList<ThemeProperty> list : screenFonts.values()) {
			for (ThemeProperty prop : list) generate(prop);
		}
	}

	/**
	 * Nothing to do: fonts are generated in rescale().
	 */
	public void update(float time) {
	}

	/**
	 * True when the shared fonts and those of the screen exist at the current scale.
	 */
	public boolean isLoaded(Integer screen) {
		if (scale <= 0.0f) return false;
		return isLoaded(screenFonts.get(null)) && isLoaded(screenFonts.get(screen));
	}

	/**
	 * The font at the current size, or null before the first rescale().
	 */
	public BitmapFont getFont(ThemeProperty prop) {
		return fonts.get(prop);
	}

	/**
	 * Disposes all fonts and forgets the properties.
	 */
	public void clear() {
		for (BitmapFont font : fonts.values()) font.dispose();
		for (FreeTypeFontGenerator generator : generators.values()) generator.dispose();
		fonts.clear();
		generators.clear();
		sizes.clear();
		screenFonts.clear();
	}

	private boolean isLoaded(ArrayList<ThemeProperty> list) {
		if (list == null) return true;
		for (ThemeProperty prop : list) {
			if (!fonts.containsKey(prop)) return false;
		}
		return true;
	}

	private void generate(ThemeProperty prop) {
		int size = Math.round(prop.fontSize * scale);
		Integer old = sizes.get(prop);
		if (old != null && old == size) {
			worldScale(prop);
			return;
		}

		String file = Theme.filename(prop, dir);
		FreeTypeFontGenerator generator = generators.get(file);
		if (generator == null) {
			generator = new FreeTypeFontGenerator(manager.getFileHandleResolver().resolve(file));
			generators.put(file, generator);
		}
		FreeTypeFontParameter p = new FreeTypeFontParameter();
		p.size = size;
		if (prop.minFilter != null) {
			p.minFilter = prop.minFilter;
			p.genMipMaps = prop.minFilter.isMipMap();
		}
		if (prop.magFilter != null) p.magFilter = prop.magFilter;

		BitmapFont font = fonts.put(prop, generator.generateFont(p));
		if (font != null) font.dispose();
		sizes.put(prop, size);
		worldScale(prop);
	}

	/**
	 * A "_Scaled" font is drawn inside a stage, in world units: it is shrunk back to fontSize
	 * units, so the viewport shows it at its generated pixel size.
	 */
	private void worldScale(ThemeProperty prop) {
		if (!prop.name.contains("_Scaled")) return;
		BitmapFont font = fonts.get(prop);
		font.getData().setScale(1.0f / scale);
		font.setUseIntegerPositions(false);
	}
}
