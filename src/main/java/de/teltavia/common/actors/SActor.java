package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.PositionProvider;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.actors.interfaces.ThemePropertyPositionProvider;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.actors.interfaces.ZOrderable;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * extend scene2d.Actor class with theme information and resize functionality
 *
 */
public abstract class SActor extends Actor implements ResizeInterface, ZOrderable {
  /* display to reverse axis  */
  protected boolean            flipX, flipY;

  /* alignment for origin selection */
  protected int                align = Align.bottomLeft;

  /* z order for displaying this actor */
  protected int                zOrder = 0;

  /* color for the debug frame */
  protected Color              debugColor = null;

  /* time to use getRegion from its region provider 
   * t is increased by act 
   */
  protected float              t = 0.0f;

  /* step in x/y which we need in case of animations */
  protected float              stepX = 0.0f;
  protected float              stepY = 0.0f;
  
  /* global resize handler to get informed by window changes */
  protected ResizeHandlerInterface handler;

  /* align from theme data if required */
  protected boolean            alignFromTheme = false;
  
  /* read actor info (width/height/x/y) from theme data if required */
  protected boolean            autoTheme = false;

  /* input listener for debug and touch usage */
  protected ActorInputListener listener = null;

  /* specify positions instead of using default theme postions */
  protected PositionProvider   offsetProvider = null;
  
  /* name we use for theme data reference */
  protected String             name;

  /* enforce minimum pixel size for width / height 
   * if true, size does not depend on zoom factor */
  protected boolean            minPlotSize;

  /** constructor
   * disable touch action for this actor
   */
  public SActor() {
    // New actors ignore input; touch is turned on only by setTouchInterface or setDebug(true).
    super();
	  setTouchable(Touchable.disabled);
  }

  /* set position provider class */
  public void setPositionProvider(PositionProvider provider) {
    offsetProvider = provider;
  }

  /* get position provider class (null if not set) */
  public PositionProvider positionProvider() {
    return offsetProvider;
  }

  /** enforce a minimum size in pixels if a texture is drawn */
  public void setAssureMinPixelSize(boolean minSize) {
    minPlotSize = minSize;
  }

  /** enable/disable debugging 
   * Touchable.enabled is required for debugging mouse offsets 
   */
  @Override
  public void setDebug(boolean debug) {
    super.setDebug(debug);
    if (debug) 
      setTouchable(Touchable.enabled);
  }

  /** constructor
   * disable touch action for this actor
   * @param handler - ResizeHandlerInterface to add this actor for resize
   *    if resize handler is null, then actor does not get informed about
   *    resize actions
   */
  public SActor(ResizeHandlerInterface handler) {
    // Runs the no-arg constructor first, so the actor is already untouchable when the handler
    // registers it.
    this();
	  this.handler = handler;
	  if (handler != null)
	    handler.addResizeClient(this);
  }

  /** set the resize handler for this actor */
  public void setResizeHandler(ResizeHandlerInterface handler) { 
	 this.handler = handler;
  }

  /** set theme position name settings instead of using default position */
  public void setThemePosition(String name) {
    // A null name drops any position provider, including one set through setPositionProvider.
    if (name == null) {
      offsetProvider = null;
      return;
    }

    // An existing provider is reused and cast, so it must be a ThemePropertyPositionProvider or
    // the cast throws ClassCastException.
    if (offsetProvider == null)
      offsetProvider = new ThemePropertyPositionProvider();
    ((ThemePropertyPositionProvider)offsetProvider).setName(name);
  }

  /** set the debug color to draw a rectangle around this actor
   */
  public void setDebugColor(Color color) { debugColor = color; }

  /** set the flip flags
   * @param x if true, swap x axis
   * @param y if true, swap y axis
   */
  public void setFlip(boolean x, boolean y) {
    flipX = x;
    flipY = y;
  }

  /** set the flip flag for the x axis 
   * @param x if true, swap the x axis */
	public void setFlipX(boolean x) { flipX = x; }
  /** set the flip flag for the y axis 
   * @param y if true, swap the y axis */
	public void setFlipY(boolean y) { flipY = y; }

  /** returns true if flip for the x axis is set */
	public boolean isFlipX() { return flipX; }
  /** returns true if flip for the y axis is set */
	public boolean isFlipY() { return flipY; }

