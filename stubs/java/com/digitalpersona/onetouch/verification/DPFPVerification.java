// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.verification;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

/**
 * Compares a feature set with each set of a template: the mean squared difference of the normalised
 * thumbnails (0 for the same image, about 2 for unrelated ones). Verified when the closest set is within
 * the threshold. The requested false accept rate is a fraction of Integer.MAX_VALUE; a lower rate asks
 * for a closer match (the program's 21474, about 1 in 100000, allows a distance of 0.25).
 */
public class DPFPVerification {

	private int farRequested = 21474;

	public void setFARRequested(int farRequested) {
		this.farRequested = farRequested;
	}

	public DPFPVerificationResult verify(DPFPFeatureSet featureSet, DPFPTemplate template) {
		float[] probe = featureSet.getFeatures();
		double best = Double.MAX_VALUE;
		for (float[] enrolled : template.getFeatures()) {
			if (enrolled.length != probe.length)
				continue;
			double sum = 0;
			for (int i = 0; i < probe.length; i++)
				sum += (probe[i] - enrolled[i]) * (probe[i] - enrolled[i]);
			best = Math.min(best, sum / probe.length);
		}
		return new DPFPVerificationResult(best <= threshold());
	}

	private double threshold() {
		double rate = Math.max(farRequested, 1) / (double) Integer.MAX_VALUE;
		return Math.min(1.0, 0.25 * Math.pow(rate / 1e-5, 0.1));
	}
}
