/*
 * A special-item line that also links lazily to the service charge settings it belongs to. Reading
 * that link materializes it through POSPersister and stores the loaded object back in the field.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.POSServiceChargeSettings;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

@Entity
public class POSServiceChargeLine extends POSSpecialItemLine implements POSSavable {

	@JoinColumn(name = "serviceChargeSettings_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSServiceChargeSettings serviceChargeSettings;

	public POSServiceChargeSettings getServiceChargeSettings() {
		return serviceChargeSettings = POSPersister.materialize(POSServiceChargeSettings.class, serviceChargeSettings);
	}

	public void setServiceChargeSettings(POSServiceChargeSettings serviceCharge) {
		this.serviceChargeSettings = serviceCharge;
	}

}
