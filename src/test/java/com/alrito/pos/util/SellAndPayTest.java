package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.namapos.contracts.common.GeneratedDTOPOSConfiguration;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesInvoiceLine;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOSupplyChainConfigurations;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSNormalFavouriteBtn;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSFixedFavouriteItemsPane;
import com.alrito.pos.application.POSMenuButton;
import com.alrito.pos.application.POSNewSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentDialogHelper;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.application.PosAdditionalItemBtn;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.details.POSRegisteryFixedFavouriteLine;
import com.alrito.pos.domain.details.PosAdditionalItems1;
import com.alrito.pos.domain.details.PosAdditionalItemsLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.domain.entities.PosTempDocument;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Window;

/**
 * Sell and pay on the sales screen the program draws after a shift opens (prices from
 * price list PL1 of the ERP stand-in: I001 1.50/piece, 15.00/box of barcode 6001000000019, I002 3.25,
 * I003 2.00; I005 10.00, with tax plan VAT14).
 */
class SellAndPayTest {

	/**
	 * Register returned by logInAndOpenShift; it is static so every test and pay use the same open
	 * shift, and tests that set its flags or favourite lines reset them themselves.
	 */
	private static POSRegistery register;
	/**
	 * The one sales screen drawn at start; sell replaces its document for each test, but its
	 * fields, table and slide menu carry over between tests.
	 */
	private static AbsPosSalesScreen screen;

	@BeforeAll
	static void start() throws Exception {
		// The order of steps matters: the environment first, then the data read until it reports
		// nothing more, then the cached register config, then login, and the screen last.
		POSTestEnvironment.start();
		// what the program's reader thread does after the start: items, prices, employees
		while (POSDataReaderUtil.internalReadData(false, false) > 0) {
		}
		// the start caches the register's payment methods (alertAndExitIfRegisterNotFound)
		POSResourcesUtil.cacheRegisterConfigFields();
		// The shift is opened only after the read loop has emptied, so the employees and items it
		// read are there for login and for every later sell.
		register = POSTestEnvironment.logInAndOpenShift();
		// Drawn last, after the shift is open, so the screen works with the register returned
		// above.
		screen = POSTestEnvironment.drawSalesScreen();
	}

	/**
	 * Fires a plain Enter (no Shift, Ctrl, Alt or Meta) straight at the node with Event.fireEvent,
	 * so no focus or showing stage is needed; callers run it on the FX thread, inside onFx or
	 * runLater.
	 */
	private static void enter(Node field) {
		Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
	}

	/** A new empty invoice, then each code typed in the item box and Enter (onItemCodeEntered). */
	private static POSSalesInvoice sell(String... codes) throws Exception {
		// The new document is made in its own FX call, apart from the typing, for the reason given
		// below.
		onFx(() -> {
			screen.addNewDocument();
			return null;
		});
		// the new invoice's table is refilled on a later pulse (updateLineAndTotalMoney), as between two key presses
		return onFx(() -> {
			// A code may carry a quantity prefix: "3*6001000000019" enters three of that barcode,
			// and "2*I004" two of I004.
			for (String code : codes) {
				screen.getItemCodeField().getCodeBox().setText(code);
				enter(screen.getItemCodeField());
			}
			// The cast assumes the screen's current document is a sales invoice, as addNewDocument
			// gives in these tests.
			return (POSSalesInvoice) screen.getSalesDoc();
		});
	}

	private static AbsPOSSalesLine line(POSSalesInvoice doc, int i) {
		return (AbsPOSSalesLine) doc.fetchDetails().get(i);
	}

	/**
	 * Compares with compareTo, not equals, so scale is ignored: "1.50" and 1.5 match, while
	 * BigDecimal.equals would fail on them. The message shows both values when they differ.
	 */
	private static void assertMoney(String expected, BigDecimal actual) {
		assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
	}

	/** F5 (or Ctrl+F5 without printing) and the dialog's confirm: the request the dialog builds. */
	private static POSResult pay(POSSalesInvoice doc, String cash, String card, String remaining) throws Exception {
		// Fills the request as the dialog's confirm would: value is the invoice's net, cash is the
		// amount handed over and remaining is the change. For example, 10.00 handed over on a 4.75
		// invoice gives remaining "5.25".
		PayRequest request = new PayRequest();
		request.setSalesDoc(doc);
		request.setScreen(screen);
		request.setValue(doc.getNetPrice());
		request.setDocType(POSDocumentType.Invoice);
		request.setRegister(register);
		request.setCreditNotesInfo(new ArrayList<>());
		request.setCouponsInfo(new ArrayList<>());
		request.setCashValue(new BigDecimal(cash));
		request.setRemainingAmount(new BigDecimal(remaining));
		// Payment without printing, as Ctrl+F5 does.
		request.setShouldPrintAfterPayment(false);
		// CASH always gets an entry; CARD gets one only when card is not null. Each entry is a
		// one-element ArrayList, which can be changed, unlike the list List.of returns.
		Map<POSPaymentMethod, List<PaymentInfo>> payments = new HashMap<>();
		payments.put(POSPersister.findByCode(POSPaymentMethod.class, "CASH"),
				new ArrayList<>(List.of(new PaymentInfo(new BigDecimal(cash), null))));
		if (card != null)
			payments.put(POSPersister.findByCode(POSPaymentMethod.class, "CARD"),
					new ArrayList<>(List.of(new PaymentInfo(new BigDecimal(card), null))));
		request.setPayments(payments);
		// Runs the dialog's processing on the FX thread; the caller reads isSucceeded or isFailed
		// from the result.
		return onFx(() -> MultiplePaymentDialog.process(request, null));
	}

