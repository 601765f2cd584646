// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The tooltips defined on the server and, per entity field, which of them apply. */
public class TooltipMetadata implements Serializable {
	private List<FieldTooltipInfo> fieldTooltips = new ArrayList<>();
	private HashMap<EntityFieldPair, FieldTooltipInfoRefList> fieldsTooltips = new HashMap<>();

	public List<FieldTooltipInfo> getFieldTooltips() {
		return fieldTooltips;
	}

	public HashMap<EntityFieldPair, FieldTooltipInfoRefList> getFieldsTooltips() {
		return fieldsTooltips;
	}

}
