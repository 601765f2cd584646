// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The feature sets taken at enrollment. Bytes: magic, count, then per set its length and floats. */
public class DPFPTemplate {

	private static final int MAGIC = 0x44504654;

	private final List<float[]> features = new ArrayList<>();

	/**
	 * The One Touch SDK declares DPFPTemplate as an interface whose objects come only from its
	 * template factory, while this stub is a class that callers can also construct directly.
	 */
	public DPFPTemplate() {
	}

	public DPFPTemplate(List<float[]> features) {
		this.features.addAll(features);
	}

	public List<float[]> getFeatures() {
		return features;
	}

	public byte[] serialize() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(MAGIC);
			out.writeInt(features.size());
			for (float[] set : features) {
				out.writeInt(set.length);
				for (float f : set)
					out.writeFloat(f);
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void deserialize(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			if (in.readInt() != MAGIC)
				throw new IllegalArgumentException("Not a fingerprint template");
			int count = in.readInt();
			List<float[]> read = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				float[] set = new float[in.readInt()];
				for (int j = 0; j < set.length; j++)
					set[j] = in.readFloat();
				read.add(set);
			}
			features.clear();
			features.addAll(read);
		} catch (IOException | NegativeArraySizeException e) {
			throw new IllegalArgumentException("Not a fingerprint template", e);
		}
	}
}
