// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.capture.event;

public class DPFPReaderStatusAdapter {

	public void readerConnected(DPFPReaderStatusEvent e) {
	}

	public void readerDisconnected(DPFPReaderStatusEvent e) {
	}
}
