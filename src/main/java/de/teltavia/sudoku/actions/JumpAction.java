/*
 * Animates one vertical hop over the action's duration, split by progress: a rise and fall in the
 * first quarter, a squash below the start height up to 0.4, a pause until 0.6, then optional
 * rewinds that replay the hop. begin() captures the start y and height used throughout.
 */
package de.teltavia.sudoku.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class JumpAction extends TemporalAction {
	private float width, height, x, y;
	private float amount;
	private int repeat = -1;

	@Override
	protected void update(float percent) {
		if (percent <= 0.25f) {
			// Half a sine wave lifts the actor from its start y to three eighths of its height and
			// back; height 40 peaks at 15.
			float a = MathUtils.sin((percent / 0.25f) * MathUtils.PI) * (height / 2) * 0.75f;
			getActor().setY(y + a);
		} else if (percent <= 0.4f) {
			float p = percent - 0.25f;
			p = p / 0.15f;

			float a = 1.0f - MathUtils.sin(p * MathUtils.PI);

			float ya = height / 2;

			// sin(PI) is about zero, so for height 40 at p = 0.5, a is 0, py = 20 * -0.5 * 0.75 =
			// -7.5 and scaleY drops to 0.5.
			float py = ya * (MathUtils.sin(MathUtils.PI) - 0.5f * (1.0f - a));
			py *= 0.75f;

			getActor().setY(y + py);
			getActor().setScaleY(0.5f + a * 0.5f);
		} else if (percent < 0.6f) {
			// wait
		} else {
			// done
			if (repeat > 0) {
				repeat--;
				setTime(0);
			}
		}
	}

	@Override
	public void restart() {
		super.restart();
		repeat = -1;
	}

	public void setRepeat(int count) {
		// Stored as count - 1 because the first pass is not a repeat: setRepeat(3) gives two
		// rewinds and three hops. restart() resets it to -1, so call this after restart().
		repeat = count - 1;
	}

	@Override
	protected void begin() {
		width = getActor().getWidth();
		height = getActor().getHeight();
		x = getActor().getX();
		y = getActor().getY();
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	@Override
	public boolean act(float delta) {
		return super.act(delta);
	}

}
