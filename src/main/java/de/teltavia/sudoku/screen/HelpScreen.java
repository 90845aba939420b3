/*
 * Help screen that builds its actor tree once in create, then each frame draws a credit line and
 * nine icon captions from theme properties and the "i18n_help" bundle. A State machine drives it.
 * show and resume reset it to NOP, then enter registers this screen as the notify target and sets
 * INIT. The return button or back key stores a target screen id and sets LEAVE, whose transition
 * switches screens. hide removes the notify target, so later state changes no longer reach
 * transition.
 */
package de.teltavia.sudoku.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.I18NBundle;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.FillSActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.renderer.ThemePropertyDebugRenderer;
import de.teltavia.common.renderer.ViewportDebugRenderer;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;
import de.teltavia.sudoku.Config;
import de.teltavia.sudoku.model.WorldState;
import de.teltavia.sudoku.screen.state.HelpStateEnum;

@SuppressWarnings( "unused" )
public class HelpScreen extends ScreenStage implements StateInterface < HelpStateEnum >, ButtonInterface, TouchInterface {

	/**
	 * create and gui both loop over this count, so each index N needs theme entries
	 * "symbolIconN(help)" and "textIconN(help)" and a bundle key "iconN".
	 */
	private static final int ICON_HELP_AMOUNT = 9;

	/**
	 * Each id is both the index into symbolActor and the button id handed to SymbolSActor, which
	 * buttonChanged compares against.
	 */
	private static final int SYMBOL_AMOUNT = 2;
	private static final int SYMBOL_GOOGLE = 1;
	private static final int SYMBOL_RETURN = 0;

	private TextureSActor[] decoActor;
	private FillSActor[] fillActor;
	private TextureSActor[] iconActor;

	private Group menuGroup;
	private SymbolSActor[] symbolActor;
	private TextureSActor titleActor;
	private Group topGroup;

	private State < HelpStateEnum > screenState = null;

	/**
	 * -1 means no target screen yet; it is set just before LEAVE and reset once the screen has
	 * been switched.
	 */
	private int nextScreen = -1;

	/**
	 * Stays empty until create fills it, and gui reads it into the credit line.
	 */
	private String GDXSHORTVERSION = "";

	private ViewportDebugRenderer debugRenderer = null;

	//--------------------------------------------------------------------------

	public HelpScreen( AdvancedGame game ) {
		super( game );
	}

	//--------------------------------------------------------------------------

	@Override
	public void create() {
		super.create();

		// replaceAll takes a regular expression, so the dot is escaped to match only literal dots;
		// an unescaped dot would match and remove every character.
		GDXSHORTVERSION = CommonConfig.GDXVERSION.replaceAll( "\\.", "" );

		topGroup = new Group();
		stage.addActor( topGroup );

		// menuGroup sits inside topGroup, so the fills, decoration, icons and buttons are all
		// children of topGroup together with the title.
		menuGroup = new Group();
		topGroup.addActor( menuGroup );

		titleActor = new TextureSActor( this, "title" );
		topGroup.addActor( titleActor );

		fillActor = new FillSActor[ 2 ];
		fillActor[ 0 ] = new FillSActor( this, "textBox(help)" );
		fillActor[ 1 ] = new FillSActor( this, "iconBox(help)" );

		// Actors added earlier draw first, so the two fill boxes lie beneath the decoration, icons
		// and buttons added after them.
		for ( int i = 0; i < fillActor.length; i++ ) {
			menuGroup.addActor( fillActor[ i ] );
		}

		decoActor = new TextureSActor[ 1 ];
		decoActor[ 0 ] = new TextureSActor( this, "helpSudoku(help)" );

		for ( int i = 0; i < decoActor.length; i++ ) {
			menuGroup.addActor( decoActor[ i ] );
		}

		iconActor = new TextureSActor[ ICON_HELP_AMOUNT ];
		for ( int i = 0; i < iconActor.length; i++ ) {
			String name = "symbolIcon" + i + "(help)";
			iconActor[ i ] = new TextureSActor( this, name );
			menuGroup.addActor( iconActor[ i ] );
		}

		symbolActor = new SymbolSActor[ SYMBOL_AMOUNT ];
		symbolActor[ SYMBOL_RETURN ] = new SymbolSActor( this, "symbolReturn(help)", "128", SYMBOL_RETURN, false );
		symbolActor[ SYMBOL_GOOGLE ] = new SymbolSActor( this, "symbolGoogle(help)", "128", SYMBOL_GOOGLE, false );

		// Registering this as listener lets presses reach buttonChanged with the id given to each
		// SymbolSActor constructor.
		for ( int i = 0; i < symbolActor.length; i++ ) {
			menuGroup.addActor( symbolActor[ i ] );
			symbolActor[ i ].setButtonListener( this );
		}

		// The second button is in the tree but hidden right after creation.
		symbolActor[ SYMBOL_GOOGLE ].setVisible( false );

		// The debug renderers are only created when GUI debugging is on, and no reference to them
		// is kept here.
		if ( Config.instance().DEBUG_GUI() ) {

			new ThemePropertyDebugRenderer( this, "textWindow(help)" );

			new ThemePropertyDebugRenderer( this, "textBox(help)" )
					.clearTexture();
		}

		//----------------------------------------------------------------------
		screenState = new State < HelpStateEnum >();
		// NOP is the resting state; show and resume set it again before enter moves on to INIT.
		screenState.set( HelpStateEnum.NOP );
	}

	//--------------------------------------------------------------------------

	@Override
	public void dispose() {
		super.dispose();

		if ( debugRenderer != null ) {
			debugRenderer.dispose();
			debugRenderer = null;
		}
	}

	//--------------------------------------------------------------------------

