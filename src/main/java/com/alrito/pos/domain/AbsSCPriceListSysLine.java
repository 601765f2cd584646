/*
 * Describes one line of a price list as a persistent base class: the item and its specific
 * dimensions, a quantity with its unit, validity dates, currency, invoice classification, five
 * price classifiers, target references and five organisational dimensions. The id is generated on
 * first read. Lazily fetched references are read through POSPersister.materialize, and the result
 * is stored back into the field. fetchNegatedQtyInBaseUOM turns the line quantity into a negative
 * amount in the item's base unit. Subclasses supply fetchPriority and may override matches, which
 * here accepts everything.
 */
package com.alrito.pos.domain;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSSalesPriceUtil;

import jakarta.persistence.AssociationOverride;
import jakarta.persistence.AssociationOverrides;
import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

@MappedSuperclass
public abstract class AbsSCPriceListSysLine implements POSSavable, IPOSHasDims {
	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	/**
	 * Maps each attribute of the embedded item dimensions onto its own column name, mostly with an
	 * "item" prefix, e.g. lotId goes to itemLotId.
	 */
	@AttributeOverrides({@AttributeOverride(name = "color", column = @Column(name = "itemColor")),
			@AttributeOverride(name = "colorName", column = @Column(name = "colorName")),
			@AttributeOverride(name = "lotId", column = @Column(name = "itemLotId")),
			@AttributeOverride(name = "revisionId", column = @Column(name = "itemRevisionId")),
			@AttributeOverride(name = "serialNumber", column = @Column(name = "itemSerialNumber")),
			@AttributeOverride(name = "size", column = @Column(name = "itemSize")),
			@AttributeOverride(name = "sizeName", column = @Column(name = "sizeName")),
			@AttributeOverride(name = "secondSerial", column = @Column(name = "itemSecondSerial")),
			@AttributeOverride(name = "box", column = @Column(name = "itemBox"))})
	private POSItemSpecificDimensions itemDimensions;

