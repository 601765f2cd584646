/*
 * Serves a mobile POS client over REST, holding no invoice between calls. Each invoice arrives as
 * JSON, is rebuilt with posInvoiceFromJson, bound to its register with updateRegisterFields and
 * recomputed. It is then changed through the same static helpers the desktop sales screen uses,
 * and sent back as a DTO wrapped by MobilePOSResult. Line edits go through doLineAction, which
 * picks a handler by name from the actions map that init fills after construction. Two static
 * caches are kept: per-register UI layout in uiConfiguration and extra-code field details in
 * extraCodeLines, each cleared by its own static reset method. Writes happen when held invoices
 * are sent, payments or delays are processed, shifts are saved and customers are created.
 */
package com.alrito.pos.controllers;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ItemBarCodeParser.GS1DataMatrixParser;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTONamaRewardInfo;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceMoney;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.contracts.common.GeneratedDTOPOSConfiguration;
import com.alrito.modules.namapos.enums.POSSalesHeaderField;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.POSSpecDimsDisplayType;
import com.alrito.modules.namapos.enums.PosSalesGridField;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.POSCompositeFavouriteBtn;
import com.alrito.namacontrols.POSFavouriteBtn;
import com.alrito.namacontrols.POSHallButton;
import com.alrito.namacontrols.POSNormalFavouriteBtn;
import com.alrito.namacontrols.POSTableButton;
import com.alrito.pos.PGW.NearPay;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSNewSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSTotalsShowPanel;
import com.alrito.pos.application.PaymentDialogHelper;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.application.PosAdditionalItemsDialog;
import com.alrito.pos.application.PosAdditionalItemsGroupPane;
import com.alrito.pos.application.PosPrepFormPrintTime;
import com.alrito.pos.application.favouriteitems.FavouritesContainerBuilder;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.PosMobileUISettings;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSExtraCodeLine;
import com.alrito.pos.domain.details.POSFieldFormatLine;
import com.alrito.pos.domain.details.POSShiftOpenLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSCustomerCategory;
import com.alrito.pos.domain.entities.POSCustomerClass;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSGenericReferenceOverrider;
import com.alrito.pos.domain.entities.POSHall;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.util.LoginUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSInvoicesService;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSPaymentMethodsUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSRewardPointsUtil;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSShiftInventoryService;
import com.alrito.pos.util.PayRequest;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.ValidateDocRequest;

import jakarta.annotation.PostConstruct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import static com.alrito.common.utilities.ObjectChecker.areAllEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.areAllTrue;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.isAnyFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isAnyNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isFalse;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toBigDecimalIfNumber;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;

@RestController
public class MobileInvoicesController {

	/**
	 * Used only by saveInvoice, to read the date text and time text joined with a single space
	 * into one instant for the hold time.
	 */
	public static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Used both to parse incoming date text and to format an invoice's value date back to text;
	 * TIME_FORMAT plays the same two roles for times.
	 */
	public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

	/**
	 * Page size used by listInvoices when the caller passes zero or a negative recordsPerPage; the
	 * request parameter's own default is also 20, so the two agree when the parameter is left out.
	 */
	public static final int DEFAULT_RECORDS_PER_PAGE = 20;

