package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

import java.util.Iterator;

/**
 * Class for the particle actor showing particle effects
 *
 */
public class ParticleActor extends Actor {
	private ParticleEffect particles;
	private float scale;
	protected float stepX;
	protected float stepY;
	private boolean themed = true;
	private float scaleFactor = 1;
	private boolean scaled = true;
	private String name;
	private boolean repeat;

	public ParticleActor(String name, boolean themed) {
		this.name = name;
		// Always repeating: the effect restarts in act() whenever it completes.
		this.repeat = true;
		this.themed = themed;
	}

	/**
	 * Resets the particles
	 */
	public void reset() {
		if (particles != null)
			particles.reset();
	}

	/**
	 * Disposes the particles
	 */
	public void dispose() {
		if (particles != null) {
			particles.dispose();
			particles = null;
		}
	}

	/**
	 * Missing properties are logged on every frame.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		// Get the theme property of the particles
		ThemeProperty property = Theme.it().get(name);

		// If setting has not been found, just notify and return
		if (property == null) {
			Gdx.app.error(CommonConfig.instance().TAG(), "Particle " + name + " not found");
			return;
		}

		// Data no longer loaded
		if (particles != null && !Theme.it().isLoaded(property)) {
			// Just drop old particles
			particles = null;
		}
		// Particles not yet created but data is loaded
		else if (particles == null && Theme.it().isLoaded(property)) {
			// Reset the applied scale
			scale = 1;
			// Data already loaded, so just create effect
			particles = new ParticleEffect((ParticleEffect) Theme.it().manager().get(Theme.it().filename(name)));
			// A new effect copied from the loaded one, so the scaling below stays on this actor's
			// copy. scale is reset to 1 because the copy has no theme scale applied yet.
			particles.scaleEffect(property.extraSize);
			updateTheme();

			particles.start();
			particles.setPosition(getX(), getY());
		}

		// If no particle effect has been found, return back
		if (particles == null) return;

		// Update particle effect
		particles.update(delta / 1000f);

		if (repeat && particles.isComplete())
			particles.start();
	}

	public float getShiftX() {
		return stepX;
	}

	public float getShiftY() {
		return stepY;
	}

	public void setShift(float stepX, float stepY) {
		this.stepX = stepX;
		this.stepY = stepY;
	}

	/**
	 * Set the scale of the sprites which can be adapted to various resolutions
	 *
	 * @param scale Sprite scale factor
	 */
	public void setScaleSprites(float scale) {
		scaleFactor = scale;
		scaled = false;
	}

	/**
	 * Multiplies the current high values, so a second call would compound. The scaled flag keeps
	 * it to once per setScaleSprites, e.g. high 2 to 4 becomes 3 to 6 at scale 1.5.
	 */
	protected void scaleSprites(float scale) {
		scaled = true;

		Iterator<ParticleEmitter> it = particles.getEmitters().iterator();

		while (it.hasNext()) {
			ParticleEmitter emitter = it.next();

			// Scale the high values of the emitter's x and y scale
			emitter.getXScale().setHigh(emitter.getXScale().getHighMin() * scale,
							emitter.getXScale().getHighMax() * scale);

			emitter.getYScale().setHigh(emitter.getYScale().getHighMin() * scale,
							emitter.getYScale().getHighMax() * scale);
		}
	}

	public float getThemeX() {
		// Get the theme property of the particles
		ThemeProperty property = Theme.it().get(name);
		// Passing no width and a scale of 1 places the effect at the bare themed position.
		return Theme.it().x(property, null, stepX, 1);
	}

	public float getThemeY() {
		// Get the theme property of the particles
		ThemeProperty property = Theme.it().get(name);
		return Theme.it().y(property, null, stepY, 1);
	}

	@Override
	public void setPosition(float x, float y) {
		// Keeps the running effect at the actor's position.
		super.setPosition(x, y);
		if (particles != null)
			particles.setPosition(x, y);
	}

	/**
	 * Updates the scale of the particles on resolution change
	 */
	public void updateThemeScale() {
		if (particles == null) return;

		// If scale has changed, adapt it
		if (!MathUtils.isEqual(scale, Theme.it().scale())) {
			// Rescale things
			System.out.println("Scale effect by " + (Theme.it().scale() / scale));
			particles.scaleEffect(Theme.it().scale() / scale);
			scale = Theme.it().scale();

			// Set default scaling
			if (scale <= 0) scale = 1;
		}

		// If we are themed, reposition our emitters
		if (themed) setPosition(getThemeX(), getThemeY());
	}

	/**
	 * Update particles on theme changes
	 */
	public void updateTheme() {
		// Do nothing if particles are still loading
		if (particles == null) return;

		// Scale sprites
		if (!scaled)
			scaleSprites(scaleFactor);

		// Reposition if necessary
		if (themed)
			setPosition(getThemeX(), getThemeY());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Draw particle effect
		if (particles == null) return;

		// Applies the parent alpha, then restores opaque white so later batch draws are not faded.
		batch.setColor(1, 1, 1, parentAlpha);
		particles.draw(batch);
		batch.setColor(1, 1, 1, 1);
	}
}
