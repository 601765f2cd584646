/*
 * Tests three device paths of the program: the display pole, the fingerprint reader and the card
 * terminal. For the pole, PoleDevice records each write and clear, and is swapped by reflection
 * into DisplayPoleConnectorUtil's static connector while sales lines are added and deleted. For
 * the fingerprint reader, the dpfp.samples.dir property points it at a temporary directory, and
 * writeFinger drops seeded random PNG images there as scans, so equal seeds give matching fingers.
 * For the terminal, PaymentTerminalStandIn is started on a free port and its answer is run through
 * PGWUtil's parsing and checks.
 */
package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.commonbasic.contracts.entities.DTOUserFingerprint;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.PGW.PGWUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.displayPole.DisplayPoleConnector;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSUserFingerprint;
import com.alrito.pos.domain.entities.PosPoleDisplaySpecs;
import com.sun.net.httpserver.HttpServer;

import javafx.stage.Stage;
import standins.PaymentTerminalStandIn;

/**
 * What the display pole is sent, fingerprint enrollment and identification with the reader
 * stand-in, and a card payment the terminal stand-in declines.
 */
class PoleFingerprintAndTerminalTest {

	/**
	 * Register of the open shift, used by the pole and terminal calls.
	 */
	private static POSRegistery register;

	@BeforeAll
	static void start() throws Exception {
		POSTestEnvironment.start();
		register = POSTestEnvironment.logInAndOpenShift();
	}

	/** The pole device: keeps what the program writes, "\f" for a clear. */
	static class PoleDevice extends DisplayPoleConnector {
		/**
		 * A copy-on-write list, read by the test thread while writes come from the calls made
		 * through onFx on the JavaFX thread.
		 */
		final List<String> shown = new CopyOnWriteArrayList<>();

		@Override
		public void write(String msgString) {
			// Each write is kept as one entry, so the assertions compare whole messages.
			shown.add(msgString);
		}

		@Override
		public void clearDisplay() {
			// A clear is recorded as a form feed so its order among the messages can be checked.
			shown.add("\f");
		}
	}

	@Test
	void poleShowsIdleMessageAddedAndDeletedLinesAndTotal() throws Exception {
		PoleDevice pole = new PoleDevice();
		// The specs are given before the device is installed.
		pole.setPosPoleDisplaySpecs(POSPersister.findByCode(PosPoleDisplaySpecs.class, "POLE1"));
		// The static connector is swapped by reflection and put back in finally, whatever the test
		// does.
		Field connector = DisplayPoleConnectorUtil.class.getDeclaredField("displayPoleConnector");
		connector.setAccessible(true);
		Object before = connector.get(null);
		connector.set(null, pole);
		try {
			DisplayPoleConnectorUtil.writeIdleMsg(register);
			// The idle message is a clear followed by "Welcome to " and the register's second
			// name.
			assertEquals(List.of("\f", "Welcome to " + register.getName2()), pole.shown);
			pole.shown.clear();
			AbsPosSalesScreen screen = onFx(() -> {
				// A new Stage to draw the cached invoice screen on; a new document follows so no
				// earlier lines remain.
				Stage stage = new Stage();
				AbsPosSalesScreen s = (AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Invoice);
				s.draw(stage, POSDocumentType.Invoice);
				s.addNewDocument();
				return s;
			});
			AbsPOSSales doc = onFx(() -> {
				AbsPOSSales d = screen.getSalesDoc();
				POSResult result = new POSResult();
				// Two of I003 at index 0 and one of I001 at index 1, both added through the
				// program's own line entry.
				d.addSalesLine(register, "I003", 0, new BigDecimal(2), true, screen, result);
				d.addSalesLine(register, "I001", 1, BigDecimal.ONE, true, screen, result);
				assertTrue(result.isSucceeded(), result.getMessageByLanguage());
				return d;
			});
			String net = doc.getNetPrice().toPlainString();
			// Among the writes are the total and, for the second line, its item name and net
			// price.
			assertTrue(pole.shown.contains("Total " + net), pole.shown.toString());
			assertTrue(pole.shown.contains(doc.fetchDetails().get(1).getItemName() + " "
					+ doc.fetchDetails().get(1).getNetPrice().toPlainString()), pole.shown.toString());
			pole.shown.clear();
			onFx(() -> {
				doc.deleteSalesLineAction(register, 1, screen);
				return null;
			});
			assertEquals(List.of("\f", "Line deleted", "\f", "Total " + doc.getNetPrice().toPlainString()),
					pole.shown);
			pole.shown.clear();
			// the payment dialog shows the total when it opens
			DisplayPoleConnectorUtil.writeTotalMsg(doc);
			// The total is shown under "Total to pay" after a clear.
			assertEquals(List.of("\f", "Total to pay " + doc.getNetPrice().toPlainString()), pole.shown);
			onFx(() -> {
				// Leaves the shared cached screen on a fresh document.
				screen.addNewDocument();
				return null;
			});
		} finally {
			connector.set(null, before);
		}
	}