  /** set the zOrder for displaying this actor 
   * @param zOrder - larger values are drawn in foreground 
   *               lower values are drawn in background
   */
  public void setZOrder(int zOrder) { this.zOrder = zOrder; }

  /** request z order (see {@link #setZOrder}) 
   * @return zOrder set for this displayed actor
   */
  @Override
  public int zOrder() { return zOrder; }

  /** set auto theme flag
   * - width/height/x/y are loaded from theme properties on updateSizePos
   * 
   * if autoTheme is set and the alignment is not taken from the theme,
   * the actor alignment is set from the property alignment:
   *
   *  property alignment - actor alignment
   *     NONE - bottomLeft
   *     SCREEN_TOP_CENTER / SCREEN_TOP - bottomLeft (and align from theme)
   *     CENTER - center
   *     TOP_CENTER - top
   *     UP - topLeft
   *     UP_CENTER - top
   */
  public void setAutoTheme(boolean val) { 
    autoTheme = val; 
	  /* keep the current alignment if we already align from theme */
	  int oldAlign = getAlignment();
	  // Setting autoTheme to false leaves the alignment as it is.
	  if (autoTheme) {
	    if (!alignFromTheme) {
        /* get theme property of this actor */
		    ThemeProperty prop = p(name);
		    if (prop == null) return;
		    if ((prop.align == Alignment.SCREEN_TOP_CENTER)||(prop.align == Alignment.SCREEN_TOP))  {
          // SCREEN_TOP variants switch on alignFromTheme, so later calls take the else branch and
          // keep the alignment.
          alignFromTheme = true;
          setAlignment(Align.bottomLeft);
		    } else if (prop.align == Alignment.CENTER) {
          setAlignment(Align.center);
		    } else if (prop.align == Alignment.TOP_CENTER) {
          setAlignment(Align.top);
		    } else if (prop.align == Alignment.UP) {
          setAlignment(Align.top | Align.left);
		    } else if (prop.align == Alignment.UP_CENTER) {
          setAlignment(Align.top);
		    } else if (prop.align == Alignment.NONE) {
          setAlignment(Align.bottomLeft);
		    }
	    } else
	      setAlignment(oldAlign);
    }
  }

  /** returns information if autoTheme is set 
   * @return false - no auto theme (width/height, x/y)
   *         true  - auto theme (width/height, x/y @see setAutoTheme
   */
  public boolean isAutoTheme() { return autoTheme; }

  /** returns true if the alignment provided from theme is used
   * (drawing then uses the bottom left origin)
   */
  public boolean isAlignFromTheme() { return alignFromTheme; }
  public void setAlignFromTheme(boolean value) { alignFromTheme = value; }

  /**
   *  set the shift 
   * @param stepX  - current x step (dx)
   * @param stepY  - current y step (dy)
   */
  public void setShift(float stepX, float stepY) { this.stepX = stepX; this.stepY = stepY; }

  /** getter for current x/y steps (see setShift) */
  public float getShiftX() { return stepX; }
  public float getShiftY() { return stepY; }

  /** get name of this actor instance 
   * @return name of this actor 
   */
  @Override
  public String getName() { return name; }
  /** set name of this actor instance 
   * @param name name of this actor 
   */
  @Override
  public void setName(String name) { this.name = name; }

  /** stop actions in progress */
  public void stop() {
    clearActions();
  }

  /** is an action in progress */
  public boolean isOngoing() {
    return (getActions().size>0);
  }

  /** set current alignment (used as origin for drawing) */
  public void setAlignment(int alignment) {
    this.align = alignment;
  }

  /** shift alignment without changing the resulting position 
   */
  public void shiftAlignment(int alignment) {
    // Keeps the drawn position. Example: width 100, scale 2, bottomLeft to center: x 10 becomes 10
    // - 0 + 50 * 2 = 110.
    if (alignment == align)
      return;
    /** update position to allow using offset provider 
     * and moving object from the old to the new align */
    updateSizePos();
    setOrigin(align);
    setX(getX() - getOriginX() * getScaleX());
    setY(getY() - getOriginY() * getScaleY());
    setAlignment(alignment);
    setOrigin(alignment);
    setX(getX() + getOriginX() * getScaleX());
    setY(getY() + getOriginY() * getScaleY());
  }

  /** get current alignment */
  public int getAlignment() {
    return align;
  }

  /** get overall ongoing time (incremented on each act) */
  public float time() { return t; }