	@Override
	public void resize( int width, int height ) {
		super.resize( width, height );
	}

	//--------------------------------------------------------------------------

	@Override
	public void show() {
		super.show();
		// Resetting to NOP first means enter always sets INIT from NOP, even if the previous visit
		// ended in LEAVE.
		screenState.set( HelpStateEnum.NOP );
		this.enter();
	}

	//--------------------------------------------------------------------------

	private void enter() {

		// enter runs from both show and resume, so the back key is caught again on each of them.
		catchBackKey();
		// With this as notify target, state changes reach transition; hide clears it again.
		screenState.setNotify( this );
		screenState.set( HelpStateEnum.INIT );
	}

	//--------------------------------------------------------------------------

	@Override
	public void hide() {
		// The notify target is removed before the superclass hides the screen.
		screenState.setNotify( null );
		super.hide();
	}

	//--------------------------------------------------------------------------

	@Override
	public void pause() {

		super.pause();
		this.leave();
	}

	//--------------------------------------------------------------------------

	@Override
	public void resume() {

		super.resume();
		// resume repeats the same NOP-then-enter sequence as show.
		screenState.set( HelpStateEnum.NOP );
		this.enter();
	}

	//--------------------------------------------------------------------------

	@Override
	protected void gfx( float delta ) {

	}

	//--------------------------------------------------------------------------

	@Override
	protected void gui( SpriteBatch batch, float delta ) {

		// The superclass draws first, so the text below is drawn over it.
		super.gui( batch, delta );

		ThemeProperty textWindow;
		String regionName;
		float winX;
		float winY;
		float width;

		// Position and wrap width come from the theme entry, which also names the region whose
		// font is loaded.
		textWindow = Theme.it().get( "textWindow(help)" );
		regionName = textWindow.region;
		winX = Theme.it().x( textWindow );
		winY = Theme.it().y( textWindow );
		width = Theme.it().dx( textWindow );

		I18NBundle bundle = Theme.it().bundle( "i18n_help" );
		BitmapFont font = Theme.it().ttfFont( regionName );
		Alignment align = textWindow.align;
		Color color = Color.WHITE;
		WorldState worldState = ( WorldState ) game.getWorldState();
		// calc is true when the world state reports no tampering; it shows as T or F.
		boolean calc = !worldState.wasTampered();
		int gameCounter = worldState.gameCounter;

		// The third argument joins the flag and the game counter, so an untampered state with
		// gameCounter 12 gives "T:12".
		String version = bundle.format( "credit", "V1.95G", GDXSHORTVERSION, ( calc ? "T" : "F" ) + ":" + gameCounter );
		this.drawWrappedText( font, version, winX, winY, width, color, align, 0 );

		// Each caption uses the font loaded for the credit window, but its own position, width and
		// alignment from "textIconN(help)" and its text from key "iconN".
		for ( int i = 0; i < ICON_HELP_AMOUNT; i++ ) {

			textWindow = Theme.it().get( "textIcon" + i + "(help)" );
			regionName = textWindow.region;
			winX = Theme.it().x( textWindow );
			winY = Theme.it().y( textWindow );
			width = Theme.it().dx( textWindow );

			align = textWindow.align;
			color = Color.WHITE;

			String text = bundle.format( "icon" + i );
			this.drawWrappedText( font, text, winX, winY, width, color, align, 0 );
		}
	}

	//----------------------------------------------------------------------

	@Override
	protected void update( float delta, float deltaGfx ) {

		// delta advances the state machine, and deltaGfx drives the scene2d actions.
		screenState.update( delta );
		stage.act( deltaGfx );
	}

	//--------------------------------------------------------------------------

	@Override
	public void execute( HelpStateEnum state ) {

	}

	@Override
	public void transition( HelpStateEnum statePre, HelpStateEnum statePost ) {
		// Only INIT and LEAVE are handled; any other target state does nothing here.
		if ( statePost == HelpStateEnum.INIT ) {

			this.transition_init();
		}
		if ( statePost == HelpStateEnum.LEAVE ) {

			this.transition_leave();
		}
	}

	//----------------------------------------------------------------------

	private void transition_init() {

	}

	//----------------------------------------------------------------------

	private void transition_leave() {

		// The stored id is used once and then reset to -1, so a later LEAVE without a new target
		// passes -1.
		game.setScreen( nextScreen );
		nextScreen = -1;
	}

	//----------------------------------------------------------------------

	@Override
	public void touched( Actor actor, int touchId ) {

	}

	@Override
	public void buttonChanged( int id, boolean press, int value ) {

		// Neither press nor value is read; only the id decides which screen to go to.
		if ( id == SYMBOL_RETURN ) {

			nextScreen = Config.ID_SCREEN_MENU;
			screenState.set( HelpStateEnum.LEAVE );
		}
		else if ( id == SYMBOL_GOOGLE ) {

			nextScreen = Config.ID_SCREEN_ADVERT;
			screenState.set( HelpStateEnum.LEAVE );
		}
	}

	//----------------------------------------------------------------------

	@Override
	public void drag( Actor actor, float dragX, float dragY, float startX, float startY, int touchId ) {

	}

	//----------------------------------------------------------------------

	@Override
	public void dragged( Actor actor, float dragX, float dragY, int touchId ) {

	}

	//------------------------------------------------------------------------

	private void leave() {

	}

	//------------------------------------------------------------------------

	@Override
	protected void keyEvent( int keycode ) {

		// The back key takes the same path as the return button, back to the menu screen.
		if ( keycode == Keys.BACK ) {

			nextScreen = Config.ID_SCREEN_MENU;
			screenState.set( HelpStateEnum.LEAVE );
		}
	}

	//------------------------------------------------------------------------

}
