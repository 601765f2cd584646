/*
 * A persistent service-charge settings master record with a date range and an ordered list of
 * lines, each with its own date range and invoice classification. updateData sizes the line list
 * to match the DTO, then copies each DTO line into the line at the same index, so existing line
 * objects are reused in order. assignIds covers the record first and then each line.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTOPOSServiceChargeLine;
import com.alrito.modules.namapos.contracts.entities.DTOPOSServiceChargeSettings;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSServiceChargeLine;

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
public class POSServiceChargeSettings extends POSMasterFile<DTOPOSServiceChargeSettings> {

	@Temporal(TemporalType.DATE)
	private Date fromDate;

	@Temporal(TemporalType.DATE)
	private Date toDate;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "serviceChargeSettings")
	@OrderColumn(name = "lineNumber")
	private List<POSServiceChargeLine> details;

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

	public List<POSServiceChargeLine> getDetails() {
		if (details == null) {
			details = new ArrayList<POSServiceChargeLine>();
		}
		return details;
	}

	public void setDetails(List<POSServiceChargeLine> details) {
		// Replaces the list reference directly, unlike getDetails, which only creates a list when
		// none is held.
		this.details = details;
	}

	@Override
	public void assignIds() {
		super.assignIds();
		// Each line gets its id after the parent's own ids are assigned.
		for (POSServiceChargeLine detail : getDetails()) {
			detail.assignIds();
		}
	}

	@Override
	public void initializeLists() {
		getDetails().size();
	}

	@Override
	public void updateData(DTOPOSServiceChargeSettings object) {
		super.updateData(object);
		setFromDate(object.getFromDate());
		setToDate(object.getToDate());
		// The loop below reads getDetails().get(i) for every DTO index. It therefore depends on
		// this call leaving the line list at the DTO's size, with new lines made by
		// POSServiceChargeLine::new.
		CollectionsUtility.makeSecondSameSize(object.getDetails(), getDetails(), POSServiceChargeLine::new);
		for (int i = 0; i < object.getDetails().size(); i++) {
			DTOPOSServiceChargeLine dtoLine = object.getDetails().get(i);
			POSServiceChargeLine line = getDetails().get(i);
			// The line owns the "serviceChargeSettings" relation, so the back reference is set on
			// every pass, including for newly created lines.
			line.setServiceChargeSettings(this);
			line.setFromDate(dtoLine.getFromDate());
			line.setToDate(dtoLine.getToDate());
			// Resolves the DTO's reference to a stored entity. The cast requires that entity to be
			// a POSInvoiceClassification.
			POSInvoiceClassification invoiceClassification = (POSInvoiceClassification) POSSavable.staticFromReference(dtoLine.getInvoiceClassification());
			line.setInvoiceClassification(invoiceClassification);

		}
	}

	@Override
	public String calcNamaEntityType() {
		return "POSServiceChargeSettings";
	}

}