	/** What the writer thread sends; waits up to 30 s for the stand-in to keep the invoice. */
	private static DTONamaPOSSalesInvoice sentToTheStandIn(String code) throws InterruptedException {
		POSDataWriterUtil.internalWriteData(register);
		for (int i = 0; i < 60; i++) {
			// Matches on the invoice code, so records of earlier tests' invoices in the same store
			// are passed over; the first match is returned.
			DTONamaPOSSalesInvoice sent = ERPStandInServer.instance().getStore().records("NamaPOSSalesInvoice").stream()
					.map(r -> (DTONamaPOSSalesInvoice) r.dto()).filter(d -> code.equals(d.getInvCode())).findFirst()
					.orElse(null);
			if (sent != null)
				return sent;
			Thread.sleep(500);
		}
		return null;
	}

	@Test
	void itemCodeBarcodeWithQuantityAndF3PickAddPricedLines() throws Exception {
		// Worked total: I001 at 1.50, three boxes of the barcode at 15.00 for 45.00, and I003
		// picked at 2.00 make 48.50.
		POSSalesInvoice doc = sell("I001", "3*6001000000019");
		onFx(() -> {
			// The F3 pick: fireSelectItemAction gets the item as if chosen in a search table; an
			// empty TableView stands where the search table would be.
			screen.fireSelectItemAction(POSItem.class, new TableView<>(), POSPersister.findByCode(POSItem.class, "I003"));
			return null;
		});
		assertEquals(3, doc.fetchDetails().size());
		assertEquals("I001", line(doc, 0).getItemCode());
		assertEquals("PCS", line(doc, 0).getQty().getUom().getCode());
		assertMoney("1.50", line(doc, 0).getUnitPrice());
		assertEquals("BOX", line(doc, 1).getQty().getUom().getCode());
		assertMoney("3", line(doc, 1).getQty().getValue());
		assertMoney("45.00", line(doc, 1).getNetPrice());
		assertEquals("I003", line(doc, 2).getItemCode());
		assertMoney("48.50", doc.getNetPrice());
	}

	@Test
	void offerOF1GivesTenPercentOnRiceAndAFreeWaterPerTwoKg() throws Exception {
		// Two of I004 give two lines: the rice with 10 per cent discount1, and a free I001 at
		// price 0.
		POSSalesInvoice doc = sell("2*I004");
		assertEquals(2, doc.fetchDetails().size());
		assertMoney("10", line(doc, 0).getDiscount1().getPercentage());
		assertMoney("8.64", line(doc, 0).getNetPrice());
		assertEquals("I001", line(doc, 1).getItem().getCode());
		assertTrue(line(doc, 1).getFreeLine());
		assertMoney("0", line(doc, 1).getUnitPrice());
		// The free line adds nothing, so the document's net equals the rice line's 8.64.
		assertMoney("8.64", doc.getNetPrice());
	}

	@Test
	void fixedFavouritesPaneShowsItsItems() throws Exception {
		// Adds I001 and I002 to the shared register's fixed favourites; the pane is built after
		// this, so it reads both.
		for (String code : List.of("I001", "I002")) {
			POSRegisteryFixedFavouriteLine line = new POSRegisteryFixedFavouriteLine();
			line.setFavourite(POSEntityRefData.fromEntityRefData(POSPersister.findByCode(POSItem.class, code).toEntityReferenceData()));
			register.getFixedFavouriteLines().add(line);
		}
		int shown = onFx(() -> new POSFixedFavouriteItemsPane(screen).getItems().size());
		// Cleared before the assertion, so a wrong count still leaves the register's list empty
		// for later tests.
		register.getFixedFavouriteLines().clear();
		assertEquals(2, shown);
	}

