/*
 * Builds and runs a JavaFX form for one cash document, either a payment out of the register or a
 * receipt into it, chosen by the flag passed to draw. draw creates the document object
 * (POSPaymentToRegistery or POSReceiptFromRegistery) and the border pane. defineControllers reads
 * that document, so it has to run after draw has set it. It creates the controls that
 * fetchPaneCenter then lays out row by row in headerGrid. The OK button runs validPayReceipt,
 * copies the field values into the document, saves it and writes it to the server, then prints it
 * and returns to the sales screen. The stage and scene are static and shared, and
 * afterCachedScreenReDraw resets the cached form for a new document.
 */
package com.alrito.pos.application;

import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.areNotEqual;
import static com.alrito.common.utilities.ObjectChecker.isAnyEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isAnyEqualToFirst;
import static com.alrito.common.utilities.ObjectChecker.isAnyNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isFalse;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toBigDecimalIfNumber;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;
import static com.alrito.common.utils.ServerStringUtils.strToUUID;
import static com.alrito.common.utils.ServerStringUtils.toUUIDStr;
import static com.alrito.namacontrols.POSErrorAndInfoMessagesUtil.showError;
import static com.alrito.namacontrols.POSSettingsUtil.updateScreenColor;
import static com.alrito.pos.application.POSResourcesUtil.fetchLastOpenShift;
import static com.alrito.pos.application.POSResourcesUtil.fetchMainRegister;
import static com.alrito.pos.application.POSResourcesUtil.fetchPOSConfig;
import static com.alrito.pos.application.POSResourcesUtil.fetchPosGenRef;
import static com.alrito.pos.application.POSResourcesUtil.getOrientation;
import static com.alrito.pos.application.PosScene.onCloseRequestEvent;
import static com.alrito.pos.domain.entities.POSReportDefinition.printForm;
import static com.alrito.pos.util.POSSecurityUtil.userCan;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.contracts.common.dtos.EntityDimensionsDTO;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.contracts.common.IDTOPosSubsidType;
import com.alrito.modules.namapos.enums.POSHeaderFields;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSAddCustomerDialog;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.PosFileChooser;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSPayReceipt;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.details.AbsPOSFieldLine;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSafeDeposite;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.entities.PosNamaDocToPay;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSPaymentMethodsUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSWSClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;
import javafx.util.StringConverter;

/**
 * The IHasToolBar overrides near the end (fetchStage, fetchPane, document, fetchFieldsMap and the
 * rest) are how shared scene and toolbar code read this screen's state.
 */
public class POSPaymentReciptScreen implements IHasToolBar {

	/**
	 * Static, so every instance shares one stage and one scene; draw builds the scene once and
	 * afterwards only swaps its root.
	 */
	private static Stage stage;
	private static PosScene scene;
	/**
	 * Picks payment or receipt behaviour: document class, entity type, title, allowed subsidiary
	 * types, attachment options and validation rules all branch on it.
	 */
	private boolean isPayment;
	private NamaButton noBtn;
	private NamaButton okBtn;
	private NamaTextField codeField;

	/**
	 * Holds the code of a document fetched from the server; pressing Enter in its code box calls
	 * fetchDocFromNama.
	 */
	private NamaSearchBox docToPayCodeField;
	/**
	 * The document being edited; draw, openPaymentOrReceipt and afterCachedScreenReDraw replace
	 * it, and listeners write into whichever instance is current when they fire.
	 */
	private AbsPOSPayReceipt payReceipt;
	private NamaBorderPane pane;
	private NamaSearchBox cancelReservationsField;

	private POSGenericRefSearchBox subsidiary;

	private NamaSearchBox currency;
	protected NamaSearchBox docCategory;
	private NamaTextField amountField;
	private NamaTextField totalField;
	private NamaTextField paidField;
	/**
	 * Source of the paid money; FromRegister is the first entry and further entries depend on
	 * configuration.
	 */
	private NamaComboBox<POSPaymentToRegisterType> payTypeCombo;
	
	private NamaTextArea remarks;
	protected POSIdleMonitor idleMonitor;
	/**
	 * Subsidiary type preselected by the caller of draw; when empty, updatePayRecComboIfNeeded
	 * picks a default from the register or configuration.
	 */
	private String paymentType = "";
	/**
	 * Four-column grid: labels go in columns 0 and 2, their controls in columns 1 and 3.
	 */
	private GridPane headerGrid;
	
	private CheckBox genCoupons;

	private final BorderPaneCreator borderPaneCreator = new BorderPaneCreator<>();
	private NamaSearchBox paymentMethod;

	protected NamaLabel attach1Label;
	protected NamaLabel attach2Label;
	protected PosFileChooser attach1;
	protected PosFileChooser attach2;
	private NamaSearchBox mainTreasury;
	
	/**
	 * Field name given to docToPayCodeField's search box.
	 */
	public static String docsFromNama = "docsFromNama";
	/**
	 * Filled lazily by the first call to namaWithPosSubsidType.
	 */
	private static HashMap<String, String> namaWithPosSubsidType = new HashMap<>();
	
	/**
	 * Registering here makes the newest screen the one PosEntryPoint refers to.
	 */
	public POSPaymentReciptScreen() {
		PosEntryPoint.lastScreen = this;
	}
	
	public NamaSearchBox getCurrency() {
		return currency;
	}

	public void setCurrency(NamaSearchBox currency) {
		this.currency = currency;
	}

	public NamaTextField getAmountField() {
		return amountField;
	}

	public TextArea getRemarks() {
		return remarks;
	}

	public void setRemarks(NamaTextArea remarks) {
		this.remarks = remarks;
	}

