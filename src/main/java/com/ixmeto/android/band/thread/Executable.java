/*
 * Unit of work that returns a typed result or throws; ThreadHelper runs it.
 */
package com.ixmeto.android.band.thread;

public abstract class Executable<T> {
	public abstract T execute() throws Exception;
}
