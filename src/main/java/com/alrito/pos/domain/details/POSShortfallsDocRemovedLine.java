/*
 * Persistent record of an item line removed from a shortfalls document, holding a lazy link to the
 * owning document and a returned quantity. Reads of the owner go through POSPersister.materialize,
 * and updateInvoice and fetchSalesDoc are the base-class hooks that set the owner and return it.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSShortfallsDoc;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;

@Entity
public class POSShortfallsDocRemovedLine extends AbsPOSSalesLine {

	@JoinColumn(name = "shortfalls_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSShortfallsDoc shortfalls;

	@Column(precision = 20, scale = 10)
	private BigDecimal returnedQty;

	/**
	 * Left out of XML binding; the lazy reference is replaced by the materialized document before
	 * it is returned.
	 */
	@XmlTransient
	public POSShortfallsDoc getShortfalls() {
		shortfalls = POSPersister.materialize(POSShortfallsDoc.class, shortfalls);
		return shortfalls;
	}

	public void setShortfalls(POSShortfallsDoc shortfalls) {
		this.shortfalls = shortfalls;
	}

	public BigDecimal getReturnedQty() {
		if (ObjectChecker.isEmptyOrZero(returnedQty))
			return BigDecimal.ZERO;
		return returnedQty;
	}

	public void setReturnedQty(BigDecimal returnedQty) {
		this.returnedQty = returnedQty;
	}

	/**
	 * Calls the inherited getId only for its side effect and discards the returned id.
	 */
	@Override
	public void assignIds() {
		super.getId();
	}

	@Override
	public void updateInvoice(AbsPOSSales shortfalls) {
		this.setShortfalls((POSShortfallsDoc) shortfalls);
	}

	@Override
	public AbsPOSSales fetchSalesDoc() {
		return this.getShortfalls();
	}

}
