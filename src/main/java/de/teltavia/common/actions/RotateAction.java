package de.teltavia.common.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Turns its actor until the duration ends.
 */
public class RotateAction extends TemporalAction {
	private float amount;

	@Override
	protected void update(float percent) {
		// Turns by the fixed amount on every act and ignores delta (like BounceAction), so the
		// amount is in degrees per act step (ScreenStage.DT, 10 ms).
		getActor().rotateBy(amount);
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
