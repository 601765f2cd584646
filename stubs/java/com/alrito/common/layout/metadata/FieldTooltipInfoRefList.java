// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;
import java.util.ArrayList;

/** References to tooltips by their index in TooltipMetadata.getFieldTooltips(). */
public class FieldTooltipInfoRefList extends ArrayList<FieldTooltipInfoRefList.FieldTooltipInfoRef> {

	/** The position of a tooltip in the metadata's tooltip list. */
	public static class FieldTooltipInfoRef implements Serializable {
		private int index;

		public FieldTooltipInfoRef() {
		}

		public int getIndex() {
			return index;
		}
	}
}
