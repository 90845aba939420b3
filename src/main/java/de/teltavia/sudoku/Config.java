/*
 * Game-wide settings for the Sudoku build, supplied in two ways. Game code reads the static final
 * constants directly as Config.NAME. Shared code reaches the overrides of CommonConfig methods
 * through CommonConfig.instance(), once SudokuGame.create has passed a Config to
 * CommonConfig.init. The constants cover screen IDs, timings, save file details, logging and debug
 * switches. An override takes effect only through that installed instance, whereas a constant is
 * inlined at compile time into every class that reads it.
 */
package de.teltavia.sudoku;

import de.teltavia.common.CommonConfig;

/* Configuration constants of the Sudoku game. */

public class Config extends CommonConfig {

	/**
	 * These overridden methods supply the answers CommonConfig.instance() gives once a Config has
	 * been installed.
	 */
	@Override
	public int RANDOM_SEED()                                    {return 0;}
	public static final int PUZZLE_CRYPTO_SEED                  =  12317;
	public static final int PUZZLE_RANDOM_SEED                  =     42;

	@Override
	public boolean DEBUG_ASSET_LOAD() {return false;}

	public static final int     MENU_WHEEL_ROTATES               =     2;
	public static final int     GAME_AMOUNT_UNDOS                =  1000;

	public static final int     GAME_GAMES_FOR_MORE_ICONS_1      =     0;
	public static final int     GAME_GAMES_FOR_MORE_ICONS_2      =     0;

	public static final float   GAME_OVER_GRAVITY_DURA           =  2000;
	public static final float   GAME_OVER_TOUCH_DELAY            =  2000;
	public static final float   JUMP_DELAY                       =  5000;
	public static final float   JUMP_DURATION                    =  3000;
	public static final float   JUMP_PAUSE                       =  1000;

	public static final boolean DEBUG_FAST_HELP                  = false;

	/**
	 * Passed to Gdx.app.setLogLevel in create. At this level libGDX prints debug, info and error
	 * messages alike, including the cleanup message logged from dispose.
	 */
	public static final int     APP_LOG_LEVEL                    =     3; // 3=LOG_DEBUG
	public static final int     DEBUG_MAX_LOG_CNT                =   100;
	public static final int     HELP_PENALTY                     =180000;

	public static final String  SAVE_FILE                        = "save/sudoku.save";
	public static final int     SAVE_FILE_VERSION                =     1;
	public static final boolean DEBUG_FORCE_DISCLAIMER           = false;
	public static final boolean DEBUG_NO_MOVE_MENU               = true;
	public static final boolean DEBUG_NO_LOAD_STATE              = false;
	public static final boolean DEBUG_NO_SAVE_STATE              = false;
	public static final int     DEBUG_AWARD_DISPLAY              =    -1;
	public static final int     DEBUG_START_FULL_BOARD           =    -1;
	public static final boolean DEBUG_ALLOW_NEW_LEVEL            = false;
	/**
	 * create passes this value to setScreen, so the game opens on the screen registered under ID
	 * 1, the welcome screen.
	 */
	public static final int     DEBUG_START_SCREEN               =     1;
	/**
	 * Keys under which SudokuGame registers screens with addScreen and selects them with
	 * setScreen; the same IDs are passed as a list to Theme.load.
	 */
	public static final int ID_SCREEN_WELCOME                    =     1;
	public static final int ID_SCREEN_MENU                       =     2;
	public static final int ID_SCREEN_GAME                       =     3;
	public static final int ID_SCREEN_SCORE                      =     4;
	public static final int ID_SCREEN_HELP                       =     5;
	public static final int ID_SCREEN_ADVERT                     =     6;
	public static final int ID_SCREEN_DISCLAIMER                 =     7;
	public static final int ID_SCREEN_EXTRA                      =   100;
	public static final boolean DEBUG_SHOW_QUERY_ALWAYS          = false;
	public static final boolean DEBUG_NO_HELP_PENALTY            = false;
	public static final boolean GAME_REMOVE_MINI_ON_PURPLE            = false;
	public static final boolean DEBUG_TOUCH_OPEN_CELL            = false;
	public static final boolean DEBUG_ALLOW_PRINT                = true;

	@Override
	public boolean DEBUG_GUI_BACK() {return false;}

	@Override
	public boolean DEBUG_GUI() {return false;}

	public static final float STAR_SCALE_DURA                    = 2000;
	public static final int FLOW_MAX_DISCLAIMER_SHOW             =     4;
	public static final float WELCOME_APPEAR_WAIT_DURATION       = 5000;

	public static final float   STAR_ROTATE_SPEED                =     2;
	private static final int 		  S1                             =     11151;
	private static final int 		  S2                             =     17517;
	
	public static final boolean DEVELOP_FAKE_DRAW_BOARD          = false;
	
	/**
	 * Copied into ScreenStage.VERSION by the SudokuGame constructor and written to the log when
	 * create runs.
	 */
	public final static String VERSION = "V1.95G";
	public final static String APPNAME = "Sudoku";
	public final static boolean IS_GOOGLE = true;
	/**
	 * Null keeps the device's default locale in create. A language code here is turned into a
	 * Locale, used for Theme.load and logged as a warning.
	 */
	public static final String DEBUG_FORCE_LOCALE = null;
	
	@Override
	public int secret() {
		return 195332067;
	};


}
