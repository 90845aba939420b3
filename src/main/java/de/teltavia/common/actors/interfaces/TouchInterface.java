package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Touch callbacks of ActorInputListener. Positions are in stage coordinates.
 */
public interface TouchInterface {

	/**
	 * A touch released without a drag.
	 */
	void touched(Actor actor, int touchId);

	/**
	 * Called while dragging.
	 * @param dragX x offset from the touch-down point
	 * @param dragY y offset from the touch-down point
	 * @param startX x of the touch-down point
	 * @param startY y of the touch-down point
	 */
	void drag(Actor actor, float dragX, float dragY, float startX, float startY, int touchId);

	/**
	 * A drag released, with its final offsets.
	 */
	void dragged(Actor actor, float dragX, float dragY, int touchId);
}
