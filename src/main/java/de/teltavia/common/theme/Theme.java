/*
 * Holds the active UI theme as a process-wide singleton: load reads a JSON theme file, queues its
 * textures, atlases, particles, fonts and i18n bundles into a libGDX AssetManager, and then makes
 * the new instance the one it() returns. Properties are found by name, falling back to a landscape
 * "_l" or portrait "_p" variant. Names carrying a three-digit scale tag are chained to a base
 * property, so get picks the variant nearest the current screen scale. resize sets orientation and
 * scale and clears the lookup cache before positions or variants are read, and update must run
 * every frame to drive loading and track its timing.
 */
package de.teltavia.common.theme;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Theme extends ThemeData {
	public static final float LOADING_TIME_THRESHOLD = 1000.0f;
	

	/**
	 * Replaced only by load; stays null until the first load.
	 */
	private static Theme current = null;
	
	public static Theme it() {
		return current;
	}
	
	/**
	 * One resolver shared by the AssetManager and the FreeType loaders, so all of them resolve
	 * asset paths the same way.
	 */
	private FileHandleResolver res = null;
	private LinkedHashMap<String,ThemeProperty> data = null;
	private LinkedHashMap<String,PathProperty> pathdata = null;
	/**
	 * Filenames already queued, so a file used by several properties is loaded only once; emptied
	 * by clear.
	 */
	private HashMap<String,Boolean> fileMap = null;
	private AssetManager manager = null;
	private FontManager fontManager = null;
	private String themeDir =null; 
	/**
	 * Elapsed time at which loading last finished, while startTime is when it last began; both are
	 * set by update.
	 */
	private float loadingTime = 0.0f;
	private float startTime = 0.0f;
	
	private float screenwidth=0.0f;
	private float screenheight=0.0f;
	private float screenAspectRatio = 0.0f;
	/**
	 * Long side over short side of the design size, compared in resize with the screen's own
	 * ratio.
	 */
	private float desiredAspectRatio = 0.0f;
	private boolean screenLandscape = false;
	private Orientation orientation = Orientation.NONE;
	/**
	 * Screen pixels per design unit, set by resize and used to pick scale variants and rescale
	 * fonts.
	 */
	private float scale = 0.0f;
	private Locale locale = null;
	private float elapsedTime = 0.0f;
	/**
	 * Multiplies the scale error of a variant that would have to be upscaled, so with the default
	 * of 2 larger assets are preferred over smaller ones.
	 */
	private float upscalePenalty = 2.0f;
	
	
	/**
	 * load creates instances through Json.fromJson, which fills the ThemeData fields after this
	 * constructor has built the maps and manager.
	 */
	protected Theme() {
		res = new MultiResolver();
		data = new LinkedHashMap<String,ThemeProperty>();
		pathdata = new LinkedHashMap<String, PathProperty>();
		fileMap = new HashMap<String,Boolean>();
		manager = new AssetManager(res);
		fontManager = new FontManager(manager);
		i18nBundleMap = new HashMap<String,I18NBundle>();
		getLookup = new HashMap<String, ThemeProperty>();
		getLookupScale = -1;
		themeState = State.INIT;
		
		// Registers FreeType loaders so .ttf and .otf files queued as BitmapFont are rasterized by
		// FreeType instead of the default bitmap font loader.
		manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(res));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(res));
        manager.setLoader(BitmapFont.class,".otf", new FreetypeFontLoader(res));
	}
	
	public Set<String> properties() {
		return data.keySet();
	}
	
	
	public AssetManager manager() {
		return manager;		
	}
	
	public boolean isLandscape() {
		return screenLandscape;
	}
	
	public Orientation orientation() {
		return orientation;
	}
	
	public Locale locale() {
		return locale;
	}
	
	public int size() {
		return data.size();
	}
	
	public void configureThemeUpscalePenalty(float penalty) {
		this.upscalePenalty = penalty;
	}
	
	public boolean isLoaded(ThemeProperty p) {
		// The path is built exactly as when the asset was queued, so it matches the manager's key.
		return manager.isLoaded(filename(p,themeDir));
	}
	
	public int assetSize(Integer screen) {
		if (!assetMap.containsKey(screen)) return 0;
		return assetMap.get(screen).size();
	}
	
	/**
	 * Shared assets, stored under the null key, are checked first because every screen uses them;
	 * with no map for either key the screen counts as loaded.
	 */
	public boolean isLoaded(Integer screen) {
		HashMap<ThemeProperty,Boolean> screenMap = assetMap.get(null);
		if (screenMap != null) {
			for (ThemeProperty prop : screenMap.keySet()) {
				if (!manager.isLoaded(filename(prop,themeDir))) return false;
			}
		}
		screenMap = assetMap.get(screen);
		if (screenMap != null) {
			for (ThemeProperty prop : screenMap.keySet()) {
				if (!manager.isLoaded(filename(prop,themeDir))) return false;
			}
		}
		return true;
	}
	
	public boolean isLoadedFont(Integer screen) {
		if (fontManager == null) return false;
		return fontManager.isLoaded(screen);
	}
	
	public FontManager fontManager() {
		return fontManager;
	}
	
	/**
	 * An exact name wins over orientation variants: in landscape "track" is tried, then "track_l";
	 * a miss is logged and returns null.
	 */
	public PathProperty getPath(String name) {
		if (pathdata.containsKey(name)) return pathdata.get(name);
		
		if (screenLandscape && pathdata.containsKey(name+"_l"))
			return pathdata.get(name+"_l");
		if (!screenLandscape && pathdata.containsKey(name+"_p"))
			return pathdata.get(name+"_p");
		
		Gdx.app.error(CommonConfig.instance().TAG(),"PathProperty " + name + " not found.");
		return null;
	}
	
	public Vector2[] getPathAsVector2Array(String pathname) {
		return getPathAsVector2Array(getPath(pathname));
	}
	
	public Vector2[] getPathAsVector2Array(PathProperty path) {
		int len = path.data.length;
		Vector2 [] vlist = new Vector2[len];
		for (int i = 0; i < len; i++) {
			float cy = 0.0f;
			// Only TOP and TOP_CENTER paths are shifted, and only in y: with worldHeight 720 the
			// point (10,20) becomes (10,380).
			if (path.align == Alignment.TOP || path.align == Alignment.TOP_CENTER)
				cy += worldHeight() / 2.0f;
			vlist[i] = new Vector2(path.data[i][0] ,path.data[i][1] +  cy);
		}
		return vlist;
	}

	/**
	 * Per screen, the properties queued for it; the null key holds shared assets. Rebuilt by
	 * loadAssets.
	 */
	private HashMap<Integer, HashMap<ThemeProperty,Boolean>> assetMap = null;
	/**
	 * Scale times 100 as of the last resize.
	 */
	private int getLookupScale = -1;
	/**
	 * Results of get by name, including nulls, so a missing name is not searched again until the
	 * next resize clears this.
	 */
	private HashMap<String,ThemeProperty> getLookup = null; 
	
	@Override
	public ThemeProperty get(String name) {
		if (getLookup.containsKey(name)) return getLookup.get(name); 
		ThemeProperty prop = get(name,true);
		getLookup.put(name, prop);
		return prop;
	}
	
	/**
	 * With resolveScale false only the name and orientation lookup is done; this is how chain
	 * members are fetched without recursing into their own chains.
	 */
	private ThemeProperty get(String name, boolean resolveScale) { 								
		ThemeProperty prop  = null;
		if (data.containsKey(name)) prop = data.get(name); else 
		if (screenLandscape && data.containsKey(name+"_l")) prop = data.get(name+"_l");  else
		if (!screenLandscape && data.containsKey(name+"_p")) prop = data.get(name+"_p");
		
		if (prop == null) return null; // No scale resolve if base is not there! 
		if (!resolveScale) return prop;
		// Properties outside any scale chain are returned as they are.
		if (prop.chain==null && prop.rootProperty==null) return prop;
		ThemeProperty root = prop;
		// When a variant is asked for, the search restarts from its root, so a sibling variant may
		// come back instead.
		if (root.rootProperty != null) {
			if (root.rootProperty.chain==null) {
				Gdx.app.error(CommonConfig.instance().TAG(),"Theme get chain error parent has no childs for " + root.name);
				return prop;
			}
			root = prop.rootProperty;
		}
		
		ThemeProperty bestMatch = root;
		
		float cScale = this.scale();
		// The root is scored as if its scale were 1.0 and has no upscale penalty.
		float bestError = Math.abs(1.0f - cScale);
		
		ThemeProperty tBestMatch = root;
		float tBestError = bestError;
		
		Iterator<String> it = root.chain.iterator();
		while (it.hasNext()) {
			String pname = it.next();
			ThemeProperty tp = get(pname,false);
			if (tp == null) continue;
			boolean needsUpscale = false;
			if (cScale  > tp.scale) needsUpscale = true;   
			if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"Checking theme scale property " + pname + "  screen scale " + cScale + " prop scale = " + tp.scale + " upscale " + needsUpscale);
			// Example: screen scale 1.6 gives the root error 0.6; an x150 variant needs upscaling,
			// so its error is 0.1 × 2 = 0.2 and it wins; an x200 variant scores 0.4 and does not
			// beat it.
			float scaleError = Math.abs(cScale - tp.scale);
			if (needsUpscale) {
				scaleError = scaleError * this.upscalePenalty;
			}
			// Strict less-than keeps the earlier candidate on a tie, with the root first.
			if (scaleError <  tBestError) {
				if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"Found better scale error " + scaleError + " match compared to old " + tBestError + " for " + pname);
				tBestMatch = tp;
				tBestError = scaleError;
			}
		}
	
		bestMatch = tBestMatch;
		bestError = tBestError;
		
		if (bestMatch== root ) {
			if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"Keeping root scale property with error " + bestError + " p=" + root);
		}
		return bestMatch;
			
	}

	/**
	 * Reads the raw property and its border[1], skipping scale resolution and the cache; a missing
	 * name is logged and gives 0.
	 */
	public float borderTop(String name) {
		if (data.containsKey(name))
			return data.get(name).border[1];
		if (screenLandscape && data.containsKey(name+"_l"))
			return data.get(name+"_l").border[1];
		if (!screenLandscape && data.containsKey(name+"_p"))
			return data.get(name+"_p").border[1];
		Gdx.app.error(CommonConfig.instance().TAG(),"ThemeProperty " + name + " not found.");
		return 0.0f;
	}

	/**
	 * Same lookup as borderTop but reads border[0].
	 */
	public float borderSide(String name) {
		if (data.containsKey(name))
			return data.get(name).border[0];
		if (screenLandscape && data.containsKey(name+"_l"))
			return data.get(name+"_l").border[0];
		if (!screenLandscape && data.containsKey(name+"_p"))
			return data.get(name+"_p").border[0];
			
		Gdx.app.error(CommonConfig.instance().TAG(),"ThemeProperty " + name + " not found.");
		return 0.0f;
	}
	
	public String themeDir() {
		return themeDir;
	}
	
	public String filename(ThemeProperty p) {
		return filename(p,themeDir);
	}
	
	public String filename(String name) {
		ThemeProperty p = get(name);
		if (p==null) {
			Gdx.app.error(CommonConfig.instance().TAG(),"Serious theme error. Filename null for name " + name);
			return null;
		}
		return filename(p,themeDir);
	}
	
	/**
	 * extraDir takes the place of the theme directory, and the parts are just joined, so both
	 * directories must end with a separator: "themes/dark/" and "bg.png" give
	 * "themes/dark/bg.png".
	 */
	public static String filename(ThemeProperty p, String tdir) {
		if (p==null) {
			 Gdx.app.error(CommonConfig.instance().TAG(),"Serious theme error. Filename null for " + p);
			 return null;
		}
		if (p.filename == null) {
			 Gdx.app.error(CommonConfig.instance().TAG(),"Serious theme error. Filename null for " + p);
			 return null;
		}
		if (p.extraDir != null) {
			return p.extraDir + p.filename;
		}
		return  tdir + p.filename;
	}
	
	public float x(ThemeProperty p) {
		return x(p,0.0f);
	}
	
	public float x(ThemeProperty p, Orientation o) {
		return x(p,0.0f,o);
	}
	
	/**
	 * Here scale is the scale factor and the dx adjustment is zero. Use the four-argument overload to
	 * pass a direction.
	 */
	public float x(ThemeProperty p, TextureRegion r, float scale) {
		return x(p,(r!=null ? r.getRegionWidth() : 0.0f),0.0f,scale);
	}
	
	public float x(ThemeProperty p, TextureRegion r, float dir, float scale) {
		return x(p,(r!=null ? r.getRegionWidth() : 0.0f),dir,scale);
	}

	
	
	/**
	 * A positive extraSize enlarges the width before scaling, and dx times dir is added on top.
	 * Example: width 100, extraSize 1.5, scale 0.5, dx 10, dir -1 centre on a width of 75 and add
	 * -10.
	 */
	public float x(ThemeProperty p, float width, float dir, float scale) {
		if (p.extraSize > 0.0f) width *= p.extraSize;
		float xadj = p.dx * 1 * dir;
		return xadj + x(p,width * scale);
	}

	public float x(ThemeProperty p, Texture r, float scale) {
		return x(p,(r!=null ? r.getWidth() : 0.0f),0.0f,scale);
	}

	public float x(ThemeProperty p, float width) {
		return x(p,width,orientation);
	}
	
	/**
	 * Sums the property's x with the x of every ancestor fetched through get, so parents also
	 * follow orientation and scale variants. Example: x 50, parent x 200, CENTER, width 40 give
	 * 230.
	 */
	private float x(ThemeProperty p, float width, Orientation o) {
		if (!(p.x.length > o.toInt() && o.toInt() >=0 )) {
			Gdx.app.error(CommonConfig.instance().TAG(),"x array " + name + " to small " + p + " o=" + o);
		}
		
		float j = p.x[o.toInt()];
		ThemeProperty pit = p;
		
		// On a missing parent the error is logged and the sum so far is kept.
		while (pit.parent != null) {
			ThemeProperty parentProp = get(pit.parent);
			if (parentProp==null) {
				Gdx.app.error(CommonConfig.instance().TAG(),"Cannot load parent data "+ name + " for " + pit);
				break;
			}
			j += parentProp.x[o.toInt()];
			pit = parentProp;
		}

		if (p.align == Alignment.CENTER || p.align == Alignment.TOP_CENTER || p.align == Alignment.SCREEN_TOP_CENTER) {
			j -= width / 2.0f;
		}

		j = j * 1.0f;
		return j;
	}
	
	public float y(ThemeProperty p) {
		return y(p,0.0f);
	}
	
	public float y(ThemeProperty p, Orientation o) {
		return y(p,0.0f,o);
	}

	public float y(ThemeProperty p, Texture r, float scale) {
		return y(p,(r!=null ? r.getHeight() : 0.0f),0.0f,scale);
	}

	public float y(ThemeProperty p, TextureRegion r, float dir, float scale) {
		return y(p,(r!=null ? r.getRegionHeight() : 0.0f),dir,scale);
	}
	
	public float y(ThemeProperty p, float height, float dir, float scale) {
		if (p.extraSize > 0.0f) height *= p.extraSize;
		float yadj = p.dy * 1 * dir;
		return yadj + y(p,height * scale);
	}
	
	public float y(ThemeProperty p, TextureRegion r, float scale) {
		return y(p,(r!=null ? r.getRegionHeight() : 0.0f),0.0f,scale);
	}

	public float y(ThemeProperty p, float height) {
		return y(p,height,orientation);
	}
	
	/**
	 * Same parent sum as for x, but a missing parent ends the loop without a log.
	 */
	private float y(ThemeProperty p, float height, Orientation o) {
		float j = p.y[o.toInt()];
		ThemeProperty pit = p;
		
		while (pit.parent != null) {
			pit = get(pit.parent);
			if (pit == null) break;
			j += pit.y[o.toInt()];
		}

		if (p.align == Alignment.CENTER) {
			j -= height / 2.0f;
		}
		
		j = j * 1.0f;
		
		
                // UP places the element below j by moving it down its full height.
                if  (p.align == Alignment.UP) {
                        j -= height;
                }
                
                // TOP shifts from the world centre to the top edge: worldHeight 720, y 0 and
                // height 40 give 320, so the element's top sits at 360.
                if (p.align == Alignment.TOP || p.align == Alignment.TOP_CENTER)
                	j += worldHeight() / 2.0f - height;
                
                // Here scale is the field, so screen pixels are turned into design units before
                // the top edge is found.
                if (p.align == Alignment.SCREEN_TOP || p.align == Alignment.SCREEN_TOP_CENTER)
                	j += screenHeight() / scale / 2.0f - height;
		return j;
	}

	/**
	 * Raw texture size, times extraSize only when it is positive; the screen scale is not applied.
	 */
	public float width(ThemeProperty p, Texture r) {
		float w = r != null ? r.getWidth() : 0.0f;
		if (p.extraSize > 0.0f) w *= p.extraSize;
		return w * 1.0f;
	}

	public float width(ThemeProperty p, TextureRegion r) {
		float w = r != null ? r.getRegionWidth() : 0.0f;
		if (p.extraSize > 0.0f) w *= p.extraSize;
		return w * 1.0f;
	}

	public float height(ThemeProperty p, Texture r) {
		float h = r!= null ? r.getHeight() : 0.0f;
		if (p.extraSize > 0.0f) h *= p.extraSize;
		return h * 1.0f;
	}

	public float height(ThemeProperty p, TextureRegion r) {
		float h = r != null ? r.getRegionHeight() : 0.0f;
		if (p.extraSize > 0.0f) h *= p.extraSize;
		return h * 1.0f;
	}
	
	/**
	 * A property without a width array has zero extent.
	 */
	public float dx(ThemeProperty p) {
		if (p.width==null) return 0.0f;
		return dx(p,orientation);
	}
	
	/**
	 * o picks the width entry; a positive extraSize enlarges it like the texture sizes.
	 */
	public float dx(ThemeProperty p, Orientation o) {
		if (p.width==null) return 0.0f;
		if (p.extraSize > 0.0f)
			return p.width[o.toInt()] * p.extraSize;
		return p.width[o.toInt()];
	}

	public float dy(ThemeProperty p) {
		if (p.height==null) return 0.0f;
		return dy(p,orientation);
	}
	
	/**
	 * o picks the height entry; a positive extraSize enlarges it.
	 */
	public float dy(ThemeProperty p, Orientation o) {
		if (p.height==null) return 0.0f;
		if (p.extraSize > 0.0f)
			return p.height[o.toInt()] * p.extraSize;
		return p.height[o.toInt()];
	}
	

	public float screenWidth() {
		return screenwidth;
	}

	public float screenHeight() {
		return screenheight;
	}

	public float scale() {
		return scale;
	}
	
	private HashMap<String,I18NBundle> i18nBundleMap = null;
	public I18NBundle bundle(String name) {
		return i18nBundleMap.get(name);
	}
	
	private HashMap<String,BitmapFont> bitmapFontMap = null;

	public BitmapFont ttfFont(String name) {
		return fontManager.getFont(get(name));
	}

	
	/**
	 * The design size turned to match the screen: the longer design side lies along the screen's
	 * longer axis.
	 */
	public float worldWidth() {
		if (screenLandscape) return Math.max(designWidth,designHeight);
		return Math.min(designWidth,designHeight);
	}
	
	public float worldHeight() {
		if (screenLandscape) return Math.min(designWidth,designHeight);
		return Math.max(designWidth,designHeight);
	}
	
	/**
	 * Fits the design into the screen while keeping its aspect, limited by the tighter axis.
	 * Example with design 1280x720 (ratio 1.778): 1920x1080 has ratio 1.778, not greater, so scale
	 * = 1920/1280 = 1.5; 2400x1080 has ratio 2.22, so scale = 1080/720 = 1.5, limited by height.
	 */
	public void resize(int width, int height) {
		screenwidth = width;
		screenheight = height;
		orientation = Orientation.LANDSCAPE;
		
		desiredAspectRatio = Math.max(designWidth, designHeight) / Math.min(designWidth, designHeight);
		
		if (width > 0 && height > 0) {
			float min = Math.min(designWidth, designHeight);
			float max = Math.max(designWidth, designHeight);
		
			screenAspectRatio = (float)Math.max(width, height) / (float) Math.min(width, height);
		
			if (width > height) {
				screenLandscape = true;
				orientation = Orientation.LANDSCAPE;
				if (screenAspectRatio > desiredAspectRatio)
					scale = height / min;
				else
					scale = width / max;
			} else {
				screenLandscape = false;
				orientation = Orientation.PORTRAIT;
				if (screenAspectRatio > desiredAspectRatio)
					scale = width / min;
				else 
					scale = height / max;
			}
		
		} else {
			screenAspectRatio = 1.0f;
			screenLandscape = true; // Just start in landscape mode
		}
	
		
		// Fonts follow the new scale, and the get cache is emptied on every call since both
		// orientation and scale decide which variant is chosen.
		if (fontManager!=null) fontManager.rescale(scale);
		int newscale = (int) (scale * 100.0f);
		if (newscale != getLookupScale) 
			getLookupScale = newscale;
		getLookup.clear();
		
		if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"resize screen " + width + "x" + height + " design=" + designWidth+"x"+ designHeight + " desired aspect " + desiredAspectRatio + " Real aspect " + screenAspectRatio + " landscape=" + screenLandscape + " scale=" + scale);
	}
	
	
	/**
	 * Empties the dedupe, font and bundle maps that a fresh JSON instance may already hold, before
	 * load queues anything.
	 */
	protected void clear() {
		fileMap.clear();
		if (fontManager != null) fontManager.clear();
		i18nBundleMap.clear();
		if (bitmapFontMap != null) bitmapFontMap.clear();
		
	}
	
	/**
	 * Shared assets go first because a scale variant only joins a chain when its base property is
	 * already registered. Texture.setAssetManager then lets libGDX reload managed textures through
	 * this manager after the GL context is lost.
	 */
	private void loadAssets(int[] screens) {
		I18NBundle.setExceptionOnMissingKey(false);
		assetMap = new HashMap<Integer,HashMap<ThemeProperty,Boolean>>();
		
		loadAssets((Integer)null);
		for (int s : screens) loadAssets(s);
		
		this.propertyObjects = null;
		Texture.setAssetManager(this.manager);
	}

	/**
	 * Registers a property and queues its file. Returns true only when its file was already queued
	 * by an earlier property; TTF properties always return false.
	 */
	public boolean loadOneAsset(Integer screen, ThemeProperty prop) {
		
		if (CommonConfig.instance().DEBUG_ASSET_LOAD()) Gdx.app.debug(CommonConfig.instance().TAG(),"Loading asset for screen #" + screen + " " + prop.name + "(" + prop.type + ") => " + prop.filename + " id "  + prop.screen + " #=" + assetSize(screen));

		// A duplicate name is only warned about; data.put below replaces the earlier entry.
		if (data.containsKey(prop.name)) 
			Gdx.app.error(CommonConfig.instance().TAG(),"Warning: Duplicate theme property #"+ screen + " " + prop.name + "(" + prop.type+")");
		
		if (!assetMap.containsKey(screen)) assetMap.put(screen, new HashMap<ThemeProperty,Boolean>());
		
		HashMap<ThemeProperty,Boolean> amap = assetMap.get(screen);
	
		// Names like "buttonx150" give base "button" and scale 1.5, and "bgx200_l" gives base
		// "bg_l" and scale 2.0; group 1 is greedy, so the last "x" followed by three digits is
		// used.
		Pattern scalePattern = Pattern.compile("(.*)x(\\d\\d\\d)(.*)");
		Matcher m = scalePattern.matcher(prop.name);
		if (m.matches()) {
			String parent = m.group(1) + m.group(3);
			String scalestr = m.group(2);
			if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"Found scale pattern sc=" + scalestr + " chain " + parent );

			ThemeProperty  pp =get(parent);
			// Without a registered base the variant stays a stand-alone property with no chain.
			if (pp  != null) {
				try {
					prop.scale = Float.parseFloat(scalestr) / 100.0f;	
					if (pp.chain==null) pp.chain = new LinkedList<String>();
					pp.chain.add(prop.name);
					prop.rootProperty = pp;
					if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"Chain with cp=" + pp.name + " => " + StringUtil.join(pp.chain));
				} catch (NumberFormatException nfe) {
					Gdx.app.error(CommonConfig.instance().TAG(),"Number format wrong in " + prop.name + " " + scalestr);
				}
			} else {
				if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"Chain parent NULL sc=" + scalestr + " chain " + parent );
			}
		}
		
		// The suffix is stored for properties that are orientation variants.
		if (prop.name.endsWith("_l"))
			prop.suffix = "_l";
		if (prop.name.endsWith("_p"))
			prop.suffix = "_p";

		data.put(prop.name, prop);
	
		if (prop.type == null)
			Gdx.app.error(CommonConfig.instance().TAG(),"Error: Property has no type "+ prop );
		
		// Both parameter objects are built for every property but only TEXTURE and FONT use them.
		TextureLoader.TextureParameter p = new TextureLoader.TextureParameter();
		BitmapFontLoader.BitmapFontParameter fontp = new BitmapFontLoader.BitmapFontParameter();
				
		switch (prop.type) {
                case TEXTURE:
                    // The property is recorded for its screen before the dedupe check, so
                    // isLoaded(screen) also covers properties that share a file.
                    amap.put(prop,true);
                    if (fileMap.containsKey(prop.filename)) return true;
                    
                    fileMap.put(prop.filename, true);

                    // Mipmaps are always generated; filters missing from the property fall back to
                    // mipmapped minification and linear magnification.
                    p.genMipMaps = true;
                    
                    if (prop.minFilter != null) p.minFilter = prop.minFilter;
                    else p.minFilter = Texture.TextureFilter.MipMapLinearNearest; 
                	if (prop.magFilter != null) p.magFilter = prop.magFilter;
                	else p.magFilter = Texture.TextureFilter.Linear; 

                    manager.load(filename(prop,themeDir), Texture.class,p);
                    break;
					
                case TEXTURE_ATLAS:
                    amap.put(prop,true);
                    if (fileMap.containsKey(prop.filename)) return true;
                    
                    fileMap.put(prop.filename, true);
                    
                	manager.load(filename(prop,themeDir), TextureAtlas.class);
                	break;                
                	
                case PARTICLE:
                    amap.put(prop,true);
                    if (fileMap.containsKey(prop.filename)) return true;
                    
                    fileMap.put(prop.filename, true);
                    
                	manager.load(filename(prop,themeDir), ParticleEffect.class);
                	break;
                	
                case FONT:
                    amap.put(prop,true);
                    if (fileMap.containsKey(prop.filename)) return true;
                    
                    fileMap.put(prop.filename, true);
                    
                	fontp.genMipMaps = true;
                    // Font textures get mipmaps too; magnification is always linear, whatever the
                    // property says.
                    if (prop.minFilter != null) fontp.minFilter = prop.minFilter;
                    else fontp.minFilter = Texture.TextureFilter.MipMapLinearNearest;
                	fontp.magFilter = Texture.TextureFilter.Linear;
                	
                	manager.load(filename(prop,themeDir), BitmapFont.class,fontp);
                	break;   
                	
                case TTF:
                	// TTF fonts are handed to fontManager per screen, and its own loaded state is
                	// what isLoadedFont reports.
                	fontManager.loadTTF(screen,prop);
                	break;
                	
                case I18N:
                	// Bundles load at once from the "i18n/" folder in the theme's locale, outside
                	// the AssetManager, and a later property with the same name replaces the
                	// bundle.
                	I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal( "i18n/" + prop.filename),locale);
                	if (bundle != null) {
                		Gdx.app.log(CommonConfig.instance().TAG(),"I18n bundle " + prop.name + ":" + prop.filename + " locale " + locale + " => " + bundle.getLocale() + " def " +Locale.getDefault()+ " " + System.identityHashCode(bundle));

                	}
                	i18nBundleMap.put(prop.name, bundle);
                	
                    if (fileMap.containsKey(prop.filename)) return true;
                    fileMap.put(prop.filename, true);
                    break;
                    
                default:
                		break;
				
		}	
		
		return false;
	}
	
	/**
	 * A failing property is logged and skipped so the rest of the screen still queues.
	 */
	private void loadAssets(Integer screen) {

		for (ThemeProperty prop : propertyObjects) {
			if (prop.screen != screen) continue;
			
			try {
				loadOneAsset(screen, prop);
				
			} catch (Exception e) {
				Gdx.app.error(CommonConfig.instance().TAG(),"Load Asset failed " + prop + " " + e.toString());
				e.printStackTrace();
			}	
		}
	}

	/**
	 * Releases every asset the manager holds, including textures handed out earlier.
	 */
	public void dispose() {
		manager.dispose();
	}
	
	/**
	 * Time since loading last began.
	 */
	public float loadingTime(float time) {
		return time - startTime;
	}
	
	/**
	 * Time counted from the moment loading last finished, so animations can start after loading.
	 */
	public float time(float time) {
		return time - loadingTime;
	}
	
	enum State {
		INIT,
		LOADING,
		LOADED
	}
	
	private State themeState;
	
	/**
	 * manager.update loads a slice per call. INIT moves to LOADING on the first call, LOADING
	 * moves to LOADED once everything is in, and queuing new assets after that goes back to
	 * LOADING with a fresh start time.
	 */
	public boolean update(float delta) {
		this.elapsedTime += delta;
		
		if (themeState == State.INIT) {
			startTime = elapsedTime;
			themeState = State.LOADING;
		}
		boolean loaded = manager.update();
		if (fontManager != null) fontManager.update(elapsedTime);
		
		if (themeState == State.LOADING && loaded) {
			themeState = State.LOADED;
			loadingTime = elapsedTime;
			if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.debug(CommonConfig.instance().TAG(),"Done Loading at " + loadingTime + " started at " + startTime);
		} else if (themeState==State.LOADED && !loaded) {
			themeState = State.LOADING;
			startTime = elapsedTime;
		}
		
		return loaded;
	}
	

	/**
	 * Screen size and penalty are carried over because the new instance starts with zero size and
	 * the default penalty; resize then recomputes scale and orientation for it.
	 */
	public static void reload(Locale locale,String dir, String theme, int[] screens) {
		float w = Theme.it().screenWidth();
		float h = Theme.it().screenHeight();
		float p = Theme.it().upscalePenalty;
		Theme.load(locale, CommonConfig.instance().THEME_BASE_DIR(),CommonConfig.instance().DEFAULT_THEME(),screens);
		Theme.it().resize((int)w,(int)h);
		Theme.it().configureThemeUpscalePenalty(p);
	}
	
	/**
	 * The localized file is tried first, then the general one: base "themes", theme "dark" and
	 * German give "themes/dark/dark_de.theme", else "themes/dark/dark.theme".
	 */
	public static void load(Locale locale, String dir, String theme, int[] screens) {
		String subdir = "/";

		dir = dir + "/" + theme + subdir;
		String themefile = null;
		
		if (locale.getLanguage() != null) {
			themefile = dir + theme + "_" + locale.getLanguage() +".theme";
		} else {
			themefile = dir + theme + ".theme";
		}
		
		FileHandle fh = null;
		
		if (Gdx.files.internal(themefile).exists()) {
			if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.log(CommonConfig.instance().TAG(),"Loading localized (" + locale.getLanguage()+") theme " + themefile);
			fh = Gdx.files.internal(themefile);
		} else {
			themefile = dir + theme + ".theme";
			if (CommonConfig.instance().DEBUG_THEME()) Gdx.app.log(CommonConfig.instance().TAG(),"Loading general theme (" + locale.getLanguage() +") " + themefile);
			fh = Gdx.files.internal(themefile);
		}
		
	
		String data = fh.readString();
		

		// Json fills the ThemeData fields, including the path list that is then moved into
		// pathdata by name and dropped.
		Theme newTheme = new Json().fromJson(Theme.class,data);
		newTheme.clear();
		newTheme.fontManager.init(dir);
		newTheme.themeDir = dir;
		newTheme.locale = locale;
		
		for(PathProperty p: newTheme.paths) {
			newTheme.pathdata.put(p.name,p);
		}
		newTheme.paths = null;
		newTheme.loadAssets(screens);
		// The new theme becomes current only after its assets are queued, so it() returns the
		// previous theme during load. The queued assets load on later update() calls. The
		// previous theme's assets are released then.
		if (Theme.current != null) Theme.current.dispose();
		Theme.current = newTheme;
	}

}
