package com.alrito.pos.application;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.orm.POSEntitySaveRequest;
import com.alrito.pos.util.CashDrawerUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PayRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;

/**
 * Base for sales-type screens: holds the document being edited, its line table and header fields,
 * and does hold, return/replacement validation and post-payment steps.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;
	protected AbsPOSSales salesDoc;
	protected NamaTableView<AbsPOSSalesLine> salesTable;
	protected POSDocumentType docType;

	protected Node invCodeTextField;

	protected List<POSSalesInvoice> mergedHeldInvoices = new ArrayList<>();

	protected NamaTextField salesReturnCodeTextField = new NamaTextField(POSFieldType.Text);

	protected NamaSearchBox currencyName;
	protected NamaSearchBox itemCodeField;
	protected NamaSearchBox invoiceClassification;
	protected NamaSearchBox customerCodeTextField;
	protected NamaSearchBox docCategory;
	protected Boolean showOfferDialogAgain = true;
	protected Boolean showFreeItemsOnInvoiceOfferDialogAgain = true;

	/**
	 * Builds one discount group column with percent and value sub-columns for the given discount
	 * location. Widths come from the discount type info when set, else tableWidth / 18 (for
	 * example 900 / 18 = 50).
	 */
	private TableColumn addDiscountColumnToTable(Class<?> klass, double tableWidth, POSResult result, POSUser currentUser, DiscountLocation discountLocation,
			POSSecurityCapability capability) {

		DiscountTypeInfo discountTypeInfo = DiscountTypeInfo.fetchDiscountTypeInfo(discountLocation);

		TableColumn discColumn = new POSTableColumn<>("details." + discountTypeInfo.getColumnId(), discountTypeInfo.getColumnId(), klass);
		discColumn.setId(discountTypeInfo.getColumnId());

		TableColumn<AbsPOSSalesLine, BigDecimal> discValCol = new POSTableColumn<>("details.Value", discountTypeInfo.getValueColumnScreenSettingsId(), klass);
		discValCol.setId(discountTypeInfo.getValueColumnId());
		discValCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
		if (ObjectChecker.isNotEmptyOrNull(discountTypeInfo.getValueColumnWidth()))
			discValCol.setPrefWidth(Double.valueOf(discountTypeInfo.getValueColumnWidth()));
		else
			discValCol.setPrefWidth(tableWidth / 18);
		discValCol.setCellValueFactory(cell -> _lambda$addDiscountColumnToTable$137(discountTypeInfo, cell));

		discValCol.setOnEditCommit(t -> _lambda$addDiscountColumnToTable$139(discountLocation, t));

		TableColumn<AbsPOSSalesLine, BigDecimal> discPercentCol = new POSTableColumn<>("details.Percent", discountTypeInfo.getPercentColumnScreenSettingsId(), klass);

		if (ObjectChecker.isNotEmptyOrNull(discountTypeInfo.getPercentColumnWidth()))
			discPercentCol.setPrefWidth(Double.valueOf(discountTypeInfo.getPercentColumnWidth()));
		else
			discPercentCol.setPrefWidth(tableWidth / 18);

		discPercentCol.setCellFactory(POSTableCell.stringBigDecimalConverter(true));
		discPercentCol.setCellValueFactory(cell -> _lambda$addDiscountColumnToTable$140(discountTypeInfo, cell));
		discPercentCol.setId(discountTypeInfo.getPercentColumnId());
		discPercentCol.setOnEditCommit(t -> _lambda$addDiscountColumnToTable$142(discountLocation, t));

		// Edit permission is checked once, when the column is built, using the current user's
		// credentials for the given capability.
		discValCol.setEditable(POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), capability).isSucceeded());
		discPercentCol.setEditable(POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), capability).isSucceeded());

		TableColumn<AbsPOSSalesLine, BigDecimal> afterDiscCol = new POSTableColumn<>(discountTypeInfo.getAfterDiscColumnTitle(), discountTypeInfo.getAfterDiscColumnScreenSettingsId(),
				klass);

		if (ObjectChecker.isNotEmptyOrNull(discountTypeInfo.getAfterDiscColumnWidth()))
			afterDiscCol.setPrefWidth(Double.valueOf(discountTypeInfo.getAfterDiscColumnWidth()));
		else
			afterDiscCol.setPrefWidth(tableWidth / 18);

		afterDiscCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
		afterDiscCol.setCellValueFactory(cell -> _lambda$addDiscountColumnToTable$143(discountTypeInfo, cell));

		afterDiscCol.setEditable(true);
		afterDiscCol.setId(discountTypeInfo.getAfterDiscColumnId());

		discColumn.getColumns().addAll(discPercentCol, discValCol);
		return discColumn;
	}

	/**
	 * On stock transfer or taking screens, discount, tax and price columns are left out. Every
	 * other screen gets all columns.
	 */
	private boolean mustBeAddedColumn(boolean disc2Column, boolean tax1Column, boolean tax2Column, boolean pricesColumns, boolean disc1Column, boolean disc3Column, boolean disc4Column,
			boolean disc5Column, boolean disc6Column, boolean disc7Column, boolean disc8Column) {
		boolean isDiscountCol = ObjectChecker.isAnyTrue(disc1Column, disc2Column, disc3Column, disc4Column, disc5Column, disc6Column, disc7Column, disc8Column);
		boolean isTaxCol = tax1Column || tax2Column;

		if (!stockTransferOrTaking())
			return true;

		return (stockTransferOrTaking()) && !isDiscountCol && !isTaxCol && (!pricesColumns);
	}

	/**
	 * Holding needs at least one detail or invoice line, unless the document is a reservation.
	 */
	public void holdInvoice() {
		if ((ObjectChecker.areAllEmptyOrNull(salesDoc.fetchDetails(), salesDoc.fetchInvLines())) && isNotReservation()) {
			POSResult result = new POSResult();
			result.failure("Empty Lines");
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		// The invoice code field may be a plain text field or a search box. Any other node type
		// sends an empty code.
		String invCode = "";
		if (invCodeTextField instanceof TextField codeField) {
			invCode = codeField.getText();
		} else if (invCodeTextField instanceof NamaSearchBox codeField) {
			invCode = codeField.fetchCode();
		}
		POSResult posResult = POSEntityMediator.holdInvoice(POSResourcesUtil.fetchMainRegister(), salesDoc, invCode, salesReturnCodeTextField.getText());
		if (posResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(posResult, stage);
			return;
		}

		// These steps use the held document, so they run before addNewDocument starts the next
		// one.
		PosTempDocumentUtil.deleteTempDocIfNeeded(salesDoc);
		deleteMergedHeldInvoices(this);
		printPrepFormsIfNeeded(POSResourcesUtil.fetchMainRegister(), PosPrepFormPrintTime.WithHold, salesDoc);
		addNewDocument();
	}

	/**
	 * Returns and replacements take their code from the return code field. Other documents expect
	 * invCodeTextField to be a NamaTextField.
	 */
	protected String fetchInvCode() {
		boolean replacementOrReturn = isReplacement() || isReturn();
		if (replacementOrReturn) {
			return salesReturnCodeTextField.getText();
		}
		return ((NamaTextField) invCodeTextField).getText();

	}

	private BigDecimal calcDocumentNet() {
		return salesDoc.calcDocumentNet();
	}

	/**
	 * True when any item key on the current lines has more quantity than is still returnable on
	 * the source invoice. A key missing from the invoice counts as zero, so an item not on the
	 * invoice with a positive quantity also gives true.
	 */
	public static boolean moreQtiesThanInvoice(List<? extends POSSalesInvoiceLine> details, List<AbsPOSSalesLine> currentDetails) {
		HashMap<String, BigDecimal> invoiceItemsQtys = new HashMap<>();
		HashMap<String, BigDecimal> returnItemsQtys = new HashMap<>();
		for (POSSalesInvoiceLine line : details) {
			constructSrcInvoiceItemQtiesMap(invoiceItemsQtys, line);
		}
		for (AbsPOSSalesLine line : currentDetails) {
			POSEntityUtil.constructItemQtiesMap(returnItemsQtys, line);
		}

		for (Map.Entry<String, BigDecimal> returnEntry : returnItemsQtys.entrySet()) {
			BigDecimal invQty = ObjectChecker.toZeroIfNull(invoiceItemsQtys.get(returnEntry.getKey()));
			int compare = invQty.compareTo(returnEntry.getValue());
			if (compare < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds up the returnable quantity per line key, so repeated items on the invoice are combined.
	 * For example, qty 5 with 2 already returned gives 3, and a second line of 4 with the same key
	 * raises the total to 7. A null returned quantity counts as zero.
	 */
	private static void constructSrcInvoiceItemQtiesMap(HashMap<String, BigDecimal> invoiceItemsQtys, POSSalesInvoiceLine line) {
		String key = POSEntityUtil.generateSalesLineKey(line);
		BigDecimal remainingQty = line.getQty().getValue().subtract(ObjectChecker.toZeroIfNull(line.getReturnedQty()));
		if (ObjectChecker.isEmptyOrNull(invoiceItemsQtys.get(key))) {
			invoiceItemsQtys.put(key, remainingQty);
		} else {
			invoiceItemsQtys.put(key, invoiceItemsQtys.get(key).add(remainingQty));
		}
	}

	/**
	 * Failures are added to result rather than stopping at the first one, so the user sees every
	 * problem together.
	 */
	private <T extends AbsPOSSalesLine> POSResult checkReplacementOrReturn(POSResult result) {

		IPOSDocFromInvoice docFromInvoice = (IPOSDocFromInvoice) salesDoc;
		POSSalesInvoice invoice = docFromInvoice.fetchSalesInvoice();
		// The document counts as being without an invoice if either the invoice id or the invoice
		// code is missing.
		boolean withoutInvoice = ObjectChecker.isAnyEmptyOrNull(docFromInvoice.getFromInvoiceId(), docFromInvoice.getFromInvCode());
		if (withoutInvoice && isReturn()) {
			POSSecurityCapability capability = POSSecurityCapability.CanMakeReturnWithoutInvoice;
			POSResult capResult = POSSecurityUtil.checkIfHasCapability(capability);
			if (capResult.isFailed()) {
				result.failure("You do not have the authority of return without invoice, Please enter from invoice code");
			}

		} else if (!withoutInvoice && !((IPOSDocFromInvoice) salesDoc).isFromInvoiceOnServer()) {
			invoice = POSPersister.findByID(POSSalesInvoice.class, docFromInvoice.getFromInvoiceId());
			// If the source invoice is not found locally, the remaining checks are skipped and
			// result is returned as it stands.
			if (invoice == null) {
				return result;
			}
			validateFromInvoice(result, invoice);
		}
		if (ObjectChecker.isNotEmptyOrNull(docFromInvoice.fetchInvLines())) {
			validateSameQtyAndItems(result, docFromInvoice.fetchInvLines());
		}

		if (isReplacement()) {
			if (withoutInvoice) {
				if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanReplaceWithoutInvoice).isFailed()) {
					result.failure("Please enter from invoice code");
				}
			}
			if (invoiceOnlyOrReturnOnly()) {
				result.failure("Invoice nature is not a replacement");
			} else if (ObjectChecker.isNotEmptyOrNull(invoice)) {
				// A replacement is refused when the source invoice has a header discount percent
				// or value.
				if (ObjectChecker.isAnyNotEmptyOrZero(invoice.getDiscountPercent(), invoice.getDiscountValue())) {
					result.failure(POSResourcesUtil.id("Cannot make replacement on invoice with header discount, please make return then invoice"));
				}
				// Check validation of return days
				POSSalesReturn.validateReturnOrReplacementDays(salesDoc, result, invoice);

				List<T> details = (List<T>) (List) invoice.getDetails();
				List<T> intersection = new ArrayList<>();

				CollectionsUtility.compareTwoLists(details, salesTable.getItems(), //
						(obj1, obj2) -> _lambda$checkReplacementOrReturn$144((AbsPOSSalesLine) obj1, (AbsPOSSalesLine) obj2), intersection, new ArrayList<>(),
						new ArrayList<>());

				// At least one current line must match a line of the source invoice.
				if (intersection.size() <= 0) {
					result.failure("There is no items from the invoice to be replaced");
				}
			}
		}

		if (isReturn()) {

			// Check validation of return days
			POSSalesReturn.validateReturnOrReplacementDays(salesDoc, result, invoice);

			// Check validation of return days based on the invoice's payment method
			POSSalesReturn.validateReturnByPaymentMethodDays(invoice, result);

		}
		return result;
	}

	private void validateFromInvoice(POSResult result, POSSalesInvoice invoice) {
		// The customer is compared only when the invoice has one.
		if (ObjectChecker.isNotEmptyOrNull(invoice.getCustomer()) && ObjectChecker.areNotEqual(invoice.getCustomer().getCode(), customerCodeTextField.getCodeBox().getText())) {
			result.failure(POSResourcesUtil.id("Different customer"));
		}
		if (ObjectChecker.areNotEqual(invoice.getCurrency().getCode(), currencyName.getCodeBox().getText())) {
			result.failure(POSResourcesUtil.id("Different currency"));
		}
		if (invoice.getReturnBefore()) {
			result.failure(POSResourcesUtil.id("This invoice is returned before"));
		}

		validateSameQtyAndItems(result, invoice.getDetails());

		validateFromInvoiceCouponsOrNotes(invoice, result);

	}

	/**
	 * The returned amount may not go beyond the part of the invoice paid by means other than
	 * coupons or credit notes. For example, net 100 with 30 paid by coupon gives a maximum of 70,
	 * so a return of 80 fails.
	 */
	private void validateFromInvoiceCouponsOrNotes(POSSalesInvoice invoice, POSResult result) {
		if (ObjectChecker.areAllEmptyOrNull(invoice.getCoupons(), invoice.getCreditNotes())) {
			return;
		}
		BigDecimal usedCouponAndNotePart = invoice.usedCouponPart().add(invoice.usedNotePart());
		BigDecimal returnedValue = BigDecimal.ZERO;
		if (isReturn()) {
			// fail only if return value exceeds
			// (invoice.getNetPrice()-usedCouponAndNotePart)
			returnedValue = salesDoc.getNetPrice();
		} else {
			// if it is a replacement then return will be minus addition
			BigDecimal returnNet = salesDoc.calcReturnNet().abs();
			// For a replacement, only the amount by which returned lines exceed the new lines
			// counts. If the new lines are worth more, the returned value stays zero.
			BigDecimal invoiceNet = salesDoc.calcInvNet();
			if (returnNet.compareTo(invoiceNet) > 0) {
				returnedValue = returnNet.subtract(invoiceNet);
			}
		}
		BigDecimal maxAmountToReturn = invoice.getNetPrice().subtract(usedCouponAndNotePart);
		if (maxAmountToReturn.compareTo(returnedValue) < 0) {
			result.failure(POSResourcesUtil.id("You can return this invoice with maximum") + " " + maxAmountToReturn + "\n" + POSResourcesUtil.id("as you paid by coupon or credit note"));

		}

	}

	public NamaSearchBox getItemCodeField() {
		return itemCodeField;
	}

	public NamaSearchBox getInvoiceClassification() {
		return invoiceClassification;
	}

	public NamaSearchBox getDocCategory() {
		return docCategory;
	}

	public Boolean getShowFreeItemsOnInvoiceOfferDialogAgain() {
		return showFreeItemsOnInvoiceOfferDialogAgain;
	}

	public void setShowFreeItemsOnInvoiceOfferDialogAgain(Boolean showFreeItemsOnInvoiceOfferDialogAgain) {
		this.showFreeItemsOnInvoiceOfferDialogAgain = showFreeItemsOnInvoiceOfferDialogAgain;
	}

	protected Boolean getShowOfferDialogAgain() {
		return showOfferDialogAgain;
	}

	protected void setShowOfferDialogAgain(Boolean showOfferDialogAgain) {
		this.showOfferDialogAgain = showOfferDialogAgain;
	}

	/**
	 * Saves and pays the document. The original hold flag is put back if the save fails, so a
	 * failed payment leaves the document as it was.
	 */
	public static POSResult applyEffects(PayRequest payRequest, BigDecimal paidCash, BigDecimal remainingChange,
			boolean delayPayment, AbsPOSSales salesDoc) {

		boolean held = salesDoc.getHold();
		POSEntitySaveRequest saveReq = new POSEntitySaveRequest();
		saveReq.hold = false;
		saveReq.paidCash = paidCash;
		saveReq.remainingChange = remainingChange;
		saveReq.creditNoteInfos = payRequest.getCreditNotesInfo();
		saveReq.couponsInfoInPayments = payRequest.getCouponsInfo();
		saveReq.delayPayment = delayPayment;
		saveReq.salesDoc = salesDoc;
		saveReq.register = payRequest.getRegister();
		POSResult posResult = saveOperation(saveReq, payRequest.getScreen());
		if (!posResult.isSucceeded()) {
			salesDoc.setHold(held);
		} else {
			afterPaymentAction(payRequest, delayPayment, posResult);
		}

		return posResult;
	}

	/**
	 * Order matters here. Merged held invoices are removed and the screen moves on before the temp
	 * document is deleted. Delayed payments print their prep forms and return early, skipping the
	 * drawer, coupons and gift cards.
	 */
	public static void afterPaymentAction(PayRequest payRequest, boolean delayPayment, POSResult posResult) {
		AbsPOSSales salesDoc = payRequest.getSalesDoc();
		AbsPosSalesScreen view = payRequest.getScreen();
		deleteMergedHeldInvoices(view);
		if (payRequest.isShouldPrintAfterPayment()) {
			printForm(payRequest.getRegister(), false, payRequest.isPrintFullInvoice(), posResult, salesDoc);
			if (view != null) {
				view.doPostSaveAction();
			}
		} else {
			if (view != null) {
				view.addNewDocument();
			}
		}

		PosTempDocumentUtil.deleteTempDocIfNeeded(salesDoc);

		if (delayPayment) {
			printPrepFormsIfNeeded(payRequest.getRegister(), PosPrepFormPrintTime.WithPaymentDelay, salesDoc);
			return;
		}

		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getOpenDrawerWithPayment())) {
			CashDrawerUtil.openDrawer();
		}
		// Coupon and gift card errors are only logged, so they never undo a payment that
		// succeeded. The finally block makes sure the WithPayment prep forms are still printed.
		try {
			checkIfWinDiscountCoupon(payRequest.getRegister(), view, salesDoc, posResult);
			POSCreditNoteAndCouponUtil.processGiftCardsIfThere(payRequest.getRegister(), view, salesDoc);
		} catch (Exception e) {
			POSLogger.error(e);
		} finally {
			printPrepFormsIfNeeded(payRequest.getRegister(), PosPrepFormPrintTime.WithPayment, salesDoc);
		}

	}

	/**
	 * A null view means there is no screen, so nothing is deleted. The list is cleared so a later
	 * call does not delete the same invoices again.
	 */
	private static void deleteMergedHeldInvoices(AbsPosSalesScreen view) {
		if (view == null) {
			return;
		}
		List<POSSalesInvoice> mergedInvoices = view.mergedHeldInvoices;
		if (ObjectChecker.isEmptyOrNull(mergedInvoices)) {
			return;
		}
		for (POSSalesInvoice heldInvoice : mergedInvoices) {
			POSPersister.delete(heldInvoice);
		}
		mergedInvoices.clear();
	}

	/**
	 * This applies only to invoices, and only when the POS config enables coupons. A missing offer
	 * or a zero coupon value produces no coupon.
	 */
	private static void checkIfWinDiscountCoupon(POSRegistery register, AbsPosSalesScreen view, AbsPOSSales salesDoc, POSResult posResult) {
		boolean useCoupons = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getUseCoupons());
		if (POSEntityUtil.isInvoice(salesDoc.docType()) && useCoupons) {
			BigDecimal netPrice = salesDoc.getNetPrice();
			POSOfferCouponLine posSalesOffer = POSSalesPriceUtil.fetchOfferToGetCoupon(salesDoc);
			if (ObjectChecker.isEmptyOrNull(posSalesOffer)) {
				return;
			}
			BigDecimal couponVal = posSalesOffer.getCouponValue();
			if (ObjectChecker.isEmptyOrZero(couponVal)) {
				return;
			}
			boolean fixedPercentage = ObjectChecker.areEqual(posSalesOffer.getCouponValueType(), "FixedPercentage");
			// A percentage coupon is worked out from the invoice net. For example, 10 on a net of
			// 250 gives 25, rounded to POSMoneyUtils.fractionalDecimalPlaces.
			if (fixedPercentage) {
				couponVal = NaMaMath.divide(couponVal.multiply(netPrice), BigDecimal.valueOf(100), POSMoneyUtils.fractionalDecimalPlaces);
			}
			POSCreditNoteAndCouponUtil.genAndPrintCouponFromSalesOffer(register, view, salesDoc, couponVal, posSalesOffer, posResult);
		}

	}

	/**
	 * Items that are not on the invoice are refused only for returns. Going over the invoice
	 * quantities is refused for both returns and replacements.
	 */
	private void validateSameQtyAndItems(POSResult result, List<? extends POSSalesInvoiceLine> details) {
		if (isReturn() && newItemsAdded(details))
			result.failure(POSResourcesUtil.id("Cannot add items not in invoice to the return"));
		if ((isReturn() || isReplacement()) && moreQtiesThanInvoice(details, salesTable.getItems())) {
			result.failure(POSResourcesUtil.id("Cannot exceed invoice quantities"));
		}
	}

	@Override
	public void onCustomerAdded(POSCustomer customer) {
		this.salesDoc.setCustomer(customer);
		this.updateFieldsEvent(Arrays.asList("customer", "customerAddress"), salesDoc);
	}
}
