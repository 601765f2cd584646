// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import com.alrito.common.flatobjects.FlatObject;

/** Dimension records (legal entity, branch, sector...). */
public class DimensionsUtil {
	/** The code of the "null" record of a dimension, which stands for "any value". */
	public static final String NULL_DIMENSION_CODE = "NULL";

	/** True when the dimension record has no code or is the dimension's null record. */
	public static boolean isNullDimension(FlatObject dimension) {
		if (dimension == null)
			return true;
		Object code = dimension.getValuesMap().get("code");
		return ObjectChecker.isEmptyOrNull(code) || NULL_DIMENSION_CODE.equalsIgnoreCase(code.toString().trim());
	}
}
