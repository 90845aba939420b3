package de.teltavia.common.actors.regions;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.actors.data.ButtonStatus;
import de.teltavia.common.theme.Theme;

public class ButtonRegionProvider extends RegionProviderInterface {

	protected TextureRegion tr_up, tr_down, tr_pressed, tr_disabled, tr_checked;

	// By default, animations include all indices from 0..n. But some may refer to a specific group, hence define it.
	protected int index_up=-1, index_down=-1, index_pressed=-1, index_disabled=-1, index_checked=-1;
	
	/** The ButtonStatus this instance currently holds; default = null. UP (default state), DOWN, PRESSED, DISABLED, CHECKED. */
	protected ButtonStatus status = null;
	
	/** The region keys that apply to the respective button status.<br>
	 * If null, <code>getRegion()</code> returns null data.
	 * For example:<br>
	 * Button region, pressed region: <span style="color:red">null</span>, <span style="color:red">null</span><br>
	 * takes no data for the button at all and returns any null data.
	 * <p>
	 * Button region, pressed region: "<span style="color:blue">object1</span>", <span style="color:red">null</span><br>
	 * takes object1 status up/down/disabled; PRESSED returns null (by default)
	 * <p>
	 * Button region, pressed region: <span style="color:red">null</span>, "<span style="color:blue">object1</span>"<br>
	 * takes object1 status PRESSED; All other status return null.
	 * <p>
	 * Button region, pressed region: "<span style="color:blue">object1</span>, "<span style="color:blue">object1</span>"<br>
	 * Takes object1 for status PRESSED and for the other status up/down/disabled.
	 *      
	 */
	protected String buttonRegion, pressedRegion;
	
	
	/**
	 * @param buttonRegion the button region; Uses "&lt;buttonregion&gt;_up", etc for all button states up/down/disabled.
	 * @param pressedRegion the region (or state) is similar to the buttonRegion argument; however, the postfix "_pressed" is used for the pressed
	 * state.<br>
	 * If <code>buttonRegion <> null && pressedRegion <> null</code>, the pressed region applies automatically to the button's "pressed" state, but
	 * it otherwise takes the button's region data.
	 */
	public ButtonRegionProvider(String name, String buttonRegion, String pressedRegion) {
		this.name = name;
		this.buttonRegion = buttonRegion;
		this.pressedRegion = pressedRegion;
		
		// no player animation --> always draw image
		this.isVisible = true;
		
		this.color          = null;
		this.autoTheme   = false;
		this.alignment   = Align.bottom | Align.left;
		
		// Decides the initial status. With only a pressed region, the button starts PRESSED. With
		// neither region, status stays null and getRegion always returns null.
		if(buttonRegion != null)
			this.status = ButtonStatus.UP;
		else if(pressedRegion != null)
			this.status = ButtonStatus.PRESSED;
		
	}
	
	
	/**
	 * Each match clears that status's cached region, so the next lookup uses the new index. An
	 * unknown status string changes nothing; a null string throws.
	 */
	public void setIndex(String status, int i) {
		if(status.equals("up")) {
			this.index_up = i;
			tr_up = null;
		}
		if(status.equals("down")) {
			this.index_down = i;
			tr_down = null;
		}
		if(status.equals("pressed")) {
			this.index_pressed = i;
			tr_pressed = null;
		}
		if(status.equals("disabled")) {
			this.index_disabled = i;
			tr_disabled = null;
		}		
		if(status.equals("checked")) {
			this.index_checked = i;
			tr_checked = null;
		}
		
	}
	
	@Override
	public int size() {
		// Reports only the cached up region: 0 until getRegion has loaded UP, 1 afterwards.
		if(tr_up == null)
			return 0;
		return 1; // all others are handled automatically
	}

	@Override
	public void reset() {
		// Cached regions are kept until this is called. Call it after the theme's atlas changes.
		tr_up = null;
		tr_down = null;
		tr_pressed = null;
		tr_checked = null;
		tr_disabled = null;
	}
	
	/** Sets the button status that will determine which TextureRegion is taken.*/
	public void setStatus(ButtonStatus status) {
		this.status = status;
	}
	
	
	
	/** 
	 * @param status the current button status that determines which Texture Region is returned.
	 */
	protected TextureRegion getRegion(ButtonStatus status) {
		
		if(status == null)
			return null;
		
		// the theme is a TextureAtlas, for sure
		
		
		String textureName = Theme.it().filename(name);
		// Assumes the file registered under name is a TextureAtlas; any other asset type fails
		// this cast. The atlas is fetched before the status is checked.
		TextureAtlas ta = (TextureAtlas)Theme.it().manager().get(textureName);
		
		switch(status) {
		
			case UP:
				
				if(buttonRegion == null)
					return null;
				
				// A negative index looks up the region name without an index, as in every state.
				if(tr_up == null)
					if(index_up < 0)
						tr_up = ta.findRegion(buttonRegion + "_up");
					else
						tr_up = ta.findRegion(buttonRegion + "_up", index_up);
				
				return tr_up;
				
			case DOWN:
				
				if(buttonRegion == null)
					return null;
				
				if(tr_down == null)
					if(index_down < 0)
						tr_down = ta.findRegion(buttonRegion + "_down");
					else
						tr_down = ta.findRegion(buttonRegion + "_down", index_down);
				
				return tr_down;

			case PRESSED:
				if(pressedRegion == null)
					return null;
				
				// The pressed state uses pressedRegion, not buttonRegion. With both set, PRESSED
				// uses pressedRegion + "_pressed" and the other states use buttonRegion.
				if(tr_pressed == null)
					if(index_pressed < 0)
						tr_pressed = ta.findRegion(pressedRegion + "_pressed");
					else
						tr_pressed = ta.findRegion(pressedRegion + "_pressed", index_pressed);
				
				return tr_pressed;
				
			case DISABLED:
				if(buttonRegion == null)
					return null;
				
				if(tr_disabled == null)
					if(index_disabled < 0)
						tr_disabled = ta.findRegion(buttonRegion + "_disabled");
					else
						tr_disabled = ta.findRegion(buttonRegion + "_disabled", index_disabled);
				
				return tr_disabled;
				
			case CHECKED:
				if(buttonRegion == null)
					return null;
				
				if(tr_checked == null) {
					if(index_checked < 0)
						tr_checked = ta.findRegion(buttonRegion + "_checked");
					else
						tr_checked = ta.findRegion(buttonRegion + "_checked", index_checked);
					// Falls back to the disabled image when the atlas has no "_checked" entry.
					if(tr_checked == null) // default: take the disabled one
						tr_checked = ta.findRegion(buttonRegion + "_disabled");
				}
				return tr_checked;
		}
		
		
		return null;
		
		
	}
	
	
	@Override
	public TextureRegion getRegion(float time) {
		// The time argument is ignored; only the current status selects the region.
		return getRegion(status);
	}


}
