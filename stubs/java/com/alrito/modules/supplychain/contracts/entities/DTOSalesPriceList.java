// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.supplychain.contracts.details.DTOSalesPriceListLine;
import java.util.Date;
import java.util.List;

public class DTOSalesPriceList extends MasterFileDTO {
	private EntityReferenceData currency;
	private Boolean deactivatePriceList;
	private List<DTOSalesPriceListLine> details;
	private Date fromDate;
	private Long priority;
	private Date toDate;

	public EntityReferenceData getCurrency() {
		return currency;
	}

	public Boolean getDeactivatePriceList() {
		return deactivatePriceList;
	}

	public List<DTOSalesPriceListLine> getDetails() {
		return details;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Long getPriority() {
		return priority;
	}

	public Date getToDate() {
		return toDate;
	}

}
