package de.teltavia.common.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;

/**
 * Image of a theme property stretched over the actor's bounds, e.g. a screen background whose
 * bounds ScreenStage sets in pixels.
 */
public class StretchActor extends Actor implements ResizeInterface {

	/* name of the theme property */
	protected String name;

	protected ThemePropertyRegionProvider regionProvider;

	/**
	 * @param handler resize handler, may be null
	 * @param name theme property name of the image
	 */
	public StretchActor(ResizeHandlerInterface handler, String name) {
		this.name = name;
		regionProvider = new ThemePropertyRegionProvider(name);
		if (handler != null)
			handler.addResizeClient(this);
	}

	/** @return asset file name of the image, e.g. to check whether it is loaded */
	public String filename() {
		return Theme.it().filename(name);
	}

	@Override
	public void resize(int width, int height, boolean isLandscape) {
		// The theme may resolve the property to another variant for the new size.
		regionProvider.reset();
	}

	/**
	 * Draws with the batch colour, which the caller sets.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion region = regionProvider.getRegion(0f);
		if (region != null)
			batch.draw(region, getX(), getY(), getWidth(), getHeight());
	}
}
