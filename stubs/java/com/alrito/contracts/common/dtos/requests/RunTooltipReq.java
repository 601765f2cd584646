// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

import com.alrito.common.layout.metadata.FieldTooltipInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Asks the server to fill a field's tooltips for an entity type from the given screen values.
 */
public class RunTooltipReq {
	private String entityType;
	private List<FieldTooltipInfo> tooltips;
	private HashMap<String, String> parameters;

	public RunTooltipReq() {
	}

	public RunTooltipReq(String entityType, List<FieldTooltipInfo> tooltips, HashMap<String, String> parameters) {
		this.entityType = entityType;
		this.tooltips = tooltips;
		this.parameters = parameters;
	}

	public List<FieldTooltipInfo> getTooltips() {
		return tooltips;
	}

	public HashMap<String, String> getParameters() {
		return parameters;
	}
}
