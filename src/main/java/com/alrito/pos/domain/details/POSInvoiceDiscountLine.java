/*
 * JPA entity that keeps one invoice-level discount rule of a sales offer for the point-of-sale
 * side. updateDate fills every field from a DTO discount line plus its parent DTO offer, so limits
 * and classifiers come from the line while priority, validity dates, customer and invoice
 * classification come from the offer. Lazy many-to-one references are resolved through
 * POSPersister.materialize in their getters, which write the result back into the field. The id is
 * created on first read, and assignIds relies on that before saving. The five embedded dimensions
 * are returned together by fetchGenericDims.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOInvoiceDiscountLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.IPOSOfferSysLine;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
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
public class POSInvoiceDiscountLine implements POSSavable, IPOSOfferSysLine, IPOSHasDims {

	/**
	 * Stored as a 16-byte column and may stay null until getId first generates a value.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	private Boolean ignoreOtherOffers;

	/**
	 * Precision 20 with scale 10 allows ten integer and ten fractional digits, for example
	 * 1234567890.0123456789; the two columns below use the same limits.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal discountMaxValue;

	@Column(precision = 20, scale = 10)
	private BigDecimal discountMinValue;

	@Column(precision = 20, scale = 10)
	private BigDecimal minInvoiceValue;

	private Boolean stopOtherDiscounts;

	private String discountType;
	/**
	 * Lazy association; read it through getSalesOffer so the value passes through
	 * POSPersister.materialize rather than using the raw field.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "salesOffer_id")
	private POSSalesOffers salesOffer;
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
	 * Taken from the parent offer, not the line, so every line built from one offer gets the same
	 * priority.
	 */
	private Long priority;

	/**
	 * Holds the parent offer's id, converted with ServerStringUtils.strToUUID in updateDate.
	 */
	@Column(length = 16)
	private UUID refId;

	/**
	 * Each embedding overrides POSDimInfo's id and code columns so that the five embeddings of the
	 * same type get distinct names, for example branchId and branchCode for branch.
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
	 * fromDate and toDate are copied from the offer's validity period.
	 */
	private Date fromDate;

	private Date toDate;

	/**
	 * Set from the index argument of updateDate, i.e. the position the caller gives this line.
	 */
	private Integer lineNumber;
	/**
	 * The offer customer's id, or null when the offer has no customer.
	 */
	@Column(length = 16)
	private UUID targetId;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;

	/**
	 * subsidiaryId and subsidiaryType are always set together by updateDate, or both cleared.
	 */
	@Column(length = 16)
	private UUID subsidiaryId;
	private String subsidiaryType;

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
		// The materialized value is assigned back into the field, so this getter replaces the
		// stored reference and later reads work on the result; the same pattern is used by the
		// classifier and sales offer getters below.
		return invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);

	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public Integer getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(Integer lineNumber) {
		this.lineNumber = lineNumber;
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
	public UUID getRefId() {
		return refId;
	}

	public void setRefId(UUID refId) {
		this.refId = refId;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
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
		// Generates an id on the first call when none is set; later calls return the same value
		// until setId changes it, and setting null makes the next call generate a new one.
		if (id == null)
			id = POSUUIDUtil.genUUID();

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

	public BigDecimal getDiscountMaxValue() {
		return discountMaxValue;
	}

	public void setDiscountMaxValue(BigDecimal discountMaxValue) {
		this.discountMaxValue = discountMaxValue;
	}

	public BigDecimal getDiscountMinValue() {
		return discountMinValue;
	}

	public void setDiscountMinValue(BigDecimal discountMinValue) {
		this.discountMinValue = discountMinValue;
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

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	@Override
	public void assignIds() {
		// Called only for the side effect of getId, which ensures the entity has an id before it
		// is saved.
		getId();
	}

	/**
	 * Overwrites the entity's data from the DTO line and its offer, so it can refresh an existing
	 * row as well as fill a new one; fields without a value in the DTOs are set to null rather
	 * than kept.
	 */
	public void updateDate(DTOInvoiceDiscountLine dtoInvoiceDiscountLine, DTOSalesOffers dtoSalesOffer, int index) {
		// UUID.fromString throws NullPointerException for a null id and IllegalArgumentException
		// for a malformed one, so the DTO line must carry a valid UUID string.
		setId(UUID.fromString(dtoInvoiceDiscountLine.getId()));
		setIgnoreOtherOffers(dtoInvoiceDiscountLine.getIgnoreOtherOffers());
		setDiscountMaxValue(dtoInvoiceDiscountLine.getDiscountMaxValue());
		setDiscountMinValue(dtoInvoiceDiscountLine.getDiscountMinValue());
		setDiscountType(dtoInvoiceDiscountLine.getDiscountType());
		setStopOtherDiscounts(dtoInvoiceDiscountLine.getStopOtherDiscounts());
		setMinInvoiceValue(dtoInvoiceDiscountLine.getMinInvoiceValue());
		// Each DTO classifier reference is turned into an entity reference by fromReference before
		// being stored.
		setPriceClassifier1(fromReference(dtoInvoiceDiscountLine.getPriceClassifier1()));
		setPriceClassifier2(fromReference(dtoInvoiceDiscountLine.getPriceClassifier2()));
		setPriceClassifier3(fromReference(dtoInvoiceDiscountLine.getPriceClassifier3()));
		setPriceClassifier4(fromReference(dtoInvoiceDiscountLine.getPriceClassifier4()));
		setPriceClassifier5(fromReference(dtoInvoiceDiscountLine.getPriceClassifier5()));
		// From here on the values come from the parent offer rather than from the line.
		setPriority(dtoSalesOffer.getPriority());
		setRefId(ServerStringUtils.strToUUID(dtoSalesOffer.getId()));
		// Dimension handling is delegated to the static helper on POSSalesPriceListLine, which
		// receives this entity as the IPOSHasDims target together with the line's dimensions.
		POSSalesPriceListLine.updatePOSLineDimensions(this, dtoInvoiceDiscountLine.getDimensions());
		setFromDate(dtoSalesOffer.getFromDate());
		setToDate(dtoSalesOffer.getToDate());
		setLineNumber(index);

		// The customer's id is parsed with UUID.fromString, so a present customer with a malformed
		// id throws; when there is no customer the target is explicitly cleared so a reused entity
		// does not keep a previous customer.
		if (ObjectChecker.isNotEmptyOrNull(dtoSalesOffer.getCustomer()))
			setTargetId(UUID.fromString(dtoSalesOffer.getCustomer().getId()));
		else
			setTargetId(null);
		// The invoice classification comes from the offer, converted by fromReference like the
		// price classifiers.
		setInvoiceClassification(fromReference(dtoSalesOffer.getInvoiceClassification()));

		// A present subsidiary supplies both the type and the id; otherwise both are nulled so the
		// pair stays consistent.
		if (ObjectChecker.isNotEmptyOrNull(dtoInvoiceDiscountLine.getSubsidiary())) {
			setSubsidiaryType(dtoInvoiceDiscountLine.getSubsidiary().getEntityType());
			setSubsidiaryId(ServerStringUtils.strToUUID(dtoInvoiceDiscountLine.getSubsidiary().getId()));
		} else {
			setSubsidiaryType(null);
			setSubsidiaryId(null);
		}

	}

	@Override
	public POSGenericDims fetchGenericDims() {
		// Builds a new POSGenericDims on each call from the current dimension values, in the order
		// legal entity, sector, branch, department, analysis set.
		return new POSGenericDims(getLegalEntity(), getSector(), getBranch(), getDepartment(), getAnalysisSet());
	}

}
