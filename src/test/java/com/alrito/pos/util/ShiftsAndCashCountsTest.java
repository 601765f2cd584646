/*
 * Runs in @Order sequence against one register, sharing the static register and shiftCode, so
 * later tests depend on the shifts and counts that earlier ones leave behind. The helpers newDoc,
 * lines and save build a POSCreateShiftRequest much as the shift screens do and pass it to
 * POSShiftInventoryService.saveShift. Whether newDoc(true) yields an opening or a closing depends
 * on whether the register has an open shift, so each saved shift document flips that state. Setup
 * closes any shift still open so that Order 1 starts with an opening. Screen tests build and read
 * their controls on the JavaFX thread through onFx.
 */
package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.control.Button;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSShiftOpenClose;
import com.alrito.namacontrols.CashDenominationsBox;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSNewShiftsScreen;
import com.alrito.pos.application.POSShiftInventoryScreen;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.application.ShiftAnalysisDialog.POSShiftMoneyRow;
import com.alrito.pos.application.toolbar.NamaToolBar;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.util.POSShiftInventoryService.POSCreateShiftRequest;

/** Open a shift, count the cash, close the shift (refusals, analysis, sync), recalculate closes. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShiftsAndCashCountsTest {

	/**
	 * The main register, fetched once in start; every helper and test works on it.
	 */
	private static POSRegistery register;
	/**
	 * Set by Order 1; Orders 2 to 6 read it, and the close saved at Order 4 carries this same
	 * code.
	 */
	private static String shiftCode;

	@BeforeAll
	static void start() throws Exception {
		POSTestEnvironment.start();
		// as the program's start does after the window shows (PosEntryPoint.postStartInit): currencies and payment methods
		POSResourcesUtil.cacheRegisterConfigFields();
		// Makes the authenticated admin the current user before any document is saved.
		POSSettingsInfo.fetchConfiguration().setCurrentUser(LoginUtil.authenticateUser("admin", "1234", new POSResult()));
		register = POSResourcesUtil.fetchMainRegister();
		// A shift still open from an earlier run is closed here with nothing extra counted, so the
		// first newDoc(true) of Order 1 yields a POSShiftOpen.
		if (POSResourcesUtil.fetchLastOpenShift(register) != null)
			assertTrue(save(newDoc(true), BigDecimal.ZERO, "close left open").isSucceeded());
	}

	/** A shift or cash-count document with its lines, as the shift screens build them. */
	private static AbsPOSShiftInventory newDoc(boolean shift) {
		String code = shift ? POSCodeGenerator.generateShiftCode() : POSCodeGenerator.generateInventoryCode();
		// The service picks the concrete type: the tests see POSShiftOpen, POSShiftClose or
		// POSInventory depending on the flag and the register's open shift.
		return POSShiftInventoryService.createShiftDoc(register, shift, code, null);
	}

	/** The lines the screen computes; the counted cash is the expected cash plus extraCash, the card's plus extraCard. */
	private static List<AbsPOSInventoryLine> lines(AbsPOSShiftInventory doc, BigDecimal extraCash, BigDecimal extraCard) {
		// One line per payment method, holding the expected amount in accountantRemaining; an
		// empty line from doc supplies the line class to build, and the progress consumer does
		// nothing.
		List<AbsPOSInventoryLine> lines = POSPaymentMethodsUtil.calcShiftTotals(register, doc.createLine().getClass(), s -> {
		});
		for (AbsPOSInventoryLine line : lines) {
			// Cash lines get extraCash, lines with a payment method get extraCard, and lines with
			// no method get nothing; for example, an expected cash amount of 100 with extraCash 20
			// gives an actual of 120.
			line.setActualRemaining(line.getAccountantRemaining().add(line.isCash() ? extraCash
					: line.getPaymentMethodId() == null ? BigDecimal.ZERO : extraCard));
			// Difference is actual minus expected, so 120 − 100 = 20 in the example above, and
			// zero whenever the extra is zero.
			line.setDifference(line.getActualRemaining().subtract(line.getAccountantRemaining()));
		}
		return lines;
	}

	private static POSResult save(AbsPOSShiftInventory doc, BigDecimal extraCash, String remarks) {
		return save(doc, extraCash, BigDecimal.ZERO, remarks);
	}

	/**
	 * Failures come back in the returned POSResult rather than as exceptions, so callers assert
	 * isSucceeded or isFailed.
	 */
	private static POSResult save(AbsPOSShiftInventory doc, BigDecimal extraCash, BigDecimal extraCard, String remarks) {
		POSCreateShiftRequest request = new POSCreateShiftRequest();
		request.setShift(doc);
		// The request flags follow the document's type: a POSInventory is a cash count, and only a
		// POSShiftClose is a closing.
		request.setIsShift(!(doc instanceof POSInventory));
		request.setShiftClosing(doc instanceof POSShiftClose);
		request.setCode(doc.getCode());
		request.setRegisterId(register.getId().toString());
		request.setRemarks(remarks);
		// Lines are computed at save time, so expected amounts reflect everything saved on the
		// register up to this call.
		request.setShiftDetails(lines(doc, extraCash, extraCard));
		POSResult result = new POSResult();
		POSShiftInventoryService.saveShift(request, result);
		return result;
	}

	/** Sending runs on the program's writer thread: waits up to 30 s for the document to reach the ERP stand-in. */
	private static boolean sentToTheStandIn(String entityType, String code) throws InterruptedException {
		// 60 polls of 500 ms give the 30 s limit; records are matched by the shift code on their
		// DTO.
		for (int i = 0; i < 60; i++) {
			if (ERPStandInServer.instance().getStore().records(entityType).stream()
					.anyMatch(r -> code.equals(((DTOAbsPOSShiftOpenClose) r.dto()).getShiftCode())))
				return true;
			Thread.sleep(500);
		}
		return false;
	}

	@Test
	@Order(1)
	void openShiftSavesTheOpeningCashAndIsSent() throws Exception {
		AbsPOSShiftInventory doc = newDoc(true);
		assertInstanceOf(POSShiftOpen.class, doc);
		// The 100 counted over the expected cash is the net cash that Order 4 expects the analysis
		// to report.
		assertTrue(save(doc, new BigDecimal("100"), "opened by test").isSucceeded());
		shiftCode = doc.getCode();
		POSShiftOpen open = POSResourcesUtil.fetchLastOpenShift(register);
		assertEquals(shiftCode, open.getCode());
		assertEquals("opened by test", open.getRemarks());
		// Starts the send; sentToTheStandIn then polls for the opening.
		POSDataWriterUtil.writeData(register);
		assertTrue(sentToTheStandIn("POSShiftOpening", shiftCode));
	}

	@Test
	@Order(2)
	void cashCountOnTheOldScreenKeepsItsRemarks() throws Exception {
		POSShiftInventoryScreen screen = onFx(() -> {
			// the program's main window and its cached cash-count screen, as Ctrl+F2 draws it
			if (PosEntryPoint.primaryStage == null) {
				PosEntryPoint.primaryStage = new Stage();
				PosEntryPoint.primaryStage.setScene(new Scene(new Pane()));
			}
			PosEntryPoint.primaryStage.setWidth(1366);
			PosEntryPoint.primaryStage.setHeight(768);
			POSShiftInventoryScreen s = (POSShiftInventoryScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.CashCount);
			s.draw(PosEntryPoint.primaryStage, false);
			s.getRemarksField().setText("counted by test");
			// Actual set equal to expected on every line, so each difference is zero.
			s.calcLines().forEach(l -> l.setActualRemaining(l.getAccountantRemaining()));
			return s;
		});
		// Built on the FX thread because the request is read from the screen's controls.
		POSCreateShiftRequest request = onFx(() -> new POSCreateShiftRequest(screen));
		POSResult result = new POSResult();
		POSShiftInventoryService.saveShift(request, result);
		assertTrue(result.isSucceeded(), result.getMessageByLanguage());
		POSInventory count = POSPersister.findByCode(POSInventory.class, request.getCode());
		assertEquals("counted by test", count.getRemarks());
		// The count is tied to the shift opened at Order 1.
		assertEquals(shiftCode, count.getShiftCode());
	}

	@Test
	@Order(3)
	void closeIsRefusedWhileInvoicesAreHeldOrDelayed() {
		POSSalesInvoice invoice = new POSSalesInvoice();
		// nanoTime keeps the code distinct across runs.
		invoice.setCode("HELD-" + System.nanoTime());
		invoice.setRegisterId(register.getId());
		invoice.setHold(true);
		invoice.getDetails().add(new POSSalesInvoiceLine());
		POSPersister.saveOrUpdate(invoice);
		// The refusal setting is cleared and the invoice deleted in finally, so later closes are
		// not refused.
		POSResourcesUtil.fetchPOSConfig().setPreventShiftCloseOnHeldInvoices(true);
		try {
			// With Order 1's shift open this document is a closing, and the held invoice must make
			// it fail.
			assertTrue(save(newDoc(true), BigDecimal.ZERO, "").isFailed());
			invoice.setHold(false);
			invoice.setPaymentDelayed(true);
			POSPersister.saveOrUpdate(invoice);
			// The same invoice, no longer held but with delayed payment, must still block the
			// close.
			assertTrue(save(newDoc(true), BigDecimal.ZERO, "").isFailed());
		} finally {
			POSResourcesUtil.fetchPOSConfig().setPreventShiftCloseOnHeldInvoices(null);
			POSPersister.deleteAll(List.of(invoice));
		}
		// Both refusals left the Order 1 shift open.
		assertEquals(shiftCode, POSResourcesUtil.fetchLastOpenShift(register).getCode());
	}

	@Test
	@Order(4)
	void closeShowsTheAnalysisThenSavesAndSyncs() throws Exception {
		POSShiftMoneyRow cash = new POSShiftMoneyRow("all");
		// Each analysis row adds row[2] under the label String.valueOf(row[1]); compareTo ignores
		// scale, so 100 and 100.00 match.
		for (Object[] row : POSPaymentMethodsUtil.calcShiftMoneyAnalysis(register))
			cash.add(String.valueOf(row[1]), (BigDecimal) row[2]);
		assertEquals(0, new BigDecimal("100").compareTo(new BigDecimal(cash.getNet())), cash.getNet() + " " + cash.getOther());

		AbsPOSShiftInventory doc = newDoc(true);
		assertInstanceOf(POSShiftClose.class, doc);
		// The closing document takes the code of the shift it closes.
		assertEquals(shiftCode, doc.getCode());
		assertTrue(save(doc, BigDecimal.ZERO, "closed by test").isSucceeded());
		assertNull(POSResourcesUtil.fetchLastOpenShift(register));
		POSShiftClose close = POSPersister.findByCode(POSShiftClose.class, shiftCode);
		// The close points at its opening by id.
		assertEquals(POSPersister.findByCode(POSShiftOpen.class, shiftCode).getId(), close.getShiftOpenId());
		assertTrue(sentToTheStandIn("POSShiftClosing", shiftCode));
	}

	@Test
	@Order(5)
	void recalculatingClosesFromADateMarksThemForResending() {
		// 86,400,000 ms is one day, so the window starts 24 hours back and takes in the close
		// saved at Order 4.
		POSPaymentMethodsUtil.recalcAllShiftCloseDocsFromDate(register, new Date(System.currentTimeMillis() - 86_400_000L));
		POSShiftClose close = POSPersister.findByCode(POSShiftClose.class, shiftCode);
		// Recalculation clears the sent flag and leaves detail lines on the close.
		assertFalse(close.getSent());
		assertFalse(close.getDetails().isEmpty());
	}

	@Test
	@Order(6)
	void anOldShiftDocumentOpensReadOnly() throws Exception {
		POSShiftClose old = POSPersister.findByCode(POSShiftClose.class, shiftCode);
		// Row count of openings before, to prove that viewing an old document creates none.
		long opens = POSPersister.listAll(POSShiftOpen.class).size();
		POSNewShiftsScreen<?> screen = onFx(() -> {
			// the shift screen as F2 draws it, then a document picked in its search dialog
			POSNewShiftsScreen<?> s = (POSNewShiftsScreen<?>) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.ShiftOpen);
			s.draw(PosEntryPoint.primaryStage, true);
			// Picks the old close as the search dialog would, then confirms it with the dialog's
			// apply button.
			s.fireOpenOldDocAction(old, null);
			((Button) s.fetchPane().lookup(".apply-button")).fire();
			return s;
		});
		assertEquals(old.getId(), screen.getShiftOrInventory().getId());
		assertEquals(opens, POSPersister.listAll(POSShiftOpen.class).size());
		// No opening was made: the register still has no open shift.
		assertNull(POSResourcesUtil.fetchLastOpenShift(register));
	}

	@Test
	@Order(7)
	void denominationsCountedOnTheCloseScreenSetTheLinesDifference() throws Exception {
		// a shift opened with 20 on the card, closed at Order(10)
		assertTrue(save(newDoc(true), BigDecimal.ZERO, new BigDecimal("20"), "").isSucceeded());
		// Order 4 left no open shift, so the save above made an opening with 20 over on the card,
		// and this screen draws its closing.
		AbsPOSInventoryLine cash = onFx(() -> {
			POSNewShiftsScreen<?> s = new POSNewShiftsScreen<>();
			s.draw(PosEntryPoint.primaryStage, true);
			// Takes the first CashDenominationsBox in the pane's node tree.
			Parent box = (Parent) s.fetchPane().lookupAll("*").stream().filter(n -> n instanceof CashDenominationsBox).findFirst().get();
			((ComboBox<POSPaymentMethod>) box.lookup(".combo-box")).setValue(POSPersister.findByCode(POSPaymentMethod.class, "CASH"));
			((TextField) box.lookup(".text-field")).setText("2"); // two of the first denomination, 100
			return ((TableView<AbsPOSInventoryLine>) s.fetchPane().lookup(".table-view")).getItems().stream().filter(AbsPOSInventoryLine::isCash).findFirst().get();
		});
		// Two notes of 100 make the actual 200, so the difference must be 200 − expected; an
		// expected 100 gives 100.
		assertEquals(0, new BigDecimal("200").subtract(cash.getAccountantRemaining()).compareTo(cash.getDifference()));
	}

	@Test
	@Order(8)
	void cashCountsOnTheNewScreenGetCodesOfTheirOwn() throws Exception {
		POSNewShiftsScreen<?> screen = onFx(() -> {
			// The cache is emptied so this test's screen is not the one drawn by an earlier test.
			PosScreenCacheUtil.clear();
			POSNewShiftsScreen<?> s = new POSNewShiftsScreen<>();
			s.draw(PosEntryPoint.primaryStage, false);
			s.calcLines().forEach(l -> l.setActualRemaining(l.getAccountantRemaining()));
			return s;
		});
		// Code shown before the save, compared with the code shown after the redraw.
		String first = screen.getCode();
		POSResult result = new POSResult();
		POSShiftInventoryService.saveShift(onFx(() -> new POSCreateShiftRequest(screen)), result);
		assertTrue(result.isSucceeded(), result.getMessageByLanguage());
		onFx(() -> {
			// After the save, the redraw must give the screen a code other than the saved count's.
			screen.afterCachedScreenReDraw();
			return null;
		});
		assertNotEquals(first, screen.getCode());
	}

	@Test
	@Order(9)
	void printingACountTheWriterHasSentKeepsItSent() throws Exception {
		AbsPOSShiftInventory count = newDoc(false);
		assertTrue(save(count, BigDecimal.ZERO, "").isSucceeded());
		POSDataWriterUtil.writeCashDrawers(register);
		// Up to 60 polls of 250 ms (15 s); Boolean.TRUE.equals treats a null flag as unsent.
		for (int i = 0; i < 60 && !Boolean.TRUE.equals(POSPersister.findByID(POSInventory.class, count.getId()).getSent()); i++)
			Thread.sleep(250);
		// Report definitions are cached before the form is printed.
		POSDataReaderUtil.cacheReportDefinitions();
		POSReportDefinition.printForm(register, count, v -> {
		});
		POSInventory stored = POSPersister.findByID(POSInventory.class, count.getId());
		// The print count is re-read from the database until it leaves zero, again for up to 15 s.
		for (int i = 0; i < 60 && stored.getPrintCount() == 0; i++) {
			Thread.sleep(250);
			stored = POSPersister.findByID(POSInventory.class, count.getId());
		}
		assertEquals(1, stored.getPrintCount());
		// Printing must not clear the sent flag set by the writer.
		assertTrue(stored.getSent());
	}

	@Test
	@Order(10)
	void recalculatingACloseKeepsTheCardAmountItsShiftOpenedWith() {
		// The shift opened at Order 7 with 20 over on the card; the save below closes it.
		String code = POSResourcesUtil.fetchLastOpenShift(register).getCode();
		assertTrue(save(newDoc(true), BigDecimal.ZERO, "").isSucceeded());
		POSPaymentMethodsUtil.recalcAllShiftCloseDocsFromDate(register, new Date(System.currentTimeMillis() - 86_400_000L));
		POSShiftClose close = POSPersister.findByCode(POSShiftClose.class, code);
		UUID card = POSPersister.findByCode(POSPaymentMethod.class, "CARD").getId();
		// After recalculation, the close's card line still expects the 20 that the shift opened
		// with.
		assertEquals(0, new BigDecimal("20").compareTo(close.getDetails().stream().filter(l -> card.equals(l.getPaymentMethodId())).findFirst().get().getAccountantRemaining()));
	}

	@Test
	@Order(11)
	void sendAllWithOnlyAnUnsentCashCountSendsIt() throws Exception {
		// a shift opened and everything sent, then a cash count saved
		assertTrue(save(newDoc(true), BigDecimal.ZERO, "").isSucceeded());
		POSDataWriterUtil.writeData(register);
		// Waits up to 30 s for every pending document to be sent, so only the count saved next is
		// unsent.
		for (int i = 0; i < 60 && !POSResourcesUtil.noDataToSend(); i++)
			Thread.sleep(500);
		assertTrue(POSResourcesUtil.noDataToSend());
		AbsPOSShiftInventory count = newDoc(false);
		assertTrue(save(count, BigDecimal.ZERO, "").isSucceeded());
		// "Send all" on the toolbar of the cash-count screen, then its "force send"
		onFx(() -> {
			POSNewShiftsScreen<?> s = new POSNewShiftsScreen<>();
			s.draw(PosEntryPoint.primaryStage, false);
			// The toolbar's send-all action, run on the screen of a fresh cash count.
			NamaToolBar.resendAllAction(s);
			return null;
		});
		for (int i = 0; i < 60 && !Boolean.TRUE.equals(POSPersister.findByID(POSInventory.class, count.getId()).getSent()); i++)
			Thread.sleep(250);
		assertTrue(POSPersister.findByID(POSInventory.class, count.getId()).getSent());
	}

	@Test
	@Order(12)
	void denominationCountsEmptiedOrTypedForAnotherMethodLeaveTheCashTotal() throws Exception {
		// Returns the cash line's actual amount after typing one 50 and again after emptying that
		// field.
		List<BigDecimal> cashActual = onFx(() -> {
			POSNewShiftsScreen<?> s = new POSNewShiftsScreen<>();
			s.draw(PosEntryPoint.primaryStage, true);
			Parent box = (Parent) s.fetchPane().lookupAll("*").stream().filter(n -> n instanceof CashDenominationsBox).findFirst().get();
			ComboBox<POSPaymentMethod> methods = (ComboBox<POSPaymentMethod>) box.lookup(".combo-box");
			List<TextField> counts = box.lookupAll(".text-field").stream().map(n -> (TextField) n).toList();
			AbsPOSInventoryLine cash = ((TableView<AbsPOSInventoryLine>) s.fetchPane().lookup(".table-view")).getItems().stream().filter(AbsPOSInventoryLine::isCash).findFirst().get();
			// Counts typed while the card is selected must not reach the cash line.
			methods.setValue(POSPersister.findByCode(POSPaymentMethod.class, "CARD"));
			counts.get(0).setText("3"); // three of 100 on the card
			methods.setValue(POSPersister.findByCode(POSPaymentMethod.class, "CASH"));
			counts.get(1).setText("1"); // one of 50
			BigDecimal typed = cash.getActualRemaining();
			// Emptying the only cash count must bring the cash actual back to zero, not keep 50.
			counts.get(1).setText("");
			return List.of(typed, cash.getActualRemaining());
		});
		assertEquals(0, new BigDecimal("50").compareTo(cashActual.get(0)), cashActual.toString());
		assertEquals(0, BigDecimal.ZERO.compareTo(cashActual.get(1)), cashActual.toString());
	}

	@Test
	@Order(13)
	void recalculatingClosesLeavesAnotherRegistersCloseAsItWas() {
		// A close for register POS2, marked sent; recalculating the main register's closes must
		// leave its flag true.
		POSShiftClose other = new POSShiftClose("SH-POS2-" + UUID.randomUUID().toString().substring(0, 8), new Date(), "10:00:00", "POS2");
		other.setSent(true);
		assertTrue(POSPersister.saveOrUpdate(other).isSucceeded());
		POSPaymentMethodsUtil.recalcAllShiftCloseDocsFromDate(register, new Date(System.currentTimeMillis() - 86_400_000L));
		assertTrue(POSPersister.findByID(POSShiftClose.class, other.getId()).getSent());
	}
}
