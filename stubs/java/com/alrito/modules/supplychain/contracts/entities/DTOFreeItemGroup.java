// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.supplychain.contracts.details.DTOFreeGroupLine;
import java.math.BigDecimal;
import java.util.List;

public class DTOFreeItemGroup extends MasterFileDTO {
	private List<DTOFreeGroupLine> details;
	private String freeIds;
	private String groupPolicy;
	private BigDecimal standardPrice;

	public List<DTOFreeGroupLine> getDetails() {
		return details;
	}

	public String getFreeIds() {
		return freeIds;
	}

	public String getGroupPolicy() {
		return groupPolicy;
	}

	public BigDecimal getStandardPrice() {
		return standardPrice;
	}

}