	@Override
	public void defineControllers() {
		
		initHeaderGrid();
		
		// Only this first entry is built with true as its second argument; the optional entries
		// added below pass false.
		payTypeCombo = new NamaComboBox<>(FXCollections.observableArrayList(
				new POSPaymentToRegisterType(POSResourcesUtil.id("FromRegister"), true)), this, null);
		
		amountField = new NamaTextField();
 		totalField = new NamaTextField();
		totalField.setEditable(false);
		paidField = new NamaTextField();
		paidField.setEditable(false);
		remarks = new NamaTextArea(this, "Remarks");
		paymentMethod = new NamaSearchBox(POSPaymentMethod.class, this, "paymentMethod", stage);
		// Choosing a reference runs chooseCreditNoteAction, which fills the amount when a credit
		// note is picked; receipts later drop POSCreditNote from the allowed list.
		subsidiary = new POSGenericRefSearchBox(this, e -> chooseCreditNoteAction(), "subsidiary",
				List.of("Register","Employee","Customer","Vendor", "POSCreditNote"));
		currency = new NamaSearchBox(POSCurrency.class, this, "money.currency", stage);
		NamaHBox.setHgrow(currency, Priority.ALWAYS);
		// The currency defaults to the main register's currency, with id, code and localized name
		// filled in together.
		POSCurrency registerCurrency = POSResourcesUtil.fetchMainRegister().fetchCurrency();
		currency.getCodeBox().setText(registerCurrency.getCode());
		currency.getIdBox().setText(toUUIDStr(registerCurrency.getId()));
		currency.getNameBox().setText(registerCurrency.nameByLanguage());
		
		cancelReservationsField = new NamaSearchBox(PosCancelReservation.class, this, "cancelReservation",
				stage);
		// Any change to the reservation id text re-runs selectCancelReservation, which fills
		// amount and customer from the chosen reservation.
		cancelReservationsField.getIdBox().textProperty().addListener((InvalidationListener) e -> selectCancelReservation());

		mainTreasury = new NamaSearchBox(POSSafeDeposite.class, this, "mainTreasury", stage);
		// Same pattern for the treasury: each id change pushes the chosen safe deposit into
		// payReceipt.
		mainTreasury.getIdBox().textProperty().addListener((InvalidationListener) e -> selectMainTreasury());
		
		docCategory = new NamaSearchBox(PosDocCategory.class, this, "docCategory", stage);
		codeField = new NamaTextField(POSFieldType.Text);
		codeField.setEditable(false);
		codeField.setText(payReceipt.getCode());
		
		// fetchStage returns the same static stage the other boxes receive.
		docToPayCodeField = new NamaSearchBox(PosNamaDocToPay.class, this, docsFromNama, fetchStage());
		docToPayCodeField.setId("doc-to-pay-code-field");
		docToPayCodeField.hideName();
		docToPayCodeField.getSearchBtn().setVisible(false);
		docToPayCodeField.getCodeBox().setOnAction(e -> fetchDocFromNama(docToPayCodeField.getCodeBox().getText()));
		
		attach1Label = new NamaLabel("Attachment1");
		attach2Label = new NamaLabel("Attachment2");
		// Each chooser writes its chosen path straight into the current payReceipt;
		// validPayReceipt later checks the size of these files.
		attach1 = new PosFileChooser(stage, path -> payReceipt.setAttach1FilePath(path));
		attach2 = new PosFileChooser(stage, path -> payReceipt.setAttach2FilePath(path));
		attach1.reset();
		attach2.reset();
		
		// When the text grows, the character at the old length is checked and removed if it is
		// neither a digit nor a dot. Example: "12" typed into "12a" gives index 2 = 'a', so the
		// text goes back to "12". Several dots still pass here and fail later in validateAmount's
		// BigDecimal parse.
		amountField.lengthProperty().addListener((observable, oldValue, newValue) -> {

			if (newValue.intValue() > oldValue.intValue()) {
				char ch = amountField.getText().charAt(oldValue.intValue());
				// Check if the new character is the number or other's
				if (!(ch >= '0' && ch <= '9') && ch != '.') {
					// if it's not a number then drop the last character
					amountField.setText(amountField.getText().substring(0, amountField.getText().length() - 1));
				}
			}
		});
		
		// Optional sources are appended in this order, each only when its configuration flag is
		// true.
		if(isTrue(fetchPOSConfig().getAllowPaymentFromCurrEmp()))
			payTypeCombo.getItems().add(new POSPaymentToRegisterType(POSResourcesUtil.id("FromCurrentEmployee"), false));
		
		if(isTrue(fetchPOSConfig().getUseReservationDoc()))
			payTypeCombo.getItems().add(new POSPaymentToRegisterType(POSResourcesUtil.id("FromCancelReservationDoc"), false));

		if(isTrue(fetchPOSConfig().getAllowPaymentFromTreasury()))
			payTypeCombo.getItems().add(new POSPaymentToRegisterType(POSResourcesUtil.id("FromMainTreasury"), false));

		// Starts on FromRegister, the only entry that is always present.
		payTypeCombo.getSelectionModel().selectFirst();
		
		// The combo displays each entry's type text; fromString finds the entry by that same text
		// and gives null when none matches.
		payTypeCombo.setConverter(new StringConverter<POSPaymentToRegisterType>() {
			
			@Override
			public String toString(POSPaymentToRegisterType object) {
				return object.getType();
			}
			
			@Override
			public POSPaymentToRegisterType fromString(String string) {
				return payTypeCombo.getItems().stream().filter(ap -> ap.getType().equals(string)).findFirst().orElse(null);
			}
		});
		
		// These entries let code using fetchFieldsMap read the current value of a field by its
		// Nama field name; update does nothing for all three.
		map.put("subsidiary", new IPOSFieldInfo() {
			@Override
			public void update(AbsPOSSales s) { }

			@Override
			public String namaField() {
				return "subsidiary";
			}
			
			@Override
			public String posFieldValue() {
				return subsidiary.getRefField().getIdBox().getText();
			}
		});
		map.put("docCategory", new IPOSFieldInfo() {
			@Override
			public void update(AbsPOSSales s) {}

			@Override
			public String namaField() {
				return "docCategory";
			}
			
			@Override
			public String posFieldValue() {
				// Gives the category id box text parsed to a UUID and printed back as a string.
				return strToUUID(docCategory.getIdBox().getText()).toString();
			}
		});
		map.put("money.currency", new IPOSFieldInfo() {
			@Override
			public void update(AbsPOSSales s) {
			}

			@Override
			public String namaField() {
				return "money.currency";
			}
			
			@Override
			public String posFieldValue() {
				return POSPaymentReciptScreen.this.currency.getIdBox().getText();
			}
		});
		
		// Read only in afterSaveAction, and shown only on receipts when coupons are enabled.
		genCoupons = new CheckBox();
	}


	/**
	 * Column widths 10, 40, 15 and 30 percent add up to 95 percent of the grid width.
	 */
	private void initHeaderGrid() {
		headerGrid = new GridPane();
		headerGrid.setId("container-grid-pane");
		ColumnConstraints labelColumnConstraints1 = new ColumnConstraints();
		labelColumnConstraints1.setPercentWidth(10);
		ColumnConstraints columnConstraints1 = new ColumnConstraints();
		columnConstraints1.setPercentWidth(40);
		ColumnConstraints labelColumnConstraints2 = new ColumnConstraints();
		labelColumnConstraints2.setPercentWidth(15);
		ColumnConstraints columnConstraints2 = new ColumnConstraints();
		columnConstraints2.setPercentWidth(30);
		headerGrid.getColumnConstraints().addAll(labelColumnConstraints1, columnConstraints1, labelColumnConstraints2, columnConstraints2);
	}

