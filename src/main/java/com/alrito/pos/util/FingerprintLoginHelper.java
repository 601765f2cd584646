/*
 * Runs a background loop that waits for a fingerprint, identifies the user through
 * FingerprintService, validates that user for the register and reports the outcome on the JavaFX
 * application thread. startListening launches the loop at most once at a time, guarded by
 * isListening. stopListening raises shouldStop and stops the shared capture so that a blocked scan
 * returns. Status messages go to an optional callback, also marshalled through Platform.runLater.
 * The static helpers recognise and unpack passwords that carry a fixed marker prefix.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSUser;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.application.Platform;

public class FingerprintLoginHelper {

    /**
     * isListening reports whether a loop is running; shouldStop is the cancellation flag read by
     * the loop and by updateStatus.
     */
    private final AtomicBoolean isListening = new AtomicBoolean(false);
    private final AtomicBoolean shouldStop = new AtomicBoolean(false);
    private final Callback<POSUser> onSuccessfulLoginAction;
    private final Callback<POSResult> onFailedLoginAction;
    private Consumer<String> statusCallback;

    public FingerprintLoginHelper(Callback<POSUser> onSuccessfulLoginAction, Callback<POSResult> onFailedLoginAction) {
        this.onSuccessfulLoginAction = onSuccessfulLoginAction;
        this.onFailedLoginAction = onFailedLoginAction;
    }

    public void setStatusCallback(Consumer<String> statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Returns without starting when fingerprint login is disabled or unset in the POS config, when
     * no reader is present, or when a loop is already running.
     */
    public void startListening() {
        if(ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getEnableFingerprint()))
            return;
        FingerprintService fpService = FingerprintService.getInstance();
        if (!fpService.isReaderAvailable()) {
            NaMaLogger.info("Fingerprint reader not available, skipping fingerprint login");
            return;
        }

        if (isListening.get()) {
            return;
        }

        isListening.set(true);
        // Cleared here so that a helper stopped earlier can be started again.
        shouldStop.set(false);

        CompletableFuture.runAsync(() -> {
            while (!shouldStop.get()) {
                try {
                    updateStatus("Place finger on reader to login...");

                    POSUser user = fpService.identifyUser(status -> {
                        if (!shouldStop.get()) {
                            updateStatus(status);
                        }
                    });

                    // When stopListening interrupts the capture, identifyUser returns null, so the
                    // flag is checked first to avoid treating that null as an unrecognised finger.
                    if (shouldStop.get()) {
                        break;
                    }

                    if (user != null) {
                        POSResult result = new POSResult();
                        // Validation failures and the open-shift check both land in result; the
                        // shift check runs only if validation passed.
                        LoginUtil.validateUserForRegister(user, result);

                        if (result.isSucceeded())
                            if (LoginUtil.shouldPreventLoginDueToAnotherUserShift(user))
                                result.failure("Another user has an open shift, you cannot login");

                        Platform.runLater(() -> {
                            if (result.isFailed()) {
                                onFailedLoginAction.done(result);
                            } else {
                                if(onSuccessfulLoginAction != null)
                                    onSuccessfulLoginAction.done(user);
                            }
                        });
                        // Any identified user ends the loop, whether the login succeeded or
                        // failed, so another startListening call is needed to scan again.
                        break;
                    } else {
                        updateStatus("Fingerprint not recognized. Try again...");
                        // Also reached after a 30-second capture timeout; the pause spaces out
                        // retries before the prompt is shown again.
                        Thread.sleep(1000);
                    }

                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    // Other errors are logged and retried after two seconds, so the loop keeps
                    // running until it is stopped or interrupted.
                    POSLogger.error("Error during fingerprint listening", e);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
            // Runs on every exit from the loop, which lets startListening start a new one.
            isListening.set(false);
        });
    }

    public void stopListening() {
        shouldStop.set(true);
        FingerprintService.getInstance().stopCapture();
    }

    public boolean isListening() {
        return isListening.get();
    }

    /**
     * Messages are dropped once stopping has begun, so late updates from the worker do not reach
     * the UI.
     */
    private void updateStatus(String status) {
        if (statusCallback != null && !shouldStop.get()) {
            Platform.runLater(() -> statusCallback.accept(status));
        }
    }

    public static boolean isFingerprintAuth(String password) {
        return ObjectChecker.isNotEmptyOrNull(password) && 
               password.startsWith("__FINGERPRINT_AUTH__");
    }

    /**
     * Returns the text after the prefix, e.g. "__FINGERPRINT_AUTH__42" gives "42"; returns null
     * when the marker is absent.
     */
    public static String extractUserIdFromFingerprintAuth(String password) {
        if (isFingerprintAuth(password)) {
            return password.substring("__FINGERPRINT_AUTH__".length());
        }
        return null;
    }
}
