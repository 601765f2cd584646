/*
 * Calls the mobile, held-invoice and doc-screenshot controllers directly as Java methods, not over
 * HTTP, after POSTestEnvironment.start has set up the program. One shared controller is
 * initialised once. The response helper parses each JSON answer, fails on an error flag and
 * returns the response part, which is often fed back in as the next call's sales JSON. Tests share
 * the main register, its shift state and the cached POS configuration. Flags set by reflection are
 * reset to null in finally, and the shift tests first close any open shift so that each starts
 * from the same state.
 */
package com.alrito.pos.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

import com.alrito.modules.namapos.contracts.common.GeneratedDTOPOSConfiguration;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.POSRegisteryFavouriteLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSCustomerCategory;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemClass1;
import com.alrito.pos.domain.entities.POSItemSection;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.util.LoginUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSResult;

/** The REST API: the mobile POS, held invoices and the doc API, called through their controllers. */
class RestApiTest {

	/**
	 * Shared by every test; init runs once in start, so state it builds carries over between
	 * tests.
	 */
	private static final MobileInvoicesController mobile = new MobileInvoicesController();
	/**
	 * The main register's id as text, passed as the register argument of most mobile calls.
	 */
	private static String registerId;

	@BeforeAll
	static void start() throws Exception {
		// The environment must be up before init and before the main register can be looked up.
		POSTestEnvironment.start();
		mobile.init();
		registerId = POSResourcesUtil.fetchMainRegister().getId().toString();
	}

	@SuppressWarnings("unchecked")
	private static Object response(String json) throws Exception {
		// The JSON is read as a plain map, so the response value may be a string, list or map
		// depending on the endpoint.
		Map<String, Object> result = NamaJSON.read(json, Map.class);
		// Comparing against Boolean false also fails when hasError is missing; the raw JSON is the
		// failure message, so the server's error text shows.
		assertEquals(false, result.get("hasError"), json);
		return result.get("response");
	}

	@Test
	void registerLoginAndDocumentCode() throws Exception {
		// fetchRegister finds the register by its code, and its answer must carry the main
		// register's id.
		assertTrue(String.valueOf(response(mobile.fetchRegister("POS1"))).contains(registerId));
		assertEquals("admin", mobile.login(registerId, Map.of("username", "admin", "password", "1234")).getCode());
		// A wrong password gives null rather than an error result.
		assertNull(mobile.login(registerId, Map.of("username", "admin", "password", "wrong")));
		// The message calls fetchCode again, so a failure shows the code actually returned.
		assertTrue(mobile.fetchCode(registerId).startsWith("INV"), mobile.fetchCode(registerId));
		assertTrue(mobile.fetchInvoiceFieldsAndTemplate(registerId).contains("invoiceGridFields"));
	}

