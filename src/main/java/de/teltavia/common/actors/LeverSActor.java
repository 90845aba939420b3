package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.ButtonRegionProvider;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;

/**
 * Class for Levers. A lever is a switch cycling through a number of frames. Each change moves it to the next
 * frame and after the last frame it goes back to frame 0 again.
 *
 */
public class LeverSActor extends SymbolSActor {
	// The current state of the lever: 0,1,2,3,...n
	private int frameIndex = 0;
	// Number of different states for the lever
	private int frameNumber = 0;
	// Provider for base region
	protected ThemePropertyRegionProvider buttonProvider;

	/**
	 * Create lever with given regions and number of frames
	 *
	 * @param rhi            Resizing handler to resize the actor
	 * @param buttonProperty Name of the property which holds the frames of the lever
	 * @param pressedKey     Name of the pressed region for the lever
	 * @param numberOfFrames Number of different frames the lever can be in
	 * @param id             ID of the lever
	 */
	public LeverSActor(
					ResizeHandlerInterface rhi,
					String buttonProperty,
					String pressedKey,
					int numberOfFrames,
					int id)
	{
		super(rhi);
		// If property doesn't exist, just return
		if (Theme.it().get(buttonProperty) == null) {
			Gdx.app.error(CommonConfig.instance().TAG(), "Cannot load property for " + buttonProperty);
			// With a missing property frameNumber stays 0 and no providers exist; setFrameIndex
			// checks buttonProvider for this case.
			return;
		}

		// Update our things
		this.id = id;
		frameNumber = numberOfFrames;

		// Create providers to switch beween the textures
		buttonProvider = new ThemePropertyRegionProvider(buttonProperty);
		pressedProvider = new ButtonRegionProvider(buttonProperty, null, pressedKey);
		// Order matters: draw treats the last child as the pressed overlay.
		setChildren(new RegionProviderInterface[]{
						// Provider for the button texture
						buttonProvider,
						// Provider for the pressed texture
						pressedProvider});

		// And set first frame
		setVisible(true);
		setAutoTheme(true);

		// The first frame is selected before initialize().
		setChildIndex(buttonProvider, frameIndex);

		initialize();
	}

	/**
	 * Moves the lever to the next frame on each push
	 *
	 * @return The new frame index
	 */
	@Override
	protected int buttonChanged() {
		// Increase index
		++frameIndex;
		// And roll over if necessary
		if (frameIndex >= frameNumber)
			frameIndex = 0;

		// Frames wrap after frameNumber, e.g. with 3 frames: 0, 1, 2, 0. With 0 or 1 frames the
		// index stays 0.
		setChildIndex(buttonProvider, frameIndex);

		return frameIndex;
	}

	/**
	 * Get current frame index
	 *
	 * @return The current frame index
	 */
	public int frameIndex() {
		return frameIndex;
	}

	/**
	 * Set current frame index
	 *
	 * @param idx The frame index to show
	 */
	public void setFrameIndex(int idx) {
		// idx is not range checked; a value at or above frameNumber goes back to 0 on the next
		// change.
		frameIndex = idx;
		if (buttonProvider != null) setChildIndex(buttonProvider, idx);
	}

	/**
	 * The loop only tints children between the first and the last, so it does nothing when just
	 * the two providers here are set.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Draw everything in between
		for (int i = 1; i < size() - 1; ++i) {
			// If disabled color all levers
			if (isDisabled)
				child(i).setColor(colorDisabled);
			// Or just return it to normal
			else
				child(i).setColor(null);
		}

		// Hide overlayed symbol if button is disabled or
		if (isDisabled)
			modifyVisible(size() - 1, false);
		// Show pressed texture
		else if (isPressed())
			modifyVisible(size() - 1, true);
		else
			modifyVisible(size() - 1, false);

		directDraw(batch, parentAlpha);
	}
}
