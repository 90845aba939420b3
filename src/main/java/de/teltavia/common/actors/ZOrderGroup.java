/*
 * Keeps its children in ascending zOrder by holding them in a fixed-capacity ZOrderable array,
 * sorting it, and rebuilding the scene2d children list in that order. drawnActors records the
 * order last applied, so a sort only rebuilds the children when the order has changed. zOrders
 * holds a snapshot of each actor's zOrder, and draw compares it against the current values to
 * re-sort before drawing. Every way of inserting a child goes through addActor, and swapping is
 * refused, so the sorted order cannot be overridden.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.interfaces.ZOrderable;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps its children ordered by their ascending zOrder.
 * Must only contain ZOrderable actors.
 * 
 * Initialize with the max number of children.
 */
public class ZOrderGroup extends Group {
	private int size;
	private ZOrderable[] sortedActors;
	private Actor[] drawnActors;
	private int[] zOrders;
	/**
	 * Sorts by ascending zOrder and puts nulls last, so the filled slots come first in the array.
	 */
	private static final Comparator<ZOrderable> zOrderComparator = new Comparator<ZOrderable>() {
		@Override
		public int compare(ZOrderable o1, ZOrderable o2) {
			if (o1 == null && o2 == null)
				return 0;
			if (o1 == null)
				return 1;
			if (o2 == null)
				return -1;
			
			if (o1.zOrder() < o2.zOrder())
				return -1;
			if (o1.zOrder() > o2.zOrder())
				return 1;
			
			return 0;
		}
	};
	
	public ZOrderGroup(int capacity) {
		this.size = 0;
		this.sortedActors = new ZOrderable[capacity];
		this.drawnActors = new Actor[capacity];
		this.zOrders = new int[capacity];
	}
	
	@Override
	public void clear() {
		super.clear();
		size = 0;
		Arrays.fill(sortedActors, null);
		Arrays.fill(drawnActors, null);
		// Filled with the largest int so that any stale entry past size never matches a real
		// zOrder.
		Arrays.fill(zOrders, Integer.MAX_VALUE);
	}
	
	@Override
	public void addActorAfter(Actor actorAfter, Actor actor) {
		// Position hints are ignored; sorting alone decides where the actor goes.
		addActor(actor);
	}
	
	@Override
	public void addActorAt(int index, Actor actor) {
		addActor(actor);
	}
	
	@Override
	public void addActorBefore(Actor actorBefore, Actor actor) {
		addActor(actor);
	}

	@Override
	public void addActor(Actor actor) {
		if ( !(actor instanceof ZOrderable)) {
			Gdx.app.error(CommonConfig.instance().TAG(), "Must only add ZOrderable actors to ZOrderGroup");
			return;
		}
		// Actors added past capacity are logged and dropped, not added.
		if (size >= sortedActors.length) {
			Gdx.app.error(CommonConfig.instance().TAG(), "Group capacity exceeded");
			return;
		}
		sortedActors[size++] = (ZOrderable) actor;
		// Clearing the record of the drawn order makes the next sort always rebuild the children.
		Arrays.fill(drawnActors, null);
		this.sort();
	}
	
	
	@Override
	public boolean removeActor(Actor actor) {
		return this.removeActor(actor, true);
	}
	
	@Override
	public boolean removeActor(Actor actor, boolean unfocus) {
		Arrays.fill(drawnActors, null);
		for (int i = 0; i < this.size; i++) {
			if (sortedActors[i] == actor) {
				// The last entry moves into the gap, so the array can be out of order until the
				// next sort.
				sortedActors[i] = sortedActors[size-1];
				sortedActors[--size] = null;
				return super.removeActor(actor, unfocus);
			}
		}
		
		// Actors not in the sorted array are still passed to the Group removal.
		return super.removeActor(actor, unfocus);
	}
	
	@Override
	public boolean swapActor(Actor first, Actor second) {
		return false;
	}
	
	@Override
	public boolean swapActor(int first, int second) {
		return false;
	}
	
	public void sort() {
		// sort the actors by ascending z order, nulls last
		Arrays.sort(sortedActors, zOrderComparator);
		// recreate the drawing order if it changed
		if (!Arrays.equals(sortedActors, drawnActors)) {
			for (int i = 0; i < sortedActors.length; i++) {
				if (sortedActors[i] != null)
					drawnActors[i] = (Actor) sortedActors[i];
				else
					drawnActors[i] = null;
			}
			// rebuild the children in sorted order
			super.clearChildren();
			for (Actor a : drawnActors) {
				if (a != null)
					super.addActor(a);
			}
		}
		for (int i = 0; i < size; i++) {
			zOrders[i] = sortedActors[i].zOrder();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		boolean changedZOrder = false;
		for (int i = 0; i < size; i++) {
			// Any change in zOrder since the last sort triggers a full re-sort before drawing, so
			// the change shows in the same frame.
			if (sortedActors[i].zOrder() != zOrders[i]) {
				changedZOrder = true;
				break;
			}
		}
		// resort if a zOrder has changed
		if (changedZOrder)
			sort();
		
		super.draw(batch, parentAlpha);
	}
}
