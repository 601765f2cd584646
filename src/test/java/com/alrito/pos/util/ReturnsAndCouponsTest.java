package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.contracts.common.dtos.DTONamaRewardInfo;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.erp.guiserver.standin.ERPDataStore;
import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.erp.guiserver.standin.POSUtilityReturnsService;
import com.alrito.modules.basic.contracts.entities.DTODiscountCoupon;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReturn;
import com.alrito.modules.namapos.enums.PosSalesGridField;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.NamaSearchBoxTableCell;
import com.alrito.pos.application.POSCreditNoteAndCouponUtil;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSReceiptCouponsDialog;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSFieldLine;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSReplacementGridLine;
import com.alrito.pos.domain.details.POSReturnGridLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoiceLine;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDiscountCoupon;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;

/** Returns, replacements, credit notes, coupons and reward points. */
class ReturnsAndCouponsTest {

	/**
	 * The register with an open shift; every document and payment request here takes it.
	 */
	private static POSRegistery register;
	/**
	 * One Stage, made on the JavaFX thread, that every screen in this class is drawn on.
	 */
	private static Stage stage;

	@BeforeAll
	static void start() throws Exception {
		// a test here writes a data file: this class works on a copy of the data folder
		File data = new File("jvm-" + ProcessHandle.current().pid(), "erp-data").getAbsoluteFile();
		FileUtils.copyDirectory(new File(System.getProperty(ERPDataStore.DATA_DIR_PROPERTY)), data);
		// The property is repointed before POSTestEnvironment.start runs, so the environment is
		// started only after it names the copy.
		System.setProperty(ERPDataStore.DATA_DIR_PROPERTY, data.toString());
		POSTestEnvironment.start();
		POSWSClient.LoginIfNotLoggedIn();
		POSDataReaderUtil.internalReadData(false, false); // the reader's run: coupons and the rest
		register = POSTestEnvironment.logInAndOpenShift();
		register.cacheRegisteryFields(); // as the program's start does (payment methods, currencies)
		POSDataReaderUtil.cacheReportDefinitions(); // as the login screen does after a login
		// Stage must be constructed on the JavaFX thread, hence onFx.
		stage = onFx(Stage::new);
	}

