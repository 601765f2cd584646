/*
 * Validates point-of-sale documents before they are saved, and answers small questions about a
 * document's type. validateInvoice is the entry point: it runs a fixed series of header, discount,
 * line, attachment and reservation checks against one ValidateDocRequest. Every failure goes into
 * one shared POSResult, so the caller sees all problems at once. Checks read settings from the
 * main register and the POS configuration, with the register usually taking precedence, and they
 * look records up by code or id through POSPersister. Two lookup maps for line discount slots are
 * static, filled on first use and then shared by all later calls.
 */
package com.alrito.pos.util;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSSalesHeaderField;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.supplychain.enums.DimensionPolicy;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PaymentDialogHelper;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSActionLine;
import com.alrito.pos.domain.details.POSItemUnit;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSizesAndColors;
import com.alrito.pos.domain.entities.IPosDocWithoutPayment;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemSection;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSecurity;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.util.Pair;

public class POSEntityUtil {

	/**
	 * Most type predicates check for emptiness before equals, so a null docType gives false
	 * instead of throwing.
	 */
	public static boolean isReturn(POSDocumentType docType) {
		return ObjectChecker.isNotEmptyOrNull(docType) && docType.equals(POSDocumentType.Return);
	}

	public static boolean isShortfallsDoc(POSDocumentType docType) {
		return ObjectChecker.isNotEmptyOrNull(docType) && docType.equals(POSDocumentType.ShortfallsDoc);
	}

	public static boolean isScrapDoc(POSDocumentType docType) { return ObjectChecker.isNotEmptyOrNull(docType) && docType.equals(POSDocumentType.ScrapDoc); }

	/**
	 * Unlike isReturn and isInvoice, this predicate and the next call equals on docType directly,
	 * so docType must not be null; isNotReservation inherits the same precondition.
	 */
	public static boolean isCancelReservation(POSDocumentType docType) {
		return docType.equals(POSDocumentType.POSCancelReservation);
	}

	public static boolean isOrderReservation(POSDocumentType docType) {
		return docType.equals(POSDocumentType.POSOrderReservation);
	}

	/**
	 * True for every type other than the two reservation types, and validateLines relies on this
	 * to let reservations be saved with no lines.
	 */
	public static boolean isNotReservation(POSDocumentType docType) {
		return !isOrderReservation(docType) && !isCancelReservation(docType);
	}

	public static boolean isInvoice(POSDocumentType docType) {
		return ObjectChecker.isNotEmptyOrNull(docType) && docType.equals(POSDocumentType.Invoice);
	}

	public static boolean isStockTransfer(POSDocumentType docType) {
		return ObjectChecker.isNotEmptyOrNull(docType) && docType.equals(POSDocumentType.StockTransferReq);
	}

	public static boolean isReplacement(POSDocumentType docType) {
		return ObjectChecker.isNotEmptyOrNull(docType) && docType.equals(POSDocumentType.Replacement);
	}
	
	

	/**
	 * Like the reservation predicates, this needs a non-null docType.
	 */
	public static boolean isStockTakingDetails(POSDocumentType docType) {
		return docType.equals(POSDocumentType.StockTakingDetails);
	}
	
	public static boolean isStockReceipt(POSDocumentType docType) {
		return docType.equals(POSDocumentType.POSStockReceipt);
	}
	
	/**
	 * Maps the document type to its entity class, then counts rows of that class with the
	 * document's id; any count above zero means the document has already been saved. Types outside
	 * the eight handled branches leave the class unset.
	 */
	public static boolean isPersistedDoc(POSDocumentType type, AbsPOSSales salesDoc) {
		Class<?> klass = null;
		if (type.equals(POSDocumentType.Invoice)) {
			klass = POSSalesInvoice.class;
		}else if (type.equals(POSDocumentType.POSOrderReservation)) {
			klass = POSOrderReservation.class;
		}else if (type.equals(POSDocumentType.Return)) {
			klass = POSSalesReturn.class;
		}else if (type.equals(POSDocumentType.Replacement)) {
			klass = POSSalesReplacement.class;
		}else if (type.equals(POSDocumentType.POSCancelReservation)) {
			klass = PosCancelReservation.class;
		}else if (type.equals(POSDocumentType.POSStockReceipt)) {
			klass = POSStockReceipt.class;
		}else if (type.equals(POSDocumentType.StockTransferReq)) {
			klass = POSStockTransferReq.class;
		}else if (type.equals(POSDocumentType.StockTakingDetails)) {
			klass = POSStockTakingDetailsDoc.class;
		}
		return POSPersister.count(klass, " WHERE id=:id", POSPersister.params("id", salesDoc.getId())).intValue() > 0;
	}

	/**
	 * Checks run in a fixed order and each adds to the same POSResult instead of stopping at the
	 * first problem. The order matters for checkSalesMan, which assigns the salesman only while
	 * the result still has no failures, so a failure from the category, shift or table checks
	 * keeps the salesman off the document.
	 */
	public static <T extends AbsPOSSalesLine> POSResult validateInvoice(ValidateDocRequest request) {
		POSResult result = new POSResult();
		
		validateDocCategory(request.getDocCategoryCode(),request.getSalesDoc(), result);
		
		checkShift(request.getRegister(), request.getSalesDoc(), result);

		checkTable(request.getTableCode(), result);

		checkSalesMan(request.getSalesmanCode(), request.getSalesDoc(), request.getDocType(), result);

		validateAttachments(request, result);

		// A stock transfer gets only its own warehouse and category checks; header, discount, line
		// and minimum-charge checks apply to every other type.
		if (isStockTransfer(request.getDocType()))
			validateStockTransfer(request.getToWarehouseCode(), request.getFromWarehouseCode(), request.getDocCategoryCode(), request.getDocType(), result);
		else {
			validateHeader(request, result);
			validateDisc(request.getSalesDoc(), request.getDiscPercent(), request.getDiscVal(), request.getDisc2Val(), result);
			validateLines(request.getItems(), request.getSalesDoc(), request.getDocType(), result);
			validateMinCharge(result, request.getSalesDoc(), request.getDocType());
		}
		// Reservation date and time are checked only when the configuration flag that turns this
		// check off is false or unset.
		if (isOrderReservation(request.getDocType()) && ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotValidateReservationDateAndTime())) {
			validateReservationDate(request.getSalesDoc(), request.getDocType(), request.getReservationDate(), request.getFromTime(), request.getToTime(), result);
		}
		// The document's own required-field check runs last and adds to the same result.
		request.getSalesDoc().hasEmptyReqFields(result, false);

