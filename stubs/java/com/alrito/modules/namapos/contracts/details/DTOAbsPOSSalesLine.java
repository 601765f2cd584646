// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceLineMoney;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import java.math.BigDecimal;
import java.util.Date;

public abstract class DTOAbsPOSSalesLine extends NaMaDTO {
	private String colorName;
	private Date expiryDate;
	private Boolean freeLine;
	private String id;
	private DTOInvItemRef item;
	private DTOInvoiceLineMoney price;
	private Date productionDate;
	private DTOUserQuantity quantity;
	private String remarks;
	private String sizeName;
	private DTOItemSpecificDimensions specificDimensions;
	private String invCode;
	private String invId;
	private Date posCreationDate;
	private String posCreationTime;
	private EntityReferenceData ref1;
	private String registerCode;
	private BigDecimal returnedQty;
	private EntityReferenceData salesMan;
	private String shiftCode;
	private String shiftId;
	private String sourceLineId;
	private String sourceType;
	private String warehouseIssueMethod;
	private EntityReferenceData returnReason;
	private EntityReferenceData depreciationReason;

	public String getColorName() {
		return colorName;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Boolean getFreeLine() {
		return freeLine;
	}

	public void setFreeLine(Boolean freeLine) {
		this.freeLine = freeLine;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DTOInvItemRef getItem() {
		return item;
	}

	public void setItem(DTOInvItemRef item) {
		this.item = item;
	}

	public DTOInvoiceLineMoney getPrice() {
		return price;
	}

	public void setPrice(DTOInvoiceLineMoney price) {
		this.price = price;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public DTOUserQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(DTOUserQuantity quantity) {
		this.quantity = quantity;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getSizeName() {
		return sizeName;
	}

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public void setSpecificDimensions(DTOItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public void setInvCode(String invCode) {
		this.invCode = invCode;
	}

	public void setInvId(String invId) {
		this.invId = invId;
	}

	public void setPosCreationDate(Date posCreationDate) {
		this.posCreationDate = posCreationDate;
	}

	public void setPosCreationTime(String posCreationTime) {
		this.posCreationTime = posCreationTime;
	}

	public void setRef1(EntityReferenceData ref1) {
		this.ref1 = ref1;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public BigDecimal getReturnedQty() {
		return returnedQty;
	}

	public void setReturnedQty(BigDecimal returnedQty) {
		this.returnedQty = returnedQty;
	}

	public void setSalesMan(EntityReferenceData salesMan) {
		this.salesMan = salesMan;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public String getSourceLineId() {
		return sourceLineId;
	}

	public void setSourceLineId(String sourceLineId) {
		this.sourceLineId = sourceLineId;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setWarehouseIssueMethod(String warehouseIssueMethod) {
		this.warehouseIssueMethod = warehouseIssueMethod;
	}

	public void setReturnReason(EntityReferenceData returnReason) {
		this.returnReason = returnReason;
	}

	public void setDepreciationReason(EntityReferenceData depreciationReason) {
		this.depreciationReason = depreciationReason;
	}

	public void putReturnReason(EntityReferenceData returnReason) {
		setReturnReason(returnReason);
	}

	public void putDepreciationReason(EntityReferenceData depreciationReason) {
		setDepreciationReason(depreciationReason);
	}
}