	static AbsPosSalesScreen screen(POSDocumentType type) throws Exception {
		return onFx(() -> {
			AbsPosSalesScreen screen = (AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(type);
			// Dropping the remembered document for this type makes draw start a new document.
			POSResourcesUtil.lastScreensDocs.remove(type); // a new document, as addNewDocument starts
			screen.draw(stage, type);
			return screen;
		});
	}

	/** Sells qty of an item on the invoice screen and pays it in cash; answers the saved invoice. */
	static POSSalesInvoice sell(String itemCode, int qty) throws Exception {
		AbsPosSalesScreen screen = newSale(itemCode, qty);
		return onFx(() -> {
			AbsPOSSales doc = screen.getSalesDoc();
			// Pays the invoice's full net price in cash; the invoice is then read back by id.
			POSResult paid = MultiplePaymentDialog.process(cashPayment(screen, doc, doc.getNetPrice()), null);
			assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
			return (POSSalesInvoice) POSPersister.findByID(POSSalesInvoice.class, doc.getId());
		});
	}

	static PayRequest cashPayment(AbsPosSalesScreen screen, AbsPOSSales doc, BigDecimal amount) {
		// Cash only: empty credit-note and coupon lists.
		return payment(screen, doc, amount, List.of(), List.of());
	}

	/** The payment dialog's request: cash, credit note and coupon rows. */
	static PayRequest payment(AbsPosSalesScreen screen, AbsPOSSales doc, BigDecimal cash, List<PaymentInfo> creditNotes,
			List<PaymentInfo> coupons) {
		// The first configured method whose cashMethod flag is TRUE; a null flag counts as false,
		// and orElseThrow fails when none is configured.
		POSPaymentMethod cashMethod = POSResourcesUtil.methods.stream().filter(m -> Boolean.TRUE.equals(m.getCashMethod()))
				.findFirst().orElseThrow();
		Map<POSPaymentMethod, List<PaymentInfo>> payments = new HashMap<>();
		// The cash row goes into a mutable list; the credit-note and coupon lists below are
		// mutable copies of the List.of arguments.
		payments.put(cashMethod, new ArrayList<>(List.of(new PaymentInfo(cash, null, 0))));
		PayRequest request = new PayRequest();
		request.setSalesDoc(doc);
		request.setScreen(screen);
		request.setRegister(register);
		request.setPayments(payments);
		request.setCashValue(cash);
		request.setDefaultCashAmount(cash);
		// The request's value is the document's whole net price, whatever the cash is; with cash
		// at zero, the credit-note or coupon rows must cover that net.
		request.setValue(doc.getNetPrice());
		// The screen's type, so a return screen's payment is processed as a return.
		request.setDocType(screen.documentType());
		request.setCreditNotesInfo(new ArrayList<>(creditNotes));
		request.setCouponsInfo(new ArrayList<>(coupons));
		return request;
	}

	/** Puts qty of an item on a new invoice, as scanning does. */
	static AbsPosSalesScreen newSale(String itemCode, int qty) throws Exception {
		AbsPosSalesScreen screen = screen(POSDocumentType.Invoice);
		onFx(() -> {
			AbsPOSSales doc = screen.getSalesDoc();
			POSResult result = new POSResult();
			// The position given is the current line count, so the new line goes at the end; qty
			// becomes a BigDecimal.
			doc.addSalesLine(register, itemCode, doc.fetchDetails().size(), new BigDecimal(qty), true, screen, result);
			assertTrue(result.isSucceeded(), result.getMessageByLanguage());
			return null;
		});
		return screen;
	}

	@Test
	void redeemRewardPointsGivesACoupon() throws Exception {
		POSCustomer customer = POSPersister.findByCode(POSCustomer.class, "C001");
		POSResult result = new POSResult();
		// Non-null only when the reward info is found; otherwise the result's message explains
		// why.
		DTONamaRewardInfo info = POSRewardPointsUtil.calculateRemainingRewardInfo(customer, result);
		assertNotNull(info, result.getMessageByLanguage());
		BigDecimal before = info.getRemainingRewardAmount();
		AbsPOSSales doc = screen(POSDocumentType.Invoice).getSalesDoc();
		doc.setCustomer(customer);
		POSRewardPointsUtil.requestOTP(doc, new BigDecimal("5"), false, result);
		// A wrong password answers null and fails the result.
		assertNull(POSRewardPointsUtil.redeem(doc, new BigDecimal("5"), "wrong", true, result));
		assertTrue(result.isFailed());

		// A new result, since the previous one already holds the failure.
		result = new POSResult();
		String code = POSRewardPointsUtil.redeem(doc, new BigDecimal("5"), lastOTP(), true, result);
		assertTrue(result.isSucceeded(), result.getMessageByLanguage());
		POSDiscountCoupon coupon = POSPersister.findByCode(POSDiscountCoupon.class, code);
		// The coupon made is worth 5 and belongs to the customer, and the customer's remaining
		// reward drops by exactly 5.
		assertEquals(0, new BigDecimal("5").compareTo(coupon.calcRemainingValue()));
		assertEquals(customer, coupon.getCustomer());
		BigDecimal after = POSRewardPointsUtil.calculateRemainingRewardInfo(customer, result).getRemainingRewardAmount();
		assertEquals(0, before.subtract(new BigDecimal("5")).compareTo(after));
	}

	/** The one-time password the ERP stand-in made last (the server would text it to the customer). */
	static String lastOTP() {
		return ERPStandInServer.instance().getStore().records("RewardPointsOTP").stream()
				.map(r -> (POSUtilityReturnsService.OneTimePassword) r.dto()).max(Comparator.comparing(o -> o.madeAt))
				.orElseThrow().password;
	}

	/** What the screen checks before it opens the payment dialog (as its createValidateDocReq fills it). */
	static POSResult validate(AbsPosSalesScreen screen) {
		// Fills the request from the screen's document. Customer and warehouse codes are null when
		// unset, and the items come from the screen's table.
		AbsPOSSales doc = screen.getSalesDoc();
		ValidateDocRequest request = new ValidateDocRequest();
		request.setDocType(screen.documentType());
		request.setInvCode(doc.getCode());
		request.setCurrencyCode(doc.getCurrency().getCode());
		request.setCustomerCode(doc.getCustomer() == null ? null : doc.getCustomer().getCode());
		request.setWarehouseCode(doc.getWarehouse() == null ? null : doc.getWarehouse().getCode());
		request.setItems(screen.getSalesTable().getItems());
		request.setSalesDoc(doc);
		request.setRegister(register);
		return screen.validateDoc(request, new POSResult());
	}

	@Test
	void returnAgainstAnInvoice() throws Exception {
		// 3 of I001 sold and paid in cash, then returned from that invoice's code.
		POSSalesInvoice invoice = sell("I001", 3);
		AbsPosSalesScreen screen = screen(POSDocumentType.Return);
		POSSalesReturn saved = onFx(() -> {
			// Loading the invoice fills the return with its one line and sets fromInvCode.
			screen.selectInvoiceAction(null, invoice.getCode());
			POSSalesReturn ret = (POSSalesReturn) screen.getSalesDoc();
			assertEquals(invoice.getCode(), ret.getFromInvCode());
			assertEquals(1, ret.getDetails().size());
			POSResult valid = validate(screen);
			assertTrue(valid.isSucceeded(), valid.getMessageByLanguage());
			// The return is paid in cash for its net price.
			POSResult paid = MultiplePaymentDialog.process(cashPayment(screen, ret, ret.getNetPrice()), null);
			assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
			return POSPersister.findByID(POSSalesReturn.class, ret.getId());
		});
		assertNotNull(saved);
		// abs() so the return's net price matches the invoice's net whatever its sign.
		assertEquals(0, invoice.getNetPrice().compareTo(saved.getNetPrice().abs()));
		POSDataWriterUtil.internalWriteInSameThread(register, POSSalesReturn.class, POSSalesReturn::toDTO, null, false);
		DTONamaPOSSalesReturn sent = (DTONamaPOSSalesReturn) ERPStandInServer.instance().getStore()
				.findById("NamaPOSSalesReturn", saved.getId().toString()).dto();
		assertEquals(invoice.getCode(), sent.getFromInvoiceCode());
	}

	@Test
	void returnOfMoreThanSoldIsRefused() throws Exception {
		POSSalesInvoice invoice = sell("I001", 2);
		AbsPosSalesScreen screen = screen(POSDocumentType.Return);
		POSResult valid = onFx(() -> {
			screen.selectInvoiceAction(null, invoice.getCode());
			AbsPOSSalesLine line = screen.getSalesDoc().fetchDetails().get(0);
			// Sets the quantity of the line loaded from an invoice of 2 to 3, so validation must
			// fail with "Cannot exceed invoice quantities".
			AbsPosSalesScreen.lineQtyEvent(register, new BigDecimal(3), line, screen.getSalesDoc(), screen);
			return validate(screen);
		});
		assertTrue(valid.isFailed());
		assertTrue(valid.getMessageByLanguage().contains("Cannot exceed invoice quantities"), valid.getMessageByLanguage());
	}

	@Test
	void returnRefundedAsCreditNoteThatPaysAnotherInvoice() throws Exception {
		POSSalesInvoice invoice = sell("I001", 2);
		AbsPosSalesScreen returnScreen = screen(POSDocumentType.Return);
		POSCreditNote note = onFx(() -> {
			returnScreen.selectInvoiceAction(null, invoice.getCode());
			AbsPOSSales ret = returnScreen.getSalesDoc();
			// Zero cash and one credit-note row with an empty code for the full net price, so the
			// return is refunded as a new credit note.
			POSResult paid = MultiplePaymentDialog.process(payment(returnScreen, ret, BigDecimal.ZERO,
					List.of(new PaymentInfo(ret.getNetPrice(), "", 0)), List.of()), null);
			assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
			return POSPersister.findByID(POSSalesReturn.class, ret.getId()).getCreditNote();
		});
		assertNotNull(note);
		// The note's unpaid amount equals the original invoice's net.
		assertEquals(0, invoice.getNetPrice().compareTo(note.calcUnPaidAmount()));
		// Credit notes are sent so the server can answer calcCreditNoteValue below.
		POSDataWriterUtil.internalWriteInSameThread(register, POSCreditNote.class, POSCreditNote::toDTO, null, false);

		AbsPosSalesScreen sale = newSale("I001", 1);
		AbsPOSSales doc = sale.getSalesDoc();
		// A new sale of 1 I001, paid wholly by that note's code.
		POSResult paid = onFx(() -> MultiplePaymentDialog.process(payment(sale, doc, BigDecimal.ZERO,
				List.of(new PaymentInfo(doc.getNetPrice(), note.getCode(), 0)), List.of()), null));
		assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
		// What the note must still hold: the first invoice's net minus this sale's net, for
		// example 20 - 10 leaves 10, locally and on the server alike.
		BigDecimal left = invoice.getNetPrice().subtract(doc.getNetPrice());
		BigDecimal localLeft = POSPersister.<POSCreditNote>findByCode(POSCreditNote.class, note.getCode()).calcUnPaidAmount();
		assertEquals(0, left.compareTo(localLeft), left + " != " + localLeft);
		assertEquals(0, left.compareTo(POSWSClient.instance.calcCreditNoteValue(new SendRequest<>(note.getCode())).getData()));
	}

	@Test
	void couponPaysPartOfAnInvoice() throws Exception {
		// CPN50's remaining value before it is used.
		BigDecimal before = POSPersister.<POSDiscountCoupon>findByCode(POSDiscountCoupon.class, "CPN50").calcRemainingValue();
		AbsPosSalesScreen sale = newSale("I001", 2);
		AbsPOSSales doc = sale.getSalesDoc();
		POSResult paid = onFx(() -> {
			POSResult result = new POSResult();
			// couponAction answers the amount the coupon can pay, as text; here it must be the
			// whole net price.
			String value = MultiplePaymentDialog.couponAction("CPN50", "", BigDecimal.ZERO, doc, result);
			assertEquals(0, doc.getNetPrice().compareTo(new BigDecimal(value)), result.getMessageByLanguage());
			return MultiplePaymentDialog.process(payment(sale, doc, BigDecimal.ZERO, List.of(),
					List.of(new PaymentInfo(new BigDecimal(value), "CPN50", 0))), null);
		});
		assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
		BigDecimal after = POSPersister.<POSDiscountCoupon>findByCode(POSDiscountCoupon.class, "CPN50").calcRemainingValue();
		// After the payment, the coupon's remaining value must be its earlier value less this
		// invoice's net.
		assertEquals(0, before.subtract(doc.getNetPrice()).compareTo(after), before + " - " + doc.getNetPrice() + " != " + after);
	}

	@Test
	void couponSpentInFullIsRefusedTheSecondTime() throws Exception {
		DTODiscountCoupon coupon = (DTODiscountCoupon) ERPStandInServer.instance().getStore().findByCode("DiscountCoupon", "CPN50").dto();
		coupon.setId(UUID.randomUUID().toString());
		coupon.setCode("CPN3" + UUID.randomUUID().toString().substring(0, 6));
		coupon.getCouponValue().setAmount(new BigDecimal("3.00"));
		ERPStandInServer.instance().getStore().keep("DiscountCoupon", coupon);
		POSDataReaderUtil.internalReadData(false, false);
		List<POSResult> paid = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			AbsPosSalesScreen sale = newSale("I001", 2); // 3.00, all paid by the coupon
			AbsPOSSales doc = sale.getSalesDoc();
			paid.add(onFx(() -> MultiplePaymentDialog.process(payment(sale, doc, BigDecimal.ZERO, List.of(),
					List.of(new PaymentInfo(new BigDecimal("3.00"), coupon.getCode(), 0))), null)));
			// Each invoice is sent before the next attempt, so the server has the first use when
			// the second payment is made.
			POSDataWriterUtil.internalWriteInSameThread(register, POSSalesInvoice.class, POSSalesInvoice::toDTO, null, false);
		}
		assertTrue(paid.get(0).isSucceeded(), paid.get(0).getMessageByLanguage());
		// The second payment's message must name the coupon as used before.
		assertTrue(paid.get(1).getMessageByLanguage().contains("Coupon " + coupon.getCode() + " is used before"),
				paid.get(1).getMessageByLanguage());
	}

