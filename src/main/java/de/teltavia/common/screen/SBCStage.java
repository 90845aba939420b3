package de.teltavia.common.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The stage of a ScreenStage. The batch stays owned by the screen, so disposing the stage leaves
 * it alive.
 */
public class SBCStage extends Stage {

	public SBCStage(Viewport viewport, Batch batch) {
		super(viewport, batch);
	}
}
