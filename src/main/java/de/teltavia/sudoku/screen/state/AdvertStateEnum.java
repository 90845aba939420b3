package de.teltavia.sudoku.screen.state;

/**
 * State machine for the advertisement screen.
 */
public enum AdvertStateEnum {
    /**
     * Wait for instructions.
     */
    NOP,

    /**
     * Initial state.
     */
    INIT,

    /**
     * The content for creating the sprite is ready. Need to call the libGDX main thread to create
     * the sprite.
     */
    CONTENT_READY,

    /**
     * The sprite is created. Wait until we leave (=> {@code LEAVE}) or abort (=> {@code NOP}) or
     * reach a new step ({@code CONTENT_LOADING_WAIT}).
     */
    SPRITE_READY,

    /**
     * Start loading the content.
     */
    CONTENT_LOADING_WAIT,

    /**
     * Loading the content.
     */
    CONTENT_LOADING,

    /**
     * Loading the content failed. Need to call the libGDX main thread to mark the sprite as broken.
     */
    CONTENT_FAIL,

    /**
     * Leave the screen.
     */
    LEAVE,
}
