/*
 * Scrolls a repeated line of text sideways inside a frame, drawing a back frame region, then the
 * text, then a front frame region over it. The act method turns elapsed time into a pixel shift,
 * and drawGUI turns that shift into a starting character plus a sub-character offset. Frame
 * regions and the widest glyph advance are cached, and resize clears both. The text is set with
 * start, and draw only places the actor's bounds while drawGUI does all of the painting.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.theme.LoaderType;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * GUI Text Scroll: text running through a frame, drawn between a back and a
 * front frame region.
 */
public class TextScrollActor extends SActor {
	// gui inner frames definition
	private static final int IDX_BACK = 0;
	private static final int IDX_FRONT = 1;

	/**
	 * Base time per pixel of shift; act divides it by the theme scale, so a larger scale scrolls
	 * faster.
	 */
	private static final float DEFAULT_DELAY = 20f;

	protected String framename;
	protected String fontname;
	
	/**
	 * widest x advance of the text buffer, negative until measured
	 */
	private float widestChar;

	/**
	 * time per shift-pixel of the text, divided by the theme scale
	 */
	protected float delay = DEFAULT_DELAY;
	/**
	 * Lazily filled cache of the back (index 0) and front (index 1) regions; entries stay null
	 * when no atlas region is found.
	 */
	protected TextureRegion[] currentFrame;
	/**
	 * Time accumulated by act that has not yet been turned into whole pixels of shift.
	 */
	protected float t;
	protected GlyphLayout glyph;
	/**
	 * Pixels the text has moved past the start of the current first character; act raises it and
	 * drawGUI lowers it by each consumed advance.
	 */
	private float curShift;
	/**
	 * Index into textBuffer of the first character laid out; it wraps back to zero at the end of
	 * textBuffer.
	 */
	private int curChar;
	private String text;
	protected Color color;
	/**
	 * The text repeated until it spans the back region's width; it is rebuilt on each start.
	 */
	private String textBuffer;
	/**
	 * textBuffer written twice, so a layout that starts at any curChar still has at least one full
	 * buffer of characters after it.
	 */
	private String longBuffer;

	private float dragX;
	private float dragY;

	public TextScrollActor(ResizeHandlerInterface rhi,
			String frameThemePropertyName, String fontThemePropertyName) {
		// Looks up both theme properties by name; if either is missing, the delegated constructor
		// returns early and both names stay null, which triggers the error log.
		this(rhi, Theme.it().get(frameThemePropertyName), Theme.it()
				.get(fontThemePropertyName));

		if ((this.framename == null) || (this.fontname == null))
			Gdx.app.error(CommonConfig.instance().TAG(),
					"Cannot load property " + this.framename
							+ " data from theme..." + fontThemePropertyName);
	}

	public TextScrollActor(final ResizeHandlerInterface rhi,
			final ThemeProperty frameProperty, final ThemeProperty fontProperty) {
		super(rhi);
		if ((frameProperty == null) || (fontProperty == null))
			return;

		framename = frameProperty.name;
		fontname = fontProperty.name;

		this.currentFrame = new TextureRegion[2];
		this.glyph = new GlyphLayout();

		if (rhi != null)
			rhi.addResizeClient(this);
		// Starts with no text, which hides the actor until a real start call supplies some.
		this.start(null, null);
	}

	public void setDrag(float dx, float dy) {
		dragX = dx;
		dragY = dy;
	}

	protected float getThemeFontX() {
		ThemeProperty tp = Theme.it().get(this.fontname);

		// The font position is relative to the scaled back region width, not the front one.
		return Theme.it().x(tp, this.getThemeWidth(IDX_BACK) * getScaleX());
	}

	protected float getThemeFontY() {
		ThemeProperty tp = Theme.it().get(this.fontname);

		return Theme.it().y(tp, this.getThemeHeight(IDX_BACK) * getScaleY());
	}

	public float getThemeX(int region) {
		ThemeProperty tp = Theme.it().get(this.framename);

		return Theme.it().x(tp,
				this.getThemeWidth(region) * getScaleX());
	}

