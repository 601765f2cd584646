/*
 * Payment line for a sales return. It is built like the other payment lines, with the method name
 * and value passed to the base and the other fields set afterwards. updateInvoice binds it to a
 * POSSalesReturn. getAmount negates the stored value, so refunds subtract from totals, and the
 * value date comes from the bound return document.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSSalesReturn;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@Entity
public class POSReturnPaymentLine extends AbsPOSPaymentLine {
	@JoinColumn(name = "invoice_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesReturn invoice;

	public POSReturnPaymentLine(String methodName, UUID method_id, BigDecimal value,
			String authorizationNumber, Boolean cash) {
		super(methodName, value);
		this.setAuthorizationNumber(authorizationNumber);
		this.setMethod_id(method_id);
		this.setCash(cash);
	}

	public POSReturnPaymentLine() {
		super();
	}

	@XmlTransient
	public POSSalesReturn getInvoice() {
		// Materializes the lazy return reference and caches the result in the field.
		this.invoice = POSPersister.materialize(POSSalesReturn.class, invoice);
		return invoice;
	}

	public void setInvoice(POSSalesReturn invoice) {
		this.invoice = invoice;
	}

	@Override
	public void assignIds() {
		this.getId();

	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		// Throws ClassCastException unless the document passed in is a POSSalesReturn.
		this.setInvoice((POSSalesReturn) invoice);
	}

	@Override
	public POSMasterFile origin() {
		// Gives back the raw field without calling materialize.
		return this.invoice;

	}

	@Override
	public BigDecimal getAmount() {
		// Sign is flipped: a stored value of 50 yields -50. A null value makes negate throw
		// NullPointerException.
		return this.getValue().negate();
	}

	@Override
	public Date fetchValueDate() {
		// Requires the invoice to be bound; a null invoice throws NullPointerException here.
		return invoice.getValueDate();
	}

}
