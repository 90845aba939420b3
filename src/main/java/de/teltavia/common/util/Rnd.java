package de.teltavia.common.util;

import com.badlogic.gdx.math.RandomXS128;

import de.teltavia.common.CommonConfig;

import java.util.Random;

/**
 * The one random generator shared by the whole game. Its kind and seed come from CommonConfig:
 * RandomXS128 if RANDOM_USE_XS128(), else java.util.Random, seeded with RANDOM_SEED() unless that
 * is 0.
 */
public class Rnd {
	private static Rnd current = null;

	private final Random rnd;

	private Rnd() {
		final CommonConfig config = CommonConfig.instance();
		final int seed = config.RANDOM_SEED();
		if (config.RANDOM_USE_XS128())
			rnd = (seed != 0) ? new RandomXS128(seed) : new RandomXS128();
		else
			rnd = (seed != 0) ? new Random(seed) : new Random();
	}

	/**
	 * (Re)builds the generator from the current configuration.
	 */
	public static void init() {
		current = new Rnd();
	}

	/**
	 * Builds the generator on first use if init() has not run.
	 */
	public static Rnd instance() {
		if (current == null)
			init();
		return current;
	}

	public Random rnd() {
		return rnd;
	}
}
