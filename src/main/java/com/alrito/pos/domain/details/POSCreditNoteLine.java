/*
 * Records one drawdown against a credit note: the invoice that took the amount, given by code,
 * type and id, and the register it came from. The line points to its note through a lazily loaded
 * many-to-one on the creditNote_id column. It creates its own id the first time the id is read, so
 * it can be saved without one being set.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSCreditNote;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * One use of a credit note: the amount taken from it by an invoice of some register.
 */
@Entity
public class POSCreditNoteLine implements POSSavable {

	/**
	 * The UUID key is stored in a 16-byte column.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	@JoinColumn(name = "creditNote_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCreditNote note;
	private String invoiceCode;
	private String invoiceType;
	@Column(length = 16)
	private UUID invoiceId;
	/**
	 * Precision 20 with scale 10 allows 10 digits before the decimal point and 10 after it.
	 */
	@Column(name = "value", precision = 20, scale = 10)
	private BigDecimal value;
	private String registerCode;

	public POSCreditNoteLine() {
	}

	/**
	 * The first call creates a UUID through POSUUIDUtil and keeps it, so later calls and the saved
	 * row use the same id; setId replaces it.
	 */
	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	/**
	 * Stores back whatever POSPersister.materialize returns for the lazy reference, so later calls
	 * work on that result.
	 */
	public POSCreditNote getNote() {
		return note = POSPersister.materialize(POSCreditNote.class, note);
	}

	public void setNote(POSCreditNote note) {
		this.note = note;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public UUID getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(UUID invoiceId) {
		this.invoiceId = invoiceId;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}
}
