/*
 * Loads a small test theme through a headless file system and checks how Theme resolves names and
 * positions after each resize. Orientation and scale follow from the window size. get() picks the
 * landscape or portrait variant and the scale variant closest to the scale. x() and y() add parent
 * offsets and apply alignment. The theme is loaded once and shared by all tests, so each test
 * calls resize first to set the state it relies on.
 */
package de.teltavia.common.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.Texture;

import de.teltavia.common.CommonConfig;
import de.teltavia.sudoku.Config;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loads src/test/resources/themes/test/test.theme; its textures are only queued, never loaded. */
public class ThemeTest {
	private static Files oldFiles;
	private static Theme theme;

	@BeforeClass
	public static void load() {
		oldFiles = Gdx.files;
		// Gdx.files is a static global, so the previous value is kept in oldFiles and put back in
		// restore for later test classes.
		Gdx.files = new HeadlessFiles(); // internal files fall back to the classpath
		CommonConfig.init(new Config());
		Theme.load(Locale.ROOT, CommonConfig.instance().THEME_BASE_DIR(), "test", new int[0]);
		theme = Theme.it();
	}

	@AfterClass
	public static void restore() {
		theme.dispose();
		// Like Gdx.files, the asset manager set statically on Texture is reset so later test
		// classes do not see this theme's manager.
		Texture.setAssetManager(null);
		Gdx.files = oldFiles;
	}

	@Test
	public void orientationPicksTheLandscapeOrPortraitVariant() {
		theme.resize(800, 480);
		assertEquals(Orientation.LANDSCAPE, theme.orientation());
		assertEquals("panel_l", theme.get("panel").name);
		assertEquals("exact name first", "logo", theme.get("logo").name);
		assertNull(theme.get("missing"));

		theme.resize(480, 800);
		assertEquals(Orientation.PORTRAIT, theme.orientation());
		assertEquals("panel_p", theme.get("panel").name);
		assertEquals("logo", theme.get("logo").name);
		assertEquals("portrait column", 6f, theme.x(theme.get("panel"), 0f), 0f);
	}

	@Test
	public void scaleChainPicksTheClosestVariantPenalisingUpscaling() {
		theme.resize(800, 480);
		// At 800x480 the scale is 1.0, so the unscaled root name is chosen.
		assertEquals(1.0f, theme.scale(), 1e-6f);
		assertEquals("button", theme.get("button").name);

		theme.resize(1040, 624); // scale 1.3: x125 error 0.05 * 2 beats x150 0.2 and root 0.3
		assertEquals(1.3f, theme.scale(), 1e-6f);
		assertEquals("buttonx125", theme.get("button").name);
		assertEquals("a variant resolves from its root", "buttonx125", theme.get("buttonx150").name);

		theme.resize(1080, 648); // scale 1.35: x125 error 0.1 * 2 loses to x150 0.15
		assertEquals("buttonx150", theme.get("button").name);

		theme.resize(648, 1080); // same scale in portrait
		assertEquals("buttonx150", theme.get("button").name);
	}

	@Test
	public void positionsAddParentsAndApplyAlignment() {
		theme.resize(800, 480); // landscape: index 0, world height 480
		float w = 40, h = 30;
		// Each expected coordinate is a sum of offsets from the test theme along the parent chain,
		// so editing that file means editing these numbers.
		float x = 10 + 1 + 100, y = 20 + 3 + 50;
		assertEquals(x, theme.x(theme.get("plain"), w), 0f);
		assertEquals(y, theme.y(theme.get("plain"), h), 0f);
		// Center alignment moves back by half the size: x is 111 - 20 = 91 and y is 73 - 15 = 58.
		assertEquals(x - w / 2, theme.x(theme.get("center"), w), 0f);
		assertEquals(y - h / 2, theme.y(theme.get("center"), h), 0f);
		assertEquals(x, theme.x(theme.get("up"), w), 0f);
		// Up alignment leaves x alone and subtracts the full height from y: 73 - 30 = 43.
		assertEquals(y - h, theme.y(theme.get("up"), h), 0f);
		// Top adds half the world height, which is 240 in landscape, so y becomes 73 + 240 - 30 =
		// 283.
		assertEquals(y + 480 / 2 - h, theme.y(theme.get("top"), h), 0f);

		theme.resize(480, 800); // portrait: index 1, parent frame_p, world height 800
		x = 11 + 2 + 7;
		y = 21 + 4 + 9;
		assertEquals(x, theme.x(theme.get("plain"), w), 0f);
		assertEquals(y, theme.y(theme.get("plain"), h), 0f);
		// In portrait, half the world height is 400, so top gives 34 + 400 - 30 = 404.
		assertEquals(y + 800 / 2 - h, theme.y(theme.get("top"), h), 0f);
	}
}
