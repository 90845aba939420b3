package de.teltavia.common.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Throws its actor: it starts from its position with the given speed and is accelerated by the
 * given gravity until the duration (ms) ends. Speeds are in world units per second, gravity in
 * world units per second squared.
 */
public class GravityAction extends TemporalAction {
	private float x, y;
	private float speedX, speedY, gravityX, gravityY;

	public void setParameter(float speedX, float speedY, float gravityX, float gravityY) {
		this.speedX = speedX;
		this.speedY = speedY;
		this.gravityX = gravityX;
		this.gravityY = gravityY;
	}

	@Override
	protected void begin() {
		x = getActor().getX();
		y = getActor().getY();
	}

	@Override
	protected void update(float percent) {
		// seconds since begin
		float t = percent * getDuration() / 1000.0f;
		getActor().setPosition(x + (speedX + 0.5f * gravityX * t) * t, y + (speedY + 0.5f * gravityY * t) * t);
	}
}
