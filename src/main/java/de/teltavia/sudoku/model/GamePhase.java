/*
 * Names the game phases: no-op, new game, input, evaluation, game over.
 */
package de.teltavia.sudoku.model;

public enum GamePhase {
    NOP,

    NEW_GAME,
    PLAYER_INPUT,

    EVALUATE_BOARD,

    GAME_OVER,
}
