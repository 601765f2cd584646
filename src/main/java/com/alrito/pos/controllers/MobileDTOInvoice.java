/*
 * A serializable, XML-bound invoice record for mobile clients, converted both ways against a
 * persisted POSSalesInvoice. fromNormalInvoice reads the entity: linked records become
 * EntityReferenceData, dates and times become strings in the controller's formats, and details and
 * table lines map through their own DTO converters. toActualInvoice writes back. It loads the
 * invoice by id or creates one, resolves each reference by a fresh lookup, and rebuilds child
 * lines only when the DTO has some. fromNormalInvoice relies on updateNulls to give it an empty
 * lines list before it appends.
 */
package com.alrito.pos.controllers;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.util.POSLogger;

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
public class MobileDTOInvoice implements Serializable {
	/**
	 * Serves as the lookup key in toActualInvoice and as the id given to a newly created invoice.
	 */
	private UUID id;
	private String code;
	private String entityType;
	private EntityReferenceData invClassification;
	private EntityReferenceData customer;
	private EntityReferenceData salesMan;
	private EntityReferenceData table;
	private BigDecimal netPrice;
	private BigDecimal totalPrice;
	/**
	 * Holds the date as text in MobileInvoicesController.DATE_FORMAT; valueTime uses TIME_FORMAT.
	 * Both are read back through the controller's parse methods.
	 */
	private String valueDate;
	private String valueTime;
	private BigDecimal discountPercent;
	private BigDecimal discountValue;
	private List<MobileDTOInvoiceLine> lines;
	private List<MobileDTOInvTableLine> tables;
	/**
	 * Filled from isOldPaidInvoice; toActualInvoice does not copy it back to the entity.
	 */
	private boolean paid;
	private String description1;
	private String remarks;
	private String customerCarNo;
	/**
	 * Set by fromNormalInvoice only; toActualInvoice does not read it.
	 */
	private MobileDTOInvoiceLine lastModifiedLine;

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getValueTime() {
		return valueTime;
	}

	public void setValueTime(String valueTime) {
		this.valueTime = valueTime;
	}

	public BigDecimal getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(BigDecimal discountPercent) {
		this.discountPercent = discountPercent;
	}

	public BigDecimal getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(BigDecimal discountValue) {
		this.discountValue = discountValue;
	}

	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public void setCustomer(EntityReferenceData customer) {
		this.customer = customer;
	}

