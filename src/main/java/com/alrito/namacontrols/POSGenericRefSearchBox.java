/*
 * A horizontal box that pairs a combo of reference types with a NamaSearchBox for a reference
 * code. Choosing a type points the search box at the entity class from fetchKlassByType, applies
 * the name-field setting and clears the code. Text changes in the code box fire onRefSelection,
 * and type changes fire onTypeSelection. getReference loads the record for the chosen type and the
 * typed code through POSPersister. The constructor calls draw, so allowedValues changed later
 * affect the combo only if draw runs again.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSVendor;
import com.alrito.pos.domain.entities.PosCancelReservation;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

/**
 * Combines an entity type selector with a search box for the reference code
 * 
 */
public class POSGenericRefSearchBox extends NamaHBox {

	private final IHasToolBar screen;
	private NamaComboBox<String> typeCombo;
	private NamaSearchBox refField;
	private List<String> allowedValues;
	/**
	 * Only stored and returned here.
	 */
	private boolean lineRef = false;
	private Callback<Observable> onRefSelection;
	/**
	 * Defaults to Callback.NULL so onTypeValueChanged can call it without a null check, whereas
	 * onRefSelection is checked for null before each call.
	 */
	private Callback<Observable> onTypeSelection = Callback.NULL;

	/**
	 * Built from the label text and exposed through getRefLabel, but draw does not add it to this
	 * box.
	 */
	private final Label label;
	/**
	 * Read in onTypeValueChanged, so a change takes effect on the next type selection.
	 */
	private boolean showNameField = true;

	public POSGenericRefSearchBox(IHasToolBar screen, String label) {
		// With no allowed values, draw fills the combo with the four built-in types plus the
		// generic reference types.
		this(screen, Callback.NULL, label, null);
	}

	public POSGenericRefSearchBox(IHasToolBar screen, Callback<Observable> onRefSelection, List<String> allowedValues) {
		this(screen, onRefSelection, "ref", allowedValues);
	}

	public POSGenericRefSearchBox(IHasToolBar screen, Callback<Observable> onRefSelection, String label,
			List<String> allowedValues) {
		super();
		this.screen = screen;
		this.onRefSelection = onRefSelection;
		this.label = new NamaLabel(label);
		this.allowedValues = allowedValues;
		draw(label);
	}

	public void setLineRef(boolean lineRef) {
		this.lineRef = lineRef;
	}

	public boolean isLineRef() {
		return lineRef;
	}

	public void setAllowedValues(List<String> allowedValues) {
		this.allowedValues = allowedValues;
	}

	public Label getRefLabel() {
		return label;
	}

	public void setOnRefSelection(Callback<Observable> onRefSelection) {
		this.onRefSelection = onRefSelection;
	}

	public Callback<Observable> getOnTypeSelection() {
		return onTypeSelection;
	}

	public void setOnTypeSelection(Callback<Observable> onTypeSelection) {
		this.onTypeSelection = onTypeSelection;
	}

