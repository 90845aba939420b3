/*
 * Holds a current value plus the last one reported to the notify callback. set records a change
 * and stamps it with the time of the last update; update then reports each pending change through
 * transition and calls execute once the value is settled.
 */
package de.teltavia.common.model;

public class State<T> {
	private T previous;
	protected T current;
	protected StateInterface<T> notify = null;
	protected float transitionTime = 0f;
	protected float t = 0;

	public State() {
		reset();
	}

	public State(StateInterface<T> notify) {
		this.notify = notify;
	}
	
	public void setNotify(StateInterface<T> notify) {
		this.notify = notify;
	}

	public void update(float time) {
		t = time;
		if (notify != null) {
			// Loops so that a set made inside transition is reported in the same update call.
			while (notify != null && previous != current) {
				final T p = previous;
				final T c = current;
				previous = current;
				notify.transition(p, c);
			}
		}
		if (notify != null) {
			if (current == previous)
				notify.execute(current);
		}
	}

	public T get() {
		return current;
	}

	public float transitionTime() {
		return transitionTime;
	}

	public void set(T s) {
		set(s, false);
	}

	public void set(T s, boolean force) {
		if (!force)
			if (current != null && current.equals(s))
				return;
		// Forcing clears current, so previous becomes null and the next update reports
		// transition(null, s) even when s equals the old value.
		if (force)
			current = null;
		transitionTime = t;
		previous = current;
		current = s;
	}

	public void reset() {
		current = null;
		previous = null;
	}
}