	/**
	 * Returns null for null input. Otherwise digits are normalized first, so a yyyy-MM-dd text
	 * written with Arabic-Indic digits parses the same as ASCII. The result is midnight of that
	 * day in the JVM's default zone. Any other layout makes LocalDate.parse throw, and the
	 * exception is not caught here.
	 */
	public static Date parseDate(String value) {
		if (value == null)
			return null;
		value = normalizeArabicNumerals(value);
		LocalDate ld = LocalDate.parse(value, DATE_FORMAT);
		return Date.from(ld.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * The time is pinned to 1970-01-01 in the default zone, so only the time-of-day part of the
	 * returned Date carries meaning. Example: "١٢:٣٠:٠٠" becomes "12:30:00" and then 12:30 on that
	 * fixed date. A text not in HH:mm:ss form throws.
	 */
	public static Date parseTime(String value) {
		if (value == null)
			return null;
		value = normalizeArabicNumerals(value);
		LocalTime lt = LocalTime.parse(value, TIME_FORMAT);
		return Date.from(lt.atDate(LocalDate.of(1970, 1, 1)).atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Each of the ten Arabic-Indic digits is swapped for the ASCII digit of the same value, one
	 * replace call per digit. Every other character, including separators, is left untouched.
	 */
	private static String normalizeArabicNumerals(String value) {
		if (value == null)
			return null;
		return value.replace('٠', '0').replace('١', '1').replace('٢', '2').replace('٣', '3').replace('٤', '4')
				.replace('٥', '5').replace('٦', '6').replace('٧', '7').replace('٨', '8').replace('٩', '9');
	}

	/**
	 * Bundles what every line-action handler needs: the raw request body for lineNumber, val, qty
	 * and unitId, the invoice rebuilt from JSON, and its register. Handlers change the invoice in
	 * place, and doLineAction serializes that same object afterwards.
	 */
	private class POSMobileActionRequest {
		private Map<String, Object> body;
		private POSSalesInvoice salesInvoice;
		private POSRegistery register;

		public POSMobileActionRequest(Map<String, Object> body, POSSalesInvoice invoice, POSRegistery register) {
			this.body = body;
			this.salesInvoice = invoice;
			this.register = register;
		}
	}

	/**
	 * Maps each action name sent by the client to its handler. init replaces this map after
	 * construction, so lookups depend on that step having run.
	 */
	private Map<String, Function<POSMobileActionRequest, POSResult>> actions = new HashMap<>();

	/**
	 * Runs once after the bean is built and registers seventeen action names. doLineAction looks
	 * the action up here without a null check, so a client may only send one of these keys.
	 */
	@PostConstruct
	public void init() {
		actions = new HashMap<>();
		actions.put("itemData", this::itemDataAction);
		actions.put("bulkItemData", this::bulkItemDataAction);
		actions.put("lineQty", this::lineQtyAction);
		actions.put("lineUnitPrice", this::lineUnitPriceAction);
		actions.put("lineDisc1Percent", this::lineDisc1PAction);
		actions.put("lineDisc2Percent", this::lineDisc2PAction);
		actions.put("lineDisc1Value", this::lineDisc1VAction);
		actions.put("lineDisc2Value", this::lineDisc2VAction);
		actions.put("lineTax1Percent", this::lineTax1PAction);
		actions.put("lineTax1Value", this::lineTax1VAction);
		actions.put("lineTax2Percent", this::lineTax2PAction);
		actions.put("lineTax2Value", this::lineTax2VAction);
		actions.put("uomCode", this::uomCode);
		actions.put("freeItem", this::freeItem);
		actions.put("warehouseIssue", this::warehouseIssueAction);
		actions.put("updateCustomer", this::updateCustomer);
		actions.put("updateInvoiceClassification", this::updateInvoiceClassification);
	}

	/**
	 * Flags or unflags the line at lineNumber as free. A missing or empty val means false;
	 * otherwise Boolean.valueOf yields true only for the text "true" in any case. Totals are
	 * recomputed so the response reflects the change.
	 */
	private POSResult freeItem(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		Boolean free = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? false
				: Boolean.valueOf(request.body.get("val").toString());
		request.salesInvoice.fetchDetails().get(lineNumber).setFreeLine(free);
		request.salesInvoice.updateTotals(null);
		return new POSResult();
	}

	/**
	 * Recalculates unit price and free lines for the line at lineNumber using the line as it
	 * arrived in the JSON, so a unit chosen on the client takes effect here.
	 */
	private POSResult uomCode(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		request.salesInvoice.calcUnitPriceAndFreeLines(request.register, request.salesInvoice.fetchDetails().get(lineNumber), false, null);
		return new POSResult();
	}

	/**
	 * Adds one scanned or typed code to the invoice by routing it through the same path as bulk
	 * adds. Failures from the item event are carried in the returned result.
	 */
	private POSResult itemDataAction(POSMobileActionRequest request) {
		POSResult result = new POSResult();
		String itemCode = (String) request.body.get("val");
		addItemsToInvoice(request, List.of(itemCode), result);
		return result;
	}

	/**
	 * The val field holds a JSON array of codes given as a string. A malformed array fails the
	 * result with the parser's message, and the invoice is left unchanged.
	 */
	private POSResult bulkItemDataAction(POSMobileActionRequest request) {
		POSResult result = new POSResult();
		try {
			List<String> itemCodes = NamaJSON.readList(ObjectChecker.toStringOrEmpty(request.body.get("val")),
					String.class);
			addItemsToInvoice(request, itemCodes, result);
		} catch (IOException e) {
			POSLogger.error(e);
			result.failure(e.getMessage());
		}
		return result;
	}

	/**
	 * Adds each code in order with one shared qty (defaulting to 1 when absent or empty) and one
	 * shared unitId. Results from every item event are accumulated, so a failure on one code does
	 * not stop the later ones.
	 */
	private void addItemsToInvoice(POSMobileActionRequest request, List<String> itemCodes, POSResult result) {
		String unitId = (String) request.body.get("unitId");
		BigDecimal qty = ObjectChecker.isEmptyOrNull(request.body.get("qty")) ? BigDecimal.ONE
				: new BigDecimal(request.body.get("qty").toString());
		POSSalesInvoice salesInvoice = request.salesInvoice;
		// The target index starts at the current line count, so the first new line is appended
		// after the existing ones.
		int lineNumber = salesInvoice.fetchDetails().size();
		boolean useImages = POSGeneralSettings.getUseImages();
		for (String itemCode : itemCodes) {
			POSResult itemResult = salesInvoice.itemCodeEvent(request.register, itemCode, lineNumber, null, null, qty,
					unitId);
			result.accumulate(itemResult);
			if (itemResult.isSucceeded() && salesInvoice.fetchDetails().size() > lineNumber) {
				AbsPOSSalesLine addedLine = salesInvoice.fetchDetails().get(lineNumber);
				// An image is attached only when the image setting is on and the item says it has
				// one. A null image result still gets set on the line.
				if (addedLine != null && useImages && isTrue(addedLine.getItem().isHasImage())) {
					String base64Image = fetchItemImageAsBase64(addedLine.getItem().getId().toString(), itemCode,
							false);
					addedLine.setItemImageAsBase64(base64Image);
				}
				lineNumber++;
			}
		}
	}

	/**
	 * Returns the item's cached 250-pixel image as base64 PNG text, or null when no cached file
	 * exists or reading fails. fromRetry limits the server refetch to a single attempt.
	 */
	private String fetchItemImageAsBase64(String itemId, String itemCode, boolean fromRetry) {
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
			File imageFile = POSTotalsShowPanel.fetchCachedItemImageFile(itemId, itemCode, 250);
			if (imageFile == null) {
				return null;
			}
			// The image is decoded and written again as PNG, so the client always gets PNG bytes
			// whatever format the cached file holds.
			ImageIO.write(ImageIO.read(imageFile), "png", outputStream);
			byte[] imageBytes = outputStream.toByteArray();
			return Base64.getEncoder().encodeToString(imageBytes);
		} catch (IIOException e) {
			// Unreadable cached image: fetch it again from the server once and retry
			if (!fromRetry) {
				// On the first unreadable-image error the file is fetched again from the server
				// and the method calls itself with fromRetry set. A second failure is only logged,
				// and the method falls through to return null.
				POSTotalsShowPanel.fetchImageFromServer(null, "", itemId, "InvItem", itemCode, 250);
				return fetchItemImageAsBase64(itemId, itemCode, true);
			}
			POSLogger.error(e);
		} catch (Exception e) {
			POSLogger.error("Error fetching item image as base64 for item: " + itemId, e);
		}
		return null;
	}

	/**
	 * An empty val means quantity zero. When the invoice has no lines, a null line is handed to
	 * the screen event; otherwise the line is taken at lineNumber, which must be within range.
	 */
	private POSResult lineQtyAction(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal qty = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPosSalesScreen.lineQtyEvent(request.register, qty, line, request.salesInvoice,
				null);
		return new POSResult();
	}

	/**
	 * The price is passed as text, because the screen event takes the typed string. An empty val
	 * becomes "0".
	 */
	private POSResult lineUnitPriceAction(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal unitPrice = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPosSalesScreen.lineUnitPriceEvent(request.register, unitPrice.toString(), line,
				request.salesInvoice, null);
		return new POSResult();
	}

	/**
	 * Discount 1 and 2 share one implementation that differs only in the DiscountLocation given.
	 */
	private POSResult lineDisc1PAction(POSMobileActionRequest request) {
		return lineDiscPercentAction(request, DiscountLocation.Discount1);
	}

	private POSResult lineDisc2PAction(POSMobileActionRequest request) {
		return lineDiscPercentAction(request, DiscountLocation.Discount2);
	}

	/**
	 * Sets a percentage discount on one line through the screen's event. An empty val clears it to
	 * zero. Passing the location lets the same event fill either the first or the second discount
	 * slot.
	 */
	private POSResult lineDiscPercentAction(POSMobileActionRequest request, DiscountLocation location) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal discPercent = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPosSalesScreen.discPercentEvent(request.register, location, discPercent, line, null,
				request.salesInvoice, null);
		return new POSResult();
	}

	private POSResult lineDisc1VAction(POSMobileActionRequest request) {
		return lineDiscValueAction(request, DiscountLocation.Discount1);
	}

	private POSResult lineDisc2VAction(POSMobileActionRequest request) {
		return lineDiscValueAction(request, DiscountLocation.Discount2);
	}

	/**
	 * Same flow as the percentage variant, but the event receives an absolute amount for the
	 * chosen slot instead of a percentage.
	 */
	private POSResult lineDiscValueAction(POSMobileActionRequest request, DiscountLocation location) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal discVal = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPosSalesScreen.discValEvent(request.register, location, discVal, line, null,
				request.salesInvoice, null);
		return new POSResult();
	}

	/**
	 * The callback writes the new percentage and clears the stored value, so only the percentage
	 * drives tax 1 afterwards. The value variant below does the reverse. The line is copied into
	 * an effectively final variable so the lambda can capture it.
	 */
	private POSResult lineTax1PAction(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal val = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPOSSalesLine posSalesLine = line;
		AbsPosSalesScreen.lineTaxEvent(request.register, val, posSalesLine, request.salesInvoice, null, newValue -> {
			posSalesLine.getTax1().setPercentage(newValue);
			posSalesLine.getTax1().setValue(null);
			return null;
		}, null);
		return new POSResult();
	}

	/**
	 * Mirrors the tax 1 percentage action: it stores an absolute tax value and clears the
	 * percentage.
	 */
	private POSResult lineTax1VAction(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal val = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPOSSalesLine posSalesLine = line;
		AbsPosSalesScreen.lineTaxEvent(request.register, val, posSalesLine, request.salesInvoice, null, newValue -> {
			posSalesLine.getTax1().setValue(newValue);
			posSalesLine.getTax1().setPercentage(null);
			return null;
		}, null);
		return new POSResult();
	}

	/**
	 * Tax 2 percentage; same clearing rule as tax 1, applied to the second tax slot.
	 */
	private POSResult lineTax2PAction(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal val = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPOSSalesLine posSalesLine = line;
		AbsPosSalesScreen.lineTaxEvent(request.register, val, posSalesLine, request.salesInvoice, null, newValue -> {
			posSalesLine.getTax2().setPercentage(newValue);
			posSalesLine.getTax2().setValue(null);
			return null;
		}, null);
		return new POSResult();
	}

	/**
	 * Tax 2 value; stores the amount and clears the tax 2 percentage.
	 */
	private POSResult lineTax2VAction(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		BigDecimal val = ObjectChecker.isEmptyOrNull(request.body.get("val")) ? BigDecimal.ZERO
				: new BigDecimal(request.body.get("val").toString());
		AbsPOSSalesLine line = null;
		if (request.salesInvoice.fetchDetails().size() != 0)
			line = request.salesInvoice.fetchDetails().get(lineNumber);
		AbsPOSSalesLine posSalesLine = line;
		AbsPosSalesScreen.lineTaxEvent(request.register, val, posSalesLine, request.salesInvoice, null, newValue -> {
			posSalesLine.getTax2().setValue(newValue);
			posSalesLine.getTax2().setPercentage(null);
			return null;
		}, null);
		return new POSResult();
	}

	/**
	 * Changes the warehouse issue method of one line to the text in val, with empty text when val
	 * is absent. Totals are recomputed after the change.
	 */
	private POSResult warehouseIssueAction(POSMobileActionRequest request) {
		int lineNumber = (int) request.body.get("lineNumber");
		request.salesInvoice.fetchDetails().get(lineNumber).updateWarehouseIssueMethod(request.register,
				ObjectChecker.toStringOrEmpty(request.body.get("val")), null);
		request.salesInvoice.updateTotals(null);
		return new POSResult();
	}

	/**
	 * Applies the invoice's current customer again so data derived from it is refreshed, skipped
	 * when no customer is set. It then runs the document price update, handing over the
	 * customer-related config getter for that update to consult.
	 */
	private POSResult updateCustomer(POSMobileActionRequest request) {
		if (request.salesInvoice.getCustomer() != null)
			request.salesInvoice.updateCustomer(request.salesInvoice.getCustomer());
		POSSalesPriceUtil.updateDocPriceFun(request.register, GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithCustomer, null).apply(request.salesInvoice);
		return new POSResult();
	}

	/**
	 * Runs the document price update after a classification change, handing over the
	 * classification-related config getter instead of the customer one.
	 */
	private POSResult updateInvoiceClassification(POSMobileActionRequest request) {
		POSSalesPriceUtil.updateDocPriceFun(request.register, GeneratedDTOPOSConfiguration::getDoNotUpdatePriceWithInvClass, null).apply(request.salesInvoice);
		return new POSResult();
	}

	/**
	 * Per-register cache of the mobile UI layout, keyed by the register id as sent in the URL.
	 * Entries hold header fields, grid fields and button flags, and are reused until
	 * resetMobileUIConfiguration replaces the map.
	 */
	private static Map<String, HashMap<String, Object>> uiConfiguration = new ConcurrentHashMap<>();

	/**
	 * Swaps in an empty map, so each register's layout is rebuilt on its next request and picks up
	 * changed settings.
	 */
	public static void resetMobileUIConfiguration() {
		uiConfiguration = new ConcurrentHashMap<>();
	}

	/**
	 * Guards building cache entries so two first requests do not load the same settings at once.
	 */
	private static final Object lock = new Object();

	/**
	 * Returns the layout the mobile invoice screen should draw for a register, plus its defaults
	 * template when one exists. The cached part is shared by all users; the discount field
	 * filtering and the template are worked out per request.
	 */
	@RequestMapping(value = "registers/{id}/fetchInvoiceFieldsAndTemplate", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String fetchInvoiceFieldsAndTemplate(@PathVariable(name = "id") String registerId) {
		POSResult result = new POSResult();
		HashMap<String, Object> cachedConfig = uiConfiguration.get(registerId);
		if (cachedConfig == null) {
			// The build runs under the shared lock; the cache is not checked again inside it, so a
			// second waiting request rebuilds and overwrites the entry with equal data.
			synchronized (lock) {
				HashMap<String, Object> configMetaData = new HashMap<>();
				POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
				// Returns null without caching anything, so an unknown register id is looked up
				// again on each call.
				if (register == null) {
					return null;
				}
				// The register's own mobile settings take priority; the global POS configuration's
				// settings are the fallback.
				PosMobileUISettings mobileUISettings = ObjectChecker.getFirstNotNullObj(register.getMobileUISettings(),
						POSSavable.staticFromReference(POSResourcesUtil.fetchPOSConfig().getMobileUISettings()));
				if (isNotEmptyOrNull(mobileUISettings)) {
					// The settings are reloaded by id so their field line collections are present
					// before they are streamed.
					mobileUISettings = POSPersister.findByID(PosMobileUISettings.class, mobileUISettings.getId());
					List<MobileDTOFieldsInfoLine> headerLines = mobileUISettings.getMobileMainFields().stream()
							.map(item -> MobileDTOFieldsInfoLine.fromHeaderLine(item)).collect(Collectors.toList());
					configMetaData.put("invoiceHeaderFields", headerLines);
					List<MobileDTOFieldsInfoLine> gridLines = mobileUISettings.getMobileGridFields().stream()
							.map(item -> MobileDTOFieldsInfoLine.fromGridLine(item)).collect(Collectors.toList());
					addUOMColsIfNeeded(gridLines);
					configMetaData.put("invoiceGridFields", gridLines);
					configMetaData.put("doNotAddPayButton", isTrue(mobileUISettings.getDoNotAddPayButton()));
					configMetaData.put("doNotAddSaveButton", isTrue(mobileUISettings.getDoNotAddSaveButton()));
					configMetaData.put("doNotAddSendButton", isTrue(mobileUISettings.getDoNotAddSendButton()));
					configMetaData.put("doNotAddAddItemButton", isTrue(mobileUISettings.getDoNotAddAddItemButton()));
					configMetaData.put("doNotAddEditItemButton", isTrue(mobileUISettings.getDoNotAddEditItemButton()));
					configMetaData.put("doNotAddDeleteItemButton",
							isTrue(mobileUISettings.getDoNotAddDeleteItemButton()));
					configMetaData.put("doNotAddFavouriteItemsButton",
							isTrue(mobileUISettings.getDoNotAddFavouriteItemsButton()));
				}
				// An entry is cached even when no settings exist, in which case it is an empty map
				// and later responses carry no header or grid fields.
				uiConfiguration.put(registerId, configMetaData);
				cachedConfig = configMetaData;
			}
		}
		// A shallow copy is made so the per-user removal below replaces the list in the copy, not
		// in the cached map shared by every user.
		HashMap<String, Object> config = new HashMap<>(cachedConfig);
		Object headerFields = config.get("invoiceHeaderFields");
		// Users lacking the document discount capability do not get the header Discount field. The
		// list is copied before removeIf, so the cached list keeps that field for other users.
		if (headerFields != null && POSSecurityUtil.userCan(POSSecurityCapability.CanMakeDocDisc).isFailed()) {
			List<MobileDTOFieldsInfoLine> headerLines = new ArrayList<>((List<MobileDTOFieldsInfoLine>) headerFields);
			headerLines.removeIf(l -> areEqual(l.getField(), POSSalesHeaderField.Discount.name()));
			config.put("invoiceHeaderFields", headerLines);
		}
		// The template is fetched fresh each time, not cached with the layout, and is sent as a
		// JSON string under defaultsTemplate.
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchTemplate(registerId))) {
			config.put("defaultsTemplate",
					NamaJSON.toString(POSResourcesUtil.fetchTemplate(registerId)));
		}
		return new MobilePOSResult().fromNormalResultToJson(result, config);
	}

