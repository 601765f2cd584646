/*
 * Persists one coupon rule of a sales offer as a JPA entity. The rule covers an invoice-value
 * range, the coupon value and its type, an optional validity period and five organisational
 * dimensions. updateDate is the intended way to fill it: it copies the dates, deactivation flag
 * and priority from the parent offer DTO, and everything else from the line DTO. The id is created
 * lazily on the first getId call, and assignIds forces that before saving. The owning offer is
 * lazy and is resolved through POSPersister.materialize on read.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.constants.TimePeriodType;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.details.DTOOfferCouponLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSSalesOffers;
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
public class POSOfferCouponLine implements POSSavable, IPOSHasDims {

	/**
	 * Stored in a 16-byte column, the size of a UUID's 128 bits.
	 */
	@Column(name = "id", length = 16)
	@Id
	private UUID id;

	/**
	 * Lazy link to the owning offer; read it through getSalesOffer so the reference is
	 * materialized first.
	 */
	@JoinColumn(name = "salesOffer_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesOffers salesOffer;

	/**
	 * The invoice bounds use precision 20 and scale 10, so a value such as 1234567890.0123456789
	 * fits exactly.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal invoiceValueFrom;
	@Column(precision = 20, scale = 10)
	private BigDecimal invoiceValueTo;
	private String couponValueType;
	@Column(precision = 20, scale = 10)
	private BigDecimal couponValue;
	/**
	 * These two are written together by updateDate, and only when the DTO carries a coupon period.
	 */
	private TimePeriodType couponPeriodType;
	@Column(precision = 20, scale = 10)
	private BigDecimal couponPeriodVal;
	private Boolean couponUsedOnce;

	/**
	 * Taken from the parent offer, not from the line DTO, so every line of one offer shares the
	 * same dates, flag and priority.
	 */
	private Date fromDate;
	private Date toDate;
	private Boolean deactivated;
	private Long priority;

	/**
	 * Each embedded dimension has its id and code columns renamed with a prefix, e.g.
	 * legalEntityId and legalEntityCode. This lets all five share one table row without column
	 * clashes.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "legalEntityId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "legalEntityCode")) })
	private POSDimInfo legalEntity;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "sectorId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "sectorCode")) })
	private POSDimInfo sector;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "branchId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "branchCode")) })
	private POSDimInfo branch;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "departmentId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "departmentCode")) })
	private POSDimInfo department;
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "analysisSetId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "analysisSetCode")) })
	private POSDimInfo analysisSet;
	/**
	 * Copied verbatim from the DTO; this class never reads it.
	 */
	private String dimensionsCopyMethod;
	private Boolean considerStopOtherDiscounts;

	public String getDimensionsCopyMethod() {
		return dimensionsCopyMethod;
	}

	public void setDimensionsCopyMethod(String dimensionsCopyMethod) {
		this.dimensionsCopyMethod = dimensionsCopyMethod;
	}

	@Override
	public POSDimInfo getLegalEntity() {
		return legalEntity;
	}

	/**
	 * Bundles the five current dimension values into a new POSGenericDims on each call, in the
	 * order legal entity, sector, branch, department, analysis set.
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

	public BigDecimal getInvoiceValueFrom() {
		return invoiceValueFrom;
	}

	public void setInvoiceValueFrom(BigDecimal invoiceValueFrom) {
		this.invoiceValueFrom = invoiceValueFrom;
	}

	public BigDecimal getInvoiceValueTo() {
		return invoiceValueTo;
	}

	public void setInvoiceValueTo(BigDecimal invoiceValueTo) {
		this.invoiceValueTo = invoiceValueTo;
	}

	public String getCouponValueType() {
		return couponValueType;
	}

	public void setCouponValueType(String couponValueType) {
		this.couponValueType = couponValueType;
	}

	public BigDecimal getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(BigDecimal couponValue) {
		this.couponValue = couponValue;
	}

	public TimePeriodType getCouponPeriodType() {
		return couponPeriodType;
	}

	public void setCouponPeriodType(TimePeriodType couponPeriodType) {
		this.couponPeriodType = couponPeriodType;
	}

	public BigDecimal getCouponPeriodVal() {
		return couponPeriodVal;
	}

	public void setCouponPeriodVal(BigDecimal couponPeriodVal) {
		this.couponPeriodVal = couponPeriodVal;
	}

	public Boolean getCouponUsedOnce() {
		return couponUsedOnce;
	}

	public void setCouponUsedOnce(Boolean couponUsedOnce) {
		this.couponUsedOnce = couponUsedOnce;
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

	public Boolean getDeactivated() {
		return deactivated;
	}

	public void setDeactivated(Boolean deactivated) {
		this.deactivated = deactivated;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	/**
	 * Generates a UUID on the first call and keeps it, so repeated calls return the same id. After
	 * setId(null), the next call generates a new one.
	 */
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
	 * Materializes the lazy offer reference and stores the result back in the field before
	 * returning it.
	 */
	public POSSalesOffers getSalesOffer() {
		salesOffer = POSPersister.materialize(POSSalesOffers.class, this.salesOffer);
		return salesOffer;
	}

	public void setSalesOffer(POSSalesOffers salesOffer) {
		this.salesOffer = salesOffer;
	}

	/**
	 * Calls getId only for its side effect, so the entity has an id before it is saved.
	 */
	@Override
	public void assignIds() {
		getId();

	}

	public Boolean getConsiderStopOtherDiscounts() {
		return considerStopOtherDiscounts;
	}

	public void setConsiderStopOtherDiscounts(Boolean considerStopOtherDiscounts) {
		this.considerStopOtherDiscounts = considerStopOtherDiscounts;
	}

	/**
	 * Overwrites this line from an offer DTO and one of its coupon-line DTOs. Both arguments must
	 * be non-null.
	 */
	public void updateDate(DTOSalesOffers offer, DTOOfferCouponLine dtoOfferCouponLine) {

		setFromDate(offer.getFromDate());
		setToDate(offer.getToDate());
		// The deactivated flag is taken from the offer's getDeactivatePriceList value.
		setDeactivated(offer.getDeactivatePriceList());
		setPriority(offer.getPriority());

		setCouponUsedOnce(dtoOfferCouponLine.getCouponUsedOnce());
		setCouponValue(dtoOfferCouponLine.getCouponValue());
		setCouponValueType(dtoOfferCouponLine.getCouponValueType());
		setInvoiceValueFrom(dtoOfferCouponLine.getInvoiceValueFrom());
		setInvoiceValueTo(dtoOfferCouponLine.getInvoiceValueTo());
		// When the period is absent, the setters are skipped, so any earlier period type and value
		// on this entity are kept.
		if (ObjectChecker.isNotEmptyOrNull(dtoOfferCouponLine.getCouponPeriod())) {
			// valueOf throws IllegalArgumentException unless the period's unit string exactly
			// matches a TimePeriodType constant name.
			setCouponPeriodType(TimePeriodType.valueOf(dtoOfferCouponLine.getCouponPeriod().getUom()));
			setCouponPeriodVal(dtoOfferCouponLine.getCouponPeriod().getValue());
		}

		setDimensionsCopyMethod(dtoOfferCouponLine.getDimensionsCopyMethod());

		// getDimensions must be non-null. Each dimension is wrapped in a fresh POSDimInfo,
		// replacing any previous embedded value.
		setLegalEntity(new POSDimInfo(dtoOfferCouponLine.getDimensions().getLegalEntity()));
		setSector(new POSDimInfo(dtoOfferCouponLine.getDimensions().getSector()));
		setBranch(new POSDimInfo(dtoOfferCouponLine.getDimensions().getBranch()));
		setAnalysisSet(new POSDimInfo(dtoOfferCouponLine.getDimensions().getAnalysisSet()));
		setDepartment(new POSDimInfo(dtoOfferCouponLine.getDimensions().getDepartment()));

		setConsiderStopOtherDiscounts(dtoOfferCouponLine.getConsiderStopOtherDiscounts());
	}
}
