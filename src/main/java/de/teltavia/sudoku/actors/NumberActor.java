/*
 * Grid digit actor with main children and nine small children, plus canned animations built from
 * pooled scene2d actions. setChildren must run first because it fixes ID_SMALL, which the
 * visibility methods rely on. Each start method calls stop(), then obtains actions from shared
 * pools, restarts them to clear earlier state, assigns the pool so libGDX returns them there when
 * removed, and adds the composed tree to this actor.
 */
package de.teltavia.sudoku.actors;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import de.teltavia.common.actions.GravityAction;
import de.teltavia.common.actors.CascadeSActor;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.util.Rnd;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.actions.JumpAction;

import java.util.Arrays;
import java.util.Random;

/**
 * Numbers for the grid.
 */
public class NumberActor extends CascadeSActor {
	/**
	 * Index of the first small child; it stays -1 until setChildren runs, so setMainVisible hides
	 * nothing before that.
	 */
	public int ID_SMALL = -1;

	public static final int ID_BLACK = 0;
	public static final int ID_PURPLE = 1;
	public static final int ID_BLACK_MARK = 2;
	public static final int ID_PURPLE_MARK = 3;

	private final Pool<SequenceAction> sequencePool = Pools.get(SequenceAction.class);
	private final Pool<ParallelAction> parallelPool = Pools.get(ParallelAction.class);
	private final Pool<JumpAction> jumpPool = Pools.get(JumpAction.class);
	private final Pool<DelayAction> delayPool = Pools.get(DelayAction.class);
	private final Pool<GravityAction> gravityPool = Pools.get(GravityAction.class);
	private final Pool<ScaleToAction> scaleToPool = Pools.get(ScaleToAction.class);
	private final Pool<RotateToAction> rotateToPool = Pools.get(RotateToAction.class);

	public NumberActor(ResizeHandlerInterface rhi) {
		super(rhi);
	}

	public void setChildren(String[] names, boolean arranged) {
		// Holds the given names plus eight extra slots filled with the last name, so the last name
		// and its copies can form nine small children; every index starts at zero.
		int indexes[] = new int[names.length + 8];

		String childNames[] = new String[names.length + 8];
		Arrays.fill(indexes, 0);

		for (int i = 0; i < names.length; i++) {
			childNames[i] = names[i];
		}
		for (int i = names.length; i < names.length + 8; i++) {
			childNames[i] = names[names.length - 1];
		}

		setPropertyNames(childNames, indexes);

		if (arranged) {

			// With 5 names ID_SMALL is 4, so children 4 to 12 are the small ones.
			ID_SMALL = names.length - 1;

			// lay out the nine small numbers as a 3x3 grid
			for (int i = 0; i < 9; i++) {
				// Child i gets shift (i % 3, 2 - i / 3) and index i + 1; i = 5 gives shift (2, 1)
				// and index 6.
				child(ID_SMALL + i).setShift(i % 3, 2 - i / 3);
				child(ID_SMALL + i).setIndex(i + 1);
			}
		} else {
			// Small children start after all given names here, so only the eight copies follow and
			// mini indexes 0 to 7 stay within the array.
			ID_SMALL = names.length;
		}
	}

	public void setMainVisible(int index, boolean visible) {
		// Hides every main child below ID_SMALL before applying visible to the one at index,
		// leaving at most one main child shown.
		for (int i = 0; i < ID_SMALL; i++) {
			modifyVisible(i, false);
		}
		modifyVisible(index, visible);
	}

	public void modifyMiniVisible(int index, boolean visible) {
		modifyVisible(ID_SMALL + index, visible);
	}

	@Override
	public void stop() {
		super.stop();
		// The animations below change scale and rotation, so both return to neutral here.
		setScale(1.0f);
		setRotation(0.0f);
	}

	public void startJumpAutothemeOn(float delayBefore, float delayAfter, Action subJobs, int repeat) {
		stop();
		// Auto theme is on only around updateSizePos and stays off while the jump runs.
		setAutoTheme(true);
		updateSizePos();
		setAutoTheme(false);

		// Built as parallel(sequence(delayBefore, jump, delayAfter), subJobs), so subJobs start at
		// once, alongside the first delay.
		ParallelAction parallel = parallelPool.obtain();
		parallel.setPool(parallelPool);
		parallel.restart();

		SequenceAction seq = sequencePool.obtain();
		seq.setPool(sequencePool);
		seq.restart();

		DelayAction delay = delayPool.obtain();
		delay.setPool(delayPool);
		delay.restart();
		delay.setDuration(delayBefore);

		seq.addAction(delay);

		JumpAction jump = jumpPool.obtain();
		jump.setPool(jumpPool);
		jump.restart();
		// Must follow restart(), which resets the repeat count to -1.
		jump.setRepeat(repeat);
		jump.setDuration(Config.JUMP_DURATION);

		seq.addAction(jump);

		DelayAction delay2 = delayPool.obtain();
		delay2.setPool(delayPool);
		delay2.restart();
		delay2.setDuration(delayAfter);

		seq.addAction(delay2);

		parallel.addAction(seq);
		if (subJobs != null) {
			parallel.addAction(subJobs);
		}

		addAction(parallel);

	}

