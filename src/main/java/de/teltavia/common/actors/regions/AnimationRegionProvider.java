package de.teltavia.common.actors.regions;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.teltavia.common.theme.Theme;

/**
 * Animation over all regions of one name in the property's texture atlas. Times are in
 * milliseconds. The frames are looked up on first use and again after reset(). It animates until
 * setIndex fixes one frame, and start() animates again.
 */
public class AnimationRegionProvider extends RegionProviderInterface {

	/** region name of the frames in the atlas */
	protected String region;

	protected Animation<TextureRegion> animation = null;

	/** milliseconds per frame */
	protected float animSpeed;

	/** milliseconds per frame as given by the theme property */
	protected float propertyAnimSpeed;

	protected Animation.PlayMode playMode = Animation.PlayMode.NORMAL;

	/** false: the frame at index is shown */
	protected boolean isAnimated = true;

	/** time the animation was started at */
	protected float startTime = 0f;

	/** time added to the animation time */
	protected float phase = 0f;

	/** frame of the last getRegion */
	protected int frameIndex = 0;

	/**
	 * @param name theme property name (atlas file)
	 * @param region region name of the frames
	 * @param animationSpeed milliseconds per frame
	 */
	public AnimationRegionProvider(String name, String region, float animationSpeed) {
		this.name = name;
		this.region = region;
		this.animSpeed = animationSpeed;
		this.propertyAnimSpeed = animationSpeed;
		this.index = 0;
	}

	public Animation<TextureRegion> animation() {
		if (animation == null) {
			TextureAtlas ta = (TextureAtlas) Theme.it().manager().get(Theme.it().filename(name));
			animation = new Animation<TextureRegion>(animSpeed, ta.findRegions(region), playMode);
		}
		return animation;
	}

	/** @return number of frames */
	@Override
	public int size() {
		return animation().getKeyFrames().length;
	}

	@Override
	public void reset() {
		animation = null;
	}

	public void setAnimSpeed(float animSpeed) {
		this.animSpeed = animSpeed;
		if (animation != null)
			animation.setFrameDuration(animSpeed);
	}

	public float getAnimSpeed() {
		return animSpeed;
	}

	public float getPropertyAnimSpeed() {
		return propertyAnimSpeed;
	}

	public boolean isAnimated() {
		return isAnimated;
	}

	public void setPhase(float phase) {
		this.phase = phase;
	}

	/** stops animating and shows frame index */
	@Override
	public void setIndex(int index) {
		super.setIndex(index);
		isAnimated = false;
	}

	/** animates with play mode pm, time t being the first frame */
	public void start(Animation.PlayMode pm, float t) {
		setPlayMode(pm);
		startTime = t;
		isAnimated = true;
	}

	public void setPlayMode(Animation.PlayMode pm) {
		playMode = pm;
		if (animation != null)
			animation.setPlayMode(pm);
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	@Override
	public TextureRegion getRegion(float time) {
		Animation<TextureRegion> a = animation();
		if (isAnimated)
			frameIndex = a.getKeyFrameIndex(time - startTime + phase);
		else
			frameIndex = index;
		return a.getKeyFrames()[frameIndex];
	}
}
