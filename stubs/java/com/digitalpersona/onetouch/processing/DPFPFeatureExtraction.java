// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPSample;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Features of a sample: the image scaled to a 16x16 grey thumbnail, normalised to mean 0 and
 * deviation 1 (so brightness and contrast do not count). An unreadable or blank image is a poor scan.
 */
public class DPFPFeatureExtraction {

	private static final int SIZE = 16;
	private static final double MIN_DEVIATION = 2.0;

	public DPFPFeatureSet createFeatureSet(DPFPSample sample, DPFPDataPurpose purpose) throws DPFPImageQualityException {
		BufferedImage image;
		try {
			image = sample == null || sample.getImageData() == null ? null
					: ImageIO.read(new ByteArrayInputStream(sample.getImageData()));
		} catch (IOException e) {
			image = null;
		}
		if (image == null)
			throw new DPFPImageQualityException("unreadable image");
		BufferedImage thumb = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image.getScaledInstance(SIZE, SIZE, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0, null);
		g.dispose();
		float[] grey = new float[SIZE * SIZE];
		double sum = 0;
		for (int i = 0; i < grey.length; i++) {
			grey[i] = thumb.getRaster().getSample(i % SIZE, i / SIZE, 0);
			sum += grey[i];
		}
		double mean = sum / grey.length;
		double variance = 0;
		for (float v : grey)
			variance += (v - mean) * (v - mean);
		double deviation = Math.sqrt(variance / grey.length);
		if (deviation < MIN_DEVIATION)
			throw new DPFPImageQualityException("blank image");
		for (int i = 0; i < grey.length; i++)
			grey[i] = (float) ((grey[i] - mean) / deviation);
		return new DPFPFeatureSet(grey);
	}
}
