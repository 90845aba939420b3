package de.teltavia.sudoku.screen.state;

/**
 * The state machine for the welcome screen.
 */
public enum WelcomeStateEnum {
    /**
     * Initial state. Will be left right away.
     */
    NOP,

    /**
     * Initialize: load and show sprites.
     */
    INIT,

    /**
     * Animate the appearance of the title-logo and the author info.
     */
    VIEW_ANIM_APPEAR,

    /**
     * Exit the screen.
     */
    LEAVE,
}
