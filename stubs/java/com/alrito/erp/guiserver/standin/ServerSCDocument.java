// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.modules.supplychain.contracts.details.DTOBasicSCDocumentLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A supply-chain document the server holds (a stock transfer, a purchase or sales invoice), as its
 * entity services give it: the register reads its lines (getDetails) into a stock receipt, scrap or
 * shortfalls document, and pays or receives against its total.
 */
public class ServerSCDocument extends BaseEntityDTO {
	private String code;
	private Date valueDate;
	private EntityReferenceData warehouse;
	private EntityReferenceData toWarehouse;
	private EntityReferenceData supplier;
	private EntityReferenceData customer;
	private EntityReferenceData purchasesMan;
	private BigDecimal total;
	private List<DTOBasicSCDocumentLine> details = new ArrayList<>();

	public String getCode() {
		return code;
	}

	public Date getValueDate() {
		return valueDate;
	}

	public EntityReferenceData getWarehouse() {
		return warehouse;
	}

	public EntityReferenceData getToWarehouse() {
		return toWarehouse;
	}

	public EntityReferenceData getSupplier() {
		return supplier;
	}

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public EntityReferenceData getPurchasesMan() {
		return purchasesMan;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public List<DTOBasicSCDocumentLine> getDetails() {
		return details;
	}
}
