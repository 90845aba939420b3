package de.teltavia.common.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * Draws the rectangle of a theme property (position and width/height for the current
 * orientation): a translucent fill and an outline.
 */
public class ThemePropertyDebugRenderer implements DebugShapeInterface {
	private static final Color colorFill = new Color(0f, 0f, 1f, 0.25f);
	private static final Color colorLine = Color.CYAN;

	private final String name;
	private boolean isFilled = true;

	/**
	 * Registers itself with the screen's debug renderers.
	 */
	public ThemePropertyDebugRenderer(ScreenStage screen, String name) {
		this.name = name;
		screen.addDebugRenderer(this);
	}

	/**
	 * Drops the fill, so what is drawn inside the rectangle stays clear.
	 */
	public void clearTexture() {
		isFilled = false;
	}

	@Override
	public void draw(ShapeRenderer shapeRenderer, ShapeRenderer.ShapeType type) {
		final ThemeProperty p = Theme.it().get(name);
		if (p == null)
			return;
		if (type == ShapeRenderer.ShapeType.Filled) {
			if (!isFilled)
				return;
			shapeRenderer.setColor(colorFill);
		} else
			shapeRenderer.setColor(colorLine);
		final float width = Theme.it().dx(p);
		final float height = Theme.it().dy(p);
		shapeRenderer.rect(Theme.it().x(p, width), Theme.it().y(p, height), width, height);
	}
}
