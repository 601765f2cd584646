/*
 * Payment line for a sales invoice. The constructor passes the method name and value to the base,
 * then sets the authorization number, method id and cash flag. updateInvoice binds it to a
 * POSSalesInvoice. getAmount returns the value as is, which is the opposite of the negated return
 * line. The value date is taken from the bound invoice.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSSalesInvoice;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@Entity
public class POSSalesPaymentLine extends AbsPOSPaymentLine {
	@JoinColumn(name = "invoice_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesInvoice invoice;

	public POSSalesPaymentLine() {
		super();
	}

	public POSSalesPaymentLine(String methodName, UUID method_id, BigDecimal value, String authorizationNumber,
			Boolean cash) {
		super(methodName, value);
		this.setAuthorizationNumber(authorizationNumber);
		this.setMethod_id(method_id);
		this.setCash(cash);
	}

	@XmlTransient
	public POSSalesInvoice getInvoice() {
		// Materializes the lazy invoice reference and caches it in the field.
		this.invoice = POSPersister.materialize(POSSalesInvoice.class, invoice);
		return invoice;
	}

	public void setInvoice(POSSalesInvoice invoice) {
		this.invoice = invoice;
	}

	@Override
	public void assignIds() {
		this.getId();

	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		// Throws ClassCastException if the document is not a POSSalesInvoice.
		this.setInvoice((POSSalesInvoice) invoice);

	}

	@Override
	public POSMasterFile origin() {
		// Returns the field as stored, without materializing it first.
		return this.invoice;
	}

	@Override
	public BigDecimal getAmount() {
		// Positive contribution: a value of 75 gives 75.
		return this.getValue();
	}

	@Override
	public Date fetchValueDate() {
		// Requires a bound invoice, since a null invoice throws NullPointerException here.
		return invoice.getValueDate();
	}
}