	/**
	 * Adjusts the UOM grid column to the configured display type. It is a no-op when the grid has
	 * no UOM field. It runs before caching, so the change lives in the cached lines.
	 */
	private void addUOMColsIfNeeded(List<MobileDTOFieldsInfoLine> gridLines) {
		MobileDTOFieldsInfoLine uomLine = gridLines.stream()
				.filter(l -> ObjectChecker.areEqual(l.getField(), PosSalesGridField.UOM.toString())).findFirst()
				.orElse(null);
		if (uomLine == null)
			return;
		String uomDisplayType = POSResourcesUtil.fetchPOSConfig().getUomDisplayType();
		// Code-only display renames the existing UOM column to UOMCode instead of adding a column.
		if (ObjectChecker.areEqual(uomDisplayType, POSSpecDimsDisplayType.ShowCodeOnly.toString())) {
			uomLine.setField("UOMCode");
			return;
		}
		// For the both display type a separate UOMCode column is appended at the end of the grid,
		// and the original UOM column stays.
		if (ObjectChecker.areEqual(uomDisplayType, POSSpecDimsDisplayType.ShowBoth)) {
			MobileDTOFieldsInfoLine newLine = new MobileDTOFieldsInfoLine();
			newLine.setField("UOMCode");
			gridLines.add(newLine);
			return;
		}
	}

	/**
	 * For Size or Color it returns that dimension's values for the item, where the boolean picks
	 * sizes when true and colors when false. Every other property name returns the item's
	 * revisions instead.
	 */
	@PostMapping(value = "/fetchProperties", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String fetchProperties(@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		String property = (String) body.get("property");
		String itemCode = (String) body.get("itemCode");
		Map<String, String> props;
		if (ObjectChecker.isAnyEqualToFirst(property, "Size", "Color")) {
			props = POSItem.fetchSizesAndColors_(itemCode, ObjectChecker.areEqual(property, "Size"));
		} else {
			props = POSItem.fetchRevisions(itemCode);
		}
		return new MobilePOSResult().fromNormalResultToJson(result, props);
	}

	/**
	 * Answers, for each invoice id, whether it is fully paid. Ids that match no stored invoice map
	 * to false.
	 */
	@PostMapping(value = "/checkPaid", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String checkPaid(@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		HashMap<String, Boolean> resultMap = new HashMap<>();
		List<String> listOfIds = (List<String>) body.get("listOfIds");
		for (String id : listOfIds) {
			List<POSSalesInvoice> invoices = POSPersister.selectTop(POSSalesInvoice.class, " where id = :invId", 1,
					POSPersister.params("invId", ServerStringUtils.strToUUID(id)));
			if (ObjectChecker.isEmptyOrNull(invoices)) {
				resultMap.put(id, false);
				continue;
			}

			POSSalesInvoice salesInvoice = invoices.get(0);

			// An invoice counts as paid when its net price and total paid compare equal through
			// areEqual. Example: net 100 with 100 paid gives true; 100 with 60 paid gives false.
			resultMap.put(id, ObjectChecker.areEqual(salesInvoice.getNetPrice(), salesInvoice.getTotalPaid()));

		}
		return new MobilePOSResult().fromNormalResultToJson(result, resultMap);
	}

	/**
	 * False for an unknown register code; otherwise the register's own mobile-app availability
	 * flag is returned as is.
	 */
	@RequestMapping("registers/{code}/availability")
	public boolean checkRegisterAvailabilityForMobileApp(@PathVariable(name = "code") String registerCode) {
		POSRegistery register = POSPersister.findByCode(POSRegistery.class, registerCode);
		if (register == null)
			return false;
		return register.getAvailableInMobileApp();
	}

	/**
	 * Looks the register up by code, not by id, and returns null when it is missing. The DTO also
	 * carries whether free items are resolved at payment, taken from the global configuration.
	 */
	@RequestMapping("registers/{code}")
	public String fetchRegister(@PathVariable(name = "code") String registerCode) {
		POSRegistery register = POSPersister.findByCode(POSRegistery.class, registerCode);
		if (register == null)
			return null;
		MobilePOSMasterFileBaseDTO<POSRegistery> dto = new MobilePOSMasterFileBaseDTO<>(register);
		dto.setReconcileAtPayment(isTrue(POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment()));
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), dto);
	}

	/**
	 * Produces a draft invoice code for the register from its next invoice code. Nothing is saved
	 * by this call.
	 */
	@RequestMapping("registers/{id}/actions/generate-document-code")
	public String fetchCode(@PathVariable(name = "id") String registerId) {
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		if (register == null)
			return null;
		return POSCodeGenerator.calcDraftCode(POSSalesInvoice.class,
				POSCodeGenerator.generateInvoiceCode(POSDocumentType.Invoice, register));
	}