		return result;
	}

	/**
	 * A blank category code is allowed. A code that matches no category fails. A category whose
	 * forType and type list are both empty accepts every screen type.
	 */
	private static void validateDocCategory(String docCategoryCode, AbsPOSSales salesDoc, POSResult result) {
		if (ObjectChecker.isEmptyOrNull(docCategoryCode)) {
			return ;
		}
		PosDocCategory posDocCategory = (PosDocCategory)POSPersister.findByCode(PosDocCategory.class, docCategoryCode);
		if (ObjectChecker.isEmptyOrNull(posDocCategory)) {
			result.failure("Invalid Invoice document Category code");
			return;
		}
		String entityType = salesDoc.calcNamaEntityType();
		if (ObjectChecker.areAllEmptyOrNull(posDocCategory.getForType(), posDocCategory.getTypeListTypes())) return;
		
		// Commas bracket both the type list and the searched value, so only whole entries match.
		// With forType "X" and no list, types is ",X,": entity type "X" matches, but "XY" does
		// not.
		String types = "," + ObjectChecker.toStringOrEmpty(posDocCategory.getForType()) + ",";
		if (posDocCategory.getTypeListTypes() != null) {
			types = types + posDocCategory.getTypeListTypes();
		}
		if (!types.contains("," + entityType + ",")) 
			result.failure(POSResourcesUtil.id("Document category type incompatible with screen type "));
	}

	/**
	 * Needs an open shift on the register. If the shift belongs to another user, the document must
	 * allow saving in another user's shift. The shift must also not have run past the configured
	 * close time.
	 */
	private static void checkShift(POSRegistery register, AbsPOSSales salesDoc, POSResult result) {
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		POSShiftOpen lastShift = POSResourcesUtil.fetchLastOpenShift(register);
		if (ObjectChecker.isEmptyOrNull(lastShift)) {
			result.failure("Please open shift firstly");
			return;
		}
		// The failure message shows the shift owner's name, the shift's opening time and its date.
		if (ObjectChecker.areNotEqual(lastShift.getPosUser().getId(), currentUser.getId()) && !salesDoc.canSaveInAnotherUserShift())
			result.failure("Another user shift. User: {0} opened shift at: {1} {2}",
					lastShift.getPosUser().nameByLanguage(),
					lastShift.getTime(),
					LocalDateUtils.dateToLocalDate(lastShift.getShiftDate()));

		if (shiftPassedItsCloseTime(lastShift))
			result.failure("You should close current shift, And open new one");
	}

	/**
	 * The close time comes from the main register, or from the POS configuration when the register
	 * has none. If there is no close time or no shift time, this gives false.
	 */
	private static boolean shiftPassedItsCloseTime(POSShiftOpen lastShift) {
		Date closeTime = (Date) ObjectChecker.getFirstNotEmptyObj(POSResourcesUtil.fetchMainRegister().getWorkShiftTime(), POSResourcesUtil.fetchPOSConfig().getWorkShiftTime());
		if (ObjectChecker.isAnyEmptyOrNull(closeTime, lastShift.fetchTime()))return false;
		LocalTime shiftCloseTime = LocalDateUtils.timeFieldToLocalTime(closeTime);
		LocalTime shiftOpenTime = LocalDateUtils.dateToLocalTime(lastShift.fetchTime());
		// Compares times of day only. With a 23:00 close time, a shift opened at 09:00 is overdue
		// at 23:30. A shift opened at 23:15 is never flagged, because it opened after the close
		// time.
		return shiftOpenTime.isBefore(shiftCloseTime) && LocalTime.now().isAfter(shiftCloseTime);
	}

	/**
	 * The table code is checked only when multi-table is not the default; in that mode a code that
	 * matches no table fails.
	 */
	private static void checkTable(String tableCode, POSResult result) {
		if (ObjectChecker.isNotEmptyOrNull(tableCode) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getUseMultiTableAsDefault())) {
			POSTable table = (POSTable) POSPersister.findByCode(POSTable.class, tableCode);
			if (ObjectChecker.isEmptyOrNull(table))
				result.failure("Invalid table code");
		}
	}

	/**
	 * Public, so other callers can reuse it. A given salesman code must match an employee marked
	 * as a salesman. The employee is set on the document only while the whole result, including
	 * earlier failures, still counts as succeeded.
	 */
	public static void checkSalesMan(String salesmanCode, AbsPOSSales salesDoc, POSDocumentType docType, POSResult result) {
		if (ObjectChecker.isNotEmptyOrNull(salesmanCode)) {
			POSEmployee salesMan = (POSEmployee) POSPersister.findByCode(POSEmployee.class, salesmanCode);
			if (ObjectChecker.isEmptyOrNull(salesMan))
				result.failure("Invalid salesman code");
			else if (!salesMan.getSalesMan())
				result.failure("This employee is not a salesman");
			
			if (result.isSucceeded())
				salesDoc.setSalesMan(salesMan);
			
		}
		// The required-salesman failure needs all three conditions: the configuration requires a
		// salesman, the header salesman is empty on a visible field, and at least one line has no
		// salesman. When salesmen are not filled into lines, the third condition is false, so this
		// failure is never raised.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getSalesManIsRequired())
				&& isEmpty(salesDoc.getSalesMan(),POSSalesHeaderField.SalesMan,docType) && isEmptySalesmanInLines(salesDoc.fetchDetails())) {
			result.failure("Salesman is required");
		}
	}

	/**
	 * Treats a header field as missing only if it is shown for this document type. With no fields
	 * configured for the type, plain emptiness decides. Otherwise an empty value whose field is
	 * absent from both the main and other field lists counts as not missing, so hidden fields are
	 * never required.
	 */
	private static boolean isEmpty(Object o, POSSalesHeaderField fieldId,POSDocumentType documentType) {
		List<String> pageFields = POSUISettingsUtil.mainLinesForTypes(documentType);
		List<String> allFields = Stream.concat(pageFields.stream(), POSUISettingsUtil.otherLinesForTypes(documentType).stream()).distinct().collect(Collectors.toList());
		if (ObjectChecker.isEmptyOrNull(allFields)) {
			return ObjectChecker.isEmptyOrNull(o);
		}
		return ObjectChecker.isEmptyOrNull(o) && allFields.contains(fieldId.toString());
	}

	/**
	 * Gives false when salesmen are not filled into lines. Otherwise it gives true if even one
	 * line has no salesman.
	 */
	private static boolean isEmptySalesmanInLines(List<? extends AbsPOSSalesLine> details) {
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fillSalesManInDetails()))	return false;

		Long emptyLinesCount = details.stream().filter(l->ObjectChecker.isEmptyOrNull(l.getSalesman())).count();
		return ObjectChecker.areNotEqual(emptyLinesCount.intValue() , 0);
	}

	/**
	 * Sizes are compared in whole kilobytes. The single-attachment limit is 100 × 1024 = 102400
	 * KB.
	 */
	private static final long BYTES_IN_1_KB = 1024L;
	private static final long KILO_BYTES_IN_1_MB = 1024L;
	private static final long MAX_SINGLE_ATTACHMENT_SIZE_IN_KB = 100 * KILO_BYTES_IN_1_MB;

	/**
	 * Each of the five attachment slots is checked on its own, so several oversized or empty files
	 * each add their own failure.
	 */
	private static void validateAttachments(ValidateDocRequest request, POSResult result) {
		validateAttachmentSize(request.getSalesDoc().getAttach1FilePath(),result);
		validateAttachmentSize(request.getSalesDoc().getAttach2FilePath(),result);
		validateAttachmentSize(request.getSalesDoc().getAttach3FilePath(),result);
		validateAttachmentSize(request.getSalesDoc().getAttach4FilePath(),result);
		validateAttachmentSize(request.getSalesDoc().getAttach5FilePath(),result);
	}

	/**
	 * The target warehouse is required only where its field is visible. The same-warehouse failure
	 * needs at least one code present, so two blank codes are not reported as equal. The document
	 * category is required only when the configuration says so.
	 */
	private static void validateStockTransfer(String toWarehouseCode, String fromWarehouseCode, String docCategoryCode, POSDocumentType docType, POSResult result) {
		if (isEmpty(toWarehouseCode, POSSalesHeaderField.Warehouse,docType))
			result.failure(POSResourcesUtil.id("To warehouse is required"));
		if (ObjectChecker.isAnyNotEmptyOrNull(fromWarehouseCode, toWarehouseCode) && ObjectChecker.areEqual(fromWarehouseCode, toWarehouseCode)) {
			result.failure(POSResourcesUtil.id("Same warehouse"));
		}
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getStockTransferDocCategoryIsRequired()) && isEmpty(docCategoryCode,POSSalesHeaderField.DocCategory,docType)) {
			result.failure(POSResourcesUtil.id("Document category is required"));
		}
	}

	/**
	 * Each header code that the user typed must match a record. Currency and warehouse must also
	 * be present on the document itself.
	 */
	private static void validateHeader(ValidateDocRequest request, POSResult result) {
		// The classification code is looked up only when the document has no classification yet.
		if (ObjectChecker.isEmptyOrNull(request.getSalesDoc().getPosInvoiceClassification()) && ObjectChecker.isNotEmptyOrNull(request.getInvoiceClassificationCode())) {
			POSInvoiceClassification classification = (POSInvoiceClassification) POSPersister.findByCode(POSInvoiceClassification.class, request.getInvoiceClassificationCode());
			if (ObjectChecker.isEmptyOrNull(classification))
				result.failure("Invalid Invoice Classification code");
		}
		
		if (ObjectChecker.isEmptyOrNull(request.getInvCode()))
			result.failure("Please enter code");

		// A missing currency on the document takes precedence; the typed currency code is checked
		// only when the document already has one.
		if (ObjectChecker.isEmptyOrNull(request.getSalesDoc().getCurrency()))
			result.failure("Please enter currency");
		else if (ObjectChecker.isNotEmptyOrNull(request.getCurrencyCode()) && ObjectChecker.isEmptyOrNull(POSPersister.findByCode(POSCurrency.class, request.getCurrencyCode())))
			result.failure("Invalid currency code");

		if (ObjectChecker.isEmptyOrNull(request.getSalesDoc().getWarehouse()))
			result.failure("Please enter warehouse");
		else if (ObjectChecker.isNotEmptyOrNull(request.getWarehouseCode())) {
			POSWarehouse warehouse = (POSWarehouse) POSPersister.findByCode(POSWarehouse.class, request.getWarehouseCode());
			if (ObjectChecker.isEmptyOrNull(warehouse))
				result.failure("Invalid warehouse code");
		}
		if (ObjectChecker.isNotEmptyOrNull(request.getToWarehouseCode())) {
			if (ObjectChecker.isEmptyOrNull(POSPersister.findByCode(POSWarehouse.class, request.getToWarehouseCode())))
				result.failure("Invalid warehouse code");
		}

		// The customer requirement is met by either a visible customer field with a value or a
		// subsidiary code.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getCustomerRequiredInPOS()) && isEmpty(request.getCustomerCode(),POSSalesHeaderField.Customer,request.getDocType())
				&& ObjectChecker.isEmptyOrNull(request.getSubsidiaryCode()) )
		{
			result.failure("Customer or subsidiary required");
		}
		// The three customer cases are exclusive. With no customer on the document, the typed code
		// must match an existing customer. With a customer whose code differs from the typed one,
		// the selection is reported as mismatched. Only when they agree and the customer has a tax
		// registration number is the tax data checked.
		if(request.getSalesDoc().getCustomer() == null && ObjectChecker.isNotEmptyOrNull(request.getCustomerCode()))
		{
			// Searches customers with the filtering condition built by POSCustomer and takes at
			// most one row, the first match.
			POSMasterFile customer=(POSMasterFile) CollectionsUtility.getFirst(POSPersister.selectTop(POSCustomer.class,"WHERE " + POSCustomer.filteringCondition("", " = "  , "value" ) ,1, POSPersister.params("value", request.getCustomerCode())));
			if(ObjectChecker.isNotEmptyOrNull(request.getCustomerCode()) && ObjectChecker.isEmptyOrNull(customer))
			{
				result.failure("Could not find a customer with the code {0}", request.getCustomerCode());
			}
		}
		else if(request.getSalesDoc().getCustomer() != null && ObjectChecker.areNotEqual(request.getSalesDoc().getCustomer().getCode(), request.getCustomerCode()))
		{
			result.failure("The customer in the sales document ({0}) does not match the selected customer ({1}). Please verify your selection.",request.getSalesDoc().getCustomer().getCode(), request.getCustomerCode());
		}
		else if(request.getSalesDoc().getCustomer() != null && ObjectChecker.isNotEmptyOrNull(request.getSalesDoc().getCustomer().getTaxRegNo()))
		{
			validateCustomerTaxData(request,result);
		}
		
		if (ObjectChecker.isNotEmptyOrNull(request.getLocationCode())) {
			// A location code that matches no record fails only when adding locators to lines is
			// explicitly false. Here isFalse is used, not the isFalseOrNull used elsewhere.
			if (ObjectChecker.isEmptyOrNull(POSPersister.findByCode(POSLocation.class, request.getLocationCode())) && ObjectChecker.isFalse(POSUISettingsUtil.getPosUISettingsOptions().getAddLocatorToLines()))
				result.failure("Invalid location code");
		}
		if (ObjectChecker.isNotEmptyOrNull(request.getToLocationCode())) {
			if (ObjectChecker.isEmptyOrNull(POSPersister.findByCode(POSLocation.class, request.getToLocationCode())) && ObjectChecker.isFalse(POSUISettingsUtil.getPosUISettingsOptions().getAddLocatorToLines()))
				result.failure("Invalid location code");
		}
		if (ObjectChecker.isNotEmptyOrNull(request.getItemCode())) {
			if (ObjectChecker.isEmptyOrNull(POSPersister.findByCode(POSItem.class, request.getItemCode())))
				result.failure("Invalid item code");
		}
	}
	
	/**
	 * Nothing is checked when all three amounts are empty or zero. The employee whose limits apply
	 * is chosen once, with no discount slot, and then used for the header percentage and both
	 * header values.
	 */
	private static void validateDisc(AbsPOSSales salesDoc, BigDecimal discPercent, BigDecimal discVal, BigDecimal disc2Val, POSResult result) {
		if (ObjectChecker.areAllEmptyOrZero(discPercent, discVal, disc2Val))
			return;
		POSEmployee posEmployee = fetchEmployeeForPricing(salesDoc, null);
		if (ObjectChecker.isNotEmptyOrNull(discPercent)) {
			if (discPercent.compareTo(BigDecimal.ZERO) < 0)
				result.failure("Discount percentage cannot be negative");

			// Percentages outside 0 to 100 fail whatever employee applies.
			if (discPercent.compareTo(BigDecimal.valueOf(100.0)) > 0)
				result.failure("Discount percentage cannot exceed 100%");

			if (posEmployee != null && (discPercent.compareTo(posEmployee.getMaxHeaderDiscPercentage()) > 0)) {
				result.failure("Header discount percentage cannot exceed sales man maximum percentage");
			}
		}

		// The first value is the basic header discount and has no fixed cap here. The second is
		// the fraction discount, capped by the register's maximum fraction discount, or by the
		// configuration's when the register's is empty or zero.
		validateDiscount(result, salesDoc, discVal, null, true, posEmployee);
		validateDiscount(result, salesDoc, disc2Val, ObjectChecker.getFirstNotEmptyOrZero(POSResourcesUtil.fetchMainRegister().getMaxFractionDiscountValue(), POSResourcesUtil.fetchPOSConfig().getMaxFractionDiscountValue()), false, posEmployee);
	}
	
	/**
	 * Picks whose limits govern a discount. First comes the recorded discount applier on an
	 * invoice. Next comes the document's salesman, and last the employee linked to the current
	 * user. Null means no limits apply.
	 */
	private static POSEmployee fetchEmployeeForPricing(AbsPOSSales salesDoc, DiscountLocation discountLocation) {
		POSEmployee discountApplier = fetchDiscountApplier(salesDoc, discountLocation);
		if (discountApplier != null)
			return discountApplier;
		
		if (ObjectChecker.isNotEmptyOrNull(salesDoc.getSalesMan()))
			return salesDoc.getSalesMan();
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		if (ObjectChecker.isNotEmptyOrNull(currentUser.getEmpId()))
			return POSPersister.findByID(POSEmployee.class, currentUser.getEmpId().toString());
		return null;
	}
	
	/**
	 * Static and shared by every validation. It is filled once, then reused because it is no
	 * longer empty.
	 */
	private static Map<DiscountLocation, String> discountCapabilitiesMap = new HashMap<>();
	
	/**
	 * Maps each line discount slot to the English id of the capability that permits that discount.
	 * This lets an authorization record be matched to the slot.
	 */
	private static Map<DiscountLocation, String> fetchDiscountCapabilitiesMap(){
		if(ObjectChecker.isNotEmptyOrNull(discountCapabilitiesMap)) {
			return discountCapabilitiesMap;
		}
		discountCapabilitiesMap.put(DiscountLocation.Discount1, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc.name()));
		discountCapabilitiesMap.put(DiscountLocation.Discount2, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc2.name()));
		discountCapabilitiesMap.put(DiscountLocation.Discount3, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc3.name()));
		discountCapabilitiesMap.put(DiscountLocation.Discount4, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc4.name()));
		discountCapabilitiesMap.put(DiscountLocation.Discount5, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc5.name()));
		discountCapabilitiesMap.put(DiscountLocation.Discount6, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc6.name()));
		discountCapabilitiesMap.put(DiscountLocation.Discount7, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc7.name()));
		discountCapabilitiesMap.put(DiscountLocation.Discount8, POSResourcesUtil.idToEnglish(POSSecurityCapability.CanMakeLineDisc8.name()));
		return  discountCapabilitiesMap;
	}
	
	/**
	 * Only sales invoices have discount appliers, so other documents give null.
	 */
	private static POSEmployee fetchDiscountApplier(AbsPOSSales salesDoc, DiscountLocation discountLocation) {
		if (!(salesDoc instanceof POSSalesInvoice))
			return null;
		// Without a slot, the applier stored on the invoice header is used.
		if (discountLocation == null) {
			UUID discountApplier = ((POSSalesInvoice) salesDoc).getDiscountApplier();
			if (discountApplier == null)
				return null;
			
			return POSPersister.findByID(POSEmployee.class, discountApplier);
		}
		
		// Action lines for this document are read newest first, so the first line with the slot's
		// capability is the most recent authorization for that discount.
		List<POSActionLine> actionLines  = (List<POSActionLine>) POSPersister.searchFor(
                " FROM " + POSActionLine.class.getSimpleName() + " WHERE docId=: docId " +
                " AND docType=: docType ORDER BY actionDate DESC "
                , POSPersister.params("docId", salesDoc.getId(), "docType", salesDoc.calcNamaEntityType()));
		if(ObjectChecker.isEmptyOrNull(actionLines))	return  null;
		POSActionLine actionLine = actionLines.stream()
						.filter(l->ObjectChecker.areEqual(fetchDiscountCapabilitiesMap().get(discountLocation), l.getCapability()))
						.findFirst().orElse(null);
		if(ObjectChecker.isEmptyOrNull(actionLine))	return null;
		// The employee returned is the one linked to the user who authorized that action.
		return POSPersister.findByID(POSEmployee.class, actionLine.getAuthorizedUser().getEmpId());
	}
	
	/**
	 * Shared by the basic and the fraction header discount. Any discount above the document total
	 * fails, with a missing total counted as zero. The applier's maximum header value applies only
	 * to the basic discount. A fixed cap applies only when it is neither empty nor zero: with a
	 * cap of 0.50, a fraction discount of 0.75 fails.
	 */
	private static void validateDiscount(POSResult result, AbsPOSSales salesDoc, BigDecimal discountVal, BigDecimal maxDiscValue, boolean basicDiscount, POSEmployee discountApplier) {
		if (ObjectChecker.isEmptyOrNull(discountVal))
			return;
		if (discountVal.compareTo(ObjectChecker.toZeroIfNull(salesDoc.getTotalPrice())) > 0)
			result.failure("Invalid discount");
		if (discountApplier != null && basicDiscount && (discountVal.compareTo(discountApplier.getMaxHeaderDiscValue()) > 0)) {
			result.failure("Header discount value cannot exceed sales man maximum value");
		}
		if (ObjectChecker.isNotEmptyOrZero(maxDiscValue) && (discountVal.compareTo(maxDiscValue) > 0)) {
			result.failure(basicDiscount ? "Discount value exceed max allowed value {0}" : "Fraction Discount value exceed max allowed value {0}", maxDiscValue);
		}
	}
	
	/**
	 * Runs only when the configuration asks for it, and only for invoices and returns whose
	 * customer has a tax registration number.
	 */
	private static void validateCustomerTaxData(ValidateDocRequest request,POSResult result)
	{
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getValidateCustomerTaxInfoIfTaxble())) {
			return;
		}
		if (!isInvoice(request.getDocType()) && !isReturn(request.getDocType())) {
			return;
		}
		POSCustomer customer = request.getSalesDoc().getCustomer();
		if (ObjectChecker.isEmptyOrNull(customer) || ObjectChecker.isEmptyOrNull(customer.getTaxRegNo())) {
			return;
		}
		
		// Every empty address field is collected first, so one failure lists all of them. If only
		// the city and postal code are empty, the message ends with their two translated labels
		// joined by ", ".
		List<String> missingFields = new ArrayList<>();
		addMissingTaxField(missingFields, customer.getCountryCode(), "countryCode");
		addMissingTaxField(missingFields, customer.getCountry(), "country");
		addMissingTaxField(missingFields, customer.getCity(), "city");
		addMissingTaxField(missingFields, customer.getState(), "state");
		addMissingTaxField(missingFields, customer.getArea(), "area");
		addMissingTaxField(missingFields, customer.getStreet(), "street");
		addMissingTaxField(missingFields, customer.getBuildingNumber(), "buildingNumber");
		addMissingTaxField(missingFields, customer.getPostalCode(), "postalCode");
		addMissingTaxField(missingFields, customer.getDistrict(), "district");
		if (ObjectChecker.isNotEmptyOrNull(missingFields)) {
			result.failure("Customer {0} has a tax registration number, the following tax data fields are required: {1}",
					customer.getCode(),
					String.join(", ", missingFields));
		}
	}

	/**
	 * Adds the translated label, not the raw field name, so the message is in the user's language.
	 */
	private static void addMissingTaxField(List<String> missingFields, Object value, String label) {
		if (ObjectChecker.isEmptyOrNull(value)) {
			missingFields.add(POSResourcesUtil.id(label));
		}
	}

	/**
	 * Validates each line and reports problems by 1-based line number. It also builds a map of
	 * total quantity per item, unit and dimension combination, which is checked after the loop.
	 */
	private static void validateLines(List<AbsPOSSalesLine> items, AbsPOSSales salesDoc, POSDocumentType docType, POSResult result) {
		// Only reservations may have no lines; the method then stops early because there is
		// nothing more to check.
		if (ObjectChecker.isEmptyOrNull(items) && isNotReservation(docType))
			result.failure("Empty Lines");
		if (ObjectChecker.isEmptyOrNull(items))
			return;
		boolean rsdFieldsValidationDisabled = isRSDFieldsValidationDisabled(docType);
		
		// The locator requirement follows the register's warehouse, not the warehouse on the
		// document.
		POSWarehouse warehouse = POSResourcesUtil.fetchRegisterWarehouse();
		HashMap<String, BigDecimal> itemsQtys = new HashMap<>();
		HashMap<String, Integer> firstLineNumberOfSerial = new HashMap<>();
		for (int i = 0; i < items.size(); i++) {
			AbsPOSSalesLine line = items.get(i);

			if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotValidateOnLocatorInSales()) && ObjectChecker.areEqual(warehouse.getLocatorPolicy(), DimensionPolicy.Required.toString()) &&
					ObjectChecker.isEmptyOrNull(line.getLocation())) {
				result.failure("Line without locator {0}", i + 1);
			}
			
			if (ObjectChecker.isEmptyOrNull(line.getItemCode()))
				result.failure("Line without Item code {0}", i + 1);
			
			if (ObjectChecker.isEmptyOrNull(line.getQty()) || ObjectChecker.isEmptyOrZero(line.getQty().getValue()))
				result.failure("Line without quantity {0}", i + 1);
			
			if (ObjectChecker.isEmptyOrNull(line.getQty().getUom()))
				result.failure("Line {0} without UOM ", i + 1);
			
			if(!rsdFieldsValidationDisabled)
				validateRequiredFieldsIfItemSubjectToRSD(result, line, i, docType);
			
			// A zero price is allowed when any exemption applies: a free line, an always-free
			// item, a configuration that allows zero prices, the service item, a line still to be
			// issued from the warehouse, or a document type that takes no payment.
			if (ObjectChecker.isEmptyOrZero(line.getUnitPrice())
					&& !line.getFreeLine()
					&& !isAlwaysFreeLine(line)
					&& ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getAllowSaveWithZeroItemPrice()) 
					&& ObjectChecker.areNotEqual(line.getItem(), AbsPOSSales.fetchServiceItem())
					&& ObjectChecker.areNotEqual(line.getWarehouseIssueMethod(), "ToBeIssued")
					&& !(salesDoc instanceof IPosDocWithoutPayment))	
				result.failure("Line without price {0}", i + 1);

			validateLinesColorsAndSizes(result, i, line);

			// The serial map persists across lines, so duplicates are found anywhere in the
			// document.
			validateLineSerial(result, line, i, firstLineNumberOfSerial);
			
			// The eight discount slots go through the same range and employee-limit checks; only
			// the slot, and so the limits and message, differs.
			checkDiscount(result, line, line.getDiscount1(), DiscountLocation.Discount1, salesDoc);
			checkDiscount(result, line, line.getDiscount2(), DiscountLocation.Discount2, salesDoc);
			checkDiscount(result, line, line.getDiscount3(), DiscountLocation.Discount3, salesDoc);
			checkDiscount(result, line, line.getDiscount4(), DiscountLocation.Discount4, salesDoc);
			checkDiscount(result, line, line.getDiscount5(), DiscountLocation.Discount5, salesDoc);
			checkDiscount(result, line, line.getDiscount6(), DiscountLocation.Discount6, salesDoc);
			checkDiscount(result, line, line.getDiscount7(), DiscountLocation.Discount7, salesDoc);
			checkDiscount(result, line, line.getDiscount8(), DiscountLocation.Discount8, salesDoc);

			// Both taxes get the same range checks as discounts, reported under the label "Tax".
			validatePercentageBetween0And100_ValueNotNegative(result, line, line.getTax1(), "Tax");
			validatePercentageBetween0And100_ValueNotNegative(result, line, line.getTax2(), "Tax");

			constructItemQtiesMap(itemsQtys, line);
			// Returnable and replaceable checks use the document's own type to decide whether to
			// run, and the passed type to decide which check applies.
			if (!isInvoice(salesDoc.docType()) && ObjectChecker.isNotEmptyOrNull(line.getItem())) {
				checkItemWithType(result, line, docType);
			}

			// The three price checks each run only when their own setting is on, and each skips
			// always-free items.
			checkLinePriceFromPriceLists(result, line, i);

			checkLinePriceFromItemUnits(result, line, i);

			checkPriceAfterDiscountsWithMin(result, line, i);
		}
		
		// Replacements are exempt because their returned and new lines are meant to balance each
		// other.
		if (!isReplacement(docType)) {
			
			BigDecimal totalQty = BigDecimal.ZERO;
			for (Map.Entry<String, BigDecimal> entry : itemsQtys.entrySet()) {
				// The first segment of the key is the item id, or the item code when the line has
				// no item.
				String itemCode = entry.getKey().split("_#_")[0];
				if (entry.getValue().compareTo(BigDecimal.ZERO) < 0)  result.failure("Item quantity cannot be negative {0}", itemCode);
				totalQty = totalQty.add(entry.getValue());
			}
			// Quantities are added as absolute values, so the total is zero only when every
			// counted line has zero quantity.
			if (totalQty.compareTo(BigDecimal.ZERO) <= 0) result.failure("Cannot save invoice with zero or negative quantities");
		}
	}

	/**
	 * A serialised line may carry at most one unit in either direction, so a quantity of -2 on a
	 * return fails as well.
	 */
	private static void validateLineSerial(POSResult result, AbsPOSSalesLine line, int i, Map<String, Integer> firstLineNumberOfSerial) {
		String serial = line.getItemDimensions().getSerialNumber();
		if (ObjectChecker.isEmptyOrNull(serial))
			return;
		if (ObjectChecker.toZeroIfNull(line.getQty().getValue()).abs().compareTo(BigDecimal.ONE) > 0) {
			result.failure("Line {0} has serial {1} so its quantity cannot exceed 1", i + 1, serial);
		}

		Integer lineNumberOfSameSerial = firstLineNumberOfSerial.putIfAbsent(generateSerialUniquenessKey(line, serial), i + 1);
		if (lineNumberOfSameSerial != null) {
			result.failure("Serial {0} is duplicated in lines {1} and {2}", serial, lineNumberOfSameSerial, i + 1);
		}
	}

	/**
	 * The key includes whether the line is a returned replacement line. A replacement can
	 * therefore return and reissue the same serial without being reported as a duplicate.
	 */
	private static String generateSerialUniquenessKey(AbsPOSSalesLine line, String serial) {
		String itemId = line.getItem() != null ? line.getItem().getId().toString() : line.getItemCode();
		return itemId + "_#_" + isReturnedReplacementLine(line) + "_#_" + serial;
	}
	
	private static boolean isReturnedReplacementLine(AbsPOSSalesLine line) {
		return line instanceof POSSalesRepalcementLine 
				&& ((POSSalesRepalcementLine) line).getReturnedLine();
	}
	
	/**
	 * The line must have an item. Only an explicit false on the RSD flag skips the check. When the
	 * line has no dimensions, empty ones are used, so the lot and serial failures are both
	 * reported.
	 */
	private static void validateRequiredFieldsIfItemSubjectToRSD(POSResult result, AbsPOSSalesLine line,
			int i, POSDocumentType docType) {
		if(ObjectChecker.isFalse(line.getItem().getSubjectToRSD()))
			return;
		POSItemSpecificDimensions itemDimensions = line.getItemDimensions();
		if(itemDimensions == null)
			itemDimensions = new POSItemSpecificDimensions();
		
		if(ObjectChecker.isEmptyOrNull(itemDimensions.getLotId()))
			result.failure(POSResourcesUtil.id("Line {0} has item subject to RSD. So Lot ID is mandatory"
					, i+1));
		if(ObjectChecker.isEmptyOrNull(itemDimensions.getSerialNumber()))
			result.failure(POSResourcesUtil.id("Line {0} has item subject to RSD. So Serial Number is mandatory"
					, i+1));
		if(ObjectChecker.isEmptyOrNull(line.getExpiryDate()))
			result.failure(POSResourcesUtil.id("Line {0} has item subject to RSD. So Expiration Date is mandatory"
					, i+1));
	}

	/**
	 * For invoices and returns, a flag on either the main register or the configuration turns the
	 * check off. Other document types always get the check.
	 */
	private static boolean isRSDFieldsValidationDisabled(POSDocumentType docType) {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		if(isInvoice(docType))
			return ObjectChecker.isAnyTrue(register.getDoNotValidateRSDFieldsInSalesInvoices(),
					POSResourcesUtil.fetchPOSConfig().getDoNotValidateRSDFieldsInSalesInvoices());
		if(isReturn(docType))
			return ObjectChecker.isAnyTrue(register.getDoNotValidateRSDFieldsInSalesReturns(),
					POSResourcesUtil.fetchPOSConfig().getDoNotValidateRSDFieldsInSalesReturns());
		return false;
	}

	/**
	 * Lines without an item are skipped. Color and size are required only when the item's
	 * configuration policy is exactly "Required".
	 */
	private static void validateLinesColorsAndSizes(POSResult result, int i, AbsPOSSalesLine line) {
		if (ObjectChecker.isEmptyOrNull(line.getItem())) {
			return;
		}
		POSItem item = line.getItem();
		if(ObjectChecker.isNotEmptyOrNull(item.getItemConfig())) {
			if (ObjectChecker.isEmptyOrNull(line.getItemDimensions().getColor()) && ObjectChecker.areEqual(item.getItemConfig().getColorPolicy(), "Required"))
				result.failure("Color is required in line {0}" , i + 1);
	
			if (ObjectChecker.isEmptyOrNull(line.getItemDimensions().getSize()) && ObjectChecker.areEqual(item.getItemConfig().getSizePolicy(), "Required"))
				result.failure("Size is required in line {0}", i + 1);
		}
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getEnableNotSellableAndNotPurchasableOnColorAndSizeLines())) {
			validateSizeAndColorNotSellable(result, i, line);
		}
	}

	/**
	 * Looks for the item's size/color entry that matches the line exactly on both values. If there
	 * is no such entry, nothing is reported; only an entry marked not sellable fails.
	 */
	private static void validateSizeAndColorNotSellable(POSResult result, int i, AbsPOSSalesLine line) {
		String size = line.getItemDimensions().getSize();
		String color = line.getItemDimensions().getColor();
		if (ObjectChecker.areAllEmptyOrNull(size, color))
			return;
		POSSizesAndColors sizesAndColorsLine = line.fetchItem().getSizesAndColors().stream()
				.filter(l -> ObjectChecker.areEqual(l.getColor(), color) && ObjectChecker.areEqual(l.getSize(), size))
				.findFirst().orElse(null);
		if (sizesAndColorsLine == null)
			return;
		if (ObjectChecker.isTrue(sizesAndColorsLine.getNotSellable())) {
			result.failure("The size {0} with color {1} at line {2} not sellable.", size, color, i+1);
		}
	}
	
	/**
	 * Range checks on the slot's percentage and value come first, then the limits of the employee
	 * for that slot.
	 */
	private static void checkDiscount(POSResult result, AbsPOSSalesLine line, POSDiscountTax discountOrTax, DiscountLocation discLocation, AbsPOSSales salesDoc) {
		validatePercentageBetween0And100_ValueNotNegative(result, line, discountOrTax, "Discount");
		validateDiscountPercentageWithEmployee(result, line, discLocation, salesDoc);
	}
	
	/**
	 * A negative value fails only on lines with positive quantity, so negative-quantity lines may
	 * carry negative amounts. A negative percentage always fails, and so does one above 100.
	 */
	private static void validatePercentageBetween0And100_ValueNotNegative(POSResult result, AbsPOSSalesLine line, POSDiscountTax discountOrTax, String discOrTax) {
		if (discountOrTax.getPercentage().compareTo(BigDecimal.ZERO) < 0) {
			result.failure("{0} cannot be negative", discOrTax);
		}
		if (discountOrTax.getValue().compareTo(BigDecimal.ZERO) < 0 && line.getQty().getValue().compareTo(BigDecimal.ZERO) > 0) {
			result.failure("{0} cannot be negative", discOrTax);
		}
		if (discountOrTax.getPercentage().compareTo(BigDecimal.valueOf(100)) > 0) {
			result.failure("{0} percentage cannot be greater than 100", discOrTax);
		}
	}
	
	/**
	 * No limit applies to returns, to the returned side of a replacement, to lines flagged to skip
	 * employee discount checks, to an empty or zero discount, or when no employee is found. On
	 * replacement documents the line must be a replacement line for the cast to succeed.
	 */
	private static void validateDiscountPercentageWithEmployee(POSResult result, AbsPOSSalesLine line, DiscountLocation discLocation, AbsPOSSales salesDoc) {
		if (salesDoc instanceof POSSalesReturn)
			return;
		if (salesDoc instanceof POSSalesReplacement && ((POSSalesRepalcementLine) line).getReturnedLine()) 
			return;
		if (line.getDeactivateEmpDiscountsValidations()) {
			return;
		}
		POSDiscountTax discountTax = discountsMap(discLocation).getKey().apply(line);
		if (discountTax.isEmptyOrZero()) {
			return;
		}
		// The employee is chosen with the slot. On invoices, this picks the latest user who
		// authorized that slot before falling back to the salesman or current user.
		POSEmployee posEmployee = fetchEmployeeForPricing(salesDoc, discLocation);
		if (posEmployee == null) {
			return;
		}
		BigDecimal maxEmpPercent = discountsMap(discLocation).getValue().getKey().apply(posEmployee);
		BigDecimal maxEmpValue = discountsMap(discLocation).getValue().getValue().apply(posEmployee);
		// Percentage and value are compared with the employee's two maximums separately, so both
		// failures can appear for one slot.
		if (discountTax.getPercentage().compareTo(maxEmpPercent) > 0) {
			result.failure(discountsMessages(discLocation), discountTax.getPercentage(), maxEmpPercent);
		}
		if (discountTax.getValue().compareTo(maxEmpValue) > 0) {
			result.failure(discountsMessages(discLocation), discountTax.getValue(), maxEmpValue);
		}
	}
	
	/**
	 * For each slot this map holds how to read the line's discount and how to read the employee's
	 * maximum percentage and maximum value. Like the capability map, it is static and filled on
	 * first use.
	 */
	private static HashMap<DiscountLocation, Pair<Function<AbsPOSSalesLine, POSDiscountTax>, Pair<Function<POSEmployee, BigDecimal>, Function<POSEmployee, BigDecimal>>>> discountsMap = new HashMap<>();
	
	/**
	 * After the first call the map is no longer empty, so later calls only look the slot up.
	 */
	private static Pair<Function<AbsPOSSalesLine, POSDiscountTax>, Pair<Function<POSEmployee, BigDecimal>, Function<POSEmployee, BigDecimal>>> discountsMap(DiscountLocation location) {
		if (discountsMap.size() > 0) 
			return discountsMap.get(location);

		discountsMap.put(DiscountLocation.Discount1, new Pair<>(AbsPOSSalesLine::getDiscount1, new Pair<>(POSEmployee::getMaxDisc1Percentage, POSEmployee::getMaxDisc1Value)));
		discountsMap.put(DiscountLocation.Discount2, new Pair<>(AbsPOSSalesLine::getDiscount2, new Pair<>(POSEmployee::getMaxDisc2Percentage, POSEmployee::getMaxDisc2Value)));
		discountsMap.put(DiscountLocation.Discount3, new Pair<>(AbsPOSSalesLine::getDiscount3, new Pair<>(POSEmployee::getMaxDisc3Percentage, POSEmployee::getMaxDisc3Value)));
		discountsMap.put(DiscountLocation.Discount4, new Pair<>(AbsPOSSalesLine::getDiscount4, new Pair<>(POSEmployee::getMaxDisc4Percentage, POSEmployee::getMaxDisc4Value)));
		discountsMap.put(DiscountLocation.Discount5, new Pair<>(AbsPOSSalesLine::getDiscount5, new Pair<>(POSEmployee::getMaxDisc5Percentage, POSEmployee::getMaxDisc5Value)));
		discountsMap.put(DiscountLocation.Discount6, new Pair<>(AbsPOSSalesLine::getDiscount6, new Pair<>(POSEmployee::getMaxDisc6Percentage, POSEmployee::getMaxDisc6Value)));
		discountsMap.put(DiscountLocation.Discount7, new Pair<>(AbsPOSSalesLine::getDiscount7, new Pair<>(POSEmployee::getMaxDisc7Percentage, POSEmployee::getMaxDisc7Value)));
		discountsMap.put(DiscountLocation.Discount8, new Pair<>(AbsPOSSalesLine::getDiscount8, new Pair<>(POSEmployee::getMaxDisc8Percentage, POSEmployee::getMaxDisc8Value)));
		
		return discountsMap.get(location);
	}
	
	private static HashMap<DiscountLocation, String> discountsMessages = new HashMap<>();
	
	/**
	 * Messages are filled lazily in the same way. {0} is the line's amount and {1} the employee's
	 * maximum.
	 */
	private static String discountsMessages(DiscountLocation location) {
		if (discountsMessages.size() > 0) 
			return discountsMessages.get(location);
		discountsMessages.put(DiscountLocation.Discount1, "Discount 1 {0} cannot exceed sales man maximum {1}");
		discountsMessages.put(DiscountLocation.Discount2, "Discount 2 {0} cannot exceed sales man maximum {1}");
		discountsMessages.put(DiscountLocation.Discount3, "Discount 3 {0} cannot exceed sales man maximum {1}");
		discountsMessages.put(DiscountLocation.Discount4, "Discount 4 {0} cannot exceed sales man maximum {1}");
		discountsMessages.put(DiscountLocation.Discount5, "Discount 5 {0} cannot exceed sales man maximum {1}");
		discountsMessages.put(DiscountLocation.Discount6, "Discount 6 {0} cannot exceed sales man maximum {1}");
		discountsMessages.put(DiscountLocation.Discount7, "Discount 7 {0} cannot exceed sales man maximum {1}");
		discountsMessages.put(DiscountLocation.Discount8, "Discount 8 {0} cannot exceed sales man maximum {1}");
		
		return discountsMessages.get(location);
	}

	/**
	 * Public. It adds the line's absolute quantity under its item, unit and dimension key. Two
	 * lines for the same item, unit and dimensions with quantities 2 and -3 add up to 5.
	 * Replacement lines with positive quantity are left out.
	 */
	public static void constructItemQtiesMap(HashMap<String, BigDecimal> itemsQtys, AbsPOSSalesLine line) {
		BigDecimal value = line.getQty().getValue();
		if ((line instanceof POSSalesRepalcementLine) && value.compareTo(BigDecimal.ZERO) > 0) {
			return;
		}
		value = value.abs();
		String key = generateSalesLineKey(line);
		if (ObjectChecker.isEmptyOrNull(itemsQtys.get(key))) {
			itemsQtys.put(key, value);
		} else {
			itemsQtys.put(key, itemsQtys.get(key).add(value));
		}
	}

	/**
	 * Every part of the key is joined with "_#_", including a trailing separator. A missing unit
	 * gives an empty segment, and missing dimension values appear as the text "null" through
	 * string concatenation. Lines are grouped only when every part matches.
	 */
	public static String generateSalesLineKey(AbsPOSSalesLine line) {
		String itemId = line.getItem() != null ? line.getItem().getId().toString() : line.getItemCode();
		return itemId + "_#_" +
				(ObjectChecker.isNotEmptyOrNull(line.getQty().getUom()) ? line.getQty().getUom().getId().toString() : "") + "_#_"
				+ line.getItemDimensions().getBox() + "_#_"
				+ line.getItemDimensions().getColor() + "_#_"
				+ line.getItemDimensions().getLotId() + "_#_"
				+ line.getItemDimensions().getRevisionId() + "_#_"
				+ line.getItemDimensions().getSecondSerial() + "_#_"
				+ line.getItemDimensions().getSerialNumber() + "_#_"
				+ line.getItemDimensions().getSize() + "_#_";
	}
	
	/**
	 * Returns need a returnable item. Replacements accept an item that is replaceable itself or
	 * through its section.
	 */
	private static void checkItemWithType(POSResult result, AbsPOSSalesLine line,POSDocumentType docType) {
		if (isReturn(docType) && !line.getItem().getReturnable()) {
			result.failure("item {0} is not returnable", line.getItem().getCode());
		}
		if (isReplacement(docType)) {
			POSItemSection section = line.getItem().getSection();
			Boolean replaceable = line.getItem().getReplaceable() || (section != null && section.getReplaceable());
			if (!replaceable) {
				result.failure("item {0} is not replaceable", line.getItem().getCode());
			}
		}
	}

	private static boolean isAlwaysFreeLine(AbsPOSSalesLine line) {
		return ObjectChecker.isNotEmptyOrNull(line.getItem()) && ObjectChecker.isTrue(line.getItem().getAlwaysFree());
	}

	/**
	 * Runs only when price lists are forced, skips free lines when the configuration says so, and
	 * needs the price list line the price came from. The absolute unit price is compared, so a
	 * return line at -8 against a minimum of 10 fails. A minimum or maximum that is empty or zero
	 * is not checked.
	 */
	private static void checkLinePriceFromPriceLists(POSResult result, AbsPOSSalesLine line, int index) {
		if(isAlwaysFreeLine(line)) {
			return;
		}
		Boolean forcePriceList = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getForcePriceLists());
		if(!forcePriceList) {
			return;
		}
		Boolean ignoreFreeItemForcePriceList = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getIgnoreForcePriceListWithFreeItem());
		if(ignoreFreeItemForcePriceList && line.getFreeLine()) {
			return;
		}
		UUID priceListLineId = line.getPriceListLineId();
		if(priceListLineId == null) {
			return;
		}
		POSSalesPriceListLine priceListLine = POSPersister.findByID(POSSalesPriceListLine.class, priceListLineId);
		BigDecimal unitPrice = line.getUnitPrice().abs();
		if(ObjectChecker.isNotEmptyOrZero(priceListLine.getMinPrice()) && unitPrice.compareTo(priceListLine.getMinPrice()) < 0)
		{
			result.failure("line {0} unit price {1} less than minimum price {2}",
					index + 1,
					unitPrice,
					priceListLine.getMinPrice());
		}
		if(ObjectChecker.isNotEmptyOrZero(priceListLine.getMaxPrice()) && unitPrice.compareTo(priceListLine.getMaxPrice()) > 0)
		{
			result.failure("line {0} unit price {1} more than max price {2}",
					index + 1,
					unitPrice,
					priceListLine.getMaxPrice());
		}
	}
	
	/**
	 * Reloads the item by id and uses the first unit entry whose unit equals the line's unit. If
	 * there is no match, or the minimum is zero or empty, nothing is checked.
	 */
	private static void checkLinePriceFromItemUnits(POSResult result, AbsPOSSalesLine line, int i) {
		if(isAlwaysFreeLine(line)) {
			return;
		}
		Boolean forcePriceFromItemUnits = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getForceItemPricesFromUnits());
		if(!forcePriceFromItemUnits) {
			return;
		}
		POSItem item = POSPersister.findByID(POSItem.class, line.getItem().getId());
		List<POSItemUnit> matchUnitLines = item.getUnits().stream().filter(l -> ObjectChecker.areEqual(l.getUnit(), line.getQty().getUom())).collect(Collectors.toList());
		if(ObjectChecker.isEmptyOrNull(matchUnitLines)) {
			return;
		}
		BigDecimal unitPrice = line.getUnitPrice().abs();
		BigDecimal minPrice = ObjectChecker.toZeroIfNull(matchUnitLines.get(0).getMinPrice());
		if(ObjectChecker.isNotEmptyOrZero(minPrice) && unitPrice.compareTo(minPrice) < 0)
		{
			result.failure("line {0} unit price {1} less than minimum price {2}",
					i + 1,
					unitPrice,
					minPrice);
		}
	}
	
	/**
	 * Applies only when the current user's security profile forces minimum prices after discounts
	 * and the line came from a price list line.
	 */
	private static void checkPriceAfterDiscountsWithMin(POSResult result, AbsPOSSalesLine line, int i) {
		if(isAlwaysFreeLine(line)) {
			return;
		}
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		if(ObjectChecker.isEmptyOrNull(currentUser)) {
			return;
		}
		
		POSSecurity security = currentUser.getSecurity();
		if(ObjectChecker.isEmptyOrNull(security)) {
			return;
		}
		
		Boolean forceMinPriceWithDiscounts = security.getForceMinPriceWithDiscounts();
		if(ObjectChecker.isFalseOrNull(forceMinPriceWithDiscounts)) {
			return;
		}
		
		UUID priceListLineId = line.getPriceListLineId();
		if(priceListLineId == null) {
			return;
		}
		
		POSSalesPriceListLine priceListLine = POSPersister.findByID(POSSalesPriceListLine.class, priceListLineId);
		// The factor converts the price list's minimum from the price list line's unit to the
		// line's unit.
		BigDecimal priceFactor = POSSalesPriceUtil.findUOMPriceFactor(line.getItem(), line.getQty().getUom(), priceListLine.getQty().getUom());
		BigDecimal linePriceAfterDiscs = line.getTotalPrice().abs()
				.subtract(line.getHeaderDicount().getValue())
				.subtract(line.getDiscount1().getValue())
				.subtract(line.getDiscount2().getValue())
				.subtract(line.getDiscount3().getValue())
				.subtract(line.getDiscount4().getValue())
				.subtract(line.getDiscount5().getValue())
				.subtract(line.getDiscount6().getValue())
				.subtract(line.getDiscount7().getValue())
				.subtract(line.getDiscount8().getValue());
		
		// The minimum is the price list minimum × the unit factor × the line quantity. With a
		// minimum of 5, a factor of 12 and a quantity of 2, it is 120. A line total of 150 with 40
		// of discounts leaves 110 and fails.
		BigDecimal minPriceByUomFactor = priceListLine.getMinPrice().multiply(priceFactor).multiply(line.getQty().getValue());
		if(linePriceAfterDiscs.compareTo(minPriceByUomFactor) < 0)
		{
			result.failure("line {0} price after discounts {1} less than minimum price {2}",
					i + 1,
					linePriceAfterDiscs,
					minPriceByUomFactor);
		}
	}

	/**
	 * Only invoices are checked, and only when minimum-charge settings exist. The current screen
	 * must be a sales screen for the helper call.
	 */
	private static void validateMinCharge(POSResult result, AbsPOSSales salesDoc, POSDocumentType docType) {
		if (isInvoice(docType) && ObjectChecker.isNotEmptyOrNull(PosSalesUtil.fetchMinChargeSettings())) {
			if (PaymentDialogHelper.minChargeItemMustBeReCalculated(salesDoc, (AbsPosSalesScreen) POSResourcesUtil.currentScreen, result))
				result.failure(POSResourcesUtil.id("Minimum charge item has been recalculated ", salesDoc.calculateMinChargeVal()));
		}
	}

	/**
	 * Needs tables on a reservation. The date is required and may be today but not earlier. Both
	 * the from and to times are required.
	 */
	private static void validateReservationDate(AbsPOSSales salesDoc, POSDocumentType docType, Date reservationDate, String fromTime, String toTime, POSResult result) {
		List<POSTable> tables = salesDoc.calcTables();
		if (!isOrderReservation(docType) || ObjectChecker.isEmptyOrNull(tables)) return;
		if (ObjectChecker.isEmptyOrNull(reservationDate))
			result.failure(POSResourcesUtil.id("Reservation date is required"));
		else if (LocalDateUtils.dateToLocalDate(reservationDate).isBefore(LocalDate.now()))
			result.failure(POSResourcesUtil.id("Reservation Invalid date"));

		if (ObjectChecker.isAnyEmptyOrNull(fromTime, toTime))
			result.failure(POSResourcesUtil.id("Reservation from and to time is required"));
	}
	
	/**
	 * Public. A blank path is ignored. A file that does not exist or has zero length fails as an
	 * empty file. Sizes are rounded down to whole KB, so a file up to 1023 bytes over the 102400
	 * KB limit still passes.
	 */
	public static void validateAttachmentSize(String filePath, POSResult result) {
		if (ObjectChecker.isEmptyOrNull(filePath))
			return;
		File file = new File(filePath);
		if (file.exists() && file.length() != 0) {
			long sizeInKB = file.length() / BYTES_IN_1_KB;
			if (sizeInKB > MAX_SINGLE_ATTACHMENT_SIZE_IN_KB) {
                result.failure("Max single attachment size is {0} kiloByte and that is less than the current file {1} with size {2} kiloByte",
						MAX_SINGLE_ATTACHMENT_SIZE_IN_KB,
						file.getName(),
						sizeInKB);
            }
		} else
			result.failure("Cannot attach the empty file {0}", file.getName());

	}
	
}
