/*
 * Each test changes records in the store of ERPStandInServer or in the local database, runs a
 * POSDataReaderUtil read, a POSDataWriterUtil write or a reader or writer runner, and checks the
 * other side. Tests are not ordered; they share the static server and register and use unique
 * codes so that records from different tests and runs do not collide. Setup copies the data folder
 * into a folder named after the process id and points DATA_DIR_PROPERTY at the copy before the
 * environment starts, because some tests rewrite config/pos.json. Tests that change the cached
 * register restore it in finally.
 */
package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.erp.guiserver.standin.ERPDataStore;
import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.commonbasic.contracts.entities.DTOCustomer;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSDBUpdateStatement;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSRegister;
import com.alrito.modules.supplychain.contracts.entities.DTOPricingRange;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.Migrator.POSMigratorUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSDBUpdateStatement;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSError;
import com.alrito.pos.domain.entities.POSInternalMessage;
import com.alrito.pos.domain.entities.POSNotification;
import com.alrito.pos.domain.entities.POSPricingRange;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.valueobjects.POSItemCurrentQuantitySysEntry;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.orm.POSEntitySaveRequest;

/** Sync with the ERP stand-in: reads, writes and migrations through the program's utils. */
class SyncWithErpTest {

	/**
	 * Store of the running ERP server; tests fetch, edit and keep DTOs through it.
	 */
	private static ERPDataStore server;
	/**
	 * Fetched once in start; a register read in another test can replace the cached one.
	 */
	private static POSRegistery register;

	@BeforeAll
	static void start() throws Exception {
		// a test here edits the data folder: this class works on a copy of its own
		File data = new File("jvm-" + ProcessHandle.current().pid(), "erp-data").getAbsoluteFile();
		FileUtils.copyDirectory(new File(System.getProperty(ERPDataStore.DATA_DIR_PROPERTY)), data);
		// Set before POSTestEnvironment.start, so everything started there sees the copied folder.
		System.setProperty(ERPDataStore.DATA_DIR_PROPERTY, data.toString());
		POSTestEnvironment.start();
		server = ERPStandInServer.instance().getStore();
		register = POSResourcesUtil.fetchMainRegister();
	}

	private static String unique(String prefix) {
		// Prefix plus the first 8 characters of a random UUID, e.g. "NEW-" followed by 8 hex
		// digits and a dash-free slice.
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	@Test
	void changedMasterDataReachesTheLocalDatabase() {
		// C002 serves as a template; the new id and code make the kept record a new customer.
		DTOCustomer customer = (DTOCustomer) server.findByCode("Customer", "C002").dto();
		customer.setId(UUID.randomUUID().toString());
		customer.setCode(unique("NEW-"));
		customer.setName1("Added on the server");
		server.keep("Customer", customer);
		POSDataReaderUtil.internalReadData(false, false);
		assertEquals("Added on the server", POSPersister.<POSCustomer>findByCode(POSCustomer.class, customer.getCode()).getName1());

		customer.setName1("Changed on the server");
		// The last-update date moves forward with the rename, and the second read must replace the
		// stored name.
		customer.setLastUpdateDate(new Date());
		server.keep("Customer", customer);
		POSDataReaderUtil.internalReadData(false, false);
		assertEquals("Changed on the server", POSPersister.<POSCustomer>findByCode(POSCustomer.class, customer.getCode()).getName1());
		// The statistics of the last read list the changed customer's code.
		assertTrue(POSDataReaderUtil.getCurrentStatistics().contains(customer.getCode()));
	}

	@Test
	void editedConfigurationFileReachesTheRegister() throws Exception {
		// The local configuration is cleared and the file's modified time set to now; the read
		// must fill the configuration again.
		POSResourcesUtil.updatePOSConfig(null);
		java.nio.file.Files.setLastModifiedTime(server.getDataDir().resolve("config/pos.json"),
				java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis()));
		POSDataReaderUtil.internalReadData(false, false);
		assertNotNull(POSResourcesUtil.currentSetting.getPosConfigXML());
	}

