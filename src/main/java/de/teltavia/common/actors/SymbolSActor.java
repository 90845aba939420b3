package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.data.ButtonStatus;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.ButtonRegionProvider;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * A image button extends a CascadeSActor (stacking-images) by touch handling
 *
 * children:
 * 
 * first - button image (status up/down/checked/disabled)
 * last  - pressed image
 * 
 */
public class SymbolSActor extends CascadeSActor {
  /**
   * Half-transparent white fades disabled symbols without changing their hue.
   */
  protected static final Color colorDisabled = new Color(1, 1, 1, 0.5f);

  /* scene2d click listener */
  protected ClickListener      clickListener;

  /* allow toggling the button */
  private boolean allowCheck = false;

  /* button listener informed on clicks */
  protected ButtonInterface    listener = null;

  /* is button toggled? */
  protected boolean            isChecked = false;

  /* pressed or not? */
  protected boolean            isPressed = false;

  /* disabled buttons ignore clicks and are drawn with disabled status */
  protected boolean            isDisabled = false;

  /* id of this button (can be used by listeners for id of buttons in a list) */
  protected int                id;
  
  /* buttons theme provider */
  protected ButtonRegionProvider buttonProvider;
  
  protected ButtonRegionProvider pressedProvider;

  /* constructor */
  protected SymbolSActor(ResizeHandlerInterface handler) {
    super(handler);
  }

  /** constructor with theme name
   * @param handler - resize handler
   * @param symbolName - name of the theme property symbol to show
   * @param backgroundName - region for the pressed image (symbol region if equal to symbolName)
   * @param id - id of this button
   * @param allowCheck  - symbol supports toggeling the button state
   */
  public SymbolSActor(ResizeHandlerInterface handler, String symbolName, String backgroundName, int id, boolean allowCheck) {
    super(handler);

    // With a missing property the button is left without providers, children or click listener.
    ThemeProperty prop = Theme.it().get(symbolName);
    if (prop == null) {
      Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load property for " + symbolName);
      return;
    }
    
    // Only with allowCheck does a click toggle the checked state.
    this.allowCheck = allowCheck;

    /* fill buttons properites */
    this.id = id;
    
    /* we support button images and non button image at this point */
    if (backgroundName.equals(symbolName))
        backgroundName = prop.region;

    /* button and symbol change to pressed - so we need two providers */
    buttonProvider = new ButtonRegionProvider(symbolName, prop.region, null);
    // If backgroundName equals symbolName, the pressed overlay reuses the symbol region.
    pressedProvider = new ButtonRegionProvider(symbolName, null, backgroundName);

    /* this class contains the basic images -- by default visible 
     * number of childs is automatically updated on adds */
    RegionProviderInterface rp[] = {buttonProvider, pressedProvider};
    // Order rule: index 0 is the button image and the last entry is the pressed overlay. addChild
    // keeps that order.
    setChildren(rp);
    // Called after setChildren so all children except the pressed overlay become visible.
    setVisible(true);

    setAutoTheme(true);

    /* touch handler for button pressed */
    initialize();
  }

  /** constructor with theme name
   * @param handler - resize handler
   * @param symbolName - name of the theme property symbol to show
   * @param id - id of this button
   */
  public SymbolSActor(ResizeHandlerInterface handler, String symbolName, int id) {
     // Uses "default" as the background name, which becomes the pressed-overlay region.
     this(handler, symbolName, "default", id, false);
  }

  /** constructor with theme name
   * @param handler - resize handler
   * @param symbolName - name of the theme property symbol to show
   * @param id - id of this button
   * @param allowCheck  - symbol supports toggeling the button state
   */
  public SymbolSActor(ResizeHandlerInterface handler, String symbolName, int id, boolean allowCheck) {
     this(handler, symbolName, "default", id, allowCheck);
  }

  /** request symbol to be shown 
   * symbol is inserted before the last child (pressed image)
   */
  public void addChild(String symbolName) { addChild(symbolName, -1); }

  /**
   * Needs at least one existing child, otherwise the indices go negative. Example: [button,
   * pressed] becomes [button, new, pressed].
   */
  public void addChild(String symbolName, int index) {
    // Visibility is read first and re-applied after setChildren.
    boolean wasVisible = isVisible();
    RegionProviderInterface oldChildren[] = children();
    RegionProviderInterface newChildren[] = new RegionProviderInterface[oldChildren.length + 1];

    /* copy old entries except the last one, which stays last */
    for (int i = 0; i< oldChildren.length - 1; i++)
      newChildren[i] = oldChildren[i];

    // A negative index leaves the provider at its default region index.
    if (index < 0)
        newChildren[newChildren.length - 2] = new ThemePropertyRegionProvider(symbolName);
    else
        newChildren[newChildren.length - 2] = new ThemePropertyRegionProvider(symbolName, index);
    
    newChildren[newChildren.length - 1] = oldChildren[oldChildren.length - 1];
    setChildren(newChildren);
    setVisible(wasVisible);
  }

