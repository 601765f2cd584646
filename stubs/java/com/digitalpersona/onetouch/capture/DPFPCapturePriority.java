// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.capture;

public enum DPFPCapturePriority {
	CAPTURE_PRIORITY_LOW
}