	private static DTONamaPOSRegister serverRegister() {
		return (DTONamaPOSRegister) server.findByCode("NamaPOSRegister", "POS1").dto();
	}

	@Test
	void registerFlagsToResendAndToWritePropertiesAreClearedAndTheRestOfTheUpdateGoesThrough() {
		DTONamaPOSRegister dto = serverRegister();
		// Three changes in one record: the return limit must arrive locally while both flags end
		// up false on the server.
		dto.setReSendPOSDataToNama(true);
		dto.setUpdatePOSRegisterProperties(true);
		dto.setReturnInvoicesWithIn(45);
		server.keep("NamaPOSRegister", dto);
		// Reads only the named entity types.
		POSDataReaderUtil.syncSelectedTypes(List.of("NamaPOSRegister"));

		assertEquals(45, POSPersister.<POSRegistery>findByID(POSRegistery.class, register.getId()).getReturnInvoicesWithIn());
		assertEquals(false, serverRegister().getReSendPOSDataToNama());
		assertEquals(false, serverRegister().getUpdatePOSRegisterProperties());
	}

	@Test
	void registerSendsItsPropertiesWhenAskedAndTheFlagIsCleared() {
		DTONamaPOSRegister dto = serverRegister();
		// After the sync the flag is false on the server and the register's connection properties,
		// including its code, have been written there.
		dto.setReadPropertiesFromRegister(true);
		server.keep("NamaPOSRegister", dto);
		POSDataReaderUtil.syncSelectedTypes(List.of("NamaPOSRegister"));

		assertEquals(false, serverRegister().getReadPropertiesFromRegister());
		assertTrue(serverRegister().getConnectionProperties().contains("registerycode=POS1"));
	}

	@Test
	void serverReleaseIsNotComparedWithAReleaseRunFromClasses() throws Exception {
		// the server tells its release in the POS configuration; this program runs from classes ("dev")
		java.nio.file.Path pos = server.getDataDir().resolve("config/pos.json");
		// Inserts serverRelease as the first key after the file's opening brace.
		java.nio.file.Files.writeString(pos, java.nio.file.Files.readString(pos).replaceFirst("\\{", "{\"serverRelease\": \"9.9\","));
		POSDataReaderUtil.syncSelectedTypes(List.of("ConfigEntry"));
		assertEquals("9.9", POSResourcesUtil.fetchPOSConfig().getServerRelease());
		assertEquals(0, POSResourcesUtil.isTheSameVersionAsServer());
	}

	@Test
	void offerReadAgainDeletesItsOldLinesWithoutASqlError() {
		// Collects every message logged under com.alrito during the offer read; the handler is
		// removed in finally so other tests are unaffected.
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("com.alrito").addHandler(handler);
		try {
			DTOSalesOffers offer = (DTOSalesOffers) server.findByCode("SalesOffers", "OF1").dto();
			offer.setLastUpdateDate(new Date());
			server.keep("SalesOffers", offer);
			POSDataReaderUtil.syncSelectedTypes(List.of("SalesOffers"));
		} finally {
			Logger.getLogger("com.alrito").removeHandler(handler);
		}
		// No logged message may mention the salesOffer_id column.
		assertTrue(logged.stream().noneMatch(m -> m.contains("salesOffer_id")), logged.toString());
	}

