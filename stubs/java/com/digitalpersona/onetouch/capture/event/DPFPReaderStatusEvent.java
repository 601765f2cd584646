// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.capture.event;

public class DPFPReaderStatusEvent {

	public static final int READER_CONNECTED = 1;
	public static final int READER_DISCONNECTED = 2;

	private final int readerStatus;

	public DPFPReaderStatusEvent(int readerStatus) {
		this.readerStatus = readerStatus;
	}

	public int getReaderStatus() {
		return readerStatus;
	}
}
