// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.namapos.contracts.common.DTOINamaPOSHasSrcInvoice;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReturnLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSSalesReturnPaymentLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSSalesReturn extends DTOAbsPOSSalesDoc implements DTOINamaPOSHasSrcInvoice {
	private List<DTONamaPOSSalesReturnLine> details = new ArrayList<>();
	private String fromInvoiceCode;
	private List<DTOPOSSalesReturnPaymentLine> payments = new ArrayList<>();
	private String posReplacementCode;
	private String posReplacementId;
	private EntityReferenceData fromDoc;
	private EntityReferenceData returnReason;
	private Boolean srcInvoiceFromAnotherRegistr;
	private EntityReferenceData srcInvoiceRegister;
	private Boolean useCreditNotes;
	private List<DTONamaPOSSalesReturnLine> removedLines = new ArrayList<>();

	public List<DTONamaPOSSalesReturnLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTONamaPOSSalesReturnLine> details) {
		this.details = details;
	}

	public String getFromInvoiceCode() {
		return fromInvoiceCode;
	}

	public void setFromInvoiceCode(String fromInvoiceCode) {
		this.fromInvoiceCode = fromInvoiceCode;
	}

	public List<DTOPOSSalesReturnPaymentLine> getPayments() {
		return payments;
	}

	public void setPayments(List<DTOPOSSalesReturnPaymentLine> payments) {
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

	public void setFromDoc(EntityReferenceData fromDoc) {
		this.fromDoc = fromDoc;
	}

	public void setReturnReason(EntityReferenceData returnReason) {
		this.returnReason = returnReason;
	}

	public void setSrcInvoiceFromAnotherRegistr(Boolean srcInvoiceFromAnotherRegistr) {
		this.srcInvoiceFromAnotherRegistr = srcInvoiceFromAnotherRegistr;
	}

	public void setSrcInvoiceRegister(EntityReferenceData srcInvoiceRegister) {
		this.srcInvoiceRegister = srcInvoiceRegister;
	}

	public void setUseCreditNotes(Boolean useCreditNotes) {
		this.useCreditNotes = useCreditNotes;
	}

	public void setRemovedLines(List<DTONamaPOSSalesReturnLine> removedLines) {
		this.removedLines = removedLines;
	}

	@Override
	public List<? extends DTOAbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public void updateDetails(List<? extends DTOAbsPOSSalesLine> lines) {
		setDetails(linesOf(lines, DTONamaPOSSalesReturnLine.class));
	}

	@Override
	public void updateRemovedLines(List<? extends DTOAbsPOSSalesLine> lines) {
		setRemovedLines(linesOf(lines, DTONamaPOSSalesReturnLine.class));
	}

	@Override
	public void updatePayments(List<? extends DTOAbsPOSPaymentLine> lines) {
		List<DTOPOSSalesReturnPaymentLine> payments = new ArrayList<>();
		if (lines != null) {
			for (DTOAbsPOSPaymentLine line : lines) {
				if (line instanceof DTOPOSSalesReturnPaymentLine returnLine) {
					payments.add(returnLine);
				} else if (line != null) {
					DTOPOSSalesReturnPaymentLine returnLine = new DTOPOSSalesReturnPaymentLine();
					returnLine.copyFrom(line);
					payments.add(returnLine);
				}
			}
		}
		setPayments(payments);
	}
}