	/**
	 * Each call starts a new document. The scene and its stylesheet and screen colour are set up
	 * only on the first call; later calls swap the root. Exceptions are printed and not rethrown.
	 */
	public void draw(Stage primStage, boolean payment, String payType) {
		try {
			setPayment(payment);
			this.paymentType = payType;
			stage = primStage;
			if (isPayment) {
				payReceipt = new POSPaymentToRegistery(this);
			} else
				payReceipt = new POSReceiptFromRegistery(this);
			
			pane = borderPaneCreator.createBorderPane(this);
			((IPOSToolBar)pane.getTop()).updateInformation(null);
			// Sizes the pane to the current stage before it goes into a new or reused scene.
			pane.setPrefSize(stage.getWidth(), stage.getHeight());
			if(scene==null) {
				scene = new PosScene(pane, stage.getWidth(), stage.getHeight(), this, stage);
				POSSettingsUtil.addStyleSheetFor("css/allfiles.css", pane);
				updateScreenColor(pane, documentType());
			}else
				scene.setRoot(pane);
			
			PosScene.monitorIdleness(this);
			stage.setScene(scene);
			// Closing the window goes through onCloseRequestEvent and PosScene.terminateAction, so
			// unsaved input can prompt the user.
			stage.setOnCloseRequest(e ->
			onCloseRequestEvent(event -> PosScene.terminateAction(this, primStage, event), e));
			
			// Orientation is set on every draw, since a reused scene keeps its earlier orientation
			// otherwise.
			scene.setNodeOrientation(getOrientation());
			pane.autosize();

		} catch (Exception es) {
			es.printStackTrace();
		}
	}

	public static Stage getStage() {
		return stage;
	}

	public static void setStage(Stage stage) {
		POSPaymentReciptScreen.stage = stage;
	}

	public static PosScene getScene() {
		return scene;
	}

	public static void setScene(PosScene scene) {
		POSPaymentReciptScreen.scene = scene;
	}


	@Override
	public Node fetchPaneCenter() {
		List<String> fields = POSUISettingsUtil.getPosUISettings().getPaymentReceiptFields().stream()
				.filter(l -> {
					if (l.getEntityType() == null) {
						return true;
					}
					String entityType = isPayment ? "POSPaymentToRegister" : "POSReceiptFromRegister";
					return ObjectChecker.areEqual(l.getEntityType(), entityType);
					})
				.map(AbsPOSFieldLine::getField).toList();
		
		// Receipts lose POSCreditNote, which stays allowed only on payments.
		if(!isPayment())
			subsidiary.setAllowedValues(List.of("Register","Employee","Customer","Vendor"));
		
		// This runs after the receipt rule, so hiding the default types empties the allowed list
		// on both screens.
		if(isTrue(fetchPOSConfig().getHideDefaultTypesInPaymentsAndReceipts()))
			subsidiary.setAllowedValues(new ArrayList<>());
		
		// Adds each generic reference type whose mapped name is not already in the type combo.
		subsidiary.getTypeCombo().getItems().addAll(fetchPosGenRef().stream()
				.filter(r -> !subsidiary.getTypeCombo().getItems().contains(namaWithPosSubsidType(r)))
				.toList());
		
		// row is the next free grid row; addRowWithFields moves it on only when it placed
		// something.
		int row = 0;
		row = addRowWithFields(fields, row,
				new RowFieldDef(POSHeaderFields.Code, "code", codeField, 0),
				new RowFieldDef(POSHeaderFields.NamaDocToPayCode,"docToPay", docToPayCodeField, 2));
		// Only payments get the type row; its index is captured so payTypeAction can rebuild that
		// same row later.
		if (isPayment) {
			int typeCompoRow = row;
			row = addRowWithFields(fields, typeCompoRow,
					new RowFieldDef(POSHeaderFields.Type, "type", payTypeCombo, 0),
					new RowFieldDef(POSHeaderFields.CancelReservation, "cancelReservation", cancelReservationsField,2));
			// Stays hidden until FromCancelReservationDoc is chosen in payTypeAction.
			cancelReservationsField.setVisible(false);
			payTypeCombo.setOnAction(e -> payTypeAction(typeCompoRow));
		}
		
		// This box holds the subsidiary selector and, for users allowed to add customers, a button
		// that opens POSAddCustomerDialog; onCustomerAdded then fills the selector.
		paymentReceiptPane.getChildren().addAll(subsidiary);
		paymentReceiptPane.setAlignment(Pos.CENTER_LEFT);
		if(POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanAddCustomer).isSucceeded()) {
			NamaButton addCustomerBtn = new NamaButton();
			addCustomerBtn.setTooltip(new POSTooltip("addCustomer"));
			addCustomerBtn.setSVGIcon("addCustomer.svg");
			addCustomerBtn.setOnAction(e -> new POSAddCustomerDialog().showDialog(this, ""));
			paymentReceiptPane.getChildren().add(addCustomerBtn);
		}
		
		// Runs after the generic references were added, so its duplicate check also covers them.
		updateComboFromConfig();
		
		if (isTrue(fetchPOSConfig().getAddDocCategoryToPayReceipt())) {
			row = addRowWithFields(fields, row,
					new RowFieldDef(POSHeaderFields.Subsidiary, isPayment() ? "paidTo" : "receiptFrom", paymentReceiptPane, 0),
					new RowFieldDef(POSHeaderFields.DocCategory, "DocCategory", docCategory, 2));
		} else {
			row = addRowWithFields(fields, row,
					new RowFieldDef(POSHeaderFields.Subsidiary, isPayment() ? "paidTo" : "receiptFrom", paymentReceiptPane, 0));
		}
		
		NamaHBox amountBox = new NamaHBox(amountField, currency);
		
		// Unlock button for a credit-note amount; the type handler below adds it to amountBox only
		// when the amount is locked.
		NamaButton enableCreditNoteAmountField = new NamaButton();
		enableCreditNoteAmountField.setTooltip(new POSTooltip(POSResourcesUtil.id("enableCreditNoteAmountField") + " (Alt+F2)"));
		enableCreditNoteAmountField.setSVGIcon("brush.svg");
		enableCreditNoteAmountField.setOnAction(event -> {
			// Editing is enabled only if the prevent-capability check succeeds; otherwise the
			// error is shown and the field stays read only.
			POSResult result = POSSecurityUtil.checkIfNotHavePreventCapability(null, payReceipt, POSSecurityCapability.CanNotModifyCreditNoteValueInPayment);
			Boolean enableEdit = result.isSucceeded();
			if(!enableEdit)
				showError(result.getMessageByLanguage(), stage);
			amountField.setEditable(enableEdit);
		});
		
		// Runs on each subsidiary type change. A credit note hides the name field, and if the
		// userCan check succeeds the amount is locked with the unlock button shown. Every change
		// clears the amount, so a stale value never stays for a new type.
		subsidiary.setOnTypeSelection(e -> {
			boolean isCreditNote = isAnyEqualToFirst(subsidiary.getTypeCombo().getSelectionModel().getSelectedItem(), "POSCreditNote", "NamaPOSCreditNote");
			subsidiary.setShowNameField(!isCreditNote);
			Boolean canNotModifyCreditNoteValue = userCan(POSSecurityCapability.CanNotModifyCreditNoteValueInPayment).isSucceeded();
			if(isCreditNote && canNotModifyCreditNoteValue) {
				amountField.setEditable(false);
				amountBox.getChildren().add(enableCreditNoteAmountField);
			}else {
				amountField.setEditable(true);
				amountBox.getChildren().remove(enableCreditNoteAmountField);
			}
			amountField.clear();
		});
		
