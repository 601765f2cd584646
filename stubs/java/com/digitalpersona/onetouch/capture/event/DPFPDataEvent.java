// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.capture.event;

import com.digitalpersona.onetouch.DPFPSample;

public class DPFPDataEvent {

	private final DPFPSample sample;

	public DPFPDataEvent(DPFPSample sample) {
		this.sample = sample;
	}

	public DPFPSample getSample() {
		return sample;
	}
}