	@Test
	void replacementMakesAReturnAndAnInvoice() throws Exception {
		// 2 of I001 sold, then put on a replacement from that invoice.
		POSSalesInvoice invoice = sell("I001", 2);
		AbsPosSalesScreen screen = screen(POSDocumentType.Replacement);
		POSSalesReplacement saved = onFx(() -> {
			screen.selectInvoiceAction(null, invoice.getCode());
			AbsPOSSales doc = screen.getSalesDoc();
			POSResult result = new POSResult();
			// I002 is added as the new item sold.
			doc.addSalesLine(register, "I002", doc.fetchDetails().size(), BigDecimal.ONE, true, screen, result);
			assertTrue(result.isSucceeded(), result.getMessageByLanguage());
			POSResult valid = validate(screen);
			assertTrue(valid.isSucceeded(), valid.getMessageByLanguage());
			// max with zero: a negative net, money owed back, is paid as zero cash.
			POSResult paid = MultiplePaymentDialog.process(cashPayment(screen, doc, doc.getNetPrice().max(BigDecimal.ZERO)), null);
			assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
			return POSPersister.findByID(POSSalesReplacement.class, doc.getId());
		});
		// The replacement records the codes of the return and the invoice it generated.
		POSSalesReturn ret = POSPersister.findByCode(POSSalesReturn.class, saved.getGenReturnCode());
		POSSalesInvoice newInvoice = POSPersister.findByCode(POSSalesInvoice.class, saved.getGenInvoiceCode());
		assertEquals("I001", ret.getDetails().get(0).getItemCode());
		assertEquals(0, new BigDecimal(2).compareTo(ret.getDetails().get(0).getQty().getValue()));
		assertEquals("I002", newInvoice.getDetails().get(0).getItemCode());
		// the return made from it is positive; the replacement's own returned line, as saved, stays at -2
		BigDecimal returnedQty = saved.getDetails().stream().filter(l -> "I001".equals(l.getItemCode())).findFirst().orElseThrow()
				.getQty().getValue();
		assertEquals(0, new BigDecimal(-2).compareTo(returnedQty), "the replacement's I001 line is " + returnedQty);
	}

