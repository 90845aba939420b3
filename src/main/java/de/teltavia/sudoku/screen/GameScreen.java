/*
 * Runs the Sudoku play screen as a state machine over GameStateEnum, keeping game data in the
 * shared WorldState and its LocalState and leaving drawing to GameView. Lifecycle calls feed the
 * machine: create() starts it at NOP, enter() (called from resume) registers this screen as the
 * State listener and sets INIT, and leave() (called from pause) saves, unregisters and returns to
 * NOP. transition() and execute() send each state to its transition_ and state_ handler. From INIT
 * the saved phase leads to MODEL_NEW_GAME or VIEW_REFRESH, and VIEW_REFRESH redraws, then moves on
 * to MODEL_PLAYER_INPUT or MODEL_GAME_OVER. Button and touch callbacks change cells through
 * performMove, which records each change in the undo list under the current move number;
 * adjustMinis gets the same list and number, so performUndo can revert a whole move at once.
 */
package de.teltavia.sudoku.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.model.Board;
import de.teltavia.sudoku.model.BoardCell;
import de.teltavia.sudoku.model.GamePhase;
import de.teltavia.sudoku.model.Level;
import de.teltavia.sudoku.model.LevelCell;
import de.teltavia.sudoku.model.LevelMap;
import de.teltavia.sudoku.model.LocalState;
import de.teltavia.sudoku.model.Undo;
import de.teltavia.sudoku.model.WorldState;
import de.teltavia.sudoku.screen.state.GameStateEnum;

