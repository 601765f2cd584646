/*
 * Persistent item line of a shortfalls document that holds its owning document, a returned
 * quantity and the UUID of the line it came from. The owner link is lazy: getShortfalls swaps the
 * stored reference for the result of POSPersister.materialize, and fetchSalesDoc reads through it.
 * updateInvoice and updateSourceLineId are the base-class hooks that fill in the owner and the
 * source line.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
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
public class POSShortfallsDocLine extends AbsPOSSalesLine {

	@JoinColumn(name = "shortfalls_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSShortfallsDoc shortfalls;

	@Column(precision = 20, scale = 10)
	private BigDecimal returnedQty;

	@Column(length = 16)
	private UUID sourceLineId;

	/**
	 * Starts a fresh line with an empty POSItemSpecificDimensions instead of leaving its
	 * dimensions unset.
	 */
	public POSShortfallsDocLine() {
		setItemDimensions(new POSItemSpecificDimensions());
	}

	/**
	 * Passes zero for the two BigDecimal arguments after the quantity and null for the other
	 * eleven optional arguments.
	 */
	public POSShortfallsDocLine(POSQuantity qty, POSItem item, String itemCode) {
		setCommonValues(qty, BigDecimal.ZERO, BigDecimal.ZERO, item, itemCode, null, null, null, null, null, null, null, null, null,
				null, null);
	}

	public POSShortfallsDoc getShortfalls() {
		shortfalls = POSPersister.materialize(POSShortfallsDoc.class, shortfalls);
		return shortfalls;
	}

	public void setShortfalls(POSShortfallsDoc shortfalls) {
		this.shortfalls = shortfalls;
	}

	@Override
	public void updateInvoice(AbsPOSSales shortfalls) {
		this.setShortfalls((POSShortfallsDoc) shortfalls);
	}

	@Override
	public AbsPOSSales fetchSalesDoc() {
		return this.getShortfalls();
	}

	/**
	 * Whenever ObjectChecker.isEmptyOrZero accepts the stored value, BigDecimal.ZERO is returned
	 * in its place.
	 */
	public BigDecimal getReturnedQty() {
		if (ObjectChecker.isEmptyOrZero(returnedQty))
			return BigDecimal.ZERO;
		return returnedQty;
	}

	public void setReturnedQty(BigDecimal returnedQty) {
		this.returnedQty = returnedQty;
	}

	public UUID getSourceLineId() {
		return sourceLineId;
	}

	public void setSourceLineId(UUID sourceLineId) {
		this.sourceLineId = sourceLineId;
	}

	@Override
	public void updateSourceLineId(UUID uuid) {
		setSourceLineId(uuid);
	}

}