	/**
	 * Checks the username and password against the register. It returns null both for an unknown
	 * register and for failed credentials, and the POSResult filled by the check is discarded.
	 */
	@RequestMapping(value = "registers/{id}/login", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public MobileDTOPOSUser login(@PathVariable(name = "id") String registerId, @RequestBody Map<String, String> requestBody) {
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		if (register == null)
			return null;
		POSUser posUser = LoginUtil.authenticateUser(requestBody.get("username"), requestBody.get("password"), register, new POSResult());
		if (posUser == null) return null;
		return new MobileDTOPOSUser(posUser);
	}

	/**
	 * Returns the register logo as base64 text, or null when the register is missing or reading
	 * the stream fails.
	 */
	@PostMapping(value = "registers/{id}/fetchLogo", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String fetchLogo(@PathVariable(name = "id") String registerId) {
		byte[] bytes = null;
		try {
			POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
			if (register == null)
				return null;
			bytes = register.fetchLogo().readAllBytes();
		} catch (IOException e) {
			POSLogger.error(e);
			return null;
		}
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Lists invoice summaries for a register. The body can carry held, customerId,
	 * invClassificationId and userId filters; paging comes from the query string.
	 */
	@PostMapping(value = "registers/{id}/invoices/", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String fetchInvoices(@PathVariable(name = "id") String registerId,
			@RequestParam(defaultValue = "0", name = "page") int page,
			@RequestParam(defaultValue = "20", name = "recordsPerPage") int recordsPerPage,
			@RequestBody Map<String, Object> body) {

		POSResult result = new POSResult();
		List<POSSalesInvoice> invoices = new ArrayList<>();
		boolean held = isTrue((Boolean) body.get("held"));
		boolean hasCustomerFilter = isNotEmptyOrNull(body.get("customerId"));
		boolean hasInvClassificationFilter = isNotEmptyOrNull(body.get("invClassificationId"));
		// Held invoices for a customer with no classification filter use the service's single
		// held-invoice lookup instead of a paged query, so at most one invoice is returned.
		if (areAllTrue(held, hasCustomerFilter) && isFalse(hasInvClassificationFilter)) {
			POSCustomer customer = POSPersister.findByID(POSCustomer.class,
					UUID.fromString(body.get("customerId").toString()));
			invoices.add(POSInvoicesService.fetchHeldInvoiceForCustomer(POSResourcesUtil.fetchRegister(registerId),
					customer, result));
		} else {
			invoices = listInvoices(registerId, page, recordsPerPage, body, held, hasCustomerFilter,
					hasInvClassificationFilter);
		}

		// A null from the held-invoice lookup is skipped, so the client gets an empty list instead
		// of a null entry.
		List<MobileDTOInvoiceSummary> invoicesDtos = new ArrayList<>();
		for (POSSalesInvoice invoice : invoices) {
			if (invoice == null)
				continue;
			invoicesDtos.add(new MobileDTOInvoiceSummary().fromNormalInvoice(invoice));
		}

		return new MobilePOSResult().fromNormalResultToJson(result, invoicesDtos);
	}

	/**
	 * Builds an HQL filter step by step, adding a named parameter only for each filter that is
	 * present.
	 */
	private static List<POSSalesInvoice> listInvoices(String registerId, int page, int recordsPerPage,
			Map<String, Object> body, boolean held, boolean hasCustomerFilter, boolean hasInvClassificationFilter) {
		// The base condition keeps only this register's invoices with the requested hold state. It
		// leaves out invoices marked preventUsage or paymentDelayed, and treats null in those two
		// flags as false.
		String cond = "where 1=1 AND  registerId =:registerId and (preventUsage is null or preventUsage = false)  and hold =:held and (paymentDelayed is null or paymentDelayed = false)";
		Map<String, Object> params = POSPersister.params("registerId", UUID.fromString(registerId));
		params.put("held", held);
		if (isNotEmptyOrNull(body.get("userId"))) {
			cond = cond + "  and currentUser.id =:user";
			params.put("user", UUID.fromString(body.get("userId").toString()));
		}
		if (hasCustomerFilter) {
			cond = cond + " and customer.id =:customer";
			params.put("customer", UUID.fromString(body.get("customerId").toString()));
		}
		if (hasInvClassificationFilter) {
			cond = cond + " and posInvoiceClassification.id =:invClassification";
			params.put("invClassification", UUID.fromString(body.get("invClassificationId").toString()));
		}
		// Example: page 2 with recordsPerPage 0 becomes page 2 of 20 records. A page of -1 ignores
		// both and asks for the last record only.
		DTOPageData dtoPageData = new DTOPageData(page, recordsPerPage > 0 ? recordsPerPage : DEFAULT_RECORDS_PER_PAGE);
		if (page == -1) {
			dtoPageData = DTOPageData.lastRecord();
		}
		// The DESC direction and valueDate are handed to the query helper for ordering.
		return POSPersister.selectTop(POSSalesInvoice.class, cond, false, "DESC", params,
				false, dtoPageData, null, "valueDate");
	}

	/**
	 * Saves each invoice JSON in the sales list as a held invoice and prints preparation forms for
	 * those that saved. One failed invoice does not stop the rest, but it adds "Save Failed" to
	 * the combined result. The response body is an empty invoice DTO.
	 */
	@PostMapping(value = "registers/{id}/sendInvoice", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String sendInvoice(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		String userId = ObjectChecker.toStringOrEmpty(body.get("userId"));
		List<String> invoices = (List<String>) body.get("sales");
		for (String invoiceJson : invoices) {
			POSResult invoiceResult = new POSResult();
			POSSalesInvoice salesInvoice = saveInvoice(registerId, invoiceJson, userId, invoiceResult);
			result.accumulate(invoiceResult);
			if (invoiceResult.isSucceeded()) {
				AbsPosSalesScreen.printPrepFormsIfNeeded(POSResourcesUtil.fetchRegister(registerId),
						PosPrepFormPrintTime.WithHold, salesInvoice);
			} else if (invoiceResult.isFailed()) {
				result.failure("Save Failed");
			}
		}
		return new MobilePOSResult().fromNormalResultToJson(result, new MobileDTOInvoice());
	}

	/**
	 * Turns one invoice JSON into a held invoice and saves it. All checks run first and record
	 * their failures on result; the save happens only when none failed. The invoice is returned
	 * either way, so the caller can still see it.
	 */
	private POSSalesInvoice saveInvoice(String registerId, String invoiceJson, String userId, POSResult result) {
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		POSSalesInvoice salesInvoice = posInvoiceFromJson(invoiceJson);
		POSUser user = POSPersister.findUser(ObjectChecker.toStringOrEmpty(userId));
		// A salesman is filled in from the sending user's employee record only when the invoice
		// has none.
		if (ObjectChecker.isEmptyOrNull(salesInvoice.getSalesMan()) && user != null) {
			salesInvoice.setSalesMan(POSPersister.findByID(POSEmployee.class, user.getEmpId()));
		}
		salesInvoice.updateRegisterFields(register, null);
		// Invoices sent from the client are saved as held, which is the state listInvoices filters
		// on.
		salesInvoice.setHold(true);
		try {
			String valueDate = "";
			if (salesInvoice.getValueDate() != null) {
				valueDate = DATE_FORMAT.format(
						salesInvoice.getValueDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
			}
			String valueTime = "";
			if (salesInvoice.getValueTime() != null) {
				valueTime = TIME_FORMAT.format(
						salesInvoice.getValueTime().toInstant().atZone(ZoneId.systemDefault()).toLocalTime());
			}
			// When both parts are set they are joined as date, space, time and read with
			// DATE_TIME_FORMAT. If only one is set the joined text is missing a part, parsing
			// throws, and the result fails with the hold-time message.
			if (!areAllEmptyOrNull(valueDate, valueTime)) {
				salesInvoice.setHoldTime(Date.from(LocalDateTime.parse(valueDate + " " + valueTime, DATE_TIME_FORMAT)
						.atZone(ZoneId.systemDefault()).toInstant()));
			}
		} catch (Exception e) {
			result.failure("Can not parse hold time");
			POSLogger.error(e);
		}
		// Fills the document with user-related data through the entity mediator before the shift
		// and required-field checks.
		POSEntityMediator.updateSalesDocData(true, null, null, salesInvoice, user, null, null);
		// Saving needs an open shift on the register; with one, the invoice is tied to it through
		// updateShiftData.
		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift(register);
		if (ObjectChecker.isEmptyOrNull(lastOpenShift)) {
			result.failure("Open Shift firstly");
		} else {
			salesInvoice.updateShiftData(register);
		}
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getCustomerRequiredInPOS())
				&& salesInvoice.getCustomer() == null) {
			result.failure("Customer or subsidiary required");
		}
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getSalesManIsRequired())
				&& salesInvoice.getSalesMan() == null) {
			result.failure("Salesman is required");
		}

		// Any failure recorded above skips the save, so required-field problems and hold-time
		// errors leave nothing persisted.
		if (result.isFailed())
			return salesInvoice;
		// The save outcome, which goes through the action-history path, is added to the same
		// result the caller reads.
		POSPersister.saveOrUpdateWithActionHistory(salesInvoice).addToAccumulateResult(result);
		return salesInvoice;
	}

	/**
	 * Applies a header discount to an invoice given as JSON and returns the recomputed invoice;
	 * nothing is saved. Both discount fields are expected as numeric strings.
	 */
	@PostMapping(value = "registers/{id}/discountAction", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String discountAction(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		String discountPercent = (String) body.get("discountPercent");
		String discountValue = (String) body.get("discountValue");
		String sales = (String) body.get("salesDoc");
		POSSalesInvoice salesDoc = posInvoiceFromJson(sales);
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		salesDoc.updateRegisterFields(register, null);
		// A missing money holder is created first, because the reset below works on it.
		if (salesDoc.getInvoiceMoney() == null) {
			salesDoc.setInvoiceMoney(new DTOInvoiceMoney());
		}
		// Accumulated money is reset and lines are recomputed first, so the header discount is
		// applied to fresh line totals. The second recompute then spreads that discount.
		salesDoc.getInvoiceMoney().resetAccumualtingValues();
		salesDoc.updateLineAndTotalMoney(null, true);
		// The strings go through double before BigDecimal.valueOf, so "10" is stored as 10.0.
		salesDoc.setDiscountValue(BigDecimal.valueOf(Double.parseDouble(discountValue)));
		salesDoc.setDiscountPercent(BigDecimal.valueOf(Double.parseDouble(discountPercent)));
		salesDoc.updateLineAndTotalMoney(null, true);
		MobileDTOInvoice response = new MobileDTOInvoice().fromNormalInvoice(salesDoc);
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), response);
	}

	/**
	 * Applies one named line action to an invoice given as JSON and returns the updated invoice
	 * with the action's result. Nothing is saved.
	 */
	@PostMapping(value = "registers/{id}/doLineAction", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String doLineAction(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		String action = (String) body.get("action");
		String sales = (String) body.get("sales");
		POSSalesInvoice salesInvoice = posInvoiceFromJson(sales);
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		salesInvoice.updateRegisterFields(register, null);
		// the lines rebuilt from the JSON get their money computed, as discountAction does
		salesInvoice.updateLineAndTotalMoney(null, true);
		// The handler changes salesInvoice in place. The same object is turned into the response
		// DTO right after, so the client sees the handler's changes.
		POSResult result = actions.get(action).apply(new POSMobileActionRequest(body, salesInvoice, register));
		MobileDTOInvoice response = new MobileDTOInvoice().fromNormalInvoice(salesInvoice);
		return new MobilePOSResult().fromNormalResultToJson(result, response);
	}

	/**
	 * Resolves free items that are still owed on an invoice before payment and reports what
	 * remains. mustAddBeforePayment is sent on both paths.
	 */
	@PostMapping(value = "registers/{id}/reconcileFreeItems", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String reconcileFreeItems(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		String sales = (String) body.get("sales");
		POSSalesInvoice salesDoc = posInvoiceFromJson(sales);
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		salesDoc.updateRegisterFields(register, null);
		salesDoc.updateLineAndTotalMoney(null, true);
		Map<String, Object> response = new LinkedHashMap<>();
		response.put("mustAddBeforePayment",
				isTrue(POSResourcesUtil.fetchPOSConfig().getMustAddItemFreeItemsBeforePayment()));
		// When the configuration does not defer free items to payment, the invoice is returned
		// recomputed but untouched, with no pending items.
		if (isFalseOrNull(POSResourcesUtil.fetchPOSConfig()
				.getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment())) {
			response.put("salesDoc", new MobileDTOInvoice().fromNormalInvoice(salesDoc));
			response.put("hasNewFreeItems", false);
			response.put("pendingFreeItems", new ArrayList<>());
			return new MobilePOSResult().fromNormalResultToJson(result, response);
		}
		// Adds any free lines that can now be resolved. Their presence sets hasNewFreeItems, and
		// whatever is still owed is grouped by the parent line that earns it.
		List<AbsPOSSalesLine> newlyFree = PosSalesUtil.reconcileAllPendingFreeItems(salesDoc, register, null);

		Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent = PaymentDialogHelper
				.computePendingByParent(salesDoc, null);

		response.put("salesDoc", new MobileDTOInvoice().fromNormalInvoice(salesDoc));
		response.put("hasNewFreeItems", isNotEmptyOrNull(newlyFree));
		response.put("pendingFreeItems", buildPendingFreeItemsResponse(pendingByParent));
		return new MobilePOSResult().fromNormalResultToJson(result, response);
	}
	/**
	 * Handles a scan made to claim an owed free item. The code is added as one unit, then the line
	 * it landed on is offered as fulfilment of a pending free offer.
	 */
	@PostMapping(value = "registers/{id}/claimFreeItem", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String claimFreeItem(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		String sales = (String) body.get("sales");
		String itemCode = (String) body.get("val");
		String unitId = (String) body.get("unitId");

		POSItemCode scannedItemCode = ObjectChecker.isEmptyOrNull(itemCode) ? null
				: POSPersister.findByCode(POSItemCode.class, itemCode);
		Map<String, Object> response = new LinkedHashMap<>();
		// The code is checked before the invoice is parsed, so an unknown code fails fast with an
		// empty response map.
		if (scannedItemCode == null || scannedItemCode.getItemId() == null) {
			result.failure("Invalid item code ");
			return new MobilePOSResult().fromNormalResultToJson(result, response);
		}
		POSSalesInvoice salesDoc = posInvoiceFromJson(sales);
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		salesDoc.updateRegisterFields(register, null);
		salesDoc.updateLineAndTotalMoney(null, true);
		// Entitlement caches are refreshed before the scan so the claim check sees current offers.
		PosSalesUtil.refreshAllEntitlementCaches(salesDoc, register);
		// The quantities before the scan let findScannedLine tell whether the scan created a new
		// line or raised an existing one.
		Map<UUID, BigDecimal> qtysBeforeScan = snapshotLineQtys(salesDoc);
		salesDoc.itemCodeEvent(register, itemCode, salesDoc.fetchDetails().size(), null, null, BigDecimal.ONE, unitId);
		AbsPOSSalesLine scannedLine = findScannedLine(salesDoc, qtysBeforeScan);
		// The claim is attempted only when a scanned line was found. A scan that is not a pending
		// free item yields the translated failure message and claimed=false.
		boolean claimed = scannedLine != null
				&& PosSalesUtil.tryClaimAsFreeFulfillment(salesDoc, register, scannedLine, null);
		if (claimed) {
			Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent = PaymentDialogHelper
					.computePendingByParent(salesDoc, null);
			response.put("salesDoc", new MobileDTOInvoice().fromNormalInvoice(salesDoc));
			response.put("pendingFreeItems", buildPendingFreeItemsResponse(pendingByParent));
			response.put("claimed", true);
		} else {
			result.failure(POSResourcesUtil.id("itemNotInPendingFreeOffers"));
			response.put("claimed", false);
		}
		return new MobilePOSResult().fromNormalResultToJson(result, response);
	}

	/**
	 * Records each line's quantity by line id, reading a null quantity as zero, in line order. A
	 * LinkedHashMap keeps that order.
	 */
	private Map<UUID, BigDecimal> snapshotLineQtys(AbsPOSSales salesDoc) {
		Map<UUID, BigDecimal> qtys = new LinkedHashMap<>();
		for (AbsPOSSalesLine line : salesDoc.fetchDetails()) {
			qtys.put(line.getId(), toZeroIfNull(line.getQty().getValue()));
		}
		return qtys;
	}

	// A new line is returned at once; otherwise the last line whose quantity grew
	private AbsPOSSalesLine findScannedLine(AbsPOSSales salesDoc, Map<UUID, BigDecimal> qtysBeforeScan) {
		// Holds the most recent non-free line whose quantity rose; a later line that also rose
		// replaces it.
		AbsPOSSalesLine collectedIntoLine = null;
		for (AbsPOSSalesLine line : salesDoc.fetchDetails()) {
			// Free lines are skipped, so a free line added by the scan is not taken as the scanned
			// line.
			if (isTrue(line.getFreeLine()))
				continue;
			BigDecimal qtyBeforeScan = qtysBeforeScan.get(line.getId());
			// A line id absent from the snapshot means the scan created this line. Example: two
			// lines with quantities 2 and 1; if the scan raises the second to 2, that line is
			// returned at the end of the loop.
			if (qtyBeforeScan == null) {
				return line;
			}
			if (toZeroIfNull(line.getQty().getValue()).compareTo(qtyBeforeScan) > 0) {
				collectedIntoLine = line;
			}
		}
		return collectedIntoLine;
	}

	/**
	 * Flattens pending free items into one map per item, in the parent map's iteration order, each
	 * tagged with the id of the line that earns it.
	 */
	private List<Map<String, Object>> buildPendingFreeItemsResponse(
			Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent) {
		List<Map<String, Object>> pending = new ArrayList<>();
		pendingByParent.forEach((parent, freeItems) -> {
			for (POSItemSalesFreeItem fi : freeItems) {
				Map<String, Object> dto = new LinkedHashMap<>();
				dto.put("parentLineId", parent.getId());
				dto.put("qty", fi.getQty().getValue());
				POSItem item = fi.getItem();
				// A grouped entry also sends its group id, and reads the item's fields without a
				// null check. An entry with neither a group nor an item carries only parentLineId
				// and qty.
				if (fi.getGroupId() != null) {
					dto.put("groupId", fi.getGroupId().toString());
					dto.put("itemId", item.getId().toString());
					dto.put("itemCode", item.getCode());
					dto.put("itemName", item.nameByLanguage());
				} else if (item != null) {
					dto.put("itemId", item.getId().toString());
					dto.put("itemCode", item.getCode());
					dto.put("itemName", item.nameByLanguage());
				}
				pending.add(dto);
			}
		});
		return pending;
	}

	/**
	 * Parses the client's invoice DTO JSON and converts it to a sales invoice. Any failure is
	 * logged and null is returned to the caller.
	 */
	private POSSalesInvoice posInvoiceFromJson(String sales) {
		try {
			MobileDTOInvoice dtoInvoice = NamaJSON.read(sales, MobileDTOInvoice.class);
			return dtoInvoice.toActualInvoice();
		} catch (Exception e) {
			POSLogger.error(e);
		}
		return null;
	}

	/**
	 * Resolves a reference code of the entity class named in refClass and returns it as customer
	 * JSON, a full object or compact reference data, depending on its type.
	 */
	@PostMapping(value = "registers/{id}/fetchRefData", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String fetchRefData(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		String refClass = (String) body.get("refClass");
		String refCode = (String) body.get("refCode");
		String code = refCode;
		boolean isItemRef = areEqual(refClass, POSItem.class.getSimpleName());
		if (isItemRef) {
			// Item codes are passed through the barcode parser first, so a scanned barcode is
			// reduced to a lookup code.
			code = AbsPOSSales.parseBarcode(refCode, new ArrayList<>());
		}
		POSMasterFile masterFile = null;
		masterFile = fetchFile(masterFile, refClass, code, result);
		if (isItemRef && masterFile != null) {
			// Keep the scanned value as the code, unless it was a GS1 DataMatrix code, then use the parsed code.
			masterFile.setCode(GS1DataMatrixParser.looksLikeGS1(refCode) ? code : refCode);
		}
		// Customers are sent as a full map including the car number, with no override value given.
		if (masterFile instanceof POSCustomer) {
			return new MobilePOSResult().fromNormalResultToJson(result,
					toCustomerJsonWithCarNo((POSCustomer) masterFile, ""));
		}
		// Master files that ask for it are sent whole; the rest are sent as reference data, or
		// null when nothing was found.
		if (masterFile != null && masterFile.sendAllInfoToMobile()) {
			return new MobilePOSResult().fromNormalResultToJson(result, masterFile);
		}
		return new MobilePOSResult().fromNormalResultToJson(result,
				masterFile == null ? null : masterFile.toEntityReferenceData());
	}

	/**
	 * Serializes the customer to JSON and reads it back into a Map so one extra key can be added.
	 * customerCarNo uses the given value when it is not empty, else the number stored on the
	 * customer. Any failure yields an empty map.
	 */
	private static Map<String, Object> toCustomerJsonWithCarNo(POSCustomer customer, String customerCarNo) {
		try {
			Map<String, Object> map = NamaJSON.read(NamaJSON.toString(customer), Map.class);
			map.put("customerCarNo", ObjectChecker
					.getFirstNotEmptyObj(customerCarNo, POSCustomer.getCustomerCarNo(customer)));
			return map;
		} catch (Exception e) {
			POSLogger.error(e);
			return new HashMap<>();
		}
	}

	/**
	 * Looks a code up in the entity class named by refClass, then falls back to item codes for
	 * items and to the customer filtering condition for customers. A miss or an exception marks
	 * result failed. The incoming masterFile argument is overwritten before it is read.
	 */
	private POSMasterFile fetchFile(POSMasterFile masterFile, String refClass, String code, POSResult result) {
		try {
			// refClass must be a simple class name in the entities package; an unknown name
			// throws, and the catch below reports the message.
			masterFile = POSPersister.findByCode((Class<POSMasterFile>) Class.forName("com.alrito.pos.domain.entities." + refClass),
					code);
			if (masterFile != null) {
				return masterFile;
			}
			// An item not found by its own code is looked up through the item-code table and then
			// by the item id stored there.
			if (ObjectChecker.areEqual(POSItem.class.getSimpleName(), refClass)) {
				POSItemCode posItemCode = POSPersister.findByCode(POSItemCode.class, code);
				if (posItemCode != null) {
					masterFile = POSPersister.findByID(POSItem.class, posItemCode.getItemId());
				}
			} else if (ObjectChecker.areEqual(POSCustomer.class.getSimpleName(), refClass)) {
				masterFile = CollectionsUtility.getFirst(POSPersister.selectTop(POSCustomer.class,
						"WHERE " + POSCustomer.filteringCondition("", " = ", "value"), 1, POSPersister.params("value", code)));
			}
			// Only a lookup that ends with nothing sets the "Not Exist Reference" message.
			if (masterFile == null) {
				result.setFailed(true);
				result.setEnMessage("Not Exist Reference");
			}
		} catch (Exception e) {
			POSLogger.error(e);
			result.setFailed(true);
			result.setEnMessage(e.getMessage());
		}
		return masterFile;
	}

	/**
	 * Lazily built extra-code field details shared by all requests. It stays null when there is
	 * nothing to build, so each call tries again until data exists.
	 */
	private static List<MobileDTOExtraCodeDetailsLine> extraCodeLines = null;

	/**
	 * Returns extra-code field details and the configured car-number field id. extraCodes is null
	 * when no overriders or no extra codes exist.
	 */
	@GetMapping(value = "customerExtraCodesDetails", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String fetchCustomerExtraCodesDetails() {
		Map<String, Object> response = new HashMap<>();
		if (extraCodeLines == null)
			updateExtraCodeLines();
		response.put("extraCodes", extraCodeLines);
		response.put("customerCarNoField", POSResourcesUtil.fetchPOSConfig().getCustomerCarNoFieldId());
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), response);
	}

	/**
	 * Drops the cached details so the next request rebuilds them from current overriders.
	 */
	public static void resetExtraCodeLines() {
		extraCodeLines = null;
	}

	/**
	 * Collects the field ids of every overrider's extra codes, then keeps only the field format
	 * lines for those ids. Either empty step returns early and leaves the cache as it was.
	 */
	private void updateExtraCodeLines() {
		List<POSGenericReferenceOverrider> overriders = POSPersister.listAll(POSGenericReferenceOverrider.class);
		if (ObjectChecker.isEmptyOrNull(overriders))
			return;
		List<String> extraCodes = overriders.stream().flatMap(o -> o.getExtraCodes().stream())
				.map(POSExtraCodeLine::getFieldID).collect(Collectors.toList());
		if (ObjectChecker.isEmptyOrNull(extraCodes))
			return;
		List<POSFieldFormatLine> formatLines = overriders.stream().flatMap(o -> o.getFieldFormats().stream())
				.filter(l -> extraCodes.contains(l.getFieldID())).collect(Collectors.toList());
		List<MobileDTOExtraCodeDetailsLine> lines = new ArrayList<>();
		for (POSFieldFormatLine fl : formatLines) {
			lines.add(new MobileDTOExtraCodeDetailsLine(fl));
		}
		extraCodeLines = lines;
	}

	/**
	 * Deletes the lines whose positions are listed in indices, given as a JSON array string, and
	 * returns the updated invoice. Nothing is saved. Errors mark the result failed and leave the
	 * response null.
	 */
	@PostMapping(value = "registers/{id}/bulkDelete", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String bulkDelete(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		if (POSResourcesUtil.fetchRegister(registerId) == null)
			return null;
		POSResult result = new POSResult();
		String sales = (String) body.get("sales");
		POSSalesInvoice salesInvoice = posInvoiceFromJson(sales);
		MobileDTOInvoice response = null;
		try {
			String indicesStr = (String) body.get("indices");
			List<Integer> indices = NamaJSON.read(indicesStr, List.class);
			List<? extends AbsPOSSalesLine> items = salesInvoice.fetchDetails();
			// Indices are zero-based positions in the current line list. Example: [0, 2] marks the
			// first and third lines as selected, and the screen's bulk delete removes the selected
			// lines.
			for (int i = 0; i < items.size(); i++) {
				if (indices.contains(i)) {
					items.get(i).setSelected(true);
				}
			}
			AbsPosSalesScreen.bulkDelete(POSResourcesUtil.fetchRegister(registerId), items, null, salesInvoice);
			response = new MobileDTOInvoice().fromNormalInvoice(salesInvoice);
		} catch (Exception e) {
			POSLogger.error(e);
			result.setFailed(true);
			result.setEnMessage(e.getMessage());
		}
		return new MobilePOSResult().fromNormalResultToJson(result, response);
	}

	/**
	 * Rebuilds the hall from the posted map by a JSON round trip and returns its table buttons.
	 * Errors are logged, and an empty list comes back with a successful result.
	 */
	@PostMapping(value = "/fetchHallTables", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String fetchHallTables(@RequestBody Map<String, Object> body) {
		List<MobilePOSTableBtn> buttons = new ArrayList<>();
		try {
			HashMap hallData = (HashMap) body.get("hall");
			POSHall hall = NamaJSON.read(NamaJSON.toString(hallData), POSHall.class);
			List<POSTableButton> posTableButtons = POSHallButton.fetchHallTables(hall, null);
			posTableButtons.stream().forEach(t -> {
				buttons.add(new MobilePOSTableBtn(t));
			});
		} catch (Exception e) {
			POSLogger.error(e);
		}
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), buttons);
	}

	/**
	 * Returns one button per cached hall followed by one per cached table, all in a single list
	 * with halls first.
	 */
	@PostMapping(value = "/fetchTables", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String fetchTables(@RequestBody Map<String, Object> body) {
		List<POSHall> halls = POSResourcesUtil.halls;
		List<POSTable> tables = POSResourcesUtil.tables;
		List<MobilePOSTableBtn> buttons = new ArrayList<>();

		halls.stream().forEach(h -> {
			buttons.add(new MobilePOSTableBtn(new POSHallButton(h, null)));
		});

		tables.stream().forEach(t -> {
			buttons.add(new MobilePOSTableBtn(new POSTableButton(t, null)));
		});

		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), buttons);
	}

	/**
	 * Converts the top-level favourite buttons into mobile DTOs.
	 */
	@PostMapping(value = "/fetchFavourites", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String fetchFavourites(@RequestBody Map<String, Object> body) {

		List<POSFavouriteBtn> favouriteButtons = FavouritesContainerBuilder.createFavouriteButtons(null);
		List<MobilePOSFavouriteBtn> mobilePOSFavouriteBtns = new ArrayList<>();

		favouriteButtons.stream().forEach(posFavouriteBtn -> {
			// Any button that is not a normal one is cast to the composite type, so only these two
			// kinds are expected here.
			if (posFavouriteBtn instanceof POSNormalFavouriteBtn) {
				mobilePOSFavouriteBtns.add(new MobilePOSNormalFavouriteBtn((POSNormalFavouriteBtn) posFavouriteBtn));
			} else {
				mobilePOSFavouriteBtns
						.add(new MobileCompositePOSFavouriteBtn((POSCompositeFavouriteBtn) posFavouriteBtn));
			}
		});

		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), mobilePOSFavouriteBtns);
	}

	/**
	 * Returns the additional-item groups for an item, or null data when the item, its additional
	 * items or the groups are missing.
	 */
	@PostMapping(value = "/fetchAdditionalItems", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String fetchAdditionalItems(@RequestBody Map<String, Object> body) {
		String itemId = (String) body.get("itemId");
		POSItem item = POSPersister.findByID(POSItem.class, itemId);
		if (item == null)
			return new MobilePOSResult().fromNormalResultToJson(new POSResult(), null);
		PosItemAdditionalItems additionalItems = POSResourcesUtil.fetchAdditionalItemsForItem(item);
		if (additionalItems == null) {
			return new MobilePOSResult().fromNormalResultToJson(new POSResult(), null);
		}
		List<PosAdditionalItemsGroupPane> groups = PosAdditionalItemsDialog.createGroups(additionalItems, item);
		if (groups == null) {
			return new MobilePOSResult().fromNormalResultToJson(new POSResult(), null);
		}
		// Groups with no buttons are dropped before conversion, so the client gets no empty
		// sections.
		List<PosAdditionalItemsGroup> groupsObj = groups.stream()
				.filter(g -> isNotEmptyOrNull(g.getButtons()))
				.map(PosAdditionalItemsGroupPane::toNormalGroup).collect(Collectors.toList());
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), groupsObj);
	}

	/**
	 * Rebuilds a composite favourite button from the posted DTO and expands it one level. Errors
	 * are logged and an empty list is returned.
	 */
	@PostMapping(value = "/fetchNextLevelFavourites", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String fetchNextLevelFavourites(@RequestBody Map<String, Object> body) {
		List<MobilePOSFavouriteBtn> mobilePOSFavouriteBtns = new ArrayList<>();
		try {
			HashMap btnData = (HashMap) body.get("buttonData");
			MobileCompositePOSFavouriteBtn mobCompositeFavouriteBtn = NamaJSON.read(NamaJSON.toString(btnData),
					MobileCompositePOSFavouriteBtn.class);
			POSCompositeFavouriteBtn compositeParentFavouriteBtn = null;
			// Only the direct parent is rebuilt, with no parent of its own, as context for the
			// next-level expansion.
			if (mobCompositeFavouriteBtn.getParentBtn() != null) {
				MobileCompositePOSFavouriteBtn mobParentBtn = mobCompositeFavouriteBtn.getParentBtn();
				compositeParentFavouriteBtn = new POSCompositeFavouriteBtn(mobParentBtn.getFavouriteItem(), null,
						mobParentBtn.getLevel(), new POSLiteMasterFile(mobParentBtn.getCurrentRecord()), null);
			}
			POSCompositeFavouriteBtn compositeFavouriteBtn = new POSCompositeFavouriteBtn(
					mobCompositeFavouriteBtn.getFavouriteItem(), null, mobCompositeFavouriteBtn.getLevel(),
					new POSLiteMasterFile(mobCompositeFavouriteBtn.getCurrentRecord()), compositeParentFavouriteBtn);
			List<POSFavouriteBtn> favouriteButtons = compositeFavouriteBtn.btnNextLevelAction(null);

			favouriteButtons.stream().forEach(posFavouriteBtn -> {
				if (posFavouriteBtn instanceof POSNormalFavouriteBtn) {
					mobilePOSFavouriteBtns
							.add(new MobilePOSNormalFavouriteBtn((POSNormalFavouriteBtn) posFavouriteBtn));
				} else {
					mobilePOSFavouriteBtns
							.add(new MobileCompositePOSFavouriteBtn((POSCompositeFavouriteBtn) posFavouriteBtn));
				}
			});
		} catch (Exception e) {
			POSLogger.error(e);
		}

		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), mobilePOSFavouriteBtns);
	}