	/**
	 * The quantity value is stored in qValue with 20 digits, 10 of them after the point, and its
	 * unit is joined through qUom_id.
	 */
	@AttributeOverrides({@AttributeOverride(name = "value", column = @Column(name = "qValue", precision = 20, scale = 10))})
	@AssociationOverrides({@AssociationOverride(name = "uom", joinColumns = @JoinColumn(name = "qUom_id"))})
	private POSQuantity qty;
	private Date fromDate;
	private Date toDate;
	private Integer lineNumber;
	@ManyToOne(fetch=FetchType.LAZY)
	private POSCurrency currency;
	@ManyToOne(fetch=FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;
	/**
	 * Stored as a bare UUID rather than an association; fetchNegatedQtyInBaseUOM loads the item
	 * from it when needed.
	 */
	@Column(name = "itemID", length = 16)
	private UUID itemID;
	
	/**
	 * empTargetId is paired with empTargetType, and targetId with targetType below, so each id is
	 * read together with its type string.
	 */
	@Column(length = 16)
	private UUID	empTargetId;
	
	private String  empTargetType;
	
	@Column(length = 16)
	private UUID	refId;
	
	@Column(length = 16)
	private UUID	targetId;
	
	private String targetType;
	/**
	 * Each of the five organisational dimensions embeds an id and a code into its own pair of
	 * columns, e.g. branchId and branchCode, so the embeddings do not share columns.
	 */
	@Embedded
	@AttributeOverrides({@AttributeOverride(name = "id", column = @Column(name = "legalEntityId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "legalEntityCode"))})
	private POSDimInfo legalEntity;
	@Embedded
	@AttributeOverrides({@AttributeOverride(name = "id", column = @Column(name = "sectorId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "sectorCode"))})
	private POSDimInfo sector;
	@Embedded
	@AttributeOverrides({@AttributeOverride(name = "id", column = @Column(name = "branchId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "branchCode"))})
	private POSDimInfo branch;
	@Embedded
	@AttributeOverrides({@AttributeOverride(name = "id", column = @Column(name = "departmentId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "departmentCode"))})
	private POSDimInfo department;
	@Embedded
	@AttributeOverrides({@AttributeOverride(name = "id", column = @Column(name = "analysisSetId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "analysisSetCode"))})
	private POSDimInfo analysisSet;
	/**
	 * The five classifiers are separate lazy references, and each getter below materializes and
	 * stores its own one.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	private POSSalesPriceClassifier1 priceClassifier1;
	@ManyToOne(fetch=FetchType.LAZY)
	private POSSalesPriceClassifier2 priceClassifier2;
	@ManyToOne(fetch=FetchType.LAZY)
	private POSSalesPriceClassifier3 priceClassifier3;
	@ManyToOne(fetch=FetchType.LAZY)
	private POSSalesPriceClassifier4 priceClassifier4;
	@ManyToOne(fetch=FetchType.LAZY)
	private POSSalesPriceClassifier5 priceClassifier5;
	
	/**
	 * Stored as is; the getter passes a null through ObjectChecker.toZeroIfNull instead of
	 * returning it raw.
	 */
	@Column(precision = 20 , scale = 10)
	private BigDecimal negateQtyInBaseUOM;
	@Column(length = 16)
	private UUID subsidiaryId;
	private String subsidiaryType;
	
	/**
	 * Lazy reference read through getApplyOnlyIfItemInInvoice, which stores the materialized
	 * result back into the field.
	 */
	@ManyToOne(fetch = FetchType.LAZY) 
	private POSFreeItemGroup applyOnlyIfItemInInvoice;
	
	@Embedded
	private POSEntityRefData applyOnItems;
	
	public POSEntityRefData getApplyOnItems() {
		return applyOnItems;
	}
	public void setApplyOnItems(POSEntityRefData applyOnItems) {
		this.applyOnItems = applyOnItems;
	}
	public POSFreeItemGroup getApplyOnlyIfItemInInvoice() {
		applyOnlyIfItemInInvoice = POSPersister.materialize(POSFreeItemGroup.class, applyOnlyIfItemInInvoice);
		return applyOnlyIfItemInInvoice;
	}
	public void setApplyOnlyIfItemInInvoice(POSFreeItemGroup applyOnlyIfItemInInvoice) {
		this.applyOnlyIfItemInInvoice = applyOnlyIfItemInInvoice;
	}
	public UUID getSubsidiaryId() {
		return subsidiaryId;
	}
	public void setSubsidiaryId(UUID subsidiaryId) {
		this.subsidiaryId = subsidiaryId;
	}
	@Override
	public String getSubsidiaryType() {
		return subsidiaryType;
	}
	public void setSubsidiaryType(String subsidiaryType) {
		this.subsidiaryType = subsidiaryType;
	}
	/**
	 * The stored value is independent of fetchNegatedQtyInBaseUOM, which computes its result fresh
	 * from the quantity and the item.
	 */
	public BigDecimal getNegateQtyInBaseUOM() {
		return ObjectChecker.toZeroIfNull(negateQtyInBaseUOM);
	}
	public void setNegateQtyInBaseUOM(BigDecimal negQtyinBaseUOM) {
		this.negateQtyInBaseUOM = negQtyinBaseUOM;
	}
	public POSSalesPriceClassifier1 getPriceClassifier1() {
		priceClassifier1 = POSPersister.materialize(POSSalesPriceClassifier1.class, priceClassifier1);
		return priceClassifier1;
	}
	public void setPriceClassifier1(POSSalesPriceClassifier1 priceClassifier1) {
		this.priceClassifier1 = priceClassifier1;
	}
	public POSSalesPriceClassifier2 getPriceClassifier2() {
		priceClassifier2 = POSPersister.materialize(POSSalesPriceClassifier2.class, priceClassifier2);
		return priceClassifier2;
	}
	public void setPriceClassifier2(POSSalesPriceClassifier2 priceClassifier2) {
		this.priceClassifier2 = priceClassifier2;
	}
	public POSSalesPriceClassifier3 getPriceClassifier3() {
		priceClassifier3 = POSPersister.materialize(POSSalesPriceClassifier3.class, priceClassifier3);
		return priceClassifier3;
	}
	public void setPriceClassifier3(POSSalesPriceClassifier3 priceClassifier3) {
		this.priceClassifier3 = priceClassifier3;
	}
	public POSSalesPriceClassifier4 getPriceClassifier4() {
		priceClassifier4 = POSPersister.materialize(POSSalesPriceClassifier4.class, priceClassifier4);
		return priceClassifier4;
	}
	public void setPriceClassifier4(POSSalesPriceClassifier4 priceClassifier4) {
		this.priceClassifier4 = priceClassifier4;
	}
	public POSSalesPriceClassifier5 getPriceClassifier5() {
		priceClassifier5 = POSPersister.materialize(POSSalesPriceClassifier5.class, priceClassifier5);
		return priceClassifier5;
	}
	public void setPriceClassifier5(POSSalesPriceClassifier5 priceClassifier5) {
		this.priceClassifier5 = priceClassifier5;
	}
	@Override
	public POSDimInfo getLegalEntity() {
		return legalEntity;
	}
	@Override
	public void setLegalEntity(POSDimInfo legalEntity) {
		this.legalEntity = legalEntity;
	}
	@Override
	public POSDimInfo getSector() {
		return sector;
	}
	@Override
	public void setSector(POSDimInfo sector) {
		this.sector = sector;
	}
	@Override
	public POSDimInfo getBranch() {
		return branch;
	}
	@Override
	public void setBranch(POSDimInfo branch) {
		this.branch = branch;
	}
	@Override
	public POSDimInfo getDepartment() {
		return department;
	}
	@Override
	public void setDepartment(POSDimInfo department) {
		this.department = department;
	}
	@Override
	public POSDimInfo getAnalysisSet() {
		return analysisSet;
	}
	@Override
	public void setAnalysisSet(POSDimInfo analysisSet) {
		this.analysisSet = analysisSet;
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

	/**
	 * When nothing is stored, a new empty object is returned but not kept, so edits to it are lost
	 * unless it is passed to setItemDimensions.
	 */
	public POSItemSpecificDimensions getItemDimensions() {
		if (itemDimensions == null) 
			return new POSItemSpecificDimensions();
		return itemDimensions;
	}
	public void setItemDimensions(POSItemSpecificDimensions itemDimensions) {
		this.itemDimensions = itemDimensions;
	}
	/**
	 * Unlike getItemDimensions, the new empty quantity is stored, so this getter never returns
	 * null.
	 */
	public POSQuantity getQty() {
		if (qty == null) 
			setQty(new POSQuantity());
		return qty;
	}
	public void setQty(POSQuantity qty) {
		this.qty = qty;
	}
	public Date getFromDate() {
		return fromDate;
	}
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	public Date getToDate() {
		return toDate;
	}
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public Integer getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(Integer lineNumber) {
		this.lineNumber = lineNumber;
	}
	public POSCurrency getCurrency() {
		currency = POSPersister.materialize(POSCurrency.class, currency);
		return currency;
	}
	public void setCurrency(POSCurrency currency) {
		this.currency = currency;
	}
	public UUID getEmpTargetId() {
		return empTargetId;
	}
	public void setEmpTargetId(UUID empTargetId) {
		this.empTargetId = empTargetId;
	}
	public String getEmpTargetType() {
		return empTargetType;
	}
	public void setEmpTargetType(String empTargetType) {
		this.empTargetType = empTargetType;
	}
	public UUID getRefId() {
		return refId;
	}
	public void setRefId(UUID refId) {
		this.refId = refId;
	}
	public UUID getTargetId() {
		return targetId;
	}
	public void setTargetId(UUID targetId) {
		this.targetId = targetId;
	}
	public String getTargetType() {
		return targetType;
	}
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	public POSInvoiceClassification getInvoiceClassification() {
		invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);
		return invoiceClassification;
	}
	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}
	
	/**
	 * No commit step is needed for a price line, so this is empty.
	 */
	@Override
	public void markAsCommit() {
	}
	public UUID getItemID() {
		return itemID;
	}
	public void setItemID(UUID itemID) {
		this.itemID = itemID;
	}
	/**
	 * Accepts any parameters, including null; subclasses narrow this when a line should apply only
	 * in some cases.
	 */
	public boolean matches(HashMap<String, Object> params) {
		return true;
	}
	
	/**
	 * Subclasses decide the ordering value used to rank competing lines.
	 */
	public abstract Long fetchPriority();

	@Override
	public POSGenericDims fetchGenericDims() {
		// Builds a new holder but passes the same dimension objects, not copies.
		POSGenericDims genericDims = new POSGenericDims();
		genericDims.setLegalEntity(getLegalEntity());
		genericDims.setSector(getSector());
		genericDims.setBranch(getBranch());
		genericDims.setAnalysisSet(getAnalysisSet());
		genericDims.setDepartment(getDepartment());
		return genericDims;
	}
	
	/**
	 * The result is zero when there is no item, no unit, or an empty or zero quantity value.
	 */
	public BigDecimal fetchNegatedQtyInBaseUOM() {
		if (this.getItemID() == null || getQty() == null || getQty().getUom() == null || ObjectChecker.isEmptyOrZero(getQty().getValue())) {
			return BigDecimal.ZERO;
		}
		// The item is loaded by the string form of itemID so that its unit list is available for
		// the rate lookup.
		POSItem item = POSPersister.findByID(POSItem.class, this.getItemID().toString());
		BigDecimal lineUniRateToBaseUOM = POSSalesPriceUtil.calcRateToBase(item.getUnits(), getQty().getUom());
		// A missing or zero rate gives zero rather than a product, so the line has no effect in
		// base units.
		if (ObjectChecker.isEmptyOrZero(lineUniRateToBaseUOM)) {
			return BigDecimal.ZERO;
		}
		// For example, a quantity of 3 in a unit whose rate to base is 12 gives 3 × 12 = 36,
		// returned as -36.
		return getQty().getValue().multiply(lineUniRateToBaseUOM).negate();
	}
	
}
