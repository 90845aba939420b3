package de.teltavia.common.util.spline;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Points sampled once from a spline, so that actions walk the path without evaluating the spline
 * every frame. Positions between two samples are interpolated linearly.
 */
public class SplineCache {
	private final Vector2[] points;
	/** lengths[i] is the path length from the first sample to sample i. */
	private final float[] lengths;
	private final float speed;

	/**
	 * @param samples number of points taken at evenly spaced spline parameters, at least 2
	 * @param speed the path's speed from the theme, kept for getSpeed()
	 */
	public SplineCache(CatmullRomSpline<Vector2> spline, int samples, float speed) {
		this.speed = speed;
		points = new Vector2[samples];
		lengths = new float[samples];
		for (int i = 0; i < samples; i++) {
			points[i] = spline.valueAt(new Vector2(), i / (float) (samples - 1));
			if (i > 0) lengths[i] = lengths[i - 1] + points[i].dst(points[i - 1]);
		}
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * Length of the sampled path in world units.
	 */
	public float length() {
		return lengths[lengths.length - 1];
	}

	/**
	 * Writes the point at the given fraction (clamped to 0..1) of the path to out. With
	 * arcLength the fraction is taken of the path length, so even steps give an even speed;
	 * otherwise it is taken of the spline parameter.
	 */
	public Vector2 valueAt(Vector2 out, float percent, boolean arcLength) {
		percent = MathUtils.clamp(percent, 0.0f, 1.0f);
		int last = points.length - 1;
		if (!arcLength) {
			float f = percent * last;
			int i = Math.min((int) f, last - 1);
			return out.set(points[i]).lerp(points[i + 1], f - i);
		}
		float d = percent * length();
		// first sample index whose length is at least d
		int lo = 1, hi = last;
		while (lo < hi) {
			int mid = (lo + hi) / 2;
			if (lengths[mid] < d) lo = mid + 1;
			else hi = mid;
		}
		float seg = lengths[lo] - lengths[lo - 1];
		float a = seg > 0.0f ? (d - lengths[lo - 1]) / seg : 0.0f;
		return out.set(points[lo - 1]).lerp(points[lo], a);
	}
}
