/*
 * Loads one packed level file for each difficulty slot from 0 to 5 when constructed, then answers
 * lookups by difficulty and index. Every slot uses 43-byte samples (memsize of 81 fields) and base
 * seed 12317, which must match the values used when the files were written. A missing file still
 * gets an empty storage marked invalid, so lookups on that slot return null or zero instead of
 * failing.
 */
package de.teltavia.sudoku.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import de.teltavia.common.util.Rnd;
import de.teltavia.sudoku.Config;

import java.util.Random;

public class LevelMap {
  private LevelStorage[] levels = new LevelStorage[WorldState.LEVEL_AMOUNT];

  public LevelMap() {
    load(0, "lvl_KID.dat");
    load(1, "lvl_SIMPLE.dat");
    load(2, "lvl_EASY.dat");
    load(3, "lvl_INTERMEDIATE.dat");
    load(4, "lvl_EXPERT.dat");
    load(5, "lvl_FUN.dat");
  }

  public boolean isValid(int difficulty) {
    if (levels[difficulty] == null) {
      return false;
    }

    return levels[difficulty].isValid();
  }

  public Level getLevel(int difficulty, int index) {
    if (difficulty >= levels.length) {
      return null;
    }
    LevelStorage levelStorage = levels[difficulty];
    // A missing slot or an index past the end gives null rather than an exception.
    if (levelStorage == null || index >= levelStorage.size()) {
      return null;
    }
    return levelStorage.getLevel(index);
  }

  public int randomIndex(int difficulty) {
    Random rnd = Rnd.instance().rnd();
    int levelCount = size(difficulty);
    // -1 signals an empty slot; otherwise the result lies between 0 and levelCount - 1.
    if (levelCount < 1) {
      return -1;
    }
    return rnd.nextInt(levelCount);
  }

  public int size(int difficulty) {
    if (difficulty >= levels.length) {
      return 0;
    }
    if (levels[difficulty] == null) {
      return 0;
    }
    return levels[difficulty].size();
  }

  private void load(int difficulty, String levelName) {
    String levelPath = Config.instance().LEVEL_DIR() + "/" + levelName;
    FileHandle handle = Gdx.files.internal(levelPath);
    if (!handle.exists()) {
      Gdx.app.error(getClass().getSimpleName(), "Level " + handle.path() +
                    " not found. ");
      levels[difficulty] = new LevelStorage(difficulty, Level.memsize(9 * 9),
                                            12317);
      levels[difficulty].setInvalid();
      return;
    }
    LevelStorage levelStorage = new LevelStorage(difficulty,
        Level.memsize(9 * 9), 12317);
    // A file that fails validation is still stored and only logged, so isValid reports the
    // failure.
    levelStorage.load(handle);

    if (!levelStorage.isValid()) {
      Gdx.app.error(getClass().getSimpleName(), "Level " + handle.path() +
                    " not valid! ");
    }
    levels[difficulty] = levelStorage;
  }

}
