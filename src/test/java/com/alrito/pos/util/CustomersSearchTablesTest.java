package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.common.layout.metadata.FieldTooltipInfo;
import com.alrito.contracts.common.dtos.requests.RunTooltipReq;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.DTORunTooltipResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderRequest;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderSearchResponse;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderUpdateStatusRequest;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.POSAddCustomerDialog;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.PosCustomToolTipUtil;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.BorderPaneCreator;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PricesInquiryDialog;
import com.alrito.pos.application.priceChecker.POSPriceChecker;
import com.alrito.pos.domain.details.ItemPriceLine;
import com.alrito.pos.domain.details.POSCustomerDisplayWindowTableColumn;
import com.alrito.pos.domain.details.POSCustomerFieldLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSFieldTooltipInfo;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.PosTableEntry;
import com.alrito.contracts.common.dtos.DTOPageData;

/**
 * Issue 19: customers, the search dialog, price inquiry, online order status, tables, field
 * tooltips and the price checker, through the program's own code.
 */
class CustomersSearchTablesTest {

	@BeforeAll
	static void start() throws Exception {
		POSTestEnvironment.start();
		POSUISettingsUtil.cacheUISettings();
	}

	private static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	/** A customer as the add-customer dialog builds it. */
	private static POSCustomer newCustomer(String code, String phone) {
		POSCustomer customer = new POSCustomer(code, "Name " + code, "Name2 " + code, phone, "", "", "");
		customer.setCreationDate(new Date());
		customer.setSent(false);
		return customer;
	}

	@Test
	void addedCustomerIsStoredAndSentAndItsPhoneIsFoundAgain() {
		String code = unique("CT");
		String phone = "0599" + code.substring(2);
		List<String> errors = PosSalesUtil.validateAndCreateIfNeeded(POSResourcesUtil.fetchMainRegister(), newCustomer(code, phone));

		assertTrue(errors.isEmpty(), errors.toString());
		assertNotNull(POSPersister.findByCode(POSCustomer.class, code));
		assertNotNull(ERPStandInServer.instance().getStore().findByCode("Customer", code), "sent to the server");
		// a second customer with the same phone: the dialog asks to edit the one found
		assertEquals(code, POSPersister.findCustomerByPhone(phone).getCode());
	}

	@Test
	void requiredCustomerFieldsOfTheUISettingsAreChecked() {
		List<POSCustomerFieldLine> fields = POSUISettingsUtil.getPosUISettings().getCustomerFields();
		POSCustomerFieldLine phoneLine = new POSCustomerFieldLine();
		phoneLine.setField("phoneNumber");
		phoneLine.setRequired(true);
		fields.add(phoneLine);
		try {
			String code = unique("CR");
			List<String> errors = PosSalesUtil.validateAndCreateIfNeeded(POSResourcesUtil.fetchMainRegister(), newCustomer(code, ""));
			assertEquals(List.of("PhoneNumber is required"), errors);
			assertNull(POSPersister.findByCode(POSCustomer.class, code), "nothing stored");
		} finally {
			fields.remove(phoneLine);
		}
	}

	@Test
	void theAddCustomerDialogLeftEmptyAsksForInformation() throws Exception {
		POSAddCustomerDialog dialog = onFx(POSAddCustomerDialog::new);
		Method validate = POSAddCustomerDialog.class.getDeclaredMethod("validateInputs", IHasToolBar.class);
		validate.setAccessible(true);
		assertEquals(false, onFx(() -> validate.invoke(dialog, (Object) null)));
		Field field = POSAddCustomerDialog.class.getDeclaredField("header");
		field.setAccessible(true);
		String header = (String) field.get(dialog);
		assertTrue(header.contains(POSResourcesUtil.id("Empty Information")), header);
	}