	@Test
	void shiftThenHeldInvoiceIsStoredListedAndDeleted() throws Exception {
		// the mobile app works against a register where a user is logged in
		POSSettingsInfo.fetchConfiguration().setCurrentUser(LoginUtil.authenticateUser("admin", "1234", new POSResult()));
		// Opens a shift only when none is open, since an earlier test may already have opened one.
		if (!mobile.isShiftOpened(registerId)) {
			MobileDTOPOSShift shift = newShiftDocument();
			// An opening document with zero actual remaining on each line.
			shift.getShiftLines().forEach(line -> line.setActualRemaining(java.math.BigDecimal.ZERO));
			assertFalse(mobile.saveShift(registerId, shift).isHasError());
		}
		assertTrue(mobile.isShiftOpened(registerId));
		// An invoice with only its value date and time, the starting point that doLineAction
		// builds lines on.
		String empty = "{\"valueDate\":\"" + LocalDate.now() + "\",\"valueTime\":\"10:00:00\"}";
		// itemData with val I001 adds a line for that item and answers the whole invoice as JSON.
		Map<String, Object> body = new HashMap<>(Map.of("action", "itemData", "sales", empty, "val", "I001"));
		String invoice = (String) response(mobile.doLineAction(registerId, body));
		body = new HashMap<>(Map.of("action", "lineQty", "sales", invoice, "lineNumber", 0, "val", "3"));
		invoice = (String) response(mobile.doLineAction(registerId, body));
		String code = mobile.fetchCode(registerId);
		MobileDTOInvoice dto = NamaJSON.read(invoice, MobileDTOInvoice.class);
		// A fresh id and a register code are set so that the stored invoice can be found by id and
		// by code afterwards.
		dto.setId(UUID.randomUUID());
		dto.setCode(code);
		// sales is a list of invoice JSON strings; response fails the test if the send reports an
		// error.
		response(mobile.sendInvoice(registerId, Map.of("sales", List.of(NamaJSON.toString(dto)), "userId", "")));

		POSSalesInvoice stored = POSPersister.findByID(POSSalesInvoice.class, dto.getId());
		// Sent without payment, the invoice is stored as held; compareTo ignores scale, so a
		// stored 3.000 still matches 3.
		assertTrue(stored.getHold());
		assertEquals(1, stored.getDetails().size());
		assertEquals(0, new java.math.BigDecimal("3").compareTo(stored.getDetails().get(0).getQty().getValue()));
		// Page 0 of size 100 filtered to held invoices must list the new invoice's id.
		assertTrue(String.valueOf(response(mobile.fetchInvoices(registerId, 0, 100, Map.of("held", true))))
				.contains(dto.getId().toString()));
		// The desk controller finds the held invoice by its code and deletes it, so no held
		// invoice is left for later tests.
		InvoicesController held = new InvoicesController();
		assertEquals(dto.getId().toString(), held.fetchHeldInvoices("", code).getId());
		assertFalse(held.deleteHeldInvoice(dto.getId().toString()).isHasError());
		assertNull(POSPersister.findByID(POSSalesInvoice.class, dto.getId()));
	}

	/** The opening or closing the mobile app gets to fill in, as the register's shift state calls for. */
	private static MobileDTOPOSShift newShiftDocument() throws Exception {
		// createNewShift answers an opening or a closing document depending on whether a shift is
		// open.
		return NamaJSON.read((String) response(mobile.createNewShift(registerId)), MobileDTOPOSShift.class);
	}

	/** Closes the register's open shift through the mobile shift endpoints, entering the expected amounts. */
	private static void closeShiftIfOpen() throws Exception {
		// The shift endpoints need a logged-in user, just as the held-invoice test does.
		POSSettingsInfo.fetchConfiguration().setCurrentUser(LoginUtil.authenticateUser("admin", "1234", new POSResult()));
		if (!mobile.isShiftOpened(registerId))
			return;
		MobileDTOPOSShift closing = newShiftDocument();
		assertEquals("POSShiftClosing", closing.getEntityType());
		// Entering the accountant's remaining amount as the actual amount leaves no difference on
		// any line.
		closing.getShiftLines().forEach(line -> line.setActualRemaining(line.getAccountantRemaining()));
		assertFalse(mobile.saveShift(registerId, closing).isHasError());
		assertFalse(mobile.isShiftOpened(registerId));
	}

	@Test
	void mobileShiftOpeningWithNoLinesOpensTheShift() throws Exception {
		// The register is closed first, so the document built next is an opening.
		closeShiftIfOpen();
		MobileDTOPOSShift shift = newShiftDocument();
		// No lines at all; saving must still succeed and open the shift.
		shift.setShiftLines(new ArrayList<>());
		assertFalse(mobile.saveShift(registerId, shift).isHasError());
		assertTrue(mobile.isShiftOpened(registerId));
	}

