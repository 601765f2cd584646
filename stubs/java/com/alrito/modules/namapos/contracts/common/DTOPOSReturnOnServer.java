// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.util.ArrayList;
import java.util.List;

public class DTOPOSReturnOnServer extends NaMaDTO {

	private String serverDocCode;
	private List<DTOPOSReturnOnServerLine> lines = new ArrayList<>();

	public String getServerDocCode() {
		return serverDocCode;
	}

	public void setServerDocCode(String serverDocCode) {
		this.serverDocCode = serverDocCode;
	}

	public List<DTOPOSReturnOnServerLine> getLines() {
		return lines;
	}

	/** A return found on the server carries the code it was saved under there. */
	public boolean foundOnServer() {
		return serverDocCode != null && !serverDocCode.isEmpty();
	}
}
