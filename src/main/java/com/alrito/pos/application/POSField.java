/*
 * Defines what a POS input control provides: it sets and reads its value as an Object, takes a
 * value from a question field, and exposes an id, a title and a field type that defaults to Text.
 */
package com.alrito.pos.application;

import javafx.beans.InvalidationListener;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public interface POSField {

	void updateValue(Object value);

	Object fetchValue();

	<T> void updateValueFromQuestionField(T value);

	String getId();

	void setId(String id);

	String getTitle();

	void setTitle(String text);

	default POSFieldType fetchFieldType() {
		return POSFieldType.Text;
	}

	/**
	 * The default builds a new inert property on each call. get returns null, while set, bind and
	 * listener registration do nothing, so text changes are observable only where an
	 * implementation overrides this.
	 */
	default StringProperty textProperty() {
		return new StringProperty() {

			@Override
			public void bind(ObservableValue<? extends String> observable) {

			}

			@Override
			public void unbind() {

			}

			@Override
			public boolean isBound() {
				return false;
			}

			@Override
			public Object getBean() {
				return null;
			}

			@Override
			public String getName() {
				return null;
			}

			@Override
			public String get() {
				return null;
			}

			@Override
			public void addListener(ChangeListener<? super String> listener) {

			}

			@Override
			public void removeListener(ChangeListener<? super String> listener) {

			}

			@Override
			public void addListener(InvalidationListener listener) {

			}

			@Override
			public void removeListener(InvalidationListener listener) {

			}

			@Override
			public void set(String value) {

			}
		};
	}
}