	/**
	 * Draws a return or replacement screen whose table has the return reason column, as a register's UI settings can list it
	 * (a change of the settings clears the cached screens, so their tables are built again).
	 */
	static AbsPosSalesScreen screenWithReturnReasonColumn(POSDocumentType type) throws Exception {
		// The settings' own list is changed in place, so the new column appears only while it
		// stays in that list.
		List<AbsPOSFieldLine> gridFields = (List<AbsPOSFieldLine>) POSUISettingsUtil.gridLinesForTypes(type);
		String field = PosSalesGridField.ReturnReason.toString();
		// The grid line class must match the document type.
		AbsPOSFieldLine returnReason = type == POSDocumentType.Return ? new POSReturnGridLine(field) : new POSReplacementGridLine(field);
		gridFields.add(returnReason);
		// Clearing the cache makes screen() build a new table that has the column. The finally
		// block removes the line and clears again, even when drawing fails, so later screens have
		// no such column.
		PosScreenCacheUtil.clear();
		try {
			return screen(type);
		} finally {
			gridFields.remove(returnReason);
			PosScreenCacheUtil.clear();
		}
	}

	/** The return reason cell as the screen's table makes it (its column's cell factory), in a row of that table. */
	static NamaSearchBoxTableCell<AbsPOSSalesLine, ?> returnReasonCell(AbsPosSalesScreen screen) {
		TableView<AbsPOSSalesLine> table = screen.getSalesTable();
		// Finds the visible leaf column whose id is ReturnReason_Col; orElseThrow fails if the
		// settings did not add it.
		TableColumn<AbsPOSSalesLine, ?> column = table.getVisibleLeafColumns().stream()
				.filter(c -> POSSalesTableFields.ReturnReason_Col.equals(c.getId())).findFirst().orElseThrow();
		// Calls the column's cell factory directly; raw types stand in for the wildcard generics.
		NamaSearchBoxTableCell<AbsPOSSalesLine, ?> cell = (NamaSearchBoxTableCell<AbsPOSSalesLine, ?>) ((TableColumn) column)
				.getCellFactory().call(column);
		// A new row bound to the same table, so the cell sees the table, the column and a row as
		// it would in a real layout.
		TableRow<AbsPOSSalesLine> row = new TableRow<>();
		row.updateTableView(table);
		cell.updateTableView(table);
		cell.updateTableColumn((TableColumn) column);
		cell.updateTableRow(row);
		return cell;
	}