	public void startJumpAutoThemeOff(float delay, int repeat) {
		stop();
		updateSizePos();

		// Same jump without a trailing delay or subJobs, leaving the auto theme setting as it is.
		ParallelAction parallel = parallelPool.obtain();
		parallel.setPool(parallelPool);
		parallel.restart();

		SequenceAction seq = sequencePool.obtain();
		seq.setPool(sequencePool);
		seq.restart();

		DelayAction delay2 = delayPool.obtain();
		delay2.setPool(delayPool);
		delay2.restart();
		delay2.setDuration(delay);
		seq.addAction(delay2);

		JumpAction jump = jumpPool.obtain();
		jump.setPool(jumpPool);
		jump.restart();
		jump.setRepeat(repeat);
		jump.setDuration(Config.JUMP_DURATION);
		seq.addAction(jump);

		parallel.addAction(seq);

		addAction(parallel);
	}

	public void startIntro(float delay, float duration, Action subJobs) {
		stop();
		setAlignment(1);
		updateSizePos();
		setScale(0f);

		// Built as sequence(delay, parallel(sequence(grow, flipToEdge, flipBack), subJobs)), so
		// here subJobs wait for the delay.
		ParallelAction parallel = parallelPool.obtain();
		parallel.setPool(parallelPool);
		parallel.restart();

		SequenceAction seq = sequencePool.obtain();
		seq.setPool(sequencePool);
		seq.restart();

		SequenceAction seq2 = sequencePool.obtain();
		seq2.setPool(sequencePool);
		seq2.restart();

		DelayAction delay2 = delayPool.obtain();
		delay2.setPool(delayPool);
		delay2.restart();
		delay2.setDuration(delay);
		seq.addAction(delay2);

		ScaleToAction grow = scaleToPool.obtain();
		grow.restart();
		grow.setPool(scaleToPool);
		grow.setDuration(500f);
		grow.setScale(1.0f, 1.0f);
		seq2.addAction(grow);

		ScaleToAction flipToEdge = scaleToPool.obtain();
		flipToEdge.restart();
		flipToEdge.setPool(scaleToPool);
		flipToEdge.setDuration(duration);
		// Collapsing only the x scale to 0 and restoring it makes the digit appear to flip.
		flipToEdge.setScale(0.0f, 1.0f);
		seq2.addAction(flipToEdge);

		ScaleToAction flipBack = scaleToPool.obtain();
		flipBack.restart();
		flipBack.setPool(scaleToPool);
		flipBack.setDuration(duration);
		flipBack.setScale(1.0f, 1.0f);
		seq2.addAction(flipBack);

		parallel.addAction(seq2);
		if (subJobs != null) {
			parallel.addAction(subJobs);
		}

		seq.addAction(parallel);
		addAction(seq);
	}

	public void startExplode() {
		stop();
		Random rnd = Rnd.instance().rnd();
		setAutoTheme(false);
		updateSizePos();

		SequenceAction seq = sequencePool.obtain();
		seq.setPool(sequencePool);
		seq.restart();

		ParallelAction parallel = parallelPool.obtain();
		parallel.setPool(parallelPool);
		parallel.restart();

		ScaleToAction shrink = scaleToPool.obtain();
		shrink.restart();
		shrink.setPool(scaleToPool);
		shrink.setDuration(2000f);
		shrink.setScale(0.25f);

		RotateToAction rotate = rotateToPool.obtain();
		rotate.restart();
		rotate.setPool(rotateToPool);
		rotate.setDuration(2000f);
		// Target rotation spans -900 to 900 degrees; nextFloat 0.75 gives (270 - 180) * 5 = 450.
		rotate.setRotation(((rnd.nextFloat() * 360.0f - 180.0f) * 5.0f));

		// Horizontal speed is normally distributed around 0, vertical speed lies in 500 to 1100
		// and gravityY in -2000 to -1400; all four values go to GravityAction.
		float speedX = (float) rnd.nextGaussian() * 120.0f;
		float speedY = rnd.nextFloat() * 600.0f + 500.0f;
		float gravityY = -1400 - rnd.nextFloat() * 600f;

		GravityAction gravity = gravityPool.obtain();
		gravity.restart();
		gravity.setPool(gravityPool);
		gravity.setDuration(2000f);
		gravity.setParameter(speedX, speedY, 0, gravityY);

		// Rotation, shrink to a quarter of the size and gravity motion run together for the same
		// 2000 duration.
		parallel.addAction(rotate);
		parallel.addAction(shrink);
		parallel.addAction(gravity);

		seq.addAction(parallel);
		addAction(seq);
	}

}
