package de.teltavia.common.model;

/**
 * Base of the game's persistent state that AdvancedGame holds. It declares no fields, so the
 * subclass alone defines what is saved.
 */
public abstract class BaseWorldState {
}
