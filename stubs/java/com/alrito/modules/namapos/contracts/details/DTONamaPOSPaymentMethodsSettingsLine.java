// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTONamaPOSPaymentMethodsSettingsLine extends NaMaDTO {
	private EntityReferenceData customer;
	private EntityReferenceData docCategory;
	private EntityReferenceData invoiceClassification;
	private EntityReferenceData paymentMethod;

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public EntityReferenceData getDocCategory() {
		return docCategory;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public EntityReferenceData getPaymentMethod() {
		return paymentMethod;
	}
}
