/*
 * Draws one texture region chosen by a theme property, through a ThemePropertyRegionProvider that
 * is built from the property's name, region and index. The overloaded constructors all route to
 * the property constructor, then apply an index, region name or shift to the provider. Resizing
 * and resetTexture reset the provider, and draw refreshes size and position before drawing the
 * region the provider gives for time t.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class TextureSActor extends SActor {
	protected ThemePropertyRegionProvider regionProvider;
	
	public TextureSActor(final ResizeHandlerInterface rhi, final String themePropertyName) {
		this(rhi, Theme.it().get(themePropertyName));
		
		// Only the property constructor sets name, so a null name here means the theme had no such
		// property.
		if(name == null) Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load property " + themePropertyName + " data from theme.");		
	}
	
	public TextureSActor(final ResizeHandlerInterface rhi, final String themePropertyName, final int index) {
		this(rhi, themePropertyName);
		// The provider is null when the property was missing, hence the check.
		if (regionProvider != null) regionProvider.setIndex(index);
	}
	
	public TextureSActor(final ResizeHandlerInterface rhi, final String themePropertyName, final String region) {
		this(rhi, themePropertyName);
		if (regionProvider != null) regionProvider.setRegion(region);
	}
	
	public TextureSActor(final ResizeHandlerInterface rhi, final String themePropertyName, float shiftX, float shiftY) {
		this(rhi, themePropertyName);
		this.setShift(shiftX, shiftY);
	}
	
	public TextureSActor(final ResizeHandlerInterface rhi, final ThemeProperty property) {
		super(rhi);
		if (property == null)
			return;
		
		if (property.suffix == null)
			name = property.name;
		else 
			name = property.name.substring(0, property.name.length() - property.suffix.length());
		
		regionProvider = new ThemePropertyRegionProvider(name, property.region, property.index);
		
		// Auto theming is on from the start; reset turns it back on after manual positioning.
		this.setAutoTheme(true);
		
		if (rhi != null)
			rhi.addResizeClient(this);
	}
	
	@Override
	public void setName(String name) {
		super.setName(name);
		// Keeps the provider's lookup name in step with the actor's name.
		regionProvider.setName(name);
	}

	public void setIndex(int index) {
		regionProvider.setIndex(index);
	}
	
	public void setRegion(String region) {
		regionProvider.setRegion(region);
	}
	
	@Override
	public void resize(int width, int height, boolean isLandscape) {
		super.resize(width, height, isLandscape);
		
		// Makes the provider drop its current texture so the region is fetched again at the new
		// size.
		regionProvider.reset();
	}

	@Override
	public RegionProviderInterface getRegionProvider() {		
		return regionProvider;
	}

	@Override
	public int indices() {
		return regionProvider.size();
	}

	/**
	 * re-enables auto theming and restores the theme bounds
	 */
	public void reset() {
		autoTheme = true;
		// Moves the actor back to its theme position and size.
		setBounds(getThemeX(), getThemeY(), getThemeWidth(), getThemeHeight());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!isVisible())
			return;
		
		updateSizePos();
		
		// t is passed to the provider, so animated regions can pick their frame from it.
		this.draw(batch, parentAlpha, this.getRegionProvider().getRegion(t));
	}

	/**
	 * Make the region provider reset its current texture
	 */
	public void resetTexture() {
		if (this.getRegionProvider() != null)
			this.getRegionProvider().reset();
	}

	
}
