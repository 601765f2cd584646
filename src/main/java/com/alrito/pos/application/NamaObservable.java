package com.alrito.pos.application;

import javafx.beans.value.ObservableValueBase;

/**
 * Observable value that always holds the value given at construction, which may be null.
 */
public class NamaObservable<T> extends ObservableValueBase<T>{

	/**
	 * This is never changed, so listeners are never notified.
	 */
	private final T value;

	public NamaObservable(T value) {
		super();
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}
}
