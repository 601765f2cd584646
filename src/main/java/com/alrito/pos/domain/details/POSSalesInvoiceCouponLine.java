/*
 * Records a coupon applied to a sales invoice: its code, its value and a lazy link to the owning
 * invoice. The UUID key is generated on first read, and assignIds only forces that read so the key
 * exists before saving. getInvoice passes the lazy reference through POSPersister.materialize and
 * keeps the result.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSSalesInvoice;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSSalesInvoiceCouponLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@JoinColumn(name = "invoice_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesInvoice invoice;
	private String couponCode;
	/**
	 * Precision 20 with scale 10 leaves 10 digits before the decimal point and 10 after.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal couponValue;

	@Override
	public UUID getId() {
		// Generates the key once; any later setId call overwrites it.
		if (this.id == null) {
			this.id = POSUUIDUtil.genUUID();
		}
		return this.id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public POSSalesInvoice getInvoice() {
		// The materialized invoice replaces the stored reference, so later calls reuse it.
		this.invoice = POSPersister.materialize(POSSalesInvoice.class, invoice);
		return invoice;
	}

	public void setInvoice(POSSalesInvoice invoice) {
		this.invoice = invoice;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public BigDecimal getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(BigDecimal couponValue) {
		this.couponValue = couponValue;
	}

	@Override
	public void assignIds() {
		this.getId();

	}
}
