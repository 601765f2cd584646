/*
 * Converts a sales invoice line into a flat mobile form and back. fromNormalLine reads the domain
 * line, turns the item and unit into references, and splits the quantity, discount, taxes and
 * dimensions into separate fields. toActualInvoiceLine goes the other way: it looks the item and
 * unit up by id through POSPersister and wraps the fields again in POSQuantity, POSDiscountTax and
 * POSItemSpecificDimensions. With XmlAccessType.PROPERTY, JAXB reads and writes the object through
 * its getter and setter pairs, not through its fields.
 */
package com.alrito.pos.controllers;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * Mobile form of an invoice line: the item and unit as references, the quantity, prices, first
 * discount and the two taxes, the size, color and revision, and the free-line link to its master line.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileDTOInvoiceLine implements Serializable {

	private UUID id;
	/**
	 * When the line is rebuilt, only the id of item and of uom is read back; the rest of each
	 * reference is not used.
	 */
	private EntityReferenceData item;
	private String itemCode;
	/**
	 * These names are filled from the item when the line is sent but are never read back, because
	 * the rebuilt line takes its name from the stored item instead.
	 */
	private String itemName1;
	private String itemName2;
	private BigDecimal qty;
	private EntityReferenceData uom;
	private BigDecimal unitPrice;
	private BigDecimal totalPrice;
	private BigDecimal netPrice;
	/**
	 * Only the first discount of the line is carried, as a percentage and a value.
	 */
	private BigDecimal discount1Percent;
	private BigDecimal discount1Value;
	private BigDecimal tax1Percent;
	private BigDecimal tax1Value;
	private BigDecimal tax2Percent;
	private BigDecimal tax2Value;
	private String size;
	private String sizeName;
	private String color;
	private String colorName;
	private String revisionId;
	/**
	 * Both values are copied unchanged in each direction.
	 */
	private Boolean freeLine;
	private UUID masterRowId;
	private String remarks;

	public MobileDTOInvoiceLine() {
	}

	/** Null for a null line. */
	public static MobileDTOInvoiceLine fromNormalLine(POSSalesInvoiceLine salesLine) {
		// A null line gives null, not an empty form.
		if (salesLine == null)
			return null;
		MobileDTOInvoiceLine line = new MobileDTOInvoiceLine();
		line.setId(salesLine.getId());
		// Without an item, the item reference and both names stay null, while the item code is
		// still copied from the line itself.
		POSItem item = salesLine.getItem();
		if (item != null) {
			line.setItem(item.toEntityReferenceData());
			line.setItemName1(item.getName1());
			line.setItemName2(item.getName2());
		}
		line.setItemCode(salesLine.getItemCode());
		// With no quantity, both qty and uom stay null; with a quantity but no unit, only uom
		// stays null.
		if (salesLine.getQty() != null) {
			line.setQty(salesLine.getQty().getValue());
			if (salesLine.getQty().getUom() != null)
				line.setUom(salesLine.getQty().getUom().toEntityReferenceData());
		}
		line.setUnitPrice(salesLine.getUnitPrice());
		line.setTotalPrice(salesLine.getTotalPrice());
		line.setNetPrice(salesLine.getNetPrice());
		// A missing discount leaves both discount fields null. Tax1 and tax2, however, are read
		// with no null check, so the line must carry both taxes.
		if (salesLine.getDiscount1() != null) {
			line.setDiscount1Percent(salesLine.getDiscount1().getPercentage());
			line.setDiscount1Value(salesLine.getDiscount1().getValue());
		}
		line.setTax1Percent(salesLine.getTax1().getPercentage());
		line.setTax1Value(salesLine.getTax1().getValue());
		line.setTax2Percent(salesLine.getTax2().getPercentage());
		line.setTax2Value(salesLine.getTax2().getValue());
		// Without dimensions, size, size name, color, color name and revision all stay null.
		POSItemSpecificDimensions dims = salesLine.getItemDimensions();
		if (dims != null) {
			line.setSize(dims.getSize());
			line.setSizeName(dims.getSizeName());
			line.setColor(dims.getColor());
			line.setColorName(dims.getColorName());
			line.setRevisionId(dims.getRevisionId());
		}
		line.setFreeLine(salesLine.getFreeLine());
		line.setMasterRowId(salesLine.getMasterRowId());
		line.setRemarks(salesLine.getRemarks());
		return line;
	}

	/**
	 * Builds the invoice line back: the item and unit are looked up by id, and the line keeps its id
	 * when it has one.
	 */
	public POSSalesInvoiceLine toActualInvoiceLine(POSSalesInvoice salesInvoice) {
		POSSalesInvoiceLine line = new POSSalesInvoiceLine();
		// A form with no id leaves the new line's own id in place. Any id that was sent is copied
		// before assignIds is called.
		if (getId() != null)
			line.setId(getId());
		line.assignIds();
		line.setInvoice(salesInvoice);
		if (getItem() != null) {
			// The looked-up item is used at once for the item name, so the id must match a stored
			// item.
			line.setItem(POSPersister.findByID(POSItem.class, getItem().getId()));
			line.setItemName(line.getItem().nameByLanguage());
		}
		line.setItemCode(getItemCode());
		// A missing uom gives a null unit. The quantity is wrapped even when qty is null, so the
		// rebuilt line always has a POSQuantity.
		POSUnit unit = getUom() == null ? null : POSPersister.findByID(POSUnit.class, getUom().getId());
		line.setQty(new POSQuantity(getQty(), unit));
		line.setUnitPrice(getUnitPrice());
		line.setTotalPrice(getTotalPrice());
		line.setNetPrice(getNetPrice());
		// The discount and both taxes are always wrapped, even from null parts. fromNormalLine
		// instead leaves the discount fields null when the line has no discount.
		line.setDiscount1(new POSDiscountTax(getDiscount1Percent(), getDiscount1Value()));
		line.setTax1(new POSDiscountTax(getTax1Percent(), getTax1Value()));
		line.setTax2(new POSDiscountTax(getTax2Percent(), getTax2Value()));
		// Dimensions are always set, so a form with no size, color or revision rebuilds into a
		// line with an empty dimensions object rather than none.
		POSItemSpecificDimensions dims = new POSItemSpecificDimensions();
		dims.setSize(getSize());
		dims.setSizeName(getSizeName());
		dims.setColor(getColor());
		dims.setColorName(getColorName());
		dims.setRevisionId(getRevisionId());
		line.setItemDimensions(dims);
		line.setFreeLine(getFreeLine());
		line.setMasterRowId(getMasterRowId());
		line.setRemarks(getRemarks());
		return line;
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public void setItem(EntityReferenceData item) {
		this.item = item;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemName1() {
		return itemName1;
	}

	public void setItemName1(String itemName1) {
		this.itemName1 = itemName1;
	}

	public String getItemName2() {
		return itemName2;
	}

	public void setItemName2(String itemName2) {
		this.itemName2 = itemName2;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

	public EntityReferenceData getUom() {
		return uom;
	}

	public void setUom(EntityReferenceData uom) {
		this.uom = uom;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(BigDecimal netPrice) {
		this.netPrice = netPrice;
	}

	public BigDecimal getDiscount1Percent() {
		return discount1Percent;
	}

	public void setDiscount1Percent(BigDecimal discount1Percent) {
		this.discount1Percent = discount1Percent;
	}

	public BigDecimal getDiscount1Value() {
		return discount1Value;
	}

	public void setDiscount1Value(BigDecimal discount1Value) {
		this.discount1Value = discount1Value;
	}

	public BigDecimal getTax1Percent() {
		return tax1Percent;
	}

	public void setTax1Percent(BigDecimal tax1Percent) {
		this.tax1Percent = tax1Percent;
	}

	public BigDecimal getTax1Value() {
		return tax1Value;
	}

	public void setTax1Value(BigDecimal tax1Value) {
		this.tax1Value = tax1Value;
	}

	public BigDecimal getTax2Percent() {
		return tax2Percent;
	}

	public void setTax2Percent(BigDecimal tax2Percent) {
		this.tax2Percent = tax2Percent;
	}

	public BigDecimal getTax2Value() {
		return tax2Value;
	}

	public void setTax2Value(BigDecimal tax2Value) {
		this.tax2Value = tax2Value;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}

	public Boolean getFreeLine() {
		return freeLine;
	}

	public void setFreeLine(Boolean freeLine) {
		this.freeLine = freeLine;
	}

	public UUID getMasterRowId() {
		return masterRowId;
	}

	public void setMasterRowId(UUID masterRowId) {
		this.masterRowId = masterRowId;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
