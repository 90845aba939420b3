/*
 * Samples a spline once in setSpline into a flat x,y float array, which the screen's debug drawing
 * then shows as a magenta polyline in the outline pass only.
 */
package de.teltavia.common.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;

/**
 * Draws a spline as a polyline of points sampled along it. Nothing is drawn until setSpline.
 */
public class CatmullRomSplineDebugRenderer implements DebugShapeInterface {
	private static final int SAMPLES = 100;

	private final Vector2 point = new Vector2();
	private float[] vertices = null;

	/**
	 * Registers itself with the screen's debug renderers.
	 */
	public CatmullRomSplineDebugRenderer(ScreenStage screen) {
		screen.addDebugRenderer(this);
	}

	public void setSpline(CatmullRomSpline<Vector2> spline) {
		// Holds SAMPLES + 1 points because i runs to SAMPLES inclusive, so t covers both 0 and 1:
		// 101 points, 202 floats in x, y order.
		vertices = new float[(SAMPLES + 1) * 2];
		for (int i = 0; i <= SAMPLES; i++) {
			spline.valueAt(point, (float) i / SAMPLES);
			vertices[2 * i] = point.x;
			vertices[2 * i + 1] = point.y;
		}
	}

	@Override
	public void draw(ShapeRenderer shapeRenderer, ShapeRenderer.ShapeType type) {
		// The Filled pass is skipped, so the polyline is drawn once per frame.
		if (vertices == null || type != ShapeRenderer.ShapeType.Line)
			return;
		shapeRenderer.setColor(Color.MAGENTA);
		shapeRenderer.polyline(vertices);
	}
}
