// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;

/** Screen additions defined on the server (tooltips). */
public class CustomGUIComponentsMetadata implements Serializable {
	private TooltipMetadata tooltipMetadata;

	public TooltipMetadata getTooltipMetadata() {
		return tooltipMetadata;
	}

}