	/** As the table lays out its rows: the row, and then its cells, move to that index. */
	static void showOnRow(NamaSearchBoxTableCell<AbsPOSSalesLine, ?> cell, int index) {
		// The row's index is set before the cell's, as in a real layout.
		cell.getTableRow().updateIndex(index);
		cell.updateIndex(index);
	}

	@Test
	void emptyingTheReturnReasonBoxClearsTheLinesReason() throws Exception {
		POSSalesInvoice invoice = sell("I001", 1);
		AbsPosSalesScreen screen = screenWithReturnReasonColumn(POSDocumentType.Return);
		IPOSDocFromInvoiceLine line = onFx(() -> {
			screen.selectInvoiceAction(null, invoice.getCode());
			IPOSDocFromInvoiceLine returned = (IPOSDocFromInvoiceLine) screen.getSalesDoc().fetchDetails().get(0);
			// A non-null reason is set first, so clearing it can be seen.
			returned.setReturnReason(new POSReturnReason());
			NamaSearchBoxTableCell<AbsPOSSalesLine, ?> cell = returnReasonCell(screen);
			showOnRow(cell, 0);
			// the user empties the box and leaves it
			NamaSearchBox box = (NamaSearchBox) cell.getGraphic();
			// Empty text followed by defaultCodeSelection, as when the box loses focus, must leave
			// the line's reason null.
			box.getCodeBox().setText("");
			box.defaultCodeSelection();
			return returned;
		});
		assertNull(line.getReturnReason());
	}