	public float getThemeY(int region) {
		ThemeProperty tp = Theme.it().get(this.framename);

		return Theme.it().y(tp,
				this.getThemeHeight(region) * getScaleY());
	}

	public float getThemeWidth(int region) {
		// Region size comes through getRegion, so the first size query loads and caches that
		// region.
		TextureRegion tr = this.getRegion(region);
		ThemeProperty tp = Theme.it().get(this.framename);

		return Theme.it().width(tp, tr);
	}

	public float getThemeHeight(int region) {
		TextureRegion tr = this.getRegion(region);
		ThemeProperty tp = Theme.it().get(this.framename);

		return Theme.it().height(tp, tr);
	}

	@Override
	public void resize(int width, int height, boolean isLandscape) {
		super.resize(width, height, isLandscape);

		// Clears the cached regions so getRegion fetches them again at the new size.
		for (int i = 0; i < this.currentFrame.length; i++)
			this.currentFrame[i] = null;

		// Forces drawGUI to measure the widest advance again.
		this.widestChar = -1F;
	}

	protected TextureRegion getRegion(int frame) {
		if (this.currentFrame[frame] != null)
			return this.currentFrame[frame];

		// A missing or non-atlas property is not cached, so each later call looks it up again.
		ThemeProperty tp = Theme.it().get(framename);
		if (tp == null)
			Gdx.app.error(CommonConfig.instance().TAG(),
					"getRegion is null in name " + this.framename);

		if (tp != null && tp.type == LoaderType.TEXTURE_ATLAS) {

			String region = tp.region; // may be null
			TextureAtlas ta = (TextureAtlas) Theme.it().manager().get(Theme.it().filename(this.framename));
			// Fetches the region under the property's region name using the frame index, so back
			// and front are two indexed entries of the same atlas region.
			this.currentFrame[frame] = ta.findRegion(region, frame);
		} else
			this.currentFrame[frame] = null;

		return this.currentFrame[frame];
	}

	public void start(String text, Color c) {
		this.start(text, c, DEFAULT_DELAY);
	}

	public void start(String text, Color color, float delay) {
		t = 0;

		curChar = 0;
		curShift = 0;

		// Dropping both buffers makes drawGUI rebuild them for the new text on the next frame.
		textBuffer = null;
		longBuffer = null;
		this.widestChar = -1F;

		this.text = text;
		this.color = color;
		this.delay = delay;

		if (text == null) {
			setVisible(false);
		} else {
			setVisible(true);
		}
	}

	@Override
	public float getThemeX() {
		return this.getThemeX(IDX_FRONT);
	}

	@Override
	public float getThemeY() {
		return this.getThemeY(IDX_FRONT);
	}

	@Override
	public float getThemeWidth() {
		return this.getThemeWidth(IDX_FRONT);
	}

