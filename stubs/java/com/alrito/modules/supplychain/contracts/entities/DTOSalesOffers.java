// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.supplychain.contracts.details.DTOFreeItemLine;
import com.alrito.modules.supplychain.contracts.details.DTOInvoiceDiscountLine;
import com.alrito.modules.supplychain.contracts.details.DTOInvoiceFreeItemLine;
import com.alrito.modules.supplychain.contracts.details.DTOItemDiscountLine;
import com.alrito.modules.supplychain.contracts.details.DTOOfferCouponLine;
import com.alrito.modules.supplychain.contracts.details.DTOOfferOnItemsCountLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DTOSalesOffers extends MasterFileDTO {
	private List<DTOOfferCouponLine> coupons = new ArrayList<>();
	private EntityReferenceData currency;
	private EntityReferenceData customer;
	private Boolean deactivateEmpDiscValidations;
	private Boolean deactivatePriceList;
	private List<DTOItemDiscountLine> details = new ArrayList<>();
	private EntityReferenceData employee;
	private List<DTOFreeItemLine> freeItems = new ArrayList<>();
	private String freeItemsIds;
	private Date fromDate;
	private List<DTOInvoiceDiscountLine> invDiscountLines = new ArrayList<>();
	private List<DTOInvoiceFreeItemLine> invOffersLines = new ArrayList<>();
	private EntityReferenceData invoiceClassification;
	private List<DTOOfferOnItemsCountLine> itemsCountOffers = new ArrayList<>();
	private Long priority;
	private Boolean stopOtherDiscounts;
	private Date toDate;

	public List<DTOOfferCouponLine> getCoupons() {
		return coupons;
	}

	public EntityReferenceData getCurrency() {
		return currency;
	}

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public Boolean getDeactivateEmpDiscValidations() {
		return deactivateEmpDiscValidations;
	}

	public Boolean getDeactivatePriceList() {
		return deactivatePriceList;
	}

	public List<DTOItemDiscountLine> getDetails() {
		return details;
	}

	public EntityReferenceData getEmployee() {
		return employee;
	}

	public List<DTOFreeItemLine> getFreeItems() {
		return freeItems;
	}

	public String getFreeItemsIds() {
		return freeItemsIds;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public List<DTOInvoiceDiscountLine> getInvDiscountLines() {
		return invDiscountLines;
	}

	public List<DTOInvoiceFreeItemLine> getInvOffersLines() {
		return invOffersLines;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public List<DTOOfferOnItemsCountLine> getItemsCountOffers() {
		return itemsCountOffers;
	}

	public Long getPriority() {
		return priority;
	}

	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public Date getToDate() {
		return toDate;
	}

}