public class GameScreen extends ScreenStage implements StateInterface<GameStateEnum>,
		ButtonInterface, TouchInterface {

	/**
	 * Null until create() runs, so create() must come first, since resize(), update() and the
	 * callbacks all dereference it.
	 */
	private State<GameStateEnum> screenState = null;

	/**
	 * Board index of the selected cell, or -1 when none is selected; most single-cell buttons
	 * check that it is non-negative first.
	 */
	private int activeCell = -1;
	/**
	 * Value of time() from which the next 10-unit step of play time is counted; it is reset on
	 * every entry into MODEL_PLAYER_INPUT.
	 */
	private float playerInputStartTime = 0f;
	/**
	 * Level being solved on the board. It is loaded in transition_INIT and
	 * transition_MODEL_NEW_GAME from the difficulty and gameIndex in LocalState, and read for
	 * solution values, open cells and the win check.
	 */
	private Level currentLevel;
	/**
	 * Owns all drawing and animation; its symbol and ID constants are what buttonChanged and
	 * touched compare ids against.
	 */
	private GameView view = new GameView(this);
	/**
	 * All levels, looked up by difficulty and index, and also the source of random level indices.
	 */
	private LevelMap levels;

	//-------------------------------------------------------------------------------
	public GameScreen(AdvancedGame game, LevelMap levels) {
		super(game);
		this.levels = levels;
	}

	//-------------------------------------------------------------------------------
	@Override
	public void create() {
		super.create();
		WorldState worldState = (WorldState) game.getWorldState();
		view.create(worldState);
		if (Config.instance().DEBUG_GUI()) {
			addDebugRenderer(view);
		}

		// Starts at NOP with no listener set; enter() later registers this screen and sets INIT.
		screenState = new State<GameStateEnum>();
		screenState.set(GameStateEnum.NOP);
		worldState.moveMenu = true;

	}

	//-------------------------------------------------------------------------------
	@Override
	protected void keyEvent(int keycode) {
		super.keyEvent(keycode);
		// The device back key goes to LEAVE, which saves and switches to the menu screen.
		if (keycode == Keys.BACK) {
			screenState.set(GameStateEnum.LEAVE);
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void dispose() {
		super.dispose();
	}

	//-------------------------------------------------------------------------------
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// A size change restarts at INIT, so the level is reloaded and the view redrawn through
		// the phase dispatch in transition_INIT.
		screenState.set(GameStateEnum.INIT);
		view.resize(width, height);
	}

	//-------------------------------------------------------------------------------
	@Override
	public void show() {
		super.show();
	}

	//-------------------------------------------------------------------------------
	private void enter() {
		// The listener is registered before INIT is set, so that the INIT transition reaches this
		// screen.
		catchBackKey();
		screenState.setNotify(this);
		screenState.set(GameStateEnum.INIT);
	}

	//-------------------------------------------------------------------------------
	@Override
	public void hide() {
		super.hide();
	}

	//-------------------------------------------------------------------------------
	private void leave() {
		// Progress is saved before the listener is removed; the final NOP is set after
		// setNotify(null).
		view.stop();
		WorldState ws = (WorldState) game.getWorldState();
		ws.save();

		releaseBackKey();
		screenState.setNotify(null);
		screenState.set(GameStateEnum.NOP);
	}

	//-------------------------------------------------------------------------------
	@Override
	public void pause() {
		super.pause();
		leave();
	}

	//-------------------------------------------------------------------------------
	@Override
	public void resume() {
		super.resume();
		screenState.set(GameStateEnum.NOP);
		// Because pause and resume go through leave() and enter(), a resumed game always rebuilds
		// from INIT using the saved phase.
		enter();
	}

	//-------------------------------------------------------------------------------
	@Override
	protected void gfx(float delta) {
		view.gfx(batch, delta);
	}

	//-------------------------------------------------------------------------------
	@Override
	protected void update(float deltaStep, float delta) {
		WorldState ws = (WorldState) game.getWorldState();
		// The state machine runs first, so handlers change the model before view.update reads the
		// world state and stage.act advances the actors.
		screenState.update(deltaStep);
		view.update(ws);

		stage.act(delta);

	}

	//-------------------------------------------------------------------------------
	private void transition_INIT() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();

		// A phase of NOP is treated as no game yet and becomes NEW_GAME; a negative gameIndex
		// likewise gets a random level.
		if (local.phase == GamePhase.NOP) {
			local.phase = GamePhase.NEW_GAME;
		}
		if (local.gameIndex < 0) {
			local.gameIndex = getRandomGameIndex();
			Gdx.app.log(getClass().getSimpleName(), "Initalizing first game " + local.gameIndex + " difficulty "
					+ local.difficulty);
		}

		// Loaded for every phase; for NEW_GAME it is replaced again when MODEL_NEW_GAME picks a
		// fresh index.
		currentLevel = levels.getLevel(local.difficulty, local.gameIndex);

		view.stopGameOver();

		// Phase dispatch happens only once isScreenLoaded() is true; otherwise the machine stays
		// in INIT until a later set(INIT), for example from resize(). A GAME_OVER phase goes
		// through VIEW_REFRESH to MODEL_GAME_OVER.
		if (isScreenLoaded()) {

			if (local.phase == GamePhase.NEW_GAME) {
				screenState.set(GameStateEnum.MODEL_NEW_GAME);
			}
			if (local.phase == GamePhase.PLAYER_INPUT) {
				screenState.set(GameStateEnum.VIEW_REFRESH);

			}
			if (local.phase == GamePhase.GAME_OVER) {
				screenState.set(GameStateEnum.VIEW_REFRESH);
			}
		}

		view.checkMenuButton(ws, activeCell);
	}

	//-------------------------------------------------------------------------------
	private void transition_VIEW_GAME_OVER_ANIM() {
		// Entered from the play button or from a touch after game over, and both call buttonPlay()
		// first, so the phase is already NEW_GAME.
		view.explodeNumbers();
		view.stopStars();
	}

	//-------------------------------------------------------------------------------
	private void state_VIEW_GAME_OVER_ANIM() {
		// Polls until the number animation ends; the INIT it then sets finds phase NEW_GAME and
		// starts the next game.
		if (view.isNumbersOngoing() == false) {
			screenState.set(GameStateEnum.INIT);
		}
	}

	//-------------------------------------------------------------------------------
	private void state_VIEW_REFRESH() {
		// Runs from execute() rather than on entry: it draws the cells, board and menu, then
		// leaves at once for the state that matches the phase.
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		Board board = local.board;
		view.drawCells(currentLevel, board, activeCell);
		view.drawBoard(currentLevel, board);
		view.drawMenu(ws, board, activeCell);

		if (local.phase == GamePhase.PLAYER_INPUT) {
			screenState.set(GameStateEnum.MODEL_PLAYER_INPUT);
		}
		else if (local.phase == GamePhase.GAME_OVER) {
			screenState.set(GameStateEnum.MODEL_GAME_OVER); // animate game over -> new game
		}
		else {
			Gdx.app.error(getClass().getSimpleName(), "state_VIEW_REFRESH " + local.phase + " should nmot happen.");
			screenState.set(GameStateEnum.INIT);
		}

	}

	//-------------------------------------------------------------------------------
	private void transition_MODEL_NEW_GAME() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();

		// Always draws a new index, different from the previous one where the difficulty has
		// another, even if buttonPlay or transition_INIT has just set one.
		local.gameIndex = getRandomGameIndex();

		currentLevel = levels.getLevel(local.difficulty, local.gameIndex);
		// A missing level leaves the board untouched and goes to LEAVE, which returns to the menu.
		if (currentLevel == null) {
			Gdx.app.error(getClass().getSimpleName(), "Cannot initaite level " + local.difficulty + ". Very bad.");
			screenState.set(GameStateEnum.LEAVE);
			return;
		}
		local.board.newFromLevel(currentLevel);

		Gdx.app.log(getClass().getSimpleName(),
				"Creating new game(" + ws.gameCounter + ") difficulty is " + local.difficulty + " idx #"
				+ local.gameIndex + " available are " + levels.size(local.difficulty) + " level and "
				+ currentLevel.amountOpen() + " open cells.");
		currentLevel.print();

		// Resets per-game data: undo history, clock, selection, move number and both enter modes
		// back to black. gameCounter counts the games created.
		local.undo.clear();
		ws.gameCounter++;
		local.time = 0;
		activeCell = -1;

		local.moveNo = 0;
		local.isStarted = false;
		ws.enterMode = WorldState.ID_ENTER_MODE_BLACK;
		ws.lastClickedEnterMode = WorldState.ID_ENTER_MODE_BLACK;

		// The phase is set before VIEW_REFRESH, whose handler reads it to move on to
		// MODEL_PLAYER_INPUT.
		local.phase = GamePhase.PLAYER_INPUT;
		screenState.set(GameStateEnum.VIEW_REFRESH);

	}

	//-------------------------------------------------------------------------------
	private void transition_MODEL_GAME_OVER() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		Board board = local.board;

		// Only cells not marked open change. Example: a cell the player filled with black 5 ends
		// with red 5 and black -1; a cell with no black keeps its red number.
		for (int i = 0; i < board.size(); i++) {
			BoardCell bc = board.get(i);
			if (bc.isOpen == false) {
				if (bc.blackNumber >= 0) {
					bc.redNumber = bc.blackNumber; /** open numbers become red (guesses) */
				}
				bc.blackNumber = -1; /** clear black -> show red or guesses */
			}
		}

		view.startGameOver(ws);
		view.drawBoard(currentLevel, board);
	}

	//-------------------------------------------------------------------------------
	private void state_MODEL_GAME_OVER() {
		// Called while waiting in game over; leaving this state needs a touch after
		// GAME_OVER_TOUCH_DELAY (see touched).
		view.restartNumbers();
	}

	//-------------------------------------------------------------------------------
	private void transition_MODEL_PLAYER_INPUT() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		// Every move sets VIEW_REFRESH, which returns here while playing, so the world state is
		// saved after each move.
		ws.save();

		if (checkGameOver()) {

			// Score is local.time divided by 1000 and truncated: a time of 125400 gives 125. A
			// lower score is better, so it replaces highScore only when it is smaller.
			int score = (int) (local.time / 1000f);
			Gdx.app.log(getClass().getSimpleName(), "Game over highscore: " + local.highScore
					+ " score: " + score);

			if (score < local.highScore) {
				local.highScore = score;
				Gdx.app.log(getClass().getSimpleName(), "Highscore due to " + local.highScore + " -> " + score);
			}

			// Switching the phase to GAME_OVER and refreshing leads through VIEW_REFRESH to
			// MODEL_GAME_OVER.
			activeCell = -1;
			local.phase = GamePhase.GAME_OVER;
			local.gameCount++;
			screenState.set(GameStateEnum.VIEW_REFRESH);
		}

		// Reset on every entry, including after each move and at game over, so the 10-unit step
		// count restarts from this moment.
		playerInputStartTime = time();
	}

	//-------------------------------------------------------------------------------
	private void state_MODEL_PLAYER_INPUT() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();

		float time = time();

		// Adds at most one step per tick. If 23 units have passed, 10 is added and the start moves
		// up by 10, leaving 13, so the next tick adds another 10. local.time therefore grows only
		// in steps of 10.
		if (time - playerInputStartTime >= 10) {
			playerInputStartTime += 10f;
			local.time += 10;
		}
	}

	//-------------------------------------------------------------------------------
	private void transition_LEAVE() {
		// Saves before switching to the menu screen.
		WorldState ws = (WorldState) game.getWorldState();
		ws.save();

		game.setScreen(Config.ID_SCREEN_MENU);
	}

	//-------------------------------------------------------------------------------
	private void transition_RUN() {}

	//-------------------------------------------------------------------------------
	@Override
	public void transition(GameStateEnum oldState, GameStateEnum newState) {
		// Each state maps to at most one handler and NOP has none; handlers may set a new state
		// themselves, as transition_INIT and transition_MODEL_NEW_GAME do.
		if (newState == GameStateEnum.INIT) {
			transition_INIT();
		}
		if (newState == GameStateEnum.RUN) {
			transition_RUN();
		}
		if (newState == GameStateEnum.LEAVE) {
			transition_LEAVE();
		}

		if (newState == GameStateEnum.MODEL_NEW_GAME) {
			transition_MODEL_NEW_GAME();
		}

		if (newState == GameStateEnum.MODEL_PLAYER_INPUT) {
			transition_MODEL_PLAYER_INPUT();
		}

		if (newState == GameStateEnum.MODEL_GAME_OVER) {
			transition_MODEL_GAME_OVER();
		}

		if (newState == GameStateEnum.VIEW_REFRESH) {
			transition_VIEW_REFRESH();
		}

		if (newState == GameStateEnum.VIEW_GAME_OVER_ANIM) {
			transition_VIEW_GAME_OVER_ANIM();
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void execute(GameStateEnum currentState) {
		// Only MODEL_PLAYER_INPUT, MODEL_GAME_OVER, VIEW_REFRESH and VIEW_GAME_OVER_ANIM have
		// handlers with a body.
		if (currentState == GameStateEnum.INIT) {
			state_INIT();
		}
		if (currentState == GameStateEnum.RUN) {
			state_RUN();
		}
		if (currentState == GameStateEnum.MODEL_NEW_GAME) {
			state_MODEL_NEW_GAME();
		}
		if (currentState == GameStateEnum.MODEL_PLAYER_INPUT) {
			state_MODEL_PLAYER_INPUT();
		}
		if (currentState == GameStateEnum.MODEL_GAME_OVER) {
			state_MODEL_GAME_OVER();
		}
		if (currentState == GameStateEnum.VIEW_REFRESH) {
			state_VIEW_REFRESH();
		}
		if (currentState == GameStateEnum.VIEW_GAME_OVER_ANIM) {
			state_VIEW_GAME_OVER_ANIM();
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void buttonChanged(int id, boolean press, int value) {
		// Each id check below is independent; the method ends by letting checkMenuButton sync the
		// menu to the selection and enter mode.
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		Board board = local.board;

		// Help reveals the solution of one cell as a red number. With no selection it picks a
		// random free cell. If the selected cell already shows its solution (black, or red with no
		// black), it jumps to another free cell when one exists.
		if (id == GameView.SYMBOL_HELP) {
			if (activeCell == -1) {
				activeCell = board.randomFreeCell();
			}

			if (activeCell >= 0) {
				BoardCell bc = board.get(activeCell);
				LevelCell lc = currentLevel.get(activeCell);
				if (bc.blackNumber == lc.value
						|| (bc.blackNumber < 0 && bc.redNumber == lc.value)) {

					int idx = board.randomFreeCell();
					if (idx >= 0) {
						activeCell = idx;
					}
					bc = board.get(activeCell);
					lc = currentLevel.get(activeCell);
				}
				// Example with solution 7: black 4 is cleared, then red is set to 7; red 3 with no
				// black is cleared and replaced by 7; red 7 with no black is left as is, though
				// the penalty still applies. The clears and the reveal share local.moveNo, so one
				// undo reverts them together.
				int black = bc.blackNumber;
				int red = bc.redNumber;

				if (black >= 0) {
					performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_BLACK);
				}
				else if (red >= 0 && lc.value != red) {
					performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_RED);
					ws.enterMode = WorldState.ID_ENTER_MODE_RED;
				}

				if (lc.value != red || black >= 0) {
					performMove(local.moveNo, activeCell, bc, true, lc.value, WorldState.ID_ENTER_MODE_RED);
					ws.enterMode = WorldState.ID_ENTER_MODE_RED;
					board.adjustMinis(local.undo, local.moveNo, activeCell, lc.value);
					local.moveNo++;
				}
				local.time += Config.HELP_PENALTY; // adds three minutes to the play time

			}
			// markErrors runs after each board edit, before the refresh, so the error marks match
			// the new values.
			board.markErrors();
			screenState.set(GameStateEnum.VIEW_REFRESH); /** also syncs menu */
		}

		// Turns every red number into black. For each cell it clears red, sets black and calls
		// adjustMinis, all under one move number, so a single undo restores every cell. moveNo
		// advances even when no cell had red.
		if (id == GameView.SYMBOL_CHANGE_COLOR) {
			for (int i = 0; i < board.size(); i++) {
				BoardCell bc = board.get(i);
				int red = bc.redNumber;
				if (red >= 0) {
					performMove(local.moveNo, i, bc, false, -1, WorldState.ID_ENTER_MODE_RED);
					performMove(local.moveNo, i, bc, true, red, WorldState.ID_ENTER_MODE_BLACK);
					board.adjustMinis(local.undo, local.moveNo, i, red);
				}
			}
			local.moveNo++;

			board.markErrors();
			screenState.set(GameStateEnum.VIEW_REFRESH);
		}
		// Clears all red numbers as one undoable move; the TRASH_BLACK branch below does the same
		// for black.
		if (id == GameView.SYMBOL_TRASH_RED) {
			for (int i = 0; i < board.size(); i++) {
				BoardCell bc = board.get(i);
				int red = bc.redNumber;
				if (red >= 0) {
					performMove(local.moveNo, i, bc, false, -1, WorldState.ID_ENTER_MODE_RED);
				}
			}
			local.moveNo++;

			board.markErrors();
			screenState.set(GameStateEnum.VIEW_REFRESH);
		}
		if (id == GameView.SYMBOL_TRASH_BLACK) {
			for (int i = 0; i < board.size(); i++) {
				BoardCell bc = board.get(i);
				int black = bc.blackNumber;
				if (black >= 0) {
					performMove(local.moveNo, i, bc, false, -1, WorldState.ID_ENTER_MODE_BLACK);
				}
			}
			local.moveNo++;

			board.markErrors();
			screenState.set(GameStateEnum.VIEW_REFRESH);
		}

		// Reverts the last move, then drops the selection.
		if (id == GameView.SYMBOL_UNDO) {
			performUndo();

			board.markErrors();
			activeCell = -1;
			screenState.set(GameStateEnum.VIEW_REFRESH);
		}
		// Starts a new game through the exit animation: buttonPlay sets phase NEW_GAME, so the
		// INIT reached after the animation goes on to MODEL_NEW_GAME.
		if (id == GameView.SYMBOL_PLAY) {
			buttonPlay();
			screenState.set(GameStateEnum.VIEW_GAME_OVER_ANIM);

		}
		// Empties the selected cell: every set guess, the black number and the red number are
		// cleared under one move number. moveNo advances only when hasGuess() or value() reports
		// content.
		if (id == GameView.ID_SPACE) {
			if (activeCell >= 0) {
				BoardCell bc = board.get(activeCell);

				if (bc.hasGuess() || bc.value() >= 0) {
					for (int i = 0; i < bc.guesses.length; i++) {
						if (bc.guesses[i]) {
							performMove(local.moveNo, activeCell, bc, false, i, WorldState.ID_ENTER_MODE_MINI);
						}
					}
					if (bc.blackNumber >= 0) {
						performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_BLACK);
					}
					if (bc.redNumber >= 0) {
						performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_RED);
					}

					local.moveNo++;
				}

				board.markErrors();
				screenState.set(GameStateEnum.VIEW_REFRESH);
			}
		}

		// Switches to guess mode and turns the selected cell's black or red number into a guess of
		// that digit. Each conversion is its own move, so a cell with both needs two undos.
		if (id == GameView.SYMBOL_MINI_SMALL) {
			ws.enterMode = WorldState.ID_ENTER_MODE_MINI;
			ws.lastClickedEnterMode = WorldState.ID_ENTER_MODE_MINI;

			BoardCell bc = board.get(activeCell);
			int black = bc.blackNumber;
			int red = bc.redNumber;
			if (black >= 0) {
				performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_BLACK);
				performMove(local.moveNo, activeCell, bc, true, black, WorldState.ID_ENTER_MODE_MINI);
				local.moveNo++;
			}
			if (red >= 0) {
				performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_RED);
				performMove(local.moveNo, activeCell, bc, true, red, WorldState.ID_ENTER_MODE_MINI);
				local.moveNo++;
			}

			board.markErrors();
			screenState.set(GameStateEnum.VIEW_REFRESH);

		}
		// Promotes red to black, or else a lone guess to black, with red taking priority. Passing
		// press true with -1 stores -1 in red, which clears it just as press false would.
		// adjustMinis follows every new black number.
		if (id == GameView.SYMBOL_BLACK_SMALL) {
			ws.enterMode = WorldState.ID_ENTER_MODE_BLACK;
			ws.lastClickedEnterMode = WorldState.ID_ENTER_MODE_BLACK;
			BoardCell bc = board.get(activeCell);
			int red = bc.redNumber;
			int singleGuess = bc.getSingleGuess();
			if (red >= 0) {
				performMove(local.moveNo, activeCell, bc, true, -1, WorldState.ID_ENTER_MODE_RED);
				performMove(local.moveNo, activeCell, bc, true, red, WorldState.ID_ENTER_MODE_BLACK);
				board.adjustMinis(local.undo, local.moveNo, activeCell, red);
				local.moveNo++;
			}
			else if (bc.amountGuesses() == 1 && singleGuess >= 0) {
				performMove(local.moveNo, activeCell, bc, true, singleGuess, WorldState.ID_ENTER_MODE_BLACK);
				board.adjustMinis(local.undo, local.moveNo, activeCell, singleGuess);
				local.moveNo++;
			}

			board.markErrors();
			screenState.set(GameStateEnum.VIEW_REFRESH);
		}
		// Mirror of the black branch: demotes black to red, or a lone guess to red, without
		// calling adjustMinis.
		if (id == GameView.SYMBOL_RED_SMALL) {
			ws.enterMode = WorldState.ID_ENTER_MODE_RED;
			ws.lastClickedEnterMode = WorldState.ID_ENTER_MODE_RED;
			if (activeCell >= 0) {
				BoardCell bc = board.get(activeCell);
				int black = bc.blackNumber;
				int singleGuess = bc.getSingleGuess();
				if (black >= 0) {
					performMove(local.moveNo, activeCell, bc, true, -1, WorldState.ID_ENTER_MODE_BLACK);
					performMove(local.moveNo, activeCell, bc, true, black, WorldState.ID_ENTER_MODE_RED);
					local.moveNo++;
				}
				else if (bc.amountGuesses() == 1 && singleGuess >= 0) {
					performMove(local.moveNo, activeCell, bc, true, singleGuess, WorldState.ID_ENTER_MODE_RED);
					local.moveNo++;
				}
			}

			board.markErrors();
			screenState.set(GameStateEnum.VIEW_REFRESH);

		} /** number field buttons */

		// Number buttons from ID_NUMBER to ID_NUMBER + 8 map to digits 0 to 8.
		if (id >= GameView.ID_NUMBER && id < GameView.ID_NUMBER + 9) {
			int number = id - GameView.ID_NUMBER;

			if (activeCell >= 0) {
				BoardCell bc = board.get(activeCell);

				// In guess mode black and red are cleared first, so the cell shows only guesses.
				if (ws.enterMode == WorldState.ID_ENTER_MODE_MINI) {
					if (bc.blackNumber >= 0) {
						performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_BLACK);
					}
					if (bc.redNumber >= 0) {
						performMove(local.moveNo, activeCell, bc, false, -1, WorldState.ID_ENTER_MODE_RED);
					}
				}

				// press decides between set and clear: in guess mode it sets or unsets that guess,
				// and in black or red mode false clears the number. Only black entries trigger
				// adjustMinis, under the same move number, so one undo reverts both.
				performMove(local.moveNo, activeCell, bc, press, number, ws.enterMode);

				if (ws.enterMode == WorldState.ID_ENTER_MODE_BLACK) {
					board.adjustMinis(local.undo, local.moveNo, activeCell, number);
				}
				board.markErrors();
				local.moveNo++;

				screenState.set(GameStateEnum.VIEW_REFRESH);
			}
		}
		if (id == GameView.SYMBOL_TIME_CLOSE) { /** timer button */
			// Only toggles the flag and redraws the menu; no state change or move is recorded.
			local.showTimer = press;
			view.drawMenu(ws, board, activeCell);
		}
		if (id == GameView.SYMBOL_PAUSE) {
			// The phase is left as is, so a later INIT resumes the saved game.
			screenState.set(GameStateEnum.LEAVE);
		}

		view.checkMenuButton(ws, activeCell);
	}

	//-------------------------------------------------------------------------------
	private void buttonPlay() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();

		// Only prepares the switch; the new level is built when the INIT after the exit animation
		// reaches MODEL_NEW_GAME.
		activeCell = -1;
		local.gameIndex = getRandomGameIndex();
		local.phase = GamePhase.NEW_GAME;
	}

	//-------------------------------------------------------------------------------
	private int getRandomGameIndex() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();

		// Makes up to 50 random draws for an index other than the current one; if every draw
		// matches, as with a difficulty that has a single level, the current index is kept.
		for (int i = 0; i < 50; i++) {
			int idx = levels.randomIndex(local.difficulty);
			if (idx != local.gameIndex) {
				return idx;
			}
		}

		return local.gameIndex;
	}

	//-------------------------------------------------------------------------------
	private boolean checkGameOver() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		Board board = local.board;

		// The win is judged against currentLevel, so it must be the level the board was built
		// from.
		return board.checkIsWon(currentLevel);
	}

	//-------------------------------------------------------------------------------
	private void performUndo() {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		Board board = local.board;
		Undo undo = local.undo;

		// With moveNo 0 there is nothing to undo. Otherwise the entries for move moveNo - 1 are
		// replayed until obtainLast returns -1 or the list is empty. moveNo then drops by one, so
		// the next move reuses that number.
		int lastMoveNo = local.moveNo - 1;
		if (lastMoveNo < 0) {
			return;
		}

		do {
			int cmdRef = undo.obtainLast(lastMoveNo);
			if (cmdRef == -1) {
				break;
			}
			executeUndo(board, undo.cmd(cmdRef), undo.field(cmdRef), undo.value(cmdRef));
		}
		while (local.undo.size() > 0);

		local.moveNo--;
	}

	//-------------------------------------------------------------------------------
	private void executeUndo(Board board, int cmd, int field, int value) {
		// 3 restores the black number, 4 the red number, 1 sets a guess, 2 clears a guess
		if (cmd == Undo.ITEM_BLACK) {
			// value is the earlier number that performMove stored, -1 if the cell was empty.
			board.get(field).blackNumber = value;
		}
		if (cmd == Undo.ITEM_RED) {
			board.get(field).redNumber = value;
		}

		// ITEM_GUESS_SET is logged when the guess was set before the change, so undo sets it
		// again; ITEM_GUESS_CLEARED likewise restores a cleared guess.
		if (cmd == Undo.ITEM_GUESS_SET) {
			board.get(field).guesses[value] = true;
		}
		if (cmd == Undo.ITEM_GUESS_CLEARED) {
			board.get(field).guesses[value] = false;
		}
	}

	//-------------------------------------------------------------------------------
	private void performMove(int moveNo, int cellIndex, BoardCell bc, boolean press, int number, int mode) {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		local.isStarted = true;

		// Guess changes are logged only when the flag actually flips, storing the digit. Black and
		// red changes always log the earlier number, even if it is unchanged. Example: black 3
		// with press true and number 7 logs 3 as ITEM_BLACK and sets 7. In guess mode number must
		// be a valid guess index; in black or red mode it is ignored when press is false.
		if (mode == WorldState.ID_ENTER_MODE_MINI) {
			if (bc.guesses[number] != press) {
				if (bc.guesses[number]) {
					local.undo.add(moveNo, cellIndex, number, Undo.ITEM_GUESS_SET);
				}
				else {
					local.undo.add(moveNo, cellIndex, number, Undo.ITEM_GUESS_CLEARED);
				}
			}
			bc.guesses[number] = press;
		}
		else if (mode == WorldState.ID_ENTER_MODE_BLACK) {
			local.undo.add(moveNo, cellIndex, bc.blackNumber, Undo.ITEM_BLACK);
			if (press) {
				bc.blackNumber = number;
			}
			else {
				bc.blackNumber = -1;
			}
		}
		else if (mode == WorldState.ID_ENTER_MODE_RED) {
			local.undo.add(moveNo, cellIndex, bc.redNumber, Undo.ITEM_RED);
			if (press) {
				bc.redNumber = number;
			}
			else {
				bc.redNumber = -1;
			}
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void touched(Actor actor, int touchId) {
		WorldState ws = (WorldState) game.getWorldState();
		LocalState local = ws.local();
		Board board = local.board;

		// Board cells arrive as touchId values 1000 up to 1000 plus level size minus 1. Cells open in
		// the level cannot be selected. The enter mode follows what the cell already holds, else
		// the last clicked mode.
		if (screenState.get() == GameStateEnum.MODEL_PLAYER_INPUT) {
			if (touchId >= GameView.ID_CELL
					&& touchId < GameView.ID_CELL + currentLevel.size()) {
				int cellIndex = touchId - GameView.ID_CELL;
				if (currentLevel.isOpen(cellIndex) == false) {
					activeCell = cellIndex;
					BoardCell bc = board.get(activeCell);

					if (bc.blackNumber >= 0) {
						ws.enterMode = WorldState.ID_ENTER_MODE_BLACK;
					}
					else if (bc.redNumber >= 0) {
						ws.enterMode = WorldState.ID_ENTER_MODE_RED;
					}
					else if (bc.hasGuess()) {
						ws.enterMode = WorldState.ID_ENTER_MODE_MINI; /** mode where guesses change are small black numbers */
					}
					else {
						ws.enterMode = ws.lastClickedEnterMode;
					}

					// Menu sync and refresh follow only when a selectable cell was touched; other
					// touches during play change nothing.
					view.checkMenuButton(ws, activeCell);

					screenState.set(GameStateEnum.VIEW_REFRESH);
				}
			}
		}

		if (screenState.get() == GameStateEnum.MODEL_GAME_OVER) {
			// In game over any touch starts the next game, but only once more than
			// GAME_OVER_TOUCH_DELAY has passed since entering MODEL_GAME_OVER; earlier touches are
			// ignored.
			if (time() - screenState.transitionTime() > Config.GAME_OVER_TOUCH_DELAY) {
				buttonPlay();
				screenState.set(GameStateEnum.VIEW_GAME_OVER_ANIM);
			}
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void drag(Actor actor, float dragX, float dragY, float startX, float startY, int touchId) {
		// Drag gestures go straight to the view along with the world state; the screen state takes
		// no part.
		view.drag((WorldState) game.getWorldState(), dragX, dragY);
	}

	//-------------------------------------------------------------------------------
	@Override
	public void dragged(Actor actor, float dragX, float dragY, int touchId) {
		// Called when the drag ends, passing the final offsets to the view.
		view.dragDone((WorldState) game.getWorldState(), dragX, dragY);
	}

	//-------------------------------------------------------------------------------
	private void state_INIT() {

	}

	//-------------------------------------------------------------------------------
	private void state_MODEL_NEW_GAME() {

	}

	//-------------------------------------------------------------------------------
	private void state_RUN() {

	}

	//-------------------------------------------------------------------------------
	private void transition_VIEW_REFRESH() {

	}

}
