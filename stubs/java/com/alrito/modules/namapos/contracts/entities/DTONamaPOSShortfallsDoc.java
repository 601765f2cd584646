// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReplacementLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSSalesInvPaymentLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSShortfallsDoc extends DTOAbsPOSSalesDoc {
	private EntityReferenceData fromDoc;
	private EntityReferenceData ref1;
	private List<DTONamaPOSSalesReplacementLine> details = new ArrayList<>();
	private List<DTONamaPOSSalesReplacementLine> removedLines = new ArrayList<>();
	private List<DTOPOSSalesInvPaymentLine> payments = new ArrayList<>();

	public void setFromDoc(EntityReferenceData fromDoc) {
		this.fromDoc = fromDoc;
	}

	public void setRef1(EntityReferenceData ref1) {
		this.ref1 = ref1;
	}

	public List<DTONamaPOSSalesReplacementLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTONamaPOSSalesReplacementLine> details) {
		this.details = details;
	}

	public void setRemovedLines(List<DTONamaPOSSalesReplacementLine> removedLines) {
		this.removedLines = removedLines;
	}

	public void setPayments(List<DTOPOSSalesInvPaymentLine> payments) {
		this.payments = payments;
	}

	@Override
	public List<? extends DTOAbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public void updateDetails(List<? extends DTOAbsPOSSalesLine> lines) {
		setDetails(linesOf(lines, DTONamaPOSSalesReplacementLine.class));
	}

	@Override
	public void updateRemovedLines(List<? extends DTOAbsPOSSalesLine> lines) {
		setRemovedLines(linesOf(lines, DTONamaPOSSalesReplacementLine.class));
	}

	@Override
	public void updatePayments(List<? extends DTOAbsPOSPaymentLine> lines) {
		setPayments(linesOf(lines, DTOPOSSalesInvPaymentLine.class));
	}
}