	@Test
	void returnReasonBoxOfAReusedCellFollowsItsRow() throws Exception {
		POSSalesInvoice invoice = sell("I001", 2);
		AbsPosSalesScreen screen = screenWithReturnReasonColumn(POSDocumentType.Replacement);
		List<Boolean> disabled = onFx(() -> {
			screen.selectInvoiceAction(null, invoice.getCode()); // row 0: I001 returned, its reason can be given
			AbsPOSSales doc = screen.getSalesDoc();
			POSResult result = new POSResult();
			doc.addSalesLine(register, "I002", doc.fetchDetails().size(), BigDecimal.ONE, true, screen, result); // row 1: sold
			assertTrue(result.isSucceeded(), result.getMessageByLanguage());
			NamaSearchBoxTableCell<AbsPOSSalesLine, ?> cell = returnReasonCell(screen);
			List<Boolean> states = new ArrayList<>();
			// The same cell shown first on the sold I002 line and then on the returned I001 line
			// must be disabled, then enabled: [true, false].
			showOnRow(cell, 1);
			states.add(cell.getGraphic().isDisable());
			showOnRow(cell, 0); // the same cell, scrolled onto the returned line
			states.add(cell.getGraphic().isDisable());
			return states;
		});
		assertEquals(List.of(true, false), disabled);
	}

	@Test
	void returnOfAnInvoiceFoundOnTheServer() throws Exception {
		// an invoice another register sold: only the ERP server has it
		POSSalesInvoice sold = sell("I001", 2);
		DTONamaPOSSalesInvoice remote = (DTONamaPOSSalesInvoice) sold.toDTO();
		remote.setId(UUID.randomUUID().toString());
		remote.setInvCode("INVPOS9" + UUID.randomUUID().toString().substring(0, 6));
		remote.getRegister().setId(UUID.randomUUID().toString());
		ERPStandInServer.instance().getStore().keep("NamaPOSSalesInvoice", remote);
		assertNull(POSPersister.findByCode(POSSalesInvoice.class, remote.getInvCode()));

		// The config flag is shared, so the finally block turns it off again.
		POSResourcesUtil.fetchPOSConfig().setReturnAndReplaceInvoicesUsingNamaServer(true);
		try {
			AbsPosSalesScreen screen = screen(POSDocumentType.Return);
			POSSalesReturn ret = onFx(() -> {
				screen.selectInvoiceAction(null, remote.getInvCode());
				return (POSSalesReturn) screen.getSalesDoc();
			});
			assertEquals(remote.getInvCode(), ret.getFromInvCode());
			// The return must know that its source invoice is on the server and came from another
			// register, and must take its quantity of 2.
			assertTrue(ret.isFromInvoiceOnServer());
			assertTrue(ret.getSrcInvoiceFromRemoteRegister());
			assertEquals(0, new BigDecimal(2).compareTo(ret.getDetails().get(0).getQty().getValue()));
		} finally {
			POSResourcesUtil.fetchPOSConfig().setReturnAndReplaceInvoicesUsingNamaServer(false);
		}
	}

