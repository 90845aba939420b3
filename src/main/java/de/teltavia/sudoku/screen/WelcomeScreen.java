/*
 * Runs the welcome screen: a title, a tappable greeting, a play symbol, a comet particle looping
 * along one theme path, and 15 number actors on each of two further paths that repeat an appear,
 * jump and explode cycle. A State machine drives it through transition() on state changes and
 * execute() on each update. show, resume and resize move it to INIT, which builds the spline
 * caches and starts the comet, then waits for the theme before switching to VIEW_ANIM_APPEAR. Back
 * key, play symbol or a tap on the greeting pick the next screen and set LEAVE, which switches
 * screens.
 */
package de.teltavia.sudoku.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.actions.PathCacheAction;
import de.teltavia.common.actions.VisibilityAction;
import de.teltavia.common.actors.ParticleActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.renderer.CatmullRomSplineDebugRenderer;
import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.PathProperty;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.util.Rnd;
import de.teltavia.common.util.spline.SplineCache;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.actors.NumberActor;
import de.teltavia.sudoku.model.WorldState;
import de.teltavia.sudoku.screen.state.WelcomeStateEnum;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WelcomeScreen extends ScreenStage implements StateInterface<WelcomeStateEnum>, ButtonInterface, TouchInterface,  DebugShapeInterface {

	/**
	 * Button id given to the play symbol; buttonChanged compares against it.
	 */
	private static final int SYMBOL_PLAY = 0;

	TextureSActor[] debugActor;
	private Group decoGroup;
	private NumberActor[] numberActorsL;
	private NumberActor[] numberActorsR;
	private ParticleActor particleComet;
	private Group particleGroup;
	private Group pieceGroup;
	private SplineCache splineLeftCache;
	private SplineCache splineRightCache;
	private TextureSActor titleActor;

	private Group topGroup;
	/**
	 * Null until create() runs, so every lifecycle method that touches it relies on create()
	 * having been called first.
	 */
	private State<WelcomeStateEnum> screenState = null;
	/**
	 * -1 means no target yet; input handlers set it right before LEAVE, and transition_leave
	 * consumes it and resets it.
	 */
	private int nextScreen = -1;
	/**
	 * time() at the last phase change; only the WAIT phase reads it.
	 */
	private float welcomeTime = 0;
	/**
	 * Sub-phase inside VIEW_ANIM_APPEAR, stepped by state_VIEW_ANIM_APPEAR.
	 */
	WelcomePhaseEnum welcomePhase = null;
	/**
	 * Indexes into debugSplineRenderer; SPLINE_AMOUNT is that array's length.
	 */
	private static final int SPLINE_LEFT = 0;
	private static final int SPLINE_RIGHT = 1;
	private static final int SPLINE_COMET = 2;
	private static final int SPLINE_AMOUNT = 3;
	private List<CatmullRomSpline<Vector2>> debugSpline = null;
	CatmullRomSplineDebugRenderer[] debugSplineRenderer;
	private SymbolSActor[] symbolActor;

	private TextureSActor greetingsActor;

	private static final int TOUCH_ID_INTRO = 1000;

	/**
	 * Scratch vector for startPath: each call fills it with a start position and reads it at once.
	 */
	private Vector2 out = new Vector2();

	public WelcomeScreen(AdvancedGame game) {
		super(game);
	}

	@Override
	public void create() {
		super.create();

		// top-level group
		topGroup = new Group();
		// Groups are added in this order so later ones draw above earlier ones: decorations and
		// numbers, then pieces, then title, then the comet particle.
		stage.addActor(topGroup);

		// decorations
		decoGroup = new Group();
		topGroup.addActor(decoGroup);

		// pieces
		pieceGroup = new Group();
		topGroup.addActor(pieceGroup);

		// The Title
		titleActor = new TextureSActor(this, "title");
		topGroup.addActor(titleActor);

		// Particle for underlining
		particleGroup = new Group();
		topGroup.addActor(particleGroup);

		int pos = 0;



		greetingsActor = new TextureSActor(this, "greetings(welcome)");
		// The id given here comes back as the touchId argument of touched().
		greetingsActor.setTouchInterface(this, TOUCH_ID_INTRO);
		decoGroup.addActor(greetingsActor);


		symbolActor = new SymbolSActor[]{
			new SymbolSActor(this, "symbolPlay(welcome)", "128", SYMBOL_PLAY, false)
		};

		for (pos = 0; pos < symbolActor.length; pos++) {
			decoGroup.addActor(symbolActor[pos]);
			symbolActor[pos].setButtonListener(this);
		}

		// Array index doubles as the actor's place in the stagger computed by startPath.
		numberActorsL = new NumberActor[15];
		for (pos = 0; pos < numberActorsL.length; pos++) {
			numberActorsL[pos] = new NumberActor(this);
			numberActorsL[pos].setChildren(new String[]{"numberBlack(welcome)", "numberPurple(welcome)"}, false);
			numberActorsL[pos].setAutoTheme(false);
			numberActorsL[pos].setTouchable(null);
			// Hidden until startPath shows them.
			numberActorsL[pos].setVisible(false);
			numberActorsL[pos].setAlignment(Align.center);
			decoGroup.addActor(numberActorsL[pos]);
		}

		numberActorsR = new NumberActor[15];
		for (pos = 0; pos < numberActorsR.length; pos++) {
			numberActorsR[pos] = new NumberActor(this);
			numberActorsR[pos].setChildren(new String[]{"numberBlack(welcome)", "numberPurple(welcome)"}, false);
			numberActorsR[pos].setAutoTheme(false);
			numberActorsR[pos].setTouchable(null);
			numberActorsR[pos].setVisible(false);
			numberActorsR[pos].setAlignment(Align.center);
			decoGroup.addActor(numberActorsR[pos]);
		}

		particleComet = new ParticleActor("particleComet(welcome)", false);
		// Stays hidden until transition_init starts the underline loop.
		particleComet.setVisible(false);
		particleGroup.addActor(particleComet);

		if (Config.instance().DEBUG_GUI()) {
			debugSpline = new LinkedList<>();
		}

		if (Config.instance().DEBUG_GUI()) {
			addDebugRenderer(this);
			debugSplineRenderer = new CatmullRomSplineDebugRenderer[SPLINE_AMOUNT];
			for (pos = 0; pos < debugSplineRenderer.length; pos++) {
				debugSplineRenderer[pos] = new CatmullRomSplineDebugRenderer(this);
			}
		}

		// NOP stays idle until the VIEW_ANIM_APPEAR transition sets START.
		welcomePhase = WelcomePhaseEnum.NOP;

		screenState = new State<>();
		// No notify target is set yet, so nothing reacts until enter() registers this screen.
		screenState.set(WelcomeStateEnum.NOP);
	}
	
	/**
	 * First call, with helpShownCnt 0, bumps the count to 1 and returns the help screen; every
	 * later call returns the menu.
	 */
	private int calcLeavingScreen() {
		WorldState worldState = (WorldState) game.getWorldState();

		Rnd.instance().rnd();
		// the first time the help screen is shown
		if (worldState.helpShownCnt == 0) {
			worldState.helpShownCnt++;
			return Config.ID_SCREEN_HELP;
		} else {
			return Config.ID_SCREEN_MENU;
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		if (particleComet != null) {
			particleComet.dispose();
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Setting INIT again runs transition_init, so the splines are rebuilt and the comet
		// restarted.
		screenState.set(WelcomeStateEnum.INIT);
	}

	@Override
	public void show() {
		super.show();

		// Resetting to NOP first makes the INIT set in enter() a change from NOP.
		screenState.set(WelcomeStateEnum.NOP);
		enter();
	}

	private void enter() {
		catchBackKey();
		// Registered here and cleared in hide(), so transition and execute reach this screen only
		// while it is shown.
		screenState.setNotify(this);
		screenState.set(WelcomeStateEnum.INIT);
	}

	@Override
	public void hide() {
		screenState.setNotify(null);
		super.hide();
	}

	private void leave() {
		// Only releases the back key; resume calls enter() to catch it again.
		releaseBackKey();
	}

	@Override
	public void pause() {
		super.pause();
		leave();
	}

	@Override
	public void resume() {
		super.resume();

		screenState.set(WelcomeStateEnum.NOP);
		enter();
	}

	@Override
	protected void update(float delta, float stageDelta) {
		// State work runs before stage.act, so actions started by a phase change act in the same
		// frame.
		screenState.update(delta);

		if (particleComet != null) {
			particleComet.updateTheme();
		}

		stage.act(stageDelta);
	}

	@Override
	protected void gfx(float delta) {
	}

	private void transition_leave() {
		// Uses the id chosen by the input handler; the reset leaves no stale target for a later
		// LEAVE.
		game.setScreen(nextScreen);
		nextScreen = -1;
	}

	private void transition_init() {
		PathProperty path;
		Vector2[] vec2;
		CatmullRomSpline<Vector2> spline;

		// Left and right caches are kept in fields for startPath; the comet cache is only passed
		// on and captured by the repeat closure.
		path = Theme.it().getPath("leftPath(welcome)");
		vec2 = Theme.it().getPathAsVector2Array(path);
		spline = new CatmullRomSpline<>(vec2, path.continuous);
		splineLeftCache = new SplineCache(spline, path.samples, path.speed);

		if (Config.instance().DEBUG_GUI()) {
			debugSplineRenderer[SPLINE_LEFT].setSpline(spline);
		}

		path = Theme.it().getPath("rightPath(welcome)");
		vec2 = Theme.it().getPathAsVector2Array(path);
		spline = new CatmullRomSpline<>(vec2, path.continuous);
		splineRightCache = new SplineCache(spline, path.samples, path.speed);

		if (Config.instance().DEBUG_GUI()) {
			debugSplineRenderer[SPLINE_RIGHT].setSpline(spline);
		}

		path = Theme.it().getPath("particleCometPath(welcome)");
		vec2 = Theme.it().getPathAsVector2Array(path);
		spline = new CatmullRomSpline<>(vec2, path.continuous);
		startParticleUnderline(new SplineCache(spline, path.samples, path.speed));
	}


	/**
	 * Builds one pass: delay 2500, follow the comet path, hide, delay 7500, then call itself to
	 * build a fresh pass, so the loop lasts until the actions are cleared.
	 */
	private void startParticleUnderline(SplineCache splineCometCache) {
		final PathCacheAction actionLoop;
		RunnableAction actionRepeat;
		DelayAction delayAction1;
		DelayAction delayAction2;
		SequenceAction seqAction;
		VisibilityAction action;
		Vector2 out = new Vector2();

		particleComet.reset();
		particleComet.clearActions();

		actionLoop = new PathCacheAction(splineCometCache, false);
		actionLoop.setTime(splineCometCache.getSpeed(),true);
		// The runnable captures the same cache, so each repeat follows the identical path.
		actionRepeat = Actions.run(new Runnable() { @Override public void run() { startParticleUnderline(splineCometCache); } });

		// Made visible before the first delay because the previous pass ended hidden.
		particleComet.setVisible(true);
		particleComet.clearActions();
		delayAction1 = new DelayAction(2500);
		action = new VisibilityAction(false);
		delayAction2 = new DelayAction(7500);
		seqAction = new SequenceAction(delayAction1, actionLoop, action, delayAction2, actionRepeat);
		particleComet.addAction(seqAction);

		// Places the particle at the path start so it does not sit at its old spot during the
		// first delay.
		actionLoop.getStartPosition(out);
		particleComet.setPosition(out.x, out.y);
	}

	private void state_init() {
		// execute calls this on every update while in INIT, so the screen waits here until this
		// screen's theme is loaded.
		if (Theme.it().isLoaded(id())) {
			screenState.set(WelcomeStateEnum.VIEW_ANIM_APPEAR);
		}
	}

	private void transition_VIEW_ANIM_APPEAR() {
		// START makes the next execute launch the number actors; stopping and hiding them first
		// clears any earlier run.
		welcomePhase = WelcomePhaseEnum.START;

		int pos;

		for (pos = 0; pos < numberActorsL.length; pos++) {
			numberActorsL[pos].stop();
			numberActorsL[pos].setVisible(false);
		}
		for (pos = 0; pos < numberActorsR.length; pos++) {
			numberActorsR[pos].stop();
			numberActorsR[pos].setVisible(false);
		}
	}

	/**
	 * Staggers actors by index: delay index*300, time 1000-index*50, path limit 0.97-index*0.07.
	 * Index 2 gives delay 600, time 950 and limit 0.83.
	 */
	private void startPath(SplineCache spline, final NumberActor actor, final int index, int pathIndex) {
		PathCacheAction pathAction;
		Random rnd = Rnd.instance().rnd();

		pathAction = new PathCacheAction(spline, false);
		pathAction.reset();
		pathAction.setMaximumPercent(0.97f - (index * 0.07f));
		pathAction.setSpeed(500, true);
		pathAction.getStartPosition(out);

		actor.setAutoTheme(false);
		actor.stop();
		actor.setVisible(true);
		// Both children get a random digit from 1 to 9, since nextInt(9) returns 0 to 8.
		actor.setIndex(0, rnd.nextInt(9) + 1);
		actor.setIndex(1, rnd.nextInt(9) + 1);
		actor.setMainVisible(1, true);
		actor.setPosition(out.x, out.y);
		actor.startIntro(index * 300, 1000 - index * 50, pathAction);
	}

	/**
	 * Each phase waits until no number actor is animating, so one call advances at most one phase:
	 * START launches paths, JUMP starts three jumps after a random wait under 3000, EXPLODE
	 * explodes, WAIT returns to START.
	 */
	private void state_VIEW_ANIM_APPEAR() {
		int pos;
		Random rnd = Rnd.instance().rnd();

		if (welcomePhase == WelcomePhaseEnum.START && !isAnimationOngoing()) {
				for (pos = 0; pos < numberActorsL.length; pos++) {
				startPath(splineLeftCache, numberActorsL[pos], pos, 0);
			}

			for (pos = 0; pos < numberActorsR.length; pos++) {
				startPath(splineRightCache, numberActorsR[pos], pos, 1);
			}
			welcomePhase = WelcomePhaseEnum.JUMP;
			welcomeTime = time();
		} else {
			if (welcomePhase == WelcomePhaseEnum.JUMP && !isAnimationOngoing()) {
				for (pos = 0; pos < numberActorsL.length; pos++) {
					float jumpTime = (rnd.nextFloat() * 3000);
					numberActorsL[pos].startJumpAutoThemeOff(jumpTime, 3);
				}
				for (pos = 0; pos < numberActorsR.length; pos++) {
					float jumpTime = (rnd.nextFloat() * 3000);
					numberActorsR[pos].startJumpAutoThemeOff(jumpTime, 3);
				}
				welcomePhase = WelcomePhaseEnum.EXPLODE;
				welcomeTime = time();
			} else {
				if (welcomePhase == WelcomePhaseEnum.EXPLODE && !isAnimationOngoing()) {
					for (pos = 0; pos < numberActorsL.length; pos++) {
						numberActorsL[pos].startExplode();
					}
					for (pos = 0; pos < numberActorsR.length; pos++) {
						numberActorsR[pos].startExplode();
					}
					welcomePhase = WelcomePhaseEnum.WAIT;
					welcomeTime = time();
				} else {
					if (welcomePhase == WelcomePhaseEnum.WAIT && !isAnimationOngoing()) {
						// The wait counts from the explode start, once all actors have finished.
						if (time() - welcomeTime > Config.WELCOME_APPEAR_WAIT_DURATION) {
							welcomePhase = WelcomePhaseEnum.START;
						}
					}
				}
			}
		}
	}

	/**
	 * True as soon as any of the actors on either side reports ongoing.
	 */
	private boolean isAnimationOngoing() {
		int pos;

		for (pos = 0; pos < numberActorsL.length; pos++) {
			if (numberActorsL[pos].isOngoing()) {
				return true;
			}
		}
		for (pos = 0; pos < numberActorsR.length; pos++) {
			if (numberActorsR[pos].isOngoing()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Only INIT, VIEW_ANIM_APPEAR and LEAVE have entry work; other targets do nothing here.
	 */
	@Override
	public void transition(WelcomeStateEnum from, WelcomeStateEnum to) {
		if(to == WelcomeStateEnum.INIT) transition_init();
		if(to == WelcomeStateEnum.VIEW_ANIM_APPEAR) transition_VIEW_ANIM_APPEAR();
		if(to == WelcomeStateEnum.LEAVE) transition_leave();
	}

	/**
	 * LEAVE has no per-update work because its transition already switched screens.
	 */
	@Override
	public void execute(WelcomeStateEnum state) {
		if(state == WelcomeStateEnum.INIT) state_init();
		if(state == WelcomeStateEnum.VIEW_ANIM_APPEAR) state_VIEW_ANIM_APPEAR();
	}

	@Override
	protected void keyEvent(int keyCode) {
		// Back leaves exactly like the play symbol and the greeting tap.
		if (keyCode == Input.Keys.BACK) {
			nextScreen = calcLeavingScreen();
			screenState.set(WelcomeStateEnum.LEAVE);
		} 
	}

	@Override
	public void buttonChanged(int id, boolean pressed, int value) {
		// pressed and value are not checked; the id alone triggers leaving.
		if (id == SYMBOL_PLAY) {
			nextScreen = calcLeavingScreen();
			screenState.set(WelcomeStateEnum.LEAVE);
		}
	}

	@Override
	public void draw(ShapeRenderer shapeRenderer, ShapeRenderer.ShapeType type) {

	}

	@Override
	public void touched(Actor actor, int touchId) {

		// Only the greeting was registered with this id.
		if (touchId == TOUCH_ID_INTRO) {
			nextScreen = calcLeavingScreen();
			screenState.set(WelcomeStateEnum.LEAVE);
		}
	}

	@Override
	public void drag(Actor actor, float dragX, float dragY, float startX, float startY, int touchId) {

	}

	@Override
	public void dragged(Actor actor, float dragX, float dragY, int touchId) {

	}

	/**
	 * Phases of the VIEW_ANIM_APPEAR cycle; state_VIEW_ANIM_APPEAR handles START, JUMP, EXPLODE
	 * and WAIT.
	 */
	enum WelcomePhaseEnum {
		NOP,
		START,
		JUMP,
		EXPLODE,
		WAIT,
		STOP
	}
}