	@SuppressWarnings("unchecked")
	@Test
	void searchFiltersOrdersAndPagesCustomers() throws Exception {
		NamaPOSSearchDialog.POSSearchRequest request = new NamaPOSSearchDialog.POSSearchRequest();
		request.klass = POSCustomer.class;
		request.fieldId = "customer";
		request.screen = onFx(() -> new PricesInquiryDialog(null));
		request.parameters = new HashMap<>();
		request.register = POSResourcesUtil.fetchMainRegister();
		String condition = NamaPOSSearchDialog.calcCondition(request) + " and (code = :code1 or code = :code2) ";
		request.parameters.put("code1", "C001");
		request.parameters.put("code2", "C002");

		List<POSCustomer> firstPage = POSPersister.selectTop(POSCustomer.class, condition, false, "DESC", request.parameters,
				true, new DTOPageData(0, 1), null, "code");
		List<POSCustomer> secondPage = POSPersister.selectTop(POSCustomer.class, condition, false, "DESC", request.parameters,
				true, new DTOPageData(1, 1), null, "code");

		assertEquals("C002", firstPage.get(0).getCode());
		assertEquals("C001", secondPage.get(0).getCode());

		// documents are searched in this register only, unless "search in all registers" is ticked
		request.klass = POSSalesInvoice.class;
		request.fieldId = null;
		request.parameters = new HashMap<>();
		assertTrue(NamaPOSSearchDialog.calcCondition(request).contains("registerId = :registerId"));
		request.searchInAllRegisters = true;
		request.parameters = new HashMap<>();
		assertFalse(NamaPOSSearchDialog.calcCondition(request).contains("registerId"));
	}

	@Test
	void documentsToPayComeFromTheServer() {
		DTODocToPayReq req = new DTODocToPayReq();
		req.setPayment(false);
		req.setAsc(true);
		req.setCurrentPage(0);
		req.setPageSize(100);
		ListResult<DTODocsToPayFromPosEntry> docs = POSWSClient.instance.fetchListOfDocToPay(new SendRequest<>(req));

		assertEquals(POSWSClient.instance.countDocsToPay(new SendRequest<>(false)).getData().intValue(), docs.getList().size());
		assertTrue(docs.getList().stream().allMatch(d -> d.getOriginDocCode() != null && d.getPaymentAmount() != null));
	}

	@SuppressWarnings("unchecked")
	@Test
	void priceInquiryByExactCodeOrByName() throws Exception {
		PricesInquiryDialog dialog = onFx(() -> new PricesInquiryDialog(null));
		NamaTableView<ItemPriceLine> table = onFx(NamaTableView::new);
		setField(dialog, "table", table);

		onFx(() -> {
			dialog.addLineToTable("I001");
			return null;
		});
		assertEquals(1, table.getItems().size());
		assertEquals("I001", table.getItems().get(0).getItemCode());
		assertNotNull(table.getItems().get(0).getPrice());
		assertNotNull(table.getItems().get(0).getUom());

		onFx(() -> {
			dialog.addLineToTable("Water");
			return null;
		});
		assertTrue(table.getItems().size() > 1, "name search adds the matching items");
	}

	@Test
	void onlineOrderStatusIsAnsweredByTheServer() {
		String customerId = "00000050-0000-4000-8000-000000000002";
		POSOnlineOrderRequest order = new POSOnlineOrderRequest();
		order.setOrderId(java.util.UUID.randomUUID().toString());
		order.setCustomerId(customerId);
		order.setOrderJson("{}");
		ERPStandInServer.instance().getStore().keep("POSOnlineOrder", order);
		POSOnlineOrderUpdateStatusRequest change = new POSOnlineOrderUpdateStatusRequest();
		change.setIds(List.of(order.getOrderId()));
		change.setStatus("InPreparation");
		POSWSClient.instance.updatePOSOnlineOrderStatus(new SendRequest<>(change));

		List<POSOnlineOrderSearchResponse> rows = POSWSClient.instance.searchForPOSOnlineOrders(new SendRequest<>(customerId))
				.getList();
		assertTrue(rows.stream().anyMatch(r -> "InPreparation".equals(r.getStatus()) && "أحمد علي".equals(r.getCustomerName())),
				rows.toString());
	}

