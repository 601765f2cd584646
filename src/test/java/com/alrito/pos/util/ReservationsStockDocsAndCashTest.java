package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.contracts.common.dtos.requests.FindByIDRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.erp.guiserver.standin.ERPDataStore;
import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSCancelReservation;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSOrderReservation;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSStockReceipt;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IPOSFieldInfo;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.application.PaymentDialogHelper;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.IPosDocWithoutPayment;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.orm.POSEntitySaveRequest;
import com.alrito.modules.supplychain.contracts.details.DTOBasicSCDocumentLine;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * Reservations and their cancellation, the stock documents, and cash payments and
 * receipts, saved and sent the way their screens do it.
 */
class ReservationsStockDocsAndCashTest {

	private static ERPDataStore server;
	/**
	 * The register returned by logInAndOpenShift; each document built here takes its fields from
	 * it, and send passes it to the data writer.
	 */
	private static POSRegistery register;
	/**
	 * Looked up once by code; its id string is the warehouse given to most F5 saves in this class.
	 */
	private static POSWarehouse wh1;

	@BeforeAll
	static void start() throws Exception {
		// The environment must be up before the store is fetched and before any persister lookup;
		// the login comes before logInAndOpenShift opens the shift.
		POSTestEnvironment.start();
		server = ERPStandInServer.instance().getStore();
		wh1 = POSPersister.findByCode(POSWarehouse.class, "WH1");
		// as the data writer does before it sends
		POSWSClient.LoginIfNotLoggedIn();
		register = POSTestEnvironment.logInAndOpenShift();
	}

