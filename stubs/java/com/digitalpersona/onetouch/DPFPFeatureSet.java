// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch;

/** Features of one sample: its grey thumbnail, normalised to mean 0 and deviation 1. */
public class DPFPFeatureSet {

	private final float[] features;

	public DPFPFeatureSet(float[] features) {
		this.features = features;
	}

	public float[] getFeatures() {
		return features;
	}
}
