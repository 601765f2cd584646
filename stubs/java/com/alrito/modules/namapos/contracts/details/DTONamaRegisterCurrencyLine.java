// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTONamaRegisterCurrencyLine extends NaMaDTO {
	private EntityReferenceData currency;

	public EntityReferenceData getCurrency() {
		return currency;
	}
}
