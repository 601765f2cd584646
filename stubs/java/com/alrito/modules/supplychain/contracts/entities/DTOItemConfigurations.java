// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOItemConfigurations extends MasterFileDTO {
	private DTOItemConfigurations.DTODimensionConfiguration colorConfigurations;
	private DTOItemConfigurations.DTODimensionConfiguration sizeConfigurations;

	public DTOItemConfigurations.DTODimensionConfiguration getColorConfigurations() {
		return colorConfigurations;
	}

	public DTOItemConfigurations.DTODimensionConfiguration getSizeConfigurations() {
		return sizeConfigurations;
	}


	/** The issue policy of one dimension (color or size). */
	public static class DTODimensionConfiguration {
		private String issuePolicy;

		public String getIssuePolicy() {
			return issuePolicy;
		}
	}
}
