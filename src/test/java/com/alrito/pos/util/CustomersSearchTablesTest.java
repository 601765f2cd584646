/*
 * Covers customer creation and validation, search-condition building and paging, the receipts
 * screen, item search quantities, price inquiry, online-order inquiry, the halls-and-tables
 * viewer, a server tooltip on F9, customer-display columns and the price checker. Before any test,
 * start brings up the environment, caches the UI settings, logs in, opens a shift and caches the
 * register fields, in that order. UI work runs on the JavaFX thread through onFx. Dialogs that
 * block in showAndWait are opened with Platform.runLater and read and cancelled through inDialog.
 * Private members are reached by reflection, and shared settings lists that a test changes are put
 * back in finally.
 */
package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderRequest;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.POSAddCustomerDialog;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.POSHallsTablesViewer;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.BorderPaneCreator;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSOnlineOrderInquiryDialog;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.application.PricesInquiryDialog;
import com.alrito.pos.application.priceChecker.POSPriceChecker;
import com.alrito.pos.domain.details.ItemPriceLine;
import com.alrito.pos.domain.details.POSCustomerDisplayWindowTableColumn;
import com.alrito.pos.domain.details.POSCustomerFieldLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.PosNamaDocToPay;
import com.alrito.pos.domain.entities.PosTableEntry;
import com.alrito.contracts.common.dtos.DTOPageData;

/**
 * Customers, the search dialog, price inquiry, online order status, tables, field
 * tooltips and the price checker, through the program's own code.
 */
class CustomersSearchTablesTest {

	@BeforeAll
	static void start() throws Exception {
		POSTestEnvironment.start();
		// The UI settings are cached before any test reads or changes the customer-field and
		// display-column lists they hold.
		POSUISettingsUtil.cacheUISettings();
		POSTestEnvironment.logInAndOpenShift().cacheRegisteryFields(); // as the program's start does (halls and tables)
	}

