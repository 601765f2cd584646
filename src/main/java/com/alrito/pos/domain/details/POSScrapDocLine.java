/*
 * A persisted item line of a scrap document built on the shared sales-line base with zero prices
 * and no discounts or taxes. It records the quantity returned against it and the id of the line it
 * came from. The parent scrap document is lazy, and it is materialized and cached on read.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
@XmlRootElement
public class POSScrapDocLine extends AbsPOSSalesLine {
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "scrap_id")
	@JsonIgnore
	private POSScrapDoc scrap;

	/**
	 * Stored with 20 digits, 10 of them after the decimal point. The getter turns null or zero
	 * into ZERO.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal returnedQty;
	@Column(length = 16)
	private UUID sourceLineId;

	public POSScrapDocLine() {
		setItemDimensions(new POSItemSpecificDimensions());
	}

	public POSScrapDocLine(POSQuantity qty, POSItem item, String itemCode) {
		// Unit and total price are ZERO. All eleven discount, tax and net-price arguments are
		// null.
		setCommonValues(qty, BigDecimal.ZERO, BigDecimal.ZERO, item, itemCode, null, null, null, null,  null, null, null, null, null, null, null);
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

	public BigDecimal getReturnedQty() {
		// Null, empty or zero all read as BigDecimal.ZERO, so callers can do arithmetic without a
		// null check.
		if (ObjectChecker.isEmptyOrZero(returnedQty)) {
			return BigDecimal.ZERO;
		}
		return returnedQty;
	}

	public void setReturnedQty(BigDecimal returnedQty) {
		this.returnedQty = returnedQty;
	}

	public POSScrapDoc getScrap() {
		return scrap = POSPersister.materialize(POSScrapDoc.class, scrap);
	}

	public void setScrap(POSScrapDoc scrap) {
		this.scrap = scrap;
	}

	public UUID getSourceLineId() {
		return sourceLineId;
	}

	public void setSourceLineId(UUID sourceLineId) {
		this.sourceLineId = sourceLineId;
	}

	@Override
	public void updateSourceLineId(UUID sourceLineId) {
		setSourceLineId(sourceLineId);
	}
}