	@Test
	void itemFavouriteKeepsItsColourWhenItsFontIsSized() throws Exception {
		// Wraps I002 in a lite master file with its own colour code, which the button uses as
		// background while the register flag below is true.
		POSLiteMasterFile<POSItem> item = new POSLiteMasterFile<>(POSPersister.findByCode(POSItem.class, "I002"));
		item.setColorCode("#2e7d32");
		register.setUseFavouritesColorCodeAsBG(true);
		String style = onFx(() -> {
			POSNormalFavouriteBtn button = new POSNormalFavouriteBtn(item, screen);
			// Resizing the button is what brings in the font size checked below; the background
			// colour has to be kept alongside it.
			button.resize(150, 60);
			return button.getStyle();
		});
		// The flag is reset before asserting, so a failure here does not carry the setting into
		// other tests.
		register.setUseFavouritesColorCodeAsBG(null);
		assertTrue(style.contains("-fx-background-color: #2e7d32;") && style.contains("-fx-font-size:"), style);
	}

	/** Ctrl+Q on a line, then the quantity and Enter in the dialog. */
	private static void ctrlQ(int line, String quantity) throws Exception {
		onFx(() -> {
			NamaTextField qty = new NamaTextField();
			qty.setText(quantity);
			Method update = PosScene.class.getDeclaredMethod("updateLineQty", AbsPosSalesScreen.class, int.class,
					NamaTextField.class);
			update.setAccessible(true);
			update.invoke(null, screen, line, qty);
			return null;
		});
	}

	@Test
	void colourCellShowsTheColourWithWhiteTextOnADarkCodeAndBlackOnALightOne() throws Exception {
		List<String> styles = onFx(() -> {
			List<String> shown = new ArrayList<>();
			for (String code : List.of("000080", "ffff00")) {
				// Each code is given without "#"; the cell's style adds it, and the text colour is
				// chosen by how dark the code is.
				POSTableCell cell = screen.createColorCell();
				// The cell is given a row first, as a cell inside a table would have one, before
				// updateItem sets the style.
				cell.updateTableRow(new TableRow<>());
				cell.updateItem(code, false);
				shown.add(cell.getStyle());
			}
			return shown;
		});
		assertEquals(List.of("-fx-background-color: #000080; -fx-text-fill: #ffffff",
				"-fx-background-color: #ffff00; -fx-text-fill: #000000"), styles);
	}

	@Test
	void ctrlQQuantityDuplicateAndDeleteKeepTheTotals() throws Exception {
		POSSalesInvoice doc = sell("I001", "I002");
		ctrlQ(1, "4");
		assertMoney("14.50", doc.getNetPrice());
		onFx(() -> {
			doc.duplicateLine(0, true, screen); // "+" on line 1
			return null;
		});
		assertEquals(3, doc.fetchDetails().size());
		assertMoney("16.00", doc.getNetPrice());
		onFx(() -> {
			// Index 2 is the duplicate just appended; deleting it brings the total back to 14.50.
			AbsPosSalesScreen.deleteLineFromTable(2, screen, doc, screen.getSalesTable()); // Ctrl+Del
			return null;
		});
		assertEquals(2, doc.fetchDetails().size());
		assertMoney("14.50", doc.getNetPrice());
	}

	@Test
	void ctrlQOnRiceRecomputesItsFreeWater() throws Exception {
		POSSalesInvoice doc = sell("2*I004");
		// Rice from 2 to 4 gives two free waters, one per two kg, and the net doubles from 8.64 to
		// 17.28.
		ctrlQ(0, "4");
		assertMoney("2", line(doc, 1).getQty().getValue());
		assertMoney("17.28", doc.getNetPrice());
	}

	/** The line's minus button on half a kilo of rice and on a line the slide menu's CancelLine added. */
	@Test
	void minusLeavesAFractionalLineAndStepsACancelledLineFurtherDown() throws Exception {
		POSSalesInvoice doc = sell("I004", "I002");
		// Rice becomes half a kilo, a quantity below one.
		ctrlQ(0, "0.5");
		onFx(() -> {
			screen.getSalesTable().getSelectionModel().select(1);
			PosScene.cancelLine(screen);
			// Minus on 0.5 leaves it at 0.5 and does not take it to zero or below; the net stays
			// positive.
			line(doc, 0).decreaseQty(doc, screen);
			// Minus on the cancelled line goes further below zero, from -1 to -2.
			line(doc, 2).decreaseQty(doc, screen);
			return null;
		});
		assertMoney("0.5", line(doc, 0).getQty().getValue());
		assertTrue(line(doc, 0).getNetPrice().signum() > 0, line(doc, 0).getNetPrice().toString());
		assertMoney("-2", line(doc, 2).getQty().getValue());
	}

	@Test
	void linesMergedForTheErpCarryTheirSummedAmounts() throws Exception {
		POSSalesInvoice doc = sell("I001");
		onFx(() -> {
			// Two I001 lines of 1.50 each; toDTO merges them into one detail with net 3.00.
			doc.duplicateLine(0, true, screen);
			return null;
		});
		DTONamaPOSSalesInvoice dto = doc.toDTO();
		assertEquals(1, dto.getDetails().size());
		assertMoney("3.00", dto.getDetails().get(0).getPrice().getNetValue());
	}