	/** A pricing range as the server sends it, under C002's dimensions: one included item line of I001, of the size classification given (none for null). */
	private static DTOPricingRange pricingRange(String id, String code, String sizeClassification) {
		// A mutable HashMap because the size classification is added only when given; Map.of maps
		// cannot take new keys.
		Map<String, Object> line = new HashMap<>(Map.of("itemCode", "I001", "specificDimensions", Map.of()));
		if (sizeClassification != null)
			line.put("sizeClassification", Map.of("entityType", "SizeClassification", "id", sizeClassification));
		// an empty list comes back from the compressed read as none, which updateData does not take: each list gets a line
		Map<String, Object> other = Map.of("itemCode", "I002", "specificDimensions", Map.of());
		// Built as a map and converted by the server's own mapper, giving the DTO the same shape
		// the server would hold.
		DTOPricingRange range = server.getMapper().convertValue(Map.of("code", code, "includedItems", List.of(line),
				"excludedItems", List.of(other), "includedInvoices", List.of(Map.of()), "excludedInvoices", List.of(Map.of())),
				DTOPricingRange.class);
		range.setId(id);
		range.setLastUpdateDate(new Date());
		DTOCustomer dims = (DTOCustomer) server.findByCode("Customer", "C002").dto();
		range.setLegalEntity(dims.getLegalEntity());
		range.setSector(dims.getSector());
		range.setBranch(dims.getBranch());
		range.setDepartment(dims.getDepartment());
		range.setAnalysisSet(dims.getAnalysisSet());
		return range;
	}

	@Test
	void pricingRangeLineWhoseSizeClassificationIsClearedOnTheServerLosesItHere() {
		String id = UUID.randomUUID().toString();
		String code = unique("PR-");
		String size = UUID.randomUUID().toString();
		// Same id and code both times: first with a size classification, then without one, which
		// must clear it locally.
		server.keep("PricingRange", pricingRange(id, code, size));
		POSDataReaderUtil.syncSelectedTypes(List.of("PricingRange"));
		assertEquals(UUID.fromString(size), POSPersister.<POSPricingRange>findByCode(POSPricingRange.class, code)
				.getIncludedItems().get(0).getItemSizeClassificationId());

		server.keep("PricingRange", pricingRange(id, code, null));
		POSDataReaderUtil.syncSelectedTypes(List.of("PricingRange"));
		assertNull(POSPersister.<POSPricingRange>findByCode(POSPricingRange.class, code)
				.getIncludedItems().get(0).getItemSizeClassificationId());
	}

	@Test
	void serverUpdateStatementRunsOnceOnTheLocalDatabase() {
		// Exists only locally, named Before, so the server statement is the only thing that can
		// rename it.
		POSCustomer local = new POSCustomer();
		local.setId(UUID.randomUUID());
		local.setCode(unique("UPD-"));
		local.setName1("Before");
		POSPersister.saveOrUpdate(local);
		DTOCustomer dims = (DTOCustomer) server.findByCode("Customer", "C002").dto();
		DTONamaPOSDBUpdateStatement statement = new DTONamaPOSDBUpdateStatement();
		statement.setLegalEntity(dims.getLegalEntity());
		statement.setSector(dims.getSector());
		statement.setBranch(dims.getBranch());
		statement.setDepartment(dims.getDepartment());
		statement.setAnalysisSet(dims.getAnalysisSet());
		statement.setId(UUID.randomUUID().toString());
		statement.setCode(unique("ST-"));
		// Serial 1, valid for one more day (86,400,000 ms); after the sync the stored statement
		// records serial 1 and one affected row.
		statement.setExecutionSerial(1);
		statement.setValidUntil(new Date(System.currentTimeMillis() + 86_400_000L));
		// Targets only the local customer, by its unique code.
		statement.setUpdateStatement("UPDATE POSCustomer SET name1 = 'After' WHERE code = '" + local.getCode() + "';");
		server.keep("NamaPOSDBUpdateStatement", statement);
		POSDataReaderUtil.syncSelectedTypes(List.of("NamaPOSDBUpdateStatement"));

		assertEquals("After", POSPersister.<POSCustomer>findByID(POSCustomer.class, local.getId()).getName1());
		POSDBUpdateStatement stored = POSPersister.findByID(POSDBUpdateStatement.class, statement.getId());
		assertEquals(1, stored.getExecutedSerial());
		assertEquals(1, stored.getAffectedRows());
	}

