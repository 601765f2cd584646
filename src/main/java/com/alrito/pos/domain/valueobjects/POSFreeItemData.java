/*
 * Holds a free-item rule as an embedded part of another entity. The rule names either a specific
 * free item or a free-item group, the free quantity and its item dimensions, maximum and sold
 * quantities, manual and taxable flags, and free and replace policy strings. fromDTO builds the
 * rule from a DTOFreeItemData and uses the requesting entity to resolve references. cloneData
 * copies the rule field by field. The attribute and association overrides give the embedded
 * dimensions and quantity their own column names (freeColor, freeSize, pValue, pUom_id and so on)
 * inside the owning table.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOFreeItemData;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;

import jakarta.persistence.AssociationOverride;
import jakarta.persistence.AssociationOverrides;
import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;

@Embeddable
public class POSFreeItemData {
	/**
	 * Precision 20 with scale 10 gives 10 integer and 10 fractional digits, as for soldQty below.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal maxQty;
	@Column(precision = 20, scale = 10)
	private BigDecimal soldQty;
	private Boolean manual;
	private Boolean taxable;
	/**
	 * Every dimension column is renamed with a free prefix, for example color becomes freeColor,
	 * so these values sit in their own columns of the owner's table.
	 */
	@AttributeOverrides(value = {@AttributeOverride(name = "color", column = @Column(name = "freeColor")),
			@AttributeOverride(name = "colorName", column = @Column(name = "freeColorName")),
			@AttributeOverride(name = "sizeName", column = @Column(name = "freeSizeName")),
			@AttributeOverride(name = "lotId", column = @Column(name = "freeLotId")),
			@AttributeOverride(name = "revisionId", column = @Column(name = "freeRevisionId")),
			@AttributeOverride(name = "serialNumber", column = @Column(name = "freeSerialNumber")),
			@AttributeOverride(name = "size", column = @Column(name = "freeSize"))})
	private POSItemSpecificDimensions freeItemDimensions;
	/**
	 * The quantity's value goes to column pValue and its unit of measure joins through pUom_id.
	 */
	@AttributeOverrides(@AttributeOverride(name = "value", column = @Column(name = "pValue", precision = 20, scale = 10)))
	@AssociationOverrides(@AssociationOverride(name = "uom", joinColumns = @JoinColumn(name = "pUom_id")))
	private POSQuantity freeQty;
	/**
	 * fromDTO fills either freeItem or freeGroup, depending on the reference type, never both.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem freeItem;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSFreeItemGroup freeGroup;

	private String freePolicy;
	private String replacePolicy;

	public POSFreeItemData() {
	}

	public POSFreeItemGroup getFreeGroup() {
		// Writes the materialized group back into the field so the lazy reference is resolved once
		// and kept.
		return freeGroup = POSPersister.materialize(POSFreeItemGroup.class, this.freeGroup);
	}

	public void setFreeGroup(POSFreeItemGroup freeGroup) {
		this.freeGroup = freeGroup;
	}

	public BigDecimal getMaxQty() {
		return maxQty;
	}

	public void setMaxQty(BigDecimal maxQty) {
		this.maxQty = maxQty;
	}

	public BigDecimal getSoldQty() {
		return soldQty;
	}

	public void setSoldQty(BigDecimal soldQty) {
		this.soldQty = soldQty;
	}

	public Boolean getManual() {
		return manual;
	}

	public void setManual(Boolean manual) {
		this.manual = manual;
	}

	public Boolean getTaxable() {
		return taxable;
	}

	public void setTaxable(Boolean taxable) {
		this.taxable = taxable;
	}

	public POSItemSpecificDimensions getFreeItemDimensions() {
		return freeItemDimensions;
	}

	public void setFreeItemDimensions(POSItemSpecificDimensions freeItemDimensions) {
		this.freeItemDimensions = freeItemDimensions;
	}

	public POSQuantity getFreeQty() {
		return freeQty;
	}

	public void setFreeQty(POSQuantity freeQty) {
		this.freeQty = freeQty;
	}

	public POSItem getFreeItem() {
		return freeItem = POSPersister.materialize(POSItem.class, this.freeItem);
	}

	public void setFreeItem(POSItem freeItem) {
		this.freeItem = freeItem;
	}

	public String getFreePolicy() {
		return freePolicy;
	}

	public void setFreePolicy(String freePolicy) {
		this.freePolicy = freePolicy;
	}

	public String getReplacePolicy() {
		return replacePolicy;
	}

	public void setReplacePolicy(String replacePolicy) {
		this.replacePolicy = replacePolicy;
	}

	/**
	 * Makes a shallow copy. The new object shares the same POSItemSpecificDimensions and
	 * POSQuantity instances as this one, so changing those nested objects affects both. Calling
	 * getFreeItem and getFreeGroup also resolves this instance's own lazy references as a side
	 * effect.
	 */
	public POSFreeItemData cloneData() {
		POSFreeItemData data = new POSFreeItemData();
		data.setMaxQty(getMaxQty());
		data.setSoldQty(getSoldQty());
		data.setManual(getManual());
		data.setTaxable(getTaxable());
		data.setFreeItemDimensions(getFreeItemDimensions());
		data.setFreeQty(getFreeQty());
		data.setFreeItem(getFreeItem());
		data.setFreeGroup(getFreeGroup());
		data.setFreePolicy(getFreePolicy());
		data.setReplacePolicy(getReplacePolicy());
		return data;
	}

	/**
	 * A reference whose entity type is "InvItem" becomes freeItem, resolved through
	 * requester.fromReference. Any other non-null reference is treated as a group id and loaded
	 * with POSPersister.findByID. A null reference leaves both freeItem and freeGroup unset. The
	 * requester is also passed to the quantity conversion so that it can resolve its own unit
	 * reference.
	 */
	public static POSFreeItemData fromDTO(DTOFreeItemData freeItemData, POSSavable requester) {
		POSFreeItemData data = new POSFreeItemData();
		EntityReferenceData freeItem = freeItemData.getFreeItem();
		if (freeItem != null) {
			if (ObjectChecker.areEqual(freeItem.getEntityType(), "InvItem"))
				data.setFreeItem(requester.fromReference(freeItem));
			else
				data.setFreeGroup(POSPersister.findByID(POSFreeItemGroup.class, freeItem.getId()));
		}
		// The dimensions and quantity are converted by their own factory methods; the scalar
		// fields are copied unchanged.
		data.setFreeItemDimensions(
				POSItemSpecificDimensions.fromDTOItemSpecificDimensions(freeItemData.getFreeItemDimensions()));
		data.setFreePolicy(freeItemData.getFreePolicy());
		data.setFreeQty(POSQuantity.fromDTORawQuantity(freeItemData.getFreeQty(), requester));
		data.setManual(freeItemData.getManual());
		data.setMaxQty(freeItemData.getMaxQty());
		data.setReplacePolicy(freeItemData.getReplacePolicy());
		data.setSoldQty(freeItemData.getSoldQty());
		data.setTaxable(freeItemData.getTaxable());
		return data;
	}

}
