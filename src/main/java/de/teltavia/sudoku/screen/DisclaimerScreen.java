/*
 * Shows a notice text, award images, five checkboxes, a comment text area and play and cancel
 * buttons, and records the user's answer. A State machine over GenericStateEnum drives it: show()
 * and resume() reset to NOP, then enter() registers this screen for notifications and sets INIT.
 * Entering INIT removes the comment area, and executing INIT rebuilds it and sets the award
 * images. Pressing play or cancel stores the approval, posts the form data through HttpStatistic,
 * saves WorldState and moves to LEAVE, whose transition switches screens. The comment text
 * outlives removal of the text area through commentText.
 */
package de.teltavia.sudoku.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.FillSActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TextFieldToButtonListener;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.renderer.ThemePropertyDebugRenderer;
import de.teltavia.common.renderer.ViewportDebugRenderer;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.general.HttpStatistic;
import de.teltavia.sudoku.model.LocalState;
import de.teltavia.sudoku.model.WorldState;
import de.teltavia.sudoku.screen.state.GenericStateEnum;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DisclaimerScreen extends ScreenStage implements StateInterface<GenericStateEnum>, ButtonInterface, TouchInterface {

	private static final int SYMBOL_PLAY = 0;
	private static final int SYMBOL_CANCEL = 1;
	private static final int SYMBOL_EXIT = 2;
	/**
	 * Sizes symbolActor, which holds only the PLAY and CANCEL slots.
	 */
	private static final int SYMBOL_AMOUNT = 2;
	private static final int SYMBOL_CHECK = 100;
	private static final int SYMBOL_ENTER = 200;


	private State<GenericStateEnum> screenState = null;
	/**
	 * Screen id used by transition_leave; -1 means none pending, and it must be set before LEAVE
	 * is entered.
	 */
	private int nextScreen = -1;

	/**
	 * Last text read from the comment area, restored into a rebuilt area; null until first read.
	 */
	private String commentText;

	private Group menuGroup;
	private Group topGroup;

	private TextureSActor titleActor;
	private FillSActor[] fillActor;

	private TextureSActor[] awardActor;

	private SymbolSActor[] symbolActor;
	private SymbolSActor[] checkActor;

	private TextArea commentInputActor;
	private ViewportDebugRenderer debugRenderer = null;
	private HttpStatistic statistic = new HttpStatistic();

	public DisclaimerScreen(AdvancedGame game) {
		super(game);

		commentText = null;
	}

	@Override
	public void create() {
		super.create();

		WorldState ws = (WorldState) game.getWorldState();

		topGroup = new Group();
		stage.addActor(topGroup);

		menuGroup = new Group();
		topGroup.addActor(menuGroup);

		titleActor = new TextureSActor(this, "title");
		topGroup.addActor(titleActor);

		fillActor = new FillSActor[2];
		fillActor[0] = new FillSActor(this, "textBox(disclaimer)");
		fillActor[1] = new FillSActor(this, "textBox2(disclaimer)");

		for ( int i = 0; i < fillActor.length; i++ ) {
			menuGroup.addActor(fillActor[i]);
		}

		awardActor = new TextureSActor[2];
		for ( int i = 0; i < awardActor.length; i++ ) {
			awardActor[i] = new TextureSActor(this, "award" + i + "(disclaimer)");
			menuGroup.addActor(awardActor[i]);
			awardActor[i].setVisible(false);
		}


		symbolActor = new SymbolSActor[SYMBOL_AMOUNT];

		// Once approved, play shows the ok symbol and cancel is hidden.
		if ( ws.disclaimerApproved ) {
			symbolActor[SYMBOL_PLAY] = new SymbolSActor(this, "symbolOk(disclaimer)", "128", SYMBOL_PLAY, false);
		} else {
			symbolActor[SYMBOL_PLAY] = new SymbolSActor(this, "symbolPlay(disclaimer)", "128", SYMBOL_PLAY, false);
		}

		symbolActor[SYMBOL_CANCEL] = new SymbolSActor(this, "symbolCancel(disclaimer)", "128", SYMBOL_CANCEL, false);

		for ( int i = 0; i < symbolActor.length; i++ ) {
			menuGroup.addActor(symbolActor[i]);
			symbolActor[i].setButtonListener(this);
		}

		if ( ws.disclaimerApproved ) {
			symbolActor[SYMBOL_CANCEL].setVisible(false);
		}

		checkActor = new SymbolSActor[5];

		for ( int i = 0; i < checkActor.length; i++ ) {
			// All five checkboxes share id SYMBOL_CHECK + 1, which matches no case in
			// buttonChanged, so clicks only unfocus the text area; their state is read later in
			// sendQuiz through isChecked.
			checkActor[i] = new SymbolSActor(this, "symbolCheckbox(disclaimer)", "64", SYMBOL_CHECK + 1, true);
			menuGroup.addActor(checkActor[i]);
			checkActor[i].setButtonListener(this);
			checkActor[i].setShift(i, i);
		}

		commentInputActor = null;

		if ( Config.instance().DEBUG_GUI() ) {
			new ThemePropertyDebugRenderer(this, "textWindow(disclaimer)");
			new ThemePropertyDebugRenderer(this, "textBox(disclaimer)").clearTexture();
		}

		// Created here with NOP; resize() and enter() use it, so create() must run first.
		screenState = new State<GenericStateEnum>();
		screenState.set(GenericStateEnum.NOP);
	}

	@Override
	public void dispose() {
		super.dispose();

		if ( debugRenderer != null ) {
			debugRenderer.dispose();
			debugRenderer = null;
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Entering INIT on resize removes the comment area, and state_init rebuilds it at
		// positions for the new size.
		screenState.set(GenericStateEnum.INIT);
	}

	@Override
	public void show() {
		super.show();

		screenState.set(GenericStateEnum.NOP);
		enter();
	}

	/**
	 * Sets INIT after registering the notifier, so the INIT transition reaches this screen.
	 */
	private void enter() {
		catchBackKey();

		screenState.setNotify(this);
		screenState.set(GenericStateEnum.INIT);
	}

	@Override
	public void hide() {
		screenState.setNotify(null);
		super.hide();
	}

	/**
	 * Deleting the area first copies its text into commentText, so a resumed screen shows it
	 * again.
	 */
	private void leave() {
		deleteCommentInputActor();
		releaseBackKey();
		screenState.setNotify(null);
	}

	@Override
	public void pause() {
		super.pause();
		leave();
	}

	@Override
	public void resume() {
		super.resume();
		// Resets to NOP before enter() sets INIT, as show() does.
		screenState.set(GenericStateEnum.NOP);
		enter();
	}

	@Override
	protected void keyEvent(int code) {
		super.keyEvent(code);

		System.out.println("keyEvent " + code);
		if ( code == Input.Keys.BACK ) {
			System.out.println("BACK");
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
	protected void gfx(float dt) {

	}

	@Override
	protected void gui(SpriteBatch batch, float delta) {
		super.gui(batch, delta);

		WorldState ws = (WorldState) game.getWorldState();

		ThemeProperty t = Theme.it().get("textWindow(disclaimer)");
		String font = t.region;

		// Places the main text in the textWindow theme box, wrapped to its width; the approved
		// variant uses a shorter bundle key.
		float x = Theme.it().x(t);
		float y = Theme.it().y(t);
		float pixelWidth = Theme.it().dx(t);

		I18NBundle ib = Theme.it().bundle("i18n_help");

		String str = "";
		if ( ws.disclaimerApproved ) {
			str = ib.format("beta_short", "V1.95G", CommonConfig.GDXVERSION);
		} else {
			str = ib.format("beta", "V1.95G", CommonConfig.GDXVERSION);
		}

		drawWrappedText(Theme.it().ttfFont(font), str, x, y, pixelWidth, Color.WHITE, t.align, 0);

		// checkbox labels

		for ( int k = 0; k < checkActor.length; k++ ) {
			ThemeProperty tc = Theme.it().get("textCheck(disclaimer)");
			String c_font = tc.region;

			float c_x = Theme.it().x(tc);
			// Each label's y depends on k, so label k lines up with checkbox k.
			float c_y = Theme.it().y(tc, null, k, 1.0f);
			float c_pixelWidth = Theme.it().dx(tc);

			I18NBundle ibc = Theme.it().bundle("i18n_help");

			// Keys check0..check4 pair with the five checkboxes.
			String c_str = ibc.format("check"+k);
			drawWrappedText(Theme.it().ttfFont(c_font), c_str, c_x, c_y, c_pixelWidth, Color.WHITE, tc.align, 0);

		}
	}

	@Override
	protected void update(float stateDelta, float actDelta) {
		// The state machine runs before the stage acts, so actors created in state_init act in the
		// same frame.
		screenState.update(stateDelta);
		stage.act(actDelta);
	}

	// state machine

	private void transition_leave() {
		// Resets nextScreen to -1 after switching, marking that no switch is pending.
		game.setScreen(nextScreen);
		nextScreen = -1;
	}

	private void transition_init() {
		deleteCommentInputActor();
	}

	private void transition_main() {

	}

	/**
	 * Runs on every update while in INIT. Until the font is loaded no area is created and the
	 * state stays INIT, so it retries each frame; once the area exists it moves to MAIN. Grade
	 * example: gameCounter 650 gives grade 1, 1200 gives 0, and under 100 leaves the awards
	 * hidden.
	 */
	private void state_init() {
		WorldState ws = (WorldState) game.getWorldState();
		createCommentInputActor();

		if ( hasCommentInput() ) {
			screenState.set(GenericStateEnum.MAIN);
		}

		int grade = -1;

		if ( ws.gameCounter >= 1000 ) {
			grade = 0;
		} else if ( ws.gameCounter >= 500 ) {
			grade = 1;
		} else if ( ws.gameCounter >= 100 ) {
			grade = 2;
		}


		if ( grade >= 0 ) {
			for ( int i = 0; i < awardActor.length; i++ ) {
				awardActor[i].setVisible(true);
				awardActor[i].setIndex(grade);
			}
		}


	}

	private void state_main() {

	}

	@Override
	public void transition(GenericStateEnum oldstate, GenericStateEnum newstate) {
		if ( newstate == GenericStateEnum.INIT ) {
			transition_init();
		}
		if ( newstate == GenericStateEnum.MAIN ) {
			transition_main();
		}

		if ( newstate == GenericStateEnum.LEAVE ) {
			transition_leave();
		}
	}

	@Override
	public void execute(GenericStateEnum state) {
		if ( state == GenericStateEnum.INIT ) {
			state_init();
		}
		if ( state == GenericStateEnum.MAIN ) {
			state_main();
		}
	}

	private void unfocusTextArea() {
		// Dropping keyboard focus before reading keeps commentText in step with what the user
		// typed.
		if ( commentInputActor != null ) {
			stage().setKeyboardFocus(null);
			commentText = commentInputActor.getText();
		}
	}

	private void deleteCommentInputActor() {
		if ( commentInputActor != null ) {
			commentText = commentInputActor.getText();
			unfocusTextArea();
			menuGroup.removeActor(commentInputActor);
			Theme.it().get("fontTimes_Scaled(disclaimer)");
		}
		commentInputActor = null;
	}

	private boolean hasCommentInput() {
		return commentInputActor != null;
	}

	/**
	 * Builds the area from three regions of the textInput atlas entry: index 0 background, 1
	 * focused background, 2 cursor. The area's size is twice the region size, input is capped at
	 * 150 characters, and earlier text comes back from commentText. The enter key is reported as
	 * SYMBOL_ENTER, which buttonChanged handles only by unfocusing.
	 */
	private void createCommentInputActor() {
		if ( commentInputActor != null ) {
			return; // only create once!
		}

		// Returns without an area while the font is not loaded; state_init treats that as "try
		// again".
		if ( !Theme.it().isLoadedFont(id()) ) { // if font is not loaded, no text area!
			return;
		}

		BitmapFont font = Theme.it().ttfFont("fontTimes_Scaled(disclaimer)"); // uses a different font than normal!

		ThemeProperty t = Theme.it().get("textInput(disclaimer)");
		String base = Theme.it().filename(t);
		com.badlogic.gdx.assets.AssetManager manager = Theme.it().manager();

		TextureAtlas atlas = manager.get(base);

		TextureRegion textureRegion = atlas.findRegion(t.region, 0); // normal button
		TextureRegion textureRegionDown = atlas.findRegion(t.region, 1); // down button
		TextureRegion textureRegionBlinker = atlas.findRegion(t.region, 2); // cursor

		TextureRegionDrawable backdrop = new TextureRegionDrawable(textureRegion);
		TextureRegionDrawable backdropDown = new TextureRegionDrawable(textureRegionDown);
		TextureRegionDrawable blinker = new TextureRegionDrawable(textureRegionBlinker);

		float x = Theme.it().x(t, textureRegion, 1.0f);
		float y = Theme.it().y(t, textureRegion, 1.0f);

		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.fontColor = Color.WHITE;
		style.focusedFontColor = Color.WHITE;
		style.disabledFontColor = Color.GRAY;
		style.messageFontColor = Color.WHITE;

		style.background = backdrop;
		style.focusedBackground = backdropDown;
		style.cursor = blinker;

		style.font = font;

		commentInputActor = new TextArea("", style);
		commentInputActor.setOnlyFontChars(true);
		String message = Theme.it().bundle("i18n_help").format("input0");
		commentInputActor.setMessageText(message);

		if ( commentText != null ) {
			commentInputActor.setText(commentText);
		}

		commentInputActor.setMaxLength(150);
		commentInputActor.setPrefRows(3);

		commentInputActor.setPosition(x, y);
		commentInputActor.setWidth(textureRegion.getRegionWidth() * 2);
		commentInputActor.setHeight(textureRegion.getRegionHeight() * 2);
		menuGroup.addActor(commentInputActor);
		commentInputActor.setVisible(true);

		commentInputActor.setTextFieldListener(new TextFieldToButtonListener(this, SYMBOL_ENTER));
	}


	/**
	 * Builds the form fields, posts them and saves the state. The comment is stripped of
	 * everything but letters, decimal digits, spaces, colons and periods, so "Great game!!"
	 * becomes "Great game". queryDone becomes true when the comment is non-empty or any box is
	 * checked; nothing here sets it back to false.
	 */
	private void sendQuiz(boolean approved) {
		WorldState ws = (WorldState) game.getWorldState();
		// collect required data

		Map<String,String> parm = new HashMap<String, String>();

		parm.put("TYPE", "quiz");
		if ( commentText != null ) {
			String filtered = commentText.replaceAll("[^\\p{L}\\p{Nd} :\\.]+", "");
			parm.put("COMMENT", filtered);
		} else {
			parm.put("COMMENT", "N/A");
		}
		if ( commentText != null ) {
			if ( commentText.length() > 0 ) {
				ws.queryDone = true;
				System.out.println("Comment given");
			}
		}

		if ( approved ) {
		 parm.put("APPROVE", "YES");
		} else {
		  parm.put("APPROVE", "NO");
		}
		parm.put("V", "V1.95G");
		parm.put("ID", ws.uuid);

		for ( int k = 0; k < checkActor.length; k++ ) { // if any box is checked
			if ( checkActor[k].isChecked() == true ) {
				parm.put("CHECK" + k, "T");
			} else {
				parm.put("CHECK" + k, "F");
			}
			if ( checkActor[k].isChecked() == true ) {
				ws.queryDone = true;
				System.out.println("Check given");
			}
		}

		String str = "-";

		if ( Theme.it().orientation() != null ) {
			str = Theme.it().orientation().toToken();
		}
		// Example with no orientation, scale 1.5 and a 720x1280 screen: "-:1.50:720.0:1280.0:".
		String gfxinfo = String.format(Locale.US, str + ":%.2f:%.1f:%.1f:", Theme.it().scale(), Theme.it().screenWidth(), Theme.it().screenHeight()); // Locale.US to get dots instead local char for floats
		// Produces text such as "S[120]; L0[30=500]; L1[2=80]; " with each level's game count and
		// high score.
		String stateinfo = String.format("S[%d]; ", ws.gameCounter);
		for ( int i = 0; i < ws.localSize(); i++ ) {
			LocalState ls = ws.local(i);
			int gcnt = ls.gameCount;
			int hscr = ls.highScore;
			String e = String.format("L%d[%d=%d]; ", i, gcnt, hscr);
			stateinfo = stateinfo + e;
		}
		parm.put("GFX", gfxinfo);
		parm.put("ST", stateinfo);
		statistic.postURL(HttpStatistic.STATISTIC_URL, parm);

		// Saving here also stores disclaimerApproved and queryDone, which the caller and the loops
		// above have set.
		ws.save();
	}

	@Override
	public void buttonChanged(int id, boolean checked, int value) {
		WorldState ws = (WorldState) game.getWorldState();
		unfocusTextArea();

		switch ( id ) {
		case SYMBOL_PLAY: {
			ws.disclaimerApproved = true;
			sendQuiz(true);
			nextScreen = Config.ID_SCREEN_MENU;
			screenState.set(GenericStateEnum.LEAVE);
		}
		break;
		case SYMBOL_CANCEL: {
			ws.disclaimerApproved = false;
			sendQuiz(false);
			nextScreen = Config.ID_SCREEN_MENU;
			screenState.set(GenericStateEnum.LEAVE);
		}
		break;
		case SYMBOL_EXIT: {
			Gdx.app.exit();
		}
		break;
		}
	}
}
