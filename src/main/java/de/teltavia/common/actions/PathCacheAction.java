package de.teltavia.common.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;

import de.teltavia.common.util.spline.SplineCache;

/**
 * Moves its actor along a SplineCache from the path's start to the maximum percent of the path
 * (1 unless set). Speed is in world units per second; act() gets milliseconds, so a speed of 500
 * crosses an 800 wide design area in 1.6 seconds. The actor's position is the path point.
 */
public class PathCacheAction extends Action {
	private final SplineCache cache;
	private final boolean loop;
	private final Vector2 tmp = new Vector2();
	/** world units per ms */
	private float speed = 0.0f;
	private boolean arcLength = true;
	private float maximumPercent = 1.0f;
	/** distance covered, in world units */
	private float distance = 0.0f;

	/**
	 * @param loop if true, the actor starts over at the path's start on reaching its end and the
	 *             action never ends; if false, the action ends at the end
	 */
	public PathCacheAction(SplineCache cache, boolean loop) {
		this.cache = cache;
		this.loop = loop;
	}

	/**
	 * Sets the speed so that the whole path takes time ms. arcLength as in setSpeed.
	 */
	public void setTime(float time, boolean arcLength) {
		setSpeed(cache.length() / time * 1000.0f, arcLength);
	}

	/**
	 * @param speed world units per second
	 * @param arcLength if true, the actor moves with this even speed along the path; if false,
	 *                  its progress follows the spline parameter, so it runs faster where the
	 *                  control points lie far apart (the arrival time stays the same)
	 */
	public void setSpeed(float speed, boolean arcLength) {
		this.speed = speed / 1000.0f;
		this.arcLength = arcLength;
	}

	/**
	 * Fraction (0..1) of the path at which the actor stops.
	 */
	public void setMaximumPercent(float percent) {
		maximumPercent = percent;
	}

	public Vector2 getStartPosition(Vector2 out) {
		return cache.valueAt(out, 0.0f, arcLength);
	}

	@Override
	public boolean act(float delta) {
		float end = maximumPercent * cache.length();
		distance += speed * delta;
		boolean done = distance >= end;
		if (done) distance = loop ? 0.0f : end;
		cache.valueAt(tmp, distance / cache.length(), arcLength);
		getActor().setPosition(tmp.x, tmp.y);
		return done && !loop;
	}

	@Override
	public void restart() {
		super.restart();
		distance = 0.0f;
	}

	@Override
	public void reset() {
		super.reset();
		maximumPercent = 1.0f;
	}
}
