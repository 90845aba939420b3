package de.teltavia.common.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;

/**
 * Draws the outline of a screen's scaled viewport. The world origin is the screen centre.
 */
public class ViewportDebugRenderer implements DebugShapeInterface {
	private final ScreenStage screen;

	/**
	 * Registers itself with the screen's debug renderers.
	 */
	public ViewportDebugRenderer(ScreenStage screen) {
		this.screen = screen;
		screen.addDebugRenderer(this);
	}

	/**
	 * Removes itself from the screen's debug renderers.
	 */
	public void dispose() {
		screen.removeDebugRenderer(this);
	}

	@Override
	public void draw(ShapeRenderer shapeRenderer, ShapeRenderer.ShapeType type) {
		if (type != ShapeRenderer.ShapeType.Line)
			return;
		final Viewport vp = screen.scaledViewPort();
		shapeRenderer.setColor(Color.YELLOW);
		shapeRenderer.rect(-vp.getWorldWidth() / 2, -vp.getWorldHeight() / 2, vp.getWorldWidth(), vp.getWorldHeight());
	}
}
