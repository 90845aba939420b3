package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class ThemePropertyPositionProvider extends PositionProvider {

	protected String name;

	/** Reads the actual values from the theme. If false,
	 * {@link #x} and {@link #y} are used.
	 */
	protected boolean autoTheme;
	
	protected float x, y;
	
	/* Whether the region is ignored (passed as null) when computing the theme position. */
	protected boolean nullifyRegion = true;
	
	public ThemePropertyPositionProvider() {
		this.positionAsOffset = false;
		// Bottom-left with no offset and theme-driven values. shiftFromParent is on by default.
		this.alignment        = Align.bottom | Align.left;
		this.shiftFromParent  = true;
		this.stepX            = 0;
		this.stepY            = 0;
		this.name             = null;
		this.autoTheme        = true;
		this.x = this.y       = 0;
	}
	
	
	/** Copies the members from the other. Ignores all variables that do not apply to the other class.
	 * 
	 * @param other
	 */
	public void copyOf(PositionProvider other) {
		super.copyOf(other);
		// Theme-specific fields are copied only from the same class; for other providers only the
		// base fields change.
		if(other instanceof ThemePropertyPositionProvider) {
			ThemePropertyPositionProvider o = (ThemePropertyPositionProvider)other;
			this.name = o.name;
			this.autoTheme = o.autoTheme;
			this.x         = o.x;
			this.y         = o.y;
			this.nullifyRegion = o.nullifyRegion;
		}
	}

	
	
	
	public String toString() {
		return name + ", at="+autoTheme +" pos="+x+","+y+" null="+this.nullifyRegion+","+super.toString();
	}
	
	
	/**
	 * Indicates whether to take the TextureRegion into account when calculating the final image center.
	 * If false, the region is supplied to the position calculator. If true, it is null. 
	 * @param nullifyRegion
	 */
	public void setNullifyRegion(boolean nullifyRegion) {
		this.nullifyRegion = nullifyRegion;
	}
	
	
	public ThemePropertyPositionProvider(String name) {
		this();
		this.setName(name);
	}

	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public float getX() {
		return this.x;
	}
	
	public float getY() {
		return this.y;
	}
	
	/**
	 * Switches between the theme reading class and the internal values.
	 * @param autoTheme
	 */
	public void setAutoTheme(boolean autoTheme) {
		this.autoTheme = autoTheme;
	}
	
	
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}


	@Override
	public int alignment() {

		// Map from Theme to Libgdx's Align.
		ThemeProperty prop = Theme.it().get(name);
		// Maps the theme alignment on each call and ignores the stored alignment field.
		// A missing property, SCREEN_TOP_CENTER, SCREEN_TOP and any unmapped value all become
		// bottom-left.
		if(prop != null && prop.align != Alignment.SCREEN_TOP_CENTER && prop.align != Alignment.SCREEN_TOP) {
			if(prop.align == Alignment.CENTER) {
				return Align.center;
			}
			if(prop.align == Alignment.TOP) {
				return Align.top;
			}
		}
		return Align.bottom | Align.left;
		
	}
	
	@Override
	public void setAlignment(int align) {
		// Alignment always comes from the theme, so this only logs and leaves the stored value
		// unchanged.
		Gdx.app.error(CommonConfig.instance().TAG(), "Setting alignment not supported.");
	}
	
	
	
	@Override
	public float getX(Actor target, TextureRegion region, float delta, float scale) {
		return getX(target, region, delta, scale, this.autoTheme);
		
	}
	
	
	/**
	 * Lets a caller override autoTheme for a single call. When it is false, the fixed x is
	 * returned and the region, delta and scale are not used.
	 */
	public float getX(Actor target, TextureRegion region, float delta, float scale, boolean autoTheme) {
		if(!autoTheme) {
			return this.x;
		}
			
		ThemeProperty property = Theme.it().get(name);
		// A missing property is only logged. The call still goes on to the theme with a null
		// property.
		if(property == null)
			Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load theme property "+name);
		// nullifyRegion defaults to true, so unless it is switched off the region never affects
		// the result.
		if(this.nullifyRegion)
			region = null; // the indicator to ignore the region.
		// When not shifting from the parent, stepX is passed in place of delta. The scale is
		// passed in both cases.
		return shiftFromParent ?
			Theme.it().x(property, region, delta, scale) : (Theme.it().x(property, region, this.stepX, scale));
	}
	

	
	@Override
	public float getY(Actor target, TextureRegion region, float delta, float scale) {
		return getY(target, region, delta, scale, this.autoTheme);
	}
	
	
	public float getY(Actor target, TextureRegion region, float delta, float scale, boolean autoTheme) {
		if(!autoTheme) {
			return this.y;
		}
			
		ThemeProperty property = Theme.it().get(name);
		if(property == null)
			Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load theme property "+name);
		
		if(this.nullifyRegion)
			region = null; // the indicator to ignore the region.
		// Mirrors getX: when not shifting from the parent, stepY is passed in place of delta.
		return shiftFromParent ?
			Theme.it().y(property, region, delta, scale) : Theme.it().y(property, region, this.stepY, scale);
	}


}
