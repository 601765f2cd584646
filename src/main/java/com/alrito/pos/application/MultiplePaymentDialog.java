/*
 * Shows a payment dialog that splits a sales document's net value across cash, debit, configured
 * payment methods, credit notes and coupons, then validates and applies the split. The constructor
 * fixes the rounded net and the method list, and draw() builds the rows: static invoice, cash and
 * debit rows first, then one row per visible method, then one credit-note row and one coupon row.
 * Each amount field is tied to a PaymentInfo through its id "<method name>_#_<grid index>", and
 * these PaymentInfo objects sit in the shared payments map, creditNotesInfo and couponsInfo. Field
 * listeners keep those values, the auto-filled cash field and the remaining change current.
 * Confirming builds a PayRequest from the fields and runs the static process() checks before the
 * effects are applied and the dialog closes.
 */
package com.alrito.pos.application;

import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.areNotEqual;
import static com.alrito.common.utilities.ObjectChecker.getFirstNotEmptyObj;
import static com.alrito.common.utilities.ObjectChecker.getFirstNotNullObj;
import static com.alrito.common.utilities.ObjectChecker.isAnyEqualToFirst;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNegative;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.Pair;
import com.alrito.common.ResultDTO;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SafeBigDecimal;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.modules.basic.enums.RewardPointsConfigType;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;
import com.alrito.modules.namapos.contracts.common.DTOPOSCalcCouponValueRequest;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPaymentMethodInfo;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaPaymentTextField;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSGridUtil;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.PGW.PGWUtil;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSRewardPointConfig;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSMediaUtil;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPaymentMethodsUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSWSClient;
import com.alrito.pos.util.PayRequest;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class MultiplePaymentDialog extends NamaDialog<ButtonType> implements IPosPaymentDialog {

	/**
	 * Matched by the key-released handler set up in draw(): Alt+Enter submits, Alt+1 to Alt+0 load
	 * the net into the first to tenth amount field of the current grid, and Alt+F2 fires the
	 * terminal button of the focused payment field.
	 */
	public static final KeyCombination ALT_ENTER = KeyCodeCombination.keyCombination("Alt+Enter");

	public static final KeyCombination ALT_1 = KeyCodeCombination.keyCombination("Alt+1");

	public static final KeyCombination ALT_2 = KeyCodeCombination.keyCombination("Alt+2");

	public static final KeyCombination ALT_3 = KeyCodeCombination.keyCombination("Alt+3");

	public static final KeyCombination ALT_4 = KeyCodeCombination.keyCombination("Alt+4");

	public static final KeyCombination ALT_5 = KeyCodeCombination.keyCombination("Alt+5");

	public static final KeyCombination ALT_6 = KeyCodeCombination.keyCombination("Alt+6");

	public static final KeyCombination ALT_7 = KeyCodeCombination.keyCombination("Alt+7");

	public static final KeyCombination ALT_8 = KeyCodeCombination.keyCombination("Alt+8");

	public static final KeyCombination ALT_9 = KeyCodeCombination.keyCombination("Alt+9");

	public static final KeyCombination ALT_0 = KeyCodeCombination.keyCombination("Alt+0");

	public static final KeyCombination ENTER = KeyCodeCombination.keyCombination("Enter");

	public static final KeyCombination ALT_F2 = KeyCodeCombination.keyCombination("Alt+f2");

	/**
	 * The caller's list, kept by reference: the constructor and sendAmountToTerminal append
	 * gateway methods to it, and sortPaymentMethods reorders it by getOrderInPOS. Row method
	 * indexes and shortcut values are positions in this sorted list, so it must be sorted before
	 * rows or shortcuts are built.
	 */
	private List<POSPaymentMethod> paymentMethods;

	/**
	 * Invoice net rounded to display decimals. recalcNetWithPaymentMethodDiscount replaces it
	 * while a discounted method holds an amount, and it is the target that the cash auto-fill and
	 * the PayRequest use.
	 */
	private BigDecimal value;

	/**
	 * Header discount percent of the document when drawn (zero if null). It is the base that
	 * payment-method offers are added to, and it is restored on close unless payment went through.
	 */
	private BigDecimal originalDocDiscountPercent;

	/**
	 * Set once process() succeeds, so restoreOriginalDiscount leaves the discounted document as
	 * paid.
	 */
	private boolean paymentProcessed;

	private NamaTextField originalNetField;

	/**
	 * Maps a method's configured key combination to its index in paymentMethods; built by
	 * buildPaymentMethodShortcuts.
	 */
	private Map<KeyCombination, Integer> paymentMethodShortcuts;

	/**
	 * One list of PaymentInfo per predefined method, one entry per row of that method. Amount and
	 * process-number listeners update the entries in place, and remove buttons delete them.
	 */
	private Map<POSPaymentMethod, List<PaymentInfo>> payments = new HashMap<>();

	private POSCustomer customer;

	private Stage stage;

	private ScrollPane scrollPane = new ScrollPane();

	private GridPane grid = new GridPane();

	/**
	 * Read-only display of total paid minus invoice net, so a positive value is change to hand
	 * back; process() reads it as the remaining change.
	 */
	private NamaTextField remainingAmount = new NamaTextField();

	private NamaLabel remainingLabel;

	private NamaCheckBox printFullInvoice = new NamaCheckBox("printFullInvoiceWithPayment");

	private NamaCheckBox delayPayment = new NamaCheckBox("delayPayment");

	private NamaCheckBox shouldNotPrintAfterPaymentCheckBox = new NamaCheckBox("shouldNotPrintAfterPayment");

	/**
	 * Configuration flags read once when the dialog object is created; later config changes do not
	 * affect an open dialog.
	 */
	private boolean useCreditNotes = isTrue(POSResourcesUtil.fetchPOSConfig().getUseCreditNotes());

	private boolean useCashWithMultiPay = isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getHideDefaultSystemCashMethod());

	private boolean useDebitWithMultiPay = isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getHideDefaultSystemDebitMethod());

	private NamaTextField invoiceNet = new NamaTextField();

	/**
	 * Static cash row used only when no payment method is flagged as cash. Its text is still read
	 * as the default cash amount even when it is not on the grid.
	 */
	private NamaPaymentTextField cash = new NamaPaymentTextField();

	/**
	 * Debit (customer credit) amount; processAction refuses a non-empty value when the dialog has
	 * no customer.
	 */
	private NamaPaymentTextField debit = new NamaPaymentTextField();

	/**
	 * Every amount field in creation order, static cash and debit included when shown. Used to
	 * zero all fields on delayed payment, to pick the first field for the move-to-first option,
	 * and by fetchPaymentMethodField.
	 */
	private List<NamaTextField> paymentTextFields = new ArrayList<>();

	/**
	 * PaymentInfo per credit-note row; kept apart from payments and validated separately in
	 * process().
	 */
	private List<PaymentInfo> creditNotesInfo = new ArrayList<>();

	/**
	 * PaymentInfo per coupon row, handled like creditNotesInfo.
	 */
	private List<PaymentInfo> couponsInfo = new ArrayList<>();

	private boolean useCoupons = isTrue(POSResourcesUtil.fetchPOSConfig().getUseCoupons());

	private CustomeCreditNotePaymentMethod creditNoteMethod = new CustomeCreditNotePaymentMethod();

	private CustomeCouponPaymentMethod couponMethod = new CustomeCouponPaymentMethod();

	private TextArea remarksField;

	/**
	 * True when addPaymentMethodsLayout already put the full value in the first amount field, so
	 * draw() does not also fill the default or cash field.
	 */
	private boolean amountAddedToFirstMethod = false;

	private List<PosPayMethodGroupPane> methodGroupPanes = new ArrayList<>();

	/**
	 * Grid that received the most recently added row: the main grid or a group pane's content.
	 * Alt+digit loading, the public add-method action and the terminal flow act on whichever grid
	 * this is at that moment.
	 */
	private GridPane gridToAddTo;
	
	/**
	 * Set while rows are built; createFooterPane reads it, so rows must be added before the footer
	 * is created.
	 */
	private boolean containsGroupedMethods = false;

	/**
	 * Read-only text listing each method with a nonzero total, present only when grouped rows
	 * exist.
	 */
	private NamaTextArea paymentsSummary;

	private double dialogWidth;

	private UUID docCategoryId;

	private UUID invoiceClassificationId;

	private AbsPosSalesScreen salesScreen;

	private NamaButton redeemRewardPointsBtn;

	public AbsPosSalesScreen getSalesScreen() {
		return salesScreen;
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Loads the customer by id, rounds the value to display decimals and appends each gateway
	 * method that the given list does not already contain.
	 */
	public MultiplePaymentDialog(List<POSPaymentMethod> paymentMethods, BigDecimal value, String customerID) {
		super("payment");
		getDialogPane().setId("multiple-payment-dialog");
		this.customer = POSPersister.findByID(POSCustomer.class, customerID);
		this.paymentMethods = paymentMethods;
		this.value = NaMaMath.round(value, POSMoneyUtils.displayDecimalPlaces);
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.pgwMethods)) {
			for (POSPaymentMethod method : POSResourcesUtil.pgwMethods) {
				if (this.paymentMethods.contains(method))
					continue;
				this.paymentMethods.add(method);
			}
		}
		POSSettingsUtil.addStyleSheetFor("css/allfiles.css", getDialogPane());
	}

	/**
	 * First method in the global method list flagged as default, or null when none is flagged.
	 */
	private POSPaymentMethod getDefaultPaymentMethod() {
		List<POSPaymentMethod> defaultMethods = CollectionsUtility.filter(POSResourcesUtil.methods, method -> isTrue(method.getDefaultMethod()));
		if (ObjectChecker.isNotEmptyOrNull(defaultMethods)) {
			return defaultMethods.get(0);
		}
		return null;
	}

	/**
	 * Order matters here. The document's ids are read before buildPaymentMethodShortcuts so its
	 * visibility filter sees them, and the pre-check dialogs can end draw() before anything is
	 * shown. Static rows go first because method rows start from the grid's row count, and the
	 * footer comes after the rows so it knows whether grouped methods exist.
	 */
	public void draw(AbsPOSSales salesDoc, boolean shouldPrintAfterPayment, AbsPosSalesScreen screen) {
		Stage stage = screen.stage;
		this.salesScreen = screen;
		this.originalDocDiscountPercent = toZeroIfNull(salesDoc.getDiscountPercent());
		if (salesDoc.getDocCategory() != null)
			this.docCategoryId = salesDoc.getDocCategory().getId();
		if (salesDoc.getPosInvoiceClassification() != null)
			this.invoiceClassificationId = salesDoc.getPosInvoiceClassification().getId();
		buildPaymentMethodShortcuts(salesDoc.docType());

		// Any helper returning true leaves this dialog unshown; each helper handles that case
		// itself.
		if (PaymentDialogHelper.serviceItemMustBeReCalculated(salesDoc, screen, false)) {
			return;
		}
		if (PaymentDialogHelper.checkAndShowOfferDialog(this, salesDoc, screen)) {
			return;
		}
		if (PaymentDialogHelper.checkAndShowFreeItemsOnInvoiceDialog(this, salesDoc, screen)) {
			return;
		}

		AbsPosSalesScreen.setActivatedDialog(this);
		DisplayPoleConnectorUtil.writeTotalMsg(salesDoc);
		POSMediaUtil.playPaymentSound();
		this.stage = stage;
		Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
		setResizable(true);
		// Full-screen mode takes the whole primary screen. Otherwise the width and maximum height
		// are the owner stage's size divided by 1.03, e.g. a 1030-pixel stage gives a 1000-pixel
		// dialog.
		if (isTrue(POSUISettingsUtil.getPosUISettingsOptions().getFullScreenPaymentDialogs())) {
			setHeight(primScreenBounds.getHeight());
			dialogWidth = primScreenBounds.getWidth();
			((Stage) getDialogPane().getScene().getWindow()).setFullScreen(true);
			setWidth(dialogWidth);
		} else {
			dialogWidth = (stage.getWidth() / 1.03);
			getDialogPane().setPrefWidth(dialogWidth);
			getDialogPane().setMaxHeight(stage.getHeight() / 1.03);
		}
		setOnCloseRequest(e -> hideDialog(screen));
		remainingAmount.setEditable(false);
		remainingLabel = new NamaLabel("remaining", false);

		cash.textProperty().addListener(AbsPosSalesScreen.preventNegativeSignAndChars(cash));
		debit.textProperty().addListener(AbsPosSalesScreen.preventNegativeSignAndChars(debit));
		ColumnConstraints labelConstraint = new ColumnConstraints();
		labelConstraint.setPercentWidth(15);
		ColumnConstraints fieldConstraint = new ColumnConstraints();
		fieldConstraint.setPercentWidth(20);
		ColumnConstraints btnsConstraint = new ColumnConstraints();
		btnsConstraint.setPercentWidth(4);
		grid.getColumnConstraints().addAll(labelConstraint, fieldConstraint, labelConstraint, fieldConstraint, btnsConstraint, btnsConstraint, btnsConstraint, btnsConstraint);
		grid.setId("multiple-payment-dialog-payment-method-pane");
		addStaticPaymentMethodsLayouts(debit);
		addPaymentMethodsLayout(salesDoc);

		// Puts the full value in one field so the sale starts fully paid. The default method's
		// field is used when a default exists (findPaymentMethodTextField falls back to the static
		// cash field if no main-grid row has that name); otherwise the cash-method field is used.
		if (!this.amountAddedToFirstMethod && isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotAddAmountToAnyPaymentMethod())) {
			POSPaymentMethod defaultPaymentMethod = getDefaultPaymentMethod();
			NamaTextField amountField = getFirstNotNullObj(
					defaultPaymentMethod != null ? findPaymentMethodTextField(defaultPaymentMethod) : null, findCashMethodTextField());
			amountField.setText(value.toString());
		}
		// With auto-fill disabled no amount listener has fired yet, so the remaining field is
		// computed here once.
		if (isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotAddAmountToAnyPaymentMethod())) {
			updateRemainingField();
		}

		// For returns and replacements the cash field gets the absolute difference of invoice net
		// and return net, e.g. invoice 50 and return 80 give 30. When the return is larger, every
		// text field on the main grid turns red to show money is paid out.
		if (shouldColorTextRed(salesDoc)) {
			BigDecimal returnNet = salesDoc.calcReturnNet().abs();
			BigDecimal invoiceNet = salesDoc.calcInvNet();
			findCashMethodTextField().setText(NaMaMath.round(invoiceNet.subtract(returnNet).abs(), POSMoneyUtils.displayDecimalPlaces).toString());
			if (returnNet.compareTo(invoiceNet) > 0) {
				for (Node child : grid.getChildren()) {
					if (!(child instanceof NamaTextField))
						continue;
					child.setStyle("-fx-text-inner-color: red;");
				}
			}
		}

		NamaButton additionalMethods = keyboardBtn();
		additionalMethods.setTooltip(new POSTooltip("showAdditionalMethods"));
		additionalMethods.setSVGIcon("additionalMethods.svg");
		additionalMethods.setOnAction(e -> new AdditionalPaymentMethodsDialog(this,
				POSResourcesUtil.methods.stream().filter(POSPaymentMethod::showInAdditionalMethods).collect(Collectors.toList())).showDialog());

		scrollPane.setFitToWidth(true);
		scrollPane.setId("multiple-payment-dialog-scroll-pane");
		scrollPane.setContent(grid);
		NamaHBox boardAndPgw = new NamaHBox(keyboardBtn());
		boardAndPgw.setSpacing(5);

		// The additional-methods button is shown only when at least one method is marked for that
		// list.
		if (paymentMethods.stream().filter(POSPaymentMethod::showInAdditionalMethods).count() > 0) {
			boardAndPgw.getChildren().add(additionalMethods);
		}

		NamaVBox payDialogKeyPad = new NamaVBox(new PosKeyPad(stage).drawItemCodeKeys(), boardAndPgw);
		payDialogKeyPad.setId("multiple-payment-dialog-left-pane");
		GridPane.setHgrow(payDialogKeyPad, Priority.ALWAYS);

		GridPane dialogContainer = new GridPane();
		ColumnConstraints col1Const = new ColumnConstraints();
		col1Const.setPercentWidth(88);
		ColumnConstraints col2Const = new ColumnConstraints();
		col2Const.setPercentWidth(12);
		dialogContainer.getColumnConstraints().addAll(col1Const, col2Const);
		dialogContainer.add(new NamaVBox(scrollPane, createFooterPane(shouldPrintAfterPayment)), 0, 0);
		dialogContainer.add(payDialogKeyPad, 1, 0);

		NamaHBox.setHgrow(dialogContainer, Priority.ALWAYS);
		content(dialogContainer);
		addOkButton("");
		addCancelButton("");
		addScrollPane();

		expandGroupForCashMethodIfExist();

		// Checks run in this order and the first match wins, so a per-method shortcut equal to
		// Alt+1 shadows the Alt+1 loading.
		getDialogPane().setOnKeyReleased(event -> {
			if (ALT_ENTER.match(event)) {
				processAction(salesDoc);
			} else if (isNotEmptyOrNull(PosShortcutsUtil.payUsingRewardPoints) && PosShortcutsUtil.payUsingRewardPoints.match(event)) {
				if (redeemRewardPointsBtn != null) {
					redeemRewardPointsBtn.fire();
				}
			} else if (PosShortcutsUtil.invoicePayShortcuts.match(event)) {
				processAction(salesDoc);
			} else if (handlePaymentMethodShortcut(event)) {
				return;
			} else if (ALT_1.match(event)) {
				// Indexes count amount fields in gridToAddTo, the grid the last row went into, not
				// in the whole dialog.
				loadRemainingToMethod(0);
			} else if (ALT_2.match(event)) {
				loadRemainingToMethod(1);
			} else if (ALT_3.match(event)) {
				loadRemainingToMethod(2);
			} else if (ALT_4.match(event)) {
				loadRemainingToMethod(3);
			} else if (ALT_5.match(event)) {
				loadRemainingToMethod(4);
			} else if (ALT_6.match(event)) {
				loadRemainingToMethod(5);
			} else if (ALT_7.match(event)) {
				loadRemainingToMethod(6);
			} else if (ALT_8.match(event)) {
				loadRemainingToMethod(7);
			} else if (ALT_9.match(event)) {
				loadRemainingToMethod(8);
			} else if (ALT_0.match(event)) {
				loadRemainingToMethod(9);
			} else if (ALT_F2.match(event)) {
				// Alt+F2 acts only when the key event's target is a payment field that has a
				// terminal button.
				if (!(event.getTarget() instanceof NamaPaymentTextField))
					return;
				NamaPaymentTextField paymentTextField = (NamaPaymentTextField) event.getTarget();
				if (paymentTextField.getRelatedTerminalBtn() != null) {
					paymentTextField.getRelatedTerminalBtn().fire();
				}
			}
		});

		setOkAction(e -> processAction(salesDoc));
		show();

	}

	/**
	 * Only methods shown for this document get a shortcut; each value is the method's position in
	 * the sorted paymentMethods list. If two
	 * methods share a key, the later one overwrites the earlier. A null key combination is
	 * skipped.
	 */
	private void buildPaymentMethodShortcuts(POSDocumentType docType) {
		paymentMethodShortcuts = new HashMap<>();
		sortPaymentMethods();
		// The same filter as addPaymentMethodsLayout, so only methods that get a row receive a
		// shortcut.
		List<POSPaymentMethod> visibleMethods = paymentMethods.stream()
				.filter(m -> !m.mustNotBeAddedToPayDialog(docCategoryId, invoiceClassificationId, docType, customer)).toList();
		for (int i = 0; i < visibleMethods.size(); i++) {
			POSPaymentMethod method = visibleMethods.get(i);
			if (!method.getShortcutKey().hasShortcut()) {
				continue;
			}
			KeyCombination kc = method.getShortcutKey().toKeyCombination();
			if (kc != null) {
				paymentMethodShortcuts.put(kc, paymentMethods.indexOf(method));
			}
		}
	}

	/**
	 * Loads the invoice net into the newest row of the matched method. The row's position among
	 * amount fields in its own grid, main grid or group pane, is passed to loadRemainingToMethod.
	 * Returns true whenever a combination matched, even if no field was found, so the Alt-digit
	 * checks in draw() are skipped.
	 */
	private boolean handlePaymentMethodShortcut(KeyEvent event) {
		for (Map.Entry<KeyCombination, Integer> entry : paymentMethodShortcuts.entrySet()) {
			if (entry.getKey().match(event)) {
				NamaPaymentTextField methodField = fetchPaymentMethodField(paymentMethods.get(entry.getValue()));
				if (methodField != null && methodField.getParent() instanceof GridPane) {
					GridPane fieldGrid = (GridPane) methodField.getParent();
					List<Node> amountFields = fieldGrid.getChildren().stream()
							.filter(c -> c instanceof NamaTextField && areEqual(((NamaTextField) c).getTitle(), "amountField")).collect(Collectors.toList());
					loadRemainingToMethod(amountFields.indexOf(methodField), fieldGrid);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the remaining and remarks rows and the option checkboxes. Each checkbox that needs a
	 * capability re-checks it when toggled, and on failure it shows the error and unticks the box.
	 */
	private NamaVBox createFooterPane(boolean shouldPrintAfterPayment) {
		remarksField = new NamaTextArea(null, null);
		remarksField.setWrapText(true);
		remarksField.setPrefRowCount(1);
		NamaVBox footerPane = new NamaVBox(new NamaHBox(remainingLabel, remainingAmount), new NamaHBox(new NamaLabel("remarks", false), remarksField));
		footerPane.setId("multiple-payment-footer-pane");

		// Starts ticked when the caller asked not to print after payment.
		shouldNotPrintAfterPaymentCheckBox.setSelected(!shouldPrintAfterPayment);
		shouldNotPrintAfterPaymentCheckBox.setOnAction(e -> {
			POSResult result = POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanPreventPrintingInvoices);
			if (result.isFailed()) {
				error(result.getMessageByLanguage());
				shouldNotPrintAfterPaymentCheckBox.setSelected(false);
			}
		});

		NamaHBox optionsBox = new NamaHBox(shouldNotPrintAfterPaymentCheckBox);
		printFullInvoice.setOnAction(e -> {
			POSResult result = POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanPrintFullInvoice);
			if (result.isFailed()) {
				error(result.getMessageByLanguage());
				printFullInvoice.setSelected(false);
			}
		});
		printFullInvoice.setSelected(isTrue(POSResourcesUtil.fetchMainRegister().getAlwaysPrintFullInvoice()));
		optionsBox.getChildren().add(printFullInvoice);

		// Delaying payment is offered only to users with that capability. Ticking it writes zero
		// into remaining and every amount field; the cash auto-fill stays off while the box is
		// ticked.
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanDelayInvoicePayment).isSucceeded()) {
			delayPayment.setOnAction(e -> {
				if (delayPayment.isSelected()) {
					remainingAmount.setText(BigDecimal.ZERO.toString());
					for (NamaTextField field : paymentTextFields) {
						field.setText(BigDecimal.ZERO.toString());
					}
				}
			});
			optionsBox.getChildren().add(delayPayment);
		}
		footerPane.getChildren().add(optionsBox);
		optionsBox.setId("multiple-payment-dialog-options-pane");

		// Relies on rows having been added before this method runs; otherwise
		// containsGroupedMethods is still false.
		if (this.containsGroupedMethods) {
			this.paymentsSummary = new NamaTextArea(null, null);
			this.paymentsSummary.setId("paymentsSummary");
			this.paymentsSummary.setEditable(false);
			footerPane.getChildren().add(paymentsSummary);
		}

		return footerPane;
	}

	/**
	 * Entry point for OK, Alt+Enter and the pay shortcut. A debit amount without a customer fails
	 * early. Otherwise process() validates and applies, and closes the dialog itself on success.
	 */
	public void processAction(AbsPOSSales salesDoc) {
		if (isNotEmptyOrNull(debit.getText()) && isEmptyOrNull(customer)) {
			handleFailure(this, null, null, "customerRequired");
		} else {
			PayRequest request = createPayRequest(salesDoc, salesScreen);
			POSResult result = process(request, MultiplePaymentDialog.this);
			if (result.isFailed()) {
				error(result.getMessageByLanguage());
			} else {
				paymentProcessed = true;
			}
		}
	}

	/**
	 * Copies the current field state into a request that process() can work on without reading the
	 * UI. Text fields are parsed by toZeroIfNullOrEmpty, so empty amounts count as zero.
	 */
	private PayRequest createPayRequest(AbsPOSSales salesDoc, AbsPosSalesScreen screen) {
		PayRequest request = new PayRequest();
		request.setCashValue(calcCashVal());
		request.setPayments(payments);
		request.setCouponsInfo(couponsInfo);
		request.setCouponMethodName(couponMethod.methodName());
		request.setRemarks(remarksField.getText());
		request.setScreen(screen);
		request.setDelayPayment(delayPayment.isSelected());
		request.setDebitAmount(toZeroIfNullOrEmpty(debit.getText()));
		request.setSalesDoc(salesDoc);
		request.setCreditNoteMethodName(creditNoteMethod.methodName());
		request.setCreditNotesInfo(creditNotesInfo);
		request.setDefaultCashAmount(toZeroIfNullOrEmpty(cash.getText()));
		request.setValue(value);
		request.setDocType(screen.documentType());
		request.setShouldPrintAfterPayment(!shouldNotPrintAfterPaymentCheckBox.isSelected());
		request.setPrintFullInvoice(printFullInvoice.isSelected());
		request.setRemainingAmount(toZeroIfNullOrEmpty(remainingAmount.getText()));
		request.setRegister(POSResourcesUtil.fetchMainRegister());
		return request;
	}

	/**
	 * Null or empty text gives zero; any other text is parsed as is, e.g. "12.50" gives 12.50.
	 */
	public static BigDecimal toZeroIfNullOrEmpty(String val) {
		return isEmptyOrNull(val) ? BigDecimal.ZERO : new BigDecimal(val);
	}

	/**
	 * True only for replacements and returns, the documents that can pay money back.
	 */
	private boolean shouldColorTextRed(AbsPOSSales doc) {
		if (doc instanceof POSSalesReplacement) {
			return true;
		}
		return doc instanceof POSSalesReturn;
	}

	/**
	 * Opens the Windows on-screen keyboard; a launch failure is only printed.
	 */
	private NamaButton keyboardBtn() {
		NamaButton keyBoard = new NamaButton();
		keyBoard.setTooltip(new POSTooltip("keyBoard"));
		keyBoard.setSVGIcon("keyBoardIcon.svg");
		keyBoard.setOnAction(event -> {
			try {
				Runtime.getRuntime().exec("cmd /c C:\\Windows\\System32\\osk.exe");
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		return keyBoard;
	}

	/**
	 * Opens the group pane that holds the cash method's row, if rows are grouped and the cash
	 * method belongs to a master group.
	 */
	private void expandGroupForCashMethodIfExist() {
		if (isEmptyOrNull(methodGroupPanes)) {
			return;
		}
		POSPaymentMethod posPaymentMethod = searchForCashMethod();
		if (isEmptyOrNull(posPaymentMethod) || isEmptyOrNull(posPaymentMethod.getMasterGroupId())) {
			return;
		}
		methodGroupPanes.stream().filter(m -> areEqual(m.getGroupId(), posPaymentMethod.getMasterGroupId())).findFirst()
				.ifPresent(p -> p.setExpanded(true));
	}

	/**
	 * Row 0 holds the invoice value and, when any method has a discount offer, a hidden
	 * original-net pair. Row 1 holds the static cash field only when system cash is shown and no
	 * cash method exists. Row 2 holds debit only with a customer and the credit-payment
	 * capability. Listeners are attached to cash and debit even when they are not placed.
	 */
	private void addStaticPaymentMethodsLayouts(NamaTextField debit) {
		boolean hasAnyDiscountOffer = paymentMethods.stream().anyMatch(m -> isNotEmptyOrZero(m.getPmHeaderDiscountPercentOffer()));
		NamaLabel invoiceValueNamaLabel = new NamaLabel("invoiceValue", false);
		POSResourcesUtil.alignLabels(invoiceValueNamaLabel);
		invoiceNet.setPromptText("$");
		invoiceNet.setText(value.toString());
		invoiceNet.setEditable(false);
		grid.add(invoiceValueNamaLabel, 0, 0);
		grid.add(invoiceNet, 1, 0);
		if (hasAnyDiscountOffer) {
			NamaLabel originalNetLabel = new NamaLabel("originalNetValue", false);
			originalNetLabel.setStyle(originalNetLabel.getStyle() + "-fx-text-fill: #e74c3c; -fx-font-style: italic;");
			POSResourcesUtil.alignLabels(originalNetLabel);
			originalNetField = new NamaTextField();
			originalNetField.setId("original-net-field");
			originalNetField.setText(value.toString());
			originalNetField.setEditable(false);
			originalNetField.setVisible(false);
			originalNetField.setManaged(false);
			originalNetLabel.setVisible(false);
			originalNetLabel.setManaged(false);
			grid.add(originalNetLabel, 2, 0);
			grid.add(originalNetField, 3, 0);

			// the original net is shown only while a payment method discount changes the invoice net
			invoiceNet.textProperty().addListener((observable, oldValue, newValue) -> {
				boolean discountApplied = !newValue.equals(originalNetField.getText());
				originalNetField.setVisible(discountApplied);
				originalNetField.setManaged(discountApplied);
				originalNetLabel.setVisible(discountApplied);
				originalNetLabel.setManaged(discountApplied);
			});
		}

		// With a configured cash method present its own row takes this role, so the static cash
		// row is left out.
		if (useCashWithMultiPay && searchForCashMethod() == null) {
			grid.add(new NamaLabel("cash", false), 0, 1);
			grid.add(cash, 1, 1);
			paymentTextFields.add(cash);
		}
		if (useDebitWithMultiPay && isNotEmptyOrNull(customer) && !POSSecurityUtil.userCan(POSSecurityCapability.CanPayWithCreditVal).isFailed()) {
			grid.add(new NamaLabel("debitValue", false), 0, 2);
			grid.add(debit, 1, 2);
			paymentTextFields.add(debit);
		}
		cash.setPromptText(searchForCashMethodName());
		cash.textProperty().addListener((observable, oldValue, newValue) -> amountAction(cash, false));
		debit.setPromptText("debitValue");

		debit.textProperty().addListener(e -> amountAction(debit, false));
	}

	/**
	 * The configured cash method's field if one exists, otherwise the static cash field.
	 */
	private NamaTextField findCashMethodTextField() {
		POSPaymentMethod method = searchForCashMethod();
		if (method != null) {
			return findPaymentMethodTextField(method);
		}
		return cash;
	}

	/**
	 * Searches only the main grid's direct children, matching the prompt text (the method name)
	 * case-insensitively, and returns the first match from the top. With no match it falls back to
	 * the static cash field.
	 */
	private NamaTextField findPaymentMethodTextField(POSPaymentMethod method) {
		for (Node node : grid.getChildren()) {
			if (!(node instanceof NamaTextField) || !(((NamaTextField) node).getPromptText().equalsIgnoreCase(method.nameByLanguage())))
				continue;
			return ((NamaTextField) node);
		}
		return cash;
	}

	/**
	 * Asks the server to validate a coupon and records its message in the user's language on
	 * failure.
	 */
	private static void validateCouponMethod(DTOPaymentMethodInfo dtoPaymentMethodInfo, POSResult result) {
		ResultDTO resultDto = POSWSClient.instance.validateCoupon(new SendRequest<>(dtoPaymentMethodInfo)).getData();
		if (resultDto.isFailed()) {
			result.failure(POSResourcesUtil.isArabic() ? resultDto.getArabicMessage() : resultDto.getEnglishMessage());
		}
	}

	/**
	 * A local credit note that is deactivated fails at once, without a server call. Otherwise the
	 * server validates it like a coupon.
	 */
	private static void validateCreditNoteMethod(DTOPaymentMethodInfo dtoPaymentMethodInfo, POSResult result) {
		String creditNoteCode = dtoPaymentMethodInfo.getProcessNumber();
		POSCreditNote creditNote = POSPersister.findByCode(POSCreditNote.class, creditNoteCode);
		if (creditNote.getDeactivated()) {
			result.failure("Credit note is paid {0}", dtoPaymentMethodInfo.getProcessNumber());
			return;
		}

		ResultDTO resultDto = POSWSClient.instance.validateCreditNote(new SendRequest<>(dtoPaymentMethodInfo)).getData();
		if (resultDto.isFailed()) {
			result.failure(POSResourcesUtil.isArabic() ? resultDto.getArabicMessage() : resultDto.getEnglishMessage());
		}
	}

	/**
	 * False only for returns; on returns the credit-note rules in checkPaymentInfoVal are skipped.
	 */
	private static boolean needCheck(AbsPOSSales salesDoc) {
		return !(salesDoc instanceof POSSalesReturn);
	}

	/**
	 * Each visible method gets a row built by PredefinedPaymentMethod.addToGrid. gridIndex
	 * advances for skipped methods too, so every row keeps a distinct id suffix. The credit-note
	 * and coupon rows follow with methodIndex equal to paymentMethods.size() and one more,
	 * positions past the list, so discount lookups skip them.
	 */
	private void addPaymentMethodsLayout(AbsPOSSales salesDoc) {
		sortPaymentMethods();
		int gridIndex = POSGridUtil.getRowCount(grid);
		int methodIndex = 0;
		while (methodIndex < paymentMethods.size()) {
			POSPaymentMethod paymentMethod = paymentMethods.get(methodIndex);
			if (!paymentMethod.mustNotBeAddedToPayDialog(docCategoryId, invoiceClassificationId, salesDoc.docType(), customer)) {
				new PredefinedPaymentMethod(paymentMethod).addToGrid(gridIndex, methodIndex, salesDoc);
			}
			methodIndex++;
			gridIndex++;
		}
		// Move-to-first applies only to non-returns with the option true. It fills the first
		// created amount field, which is the static cash or debit field when those were placed.
		// Returns, or the option false, fill the cash field instead when system cash is shown.
		if (!(salesDoc instanceof POSSalesReturn) && !isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getMoveAmountToFirstPaymentMethod())) {
			if (isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotAddAmountToAnyPaymentMethod())
					&& isTrue(POSResourcesUtil.fetchPOSConfig().getMoveAmountToFirstPaymentMethod())) {
				amountAddedToFirstMethod = true;
				NamaTextField amountField = this.paymentTextFields.getFirst();
				amountField.setText(value.toString());
				// Deferred so focus is requested after draw() has finished and shown the dialog.
				Platform.runLater(() -> amountField.requestFocus());
			}
		} else {
			if (useCashWithMultiPay) {
				findCashMethodTextField().setText(value.toString());
			}
		}
		creditNoteMethod.addToGrid(gridIndex, methodIndex, salesDoc);
		couponMethod.addToGrid(gridIndex + 1, methodIndex + 1, salesDoc);
	}

	/**
	 * Convenience overload for predefined rows that creates fresh amount and process-number
	 * fields.
	 */
	private void addMethodPartToGrid(int newIndex, int methodIndex, Boolean duplicatedMethod, ICustomPaymentMethod customePaymentMethod,
			AbsPOSSales salesDoc, boolean paidFromTerminal, DTOPGWProperties properties) {

		NamaPaymentTextField amountField = new NamaPaymentTextField();
		NamaTextField processNumberField = new NamaTextField(POSFieldType.Text);

		addMethodPartToGrid(amountField, processNumberField, newIndex, methodIndex, duplicatedMethod, customePaymentMethod, salesDoc, paidFromTerminal,
				properties);

	}

	/**
	 * Builds one payment row in the main grid or the method's group pane. The row holds label,
	 * amount, process number and buttons. It registers a PaymentInfo for the row with the method's
	 * own store and wires the listeners that keep totals current. A null salesDoc (the public
	 * add-method action) skips the type check.
	 */
	private void addMethodPartToGrid(NamaPaymentTextField amountField, NamaTextField processNumberField, int gridIndex, int methodIndex,
			Boolean duplicatedMethod, ICustomPaymentMethod customePaymentMethod, AbsPOSSales salesDoc, boolean paidFromTerminal, DTOPGWProperties properties) {

		if (salesDoc != null && !customePaymentMethod.allowedForType(salesDoc, salesDoc.calcNamaEntityType())) {
			return;
		}

		paymentTextFields.add(amountField);
		// gridToAddTo is a field that each call reassigns, either to the main grid or to a group
		// pane. The row's own handlers work on rowGrid, the grid the row is built in.
		gridToAddTo = grid;
		boolean groupByMasterGroup = methodMustBeGrouped(customePaymentMethod);
		if (groupByMasterGroup) {
			gridToAddTo = fetchMethodGroupPaneOrCreateIt(gridIndex, customePaymentMethod);
		}
		GridPane rowGrid = gridToAddTo;

		// field ids are "<method name>_#_<grid index>", used later to find the field's PaymentInfo
		String methodName = customePaymentMethod.methodName();
		amountField.setId(methodName + "_#_" + gridIndex);
		amountField.setTitle("amountField");
		processNumberField.setId(methodName + "_#_" + gridIndex);
		processNumberField.setTitle(methodName + "_#_authCodeField");

		amountField.setPromptText(methodName);
		processNumberField.setPromptText(methodName);

		amountField.setRelatedAuthCodeField(processNumberField);

		// Label is the method's value title or name, with its discount shown, e.g. "Visa (5%)".
		// Only rows whose methodIndex falls inside paymentMethods are looked up, which excludes
		// credit-note and coupon rows.
		String paymentMethodName = getFirstNotEmptyObj(customePaymentMethod.valueFieldTitle(), methodName);
		boolean methodHasDiscount = false;
		if (methodIndex < paymentMethods.size()) {
			POSPaymentMethod posMethod = paymentMethods.get(methodIndex);
			methodHasDiscount = isNotEmptyOrZero(posMethod.getPmHeaderDiscountPercentOffer());
			if (methodHasDiscount) {
				paymentMethodName += " (" + posMethod.getPmHeaderDiscountPercentOffer() + "%)";
			}
		}
		NamaLabel label = new NamaLabel(paymentMethodName, false);
		if (methodHasDiscount) {
			label.setStyle(label.getStyle() + "-fx-text-fill: #17763f; -fx-font-weight: bold;");
		}
		String defProcessNumberTitle = POSResourcesUtil.id("processNumber");
		NamaLabel processNamaLabel = new NamaLabel(getFirstNotEmptyObj(customePaymentMethod.processNumberFieldTitle(), defProcessNumberTitle), false);

		// Runs the method's process-number action on both focus gain and loss, and on Enter.
		// Predefined methods do nothing; credit notes look up a value and coupons compute one.
		processNumberField.focusedProperty().addListener((observable, oldValue, newValue) -> {
			customePaymentMethod.processNumAction(processNumberField, amountField, salesDoc);
		});

		processNumberField.setOnKeyPressed(e -> {
			if (areEqual(e.getCode(), KeyCode.ENTER)) {
				customePaymentMethod.processNumAction(processNumberField, amountField, salesDoc);
			}
		});

		NamaButton addMethodBtn = new NamaButton();
		addMethodBtn.setTooltip(new POSTooltip("add"));
		addMethodBtn.setSVGIcon("Add.svg");
		// Adds another row of the same method directly below the last row of the grid this row
		// lives in; that new row gets a remove button.
		addMethodBtn.setOnAction(e -> addMethodBtnAction(methodIndex, customePaymentMethod, salesDoc, false, new DTOPGWProperties(), rowGrid));
		addMethodBtn.setOnKeyPressed(e -> focusOnNextLineIfLastElement(e));

		int colIndex = 0;
		gridToAddTo.add(label, colIndex++, gridIndex + 1);
		gridToAddTo.add(amountField, colIndex++, gridIndex + 1);

		// Credit-note and coupon rows on a return show only label and amount. Cash methods get no
		// add button, so they cannot be duplicated.
		boolean returnWithCreditNote = salesDoc instanceof POSSalesReturn && customePaymentMethod.isNOTPredefinedMethod();
		if (!returnWithCreditNote) {
			gridToAddTo.add(processNamaLabel, colIndex++, gridIndex + 1);
			gridToAddTo.add(processNumberField, colIndex++, gridIndex + 1);
			POSResourcesUtil.alignLabels(processNamaLabel);
			if (isFalseOrNull(customePaymentMethod.isCashMethod())) {
				gridToAddTo.add(addMethodBtn, colIndex++, gridIndex + 1);
			}
		}

		// Removing a row moves every later row in the same grid up by one and drops the row's
		// PaymentInfo before the remaining is recomputed.
		if (duplicatedMethod) {
			NamaButton removeMethodBtn = new NamaButton();
			removeMethodBtn.setTooltip(new POSTooltip("remove"));
			removeMethodBtn.setSVGIcon("remove.svg");
			removeMethodBtn.setOnAction(action -> {
				Integer rowIndex = GridPane.getRowIndex(removeMethodBtn);
				deleteRowFromGrid(rowGrid, rowIndex);
				updateRemainingField();
			});
			removeMethodBtn.setOnKeyPressed(e -> focusOnNextLineIfLastElement(e));
			gridToAddTo.add(removeMethodBtn, colIndex++, gridIndex + 1);
		}

		// Critical methods start read-only for users without the capability. The button toggles,
		// and unlocking asks for the capability again.
		if (customePaymentMethod.isCriticalMethod() && POSSecurityUtil.userCan(POSSecurityCapability.CanUseCriticalMethods).isFailed()) {
			NamaButton unLockBtn = new NamaButton();
			lockFields(amountField, processNumberField, unLockBtn);
			unLockBtn.setOnAction(action -> {
				// The state is read from the tooltip text: lockFields sets "unLock" and a
				// successful unlock sets "lock".
				boolean unLock = areEqual(((Button) action.getTarget()).getTooltip().getText(), POSResourcesUtil.id("unLock"));
				if (unLock && POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseCriticalMethods).isSucceeded()) {
					amountField.setEditable(true);
					processNumberField.setEditable(true);
					unLockBtn.setSVGIcon("lock.svg");
					unLockBtn.setTooltip(new POSTooltip("lock"));
				} else if (unLock == false) {
					lockFields(amountField, processNumberField, unLockBtn);
				}
			});
			unLockBtn.setOnKeyPressed(e -> focusOnNextLineIfLastElement(e));
			gridToAddTo.add(unLockBtn, colIndex++, gridIndex + 1);
		}

		NamaButton loadRemaining = new NamaButton();
		loadRemaining.setTooltip(new POSTooltip("loadRemainingToMethod"));
		loadRemaining.setSVGIcon("moneyLoad.svg");
		loadRemaining.setOnAction(action -> {
			// The row number is this button's position among same-tooltip buttons in the row's own
			// grid. It matches loadRemainingToMethod's index only while every row has exactly one
			// amount field and one such button.
			int currentIndex = rowGrid.getChildren().stream()
					.filter(c -> c instanceof Button && areEqual(((Button) c).getTooltip().getText(), loadRemaining.getTooltip().getText()))
					.collect(Collectors.toList()).indexOf(loadRemaining);
			loadRemainingToMethod(currentIndex, rowGrid);
		});
		loadRemaining.setOnKeyPressed(e -> focusOnNextLineIfLastElement(e));
		gridToAddTo.add(loadRemaining, colIndex++, gridIndex + 1);

		// Gateway methods get a terminal button that sends the row's amount and, on success, fills
		// in the authorization code.
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.pgwMethods) && POSResourcesUtil.pgwMethods.contains(customePaymentMethod.getMethod())) {
			NamaButton sendAmountToTerminal = new NamaButton();
			sendAmountToTerminal.setTooltip(new POSTooltip(POSResourcesUtil.id("sendAmountToTerminal") + " (Alt+F2)"));
			sendAmountToTerminal.setSVGIcon("pgw.svg");
			sendAmountToTerminal.setOnAction(action -> {
				BigDecimal amountToTerminal = toZeroIfNullOrEmpty(amountField.getText());
				sendAmountToTerminal(amountToTerminal, salesDoc, POSResourcesUtil.methods.get(methodIndex), amountField);
			});
			amountField.setRelatedTerminalBtn(sendAmountToTerminal);
			gridToAddTo.add(sendAmountToTerminal, colIndex++, gridIndex + 1);
		}

		// With the prevent capability, credit-note amounts start read-only; the brush button
		// re-checks and enables editing only if the check passes.
		Boolean canNotModifyCreditNoteValue = POSSecurityUtil.userCan(POSSecurityCapability.CanNotModifyCreditNoteValueInPayment).isSucceeded();

		if (customePaymentMethod instanceof CustomeCreditNotePaymentMethod && canNotModifyCreditNoteValue) {
			amountField.setEditable(false);
			NamaButton enableCreditNoteAmountField = new NamaButton();
			enableCreditNoteAmountField.setTooltip(new POSTooltip(POSResourcesUtil.id("enableCreditNoteAmountField") + " (Alt+F2)"));
			enableCreditNoteAmountField.setSVGIcon("brush.svg");
			enableCreditNoteAmountField.setOnAction(event -> {
				POSResult result = POSSecurityUtil.checkIfNotHavePreventCapability(null, salesDoc,
						POSSecurityCapability.CanNotModifyCreditNoteValueInPayment);
				Boolean enableEdit = result.isSucceeded();
				if (!enableEdit) {
					error(result.getMessageByLanguage());
				} else {
					removeErrors();
				}
				amountField.setEditable(enableEdit);
			});
			gridToAddTo.add(enableCreditNoteAmountField, colIndex++, gridIndex + 1);
		}

		// The PaymentInfo keeps gridIndex as its index, the same suffix used in the field ids,
		// which is how fetchPaymentInfo finds it. A new row's empty text gives zero.
		PaymentInfo info = new PaymentInfo(isEmptyOrNull(amountField.getText()) ? BigDecimal.ZERO : new BigDecimal(amountField.getText()),
				processNumberField.getText(), gridIndex);
		info.setPaidFromTerminal(paidFromTerminal);
		info.setPgwProperties(properties);

		// Only coupon rows get the reward-points button.
		if (customePaymentMethod instanceof CustomeCouponPaymentMethod) {
			gridToAddTo.add(addRedeemRewardPointsBtn(salesDoc, processNumberField, info), colIndex++, gridIndex + 1);
		}

		// Routes the info to payments, creditNotesInfo or couponsInfo depending on the row's
		// method type.
		customePaymentMethod.addPaymentInfo(methodIndex, info);

		amountField.textProperty().addListener(AbsPosSalesScreen.preventNegativeSignAndChars(amountField));
		// Amount edits on a method with a discount offer also recompute the invoice net.
		if (methodIndex < paymentMethods.size() && isNotEmptyOrZero(paymentMethods.get(methodIndex).getPmHeaderDiscountPercentOffer())) {
			amountField.textProperty().addListener((observable) -> amountAction(amountField, true));
		} else {
			amountField.textProperty().addListener((observable) -> amountAction(amountField, false));
		}
		processNumberField.textProperty().addListener(e -> processNumberAction(processNumberField));
	}

	/**
	 * The field is replaced on every call, so the reward-points shortcut fires the button of the
	 * last coupon row built. The dialog type depends on whether the register's reward-point config
	 * is one of the STC types.
	 */
	private Button addRedeemRewardPointsBtn(AbsPOSSales doc, NamaTextField processNumberField, PaymentInfo info) {
		redeemRewardPointsBtn = new NamaButton();
		redeemRewardPointsBtn.setTooltip(new POSTooltip("redeemRewardPoints"));
		redeemRewardPointsBtn.setSVGIcon("loyalty-points.svg");

		if (isSTCRewardPointType()) {
			STCRewardPointsDialog stcDialog = new STCRewardPointsDialog();
			stcDialog.fromDialog(this);
			redeemRewardPointsBtn.setOnAction(action -> stcDialog.showDialog(doc, processNumberField, info));
		} else {
			POSResult result = new POSResult();
			RewardPointsDialog rewardPointsDialog = new RewardPointsDialog();
			rewardPointsDialog.fromDialog(this);
			redeemRewardPointsBtn.setOnAction(action -> {
				rewardPointsDialog.showDialog(doc, processNumberField, info, result);
				if (result.isFailed()) {
					error(result.getMessageByLanguage());
				}
			});
		}
		redeemRewardPointsBtn.setOnKeyPressed(e -> focusOnNextLineIfLastElement(e));
		return redeemRewardPointsBtn;
	}

	/**
	 * False when the register has no reward-point config.
	 */
	private boolean isSTCRewardPointType() {
		POSRewardPointConfig config = POSResourcesUtil.fetchMainRegister().getRewardPointConfig();
		String type = config != null ? config.getType() : null;
		return isAnyEqualToFirst(type, RewardPointsConfigType.STCLoyaltyPointsTest.name(), RewardPointsConfigType.STCLoyaltyPointsProd.name());
	}

	/**
	 * Uses gridToAddTo, so with grouped rows the index counts fields of the last grid a row was
	 * added to.
	 */
	private void loadRemainingToMethod(int index) {
		loadRemainingToMethod(index, gridToAddTo);
	}

	/**
	 * Clears every amount field in the grid and puts the current invoice net in the index-th one.
	 * For example, with three fields and index 1 they become "", net, "". An index past the last
	 * field changes nothing, and each setText fires the amount listeners.
	 */
	private void loadRemainingToMethod(int index, GridPane grid) {
		List<Node> amountFields = grid.getChildren().stream()
				.filter(c -> c instanceof NamaTextField && areEqual(((NamaTextField) c).getTitle(), "amountField")).collect(Collectors.toList());

		if (index >= amountFields.size()) {
			return;
		}

		amountFields.stream().forEach(field -> {
			((TextField) field).setText("");
		});
		TextField amountText = ((TextField) amountFields.get(index));
		BigDecimal net = ObjectChecker.toBigDecimalIfNumber(this.invoiceNet.getText());
		amountText.setText(net.toString());
	}

	/**
	 * Adds a single, non-removable row of the method at its last position in paymentMethods to
	 * gridToAddTo, without a document, so the type check is skipped.
	 */
	public void addMethodBtnAction(POSPaymentMethod paymentMethod) {
		this.addMethodBtnAction(paymentMethods.lastIndexOf(paymentMethod), new PredefinedPaymentMethod(paymentMethod), null, false, null, false,
				gridToAddTo);
	}

	/**
	 * Finds the lowest occupied row by taking each child's row plus its row span minus one; an
	 * empty grid gives -1. The new row is placed one below. For example, children up to row 7 give
	 * gridIndex 7, so the row lands at 8 and its ids end in "_#_7".
	 */
	private void addMethodBtnAction(int methodIndex, ICustomPaymentMethod customePaymentMethod, AbsPOSSales salesDoc, boolean paidFromTerminal,
			DTOPGWProperties dtopgwProperties, boolean duplicateMethod, GridPane methodGrid) {
		int maxIndex = methodGrid.getChildren().stream().mapToInt(n -> {
			Integer row = GridPane.getRowIndex(n);
			Integer rowSpan = GridPane.getRowSpan(n);
			return (row == null ? 0 : row) + (rowSpan == null ? 0 : rowSpan - 1);
		}).max().orElse(-1);
		addMethodPartToGrid(maxIndex, methodIndex, duplicateMethod, customePaymentMethod, salesDoc, paidFromTerminal, dtopgwProperties);
	}

	/**
	 * Used by the add button; rows created this way always get a remove button.
	 */
	private void addMethodBtnAction(int methodIndex, ICustomPaymentMethod customePaymentMethod, AbsPOSSales salesDoc, boolean paidFromTerminal,
			DTOPGWProperties dtopgwProperties, GridPane rowGrid) {
		this.addMethodBtnAction(methodIndex, customePaymentMethod, salesDoc, paidFromTerminal, dtopgwProperties, true, rowGrid);
	}

	/**
	 * Makes both fields read-only and puts the button in its "unLock" state that the toggle
	 * handler checks.
	 */
	private void lockFields(NamaTextField amountField, NamaTextField processNumberField, NamaButton unLockBtn) {
		amountField.setEditable(false);
		processNumberField.setEditable(false);
		unLockBtn.setTooltip(new POSTooltip("unLock"));
		unLockBtn.setGraphic(POSImgUtil.createSVGImageView("unlock.svg"));
	}

	/**
	 * On Enter, each button to the right on the same row is asked for focus in child order, so the
	 * last one visited keeps it. When none exists, focus moves to the first node of the next row,
	 * with the remarks field passed as the fallback.
	 */
	private void focusOnNextLineIfLastElement(KeyEvent event) {
		if (!event.getCode().equals(KeyCode.ENTER)) {
			return;
		}
		Node btn = (Node) event.getTarget();
		GridPane rowGrid = (GridPane) btn.getParent();
		boolean isLastBtnOnLine = true;
		Integer btnRowIndex = GridPane.getRowIndex(btn);
		Integer btnColIndex = GridPane.getColumnIndex(btn);
		for (Node child : rowGrid.getChildren()) {
			Integer rowIndex = GridPane.getRowIndex(child);
			Integer colIndex = GridPane.getColumnIndex(child);
			int r = rowIndex == null ? 0 : rowIndex;
			if (r != btnRowIndex || !(child instanceof Button) || colIndex <= btnColIndex)
				continue;
			child.requestFocus();
			isLastBtnOnLine = false;
		}
		if (isLastBtnOnLine) {
			POSGridUtil.focusNextRowFirstNode(btnRowIndex + 1, rowGrid, remarksField);
		}
	}

	/**
	 * Non-predefined methods and methods without a master group go to the main grid. Otherwise the
	 * pane for that group id is reused or created. A new pane spans all columns, copies the grid's
	 * column widths and sits in the main grid on the row of the first method of that group.
	 */
	private GridPane fetchMethodGroupPaneOrCreateIt(int gridIndex, ICustomPaymentMethod customPaymentMethod) {
		if (!(customPaymentMethod instanceof PredefinedPaymentMethod)) {
			return grid;
		}
		POSPaymentMethod method = ((PredefinedPaymentMethod) customPaymentMethod).getMethod();
		if (isEmptyOrNull(method.getMasterGroupId())) {
			return grid;
		}
		PosPayMethodGroupPane posPayMethodGroupPane = methodGroupPanes.stream().filter(p -> areEqual(p.getGroupId(), method.getMasterGroupId()))
				.findFirst().orElse(null);

		if (isEmptyOrNull(posPayMethodGroupPane)) {
			posPayMethodGroupPane = new PosPayMethodGroupPane(method);
			Pane connectivityArrow = (Pane) posPayMethodGroupPane.lookup(".arrow");
			if (connectivityArrow != null) {
				// Binds the pane's arrow offset to the dialog width minus twice the arrow's width,
				// so the arrow follows resizing.
				connectivityArrow.translateXProperty().bind(widthProperty().subtract(connectivityArrow.widthProperty().multiply(2)));
			}
			methodGroupPanes.add(posPayMethodGroupPane);
			this.containsGroupedMethods = true;
			posPayMethodGroupPane.getPaneContent().getColumnConstraints().addAll(grid.getColumnConstraints());
			GridPane.setColumnSpan(posPayMethodGroupPane, Integer.MAX_VALUE);
			grid.add(posPayMethodGroupPane, 0, gridIndex + 1);
		}

		return posPayMethodGroupPane.getPaneContent();
	}

	/**
	 * Grouping needs both a master group on the method and the main register's group-by option
	 * turned on.
	 */
	private boolean methodMustBeGrouped(ICustomPaymentMethod customPaymentMethod) {
		if (!customPaymentMethod.hasMasterGroup()) {
			return false;
		}

		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		if (isEmptyOrNull(register)) {
			return false;
		}
		return isTrue(register.getCollectPayMethodsByGroup());
	}

	/**
	 * The amount already paid decides what the coupon may cover. With deduction from non-cash
	 * enabled, only coupons and credit notes count; otherwise every payment except cash counts.
	 */
	private void couponAction(NamaTextField processNumberField, NamaTextField amountField, AbsPOSSales salesDoc) {
		POSResult result = new POSResult();
		boolean deductFromNonCash = isTrue(POSResourcesUtil.fetchPOSConfig().getDeductCouponValueFromNonCashPayments());
		BigDecimal totalPayments = deductFromNonCash ? (totalBy(couponsInfo).add(totalBy(creditNotesInfo))) : findTotalPayments(true, false);
		String value = couponAction(processNumberField.getText(), amountField.getText(), totalPayments, salesDoc, result);
		if (result.isFailed()) {
			error(result.getMessageByLanguage());
		} else {
			amountField.setText(value);
		}
	}

	/**
	 * An empty code gives "" and an existing nonzero amount is returned unchanged, so refocusing
	 * does not recompute. Otherwise the server computes the value from the net and net minus
	 * totalPaid, e.g. net 100 and paid 30 send 70 as remaining. Service failures are added to
	 * result and the old amount is kept.
	 */
	public static String couponAction(String processNumber, String amount, BigDecimal totalPaid, AbsPOSSales salesDoc, POSResult result) {
		if (isEmptyOrNull(processNumber)) {
			return "";
		}
		if (isNotEmptyOrZero(toZeroIfNullOrEmpty(amount))) {
			return amount;
		}
		try {
			DTOPOSCalcCouponValueRequest request = new DTOPOSCalcCouponValueRequest(salesDoc.getNetPrice(), salesDoc.getNetPrice().subtract(totalPaid),
					processNumber);
			request.setRegisterBranchId(ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchRegisterId()));
			request.setTotal(salesDoc.getTotalPrice());
			request.setAfterDiscount1(salesDoc.getAfterDiscount1());
			BigDecimal couponVal = POSWSClient.instance.calcCouponValue(new SendRequest<>(request)).getData();
			return NaMaMath.toString(couponVal, POSMoneyUtils.fractionalDecimalPlaces);
		} catch (NaMaServiceExcepption e) {
			result.accumulate(ResultDTO.findLeafFailureResults(e.getFaultInfo()));
			NaMaLogger.error(e);
			return amount;
		}
	}

	/**
	 * Rows below the removed one move up, e.g. removing row 5 moves rows 6 and 7 to 5 and 6. Field
	 * ids stay the same, so later PaymentInfo lookups still match.
	 */
	private void deleteRowFromGrid(GridPane grid, int row) {
		Set<Node> deleteNodes = new HashSet<>();
		for (Node child : grid.getChildren()) {
			Integer rowIndex = GridPane.getRowIndex(child);
			int r = rowIndex == null ? 0 : rowIndex;
			if (r > row) {
				GridPane.setRowIndex(child, r - 1);
			} else if (r == row) {
				deleteNodes.add(child);
				if (child instanceof NamaTextField) {
					findAndRemoveInfoIfFound((NamaTextField) child);
				}
			}
		}
		grid.getChildren().removeAll(deleteNodes);
	}

	/**
	 * Detaches the field's PaymentInfo from whichever store holds it; fields without an info are
	 * ignored.
	 */
	private void findAndRemoveInfoIfFound(NamaTextField child) {
		PaymentInfo info = fetchPaymentInfo(child);
		if (info == null) {
			return;
		}
		if (couponsInfo.contains(info)) {
			couponsInfo.remove(info);
		}

		if (creditNotesInfo.contains(info)) {
			creditNotesInfo.remove(info);
		} else {
			for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> entry : payments.entrySet()) {
				List<PaymentInfo> infos = entry.getValue();
				if (!(infos.contains(info)))
					continue;
				infos.remove(info);
			}
		}
	}

	/**
	 * Keeps the row's PaymentInfo process number in step with its field, trimmed.
	 */
	private void processNumberAction(NamaTextField processNumberField) {
		PaymentInfo info = fetchPaymentInfo(processNumberField);
		info.setProcessNumber(processNumberField.getText().trim());
	}

	/**
	 * A code with an empty amount asks the server for the note's value. When overpaying by
	 * non-cash is not allowed and the value exceeds a positive remainder, it is capped at that
	 * remainder. For example, a 150 note on net 100 with 20 non-cash paid gives 80. Clearing the
	 * code clears the amount.
	 */
	private void creditNoteCodeNumber(NamaTextField processNumberField, NamaTextField amountField, AbsPOSSales salesDoc) {
		if (isNotEmptyOrNull(processNumberField.getText()) && isEmptyOrNull(amountField.getText())) {
			BigDecimal creditNoteVal = POSWSClient.instance.calcCreditNoteValue(new SendRequest<>(processNumberField.getText())).getData();
			BigDecimal remaining = salesDoc.getNetPrice().subtract(findTotalPayments(true, false));
			Boolean overpayByNonCash = POSConfigurationUtil.shouldAllowCustomerToOverpayByNonCash(POSResourcesUtil.fetchMainRegister());
			if (!overpayByNonCash && creditNoteVal.compareTo(remaining) > 0 && remaining.compareTo(BigDecimal.ZERO) > 0) {
				creditNoteVal = remaining;
			}
			amountField.setText(NaMaMath.toString(creditNoteVal, POSMoneyUtils.fractionalDecimalPlaces));
		} else if (isEmptyOrNull(processNumberField.getText())) {
			amountField.clear();
		}
	}

	/**
	 * Order matters: the edited value is stored first, the net is recomputed for discount offers
	 * before cash is refilled, then cash and remaining follow. When a non-cash field is edited and
	 * non-cash overpay is allowed, the remaining field stays cleared. The summary lists "name :
	 * total - " for each method with a nonzero total.
	 */
	private void amountAction(NamaTextField amountField, boolean hasDiscountOffer) {
		this.remainingAmount.clear();
		updatePaymentsValues(amountField);

		if (hasDiscountOffer) {
			recalcNetWithPaymentMethodDiscount();
		}

		boolean allowCustomerToOverpayByNonCash = POSConfigurationUtil
				.shouldAllowCustomerToOverpayByNonCash(POSResourcesUtil.fetchMainRegister());
		boolean currentActionInOnCash = ObjectChecker.areEqual(findCashMethodTextField(), amountField);
		boolean allowNonCashMethodOverpay = !currentActionInOnCash && allowCustomerToOverpayByNonCash;
		updateCashField(amountField, allowNonCashMethodOverpay);
		if (!allowNonCashMethodOverpay) {
			updateRemainingField();
		}

		if (isEmptyOrNull(methodGroupPanes)) {
			return;
		}

		String usedMethods = "";
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> entry : payments.entrySet()) {
			BigDecimal paidByMethod = SafeBigDecimal.totalize(entry.getValue(), PaymentInfo::getValue);
			if (isEmptyOrZero(paidByMethod)) {
				continue;
			}
			usedMethods += entry.getKey().nameByLanguage() + " : " + paidByMethod + " - ";
		}
		if (this.paymentsSummary != null) {
			this.paymentsSummary.setText(usedMethods);
		}
	}

	/**
	 * Applies the original percent plus the offers of methods that hold an amount, e.g. 2%
	 * original and a 5% card offer give 7%. It then re-reads and rounds the net, and setting
	 * invoiceNet toggles the original-net display.
	 */
	private void recalcNetWithPaymentMethodDiscount() {
		AbsPOSSales salesDoc = salesScreen.getSalesDoc();
		BigDecimal pmDiscountPercent = calcPaymentMethodDiscountPercent();
		BigDecimal newDiscountPercent = originalDocDiscountPercent.add(pmDiscountPercent);
		salesDoc.applyHeaderDiscountPercent(newDiscountPercent, null);
		this.value = NaMaMath.round(salesDoc.calcDocumentNet(), POSMoneyUtils.displayDecimalPlaces);
		invoiceNet.setText(this.value.toString());
	}

	/**
	 * Adds each method's offer once when any of its rows has a nonzero amount; duplicate rows do
	 * not add it twice.
	 */
	private BigDecimal calcPaymentMethodDiscountPercent() {
		BigDecimal totalDiscountPercent = BigDecimal.ZERO;
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> entry : payments.entrySet()) {
			POSPaymentMethod method = entry.getKey();
			if (isEmptyOrZero(method.getPmHeaderDiscountPercentOffer())) {
				continue;
			}
			boolean hasAmount = entry.getValue().stream().anyMatch(info -> isNotEmptyOrZero(info.getValue()));
			if (hasAmount) {
				totalDiscountPercent = totalDiscountPercent.add(method.getPmHeaderDiscountPercentOffer());
			}
		}
		return totalDiscountPercent;
	}

	/**
	 * Text of the cash-method field, or the static cash field, parsed; empty means zero.
	 */
	private BigDecimal calcCashVal() {
		return isNotEmptyOrNull(findCashMethodTextField().getText()) ? new BigDecimal(findCashMethodTextField().getText()) : BigDecimal.ZERO;
	}

	/**
	 * Fills the default method's field, or the cash field when no default exists, with value minus
	 * all other payments. For example, value 100 and card 30 give 70, and card 120 gives 0 unless
	 * negatives are allowed. Editing the target field itself, turning off auto-update or delaying
	 * payment leaves it alone.
	 */
	private void updateCashField(NamaTextField amountField, boolean allowNegative) {
		boolean delayedPayment = isTrue(delayPayment.isSelected());

		if (isTrue(POSResourcesUtil.fetchPOSConfig().getPreventCashAmountAutoUpdate()) || delayedPayment) {
			return;
		}

		POSPaymentMethod defaultPaymentMethod = getDefaultPaymentMethod();
		boolean existDefaultPaymentMethod = isNotEmptyOrNull(defaultPaymentMethod);
		NamaTextField defaultMethodTextField = existDefaultPaymentMethod ? findPaymentMethodTextField(defaultPaymentMethod) : null;
		NamaTextField cashMethodTextField = existDefaultPaymentMethod ? defaultMethodTextField : findCashMethodTextField();

		boolean currentActionInOnCash = areEqual(cashMethodTextField, amountField);
		boolean currentActionInOnDefault = existDefaultPaymentMethod ? areEqual(defaultMethodTextField, amountField) : false;
		if (currentActionInOnDefault || (currentActionInOnCash && defaultPaymentMethod == null)) {
			return;
		}

		BigDecimal nonCashTotal = findTotalPayments(!existDefaultPaymentMethod, false, existDefaultPaymentMethod);
		BigDecimal cashVal = value.subtract(nonCashTotal);
		if (isNegative(cashVal) && !allowNegative) {
			cashVal = BigDecimal.ZERO;
		}
		cashMethodTextField.setText(cashVal.toString());
	}

	/**
	 * Change equals total paid minus the displayed net, e.g. 120 paid on 100 shows 20; an empty
	 * net counts as zero.
	 */
	private void updateRemainingField() {
		String netText = this.invoiceNet.getText();
		BigDecimal invoiceNet = isEmptyOrNull(netText) ? BigDecimal.ZERO : new BigDecimal(netText);
		BigDecimal remainingVal = findTotalPayments(false, false).subtract(invoiceNet);
		remainingAmount.setText(NaMaMath.round(remainingVal, POSMoneyUtils.displayDecimalPlaces).toString());
	}

	/**
	 * Empty text stores zero. A lone "." is left for the user to finish typing, and text that does
	 * not parse clears the field.
	 */
	private void updatePaymentsValues(NamaTextField amountField) {
		PaymentInfo info = fetchPaymentInfo(amountField);
		if (info == null) {
			return;
		}
		if (isEmptyOrNull(amountField.getText())) {
			info.setValue(BigDecimal.ZERO);
		} else {
			try {
				if (amountField.getText().equals("."))
					return;
				BigDecimal value = new BigDecimal(amountField.getText());
				info.setValue(value);
			} catch (NumberFormatException e) {
				amountField.clear();
			}
		}
	}

	/**
	 * Searches predefined methods, then credit notes, then coupons for an info whose
	 * "<name>_#_<index>" equals the field id. The static cash and debit fields get no id here, so
	 * they return null.
	 */
	private PaymentInfo fetchPaymentInfo(NamaTextField field) {
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> entry : payments.entrySet()) {
			for (PaymentInfo info : entry.getValue()) {
				if (!areEqual(entry.getKey().nameByLanguage() + "_#_" + info.getMethodIndex(), field.getId()))
					continue;
				return info;
			}
		}

		for (PaymentInfo info : creditNotesInfo) {
			if (!areEqual(creditNoteMethod.methodName() + "_#_" + info.getMethodIndex(), field.getId()))
				continue;
			return info;
		}

		for (PaymentInfo info : couponsInfo) {
			if (!areEqual(couponMethod.methodName() + "_#_" + info.getMethodIndex(), field.getId()))
				continue;
			return info;
		}
		return null;
	}

	/**
	 * Collections.sort is stable, so methods with equal order keep their relative position.
	 */
	private void sortPaymentMethods() {
		Collections.sort(paymentMethods, new Comparator<POSPaymentMethod>() {

			@Override
			public int compare(POSPaymentMethod o1, POSPaymentMethod o2) {
				return o1.getOrderInPOS().compareTo(o2.getOrderInPOS());
			}
		});
	}

	/**
	 * Static so it can run with a null dialog, in which case errors only go to the result.
	 * Remarks, required return methods, credit notes and coupons are checked first, and each sets
	 * the shared fail flag without stopping the rest. validatePayment is skipped for delayed
	 * payments, and the per-method checks stop at the first failing method.
	 */
	public static POSResult process(PayRequest payRequest, MultiplePaymentDialog dialog) {

		POSResult posResult = new POSResult();
		AbsPOSSales salesDoc = payRequest.getSalesDoc();
		NamaSingleValue<Boolean> fail = new NamaSingleValue<>(false);
		if (emptyRequiredRemarks(salesDoc, payRequest.getRemarks())) {
			handleFailure(dialog, posResult, fail, "Remarks Required");
		}
		Map<POSPaymentMethod, List<PaymentInfo>> payments = payRequest.getPayments();
		checkReturnRequiredMethods(salesDoc, payments, dialog, fail, posResult);
		if (payRequest.isUseCreditNotes()) {
			checkCustomizedMethods(createCheckCustomizedMethodsReqFromPayReq(payRequest, fail, false), dialog, posResult);
		}

		if (payRequest.isUseCoupons()) {
			checkCustomizedMethods(createCheckCustomizedMethodsReqFromPayReq(payRequest, fail, true), dialog, posResult);
		}
		boolean paymentIsNotDelayed = !payRequest.isDelayPayment();
		if (paymentIsNotDelayed && !validatePayment(payRequest, posResult)) {
			handleFailure(dialog, posResult, fail, "invalidPayment");
		} else {
			BigDecimal remainingAmount = payRequest.getRemainingAmount();
			if (paymentIsNotDelayed) {
				Boolean allowOverpayByNonCash = POSConfigurationUtil.shouldAllowCustomerToOverpayByNonCash(payRequest.getRegister());
				// For each method, a total above the invoice value fails for non-cash methods
				// unless non-cash overpay is allowed. A nonzero row needs a process number when
				// the method requires authorization or the row was paid from a terminal, and a
				// process number with no value also fails.
				for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> posPaymentMethod : payments.entrySet()) {
					BigDecimal totalValByMethod = calcTotalPayByMethod(posPaymentMethod.getValue());
					for (PaymentInfo info : posPaymentMethod.getValue()) {
						if (totalValByMethod.compareTo(payRequest.getValue()) > 0 && areNotEqual(posPaymentMethod.getKey(), searchForCashMethod())
								&& !allowOverpayByNonCash) {
							handleFailure(dialog, posResult, fail, "Invalid pay with payment method {0}", posPaymentMethod.getKey().nameByLanguage());
						}

						BigDecimal currValByMethod = info.getValue();
						if ((isNotEmptyOrZero(currValByMethod))
								&& (isTrue(posPaymentMethod.getKey().getAuthorizationNumberRequire()) || info.isPaidFromTerminal())
								&& isEmptyOrNull(info.getProcessNumber())) {
							handleFailure(dialog, posResult, fail, "Authorization Number Require for method {0}", posPaymentMethod.getKey().nameByLanguage());
						}

						if (isNotEmptyOrNull(info.getProcessNumber()) && isEmptyOrZero(currValByMethod)) {
							handleFailure(dialog, posResult, fail, "Process number with no value {0}", posPaymentMethod.getKey().nameByLanguage());
						}
					}

					// Paying cash out on a return, or on a replacement whose return exceeds its
					// invoice, requires the register to hold the cash total minus the remaining
					// change, e.g. cash 80 with 0 remaining needs 80.
					if (posPaymentMethod.getKey().getCashMethod() && (POSEntityUtil.isReturn(payRequest.getDocType()) || (POSEntityUtil.isReplacement(payRequest.getDocType())
							&& salesDoc.calcReturnNet().abs().compareTo(salesDoc.calcInvNet().abs()) > 0))) {
						POSResult result = new POSResult();
						BigDecimal remaining = isEmptyOrNull(remainingAmount) ? BigDecimal.ZERO : remainingAmount;
						POSPaymentMethodsUtil.checkAvailableCash(payRequest.getRegister(), result, totalValByMethod.subtract(remaining));
						if (result.isFailed()) {
							handleFailure(dialog, posResult, fail, result.getMessageByLanguage());
							fail.setValue(true);
						}
					}
					if (fail.getValue())
						break;
				}
			}
			// Runs before the fail check, so remarks reach the document even when a later method
			// check failed.
			salesDoc.updateRemarksIfNotEmpty(payRequest.getRemarks());

			// On success the remaining change and payment details are recorded; delayed payments
			// pass zero cash and change and the delay flag. A failure from applyEffects is
			// reported, but the dialog still closes.
			if (!fail.getValue()) {
				BigDecimal defaultCashVal = BigDecimal.ZERO;
				BigDecimal remainingChange = BigDecimal.ZERO;
				if (paymentIsNotDelayed) {
					if (isNotEmptyOrNull(remainingAmount)) {
						remainingChange = remainingAmount;
					}
					salesDoc.setRemainingChange(remainingChange);
					salesDoc.addPaymentDetails(payRequest.getPayments(), payRequest.getRegister());
					defaultCashVal = toZeroIfNull(payRequest.getDefaultCashAmount());
				}

				POSResult okResult = AbsPosSalesScreen.applyEffects(payRequest, defaultCashVal, remainingChange, !paymentIsNotDelayed, salesDoc);
				if (okResult.isFailed()) {
					posResult.accumulate(okResult);
				}
				if (dialog != null) {
					dialog.paymentProcessed = true;
					dialog.hideDialog(payRequest.getScreen());
					if (posResult.isFailed()) {
						POSErrorAndInfoMessagesUtil.showError(posResult.getMessageByLanguage(), payRequest.getScreen().stage);
					}
				}
			}
		}
		return posResult;
	}

	/**
	 * Chooses the coupon or credit-note infos and name; the other fields carry the totals that
	 * both checks need.
	 */
	private static CheckCustomizedMethodsRequest createCheckCustomizedMethodsReqFromPayReq(PayRequest payRequest, NamaSingleValue<Boolean> fail,
			boolean createForCoupons) {
		CheckCustomizedMethodsRequest request = new CheckCustomizedMethodsRequest();
		if (createForCoupons) {
			request.infos = payRequest.getCouponsInfo();
			request.methodName = payRequest.getCouponMethodName();
		} else {
			request.infos = payRequest.getCreditNotesInfo();
			request.methodName = payRequest.getCreditNoteMethodName();
		}
		request.salesDoc = payRequest.getSalesDoc();
		request.defaultCashAmount = payRequest.getDefaultCashAmount();
		request.debitAmount = payRequest.getDebitAmount();
		request.payments = payRequest.getPayments();
		request.creditNotesInfo = payRequest.getCreditNotesInfo();
		request.couponsInfo = payRequest.getCouponsInfo();
		request.creditNoteMethodName = payRequest.getCreditNoteMethodName();
		request.couponMethodName = payRequest.getCouponMethodName();
		request.fail = fail;
		return request;
	}

	/**
	 * The discount is restored before closing, while the document still reflects the dialog's
	 * state.
	 */
	@Override
	public void hideDialog(AbsPosSalesScreen screen) {
		restoreOriginalDiscount();
		close();
		AbsPosSalesScreen.setActivatedDialog(null);
	}

	/**
	 * Reverts only when no payment went through and a payment-method discount is in effect.
	 */
	private void restoreOriginalDiscount() {
		if (paymentProcessed) {
			return;
		}
		BigDecimal pmDiscountPercent = calcPaymentMethodDiscountPercent();
		if (isEmptyOrZero(pmDiscountPercent)) {
			return;
		}
		salesScreen.getSalesDoc().applyHeaderDiscountPercent(this.originalDocDiscountPercent, salesScreen);
	}

	/**
	 * True only for returns with empty remarks when the config requires remarks on sales returns.
	 */
	public static boolean emptyRequiredRemarks(AbsPOSSales salesDoc, String remarks) {
		if (salesDoc instanceof POSSalesReturn) {
			if (isTrue(POSResourcesUtil.fetchPOSConfig().getRemarksRequiredInSalesReturn()) && isEmptyOrNull(remarks)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The allowance is net minus every payment except credit notes and coupons. When the net
	 * covers this method's own total, the allowance becomes that total. For example, net 100 with
	 * credit notes 120 and nothing else keeps 100, and 120 > 100 fails; net 100 with coupons 30
	 * gives allowance 30 and passes.
	 */
	private static void checkCustomizedMethods(CheckCustomizedMethodsRequest request, MultiplePaymentDialog dialog, POSResult result) {
		BigDecimal toPaidAmount = NaMaMath.zeroIfNull(request.salesDoc.getNetPrice())
				.subtract(
						findTotalPayments(false, true, false, request.defaultCashAmount, request.debitAmount, request.payments, request.creditNotesInfo,
								request.couponsInfo));

		BigDecimal totalByMethod = totalBy(request.infos);
		if (request.salesDoc.getNetPrice().compareTo(totalByMethod) >= 0) {
			toPaidAmount = totalByMethod;
		}
		if (isNotEmptyOrZero(totalByMethod)) {
			if (totalByMethod.compareTo(toPaidAmount) > 0) {
				result.failure("Invalid amount for {0}", request.methodName);
			}
		}

		// Sums values per code while checking each row for connection loss, negative values, a
		// positive value's rules, and a zero value that has a code.
		HashMap<String, BigDecimal> paymentTotals = new HashMap<>();
		for (PaymentInfo paymentInfo : request.infos) {
			paymentTotals.computeIfAbsent(paymentInfo.getProcessNumber(), s -> BigDecimal.ZERO);
			paymentTotals.put(paymentInfo.getProcessNumber(), paymentTotals.get(paymentInfo.getProcessNumber()).add(paymentInfo.getValue()));

			if (isNotEmptyOrZero(paymentInfo.getValue()) && connectionFailed(request)) {
				result.failure("Connection Failed");
			}

			if (paymentInfo.getValue().compareTo(BigDecimal.ZERO) < 0) {
				result.failure("Negative Payment for {0}", request.methodName);
			}

			if ((paymentInfo.getValue().compareTo(BigDecimal.ZERO) > 0)) {
				checkPaymentInfoVal(request.methodName, request.creditNoteMethodName, toPaidAmount, paymentInfo, request.salesDoc, request.couponMethodName,
						result);
			}

			if ((paymentInfo.getValue().compareTo(BigDecimal.ZERO) == 0) && isNotEmptyOrNull(paymentInfo.getProcessNumber())) {
				result.failure("Please Enter value for {0}", request.methodName);
			}
		}

		// the same code used on more than one line: validate the summed value per code
		if (paymentTotals.entrySet().size() != request.infos.size()) {
			for (Map.Entry<String, BigDecimal> entry : paymentTotals.entrySet()) {
				checkCustomizedMethods(request.methodName, entry.getValue(), entry.getKey(), toPaidAmount, request.salesDoc, request.creditNoteMethodName,
						request.couponMethodName, result);
			}
		}

		// Failures were already written into result; handleFailure here sets the fail flag and
		// shows the combined message.
		if (result.isFailed()) {
			handleFailure(dialog, null, request.fail, result.getMessageByLanguage());
		}
	}

	/**
	 * Credit notes on returns skip these checks. Otherwise a code is required, and the value may
	 * not exceed the absolute net unless non-cash overpay is allowed. Any exception from the
	 * server checks is reported as a connection failure.
	 */
	private static void checkPaymentInfoVal(String methodName, String creditNoteMethodName, BigDecimal toPaidAmount, PaymentInfo paymentInfo,
			AbsPOSSales salesDoc, String couponMethodName, POSResult result) {
		if (areEqual(methodName, creditNoteMethodName) && (!needCheck(salesDoc))) {
			return;
		}

		if (isEmptyOrNull(paymentInfo.getProcessNumber())) {
			result.failure("Please Enter Process Number for {0}", methodName);
		}

		Boolean overpayByNonCash = POSConfigurationUtil.shouldAllowCustomerToOverpayByNonCash(POSResourcesUtil.fetchMainRegister());
		if (!overpayByNonCash && paymentInfo.getValue().compareTo(salesDoc.getNetPrice().abs()) > 0) {
			result.failure("{0} value greater than invoice value", methodName);
		}
		try {
			checkCustomizedMethods(methodName, paymentInfo.getValue(), paymentInfo.getProcessNumber(), toPaidAmount, salesDoc, creditNoteMethodName,
					couponMethodName, result);
		} catch (Exception exception) {
			NaMaLogger.error(exception);
			result.failure("Connection Failed");
		}
	}

	/**
	 * Fails when the value exceeds the allowance, then runs server validation chosen by matching
	 * methodName to the credit-note or coupon name.
	 */
	private static void checkCustomizedMethods(String methodName, BigDecimal value, String processNumber, BigDecimal toPaidAmount, AbsPOSSales salesDoc,
			String creditNoteMethodName, String couponMethodName, POSResult result) {

		if (value.compareTo(toPaidAmount) > 0) {
			result.failure("Invalid amount for {0} {1}", methodName, processNumber);
		}

		UUID customerID = salesDoc.getCustomer() == null ? null : salesDoc.getCustomer().getId();

		if (areEqual(methodName, creditNoteMethodName)) {
			validateCreditNoteMethod(new DTOPaymentMethodInfo(value, salesDoc.getNetPrice(), toPaidAmount, POSMoneyUtils.displayDecimalPlaces,
					processNumber, customerID), result);
		} else if (areEqual(methodName, couponMethodName)) {
			DTOPaymentMethodInfo couponInfo = new DTOPaymentMethodInfo(value, salesDoc.getNetPrice(), toPaidAmount, POSMoneyUtils.displayDecimalPlaces,
					processNumber, customerID);
			couponInfo.setInvoiceTotal(salesDoc.getTotalPrice());
			couponInfo.setInvoiceAfterDiscount1(salesDoc.getAfterDiscount1());
			validateCouponMethod(couponInfo, result);
		}
	}

	/**
	 * Credit notes on a Return document do not count as a connection failure; any other case
	 * follows the scene's connection state.
	 */
	private static boolean connectionFailed(CheckCustomizedMethodsRequest request) {
		if (areEqual(request.methodName, request.creditNoteMethodName) && areEqual(request.salesDoc.docType(), POSDocumentType.Return)) {
			return false;
		}
		return PosScene.connectionIsDown();
	}

	/**
	 * Sums the values of the given rows.
	 */
	private static BigDecimal calcTotalPayByMethod(List<PaymentInfo> infos) {
		return CollectionsUtility.totalize(infos, PaymentInfo::getValue);
	}

	/**
	 * Only for returns: every method the original invoice requires must be used, and its share of
	 * the net must reach the required percent. For example, net 200 with 80 paid gives 0.40 times
	 * 100 = 40, which fails a 50% requirement. The division uses the currency's fraction digits.
	 */
	private static void checkReturnRequiredMethods(AbsPOSSales salesDoc, Map<POSPaymentMethod, List<PaymentInfo>> payments, MultiplePaymentDialog dialog,
			NamaSingleValue<Boolean> fail, POSResult result) {
		if (!(salesDoc instanceof POSSalesReturn)) {
			return;
		}
		List<Pair<POSPaymentMethod, BigDecimal>> methodsWithPercents = ((POSSalesReturn) salesDoc).fromInvoiceRequiredMethodsWithPercents();
		if (isEmptyOrNull(methodsWithPercents)) {
			return;
		}
		for (Pair<POSPaymentMethod, BigDecimal> pair : methodsWithPercents) {
			List<PaymentInfo> infos = payments.get(pair.getX());
			BigDecimal paidByReqMethod = calcTotalPayByMethod(infos);
			if (isEmptyOrZero(paidByReqMethod)) {
				result.failure("Required payment method  - {0}", pair.getX().nameByLanguage());
				continue;
			}

			BigDecimal currentMethodPercent = NaMaMath.divide(paidByReqMethod, salesDoc.getNetPrice(), salesDoc.getCurrency().getFractionDecimalPlaces())
					.multiply(BigDecimal.valueOf(100));
			if (pair.getY().compareTo(currentMethodPercent) > 0) {
				result.failure("Invalid Payment percentage with method  - {0}", pair.getX().nameByLanguage());
			}
		}
		if (result.isFailed()) {
			handleFailure(dialog, null, fail, result.getMessageByLanguage());
		}
	}

	/**
	 * Each output is optional: the flag is set, the message and its parameters go into the result,
	 * and the dialog shows the raw message.
	 */
	private static void handleFailure(MultiplePaymentDialog dialog, POSResult result, NamaSingleValue<Boolean> fail, String message, Object... messageParams) {
		if (fail != null) {
			fail.setValue(true);
		}
		if (result != null) {
			result.failure(message, messageParams);
		}
		if (dialog != null) {
			dialog.error(message);
		}
	}

	/**
	 * True when any method row, the default cash amount or the debit amount is negative.
	 */
	private static boolean paymentWithNegativeVal(PayRequest payRequest) {
		if (validateNegativePayments(payRequest)) {
			return true;
		}
		if (payRequest.getDefaultCashAmount().compareTo(BigDecimal.ZERO) < 0) {
			return true;
		}
		if (payRequest.getDebitAmount().compareTo(BigDecimal.ZERO) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Cash methods are skipped when non-cash overpay is allowed; otherwise any negative row value
	 * makes this true.
	 */
	private static boolean validateNegativePayments(PayRequest payRequest) {
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> entry : payRequest.getPayments().entrySet()) {
			if (entry.getKey() != null & isTrue(entry.getKey().getCashMethod())
					&& POSConfigurationUtil.shouldAllowCustomerToOverpayByNonCash(payRequest.getRegister())) {
				continue;
			}
			for (PaymentInfo info : entry.getValue()) {
				if (isNotEmptyOrZero(info.getValue()) && info.getValue().compareTo(BigDecimal.ZERO) < 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The negative-value check runs only when the remaining checks pass.
	 */
	private static boolean validatePayment(PayRequest payRequest, POSResult result) {
		return validateRemaining(payRequest, result) && !paymentWithNegativeVal(payRequest);
	}

	/**
	 * Reservations skip the remaining-sign, change-without-cash and paid-short rules. For example,
	 * value 100 with 90 paid and no remaining gives 100 - 0 > 90 and fails. Change of 20 with no
	 * cash fails unless non-cash overpay is allowed. Non-cash total above the value fails under
	 * the same condition.
	 */
	private static Boolean validateRemaining(PayRequest payRequest, POSResult result) {
		BigDecimal totalPaid = findTotalPayments(false, false, payRequest);
		BigDecimal value = payRequest.getValue();
		boolean isNotReservation = areNotEqual(payRequest.getDocType(), POSDocumentType.POSOrderReservation);
		BigDecimal remaining = payRequest.getRemainingAmount();
		BigDecimal cashValue = payRequest.getCashValue();

		BigDecimal nonCashPayments = findTotalPayments(true, false, payRequest);

		boolean allowCustomerToOverpayByNonCash = POSConfigurationUtil.shouldAllowCustomerToOverpayByNonCash(payRequest.getRegister());

		if (!PaymentDialogHelper.isRemainingValid(value, totalPaid, payRequest.getDocType())) {
			result.failure("Invalid remaining");
		} else if (isNotReservation && isNegative(remaining)) {
			result.failure("Negative remaining");
		} else if (isNotReservation && isNotEmptyOrZero(remaining) && isEmptyOrZero(cashValue) && !allowCustomerToOverpayByNonCash) {
			result.failure("Invalid remaining");
		}
		if (isNegative(cashValue) && !allowCustomerToOverpayByNonCash) {
			result.failure("Negative cash");
		}
		if ((isNotReservation) && (value.subtract(remaining).compareTo(totalPaid) > 0)) {
			result.failure("Invalid payment");
		} else if ((nonCashPayments.compareTo(value) > 0) && (!allowCustomerToOverpayByNonCash)) {
			result.failure("Invalid payment");
		}

		return result.isSucceeded();
	}

	/**
	 * Reads the static cash and debit fields, treating empty or "." as zero.
	 */
	private BigDecimal findTotalPayments(boolean excludeCash, boolean excludeCreditAndCoupon, boolean excludeDefaultMethod) {
		return findTotalPayments(excludeCash, excludeCreditAndCoupon, excludeDefaultMethod,
				isNotEmptyOrNull(cash.getText()) && !cash.getText().equals(".") ? new BigDecimal(cash.getText()) : BigDecimal.ZERO,
				isNotEmptyOrNull(debit.getText()) && !debit.getText().equals(".") ? new BigDecimal(debit.getText()) : BigDecimal.ZERO, payments, creditNotesInfo, couponsInfo);
	}

	/**
	 * Debit always counts and the static cash amount counts unless cash is excluded. Rows of
	 * cash-flagged or default-flagged methods are skipped when that exclusion is requested, and
	 * credit notes and coupons count unless excluded.
	 */
	private static BigDecimal findTotalPayments(boolean excludeCash, boolean excludeCreditAndCoupon, boolean excludeDefaultMethod,
			BigDecimal defaultCashAmount, BigDecimal debitAmount, Map<POSPaymentMethod, List<PaymentInfo>> payments, List<PaymentInfo> creditNotesInfo,
			List<PaymentInfo> couponsInfo) {
		BigDecimal total = toZeroIfNull(debitAmount);
		if (!excludeCash) {
			total = NaMaMath.add(total, defaultCashAmount);
		}
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> posPaymentMethod : payments.entrySet()) {
			if ((isTrue(posPaymentMethod.getKey().getCashMethod()) && excludeCash) || isTrue(posPaymentMethod.getKey().getDefaultMethod()) && excludeDefaultMethod)
				continue;
			for (PaymentInfo info : posPaymentMethod.getValue()) {
				if (isNotEmptyOrZero(info.getValue())) {
					total = total.add(info.getValue());
				}
			}
		}

		if (!excludeCreditAndCoupon) {
			if (isNotEmptyOrNull(creditNotesInfo)) {
				total = total.add(totalBy(creditNotesInfo));
			}

			if (isNotEmptyOrNull(couponsInfo)) {
				total = total.add(totalBy(couponsInfo));
			}
		}
		return total;
	}

	/**
	 * Includes default-method rows.
	 */
	private BigDecimal findTotalPayments(boolean excludeCash, boolean excludeCreditAndCoupon) {
		return findTotalPayments(excludeCash, excludeCreditAndCoupon, false);
	}

	/**
	 * Same totals taken from a request instead of the fields.
	 */
	private static BigDecimal findTotalPayments(boolean excludeCash, boolean excludeCreditAndCoupon, PayRequest payRequest) {
		return findTotalPayments(excludeCash, excludeCreditAndCoupon, false, payRequest.getDefaultCashAmount(), payRequest.getDebitAmount(),
				payRequest.getPayments(), payRequest.getCreditNotesInfo(), payRequest.getCouponsInfo());
	}

	/**
	 * Sums the values of the given infos.
	 */
	private static BigDecimal totalBy(List<PaymentInfo> infos) {
		return CollectionsUtility.totalize(infos, PaymentInfo::getValue);
	}

	/**
	 * The cash method's localized name, or the "cash" resource text when none is configured.
	 */
	public static String searchForCashMethodName() {
		POSPaymentMethod cash = searchForCashMethod();
		if (isNotEmptyOrNull(cash)) {
			return cash.nameByLanguage();
		}
		return POSResourcesUtil.id("cash");
	}

	/**
	 * First method in the global list with the cash flag, or null when there is none.
	 */
	public static POSPaymentMethod searchForCashMethod() {
		if (isEmptyOrNull(POSResourcesUtil.methods)) {
			return null;
		}
		List<POSPaymentMethod> cashMethods = CollectionsUtility.filter(POSResourcesUtil.methods, object -> {
			return (object.getCashMethod());
		});
		if (isEmptyOrNull(cashMethods)) {
			return null;
		}
		return cashMethods.get(0);
	}

	/**
	 * The cash method's id, or null when no cash method is configured.
	 */
	public static UUID cashMethodID() {
		POSPaymentMethod posPaymentMethod = searchForCashMethod();
		if (isEmptyOrNull(posPaymentMethod)) {
			return null;
		}
		return posPaymentMethod.getId();
	}

	/**
	 * Sends the absolute amount to a local payment-gateway service and validates its reply. If the
	 * terminal reports another method, the source field is cleared and the amount goes to that
	 * method's newest row, with a new row added if it has none or the row is filled. The
	 * authorization code is copied, and the first row with the same value is marked as paid from
	 * terminal. With auto-save on, the payment is submitted once the amount fields in gridToAddTo
	 * reach the net. Any exception is reported as the gateway not running.
	 */
	public void sendAmountToTerminal(BigDecimal amountToSend, AbsPOSSales salesDoc, POSPaymentMethod currentMethod,
			NamaPaymentTextField currentMethodField) {
		try {

			if (isEmptyOrZero(amountToSend)) {
				error("Please enter amount to pay by terminal");
				return;
			}
			amountToSend = NaMaMath.absValue(amountToSend);

			String url = "http://localhost:7842/payInvoice/" + amountToSend;
			String resp = PosEntryPoint.restTemplate.getForObject(url, String.class);

			PGWUtil.TerminalPaymentResp terminalPaymentResp = PGWUtil.paymentLineFromPGWResponse(POSResourcesUtil.fetchMainRegister(), resp, amountToSend, null);

			POSResult result = new POSResult();
			PGWUtil.validatePGWResponse(terminalPaymentResp, result);

			if (result.isFailed()) {
				error(result.getMessageByLanguage());
				return;
			}
			POSPaymentMethod paymentMethod = terminalPaymentResp.getMethod();
			DTOPGWProperties pgwProperties = terminalPaymentResp.getLine().getPgwProperties();
			BigDecimal paymentValue = amountToSend;

			// Appended so lastIndexOf below gives a valid method index for a new row.
			if (!paymentMethods.contains(paymentMethod)) {
				paymentMethods.add(paymentMethod);
			}

			// the terminal may report a different method than the one the amount was sent from
			if (areNotEqual(paymentMethod, currentMethod)) {
				currentMethodField.clear();
				NamaPaymentTextField textField = fetchPaymentMethodField(paymentMethod);
				if (textField == null || (textField != null && isNotEmptyOrNull(textField.getText()))) {
					addMethodBtnAction(paymentMethods.lastIndexOf(paymentMethod), new PredefinedPaymentMethod(paymentMethod), salesDoc, true, pgwProperties,
							false, gridToAddTo);
					textField = fetchPaymentMethodField(paymentMethod);
				}
				textField.setText(paymentValue.toString());
				if (textField.getRelatedAuthCodeField() != null) {
					textField.getRelatedAuthCodeField().setText(pgwProperties.getAuthCode());
				}
			} else {
				if (currentMethodField.getRelatedAuthCodeField() != null) {
					currentMethodField.getRelatedAuthCodeField().setText(pgwProperties.getAuthCode());
				}
			}

			if (payments.containsKey(paymentMethod)) {
				PaymentInfo paymentInfo = payments.get(paymentMethod).stream().filter(p -> areEqual(p.getValue(), paymentValue)).findFirst().orElse(null);
				if (paymentInfo != null) {
					paymentInfo.setPaidFromTerminal(true);
				}
			}
			if (isTrue(POSResourcesUtil.fetchPOSConfig().getAutoSaveInvoiceAfterTerminalPayment())) {
				BigDecimal totalPaid = gridToAddTo.getChildren().stream()
						.filter(c -> c instanceof NamaTextField && areEqual(((NamaTextField) c).getTitle(), "amountField"))
						.map(c -> toZeroIfNullOrEmpty(((NamaTextField) c).getText())).reduce(BigDecimal.ZERO, BigDecimal::add);
				if (totalPaid.compareTo(salesDoc.getNetPrice()) >= 0) {
					processAction(salesDoc);
				}
			}
		} catch (Exception e) {
			error("There is no connection on port 7842, please make sure that the PGW server is running. You can download the setup file from <a href='https://pgw-downloads.example/bin/PGWSetup.msi' target='_blank'>here</a>");
			NaMaLogger.error(e);
		}
	}

	/**
	 * Last field whose id contains "<name>_#_", which is the most recently created row of that
	 * method; null if none.
	 */
	public NamaPaymentTextField fetchPaymentMethodField(POSPaymentMethod paymentMethod) {
		List<NamaTextField> fields = paymentTextFields.stream()
				.filter(f -> f.getId() != null && f.getId().contains(paymentMethod.nameByLanguage() + "_#_")).collect(Collectors.toList());
		if (isEmptyOrNull(fields)) {
			return null;
		}
		return (NamaPaymentTextField) fields.get(fields.size() - 1);
	}

	/**
	 * Coupon row type: values are computed by the server from the code, infos go to couponsInfo,
	 * and the row is allowed only when coupons are enabled and the document is an invoice or a
	 * positive replacement.
	 */
	class CustomeCouponPaymentMethod implements ICustomPaymentMethod {

		@Override
		public String methodName() {
			return POSResourcesUtil.id("Coupon");
		}

		@Override
		public void addToGrid(int gridIndex, int methodIndex, AbsPOSSales salesDoc) {
			NamaPaymentTextField coupon = new NamaPaymentTextField();
			NamaTextField couponProcessNum = new NamaTextField(POSFieldType.Text);
			addMethodPartToGrid(coupon, couponProcessNum, gridIndex, methodIndex, false, this, salesDoc, false, new DTOPGWProperties());

		}

		@Override
		public void processNumAction(NamaTextField processNumberField, NamaTextField amountField, AbsPOSSales salesDoc) {
			couponAction(processNumberField, amountField, salesDoc);
		}

		@Override
		public void addPaymentInfo(int methodIndex, PaymentInfo info) {
			couponsInfo.add(info);
		}

		@Override
		public void validateMethod(DTOPaymentMethodInfo dtoPaymentMethodInfo) {
			POSResult result = new POSResult();
			validateCouponMethod(dtoPaymentMethodInfo, result);
			if (result.isFailed()) {
				handleFailure(MultiplePaymentDialog.this, null, null, result.getMessageByLanguage());
			}
		}

		@Override
		public boolean allowedForType(AbsPOSSales salesDoc, String type) {
			if (!useCoupons) {
				return false;
			}
			return areEqual(type, "NamaPOSSalesInvoice") || (areEqual(type, "NamaPOSSalesReplacement")
					&& ((POSSalesReplacement) salesDoc).isTotalIsPositive());
		}

		@Override
		public String valueFieldTitle() {
			return POSResourcesUtil.id("Coupon Value");
		}

		@Override
		public String processNumberFieldTitle() {
			return POSResourcesUtil.id("Coupon Code");
		}
	}

	/**
	 * Credit-note row type: values come from the server by note code, infos go to creditNotesInfo,
	 * and the row is also allowed on returns.
	 */
	class CustomeCreditNotePaymentMethod implements ICustomPaymentMethod {

		@Override
		public boolean needCheck(AbsPOSSales salesDoc) {
			return MultiplePaymentDialog.needCheck(salesDoc);
		};

		@Override
		public String methodName() {
			return POSResourcesUtil.id("Credit Note");
		}

		@Override
		public void addToGrid(int gridIndex, int methodIndex, AbsPOSSales salesDoc) {
			NamaPaymentTextField creditNote = new NamaPaymentTextField();
			NamaTextField creditNoteProcessNum = new NamaTextField(POSFieldType.Text);
			addMethodPartToGrid(creditNote, creditNoteProcessNum, gridIndex, methodIndex, false, this, salesDoc, false, new DTOPGWProperties());
		}

		@Override
		public void processNumAction(NamaTextField processNumberField, NamaTextField amountField, AbsPOSSales salesDoc) {
			creditNoteCodeNumber(processNumberField, amountField, salesDoc);
		}

		@Override
		public void addPaymentInfo(int methodIndex, PaymentInfo info) {
			creditNotesInfo.add(info);
		}

		@Override
		public void validateMethod(DTOPaymentMethodInfo dtoPaymentMethodInfo) {
			POSResult result = new POSResult();
			validateCreditNoteMethod(dtoPaymentMethodInfo, result);
			if (result.isFailed()) {
				handleFailure(MultiplePaymentDialog.this, null, null, result.getMessageByLanguage());
			}
		}

		@Override
		public boolean allowedForType(AbsPOSSales salesDoc, String type) {
			if (!useCreditNotes) {
				return false;
			}
			return isAnyEqualToFirst(type, "NamaPOSSalesInvoice", "NamaPOSSalesReturn")
					|| (areEqual(type, "NamaPOSSalesReplacement") && ((POSSalesReplacement) salesDoc).isTotalIsPositive());
		}

		@Override
		public String valueFieldTitle() {
			return POSResourcesUtil.id("Credit Note Value");
		}

		@Override
		public String processNumberFieldTitle() {
			return POSResourcesUtil.id("Credit Note Code");
		}
	}

	/**
	 * Wraps a configured method. Its process-number action and validation do nothing, and its
	 * infos go into payments under paymentMethods at the row's methodIndex.
	 */
	class PredefinedPaymentMethod implements ICustomPaymentMethod {
		private POSPaymentMethod method;

		@Override
		public POSPaymentMethod getMethod() {
			return method;
		}

		@Override
		public boolean isCriticalMethod() {
			return isTrue(this.method.getCriticalPosPaymentMethod());
		}

		@Override
		public boolean isCashMethod() {
			return isTrue(this.method.getCashMethod());
		}

		@Override
		public boolean hasMasterGroup() {
			return isNotEmptyOrNull(method.getMasterGroupId());
		}

		public PredefinedPaymentMethod(POSPaymentMethod posPaymentMethod) {
			this.method = posPaymentMethod;
		}

		@Override
		public String methodName() {
			return method.nameByLanguage();
		}

		@Override
		public void addToGrid(int gridIndex, int methodIndex, AbsPOSSales salesDoc) {
			addMethodPartToGrid(gridIndex, methodIndex, false, this, salesDoc, false, new DTOPGWProperties());
		}

		@Override
		public void processNumAction(NamaTextField processNumberField, NamaTextField amountField, AbsPOSSales salesDoc) {

		}

		@Override
		public void addPaymentInfo(int methodIndex, PaymentInfo info) {
			CollectionsUtility.getOrAdd(paymentMethods.get(methodIndex), payments).add(info);
		}

		@Override
		public void validateMethod(DTOPaymentMethodInfo dtoPaymentMethodInfo) {

		}

		@Override
		public boolean isPredefinedMethod() {
			return true;
		}
	}

	/**
	 * Groups the inputs of one credit-note or coupon check, including the shared fail flag that
	 * process() reads.
	 */
	private static class CheckCustomizedMethodsRequest {
		List<PaymentInfo> infos;
		String methodName;
		AbsPOSSales salesDoc;
		BigDecimal defaultCashAmount;
		BigDecimal debitAmount;
		Map<POSPaymentMethod, List<PaymentInfo>> payments;
		List<PaymentInfo> creditNotesInfo;
		List<PaymentInfo> couponsInfo;
		String creditNoteMethodName;
		String couponMethodName;
		NamaSingleValue<Boolean> fail;
	}
}
