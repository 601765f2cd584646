/*
 * Exposes HTTP endpoints under /pos-doc that drive the running POS screens for documentation:
 * capture the window or the top dialog, report state, navigate, seed a sample sale and switch the
 * UI language. Each handler checks isApiEnabled before anything else. The two capture endpoints
 * may switch language first and stop with 400 if that fails. Utility errors become 400 for
 * navigation, seeding and language, and 500 for captures through toResponse.
 */
package com.alrito.pos.controllers;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.util.POSDocCaptureUtil;
import com.alrito.pos.util.POSDocLanguageUtil;
import com.alrito.pos.util.POSDocNavigationUtil;
import com.alrito.pos.util.POSDocSeedUtil;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints for capturing, navigating and preparing the POS screens for
 * documentation. Every endpoint answers 403 unless the doc screenshot API is
 * enabled.
 */
@RestController
@RequestMapping("/pos-doc")
public class POSScreenshotController {

    /** Optional request body; the language is left unchanged when absent. */
    public static class CaptureRequest {
        /**
         * Bound by Spring's JSON reader through the public field; no accessors are needed.
         */
        public String language;
    }

    @PostMapping("/capture-window")
    public ResponseEntity<?> captureWindow(@RequestBody(required = false) CaptureRequest request) {
        if (!POSDocCaptureUtil.isApiEnabled()) {
            return disabledResponse();
        }
        // The language switch runs before the capture so the image shows the requested language; a
        // null return means carry on.
        ResponseEntity<?> languageError = applyLanguageIfRequested(request);
        if (languageError != null) {
            return languageError;
        }
        NaMaLogger.info("[pos-doc] capture-window requested");
        POSDocCaptureUtil.CaptureResult result = POSDocCaptureUtil.captureWindow();
        return toResponse(result);
    }

    @PostMapping("/capture-dialog")
    public ResponseEntity<?> captureDialog(@RequestBody(required = false) CaptureRequest request) {
        if (!POSDocCaptureUtil.isApiEnabled()) {
            return disabledResponse();
        }
        ResponseEntity<?> languageError = applyLanguageIfRequested(request);
        if (languageError != null) {
            return languageError;
        }
        NaMaLogger.info("[pos-doc] capture-dialog requested");
        // captureTopDialog is the only difference from captureWindow; language handling and
        // response mapping are the same.
        POSDocCaptureUtil.CaptureResult result = POSDocCaptureUtil.captureTopDialog();
        return toResponse(result);
    }

    /**
     * Fail-soft: returns a 400 ResponseEntity if the requested language is
     * invalid or can't be applied, {@code null} otherwise (including when no
     * language was requested at all). The caller checks for null before
     * proceeding with the actual capture.
     */
    private ResponseEntity<?> applyLanguageIfRequested(CaptureRequest request) {
        if (request == null || ObjectChecker.isEmptyOrNull(request.language)) {
            return null;
        }
        POSDocLanguageUtil.LanguageResult result = POSDocLanguageUtil.ensureLanguage(request.language);
        // Only a non-empty error fails; an empty error string counts as success, whereas navigate
        // treats any non-null error as failure.
        if (ObjectChecker.isNotEmptyOrNull(result.error)) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(result);
        }
        return null;
    }

    @GetMapping("/state")
    public ResponseEntity<?> state() {
        if (!POSDocCaptureUtil.isApiEnabled()) {
            return disabledResponse();
        }
        POSDocCaptureUtil.StateResult result = POSDocCaptureUtil.currentState();
        // Once enabled, state answers 200 whatever the result holds.
        return ResponseEntity.ok(result);
    }

    @PostMapping("/navigate")
    public ResponseEntity<?> navigate(@RequestBody POSDocNavigationUtil.NavRequest request) {
        if (!POSDocCaptureUtil.isApiEnabled()) {
            return disabledResponse();
        }
        NaMaLogger.info("[pos-doc] navigate requested: shortcut=" + request.shortcut + " code=" + request.code);
        POSDocNavigationUtil.NavResult result = POSDocNavigationUtil.navigate(request);
        // Here any non-null error, even an empty one, gives 400.
        if (result.error != null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(result);
        }
        return ResponseEntity.ok(result);
    }

    /** Optional request body for seeding a sample sale. */
    public static class SeedSampleRequest {
        public String customerCode;
        public String itemCode;
        public Integer quantity;
    }

    @PostMapping("/seed-sample-sale")
    public ResponseEntity<?> seedSampleSale(@RequestBody(required = false) SeedSampleRequest request) {
        if (!POSDocCaptureUtil.isApiEnabled()) {
            return disabledResponse();
        }
        // A missing body becomes an empty request, so customer, item and quantity all reach
        // seedSampleSale as null.
        SeedSampleRequest req = request != null ? request : new SeedSampleRequest();
        NaMaLogger.info("[pos-doc] seed-sample-sale requested: customer=" + req.customerCode
                + " item=" + req.itemCode + " qty=" + req.quantity);
        AbsPosSalesScreen.SeedSampleResult result =
                POSDocSeedUtil.seedSampleSale(req.customerCode, req.itemCode, req.quantity);
        // Same non-empty test as the language checks.
        if (ObjectChecker.isNotEmptyOrNull(result.error)) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(result);
        }
        return ResponseEntity.ok(result);
    }

    /** Request body for setting the POS UI language. */
    public static class SetLanguageRequest {
        public String language;
    }

    @PostMapping("/set-language")
    public ResponseEntity<?> setLanguage(@RequestBody(required = false) SetLanguageRequest request) {
        if (!POSDocCaptureUtil.isApiEnabled()) {
            return disabledResponse();
        }
        // Unlike the capture endpoints, a missing body or language is not skipped: null goes to
        // ensureLanguage, and any error it reports becomes 400.
        String language = request != null ? request.language : null;
        NaMaLogger.info("[pos-doc] set-language requested: " + language);
        POSDocLanguageUtil.LanguageResult result = POSDocLanguageUtil.ensureLanguage(language);
        if (ObjectChecker.isNotEmptyOrNull(result.error)) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(result);
        }
        return ResponseEntity.ok(result);
    }

    // ---- helpers ----

    static ResponseEntity<?> toResponse(POSDocCaptureUtil.CaptureResult result) {
        if (result == null) {
            // The body is a hand-written JSON string, since there is no result object to send.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("{\"error\":\"null result\"}");
        }
        // Capture errors give 500, whereas the other endpoints send utility errors back as 400.
        if (result.error != null) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(result);
        }
        return ResponseEntity.ok(result);
    }

    static ResponseEntity<?> disabledResponse() {
        // A plain String body, which Spring writes as text rather than converting it as an object.
        return ResponseEntity.status(HttpStatus.FORBIDDEN)
                .body("{\"error\":\"POS doc screenshot API disabled. Set enable-doc-screenshot-api=true in nama.properties\"}");
    }
}
