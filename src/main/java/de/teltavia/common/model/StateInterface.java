package de.teltavia.common.model;

/**
 * Listener of a State: transition is called on every change, execute on each update that leaves
 * the state unchanged.
 */
public interface StateInterface<T> {

	/**
	 * @param from previous state, null on the first change or after a forced set
	 * @param to new state
	 */
	void transition(T from, T to);

	void execute(T state);
}
