/*
 * Wraps the DigitalPersona One Touch SDK to capture fingerprint samples, enroll templates for a
 * user, and match a scan against one user's templates or against every stored template. A lazily
 * created singleton holds the active reader serial, the latest capture object and the thread
 * blocked in captureSample, which stopCapture uses to cancel a wait from another thread.
 * Enrollment, verification and identification all capture through captureSample, then extract a
 * feature set and either accumulate it or compare it with the SDK. Enrolled templates become lines
 * of a per-user POSUserFingerprint, which is pushed to the server first and saved locally only
 * when no server response succeeds.
 */
package com.alrito.pos.util;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.DPFPCapturePriority;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusAdapter;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusEvent;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;
import com.digitalpersona.onetouch.readers.DPFPReaderDescription;
import com.digitalpersona.onetouch.readers.DPFPReadersCollection;
import com.digitalpersona.onetouch.verification.DPFPVerification;
import com.digitalpersona.onetouch.verification.DPFPVerificationResult;
import com.alrito.common.ServiceResponse;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.POSUserFingerprintLine;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSUserFingerprint;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class FingerprintService {

    /**
     * Upper bound on how long captureSample waits for a finger before returning null.
     */
    private static final int CAPTURE_TIMEOUT_SECONDS = 30;
    private static final int REQUIRED_ENROLLMENT_SAMPLES = 4;

    private static FingerprintService instance;
    /**
     * Latest capture created by captureSample, kept so stopCapture can stop it from another
     * thread.
     */
    private DPFPCapture capture;
    /**
     * Thread currently waiting in captureSample; it is cleared in captureSample's finally block
     * under the same instance lock that stopCapture holds while interrupting it.
     */
    private volatile Thread captureThread;
    /**
     * Serial that captures bind to; taken from the first reader at construction or set by
     * setActiveReader, and null if no reader was found.
     */
    private String activeReaderSerial;

    private FingerprintService() {
        initializeReader();
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FingerprintService getInstance() {
        if (instance == null) {
            instance = new FingerprintService();
        }
        return instance;
    }

    /**
     * Failures are only logged and leave activeReaderSerial null; the singleton is still created.
     */
    private void initializeReader() {
        try {
            DPFPReadersCollection readers = DPFPGlobal.getReadersFactory().getReaders();
            if (readers != null && !readers.isEmpty()) {
                DPFPReaderDescription firstReader = readers.getFirst();
                activeReaderSerial = firstReader.getSerialNumber();
                NaMaLogger.info("Fingerprint reader initialized: {0}", activeReaderSerial);
            } else {
                NaMaLogger.warn("No fingerprint readers found");
            }
        } catch (Exception e) {
            POSLogger.error("Failed to initialize fingerprint reader", e);
        }
    }

    /**
     * Queries the SDK on every call instead of caching, so a reader connected later is detected;
     * any exception counts as no reader.
     */
    public boolean isReaderAvailable() {
        try {
            DPFPReadersCollection readers = DPFPGlobal.getReadersFactory().getReaders();
            boolean available = readers != null && !readers.isEmpty();
            if(!available) {
               NaMaLogger.error("No fingerprint readers found");
            }
            return available;
        } catch (Exception e) {
            POSLogger.error("Error checking reader availability", e);
            return false;
        }
    }

    /**
     * Returns the serial numbers of the connected readers, or an empty list when the SDK returns
     * null or throws.
     */
    public List<String> getAvailableReaders() {
        try {
            DPFPReadersCollection readers = DPFPGlobal.getReadersFactory().getReaders();
            if (readers != null) {
                return readers.stream()
                              .map(DPFPReaderDescription::getSerialNumber)
                              .toList();
            }
        } catch (Exception e) {
            POSLogger.error("Error getting available readers", e);
        }
        return List.of();
    }

    /**
     * Not validated; the serial is applied at the next captureSample call.
     */
    public void setActiveReader(String serialNumber) {
        this.activeReaderSerial = serialNumber;
    }

    /**
     * Blocks the caller until one sample arrives or the timeout passes, returning null on timeout
     * or when no reader exists. A fresh capture is created per call and stopped in finally, and a
     * stopCapture from another thread interrupts the wait, which surfaces here as
     * InterruptedException.
     */
    public DPFPSample captureSample(Consumer<String> statusCallback) throws InterruptedException {
        if (!isReaderAvailable()) {
            statusCallback.accept("No fingerprint reader available");
            return null;
        }

        // The data listener hands samples to the waiting thread through this queue; poll takes
        // only the first one.
        LinkedBlockingQueue<DPFPSample> samples = new LinkedBlockingQueue<>();
        
        DPFPCapture capture = DPFPGlobal.getCaptureFactory().createCapture();
        this.capture = capture;
        capture.setReaderSerialNumber(activeReaderSerial);
        capture.setPriority(DPFPCapturePriority.CAPTURE_PRIORITY_LOW);
        
        capture.addDataListener((DPFPDataEvent e) -> {
            if (e != null && e.getSample() != null) {
                try {
                    samples.put(e.getSample());
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        });

        capture.addReaderStatusListener(new DPFPReaderStatusAdapter() {
            // Seeded with 3; a status event produces a message only when its status differs from
            // the last one reported, which suppresses repeats.
            private int lastStatus = 3;
            
            @Override
            public void readerConnected(DPFPReaderStatusEvent e) {
                if (lastStatus != e.getReaderStatus()) {
                    statusCallback.accept("Reader connected");
                    lastStatus = e.getReaderStatus();
                }
            }

            @Override
            public void readerDisconnected(DPFPReaderStatusEvent e) {
                if (lastStatus != e.getReaderStatus()) {
                    statusCallback.accept("Reader disconnected");
                    lastStatus = e.getReaderStatus();
                }
            }
        });

        // Recorded before startCapture so that a stopCapture during startup already finds the
        // thread to interrupt.
        captureThread = Thread.currentThread();
        try {
            capture.startCapture();
            statusCallback.accept("Place your finger on the reader...");
            
            return samples.poll(CAPTURE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            
        } catch (RuntimeException e) {
            // Only runtime failures get this message and are rethrown; an interrupt propagates as
            // InterruptedException instead.
            statusCallback.accept("Failed to start capture. Reader may be in use.");
            throw e;
        } finally {
            synchronized (this) {
                // Cleared only if it still names this thread, so a newer capture on another thread
                // keeps its registration.
                if (captureThread == Thread.currentThread()) {
                    captureThread = null;
                }
            }
            capture.stopCapture();
        }
    }

    /**
     * Stops the latest capture and interrupts the waiting thread; identifyUser and
     * verifyFingerprint turn the resulting InterruptedException into a null or false result
     * through their general catch.
     */
    public void stopCapture() {
        if (capture != null) {
            try {
                capture.stopCapture();
            } catch (Exception e) {
                NaMaLogger.warn("Error stopping capture", e);
            }
        }
        synchronized (this) {
            if (captureThread != null) {
                captureThread.interrupt();
            }
        }
    }

    public boolean enrollFingerprint(POSUser user, Consumer<String> statusCallback) {
        return enrollFingerprint(user, null, statusCallback);
    }

    /**
     * Loops until the SDK's enrollment needs no more features; timeouts and poor-quality scans
     * repeat the prompt without counting, and only a vanished reader ends the loop early with
     * false. Any other exception, including an interrupt from stopCapture, is reported and yields
     * false.
     */
    public boolean enrollFingerprint(POSUser user, String remarks, Consumer<String> statusCallback) {
        if (!isReaderAvailable()) {
            statusCallback.accept("No fingerprint reader available");
            return false;
        }

        try {
            DPFPFeatureExtraction featureExtractor = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction();
            DPFPEnrollment enrollment = DPFPGlobal.getEnrollmentFactory().createEnrollment();

            while (enrollment.getFeaturesNeeded() > 0) {
                statusCallback.accept(String.format("Scan your finger (%d scans remaining)", 
                    enrollment.getFeaturesNeeded()));

                DPFPSample sample = captureSample(statusCallback);
                if (sample == null) {
                    if (!isReaderAvailable()) {
                        return false;
                    }
                    statusCallback.accept("Capture timeout. Please try again.");
                    continue;
                }

                try {
                    DPFPFeatureSet featureSet = featureExtractor.createFeatureSet(sample, 
                        DPFPDataPurpose.DATA_PURPOSE_ENROLLMENT);
                    enrollment.addFeatures(featureSet);
                    statusCallback.accept("Good scan! " + 
                        (enrollment.getFeaturesNeeded() > 0 ? "Continue..." : "Complete!"));
                } catch (DPFPImageQualityException e) {
                    statusCallback.accept("Poor quality scan: " + 
                        e.getCaptureFeedback() + ". Try again.");
                }
            }

            DPFPTemplate template = enrollment.getTemplate();
            byte[] templateBytes = template.serialize();

            POSUserFingerprint fingerprint = findOrCreateFingerprintForUser(user);
            fingerprint.addFingerprint(templateBytes, remarks);
            // Marked unsent before the push, so a record saved locally after a failed transfer
            // stays flagged unsent; a successful transfer skips the local save here.
            fingerprint.setSent(false);
            if(!transferFingerprintToServer(fingerprint)) {
                POSPersister.saveOrUpdate(fingerprint);
            }
            statusCallback.accept("Fingerprint enrolled successfully!");
            NaMaLogger.info("Fingerprint enrolled for user: {0}", user.getUserId());
            return true;

        } catch (Exception e) {
            statusCallback.accept("Enrollment failed: " + e.getMessage());
            POSLogger.error(NaMaLogger.msg("Enrollment failed for user: {0}", user.getUserId()), e);
            return false;
        }
    }

    /**
     * Counts as success when at least one response succeeded; any exception yields false, so the
     * caller falls back to a local save.
     */
    private boolean transferFingerprintToServer(POSUserFingerprint fingerprint) {
        try {
            List<ServiceResponse> responses = POSDataWriterUtil.notSynchronizedWriteSingleDoc(POSResourcesUtil.fetchMainRegister(), POSUserFingerprint::toDTO, fingerprint);
            return responses.stream().anyMatch(ServiceResponse::succeded);
        } catch (Exception e) {
            POSLogger.error(e);
        }
        return false;
    }

    /**
     * Returns the first stored record for the user, or a new unsaved one whose code is the user's
     * id as a UUID string plus a fixed suffix.
     */
    public POSUserFingerprint findOrCreateFingerprintForUser(POSUser user) {
        List<POSUserFingerprint> existing = (List<POSUserFingerprint>) POSPersister.searchFor(
            "FROM " + POSUserFingerprint.class.getSimpleName() + " WHERE user = :user",
            POSPersister.params("user", user)
        );
        
        if (ObjectChecker.isNotEmptyOrNull(existing)) {
            return existing.getFirst();
        }
        
        POSUserFingerprint fingerprint = new POSUserFingerprint(user);
        String code = ServerStringUtils.toUUIDStr(user.getId()).concat("-POS-Fingerprint");
        fingerprint.setCode(code);
        return fingerprint;
    }

    /**
     * Same query as findOrCreateFingerprintForUser, but returns null instead of creating a record.
     */
    public POSUserFingerprint getFingerprintForUser(POSUser user) {
        List<POSUserFingerprint> existing = (List<POSUserFingerprint>) POSPersister.searchFor(
            "FROM " + POSUserFingerprint.class.getSimpleName() + " WHERE user = :user",
            POSPersister.params("user", user)
        );
        return ObjectChecker.isNotEmptyOrNull(existing) ? existing.getFirst() : null;
    }

    /**
     * Checks one scan against each non-empty template of this user's record and returns true on
     * the first match; a template that fails to deserialize or verify is logged and skipped.
     */
    public boolean verifyFingerprint(POSUser user, Consumer<String> statusCallback) {
        if (!isReaderAvailable()) {
            statusCallback.accept("No fingerprint reader available");
            return false;
        }

        POSUserFingerprint fingerprint = getFingerprintForUser(user);
        if (fingerprint == null || ObjectChecker.isEmptyOrNull(fingerprint.getDetails())) {
            statusCallback.accept("No fingerprint enrolled for this user");
            return false;
        }

        try {
            statusCallback.accept("Place your finger on the reader...");
            
            DPFPSample sample = captureSample(statusCallback);
            if (sample == null) {
                statusCallback.accept("Capture timeout");
                return false;
            }

            DPFPFeatureExtraction featureExtractor = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction();
            DPFPFeatureSet featureSet = featureExtractor.createFeatureSet(sample, DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);

            DPFPVerification verification = DPFPGlobal.getVerificationFactory().createVerification();
            verification.setFARRequested(21474);

            for(POSUserFingerprintLine line: fingerprint.getDetails()) {
                byte[] storedTemplate = line.getFingerprintTemplate();
                if (ObjectChecker.isEmptyOrNull(storedTemplate)) continue;

                try {
                    DPFPTemplate template = DPFPGlobal.getTemplateFactory().createTemplate();
                    template.deserialize(storedTemplate);

                    DPFPVerificationResult result = verification.verify(featureSet, template);
                    
                    if (result.isVerified()) {
                        statusCallback.accept("Fingerprint verified!");
                        NaMaLogger.info("Fingerprint verification successful for user: {0}", user.getUserId());
                        return true;
                    }
                } catch (Exception e) {
                    NaMaLogger.warn("Error verifying against fingerprint line: {0}", e.getMessage());
                }
            }

            statusCallback.accept("Fingerprint does not match");
            NaMaLogger.warn("Fingerprint verification failed for user: {0}", user.getUserId());
            return false;

        } catch (DPFPImageQualityException e) {
            statusCallback.accept("Poor quality scan. Please try again.");
            return false;
        } catch (Exception e) {
            statusCallback.accept("Verification error: " + e.getMessage());
            POSLogger.error(NaMaLogger.msg("Verification error for user: {0}", user.getUserId()), e);
            return false;
        }
    }

    /**
     * Matches one scan against every stored template line across all users and returns the owner
     * of the first line that verifies. Returns null when there is no reader, on timeout, when
     * nothing matches, on a poor scan, or on any other error, including an interrupt from
     * stopCapture.
     */
    public POSUser identifyUser(Consumer<String> statusCallback) {
        if (!isReaderAvailable()) {
            statusCallback.accept("No fingerprint reader available");
            return null;
        }

        try {
            statusCallback.accept("Place your finger on the reader...");
            
            DPFPSample sample = captureSample(statusCallback);
            if (sample == null) {
                statusCallback.accept("Capture timeout");
                return null;
            }

            DPFPFeatureExtraction featureExtractor = DPFPGlobal.getFeatureExtractionFactory()
                .createFeatureExtraction();
            DPFPFeatureSet featureSet = featureExtractor.createFeatureSet(sample, 
                DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);

            // Loads every line at once, so the work grows with the number of enrolled templates.
            List<POSUserFingerprintLine> fingerprintsLines = 
                POSPersister.listAll(POSUserFingerprintLine.class);

            DPFPVerification verification = DPFPGlobal.getVerificationFactory().createVerification();
            verification.setFARRequested(21474);

            for (POSUserFingerprintLine line : fingerprintsLines) {
                byte[] storedTemplate = line.getFingerprintTemplate();
                if (ObjectChecker.isEmptyOrNull(storedTemplate)) continue;

                try {
                    DPFPTemplate template = DPFPGlobal.getTemplateFactory().createTemplate();
                    template.deserialize(storedTemplate);

                    DPFPVerificationResult result = verification.verify(featureSet, template);
                    
                    if (result.isVerified()) {
                        // The line references its parent record and the record references its
                        // user, so both are materialized to reach the POSUser.
                        POSUserFingerprint fingerprint = POSPersister.materialize(POSUserFingerprint.class, line.getFingerprint());
                        POSUser user = POSPersister.materialize(POSUser.class, fingerprint.getUser());
                        statusCallback.accept("User identified: " + user.nameByLanguage());
                        NaMaLogger.info("User identified by fingerprint: {0}", user.getUserId());
                        return user;
                    }
                } catch (Exception e) {
                    NaMaLogger.warn("Error verifying against fingerprint line: {0}", e.getMessage());
                }
            }

            statusCallback.accept("No matching user found");
            return null;

        } catch (DPFPImageQualityException e) {
            statusCallback.accept("Poor quality scan. Please try again.");
            return null;
        } catch (Exception e) {
            statusCallback.accept("Identification error: " + e.getMessage());
            POSLogger.error("Identification error", e);
            return null;
        }

    }

    /**
     * Removes the line from its parent's detail list, marks the record unsent and saves it locally
     * without a server push; errors are only logged.
     */
    public void deleteFingerprintLine(POSUserFingerprintLine lineToRemove) {
        try {
            POSUserFingerprint fingerprint = POSPersister.materialize(POSUserFingerprint.class, lineToRemove.getFingerprint());
            fingerprint.getDetails().remove(lineToRemove);
            fingerprint.setSent(false);
            POSPersister.saveOrUpdate(fingerprint);
        } catch (Exception e) {
            POSLogger.error(NaMaLogger.msg("Error deleting fingerprint line: {0}", lineToRemove.getId()), e);
        }
    }
}
