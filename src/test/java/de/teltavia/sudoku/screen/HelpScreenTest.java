/*
 * Opens the help screen from a first launch and checks what it draws and where it leads. The
 * credit and icon texts are caught by putting a recording GlyphLayout into the screen's private
 * glyph field through reflection. One frame then records the texts in drawing order. The test also
 * shows that the tamper state changes the credit line, and that both Return and BACK go back to
 * the menu.
 */
package de.teltavia.sudoku.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.I18NBundle;

import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.sudoku.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {
	@Test
	public void helpDrawsCreditAndIconTextsAndReturnOrBackLeadToMenu() throws Exception {
		Player player = new Player(1280, 720);
		assertTrue(player.await(1));
		// The game count appears at the end of the credit line as [T:12].
		player.world().gameCounter = 12;
		player.tap("symbolPlay(welcome)");
		assertTrue(player.await(5));
		for (String name : new String[] {"title", "textBox(help)", "iconBox(help)", "symbolReturn(help)"})
			assertTrue(name, player.actor(name).isVisible());
		for (int i = 0; i < 9; i++)
			assertTrue(player.actor("symbolIcon" + i + "(help)").isVisible());

		// The texts pass the screen's GlyphLayout on their way to the font: record them.
		List<String> drawn = new ArrayList<>();
		Field glyph = ScreenStage.class.getDeclaredField("glyph");
		glyph.setAccessible(true);
		glyph.set(player.screen(5), new GlyphLayout() {
			@Override
			public void setText(BitmapFont font, CharSequence str, Color color, float width, int align, boolean wrap) {
				drawn.add(str.toString());
				super.setText(font, str, color, width, align, wrap);
			}
		});
		player.host.frame();
		I18NBundle bundle = Theme.it().bundle("i18n_help");
		List<String> expected = new ArrayList<>();
		// One credit line comes first, then the nine icon texts from i18n_help in order, so drawn
		// index 9 is icon8.
		expected.add("Sudoku V1.95G\nMade with libGDX 1100\n[T:12]");
		for (int i = 0; i < 9; i++)
			expected.add(bundle.get("icon" + i));
		assertEquals(expected, drawn);
		assertEquals("Undo the last move.", drawn.get(9));

		// After increaseTamper the credit marker turns from T to F, while the count stays 12.
		player.world().increaseTamper();
		drawn.clear();
		player.host.frame();
		assertEquals("Sudoku V1.95G\nMade with libGDX 1100\n[F:12]", drawn.get(0));

		player.tap("symbolReturn(help)");
		assertTrue(player.await(2));
		player.tap("symbolHelp(menu)");
		assertTrue(player.await(5));
		player.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.await(2));
	}
}
