/*
 * Persisted payment-methods settings master file holding an ordered list of settings lines.
 * updateData copies incoming DTO lines onto the existing line objects, reusing them in order, then
 * resets the cached payment-method settings so later lookups see the change.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSPaymentMethodsSettingsLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSPaymentMethodsSettings;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSPaymentMethodsSettingsLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Entity
public class POSPaymentMethodsSettings extends POSMasterFile<DTONamaPOSPaymentMethodsSettings> {

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "settings_id")
	@OrderColumn(name = "lineNumber")
	private List<POSPaymentMethodsSettingsLine> details;

	public List<POSPaymentMethodsSettingsLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<POSPaymentMethodsSettingsLine> details) {
		this.details = details;
	}

	@Override
	public void updateData(DTONamaPOSPaymentMethodsSettings object) {
		super.updateData(object);
		// Each pass takes the first line and appends it again once it is filled, so the existing
		// lines are reused in order. This relies on the detail list having the DTO list's size
		// beforehand.
		CollectionsUtility.makeSecondSameSize(object.getDetails(), getDetails(), POSPaymentMethodsSettingsLine::new);
		for (DTONamaPOSPaymentMethodsSettingsLine dtoLine : object.getDetails()) {
			POSPaymentMethodsSettingsLine line = getDetails().removeFirst();
			// The payment method reference is read without a null check. Absent category,
			// classification or customer references become null ids, and a missing customer clears
			// its entity type as well.
			line.setPaymentMethodId(UUID.fromString(dtoLine.getPaymentMethod().getId()));
			if (dtoLine.getDocCategory() != null)
				line.setDocCategoryId(UUID.fromString(dtoLine.getDocCategory().getId()));
			else
				line.setDocCategoryId(null);
			if (dtoLine.getInvoiceClassification() != null)
				line.setInvoiceClassificationId(UUID.fromString(dtoLine.getInvoiceClassification().getId()));
			else
				line.setInvoiceClassificationId(null);
			if (dtoLine.getCustomer() != null) {
				line.setCustomerId(UUID.fromString(dtoLine.getCustomer().getId()));
				line.setCustomerEntityType(dtoLine.getCustomer().getEntityType());
			} else {
				line.setCustomerId(null);
				line.setCustomerEntityType(null);
			}
			getDetails().add(line);
		}
		POSResourcesUtil.resetPaymentMethodsSettings();
	}

	@Override
	public void assignIds() {
		super.assignIds();
		getDetails().forEach(POSPaymentMethodsSettingsLine::getId);
	}

	@Override
	public void initializeLists() {
		// Calling size() loads the lazy detail collection.
		getDetails().size();
	}

}
