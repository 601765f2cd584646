// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.verification;

public class DPFPVerificationResult {

	private final boolean verified;

	public DPFPVerificationResult(boolean verified) {
		this.verified = verified;
	}

	public boolean isVerified() {
		return verified;
	}
}
