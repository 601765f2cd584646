// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOPOSPaymentToRegister extends DTOAbsPOSPaymentRecipt {
	private EntityReferenceData cancelReservation;
	private EntityReferenceData mainTreasury;
	private String type;

	public void setCancelReservation(EntityReferenceData cancelReservation) {
		this.cancelReservation = cancelReservation;
	}

	public void setMainTreasury(EntityReferenceData mainTreasury) {
		this.mainTreasury = mainTreasury;
	}

	public void setType(String type) {
		this.type = type;
	}
}