	/**
	 * Prefix plus the first 8 characters of a random UUID, for example "RSV" plus 8 hex digits, 11
	 * characters in all. Codes therefore differ between tests that share one data store.
	 */
	private static String unique(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** A line as the item-code entry adds it: item I001, PCS, the quantity given. */
	private static <T extends AbsPOSSalesLine> T addLine(AbsPOSSales doc, String qty) {
		// a new document of the screen takes the register's fields (updateCommonFields)
		doc.updateRegisterFields(register, null);
		// createBasicLine gives the line type of that document, and the unchecked type parameter
		// hands it back as the caller's T. The raw cast when adding relies on fetchDetails holding
		// lines of that same type.
		T line = doc.createBasicLine();
		POSItem item = POSPersister.findByCode(POSItem.class, "I001");
		line.setItem(item);
		line.setItemCode(item.getCode());
		line.setItemName(item.nameByLanguage());
		POSQuantity quantity = new POSQuantity();
		quantity.setUom(POSPersister.findByCode(POSUnit.class, "PCS"));
		// The quantity text is parsed as given. The unit price is fixed at 10, so a line of "2"
		// carries 2 at 10 each.
		quantity.setValue(new BigDecimal(qty));
		line.setQty(quantity);
		line.setUnitPrice(new BigDecimal("10"));
		((List<T>) doc.fetchDetails()).add(line);
		return line;
	}

	/** F5 on a document without payment: saveDocWithoutPaymentAction. */
	private static void saveByF5(AbsPOSSales doc, String code, String warehouse, String toWarehouse, String srcType,
			UUID srcId) {
		// Date and time are stamped before updateFieldsAndSave. The cast below throws
		// ClassCastException for a document type that does not implement IPosDocWithoutPayment.
		POSResourcesUtil.updateDocDateAndTime(doc);
		((IPosDocWithoutPayment) doc).updateFieldsAndSave(code, warehouse, toWarehouse, srcType, srcId);
	}

	private static <T extends AbsPOSSales> void send(Class<T> klass, T doc) {
		// Writes synchronously on the calling thread, mapping each document with toDTO; the list
		// holds only this one document.
		POSDataWriterUtil.internalWriteInSameThread(register, klass, d -> d.toDTO(), List.of(doc), false);
	}

	private static POSOrderReservation newReservation(String amount) {
		// Dated one day ahead (now plus 86,400,000 ms). The from and to times are Dates 18 and 20
		// hours after the epoch (64,800,000 and 72,000,000 ms). The reservation gets one line of 2
		// PCS of I001.
		POSOrderReservation reservation = new POSOrderReservation(null);
		reservation.setCurrency(POSPersister.findByCode(POSCurrency.class, "USD"));
		reservation.setReservationDate(new Date(System.currentTimeMillis() + 86_400_000L));
		reservation.setFromTime(new Date(18 * 3_600_000L));
		reservation.setToTime(new Date(20 * 3_600_000L));
		reservation.setReservationAmount(new BigDecimal(amount));
		addLine(reservation, "2");
		return reservation;
	}

	@Test
	void reservationSavedWithoutPaymentAndItsCancellationAreStoredAndSent() {
		// F5 with doNotShowPaymentDialogInReservation: saveDocWithoutPaymentAction -> updateFieldsAndSave
		POSOrderReservation reservation = newReservation("150");
		// A fresh code, so findByCode below finds only this reservation.
		String code = unique("RSV");
		saveByF5(reservation, code, wh1.getId().toString(), null, null, null);
		POSOrderReservation stored = POSPersister.findByCode(POSOrderReservation.class, code);
		// compareTo rather than equals, so a stored 150.00 still matches 150 whatever its scale.
		assertEquals(0, new BigDecimal("150").compareTo(stored.getReservationAmount()));
		assertEquals(1, stored.getDetails().size());
		send(POSOrderReservation.class, stored);
		// findById answers a store record; its dto() is the contract object the data writer sent.
		DTONamaPOSOrderReservation sent = (DTONamaPOSOrderReservation) server
				.findById("NamaPOSOrderReservation", stored.getId().toString()).dto();
		assertEquals(0, new BigDecimal("150").compareTo(sent.getReservationAmount()));
		assertNotNull(sent.getReservationDate());

		// the cancellation screen: pick the reservation, deduct 20 %, F5
		PosCancelReservation cancel = new PosCancelReservation(null);
		// The cancellation takes the register's fields first and is then tied to the stored
		// reservation by its id string.
		cancel.updateRegisterFields(register, null);
		cancel.updateReservation(stored.getId().toString(), false);
		cancel.setCurrency(stored.getCurrency());
		cancel.setReservationAmount(stored.getReservationAmount());
		// The three amounts agree but are set by hand: 20 % of 150 is 30, and 150 - 30 leaves a
		// net of 120.
		cancel.setDeductionPercentage(new BigDecimal("20"));
		cancel.setDeductionValue(new BigDecimal("30"));
		cancel.setNetValue(new BigDecimal("120"));
		String cancelCode = unique("CRS");
		saveByF5(cancel, cancelCode, wh1.getId().toString(), null, null, null);
		// Saving the cancellation must flag the reservation as canceled; the reservation is read
		// again by code, not taken from the object held earlier.
		assertTrue(POSPersister.<POSOrderReservation>findByCode(POSOrderReservation.class, code).getCanceled());
		PosCancelReservation storedCancel = POSPersister.findByCode(PosCancelReservation.class, cancelCode);
		send(PosCancelReservation.class, storedCancel);
		DTONamaPOSCancelReservation sentCancel = (DTONamaPOSCancelReservation) server
				.findById("NamaPOSCancelReservation", storedCancel.getId().toString()).dto();
		// The sent cancellation refers to its reservation by the same id string.
		assertEquals(stored.getId().toString(), sentCancel.getOrderReservation().getId());
		assertEquals(0, new BigDecimal("30").compareTo(sentCancel.getDeductionValue()));

		// the refund: a payment from the register for the cancellation's net value
		POSPaymentToRegistery refund = new POSPaymentToRegistery(null);
		// The refund is linked to the stored cancellation and carries its net value of 120.
		refund.setCancelReservation(storedCancel);
		refund.setCurrency(stored.getCurrency());
		refund.setValue(storedCancel.getNetValue());
		refund.setType("FromRegister");
		refund.setRegisterId(register.getId());
		refund.setValueDate(new Date());
		refund.setValueTime(new Date());
		POSResourcesUtil.updateDocDateAndTime(refund);
		assertTrue(POSPersister.saveAndCreateActionHistoryEntry(refund).isSucceeded());
		// Saving the refund must flag the cancellation as paid; it is read fresh by code.
		assertTrue(POSPersister.<PosCancelReservation>findByCode(PosCancelReservation.class, cancelCode).getPaid());
	}

	@Test
	void reservationSavedByF5OnItsScreenKeepsTheDateAndTimesTyped() throws Exception {
		// The cached reservation screen, drawn on a new Stage.
		AbsPosSalesScreen screen = drawnScreen(POSDocumentType.POSOrderReservation);
		POSOrderReservation doc = onFx(() -> {
			// Typing the code and pressing ENTER on the item-code field adds a line the way
			// scanning does.
			screen.getItemCodeField().getCodeBox().setText("I001");
			Event.fireEvent(screen.getItemCodeField(),
					new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			((NamaTimeField) field(screen, "fromTime")).setText("18:00");
			((NamaTimeField) field(screen, "toTime")).setText("20:00");
			((NamaDatePicker) field(screen, "reservationDate")).setValue(LocalDate.now().plusDays(3));
			// The screen's own document; its code is set by the screen, not by this test.
			return (POSOrderReservation) screen.getSalesDoc();
		});
		// F5 with doNotShowPaymentDialogInReservation, on a later pulse than the typing
		onFx(() -> {
			// The screen's F5 handler, run without the payment dialog.
			screen.saveDocWithoutPaymentAction();
			return null;
		});
		// Found by the code the screen gave; the assertion message shows that code if nothing is
		// stored.
		POSOrderReservation stored = POSPersister.findByCode(POSOrderReservation.class, doc.getCode());
		assertNotNull(stored, doc.getCode());
		// Both sides are yyyy-MM-dd text; java.sql.Date.toString uses that format, so the stored
		// date must be exactly three days from today.
		assertEquals(java.sql.Date.valueOf(LocalDate.now().plusDays(3)).toString(),
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(stored.getReservationDate()));
		// Times are compared as HH:mm in the JVM's default time zone, so the typed 18:00 and 20:00
		// must come back unchanged.
		assertEquals("18:00", new java.text.SimpleDateFormat("HH:mm").format(stored.getFromTime()));
		assertEquals("20:00", new java.text.SimpleDateFormat("HH:mm").format(stored.getToTime()));
	}

	@Test
	void stockTransferScreenGivesItsShownCodeAsTheFromInvCodeFieldValue() throws Exception {
		AbsPosSalesScreen screen = drawnScreen(POSDocumentType.StockTransferReq);
		// what PosCustomToolTipUtil reads for a tooltip parameter that names fromInvCode
		String value = onFx(() -> ((IPOSFieldInfo) screen.fetchFieldsMap().get("fromInvCode")).posFieldValue());
		assertEquals(((NamaTextField) field(screen, "invCodeTextField")).getText(), value);
		assertEquals(screen.getSalesDoc().getCode(), value);
	}

	/** The screen of that document type, drawn as the program draws it from the screen cache. */
	private static AbsPosSalesScreen drawnScreen(POSDocumentType type) throws Exception {
		// UI settings are cached before the screen is fetched and drawn.
		com.alrito.pos.application.POSUISettingsUtil.cacheUISettings();
		return onFx(() -> {
			AbsPosSalesScreen s = (AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(type);
			// Each call draws on a new Stage, on the JavaFX thread.
			s.draw(new Stage(), type);
			return s;
		});
	}

	private static Object field(AbsPosSalesScreen screen, String name) throws Exception {
		// Looks only at fields declared in AbsPosSalesScreen itself; a field declared in a
		// subclass raises NoSuchFieldException.
		java.lang.reflect.Field f = AbsPosSalesScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}

	@Test
	void reservationSavedByPayAcceptsAPartPayment() {
		POSOrderReservation reservation = newReservation("0");
		// A generated invoice code with the "@draft1" suffix; after saveOperation the code must no
		// longer contain "draft".
		reservation.setCode(POSCodeGenerator.generateInvoiceCode(POSDocumentType.POSOrderReservation) + "@draft1");
		reservation.updateMoney();
		// The same pair, 20 and 5, is accepted for a reservation and refused for an invoice.
		assertTrue(PaymentDialogHelper.isRemainingValid(new BigDecimal("20"), new BigDecimal("5"),
				POSDocumentType.POSOrderReservation));
		assertFalse(PaymentDialogHelper.isRemainingValid(new BigDecimal("20"), new BigDecimal("5"), POSDocumentType.Invoice));
		POSEntitySaveRequest save = new POSEntitySaveRequest();
		save.salesDoc = reservation;
		save.register = register;
		// Cash of 5 is the whole payment, and the stored reservation must show paidCash 5.
		save.paidCash = new BigDecimal("5");
		assertTrue(POSEntityMediator.saveOperation(save).isSucceeded());
		assertFalse(reservation.getCode().contains("draft"));
		POSOrderReservation stored = POSPersister.findByCode(POSOrderReservation.class, reservation.getCode());
		assertEquals(0, new BigDecimal("5").compareTo(stored.getPaidCash()));
	}

	@Test
	void paymentFromTheCancellationOfAPaidReservationSavesAndMarksItCanceled() {
		// a reservation paid 20 (Pay on its screen), then its cancellation (F5 on the cancellation screen)
		POSOrderReservation reservation = newReservation("20");
		// Saved through saveOperation with cash 20 for a reservation amount of 20, as Pay on its
		// screen would.
		reservation.setCode(POSCodeGenerator.generateInvoiceCode(POSDocumentType.POSOrderReservation) + "@draft1");
		reservation.updateMoney();
		POSEntitySaveRequest save = new POSEntitySaveRequest();
		save.salesDoc = reservation;
		save.register = register;
		save.paidCash = new BigDecimal("20");
		assertTrue(POSEntityMediator.saveOperation(save).isSucceeded());
		PosCancelReservation cancel = new PosCancelReservation(null);
		cancel.updateRegisterFields(register, null);
		cancel.updateReservation(reservation.getId().toString(), false);
		cancel.setCurrency(reservation.getCurrency());
		// Only the net value of 20 is set; no deduction is given.
		cancel.setNetValue(new BigDecimal("20"));
		saveByF5(cancel, unique("CRS"), wh1.getId().toString(), null, null, null);
		// payments screen, type FromCancelReservationDoc: the field's record, then OK
		POSPaymentToRegistery payment = new POSPaymentToRegistery(null);
		// The cancellation is read back by id so the payment links the saved record.
		payment.setCancelReservation(POSPersister.findByID(PosCancelReservation.class, cancel.getId()));
		payment.setCurrency(reservation.getCurrency());
		payment.setValue(new BigDecimal("20"));
		// Type FromCurrentEmployee, unlike the FromRegister refund in the first test.
		payment.setType("FromCurrentEmployee");
		payment.setRegisterId(register.getId());
		payment.setValueDate(new Date());
		payment.setValueTime(new Date());
		POSResourcesUtil.updateDocDateAndTime(payment);
		assertTrue(POSPersister.saveAndCreateActionHistoryEntry(payment).isSucceeded());
		// Saving this payment must leave the reservation flagged as canceled.
		assertTrue(POSPersister.findByID(POSOrderReservation.class, reservation.getId()).getCanceled());
	}

	@Test
	void reservationPaidWithChangeIsSentWithoutTheChange() {
		// Register config fields are cached before addPaymentDetails reads them.
		POSResourcesUtil.cacheRegisterConfigFields();
		POSOrderReservation reservation = newReservation("50");
		// 60 in cash for a reservation of 50 leaves change of 10. The DTO's first payment must be
		// 50, which is 60 - 10.
		reservation.setRemainingChange(new BigDecimal("10"));
		reservation.addPaymentDetails(Map.of(POSPersister.findByCode(POSPaymentMethod.class, "CASH"),
				List.of(new PaymentInfo(new BigDecimal("60"), null))), register);
		POSResourcesUtil.updateDocDateAndTime(reservation);
		DTONamaPOSOrderReservation sent = (DTONamaPOSOrderReservation) reservation.toDTO();
		assertEquals(0, new BigDecimal("50").compareTo(sent.getPayments().get(0).getPaymentValue()));
	}

	@Test
	void stockDocumentsSavedByF5AreStoredAndSent() throws Exception {
		POSWarehouse wh2 = POSPersister.findByCode(POSWarehouse.class, "WH2");
		POSStockTransferReq transfer = new POSStockTransferReq(null);
		addLine(transfer, "3");
		String code = unique("STR");
		// The third argument is the source warehouse (WH2) and the fourth is the destination
		// (WH1), as the stored record shows.
		saveByF5(transfer, code, wh2.getId().toString(), wh1.getId().toString(), null, null);
		POSStockTransferReq stored = POSPersister.findByCode(POSStockTransferReq.class, code);
		assertEquals("WH2", stored.getWarehouse().getCode());
		assertEquals("WH1", stored.getToWarehouse().getCode());
		send(POSStockTransferReq.class, stored);
		assertNotNull(server.findById("NamaPOSStockTransferReq", stored.getId().toString()));

		// stock receipt from the server's stock transfer ST0001: its lines come from the stand-in
		Object transferOnServer = ((com.alrito.contracts.common.services.BaseEntityServiceProxy) ServiceUtility
				.getServiceClient("StockTransfer"))
				.findByID(new FindByIDRequest("StockTransfer", "00000090-0000-4000-8000-000000000001")).getData();
		// The transfer arrives as an Object, so getDetails is called by reflection.
		List<DTOBasicSCDocumentLine> serverLines = (List<DTOBasicSCDocumentLine>) transferOnServer.getClass()
				.getMethod("getDetails").invoke(transferOnServer);
		POSStockReceipt receipt = new POSStockReceipt();
		receipt.updateRegisterFields(register, null);
		// The search dialog's private static line builder; invoke with a null target because the
		// method is static.
		Method createLines = NamaPOSSearchDialog.class.getDeclaredMethod("createStockReceiptLines", List.class,
				POSStockReceipt.class, POSResult.class);
		createLines.setAccessible(true);
		receipt.getDetails().addAll((List) createLines.invoke(null, serverLines, receipt, new POSResult()));
		String receiptCode = unique("SRC");
		// Source type FromStockTransfer and the server transfer's id, so the receipt is recorded
		// against that transfer.
		saveByF5(receipt, receiptCode, wh1.getId().toString(), null, "FromStockTransfer",
				UUID.fromString("00000090-0000-4000-8000-000000000001"));
		POSStockReceipt storedReceipt = POSPersister.findByCode(POSStockReceipt.class, receiptCode);
		// each line brings what is still unsatisfied on the server: I001 12, I002 4 of 6
		assertEquals(2, storedReceipt.getDetails().size());
		// The second line holds 4, what remains unsatisfied of its 6.
		assertEquals(0, new BigDecimal("4").compareTo(storedReceipt.getDetails().get(1).getQty().getValue()));
		send(POSStockReceipt.class, storedReceipt);
		DTONamaPOSStockReceipt sentReceipt = (DTONamaPOSStockReceipt) server
				.findById("NamaPOSStockReceipt", storedReceipt.getId().toString()).dto();
		// The sent receipt names its source document by entity type StockTransfer.
		assertEquals("StockTransfer", sentReceipt.getFromDoc().getEntityType());

		// stock taking, scrap and shortfalls take the same F5 path
		for (AbsPOSSales doc : List.<AbsPOSSales>of(new POSStockTakingDetailsDoc(null), new POSScrapDoc(),
				new POSShortfallsDoc())) {
			// Each document gets one line of 1 and a fresh code before its F5 save.
			addLine(doc, "1");
			String docCode = unique("SD");
			saveByF5(doc, docCode, wh1.getId().toString(), null, null, null);
			// Looked up by runtime class, so each of the three types is read from its own store.
			AbsPOSSales storedDoc = POSPersister.findByCode(doc.getClass(), docCode);
			assertEquals(1, storedDoc.fetchDetails().size(), doc.getClass().getSimpleName());
			send((Class<AbsPOSSales>) doc.getClass(), storedDoc);
			assertNotNull(server.findById(doc.calcNamaEntityType(), storedDoc.getId().toString()),
					doc.getClass().getSimpleName());
		}
	}

	@Test
	void cashPaymentAgainstAServerDocumentIsStoredSentAndCountedAsPaid() throws Exception {
		// The request the POS makes for a server document to pay; setPayment(true) marks it as a
		// payment rather than a receipt.
		DTODocToPayReq req = new DTODocToPayReq();
		req.setDocCode("PI0001");
		req.setPayment(true);
		DTODocsToPayFromPosEntry before = POSWSClient.instance.fetchDocToPayInfo(new SendRequest<>(req)).getData();
		// What is still open on PI0001 before this test pays anything.
		BigDecimal open = before.getPaymentAmount().subtract(before.getPaidAmount());

		POSPaymentToRegistery payment = new POSPaymentToRegistery(null);
		payment.setCurrency(POSPersister.findByCode(POSCurrency.class, "USD"));
		payment.setValue(new BigDecimal("40"));
		payment.setRemarks("part of PI0001");
		payment.setType("FromRegister");
		payment.setNamaDocToPayCode("PI0001");
		payment.setRegisterId(register.getId());
		// Sets customer C001 as the subsidiary with the payment's value; the POSResult is not
		// checked.
		payment.updateSubsidiary(POSPersister.findByCode(com.alrito.pos.domain.entities.POSCustomer.class, "C001"),
				payment.getValue(), new POSResult());
		payment.setValueDate(new Date());
		payment.setValueTime(new Date());
		POSResourcesUtil.updateDocDateAndTime(payment);
		assertTrue(POSPersister.saveAndCreateActionHistoryEntry(payment).isSucceeded());
		// Same write as send, with a method reference; afterwards the local record must be flagged
		// as sent.
		POSDataWriterUtil.internalWriteInSameThread(register, POSPaymentToRegistery.class, POSPaymentToRegistery::toDTO,
				List.of(payment), false);
		assertTrue(POSPersister.<POSPaymentToRegistery>findByCode(POSPaymentToRegistery.class, payment.getCode()).getSent());

		DTODocsToPayFromPosEntry after = POSWSClient.instance.fetchDocToPayInfo(new SendRequest<>(req)).getData();
		// The open amount must fall by exactly 40; for example, 100 open before leaves 60.
		assertEquals(0, open.subtract(new BigDecimal("40"))
				.compareTo(after.getPaymentAmount().subtract(after.getPaidAmount())));
		req.setDocCode("NO-SUCH-DOC");
		// A code the server does not know answers null data.
		assertNull(POSWSClient.instance.fetchDocToPayInfo(new SendRequest<>(req)).getData());
	}

	@Test
	void oldCashReceiptOpensWithItsAmountAndType() throws Exception {
		POSReceiptFromRegistery receipt = new POSReceiptFromRegistery(null);
		receipt.setCurrency(POSPersister.findByCode(POSCurrency.class, "USD"));
		// Scale 2 is kept so the screen can show "20.00" exactly.
		receipt.setValue(new BigDecimal("20.00"));
		receipt.setType("FromRegister");
		receipt.setRegisterId(register.getId());
		receipt.updateSubsidiary(POSPersister.findByCode(com.alrito.pos.domain.entities.POSCustomer.class, "C001"),
				receipt.getValue(), new POSResult());
		receipt.setValueDate(new Date());
		receipt.setValueTime(new Date());
		POSResourcesUtil.updateDocDateAndTime(receipt);
		// The receipt is saved first so the receipts screen can open it as an old document.
		assertTrue(POSPersister.saveAndCreateActionHistoryEntry(receipt).isSucceeded());
		POSTestEnvironment.drawSalesScreen(); // the receipts screen is opened from it
		// then the receipt picked in its open-document search
		POSPaymentReciptScreen screen = onFx(() -> {
			POSPaymentReciptScreen s = (POSPaymentReciptScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Receipt);
			s.draw(new Stage(), false, "");
			// Opened with the record read back by code.
			s.fireOpenOldDocAction(POSPersister.findByCode(POSReceiptFromRegistery.class, receipt.getCode()), null);
			return s;
		});
		// The amount field shows the stored value at its scale. The subsidiary type reads Customer
		// because updateSubsidiary was given a POSCustomer.
		assertEquals("20.00", screen.getAmountField().getText());
		assertEquals("Customer", screen.getSubsidiary().getTypeCombo().getValue());
	}

	@Test
	void receiptWithAnAmountOfTwoDotsIsRefusedOnOk() throws Exception {
		// The receipt count before; an amount that does not parse must add none.
		long receipts = POSPersister.listAll(POSReceiptFromRegistery.class).size();
		POSTestEnvironment.drawSalesScreen(); // the receipts screen is opened from it
		onFx(() -> {
			POSPaymentReciptScreen s = (POSPaymentReciptScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Receipt);
			s.draw(new Stage(), false, "");
			// "1.2.3" is not a number, so OK must save nothing.
			s.getAmountField().setText("1.2.3");
			s.getOkBtn().fire();
			return null;
		});
		assertEquals(receipts, POSPersister.listAll(POSReceiptFromRegistery.class).size());
	}

	@Test
	void stockTransferToItsOwnWarehouseIsRefused() {
		// the screens read the header layout from the UI settings before validating
		com.alrito.pos.application.POSUISettingsUtil.cacheUISettings();
		POSStockTransferReq transfer = new POSStockTransferReq(null);
		addLine(transfer, "1");
		ValidateDocRequest request = new ValidateDocRequest();
		request.setSalesDoc(transfer);
		request.setDocType(POSDocumentType.StockTransferReq);
		// Source and destination are the same code, which validateInvoice must report as "Same
		// warehouse".
		request.setFromWarehouseCode("WH1");
		request.setToWarehouseCode("WH1");
		request.setRegister(register);
		POSResult result = POSEntityUtil.validateInvoice(request);
		assertTrue(result.getEnMessage().contains("Same warehouse"), result.getEnMessage());
		request.setFromWarehouseCode("WH2");
		// With WH2 as the source that message must be gone; any other validation message may still
		// be there.
		assertFalse(POSEntityUtil.validateInvoice(request).getEnMessage().contains("Same warehouse"));
	}

	@Test
	void stockDocumentWithoutLinesIsRefused() {
		// Four stock document types, each with an empty item list, must each fail with "Empty
		// Lines"; the class name in the message shows which one did not.
		for (AbsPOSSales doc : List.<AbsPOSSales>of(new POSStockReceipt(), new POSScrapDoc(), new POSShortfallsDoc(),
				new POSStockTakingDetailsDoc(null))) {
			ValidateDocRequest request = new ValidateDocRequest();
			request.setSalesDoc(doc);
			request.setDocType(doc.docType());
			// A fresh invoice code for each document.
			request.setInvCode(unique("E"));
			request.setItems(new ArrayList<>());
			request.setRegister(register);
			POSResult result = POSEntityUtil.validateInvoice(request);
			assertTrue(result.isFailed(), doc.getClass().getSimpleName());
			assertTrue(result.getEnMessage().contains("Empty Lines"), result.getEnMessage());
		}
	}
}
