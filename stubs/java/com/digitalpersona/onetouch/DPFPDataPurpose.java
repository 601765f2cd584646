// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch;

public enum DPFPDataPurpose {
	DATA_PURPOSE_ENROLLMENT, DATA_PURPOSE_VERIFICATION
}
