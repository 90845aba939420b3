package de.teltavia.common.actors.regions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.LoaderType;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class ThemePropertyRegionProvider extends RegionProviderInterface {

	/** Name of a Texture Region within a Texture Atlas, or setting
	 * within a Theme.
	 */
	protected String region;
	
	protected TextureRegion currentFrame;
	

	
	public ThemePropertyRegionProvider(String themeProperty) {
		// Delegates first, then takes both region and index from the theme property, overriding
		// the -1 passed on.
		this(themeProperty, null, -1);
		
		ThemeProperty p = Theme.it().get(themeProperty);
		if(p != null) {
			this.region = p.region;
			this.index  = p.index;
		}
	}
	
	
	public ThemePropertyRegionProvider(String themeProperty, int idx) {
		this(themeProperty, null, idx);
		
		ThemeProperty p = Theme.it().get(themeProperty);
		if(p != null) {
			// Keeps the caller's index but takes the region from the theme property.
			this.region = p.region;
		}
	}
	
	
	public ThemePropertyRegionProvider(String themeProperty, String region, int idx) {
		ThemeProperty prop = Theme.it().get(themeProperty);
		if(prop == null) {
			Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load property "+themeProperty);
			return;
		}

		
		this.name = themeProperty;
		this.region = region;
		this.index = idx;
		currentFrame = null;
		
		// no player animation --> always draw image
		this.isVisible = true;
		
		this.color          = null;
		this.autoTheme   = true;
		if(prop.align == Alignment.CENTER)
			this.alignment      = Align.center;
		else if(prop.align == Alignment.TOP_CENTER)
			this.alignment      = Align.top;
		// UP leads to top-left; every other alignment ends as bottom-left.
		else if(prop.align == Alignment.UP)
			this.alignment = Align.top | Align.left;
		else
			this.alignment = Align.bottom | Align.left;
		
	}
	
	
	@Override
	public void setIndex(int index) {
		// The cached frame is dropped only when the index really changes, so repeated calls stay
		// cheap.
		if(this.index != index)
			currentFrame = null;
		super.setIndex(index);
	}
	
	
	public void setRegion(String region) {
		// A null region throws here. An equal region keeps the cached frame.
		if(!region.equals(this.region)) {
			currentFrame = null;
			this.region = region;
		}
	}
	
	
	@Override
	public void setName(String name) {
		// Changing the name drops the cached frame, because the texture file is looked up by name.
		if(!name.equals(this.name)) {
			this.reset();
		}
		super.setName(name);
	}
	
	
	@Override
	public int size() {
		if(this.region == null)
			return 0;
		
		String textureName = Theme.it().filename(this.name);
		TextureAtlas ta = (TextureAtlas)Theme.it().manager().get(textureName);
		
		// if there is a texture atlas, it's hard to tell the region size (of an array).
		// In fact, if no index e.g. "CoolAnimation" is specified, there could be a
		// CoolAnimation_01, CoolAnimation_02, and so on.
		return ta.findRegions(region).size;
		
	}

	@Override
	public void reset() {
		this.currentFrame = null;
	}

	
	public ThemeProperty property() {
		return Theme.it().get(name);
	}
	
	// The region does not depend on the time.
	@Override
	public TextureRegion getRegion(float time) {
		
		// The first region found is cached. A null result is not kept, so the lookup is retried on
		// the next call.
		if(currentFrame != null)
			return currentFrame;
		
		ThemeProperty  themeProperty    = Theme.it().get(name);
		
		if(themeProperty == null) {
			Gdx.app.error(CommonConfig.instance().TAG(), "getRegion is null in name "+name);
			return null;
		}
		
		// Load the object from the manager.
		if(themeProperty.type == LoaderType.TEXTURE) {
			String textureName = Theme.it().filename(name);
			Texture t = (Texture)Theme.it().manager().get(textureName);
			// A plain texture is wrapped whole, and region and index are not used.
			this.currentFrame = new TextureRegion(t);
		}
		else if(themeProperty.type == LoaderType.TEXTURE_ATLAS){
		
			String region = this.region;
			// The provider's own region takes precedence over the one set in the theme.
			if(region == null)
				region = themeProperty.region; // could be set by the theme, too
			
			// take texture atlas instead
			String textureName = Theme.it().filename(name);
			TextureAtlas ta          = (TextureAtlas)Theme.it().manager().get(textureName);
			// A negative index looks up the name without an index; 0 or more picks that indexed
			// entry.
			if(this.index >= 0)
				currentFrame = ta.findRegion(region, this.index);
			else
				currentFrame = ta.findRegion(region);
		}
		else {
			// none. shouldn't happen.
			currentFrame = null;
		}
		
		return currentFrame;

	}

}
