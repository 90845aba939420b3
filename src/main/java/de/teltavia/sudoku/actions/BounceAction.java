/*
 * Moves an actor by a fixed step on each act call and flips the sign of an axis step when the
 * actor's position plus or minus half its size leaves the frame from setFrame. It never reports
 * completion, and begin() is a hook run once before the first move and again after restart().
 */
package de.teltavia.sudoku.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Bouncing actor between given bounds with constant speed.
 */
public class BounceAction extends Action {
	private float minX, minY, maxX, maxY, speedX, speedY;
	private boolean began = false;

	@Override
	public boolean act(float delta) {
		if (!began) {
			began = true;
			begin();
		}

		final Actor a = getActor();

		// The step is not scaled by delta, so speed is in units per act call.
		a.setPosition(a.getX() + speedX, a.getY() + speedY);

		// reverse direction when leaving the bounds
		if (a.getX() + a.getWidth() / 2 > maxX) {
			speedX = -speedX;
		} else if (a.getX() - a.getWidth() / 2 < minX) {
			speedX = -speedX;
		}

		if (a.getY() + a.getHeight() / 2 > maxY) {
			speedY = -speedY;
		} else if (a.getY() - a.getHeight() / 2 < minY) {
			speedY = -speedY;
		}

		return false;
	}

	public void setFrame(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public void setSpeed(float dx, float dy) {
		this.speedX = dx;
		this.speedY = dy;
	}

	@Override
	public void restart() {
		super.restart();
		began = false;
	}

	protected void begin() {
	};
}