	private static String unique(String prefix) {
		// Base-36 text of System.nanoTime in upper case makes each call's code differ, for example
		// CT followed by a run of digits and letters.
		return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	/** A customer as the add-customer dialog builds it. */
	private static POSCustomer newCustomer(String code, String phone) {
		// Both names are derived from the code; the three trailing arguments are left empty.
		POSCustomer customer = new POSCustomer(code, "Name " + code, "Name2 " + code, phone, "", "", "");
		customer.setCreationDate(new Date());
		customer.setSent(false);
		return customer;
	}

	@Test
	void addedCustomerIsStoredAndSentAndItsPhoneIsFoundAgain() {
		String code = unique("CT");
		// The phone reuses the code's unique suffix after the CT prefix, so no earlier customer
		// has it.
		String phone = "0599" + code.substring(2);
		// An empty error list means the customer passed validation and was created.
		List<String> errors = PosSalesUtil.validateAndCreateIfNeeded(POSResourcesUtil.fetchMainRegister(), newCustomer(code, phone));

		assertTrue(errors.isEmpty(), errors.toString());
		assertNotNull(POSPersister.findByCode(POSCustomer.class, code));
		// The server's store must hold a Customer with this code.
		assertNotNull(ERPStandInServer.instance().getStore().findByCode("Customer", code), "sent to the server");
		// a second customer with the same phone: the dialog asks to edit the one found
		assertEquals(code, POSPersister.findCustomerByPhone(phone).getCode());
	}

	@Test
	void requiredCustomerFieldsOfTheUISettingsAreChecked() {
		// This list lives in the cached UI settings, so the added line affects every later reader
		// until it is removed.
		List<POSCustomerFieldLine> fields = POSUISettingsUtil.getPosUISettings().getCustomerFields();
		POSCustomerFieldLine phoneLine = new POSCustomerFieldLine();
		phoneLine.setField("phoneNumber");
		phoneLine.setRequired(true);
		fields.add(phoneLine);
		try {
			String code = unique("CR");
			List<String> errors = PosSalesUtil.validateAndCreateIfNeeded(POSResourcesUtil.fetchMainRegister(), newCustomer(code, ""));
			// An empty phone on a required phoneNumber field gives exactly this one message, and
			// nothing is stored.
			assertEquals(List.of("PhoneNumber is required"), errors);
			assertNull(POSPersister.findByCode(POSCustomer.class, code), "nothing stored");
		} finally {
			// The required line is removed in finally, so later tests see the original field list.
			fields.remove(phoneLine);
		}
	}

	@Test
	void theAddCustomerDialogLeftEmptyAsksForInformation() throws Exception {
		// The dialog is built on the JavaFX thread because it creates controls.
		POSAddCustomerDialog dialog = onFx(POSAddCustomerDialog::new);
		Method validate = POSAddCustomerDialog.class.getDeclaredMethod("validateInputs", IHasToolBar.class);
		validate.setAccessible(true);
		// validateInputs is private and takes a toolbar; with null and untouched fields it answers
		// false.
		assertEquals(false, onFx(() -> validate.invoke(dialog, (Object) null)));
		Field field = POSAddCustomerDialog.class.getDeclaredField("header");
		field.setAccessible(true);
		String header = (String) field.get(dialog);
		// The header must contain the localized Empty Information text, looked up with
		// POSResourcesUtil.id.
		assertTrue(header.contains(POSResourcesUtil.id("Empty Information")), header);
	}

	@SuppressWarnings("unchecked")
	@Test
	void searchFiltersOrdersAndPagesCustomers() throws Exception {
		NamaPOSSearchDialog.POSSearchRequest request = new NamaPOSSearchDialog.POSSearchRequest();
		request.klass = POSCustomer.class;
		request.fieldId = "customer";
		// The screen is only a context for calcCondition; the dialog is never shown.
		request.screen = onFx(() -> new PricesInquiryDialog(null));
		request.parameters = new HashMap<>();
		request.register = POSResourcesUtil.fetchMainRegister();
		// The dialog's own customer condition, narrowed to C001 and C002 so that other customers
		// can't change the pages.
		String condition = NamaPOSSearchDialog.calcCondition(request) + " and (code = :code1 or code = :code2) ";
		request.parameters.put("code1", "C001");
		request.parameters.put("code2", "C002");

		// Sorted by code descending in pages of one row: the first page gives C002 and the second
		// gives C001.
		List<POSCustomer> firstPage = POSPersister.selectTop(POSCustomer.class, condition, false, "DESC", request.parameters,
				true, new DTOPageData(0, 1), null, "code");
		List<POSCustomer> secondPage = POSPersister.selectTop(POSCustomer.class, condition, false, "DESC", request.parameters,
				true, new DTOPageData(1, 1), null, "code");

		assertEquals("C002", firstPage.get(0).getCode());
		assertEquals("C001", secondPage.get(0).getCode());

		// documents are searched in this register only, unless "search in all registers" is ticked
		request.klass = POSSalesInvoice.class;
		request.fieldId = null;
		// Each calcCondition call gets a fresh parameter map.
		request.parameters = new HashMap<>();
		// A document search adds a registerId restriction unless searchInAllRegisters is set.
		assertTrue(NamaPOSSearchDialog.calcCondition(request).contains("registerId = :registerId"));
		request.searchInAllRegisters = true;
		request.parameters = new HashMap<>();
		assertFalse(NamaPOSSearchDialog.calcCondition(request).contains("registerId"));
	}

	@Test
	void theReceiptScreenListsTheDocumentsToCollect() throws Exception {
		// Drawn first because the receipts screen is opened from the sales screen.
		POSTestEnvironment.drawSalesScreen(); // the receipts screen is opened from it
		POSPaymentReciptScreen screen = onFx(() -> {
			// The cached receipts screen is drawn on a new stage on the JavaFX thread.
			POSPaymentReciptScreen s = (POSPaymentReciptScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Receipt);
			s.draw(new Stage(), false, "");
			return s;
		});
		// the search key in the document code field presses its search button (PosScene.showSearchTableAction)
		PosNamaDocToPay row = inDialog(() -> ((NamaSearchBox) screen.fetchScene().lookup("#doc-to-pay-code-field")).getSearchBtn().fire(),
				pane -> (PosNamaDocToPay) ((TableView<?>) pane.lookup(".table-view")).getItems().get(0));
		// The first row of the search table is document SI0001 with 300 remaining.
		assertEquals("SI0001", row.getCode());
		assertEquals(300, row.getRemainig().intValue());
	}

	@Test
	void itemSearchShowsTheServerQuantities() throws Exception {
		// A Boolean is kept, so a null value is also restored.
		Boolean before = POSUISettingsUtil.getPosUISettingsOptions().getAddQtyColInItemSearchDialog();
		POSUISettingsUtil.getPosUISettingsOptions().setAddQtyColInItemSearchDialog(true);
		try {
			AbsPosSalesScreen screen = POSTestEnvironment.drawSalesScreen();
			// the item code field's search (F3)
			List<String> shown = inDialog(() -> screen.getItemCodeField().getSearchBtn().fire(), pane -> {
				TableView<?> table = (TableView<?>) pane.lookup(".table-view");
				// orElseThrow fails the test if the quantity column is not added.
				TableColumn<?, ?> qty = table.getColumns().stream().filter(c -> "posItemServerQty".equals(c.getId())).findFirst().orElseThrow();
				// Each item is shown as code=quantity, with the quantity taken from the column's
				// cell at that item's row.
				return table.getItems().stream().map(i -> ((POSItem) i).getCode() + "=" + qty.getCellData(table.getItems().indexOf(i))).toList();
			});
			// containsAll ignores row order; the quantities come with three decimals.
			assertTrue(shown.containsAll(List.of("I001=100.000", "I002=5.000")), shown.toString());
		} finally {
			POSUISettingsUtil.getPosUISettingsOptions().setAddQtyColInItemSearchDialog(before);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	void priceInquiryByExactCodeOrByName() throws Exception {
		PricesInquiryDialog dialog = onFx(() -> new PricesInquiryDialog(null));
		NamaTableView<ItemPriceLine> table = onFx(NamaTableView::new);
		// The dialog's table is replaced by a fresh one through reflection, so added lines can be
		// read without drawing the dialog.
		setField(dialog, "table", table);

		onFx(() -> {
			// An exact item code adds one line that has a price and a unit.
			dialog.addLineToTable("I001");
			return null;
		});
		assertEquals(1, table.getItems().size());
		assertEquals("I001", table.getItems().get(0).getItemCode());
		assertNotNull(table.getItems().get(0).getPrice());
		assertNotNull(table.getItems().get(0).getUom());

		onFx(() -> {
			// Text that is not a code is searched by name and adds every match, so the table grows
			// past one row.
			dialog.addLineToTable("Water");
			return null;
		});
		assertTrue(table.getItems().size() > 1, "name search adds the matching items");
	}

	@Test
	void theOnlineOrderInquiryShowsTheOrdersOfTheServer() throws Exception {
		POSOnlineOrderRequest order = new POSOnlineOrderRequest();
		order.setOrderId(unique("ORD"));
		order.setCustomerId("00000050-0000-4000-8000-000000000002");
		// The order is kept in the server's store, where the inquiry dialog reads it.
		ERPStandInServer.instance().getStore().keep("POSOnlineOrder", order);
		AbsPosSalesScreen screen = POSTestEnvironment.drawSalesScreen();
		// Only the first two columns of row 0 are read: the customer's name and the order status.
		List<?> row = inDialog(() -> new POSOnlineOrderInquiryDialog(screen).draw(), pane -> ((TableView<?>) pane
				.lookup(".table-view")).getColumns().stream().limit(2).map(c -> c.getCellData(0)).toList());
		// The status is the localized New text.
		assertEquals(List.of("أحمد علي", POSResourcesUtil.id("New")), row);
	}

	@Test
	void theTablesViewerShowsBusyAndReservedTables() throws Exception {
		AbsPosSalesScreen screen = onFx(() -> {
			// The cached reservation screen is drawn, and a reservation is typed on it.
			AbsPosSalesScreen s = (AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.POSOrderReservation);
			s.draw(new Stage(), POSDocumentType.POSOrderReservation);
			// the reservation typed on the screen: in three days, 18:00 to 20:00
			((NamaDatePicker) field(s, "reservationDate")).setValue(LocalDate.now().plusDays(3));
			((TextField) field(s, "fromTime")).setText("18:00");
			((TextField) field(s, "toTime")).setText("20:00");
			return s;
		});
		// T3 gets a busy entry; T2 gets a reservation that ends at the screen's reservation end
		// time.
		String busy = tableEntry("T3", null), reserved = tableEntry("T2", screen.fetchReservationToTime());
		// the actions menu's tables button (POSSlideMenu invTables), then the hall's button
		List<String> shown = inDialog(() -> new POSHallsTablesViewer<>(screen, null).view(), pane -> {
			((Button) pane.lookup("#halls-tables-viewer-container .button")).fire();
			return pane.lookupAll("#halls-tables-viewer-container .button").stream()
					.map(n -> ((Button) n).getText() + ((Button) n).getStyle()).toList();
		});
		// A busy table is shown in red and a reserved table in yellow, found through the document
		// code in the button text.
		assertTrue(shown.stream().anyMatch(t -> t.contains(busy) && t.contains("red")), shown.toString());
		assertTrue(shown.stream().anyMatch(t -> t.contains(reserved) && t.contains("yellow")), shown.toString());
	}

	/** What a held invoice (busy) or a reservation (an hour up to the given time) leaves on a table. */
	private static String tableEntry(String table, Date to) {
		PosTableEntry entry = new PosTableEntry();
		entry.setPosTable(POSPersister.findByCode(POSTable.class, table));
		entry.setDocumentCode(unique("DOC"));
		// A null end time means a busy table with no reservation times.
		entry.setBusyTable(to == null);
		entry.setValueDate(new Date());
		// The start is one hour before the end: 3_600_000 ms = 60 × 60 × 1000.
		entry.setReservationFrom(to == null ? null : new Date(to.getTime() - 3_600_000));
		entry.setReservationTo(to);
		POSPersister.saveOrUpdate(entry);
		// The returned document code is what the table button's text is matched on.
		return entry.getDocumentCode();
	}

	@Test
	void f9OnTheCustomerFieldShowsItsTooltipFromTheServer() throws Exception {
		// TooltipFetcherRunner is run once before the sales screen is drawn.
		new TooltipFetcherRunner().run();
		AbsPosSalesScreen screen = POSTestEnvironment.drawSalesScreen();
		onFx(() -> {
			screen.fetchStage().show(); // as the program shows its window
			NamaSearchBox customer = (NamaSearchBox) field(screen, "customerCodeTextField");
			// The customer code is typed, then defaultCodeSelection is called before F9 is
			// pressed.
			customer.getCodeBox().setText("C002");
			customer.defaultCodeSelection();
			customer.getCodeBox().fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F9, false, false, false, false));
			return null;
		});
		String text = null;
		// Polls up to 100 times, sleeping 100 ms after each try (about 10 s), for any tooltip
		// window's text read on the JavaFX thread.
		for (int i = 0; i < 100 && text == null; i++, Thread.sleep(100))
			text = onFx(() -> Window.getWindows().stream().filter(w -> w instanceof Tooltip).map(w -> ((Tooltip) w).getText())
					.findFirst().orElse(null));
		// The tooltip text must be exactly the one the server gives for C002.
		assertEquals("Customer C002: no open balance", text);
	}

	@Test
	void customerDisplayShowsTheColumnsSetForTheDocumentType() {
		// A live list from the cached UI settings; its size is noted so the three added columns
		// can be cut off again.
		List<POSCustomerDisplayWindowTableColumn> columns = POSUISettingsUtil.getPosUISettings().getCustomerDisplayWindowTableColumns();
		int before = columns.size();
		columns.add(new POSCustomerDisplayWindowTableColumn("ItemCode", "NamaPOSSalesInvoice"));
		columns.add(new POSCustomerDisplayWindowTableColumn("Quantity", "NamaPOSSalesReturn"));
		columns.add(new POSCustomerDisplayWindowTableColumn("NetPrice", "NamaPOSSalesInvoice"));
		try {
			// Only the two sales-invoice columns come back, in the order they were added; the
			// assertion also requires that the list held no earlier columns of that type.
			assertEquals(List.of("ItemCode", "NetPrice"), POSUISettingsUtil.fetchCustomerDisplayWindowTableColumnsForType("NamaPOSSalesInvoice"));
		} finally {
			// Clearing the tail sublist removes just the columns this test added.
			columns.subList(before, columns.size()).clear();
		}
	}

	@Test
	void priceCheckerShowsTheItemOrNotFound() throws Exception {
		Stage stage = onFx(Stage::new);
		onFx(() -> {
			POSPriceChecker.draw(stage, new BorderPaneCreator<>());
			return null;
		});
		// The first TextField found depth-first in the checker's scene is taken as the barcode
		// field.
		TextField barcode = onFx(() -> find(stage.getScene().getRoot(), TextField.class));

		scan(barcode, "I001");
		// productPrice and productCode are static labels, read through staticLabel.
		assertTrue(staticLabel("productPrice").getText().startsWith("1.5"), staticLabel("productPrice").getText());
		assertEquals("I001", staticLabel("productCode").getText());

		scan(barcode, "NO-SUCH-CODE");
		// An unknown code shows the localized Not Found text and clears the product name.
		assertEquals(POSResourcesUtil.id("Not Found"), staticLabel("prompt").getText());
		assertEquals("", staticLabel("productName").getText());
		onFx(() -> {
			stage.close();
			return null;
		});
	}

	private static void scan(TextField field, String code) throws Exception {
		onFx(() -> {
			field.setText(code);
			// The checker acts on ENTER being released, so a key-released event is sent.
			field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			return null;
		});
	}

	private static Label staticLabel(String name) throws Exception {
		Field field = POSPriceChecker.class.getDeclaredField(name);
		field.setAccessible(true);
		// The labels are static fields, so the field is read with a null target.
		return (Label) field.get(null);
	}

	/** Opens a dialog as the program does (in showAndWait); answers what read sees in it, then cancels it. */
	private static <T> T inDialog(Runnable opening, Function<DialogPane, T> read) throws Exception {
		// The opening runs later on the JavaFX thread and blocks there in showAndWait; its nested
		// event loop then runs the onFx task queued next.
		Platform.runLater(opening);
		return onFx(() -> {
			// Takes the last showing window whose scene root is a DialogPane.
			DialogPane pane = (DialogPane) Window.getWindows().stream()
					.filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane).reduce((a, b) -> b).orElseThrow()
					.getScene().getRoot();
			T seen = read.apply(pane);
			((Button) pane.lookupButton(pane.getButtonTypes().get(pane.getButtonTypes().size() - 1))).fire();
			return seen;
		});
	}

	private static Object field(AbsPosSalesScreen screen, String name) throws Exception {
		// Only fields declared on AbsPosSalesScreen itself are found, not those of its subclasses.
		Field field = AbsPosSalesScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	private static <T> T find(Node node, Class<T> type) {
		// A depth-first search that returns the first match in child order, or null when no node
		// has the type.
		if (type.isInstance(node))
			return type.cast(node);
		if (node instanceof Parent parent)
			for (Node child : parent.getChildrenUnmodifiable()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void setField(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the target's runtime class, so an inherited field throws
		// NoSuchFieldException.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

}
