// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

import java.util.ArrayList;
import java.util.List;

/** Collects four feature sets; the template holds them all. */
public class DPFPEnrollment {

	private static final int FEATURES_REQUIRED = 4;

	private final List<float[]> features = new ArrayList<>();

	public int getFeaturesNeeded() {
		return FEATURES_REQUIRED - features.size();
	}

	public void addFeatures(DPFPFeatureSet featureSet) {
		if (getFeaturesNeeded() <= 0)
			throw new IllegalStateException("Enrollment already complete");
		features.add(featureSet.getFeatures());
	}

	public DPFPTemplate getTemplate() {
		return getFeaturesNeeded() > 0 ? null : new DPFPTemplate(features);
	}
}