  public void setChildIndex(RegionProviderInterface child, int index) {
    if (child == null)
      return;
    child.setIndex(index);
  }

  public void setChildIndex(String childName, int index) {
    RegionProviderInterface child = child(childName);
    if (child == null) {
      Gdx.app.error(CommonConfig.instance().TAG(), "Property for child " + childName + " not found.");
      return;
    }
    child.setIndex(index);
  }

  /** switch on/off for visibility
   * when made visible, all children except the last one are made visible
   */
  @Override
  public void setVisible(boolean visible) {
    // Hiding only changes the actor flag and leaves child flags as they are. Showing never touches
    // the pressed overlay, which draw controls.
    super.setVisible(visible);
   
    /* update visibility of childs */
    for (int i = 0; i < size()-1; i++) {
      if (visible) 
        modifyVisible(i, visible);
    }
  }

  /** reset all children region providers on resize */
  @Override
  public void resize(int width, int height, boolean isLandscape) {
    // Ignores the new size and only drops cached region state in every child.
    RegionProviderInterface rp[] = children();
    for (RegionProviderInterface r:rp)
      r.reset();
  }

  /** register and set button listener */
  public void setButtonListener(ButtonInterface listener) {
    this.listener = listener;
  } 

  /** prepare button image for button handling
   * initialize scene2d.Actor.ClickListener
   */
  protected void initialize() {
    /* set this actor touchable by mouse clicks */
    setTouchable(Touchable.enabled);
    
    /* create a clickListener object */
    clickListener = new ClickListener() {
      @Override
      public void clicked (InputEvent event, float x, float y) {
        // Clicks while disabled or hidden reach no listener and leave the checked state unchanged.
        if (isDisabled()) 
          return;

        if (!SymbolSActor.this.isVisible())
          return;

        // Without allowCheck each click resets checked to false, so the listener always sees
        // false.
        if (allowCheck)
          setChecked(!isChecked);
        else 
          setChecked(false);

        // Runs after the checked state is updated; its result is passed as the listener's third
        // argument.
        int value = buttonChanged();

        if (listener != null)
          listener.buttonChanged(SymbolSActor.this.id(), isChecked, value);
      }
    };

    // setTouchInterface(null) on this actor would remove this listener again.
    addListener(clickListener);
  } 

  /** get button ID (needed if used in list) */
  public int id() { return id; }

  /** button was changed 
   * @return value passed to the button listener (subclasses may override)
   * */
  protected int buttonChanged() { return 0; }

  /** set if button is checked */
  public void setChecked(boolean check) { isChecked = check; }
  public boolean isChecked() { return isChecked; }
  /** button is currently pressed */
  public boolean isPressed() { return clickListener.isVisualPressed(); }
  /** is cursor over button? */
  public boolean isOver() { return clickListener.isOver(); }
  public ClickListener getClickListener() { return clickListener; }

  /** disabled buttons ignore clicks
   * disabled buttons are shown by different image than normal/pressed/checked
   */
  public boolean isDisabled() { return isDisabled; }

  /** set button as disabled */
  public void setDisabled() { isDisabled = true; }
  /** set button as enabled */
  public void setEnabled(boolean enabled) { isDisabled = !enabled; }


  /** direct drawing helper function to avoid isDisabled checks
   * for status button drawing
   */
  protected void directDraw(Batch batch, float parentAlpha) {
    // Draws the children with their current status, skipping the status and tint updates in draw.
    super.draw(batch, parentAlpha);
  }

  /** draw simple button 
   * @param batch  (see CascadeSActor)
   * @param parentAlpha (see CascadeSActor)
   */
  @Override
  public void draw(Batch batch, float parentAlpha) {
    // A button built from a missing property has no providers and draws nothing.
    if (buttonProvider == null)
      return;
    // Starts at 1 and stops before the last entry, so the button and pressed providers are never
    // tinted. null clears the tint.
    for (int i = 1; i < size()-1; i++) {
      if (isDisabled)
        child(i).setColor(colorDisabled);
      else
        child(i).setColor(null);
    }

    // Disabled takes precedence over pressed and checked.
    if (isDisabled) {
      buttonProvider.setStatus(ButtonStatus.DISABLED);

      /* disable pressed provider */
      modifyVisible(size()-1, false);
    } else if (isPressed()) {
      // Without a pressed region the button shows DOWN instead. With one, the overlay is shown and
      // the button status keeps its last value.
      if (pressedProvider.getRegion(t) == null) {
        buttonProvider.setStatus(ButtonStatus.DOWN);
        /* disable pressed provider */
        modifyVisible(size()-1, false);
      } else {
        /* enable pressed provider */
        modifyVisible(size()-1, true);
      }
    } else {
      // A checked flag without allowCheck still draws UP.
      if ((isChecked)&&(allowCheck)) 
        buttonProvider.setStatus(ButtonStatus.CHECKED);
      else
        buttonProvider.setStatus(ButtonStatus.UP);

      /* disable pressed provider */
      modifyVisible(size()-1, false);
    }

    super.draw(batch, parentAlpha);
  }
}
