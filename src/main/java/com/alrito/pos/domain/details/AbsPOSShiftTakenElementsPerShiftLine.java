/*
 * Base for per-shift lines that record an embedded element reference together with a description,
 * a quantity or value, and remarks. The UUID id is generated on first read, and assignIds triggers
 * that generation before saving through POSSavable.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSShiftTakenElementsPerShiftLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	
	@Embedded
	private POSEntityRefData element;
	
	private String description;
	
	/**
	 * Precision 20 with scale 10 leaves 10 digits before the point and 10 after. Unlike the
	 * invoice returned quantity, the getter returns null when nothing is set.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal qtyValue;
	
	private String remarks;
	
	@Override
	public UUID getId() {
		// Generates the key lazily, so an unsaved line gets an id the first time it is read.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}
	
	@Override
	public void assignIds() {
		// Called for its side effect of fixing the id before the line is saved.
		getId();
	}
	
	public POSEntityRefData getElement() {
		return element;
	}

	public void setElement(POSEntityRefData element) {
		this.element = element;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BigDecimal getQtyValue() {
		return qtyValue;
	}

	public void setQtyValue(BigDecimal qtyValue) {
		this.qtyValue = qtyValue;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
}
