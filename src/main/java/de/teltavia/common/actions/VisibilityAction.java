package de.teltavia.common.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Shows or hides its actor, then ends.
 */
public class VisibilityAction extends Action {
	private final boolean visible;

	public VisibilityAction(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean act(float delta) {
		getActor().setVisible(visible);
		return true;
	}
}
