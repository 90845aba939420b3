/*
 * Shows an actor whose image comes from an AnimationRegionProvider built from one theme property's
 * name, region and animation speed. Playback, frame index, speed and play mode are delegated to
 * that provider. The actor's own time t chooses the frame, and each draw asks the provider for the
 * region at t after updating size and position. On resize the base class handles the new size
 * first, then the provider is reset.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.AnimationRegionProvider;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class AnimationSActor extends SActor {

    protected AnimationRegionProvider regionProvider;

    /**
     * @param rhi resize handler interface
     * @param propertyName theme property name
     */
    public AnimationSActor(ResizeHandlerInterface rhi, String propertyName) {
        // The property name is resolved through the current Theme; a missing name reaches the
        // other constructor as null.
        this(rhi, Theme.it().get(propertyName));
    }

    /**
     * @param rhi resize handler interface
     * @param prop theme property
     */
    public AnimationSActor(ResizeHandlerInterface rhi, ThemeProperty prop) {
        super(rhi);
        // A missing property is logged and leaves the actor without name and region provider.
        if (prop == null) {
            Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load property data from theme.");
            return;
        }
        name = prop.name;
        t = 0;
        if (name == null)
            Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load property data from theme.");
        regionProvider = new AnimationRegionProvider(prop.name, prop.region, prop.animationSpeed);
        // New actors follow the theme layout until something sets explicit bounds.
        setAutoTheme(true); // by default
        if (rhi != null) {
            // Registering makes the handler call resize on this actor when the screen size
            // changes.
            rhi.addResizeClient(this);
        }
    }

    @Override
    public RegionProviderInterface getRegionProvider() {
        return regionProvider;
    }

    public Animation<TextureRegion> animation() {
        return regionProvider.animation();
    }

    public int frameCount() {
        return regionProvider.size();
    }

    @Override
    public void resize(int width, int height, boolean isLandscape) {
        super.resize(width, height, isLandscape);
        // The provider is reset only after the base class has processed the new dimensions.
        regionProvider.reset();
    }

    public void setAnimSpeed(float value) {
        regionProvider.setAnimSpeed(value);
    }

    public float getAnimSpeed() {
        return regionProvider.getAnimSpeed();
    }

    public float getPropertyAnimSpeed() {
        return regionProvider.getPropertyAnimSpeed();
    }

    public boolean isAnimated() {
        return regionProvider.isAnimated();
    }

    public void setPhase(float t) {
        regionProvider.setPhase(t);
    }

    public void reset() {
        autoTheme = true;
        // Turns theme layout back on and restores the bounds the theme defines.
        setBounds(getThemeX(), getThemeY(), getThemeWidth(), getThemeHeight());
    }

    /**
     * switch to this index and make the actor visible
     * @param index (animation) region index
     */
    public void setIndex(int index) {
        regionProvider.setIndex(index);
        setVisible(true);
    }

    @Override
    public void stop() {
        // setIndex below forces the actor visible, so the earlier visibility is saved and restored
        // afterwards.
        boolean vis = isVisible();

        clearActions();
        setIndex(0);
        setVisible(vis);
    }

    public void start(Animation.PlayMode pm) {
        setVisible(true);
        // Playback restarts from time zero in the given mode.
        t = 0;
        regionProvider.start(pm, t);
    }

    /**
     * @param pm PlayMode (REVERSE, ONCE, NORMAL, ...)
     */
    public void setPlayMode(Animation.PlayMode pm) {

        regionProvider.setPlayMode(pm);
        // for NORMAL and REVERSED wrap the time into one animation cycle
        if (pm == Animation.PlayMode.NORMAL || pm == Animation.PlayMode.REVERSED) {
            // One cycle lasts frame duration times frame count, e.g. 0.1 s times 8 frames gives
            // 0.8 s, so t = 2.0 wraps to 0.4.
            float allTime = animation().getFrameDuration() * animation().getKeyFrames().length;
            t %= allTime;
        }
    }

    public int getFrameIndex() {
        return regionProvider.getFrameIndex();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isVisible())
            return;
        // Size and position are refreshed on every draw, before the region is chosen.
        updateSizePos();

        draw(batch, parentAlpha, getRegionProvider().getRegion(t));
    }

    public void resetTexture() {
        // Nothing is reset when the actor was built without a region provider.
        if (getRegionProvider() != null) {
            getRegionProvider().reset();
        }
    }
}