	/**
	 * Goes back to an earlier breadcrumb level: level is the target and currentLevel the level
	 * being left.
	 */
	@PostMapping(value = "/backToBreadCrumbLevel", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String backToBreadCrumbLevel(@RequestBody Map<String, Object> body) {
		List<MobilePOSFavouriteBtn> mobilePOSFavouriteBtns = new ArrayList<>();
		try {
			HashMap fileData = (HashMap) body.get("file");
			HashMap btn = (HashMap) fileData.get("btn");
			MobilePOSLiteMasterFile file = NamaJSON.read(NamaJSON.toString(fileData), MobilePOSLiteMasterFile.class);
			// The nested composite button is deserialized separately and attached to the file,
			// because the file's btn entry arrives as a raw map.
			if (btn.get("posCompositeFavouriteBtn") != null) {
				file.setBtn(NamaJSON.read(NamaJSON.toString(btn.get("posCompositeFavouriteBtn")),
						MobileCompositePOSFavouriteBtn.class));
			}
			int currentLevel = (int) body.get("currentLevel");
			int level = (int) body.get("level");
			List<POSFavouriteBtn> favouriteButtons = FavouritesContainerBuilder
					.backBreadCrumbsLevel(new POSLiteMasterFile<>(file), null, currentLevel, null, null, null, null,
							level);

			favouriteButtons.stream().forEach(posFavouriteBtn -> {
				if (posFavouriteBtn instanceof POSNormalFavouriteBtn) {
					mobilePOSFavouriteBtns
							.add(new MobilePOSNormalFavouriteBtn((POSNormalFavouriteBtn) posFavouriteBtn));
				} else {
					mobilePOSFavouriteBtns
							.add(new MobileCompositePOSFavouriteBtn((POSCompositeFavouriteBtn) posFavouriteBtn));
				}
			});
		} catch (Exception e) {
			POSLogger.error(e);
		}
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), mobilePOSFavouriteBtns);
	}

	/**
	 * Creates a customer, or updates the one whose id is given, from the client's JSON map. Every
	 * listed field is overwritten, with empty text when absent.
	 */
	@PostMapping(value = "registers/{id}/createOrUpdatePOSCustomerFromMobile", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String createOrUpdatePOSCustomerFromMobile(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) throws IOException {
		String customerBody = (String) body.get("customer");
		Map<String, Object> map = NamaJSON.read(customerBody, Map.class);
		// An unknown or empty id leads to a new customer.
		POSCustomer posCustomer = POSPersister.findByID(POSCustomer.class, ObjectChecker.toStringOrEmpty(map.get("id")));
		if (posCustomer == null)
			posCustomer = new POSCustomer();
		posCustomer.setCode(ObjectChecker.toStringOrEmpty(map.get("code")));
		posCustomer.setName1(ObjectChecker.toStringOrEmpty(map.get("name1")));
		posCustomer.setName2(ObjectChecker.toStringOrEmpty(map.get("name2")));
		posCustomer.setPhoneNumber(ObjectChecker.toStringOrEmpty(map.get("mobile")));
		posCustomer.setAddress(ObjectChecker.toStringOrEmpty(map.get("address")));
		posCustomer.setArea(ObjectChecker.toStringOrEmpty(map.get("area")));
		posCustomer.setResidency(ObjectChecker.toStringOrEmpty(map.get("residency")));
		posCustomer.setDescription1(ObjectChecker.toStringOrEmpty(map.get("description1")));
		// Class and category are looked up by code; a code with no match sets that reference to
		// the lookup's result.
		POSCustomerClass customerClass = POSPersister.findByCode(POSCustomerClass.class,
				ObjectChecker.toStringOrEmpty(map.get("class")));
		posCustomer.setCustomerClass(customerClass);
		POSCustomerCategory customerCategory = POSPersister.findByCode(POSCustomerCategory.class,
				ObjectChecker.toStringOrEmpty(map.get("category")));
		posCustomer.setCustomerCategory(customerCategory);
		// The customer is marked unsent before validation and creation.
		posCustomer.setSent(false);
		// success is true only when validation returns no errors, and only then is the customer
		// JSON added to the response.
		List<String> errors = PosSalesUtil.validateAndCreateIfNeeded(POSResourcesUtil.fetchRegister(registerId),
				posCustomer);
		boolean succeeded = ObjectChecker.isEmptyOrNull(errors);
		Map<String, Object> responseMap = new HashMap<>();
		responseMap.put("success", succeeded);
		responseMap.put("errors", errors);
		responseMap.put("customerCarNo", POSCustomer.getCustomerCarNo(posCustomer));
		if (succeeded)
			responseMap.put("customer", toCustomerJsonWithCarNo(posCustomer, ""));
		return NamaJSON.toString(responseMap);
	}

	/**
	 * Finds customers whose configured car-number field matches value, each returned with the
	 * searched value as its car number.
	 */
	@PostMapping(value = "registers/{id}/findCustomersByCarNo", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String findCustomersByCarNo(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		List<Map<String, Object>> response = new ArrayList<>();
		String value = (String) body.get("value");
		String fieldId = POSResourcesUtil.fetchPOSConfig().getCustomerCarNoFieldId();
		// An empty value or no configured car-number field returns an empty list as a success,
		// without querying.
		if (ObjectChecker.isAnyEmptyOrNull(value, fieldId)) {
			return new MobilePOSResult().fromNormalResultToJson(result, response);
		}
		try {
			List<POSCustomer> customers = (List<POSCustomer>) POSPersister.searchFor(
					" from POSCustomer where " + POSCustomer.carNoSearchCondition(fieldId) + " ",
					POSCustomer.carNoSearchParams(value));
			for (POSCustomer c : customers) {
				response.add(toCustomerJsonWithCarNo(c, value));
			}
		} catch (Exception e) {
			POSLogger.error(e);
			result.setFailed(true);
			result.setEnMessage(e.getMessage());
		}
		return new MobilePOSResult().fromNormalResultToJson(result, response);
	}

	/**
	 * Returns one page of reference data of the class named in refClass, or an item's units.
	 * totalRecordsCount lets the client page through the results.
	 */
	@PostMapping(value ="registers/{id}/listTopReferences",consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public @ResponseBody String listReferences(@PathVariable(name = "id") String registerId,@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		String refClass = (String) body.get("refClass");
		String itemCode = (String) body.get("itemCode");
		String itemId = (String) body.get("itemId");
		String fieldId = (String) body.get("fieldId");
		int page = 0;
		String value = "";
		// value is read only when page is absent. Example: a body with page 1 and value "abc"
		// searches page 1 with no text filter.
		if(body.get("page") != null){
			page = (int) body.get("page");
		}else {
			value = (String) body.get("value");
		}
		int recordsPerPage = (int) body.get("recordsPerPage");
		MobileDTOSearchResult searchResult = new MobileDTOSearchResult();
		try {
			Class<POSMasterFile> klass = (Class<POSMasterFile>) Class.forName("com.alrito.pos.domain.entities." + refClass);
			List<EntityReferenceData> refList;
			// Units for an item are served from the item's own unit list when an id or code is
			// given, instead of a paged search.
			if (ObjectChecker.areEqual(klass, POSUnit.class) && isAnyNotEmptyOrNull(itemId,itemCode)) {
				POSItem item = POSPersister.findByID(POSItem.class,itemId);
				if(item == null){
					POSItemCode posItemCode = POSPersister.findByCode(POSItemCode.class, itemCode);
					item = POSPersister.findByID(POSItem.class, posItemCode.getItemId());
				}
				List<POSUnit> units = POSItem.calcItemUoms(item, itemCode);
				if(isNotEmptyOrNull(units)){
					refList = units.stream().map(u -> u.toEntityReferenceData()).collect(Collectors.toList());
				} else {
					refList = new ArrayList<>();
				}
				// The count is the item's full unit count, because this branch does not page.
				searchResult.setTotalRecordsCount(units.size());
			}else {
				DTOPageData dtoPageData = new DTOPageData(page, recordsPerPage);
				if (page == -1) {
					dtoPageData = DTOPageData.lastRecord();
				}
				// The text filter matches value anywhere in code, name1 or name2, and is dropped
				// when value is empty.
				String whereCodeNameLikeValue = " and (code LIKE :val or name1 LIKE :val  or name2 LIKE :val) ";

				Map<String, Object> parameters = new HashMap<>();
				if (ObjectChecker.isEmptyOrNull(value)) {
					whereCodeNameLikeValue = "";
				} else {
					parameters.put("val", "%" + value + "%");
				}
				// A fresh sales screen set to invoice type gives the search dialog the context it
				// needs to build its condition.
				POSNewSalesScreen screen = new POSNewSalesScreen();
				screen.updateDocType(POSDocumentType.Invoice);
				NamaPOSSearchDialog.POSSearchRequest searchRequest = new NamaPOSSearchDialog.POSSearchRequest();
				searchRequest.klass = klass;
				searchRequest.fieldId = fieldId;
				searchRequest.screen = screen;
				searchRequest.customeType = null;
				searchRequest.parameters = parameters;
				searchRequest.fromOpenDocAction = false;
				searchRequest.searchInAllRegisters = false;
				searchRequest.register = POSResourcesUtil.fetchRegister(registerId);
				String whereClause = NamaPOSSearchDialog.calcCondition(searchRequest) + whereCodeNameLikeValue;
				List<POSMasterFile> list = POSPersister.searchFor(" from " + klass.getSimpleName() + whereClause,
						parameters, dtoPageData, null);
				// The count reuses the same where clause and parameters, so the total matches the
				// filtered list.
				Number count = POSPersister.count(klass,whereClause,parameters ,true);
				refList = list.stream().map(m -> m.toEntityReferenceData()).collect(Collectors.toList());
				searchResult.setTotalRecordsCount(count);
			}
			searchResult.setRefList(refList);
		} catch (Exception e) {
			POSLogger.error(e);
			result.setFailed(true);
			result.setEnMessage(e.getMessage());
		}
		return new MobilePOSResult().fromNormalResultToJson(result,searchResult);
	}

	/**
	 * Validates the invoice, then returns the payment methods allowed for it along with its net.
	 */
	@PostMapping(value = "registers/{id}/fetchPaymentScreenDetails", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String fetchPaymentScreenDetails(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body) {
		POSSalesInvoice salesDoc = posInvoiceFromJson((String) body.get("sales"));
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		salesDoc.updateRegisterFields(register, null);
		ValidateDocRequest validateRequest = createValidationRequest(register, salesDoc);
		POSResult result = POSEntityUtil.validateInvoice(validateRequest);
		if (result.isFailed()) {
			return new MobilePOSResult().fromNormalResultToJson(result, null);
		}
		List<POSPaymentMethod> methods = POSResourcesUtil.methods;
		List<MobileDTOPaymentMethod> paymentMethodsDtos = new ArrayList<>();
		for (POSPaymentMethod method : methods) {
			// A method is left out when it rejects this document's category, classification,
			// document type or customer.
			boolean mustNotBeAddedToPayDialog = method.mustNotBeAddedToPayDialog(POSSavable.idOf(salesDoc.getDocCategory()),
					POSSavable.idOf(salesDoc.getPosInvoiceClassification()), POSDocumentType.Invoice,
					salesDoc.getCustomer());
			if (mustNotBeAddedToPayDialog) {
				continue;
			}
			paymentMethodsDtos.add(new MobileDTOPaymentMethod(method));
		}
		MobileDTOPaymentScreen response = new MobileDTOPaymentScreen();
		response.setPaymentMethods(paymentMethodsDtos);
		response.setInvoiceNet(salesDoc.calcDocumentNet());

		return new MobilePOSResult().fromNormalResultToJson(result, response);
	}

	/**
	 * Validates the invoice and, when valid, builds a pay request from the body and processes it.
	 * The invoice DTO is returned whatever the outcome.
	 */
	@PostMapping(value = "registers/{id}/payAction", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String payAction(@PathVariable(name = "id") String registerId, @RequestBody Map<String, Object> body)
			throws IOException {
		POSSalesInvoice salesDoc = posInvoiceFromJson((String) body.get("sales"));
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		salesDoc.updateRegisterFields(register, null);
		ValidateDocRequest validateRequest = createValidationRequest(register, salesDoc);
		POSResult result = POSEntityUtil.validateInvoice(validateRequest);
		if (result.isSucceeded()) {
			PayRequest payRequest = createPayRequest(register, body, salesDoc, result);
			result.accumulate(MultiplePaymentDialog.process(payRequest, null));
		}
		return new MobilePOSResult().fromNormalResultToJson(result, new MobileDTOInvoice().fromNormalInvoice(salesDoc));
	}

	/**
	 * Loads a stored invoice and, when it is valid and the user holds the delay capability,
	 * processes it as a delayed payment.
	 */
	@PostMapping(value = "registers/{id}/delayInvoicePayment/{invId}", produces = "application/json; charset=utf-8")
	public String delayInvoicePayment(@PathVariable(name = "id") String registerId,
			@PathVariable(name = "invId") String invId) {
		POSSalesInvoice salesDoc = POSPersister.findByID(POSSalesInvoice.class, invId);
		if (isEmptyOrNull(salesDoc)) {
			return new MobilePOSResult().fromNormalResultToJson(new POSResult().failure("invoiceNotFound"), null);
		}
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		ValidateDocRequest validateRequest = createValidationRequest(register, salesDoc);
		POSResult result = POSEntityUtil.validateInvoice(validateRequest);
		// Capability failures are accumulated into the validation result, so either failure stops
		// processing.
		result.accumulate(POSSecurityUtil.userCan(POSSecurityCapability.CanDelayInvoicePayment));
		if (result.isSucceeded()) {
			PayRequest payRequest = createDelayPayRequest(register, salesDoc);
			result.accumulate(MultiplePaymentDialog.process(payRequest, null));
		}
		return new MobilePOSResult().fromNormalResultToJson(result, null);
	}

	/**
	 * A delayed payment debits the whole net, leaves nothing remaining and carries no payments.
	 * Example: net 250 gives value 250, debit 250 and remaining 0.
	 */
	private static PayRequest createDelayPayRequest(POSRegistery register, POSSalesInvoice salesDoc) {
		BigDecimal net = salesDoc.calcDocumentNet();
		PayRequest payRequest = new PayRequest();
		payRequest.setSalesDoc(salesDoc);
		payRequest.setDocType(salesDoc.docType());
		payRequest.setDelayPayment(true);
		payRequest.setValue(net);
		payRequest.setDebitAmount(net);
		payRequest.setRemainingAmount(BigDecimal.ZERO);
		payRequest.setPayments(new HashMap<>());
		payRequest.setRegister(register);
		payRequest.setShouldPrintAfterPayment(true);
		return payRequest;
	}

	/**
	 * Fills the validation request from the invoice's own fields. The from/to warehouse, location,
	 * time and reservation fields are set to null for this document.
	 */
	private static ValidateDocRequest createValidationRequest(POSRegistery register, POSSalesInvoice salesDoc) {
		ValidateDocRequest validateRequest = new ValidateDocRequest();
		validateRequest.setWarehouseCode(codeOf(salesDoc.getWarehouse()));
		validateRequest.setTableCode(codeOf(salesDoc.getTable()));
		validateRequest.setToWarehouseCode(null);
		validateRequest.setToTime(null);
		validateRequest.setSubsidiaryCode(salesDoc.getSubsidiaryCode());
		validateRequest.setItems((List) salesDoc.fetchDetails());
		validateRequest.setToLocationCode(null);
		validateRequest.setLocationCode(codeOf(salesDoc.getLocation()));
		validateRequest.setSalesmanCode(codeOf(salesDoc.getSalesMan()));
		validateRequest.setReservationDate(null);
		validateRequest.setItemCode(null);
		validateRequest.setFromTime(null);
		validateRequest.setSalesDoc(salesDoc);
		validateRequest.setInvoiceClassificationCode(codeOf(salesDoc.getPosInvoiceClassification()));
		validateRequest.setDiscVal(salesDoc.getDiscountValue());
		validateRequest.setDiscPercent(salesDoc.getDiscountPercent());
		validateRequest.setInvCode(salesDoc.getCode());
		validateRequest.setCustomerCode(codeOf(salesDoc.getCustomer()));
		validateRequest.setDocType(salesDoc.docType());
		validateRequest.setDisc2Val(salesDoc.getDiscount2Value());
		validateRequest.setCurrencyCode(codeOf(salesDoc.getCurrency()));
		validateRequest.setDocCategoryCode(codeOf(salesDoc.getDocCategory()));
		validateRequest.setFromWarehouseCode(null);
		validateRequest.setRegister(register);
		return validateRequest;
	}

	/**
	 * Null-safe code lookup, so an unset reference gives a null code instead of an exception.
	 */
	private static String codeOf(POSMasterFile file) {
		if(file == null)
			return null;
		return file.getCode();
	}

	/**
	 * Builds a pay request from the body's payment screen values. value, remaining, debitAmount,
	 * defaultCashAmount, delayPayment and cashValue are each read with toString, so each key must
	 * be present.
	 */
	private static PayRequest createPayRequest(POSRegistery register, Map<String, Object> body,
			POSSalesInvoice salesDoc, POSResult result) throws IOException {
		PayRequest payRequest = new PayRequest();
		payRequest.setSalesDoc(salesDoc);
		payRequest.setDocType(salesDoc.docType());
		payRequest.setValue(MultiplePaymentDialog.toZeroIfNullOrEmpty(body.get("value").toString()));
		payRequest.setRemainingAmount(MultiplePaymentDialog.toZeroIfNullOrEmpty((body.get("remaining").toString())));
		payRequest.setDebitAmount(MultiplePaymentDialog.toZeroIfNullOrEmpty((body.get("debitAmount").toString())));
		payRequest.setDefaultCashAmount(
				MultiplePaymentDialog.toZeroIfNullOrEmpty((body.get("defaultCashAmount").toString())));
		payRequest.setDelayPayment(Boolean.valueOf(body.get("delayPayment").toString()));
		payRequest.setCashValue(MultiplePaymentDialog.toZeroIfNullOrEmpty((body.get("cashValue").toString())));
		payRequest.setPayments(convertToPaymentsInfoMap((List<String>) body.get("payments")));
		payRequest.setRegister(register);

		// Each gateway payment is parsed from its own JSON string and added to the request with
		// its amount and raw gateway response.
		List<String> pgwPaymentsInfo = (List<String>) body.get("pgwPaymentsInfo");
		for (String element : pgwPaymentsInfo) {
			PGWPaymentInfo pgwPaymentInfo = NamaJSON.read(element, PGWPaymentInfo.class);
			NearPay.addPaymentInfoToPayRequest(payRequest, toBigDecimalIfNumber(pgwPaymentInfo.amount),
					pgwPaymentInfo.pgwResponse, result);
		}
		// Coupons and credit notes use the same map conversion, but only the first list of values,
		// in the map's iteration order, is passed on.
		payRequest.setCouponsInfo(CollectionsUtility
				.getFirst(new ArrayList<>(convertToPaymentsInfoMap((List<String>) body.get("couponsInfo")).values())));

		payRequest.setCreditNotesInfo(CollectionsUtility.getFirst(
				new ArrayList<>(convertToPaymentsInfoMap((List<String>) body.get("creditNotesInfo")).values())));

		payRequest.setShouldPrintAfterPayment(true);
		return payRequest;
	}

	/**
	 * Turns payment JSON strings into a map from method to a one-element info list holding value
	 * and process number.
	 */
	private static Map<POSPaymentMethod, List<PaymentInfo>> convertToPaymentsInfoMap(List<String> dtoPayments)
			throws IOException {
		Map<POSPaymentMethod, List<PaymentInfo>> payments = new HashMap<>();
		for (String payment : dtoPayments) {
			MobileDTOPaymentInfo paymentInfo = NamaJSON.read(payment, MobileDTOPaymentInfo.class);
			List<PaymentInfo> paymentsInfo = new ArrayList<>();
			paymentsInfo.add(new PaymentInfo(paymentInfo.getValue(), paymentInfo.getProcessNumber()));
			// A method appearing twice keeps only its later entry, since put replaces the earlier
			// list.
			payments.put(paymentInfo.getPaymentMethod(), paymentsInfo);
		}
		return payments;
	}

	/**
	 * Logs the raw gateway response and passes the invoice, amount and response to the gateway
	 * class to record the payment.
	 */
	@PostMapping(value = "registers/{id}/payUsingPGW", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String payUsingPGW(@PathVariable(name = "id") String registerId, @RequestBody Map<String, Object> body)
			throws IOException {
		POSSalesInvoice salesDoc = posInvoiceFromJson((String) body.get("sales"));
		String pgwResponse = (String) body.get("pgwResponse");
		NaMaLogger.info(pgwResponse);
		BigDecimal amount = ObjectChecker.toBigDecimalIfNumber(body.get("amount"));
		POSResult result = NearPay.pay(POSResourcesUtil.fetchRegister(registerId), salesDoc, amount, pgwResponse);
		return new MobilePOSResult().fromNormalResultToJson(result, null);
	}

	/**
	 * Applies a coupon to the parsed invoice given the amount and the total already paid, and
	 * returns the value text produced by the payment dialog.
	 */
	@PostMapping(value = "/couponAction", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String couponAction(@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		String couponCode = (String) body.get("couponCode");
		String amount = String.valueOf(body.get("amount"));
		BigDecimal totalPaid = new BigDecimal(body.get("totalPaid").toString());
		String salesDoc = (String) body.get("salesDoc");
		String val = MultiplePaymentDialog.couponAction(couponCode, amount,totalPaid, posInvoiceFromJson(salesDoc), result);
		return new MobilePOSResult().fromNormalResultToJson(result, val);
	}

	/**
	 * Returns the stored invoice as a DTO, or null data with a successful result when the id
	 * matches nothing.
	 */
	@GetMapping(value = "/fetchInvById/{invId}", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String fetchInvById(@PathVariable(name = "invId") String invId) {
		POSSalesInvoice invoice = POSPersister.findByID(POSSalesInvoice.class, invId);
		if (invoice == null) {
			return new MobilePOSResult().fromNormalResultToJson(new POSResult(), null);
		}
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(),
				new MobileDTOInvoice().fromNormalInvoice(invoice));
	}

	/**
	 * Exports a stored invoice as images in fileType. Failures are silent for automatic prints and
	 * carry a message when the user pressed print.
	 */
	@PostMapping(value = "registers/{id}/printDocumentAsListOfImages/{fileType}", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String printDocumentAsListOfImages(@PathVariable(name = "id") String registerId,
			@RequestBody Map<String, Object> body, @PathVariable(name = "fileType") String fileType) {
		boolean fromPrintAction = isTrue((Boolean) body.get("fromPrintAction"));
		POSResult result = new POSResult();
		// With printing disabled, an automatic call fails with no message, while an explicit print
		// action gets "Printing is disabled".
		if (POSResourcesUtil.disablePrinting && !fromPrintAction) {
			result.setFailed(true);
		} else if (fromPrintAction && POSResourcesUtil.disablePrinting) {
			result.failure("Printing is disabled");
		}
		if (result.isFailed()) {
			return new MobilePOSResult().fromNormalResultToJson(result, null);
		}
		String invId = body.get("invoiceId").toString();
		POSSalesInvoice invoice = POSPersister.findByID(POSSalesInvoice.class, invId);
		List<String> images = POSReportDefinition.exportReportTo(POSResourcesUtil.fetchRegister(registerId), fileType,
				true, invoice);
		// Missing images follow the same split: a message only for an explicit print action.
		if (ObjectChecker.isEmptyOrNull(images) && fromPrintAction) {
			result.failure("Can not find report definition");
		} else if (ObjectChecker.isEmptyOrNull(images)) {
			result.setFailed(true);
		}
		if (result.isFailed()) {
			return new MobilePOSResult().fromNormalResultToJson(result, null);
		}

		return new MobilePOSResult().fromNormalResultToJson(result,
				createPrintDocAsListOfImagesResponseParams(images));
	}

	/**
	 * Sends the images together with whether the client should show a print dialog.
	 */
	private static Map<String, Object> createPrintDocAsListOfImagesResponseParams(List<String> images) {
		Map<String, Object> params = new HashMap<>();
		params.put("images", images);
		params.put("viewPrintDialog", ObjectChecker.isTrue(POSReportDefinition.viewPrintDialog()));
		return params;
	}

	/**
	 * Computes the customer's remaining reward information; problems are reported through the
	 * result.
	 */
	@GetMapping(value = "/rewardPointsForCustomer/{customerId}", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String rewardPointsForCustomer(@PathVariable(name = "customerId") String customerId) {
		POSResult result = new POSResult();
		POSCustomer customer = POSPersister.findByID(POSCustomer.class, customerId);
		DTONamaRewardInfo rewardInfo = POSRewardPointsUtil.calculateRemainingRewardInfo(customer, result);
		return new MobilePOSResult().fromNormalResultToJson(result, rewardInfo);
	}
	/**
	 * Asks for a one-time code to redeem the given amount against the parsed invoice.
	 */
	@PostMapping(value = "/requestOTP", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String requestOTP(@RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		POSSalesInvoice salesInvoice = posInvoiceFromJson(ObjectChecker.toStringOrEmpty(body.get("salesInvoice")));
		BigDecimal amount = new BigDecimal(body.get("amount").toString());
		POSRewardPointsUtil.requestOTP(salesInvoice, amount, false, result);
		return new MobilePOSResult().fromNormalResultToJson(result, null);
	}

	/**
	 * Redeems the amount with the one-time code and returns the coupon code produced. Register
	 * fields are applied only when the register exists.
	 */
	@PostMapping(value = "registers/{id}/redeemAmount", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String redeemAmount(@PathVariable(name = "id") String registerId, @RequestBody Map<String, Object> body) {
		POSResult result = new POSResult();
		POSSalesInvoice salesInvoice = posInvoiceFromJson(ObjectChecker.toStringOrEmpty(body.get("salesInvoice")));
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		if (register != null) {
			salesInvoice.updateRegisterFields(register, null);
		}
		BigDecimal amount = new BigDecimal(body.get("amount").toString());
		String otp = ObjectChecker.toStringOrEmpty(body.get("otp"));
		String couponCode = POSRewardPointsUtil.redeem(salesInvoice, amount, otp, false, result);
		return new MobilePOSResult().fromNormalResultToJson(result, couponCode);
	}

	/**
	 * Shape of one gateway payment entry read from pgwPaymentsInfo; the defaults apply to fields
	 * missing from the JSON.
	 */
	private static class PGWPaymentInfo {
		private String pgwResponse = "";
		private Double amount = 0.0;

		public String getPgwResponse() {
			return pgwResponse;
		}

		public void setPgwResponse(String pgwResponse) {
			this.pgwResponse = pgwResponse;
		}

		public Double getAmount() {
			return amount;
		}

		public void setAmount(Double amount) {
			this.amount = amount;
		}

	}

	/**
	 * Creates a new shift document for the register and returns it with its open lines, taken from
	 * the register's shift totals.
	 */
	@GetMapping(value = "registers/{id}/shift", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public String createNewShift(@PathVariable(name = "id") String registerId) {
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		AbsPOSShiftInventory<?> shiftDoc = POSShiftInventoryService.createShiftDoc(register, true,
				POSCodeGenerator.generateShiftCode(register), null);
		MobileDTOPOSShift shiftDto = new MobileDTOPOSShift(shiftDoc);
		// The total-cash callback is a no-op here; only the returned lines are used.
		List<AbsPOSInventoryLine> shiftLines = POSPaymentMethodsUtil
				.calcShiftTotals(POSResourcesUtil.fetchRegister(registerId), POSShiftOpenLine.class, totalCash -> {
				});
		for (AbsPOSInventoryLine shiftLine : shiftLines) {
			shiftDto.getShiftLines().add(new MobileDTOAbsPOSShiftLine(shiftLine));
		}
		return new MobilePOSResult().fromNormalResultToJson(new POSResult(), shiftDto);
	}

	/**
	 * Saves the shift posted by the client through the shift service and returns the outcome.
	 */
	@PostMapping(value = "registers/{id}/shift", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public MobilePOSResult saveShift(@PathVariable(name = "id") String registerId, @RequestBody MobileDTOPOSShift shiftDTO) {
		POSShiftInventoryService.POSCreateShiftRequest request = new POSShiftInventoryService.POSCreateShiftRequest(shiftDTO);
		POSResult result = new POSResult();
		POSShiftInventoryService.saveShift(request, result);
		return new MobilePOSResult().fromNormalResult(result, null);
	}

	/**
	 * True when the register has a last open shift.
	 */
	@GetMapping(value = "registers/{id}/shift/status", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public boolean isShiftOpened(@PathVariable(name = "id") String registerId) {
		POSRegistery register = POSResourcesUtil.fetchRegister(registerId);
		return ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchLastOpenShift(register));
	}

	/**
	 * Looks a barcode up and returns the item's name, the code, the price text and, when the item
	 * has one, its image.
	 */
	@GetMapping(value = "items/{barcode}/price", consumes = "application/json; charset=utf-8", produces = "application/json; charset=utf-8")
	public MobilePOSResult checkPrice(@PathVariable(name = "barcode") String barcode) {
		POSItemCode posItemCode = POSPersister.findByCode(POSItemCode.class, barcode);
		POSResult result = new POSResult();
		if (ObjectChecker.isEmptyOrNull(posItemCode)) {
			return new MobilePOSResult().fromNormalResult(result.failure(POSResourcesUtil.id("Not Found")), null);
		}
		Map<String, String> response = new HashMap<>();
		POSItem item = posItemCode.fetchItem();
		if (item.isHasImage()) {
			String base64Image = fetchItemImageAsBase64(item.getId().toString(), barcode, false);
			response.put("productImage", base64Image);
		}
		response.put("productName", item.nameByLanguage());
		response.put("productCode", barcode);
		// The price text is the net price, a dash and the main register currency's name, for
		// example "12.50 - " followed by that name.
		response.put("productPrice", ObjectChecker.toStringOrEmpty(posItemCode.getNetPrice()) + " - "
				+ POSResourcesUtil.fetchMainRegister().fetchCurrency().nameByLanguage());
		return new MobilePOSResult().fromNormalResult(result, response);
	}

	/**
	 * Returns every image file in the configured folder as base64 PNG. A missing folder gives an
	 * empty list, and errors are logged with whatever was collected so far returned.
	 */
	@GetMapping(value = "promotionalImages", produces = "application/json; charset=utf-8")
	public MobilePOSResult promotionalImages() {
		List<String> base64Images = new ArrayList<>();

		try {
			String folderPath = POSGeneralSettings.getPromotionalImagesFolderPath();

			File folder = new File(folderPath);
			// Both exists and isDirectory must be true; otherwise the empty list is returned.
			if (isAnyFalseOrNull(folder.exists(), folder.isDirectory())) {
				return new MobilePOSResult().fromNormalResult(new POSResult(), base64Images);
			}

			File[] files = folder.listFiles();
			if (files == null) {
				files = new File[1];
			}
			// Non-files and names without an image extension are skipped.
			for (File file : files) {
				if (isAnyFalseOrNull(file.isFile() && isImageFile(file))) {
					continue;
				}
				try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
					// Each image is decoded and written again as PNG, so the client gets one
					// format.
					ImageIO.write(ImageIO.read(file), "png", outputStream);
					byte[] imagesBytes = outputStream.toByteArray();
					base64Images.add(Base64.getEncoder().encodeToString(imagesBytes));
				}
			}

		} catch (Exception e) {
			POSLogger.error(e);
		}

		return new MobilePOSResult().fromNormalResult(new POSResult(), base64Images);
	}

	/**
	 * Matches png, jpg, jpeg and gif endings without regard to case, because the name is
	 * lowercased first.
	 */
	private boolean isImageFile(File file) {
		String name = file.getName().toLowerCase();
		return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif");
	}

}