  /** reset actual time (e.g. for animations with sequences) 
   * @param time resetted or incremented time for actions 
   */
  public void setTime(float time) { t = time; }

  /** move this actor to the top of its parent's children
   */
  public void moveToTop() {
    Group p = getParent();
    if (p == null)
      return;
    // unfocus is false, so keyboard and scroll focus stay on this actor. Re-adding at the end
    // draws it after its siblings, which puts it on top.
    p.removeActor(this, false);
    p.addActor(this);
  }

  /** move this actor to the bottom of its parent's children
   */
  public void moveToBottom() {
    Group p = getParent();
    if (p == null)
      return;
    p.removeActor(this, false);
    // Index 0 is drawn first, so the actor ends up behind all siblings.
    p.addActorAt(0, this);
  }

  /** set touch id for mouse/touch events 
   * @param id number to identify touch id 
   */
  public void setTouchId(int id) {
    if (listener != null)
      listener.setTouchId(id);
  }

  /** get touch id set for mouse/touch events (see {@link #setTouchId}) 
   * @return touch id if set or -1 if not set
   */
  public int getTouchId() {
    if (listener == null)
      return -1;
    return listener.getTouchId();
  }


  /** set touchInterface 
   * set touchable = TRUE so touch and keyboard events will be delivered to this actor
   * @param touchInterface interface to which touch actions will be delivered 
   * @param allowDrag if true, dragging is possible 
   * @param touchId is an user defined touch id (e.g. region id from region provider)
   */
  public void setTouchInterface(TouchInterface touchInterface, boolean allowDrag, int touchId) {
    // The old listener is removed before it is replaced, so two ActorInputListeners never both
    // receive events.
    if (listener != null)
	   removeListener(listener);

	  if (touchInterface==null) {
      listener = null;
      /* disable touch events */
      setTouchable(Touchable.disabled);
      /* remove old listeners */
	    while (getListeners().size > 0) {
        EventListener l = getListeners().first();
        removeListener(l);
      }
	  } else {
        listener = new ActorInputListener(this, touchInterface);
        listener.setAllowDrag(allowDrag);
        listener.setTouchId(touchId);
        
        /* enable touch events */
        setTouchable(Touchable.enabled);
          
        /* enable listener for this actor region */
        addListener(listener);
    }
  }

  /** get actor InputListener of touch handling, returns NULL if not set 
   * @return the ActorInputListener of this actor
   */
  public ActorInputListener actionListener() {
     return listener;
  }

  /** set touchInterface 
   * set touchable = TRUE so touch and keyboard events will be delivered to this actor
   * @param touchInterface interface to which touch actions will be delivered 
   * @param touchId is an user defined touch id (e.g. region id from region provider)
   */
  public void setTouchInterface(TouchInterface touchInterface, int touchId) {
    setTouchInterface(touchInterface, false, touchId);
  }

  /** get the x position out of the theme (or provider if set)
   * @return x position of this actor 
   */
  public float getThemeX(float delta) {
    // With alignFromTheme, the region at time t is passed so the theme can place the actor by its
    // region size. This needs a non-null region provider.
    ThemeProperty prop = p(name);
    if (alignFromTheme) {
      TextureRegion r = getRegionProvider().getRegion(t);
      if (offsetProvider != null) {
        // asOffset adds the provider value to the theme position. Otherwise the provider value
        // replaces it.
        if (offsetProvider.asOffset())
          return offsetProvider.getX(this, r, delta, getScaleX()) + 
        		 Theme.it().x(prop, r, delta, getScaleX());
        else
          return offsetProvider.getX(this, r, delta, getScaleX());
      } else 
        return Theme.it().x(prop, r, delta, getScaleX());
    } else {
      if (offsetProvider != null) {
        if (offsetProvider.asOffset())
          return offsetProvider.getX(this, null, delta, getScaleX()) + 
                 Theme.it().x(prop, null, delta, getScaleX());
        else
          return offsetProvider.getX(this, null, delta, getScaleX());
      } else 
        return Theme.it().x(prop, null, delta, getScaleX());
    }
  }

  /**
   * Uses the current shift as delta (see setShift).
   */
  public float getThemeX() {
    return getThemeX(stepX);
  }

  /** returns theme property or log error message */
  public ThemeProperty p(String name) {
    // Logs and returns null; callers receive the null property unchanged.
    ThemeProperty prop = Theme.it().get(name);
    if (prop == null)
      Gdx.app.log(CommonConfig.instance().TAG(), "Property " + name + " is null in " + toString());
    return prop;
  }