	@Test
	void savedDocumentIsSentOnceAndMarkedSent() {
		POSCustomer customer = new POSCustomer();
		customer.setId(UUID.randomUUID());
		customer.setCode(unique("LOC-"));
		customer.setName1("Made at the register");
		customer.setSent(false);
		POSPersister.saveOrUpdate(customer);
		// Writes on the test's own thread, so the sent flag and the server record can be checked
		// straight after.
		POSDataWriterUtil.internalWriteInSameThread(register, POSCustomer.class,
				POSDataWriterUtil.customerPreparator(register), null, false);

		assertTrue(POSPersister.<POSCustomer>findByID(POSCustomer.class, customer.getId()).getSent());
		assertEquals(customer.getCode(), server.findById("Customer", customer.getId().toString()).code());
	}

	@Test
	void rejectedDocumentIsRecordedAsTransferErrorAndCopiedFromTheErrorsScreen() throws Exception {
		// An invoice with only an id and a code, which the server rejects.
		POSSalesInvoice empty = new POSSalesInvoice();
		empty.setId(UUID.randomUUID());
		empty.setCode(unique("EMPTY-"));
		POSDataWriterUtil.internalWriteInSameThread(register, POSSalesInvoice.class, POSSalesInvoice::toDTO,
				List.of(empty), false);
		// The rejection is stored as one POSError keyed by the invoice's id, and nothing reaches
		// the server.
		List<?> errors = POSPersister.searchFor(" from POSError where recordId = :id", POSPersister.params("id", empty.getId()));
		assertEquals(1, errors.size());
		assertEquals(empty.getCode(), ((POSError) errors.get(0)).getCode());
		assertTrue(server.findById("NamaPOSSalesInvoice", empty.getId().toString()) == null);

		// Login and an open shift come before the sales screen is drawn.
		POSTestEnvironment.logInAndOpenShift();
		AbsPosSalesScreen screen = POSTestEnvironment.drawSalesScreen();
		// what the slide menu's show-errors item calls; its dialog waits in a nested event loop, where onFx runs
		Platform.runLater(() -> PosScene.showErrorsDialog(screen));
		String copied = onFx(() -> {
			// Finds the copy button in any open window by its tooltip text, clicks it with a
			// primary-button event, then hides the dialog.
			Node copy = Window.getWindows().stream().flatMap(w -> w.getScene().getRoot().lookupAll(".icon").stream())
					.filter(n -> ((Button) n).getTooltip().getText().equals(POSResourcesUtil.id("copyAllCells"))).findFirst().orElseThrow();
			copy.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, false, false, false, false, false, false, null));
			copy.getScene().getWindow().hide();
			return Clipboard.getSystemClipboard().getString();
		});
		// The copied table starts with the "#" header cell and holds the invoice code as a
		// tab-separated cell.
		assertTrue(copied.startsWith("#\t") && copied.contains("\t" + empty.getCode() + "\t"), copied);
	}

	@Test
	void failedSendKeepsTheFaultInTheErrorLog() {
		POSCustomer customer = new POSCustomer();
		customer.setId(UUID.randomUUID());
		customer.setCode(unique("FAIL-"));
		// The preparator gives null for every customer, and the resulting error log must contain
		// the customer's code.
		POSDataWriterUtil.internalWriteInSameThread(register, POSCustomer.class, c -> null, List.of(customer), false);
		List<?> errors = POSPersister.searchFor(" from POSError where recordId = :id", POSPersister.params("id", customer.getId()));
		assertTrue(((POSError) errors.get(0)).getLog().contains(customer.getCode()));
	}

	@Test
	void sendToServerFirstInvoiceIsSentThenSaved() {
		POSSalesInvoice invoice = new POSSalesInvoice();
		invoice.updateRegisterFields(register, null);
		invoice.setCode(unique("FIRST-"));
		invoice.setValueDate(new Date());
		invoice.setValueTime(new Date());
		// One I001 line of quantity 1, added at position 0.
		assertTrue(invoice.itemCodeEvent(register, "I001", 0, null, null, BigDecimal.ONE, null).isSucceeded());
		// Sent to the server first; the local copy must then exist and be marked sent.
		assertTrue(invoice.writeDocToServerFirstThenPOS(register, null).isSucceeded());

		assertNotNull(server.findById("NamaPOSSalesInvoice", invoice.getId().toString()));
		assertTrue(POSPersister.<POSSalesInvoice>findByID(POSSalesInvoice.class, invoice.getId()).getSent());
	}

	@Test
	void olderDatabaseIsMigratedAndStamped() {
		POSCreditNote note = new POSCreditNote();
		note.setId(UUID.randomUUID());
		note.setCode(unique("CN-"));
		note.setAmount(new BigDecimal("100"));
		POSPersister.saveOrUpdate(note);
		// Setting the version back to 46 makes migrateIfNeeded run the step to 47, after which the
		// note's remaining equals its amount of 100.
		POSResourcesUtil.currentSetting.setCurrentDBVersion(46);
		POSMigratorUtil.migrateIfNeeded();

		assertEquals(47, POSResourcesUtil.currentSetting.getCurrentDBVersion());
		assertEquals(0, new BigDecimal("100").compareTo(
				POSPersister.<POSCreditNote>findByID(POSCreditNote.class, note.getId()).getRemaining()));
	}

	@Test
	void quantitiesAreReadAndStockIsCheckedOnlineAndOffline() throws Exception {
		// the register as cached now: a register read of another test replaces the cached one
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		UUID before = register.getPosItemQtyUpdateConfigId();
		// Replaced only for this test and put back in finally, since the cached register object is
		// shared.
		register.setPosItemQtyUpdateConfigId(UUID.fromString("000000d0-0000-4000-8000-000000000001"));
		try {
			POSDataReaderUtil.syncSelectedTypes(List.of("NamaPOSItemQtyUpdateConfig"));
			POSQuantitiesReaderRunner.instance().run();
			List<?> entries = POSPersister.searchFor(" from POSItemCurrentQuantitySysEntry where item.code = 'I002'",
					new java.util.HashMap<>());
			// The quantity read gives 5 of I002 on hand.
			assertEquals(0, new BigDecimal("5").compareTo(((POSItemCurrentQuantitySysEntry) entries.get(0)).getCurrentQty()));

			POSSalesInvoice invoice = new POSSalesInvoice();
			invoice.updateRegisterFields(register, null);
			invoice.setCode(unique("QTY-"));
			invoice.setValueDate(new Date());
			invoice.setValueTime(new Date());
			// Asks for 6 of I002 against the 5 on hand.
			invoice.itemCodeEvent(register, "I002", 0, null, null, new BigDecimal("6"), null);
			POSEntitySaveRequest save = new POSEntitySaveRequest();
			save.salesDoc = invoice;
			save.register = register;
			POSResult online = POSEntityMediator.saveOperation(save);
			assertTrue(online.isFailed());
			assertTrue(online.getMessageByLanguage().contains("Insufficient"), online.getMessageByLanguage());
			// The refused online save leaves no invoice in the local database.
			assertTrue(POSPersister.findByID(POSSalesInvoice.class, invoice.getId()) == null);

			POSResult offline = new POSResult();
			java.util.concurrent.CompletableFuture<Void> done = new java.util.concurrent.CompletableFuture<>();
			// The offline check runs on the FX thread; the test waits up to 60 s for it to finish.
			javafx.application.Platform.runLater(() -> {
				POSQuantitiesUtils.checkOverDraftQuantitiesOffline(invoice, offline);
				done.complete(null);
			});
			done.get(60, java.util.concurrent.TimeUnit.SECONDS);
			assertTrue(offline.isFailed());
			assertTrue(offline.getMessageByLanguage().contains("I002"), offline.getMessageByLanguage());
		} finally {
			register.setPosItemQtyUpdateConfigId(before);
		}
	}

	@Test
	void stockCheckCountsBoxesInPiecesAndEachLineOnce() throws Exception {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		UUID before = register.getPosItemQtyUpdateConfigId();
		register.setPosItemQtyUpdateConfigId(UUID.fromString("000000d0-0000-4000-8000-000000000001"));
		try {
			POSDataReaderUtil.syncSelectedTypes(List.of("NamaPOSItemQtyUpdateConfig"));
			POSQuantitiesReaderRunner.instance().run();
			// offline: 101 pieces, then 9 boxes of 12 pieces (barcode 6001000000019), each against the 100 pieces of I001
			List<BigDecimal> figures = new ArrayList<>();
			for (String code : List.of("101*I001", "9*6001000000019")) {
				POSSalesInvoice invoice = new POSSalesInvoice();
				invoice.updateRegisterFields(register, null);
				invoice.itemCodeEvent(register, code, 0, null, null, null, null);
				POSResult offline = new POSResult();
				onFx(() -> {
					POSQuantitiesUtils.checkOverDraftQuantitiesOffline(invoice, offline);
					return null;
				});
				// Extracts the required and available figures from the shortage message; available
				// may be negative.
				Matcher shortage = Pattern.compile("required quantity ([\\d.]+)\\. available quantity ([-\\d.]+)")
						.matcher(offline.getMessageByLanguage());
				assertTrue(shortage.find(), offline.getMessageByLanguage());
				figures.addAll(List.of(new BigDecimal(shortage.group(1)), new BigDecimal(shortage.group(2))));
			}
			// The second invoice's required figure is 9 boxes × 12 pieces = 108.
			assertEquals(0, new BigDecimal("108").compareTo(figures.get(2)), figures.toString());
			// available: what the other sales of I001 left of the 100, the same as beside the 101 pieces
			assertEquals(0, figures.get(1).compareTo(figures.get(3)), figures.toString());

			// online: two lines of 2 of I002 (5 on hand) ask for 4, not 8
			POSSalesInvoice invoice = new POSSalesInvoice();
			invoice.updateRegisterFields(register, null);
			invoice.setCode(unique("TWO-"));
			// Two lines of the same item at positions 0 and 1 stay separate, as the size check
			// below confirms.
			invoice.itemCodeEvent(register, "I002", 0, null, null, new BigDecimal("2"), null);
			invoice.itemCodeEvent(register, "I002", 1, null, null, new BigDecimal("2"), null);
			assertEquals(2, invoice.getDetails().size());
			POSEntitySaveRequest save = new POSEntitySaveRequest();
			save.salesDoc = invoice;
			save.register = register;
			POSResult online = POSEntityMediator.saveOperation(save);
			// 2 + 2 = 4 is within the 5 on hand, so the save succeeds.
			assertTrue(online.isSucceeded(), online.getMessageByLanguage());
		} finally {
			register.setPosItemQtyUpdateConfigId(before);
		}
	}

	@Test
	void serverNotificationsAndInternalMessagesTravel() throws Exception {
		// Notifications are read for the current user, so admin is logged in first.
		POSSettingsInfo.fetchConfiguration().setCurrentUser(LoginUtil.authenticateUser("admin", "1234", new POSResult()));
		List<POSNotification> notifications = POSDataReaderUtil.readEmpNotifications();
		assertEquals("Purchase invoice PI-0001 waits for your approval", notifications.get(0).getSubject());

		// Employees are synced so that E001 exists locally as the recipient.
		POSDataReaderUtil.syncSelectedTypes(List.of("Employee"));
		POSInternalMessage message = new POSInternalMessage();
		message.setId(UUID.randomUUID());
		message.setCode(unique("MSG-"));
		message.setToEmp1(POSPersister.findByCode(POSEmployee.class, "E001"));
		message.setMessageBody("Please restock water");
		message.setValueDate(new Date());
		POSPersister.saveOrUpdate(message);
		POSDataWriterUtil.writePOSInternalMsg(register, List.of(message));
		// Up to 100 polls of 100 ms (10 s) for the message to reach the server.
		for (int i = 0; i < 100 && server.findById("NamaPOSInternalMessage", message.getId().toString()) == null; i++)
			Thread.sleep(100);
		assertNotNull(server.findById("NamaPOSInternalMessage", message.getId().toString()));
		assertTrue(POSPersister.<POSInternalMessage>findByID(POSInternalMessage.class, message.getId()).getSent());
	}

	@Test
	void onlineOrderGoesThroughTheServerToTheTargetRegister() {
		POSSalesInvoice order = new POSSalesInvoice();
		order.updateRegisterFields(register, null);
		order.setCode(unique("ORD-"));
		order.setValueDate(new Date());
		order.setValueTime(new Date());
		order.itemCodeEvent(register, "I001", 0, null, null, BigDecimal.ONE, null);
		order.setHold(true);
		// A held order aimed at this same register.
		order.setOrderRegisterId(register.getId());
		POSPersister.saveOrUpdate(order);
		POSOnlineOrderWriterRunner.instance().run();
		// After the writer runs, the order is no longer in the local database.
		assertTrue(POSPersister.findByID(POSSalesInvoice.class, order.getId()) == null);

		// The reader brings it back as a held call-center order with its single line.
		POSOnlineOrderReaderRunner.instance().run();
		List<?> received = POSPersister.searchFor(" from POSSalesInvoice where fromCallCenter = true and hold = true",
				new java.util.HashMap<>());
		assertTrue(received.stream().anyMatch(o -> ((POSSalesInvoice) o).getDetails().size() == 1));
		int count = received.size();
		// A second read must not add the order again.
		POSOnlineOrderReaderRunner.instance().run();
		assertEquals(count, POSPersister.searchFor(" from POSSalesInvoice where fromCallCenter = true and hold = true",
				new java.util.HashMap<>()).size());
	}

	@Test
	void fixLineNumbersRenumbersStoredLines() {
		POSSalesInvoice invoice = new POSSalesInvoice();
		invoice.updateRegisterFields(register, null);
		invoice.setCode(unique("LN-"));
		invoice.setValueDate(new Date());
		invoice.setValueTime(new Date());
		invoice.itemCodeEvent(register, "I001", 0, null, null, BigDecimal.ONE, null);
		invoice.itemCodeEvent(register, "I002", 1, null, null, BigDecimal.ONE, null);
		invoice.setHold(true);
		POSPersister.saveOrUpdate(invoice);
		// Moves line numbers to 2n + 5, so 0 and 1 become 5 and 7; the menu action must bring them
		// back to 0 and 1.
		POSPersister.execute("update POSSalesInvoiceLine set lineNumber = lineNumber * 2 + 5 where invoice_id = :id",
				POSPersister.params("id", invoice.getId()));
		com.alrito.pos.application.POSSlideMenu.fixLineNumbersAction();

		List<Object[]> numbers = POSPersister.executeSelect("select lineNumber from POSSalesInvoiceLine",
				" where invoice_id = :id order by lineNumber", POSPersister.params("id", invoice.getId()));
		assertEquals(List.of(0, 1), numbers.stream().map(n -> ((Number) n[0]).intValue()).toList());
	}

	@Test
	void documentPastTheRetryLimitIsResentAfterReset() throws Exception {
		POSCustomer customer = new POSCustomer();
		customer.setId(UUID.randomUUID());
		customer.setCode(unique("RETRY-"));
		customer.setName1("Failed before");
		customer.setSent(false);
		// 1000 failures puts the customer past the retry limit; the reset must lead to it being
		// sent, polled for up to 10 s.
		customer.setWriteFailures(1000);
		POSPersister.saveOrUpdate(customer);
		assertTrue(POSDataWriterUtil.hasDocsExceedingRetryLimit());
		POSDataWriterUtil.resetAndResendFailedDocs();
		for (int i = 0; i < 100 && server.findById("Customer", customer.getId().toString()) == null; i++)
			Thread.sleep(100);
		assertNotNull(server.findById("Customer", customer.getId().toString()));
	}
}