		// A preselected type is selected and the combo's action handler is called directly with a
		// new ActionEvent; without one, a default type from the register or configuration is
		// applied.
		if (isNotEmptyOrNull(paymentType)) {
			subsidiary.getTypeCombo().getSelectionModel().select(paymentType);
			subsidiary.getTypeCombo().getOnAction().handle(new ActionEvent());
		} else {
        	updatePayRecComboIfNeeded();
		}
		
		row = addRowWithFields(fields, row,
				new RowFieldDef(POSHeaderFields.Amount, "amount", amountBox, 0),
				new RowFieldDef(POSHeaderFields.PaymentMethod, "paymentMethod", paymentMethod, 2));
		
		row = addRowWithFields(fields, row,
				new RowFieldDef(POSHeaderFields.Total, "total", totalField, 0),
				new RowFieldDef(POSHeaderFields.Paid, "paid", paidField, 2));
		
		
		// Both attachments share one row; col counts up, so attachment2 starts at column 0 when
		// attachment1 is not shown.
		boolean hasAttachments = false;
		int col = 0;
		if(shouldShowField(fields, POSHeaderFields.Attachment1) || mustAddAttach(true)) {
			headerGrid.add(attach1Label, col++, row);
			headerGrid.add(attach1, col++, row);
			hasAttachments = true;
		}
		if(shouldShowField(fields, POSHeaderFields.Attachment2)|| mustAddAttach(false)) {
			headerGrid.add(attach2Label, col++, row);
			headerGrid.add(attach2, col++, row);
			hasAttachments = true;
		}
		if(hasAttachments)
			row++;
		
		// Remarks span every remaining column of their row.
		if(shouldShowField(fields, POSHeaderFields.Remarks)) {
			headerGrid.add(new NamaLabel("remarks"), 0, row);
			headerGrid.add(createRemarksPane(), 1, row++, Integer.MAX_VALUE, 1);
		}
	
		// The coupon option exists only on receipts with coupons enabled, and the field list can
		// still hide it.
		if(!isPayment() && fetchPOSConfig().getUseCoupons()) {
			NamaHBox couponBox = new NamaHBox(genCoupons, new NamaLabel("genCouponsWithReceiptValue"));
			couponBox.setId("payment-receipt-coupon-box");
			
			if(shouldShowField(fields, POSHeaderFields.GenCoupon))
				headerGrid.add(couponBox, 0, row++, Integer.MAX_VALUE, 1);
		}

		// The OK/cancel buttons always take the last row, spanning all columns.
		headerGrid.add(createButtonPane(), 0, row, Integer.MAX_VALUE, 1);
		
		// Focus moves after the current layout pass, so the subsidiary code box exists in the
		// scene when asked for focus.
		if(isNotEmptyOrNull(paymentType))
			Platform.runLater(() -> {
				if(isNotEmptyOrNull(subsidiary.getRefField().getCodeBox())) {
					subsidiary.getRefField().getCodeBox().requestFocus();
				}
			});
			
		
		// Each change of the method id looks up the entity again and stores it on payReceipt; an
		// unknown id stores whatever findByID returns.
		paymentMethod.getIdBox().textProperty().addListener((InvalidationListener) e-> {
			payReceipt.setPaymentMethod(POSPersister.findByID(POSPaymentMethod.class, paymentMethod.getIdBox().getText()));
		});
		
		NamaVBox container = new NamaVBox();
		container.setId("payment-receipt-root");
		container.setPrefWidth(stage.getWidth());
		container.getChildren().addAll(headerGrid);
		
