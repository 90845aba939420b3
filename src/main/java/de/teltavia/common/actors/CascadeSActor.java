/*
 * Draws a stack of region providers as one actor. Entry 0 is the base, drawn over the actor's own
 * bounds. Each later entry is drawn on top at a position and size taken from its theme property,
 * or from its own x/y plus shift when it is not auto-themed. Every entry has its own visibility
 * and optional color. setChildren and setPropertyNames start all entries hidden, so callers must
 * show them through the setVisible variants. The actor's name is taken from entry 0. resize and
 * resetTexture reset each non-null entry.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class CascadeSActor extends SActor implements ResizeInterface {
    protected RegionProviderInterface[] regions; // child regions, index 0 is the base region
    /**
     * When true, overlay entries are drawn unflipped even while the actor itself is flipped.
     */
    protected boolean dontflipChildren = false;

    public CascadeSActor() {
        super();
    }

    /**
     * @param rhi resize handler
     */
    public CascadeSActor(ResizeHandlerInterface rhi) {
        super(rhi);
        // This constructor turns off theme layout for the actor itself.
        autoTheme = false;
    }

    /**
     * @param rhi               resize handler
     * @param names         property names
     * @param indices frame
     */
    public CascadeSActor(ResizeHandlerInterface rhi, String[] names, int[] indices) {
        super(rhi);
        // A null name leaves a null slot; the other methods skip null slots.
        ThemePropertyRegionProvider[] rpis = new ThemePropertyRegionProvider[names.length];

        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                rpis[i] = null;
                continue;
            }
            if (indices == null) { // assume static single images
                rpis[i] = new ThemePropertyRegionProvider(names[i]);
            } else {
                // indices[i] is the frame for names[i], so indices must be at least as long as
                // names.
                rpis[i] = new ThemePropertyRegionProvider(names[i], indices[i]);
            }
        }
        rpis[0].setAutoTheme(false); // only the base rpi is not autoThemed
        for(int i = 1; i < rpis.length; i++) {
            if (rpis[i] != null) {
                rpis[i].setAutoTheme(true); // all others MUST be themed
            }
        }
        // setChildren hides every entry and takes the actor name from entry 0.
        setChildren(rpis);
    }

    /**
     * uses the default index of each property
     *
     * @param rhi       resize handler
     * @param names     property names
     */
    public CascadeSActor(ResizeHandlerInterface rhi, String[] names) {
        // Null indices make each provider use only its property name.
        this(rhi, names, null);
    }

    public void setShift(int childIndex, float x, float y) {
        // The shift is stored on the provider; draw multiplies it by the overlay size for
        // non-auto-themed entries and otherwise passes it to the theme position calculation.
        child(childIndex).setShift(x, y);
    }
    public void setDontFlipChildren(boolean flag) {
        dontflipChildren = flag;
    }

    public RegionProviderInterface[] children() {
        return regions;
    }

    public RegionProviderInterface child(String name) {
        RegionProviderInterface[] children = children();
        for (RegionProviderInterface rpi : children) {
            // Linear search; the first entry with a matching name wins.
            if (rpi.name().equals(name))
                return rpi;
        }
        return null;
    }

    public RegionProviderInterface child(int i) {
        // Indices at or beyond size() yield null.
        if (i >= size()) return null;
        return regions[i];
    }

    public void setChildren(RegionProviderInterface[] children) {
        // The given array itself is kept, so later changes by the caller show through.
        regions = children;
        if (regions.length > 0) {
            for(int i = 0; i < regions.length; i++) {
                if (regions[i] != null) {
                    if (i == 0) name = regions[i].name();
                    // Every entry starts hidden until shown explicitly.
                    regions[i].setVisible(false);
                }
            }
        }
    }

    /**
     * start resize calculation
     *
     * @param width             theme resolution x
     * @param height            theme resolution y
     * @param isLandscape       true if the theme is in landscape orientation
     */
    @Override
    public void resize(int width, int height, boolean isLandscape) {
        // Only the providers are reset here; the base class resize is not called.
        for (RegionProviderInterface rpi : regions) {
            if (rpi != null) {
                rpi.reset(); // reposition 
            }
        }
    }

    public TextureRegion getCurrentRegion() {
        RegionProviderInterface rpi = getRegionProvider();
        if (rpi == null) return null;
        return rpi.getRegion(t);
    }

    // the base region is the first child
    @Override
    public RegionProviderInterface getRegionProvider() {
        // Null before any children are set or with no children. Entry 0 itself may also be null.
        if (regions == null || regions.length == 0) return null;
        return regions[0];
    }

    public void setPropertyNames(String[] names, int[] indices) {
        // Replaces the whole array; a property missing from the theme leaves a null slot after
        // logging.
        regions = new RegionProviderInterface[names.length];
        for (int i = 0; i < regions.length; i++) {
            ThemeProperty tp = Theme.it().get(names[i]);

            if (tp != null) {
                if (i == 0) {
                    // The name drops the suffix, e.g. property "boxA" with suffix "A" gives "box";
                    // name is only set from a present entry 0.
                    if (tp.suffix == null)
                        name = tp.name;
                    else
                        name = tp.name.substring(0, tp.name.length() - tp.suffix.length());
                }
                if (indices == null) {
                    // Without indices, -1 is passed as the frame index.
                    regions[i] = new ThemePropertyRegionProvider(tp.name, tp.region, -1);
                } else {
                    regions[i] = new ThemePropertyRegionProvider(tp.name, tp.region, indices[i]);
                }
                regions[i].setVisible(false); // hidden until explicitly shown
            } else {
                Gdx.app.error(CommonConfig.instance().TAG(), "Property " + names[i] + " not found in " + this.toString());
            }
        } // end for names
    }

    public void setIndex(int child, int index) {
        // An out-of-range child index is ignored.
        if (child >= size()) return;
        RegionProviderInterface rpi = regions[child];
        if (rpi != null) {
            rpi.setIndex(index);
        }
    }

    public int indices(int i) {
        // Returns how many regions the entry provides, or 0 for an out-of-range or null entry.
        if (i >= size()) return 0;
        RegionProviderInterface rpi = regions[i];
        if (rpi == null) return 0;
        return rpi.size();
    }

    public int size() {
        return regions.length;
    }

    public void setVisible(int idx, boolean flag) {
        if (size() == 0) return; // empty CActor()
        // All entries are hidden first, so setVisible(2, true) shows only entry 2 and
        // setVisible(2, false) leaves all hidden.
        for (RegionProviderInterface rpi : regions) {
            if (rpi != null) {
                rpi.setVisible(false);
            }
        }
        // An index past the end leaves every entry hidden.
        if (idx >= size())
            return;
        RegionProviderInterface rpi = regions[idx];
        if (rpi != null) {
            rpi.setVisible(flag);
        }
    }

    public void modifyVisible(int i, boolean flag) {
        // Unlike setVisible(int, boolean), only entry i changes and the others keep their state.
        if (i >= size()) return;
        RegionProviderInterface rpi = regions[i];
        if (rpi != null) {
            rpi.setVisible(flag);
        }
    }

    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        // The actor and every entry receive the same flag.
        for (int i = 0; i < size(); i++) {
            modifyVisible(i, flag);
        }
    }

    public boolean isVisible(int idx) {
        if (idx >= size()) return false;
        RegionProviderInterface rpi = regions[idx];
        if (rpi != null) {
            return rpi.isVisible();
        }
        return false;
    }

    @Override
    public void drawDebugBounds(ShapeRenderer shapes) {
        if (!getDebug()) return;

        // The actor's own debugColor takes precedence over the stage's debug color.
        if (debugColor == null)
            shapes.setColor(getStage().getDebugColor());
        else
            shapes.setColor(debugColor);
        super.drawDebugBounds(shapes);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) { // implements Draw
        Color parentColor = getColor(); // actor color, used for regions without an own color
        // calculate size and origin relative to theme settings
        updateSizePos();
        // The origin comes from the offset provider's alignment, falls back to bottom-left, or
        // uses the actor's own align when alignFromTheme is off.
        if (alignFromTheme) {
            if (offsetProvider != null) {
                setOrigin(offsetProvider.alignment());
            } else
                setOrigin(Align.bottomLeft);
        } else {
            setOrigin(align);
        }
        // The base role goes to the first non-null entry.
        boolean firstRegion = true;
        for (RegionProviderInterface rpi : regions) {
            if (rpi != null) {
                if (rpi.isVisible()) {
                    if (firstRegion) {
                        // base region fills the actor's own bounds
                        TextureRegion region = rpi.getRegion(t);
                        Color color = rpi.getColor();
                        if (region != null) {
                            if (color == null) {
                                // Entries without their own color use the actor color; alpha is
                                // always multiplied by parentAlpha.
                                batch.setColor(parentColor.r, parentColor.g, parentColor.b, parentColor.a * parentAlpha);
                            } else {
                                batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                            }
                            // Drawn at the actor position minus its origin, with the actor's size,
                            // scale, rotation and flips.
                            batch.draw(region.getTexture(), getX() - getOriginX(), getY() - getOriginY(), getOriginX(),
                                    getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                                    region.getRegionX(), region.getRegionY(), region.getRegionWidth(),
                                    region.getRegionHeight(), this.flipX, this.flipY);
                        }
                    } else {
                        // read region properties from themed property
                        ThemeProperty tp = Theme.it().get(rpi.name());
                        // A missing property is only logged; drawing continues with a null
                        // property.
                        if (tp == null) {
                            Gdx.app.log(CommonConfig.instance().TAG(), "Property " + rpi.name() + " in " + name + " is null " + this.toString());
                        }
                        TextureRegion region = rpi.getRegion(t);
                        Color color = rpi.getColor();
                        // With a region the size comes from the theme's width/height for it; with
                        // none it comes from the property's dx/dy.
                        float dx = getThemeWidth(tp, region);
                        float dy = getThemeHeight(tp, region);
                        float x1, y1;
                        if (rpi.isAutoTheme()) {
                            x1 = getThemeX(tp, region, rpi.getShiftX());
                            y1 = getThemeY(tp, region, rpi.getShiftY());
                        } else { // take over values of dynamic render props
                            // Example: provider x 10, shift 0.5 and width 40 give x1 = 30.
                            x1 = rpi.getX() + rpi.getShiftX() * dx;
                            y1 = rpi.getY() + rpi.getShiftY() * dy;
                        }
                        if (region != null) {
                            // Making the origin relative to the overlay makes rotation and scale
                            // pivot around the actor origin instead of the overlay corner.
                            float originX = getOriginX() - x1;
                            float originY = getOriginY() - y1;
                            // relative alignment correction
                            if ((rpi.alignment() & Align.left) == 0) {
                                // Right alignment adds the full width and center alignment adds
                                // half, e.g. width 40 centered adds 20; left alignment adds
                                // nothing.
                                if ((rpi.alignment() & Align.right) != 0)
                                    originX += dx;
                                else
                                    originX += dx / 2;
                            }
                            if ((rpi.alignment() & Align.bottom) == 0) {
                                if ((rpi.alignment() & Align.top) != 0)
                                    originY += dy;
                                else
                                    originY += dy / 2;
                            }
                            if (color == null) {
                                batch.setColor(parentColor.r, parentColor.g, parentColor.b, parentColor.a * parentAlpha);
                            } else {
                                batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                            }
                            boolean flipX1 = this.flipX;
                            boolean flipY1 = this.flipY;
                            if (dontflipChildren) { // note: ONLY THE PARENT flips the base 0,0 coordinates, not its children
                                flipX1 = false;
                                flipY1 = false;
                            }
                            // Example: actor x 100, origin 0, x1 30 draws at 130 when left-aligned
                            // and at 110 when centered with width 40.
                            batch.draw(region.getTexture(), getX() - originX, getY() - originY, originX, originY, dx, dy,
                                    getScaleX(), getScaleY(), getRotation(), region.getRegionX(), region.getRegionY(),
                                    region.getRegionWidth(), region.getRegionHeight(), flipX1, flipY1);
                        } // end if regionNotNull
                    } // end if-else firstRegion
                }
                // Set for every non-null entry, visible or not, so a hidden first entry is simply
                // skipped and never passes the base role on.
                firstRegion = false;
            } // end if rpi != null
        } // end for regions
        // reset batch color to white
        batch.setColor(1, 1, 1, 1);
    }

    // all in relative coordinates
    private float getThemeX(ThemeProperty tp, TextureRegion tr, float shiftX) {
        // The last argument evaluates to 1 for any scale.
        return Theme.it().x(tp, tr, shiftX, 1 + getScaleX() * 0); // todo: get rid of literal 0 and scale  parameters!?
    }

    private float getThemeY(ThemeProperty tp, TextureRegion tr, float shiftY) {
        return Theme.it().y(tp, tr, shiftY, 1 + getScaleY() * 0); // todo: get rid of literal 0 and scale parameters!?
    }

    private float getThemeWidth(ThemeProperty tp, TextureRegion tr) {
        // Without a region the property's dx is used.
        return tr == null ? Theme.it().dx(tp) : Theme.it().width(tp,tr);
    }

    private float getThemeHeight(ThemeProperty tp, TextureRegion tr) {
        return tr == null ? Theme.it().dy(tp) : Theme.it().height(tp,tr);
    }

    public void resetTexture() {
        // Resets every present entry, the same as resize.
        for (RegionProviderInterface rpi : regions) {
            if (rpi != null) {
                rpi.reset();
            }
        }
    }
}
