/*
 * Stores minimum-charge settings as a JPA entity: a date range plus an ordered list of charge
 * lines. updateData copies the dates and resizes the line list to match the DTO, reusing existing
 * line objects by position and overwriting their fields. assignIds and initializeLists make sure
 * every line links back to this entity and that the list is loaded.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTOPosMinChargeLine;
import com.alrito.modules.namapos.contracts.entities.DTOPosMinChargeSettings;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosMinChargeLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Entity
public class PosMinCharge extends POSMasterFile<DTOPosMinChargeSettings> {

	@Temporal(TemporalType.DATE)
	private Date fromDate;
	@Temporal(TemporalType.DATE)
	private Date toDate;

	/**
	 * The lines' minCharge field owns the relation, so every line must be pointed back at this
	 * entity before saving; both assignIds and updateData do this.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "minCharge")
	@OrderColumn(name = "lineNumber")
	private List<PosMinChargeLine> details;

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

	public List<PosMinChargeLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<PosMinChargeLine> details) {
		this.details = details;
	}

	/**
	 * After the superclass assigns ids, each line's getId is called only for its side effect,
	 * since the result is discarded, and its parent link is refreshed.
	 */
	@Override
	public void assignIds() {
		super.assignIds();
		for (PosMinChargeLine line : getDetails()) {
			line.getId();
			line.setMinCharge(this);
		}
	}

	@Override
	public String calcNamaEntityType() {
		return "PosMinChargeSettings";
	}

	@Override
	public void updateData(DTOPosMinChargeSettings object) {
		super.updateData(object);
		setFromDate(object.getFromDate());
		setToDate(object.getToDate());
		if (getDetails() == null)
			setDetails(new ArrayList<>());
		CollectionsUtility.makeSecondSameSize(object.getDetails(), getDetails(),
				() -> new com.alrito.pos.domain.details.PosMinChargeLine());
		for (int i = 0; i < object.getDetails().size(); i++) {
			DTOPosMinChargeLine dtoLine = object.getDetails().get(i);
			PosMinChargeLine line = getDetails().get(i);
			line.setMinCharge(this);
			line.setFromDate(dtoLine.getFromDate());
			line.setToDate(dtoLine.getToDate());
			line.setMinChargeValue(dtoLine.getMinChargeValue());
			// fromReference resolves the DTO's classification reference, and its result is cast to
			// POSInvoiceClassification.
			line.setInvoiceClassification((POSInvoiceClassification) fromReference(dtoLine.getInvoiceClassification()));
		}
	}

	/**
	 * Calling size() on the list makes it load while the persistence context is open.
	 */
	@Override
	public void initializeLists() {
		getDetails().size();
	}

}
