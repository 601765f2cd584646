/*
 * Line of a sales replacement document, where each line is either newly sold or returned. A line
 * counts as returned when its flag is set or its quantity is negative. That status drives
 * mustBeDisable: a returned line can edit only the quantity and the return reason, while a normal
 * line cannot edit the return reason. invoiceLineId links the line to the invoice line it came
 * from, and any line carrying that link is disabled when lines are copied from another document.
 * The owning replacement and the return reason are lazy references that are materialized on read.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.IPOSDocFromInvoiceLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSSalesRepalcementLine extends AbsPOSSalesLine implements IPOSDocFromInvoiceLine {

	/**
	 * JsonIgnore keeps the back reference to the replacement document out of JSON output.
	 */
	@JoinColumn(name = "invoice_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesReplacement invoice;

	/**
	 * Nullable flag; getReturnedLine reads a null value as false.
	 */
	private Boolean returnedLine;

	/**
	 * Holds the id of the source invoice line; a non-null value marks the line as copied from an
	 * invoice.
	 */
	@Column(name = "invoiceLineId", length = 16)
	private UUID invoiceLineId;

	@JoinColumn(name = "returnReason_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReturnReason returnReason;

	@Override
	public UUID getInvoiceLineId() {
		return invoiceLineId;
	}

	@Override
	public void setInvoiceLineId(UUID invoiceLineId) {
		this.invoiceLineId = invoiceLineId;
	}

	@XmlTransient
	public POSSalesReplacement getInvoice() {
		this.invoice = POSPersister.materialize(POSSalesReplacement.class, invoice);
		return invoice;
	}

	public void setInvoice(POSSalesReplacement invoice) {
		this.invoice = invoice;
	}

	@Override
	public void assignIds() {
		this.getId();

	}

	public POSSalesRepalcementLine() {
		super();
		// Every line built this way starts with an empty dimensions object.
		this.setItemDimensions(new POSItemSpecificDimensions());
	}

	public POSSalesRepalcementLine(POSQuantity qty, BigDecimal unitPrice, BigDecimal totalPrice,
			POSItem item, String itemCode, POSDiscountTax discount1, POSDiscountTax discount2, POSDiscountTax tax1,
			POSDiscountTax tax2, BigDecimal netPrice, POSDiscountTax discount3, POSDiscountTax discount4,
			POSDiscountTax discount5, POSDiscountTax discount6, POSDiscountTax discount7, POSDiscountTax discount8) {
		// The full constructor does not call the no-arg one, so it does not set dimensions here.
		this.setCommonValues(qty, unitPrice, totalPrice, item, itemCode, discount1, discount2, tax1, tax2, netPrice,
				discount3, discount4, discount5, discount6, discount7, discount8);
	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		// Throws ClassCastException unless the document is a POSSalesReplacement.
		this.setInvoice((POSSalesReplacement) invoice);

	}

	public Boolean getReturnedLine() {
		// Whatever ObjectChecker.isEmptyOrNull treats as empty, including null, comes back as
		// false, so callers never get null.
		if (ObjectChecker.isEmptyOrNull(returnedLine))
			return false;
		return returnedLine;
	}
	

	public void setReturnedLine(Boolean returnedLine) {
		this.returnedLine = returnedLine;
	}

	@Override
	public POSReturnReason getReturnReason() {
		// Materializes the lazy reason and keeps the result in the field.
		this.returnReason = POSPersister.materialize(POSReturnReason.class, returnReason);
		return returnReason;
	}

	@Override
	public void setReturnReason(POSReturnReason returnReason) {
		this.returnReason = returnReason;
	}

	@Override
	public AbsPOSSales fetchSalesDoc() {
		// Goes through getInvoice, so the returned document has already been materialized.
		return getInvoice();
	}

	public boolean fetchIsReturned() {
		// A line is returned if its flag is true or its quantity is negative, e.g. an unflagged
		// line with quantity -2 counts as returned.
		return Boolean.TRUE.equals(getReturnedLine()) || ObjectChecker.isNegative(this.getQty().getValue());
	}

	@Override
	public Boolean mustBeDisable(String fieldId) {
		boolean isReturned = fetchIsReturned();
		// A returned line disables every column except Qty_Col and ReturnReason_Col; those two
		// fall through to the inherited rule.
		if (isReturned) {
			if (!ObjectChecker.isAnyEqualToFirst(fieldId,
					new String[] { POSSalesTableFields.Qty_Col, POSSalesTableFields.ReturnReason_Col }))
				return true;
		} else {
			// A line that is not returned always has its return reason disabled; other columns use
			// the inherited rule.
			if (ObjectChecker.areEqual(fieldId, POSSalesTableFields.ReturnReason_Col))
				return true;
		}
		return super.mustBeDisable(fieldId);
	}

	@Override
	public Boolean disabledInFromDocLines() {
		// Only lines linked to a source invoice line are locked in copied-from-document views.
		if (this.getInvoiceLineId() != null)
			return true;
		return false;
	}
}
