// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.processing;

public class DPFPImageQualityException extends Exception {

	private final String captureFeedback;

	public DPFPImageQualityException(String captureFeedback) {
		super(captureFeedback);
		this.captureFeedback = captureFeedback;
	}

	public String getCaptureFeedback() {
		return captureFeedback;
	}
}
