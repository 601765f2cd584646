// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.namapos.contracts.common.ILineHasPaymentMethod;

public abstract class DTOAbsPOSPaymentMethodLine extends NaMaDTO implements ILineHasPaymentMethod {
	private Boolean cashMethod;
	private Boolean defaultMethod;
	private Integer orderInPOS;
	private EntityReferenceData paymentMethod;
	private Boolean showInAdditionalMethods;

	public Boolean getCashMethod() {
		return cashMethod;
	}

	public Boolean getDefaultMethod() {
		return defaultMethod;
	}

	public Integer getOrderInPOS() {
		return orderInPOS;
	}

	public EntityReferenceData getPaymentMethod() {
		return paymentMethod;
	}

	public Boolean getShowInAdditionalMethods() {
		return showInAdditionalMethods;
	}

	/** The id of the referenced payment method, or null when there is none. */
	@Override
	public String methodId() {
		return paymentMethod == null ? null : paymentMethod.getId();
	}
}
