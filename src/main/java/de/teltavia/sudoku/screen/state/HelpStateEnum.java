package de.teltavia.sudoku.screen.state;

/**
 * The state machine for help viewing.
 *
 * This has the same states as {@link GenericStateEnum}.
 */
public enum HelpStateEnum {
    /**
     * Initial state. Will be left right away.
     */
    NOP,

    /**
     * Set up the screen.
     */
    INIT,

    /**
     * After set up screen, we only wait for input.
     */
    MAIN,

    /**
     * The user wants to (or we decided to) leave.
     */
    LEAVE,
}
