// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import java.util.Date;
import java.util.List;

public class DTOItemPurchasePriceReq {
	private List<DTOItemPurchasePriceDetails> details;
	private DTOGenericDimensions dimensions;
	private DTOPurchasePriceStrategy priceStrategy;
	private EntityReferenceData subsidiary;
	private Date valueDate;

	public void setDetails(List<DTOItemPurchasePriceDetails> details) {
		this.details = details;
	}

	public void setDimensions(DTOGenericDimensions dimensions) {
		this.dimensions = dimensions;
	}

	public void setPriceStrategy(DTOPurchasePriceStrategy priceStrategy) {
		this.priceStrategy = priceStrategy;
	}

	public void setSubsidiary(EntityReferenceData subsidiary) {
		this.subsidiary = subsidiary;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

}
