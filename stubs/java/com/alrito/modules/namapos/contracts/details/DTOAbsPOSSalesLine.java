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

	public void setColorName(String colorName) {
		this.colorName = colorName;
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

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public void setSpecificDimensions(DTOItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public String getInvCode() {
		return invCode;
	}

	public void setInvCode(String invCode) {
		this.invCode = invCode;
	}

	public String getInvId() {
		return invId;
	}

	public void setInvId(String invId) {
		this.invId = invId;
	}

	public Date getPosCreationDate() {
		return posCreationDate;
	}

	public void setPosCreationDate(Date posCreationDate) {
		this.posCreationDate = posCreationDate;
	}

	public String getPosCreationTime() {
		return posCreationTime;
	}

	public void setPosCreationTime(String posCreationTime) {
		this.posCreationTime = posCreationTime;
	}

	public EntityReferenceData getRef1() {
		return ref1;
	}

	public void setRef1(EntityReferenceData ref1) {
		this.ref1 = ref1;
	}

	public String getRegisterCode() {
		return registerCode;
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

	public String getSourceLineId() {
		return sourceLineId;
	}

	public void setSourceLineId(String sourceLineId) {
		this.sourceLineId = sourceLineId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getWarehouseIssueMethod() {
		return warehouseIssueMethod;
	}

	public void setWarehouseIssueMethod(String warehouseIssueMethod) {
		this.warehouseIssueMethod = warehouseIssueMethod;
	}

	public EntityReferenceData getReturnReason() {
		return returnReason;
	}

	public void setReturnReason(EntityReferenceData returnReason) {
		this.returnReason = returnReason;
	}

	public EntityReferenceData getDepreciationReason() {
		return depreciationReason;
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
