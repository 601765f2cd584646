/*
 * A JavaFX lookup control for picking a master-file record, either by typing a code or through a
 * search dialog. It shows the record's code and localized name, and keeps the record's id in a
 * text field that is never added to the layout. A typed code is resolved when the code box loses
 * focus. The match goes through entityCodeSelectionAction, which writes the id, name and code
 * boxes. fetchValue later reloads the record from the id box. Emptying the code text also empties
 * the id and name boxes. At construction and on a default clear, a defaults-template line that
 * matches the screen's entity type and field id may prefill the box and push the value into a
 * sales screen's document.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.MultiTableDialog;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.PosDefaultsTemplateLine;
import com.alrito.pos.domain.entities.POSAlias;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.PosDefaultsTemplate;
import com.alrito.pos.domain.entities.PosNamaDocToPay;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.specialserialization.ObjectCreatorUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Pos;
import javafx.scene.control.Dialog;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import static com.alrito.common.utilities.ObjectChecker.*;
import static com.alrito.common.utils.ServerStringUtils.toUUIDStr;
import static com.alrito.namacontrols.NamaHBox.setHgrow;
import static javafx.scene.input.KeyEvent.KEY_PRESSED;
import static javafx.scene.input.MouseEvent.MOUSE_PRESSED;
import static javafx.scene.layout.Priority.*;

public class NamaSearchBox extends StackPane implements POSField {

	private String title;
	private boolean usedInReport;
	/**
	 * Entity class to resolve codes against. When null, fetchValue returns the raw id text, and
	 * searchAction searches by namaTypeToSearchIn instead.
	 */
	private Class<?> onKlass;
	private NamaButton searchBtn;
	private NamaTextField codeBox;
	private NamaTextField nameBox;
	private NamaHBox searchBox;
	private String onField;
	private Stage primStage;
	private String customeType;
	private Boolean fromOpenDocAction;
	private Boolean suppressScreenSelectAction;
	private IHasToolBar screen;
	/**
	 * Holds the selected record's UUID string. Selection checks and fetchValue read this box, so
	 * it is the control's real value.
	 */
	private NamaTextField idBox;
	private POSSecurityCapability capability;
	/**
	 * Called after code resolution with the matched record, or with null when the code is empty,
	 * unmatched or rejected.
	 */
	private Function<Object, Void> afterSelectionFunc;
	private String namaTypeToSearchIn;	
	/**
	 * Handed to the search dialog and the tables viewer that this box opens.
	 */
	private Dialog fromDialog=null;
	private MultiTableDialog relatedTableDialog;
	
	public void setNamaTypeToSearchIn(String namaTypeToSearchIn) {
		this.namaTypeToSearchIn=namaTypeToSearchIn;
	}

	public void setFromDialog(Dialog fromDialog) {
		this.fromDialog=fromDialog;
	}

	/** A table picked in this box is also added to the given tables dialog's list. */
	public void setRelatedTableDialog(MultiTableDialog relatedTableDialog) {
		this.relatedTableDialog = relatedTableDialog;
	}
	
	/**
	 * Passes a null class, so searchAction takes the nama-type search path. The screen must be
	 * non-null here because fetchStage is called on it.
	 */
	public NamaSearchBox(String namaType,IHasToolBar screen) {
		this(null,screen,null,null,screen.fetchStage(),true);
		setNamaTypeToSearchIn(namaType);
	}
	
	/**
	 * Every other constructor ends up here; genRefType is only stored and read back through
	 * getCustomeType.
	 */
	public NamaSearchBox(Class<?> klass, IHasToolBar screen, String filedId, String genRefType, Stage primStage, boolean jumpToNext) {
		getStyleClass().add("nama-search-box");
		setCustomeType(genRefType);
		setCommonfields(klass, screen, filedId, primStage, jumpToNext);
	}

	public NamaSearchBox(Class<?> klass, IHasToolBar screen, String filedId, Stage primStage, POSSecurityCapability cap) {
		this(klass, screen, filedId, primStage, true);
		this.capability = cap;
	}

	public NamaSearchBox(Class<?> klass, IHasToolBar screen, String filedId, Stage primStage, POSSecurityCapability cap,
			Function<Object, Void> afterSelectionFunc) {
		this(klass, screen, filedId, primStage, true);
		this.capability = cap;
		this.afterSelectionFunc = afterSelectionFunc;
	}

	/**
	 * The default prefill runs last because it may write into the id, code and name boxes through
	 * updateFromRecord, so they must already exist.
	 */
	private void setCommonfields(Class<?> klass, IHasToolBar screen, String filedId, Stage primStage, boolean jumpToNext) {
		setHgrow(this, ALWAYS);
		this.onKlass = klass;
		this.onField = filedId;
		this.primStage = primStage;
		searchBtn = new NamaButton();
		idBox = new NamaTextField(POSFieldType.ID);
		codeBox = new NamaTextField(jumpToNext, POSFieldType.Text, null, null);
		setHgrow(codeBox, ALWAYS);
		nameBox = new NamaTextField(POSFieldType.Text);
		nameBox.setFocusTraversable(false);
		nameBox.setEditable(false);
		// Clicking the read-only name box sends focus to the code box instead and consumes the
		// click.
		nameBox.addEventFilter(MOUSE_PRESSED, e -> {
			codeBox.requestFocus();
			e.consume();
		});
		setHgrow(nameBox, ALWAYS);
		searchBox = new NamaHBox();
		setScreen(screen);
		createSearchBox(klass, screen);
		// The TAB request is deferred with runLater so that it runs after the default focus
		// traversal for this key event, and the search button ends up focused. ENTER moves focus
		// away, which triggers the focus-loss resolution below.
		codeBox.addEventFilter(KEY_PRESSED, (event) -> {
			if (event.getCode() == KeyCode.TAB)
				Platform.runLater(() -> {
					searchBtn.requestFocus();
				});
			if (event.getCode() == KeyCode.ENTER)
				nameBox.requestFocus();
		});
		// Resolve the typed code each time the code box loses focus, whichever way focus leaves.
		codeBox.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue)
				defaultCodeSelection();
		});
		searchBox.getChildren().addAll(codeBox, nameBox);
		searchBox.setFocusTraversable(false);
		getChildren().addAll(searchBox, searchBtn);
		setAlignment(searchBtn, Pos.CENTER_RIGHT);
		setDefaultValueIfNeeded(screen, onField, this);
	}



	/**
	 * Shared by other control types too; each instanceof branch fills one kind. It returns quietly
	 * when the screen or field id is empty, when there is no template, or when the template has no
	 * lines.
	 */
	public static void setDefaultValueIfNeeded(IHasToolBar screen, String fieldId, Object control) {
		if(isAnyEmptyOrNull(screen,fieldId)) return;
		PosDefaultsTemplate defaultsTemplate = POSResourcesUtil.fetchTemplate();
		if(defaultsTemplate==null) return;
		List<PosDefaultsTemplateLine> details = defaultsTemplate.getDetails();
		if(isEmptyOrNull(details)) return;
		boolean forEntityType = false;
		String suffix = "";
		// a field id such as "field.entityType" refers to the type part of the field
		if (fieldId.contains(".")) {
			// For example, "customer.entityType" gives fieldId "customer" and suffix "entityType",
			// so forEntityType becomes true. For "a.b.c", fieldId is "a" and the suffix is "c".
			String[] split = fieldId.split("\\.");
			suffix = split[split.length - 1];
			fieldId = split[0];
		}
		String field = fieldId;
		if (areEqual(suffix, "entityType")) {
			forEntityType = true;
		}
		// The first line wins: its forType must equal the screen's entity type, and its field must
		// equal the id case-insensitively.
		PosDefaultsTemplateLine templateLine = details.stream().filter(l-> isNotEmptyOrNull(l.getField())&&areEqual(l.getForType(), screen.fetchScreenEntityType())&&areEqual(l.getField().toUpperCase(), field.toUpperCase())).findFirst().orElse(null);
		if(isEmptyOrNull(templateLine)) return;
		Object value = "";
		String textValue = templateLine.getTextValue();
		if(control instanceof NamaSearchBox && isNotEmptyOrNull(templateLine.getRefValueId())) {
			// A refValueType found in the type map is loaded by id; an unmapped type is looked up
			// as a generic reference. updateFromRecord on a null record clears with
			// doNotSetDefault set, so it does not re-enter this method.
			Class klass = POSDataReaderUtil.constructNamaWithPOSTypesMap().get(templateLine.getRefValueType());
			POSSavable record;
			if (klass != null) {
				 record = POSPersister.findByID(klass, templateLine.getRefValueId());
			} else {
				record = findGenericReference(templateLine);
			}
			value = record;
			((NamaSearchBox)control).updateFromRecord((POSMasterFile) record);
			if(((NamaSearchBox)control).getAfterSelectionFunc()!=null) {
				((NamaSearchBox)control).getAfterSelectionFunc().apply(null);
			}
		}
		if(control instanceof NamaTextField && isNotEmptyOrNull(templateLine.getTextValue())) {
			((NamaTextField)control).setText(textValue);
			value = textValue;
		} 
		if(control instanceof NamaTextArea && isNotEmptyOrNull(templateLine.getTextValue())) {
			((NamaTextArea)control).setText(textValue);
			value = textValue;
		} 
		Date dateValue = templateLine.getDateValue();
		if(control instanceof NamaDatePicker && isNotEmptyOrNull(dateValue)) {
			((NamaDatePicker)control).updateValueFromQuestionField(dateValue);
			value = dateValue;
		}
		if(control instanceof NamaComboBox && isNotEmptyOrNull(templateLine.getTextValue())) {
			((NamaComboBox)control).updateValueFromQuestionField(textValue);
			value = textValue;
		}
		// With the entityType suffix, the combo gets the sub-type derived from refValueType. value
		// is not changed here, so this branch alone pushes nothing to the sales document.
		if(control instanceof NamaComboBox && isNotEmptyOrNull(templateLine.getRefValueType()) && forEntityType) {
			((NamaComboBox)control).updateValueFromQuestionField(POSPaymentReciptScreen.namaWithPosSubsidType(templateLine.getRefValueType()));
		}
		// value stays the empty string unless a branch above set it. Only then is it written to
		// the sales document and a field-update event fired for that field.
		if(isNotEmptyOrNull(value) && screen instanceof AbsPosSalesScreen) {
			((AbsPosSalesScreen)screen).updateProperty(fieldId, value,((AbsPosSalesScreen)screen).getSalesDoc());
			((AbsPosSalesScreen)screen).updateFieldsEvent(Arrays.asList(fieldId),((AbsPosSalesScreen)screen).getSalesDoc());
			if(isNotEmptyOrNull(templateLine.getRefValueType())) {
				((AbsPosSalesScreen)screen).updatePropertyType(fieldId,POSPaymentReciptScreen.namaWithPosSubsidType(templateLine.getRefValueType()),((AbsPosSalesScreen)screen).getSalesDoc());
			}
		}
	}

	/**
	 * Generic references are matched on both namaGenRefId and type through named query parameters,
	 * and the first result is returned.
	 */
	private static POSGenReference findGenericReference(PosDefaultsTemplateLine templateLine) {
		return CollectionsUtility.getFirst(POSPersister.searchFor("FROM "
				+ POSGenReference.class.getSimpleName()
				+ " WHERE namaGenRefId = :id AND type = :type",POSPersister.params("id", templateLine.getRefValueId(),
				"type",templateLine.getRefValueType())));
	}

	/**
	 * Lookup order: by code; then, for customers only, the top row matching the customer filtering
	 * condition; then through an alias of the entity type. Example: "C001" with no customer code
	 * match may still match by the filtering condition. A null class or PosNamaDocToPay returns
	 * before the callback runs, and an empty code calls the callback with null.
	 */
	public void defaultCodeSelection() {
		String code = codeBox.getText();
		if (onKlass == null || areEqual(onKlass, PosNamaDocToPay.class)) {
			return;
		}
		if (isEmptyOrNull(code)) {
			if(getAfterSelectionFunc()!=null) {
				getAfterSelectionFunc().apply(null);
			}
			return;
		}
		POSMasterFile object = POSPersister.findByCode(onKlass, code);
		if (areEqual(onKlass, POSCustomer.class) && object == null) {
			object = CollectionsUtility.getFirst(POSPersister.selectTop(POSCustomer.class,
					"WHERE " + POSCustomer.filteringCondition("", " = ", "value"), 1,POSPersister.params("value", code)));
		}
		// fall back to looking the code up as an alias of the entity
		if (object == null) {
			// A blank instance of the class is built only to learn its entity type and concrete
			// class for the alias query.
			POSMasterFile o = (POSMasterFile) ObjectCreatorUtil.creator(onKlass).create();
			POSAlias alias = CollectionsUtility.getFirst(POSPersister.searchFor(
					"FROM "
							+ POSAlias.class.getSimpleName()
							+ " WHERE entityType = :entityType AND entityCode = :code",POSPersister.params("entityType",
							o.calcNamaEntityType(), "code", code)));
			if (alias != null) {
				object = (POSMasterFile) POSPersister.findByID(o.getClass(), alias.getEntityId());
			}
		}
		// Only customers rewrite the code box, so a customer matched by the filtering condition
		// shows its real code. With no match, the screen gets a chance to handle the code through
		// extraCodeSelectionActions.
		if (isNotEmptyOrNull(object)) {
			entityCodeSelectionAction(object, object instanceof POSCustomer);
			// A rejected selection leaves the id box without this record's id.
			if (!areEqual(getIdBox().getText(), toUUIDStr(object.getId())))
				object = null;
		} else
			screen.extraCodeSelectionActions(this);
		if(getAfterSelectionFunc()!=null) {
			getAfterSelectionFunc().apply(object);
		}
	}

	/**
	 * Applies a picked record. A critical payment method without the CanUseCriticalMethods
	 * capability returns with every box unchanged. A record flagged preventUsage clears the code
	 * box, which through the text listener also empties the name and id, and then shows an error.
	 */
	public void entityCodeSelectionAction(POSMasterFile object, boolean updateCodeField) {
		if (isOnPaymentMethod()) {
			if (object != null && ((POSPaymentMethod) object).getCriticalPosPaymentMethod()
					&& POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseCriticalMethods).isFailed()) {
				return;
			}
		}
		if (isFalseOrNull(object.getPreventUsage())) {
			getIdBox().setText(toUUIDStr(object.getId()));
			getNameBox().setText(object.nameByLanguage());
			if (updateCodeField)
				getCodeBox().setText(object.getCode());
			// A table pick is also added to the related tables dialog when one is set.
			if (relatedTableDialog != null && object instanceof POSTable table)
				relatedTableDialog.addLineToTable(table);
		} else {
			getCodeBox().clear();
			POSResult result = new POSResult();
			result.failure(POSResourcesUtil.id("usagePrevented"));
			POSErrorAndInfoMessagesUtil.showError(result, getScreen().fetchStage());
		}
	}

	public NamaSearchBox(Class<?> klass, IHasToolBar screen, String filedId, Stage primStage, Boolean openDoc,
			boolean jumpToNext) {
		this(klass, screen, filedId, null, primStage, jumpToNext);
		setFromOpenDocAction(openDoc);
	}

	public NamaSearchBox(Class<?> klass, IHasToolBar screen, String filedId, Stage primStage) {
		this(klass, screen, filedId, primStage, true);
	}

	public NamaSearchBox(Class<?> klass, IHasToolBar screen, String filedId, Stage primStage,
			Function<Object, Void> afterSelectionFunc) {
		this(klass, screen, filedId, primStage, true);
		this.afterSelectionFunc = afterSelectionFunc;
	}

	public void setAfterSelectionFunc(Function<Object, Void> afterSelectionFunc) {
		this.afterSelectionFunc = afterSelectionFunc;
	}

	public Function getAfterSelectionFunc() {
		return afterSelectionFunc;
	}

	public NamaSearchBox(Class<?> klass, IHasToolBar screen, String filedId, Stage primStage, boolean jumpToNext) {
		this(klass, screen, filedId, null, primStage, jumpToNext);
	}

	public NamaTextField getNameBox() {
		return nameBox;
	}

	/**
	 * The empty-text listener keeps the id and name in step with the code box, so a cleared code
	 * never leaves a stale id.
	 */
	public void createSearchBox(Class<?> klass, IHasToolBar screen) {
		searchBtn.setSVGIcon("searchInT.svg");
		codeBox.textProperty().addListener((InvalidationListener) l -> {
			if (isEmptyOrNull(codeBox.textProperty().getValue())) {
				nameBox.clear();
				idBox.clear();
			}
		});
		// The filter sees every event type but acts only on key events for F9, ENTER or TAB.
		// Key-pressed and key-released both carry those codes. The boolean argument is true for
		// ENTER and TAB and false for F9.
		codeBox.addEventFilter(Event.ANY, e -> {
			if (e instanceof KeyEvent
					&& isAnyEqualToFirst(((KeyEvent) e).getCode(), KeyCode.F9, KeyCode.ENTER, KeyCode.TAB)) {
				PosCustomToolTipUtil.showCustomTooltipIfNeeded(
						isAnyEqualToFirst(((KeyEvent) e).getCode(), KeyCode.ENTER, KeyCode.TAB), screen, onField);
			}
		});
		searchBtn.setOnAction((ActionEvent event) -> {
			searchAction(event);
		});
	}

	/**
	 * The capability check is skipped for payment methods, which are checked per record instead.
	 * Routing: a nama type with no class goes to the nama-type search; POSTable opens the halls
	 * viewer, in multi-table mode when a field id is set and the UI setting enables it; anything
	 * else opens the search dialog keyed by the field id.
	 */
	public void searchAction(ActionEvent event) {
		if (!isOnPaymentMethod() && capability != null && POSSecurityUtil.checkIfHasCapability(capability).isFailed()) {
			return;
		}
		if (onKlass == null && isNotEmptyOrNull(namaTypeToSearchIn)) {
			searchInNamaForType(namaTypeToSearchIn, event);
			return;
		}
		if (areEqual(onKlass, POSTable.class)) {
			boolean isMultiTable = isNotEmptyOrNull(onField)
					&& isTrue(POSUISettingsUtil.getPosUISettingsOptions().getUseMultiTableAsDefault());
			POSHallsTablesViewer hallsTablesViewer = isMultiTable
					? new POSHallsTablesViewer<>((AbsPosSalesScreen) screen, this) : new POSHallsTablesViewer<>(this);
			hallsTablesViewer.fromDialog(fromDialog);
			hallsTablesViewer.view();
			return;
		}
		NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>(onField);
		searchDialog.fromDialog(fromDialog);
		searchDialog.showDialog(event, this);
	}

	/**
	 * The capability check comes before the connection check, so a missing capability is reported
	 * even when offline.
	 */
	private void searchInNamaForType(String namaTypeToSearchIn, ActionEvent event) {
		POSResult result = new POSResult();
		if (!checkIfHasCapability(namaTypeToSearchIn, result))
			return;
		if (PosScene.noConnection()) {
			result.failure(POSResourcesUtil.id("Connection Failed"));
			POSErrorAndInfoMessagesUtil.showError(result, primStage);
			return;
		}
		NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>();
		searchDialog.setNamaTypeToSearchIn(namaTypeToSearchIn);
		searchDialog.showDialog(event, this);
	}

	/**
	 * Restricts only stock-receipt screens: StockTransfer and PurchaseInvoice each need their own
	 * capability, and any other type passes.
	 */
	private boolean checkIfHasCapability(String namaTypeToSearchIn, POSResult result) {
		if(areNotEqual(screen.documentType(),POSDocumentType.POSStockReceipt)) {
			return true;
		}
		if ((areEqual(namaTypeToSearchIn, "StockTransfer") && POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanReceiptFromStockTransfer).isFailed()) ||
				(areEqual(namaTypeToSearchIn, "PurchaseInvoice") && POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanReceiptFromPurchaseInv).isFailed())) {
			result.failure("You do not have this capability");
			POSErrorAndInfoMessagesUtil.showError(result, primStage);
			return false;
		}
		return true;
	}

	private boolean isOnPaymentMethod() {
		return areEqual(onKlass, POSPaymentMethod.class);
	}

	public NamaButton getSearchBtn() {
		return searchBtn;
	}

	public Class<?> getOnKlass() {
		return onKlass;
	}

	public void setOnKlass(Class<?> onKlass) {
		this.onKlass = onKlass;
	}

	public NamaTextField getCodeBox() {
		return codeBox;
	}

	public String fetchCode() {
		return codeBox.getText();
	}

	/**
	 * removeAll makes repeated calls harmless; the code box then takes all the width.
	 */
	public void hideName() {
		setHgrow(codeBox, ALWAYS);
		searchBox.getChildren().removeAll(nameBox);
	}

	/**
	 * The contains guard matters because JavaFX rejects the same node added twice to one children
	 * list.
	 */
	public void showName() {
		if (searchBox.getChildren().contains(nameBox))
			return;
		setHgrow(codeBox, SOMETIMES);
		searchBox.getChildren().add(nameBox);
	}

	public void setCustomeType(String customeType) {
		this.customeType = customeType;
	}

	public String getCustomeType() {
		return customeType;
	}

	public void setFromOpenDocAction(Boolean fromOpenDocAction) {
		this.fromOpenDocAction = fromOpenDocAction;
	}

	public Boolean getFromOpenDocAction() {
		return fromOpenDocAction;
	}

	public void setSuppressScreenSelectAction(Boolean suppressScreenSelectAction) {
		this.suppressScreenSelectAction = suppressScreenSelectAction;
	}

	public Boolean getSuppressScreenSelectAction() {
		return suppressScreenSelectAction;
	}

	public IHasToolBar getScreen() {
		return screen;
	}

	public void setScreen(IHasToolBar screen) {
		this.screen = screen;
	}

	/**
	 * The name box stays read-only even when the control is editable.
	 */
	public void setEditable(boolean editable) {
		getCodeBox().setEditable(editable);
		getNameBox().setEditable(false);
		getSearchBtn().setDisable(!editable);
	}

	public void setDisability(boolean disability) {
		getCodeBox().setDisable(disability);
		getNameBox().setDisable(disability);
		getSearchBtn().setDisable(disability);
	}

	public NamaTextField getIdBox() {
		return idBox;
	}

	public void clear() {
		clear(false);
	}
	/**
	 * Clearing by default re-applies the template default, so a box with a default never stays
	 * empty after clear().
	 */
	public void clear(boolean doNotSetDefault) {
		getCodeBox().clear();
		getNameBox().clear();
		getIdBox().clear();
		if(!doNotSetDefault) setDefaultValueIfNeeded(screen,onField,this);
	}

	/**
	 * A null value goes through clear(), so the template default is re-applied. updateFromRecord
	 * on null leaves the box empty instead.
	 */
	@Override
	public void updateValue(Object value) {
		if (value == null)
			clear();
		else {
			POSMasterFile masterFile = ((POSMasterFile) value);
			getIdBox().setText(toUUIDStr(((POSMasterFile) value).getId()));
			getCodeBox().setText(masterFile.getCode());
			getNameBox().setText(masterFile.nameByLanguage());
		}
	}

	/**
	 * Returns the id string when there is no class; otherwise it loads a fresh record by that id
	 * rather than returning a cached one.
	 */
	@Override
	public Object fetchValue() {
		if (onKlass == null) {
			return getIdBox().getText();
		} else
			return POSPersister.findByID((Class) onKlass, getIdBox().getText());
	}

	public boolean isUsedInReport() {
		return usedInReport;
	}

	public void setUsedInReport(boolean usedInReport) {
		this.usedInReport = usedInReport;
	}

	/**
	 * Only the id box is set; the code and name boxes keep whatever they showed before.
	 */
	@Override
	public <T> void updateValueFromQuestionField(T value) {
		getIdBox().setText(toStringOrEmpty(value));
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public void updateFromRecord(POSMasterFile record) {
		if (record == null) {
			clear(true);
			return;
		}
		getIdBox().setText(toUUIDStr(record.getId()));
		getCodeBox().setText(record.getCode());
		getNameBox().setText(record.nameByLanguage());
	}

	@Override
	public void requestFocus() {
		codeBox.requestFocus();
	}


	public String getOnField() {
		return onField;
	}
}
