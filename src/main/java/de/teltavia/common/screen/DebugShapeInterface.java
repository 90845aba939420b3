package de.teltavia.common.screen;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Debug overlay registered with ScreenStage.addDebugRenderer. It is called once per frame for the
 * filled shapes and once for the outlines, in world coordinates of the scaled camera.
 */
public interface DebugShapeInterface {

	/**
	 * @param shapeRenderer renderer already begun with type
	 * @param type Filled or Line
	 */
	void draw(ShapeRenderer shapeRenderer, ShapeRenderer.ShapeType type);
}
