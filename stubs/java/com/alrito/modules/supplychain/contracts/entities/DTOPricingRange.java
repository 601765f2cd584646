// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.supplychain.contracts.details.DTOAbsPricingRangeInvoiceLine;
import com.alrito.modules.supplychain.contracts.details.DTOAbsPricingRangeItemLine;
import java.util.List;

public class DTOPricingRange extends MasterFileDTO {
	private List<DTOAbsPricingRangeInvoiceLine> excludedInvoices;
	private List<DTOAbsPricingRangeItemLine> excludedItems;
	private List<DTOAbsPricingRangeInvoiceLine> includedInvoices;
	private List<DTOAbsPricingRangeItemLine> includedItems;

	public List<DTOAbsPricingRangeInvoiceLine> getExcludedInvoices() {
		return excludedInvoices;
	}

	public List<DTOAbsPricingRangeItemLine> getExcludedItems() {
		return excludedItems;
	}

	public List<DTOAbsPricingRangeInvoiceLine> getIncludedInvoices() {
		return includedInvoices;
	}

	public List<DTOAbsPricingRangeItemLine> getIncludedItems() {
		return includedItems;
	}

}
