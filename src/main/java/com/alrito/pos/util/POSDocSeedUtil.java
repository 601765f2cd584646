package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Seeds a sample sale into the live POS UI, on demand, by delegating to the
 * active POS sales screen's {@code seedSampleSale}.
 *
 * <p>Callers blocking on the result sit in {@code future.get(...)} waiting for
 * the FX-application-thread work to complete.
 */
public class POSDocSeedUtil {

	/**
	 * Seeds a sample sale synchronously, returning once the FX-thread work is
	 * done (success or failure) or after a bounded timeout. Validates that a
	 * POS sales screen is active before delegating.
	 */
	public static AbsPosSalesScreen.SeedSampleResult seedSampleSale(String customerCode, String itemCode,
			Integer quantity) {
		CompletableFuture<AbsPosSalesScreen.SeedSampleResult> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// The current sales screen is read when the queued task runs, not when this method
				// is called.
				AbsPosSalesScreen screen = AbsPosSalesScreen.currentSalesScreen;
				if (ObjectChecker.isEmptyOrNull(screen)) {
					future.complete(errorResult("No active POS sales screen. Open a new sale first (navigate with shortcut 'newSales')."));
					return;
				}
				// Arguments are passed through unchanged, including nulls. Checking them is left
				// to the screen.
				future.complete(screen.seedSampleSale(customerCode, itemCode, quantity));
			} catch (Exception e) {
				POSLogger.error(e);
				future.complete(errorResult(e.getMessage()));
			}
		});
		try {
			// After 30 seconds an error is returned, but the queued seed may still run and change
			// the sale afterwards.
			return future.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			POSLogger.error(e);
			return errorResult("Seed timed out or failed: " + e.getMessage());
		}
	}

	private static AbsPosSalesScreen.SeedSampleResult errorResult(String message) {
		AbsPosSalesScreen.SeedSampleResult seed = new AbsPosSalesScreen.SeedSampleResult();
		seed.error = message;
		return seed;
	}

}
