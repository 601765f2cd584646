/*
 * A persisted line of a sales return document that extends the shared sales-line base, can point
 * back to the invoice line it was taken from, and carries a return reason. The lazy links to the
 * parent return and to the reason go through POSPersister.materialize when read, and the result is
 * stored back in the field so later reads reuse it. The grid calls mustBeDisable for each column.
 * Quantity and reason stay editable, unit price and discount or tax columns open only for users
 * holding the matching capability, and every other column is locked.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.IPOSDocFromInvoiceLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSSecurityUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSSalesReturnLine extends AbsPOSSalesLine implements IPOSDocFromInvoiceLine {

	@JoinColumn(name = "invoice_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesReturn invoice;

	@XmlTransient
	public POSSalesReturn getInvoice() {
		// The materialized value is assigned back to the field, so the field holds the loaded
		// instance rather than the lazy reference.
		return invoice = POSPersister.materialize(POSSalesReturn.class, invoice);
	}

	public void setInvoice(POSSalesReturn invoice) {
		this.invoice = invoice;
	}

	/**
	 * The no-argument constructor starts each line with an empty dimensions object. The value
	 * constructor below does not set one itself.
	 */
	public POSSalesReturnLine() {
		setItemDimensions(new POSItemSpecificDimensions());
	}

	public POSSalesReturnLine(POSQuantity qty, BigDecimal unitPrice, BigDecimal totalPrice, POSItem item, String itemCode,
			POSDiscountTax discount1, POSDiscountTax discount2, POSDiscountTax tax1, POSDiscountTax tax2,
			BigDecimal netPrice, POSDiscountTax discount3, POSDiscountTax discount4, POSDiscountTax discount5, POSDiscountTax discount6, POSDiscountTax discount7, POSDiscountTax discount8) {
		// Argument order matters: the base takes tax1 and tax2 before netPrice and discounts 3 to
		// 8 after it, which matches this constructor's parameter order.
		setCommonValues(qty, unitPrice, totalPrice, item, itemCode, discount1, discount2, tax1, tax2, netPrice, discount3, discount4, discount5, discount6, discount7, discount8);
	}

	@Override
	public void assignIds() {
		// getId is called only for what it does on first use, and its return value is dropped.
		getId();
	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		// The cast throws ClassCastException for any other document type, so only a POSSalesReturn
		// can become the owner here.
		setInvoice((POSSalesReturn) invoice);
	}

	/**
	 * Id of the source invoice line this return line was taken from. It is null for a line entered
	 * directly, and that is what disabledInFromDocLines tests.
	 */
	@Column(name = "invoiceLineId", length = 16)
	private UUID invoiceLineId;

	@Override
	public UUID getInvoiceLineId() {
		return invoiceLineId;
	}

	@Override
	public void setInvoiceLineId(UUID invoiceLineId) {
		this.invoiceLineId = invoiceLineId;
	}

	@JoinColumn(name = "returnReason_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReturnReason returnReason;

	@Override
	public POSReturnReason getReturnReason() {
		return returnReason = POSPersister.materialize(POSReturnReason.class, returnReason);
	}

	@Override
	public void setReturnReason(POSReturnReason returnReason) {
		this.returnReason = returnReason;
	}
	
	@Column(precision=20, scale=10)
	private BigDecimal fromDocQty;

	public BigDecimal getFromDocQty() {
		return fromDocQty;
	}

	public void setFromDocQty(BigDecimal fromDocQty) {
		this.fromDocQty = fromDocQty;
	}
	
	@Override
	public AbsPOSSales fetchSalesDoc() {
		return getInvoice();
	}
	
	@Override
	public Boolean mustBeDisable(String fieldId) {
		// Quantity and return reason columns are always editable.
		if (ObjectChecker.isAnyEqualToFirst(fieldId, POSSalesTableFields.Qty_Col, POSSalesTableFields.ReturnReason_Col)) {
			return false;
		}
		if (ObjectChecker.areEqual(fieldId, POSSalesTableFields.Unit_Price_Col)) {
			// Without the capability the check falls through, no later test matches the unit price
			// column, and it ends locked.
			if(POSSecurityUtil.userCan(POSSecurityCapability.CanEditReturnUnitPrice).isSucceeded()) {
				return false;
			}
		}
		// All four discount and four tax columns, whether percent or value, share one capability.
		// For example, Tax2_Val_Col returns false for a user with the capability and true for a
		// user without it.
		if (ObjectChecker.isAnyEqualToFirst(fieldId, POSSalesTableFields.Disc1_Percent_Col, POSSalesTableFields.Disc2_Percent_Col, POSSalesTableFields.Disc1_Val_Col, POSSalesTableFields.Disc2_Val_Col)
				|| ObjectChecker.isAnyEqualToFirst(fieldId, POSSalesTableFields.Tax1_Percent_Col, POSSalesTableFields.Tax2_Percent_Col, POSSalesTableFields.Tax1_Val_Col, POSSalesTableFields.Tax2_Val_Col)) {
			if(POSSecurityUtil.userCan(POSSecurityCapability.CanEditReturnDiscOrTax).isSucceeded()) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public Boolean disabledInFromDocLines() {
		// A line carried over from an invoice line, meaning it has a non-null invoiceLineId, is
		// locked in the from-document lines view.
		if(getInvoiceLineId()!=null)
			return true;
		return false;
	}
}
