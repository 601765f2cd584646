// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch;

/** One scan: the bytes of an image file taken from the reader's sample folder. */
public class DPFPSample {

	private final byte[] imageData;

	public DPFPSample(byte[] imageData) {
		this.imageData = imageData;
	}

	public byte[] getImageData() {
		return imageData;
	}
}
