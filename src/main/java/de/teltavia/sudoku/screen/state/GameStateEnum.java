package de.teltavia.sudoku.screen.state;

/**
 * State machine for the game screen.
 */
public enum GameStateEnum {
    /**
     * Initial state. Will be left right away.
     */
    NOP,

    /**
     * Initialize: create model; create view; reset busy lights.
     */
    INIT,

    /**
     * Running state. React to user input.
     */
    RUN,

    /**
     * Leave: tell the model to stop; tell the view to stop; remove ourselves as listener.
     */
    LEAVE,

    /**
     * Create a new game. Model starts doing stuff in background to prepare for new game.
     */
    MODEL_NEW_GAME,

    /**
     * Model reacts to user input.
     */
    MODEL_PLAYER_INPUT,

    /**
     * Model tries to finish the game.
     */
    MODEL_GAME_OVER,

    /**
     * Model is done with preparing the new game. We update view to reflect this fact.
     */
    VIEW_REFRESH,

    /**
     * Play the "game over" title animation.
     */
    VIEW_GAME_OVER_ANIM,
}