	@Test
	void returnAfterThePeriodWithTheDaysTheServerGranted() throws Exception {
		POSSalesInvoice invoice = sell("I001", 1);
		// Dated 60 days back and saved, so it is outside the register's 30 days.
		invoice.setValueDate(new Date(System.currentTimeMillis() - 60 * 86_400_000L)); // the register allows 30 days
		POSPersister.saveOrUpdate(invoice);
		Files.writeString(ERPStandInServer.instance().getStore().getDataDir().resolve("return-extended-days.json"),
				"{\"" + invoice.getCode() + "\": 60}");
		AbsPosSalesScreen screen = screen(POSDocumentType.Return);
		// runLater, because the action's dialog waits in showAndWait and would block an onFx call.
		Platform.runLater(() -> PosScene.returnAfterAllowedPeriodAction(screen)); // Ctrl+R
		DialogPane dialog = shownDialog();
		int lines = onFx(() -> {
			((TextField) dialog.lookup(".text-field")).setText(invoice.getCode());
			((Button) dialog.lookup(".apply-button")).fire();
			// After Apply, the return must hold the invoice's one line.
			return screen.getSalesDoc().fetchDetails().size();
		});
		assertEquals(1, lines);
	}

	@Test
	void pendingReturnIsOpenedWhenNotOnTheServerAndConfirmedWhenItIs() throws Exception {
		POSSalesInvoice invoice = sell("I001", 1);
		AbsPosSalesScreen screen = screen(POSDocumentType.Return);
		POSSalesReturn ret = onFx(() -> {
			screen.selectInvoiceAction(null, invoice.getCode());
			return (POSSalesReturn) screen.getSalesDoc();
		});
		// the copy saved before a send whose answer never came
		ret.setCode("RET" + UUID.randomUUID().toString().substring(0, 6));
		ret.setHold(true);
		ret.setPendingServerConfirmation(true);
		POSPersister.saveOrUpdate(ret);
		// With no copy on the server, canOpen must allow it to be opened.
		assertTrue(onFx(() -> POSPendingReturnUtil.canOpen(ret, stage)));

		// Once the server holds its DTO, canOpen shows a confirm dialog instead, so it is started
		// with runLater.
		ERPStandInServer.instance().getStore().keep("NamaPOSSalesReturn", ret.toDTO()); // the server had saved it
		Platform.runLater(() -> POSPendingReturnUtil.canOpen(ret, stage));
		DialogPane confirm = shownDialog();
		onFx(() -> {
			((Button) confirm.lookup(".apply-button")).fire();
			return null;
		});
		// Polls for up to 5 s (50 × 100 ms), reading the return by id each time, until the pending
		// flag is cleared.
		boolean pending = true;
		for (int i = 0; i < 50 && pending; i++, Thread.sleep(100))
			pending = POSPersister.findByID(POSSalesReturn.class, ret.getId()).getPendingServerConfirmation();
		assertFalse(pending);
	}

