package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Provides positioning information of an actor in a more elaborated way than just using
 * a settings object.
 */
public abstract class PositionProvider {

	/**
	 * Whether the position (outside of Theme) is to be interpreted as position or offset.
	 */
	protected boolean positionAsOffset;
	
	
	/**
	 * The alignment, e.g. bottom right: {@link Align}.bottomRight (=20)
	 */
	protected int alignment;
	
	

	/**
	 * Step in the respective in x direction.
	 */
	protected float stepX;

	/**
	 * Step in the respective in y direction.
	 */
	protected float stepY;

	/** Whether to use offsets from the parent, rather than the
	 * current vector, when a new actor is created (and e.g. placed in a group).
	 */
	protected boolean shiftFromParent;
	
	/**
	 * Subclasses prepend their own fields and append this text.
	 */
	public String toString() {
		return "align="+alignment+" step="+stepX+","+stepY+" asOffset="+positionAsOffset+" fromParent="+shiftFromParent;
	}
	
	
	
	/** Copies the members from the other. Ignores all variables that do not apply to the other class.
	 * 
	 * @param other
	 */
	public void copyOf(PositionProvider other) {
		// Copies only the fields declared here. Subclasses override this and call it first before
		// copying their own fields.
		this.positionAsOffset = other.positionAsOffset;
		this.alignment        = other.alignment;
		this.stepX            = other.stepX;
		this.stepY            = other.stepY;
		this.shiftFromParent  = other.shiftFromParent;
	}
	
	
	// ****************************************************************************************
	//                       ****     SETTERS/GETTERS     ****
	// ****************************************************************************************
	/**
	 * Sets whether to offset the x/y position coming from this position provider (if any)
	 * from the parent's x/y position (e.g. a group's location, if placed inside). 
	 */
	public void setShiftFromParent(boolean fromParent) {
		// ThemePropertyPositionProvider sets this to true by default, so theme positions are
		// measured against the parent size.
		this.shiftFromParent = fromParent;
	}
	
	
	
	/**
	 * @return whether the x/y position is to be interpreted as offset (true) or as absolute (false) position.
	 */
	public boolean asOffset() {
		return positionAsOffset;
	}
	
	public void setAsOffset(boolean offset) {
		this.positionAsOffset = offset;
	}
	
	/**
	 * Sets the step value (or padding) that can shift the result of {@link #getX(Actor, TextureRegion, float, float)}
	 * and {@link #getY(Actor, TextureRegion, float, float)}.
	 */
	public void setShift(float stepX, float stepY) {
		// Subclasses decide how these are applied. ThemePropertyPositionProvider uses them only
		// when shiftFromParent is false.
		this.stepX = stepX;
		this.stepY = stepY;
	}
	
	
	/**
	 * Returns the stored value; subclasses may instead derive it elsewhere, so read alignment
	 * through this method, not the field.
	 */
	public int alignment() {
		return this.alignment;
	}
	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	// ****************************************************************************************
	//                       ****     ABSTRACT METHODS     ****
	// ****************************************************************************************
	
	/**
	 * Computes and returns the x position.
	 * @param target the actor, to which the current test relates.
	 * @param region the actor's region.
	 * @return the x position.
	 */
	public abstract float getX(Actor target, TextureRegion region, float delta, float scale);

	
	/**
	 * Computes and returns the y position.
	 * @param target the actor, to which the current test relates.
	 * @param region the actor's region.
	 * @return the y position.
	 */
	public abstract float getY(Actor target, TextureRegion region, float delta, float scale);

	
}
