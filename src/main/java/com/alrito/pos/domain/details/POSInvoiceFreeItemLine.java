/*
 * Persists one invoice-level free-item offer line: the invoice value range, the stop and ignore
 * flags, up to five price classifiers, five organisational dimensions and the free item data, plus
 * copies of the parent offer's id, dates, customer and invoice classification. updateDate fills
 * the line in one pass from a line DTO and its offer DTO. Lazy many-to-one references are read
 * through getters that replace the field with the result of POSPersister.materialize. The id is
 * generated on first access, and assignIds relies on that.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOInvoiceFreeItemLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSFreeItemData;
import com.alrito.pos.domain.valueobjects.POSGenericDims;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@Entity
public class POSInvoiceFreeItemLine implements POSSavable, IPOSHasDims, IPOSFreeItemOfferLine {

	/**
	 * Primary key; stays null until getId or assignIds generates one, or setId or updateDate
	 * assigns it.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	private Boolean ignoreOtherOffers;

	/**
	 * Precision 20 with scale 10 keeps ten digits after the point and ten before it, so values
	 * must stay below 10^10.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal minInvoiceValue;
	@Column(precision = 20, scale = 10)
	private BigDecimal maxInvoiceValue;

	private Boolean stopOtherDiscounts;
	/**
	 * Five lazily loaded classifier references; updateDate sets each one from the matching
	 * reference on the line DTO.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier1 priceClassifier1;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier2 priceClassifier2;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier3 priceClassifier3;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier4 priceClassifier4;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier5 priceClassifier5;

	/**
	 * All five dimension embeddings use the POSDimInfo type, so each renames its id and code
	 * columns with its own prefix to keep the table's column names distinct; for example, the
	 * branch code is stored in branchCode.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "legalEntityId")),
			@AttributeOverride(name = "code", column = @Column(name = "legalEntityCode")) })
	private POSDimInfo legalEntity;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "sectorId")),
			@AttributeOverride(name = "code", column = @Column(name = "sectorCode")) })
	private POSDimInfo sector;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "branchId")),
			@AttributeOverride(name = "code", column = @Column(name = "branchCode")) })
	private POSDimInfo branch;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "departmentId")),
			@AttributeOverride(name = "code", column = @Column(name = "departmentCode")) })
	private POSDimInfo department;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "analysisSetId")),
			@AttributeOverride(name = "code", column = @Column(name = "analysisSetCode")) })
	private POSDimInfo analysisSet;

	/**
	 * Id of the sales offer this line was filled from; updateDate sets it from the offer DTO, not
	 * the line DTO.
	 */
	@Column(length = 16)
	private UUID refId;
	/**
	 * Validity dates are copied from the offer DTO by updateDate.
	 */
	private Date fromDate;
	private Date toDate;

	/**
	 * Customer id taken from the offer DTO, or null when the offer has no customer.
	 */
	@Column(length = 16)
	private UUID targetId;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;

	/**
	 * Subsidiary id and type are set together from the line DTO's subsidiary and cleared together
	 * when it is empty.
	 */
	@Column(length = 16)
	private UUID subsidiaryId;
	private String subsidiaryType;

	/**
	 * Free item details embedded in this table; updateDate rebuilds them with this line passed to
	 * POSFreeItemData.fromDTO.
	 */
	@Embedded
	private POSFreeItemData freeItemData;

	/**
	 * Owning offer entity; updateDate never sets it, so it changes only through setSalesOffer.
	 */
	@JoinColumn(name = "salesOffer_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesOffers salesOffer;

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

	public UUID getTargetId() {
		return targetId;
	}

	public void setTargetId(UUID targetId) {
		this.targetId = targetId;
	}

	public POSInvoiceClassification getInvoiceClassification() {
		// Reassigns the lazy field to whatever POSPersister.materialize returns, so later reads of
		// the field see that result; the other reference getters follow the same pattern.
		return invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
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

	@Override
	public UUID getRefId() {
		return refId;
	}

	public void setRefId(UUID refId) {
		this.refId = refId;
	}

	public POSSalesPriceClassifier1 getPriceClassifier1() {
		return priceClassifier1 = POSPersister.materialize(POSSalesPriceClassifier1.class, priceClassifier1);
	}

	public void setPriceClassifier1(POSSalesPriceClassifier1 priceClassifier1) {
		this.priceClassifier1 = priceClassifier1;
	}

	public POSSalesPriceClassifier2 getPriceClassifier2() {
		return priceClassifier2 = POSPersister.materialize(POSSalesPriceClassifier2.class, priceClassifier2);
	}

	public void setPriceClassifier2(POSSalesPriceClassifier2 priceClassifier2) {
		this.priceClassifier2 = priceClassifier2;
	}

	public POSSalesPriceClassifier3 getPriceClassifier3() {
		return priceClassifier3 = POSPersister.materialize(POSSalesPriceClassifier3.class, priceClassifier3);
	}

	public void setPriceClassifier3(POSSalesPriceClassifier3 priceClassifier3) {
		this.priceClassifier3 = priceClassifier3;
	}

	public POSSalesPriceClassifier4 getPriceClassifier4() {
		return priceClassifier4 = POSPersister.materialize(POSSalesPriceClassifier4.class, priceClassifier4);
	}

	public void setPriceClassifier4(POSSalesPriceClassifier4 priceClassifier4) {
		this.priceClassifier4 = priceClassifier4;
	}

	public POSSalesPriceClassifier5 getPriceClassifier5() {
		return priceClassifier5 = POSPersister.materialize(POSSalesPriceClassifier5.class, priceClassifier5);
	}

	public void setPriceClassifier5(POSSalesPriceClassifier5 priceClassifier5) {
		this.priceClassifier5 = priceClassifier5;
	}

	public POSSalesOffers getSalesOffer() {
		return salesOffer = POSPersister.materialize(POSSalesOffers.class, salesOffer);
	}

	public void setSalesOffer(POSSalesOffers salesOffer) {
		this.salesOffer = salesOffer;
	}

	@Override
	public UUID getId() {
		// Creates the id lazily on first read, so merely calling getId on a new line fixes its
		// key; a later setId overwrites it.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public Boolean getIgnoreOtherOffers() {
		return ignoreOtherOffers;
	}

	public void setIgnoreOtherOffers(Boolean ignoreOtherOffers) {
		this.ignoreOtherOffers = ignoreOtherOffers;
	}

	public BigDecimal getMinInvoiceValue() {
		return minInvoiceValue;
	}

	public void setMinInvoiceValue(BigDecimal minInvoiceValue) {
		this.minInvoiceValue = minInvoiceValue;
	}

	@Override
	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public void setStopOtherDiscounts(Boolean stopOtherDiscounts) {
		this.stopOtherDiscounts = stopOtherDiscounts;
	}

	@Override
	public POSFreeItemData getFreeItemData() {
		return freeItemData;
	}

	public void setFreeItemData(POSFreeItemData freeItemData) {
		this.freeItemData = freeItemData;
	}

	/**
	 * Only the id side effect of getId is needed here, because this class holds no child
	 * collections that would also need ids.
	 */
	@Override
	public void assignIds() {
		getId();
	}

	public void updateDate(DTOInvoiceFreeItemLine dtoInvoiceFreeItemLine, DTOSalesOffers dtoSalesOffer) {
		// The id is assigned first, so this line already carries the DTO id when it is passed to
		// POSFreeItemData.fromDTO below; a null or malformed id string makes UUID.fromString throw
		// before any field changes.
		setId(UUID.fromString(dtoInvoiceFreeItemLine.getId()));
		setFreeItemData(POSFreeItemData.fromDTO(dtoInvoiceFreeItemLine.getFreeItemData(), this));
		setStopOtherDiscounts(dtoInvoiceFreeItemLine.getStopOtherDiscounts());
		setIgnoreOtherOffers(dtoInvoiceFreeItemLine.getIgnoreOtherOffers());
		setMinInvoiceValue(dtoInvoiceFreeItemLine.getMinInvoiceValue());

		// fromReference returns a general type, so each result is cast to its classifier class; a
		// reference that resolves to another class throws ClassCastException here.
		setPriceClassifier1((POSSalesPriceClassifier1) fromReference(dtoInvoiceFreeItemLine.getPriceClassifier1()));
		setPriceClassifier2((POSSalesPriceClassifier2) fromReference(dtoInvoiceFreeItemLine.getPriceClassifier2()));
		setPriceClassifier3((POSSalesPriceClassifier3) fromReference(dtoInvoiceFreeItemLine.getPriceClassifier3()));
		setPriceClassifier4((POSSalesPriceClassifier4) fromReference(dtoInvoiceFreeItemLine.getPriceClassifier4()));
		setPriceClassifier5((POSSalesPriceClassifier5) fromReference(dtoInvoiceFreeItemLine.getPriceClassifier5()));

		// Dimension copying is shared with price list lines; the static helper receives this line
		// in its IPOSHasDims role.
		POSSalesPriceListLine.updatePOSLineDimensions(this, dtoInvoiceFreeItemLine.getDimensions());

		// From here on the values come from the offer header, so lines filled from the same offer
		// DTO get the same ref id, dates, customer and invoice classification.
		setRefId(ServerStringUtils.strToUUID(dtoSalesOffer.getId()));
		setFromDate(dtoSalesOffer.getFromDate());
		setToDate(dtoSalesOffer.getToDate());
		// Unlike refId, the customer id goes through UUID.fromString, so a customer without a
		// valid id string throws; with no customer the target is cleared rather than left at its
		// old value.
		if (ObjectChecker.isNotEmptyOrNull(dtoSalesOffer.getCustomer())) {
			setTargetId(UUID.fromString(dtoSalesOffer.getCustomer().getId()));
		} else {
			setTargetId(null);
		}
		setInvoiceClassification((POSInvoiceClassification) fromReference(dtoSalesOffer.getInvoiceClassification()));

		setMaxInvoiceValue(dtoInvoiceFreeItemLine.getMaxInvoiceValue());

		// Both subsidiary fields are cleared when the DTO has none, so a line updated without a
		// subsidiary does not keep a stale one.
		if (ObjectChecker.isNotEmptyOrNull(dtoInvoiceFreeItemLine.getSubsidiary())) {
			setSubsidiaryType(dtoInvoiceFreeItemLine.getSubsidiary().getEntityType());
			setSubsidiaryId(ServerStringUtils.strToUUID(dtoInvoiceFreeItemLine.getSubsidiary().getId()));
		} else {
			setSubsidiaryType(null);
			setSubsidiaryId(null);
		}

	}

	@Override
	public POSDimInfo getLegalEntity() {
		return legalEntity;
	}

	/**
	 * Bundles the five dimensions in a fixed order (legal entity, sector, branch, department,
	 * analysis set), passing any null dimension along as null.
	 */
	@Override
	public POSGenericDims fetchGenericDims() {
		return new POSGenericDims(getLegalEntity(), getSector(), getBranch(), getDepartment(), getAnalysisSet());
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

	/**
	 * The offer's per-value is the minimum invoice value; for example, with minInvoiceValue 500
	 * this returns 500, and it returns null when no minimum is set.
	 */
	@Override
	public BigDecimal fetchPerValue() {
		return getMinInvoiceValue();
	}

	public BigDecimal getMaxInvoiceValue() {
		return maxInvoiceValue;
	}

	public void setMaxInvoiceValue(BigDecimal maxInvoiceValue) {
		this.maxInvoiceValue = maxInvoiceValue;
	}

}
