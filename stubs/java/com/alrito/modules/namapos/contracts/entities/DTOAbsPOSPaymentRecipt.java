// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.DTOMoney;
import java.util.Date;

public abstract class DTOAbsPOSPaymentRecipt extends BaseEntityDTO {
	private Date valueDate;
	private DTOLargeData attachment1;
	private DTOLargeData attachment2;
	private EntityReferenceData currentRegister;
	private EntityReferenceData docCategory;
	private String docToPayCode;
	private EntityReferenceData firstAuthor;
	private Date issueDate;
	private DTOMoney money;
	private EntityReferenceData paymentMethod;
	private String posCode;
	private String posCreationTime;
	private String remarks;
	private String shiftCode;
	private String shiftOpenId;
	private EntityReferenceData subsidiary;

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	public void setAttachment1(DTOLargeData attachment1) {
		this.attachment1 = attachment1;
	}

	public void setAttachment2(DTOLargeData attachment2) {
		this.attachment2 = attachment2;
	}

	public void setCurrentRegister(EntityReferenceData currentRegister) {
		this.currentRegister = currentRegister;
	}

	public void setDocCategory(EntityReferenceData docCategory) {
		this.docCategory = docCategory;
	}

	public String getDocToPayCode() {
		return docToPayCode;
	}

	public void setDocToPayCode(String docToPayCode) {
		this.docToPayCode = docToPayCode;
	}

	public void setFirstAuthor(EntityReferenceData firstAuthor) {
		this.firstAuthor = firstAuthor;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public DTOMoney getMoney() {
		return money;
	}

	public void setMoney(DTOMoney money) {
		this.money = money;
	}

	public void setPaymentMethod(EntityReferenceData paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setPosCode(String posCode) {
		this.posCode = posCode;
	}

	public void setPosCreationTime(String posCreationTime) {
		this.posCreationTime = posCreationTime;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	public void setShiftOpenId(String shiftOpenId) {
		this.shiftOpenId = shiftOpenId;
	}

	public void setSubsidiary(EntityReferenceData subsidiary) {
		this.subsidiary = subsidiary;
	}
}
