/*
 * Stores a sales offer locally: its validity dates, currency, invoice classification, priority and
 * flags, and six ordered child line collections that point back through their "salesOffer" field.
 * updateData first clears the price cache and copies the scalar fields from a DTOSalesOffers. It
 * then refills each child collection in turn: it sizes the local list to the DTO list, deletes the
 * stored rows for this offer with a raw statement (every collection except coupons), and updates
 * line i from DTO line i. initializeLists and assignIds walk the same six collections.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOFreeItemLine;
import com.alrito.modules.supplychain.contracts.details.DTOInvoiceDiscountLine;
import com.alrito.modules.supplychain.contracts.details.DTOInvoiceFreeItemLine;
import com.alrito.modules.supplychain.contracts.details.DTOItemDiscountLine;
import com.alrito.modules.supplychain.contracts.details.DTOOfferCouponLine;
import com.alrito.modules.supplychain.contracts.details.DTOOfferOnItemsCountLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.details.POSInvoiceDiscountLine;
import com.alrito.pos.domain.details.POSInvoiceFreeItemLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.util.POSPricesCachingUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSSalesOffers extends POSMasterFile<DTOSalesOffers> {

	/**
	 * Copied as-is from the DTO in updateData; nothing here checks that fromDate precedes toDate.
	 */
	private Date fromDate;
	private Date toDate;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;

	/**
	 * Item discount lines; the lineNumber order column stores each line's list index, and
	 * updateData pairs DTO line i with local line i, so list positions carry meaning.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "salesOffer")
	@OrderColumn(name = "lineNumber")
	List<POSItemDiscountLine> details;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "salesOffer")
	@OrderColumn(name = "lineNumber")
	List<POSFreeItemLine> freeItems;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "salesOffer")
	@OrderColumn(name = "lineNumber")
	List<POSInvoiceDiscountLine> invDiscountLines;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "salesOffer")
	@OrderColumn(name = "lineNumber")
	List<POSInvoiceFreeItemLine> invOffersLines;

	/**
	 * Boxed values copied straight from the DTO, so each can be null when the DTO leaves it unset.
	 */
	private Long priority;
	private Boolean deactivatePriceList;
	private Boolean stopOtherDiscounts;
	/**
	 * Held as a large object column and copied unparsed from the DTO.
	 */
	@Lob
	private String freeItemsIds;
	
	/**
	 * Unlike coupons, this getter does not create a missing list, so updateData creates one itself
	 * before using it.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "salesOffer")
	@OrderColumn(name = "lineNumber")
	private List<POSOfferOnItemsCountLine> itemsCountOffers;

	/**
	 * The only collection whose getter creates an empty list when the field is null.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "salesOffer")
	@OrderColumn(name = "lineNumber")
	private List<POSOfferCouponLine> coupons;

	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public void setStopOtherDiscounts(Boolean stopOtherDiscounts) {
		this.stopOtherDiscounts = stopOtherDiscounts;
	}

	public String getFreeItemsIds() {
		return freeItemsIds;
	}

	public void setFreeItemsIds(String freeItemsIds) {
		this.freeItemsIds = freeItemsIds;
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

	/**
	 * Stores the materialize result back into the field, so later calls get that same object.
	 */
	public POSCurrency getCurrency() {
		return currency = POSPersister.materialize(POSCurrency.class, currency);
	}

	public void setCurrency(POSCurrency currency) {
		this.currency = currency;
	}

	/**
	 * Same pattern as getCurrency: the materialized classification replaces the field.
	 */
	public POSInvoiceClassification getInvoiceClassification() {
		return invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class,
				invoiceClassification);
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	/**
	 * Calling size() makes JPA load each lazy collection. The first five getters return the raw
	 * field, so those lists must be non-null before this runs; only getCoupons supplies an empty
	 * list.
	 */
	@Override
	public void initializeLists() {
		getDetails().size();
		getFreeItems().size();
		getInvOffersLines().size();
		getInvDiscountLines().size();
		getItemsCountOffers().size();
		getCoupons().size();
	}

	public List<POSItemDiscountLine> getDetails() {
		return details;
	}

	public void setDetails(List<POSItemDiscountLine> details) {
		this.details = details;
	}

	public List<POSFreeItemLine> getFreeItems() {
		return freeItems;
	}

	public void setFreeItems(List<POSFreeItemLine> freeItems) {
		this.freeItems = freeItems;
	}

	public List<POSInvoiceDiscountLine> getInvDiscountLines() {
		return invDiscountLines;
	}

	public void setInvDiscountLines(List<POSInvoiceDiscountLine> invDiscountLines) {
		this.invDiscountLines = invDiscountLines;
	}

	public List<POSInvoiceFreeItemLine> getInvOffersLines() {
		return invOffersLines;
	}

	public void setInvOffersLines(List<POSInvoiceFreeItemLine> invOffersLines) {
		this.invOffersLines = invOffersLines;
	}

	public Boolean getDeactivatePriceList() {
		return deactivatePriceList;
	}

	public void setDeactivatePriceList(Boolean deactivatePriceList) {
		this.deactivatePriceList = deactivatePriceList;
	}

	/**
	 * The id is set from the DTO before any delete statement, because every statement builds its
	 * where clause from getId(). UUID.fromString throws IllegalArgumentException for a malformed
	 * id, which stops the update before any rows are deleted.
	 */
	@Override
	public void updateData(DTOSalesOffers dtoSalesOffer) {
		POSPricesCachingUtil.clearCache();
		setId(UUID.fromString(dtoSalesOffer.getId()));
		setCode(dtoSalesOffer.getCode());
		setCurrency(fromReference(dtoSalesOffer.getCurrency()));
		setInvoiceClassification(fromReference(dtoSalesOffer.getInvoiceClassification()));
		setName1(dtoSalesOffer.getName1());
		setName2(dtoSalesOffer.getName2());
		setDeactivatePriceList(dtoSalesOffer.getDeactivatePriceList());
		setFromDate(dtoSalesOffer.getFromDate());
		setToDate(dtoSalesOffer.getToDate());
		setPriority(dtoSalesOffer.getPriority());
		setStopOtherDiscounts(dtoSalesOffer.getStopOtherDiscounts());
		setFreeItemsIds(dtoSalesOffer.getFreeItemsIds());
		if (getItemsCountOffers() == null)
			setItemsCountOffers(new ArrayList<>());
		// After this call the local list must hold at least as many lines as the DTO list, because
		// the loop below reads local index i for every DTO index.
		CollectionsUtility.makeSecondSameSize(dtoSalesOffer.getItemsCountOffers(), getItemsCountOffers(),
				() -> new POSOfferOnItemsCountLine());
		// existing stored lines of this offer are removed before the lines are refilled
		POSPersister.execute("delete from " + POSOfferOnItemsCountLine.class.getSimpleName()
				+ " where salesOffer_id = 0x" + ServerStringUtils.toUUIDStr(getId()).replace("-", ""));
		// Example of the where clause above: id 123e4567-e89b-12d3-a456-426614174000 gives
		// salesOffer_id = 0x123e4567e89b12d3a456426614174000. Each line gets its back-reference
		// before updateData runs.
		for (int i = 0; i < dtoSalesOffer.getItemsCountOffers().size(); i++) {
			DTOOfferOnItemsCountLine dtoOFferOnItemsCountLine = dtoSalesOffer.getItemsCountOffers().get(i);
			POSOfferOnItemsCountLine offerOnItemsLine = getItemsCountOffers().get(i);
			offerOnItemsLine.setSalesOffer(this);
			offerOnItemsLine.updateData(dtoOFferOnItemsCountLine, dtoSalesOffer);
		}
		if (getDetails() == null)
			setDetails(new ArrayList<>());
		CollectionsUtility.makeSecondSameSize(dtoSalesOffer.getDetails(), getDetails(),
				() -> new POSItemDiscountLine());
		// The owner id is written as a 0x hex literal of its UUID, the dashes dropped.
		POSPersister.execute("delete from " + POSItemDiscountLine.class.getSimpleName() + " where salesOffer_id = 0x"
				+ ServerStringUtils.toUUIDStr(getId()).replace("-", ""));
		for (int i = 0; i < dtoSalesOffer.getDetails().size(); i++) {
			DTOItemDiscountLine dtoItemDiscountLine = dtoSalesOffer.getDetails().get(i);
			POSItemDiscountLine itemDiscountLine = getDetails().get(i);
			itemDiscountLine.setSalesOffer(this);
			// Item discount, free item and invoice discount lines also receive their list index i,
			// but items-count and invoice free-item lines do not.
			itemDiscountLine.updateData(dtoItemDiscountLine, dtoSalesOffer, i);
		}

		if (getFreeItems() == null)
			setFreeItems(new ArrayList<>());
		// The constructor reference works the same way as the lambdas used for the other lists.
		CollectionsUtility.makeSecondSameSize(dtoSalesOffer.getFreeItems(), getFreeItems(), POSFreeItemLine::new);
		POSPersister.execute("delete from " + POSFreeItemLine.class.getSimpleName() + " where salesOffer_id = 0x"
				+ ServerStringUtils.toUUIDStr(getId()).replace("-", ""));
		for (int i = 0; i < dtoSalesOffer.getFreeItems().size(); i++) {
			DTOFreeItemLine dtoFreeItemLine = dtoSalesOffer.getFreeItems().get(i);
			POSFreeItemLine freeItemLine = getFreeItems().get(i);
			freeItemLine.setSalesOffer(this);
			freeItemLine.updateData(dtoFreeItemLine, dtoSalesOffer, i);
		}

		if (getInvDiscountLines() == null)
			setInvDiscountLines(new ArrayList<>());
		CollectionsUtility.makeSecondSameSize(dtoSalesOffer.getInvDiscountLines(), getInvDiscountLines(),
				() -> new POSInvoiceDiscountLine());
		POSPersister.execute("delete from " + POSInvoiceDiscountLine.class.getSimpleName()
				+ " where salesOffer_id = 0x" + ServerStringUtils.toUUIDStr(getId()).replace("-", ""));
		for (int i = 0; i < dtoSalesOffer.getInvDiscountLines().size(); i++) {
			DTOInvoiceDiscountLine dtoInvoiceDiscountLine = dtoSalesOffer.getInvDiscountLines().get(i);
			POSInvoiceDiscountLine invoiceDiscountLine = getInvDiscountLines().get(i);
			invoiceDiscountLine.setSalesOffer(this);
			invoiceDiscountLine.updateDate(dtoInvoiceDiscountLine, dtoSalesOffer, i);
		}

		if (getInvOffersLines() == null)
			setInvOffersLines(new ArrayList<>());
		// Same sequence as the other collections: size the list, delete the stored rows by owner
		// id, then update line i from DTO line i.
		CollectionsUtility.makeSecondSameSize(dtoSalesOffer.getInvOffersLines(), getInvOffersLines(),
				POSInvoiceFreeItemLine::new);
		POSPersister.execute("delete from " + POSInvoiceFreeItemLine.class.getSimpleName()
				+ " where salesOffer_id = 0x" + ServerStringUtils.toUUIDStr(getId()).replace("-", ""));
		for (int i = 0; i < dtoSalesOffer.getInvOffersLines().size(); i++) {
			DTOInvoiceFreeItemLine dtoInvoiceFreeItemLine = dtoSalesOffer.getInvOffersLines().get(i);
			POSInvoiceFreeItemLine invoiceFreeItemLine = getInvOffersLines().get(i);
			invoiceFreeItemLine.setSalesOffer(this);
			invoiceFreeItemLine.updateDate(dtoInvoiceFreeItemLine, dtoSalesOffer);
		}

		// Coupons get no null check, because getCoupons creates the list, and no raw delete
		// statement. Unlike the other lines, updateDate here takes the offer DTO first and the
		// line DTO second.
		CollectionsUtility.makeSecondSameSize(dtoSalesOffer.getCoupons(), getCoupons(), POSOfferCouponLine::new);
		for (int i = 0; i < dtoSalesOffer.getCoupons().size(); i++) {
			POSOfferCouponLine couponLine = getCoupons().get(i);
			couponLine.setSalesOffer(this);
			couponLine.updateDate(dtoSalesOffer, dtoSalesOffer.getCoupons().get(i));
		}

	}

	/**
	 * The owner is handled by super.assignIds first, then getId is called on every line of all six
	 * collections. As in initializeLists, the first five lists must be non-null.
	 */
	@Override
	public void assignIds() {
		super.assignIds();
		getDetails().forEach(l -> l.getId());
		getFreeItems().forEach(l -> l.getId());
		getInvDiscountLines().forEach(l -> l.getId());
		getInvOffersLines().forEach(l -> l.getId());
		getItemsCountOffers().forEach(l -> l.getId());
		getCoupons().forEach(l -> l.getId());
	}

	@Override
	public String calcNamaEntityType() {
		return "SalesOffers";
	}

	public List<POSOfferOnItemsCountLine> getItemsCountOffers() {
		return itemsCountOffers;
	}

	public void setItemsCountOffers(List<POSOfferOnItemsCountLine> itemsCountOffers) {
		this.itemsCountOffers = itemsCountOffers;
	}

	public List<POSOfferCouponLine> getCoupons() {
		if (coupons == null)
			coupons = new ArrayList<>();
		return coupons;
	}

	public void setCoupons(List<POSOfferCouponLine> coupons) {
		this.coupons = coupons;
	}

}
