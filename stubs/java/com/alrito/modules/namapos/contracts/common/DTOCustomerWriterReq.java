// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;
import com.alrito.modules.commonbasic.contracts.entities.DTOCustomer;

import java.util.UUID;

public class DTOCustomerWriterReq extends NaMaDTO {

	private UUID registerId;
	private DTOCustomer dtoCustomer;

	public void setRegisterId(UUID registerId) {
		this.registerId = registerId;
	}

	public DTOCustomer getDtoCustomer() {
		return dtoCustomer;
	}

	public void setDtoCustomer(DTOCustomer dtoCustomer) {
		this.dtoCustomer = dtoCustomer;
	}
}