	public void draw(String label) {
		typeCombo = new NamaComboBox<>(screen, "ref.entityType");
		// Starts on POSGenReference and is pointed at the real class when onTypeValueChanged runs
		// at the end of draw.
		refField = new NamaSearchBox(POSGenReference.class, screen, label, screen.fetchStage(), true);
		refField.getCodeBox().setPrefWidth(120.0);

		// An invalidation listener fires on each text change, so onRefSelection runs for every
		// edit, not only on a finished selection.
		refField.getCodeBox().textProperty().addListener((InvalidationListener) e -> {
			if (onRefSelection != null)
				onRefSelection.done(e);
		});

		// Items stay raw type strings (which fetchKlassByType matches), while the displayed text
		// comes from POSResourcesUtil.id.
		typeCombo.setConverter(new StringConverter<String>() {
			@Override
			public String toString(String object) {
				return POSResourcesUtil.id(object);
			}

			@Override
			public String fromString(String string) {
				return string;
			}
		});

		typeCombo.setStyle("-fx-font-size: 16.0;");

		typeCombo.setPrefWidth(120.0);
		// The built-in types are offered only when no allowed values were given.
		if (ObjectChecker.isEmptyOrNull(allowedValues)) {
			typeCombo.getItems().addAll("Register", "Employee", "Customer", "Vendor");
		}

		List<String> posGenRefTypes;

		if (ObjectChecker.isNotEmptyOrNull(allowedValues)) {
			posGenRefTypes = allowedValues;
		} else {
			posGenRefTypes = POSResourcesUtil.fetchPosGenRef();
		}
		// Types whose namaWithPosSubsidType form is already among the combo items are dropped, so
		// a built-in type is not listed twice.
		posGenRefTypes = posGenRefTypes.stream()
				.filter(t -> !typeCombo.getItems().contains(POSPaymentReciptScreen.namaWithPosSubsidType(t)))
				.collect(Collectors.toList());
		typeCombo.getItems().addAll(posGenRefTypes);

		// The first item is selected before the action handler is attached, so the explicit call
		// that follows sets up the search box for that first type.
		typeCombo.getSelectionModel().selectFirst();
		typeCombo.setOnAction(event -> onTypeValueChanged());
		onTypeValueChanged();
		getChildren().addAll(typeCombo, refField);
	}

	/**
	 * The class and custom type are set before onTypeSelection runs, so listeners see the search
	 * box already retargeted; the code is cleared last because it belonged to the previous type.
	 */
	private void onTypeValueChanged() {
		refField.setOnKlass(fetchKlassByType(typeCombo.getValue()));
		refField.setCustomeType(typeCombo.getValue());
		onTypeSelection.done(null);
		if (!showNameField)
			refField.hideName();
		else
			refField.showName();
		refField.clear();
	}

	/**
	 * Null gives null; any unlisted string, including the generic reference types, falls back to
	 * POSGenReference, and both credit-note spellings give POSCreditNote.
	 */
	public static Class<? extends POSSavable> fetchKlassByType(String type) {
		if (type == null)
			return null;
		Class c;
		switch (type) {
		case "Register":
			c = POSRegistery.class;
			break;
		case "Employee":
			c = POSEmployee.class;
			break;
		case "Customer":
			c = POSCustomer.class;
			break;
		case "Vendor":
			c = POSVendor.class;
			break;
		case "Locator":
			c = POSLocation.class;
			break;
		case "POSCreditNote":
		case "NamaPOSCreditNote":
			c = POSCreditNote.class;
			break;
		case "PosCancelReservation":
			c = PosCancelReservation.class;
			break;
		default:
			c = POSGenReference.class;
			break;
		}
		return c;
	}

	public void clear_() {
		refField.clear();
		typeCombo.clear();
	}

	/**
	 * Returns null when no code is typed or no type is selected, before any lookup runs.
	 */
	public POSMasterFile getReference() {
		String code = refField.getCodeBox().getText();
		if (ObjectChecker.isEmptyOrNull(code))
			return null;
		String type = typeCombo.getValue();
		Class<? extends POSSavable> klassByType = fetchKlassByType(type);
		if (klassByType == null)
			return null;
		return POSPersister.findByCode(klassByType, code);
	}

	public NamaSearchBox getRefField() {
		return refField;
	}

	public ComboBox<String> getTypeCombo() {
		return typeCombo;
	}

	/**
	 * A no-op until draw has built the combo.
	 */
	public void setType(String type) {
		if (typeCombo == null)
			return;
		typeCombo.getSelectionModel().select(type);
	}

	public String getType() {
		return typeCombo.getSelectionModel().getSelectedItem();
	}

	public void updateFromRecord(POSMasterFile masterFile) {
		if (refField == null)
			return;
		refField.updateFromRecord(masterFile);
	}

	/**
	 * Clears both controls, then reselects the first type, because clear_ leaves the combo without
	 * a selection.
	 */
	public void refresh() {
		clear_();
		typeCombo.getSelectionModel().selectFirst();
	}

	public void setShowNameField(boolean showNameField) {
		this.showNameField = showNameField;
	}
}
