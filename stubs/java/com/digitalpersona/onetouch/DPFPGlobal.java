// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch;

import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.readers.DPFPReaderDescription;
import com.digitalpersona.onetouch.readers.DPFPReadersCollection;
import com.digitalpersona.onetouch.verification.DPFPVerification;

import java.io.File;

/**
 * Entry point of the SDK. The stand-in has one reader: the folder named by the system property
 * {@code dpfp.samples.dir} (default {@code fingerprint-samples} in the working folder). The reader is
 * present while that folder exists; its serial number is the folder name, and every image file put
 * into it is one scan.
 */
public class DPFPGlobal {

	public static final String SAMPLES_DIR_PROPERTY = "dpfp.samples.dir";

	public static File samplesFolder() {
		return new File(System.getProperty(SAMPLES_DIR_PROPERTY, "fingerprint-samples")).getAbsoluteFile();
	}

	public static ReadersFactory getReadersFactory() {
		return new ReadersFactory();
	}

	public static CaptureFactory getCaptureFactory() {
		return new CaptureFactory();
	}

	public static FeatureExtractionFactory getFeatureExtractionFactory() {
		return new FeatureExtractionFactory();
	}

	public static EnrollmentFactory getEnrollmentFactory() {
		return new EnrollmentFactory();
	}

	public static TemplateFactory getTemplateFactory() {
		return new TemplateFactory();
	}

	public static VerificationFactory getVerificationFactory() {
		return new VerificationFactory();
	}

	public static class ReadersFactory {
		public DPFPReadersCollection getReaders() {
			DPFPReadersCollection readers = new DPFPReadersCollection();
			File folder = samplesFolder();
			if (folder.isDirectory())
				readers.add(new DPFPReaderDescription(folder.getName()));
			return readers;
		}
	}

	public static class CaptureFactory {
		public DPFPCapture createCapture() {
			return new DPFPCapture();
		}
	}

	public static class FeatureExtractionFactory {
		public DPFPFeatureExtraction createFeatureExtraction() {
			return new DPFPFeatureExtraction();
		}
	}

	public static class EnrollmentFactory {
		public DPFPEnrollment createEnrollment() {
			return new DPFPEnrollment();
		}
	}

	public static class TemplateFactory {
		public DPFPTemplate createTemplate() {
			return new DPFPTemplate();
		}
	}

	public static class VerificationFactory {
		public DPFPVerification createVerification() {
			return new DPFPVerification();
		}
	}
}