  /** get the y position out of the theme (or provider if set)
   * @return y position of this actor
   */
  public float getThemeY(float delta) {
    // Same rules as getThemeX, applied to the y axis and scaleY.
    ThemeProperty prop = p(name);
    if (alignFromTheme) {
      TextureRegion r = getRegionProvider().getRegion(t);
      if (offsetProvider != null) {
        if (offsetProvider.asOffset())
          return offsetProvider.getY(this, r, delta, getScaleY()) +
              	 Theme.it().y(prop, r, delta, getScaleY());
        else 
          return offsetProvider.getY(this, r, delta, getScaleY());
      } else 
        return Theme.it().y(prop, r, delta, getScaleY());
    } else {
      if (offsetProvider != null) {
        if (offsetProvider.asOffset())
          return offsetProvider.getY(this, null, delta, getScaleY()) +
                 Theme.it().y(prop, null, delta, getScaleY());
        else
          return offsetProvider.getY(this, null, delta, getScaleY());
      } else 
        return Theme.it().y(prop, null, delta, getScaleY());
    }
  }

  public float getThemeY() {
    return getThemeY(stepY);
  }

  /** get the width of this actor from the theme
   * @return width 
   */
  public float getThemeWidth() {
    // A region at time t gives the size; without one the theme's dx is used.
    TextureRegion r = getRegionProvider().getRegion(t);
    ThemeProperty prop = p(name);
    if (r != null)
      return Theme.it().width(prop, r);
    else
      return Theme.it().dx(prop);
  }

  /** get the height of this actor from the theme
   * @return height
   */
  public float getThemeHeight() {
    TextureRegion r = getRegionProvider().getRegion(t);
    ThemeProperty prop = p(name);
    if (r != null)
      return Theme.it().height(prop, r);
    else
      return Theme.it().dy(prop);
  }

  /** update position for drawing
   * here we may take care for special modifions -- e.g. offset of provider
   * do this way so we have always access on real drawing position
   */
   public void updateSizePos() {
     /* check if we update size/pos from theme */
     if (autoTheme) 
       setBounds(getThemeX(), getThemeY(), getThemeWidth(), getThemeHeight());
     else
       setSize(getThemeWidth(), getThemeHeight());
   
     // The provider sets the alignment only when alignFromTheme is also set.
     if (offsetProvider != null) {
       if (alignFromTheme) {
          setAlignment(offsetProvider.alignment());
       }
     }
   }

