/*
 * Tests holding, resuming, merging, deleting and delayed payment of sales invoices against the
 * running program. The BeforeAll step starts the environment, logs in, opens a shift and draws one
 * sales screen, which every test shares. sellOneItem and holdOne work on that screen's current
 * invoice on the JavaFX thread through onFx, and every invoice they hold is recorded in
 * heldByTheseTests so AfterAll can delete whatever is still held. Payments go through
 * MultiplePaymentDialog.process with a PayRequest from payRequest. Work done on the program's own
 * threads is awaited by polling with sleeps, and a local HttpServer answers for register POS1 in
 * the cross-register fetch.
 */
package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.common.utilities.Callback;
import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSHeldInvoice;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSInvoiceType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

/**
 * Hold, resume, merge and delete invoices, delayed payment, and a held invoice fetched from
 * another register, on the sales screen the program draws after a shift opens.
 */
class HeldAndDelayedInvoicesTest {

	/**
	 * Register returned by logInAndOpenShift; payRequest puts it on every payment request.
	 */
	private static POSRegistery register;
	/**
	 * Shared by all tests and not reset between them, so a test starts on whatever document the
	 * previous one left open; several tests call addNewDocument or hold the document to leave it
	 * fresh.
	 */
	private static AbsPosSalesScreen screen;
	/**
	 * Filled by holdOne and by the draft-code test, and read only by deleteLeftHeldInvoices.
	 */
	private static final List<UUID> heldByTheseTests = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// Order matters: the environment must be up before the login, the shift must be open
		// before the sales screen is drawn.
		POSTestEnvironment.start();
		// as the program's writer and reader threads do before sending
		POSWSClient.LoginIfNotLoggedIn();
		// logInAndOpenShift returns the register the shift was opened on.
		register = POSTestEnvironment.logInAndOpenShift();
		// what OK on the shift screen does: PosScene.drawSalesScreen
		screen = POSTestEnvironment.drawSalesScreen();
	}

	/** Held invoices left behind would keep other tests from closing the shift. */
	@AfterAll
	static void deleteLeftHeldInvoices() {
		// Invoices since paid, merged or deleted come back null or no longer held, and are
		// skipped.
		for (UUID id : heldByTheseTests) {
			POSSalesInvoice left = POSPersister.findByID(POSSalesInvoice.class, id);
			if (left != null && left.getHold())
				POSPersister.delete(left);
		}
	}

	/** The open invoice gets a line of item I001 at 10 (as item-code entry adds it) and the customer given. */
	private static POSSalesInvoice sellOneItem(POSCustomer customer) throws Exception {
		// Runs on the JavaFX thread because it changes the screen's table as well as the document.
		return onFx(() -> {
			// The cast holds because the screen draws an invoice; other document types would fail
			// here.
			POSSalesInvoice doc = (POSSalesInvoice) screen.getSalesDoc();
			AbsPOSSalesLine line = doc.createBasicLine();
			POSItem item = POSPersister.findByCode(POSItem.class, "I001");
			line.setItem(item);
			line.setItemCode(item.getCode());
			line.setItemName(item.nameByLanguage());
			POSQuantity qty = new POSQuantity();
			qty.setUom(POSPersister.findByCode(POSUnit.class, "PCS"));
			qty.setValue(BigDecimal.ONE);
			line.setQty(qty);
			line.setUnitPrice(BigDecimal.TEN);
			((List<AbsPOSSalesLine>) (List<?>) doc.fetchDetails()).add(line);
			screen.getSalesTable().getItems().add(line);
			if (customer != null)
				doc.updateSubsidiary(customer, "Customer");
			// Recomputes the line and the document totals after the line and the customer are set;
			// without it calcDocumentNet in payRequest would not include the new line.
			doc.updateLineAndTotalMoney(null, true);
			return doc;
		});
	}

	/** F6 on the sales screen. */
	private static POSSalesInvoice holdOne(POSCustomer customer) throws Exception {
		// The line is added first, because holdInvoice acts on the screen's current document.
		POSSalesInvoice doc = sellOneItem(customer);
		onFx(() -> {
			// After the hold the screen moves to a new document, which the first test checks by
			// comparing ids.
			screen.holdInvoice();
			return null;
		});
		// The id is recorded before the reload, so cleanup still finds the invoice if a later
		// assertion fails.
		heldByTheseTests.add(doc.getId());
		// Reloaded from the store to see the stored hold flag and draft code, not the screen's
		// object.
		return POSPersister.findByID(POSSalesInvoice.class, doc.getId());
	}

	/**
	 * With delay true the payments map stays empty and no default cash is set, so the invoice is
	 * saved unpaid. With delay false one cash line pays the whole net.
	 */
	private static PayRequest payRequest(AbsPOSSales doc, boolean delay) {
		PayRequest request = new PayRequest();
		request.setSalesDoc(doc);
		request.setScreen(screen);
		request.setDelayPayment(delay);
		// The value is the document net at the time the request is built, so the document's totals
		// must already be up to date.
		request.setValue(doc.calcDocumentNet());
		request.setDocType(POSDocumentType.Invoice);
		request.setRegister(register);
		request.setCreditNotesInfo(new ArrayList<>());
		request.setCouponsInfo(new ArrayList<>());
		Map<POSPaymentMethod, List<PaymentInfo>> payments = new HashMap<>();
		if (!delay) {
			POSPaymentMethod cash = POSPersister.findByCode(POSPaymentMethod.class, "CASH");
			// A single cash PaymentInfo equal to the net, so nothing is left to pay.
			payments.put(cash, new ArrayList<>(List.of(new PaymentInfo(doc.calcDocumentNet(), null))));
			request.setDefaultCashAmount(doc.calcDocumentNet());
		}
		request.setPayments(payments);
		return request;
	}

	/** Sending runs on the program's writer thread: waits up to 30 s for the held invoice to reach the ERP stand-in. */
	private static boolean keptByTheStandIn(String code, boolean fromDeleted, String reason) throws InterruptedException {
		// 60 tries, 500 ms apart, give the 30 s limit.
		for (int i = 0; i < 60; i++) {
			// A record matches on code, on the deleted flag and on the deletion reason.
			// Boolean.TRUE.equals counts a null flag as false.
			if (ERPStandInServer.instance().getStore().records("NamaPOSHeldInvoice").stream()
					.map(r -> (DTONamaPOSHeldInvoice) r.dto())
					.anyMatch(d -> code.equals(d.getInvCode()) && fromDeleted == Boolean.TRUE.equals(d.getFromDeleted())
							&& reason.equals(d.getDeletionReason())))
				return true;
			Thread.sleep(500);
		}
		return false;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		// A length of -1 tells HttpServer there is no body, which is how an empty json string is
		// answered. A length of 0 would mean a chunked body instead.
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		// Closing the exchange ends the response.
		exchange.close();
	}

	@Test
	void f6HoldsTheInvoiceUnderADraftCodeAndItIsSentAsHeld() throws Exception {
		POSSalesInvoice held = holdOne(null);
		assertTrue(held.getHold());
		// The code is passed as the failure message, so a wrong code shows up in the report.
		assertTrue(held.getCode().contains("draft"), held.getCode());
		assertEquals(1, held.getDetails().size());
		// The screen is on a fresh document after F6.
		assertNotEquals(held.getId(), screen.getSalesDoc().getId());
		// shift closing with sendHeldInvoicesOnShiftClosing sends the held invoices this way
		POSDataWriterUtil.writeHeldInvoice(register, List.of(held), Callback.NULL, false, "");
		// The hold was sent with an empty reason and not as deleted, so both must match as given.
		assertTrue(keptByTheStandIn(held.getCode(), false, ""));
	}

	@Test
	void heldInvoiceIsListedAndOpensOnTheScreen() throws Exception {
		POSSalesInvoice held = holdOne(null);
		// Exactly one held invoice carries the code, so each draft code is used once.
		assertEquals(1, POSPersister.count(POSSalesInvoice.class, " where hold = true and code = :c",
				POSPersister.params("c", held.getCode())).intValue());
		// the Ctrl+F6 list (and the Ctrl+I dialog) open the chosen invoice through fireSelectItemAction
		onFx(() -> {
			// The same call the list dialogs make, with the held invoice as the chosen item.
			screen.fireSelectItemAction(POSSalesInvoice.class, null, held);
			return null;
		});
		assertEquals(held.getId(), screen.getSalesDoc().getId());
		// The held invoice's one line is loaded back onto the screen.
		assertEquals(1, screen.getSalesDoc().fetchDetails().size());
		onFx(() -> {
			// Leaves the held invoice closed on the screen so later tests start on a new document.
			screen.addNewDocument();
			return null;
		});
	}

	@Test
	void heldInvoiceFilterButtonListsOnlyTheInvoicesOfItsCondition() throws Exception {
		// A held invoice with no customer, which the C001 condition must leave out.
		holdOne(null);
		POSSalesInvoice c001 = holdOne(POSPersister.findByCode(POSCustomer.class, "C001"));
		// a filteredHeldInvoicesButtons line's button (POSToolbarHomePane) opens the held list with its condition
		Platform.runLater(() -> screen.showListOfFeaturedInvoices(POSInvoiceType.Hold, "subsidiaryCode = 'C001'"));
		List<?> listed = onFx(() -> {
			// Picks the last showing window whose root is a DialogPane, which is taken to be the
			// dialog just opened.
			DialogPane pane = (DialogPane) Window.getWindows().stream()
					.filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane).reduce((a, b) -> b)
					.orElseThrow().getScene().getRoot();
			// The items are copied before the dialog closes.
			List<?> items = new ArrayList<>(((TableView<?>) pane.lookup(".table-view")).getItems());
			((Button) pane.lookupButton(pane.getButtonTypes().getLast())).fire();
			return items;
		});
		assertTrue(listed.stream().anyMatch(i -> ((POSSalesInvoice) i).getId().equals(c001.getId())));
		// Every listed invoice must be C001's, not just the one held here.
		assertTrue(listed.stream().allMatch(i -> "C001".equals(((POSSalesInvoice) i).getSubsidiaryCode())));
	}

	@Test
	void goToHeldInvoiceFieldMergesTheHeldLinesAndPayingRemovesTheMergedInvoice() throws Exception {
		POSSalesInvoice held = holdOne(null);
		// The flag is cleared again in finally so other tests see it off.
		POSResourcesUtil.fetchPOSConfig().setMergeHeldInvoicesWithGoToHeldInvoiceField(true);
		try {
			POSSalesInvoice current = sellOneItem(null);
			// The field is private and is reached by reflection.
			Field field = AbsPosSalesScreen.class.getDeclaredField("goToHeldInvoiceTextField");
			field.setAccessible(true);
			TextField goTo = (TextField) field.get(screen);
			onFx(() -> {
				goTo.setText(held.getCode());
				// ENTER on the field looks up the held invoice by the code typed.
				goTo.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
				return null;
			});
			// Two lines: the current invoice's own line and the one merged from the held invoice.
			assertEquals(2, current.fetchDetails().size());
			assertTrue(MultiplePaymentDialog.process(payRequest(current, false), null).isSucceeded());
			// Paying the merged invoice deletes the held one from the store.
			assertNull(POSPersister.findByID(POSSalesInvoice.class, held.getId()));
		} finally {
			POSResourcesUtil.fetchPOSConfig().setMergeHeldInvoicesWithGoToHeldInvoiceField(false);
		}
	}

	@Test
	void deletingHeldInvoicesSendsThemAsDeletedWhenSentOnShiftClosing() throws Exception {
		POSSalesInvoice held = holdOne(null);
		// Set so that the deletion also sends the held invoice to the server; cleared in finally.
		POSResourcesUtil.fetchPOSConfig().setSendHeldInvoicesOnShiftClosing(true);
		try {
			POSResult result = new POSResult();
			// Alt+F6 / "removeSelectedInvoices" of the held list: sent to the server as deleted, then deleted here
			onFx(() -> {
				// The held invoice is deleted with reason "test", a no-op follow-up and the result
				// to fill.
				AbsPosSalesScreen.deletePOSHeldSalesInvoices(new ActionEvent(), screen, new ArrayList<>(List.of(held)),
						"test", () -> {
						}, result);
				return null;
			});
			assertFalse(result.isFailed(), result.getMessageByLanguage());
			// The local delete happens after the send, so it is polled for up to 30 s.
			for (int i = 0; i < 60 && POSPersister.findByID(POSSalesInvoice.class, held.getId()) != null; i++)
				Thread.sleep(500);
			assertNull(POSPersister.findByID(POSSalesInvoice.class, held.getId()));
			// The ERP side records the invoice as deleted with the reason given.
			assertTrue(keptByTheStandIn(held.getCode(), true, "test"));
		} finally {
			POSResourcesUtil.fetchPOSConfig().setSendHeldInvoicesOnShiftClosing(false);
		}
	}

	@Test
	void delayedPaymentSavesUnpaidAndIsPaidLater() throws Exception {
		POSSalesInvoice doc = sellOneItem(null);
		// A delayed payment with no payment lines still succeeds.
		assertTrue(MultiplePaymentDialog.process(payRequest(doc, true), null).isSucceeded());
		POSSalesInvoice delayed = POSPersister.findByID(POSSalesInvoice.class, doc.getId());
		assertTrue(delayed.getPaymentDelayed());
		// Saved unpaid: the flag is set and there are no payment lines.
		assertTrue(delayed.getPaymentLines().isEmpty());
		// slide menu DelayedPaymentInvoices lists " where paymentDelayed = true " and opens the chosen one
		assertEquals(1, POSPersister.count(POSSalesInvoice.class, " where paymentDelayed = true and code = :c",
				POSPersister.params("c", delayed.getCode())).intValue());
		onFx(() -> {
			// Reopened the way the delayed-payment list opens the chosen invoice.
			screen.fireSelectItemAction(POSSalesInvoice.class, null, delayed);
			return null;
		});
		assertEquals(delayed.getId(), screen.getSalesDoc().getId());
		// Paying the reopened document clears the delay flag on the same stored invoice.
		assertTrue(MultiplePaymentDialog.process(payRequest(screen.getSalesDoc(), false), null).isSucceeded());
		POSSalesInvoice paid = POSPersister.findByID(POSSalesInvoice.class, doc.getId());
		assertFalse(paid.getPaymentDelayed());
		// The one cash line from payRequest.
		assertEquals(1, paid.getPaymentLines().size());
	}

	/** The Discard button with its confirmation answered yes; what deleteAction throws is thrown here. */
	private static void discardConfirmed() throws Exception {
		// Carries the outcome of deleteAction from the JavaFX thread back to this thread.
		CompletableFuture<Void> discarded = new CompletableFuture<>();
		// runLater and not onFx: deleteAction does not return until its confirmation is answered,
		// so waiting on it here would block before the dialog could be answered.
		Platform.runLater(() -> {
			try {
				AbsPosSalesScreen.deleteAction(new ActionEvent(), screen);
				discarded.complete(null);
			} catch (Throwable e) {
				discarded.completeExceptionally(e);
			}
		});
		// runs in the nested event loop of the confirmation's showAndWait
		onFx(() -> {
			DialogPane pane = (DialogPane) Window.getWindows().stream()
					.filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane).reduce((a, b) -> b)
					.orElseThrow().getScene().getRoot();
			((Button) pane.lookup(".apply-button")).fire();
			return null;
		});
		// Waits up to 60 s for deleteAction to return after the confirmation.
		discarded.get(60, TimeUnit.SECONDS);
	}

	@Test
	void discardOfAnUnsavedDraftOrOfAStoredInvoiceNotHeldStartsANewDocument() throws Exception {
		// An unsaved draft with one line.
		POSSalesInvoice draft = sellOneItem(null);
		discardConfirmed();
		assertNotEquals(draft.getId(), screen.getSalesDoc().getId());
		// The new document starts with no lines.
		assertTrue(screen.getSalesDoc().fetchDetails().isEmpty());

		// a stored invoice that is not held: one of delayed payment, opened again on the screen
		POSSalesInvoice doc = sellOneItem(null);
		// Saving it with a delayed payment stores it without holding it.
		assertTrue(MultiplePaymentDialog.process(payRequest(doc, true), null).isSucceeded());
		POSSalesInvoice delayed = POSPersister.findByID(POSSalesInvoice.class, doc.getId());
		onFx(() -> {
			screen.fireSelectItemAction(POSSalesInvoice.class, null, delayed);
			return null;
		});
		assertEquals(delayed.getId(), screen.getSalesDoc().getId());
		discardConfirmed();
		assertNotEquals(delayed.getId(), screen.getSalesDoc().getId());
		// Discarding a stored invoice only moves the screen on; the stored invoice stays.
		assertNotNull(POSPersister.findByID(POSSalesInvoice.class, delayed.getId()));
	}

	@Test
	void nextDraftCodeFollowsTheHighestDraftNumber() {
		// A random 8-character base keeps these draft codes apart from every other invoice's.
		String base = "INV-" + UUID.randomUUID().toString().substring(0, 8);
		// "@draft10" sorts before "@draft9" as text, so the next code must come from the highest
		// number, not from string order.
		for (String draft : List.of("@draft9", "@draft10")) {
			POSSalesInvoice invoice = new POSSalesInvoice();
			invoice.setCode(base + draft);
			invoice.setRegisterId(register.getId());
			invoice.setHold(true);
			invoice.getDetails().add(new POSSalesInvoiceLine());
			POSPersister.saveOrUpdate(invoice);
			// Recorded so AfterAll deletes both held invoices.
			heldByTheseTests.add(invoice.getId());
		}
		// Highest draft number 10, so the next code is base + "@draft11".
		assertEquals(base + "@draft11", POSCodeGenerator.calcDraftCode(POSSalesInvoice.class, base));
	}

	@Test
	void invoiceHeldOnAnotherRegisterIsFoundByPhoneStoredHereAndDeletedThere() throws Exception {
		List<String> deleted = new ArrayList<>();
		// The handler records each delete path and answers that there was no error.
		RemoteFetch fetch = fetchHeldOnPos1(exchange -> {
			deleted.add(exchange.getRequestURI().getPath());
			answer(exchange, "{\"hasError\":false}");
		});
		// If nothing was fetched, the result's message becomes the failure text.
		assertNotNull(fetch.fetched(), fetch.result().getMessageByLanguage());
		POSSalesInvoice stored = POSPersister.findByID(POSSalesInvoice.class, fetch.fetched().getId());
		assertTrue(stored.getHold());
		// The invoice is stored under a code starting with INVPOS2, on POS2's register id, and
		// still held.
		assertTrue(stored.getCode().startsWith("INVPOS2"), stored.getCode());
		assertEquals(POSPersister.findByCode(POSRegistery.class, "POS2").getId(), stored.getRegisterId());
		// Exactly one delete, addressed by the id of the invoice held on the other register.
		assertEquals(List.of("/invoices/" + fetch.held().getId()), deleted);
		// Deleted here because this invoice is not recorded in heldByTheseTests.
		POSPersister.delete(stored);
	}

	@Test
	void invoiceHeldOnAnotherRegisterThatCannotBeDeletedThereIsNotKeptHere() throws Exception {
		RemoteFetch fetch = fetchHeldOnPos1(exchange -> {
			// A 404 with no body: the other register refuses the delete.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		// No invoice is returned and the result is failed.
		assertNull(fetch.fetched());
		assertTrue(fetch.result().isFailed());
		// The original invoice was already deleted locally by fetchHeldOnPos1, so null means the
		// failed fetch did not store it again.
		assertNull(POSPersister.findByID(POSSalesInvoice.class, fetch.held().getId()));
	}

	/**
	 * The invoice held for POS1, what POS2 fetched (null on failure) and the result of the fetch.
	 */
	private record RemoteFetch(POSSalesInvoice held, POSSalesInvoice fetched, POSResult result) {
	}

	/**
	 * Register POS1 (the contact of POS2 in the stand-in data) holds an invoice for a new customer and
	 * answers as its InvoicesController does, its delete through onDelete; POS2 fetches it by the phone.
	 */
	private RemoteFetch fetchHeldOnPos1(HttpHandler onDelete) throws Exception {
		// The random id feeds both the code and the phone, so each run's customer and phone are
		// new; the phone is "05" plus the first 8 characters of the id.
		POSCustomer customer = new POSCustomer();
		customer.setId(UUID.randomUUID());
		customer.setCode("RC-" + customer.getId().toString().substring(0, 8));
		customer.setName1("Remote customer");
		customer.setPhoneNumber("05" + customer.getId().toString().substring(0, 8));
		POSPersister.saveOrUpdate(customer);
		String phone = customer.getPhoneNumber();
		// Held here to get a real held invoice; its DTO is serialised to JSON and the invoice is
		// then deleted locally, so only the local server has it.
		POSSalesInvoice held = holdOne(customer);
		String json = new ObjectMapper().writeValueAsString(held.toDTO());
		POSPersister.delete(POSPersister.findByID(POSSalesInvoice.class, held.getId()));
		// Port 0 takes any free port on the loopback address.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The invoice JSON is returned only when the query names the customer's phone; any other
		// query gets an empty body.
		other.createContext("/invoice/", exchange -> answer(exchange,
				exchange.getRequestURI().getQuery().contains("customerCode=" + phone) ? json : ""));
		other.createContext("/invoices/", onDelete);
		other.start();
		// POS1's stored port is pointed at the local server and restored in finally.
		POSRegistery otherRegister = POSPersister.findByCode(POSRegistery.class, "POS1");
		Integer port = otherRegister.getMachinePort();
		try {
			otherRegister.setMachinePort(other.getAddress().getPort());
			POSPersister.saveOrUpdate(otherRegister);
			POSResult result = new POSResult();
			// POS2 fetches by phone, contacting POS1 through its machine port.
			POSSalesInvoice fetched = POSInvoicesService.fetchHeldInvoiceForCustomer(
					POSPersister.findByCode(POSRegistery.class, "POS2"), phone, result);
			return new RemoteFetch(held, fetched, result);
		} finally {
			// Stops at once, without waiting for exchanges still open.
			other.stop(0);
			otherRegister.setMachinePort(port);
			POSPersister.saveOrUpdate(otherRegister);
		}
	}
}
