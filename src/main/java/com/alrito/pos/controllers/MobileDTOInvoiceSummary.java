/*
 * A lighter, read-only invoice view for mobile clients, filled from a POSSalesInvoice by
 * fromNormalInvoice with no conversion back. It carries the totals, value date and time,
 * references to classification, customer and table, and the table lines, but no salesman,
 * discounts, description or detail lines. getTables and getLines create empty lists on first
 * access, so both always return a list; fromNormalInvoice fills tables only.
 */
package com.alrito.pos.controllers;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileDTOInvoiceSummary implements Serializable {

	private UUID id;
	private String code;
	private String entityType;
	private EntityReferenceData invClassification;
	private EntityReferenceData customer;
	private EntityReferenceData table;
	private BigDecimal netPrice;
	private BigDecimal totalPrice;
	private String valueDate;
	private String valueTime;
	/**
	 * Filled from isPaidPersistedInvoice, not isOldPaidInvoice as in MobileDTOInvoice.
	 */
	private boolean paid;
	private String remarks;
	private String customerCarNo;
	private List<MobileDTOInvTableLine> tables;
	/**
	 * Nothing here fills lines, so unless setLines is called it comes back as an empty list.
	 */
	private List<MobileDTOInvoiceLine> lines;

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public EntityReferenceData getInvClassification() {
		return invClassification;
	}

	public void setInvClassification(EntityReferenceData invClassification) {
		this.invClassification = invClassification;
	}

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public void setCustomer(EntityReferenceData customer) {
		this.customer = customer;
	}

	public EntityReferenceData getTable() {
		return table;
	}

	public void setTable(EntityReferenceData table) {
		this.table = table;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(BigDecimal netPrice) {
		this.netPrice = netPrice;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	public String getValueTime() {
		return valueTime;
	}

	public void setValueTime(String valueTime) {
		this.valueTime = valueTime;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCustomerCarNo() {
		return customerCarNo;
	}

	public void setCustomerCarNo(String customerCarNo) {
		this.customerCarNo = customerCarNo;
	}

	public List<MobileDTOInvTableLine> getTables() {
		if (tables == null) {
			tables = new ArrayList<>();
		}
		return tables;
	}

	public void setTables(List<MobileDTOInvTableLine> tables) {
		this.tables = tables;
	}

	public List<MobileDTOInvoiceLine> getLines() {
		if (lines == null) {
			lines = new ArrayList<>();
		}
		return lines;
	}

	public void setLines(List<MobileDTOInvoiceLine> lines) {
		this.lines = lines;
	}

	/**
	 * Nothing is reset first, so a reference the invoice lacks keeps any earlier value, and table
	 * lines are appended to the existing list.
	 */
	public MobileDTOInvoiceSummary fromNormalInvoice(POSSalesInvoice salesInvoice) {
		POSInvoiceClassification invoiceClassification = salesInvoice.getPosInvoiceClassification();
		POSCustomer customer = salesInvoice.getCustomer();
		POSTable table = salesInvoice.getTable();
		if (ObjectChecker.isNotEmptyOrNull(invoiceClassification)) {
			// The classification id is turned into a string with toString, and the code fills
			// three slots before name1 and name2.
			setInvClassification(new EntityReferenceData(invoiceClassification.calcNamaEntityType(),
					invoiceClassification.id.toString(), invoiceClassification.getCode(), invoiceClassification.getCode(),
					invoiceClassification.getCode(), invoiceClassification.getName1(), invoiceClassification.getName2()));
		}
		if (ObjectChecker.isNotEmptyOrNull(customer))
			setCustomer(customer.toEntityReferenceData());
		if (ObjectChecker.isNotEmptyOrNull(table))
			setTable(table.toEntityReferenceData());
		setId(salesInvoice.getId());
		setCode(salesInvoice.getCode());
		setEntityType(salesInvoice.calcNamaEntityType());
		// Null totals become zero so the summary always shows numbers.
		setNetPrice(ObjectChecker.toZeroIfNull(salesInvoice.getNetPrice()));
		setTotalPrice(ObjectChecker.toZeroIfNull(salesInvoice.getTotalPrice()));
		if (salesInvoice.getValueDate() != null) {
			// Copies the millis into a plain java.util.Date, because java.sql date types throw on
			// toInstant. The result is formatted in the server's default zone with the
			// controller's formats.
			Date date = new Date(salesInvoice.getValueDate().getTime());
			setValueDate(MobileInvoicesController.DATE_FORMAT.format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()));
		}
		if (salesInvoice.getValueTime() != null) {
			Date time = new Date(salesInvoice.getValueTime().getTime());
			setValueTime(MobileInvoicesController.TIME_FORMAT.format(time.toInstant().atZone(ZoneId.systemDefault()).toLocalTime()));
		}
		setPaid(salesInvoice.isPaidPersistedInvoice());
		setRemarks(salesInvoice.getRemarks());
		// Passes the invoice's car number first and the customer's second to getFirstNotEmptyObj.
		setCustomerCarNo((String)
				ObjectChecker.getFirstNotEmptyObj(salesInvoice.getCustomerCarNo(), POSCustomer.getCustomerCarNo(customer)));
		if (ObjectChecker.isNotEmptyOrNull(salesInvoice.getTableLines())) {
			getTables().addAll(salesInvoice.getTableLines().stream().map(MobileDTOInvTableLine::fromNormalLine)
					.collect(Collectors.toList()));
		}
		return this;
	}

}
