package de.teltavia.sudoku.screen.state;

/**
 * The state machine for generic screens.
 */
public enum GenericStateEnum {
    /**
     * Nothing gets done. Only wait.
     */
    NOP,

    /**
     * Go to main state, run.
     */
    INIT,

    /**
     * Main state, which we will be in for a long time.
     */
    MAIN,

    /**
     * Leave the screen.
     */
    LEAVE,
}