	@Test
	void mobileShiftWithAnUnreadableDateIsRefusedAndNotOpened() throws Exception {
		closeShiftIfOpen();
		MobileDTOPOSShift shift = newShiftDocument();
		shift.setShiftDate("not a date");
		// An unreadable date throws IllegalStateException instead of returning an error result,
		// and the shift stays closed.
		assertThrows(IllegalStateException.class, () -> mobile.saveShift(registerId, shift));
		assertFalse(mobile.isShiftOpened(registerId));
	}

	@Test
	void mobileLineActionsKeepTheLineTaxes() throws Exception {
		String empty = "{\"valueDate\":\"" + LocalDate.now() + "\",\"valueTime\":\"10:00:00\"}";
		String invoice = (String) response(mobile.doLineAction(registerId, new HashMap<>(Map.of("action", "itemData", "sales", empty, "val", "I005"))));
		invoice = (String) response(mobile.doLineAction(registerId, new HashMap<>(Map.of("action", "itemData", "sales", invoice, "val", "I001"))));
		// I005's tax plan VAT14 (14 %) stays on its line through the next action
		assertEquals(0, new BigDecimal("11.40").compareTo(NamaJSON.read(invoice, MobileDTOInvoice.class).getLines().get(0).getNetPrice()));
	}

	@Test
	void itemActionTakesAWholeNumberQuantity() throws Exception {
		String empty = "{\"valueDate\":\"" + LocalDate.now() + "\",\"valueTime\":\"10:00:00\"}";
		// qty is an Integer here, not the text form used by lineQty, and it sets the new line's
		// quantity.
		String invoice = (String) response(mobile.doLineAction(registerId, new HashMap<>(Map.of("action", "itemData", "sales", empty, "val", "I002", "qty", 2))));
		assertEquals(0, new BigDecimal("2").compareTo(NamaJSON.read(invoice, MobileDTOInvoice.class).getLines().get(0).getQty()));
	}

	@Test
	void invoiceOfABatchFailingValidationLeavesTheNextOneSaved() throws Exception {
		// sendInvoice stores invoices only under a logged-in user with an open shift.
		POSTestEnvironment.logInAndOpenShift();
		String empty = "{\"valueDate\":\"" + LocalDate.now() + "\",\"valueTime\":\"10:00:00\"}";
		String invoice = (String) response(mobile.doLineAction(registerId, new HashMap<>(Map.of("action", "itemData", "sales", empty, "val", "I001"))));
		// Two copies of the same one-line invoice; only the second gets a code and customer C001.
		MobileDTOInvoice noCustomer = NamaJSON.read(invoice, MobileDTOInvoice.class), withCustomer = NamaJSON.read(invoice, MobileDTOInvoice.class);
		noCustomer.setId(UUID.randomUUID());
		withCustomer.setId(UUID.randomUUID());
		withCustomer.setCode(mobile.fetchCode(registerId));
		withCustomer.setCustomer(POSPersister.findByCode(POSCustomer.class, "C001").toEntityReferenceData());
		// customerRequiredInPOS is set directly on the cached configuration object, because the
		// test reaches it by reflection rather than through a setter.
		Field customerRequired = GeneratedDTOPOSConfiguration.class.getDeclaredField("customerRequiredInPOS");
		customerRequired.setAccessible(true);
		customerRequired.set(POSResourcesUtil.fetchPOSConfig(), true);
		try {
			// The result is not checked through response because it may report the first invoice's
			// failure.
			mobile.sendInvoice(registerId, Map.of("sales", List.of(NamaJSON.toString(noCustomer), NamaJSON.toString(withCustomer)), "userId", ""));
		} finally {
			// Reset to null in finally, so a failed send cannot leave the flag on for later tests.
			customerRequired.set(POSResourcesUtil.fetchPOSConfig(), null);
		}
		// The invoice without a customer is refused, the next one in the same batch is still
		// saved, and it is then deleted.
		assertNull(POSPersister.findByID(POSSalesInvoice.class, noCustomer.getId()));
		POSSalesInvoice saved = POSPersister.findByID(POSSalesInvoice.class, withCustomer.getId());
		assertNotNull(saved);
		POSPersister.delete(saved);
	}

