/*
 * Builds one search-filter row as a JavaFX HBox: a label, a combo box of comparison operators and
 * an input control. The operators and the control depend on the Java type of the field on onKlass.
 * Pressing Enter in the input, or any change to its text, runs the supplied search action.
 * fetchCondition turns the chosen field and operator into a query condition. A related master-file
 * type supplies that condition itself; any other field yields a plain comparison against a named
 * parameter.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.constants.Operator;
import com.alrito.common.layout.metadata.FieldType;
import com.alrito.common.utilities.StringUtils;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.OperatorForCombo;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.POSLogger;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.ReflectionUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

/**
 * T must be both a Node and a POSField, so one field serves as a layout child and as a text
 * source.
 */
public class POSFieldFilterPart<T extends Node & POSField> extends NamaHBox {

	private NamaLabel fieldLabel;
	private T textField;
	private ComboBox<OperatorForCombo> operator;
	private Class onKlass;
	private FieldType fieldType;

	public POSFieldFilterPart(String fieldId, Consumer<Event> searchAction, Class onKlass, IHasToolBar screen) {
		super();
		getStyleClass().add("filter-field");
		this.onKlass = onKlass;

		fieldLabel = new NamaLabel(fieldId);
		fieldType = FieldType.Text;
		textField = (T) new NamaTextField(POSFieldType.Text);
		// These checks run in order, and each match replaces the control chosen before it. A text
		// field is kept only when the field is not BigDecimal, Date or Boolean.
		if (POSMasterFile.fieldIsFromType(fieldId, onKlass, BigDecimal.class)) {
			textField = (T) new NamaTextField(POSFieldType.Decimal);
			fieldType = FieldType.Decimal;
		}
		if (POSMasterFile.fieldIsFromType(fieldId, onKlass, Date.class)) {
			textField = (T) new NamaDatePicker();
			fieldType = FieldType.Date;
		}
		if (POSMasterFile.fieldIsFromType(fieldId, onKlass, Boolean.class)) {
			// The empty string adds a third, blank choice next to true and false.
			textField = (T) new NamaComboBox<>(Arrays.asList(true, false, ""), screen, fieldId);
			((NamaComboBox) textField).setMaxWidth(Double.MAX_VALUE);
			fieldType = FieldType.Boolean;
		}

		textField.setId(fieldId);
		textField.setOnKeyPressed(keyEvent -> {
			if (keyEvent.getCode().equals(KeyCode.ENTER)) {
				searchAction.accept(keyEvent);
			}
		});
		((POSField) textField).textProperty().addListener(e -> searchAction.accept(null));

		operator = buildOperationCombobox(fieldId);
		operator.setMaxWidth(Double.MAX_VALUE);
		// Selects the default operator. Text fields get Contains first; the other types get Equal
		// first.
		operator.getSelectionModel().selectFirst();
		operator.setConverter(new StringConverter<OperatorForCombo>() {
			@Override
			public String toString(OperatorForCombo object) {
				return object.getText();
			}

			@Override
			public OperatorForCombo fromString(String string) {
				// Maps displayed text back to an operator by its text, and returns null when no
				// operator matches.
				return operator.getItems().stream().filter(ap -> ap.getText().equals(string)).findFirst().orElse(null);
			}
		});
		// Both the operator combo and the input carry the field id.
		operator.setId(fieldId);
		getChildren().addAll(fieldLabel, operator, textField);

	}

	private NamaComboBox<OperatorForCombo> buildOperationCombobox(String fieldId) {
		return new NamaComboBox<OperatorForCombo>(fetchOperatorsForField(fieldId));
	}

	/**
	 * Equal and NotEqual are offered for every type. Boolean fields stop there. Date and
	 * BigDecimal fields add the four ordering operators at the end. Every other field gets
	 * Contains, StartsWith and EndsWith inserted at the front.
	 */
	private ObservableList<OperatorForCombo> fetchOperatorsForField(String fieldId) {
		ObservableList<OperatorForCombo> operators = FXCollections.observableArrayList(
				new OperatorForCombo(Operator.Equal), new OperatorForCombo(Operator.NotEqual));

		if (POSMasterFile.fieldIsFromType(fieldId, onKlass, Boolean.class)) {
			return operators;
		}

		if (POSMasterFile.fieldIsFromType(fieldId, onKlass, Date.class)
				|| POSMasterFile.fieldIsFromType(fieldId, onKlass, BigDecimal.class)) {
			operators.addAll(FXCollections.observableArrayList(new OperatorForCombo(Operator.GreaterThanOrEqual),
					new OperatorForCombo(Operator.GreaterThan), new OperatorForCombo(Operator.LessThanOrEqual),
					new OperatorForCombo(Operator.LessThan)));
			return operators;
		}

		operators.addAll(0, FXCollections.observableArrayList(new OperatorForCombo(Operator.Contains),
				new OperatorForCombo(Operator.StartsWith), new OperatorForCombo(Operator.EndsWith)));

		return operators;
	}

	/**
	 * Only stores the given controls, class and type; it adds no children and creates no label.
	 */
	public POSFieldFilterPart(T textField, ComboBox<OperatorForCombo> operation, Class onKlass, FieldType fieldType) {
		super();
		setTextField(textField);
		setOperator(operation);
		this.onKlass = onKlass;
		this.fieldType = fieldType;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public T getTextField() {
		return textField;
	}

	public void setTextField(T textField) {
		this.textField = textField;
	}

	public ComboBox<OperatorForCombo> getOperator() {
		return operator;
	}

	public void setOperator(ComboBox<OperatorForCombo> operator) {
		this.operator = operator;
	}

	/**
	 * The getter name is built from the field id, e.g. id "customer" becomes getCustomer. A
	 * POSMasterFile return type is instantiated, and the condition is left to its
	 * filteringCondition. Otherwise, or after a logged failure, the result is a comparison with a
	 * parameter named after the field. For example, field price with GreaterThanOrEqual gives
	 * "price>= :price".
	 */
	public String fetchCondition() {
		try {
			Class returnType = ReflectionUtils.getMethodActualReturnType(
					this.onKlass.getMethod("get" + StringUtils.firstLetterUpper(textField.getId())));
			if (POSMasterFile.class.isAssignableFrom(returnType)) {
				POSMasterFile object = (POSMasterFile) ObjectCreatorUtil.creator(returnType).create();
				return object.filteringCondition(textField.getId(), operatorToString(getOperator()));
			}
		} catch (Exception e) {
			POSLogger.error(e);
		}
		return textField.getId() + operatorToString(getOperator()) + " :" + textField.getId();
	}

	/**
	 * Contains, StartsWith and EndsWith all map to " like ", so the condition text alone does not
	 * tell them apart. Any operator not listed falls back to "=".
	 */
	private String operatorToString(ComboBox<OperatorForCombo> operator) {
		Operator operatorValue = operator.getValue().getOperator();
		switch (operatorValue) {
		case Contains:
		case EndsWith:
		case StartsWith:
			return " like ";
		case Equal:
			return "=";
		case GreaterThan:
			return ">";
		case GreaterThanOrEqual:
			return ">=";
		case LessThan:
			return "<";
		case LessThanOrEqual:
			return "<=";
		case NotEqual:
			return "<>";
		default:
			return "=";
		}
	}

}
