// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

/** Answers some setting ids instead of the settings file. */
public interface PropertyGetterInterceptor {

	/** True when this interceptor answers the id. */
	boolean wouldIntercept(String id);

	String getProperty(String id, String defaultValue);
}
