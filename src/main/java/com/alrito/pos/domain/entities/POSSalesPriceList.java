/*
 * Stores a sales price list locally: its validity dates, currency, priority, a deactivation flag
 * and ordered price lines that point back through "priceList". updateData runs the base update,
 * clears the price cache and copies the scalars. It then empties the line list and rebuilds it to
 * the DTO's length, updating each line by position. getDetails never returns null, so
 * initializeLists and assignIds can walk the lines directly.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.supplychain.contracts.details.DTOSalesPriceListLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesPriceList;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.util.POSPricesCachingUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Entity
public class POSSalesPriceList extends POSMasterFile<DTOSalesPriceList> {

	private Date fromDate;
	private Date toDate;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;
	/**
	 * Because of cascade ALL with orphanRemoval, lines dropped from this list are deleted when the
	 * entity is saved. The lineNumber column keeps each line's index.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "priceList")
	@OrderColumn(name = "lineNumber")
	private List<POSSalesPriceListLine> details;
	private Long priority;
	private Boolean deactivatePriceList;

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

	public POSCurrency getCurrency() {
		return currency = POSPersister.materialize(POSCurrency.class, currency);
	}

	public void setCurrency(POSCurrency currency) {
		this.currency = currency;
	}

	/**
	 * Creating the list here means the clear() and the index loop in updateData never see null.
	 */
	public List<POSSalesPriceListLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<POSSalesPriceListLine> details) {
		this.details = details;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	@Override
	public void initializeLists() {
		getDetails().size();
	}

	public Boolean getDeactivatePriceList() {
		return deactivatePriceList;
	}

	public void setDeactivatePriceList(Boolean deactivatePriceList) {
		this.deactivatePriceList = deactivatePriceList;
	}

	@Override
	public void updateData(DTOSalesPriceList dtoSalesPriceList) {
		super.updateData(dtoSalesPriceList);
		POSPricesCachingUtil.clearCache();
		setPriority(dtoSalesPriceList.getPriority());
		setFromDate(dtoSalesPriceList.getFromDate());
		setToDate(dtoSalesPriceList.getToDate());
		setDeactivatePriceList(dtoSalesPriceList.getDeactivatePriceList());
		setCurrency(fromReference(dtoSalesPriceList.getCurrency()));
		// The list is emptied before it is resized, so no stored line is reused. For example, with
		// 3 stored lines and 2 incoming lines, all 3 become orphans and the list is refilled to 2
		// through the POSSalesPriceListLine constructor.
		getDetails().clear();
		CollectionsUtility.makeSecondSameSize(dtoSalesPriceList.getDetails(), getDetails(), POSSalesPriceListLine::new);
		for (int i = 0; i < dtoSalesPriceList.getDetails().size(); i++) {
			DTOSalesPriceListLine priceListLine = dtoSalesPriceList.getDetails().get(i);
			POSSalesPriceListLine detail = getDetails().get(i);
			detail.setPriceList(this);
			// The back-reference is set first; the index i is passed as the line's position.
			detail.updateData(priceListLine, dtoSalesPriceList, i);
		}
	}

	@Override
	public void assignIds() {
		super.assignIds();
		// Null entries in the list are skipped rather than dereferenced.
		for (POSSalesPriceListLine line : getDetails()) {
			if (line == null)
				continue;
			line.getId();
		}
	}

	@Override
	public String calcNamaEntityType() {
		return "SalesPriceList";
	}
}
