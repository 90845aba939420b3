/*
 * Holds the state of one game in progress: difficulty, chosen level index, phase, timer, score,
 * board and undo history. signature feeds these fields into a Signature in a fixed order, so
 * reordering or adding fields changes every signature produced.
 */
package de.teltavia.sudoku.model;

import com.badlogic.gdx.Gdx;

import de.teltavia.common.util.Signature;

public class LocalState {
  public GamePhase phase = GamePhase.NOP;
  public int difficulty = -1;
  public int gameIndex = -1;
  public int gameCount = 0;
  public int highScore;
  public boolean showTimer = true;
  public boolean isStarted = false;
  public float time;
  public Board board = new Board();
  public Undo undo = new Undo();
  public int moveNo;

  public LocalState() {
    // Every constructor runs this, directly or through this(), so highScore always starts at 60 *
    // 1000.
    clearScore();
  }

  public String signature() {
    Signature signature = new Signature();
    signature.update(difficulty);
    signature.update(gameIndex);
    signature.update(phase.toString());
    signature.update(moveNo);
    signature.update(gameCount);
    signature.update(time, 10);
    signature.update(highScore);
    signature.update(board.signature());

    return signature.asString();
  }

  public LocalState(int difficulty) {
    this();
    this.difficulty = difficulty;
    // A gameIndex of -1 means no level has been chosen yet.
    this.gameIndex = -1;
  }

  public void trim() {
    undo.trim();
  }

  public void clearLastAccess() {
    Gdx.app.log(getClass().getSimpleName(), "Clear last HTTP access to store new highscore.");
  }

  public LocalState(int difficulty, int gameIndex) {
    this();
    this.difficulty = difficulty;
    this.gameIndex = gameIndex;
  }

  public void clearScore() {
    highScore = 60 * 1000;
  }
}
