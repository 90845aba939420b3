/*
 * Application entry point on libGDX: it installs the Sudoku Config, restores the persisted
 * WorldState, loads the theme for the locale, registers the screens and shows the start screen.
 * pause saves the world state and resume reloads it from storage, so the in-memory object is
 * replaced on every resume. dispose releases each registered screen.
 */
package de.teltavia.sudoku;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.Version;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.osaccess.OSAccess;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.util.Rnd;
import de.teltavia.sudoku.model.LevelMap;
import de.teltavia.sudoku.model.WorldState;
import de.teltavia.sudoku.screen.DisclaimerScreen;
import de.teltavia.sudoku.screen.GameScreen;
import de.teltavia.sudoku.screen.HelpScreen;
import de.teltavia.sudoku.screen.MenuScreen;
import de.teltavia.sudoku.screen.WelcomeScreen;

import java.util.Locale;
import java.util.Random;

public class SudokuGame extends AdvancedGame {

	/**
	 * The OS access object is kept for create, which asks it for a device uuid.
	 */
	public SudokuGame(OSAccess osAccess) {
		this.osAccess=osAccess;
		ScreenStage.VERSION = Config.VERSION;
	}

	@Override
	public void create() {
		
		// CONFIG
 	    CommonConfig.init(new Config());
		
 	    // Config is installed before super.create() and before every CommonConfig.instance() call
 	    // below, so those calls read this game's settings.
 	    super.create();

		// One generator feeds both the logged r value and the uuid fallback, so the log line
		// advances the sequence before any fallback uuid is drawn.
		Random rand = Rnd.instance().rnd();
		if (CommonConfig.instance().RANDOM_DEBUG_ENABLED()) Gdx.app.error(getClass().getSimpleName(),"Warning: Random numbers disabled.");
		Gdx.app.setLogLevel(Config.APP_LOG_LEVEL);
		Application.ApplicationType appType = Gdx.app.getType();
		Gdx.app.log(getClass().getSimpleName(), "Creating "+Config.VERSION+" ["+Version.name()+" "+ Version.version()+"]"+ CommonConfig.GDXVERSION+" on "+
				appType +" "+(Config.IS_GOOGLE?"Google":"")+" r="+rand.nextInt(100));
		WorldState.debug();

		// Load PersistentData
		WorldState world = WorldState.load();

		// uuid on first run when not loaded
		if (world.uuid==null) {
			world.uuid = osAccess.uuid();
			// If the platform has no uuid, a random value below 999999999 is written in lowercase
			// hex, e.g. 255 becomes "ff". It is kept in the world state that pause saves.
			if (world.uuid==null) world.uuid = Integer.toHexString(rand.nextInt(999999999)); 
		}

		setWorldState(world);

		// THEME
		Locale locale;
		if (Config.DEBUG_FORCE_LOCALE==null) locale=Locale.getDefault();
		else {
			locale=new Locale(Config.DEBUG_FORCE_LOCALE);
			Gdx.app.error(getClass().getSimpleName(),"Warning: Enforcing locale "+locale);
		}
		Theme.load(locale, 
				CommonConfig.instance().THEME_BASE_DIR(), 
				CommonConfig.instance().DEFAULT_THEME(),
				new int[] {Config.ID_SCREEN_WELCOME, Config.ID_SCREEN_MENU, Config.ID_SCREEN_GAME, Config.ID_SCREEN_SCORE, Config.ID_SCREEN_HELP, Config.ID_SCREEN_ADVERT, Config.ID_SCREEN_DISCLAIMER});

		// GAME STRUCTURE
		LevelMap levelMap = new LevelMap();
		
		addScreen(Config.ID_SCREEN_WELCOME,new WelcomeScreen(this));
		addScreen(Config.ID_SCREEN_DISCLAIMER,new DisclaimerScreen(this));
		// MenuScreen and GameScreen receive the same LevelMap instance, so they share its level
		// data.
		addScreen(Config.ID_SCREEN_MENU,new MenuScreen(this,levelMap));
		addScreen(Config.ID_SCREEN_GAME,new GameScreen(this,levelMap));
		addScreen(Config.ID_SCREEN_HELP,new HelpScreen(this));
		
		// The screens must be registered before this call looks up the start screen by its ID.
		setScreen(Config.DEBUG_START_SCREEN);
	}
	
	@Override
	public void pause() {
		super.pause();
		// Save PersistentData
		WorldState world = (WorldState) getWorldState();
		// The cast holds because create and resume both set a WorldState.
		world.save();
	}

	@Override
	public void resume() {
		super.resume();		
		// Reloads from storage rather than keeping the current object, relying on the save made in
		// pause.
		WorldState world = WorldState.load();
		setWorldState(world);
	}
	
	@Override
	public void dispose() {
		// dispose all screens
	    for(Screen screen:screens().values()) {
        	screen.dispose();
        }
        // This debug message only appears because APP_LOG_LEVEL enables debug output.
        Gdx.app.debug(getClass().getSimpleName(), "Main, all cleaned up.");
	};

	
}
