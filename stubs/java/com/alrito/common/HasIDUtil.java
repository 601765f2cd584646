// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.util.Collection;
import java.util.Objects;

/** Finds objects by id. */
public class HasIDUtil {

	/** Something with a text id. */
	public interface HasID {
		String getId();
	}

	/** The first item whose id equals the given one, or null. */
	public static <T extends HasID> T find(String id, Collection<T> items) {
		if (items == null)
			return null;
		for (T item : items)
			if (item != null && Objects.equals(id, item.getId()))
				return item;
		return null;
	}
}