		return container;
	}


	/**
	 * After the Tab rule, the loop walks the siblings after remarks inside its parent and focuses
	 * the first focusable node inside them; if none is found, focus stays. Consuming the event
	 * keeps the text area from inserting its own tab.
	 */
	private Node createRemarksPane() {
		// Ctrl+Tab inserts a tab character; plain Tab moves focus to the next focusable sibling
        remarks.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.TAB) {
                if (event.isControlDown()) {
                	remarks.replaceSelection("\t");
                } else {
                    boolean focusChanged = !remarks.isFocused();
                    if (!focusChanged) {
                        boolean pastRemarks = false;
                        for (Node child : remarks.getParent().getChildrenUnmodifiable()) {
                            if (child == remarks) {
                                pastRemarks = true;
                                continue;
                            }
                            Node target = pastRemarks ? firstFocusable(child) : null;
                            if (target == null) continue;
                            target.requestFocus();
                            break;
                        }
                    }
                }
                event.consume();
            }
        });		
        // Keeps payReceipt's remarks in step with each edit; the OK handler sets them once more
        // before saving.
        remarks.textProperty().addListener((InvalidationListener) l -> {
        	payReceipt.setRemarks(remarks.getText());
        });
		return remarks;
	}

	/**
	 * Depth-first search: a disabled node and its whole subtree are skipped, and the first
	 * focus-traversable node found is returned.
	 */
	private Node firstFocusable(Node node) {
		if (node.isDisable())
			return null;
		if (node.isFocusTraversable())
			return node;
		if (node instanceof Parent parent) {
			for (Node child : parent.getChildrenUnmodifiable()) {
				Node found = firstFocusable(child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * A field is shown when no field list is configured or the definition has no header field; the
	 * mainTreasury definition relies on the second case.
	 */
	private boolean shouldShowField(List<String> fields, POSHeaderFields field) {
		return ObjectChecker.isEmptyOrNull(fields) || field == null || fields.contains(field.toString());
	}

	/**
	 * Null definitions are skipped. Example: with fields ["Code"], the Code and NamaDocToPayCode
	 * definitions place only the code pair and return row + 1; if neither is listed, row comes
	 * back unchanged.
	 */
	private int addRowWithFields(List<String> fields, int row, RowFieldDef... fieldDefs) {
		boolean hasContent = false;
		for (RowFieldDef def : fieldDefs) {
			if (def != null && shouldShowField(fields, def.field)) {
				headerGrid.add(new NamaLabel(def.label), def.colStart, row);
				headerGrid.add(def.control, def.colStart + 1, row);
				hasContent = true;
			}
		}
		return hasContent ? row + 1 : row;
	}
	
	/**
	 * colStart is the label column; the control goes one column to its right.
	 */
	private record RowFieldDef(POSHeaderFields field, String label, Node control, int colStart) {
	}

	/**
	 * Cancel returns to the sales screen without saving; OK runs the whole save flow below.
	 */
	private Pane createButtonPane() {
		okBtn = new NamaButton("Ok");
		okBtn.getStyleClass().add("apply-button");
		noBtn = new NamaButton("cancel");
		noBtn.setOnAction(e -> PosScene.drawSalesScreen(stage));
		okBtn.setOnAction(event -> {
			
			POSResult result = new POSResult();
			
			// Validation runs before any field value is copied into the document, so a failed
			// check leaves payReceipt untouched.
			validPayReceipt(result);
			if(result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, fetchStage());
				return;
			}
			
			payReceipt.updateCurrency(currency.getIdBox().getText());
			payReceipt.updateDocCategory((PosDocCategory)docCategory.fetchValue());
			// Parsing is expected to succeed here because validateAmount has already rejected
			// empty or unparseable text.
			payReceipt.setValue(new BigDecimal(amountField.getText()));
			payReceipt.setRegisterId(POSResourcesUtil.fetchRegisterId());
			
			if(isNotEmptyOrNull(mainTreasury.getIdBox().getText())) {
				POSSafeDeposite safeDeposite = (POSSafeDeposite) mainTreasury.fetchValue();
				payReceipt.setMainTreasury(safeDeposite);
			}
			
			// Value date and time are taken when OK is pressed, not when the form opened.
			payReceipt.setValueDate(new Date());
			payReceipt.setValueTime(new Date());

			// When no shift is open, the shift fields stay unset; validPayReceipt has already
			// failed in that case.
			POSShiftOpen posShiftOpen = fetchLastOpenShift(POSResourcesUtil.fetchMainRegister());
			
			if(posShiftOpen != null) {
				payReceipt.setShiftCode(posShiftOpen.getCode());
				payReceipt.setShiftOpenId(posShiftOpen.getId());
			}
			// updateSubsidiary can add failures to the same result, so it is checked again before
			// going on.
			if (isNotEmptyOrNull(subsidiary)) {
				payReceipt.updateSubsidiary(subsidiary.getReference(), toBigDecimalIfNumber(amountField.getText()), result);
			}
			if(result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, fetchStage());
				return;
			}
			
			payReceipt.setRemarks(remarks.getText());
			
			// Only FromRegister is stored as is; every other entry, reservation and treasury
			// included, is stored as FromCurrentEmployee.
			String value = payTypeCombo.getValue().getType();
			
			if (areEqual(value , POSResourcesUtil.id("FromRegister"))) {
				payReceipt.setType("FromRegister");
			} else {
				payReceipt.setType("FromCurrentEmployee");
			}
			payReceipt.setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
			POSResourcesUtil.updateDocDateAndTime(payReceipt);
			
			// Without a server document the receipt is saved locally first and then written to the
			// server. With one, the server write comes first and the local save happens only if
			// the document was sent.
			if(isEmptyOrNull(payReceipt.getNamaDocToPayCode())) {
				POSResult posResult = POSPersister.saveAndCreateActionHistoryEntry(payReceipt);
				if(posResult.isFailed()) {
					showError(posResult, stage);
					return;
				} 
				payReceipt.writeToServer(POSResourcesUtil.fetchMainRegister(), false, null);
			}else {
				payReceipt.writeToServer(POSResourcesUtil.fetchMainRegister(), true, r -> Platform.runLater(() -> {
					if(payReceipt.getSent()) {
						POSResult posResult = POSPersister.saveAndCreateActionHistoryEntry(payReceipt);
						if(posResult.isFailed()) {
							showError(posResult, stage);
							return;
						} 
						afterSaveAction();
					}else {
						POSResult p=new POSResult();
						p.failure("Cannot be saved, there is no connection");
						POSErrorAndInfoMessagesUtil.showError(p, fetchStage());
					}
					}));
				// The callback saves, prints and moves back to the sales screen, so this returns
				// and none of that happens here.
				return;
				}
			// Reached only on the local-first path, after a successful save.
			afterSaveAction();
		});
		
		NamaHBox buttonPane = new NamaHBox(okBtn, noBtn);
		buttonPane.setId("payment-receipt-buttons-pane");

		return buttonPane;
	}

	/**
	 * Payment-only: the cast to POSPaymentToRegistery matches the screen that shows this field. A
	 * null net value fills the amount with 0.
	 */
	public void selectCancelReservation() {
		PosCancelReservation reservation = (PosCancelReservation) cancelReservationsField.fetchValue();
		if(isEmptyOrNull(reservation))
			return;
		((POSPaymentToRegistery) payReceipt).setCancelReservation(reservation);
		BigDecimal net = toZeroIfNull(reservation.getNetValue());
		amountField.setText(""+net);
		
		POSCustomer customer = reservation.getCustomer();
		if(isNotEmptyOrNull(customer)) {
			subsidiary.setType("Customer");
			// The customer is pushed into the selector later with runLater, after setType has
			// switched it to Customer.
			Platform.runLater(() -> subsidiary.updateFromRecord(customer));
		}
	}
	
	public void selectMainTreasury() {
		POSSafeDeposite safeDeposite = (POSSafeDeposite) mainTreasury.fetchValue();
		if(isEmptyOrNull(safeDeposite))
			return;
		payReceipt.setMainTreasury(safeDeposite);
	}

	/**
	 * The coupons dialog opens only when the box is ticked, coupons are enabled and the subsidiary
	 * type equals the simple class name POSCustomer. Printing then calls doPostSaveAction, which
	 * goes back to the sales screen.
	 */
	private void afterSaveAction() {
		if (genCoupons.isSelected() && fetchPOSConfig().getUseCoupons() && payReceipt.getSubsidiaryType().equals(POSCustomer.class.getSimpleName())) {
			POSReceiptCouponsDialog couponsDialog = new POSReceiptCouponsDialog();
			couponsDialog.showDialog(this); 
		}
		printForm(fetchMainRegister(), payReceipt, v->doPostSaveAction());
	}
	
	/**
	 * Sends the code, the payment flag and the main register's five dimension ids, with login
	 * dimensions not remembered; an empty code does nothing and a missing result shows an error.
	 */
	private void fetchDocFromNama(String code) {
		if(isEmptyOrNull(code))
			return;
		POSResult posResult = new POSResult();
		POSGenericDims genericDims = fetchMainRegister().getGenericDims();
		var req = new DTODocToPayReq();
		req.setDocCode(code);
		req.setPayment(isPayment());
		
		SendRequest<DTODocToPayReq> request = new SendRequest<>(req);
		request.setDoNotRememberLoginDimensions(true);
		EntityDimensionsDTO dimensionsIds = new EntityDimensionsDTO();
		dimensionsIds.setLegalEntity(new EntityReferenceData("LegalEntity", toUUIDStr(genericDims.getLegalEntity().getId())));
		dimensionsIds.setBranch(new EntityReferenceData("Branch", toUUIDStr(genericDims.getBranch().getId())));
		dimensionsIds.setSector(new EntityReferenceData("Sector", toUUIDStr(genericDims.getSector().getId())));
		dimensionsIds.setDepartment(new EntityReferenceData("Department", toUUIDStr(genericDims.getDepartment().getId())));
		dimensionsIds.setAnalysisSet(new EntityReferenceData("AnalysisSet", toUUIDStr(genericDims.getAnalysisSet().getId())));
		request.setDimensionsIds(dimensionsIds);
		
		GetResult<DTODocsToPayFromPosEntry> result = POSWSClient.instance.fetchDocToPayInfo(request);
		DTODocsToPayFromPosEntry data = result.getData();
		if(data == null) {
			posResult.failure("There is no document to pay with code " + code);
			showError(posResult, stage);
		} else {
			selectNamaDoc(code, data);
		}
	}
	
	/**
	 * The amount due is total minus paid. Example: total 500 and paid 120 fill amount 380. Setting
	 * the code on payReceipt makes OK use the server-first save path.
	 */
	public void selectNamaDoc(String code, DTODocsToPayFromPosEntry data) {
		BigDecimal total = toZeroIfNull(data.getPaymentAmount());
		BigDecimal paid = toZeroIfNull(data.getPaidAmount());
		BigDecimal amount = total.subtract(paid);
		docToPayCodeField.getCodeBox().setText(code);
		amountField.setText(toZeroIfNull(amount).toString());
		totalField.setText(toZeroIfNull(total).toString());
		paidField.setText(toZeroIfNull(paid).toString());
		payReceipt.setNamaDocToPayCode(code);
	}

	/**
	 * Adds the configured payment or receipt types, mapped to POS names, without duplicates.
	 * Example: Supplier maps to Vendor and is skipped if Vendor is already listed. The combo's
	 * items then become the allowed values.
	 */
	private void updateComboFromConfig() {
		Boolean hideDefaultsInPaysReceipts = fetchPOSConfig().getHideDefaultTypesInPaymentsAndReceipts();
		if(isTrue(hideDefaultsInPaysReceipts))
			return;
		List<? extends IDTOPosSubsidType> list = isPayment() ? fetchPOSConfig().getPaymentSubsidiaryTypes() : fetchPOSConfig().getReceiptSubsidiaryTypes();
		if (isEmptyOrNull(list))
			return;
		List<String> types = list.stream().map(IDTOPosSubsidType::getEntityTypeDF).toList();
		ObservableList<String> items = subsidiary.getTypeCombo().getItems();
		types.forEach(type -> {
			if (isEmptyOrNull(type) || items.stream().anyMatch(obj -> obj.equals(namaWithPosSubsidType(type))))
				return;
			items.add(namaWithPosSubsidType(type));
		});
		subsidiary.setAllowedValues(items);
	}

	/**
	 * Decides from the UI options whether attachment 1 or 2 is forced onto a payment or receipt,
	 * even when the field list leaves it out.
	 */
	private boolean mustAddAttach(boolean isAttach1) {
		if(isPayment) {
			return (isAttach1 && isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddAttach1InPayments()))
					|| !isAttach1 && isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddAttach2InPayments());
		}else {
			return (isAttach1 && isTrue(POSUISettingsUtil.getPosUISettingsOptions().getAddAttach1InReceipts()))
					|| !isAttach1 && isTrue(POSUISettingsUtil.getPosUISettings().getUiSettingsOptions().getAddAttach2InReceipts());
		}
	}

	/**
	 * The register's default beats the configuration's; payments use the pay defaults instead of
	 * the receipt ones. The mapped type is applied only if the combo already lists it.
	 */
	private void updatePayRecComboIfNeeded() {
		POSRegistery register = fetchMainRegister();
		DTOPOSConfiguration config = fetchPOSConfig();
		String subsidiary = (String) ObjectChecker.getFirstNotNullObj(register.getDefaultRecSubsidiaryType(),
				config.getDefaultRecSubsidiaryType());
		if (isPayment()) {
			subsidiary = (String) ObjectChecker.getFirstNotNullObj(register.getDefaultPaySubsidiaryType(),
					config.getDefaultPaySubsidiaryType());
		}
		String fSubsid = subsidiary;
		if (isEmptyOrNull(subsidiary) || this.subsidiary.getTypeCombo().getItems().stream()
				.filter(obj -> obj.equals(namaWithPosSubsidType(fSubsid)))
				.count() == 0)
			return;
		String posSubsidType = namaWithPosSubsidType(subsidiary);
		this.subsidiary.setType(posSubsidType);
	}


	/**
	 * Hides both optional fields, removes every node in the type row (a node with no row index
	 * counts as row 0), then rebuilds the row. The empty field list makes both definitions show;
	 * choosing FromMainTreasury places the treasury in columns 2 and 3.
	 */
	public void payTypeAction(int typeCompoRow) {
		POSPaymentToRegisterType value = payTypeCombo.getValue();
		RowFieldDef rowFieldDef = null;
		cancelReservationsField.setVisible(false);
		mainTreasury.setVisible(false);
		if (areEqual(value.getType(), POSResourcesUtil.id("FromCancelReservationDoc"))) {
			rowFieldDef = new RowFieldDef(POSHeaderFields.CancelReservation, "cancelReservation", cancelReservationsField, 2);
			cancelReservationsField.setVisible(true);
		} else if (areEqual(value.getType(), POSResourcesUtil.id("FromMainTreasury"))) {
			rowFieldDef = new RowFieldDef(null, "mainTreasury", mainTreasury, 2);
			mainTreasury.setVisible(true);
		}
		
		final int row = typeCompoRow;
		headerGrid.getChildren().removeIf(node -> {
        	Integer ri = GridPane.getRowIndex(node);
			return (ri == null ? 0 : ri) == row;
		});
		
		addRowWithFields(new ArrayList<String>(), typeCompoRow,
				new RowFieldDef(POSHeaderFields.Type, "type", payTypeCombo, 0), rowFieldDef);
	}

	/**
	 * The subsidiary type currently chosen in the selector; validateSubsidiary requires it.
	 */
	private String getPayRecType() {
		return subsidiary.getType();
	}

	public POSGenericRefSearchBox getSubsidiary() {
		return subsidiary;
	}

	/**
	 * Fills the amount with the chosen credit note's unpaid amount; other reference types leave
	 * the amount as it is.
	 */
	public void chooseCreditNoteAction() {
			if (subsidiary != null && ( subsidiary.getReference() instanceof POSCreditNote creditNote)) {
				if (isNotEmptyOrNull(creditNote))
					amountField.setText(""+creditNote.calcUnPaidAmount());
		}
	}
	
	/**
	 * Each check runs whatever earlier checks found, so one call can report several problems at
	 * once.
	 */
	private void validPayReceipt(POSResult result) {
		
		POSShiftOpen lastShift = fetchLastOpenShift();
		// A shift opened by another user is accepted only for users with CanUseAnotherUserShift.
		if (isEmptyOrNull(lastShift))
			result.failure("Please open shift firstly");
		else if (areNotEqual(lastShift.getPosUser().getId(), POSSettingsInfo.fetchConfiguration().getCurrentUser().getId())
			    && POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseAnotherUserShift).isFailed()) {
			result.failure("Another user shift. User: {0} opened shift at: {1} {2}",
					lastShift.getPosUser().nameByLanguage(), lastShift.getTime(), LocalDateUtils.dateToLocalDate(lastShift.getShiftDate()));
		}
		PosCancelReservation cancelReservation = (PosCancelReservation) this.cancelReservationsField.fetchValue();
		if (isNotEmptyOrNull(cancelReservation) && isTrue(cancelReservation.getPaid())) {
			result.failure("Cancel reservation document is already paid");
		}
		// A typed code whose id cannot be found is an invalid currency; an empty code is reported
		// by validateSubsidiary.
		String currencyCode = currency.getCodeBox().getText();
		String currencyID = currency.getIdBox().getText();
		POSCurrency currency = POSPersister.findByID(POSCurrency.class, currencyID);
		if (isNotEmptyOrNull(currencyCode) && isEmptyOrNull(currency)) {
			result.failure("Please enter valid currency");
		}
		validateSubsidiary(result, currencyCode);
		
		validateAmount(result);
		
		POSEntityUtil.validateAttachmentSize(payReceipt.getAttach1FilePath(), result);
		POSEntityUtil.validateAttachmentSize(payReceipt.getAttach2FilePath(), result);
		
		payReceipt.hasEmptyReqFields(result);
	}

	private void validateSubsidiary(POSResult result, String currencyCode) {
		
		// The entity is read before any check, so the credit-note and register checks below use
		// the same reference.
		POSMasterFile<?> entity = subsidiary.getReference();
        validateSubsidiary(result);
        
		if (isAnyEmptyOrNull(currencyCode))
			result.failure("Please enter currency");
		
		if (isEmptyOrNull(entity))
			result.failure("Please enter valid  {0}", subsidiary.getType());
		if (isEmptyOrNull(docCategory.getCodeBox().getText()) && requiersDocCategory(isPayment()))
			result.failure("Please enter Document Category");
		

		// A credit note must be active and the amount may not exceed its unpaid amount: an unpaid
		// amount of 200 with an amount of 250 fails.
		if(entity instanceof POSCreditNote creditNote) {
			if(creditNote.getDeactivated())
				result.failure("Please enter valid credit note");
			if(isNotEmptyOrNull(toBigDecimalIfNumber(this.amountField.getText()))
					&& toBigDecimalIfNumber(this.amountField.getText()).compareTo(creditNote.calcUnPaidAmount())>0)
				result.failure("Invalid amount");
		}
		
		// Rejects the main register itself as the subsidiary.
		if(areEqual(entity, POSResourcesUtil.fetchMainRegister())) 
			result.failure("Invalid register");
		
		// A chosen method must exist and must not be marked as excluded for the current screen's
		// kind of document.
		if (isNotEmptyOrNull(paymentMethod.getCodeBox().getText())) {
			POSPaymentMethod method = POSPersister.findByID(POSPaymentMethod.class, paymentMethod.getIdBox().getText());					
			if (isEmptyOrNull(method))
				result.failure("Please enter valid payment method");
			else if ((isPayment() && isTrue(method.getDoNotUseInPosPayments())
					|| !isPayment() && isTrue(method.getDoNotUseInPosReceipts())))
				result.failure("Cannot use payment method {0}", method.nameByLanguage());
		}
	}
	
	/**
	 * Document category is required on each screen only when its own configuration flag is true.
	 */
	private boolean requiersDocCategory(boolean payment) {
		if(payment)
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDocCategoryRequiredInPOSPayScreen());
		else
			return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDocCategoryRequiredInPOSReceiptScreen());
	}

	/**
	 * Receipts always need a subsidiary type and code; payments need them only when
	 * getSubsidiaryRequiredInPayments is true.
	 */
	private void validateSubsidiary(POSResult result) {
		Boolean subsidiaryReq = isTrue(POSResourcesUtil.fetchPOSConfig().getSubsidiaryRequiredInPayments());
		if (isPayment() && !subsidiaryReq)
			return;
		if (isEmptyOrNull(getPayRecType()))
			result.failure("Please enter subsidiary type");
		if(isEmptyOrNull(subsidiary.getRefField().getCodeBox().getText()))
			result.failure("Please enter subsidiary");
	}

	/**
	 * Empty or unparseable text returns at once. Otherwise "-5" fails as negative and "0" as zero.
	 */
	private void validateAmount(POSResult result) {
		if (isEmptyOrNull(amountField.getText())) {
			result.failure("Please enter amount");
			return;
		}

		BigDecimal amountVal;
		try {
			amountVal = new BigDecimal(amountField.getText());
		} catch (NumberFormatException e) {
			result.failure("Invalid amount");
			return;
		}

		try {
			if (amountVal.compareTo(BigDecimal.ZERO) < 0) {
				result.failure("Amount value cannot be negative");
			}
			if (amountVal.compareTo(BigDecimal.ZERO) == 0) {
				result.failure("Amount value cannot be zero");
			}
			UUID cashMethodID = MultiplePaymentDialog.cashMethodID();
			// A blank method counts as cash, as does the method whose id equals the cash method
			// id.
			boolean cash = isEmptyOrNull(paymentMethod.getIdBox().getText()) || (isNotEmptyOrNull(cashMethodID) && areEqual(paymentMethod.getIdBox().getText(), cashMethodID.toString()));
			// Only cash payments from the register check that the register holds enough cash.
			if (isPayment() && payTypeCombo.getValue().isFromRegister() && cash) {
				POSPaymentMethodsUtil.checkAvailableCash(POSResourcesUtil.fetchMainRegister(), result, amountVal);
			}
		} catch (Exception e) {
			POSLogger.error(e);
			result.failure("An error occurred, please refer to log file for details");
		}
	}

	@Override
	public PosScene fetchScene() {
		return scene;
	}

	public boolean isPayment() {
		return isPayment;
	}

	public void setPayment(boolean pay) {
		this.isPayment = pay;
	}

	@Override
	public Stage fetchStage() {
		return stage;
	}

	@Override
	public NamaBorderPane fetchPane() {
		return pane;
	}

	@Override
	public String screenTitle() {
		if(isPayment)
			return "POSPayments";
		return "Receipts";
	}

	public NamaButton getNoBtn() {
		return noBtn;
	}

	public NamaButton getOkBtn() {
		return okBtn;
	}

	@Override
	public POSIdleMonitor fetchMonitor() {
		return idleMonitor;
	}

	@Override
	public String fetchScreenEntityType() {
		if (isPayment)
			return "POSPaymentToRegister";
		return "POSReceiptFromRegister";
	}

	/**
	 * Deferred with runLater, so the sales screen is drawn on the FX thread even when this is
	 * called from a print callback.
	 */
	@Override
	public void doPostSaveAction() {
		Platform.runLater(() -> PosScene.drawSalesScreen(stage));
	}

	public void setPayReceipt(AbsPOSPayReceipt payReceipt) {
		this.payReceipt = payReceipt;
	}
	
	public AbsPOSPayReceipt getPayReceipt() {
		return payReceipt;
	}

	/**
	 * Loads a saved document into the form for viewing; the OK handler writes into this same
	 * object if pressed.
	 */
	public void openPaymentOrReceipt(AbsPOSPayReceipt selectedItem) {
		this.payReceipt = selectedItem;
		codeField.setText(selectedItem.getCode());
		((IPOSToolBar) pane.getTop()).updateInformation(selectedItem);
		// The stored type is the class name (POSCustomer): the combo shows the entry of that class (Customer).
		subsidiary.getTypeCombo().setValue(subsidiary.getTypeCombo().getItems().stream()
				.filter(t -> POSGenericRefSearchBox.fetchKlassByType(t).getSimpleName().equals(selectedItem.getSubsidiaryType()))
				.findFirst().orElse(selectedItem.getSubsidiaryType()));
		amountField.setText(selectedItem.getValue().toString());
		// This selects the combo entry whose type text matches the stored type.
		String storedType = POSResourcesUtil.id(selectedItem.getType());
		payTypeCombo.setValue(payTypeCombo.getItems().stream().filter(t -> areEqual(t.getType(), storedType)).findFirst()
				.orElseGet(() -> new POSPaymentToRegisterType(storedType, false)));
		remarks.setText(selectedItem.getRemarks());
		NamaSearchBox subsidField = subsidiary.getRefField();
		subsidField.getIdBox().setText(toUUIDStr(selectedItem.getSubsidiaryID()));
		subsidField.getCodeBox().setText(selectedItem.getSubsidiaryCode());
		if(isNotEmptyOrNull(selectedItem.getPaymentMethod())) {
			paymentMethod.getIdBox().setText(toUUIDStr(selectedItem.getPaymentMethod().getId()));
			paymentMethod.getCodeBox().setText(selectedItem.getPaymentMethod().getCode());
			paymentMethod.getNameBox().setText(selectedItem.getPaymentMethod().nameByLanguage());
		} else {
			paymentMethod.clear();
		}
		
		POSMasterFile subsidiary = null;
		try {
			// The stored type is taken as a class name in the POS entities package; if no such
			// class exists, the code is looked up as a generic reference and the exception is
			// logged only when that fails too.
			subsidiary = POSPersister.findByCode(Class.forName("com.alrito.pos.domain.entities." + selectedItem.getSubsidiaryType()), selectedItem.getSubsidiaryCode());
		} catch (ClassNotFoundException e) {
			subsidiary = POSPersister.findByCode(POSGenReference.class, selectedItem.getSubsidiaryCode());
			if(subsidiary == null)
				POSLogger.error(e);
		}
		
		if (isNotEmptyOrNull(subsidiary)) {
			subsidField.getNameBox().setText(subsidiary.nameByLanguage());
		}
		mainTreasury.updateFromRecord(selectedItem.getMainTreasury());
		// Shows only the part of each stored path after the last "_#_".
		if (isNotEmptyOrNull(selectedItem.getAttach1FilePath()))
			attach1.getFileNameField().setText(StringUtils.substringAfterLast(selectedItem.getAttach1FilePath(), "_#_"));
		if (isNotEmptyOrNull(selectedItem.getAttach2FilePath()))
			attach2.getFileNameField().setText(StringUtils.substringAfterLast(selectedItem.getAttach2FilePath(), "_#_"));
	}
	
	@Override
	public void fireOpenOldDocAction(POSMasterFile selectedItem, Event event) {
		openPaymentOrReceipt((AbsPOSPayReceipt) selectedItem);
	}

	@Override
	public void escapeAction() {
		// Escape acts like cancel and returns to the sales screen.
		getNoBtn().fire();
	}

	@Override
	public void terminateAction(Stage stage, Event e) {
		// Asks to continue or cancel only when at least one of these inputs is not empty.
		if (isAnyNotEmptyOrNull(subsidiary.getRefField(), getAmountField().getText(), getCurrency().getCodeBox().getText(),
				getCurrency().getNameBox().getText(), getRemarks().getText()))
			PosScene.continueOrCancelCheck(stage, e, this);
	}

	// Maps Nama entity types to their POS counterparts; unmapped types are returned as they are
	public static String namaWithPosSubsidType(String namaType) {
		// The first call stores the two mappings; later calls only look them up. Example: Supplier
		// gives Vendor, Customer gives Customer.
		if(isNotEmptyOrNull(namaWithPosSubsidType)) {
			return (String) ObjectChecker.getFirstNotNullObj(namaWithPosSubsidType.get(namaType), namaType);
		}
		
		namaWithPosSubsidType.put("Supplier", "Vendor");
		namaWithPosSubsidType.put("NamaPOSRegister", "Register");
		return (String) ObjectChecker.getFirstNotNullObj(namaWithPosSubsidType.get(namaType), namaType); 
	}

	@Override
	public void onCustomerAdded(POSCustomer customer) {
		// Fills both the document and the selector with the new customer, so they agree without a
		// new search.
		payReceipt.setSubsidiaryType("Customer");
		payReceipt.setSubsidiaryID(customer.getId());
		payReceipt.setSubsidiaryCode(customer.getCode());
		subsidiary.getTypeCombo().setValue("Customer");
		subsidiary.getRefField().getCodeBox().setText(customer.getCode());
		subsidiary.getRefField().getIdBox().setText(toUUIDStr(customer.getId()));
		subsidiary.getRefField().getNameBox().setText(customer.nameByLanguage());
	}

	@Override
	public POSMasterFile document() {
		return payReceipt;
	}

	@Override
	public BorderPaneCreator fetchPaneCreator() {
		return borderPaneCreator;
	}

	@Override
	public POSDocumentType documentType() {
		if (isPayment)
			return POSDocumentType.Payment;
		return POSDocumentType.Receipt;
	}
	
	@Override
	public <T extends POSMasterFile & IPOSDocFile> void afterCachedScreenReDraw() {
		if (isPayment)
			payReceipt = new POSPaymentToRegistery(this);
		else
			payReceipt = new POSReceiptFromRegistery(this);
		this.codeField.setText(payReceipt.getCode());
		((IPOSToolBar) pane.getTop()).updateInformation(null);
		payTypeCombo.getSelectionModel().selectFirst();
		cancelReservationsField.clear();
		docToPayCodeField.clear();
		subsidiary.refresh();
		amountField.clear();
		paymentMethod.clear();
		totalField.clear();
		paidField.clear();
		docCategory.clear();
		mainTreasury.clear();
		attach1.reset();
		attach2.reset();
		remarks.clear();
		if (isNotEmptyOrNull(paymentType))
			subsidiary.getTypeCombo().getSelectionModel().select(paymentType);
	}
	
	/**
	 * Field initializers run before any method, so defineControllers can fill this map.
	 */
	private HashMap<String, IPOSFieldInfo> map = new HashMap<String, IPOSFieldInfo>();
	/**
	 * Filled once by fetchPaneCenter with the subsidiary selector and the optional add-customer
	 * button.
	 */
	private NamaHBox paymentReceiptPane = new NamaHBox();

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

}