	@Test
	void f10HeaderDiscountPercentAndCtrlF10RemovesIt() throws Exception {
		// Two I002 make 6.50; 10 per cent off gives 5.85, and Ctrl+F10 (deleteDisc) restores 6.50.
		POSSalesInvoice doc = sell("2*I002");
		onFx(() -> {
			screen.discountAction();
			screen.getDiscountPercentTextField().setText("10");
			enter(screen.getDiscountPercentTextField());
			return null;
		});
		assertMoney("5.85", doc.getNetPrice());
		onFx(() -> {
			PosScene.deleteDisc(screen);
			return null;
		});
		assertMoney("6.50", doc.getNetPrice());
	}

	/** F10, then a fraction discount (discount2) of 3.25 and Enter: no line's net is above it, so the largest line takes it. */
	@Test
	void fractionDiscountNotBelowEveryLineIsSentOnTheLargestLine() throws Exception {
		POSSalesInvoice doc = sell("I001", "I002");
		onFx(() -> {
			screen.discountAction();
			// discount2ValTextField is private, so it is read by reflection after F10
			// (discountAction) has opened the discount fields.
			Field field = AbsPosSalesScreen.class.getDeclaredField("discount2ValTextField");
			field.setAccessible(true);
			NamaTextField disc2 = (NamaTextField) field.get(screen);
			disc2.setText("3.25");
			enter(disc2);
			return null;
		});
		// 1.50 + 3.25 = 4.75, less the 3.25 fraction discount, leaves 1.50, which is paid in cash
		// exactly with no change.
		assertMoney("1.50", doc.getNetPrice());
		POSResult paid = pay(doc, "1.50", null, "0");
		assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
		DTONamaPOSSalesInvoice sent = sentToTheStandIn(POSPersister.<POSSalesInvoice>findByID(POSSalesInvoice.class, doc.getId()).getCode());
		assertNotNull(sent, "the invoice did not reach the ERP stand-in");
		DTONamaPOSSalesInvoiceLine i002 = sent.getDetails().stream().filter(l -> "I002".equals(l.getItem().getItemCode())).findFirst().orElseThrow();
		// the configuration names no header discount2 location, so it goes in discount8
		assertMoney("3.25", i002.getPrice().getDiscount8().getValue());
	}

	@Test
	void taxPlanOfI005AddsItsTaxAndRemoveTaxesTakesItOff() throws Exception {
		// I005 10.00 carries tax plan VAT14 (14% tax 1 for legal entity LE1)
		POSSalesInvoice doc = sell("I005");
		// 14 per cent of 10.00 is 1.40, so the net is 11.40; after Remove Taxes the percentage and
		// the total are 0 and the net is back to 10.00.
		assertMoney("14", line(doc, 0).getTax1().getPercentage());
		assertMoney("1.40", doc.getTax1Total());
		assertMoney("11.40", doc.getNetPrice());
		onFx(() -> {
			screen.removeTaxesAction(); // the toolbar's "Remove Taxes" button
			return null;
		});
		assertMoney("0", line(doc, 0).getTax1().getPercentage());
		assertMoney("0", doc.getTax1Total());
		assertMoney("10.00", doc.getNetPrice());
	}

	@Test
	void tempAutoSaveKeepsTheLinesAfterATaxedItem() throws Exception {
		// tempAutoSaveCurrentDoc has no setter used here, so it is set by reflection on the cached
		// configuration and set back to null in finally.
		Field autoSave = GeneratedDTOPOSConfiguration.class.getDeclaredField("tempAutoSaveCurrentDoc");
		autoSave.setAccessible(true);
		autoSave.set(POSResourcesUtil.fetchPOSConfig(), true);
		try {
			// Expected total: 1.50 + 2.00 + 11.40 (I005 with its 1.40 tax) = 14.90.
			POSSalesInvoice doc = sell("I001", "I003", "I005");
			// the temp document is written on the autosave thread; read back as the uncompleted-docs dialog reads it
			AbsPOSSales saved = null;
			// Polls up to 50 times, 200 ms apart, until the temp document exists and holds all
			// three lines, since the autosave thread may have written an earlier state.
			for (int i = 0; i < 50 && (saved == null || saved.fetchDetails().size() < 3); i++) {
				Thread.sleep(200);
				PosTempDocument temp = POSPersister.findByID(PosTempDocument.class, doc.getId());
				saved = temp == null ? null : (AbsPOSSales) NamaJSON.read(temp.getDocJson(), temp.getDocKlass());
			}
			assertEquals(3, saved.fetchDetails().size());
			assertMoney("14.90", saved.getNetPrice());
		} finally {
			autoSave.set(POSResourcesUtil.fetchPOSConfig(), null);
		}
	}

