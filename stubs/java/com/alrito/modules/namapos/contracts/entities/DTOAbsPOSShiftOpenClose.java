// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.DTOLargeData;
import java.util.Date;

public abstract class DTOAbsPOSShiftOpenClose extends BaseEntityDTO {
	private Date valueDate;
	private DTOLargeData attachment1;
	private DTOLargeData attachment2;
	private EntityReferenceData firstAuthor;
	private Date issueDate;
	private EntityReferenceData registery;
	private String remarks;
	private String shiftCode;
	private Date shiftDate;
	private String shiftTime;
	private EntityReferenceData shiftUser;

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

	public void setFirstAuthor(EntityReferenceData firstAuthor) {
		this.firstAuthor = firstAuthor;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public void setRegistery(EntityReferenceData registery) {
		this.registery = registery;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getShiftCode() {
		return shiftCode;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	public void setShiftDate(Date shiftDate) {
		this.shiftDate = shiftDate;
	}

	public void setShiftTime(String shiftTime) {
		this.shiftTime = shiftTime;
	}

	public void setShiftUser(EntityReferenceData shiftUser) {
		this.shiftUser = shiftUser;
	}
}
