// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.constants;

/** Addresses of the GUI server's pages, relative to its URL. */
public class PlaceTokens {

	/** The page that shows the entity's document with the given id in the given mode. */
	public static String getEditPlaceToken(String entityType, String id, ViewMode mode) {
		return "#" + entityType + ";id=" + id + ";mode=" + mode.name();
	}
}
