// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.util.List;

/**
 * The queue responses of one compressed read, as one XML document.
 */
public class DTOAggrPOSReadQueueResp extends NaMaDTO {

	private List<DTOPOSReadQueueResponse> list;

	public List<DTOPOSReadQueueResponse> getList() {
		return list;
	}

	public void setList(List<DTOPOSReadQueueResponse> list) {
		this.list = list;
	}
}
