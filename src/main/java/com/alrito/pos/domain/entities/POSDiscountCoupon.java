/*
 * Discount coupon master record that receives updates from the central system and is also sent
 * back to it as a DTO. A coupon has a value, a validity window, an optional customer and ordered
 * usage lines. updateData copies the DTO in and marks the record as sent. toDTO rebuilds a DTO
 * from the stored fields, the main register's id and currency, the source document and the generic
 * dimensions. assignIds keeps hasRemaining in step and links every line to this coupon.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOMoney;
import com.alrito.modules.basic.contracts.details.DTODiscountCouponLine;
import com.alrito.modules.basic.contracts.entities.DTODiscountCoupon;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.IPOSWritableFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSDiscountCouponLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSDiscountCoupon extends POSMasterFile<DTODiscountCoupon> implements IPOSWritableFile<DTODiscountCoupon> {

	/**
	 * Loaded lazily; getCustomer materializes it through POSPersister before returning it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;

	@Column(precision = 20, scale = 10)
	private BigDecimal couponValue;
	private Date fromDate;
	private Date toDate;

	private Boolean usedOnce;
	/**
	 * Kept in step with calcRemainingValue on every save, so coupons with something left can be
	 * queried.
	 */
	private Boolean hasRemaining;

	@OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true, mappedBy = "coupon")
	@OrderColumn(name = "lineNumber")
	private List<POSDiscountCouponLine> details;

	/**
	 * Id of the sales invoice the coupon came from; when it is empty, toDTO uses fromRecId as the
	 * source instead.
	 */
	private UUID fromInvoiceId;

	private UUID fromRecId;

	/**
	 * Sets only the code and names; other fields stay null until updateData or the setters fill
	 * them.
	 */
	public POSDiscountCoupon(String code, String name1, String name2) {
		this.setCode(code);
		this.setName2(name2);
		this.setName1(name1);
	}

	public POSDiscountCoupon() {
		super();
	}

	public UUID getFromInvoiceId() {
		return fromInvoiceId;
	}

	public void setFromInvoiceId(UUID fromInvoiceId) {
		this.fromInvoiceId = fromInvoiceId;
	}

	public UUID getFromRecId() {
		return fromRecId;
	}

	public void setFromRecId(UUID fromRecId) {
		this.fromRecId = fromRecId;
	}

	@Override
	public POSCustomer getCustomer() {
		this.customer = POSPersister.materialize(POSCustomer.class, this.customer);
		return customer;
	}

	public void setCustomer(POSCustomer customer) {
		this.customer = customer;
	}

	public BigDecimal getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(BigDecimal couponValue) {
		this.couponValue = couponValue;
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

	public Boolean getUsedOnce() {
		return usedOnce;
	}

	public void setUsedOnce(Boolean usedOnce) {
		this.usedOnce = usedOnce;
	}

	public List<POSDiscountCouponLine> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}

	public void setDetails(List<POSDiscountCouponLine> details) {
		this.details = details;
	}

	@Override
	public void initializeLists() {
		getDetails().size();
	}

	/**
	 * The value minus what its lines used; a coupon usable once has nothing left after its first
	 * use.
	 */
	public BigDecimal calcRemainingValue() {
		// For example, a value of 100 with lines of 30 and 20 leaves 50, but with usedOnce true
		// and any line present it is 0. A null value or null line value counts as zero, and the
		// result goes negative when the lines exceed the value.
		if (ObjectChecker.isTrue(getUsedOnce()) && ObjectChecker.isNotEmptyOrNull(getDetails()))
			return BigDecimal.ZERO;
		BigDecimal remaining = ObjectChecker.toZeroIfNull(getCouponValue());
		for (POSDiscountCouponLine line : getDetails())
			remaining = remaining.subtract(ObjectChecker.toZeroIfNull(line.getValue()));
		return remaining;
	}

	@Override
	public String calcNamaEntityType() {
		return "DiscountCoupon";
	}

	@Override
	public void assignIds() {
		super.assignIds();
		// A coupon of 50 with a single 50 line gets false, since signum of zero is 0.
		hasRemaining = calcRemainingValue().signum() > 0;
		for (POSDiscountCouponLine line : getDetails()) {
			// Calls getId on each line and sets the back reference that the mappedBy mapping on
			// details relies on.
			line.getId();
			line.setCoupon(this);
		}
	}

	@Override
	public void updateData(DTODiscountCoupon coupon) {
		super.updateData(coupon);
		// Only a target of entity type Customer is resolved; any other target leaves the current
		// customer unchanged.
		if (ObjectChecker.isNotEmptyOrNull(coupon.getTarget())
				&& ObjectChecker.areEqual(coupon.getTarget().getEntityType(), "Customer"))
			this.setCustomer((POSCustomer) fromReference(coupon.getTarget()));
		this.setUsedOnce(coupon.getUsedOnce());
		this.setFromDate(coupon.getFromDate());
		this.setToDate(coupon.getToDate());
		this.setCouponValue(coupon.getCouponValue().getAmount());
		if (this.getDetails() == null)
			this.setDetails(new ArrayList<>());
		// Resizes the local lines to the DTO's count, reusing existing ones by index. The loop can
		// then copy invoice code, value, register code and invoice id in place.
		CollectionsUtility.makeSecondSameSize(coupon.getDetails(), this.getDetails(), POSDiscountCouponLine::new);
		for (int i = 0; i < coupon.getDetails().size(); i++) {
			DTODiscountCouponLine dtoLine = coupon.getDetails().get(i);
			POSDiscountCouponLine line = this.getDetails().get(i);
			line.setCoupon(this);

			line.setInvCode(dtoLine.getInvoiceCode());
			line.setValue(dtoLine.getValue());
			line.setRegisterCode(dtoLine.getRegisterCode());
			line.setInvoiceId(ServerStringUtils.strToUUID(dtoLine.getInvoiceId()));
		}
		// Marked as sent because the contents now match the DTO just received.
		setSent(true);
	}

	/**
	 * Defaults to false, so a coupon built locally stays unsent until updateData or setSent
	 * changes it.
	 */
	private Boolean sent = false;

	public Boolean getSent() {
		return sent;
	}

	@Override
	public void setSent(Boolean sent) {
		this.sent = sent;
	}

	@Override
	public DTODiscountCoupon toDTO() {
		DTODiscountCoupon dtoCoupon = new DTODiscountCoupon();
		dtoCoupon.setCode(this.getCode());
		dtoCoupon.setName1(this.getName1());
		dtoCoupon.setName2(this.getName2());
		// An empty DTOMoney is attached first so the amount and currency can be set on it below.
		dtoCoupon.setCouponValue(new DTOMoney());
		dtoCoupon.setFromDate(this.getFromDate());
		dtoCoupon.setToDate(this.getToDate());

		dtoCoupon.setUsedOnce(this.getUsedOnce());

		dtoCoupon.setTarget(POSMasterFile.toRef(this.getCustomer()));
		dtoCoupon.getCouponValue().setAmount(this.getCouponValue());
		// Both the register id and the currency come from the main register, which is looked up
		// once for each.
		dtoCoupon.setRegisterId(ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchMainRegister().getId()));
		dtoCoupon.getCouponValue()
				.setCurrency(POSMasterFile.toRef(POSPersister.findByID(POSCurrency.class,
						POSResourcesUtil.fetchMainRegister().getCurrencyId())));
		dtoCoupon.setId(ServerStringUtils.toUUIDStr(this.getId()));

		// The source defaults to the invoice. For example, a coupon with only fromRecId set is
		// reported as a POSReceiptFromRegister reference with that id.
		String fromDocEntityType = "NamaPOSSalesInvoice";
		UUID fromDocId = getFromInvoiceId();
		if (ObjectChecker.isEmptyOrNull(fromDocId)) {
			fromDocEntityType = "POSReceiptFromRegister";
			fromDocId = getFromRecId();
		}
		dtoCoupon.setGenFrom(POSMasterFile.toRef(fromDocEntityType, fromDocId));

		dtoCoupon.setDetails(CollectionsUtility.convert(getDetails(), posLine -> {
			DTODiscountCouponLine line = new DTODiscountCouponLine();
			line.setInvoiceCode(posLine.getInvCode());
			line.setValue(posLine.getValue());
			line.setRegisterCode(posLine.getRegisterCode());
			line.setInvoiceId(ServerStringUtils.toUUIDStr(posLine.getInvoiceId()));
			return line;
		}));

		// Each reference is built from the id of the matching generic dimension, so all five
		// dimensions must be present before toDTO is called.
		dtoCoupon.setLegalEntity(POSMasterFile.toRef("LegalEntity", this.getGenericDims().getLegalEntity().getId()));
		dtoCoupon.setSector(POSMasterFile.toRef("Sector", this.getGenericDims().getSector().getId()));
		dtoCoupon.setBranch(POSMasterFile.toRef("Branch", this.getGenericDims().getBranch().getId()));
		dtoCoupon.setDepartment(POSMasterFile.toRef("Department", this.getGenericDims().getDepartment().getId()));
		dtoCoupon.setAnalysisSet(POSMasterFile.toRef("AnalysisSet", this.getGenericDims().getAnalysisSet().getId()));
		return dtoCoupon;
	}

}