	@Override
	public float getThemeHeight() {
		return this.getThemeHeight(IDX_FRONT);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!isVisible())
			return;
		// Only keeps the actor's bounds on the front frame plus the drag offset; the visible
		// output comes from drawGUI.
		setBounds(getThemeX(IDX_FRONT) + dragX, getThemeY(IDX_FRONT) + dragY,
				getThemeWidth(IDX_FRONT), getThemeHeight(IDX_FRONT));
	}

	public void drawGUI(Batch batch, float parentAlpha) {
		if (!isVisible() || (text == null))
			return;

		float scale = Theme.it().scale();

		float beforeX = getX();
		float beforeY = getY();
		float beforeWidth = getWidth();
		float beforeHeight = getHeight();

		// background frame
		TextureRegion trBack = this.getRegion(IDX_BACK);
		if (trBack != null) {
			// Bounds are changed temporarily so the inherited draw paints the region in the scaled
			// back frame; they are restored at the end of the method.
			setBounds((this.getThemeX(IDX_BACK) + dragX) * scale, (this.getThemeY(IDX_BACK) + dragY) * scale,
					this.getThemeWidth(IDX_BACK) * scale, this.getThemeHeight(IDX_BACK) * scale);
			this.draw(batch, parentAlpha, trBack);

		}

		// The font is always taken from this fixed theme font name, whatever the fontname property
		// holds.
		BitmapFont bitmapFont = Theme.it().ttfFont("fontTimes_Normal(menu)");

		float innerWidth = this.getThemeWidth(IDX_BACK) * scale;
		// build the text buffer once: repeat the text until it fills the inner width
		if (textBuffer == null) {
			textBuffer = "";
			int repeats = 0;
			// Example: a text 30 wide and an inner width of 100 gives 4 copies (120 wide); the
			// repeat count also ends the loop if the text measures zero width.
			do {
				textBuffer += text;
				this.glyph.setText(bitmapFont, textBuffer);
				repeats++;
			} while (glyph.width < innerWidth && repeats < innerWidth);
			// doubled buffer so the scrolled text can wrap around
			longBuffer = textBuffer + textBuffer;
		}
		// measure the widest char once
		if (widestChar < 0F) {
			this.glyph.setText(bitmapFont, textBuffer);
			// Scans the advances of the first glyph run for the largest value; that value is used
			// as a margin on the left.
			for (int i = 0; i < this.glyph.runs.get(0).xAdvances.size; i++)
				if (this.glyph.runs.get(0).xAdvances.get(i) > this.widestChar) {
					this.widestChar = this.glyph.runs.get(0).xAdvances.get(i);
				}

		}

		// lay out the visible part starting at the current char
		this.glyph.setText(bitmapFont, longBuffer, curChar, longBuffer.length(), color, innerWidth - this.widestChar,
				Align.left, false, " ");

		if (glyph.runs.size > 0 && glyph.runs.get(0).xAdvances.size > 0) {
			float xAct = glyph.runs.get(0).xAdvances.get(0);
			float xNext = glyph.runs.get(0).xAdvances.get(1);
			// Once the shift covers the first character's advance, that character is dropped and
			// the rest of the shift is kept, so the text moves on smoothly instead of jumping.
			if (curShift >= xNext) {
				// shifted past the first char: advance one char
				curShift -= xNext;
				curChar++;
				// Example: with a textBuffer of 12 characters, curChar 12 becomes 0; longBuffer
				// makes that restart look the same.
				if (curChar >= textBuffer.length())
					curChar -= textBuffer.length();
				this.glyph.setText(bitmapFont, longBuffer, curChar, longBuffer.length(), color, innerWidth - this.widestChar,
						Align.left, false, " ");
				float xSecond = this.glyph.runs.get(0).xAdvances.get(0);
				// The first advance entry holds the leading glyph's offset, which differs between
				// characters; subtracting the difference keeps the next glyph where it was drawn.
				curShift -= (xAct - xSecond);
			}
		}
		
		// The text starts one widest advance to the right and moves left by curShift; y centres
		// the layout vertically on the current height and rounds it to whole pixels.
		bitmapFont.draw(batch, this.glyph, -curShift + this.widestChar + ((this.getThemeFontX() + dragX) * scale),
				(int) (getHeight() / 2 + this.glyph.height / 2 + ((this.getThemeFontY() + dragY) * scale)));

		// front frame
		TextureRegion trFront = this.getRegion(IDX_FRONT);
		if (trFront != null) {
			setBounds((this.getThemeX(IDX_FRONT) + dragX) * scale, (this.getThemeY(IDX_FRONT) + dragY) * scale,
					this.getThemeWidth(IDX_FRONT) * scale, this.getThemeHeight(IDX_FRONT) * scale);
			this.draw(batch, parentAlpha, trFront);
		}

		// and reset bounds for after controls
		setBounds(beforeX, beforeY, beforeWidth, beforeHeight);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		t += delta;
		// Example: delay 20 at scale 2 gives 10 per pixel, so t of 25 adds 2 pixels and leaves 5
		// for the next call.
		float scaledDelay = delay / Theme.it().scale();

		// shift one pixel per elapsed delay step
		while (t >= scaledDelay) {
			t -= scaledDelay;
			curShift += 1.0f;
		}
	}

	@Override
	public RegionProviderInterface getRegionProvider() {
		return null;
	}

}
