package de.teltavia.common.actors.interfaces;

/**
 * Actor drawn in the order of its z order (see ZOrderGroup).
 */
public interface ZOrderable {

	/**
	 * @return z order, larger values are drawn in front
	 */
	int zOrder();
}
