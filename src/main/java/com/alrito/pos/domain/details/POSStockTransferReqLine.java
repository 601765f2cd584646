/*
 * Persistent item line of a stock transfer request, linked lazily to its request through the
 * request_id column. getRequest resolves that link with POSPersister.materialize, and
 * updateInvoice and fetchSalesDoc are the base-class hooks that set and read it. convertToDTO
 * builds a DTONamaPOSStockTransferReqLine that carries the item reference, the absolute prime
 * quantity, the dimensions including the locator, and the remarks.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSStockTransferReqLine;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSStockTransferReq;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

@Entity
public class POSStockTransferReqLine extends AbsPOSSalesLine {
	@JoinColumn(name = "request_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSStockTransferReq request;

	/**
	 * Calls the inherited getId only for its side effect and drops the result.
	 */
	@Override
	public void assignIds() {

		super.getId();
	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		this.setRequest((POSStockTransferReq) invoice);
	}

	public POSStockTransferReq getRequest() {
		request = POSPersister.materialize(POSStockTransferReq.class, request);
		return request;
	}

	public void setRequest(POSStockTransferReq request) {
		this.request = request;
	}

	public DTONamaPOSStockTransferReqLine convertToDTO() {
		DTONamaPOSStockTransferReqLine line = new DTONamaPOSStockTransferReqLine();
		// Item
		DTOInvItemRef item = new DTOInvItemRef();
		// When no item is linked, the item is looked up by its code; it is then reloaded by id,
		// and the DTO's item reference, code and both names come from that reloaded record.
		POSItem theItem = this.getItem();
		if (theItem == null)
			theItem = (POSItem) POSPersister.findByCode(POSItem.class, this.getItemCode());
		POSItem frontEndItem = POSPersister.findByID(POSItem.class, theItem.getId().toString());
		item.setItem(POSMasterFile.toRef(frontEndItem));
		item.setItemCode(frontEndItem.getCode());
		item.setItemName1(frontEndItem.getName1());
		item.setItemName2(frontEndItem.getName2());
		line.setItem(item);
		// Quantity
		DTOUserQuantity userQuantity = new DTOUserQuantity();
		DTOQuantity quantity = new DTOQuantity();
		DTORawQuantity primeQty = new DTORawQuantity();
		primeQty.setUom(POSMasterFile.toRef(this.getQty().getUom()));
		// Exported as an absolute value, so a quantity of -3 is sent as 3.
		primeQty.setValue(this.getQty().getValue().abs());
		quantity.setPrimeQty(primeQty);
		userQuantity.setQuantity(quantity);
		line.setQuantity(userQuantity);
		// Dimensions
		line.setSpecificDimensions(new DTOItemSpecificDimensions());
		line.getSpecificDimensions().setColor(this.getItemDimensions().getColor());
		line.getSpecificDimensions().setSize(this.getItemDimensions().getSize());
		line.getSpecificDimensions().setLotId(this.getItemDimensions().getLotId());
		line.getSpecificDimensions().setSerialNumber(this.getItemDimensions().getSerialNumber());
		line.getSpecificDimensions().setRevisionId(this.getItemDimensions().getRevisionId());
		// The locator dimension is built as a reference from the line's location, not from the
		// item dimensions object.
		line.getSpecificDimensions().setLocator(POSMasterFile.toRef(this.getLocation()));
		// Other
		line.setRemarks(this.getRemarks());
		return line;
	}

	@Override
	public AbsPOSSales fetchSalesDoc() {
		return this.getRequest();
	}
}
