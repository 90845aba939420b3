/*
 * Star sprite that, on startDrift, appears at a host actor's position and drifts, bounces, spins
 * and grows inside a box of the host's size centered on that position. stop() leaves the star at
 * scale 0, which hides it without changing its visibility.
 */
package de.teltavia.sudoku.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import de.teltavia.common.actions.RotateAction;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.util.Rnd;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.actions.BounceAction;

import java.util.Random;

public class StarActor extends TextureSActor {
	private final Pool<ParallelAction> parallelPool = Pools.get(ParallelAction.class);
	private final Pool<BounceAction> bouncePool = Pools.get(BounceAction.class);
	private final Pool<ScaleToAction> scaleToPool = Pools.get(ScaleToAction.class);
	private final Pool<RotateAction> rotatePool = Pools.get(RotateAction.class);

	public StarActor(ResizeHandlerInterface rhi, String themePropertyName) {
		super(rhi, themePropertyName);
	}

	@Override
	public void stop() {
		super.stop();
		setRotation(0f);
		setScale(0f);
	}

	public void startDrift(Actor host) {
		Random rnd = Rnd.instance().rnd();
		setVisible(true);
		updateSizePos();
		setAutoTheme(false);
		setScale(0f);
		setRotation(0f);

		float hX = host.getX();
		float hY = host.getY();
		float hW = host.getWidth();
		float hH = host.getHeight();

		// The host's x and y serve as both start point and frame center; a host at (100, 200)
		// sized 40 by 20 gives a frame from x 80 to 120 and y 190 to 210.
		setPosition(hX, hY);

		// Step sizes per act call lie in 0.5 to 3.5 with a random sign per axis; spin lies in -1
		// to 1.
		float sx = rnd.nextFloat() * 3.0f + 0.5f;
		float sy = rnd.nextFloat() * 3.0f + 0.5f;

		sx = rnd.nextBoolean() ? -sx : sx;
		sy = rnd.nextBoolean() ? -sy : sy;
		float spin = rnd.nextFloat() * 2.0f - 1.0f;

		ParallelAction p = parallelPool.obtain();
		p.setPool(parallelPool);
		p.restart();

		BounceAction ba = bouncePool.obtain();
		ba.setPool(bouncePool);
		ba.restart();
		ba.setFrame(hX - hW / 2, hY - hH / 2, hX + hW / 2, hY + hH / 2);
		ba.setSpeed(sx, sy);

		ScaleToAction st = scaleToPool.obtain();
		st.restart();
		st.setPool(scaleToPool);
		st.setDuration(Config.STAR_SCALE_DURA);
		st.setScale(1f);

		RotateAction ra = rotatePool.obtain();
		ra.setPool(rotatePool);
		ra.restart();
		// Float.MAX_VALUE keeps the rotation going indefinitely, and BounceAction never finishes,
		// so the parallel never completes on its own.
		ra.setDuration(Float.MAX_VALUE);
		ra.setAmount(spin);

		p.addAction(ra);
		p.addAction(ba);
		p.addAction(st);

		addAction(p);
	}
}
