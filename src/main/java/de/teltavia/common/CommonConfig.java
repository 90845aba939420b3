/*
 * Supplies app-wide settings as instance methods returning fixed defaults, which a subclass can
 * override, plus one static current instance. init must run first with the chosen object; until
 * then instance() logs an error and returns null.
 */
package de.teltavia.common;

import com.badlogic.gdx.Gdx;

public class CommonConfig {
   public static String GDXVERSION = "1.10.0";

   public String TAG() {
      return "TeltaVia";
   }

   public boolean DEBUG_GUI() {
      return false;
   }

   public boolean DEBUG_GUI_BACK() {
      return false;
   }

   public boolean DEBUG_NO_LOAD_ADVERT() {
      return false;
   }
   public boolean DEBUG_NO_SAVE_ADVERT() {
      return false;
   }

   public boolean DEBUG_ASSET_LOAD() {
      return false;
   }

   public boolean DEBUG_THEME() {
      return false;
   }

   public boolean RANDOM_USE_XS128() {
      return true;
   }

   public int RANDOM_SEED() {
      return 0;
   }
   public boolean RANDOM_DEBUG_ENABLED() {
      // Debug randomness is on exactly when the seed is non-zero, so an override returning 42
      // enables it and the default 0 leaves it off.
      return RANDOM_SEED() != 0;
   }

   public int secret() {
      return 0;
   }

   public String THEME_BASE_DIR() {
      return "themes";
   }
   public String THEME_ADDON_DIR() {
      return "addon";
   }

   public String DEFAULT_THEME() {
      return "default";
   }

   public String LEVEL_DIR() {
      return "level";
   }
   public String ADVERT_DIR() {
      return "extra";
   }

   private static CommonConfig currentInstance = null;

   public static CommonConfig instance() {
      if (currentInstance == null)
         Gdx.app.error("CommonConfig", "Configuration class not set. Program error");
      return currentInstance;
   }
   public static void init(CommonConfig currentInst) {
      // A later call replaces the earlier instance for all subsequent instance() callers.
      currentInstance = currentInst;
   }
}
