package de.teltavia.sudoku.screen.state;

/**
 * State machines for a menu screen.
 */
public enum MenuStateEnum {
    /**
     * Initial state. And do nothing afterwards.
     */
    NOP,

    /**
     * Initial setup.
     * - Set up and start the advertisement, if we are allowed to run ads.
     */
    INIT,

    /**
     * Wait for user input.
     */
    RUN,

    /**
     * Waiting a short time to allow some advert-related stuff to run.
     */
    GO_ADVERT,

    /**
     * Waiting a short time to allow some score-related stuff to run.
     */
    GO_SCORE,

    /**
     * Shut down the menu.
     *
     * - hide sprites (via marking groups invisible).
     */
    LEAVE,

    /**
     * Call up the trash dialog on the advert-screen.
     */
    QUERY_TRASH,

    /**
     * Call up the "user want to run game" dialog on the advert-screen.
     */
    QUERY_PLAY,

    /**
     * Wait for the advertisement to run a little. Then go on and run the game.
     */
    GO_CONTINUE,
    /**
     * Run the game.
     */
    GO_PLAY,

    /**
     * Run the help.
     */
    GO_HELP,

    /**
     * Run the trash collector (marketplace).
     */
    GO_TRASH,
}
