/*
 * Delivery cost master record valid between fromDate and toDate. Its ordered lines each hold a
 * date range, a cost, an address region, a customer reference and an invoice classification.
 * updateData copies the header dates, fits the line list to the DTO's line count and then
 * overwrites each line by index, so existing line entities are reused. assignIds links every line
 * back to this record after the base ids are set.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSDeliveryCostLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSDeliveryCost;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosDeliveryCostLine;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;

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
public class PosDeliveryCost extends POSMasterFile<DTONamaPOSDeliveryCost> {

	@Temporal(TemporalType.DATE)
	private Date fromDate;
	@Temporal(TemporalType.DATE)
	private Date toDate;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posDeliveryCost")
	@OrderColumn(name = "lineNumber")
	private List<PosDeliveryCostLine> details;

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

	public List<PosDeliveryCostLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<PosDeliveryCostLine> details) {
		this.details = details;
	}

	@Override
	public void initializeLists() {
		// size() loads the lazy lines while a session is open.
		getDetails().size();
	}

	@Override
	public void assignIds() {
		super.assignIds();
		for (PosDeliveryCostLine line : getDetails()) {
			line.getId();
			// The back-reference is needed because the lines are mapped by "posDeliveryCost".
			line.setPosDeliveryCost(this);
		}
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSDeliveryCost";
	}

	@Override
	public void updateData(DTONamaPOSDeliveryCost object) {
		super.updateData(object);
		setFromDate(object.getFromDate());
		setToDate(object.getToDate());
		if (getDetails() == null) {
			setDetails(new ArrayList<>());
		}
		// The loop reads getDetails().get(i) for each DTO index, so the entity list must be at
		// least as long as the DTO list. New lines come from PosDeliveryCostLine::new.
		CollectionsUtility.makeSecondSameSize(object.getDetails(), getDetails(), PosDeliveryCostLine::new);
		for (int i = 0; i < object.getDetails().size(); i++) {
			DTONamaPOSDeliveryCostLine dtoLine = object.getDetails().get(i);
			PosDeliveryCostLine line = getDetails().get(i);
			line.setPosDeliveryCost(this);
			line.setFromDate(dtoLine.getFromDate());
			line.setToDate(dtoLine.getToDate());
			line.setDeliveryCost(dtoLine.getDeliveryCost());
			line.setAddressRegion(fromReference(dtoLine.getRegion()));
			// The customer is stored as a value object built from the DTO's reference data.
			line.setCustomerRef(POSEntityRefData.fromEntityRefData(dtoLine.getCustomer()));
			line.setInvoiceClassification(fromReference(dtoLine.getInvoiceClassification()));
		}
	}
}