	@Test
	@SuppressWarnings("unchecked")
	void freeItemsAreReconciledAndClaimedWhenClaimedByScan() throws Exception {
		// With this flag on, free items are not added automatically; they are listed as pending
		// and claimed by scanning.
		Field claimByScan = GeneratedDTOPOSConfiguration.class.getDeclaredField("dontAutoAddFreeItemsClaimByScanOrResolveAtPayment");
		claimByScan.setAccessible(true);
		claimByScan.set(POSResourcesUtil.fetchPOSConfig(), true);
		try {
			// offer OF1: a free I001 for 2 kg of I004
			String empty = "{\"valueDate\":\"" + LocalDate.now() + "\",\"valueTime\":\"10:00:00\"}";
			// One line of I004 set to quantity 2, the amount the offer in the comment above asks
			// for.
			String invoice = (String) response(mobile.doLineAction(registerId, new HashMap<>(Map.of("action", "itemData", "sales", empty, "val", "I004"))));
			invoice = (String) response(mobile.doLineAction(registerId, new HashMap<>(Map.of("action", "lineQty", "sales", invoice, "lineNumber", 0, "val", "2"))));
			// Reconciling reports exactly one pending free item for that invoice.
			Map<String, Object> reconciled = NamaJSON.read((String) response(mobile.reconcileFreeItems(registerId, Map.of("sales", invoice))), Map.class);
			assertEquals(1, ((List<?>) reconciled.get("pendingFreeItems")).size());
			// Scanning I001 against the same invoice claims the pending free item.
			Map<String, Object> claimed = NamaJSON.read((String) response(mobile.claimFreeItem(registerId, Map.of("sales", invoice, "val", "I001"))), Map.class);
			assertEquals(true, claimed.get("claimed"));
		} finally {
			claimByScan.set(POSResourcesUtil.fetchPOSConfig(), null);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void priceCheckOfI005IncludesItsTax() throws Exception {
		// checkPrice's response is JSON text holding productPrice.
		Map<String, Object> price = NamaJSON.read((String) mobile.checkPrice("I005").getResponse(), Map.class);
		// The trailing space in the prefix keeps a value such as 11.405 from passing.
		assertTrue(String.valueOf(price.get("productPrice")).startsWith("11.40 "), String.valueOf(price.get("productPrice")));
	}

	@Test
	void mobileInvoiceGetsTheItemAndCustomerNamesTheDeskSets() throws Exception {
		POSItem item = POSPersister.findByCode(POSItem.class, "I001");
		POSCustomer customer = POSPersister.findByCode(POSCustomer.class, "C002");
		// The DTO carries only entity references for the item and customer, and no names.
		MobileDTOInvoiceLine line = new MobileDTOInvoiceLine();
		line.setItem(item.toEntityReferenceData());
		MobileDTOInvoice dto = new MobileDTOInvoice();
		dto.setId(UUID.randomUUID());
		dto.setCustomer(customer.toEntityReferenceData());
		dto.setLines(List.of(line));
		// toActualInvoice fills in the item name in its language and the customer's name1,
		// matching what the desk sets.
		POSSalesInvoice invoice = dto.toActualInvoice();
		assertEquals(item.nameByLanguage(), invoice.getDetails().get(0).getItemName());
		// customerName is read by reflection from AbsPOSSales, where the field is declared.
		Field name = AbsPOSSales.class.getDeclaredField("customerName");
		name.setAccessible(true);
		assertEquals(customer.getName1(), name.get(invoice));
	}

	@Test
	void customerFromMobileKeepsClassAndCategory() throws Exception {
		// The UI settings are cached before a customer is created from mobile.
		POSUISettingsUtil.cacheUISettings();
		// A new category with a unique code, so the code lookup can match only this one.
		POSCustomerCategory category = new POSCustomerCategory();
		category.setId(UUID.randomUUID());
		category.setCode("CAT-" + category.getId());
		POSPersister.saveOrUpdate(category);
		String code = "MOB-" + UUID.randomUUID().toString().substring(0, 8);
		// The category is sent by code; no customer class is sent.
		String customer = NamaJSON.toString(Map.of("code", code, "name1", "Mobile customer", "mobile", "0500000001",
				"category", category.getCode()));
		mobile.createOrUpdatePOSCustomerFromMobile(registerId, Map.of("customer", customer));
		POSCustomer saved = POSPersister.findByCode(POSCustomer.class, code);
		assertNotNull(saved);
		// The code resolves to the saved category's id, and the class stays null.
		assertEquals(category.getId(), saved.getCustomerCategory().getId());
		assertNull(saved.getCustomerClass());
	}

	@Test
	@SuppressWarnings("unchecked")
	void favouriteSectionShowsItsSubGroup() throws Exception {
		// the register's favourites: the section, then its ItemClass1 groups; I003 is in both
		POSItemSection section = new POSItemSection();
		// A new section, then a group in that section; I003 is moved into both.
		section.setId(UUID.randomUUID());
		section.setCode("SEC-" + section.getId());
		POSPersister.saveOrUpdate(section);
		POSItemClass1 group = new POSItemClass1();
		group.setId(UUID.randomUUID());
		group.setCode("CL1-" + group.getId());
		group.setSection(section);
		POSPersister.saveOrUpdate(group);
		POSItem item = POSPersister.findByCode(POSItem.class, "I003");
		item.setSection(section);
		item.setItemClass1(group);
		POSPersister.saveOrUpdate(item);
		// Level 1 is the section, and level 2 names the ItemClass1 groups under it.
		POSRegisteryFavouriteLine line = new POSRegisteryFavouriteLine();
		line.setFavouritesLevel1Id(section.getId());
		line.setFavouritesLevel1EntityType("ItemSection");
		line.setFavouritesLevel2("ItemClass1");
		// The line is added to the cached main register, and the register's cached config fields
		// are rebuilt so fetchFavourites sees it.
		POSResourcesUtil.fetchMainRegister().getFavouriteLines().add(line);
		POSResourcesUtil.cacheRegisterConfigFields();
		// The first button of the favourites list is taken as the section button.
		Map<String, Object> sectionBtn = (Map<String, Object>) NamaJSON
				.read((String) response(mobile.fetchFavourites(Map.of())), List.class).get(0);
		// Because a level 2 is set, the section button reports children.
		assertEquals(false, sectionBtn.get("hasNoChildren"));
		// The button map is passed back unchanged as buttonData; the next level must list the new
		// group's code.
		assertTrue(((String) response(mobile.fetchNextLevelFavourites(Map.of("buttonData", sectionBtn))))
				.contains(group.getCode()));
	}

	@Test
	void docApiAnswersForbiddenWhenSwitchedOff() {
		POSScreenshotController doc = new POSScreenshotController();
		// The current value is kept so finally can restore it.
		String before = POSGeneralSettings.getProperty("enable-doc-screenshot-api");
		POSGeneralSettings.setProperty("enable-doc-screenshot-api", "false");
		try {
			// Every endpoint answers FORBIDDEN while switched off, even with null arguments.
			assertEquals(HttpStatus.FORBIDDEN, doc.state().getStatusCode());
			assertEquals(HttpStatus.FORBIDDEN, doc.captureWindow(null).getStatusCode());
			assertEquals(HttpStatus.FORBIDDEN, doc.seedSampleSale(null).getStatusCode());
		} finally {
			POSGeneralSettings.setProperty("enable-doc-screenshot-api", before);
		}
		// After the restore, state answers OK, so the test relies on the API being on in this
		// environment.
		assertEquals(HttpStatus.OK, doc.state().getStatusCode());
	}
}
