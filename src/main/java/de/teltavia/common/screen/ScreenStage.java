/*
 * Base screen built on a scene2d Stage. show creates the cameras, viewports, batch, stage and
 * input multiplexer on first use, then routes input to the stage. Each render runs fixed-step
 * update calls from an accumulator and fades in a background while the theme's assets load. Once
 * loaded, it draws the background, then the world hooks and stage, debug shapes, and the GUI
 * layer; an optional debug status line comes last. resize forwards the new size to Theme and to
 * registered clients and marks the screen dirty, so delayedResize runs on the next loaded render.
 */
package de.teltavia.common.screen;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.StretchActor;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.Theme;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must implement update and may override the create, resize, key and drawing hooks that
 * render and the listeners call.
 */
public abstract class ScreenStage implements AdvancedScreen, ResizeHandlerInterface {
	public static String VERSION = "N/A";

	// Raw key codes: escape on desktop is mapped to the back key
	private static final int KEYCODE_ESCAPE = 111;
	private static final int KEYCODE_BACK = 4;

	protected Stage stage;
	/**
	 * Fixed step length in milliseconds; render measures frameTime in milliseconds too.
	 */
	protected float DT = 10;
	protected int id;
	protected Group topGroup;
	/**
	 * Milliseconds of real time not yet consumed by update steps.
	 */
	protected float accumulator;
	protected OrthographicCamera scaleCamera;
	protected ScreenViewport scaleViewport;
	protected SpriteBatch batch;
	protected GlyphLayout glyph;
	protected boolean isRunning;
	protected long currentTime;
	protected StretchActor backActor;
	/**
	 * Set by create and resize; while true, each loaded render calls delayedResize, whose base
	 * version clears it.
	 */
	protected boolean isDirty;
	protected boolean isDelayedCreated;
	protected OrthographicCamera guiCamera;
	protected ScreenViewport guiViewport;
	/**
	 * Simulation time in milliseconds, advanced by DT per update step; it also paces the debug
	 * line refresh.
	 */
	protected float t;
	protected long freezeTime;
	private final static Color colorFGDebug = Color.WHITE;
	private final static Color colorBGDebug = new Color(0f, 1f, 0f, 0.25f);
	protected int textureMaxSize = 0;
	protected SpriteBatch debugBatch;
	protected BitmapFont debugFont;
	/**
	 * Simulation time of the last debug text refresh; a negative value forces a refresh on the
	 * next frame.
	 */
	protected float debugT = -1f;
	protected String debugString = "";
	protected ShapeRenderer debugGUIShapeRenderer = null;
	protected ShapeRenderer debugShapeRenderer = null;
	protected InputMultiplexer inputMultiplexer;
	protected List<ResizeInterface> resizeNotifyList = null;
	protected List<DebugShapeInterface> debugRenderers = null;

	protected AdvancedGame game;
	private int debugFontHeight = 0;
	private boolean isCreated = false;
	/**
	 * Kept so that a later catchBackKey call can remove the listener before adding a new one.
	 */
	private InputListener backKeyListener = null;

	/**
	 * Only the public constructor chains here, so the resize client list exists before create
	 * runs.
	 */
	private ScreenStage() {
		this.resizeNotifyList = new LinkedList<>();
	}

	public ScreenStage(AdvancedGame gameIn) {
		this();
		game = gameIn;
	}

	public Group topGroup() {
		return topGroup;
	}

	public AdvancedGame game() {
		return game;
	}

