/*
 * Mapped superclass for a pricing-range line that states when it applies: a lazy link to its
 * POSPricingRange, embedded dimensions and customer reference, an invoice classification and five
 * sales-price classifiers. applicableLine compares these against a POSItemSalesPriceReq, checking
 * the customer first, then the five dimensions, then the classification and the classifiers, and
 * returns false at the first mismatch. Conditions left null or empty on the line act as wildcards.
 * Each relation getter routes its field through POSPersister.materialize and stores the result, so
 * a matching pass also writes those fields back.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSPricingRange;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.util.PosSalesUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSPricingRangeInvoiceLine {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "posPricingRange")
	private POSPricingRange pricingRange;

	@Embedded
	private POSGenericDims dimensions;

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

	@Embedded
	private POSEntityRefData customer;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;

	/**
	 * Generates the key on first read; this type has no assignIds, so the key exists only once
	 * getId is called or setId sets it.
	 */
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public POSPricingRange getPricingRange() {
		return pricingRange = POSPersister.materialize(POSPricingRange.class, pricingRange);
	}

	public void setPricingRange(POSPricingRange pricingRange) {
		this.pricingRange = pricingRange;
	}

	public POSGenericDims getDimensions() {
		return dimensions;
	}

	public void setDimensions(POSGenericDims dimensions) {
		this.dimensions = dimensions;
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

	public POSEntityRefData getCustomer() {
		return customer;
	}

	public void setCustomer(POSEntityRefData customer) {
		this.customer = customer;
	}

	public POSInvoiceClassification getInvoiceClassification() {
		return invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	/**
	 * Returns true only when every condition set on this line is met by the request, with a
	 * condition left null on the line skipped. Example: a line with only branch B1 set accepts any
	 * request whose branch is B1 or empty, whatever its classifiers.
	 */
	public boolean applicableLine(POSItemSalesPriceReq req) {
		if (customerNotMatched(req.getCustomer())) {
			return false;
		}

		// A request without dimensions is compared as an empty POSGenericDims, so the dimension
		// getters below always read from a non-null object.
		POSGenericDims dimensions = req.getGenericDims() == null ? new POSGenericDims() : req.getGenericDims();
		// Missing or empty line dimensions are replaced with a fresh object, so calling
		// applicableLine can modify the line itself.
		if (ObjectChecker.isEmptyOrNull(getDimensions())) {
			setDimensions(new POSGenericDims());
		}
		if (dimensionNotMatched(getDimensions().getLegalEntity(), dimensions.getLegalEntity())) {
			return false;
		}
		if (dimensionNotMatched(getDimensions().getAnalysisSet(), dimensions.getAnalysisSet())) {
			return false;
		}
		if (dimensionNotMatched(getDimensions().getBranch(), dimensions.getBranch())) {
			return false;
		}
		if (dimensionNotMatched(getDimensions().getDepartment(), dimensions.getDepartment())) {
			return false;
		}
		if (dimensionNotMatched(getDimensions().getSector(), dimensions.getSector())) {
			return false;
		}
		// Classification and classifiers go through notMatched, which has no separate pass for a
		// null request value; the outcome rests on ObjectChecker.areNotEqual alone.
		if (notMatched(getInvoiceClassification(), req.getInvoiceClassification())) {
			return false;
		}
		if (notMatched(getPriceClassifier1(), req.getPriceClassifier1())) {
			return false;
		}
		if (notMatched(getPriceClassifier2(), req.getPriceClassifier2())) {
			return false;
		}
		if (notMatched(getPriceClassifier3(), req.getPriceClassifier3())) {
			return false;
		}
		if (notMatched(getPriceClassifier4(), req.getPriceClassifier4())) {
			return false;
		}
		if (notMatched(getPriceClassifier5(), req.getPriceClassifier5())) {
			return false;
		}
		return true;
	}

	/**
	 * A condition absent from the line always matches; a set one matches only when
	 * ObjectChecker.areNotEqual reports the request value as equal.
	 */
	private <T extends POSMasterFile<?>> boolean notMatched(T myField, T reqField) {
		if (myField == null)
			return false;
		return ObjectChecker.areNotEqual(myField, reqField);
	}

	/**
	 * A mismatch only when both sides are set and differ: a null line value, equal values or a
	 * null request dimension all count as a match. Example: line sector S1 against request S2
	 * fails, against null passes.
	 */
	private boolean dimensionNotMatched(POSDimInfo myDim, POSDimInfo reqDim) {
		if (myDim == null)
			return false;
		if (ObjectChecker.areEqual(myDim, reqDim))
			return false;
		if (reqDim == null)
			return false;
		return true;
	}

	/**
	 * An empty line customer accepts any request, a set one rejects a request without a customer,
	 * and otherwise the line's getNamaGenRefId must be among the ids PosSalesUtil.customerToIds
	 * derives from the request customer.
	 */
	private boolean customerNotMatched(POSCustomer customer) {
		if (ObjectChecker.isEmptyOrNull(getCustomer())) {
			return false;
		}
		if (customer == null) {
			return true;
		}
		return !PosSalesUtil.customerToIds(customer).contains(getCustomer().getNamaGenRefId());
	}

}