	private static void writeFinger(Path file, long seed) throws Exception {
		// A 64 by 64 gray image whose pixels come from Random(seed): the same seed always gives
		// the same image, so seed 7 repeats the enrolled finger and seed 99 does not.
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
		Random random = new Random(seed);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				image.getRaster().setSample(x, y, 0, random.nextInt(256));
		// Written under a dotted name and then renamed, so the file appears under its real name
		// only after the write has finished.
		Path tmp = file.resolveSibling("." + file.getFileName());
		ImageIO.write(image, "png", tmp.toFile());
		Files.move(tmp, file);
	}

	@Test
	void enrolledFingerIdentifiesItsUserAndAnUnknownFingerIsRefused() throws Exception {
		Path reader = Files.createTempDirectory("reader");
		// The reader reads its samples from this directory, and the active reader is named after
		// it.
		System.setProperty("dpfp.samples.dir", reader.toString());
		FingerprintService service = FingerprintService.getInstance();
		service.setActiveReader(reader.getFileName().toString());
		POSUser cashier = POSPersister.findByCode(POSUser.class, "cashier");
		// Four identical samples for enrollment.
		for (int i = 0; i < 4; i++)
			writeFinger(reader.resolve("enroll" + i + ".png"), 7);
		assertTrue(service.enrollFingerprint(cashier, "right index", status -> {
		}));
		// One enrolled finger gives one detail.
		POSUserFingerprint stored = service.getFingerprintForUser(cashier);
		assertEquals(1, stored.getDetails().size());
		// The enrollment also reaches the ERP store, matched by code.
		assertTrue(ERPStandInServer.instance().getStore().records("UserFingerprint").stream()
				.anyMatch(r -> stored.getCode().equals(((DTOUserFingerprint) r.dto()).getCode())));

		// the login screen, the lock dialog and the supervisor override listen through FingerprintLoginHelper
		POSResourcesUtil.fetchPOSConfig().setEnableFingerprint(true);
		CompletableFuture<POSUser> loggedIn = new CompletableFuture<>();
		// A success completes with the user and a failure with null, so get returns at once either
		// way.
		FingerprintLoginHelper helper = new FingerprintLoginHelper(loggedIn::complete, r -> loggedIn.complete(null));
		helper.startListening();
		writeFinger(reader.resolve("login.png"), 7);
		// A scan with seed 7 identifies the cashier within 30 s.
		assertEquals(cashier.getId(), loggedIn.get(30, TimeUnit.SECONDS).getId());
		helper.stopListening();

		writeFinger(reader.resolve("unknown.png"), 99);
		// An image from another seed matches no user.
		assertNull(service.identifyUser(status -> {
		}));
	}

	/** A stopped listener's scan ending late (login screen left for a dialog) must not stop the next scan. */
	@Test
	void anEndingEarlierScanDoesNotStopTheNextOne() throws Exception {
		Path reader = Files.createTempDirectory("reader");
		System.setProperty("dpfp.samples.dir", reader.toString());
		FingerprintService service = FingerprintService.getInstance();
		service.setActiveReader(reader.getFileName().toString());
		// This capture waits for a sample on its own thread.
		Thread earlier = new Thread(() -> {
			try {
				service.captureSample(status -> {
				});
			} catch (InterruptedException e) {
			}
		});
		earlier.start();
		Thread.sleep(500);
		// Stops the earlier capture while its thread is still inside captureSample.
		service.stopCapture();
		// The next capture starts before the earlier one has ended.
		CompletableFuture<Object> next = CompletableFuture.supplyAsync(() -> {
			try {
				return service.captureSample(status -> {
				});
			} catch (InterruptedException e) {
				return null;
			}
		});
		Thread.sleep(500);
		// The interrupt makes the earlier capture end only now, after the next one began; that
		// late end must not stop the next capture.
		earlier.interrupt();
		earlier.join();
		writeFinger(reader.resolve("next.png"), 5);
		// A non-null sample shows the next capture still read next.png.
		assertTrue(next.get(10, TimeUnit.SECONDS) != null);
	}

	@Test
	void terminalDeclinesAndThePaymentIsRefused() throws Exception {
		// Port 0 takes a free port.
		HttpServer terminal = PaymentTerminalStandIn.start(0);
		try {
			// what the terminal button of the payment dialog does with the amount of its row
			String resp = PosEntryPoint.restTemplate.getForObject(
					"http://localhost:" + terminal.getAddress().getPort() + "/payInvoice/4.75", String.class);
			// The terminal's reply is turned into a payment line for 4.75.
			PGWUtil.TerminalPaymentResp answer = PGWUtil.paymentLineFromPGWResponse(register, resp, new BigDecimal("4.75"), null);
			POSResult result = new POSResult();
			// Validation marks the result failed when the terminal declined.
			PGWUtil.validatePGWResponse(answer, result);
			assertTrue(result.isFailed());
			assertTrue(result.getMessageByLanguage().contains("Declined"), result.getMessageByLanguage());
			// The declined payment's properties do not count as a charge.
			assertFalse(PGWUtil.cardWasCharged(answer.getLine().getPgwProperties()));
		} finally {
			terminal.stop(0);
		}
	}
}