	@Test
	void slideMenuDuplicateAndCancelLineDoWhatPlusAndMinusDo() throws Exception {
		POSSalesInvoice doc = sell("I002");
		onFx(() -> {
			screen.getSalesTable().getSelectionModel().select(0);
			// The menu buttons are the children of the pane inside the slide menu's scroll pane;
			// every child is cast to POSMenuButton.
			Pane items = (Pane) ((ScrollPane) screen.fetchPane().lookup("#new-menu-scroll-pane")).getContent();
			// invoiceActions is fired first so that DuplicateLine and CancelLine are among the
			// pane's children when they are looked up.
			for (String button : List.of("invoiceActions", "DuplicateLine", "CancelLine"))
				items.getChildren().stream().map(POSMenuButton.class::cast).filter(b -> button.equals(b.getTextId()))
						.findFirst().orElseThrow().fire();
			return null;
		});
		// The original line, its duplicate and a -1 cancel line: 3.25 + 3.25 - 3.25 = 3.25.
		assertEquals(3, doc.fetchDetails().size());
		assertMoney("-1", line(doc, 2).getQty().getValue());
		assertMoney("3.25", doc.getNetPrice());
	}

	@Test
	void showMoreAndBackShowTheSalesScreenWithItsDocument() throws Exception {
		POSSalesInvoice doc = sell("I002");
		// the slide menu's ShowMore, clicked twice
		onFx(() -> {
			((POSNewSalesScreen) screen).switchToMore();
			((POSNewSalesScreen) screen).switchToHome();
			return null;
		});
		// Read on the FX thread: the table must be back in a scene after More and then Home.
		assertTrue(onFx(() -> screen.getSalesTable().getScene() != null));
		// the main grid keeps its two columns (favourites/header and sales)
		assertEquals(2, ((GridPane) screen.getSalesTable().getParent().getParent()).getColumnConstraints().size());
		// The screen still holds the same document, and its table still shows that document's
		// lines.
		assertEquals(doc, screen.getSalesDoc());
		assertEquals(doc.fetchDetails(), screen.getSalesTable().getItems());
	}

	@Test
	void customerAndSalesmanGoOnTheInvoice() throws Exception {
		POSSalesInvoice doc = sell("I001");
		onFx(() -> {
			// The customer is set the way the screen sets it when one is added.
			screen.onCustomerAdded(POSPersister.findByCode(POSCustomer.class, "C001"));
			// F8, the salesman code and Enter: the search box takes the record
			Field field = AbsPosSalesScreen.class.getDeclaredField("salesManCodeTextField");
			field.setAccessible(true);
			((NamaSearchBox) field.get(screen)).updateFromRecord(POSPersister.findByCode(POSEmployee.class, "E001"));
			return null;
		});
		assertEquals("C001", doc.getCustomer().getCode());
		assertEquals("E001", doc.getSalesMan().getCode());
	}

	@Test
	void salesmanUpdateOfASentInvoiceReachesTheServer() throws Exception {
		POSSalesInvoice doc = sell("I001");
		// Paid exactly, so the invoice is stored and written; the first upload has no salesman.
		assertTrue(pay(doc, "1.50", null, "0").isSucceeded());
		String code = POSPersister.<POSSalesInvoice>findByID(POSSalesInvoice.class, doc.getId()).getCode();
		assertNull(sentToTheStandIn(code).getSalesMan());
		onFx(() -> {
			// the open-document search's pick, the salesman, then the shortcuts tab's update button
			POSSalesInvoice sent = POSPersister.findByID(POSSalesInvoice.class, doc.getId());
			// Marked as an old document before it is opened, as the open-document search's pick
			// would be.
			sent.setOldDoc(true);
			screen.fireOpenOldDocAction(sent, null);
			Field field = AbsPosSalesScreen.class.getDeclaredField("salesManCodeTextField");
			field.setAccessible(true);
			((NamaSearchBox) field.get(screen)).updateFromRecord(POSPersister.findByCode(POSEmployee.class, "E001"));
			// Takes the salesman from the search box onto the reopened invoice.
			screen.updateSalesMan();
			return null;
		});
		// The second call writes again and reads the record under the same code; it must now carry
		// E001.
		assertEquals("E001", sentToTheStandIn(code).getSalesMan().getCode());
	}