	@Test
	void busyAndReservedTablesAreFound() {
		POSTable table = POSPersister.findByCode(POSTable.class, "T3");
		assertNotNull(table, "tables come from the server");
		Date now = new Date();
		PosTableEntry reservation = new PosTableEntry();
		reservation.setPosTable(table);
		reservation.setDocumentCode(unique("RES"));
		reservation.setBusyTable(false);
		reservation.setReservationFrom(new Date(now.getTime() + 3_600_000));
		reservation.setReservationTo(new Date(now.getTime() + 7_200_000));
		POSPersister.saveOrUpdate(reservation);
		try {
			assertNull(POSResourcesUtil.fetchTableBusyEntry(table));
			assertNotNull(POSResourcesUtil.fetchTableReservedEntry(table, new Date(now.getTime() + 5_400_000),
					new Date(now.getTime() + 9_000_000)));
			assertNull(POSResourcesUtil.fetchTableReservedEntry(table, now, new Date(now.getTime() + 1_800_000)));
		} finally {
			POSPersister.delete(reservation);
		}
	}

	@Test
	void fieldTooltipsAreFetchedFromTheServer() {
		new TooltipFetcherRunner().run();
		List<POSFieldTooltipInfo> tooltips = PosCustomToolTipUtil.fetchTooltipInfoForField("NamaPOSSalesInvoice", "customer", false);
		assertEquals(1, tooltips.size());
		assertEquals("CUSTOMER_INFO", tooltips.get(0).getTooltipId());
		assertEquals("customer", tooltips.get(0).getP1().getField());

		// the server fills the tooltip with the screen values sent for its parameters
		FieldTooltipInfo info = new FieldTooltipInfo();
		info.setTooltipId(tooltips.get(0).getTooltipId());
		info.setP1(tooltips.get(0).getP1());
		HashMap<String, String> values = new HashMap<>();
		values.put("customer", "C002");
		DTORunTooltipResult text = ServiceUtility.getModuleServiceClient("namapos")
				.runTooltip(new SendRequest<>(new RunTooltipReq("NamaPOSSalesInvoice", List.of(info), values))).getData();
		assertEquals("Customer C002: no open balance", text.getEnglishText());
	}

	@Test
	void customerDisplayShowsTheColumnsSetForTheDocumentType() {
		List<POSCustomerDisplayWindowTableColumn> columns = POSUISettingsUtil.getPosUISettings().getCustomerDisplayWindowTableColumns();
		int before = columns.size();
		columns.add(new POSCustomerDisplayWindowTableColumn("ItemCode", "NamaPOSSalesInvoice"));
		columns.add(new POSCustomerDisplayWindowTableColumn("Quantity", "NamaPOSSalesReturn"));
		columns.add(new POSCustomerDisplayWindowTableColumn("NetPrice", "NamaPOSSalesInvoice"));
		try {
			assertEquals(List.of("ItemCode", "NetPrice"), POSUISettingsUtil.fetchCustomerDisplayWindowTableColumnsForType("NamaPOSSalesInvoice"));
		} finally {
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
		TextField barcode = onFx(() -> find(stage.getScene().getRoot(), TextField.class));

		scan(barcode, "I001");
		assertTrue(staticLabel("productPrice").getText().startsWith("1.5"), staticLabel("productPrice").getText());
		assertEquals("I001", staticLabel("productCode").getText());

		scan(barcode, "NO-SUCH-CODE");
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
			field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			return null;
		});
	}

	private static Label staticLabel(String name) throws Exception {
		Field field = POSPriceChecker.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Label) field.get(null);
	}

	private static <T> T find(Node node, Class<T> type) {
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
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

}
