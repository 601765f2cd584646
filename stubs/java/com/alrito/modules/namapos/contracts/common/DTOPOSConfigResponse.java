// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

public class DTOPOSConfigResponse extends NaMaDTO {

	private String globalConfigXML;
	private String posConfigXML;
	private String scConfigXML;

	public String getGlobalConfigXML() {
		return globalConfigXML;
	}

	public void setGlobalConfigXML(String globalConfigXML) {
		this.globalConfigXML = globalConfigXML;
	}

	public String getPosConfigXML() {
		return posConfigXML;
	}

	public void setPosConfigXML(String posConfigXML) {
		this.posConfigXML = posConfigXML;
	}

	public String getScConfigXML() {
		return scConfigXML;
	}

	public void setScConfigXML(String scConfigXML) {
		this.scConfigXML = scConfigXML;
	}
}