	@Test
	void cashWithChangeIsStoredUnderANewCodeAndSentAndANewInvoiceStarts() throws Exception {
		POSSalesInvoice doc = sell("I001", "I002");
		// 1.50 + 3.25 = 4.75 with 10.00 handed over leaves 5.25 change, passed as the remaining
		// amount.
		POSResult paid = pay(doc, "10.00", null, "5.25");
		assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
		POSSalesInvoice saved = POSPersister.findByID(POSSalesInvoice.class, doc.getId());
		// The stored code starts with "INV" and the register's code.
		assertTrue(saved.getCode().startsWith("INV" + register.getCode()), saved.getCode());
		assertEquals(2, saved.getDetails().size());
		// Total paid and the payment line hold 4.75, what is kept, not the 10.00 handed over.
		assertMoney("4.75", saved.getTotalPaid());
		assertMoney("5.25", saved.getRemainingChange());
		assertEquals(1, saved.getPaymentLines().size());
		assertMoney("4.75", saved.getPaymentLines().get(0).getValue());
		// After a successful payment the screen holds a new, empty document with another id.
		assertNotEquals(doc.getId(), screen.getSalesDoc().getId());
		assertTrue(screen.getSalesDoc().fetchDetails().isEmpty());
		DTONamaPOSSalesInvoice sent = sentToTheStandIn(saved.getCode());
		assertEquals(2, sent.getDetails().size());
		// the cash kept, not the cash handed over, and the change not taken off twice
		assertMoney("4.75", sent.getPayments().get(0).getPaymentValue());
	}

	@Test
	void splitOverCashAndCardWithoutPrinting() throws Exception {
		// Five I002 make 16.25, split as 6.25 cash and 10.00 card with nothing remaining, so two
		// payment lines.
		POSSalesInvoice doc = sell("5*I002");
		POSResult paid = pay(doc, "6.25", "10.00", "0");
		assertTrue(paid.isSucceeded(), paid.getMessageByLanguage());
		POSSalesInvoice saved = POSPersister.findByID(POSSalesInvoice.class, doc.getId());
		assertEquals(2, saved.getPaymentLines().size());
		assertMoney("16.25", saved.getTotalPaid());
	}

	@Test
	void unknownItemCodeAndShortCashShowTheErrorAndSaveNothing() throws Exception {
		POSSalesInvoice doc = sell("NO-SUCH-ITEM");
		assertTrue(doc.fetchDetails().isEmpty());
		// The same code added directly fails with a message that includes the "notExistItem" key.
		POSResult notFound = doc.addItemToTableSpeceificIndex(register, "NO-SUCH-ITEM", 0, null, null, null);
		assertTrue(notFound.isFailed() && notFound.getMessageByLanguage().contains("notExistItem"));
		sell("I003");
		POSSalesInvoice current = (POSSalesInvoice) screen.getSalesDoc();
		// I003 costs 2.00, so 1.00 cash falls short; the payment fails, nothing is stored, and the
		// screen keeps the same document.
		assertTrue(pay(current, "1.00", null, "0").isFailed());
		assertNull(POSPersister.findByID(POSSalesInvoice.class, current.getId()));
		assertEquals(current.getId(), screen.getSalesDoc().getId());
	}

