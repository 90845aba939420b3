package de.teltavia.common.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.model.BaseWorldState;
import de.teltavia.common.osaccess.OSAccess;
import de.teltavia.common.screen.AdvancedScreen;
import de.teltavia.common.util.Rnd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Like libGDX's Game, but the screens are kept by id. It also holds the host access and the world
 * state. Subclasses install the configuration (CommonConfig.init) before calling create().
 */
public abstract class AdvancedGame implements ApplicationListener {

	/** set by the subclass constructor */
	protected OSAccess osAccess;

	private BaseWorldState worldState;

	private final Map<Integer, AdvancedScreen> screens = new LinkedHashMap<>();

	private AdvancedScreen screen = null;

	/**
	 * Builds what depends on the configuration: the shared random generator.
	 */
	@Override
	public void create() {
		Rnd.init();
	}

	public void setWorldState(BaseWorldState worldState) {
		this.worldState = worldState;
	}

	public BaseWorldState getWorldState() {
		return worldState;
	}

	/**
	 * Registers screen under id and gives it that id.
	 */
	public void addScreen(int id, AdvancedScreen screen) {
		screen.setId(id);
		screens.put(id, screen);
	}

	public Map<Integer, AdvancedScreen> screens() {
		return screens;
	}

	/**
	 * Hides the current screen, shows the screen with this id and resizes it to the window. An
	 * unknown id is logged and changes nothing.
	 */
	public void setScreen(int id) {
		AdvancedScreen next = screens.get(id);
		if (next == null) {
			Gdx.app.error(CommonConfig.instance().TAG(), "No screen with id " + id);
			return;
		}
		if (screen != null)
			screen.hide();
		screen = next;
		screen.show();
		screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * Called by ScreenStage on every frame with its screen loaded.
	 * @param t game time of the screen in milliseconds
	 */
	public void tick(float t) {
	}

	@Override
	public void render() {
		if (screen != null)
			screen.render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void resize(int width, int height) {
		if (screen != null)
			screen.resize(width, height);
	}

	@Override
	public void pause() {
		if (screen != null)
			screen.pause();
	}

	@Override
	public void resume() {
		if (screen != null)
			screen.resume();
	}
}
