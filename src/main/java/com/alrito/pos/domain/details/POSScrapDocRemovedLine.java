/*
 * A persisted record of a line removed from a scrap document that keeps its returned quantity and
 * a lazy link to the scrap document, which is materialized and cached on read. Unlike the regular
 * scrap line, it sets no item dimensions at construction and keeps no source-line id.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSScrapDoc;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;

@Entity
public class POSScrapDocRemovedLine extends AbsPOSSalesLine {
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "scrap_id")
	@JsonIgnore
	private POSScrapDoc scrap;

	@Column(precision = 20, scale = 10)
	private BigDecimal returnedQty;

	@XmlTransient
	public POSScrapDoc getScrap() {
		return this.scrap = POSPersister.materialize(POSScrapDoc.class, scrap);
	}

	public void setScrap(POSScrapDoc scrap) {
		this.scrap = scrap;
	}

	public BigDecimal getReturnedQty() {
		// Null, empty or zero all read as BigDecimal.ZERO, so sums over removed lines need no null
		// check.
		if (ObjectChecker.isEmptyOrZero(returnedQty)) {
			return BigDecimal.ZERO;
		}
		return returnedQty;
	}

	public void setReturnedQty(BigDecimal returnedQty) {
		this.returnedQty = returnedQty;
	}

	@Override
	public void assignIds() {
		// getId is called only for what it does on first use, and its return value is dropped.
		this.getId();
	}

	@Override
	public void updateInvoice(AbsPOSSales scrap) {
		// The cast throws for any document other than a POSScrapDoc.
		setScrap((POSScrapDoc) scrap);
	}

	@Override
	public AbsPOSSales fetchSalesDoc() {
		return getScrap();
	}
}
