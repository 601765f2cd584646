/*
 * Mapped superclass carrying the persisted settings of one barcode part: the property it maps to,
 * its length and separator, a multiply and a divide factor, a format string, and a lazy
 * many-to-one link to the owning POSItemBarcodeParser through parser_id. getId generates the key
 * on first read, and assignIds calls it for that effect alone. getParser replaces the stored
 * reference with what POSPersister.materialize returns.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSItemBarcodeParser;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.util.UUID;

@MappedSuperclass
public class AbsPOSItemBarcodePart implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	private String property;
	/**
	 * A primitive int, so an unset length reads as 0 rather than null.
	 */
	private int length;
	private String separator;

	/**
	 * Precision 20 with scale 10 leaves ten digits before the decimal point, so the largest
	 * storable magnitude is just under 10,000,000,000; the same bounds hold for divideOn.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal multiplyBy;
	@Column(precision = 20, scale = 10)
	private BigDecimal divideOn;
	private String format;

	@JoinColumn(name = "parser_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemBarcodeParser parser;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public BigDecimal getMultiplyBy() {
		return multiplyBy;
	}

	public void setMultiplyBy(BigDecimal multiplyBy) {
		this.multiplyBy = multiplyBy;
	}

	public BigDecimal getDivideOn() {
		return divideOn;
	}

	public void setDivideOn(BigDecimal divideOn) {
		this.divideOn = divideOn;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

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

	@Override
	public void assignIds() {
		getId();
	}

	public POSItemBarcodeParser getParser() {
		return parser = POSPersister.materialize(POSItemBarcodeParser.class, parser);
	}

	public void setParser(POSItemBarcodeParser parser) {
		this.parser = parser;
	}

}
