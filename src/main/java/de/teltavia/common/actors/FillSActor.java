package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * Class for Filling the SActor with the found theme resources
 *
 */
public class FillSActor extends SActor {
	// The regionProvider holding all the textures
	protected ThemePropertyRegionProvider regionProvider;

	/**
	 * SActor provider for the SActor constructed with theme property name
	 *
	 * @param rhi          Handler of Resize to call the resize event on the SActor
	 * @param propertyName Name of the Theme property to draw in the actor
	 */
	public FillSActor(ResizeHandlerInterface rhi, String propertyName) {
		// The delegated constructor returns before setting name when the property is missing, so
		// null here means the theme lookup failed.
		this(rhi, Theme.it().get(propertyName));
		if (name == null) Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load property " + propertyName + " data from theme...");
	}

	/**
	 * SActor provider for the SActor constructed with theme property name
	 *
	 * @param rhi          Handler of Resize to call the resize event on the SActor
	 * @param propertyName Name of the Theme property to draw in the actor
	 * @param index        Index in the textures
	 */
	public FillSActor(ResizeHandlerInterface rhi, String propertyName, int index) {
		this(rhi, Theme.it().get(propertyName));
		// For a missing property the delegated constructor returns early and regionProvider stays
		// null.
		if (regionProvider != null) regionProvider.setIndex(index);
	}

	/**
	 * SActor provider for the SActor constructed with requested Theme property
	 *
	 * @param rhi      Handler of Resize to call the resize event on the SActor
	 * @param property Theme property to draw in the actor
	 */
	public FillSActor(ResizeHandlerInterface rhi, ThemeProperty property) {
		super(rhi);

		// A missing property leaves the actor with no name and no region provider, and it is never
		// registered for resizes.
		if (property == null) return;
		minPlotSize = true;
		autoTheme = true;
		// Save themed values
		name = property.name;

		// Load all the regions from theme
		regionProvider = new ThemePropertyRegionProvider(name, property.region, property.index);

		// Registered last, once regionProvider exists, because resize() resets it.
		if (rhi != null) rhi.addResizeClient(this);
	}

	@Override
	public void resize(int width, int height, boolean isLandscape) {
		super.resize(width, height, isLandscape);
		// Reset after the base resize so no region from before the size change is kept.
		regionProvider.reset();
	}

	/**
	 * The property is looked up by name on every call, so theme changes apply without rebuilding
	 * the actor.
	 */
	@Override
	public float getThemeX() {
		// Get requested theme property
		ThemeProperty property = Theme.it().get(name);
		// Calculate themed position
		return Theme.it().x(property, getThemeWidth(), stepX, getScaleX());
	}

	@Override
	public float getThemeY() {
		// Get requested theme property
		ThemeProperty property = Theme.it().get(name);
		// Calculate themed position
		return Theme.it().y(property, getThemeHeight(), stepY, getScaleY());
	}

	@Override
	public float getThemeWidth() {
		// Get themed width
		ThemeProperty property = Theme.it().get(name);
		return Theme.it().dx(property);
	}

	@Override
	public float getThemeHeight() {
		// Get themed height
		ThemeProperty property = Theme.it().get(name);
		return Theme.it().dy(property);
	}

	@Override
	public RegionProviderInterface getRegionProvider() {
		return regionProvider;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// If actor is not visible, or was built from a missing property, just return
		if (!isVisible() || getRegionProvider() == null)
			return;

		// Check scale for the globals
		updateSizePos();
		// And draw it through the parent
		draw(batch, parentAlpha, getRegionProvider().getRegion(t));
	}

	/**
	 * Resets the actor by resetting the region provider
	 */
	public void resetTexture() {
		// The null check covers actors built from a missing theme property.
		if (getRegionProvider() != null) getRegionProvider().reset();
	}
}
