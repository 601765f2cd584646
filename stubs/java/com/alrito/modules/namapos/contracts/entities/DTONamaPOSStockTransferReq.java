// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.modules.namapos.contracts.common.IDTOPosWithAttachments;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSStockTransferReqLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DTONamaPOSStockTransferReq extends BaseEntityDTO implements IDTOPosWithAttachments {
	private Date valueDate;
	private List<DTONamaPOSStockTransferReqLine> details = new ArrayList<>();
	private EntityReferenceData docCategory;
	private EntityReferenceData firstAuthor;
	private Date issueDate;
	private EntityReferenceData locator;
	private String posCreationTime;
	private String posStockTransferReq;
	private EntityReferenceData register;
	private String shiftCode;
	private EntityReferenceData toLocator;
	private EntityReferenceData toWarehouse;
	private EntityReferenceData warehouse;
	private DTOLargeData attachment1;
	private DTOLargeData attachment2;
	private DTOLargeData attachment3;
	private DTOLargeData attachment4;
	private DTOLargeData attachment5;

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	public void setDetails(List<DTONamaPOSStockTransferReqLine> details) {
		this.details = details;
	}

	public void setDocCategory(EntityReferenceData docCategory) {
		this.docCategory = docCategory;
	}

	public void setFirstAuthor(EntityReferenceData firstAuthor) {
		this.firstAuthor = firstAuthor;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public void setLocator(EntityReferenceData locator) {
		this.locator = locator;
	}

	public void setPosCreationTime(String posCreationTime) {
		this.posCreationTime = posCreationTime;
	}

	public void setPosStockTransferReq(String posStockTransferReq) {
		this.posStockTransferReq = posStockTransferReq;
	}

	public void setRegister(EntityReferenceData register) {
		this.register = register;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	public void setToLocator(EntityReferenceData toLocator) {
		this.toLocator = toLocator;
	}

	public void setToWarehouse(EntityReferenceData toWarehouse) {
		this.toWarehouse = toWarehouse;
	}

	public void setWarehouse(EntityReferenceData warehouse) {
		this.warehouse = warehouse;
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
}
