// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.DTOAddress;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceMoney;
import com.alrito.modules.namapos.contracts.common.IDTOPosWithAttachments;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class DTOAbsPOSSalesDoc extends BaseEntityDTO implements IDTOPosWithAttachments {
	private EntityReferenceData customer;
	private EntityReferenceData docCategory;
	private EntityReferenceData driver;
	private String invCode;
	private EntityReferenceData invoiceClassification;
	private EntityReferenceData locator;
	private DTOInvoiceMoney money;
	private String posCreationTime;
	private EntityReferenceData priceClassifier1;
	private EntityReferenceData priceClassifier2;
	private EntityReferenceData priceClassifier3;
	private EntityReferenceData priceClassifier4;
	private EntityReferenceData priceClassifier5;
	private EntityReferenceData register;
	private EntityReferenceData salesMan;
	private String shiftCode;
	private String shiftId;
	private DTOAddress shippingAddress;
	private Date valueDate;
	private EntityReferenceData warehouse;
	private String customerTaxRegNo;
	private EntityReferenceData firstAuthor;
	private Date issueDate;
	private String remarks;
	private EntityReferenceData subsidiary;
	private DTOLargeData attachment1;
	private DTOLargeData attachment2;
	private DTOLargeData attachment3;
	private DTOLargeData attachment4;
	private DTOLargeData attachment5;

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public void setCustomer(EntityReferenceData customer) {
		this.customer = customer;
	}

	public EntityReferenceData getDocCategory() {
		return docCategory;
	}

	public void setDocCategory(EntityReferenceData docCategory) {
		this.docCategory = docCategory;
	}

	public EntityReferenceData getDriver() {
		return driver;
	}

	public void setDriver(EntityReferenceData driver) {
		this.driver = driver;
	}

	public String getInvCode() {
		return invCode;
	}

	public void setInvCode(String invCode) {
		this.invCode = invCode;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public void setInvoiceClassification(EntityReferenceData invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public EntityReferenceData getLocator() {
		return locator;
	}

	public void setLocator(EntityReferenceData locator) {
		this.locator = locator;
	}

	public DTOInvoiceMoney getMoney() {
		return money;
	}

	public void setMoney(DTOInvoiceMoney money) {
		this.money = money;
	}

	public String getPosCreationTime() {
		return posCreationTime;
	}

	public void setPosCreationTime(String posCreationTime) {
		this.posCreationTime = posCreationTime;
	}

	public EntityReferenceData getPriceClassifier1() {
		return priceClassifier1;
	}

	public void setPriceClassifier1(EntityReferenceData priceClassifier1) {
		this.priceClassifier1 = priceClassifier1;
	}

	public EntityReferenceData getPriceClassifier2() {
		return priceClassifier2;
	}

	public void setPriceClassifier2(EntityReferenceData priceClassifier2) {
		this.priceClassifier2 = priceClassifier2;
	}

	public EntityReferenceData getPriceClassifier3() {
		return priceClassifier3;
	}

	public void setPriceClassifier3(EntityReferenceData priceClassifier3) {
		this.priceClassifier3 = priceClassifier3;
	}

	public EntityReferenceData getPriceClassifier4() {
		return priceClassifier4;
	}

	public void setPriceClassifier4(EntityReferenceData priceClassifier4) {
		this.priceClassifier4 = priceClassifier4;
	}

	public EntityReferenceData getPriceClassifier5() {
		return priceClassifier5;
	}

	public void setPriceClassifier5(EntityReferenceData priceClassifier5) {
		this.priceClassifier5 = priceClassifier5;
	}

	public EntityReferenceData getRegister() {
		return register;
	}

	public void setRegister(EntityReferenceData register) {
		this.register = register;
	}

	public EntityReferenceData getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(EntityReferenceData salesMan) {
		this.salesMan = salesMan;
	}

	public String getShiftCode() {
		return shiftCode;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	public String getShiftId() {
		return shiftId;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public DTOAddress getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(DTOAddress shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	public EntityReferenceData getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(EntityReferenceData warehouse) {
		this.warehouse = warehouse;
	}

	public void setCustomerTaxRegNo(String customerTaxRegNo) {
		this.customerTaxRegNo = customerTaxRegNo;
	}

	public void setFirstAuthor(EntityReferenceData firstAuthor) {
		this.firstAuthor = firstAuthor;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setSubsidiary(EntityReferenceData subsidiary) {
		this.subsidiary = subsidiary;
	}

	public void setAttachment1(DTOLargeData attachment1) {
		this.attachment1 = attachment1;
	}

	public void setAttachment2(DTOLargeData attachment2) {
		this.attachment2 = attachment2;
	}

	public void setAttachment3(DTOLargeData attachment3) {
		this.attachment3 = attachment3;
	}

	public void setAttachment4(DTOLargeData attachment4) {
		this.attachment4 = attachment4;
	}

	public void setAttachment5(DTOLargeData attachment5) {
		this.attachment5 = attachment5;
	}

	/** The sales lines of this document. */
	public abstract List<? extends DTOAbsPOSSalesLine> fetchDetails();

	/** Replaces the sales lines with the given ones; null entries are left out. */
	public abstract void updateDetails(List<? extends DTOAbsPOSSalesLine> lines);

	/** Replaces the lines removed from the document with the given ones; null entries are left out. */
	public abstract void updateRemovedLines(List<? extends DTOAbsPOSSalesLine> lines);

	/** Replaces the payment lines with the given ones; null entries are left out. */
	public abstract void updatePayments(List<? extends DTOAbsPOSPaymentLine> lines);

	/** The non-null entries of lines, each cast to type. */
	protected static <L> List<L> linesOf(List<?> lines, Class<L> type) {
		List<L> result = new ArrayList<>();
		if (lines != null) {
			for (Object line : lines) {
				if (line != null)
					result.add(type.cast(line));
			}
		}
		return result;
	}
}