	/** The dialog the program shows last (in its showAndWait), once it shows. */
	static DialogPane shownDialog() throws Exception {
		// Up to 100 polls 100 ms apart, about 10 s in all. The last showing window with a
		// DialogPane root in Window.getWindows order wins.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			DialogPane pane = onFx(() -> Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
					.map(w -> (DialogPane) w.getScene().getRoot()).reduce((a, b) -> b).orElse(null));
			if (pane != null)
				return pane;
		}
		throw new AssertionError("no dialog shows");
	}

	@Test
	void returnWithoutAnInvoice() throws Exception {
		AbsPosSalesScreen screen = screen(POSDocumentType.Return);
		POSSalesReturn saved = onFx(() -> {
			AbsPOSSales ret = screen.getSalesDoc();
			POSResult result = new POSResult();
			// One I002 on a return with no source invoice.
			ret.addSalesLine(register, "I002", ret.fetchDetails().size(), BigDecimal.ONE, true, screen, result);
			assertTrue(result.isSucceeded(), result.getMessageByLanguage());
			POSResult valid = validate(screen); // admin has CanMakeReturnWithoutInvoice
			assertTrue(valid.isSucceeded(), valid.getMessageByLanguage());
			POSResult paid = MultiplePaymentDialog.process(cashPayment(screen, ret, ret.getNetPrice()), null);
			assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
			return POSPersister.findByID(POSSalesReturn.class, ret.getId());
		});
		// With no invoice selected, the saved return has no fromInvCode.
		assertNull(saved.getFromInvCode());
		assertEquals("I002", saved.getDetails().get(0).getItemCode());
	}

	@Test
	void couponsGeneratedFromAReceipt() throws Exception {
		POSPaymentReciptScreen receipts = onFx(() -> {
			POSPaymentReciptScreen screen = (POSPaymentReciptScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Receipt);
			// The receipts screen drawn on the shared stage.
			screen.draw(stage, false, "");
			return screen;
		});
		POSCustomer customer = POSPersister.findByCode(POSCustomer.class, "C002");
		// the receipt's fields: 14.50 received from the customer
		receipts.getPayReceipt().setValue(new BigDecimal("14.50"));
		receipts.getPayReceipt().setCurrency(POSPersister.findByCode(POSCurrency.class, "USD"));
		receipts.getPayReceipt().setSubsidiaryID(customer.getId());
		// after the receipt's save its coupons dialog opens; a count of 0 is refused, then 2 coupons are asked for
		Platform.runLater(() -> new POSReceiptCouponsDialog().showDialog(receipts));
		// Each count is typed into the dialog that has a date picker, after waiting up to 10 s for
		// it to show; "0" must leave the dialog open for the next count.
		for (String count : List.of("0", "2")) {
			DialogPane dialog = null;
			for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
				dialog = onFx(() -> Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
						.filter(r -> r instanceof DialogPane && r.lookup(".date-picker") != null).map(DialogPane.class::cast)
						.findFirst().orElse(null));
			DialogPane shown = assertInstanceOf(DialogPane.class, dialog);
			Platform.runLater(() -> {
				((TextField) shown.lookupAll(".text-field").stream().filter(n -> n.getParent() instanceof GridPane)
						.findFirst().orElseThrow()).setText(count);
				((Button) shown.lookup(".apply-button")).fire();
			});
			// Gives the dialog time to act on Apply before the next count is typed.
			Thread.sleep(500);
		}
		// 14.50 in two coupons: 7.25 each.
		BigDecimal value = new BigDecimal("7.25");
		List<DTODiscountCoupon> sent = new ArrayList<>();
		for (int i = 0; i < 60 && sent.size() < 2; i++, Thread.sleep(250)) {
			// Blocks, for at most 60 s, on an empty task submitted to POSCreditNoteAndCouponUtil's
			// executor before each look.
			POSCreditNoteAndCouponUtil.executorService.submit(() -> null).get(60, TimeUnit.SECONDS);
			// Coupons whose target id matches the customer, ignoring case, and whose amount is
			// 7.25.
			sent = ERPStandInServer.instance().getStore().records("DiscountCoupon").stream().map(r -> (DTODiscountCoupon) r.dto())
					.filter(c -> c.getTarget() != null && customer.getId().toString().equalsIgnoreCase(c.getTarget().getId()))
					.filter(c -> value.compareTo(c.getCouponValue().getAmount()) == 0).toList();
		}
		assertEquals(2, sent.size(), "the receipt's value in two coupons");
		// The local copy of the first coupon must hold the full 7.25.
		POSDiscountCoupon local = POSPersister.findByCode(POSDiscountCoupon.class, sent.getFirst().getCode());
		assertEquals(0, value.compareTo(local.calcRemainingValue()));
		// its COUPON form prints on a thread of its own
		for (int i = 0; i < 60 && local.getPrintCount() == 0; i++) {
			Thread.sleep(250);
			local = POSPersister.findByCode(POSDiscountCoupon.class, sent.getFirst().getCode());
		}
		assertEquals(1, local.getPrintCount());
	}
}
