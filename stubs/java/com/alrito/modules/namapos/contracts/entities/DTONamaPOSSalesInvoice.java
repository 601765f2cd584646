// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesExternalPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesInvoiceLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesInvoiceRemovedLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSSalesInvPaymentLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSSalesInvoice extends DTOAbsPOSSalesDoc {
	private List<DTONamaPOSSalesInvoiceLine> details = new ArrayList<>();
	private List<DTONamaPOSSalesExternalPaymentLine> externalPaymentLines = new ArrayList<>();
	private List<DTOPOSSalesInvPaymentLine> payments = new ArrayList<>();
	private String posReplacementCode;
	private String posReplacementId;
	private EntityReferenceData discountApplier;
	private Boolean fromCaptainOrder;
	private String heldInvoiceId;
	private EntityReferenceData orderReservation;
	private List<DTONamaPOSSalesInvoiceRemovedLine> removedLines = new ArrayList<>();

	public List<DTONamaPOSSalesInvoiceLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTONamaPOSSalesInvoiceLine> details) {
		this.details = details;
	}

	public List<DTONamaPOSSalesExternalPaymentLine> getExternalPaymentLines() {
		return externalPaymentLines;
	}

	public List<DTOPOSSalesInvPaymentLine> getPayments() {
		return payments;
	}

	public void setPayments(List<DTOPOSSalesInvPaymentLine> payments) {
		this.payments = payments;
	}

	public String getPosReplacementCode() {
		return posReplacementCode;
	}

	public void setPosReplacementCode(String posReplacementCode) {
		this.posReplacementCode = posReplacementCode;
	}

	public String getPosReplacementId() {
		return posReplacementId;
	}

	public void setPosReplacementId(String posReplacementId) {
		this.posReplacementId = posReplacementId;
	}

	public void setDiscountApplier(EntityReferenceData discountApplier) {
		this.discountApplier = discountApplier;
	}

	public void setFromCaptainOrder(Boolean fromCaptainOrder) {
		this.fromCaptainOrder = fromCaptainOrder;
	}

	public void setHeldInvoiceId(String heldInvoiceId) {
		this.heldInvoiceId = heldInvoiceId;
	}

	public void setOrderReservation(EntityReferenceData orderReservation) {
		this.orderReservation = orderReservation;
	}

	public void setRemovedLines(List<DTONamaPOSSalesInvoiceRemovedLine> removedLines) {
		this.removedLines = removedLines;
	}

	@Override
	public List<? extends DTOAbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public void updateDetails(List<? extends DTOAbsPOSSalesLine> lines) {
		setDetails(linesOf(lines, DTONamaPOSSalesInvoiceLine.class));
	}

	@Override
	public void updateRemovedLines(List<? extends DTOAbsPOSSalesLine> lines) {
		setRemovedLines(linesOf(lines, DTONamaPOSSalesInvoiceRemovedLine.class));
	}

	@Override
	public void updatePayments(List<? extends DTOAbsPOSPaymentLine> lines) {
		setPayments(linesOf(lines, DTOPOSSalesInvPaymentLine.class));
	}
}