  @Override
  public void drawDebugBounds(ShapeRenderer debug) {
    if (!getDebug()) 
      return;

    // A translucent yellow fill goes under the outline, so the bounds stay visible even with a
    // faint debug color.
    debug.setColor(1.0f, 1.0f, 0.0f, 0.3f); // color yellow
    debug.set(ShapeType.Filled);
    debug.rect(getX() - getOriginX(), getY() - getOriginY(), getOriginX(),
        getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

    if (debugColor == null)
      debug.setColor(getStage().getDebugColor());
    else
      debug.setColor(debugColor);
    debug.set(ShapeType.Line);
    debug.rect(getX() - getOriginX(), getY() - getOriginY(), getOriginX(),
        getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
  }

  @Override
  public Actor hit(float x, float y, boolean touchable) {
      // When touchable is false, the touchable flag is ignored, as scene2d does for non-input hit
      // tests.
      if (touchable && getTouchable() != Touchable.enabled) return null;
      if (!isVisible()) return null;
      // Local bounds are [0, width) by [0, height); the upper edge is exclusive.
      return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
  }

  /** actor position is the origin point, so local coordinates are relative to it */
  @Override
  public Vector2 parentToLocalCoordinates (Vector2 parentCoords) {
      // Local 0 lies at x - originX in the parent. Example: x 10, originX 50, scale 1: parent 40
      // gives local 40 - (10 - 50) = 80.
      final float rotation = getRotation();
      final float scaleX = getScaleX();
      final float scaleY = getScaleY();
      final float childX = getX();
      final float childY = getY();
      final float originX = getOriginX();
      final float originY = getOriginY();

      // These fast paths skip the trigonometry when there is no rotation or scale.
      if (rotation == 0) {
          if (scaleX == 1 && scaleY == 1) {
              parentCoords.x -= childX - originX;
              parentCoords.y -= childY - originY;
          } else {
              parentCoords.x = (parentCoords.x - childX) / scaleX + originX;
              parentCoords.y = (parentCoords.y - childY) / scaleY + originY;
          }
      } else {
          // Rotation is in degrees and converted to radians.
          double rotRad = rotation * (3.1415926536f / 180f);
          final float cos = (float)Math.cos(rotRad);
          final float sin = (float)Math.sin(rotRad);

          final float tox = parentCoords.x - childX;
          final float toy = parentCoords.y - childY;

          // Applies the inverse rotation, then undoes the scale.
          parentCoords.x = (tox * cos + toy * sin) / scaleX + originX;
          parentCoords.y = (tox * -sin + toy * cos) / scaleY + originY;
      }
      return parentCoords;
  }

  /** 
   * draw the given region with this actor's color, alignment,
   * scale, rotation and flip settings
   */
  protected void draw(Batch batch, float parentAlpha, TextureRegion region) {
    if (region != null) {
      Color cp = getColor();
      batch.setColor(cp.r, cp.g, cp.b, cp.a * parentAlpha);

      // Raw Actor values. The flip branch below uses getX()/getY() instead, which subclasses can
      // override.
      float px = super.getX();
      float py = super.getY();

      /** use bottom left origin if the alignment is provided from the theme */
      if (!alignFromTheme) 
        setOrigin(align);
      else
        setOrigin(Align.bottomLeft);

      /** minPlotSize is useful if a size smaller than one pixel may occur */
      if ((flipX)||(flipY)) {
    	// The flip branch ignores minPlotSize. Flipping needs the texture/region-coordinate draw
    	// overload.
    	batch.draw(region.getTexture(), getX() - getOriginX(), 
            getY() - getOriginY(),
            getOriginX(), getOriginY(), 
            getWidth(), getHeight(),
            getScaleX(), getScaleY(), 
            getRotation(),
            region.getRegionX(), region.getRegionY(), 
            region.getRegionWidth(), region.getRegionHeight(),
            flipX, flipY);
      } else if (minPlotSize) {
        // Example: totalScale 2, scale 1, width 0.3 gives 0.6 px, which is under 1, so width
        // becomes 0.5 and draws as 1 px.
        float totalScale = Theme.it().scale();
        float scaleX = getScaleX() * totalScale;
        float width = getWidth();
        // A scale of zero or below keeps the real width, so nothing is enlarged when the actor is
        // collapsed.
        if ((width * scaleX < 1.0f)&&(scaleX > 0.0f))
          width = 1.0f / scaleX;
        float scaleY = getScaleY() * totalScale;
        float height = getHeight();
        if ((height * scaleY < 1.0f)&&(scaleY > 0.0f))
          height = 1.0f / scaleY;

        batch.draw(region, px - getOriginX(), py -  getOriginY(),
                   getOriginX(), getOriginY(), width, height,
                   getScaleX(), getScaleY(), getRotation());
      } else {
        batch.draw(region, px - getOriginX(), py -  getOriginY(),
                   getOriginX(), getOriginY(), getWidth(), getHeight(),
                   getScaleX(), getScaleY(), getRotation());
      }

      /** reset batch color to allow getting correct colors for all
       *  following draws */
      batch.setColor(1f, 1f, 1f, 1f);
    }
  }

  /** implement act to increase current draw time 't'
   * 
   * {@inheritDoc}
   */
  @Override
  public void act(float delta) {
      super.act(delta);
      // Region providers sample animations at this accumulated time.
      t += delta;
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public void setStage(Stage stage) {
    super.setStage(stage);
  }
  
  /** return hash code, actor string, name and debug flag
   */
  @Override
  public String toString() {
    // The hash prefix tells apart actors that share a name in log output.
    return Integer.toHexString(hashCode()) + "@" + 
    	   super.toString() + "[" + name + "] " + getDebug();
  }

  /** abstract interface definition of region provider we need 
   * to get the class regardless if this class provides many or a single texture region
   */
  public abstract RegionProviderInterface getRegionProvider();

	/** @return indices required for font rendering etc. */
	public int indices() {
		// Default for actors without font data.
		return 0;
	}

  /**
   * Default does nothing; subclasses react to window changes.
   */
  @Override
  public void resize(int width, int height, boolean isLandscape) {}

}
