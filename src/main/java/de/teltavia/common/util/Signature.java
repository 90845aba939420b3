package de.teltavia.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest over a sequence of values. The same values in the same order give the same string,
 * any change gives another one.
 */
public class Signature {
	private final MessageDigest digest;

	public Signature() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(int value) {
		for (int shift = 24; shift >= 0; shift -= 8)
			digest.update((byte) (value >>> shift));
	}

	public void update(long value) {
		update((int) (value >>> 32));
		update((int) value);
	}

	public void update(boolean value) {
		digest.update((byte) (value ? 1 : 0));
	}

	public void update(boolean[] values) {
		update(values.length);
		for (boolean value : values)
			update(value);
	}

	/**
	 * null is fed as length -1, so it differs from the empty string.
	 */
	public void update(String value) {
		if (value == null) {
			update(-1);
			return;
		}
		final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		update(bytes.length);
		digest.update(bytes);
	}

	/**
	 * @param precision steps per unit: 10 feeds the value rounded to tenths
	 */
	public void update(float value, int precision) {
		update(Math.round((double) value * precision));
	}

	/**
	 * Ends the signature: the digest restarts afterwards.
	 * @return digest as lower-case hex string
	 */
	public String asString() {
		final StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
