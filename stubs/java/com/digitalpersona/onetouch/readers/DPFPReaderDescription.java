// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.readers;

public class DPFPReaderDescription {

	private final String serialNumber;

	public DPFPReaderDescription(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
