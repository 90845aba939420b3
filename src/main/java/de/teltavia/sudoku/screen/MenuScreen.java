/*
 * Runs the main menu: six level buttons (five star levels and a calendar level), help, exit,
 * Google and score-reset symbols, and a five-row high-score display. create builds the actor tree
 * once. After that, a State<MenuStateEnum> drives the screen: it calls transition on each state
 * change and execute on each update, while buttonChanged and keyEvent only set new states. After
 * resume, a glow sweeps over the level buttons in INIT, then RUN accepts input. Picking a level
 * with progress opens a play-or-continue query; each GO_* state records nextScreen and moves to
 * LEAVE, which switches screens.
 */
package de.teltavia.sudoku.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import de.teltavia.common.actors.DigitsUtil;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;
import de.teltavia.common.util.Rnd;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.model.GamePhase;
import de.teltavia.sudoku.model.LevelMap;
import de.teltavia.sudoku.model.LocalState;
import de.teltavia.sudoku.model.WorldState;
import de.teltavia.sudoku.screen.state.MenuStateEnum;

import java.util.Random;

public class MenuScreen extends ScreenStage implements
		StateInterface<MenuStateEnum>, ButtonInterface, TouchInterface, DebugShapeInterface {

	// @formatter:off
	private static final int BUTTON_ID_OFFSET = 100;	
	/**
	 * Level indices double as LevelMap indices and as WorldState.localNumber values.
	 */
	private static final int BUTTON_1_STAR = 0;
	private static final int BUTTON_2_STAR = 1;
	private static final int BUTTON_3_STAR = 2;
	private static final int BUTTON_4_STAR = 3;
	private static final int BUTTON_5_STAR = 4;
	private static final int BUTTON_CALENDAR = 5;
	private static final int BUTTON_AMOUNT = 6;
	private static final int SYMBOL_HELP = 0;
	private static final int SYMBOL_EXIT = 1;
	private static final int SYMBOL_GOOGLE = 2;
	private static final int SYMBOL_TRASH = 3;
	private static final int SYMBOL_TRASH_OK = 4;
	private static final int SYMBOL_TRASH_CANCEL = 5; 
	private static final int SYMBOL_QUERY_PLAY = 6;
	private static final int SYMBOL_QUERY_CONTINUE = 7;
	private static final int SYMBOL_AMOUNT = 8;
	/**
	 * Minimum gap, in time() units, between two steps of the fake score countdown in QUERY_TRASH.
	 */
	private static final float FAKE_TIME_DELAY = 50;
	// @formatter:on

	private LevelMap levels;
	private Group topGroup;
	private Group menuGroup;
	private TextureSActor menuBackActor;
	private SymbolSActor[] buttonActor;
	private TextureSActor menuGlowActor;
	private SymbolSActor[] symbolActor;
	private Group queryPlayGroup;
	private TextureSActor titleActor;
	private TextureSActor queryPlayActor;
	private TextureSActor queryPlayTitleActor;
	/**
	 * Each score row holds six digit actors: slots 0 to 2 for minutes, slot 3 between them, and
	 * slots 4 and 5 for seconds.
	 */
	private TextureSActor[] score0Actors;
	private TextureSActor[] score1Actors;
	private TextureSActor[] score2Actors;
	private TextureSActor[] score3Actors;
	private TextureSActor[] score4Actors;
	private TextureSActor scoreBackActor;
	private TextureSActor awardActor;

	/**
	 * -1 means no target screen; it is set by a GO_* transition and consumed by transition_LEAVE.
	 */
	private int nextScreen = -1;

	private State<MenuStateEnum> screenState = null;
	/**
	 * Time of the last state reset by INIT or by the back key, used to block the back key from
	 * exiting too soon afterwards.
	 */
	private float lastKeyTime = 0;

	/**
	 * Glow sweep cursor and step count, reset in transition_INIT and advanced in state_INIT.
	 */
	private int glowPosition = 0;
	private int glowCnt = 0;

	/**
	 * When true, updateScore shows fakeScore instead of the stored high scores; it is only set by
	 * transition_QUERY_TRASH.
	 */
	private boolean useFakeScore = false;

	private int[] fakeScore;
	private float fakePreviousTime;

	public MenuScreen(final AdvancedGame game, final LevelMap levels) {
		super(game);
		this.levels = levels;
	}

	@Override
	public void create() {
		super.create();

		// Groups are drawn in the order they are added, so the query group and the title draw
		// above the menu.
		topGroup = new Group();
		stage.addActor(topGroup);

		menuGroup = new Group();
		topGroup.addActor(menuGroup);

		queryPlayGroup = new Group();
		topGroup.addActor(queryPlayGroup);
		queryPlayGroup.setVisible(false);

		titleActor = new TextureSActor(this, "title");
		topGroup.addActor(titleActor);

		queryPlayActor = new TextureSActor(this, "queryBox(menu)");
		queryPlayGroup.addActor(queryPlayActor);

		queryPlayTitleActor = new TextureSActor(this, "queryTitle(menu)");
		queryPlayGroup.addActor(queryPlayTitleActor);

		scoreBackActor = new TextureSActor(this, "scoreBack(menu)");
		// Score digits start hidden; updateScore decides every frame which digits are shown.
		scoreBackActor.setTouchable(null);
		menuGroup.addActor(scoreBackActor);

		score0Actors = new TextureSActor[6];
		for (int i = 0; i < score0Actors.length; i++) {
			score0Actors[i] = new TextureSActor(this, "numberScore(menu)");
			// The second argument is the row, 0 to 4, matching the local(n) whose high score the
			// row shows.
			score0Actors[i].setShift(i, 0);
			score0Actors[i].setVisible(false);
			score0Actors[i].setTouchable(null);
			menuGroup.addActor(score0Actors[i]);
		}

		score1Actors = new TextureSActor[6];
		for (int i = 0; i < score1Actors.length; i++) {
			score1Actors[i] = new TextureSActor(this, "numberScore(menu)");
			score1Actors[i].setShift(i, 1);
			score1Actors[i].setVisible(false);
			score1Actors[i].setTouchable(null);
			menuGroup.addActor(score1Actors[i]);
		}

		score2Actors = new TextureSActor[6];
		for (int i = 0; i < score2Actors.length; i++) {
			score2Actors[i] = new TextureSActor(this, "numberScore(menu)");
			score2Actors[i].setShift(i, 2);
			score2Actors[i].setVisible(false);
			score2Actors[i].setTouchable(null);
			menuGroup.addActor(score2Actors[i]);
		}

		score3Actors = new TextureSActor[6];
		for (int i = 0; i < score3Actors.length; i++) {
			score3Actors[i] = new TextureSActor(this, "numberScore(menu)");
			score3Actors[i].setShift(i, 3);
			score3Actors[i].setVisible(false);
			score3Actors[i].setTouchable(null);
			menuGroup.addActor(score3Actors[i]);
		}

		score4Actors = new TextureSActor[6];
		for (int i = 0; i < score4Actors.length; i++) {
			score4Actors[i] = new TextureSActor(this, "numberScore(menu)");
			score4Actors[i].setShift(i, 4);
			score4Actors[i].setVisible(false);
			score4Actors[i].setTouchable(null);
			menuGroup.addActor(score4Actors[i]);
		}

		// Added after the score rows, so the wheel draws over them. Buttons, glow and award are
		// added later and draw above the wheel.
		menuBackActor = new TextureSActor(this, "menuWheel(menu)");
		menuGroup.addActor(menuBackActor);

		buttonActor = new SymbolSActor[BUTTON_AMOUNT];
		buttonActor[BUTTON_1_STAR] = new SymbolSActor(this, "symbol1Star(menu)", "256", BUTTON_ID_OFFSET + BUTTON_1_STAR, true);
		buttonActor[BUTTON_1_STAR].addChild("deco1Star(menu)");
		buttonActor[BUTTON_2_STAR] = new SymbolSActor(this, "symbol2Star(menu)", "256", BUTTON_ID_OFFSET + BUTTON_2_STAR, true);
		buttonActor[BUTTON_2_STAR].addChild("deco2Star(menu)");
		buttonActor[BUTTON_3_STAR] = new SymbolSActor(this, "symbol3Star(menu)", "256", BUTTON_ID_OFFSET + BUTTON_3_STAR, true);
		buttonActor[BUTTON_3_STAR].addChild("deco3Star(menu)");
		buttonActor[BUTTON_4_STAR] = new SymbolSActor(this, "symbol4Star(menu)", "256", BUTTON_ID_OFFSET + BUTTON_4_STAR, true);
		buttonActor[BUTTON_4_STAR].addChild("deco4Star(menu)");
		buttonActor[BUTTON_5_STAR] = new SymbolSActor(this, "symbol5Star(menu)", "256", BUTTON_ID_OFFSET + BUTTON_5_STAR, true);
		buttonActor[BUTTON_5_STAR].addChild("deco5Star(menu)");
		buttonActor[BUTTON_CALENDAR] = new SymbolSActor(this, "symbolCalendar(menu)", "256", BUTTON_ID_OFFSET + BUTTON_CALENDAR, true);
		buttonActor[BUTTON_CALENDAR].addChild("decoCalendar(menu)");
		for (int i = 0; i < buttonActor.length; i++) {
			menuGroup.addActor(buttonActor[i]);
			buttonActor[i].setButtonListener(this);
			// A button for an invalid level is disabled here and again in drawQueryButtons and
			// drawTrashButtons, so it can never be pressed.
			buttonActor[i].setEnabled(levels.isValid(i));
			buttonActor[i].setChecked(true);
			buttonActor[i].setVisible(true);
		}

		// Added after the buttons so the glow draws on top of whichever button it is placed over.
		menuGlowActor = new TextureSActor(this, "wheelGlow(menu)");
		menuGroup.addActor(menuGlowActor);
		menuGlowActor.setAutoTheme(false);
		menuGlowActor.setVisible(false);

		// The slots are filled out of order, but all eight must exist before drawQueryButtons and
		// drawTrashButtons run below, because both touch several of them.
		symbolActor = new SymbolSActor[SYMBOL_AMOUNT];
		symbolActor[SYMBOL_HELP] = new SymbolSActor(this, "symbolHelp(menu)", "128", SYMBOL_HELP, false);
		symbolActor[SYMBOL_QUERY_PLAY] = new SymbolSActor(this, "queryPlay(menu)", "128", SYMBOL_QUERY_PLAY, false);
		symbolActor[SYMBOL_QUERY_CONTINUE] = new SymbolSActor(this, "queryContinue(menu)", "128", SYMBOL_QUERY_CONTINUE, false);
		symbolActor[SYMBOL_EXIT] = new SymbolSActor(this, "symbolExit(menu)", "128", SYMBOL_EXIT, false);
		symbolActor[SYMBOL_GOOGLE] = new SymbolSActor(this, "symbolGoogle(menu)", "128", SYMBOL_GOOGLE, false);
		symbolActor[SYMBOL_TRASH] = new SymbolSActor(this, "symbolTrash(menu)", "128", SYMBOL_TRASH, false);
		symbolActor[SYMBOL_TRASH_OK] = new SymbolSActor(this, "queryTrashOk(menu)", "128", SYMBOL_TRASH_OK, false);
		symbolActor[SYMBOL_TRASH_CANCEL] = new SymbolSActor(this, "queryTrashCancel(menu)", "128", SYMBOL_TRASH_CANCEL, false);

		// With true, these calls hide the query group and the trash OK and cancel symbols, and
		// enable the menu controls.
		drawQueryButtons(true);
		drawTrashButtons(true);

		// The draw helpers only enable or disable this symbol, so hiding it here keeps it hidden
		// for the screen's lifetime.
		symbolActor[SYMBOL_GOOGLE].setVisible(false);

		for (int i = 0; i < symbolActor.length; i++) {
			// The play and continue symbols live in queryPlayGroup, so they move and hide together
			// with the query box.
			if (i == SYMBOL_QUERY_PLAY || i == SYMBOL_QUERY_CONTINUE)
				queryPlayGroup.addActor(symbolActor[i]);
			else
				menuGroup.addActor(symbolActor[i]);
			symbolActor[i].setButtonListener(this);
			symbolActor[i].setEnabled(true);
		}

		awardActor = new TextureSActor(this, "award0(menu)");
		menuGroup.addActor(awardActor);
		awardActor.setVisible(false);

		if (Config.instance().DEBUG_GUI())
			addDebugRenderer(this);

		// The state starts in NOP with no listener; callbacks begin only after enter registers
		// this screen.
		screenState = new State<MenuStateEnum>();
		screenState.set(MenuStateEnum.NOP);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// An open play query is dropped on resize, and the menu goes back through the INIT sweep.
		if (screenState.get() == MenuStateEnum.QUERY_PLAY)
			screenState.set(MenuStateEnum.INIT);
	}

	@Override
	public void show() {
		super.show();
	}

	private void enter() {
		// Registers the screen as listener and then sets INIT, so transition_INIT runs with
		// callbacks active.
		catchBackKey();
		screenState.setNotify(this);
		screenState.set(MenuStateEnum.INIT);
	}

	@Override
	protected void gfx(float delta) {
	}

	@Override
	protected void gui(SpriteBatch batch, float delta) {
	}

	@Override
	protected void keyEvent(int keycode) {
		// Back closes the play query (back to INIT) or the trash query (back to RUN). Otherwise it
		// exits, but only if more than 1000 time() units have passed since lastKeyTime. An early
		// press is logged instead.
		if (keycode == Keys.BACK) {
			if (screenState.get() == MenuStateEnum.QUERY_PLAY) {
				lastKeyTime = time();
				screenState.set(MenuStateEnum.INIT);
			}
			if (screenState.get() == MenuStateEnum.QUERY_TRASH) {
				lastKeyTime = time();
				screenState.set(MenuStateEnum.RUN);
			} else {
				if (time() - lastKeyTime > 1000)
					Gdx.app.exit();
				else
					Gdx.app.log(this.getClass().getSimpleName(), "Key waiting time " + (time() - lastKeyTime));
			}
		}
	}

	@Override
	public void hide() {
		// Unregisters the listener so state changes stop calling back into a hidden screen.
		screenState.setNotify(null);
		super.hide();
	}

	@Override
	public void pause() {
		super.pause();

		leave();
	}

	@Override
	public void resume() {
		super.resume();

		// Resets to NOP before enter, so each resume passes through INIT again and replays the
		// glow sweep.
		screenState.set(MenuStateEnum.NOP);
		enter();
	}

	@Override
	protected void update(float stateDelta, float actDelta) {
		// State logic runs first, so a change it makes this frame, such as a fake score step, is
		// drawn by updateScore in the same frame.
		screenState.update(stateDelta);
		updateScore();
		stage.act(actDelta);
	}

	private void leave() {

	}

	private void transition_GO_SCORE() {
		nextScreen = Config.ID_SCREEN_SCORE;
		screenState.set(MenuStateEnum.LEAVE);
	}

	/**
	 * Marks the selected level's local state as NEW_GAME before switching, so the game screen
	 * starts fresh. transition_GO_CONTINUE leaves the phase unchanged.
	 */
	private void transition_GO_PLAY() {
		drawQueryButtons(true);
		WorldState worldState = (WorldState) game.getWorldState();
		worldState.local().phase = GamePhase.NEW_GAME;
		nextScreen = Config.ID_SCREEN_GAME;
		screenState.set(MenuStateEnum.LEAVE);
	}

	private void transition_GO_CONTINUE() {
		drawQueryButtons(true);
		nextScreen = Config.ID_SCREEN_GAME;
		screenState.set(MenuStateEnum.LEAVE);
	}

	private void transition_GO_HELP() {
		nextScreen = Config.ID_SCREEN_HELP;
		screenState.set(MenuStateEnum.LEAVE);
	}

	private void transition_GO_ADVERT() {
		nextScreen = Config.ID_SCREEN_ADVERT;
		screenState.set(MenuStateEnum.LEAVE);
	}

	private void transition_LEAVE() {
		// Switches to the screen chosen by the preceding GO_* transition, then clears the target
		// and hides any open query.
		game.setScreen(nextScreen);
		nextScreen = -1;
		queryPlayGroup.setVisible(false);
	}

	private void transition_INIT() {
		LocalState localState = ((WorldState) game.getWorldState()).local();

		// Restores the idle menu: real scores, query and trash controls closed, all level buttons
		// checked, and the glow starting on the current difficulty's button.
		useFakeScore = false;

		drawQueryButtons(true);
		drawTrashButtons(true);

		for (int i = 0; i < buttonActor.length; i++)
			buttonActor[i].setChecked(true);

		queryPlayGroup.setVisible(false);

		lastKeyTime = time();
		glowCnt = 0;
		// difficulty indexes buttonActor, so it must be in 0 to 5.
		glowPosition = localState.difficulty;
		menuGlowActor.setVisible(true);
	}

	private void state_INIT() {
		WorldState worldState = (WorldState) game.getWorldState();
		// Each glow step waits until 100 time() units per completed step have passed. For example,
		// step 3 fires once dt exceeds 300.
		float dt = time() - screenState.transitionTime();
		float fDelay = glowCnt * 100;
		if (dt > fDelay) {
			float x = buttonActor[glowPosition].getX();
			float y = buttonActor[glowPosition].getY();
			menuGlowActor.setPosition(x, y);
			// The glow is placed 13 times and advanced 12 times, two full laps over six buttons,
			// so it ends where it started. Starting at difficulty 2, it visits
			// 2,3,4,5,0,1,2,3,4,5,0,1,2. That last button is unchecked and the menu enters RUN.
			if (++glowCnt > 12) {
				menuGlowActor.setVisible(false);
				buttonActor[glowPosition].setChecked(false);
				screenState.set(MenuStateEnum.RUN);
			} else
				glowPosition = (glowPosition + 1) % BUTTON_AMOUNT;
		}

		// Award choice from gameCounter: 1000 or more gives index 0, 500 to 999 gives 1, 100 to
		// 499 gives 2, and below 100 no award is shown. For example, 250 games gives index 2. It
		// is recomputed on every INIT update.
		int awardIndex = 0;
		if (worldState.gameCounter < 1000) {
			if (worldState.gameCounter >= 500)
				awardIndex = 1;
			else if (worldState.gameCounter >= 100)
				awardIndex = 2;
			else
				awardIndex = -1;
		}
		if (awardIndex >= 0) {
			awardActor.setVisible(true);
			awardActor.setIndex(awardIndex);
		}
	}

	private void transition_RUN() {
		drawQueryButtons(true);
		drawTrashButtons(true);
		useFakeScore = false;
	}

	private void state_RUN() {
	}

	private void transition_GO_TRASH() {
		WorldState worldState = (WorldState) game.getWorldState();
		// Clears and saves the scores before returning to RUN. updateScore then shows the cleared
		// values from the next update on.
		worldState.clearScore();
		worldState.save();
		useFakeScore = false;
		screenState.set(MenuStateEnum.RUN);
	}

	/**
	 * true restores normal menu input and closes the play query. false disables the menu controls
	 * and opens the query. Either way, invalid levels stay disabled and the trash confirm symbols
	 * are hidden.
	 */
	private void drawQueryButtons(boolean onOff) {
		symbolActor[SYMBOL_HELP].setEnabled(onOff);
		symbolActor[SYMBOL_TRASH].setEnabled(onOff);
		symbolActor[SYMBOL_EXIT].setEnabled(onOff);
		symbolActor[SYMBOL_GOOGLE].setEnabled(onOff);
		symbolActor[SYMBOL_TRASH_CANCEL].setVisible(false);
		symbolActor[SYMBOL_TRASH_OK].setVisible(false);
		for (int i = 0; i < buttonActor.length; i++) {
			buttonActor[i].setEnabled(onOff);
			if (!levels.isValid(i))
				buttonActor[i].setEnabled(false);
		}
		queryPlayGroup.setVisible(!onOff);
	}

	/**
	 * Like drawQueryButtons, but false shows and enables trash OK and cancel instead of the query.
	 * The query group is hidden in both cases.
	 */
	private void drawTrashButtons(boolean onOff) {
		symbolActor[SYMBOL_HELP].setEnabled(onOff);
		symbolActor[SYMBOL_TRASH].setEnabled(onOff);
		symbolActor[SYMBOL_EXIT].setEnabled(onOff);
		symbolActor[SYMBOL_GOOGLE].setEnabled(onOff);
		symbolActor[SYMBOL_TRASH_CANCEL].setVisible(!onOff);
		symbolActor[SYMBOL_TRASH_OK].setVisible(!onOff);
		symbolActor[SYMBOL_TRASH_CANCEL].setEnabled(!onOff);
		symbolActor[SYMBOL_TRASH_OK].setEnabled(!onOff);
		for (int i = 0; i < buttonActor.length; i++) {
			buttonActor[i].setEnabled(onOff);
			if (!levels.isValid(i))
				buttonActor[i].setEnabled(false);
		}
		queryPlayGroup.setVisible(false);
	}

	private void transition_QUERY_TRASH() {
		drawTrashButtons(false);

		useFakeScore = true;
		Random rand = Rnd.instance().rnd();
		fakeScore = new int[5];
		for (int i = 0; i < fakeScore.length; i++)
			fakeScore[i] = 5880 + rand.nextInt(6000);
		fakePreviousTime = time();
	}

	private void state_QUERY_TRASH() {
		Random rand = Rnd.instance().rnd();
		// update fake score
		if (time() - fakePreviousTime > FAKE_TIME_DELAY) {
			for (int i = 0; i < fakeScore.length; i++) {
				int delta = 25 + rand.nextInt(25);
				if (fakeScore[i] >= delta)
					fakeScore[i] -= delta;
				else
					fakeScore[i] = 0;
			}
			fakePreviousTime = time();
		}
	}

	private void transition_QUERY_PLAY() {
		drawQueryButtons(false);

		WorldState worldState = (WorldState) game.getWorldState();

		// The query box position comes from a per-level theme entry. For example, localNumber 3
		// reads "queryPos3(menu)".
		ThemeProperty queryPos = Theme.it().get("queryPos" + worldState.localNumber + "(menu)");
		float x = Theme.it().x(queryPos);
		float y = Theme.it().y(queryPos);
		queryPlayGroup.setPosition(x, y);

		// Levels 0, 1 and 5 use box frame 0 and title shift row 0; levels 2 to 4 use frame 1 and
		// row 1.
		if (worldState.localNumber == 0 || worldState.localNumber == 1 || worldState.localNumber == 5) {
			queryPlayActor.setIndex(0);
			queryPlayTitleActor.setShift(0, 0);
		} else {
			queryPlayActor.setIndex(1);
			queryPlayTitleActor.setShift(0, 1);
		}
	}

	@Override
	public void transition(MenuStateEnum from, MenuStateEnum to) {
		if (to == MenuStateEnum.INIT)
			transition_INIT();
		if (to == MenuStateEnum.RUN)
			transition_RUN();
		if (to == MenuStateEnum.GO_PLAY)
			transition_GO_PLAY();
		if (to == MenuStateEnum.GO_ADVERT)
			transition_GO_ADVERT();
		if (to == MenuStateEnum.GO_CONTINUE)
			transition_GO_CONTINUE();
		if (to == MenuStateEnum.GO_TRASH)
			transition_GO_TRASH();
		if (to == MenuStateEnum.GO_HELP)
			transition_GO_HELP();
		if (to == MenuStateEnum.GO_SCORE)
			transition_GO_SCORE();
		if (to == MenuStateEnum.QUERY_PLAY)
			transition_QUERY_PLAY();
		if (to == MenuStateEnum.QUERY_TRASH)
			transition_QUERY_TRASH();
		if (to == MenuStateEnum.LEAVE)
			transition_LEAVE();
	}

	@Override
	public void execute(MenuStateEnum state) {
		if (state == MenuStateEnum.INIT)
			state_INIT();
		if (state == MenuStateEnum.RUN)
			state_RUN();
		if (state == MenuStateEnum.QUERY_TRASH)
			state_QUERY_TRASH();
	}

	@Override
	public void buttonChanged(int actorId, boolean isPressed, int value) {
		// Only actorId is used; isPressed and value are ignored.
		WorldState worldState = (WorldState) game.getWorldState();

		switch (actorId) {
		case (BUTTON_ID_OFFSET + BUTTON_1_STAR):
		case (BUTTON_ID_OFFSET + BUTTON_2_STAR):
		case (BUTTON_ID_OFFSET + BUTTON_3_STAR):
		case (BUTTON_ID_OFFSET + BUTTON_4_STAR):
		case (BUTTON_ID_OFFSET + BUTTON_5_STAR):
		case (BUTTON_ID_OFFSET + BUTTON_CALENDAR):
			// The offset is removed, so localNumber becomes 0 to 5 and selects the LocalState read
			// below.
			worldState.localNumber = actorId - BUTTON_ID_OFFSET;
			LocalState localState = worldState.local();
			// A level with no moves that has never been started goes straight to play. Otherwise
			// the player is asked whether to play anew or continue.
			if (localState.moveNo == 0 && !localState.isStarted)
				screenState.set(MenuStateEnum.GO_PLAY);
			else
				screenState.set(MenuStateEnum.QUERY_PLAY);
			break;
		case SYMBOL_HELP:
			screenState.set(MenuStateEnum.GO_HELP);
			break;
		case SYMBOL_EXIT:
			Gdx.app.exit();
			break;
		case SYMBOL_GOOGLE:
			screenState.set(MenuStateEnum.GO_ADVERT);
			break;
		case SYMBOL_TRASH:
			screenState.set(MenuStateEnum.QUERY_TRASH);
			break;
		case SYMBOL_TRASH_OK:
			screenState.set(MenuStateEnum.GO_TRASH);
			break;
		case SYMBOL_TRASH_CANCEL:
			// Fake scores are cleared here as well as in transition_RUN, so cancel always returns
			// to the real high scores.
			useFakeScore = false;
			screenState.set(MenuStateEnum.RUN);
			break;
		case SYMBOL_QUERY_PLAY:
			screenState.set(MenuStateEnum.GO_PLAY);
			break;
		case SYMBOL_QUERY_CONTINUE:
			screenState.set(MenuStateEnum.GO_CONTINUE);
			break;
		}
	}

	private void updateScore() {
		WorldState worldState = (WorldState) game.getWorldState();

		// Only five rows exist, so the calendar level (index 5) has no score display.
		if (useFakeScore) {
			updateScore(score0Actors, fakeScore[0]);
			updateScore(score1Actors, fakeScore[1]);
			updateScore(score2Actors, fakeScore[2]);
			updateScore(score3Actors, fakeScore[3]);
			updateScore(score4Actors, fakeScore[4]);
		} else {
			updateScore(score0Actors, worldState.local(0).highScore);
			updateScore(score1Actors, worldState.local(1).highScore);
			updateScore(score2Actors, worldState.local(2).highScore);
			updateScore(score3Actors, worldState.local(3).highScore);
			updateScore(score4Actors, worldState.local(4).highScore);
		}
	}

	/**
	 * time is split into minutes and seconds. For example, 754 gives 12 minutes and 34 seconds,
	 * drawn as minutes in slots 0 to 2 and seconds in slots 4 and 5.
	 */
	private void updateScore(TextureSActor[] score, int time) {
		int minutes = time / 60;
		int seconds = time % 60;

		// Three minute digits hold at most 999, so values of 60000 or more hide the whole row
		// instead of being cut off.
		if (minutes >= 1000) {
			for (int i = 0; i < score.length; i++) {
				score[i].setVisible(false);
			}
		} else {
			DigitsUtil.updateNumberActors(score, 0, 3, minutes, false);
			DigitsUtil.updateNumberActors(score, 4, 2, seconds, true);
			score[3].setVisible(true);
			// Slot 3 always shows frame 10 between the minute and second digits.
			score[3].setIndex(10);
		}
	}

	@Override
	public void drag(Actor actor, float dragX, float dragY, float startX, float startY, int touchId) {
	}

	@Override
	public void dragged(Actor actor, float dragX, float dragY, int touchId) {
	}

	@Override
	public void touched(Actor actor, int touchId) {
	}

	@Override
	public void draw(ShapeRenderer shapeRenderer, ShapeType shapeType) {
		// Draws world-space guides centred on the origin: white axes, yellow lines at plus and
		// minus 102 on both axes, and blue filled markers. The renderer is registered only when
		// DEBUG_GUI is on, and this check repeats that condition.
		if (!Config.instance().DEBUG_GUI())
			return;

		float w = scaledViewPort().getWorldWidth();
		float h = scaledViewPort().getWorldHeight();

		if (shapeType == ShapeType.Line) {
			shapeRenderer.setColor(1, 1, 1, 0.5f);
			shapeRenderer.line(-w / 2, 0, w / 2, 0);
			shapeRenderer.line(0, -h / 2, 0, h / 2);

			shapeRenderer.setColor(1, 1, 0, 0.5f);
			shapeRenderer.line(-w / 2, 102, w / 2, 102);
			shapeRenderer.line(102, -h / 2, 102, h / 2);
			shapeRenderer.line(-w / 2, -102, w / 2, -102);
			shapeRenderer.line(-102, -h / 2, -102, h / 2);
		}

		if (shapeType == ShapeType.Filled) {
			shapeRenderer.setColor(Color.BLUE);
			shapeRenderer.circle(0, 0, 15);

			shapeRenderer.circle(-480, -480, 15);
			shapeRenderer.circle(-386, -386, 10);
		}
	}

}