	/** The dialog the program shows whose pane holds a node of the selector, once it shows. */
	private static DialogPane showing(String selector) throws Exception {
		// Polls from the test thread up to 100 times, 100 ms apart, because the dialog is opened
		// by a runLater task and the window lookup itself must run on the FX thread.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			// Takes any showing window whose root is a DialogPane holding a node that matches the
			// selector; the first one found is returned.
			DialogPane pane = onFx(() -> Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
					.filter(r -> r instanceof DialogPane && r.lookup(selector) != null).map(DialogPane.class::cast).findFirst().orElse(null));
			if (pane != null)
				return pane;
		}
		// After about 10 s without such a dialog the test fails.
		throw new AssertionError("no dialog with " + selector);
	}

	private static void cancel(DialogPane pane) throws Exception {
		onFx(() -> {
			// Used in finally blocks: a pane already closed (no scene, or a hidden window) is left
			// alone; otherwise each cancel-close button is fired.
			if (pane.getScene() != null && pane.getScene().getWindow().isShowing())
				pane.getButtonTypes().stream().filter(t -> t.getButtonData() == ButtonBar.ButtonData.CANCEL_CLOSE)
						.forEach(t -> ((Button) pane.lookupButton(t)).fire());
			return null;
		});
	}

	/** I002 with a required additional-items group "Extras" of I003: a confirm with nothing chosen, then with I003 chosen. */
	@Test
	void additionalItemsDialogNamesTheRequiredGroupThenAddsTheChoiceOnceAndCloses() throws Exception {
		// Builds the additional-items record for I002: one option, I003 as an inventory item, and
		// one required group titled "Extras" over that option.
		PosItemAdditionalItems extras = new PosItemAdditionalItems();
		extras.setId(UUID.randomUUID());
		extras.setCode("ADD-I002");
		extras.setBasicItemID(POSPersister.findByCode(POSItem.class, "I002").getId());
		PosAdditionalItems1 bar = new PosAdditionalItems1();
		bar.assignIds();
		bar.setAddItems(extras);
		bar.setItemID(POSPersister.findByCode(POSItem.class, "I003").getId());
		bar.setItemType("InvItem");
		extras.getAdditionalItems1().add(bar);
		PosAdditionalItemsLine group = new PosAdditionalItemsLine();
		group.assignIds();
		group.setAddItems(extras);
		group.setAdditionalItemsType("AdditionalItems1");
		group.setTitleInPOS("Extras");
		group.setMakeAddItemsRequired(true);
		extras.getAdditionalItemsSettings().add(group);
		POSPersister.saveOrUpdate(extras);
		// The cache is cleared so the next entry of I002 reads the record just saved.
		POSResourcesUtil.clearAdditionalItemsMap();
		DialogPane dialog = null;
		try {
			onFx(() -> {
				screen.addNewDocument();
				return null;
			});
			// Posted with runLater and not awaited, so the test thread can poll for the dialog
			// that Enter opens.
			Platform.runLater(() -> {
				screen.getItemCodeField().getCodeBox().setText("I002");
				enter(screen.getItemCodeField());
			});
			// The dialog is kept in the outer variable for the finally block; shown is a separate
			// local because lambdas can only capture effectively final locals and dialog is
			// reassigned.
			DialogPane shown = dialog = showing(".titled-pane");
			// Confirming with nothing chosen leaves the dialog open and puts an error naming the
			// required group in the first Text of the .dialog-error node.
			String error = onFx(() -> {
				((Button) shown.lookup(".apply-button")).fire();
				return ((Text) ((Parent) shown.lookup(".dialog-error")).getChildrenUnmodifiable().getFirst()).getText();
			});
			assertTrue(error.contains("Extras"), error);
			onFx(() -> {
				// Chooses the first additional-item toggle (I003), then confirms again.
				shown.lookupAll(".toggle-button").stream().filter(PosAdditionalItemBtn.class::isInstance).findFirst().map(PosAdditionalItemBtn.class::cast)
						.orElseThrow().fire();
				((Button) shown.lookup(".apply-button")).fire();
				return null;
			});
			// A null scene means the dialog has closed.
			assertNull(onFx(shown::getScene)); // closed
			// I002 followed by I003 exactly once, not repeated by the two confirms.
			assertEquals(List.of("I002", "I003"), onFx(() -> screen.getSalesDoc().fetchDetails().stream().map(l -> ((AbsPOSSalesLine) l).getItemCode()).toList()));
		} finally {
			if (dialog != null)
				cancel(dialog);
			// The record is deleted and the cache cleared again, so later tests see no additional
			// items for I002.
			POSPersister.delete(extras);
			POSResourcesUtil.clearAdditionalItemsMap();
		}
	}

	/** OF1's free water for 2 kg rice, claimed in the pending free items dialog at F5, beside an items-count offer on water only. */
	@Test
	void waterClaimedForRiceIsNoFreeLineOfAnItemsCountOffer() throws Exception {
		// Both flags are private configuration fields and are set by reflection: free items are
		// left to be claimed at payment, and items-count offers are switched on.
		Field deferred = GeneratedDTOPOSConfiguration.class.getDeclaredField("dontAutoAddFreeItemsClaimByScanOrResolveAtPayment");
		Field countOffers = DTOSupplyChainConfigurations.class.getDeclaredField("activateInvoiceItemsCountOffers");
		deferred.setAccessible(true);
		countOffers.setAccessible(true);
		POSFreeItemGroup waterOnly = new POSFreeItemGroup();
		waterOnly.setId(UUID.randomUUID());
		waterOnly.setCode("WATER-ONLY");
		// The group's free ids hold I001's UUID with the dashes taken out.
		waterOnly.setFreeIds(POSPersister.findByCode(POSItem.class, "I001").getId().toString().replace("-", ""));
		POSOfferOnItemsCountLine offer = new POSOfferOnItemsCountLine();
		// The offer is valid over a range wide enough to include the test run, applies from one
		// invoice item and has the water-only group.
		offer.setFromDate(new Date(0));
		offer.setToDate(new GregorianCalendar(2099, 0, 1).getTime());
		offer.setNumOfInvoiceItems(1);
		offer.setFreeItemClassification("FirstItem");
		offer.setPriority(1L);
		offer.setItemsGroup(waterOnly);
		POSPersister.saveOrUpdate(waterOnly);
		POSPersister.saveOrUpdate(offer);
		deferred.set(POSResourcesUtil.fetchPOSConfig(), true);
		countOffers.set(POSResourcesUtil.fetchSupplyChainConfig(), true);
		DialogPane pending = null;
		try {
			POSSalesInvoice doc = sell("2*I004");
			// With claiming deferred, the two kilos of rice bring no water line yet.
			assertEquals(1, doc.fetchDetails().size());
			// The step F5 runs first, posted so the test thread can find the pending free items
			// dialog.
			Platform.runLater(() -> PaymentDialogHelper.resolveDeferredFreeItemsAtPayment(doc, register, screen)); // F5's first step
			DialogPane shown = pending = showing("#pending-free-items-dialog");
			onFx(() -> {
				NamaSearchBox scan = (NamaSearchBox) shown.lookup(".nama-search-box");
				scan.getCodeBox().setText("I001");
				// defaultCodeSelection takes the typed code as the search box does when its code
				// box loses focus.
				scan.defaultCodeSelection(); // as the code box losing focus after Enter
				return null;
			});
			assertEquals(2, doc.fetchDetails().size());
			assertTrue(line(doc, 1).getFreeLine());
			// The claimed water is the rice offer's free line, so no items-count offer line is
			// recorded for it.
			assertTrue(onFx(doc::fetchOfferOnItemsCount).isEmpty());
		} finally {
			if (pending != null)
				cancel(pending);
			// The flags are set back to null and the offer and group deleted, the offer before the
			// group it refers to.
			deferred.set(POSResourcesUtil.fetchPOSConfig(), null);
			countOffers.set(POSResourcesUtil.fetchSupplyChainConfig(), null);
			POSPersister.delete(offer);
			POSPersister.delete(waterOnly);
		}
	}

	/** The register's collectPayMethodsByGroup with CARD in a group: F5, then the load-remaining button of the CARD row. */
	@Test
	void loadRemainingOfAGroupedMethodFillsItsOwnRow() throws Exception {
		String cardAmount = inPaymentDialogWithCardGrouped((group, main) -> {
			buttons(group, "loadRemainingToMethod").getFirst().fire();
			return ((TextField) group.getChildren().stream().filter(TextField.class::isInstance).findFirst().orElseThrow()).getText();
		});
		// The load-remaining button puts the whole remaining 3.25 (one I002) into the CARD row; an
		// empty field is read as 0.
		assertMoney("3.25", new BigDecimal(cardAmount.isEmpty() ? "0" : cardAmount));
	}

	/**
	 * With CARD grouped, the add and remove buttons of a CARD row, then the add button of the last (coupon) row, then
	 * CARD's add button again and the remove button of the added coupon row.
	 */
	@Test
	void addAndRemoveButtonsOfARowWorkOnTheGridOfThatRow() throws Exception {
		inPaymentDialogWithCardGrouped((group, main) -> {
			// Add then remove on the CARD grid leaves that grid as it was.
			buttons(group, "add").getFirst().fire();
			buttons(group, "remove").getFirst().fire();
			// The last add button of the main grid belongs to the coupon row.
			buttons(main, "add").getLast().fire();
			Button couponRemove = buttons(main, "remove").getFirst();
			// the new coupon row is a row of its own: one amount and one process-number field
			assertEquals(2, main.getChildren().stream()
					.filter(n -> n instanceof TextField && GridPane.getRowIndex(n).equals(GridPane.getRowIndex(couponRemove))).count());
			buttons(group, "add").getFirst().fire();
			// Removing the coupon row must leave CARD's rows alone: the main grid then has no
			// remove button, and the CARD grid keeps the one from its second add.
			couponRemove.fire();
			assertEquals(List.of(), buttons(main, "remove"));
			assertEquals(1, buttons(group, "remove").size());
			return null;
		});
	}

	/** A sale of I002 with CARD in a group and the register's collectPayMethodsByGroup: F5, then the action on the FX thread with the Cards pane's grid and the main grid. */
	private static <T> T inPaymentDialogWithCardGrouped(BiFunction<GridPane, GridPane, T> action) throws Exception {
		sell("I002");
		// Changes the cached method object itself, giving CARD a new group id; it and the register
		// flag are reset in finally.
		POSPaymentMethod card = POSResourcesUtil.methods.stream().filter(m -> "CARD".equals(m.getCode())).findFirst().orElseThrow();
		card.setMasterGroupId(UUID.randomUUID());
		register.setCollectPayMethodsByGroup(true);
		DialogPane payment = null;
		try {
			// Opens the payment dialog as F5 does; the false argument is passed through as the
			// screen's F5 action receives it.
			Platform.runLater(() -> screen.multiCashAction(false));
			DialogPane shown = payment = showing(".payment-method-group-pane");
			// The action runs on the FX thread with the Cards group's grid first and the main
			// payment-method grid second, and its result is returned to the caller.
			return onFx(() -> action.apply((GridPane) shown.lookup("#payment-method-group-grid-pane"),
					(GridPane) shown.lookup("#multiple-payment-dialog-payment-method-pane")));
		} finally {
			if (payment != null)
				cancel(payment);
			card.setMasterGroupId(null);
			register.setCollectPayMethodsByGroup(null);
		}
	}

	/**
	 * Buttons whose tooltip text equals the localized text of the key, in the grid's child order,
	 * which getFirst and getLast rely on.
	 */
	private static List<Button> buttons(GridPane grid, String tooltipKey) {
		return grid.getChildren().stream().filter(n -> n instanceof Button b && b.getTooltip() != null
				&& POSResourcesUtil.id(tooltipKey).equals(b.getTooltip().getText())).map(Button.class::cast).toList();
	}
}