	/**
	 * Needs create to have run, since it uses stage and topGroup. Each call adds one more listener
	 * to topGroup.
	 */
	public void catchKey(boolean backKey, boolean menuKey) {
		Gdx.input.setCatchBackKey(backKey);
		Gdx.input.setCatchMenuKey(menuKey);
		stage.setKeyboardFocus(topGroup);
		topGroup().addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// On desktop, escape is passed on as the back key so subclasses handle a single
				// code.
				if (Gdx.app.getType() == ApplicationType.Desktop && keycode == KEYCODE_ESCAPE)
					keyEvent(KEYCODE_BACK);
				else
					keyEvent(keycode);
				// Returning true marks the event as handled in scene2d.
				return true;
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				if (Gdx.app.getType() == ApplicationType.Desktop && keycode == KEYCODE_ESCAPE)
					keyEventReleased(KEYCODE_BACK);
				else
					keyEventReleased(keycode);
				return true;
			}
		});
	}

	/**
	 * Runs once from the first render in which the theme reports this screen's assets loaded.
	 * create resets the flag, so it runs again after a dispose and re-create.
	 */
	protected void delayedCreate() {
	}

	/**
	 * Screens call this each time they are entered. The listener of an earlier call is replaced,
	 * so every key is delivered once.
	 */
	public void catchBackKey() {
		Gdx.input.setCatchBackKey(true);
		stage.setKeyboardFocus(topGroup);
		if (backKeyListener != null)
			topGroup().removeListener(backKeyListener);
		topGroup().addListener(backKeyListener = new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (Gdx.app.getType() == ApplicationType.Desktop && keycode == KEYCODE_ESCAPE)
					keyEvent(KEYCODE_BACK);
				else
					keyEvent(keycode);
				return true;
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				if (Gdx.app.getType() == ApplicationType.Desktop && keycode == KEYCODE_ESCAPE)
					keyEventReleased(KEYCODE_BACK);
				else
					keyEventReleased(keycode);
				return true;
			}
		});
	}

	public void releaseBackKey() {
		Gdx.input.setCatchBackKey(false);
	}

	public Stage stage() {
		return stage;
	}

	@Override
	public int id() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Called from show when isCreated is false; dispose clears that flag, so the next show
	 * rebuilds every object here.
	 */
	public void create() {
		scaleCamera = new OrthographicCamera();
		guiCamera = new OrthographicCamera();
		scaleViewport = new ScreenViewport(scaleCamera);
		guiViewport = new ScreenViewport(guiCamera);
		batch = new SpriteBatch();
		glyph = new GlyphLayout();
		stage = new SBCStage(scaleViewport, batch);
		inputMultiplexer = new InputMultiplexer();
		// The stage is the first processor; subclasses can add more through inputMultiplexer().
		inputMultiplexer.addProcessor(stage);
		// Draws the "background" asset; resize sets its bounds to the viewport's screen area.
		backActor = new StretchActor(this, "background");
		topGroup = new Group();
		stage.addActor(topGroup);
		stage.setKeyboardFocus(topGroup);
		isRunning = true;
		currentTime = TimeUtils.nanoTime();
		accumulator = 0f;
		t = 0f;
		isCreated = true;
		isDirty = true;
		isDelayedCreated = false;
	}

	public InputMultiplexer inputMultiplexer() {
		return inputMultiplexer;
	}

	public Viewport scaledViewPort() {
		return scaleViewport;
	}

	@Override
	public void addResizeClient(ResizeInterface ri) {
		// Removing first keeps one entry per client and moves a re-added client to the end of the
		// notification order.
		resizeNotifyList.remove(ri);
		resizeNotifyList.add(ri);
	}

	/**
	 * Runs only on the first call, because debugGUIShapeRenderer is non-null afterwards. The font
	 * size is one sixtieth of the screen height, e.g. 18 px at 1080 px, and the same value sets
	 * the height of the background bar.
	 */
	protected void createDebugLine() {
		if (debugGUIShapeRenderer == null) {
			// glGetIntegerv writes the single value into the first slot of this buffer.
			IntBuffer textureSize = BufferUtils.newIntBuffer(16);
			Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, textureSize);
			textureMaxSize = textureSize.get(0);
			debugBatch = new SpriteBatch();
			final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/default.ttf"));
			final FreeTypeFontParameter parameter = new FreeTypeFontParameter();
			final int fontSize = Gdx.graphics.getHeight() / 60;
			debugFontHeight = fontSize;
			parameter.size = fontSize;
			debugFont = generator.generateFont(parameter);
			debugFont.setColor(colorFGDebug);
			// The generator is no longer needed once the font has been generated.
			generator.dispose();
			debugGUIShapeRenderer = new ShapeRenderer();
			debugT = -1;
		}
	}

	protected void cleanDirty() {
		isDirty = false;
	}

	@Override
	public void dispose() {
		// Makes dispose before create, or a second dispose, do nothing.
		if (!isCreated)
			return;
		isCreated = false;
		resizeNotifyList.clear();
		stage.dispose();
		batch.dispose();
		disposeDebugRenderer();
	}

	private void disposeDebugRenderer() {
		if (debugGUIShapeRenderer != null) {
			debugFont.dispose();
			debugBatch.dispose();
			debugGUIShapeRenderer.dispose();
		}
		debugGUIShapeRenderer = null;
		if (debugShapeRenderer != null)
			debugShapeRenderer.dispose();
		debugShapeRenderer = null;
	}

	@Override
	public void resize(int width, int height) {
		// Returns early when resize arrives before create has built the cameras.
		if (scaleCamera == null || scaleViewport == null)
			return;
		Theme.it().resize(width, height);
		final float scaling = Theme.it().scale();
		for (ResizeInterface ri : resizeNotifyList) {
			ri.resize(width, height, Theme.it().isLandscape());
		}
		// With a theme scale of 2, each world unit spans 2 pixels, so the stage content appears
		// twice as large.
		scaleViewport.setUnitsPerPixel(1.0f / scaling);
		scaleViewport.update(width, height, false);
		// Centering both cameras on the origin puts world (0,0) at the centre of the screen.
		scaleCamera.position.set(0, 0, 0);
		scaleCamera.update();
		guiViewport.update(width, height, false);
		guiCamera.position.set(0, 0, 0);
		guiCamera.update();
		isDirty = true;
		// Makes the background cover the whole viewport on screen.
		backActor.setBounds(scaleViewport.getScreenX(), scaleViewport.getScreenY(), scaleViewport.getScreenWidth(), scaleViewport.getScreenHeight());
	}

	@Override
	public void show() {
		if (!isCreated)
			create();
		// resume resets currentTime, so time spent hidden is not counted as frame time on the next
		// render.
		resume();
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void hide() {
		pause();
	}

	@Override
	public void pause() {
		isRunning = false;
		freezeTime = TimeUtils.nanoTime();
	}

	@Override
	public void resume() {
		isRunning = true;
		currentTime = TimeUtils.nanoTime();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isScreenLoaded() {
		// A screen counts as loaded only when both its assets and its fonts are loaded.
		final boolean loaded = Theme.it().isLoaded(id());
		final boolean loadedFont = Theme.it().isLoadedFont(id());
		return loadedFont && loaded;
	}

	@Override
	public void render(float timeDelta) {
		// The raw delta is passed to the drawing hooks; the simulation uses the nanoTime
		// difference below.
		float deltaInMillis = Gdx.graphics.getRawDeltaTime() * 1000;
		final long newTime = TimeUtils.nanoTime();
		// Converts nanoseconds to milliseconds, e.g. 16,666,667 ns becomes about 16.67 ms.
		float frameTime = (newTime - currentTime) / 1000.0f / 1000.0f;
		currentTime = newTime;
		if (Theme.it().isLoaded(id())) {
			// Update Screen and handle all physic calculations.
			if (!isDelayedCreated) {
				isDelayedCreated = true;
				delayedCreate();
			}
			if (isDirty) {
				delayedResize(Theme.it().screenWidth(), Theme.it().screenHeight());
			}
			// tick is called every loaded frame, even while paused, with the time before this
			// frame's steps.
			tick(t);
			if (isRunning) {
				accumulator += frameTime;
				// At most 100 steps run per frame (1000 ms with DT 10), and any leftover carries
				// over. For example, 35 ms of frame time with DT 10 gives 3 updates and leaves 5
				// ms in the accumulator.
				int cnt = 100;
				while ((accumulator >= DT) && cnt > 0) {
					update(t, DT);
					accumulator -= DT;
					t += DT;
					--cnt;
				}
			}
		}

		if (Theme.it().isLoaded(id())) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		} else {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}

		Theme.it().update(timeDelta);
		final boolean loaded = Theme.it().isLoaded(id());
		final boolean loadedFont = Theme.it().isLoadedFont(id());
		if (!loaded) {
			// While loading, the background is drawn only after its own texture has arrived, and
			// its alpha follows the share of assets loaded.
			batch.setProjectionMatrix(batch.getProjectionMatrix().setToOrtho2D(0f, 0f, scaleViewport.getScreenWidth(), scaleViewport.getScreenHeight()));
			if (Theme.it().manager().isLoaded(backActor.filename())) {
				int sharedAssetCount = Theme.it().assetSize(null);
				int screenAssetCount = Theme.it().assetSize(id());
				// Guards against division by zero when there are no counted assets.
				if (sharedAssetCount == 0 && screenAssetCount == 0)
					sharedAssetCount = 1;
				// With 10 shared and 5 screen assets and 6 loaded, alpha is 0.4. The min caps
				// alpha at 1 when the manager holds more assets than counted.
				float loadingTime = Math.min(1f, (float) Theme.it().manager().getLoadedAssets() / (sharedAssetCount + screenAssetCount));
				batch.begin();
				batch.setColor(new Color(1f, 1f, 1f, loadingTime));
				backActor.draw(batch, loadingTime);
				batch.end();
			}
		} else {
			batch.setProjectionMatrix(batch.getProjectionMatrix().setToOrtho2D(0f, 0f, scaleViewport.getScreenWidth(), scaleViewport.getScreenHeight()));
			batch.begin();
			batch.setColor(new Color(1f, 1f, 1f, 1f));
			backActor.draw(batch, 1f);
			batch.end();
			// Draw main camera
			scaleCamera.update();
			batch.setProjectionMatrix(scaleCamera.combined);
			earlygfx(deltaInMillis);
			stage.draw();
			gfx(deltaInMillis);
			// Debug shapes are drawn in two passes, filled first and then outlines, with alpha
			// blending.
			if (debugShapeRenderer != null) {
				Gdx.gl.glEnable(GL20.GL_BLEND);
				Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				debugShapeRenderer.setProjectionMatrix(scaleCamera.combined);
				debugShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
				for (DebugShapeInterface dsi : debugRenderers) {
					dsi.draw(debugShapeRenderer, ShapeRenderer.ShapeType.Filled);
				}
				debugShapeRenderer.end();
				debugShapeRenderer.begin(ShapeRenderer.ShapeType.Line);
				for (DebugShapeInterface dsi : debugRenderers) {
					dsi.draw(debugShapeRenderer, ShapeRenderer.ShapeType.Line);
				}
				debugShapeRenderer.end();
				Gdx.gl.glDisable(GL20.GL_BLEND);
			}
			if (loadedFont) {
				// The GUI projection is in pixels with the origin at the centre; at 1920x1080, x
				// runs from -960 to 960.
				batch.setProjectionMatrix(batch.getProjectionMatrix().setToOrtho2D(-guiViewport.getScreenWidth() / 2, -guiViewport.getScreenHeight() / 2, guiViewport.getScreenWidth(), guiViewport.getScreenHeight()));
				batch.begin();
				gui(batch, deltaInMillis);
				batch.end();
			}
		}
		// Draw debugging
		if (CommonConfig.instance().DEBUG_GUI()) {
			// Builds the debug font and renderers on the first debug frame.
			createDebugLine();
			debugBatch.setProjectionMatrix(debugBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
			debugGUIShapeRenderer.setProjectionMatrix(debugGUIShapeRenderer.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
			// Draw background bar of the debug line
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			debugGUIShapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			debugGUIShapeRenderer.setColor(colorBGDebug);
			// The bar runs along the top edge of the screen, one font height tall.
			debugGUIShapeRenderer.rect(0f, Gdx.graphics.getHeight() - debugFontHeight, Gdx.graphics.getWidth(), debugFontHeight);
			debugGUIShapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			// The text refreshes at most once per 1000 ms of simulation time; t only advances
			// while running, so a paused screen keeps its old text.
			if (t - debugT > 1000 || debugT < 0) {
				// Dividing by 1000 means the "k" values count thousands of bytes.
				final long javaHeapK = Gdx.app.getJavaHeap() / 1000L;
				final long nativeHeapK = Gdx.app.getNativeHeap() / 1000L;
				final int loadedAssets = Theme.it().manager().getLoadedAssets();
				debugString = String.format(Locale.US, "FPS: %d  %.0fx%.0f[%.2f]%s %dk/%dk ld=%d tx=%d %s %s", Gdx.graphics.getFramesPerSecond(),
						Theme.it().screenWidth(), Theme.it().screenHeight(), Theme.it().scale(),
						(Theme.it().isLandscape() ? "L" : "P"), javaHeapK, nativeHeapK, loadedAssets, textureMaxSize, VERSION, CommonConfig.GDXVERSION);
				debugT = t;
			}
			debugBatch.begin();
			// Text is placed at the screen height, so it starts at the top-left corner.
			debugFont.draw(debugBatch, debugString, 0, Gdx.graphics.getHeight());
			debugBatch.end();
		}

	}

	/**
	 * Called once per fixed step with the time before the step and the step length DT.
	 */
	protected abstract void update(float t, float dt);

	protected void earlygfx(float deltaInMillis) {
	}

	protected void gfx(float deltaInMillis) {
	}

	protected void gui(SpriteBatch batch, float deltaInMillis) {
	}

	public float time() {
		return t;
	}

	/**
	 * Overrides should still clear isDirty, for example by calling super; otherwise delayedResize
	 * runs on every loaded frame.
	 */
	protected void delayedResize(float width, float height) {
		isDirty = false;
	}

	protected void tick(float t) {
		if (game != null)
			game.tick(t);
	}

	protected void keyEvent(int keycode) {
	}

	protected void keyEventReleased(int keycode) {
	}

	/**
	 * x, y and width are in theme units and are multiplied by Theme.scale. It draws into batch, so
	 * it must be called between begin and end, e.g. from gui. The *_MIDDLE alignments shift the
	 * text down by half a line.
	 */
	public void drawText(BitmapFont font, String text, float x, float y, float width, Color c, Alignment alignment, int lineNo) {
		x *= Theme.it().scale();
		y *= Theme.it().scale();
		width *= Theme.it().scale();
		final float h = font.getLineHeight();
		int align = Align.left;
		if (alignment == Alignment.FONT_CENTER || alignment == Alignment.FONT_CENTER_MIDDLE)
			align = Align.center;
		if (alignment == Alignment.FONT_LEFT || alignment == Alignment.FONT_LEFT_MIDDLE)
			align = Align.left;
		if (alignment == Alignment.FONT_RIGHT || alignment == Alignment.FONT_RIGHT_MIDDLE)
			align = Align.right;
		glyph.setText(font, text, c, width, align, false);
		// With a line height of 20, lineNo 2 and a MIDDLE alignment, fy = y - (40 + 10) = y - 50.
		float fy = y - (lineNo * h + (alignment == Alignment.FONT_CENTER_MIDDLE || alignment == Alignment.FONT_LEFT_MIDDLE || alignment == Alignment.FONT_RIGHT_MIDDLE ? h * 0.5f : 0f));
		font.draw(batch, glyph, x, fy);
	}

	/**
	 * Same layout as drawText, but the text wraps at the scaled width.
	 */
	public void drawWrappedText(BitmapFont font, String text, float x, float y, float width, Color c, Alignment alignment, int lineNo) {
		x *= Theme.it().scale();
		y *= Theme.it().scale();
		width *= Theme.it().scale();
		final float h = font.getLineHeight();
		int align = Align.left;
		if (alignment == Alignment.FONT_CENTER || alignment == Alignment.FONT_CENTER_MIDDLE)
			align = Align.center;
		if (alignment == Alignment.FONT_LEFT || alignment == Alignment.FONT_LEFT_MIDDLE)
			align = Align.left;
		if (alignment == Alignment.FONT_RIGHT || alignment == Alignment.FONT_RIGHT_MIDDLE)
			align = Align.right;
		glyph.setText(font, text, c, width, align, true);
		float fy = y - (lineNo * h + (alignment == Alignment.FONT_CENTER_MIDDLE || alignment == Alignment.FONT_LEFT_MIDDLE || alignment == Alignment.FONT_RIGHT_MIDDLE ? h * 0.5f : 0f));
		font.draw(batch, glyph, x, fy);
	}

	/**
	 * Creates the list and the shape renderer lazily; loaded renders then draw every registered
	 * shape each frame.
	 */
	public void addDebugRenderer(DebugShapeInterface dsi) {
		if (debugRenderers == null)
			debugRenderers = new LinkedList<DebugShapeInterface>();
		debugRenderers.add(dsi);
		if (debugShapeRenderer == null)
			debugShapeRenderer = new ShapeRenderer();
	}

	/**
	 * Removing the last renderer disposes the shape renderer, so render skips the debug shape
	 * passes.
	 */
	public void removeDebugRenderer(DebugShapeInterface dsi) {
		if (debugRenderers == null)
			return;
		debugRenderers.remove(dsi);
		if (debugRenderers.size() == 0) {
			debugRenderers = null;
			if (debugShapeRenderer != null) {
				debugShapeRenderer.dispose();
				debugShapeRenderer = null;
			}
			Gdx.app.debug(CommonConfig.instance().TAG(), "Clearing out debug renderers.");
		}
	}
	
	/**
	 * Hook for fling gestures; the base version ignores them.
	 */
	public void fling(float velocityX, float velocityY, int button) {
		// do nothing
	}
	
}