	public EntityReferenceData getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(EntityReferenceData salesMan) {
		this.salesMan = salesMan;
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

	/**
	 * Unlike getTables this getter is not lazy, so it returns null until setLines or updateNulls
	 * has run.
	 */
	public List<MobileDTOInvoiceLine> getLines() {
		return lines;
	}

	public void setLines(List<MobileDTOInvoiceLine> lines) {
		this.lines = lines;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public EntityReferenceData getInvClassification() {
		return invClassification;
	}

	public void setInvClassification(EntityReferenceData invClassification) {
		this.invClassification = invClassification;
	}

	/**
	 * Creates the list on first access, so callers can always addAll to the result.
	 */
	public List<MobileDTOInvTableLine> getTables() {
		if (tables == null) {
			tables = new ArrayList<>();
		}
		return tables;
	}

	public void setTables(List<MobileDTOInvTableLine> tables) {
		this.tables = tables;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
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

	public MobileDTOInvoiceLine getLastModifiedLine() {
		return lastModifiedLine;
	}

	public void setLastModifiedLine(MobileDTOInvoiceLine lastModifiedLine) {
		this.lastModifiedLine = lastModifiedLine;
	}

	/**
	 * Returns this so the call can be chained after construction. References the invoice lacks
	 * stay null, because updateNulls clears them first.
	 */
	public MobileDTOInvoice fromNormalInvoice(POSSalesInvoice salesInvoice) {
		POSInvoiceClassification invoiceClassification = salesInvoice.getPosInvoiceClassification();
		POSCustomer customer = salesInvoice.getCustomer();
		POSEmployee salesMan = salesInvoice.getSalesMan();
		POSTable table = salesInvoice.getTable();
		// Runs before any reference is set, so a missing customer, salesman or table is left null
		// rather than keeping an earlier value. It also gives lines the empty list that the addAll
		// at the end relies on. Tables are not reset, so table lines are appended to whatever the
		// list already holds.
		updateNulls();
		if (ObjectChecker.isNotEmptyOrNull(invoiceClassification)) {
			// Builds the reference by hand: entity type, id as a UUID string, the code in three
			// slots, then name1 and name2.
			setInvClassification(new EntityReferenceData(invoiceClassification.calcNamaEntityType(),
					ServerStringUtils.toUUIDStr(invoiceClassification.id), invoiceClassification.getCode(),
					invoiceClassification.getCode(), invoiceClassification.getCode(), invoiceClassification.getName1(),
					invoiceClassification.getName2()));
		}
		if (ObjectChecker.isNotEmptyOrNull(customer))
			setCustomer(customer.toEntityReferenceData());
		// If the invoice has no salesman, the invoice's current user is reported in that slot
		// instead.
		if (ObjectChecker.isNotEmptyOrNull(salesMan))
			setSalesMan(salesMan.toEntityReferenceData());
		else if (ObjectChecker.isNotEmptyOrNull(salesInvoice.getCurrentUser()))
			setSalesMan(salesInvoice.getCurrentUser().toEntityReferenceData());
		if (ObjectChecker.isNotEmptyOrNull(table))
			setTable(table.toEntityReferenceData());

		setCode(salesInvoice.getCode());
		setId(salesInvoice.getId());
		setEntityType(salesInvoice.calcNamaEntityType());
		// Null totals become zero, so the client always receives a number; the discounts at the
		// later setters are copied as they are and may be null.
		setNetPrice(ObjectChecker.toZeroIfNull(salesInvoice.getNetPrice()));
		setTotalPrice(ObjectChecker.toZeroIfNull(salesInvoice.getTotalPrice()));
		if (salesInvoice.getValueDate() != null) {
			// Copies the millis into a plain java.util.Date before toInstant, since java.sql.Date
			// and Time throw on toInstant. The system default zone then decides which local date
			// and time are formatted.
			Date date = new Date(salesInvoice.getValueDate().getTime());
			setValueDate(MobileInvoicesController.DATE_FORMAT.format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()));
		}
		if (salesInvoice.getValueTime() != null) {
			Date time = new Date(salesInvoice.getValueTime().getTime());
			setValueTime(MobileInvoicesController.TIME_FORMAT.format(time.toInstant().atZone(ZoneId.systemDefault()).toLocalTime()));
		}
		setDiscountPercent(salesInvoice.getDiscountPercent());
		setDiscountValue(salesInvoice.getDiscountValue());
		setDescription1(salesInvoice.getDescription1());
		setRemarks(salesInvoice.getRemarks());
		// Passes the invoice's own car number first and the customer's second to
		// getFirstNotEmptyObj.
		setCustomerCarNo((String)
				ObjectChecker.getFirstNotEmptyObj(salesInvoice.getCustomerCarNo(), POSCustomer.getCustomerCarNo(customer)));
		setPaid(salesInvoice.isOldPaidInvoice());
		// Casts the entity's last modified line to POSSalesInvoiceLine before converting it.
		setLastModifiedLine(MobileDTOInvoiceLine.fromNormalLine((POSSalesInvoiceLine) salesInvoice.getLastModifiedLine()));
		if (ObjectChecker.isNotEmptyOrNull(salesInvoice.getDetails())) {
			getLines().addAll(salesInvoice.getDetails().stream().map(MobileDTOInvoiceLine::fromNormalLine)
					.collect(Collectors.toList()));
		}
		if (ObjectChecker.isNotEmptyOrNull(salesInvoice.getTableLines())) {
			getTables().addAll(salesInvoice.getTableLines().stream().map(MobileDTOInvTableLine::fromNormalLine)
					.collect(Collectors.toList()));
		}
		return this;
	}

	public EntityReferenceData getTable() {
		return table;
	}

	public void setTable(EntityReferenceData table) {
		this.table = table;
	}

	/**
	 * Nulls only the classification, customer, salesman and table references and gives lines a new
	 * empty list; every other field, tables included, is untouched.
	 */
	public void updateNulls() {
		setInvClassification(null);
		setCustomer(null);
		setSalesMan(null);
		setLines(new ArrayList<>());
		setTable(null);
	}

	/**
	 * Loads the invoice by id, or starts a new one when none exists, and overwrites it with this
	 * object's values. Any exception is logged and rethrown unchecked, so a partly filled invoice
	 * is never returned.
	 */
	public POSSalesInvoice toActualInvoice() {
		POSSalesInvoice salesInvoice = null;
		try {
			// The invoice is reused when the id exists, so fields not set below keep their
			// persisted values.
			salesInvoice = POSPersister.findByID(POSSalesInvoice.class, getId());
			if (salesInvoice == null) {
				salesInvoice = new POSSalesInvoice();
			}

			salesInvoice.setCode(getCode());
			// Setting the id again means a newly created invoice takes the DTO's id.
			salesInvoice.setId(getId());
			if (ObjectChecker.isNotEmptyOrNull(getInvClassification())) {
				salesInvoice.setPosInvoiceClassification(
						POSPersister.findByID(POSInvoiceClassification.class, getInvClassification().getId()));
			}

			// The customer is looked up by id when one is present, otherwise by code; with
			// neither, the invoice's customer is not changed.
			if (getCustomer() != null) {
				if (ObjectChecker.isNotEmptyOrNull(getCustomer().getId())) {
					salesInvoice.updateCustomer(POSPersister.findByID(POSCustomer.class, getCustomer().getId()));
				} else if (ObjectChecker.isNotEmptyOrNull(getCustomer().getCode())) {
					salesInvoice.updateCustomer((POSCustomer) POSPersister.findByCode(POSCustomer.class, getCustomer().getCode()));
				}
			}
			// The salesman and table are looked up by id only, with no fallback to code.
			if (ObjectChecker.isNotEmptyOrNull(getSalesMan()))
				salesInvoice.setSalesMan(POSPersister.findByID(POSEmployee.class, getSalesMan().getId()));
			if (ObjectChecker.isNotEmptyOrNull(getTable()))
				salesInvoice.setTable(POSPersister.findByID(POSTable.class, getTable().getId()));
			salesInvoice.setNetPrice(getNetPrice());
			salesInvoice.setTotalPrice(getTotalPrice());
			salesInvoice.setValueDate(MobileInvoicesController.parseDate(getValueDate()));
			salesInvoice.setValueTime(MobileInvoicesController.parseTime(getValueTime()));
			salesInvoice.setDiscountPercent(getDiscountPercent());
			salesInvoice.setDiscountValue(getDiscountValue());
			salesInvoice.setDescription1(getDescription1());
			salesInvoice.setRemarks(getRemarks());
			salesInvoice.setCustomerCarNo(getCustomerCarNo());

			// Details are rebuilt only when the DTO has lines; a null or empty list leaves the
			// persisted details as they are.
			List<MobileDTOInvoiceLine> lines = getLines();
			if (ObjectChecker.isNotEmptyOrNull(lines)) {
				// Clears before re-adding so lines are replaced, not duplicated. Each line is
				// converted with this invoice as its parent.
				salesInvoice.getDetails().clear();
				for (MobileDTOInvoiceLine m : lines) {
					salesInvoice.getDetails().add(m.toActualInvoiceLine(salesInvoice));
				}
			}

			List<MobileDTOInvTableLine> tables = getTables();
			if (ObjectChecker.isNotEmptyOrNull(tables)) {
				salesInvoice.getTableLines().clear();
				for (MobileDTOInvTableLine m : tables) {
					salesInvoice.getTableLines().add(m.toActualInvTableLine(salesInvoice));
				}
			}
			// Every invoice built here is flagged as coming from a captain order, whether it was
			// loaded or new.
			salesInvoice.setFromCaptainOrder(true);

		} catch (Exception e) {
			POSLogger.error(e);
			throw new IllegalStateException("Could not build invoice " + getId(), e);
		}
		return salesInvoice;
	}
}
