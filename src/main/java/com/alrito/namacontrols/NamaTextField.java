/*
 * Text field for POS screens whose field type decides whether a BigDecimal text formatter is
 * attached and how fetchValue converts the text. The screen and field id are kept so NamaSearchBox
 * can put in a default value on creation and again after clear. When jumpToNext is set, a key
 * filter makes Enter or Tab move focus to the next enabled, traversable sibling and may show a
 * custom tooltip for that screen field, while Escape clears the field. An error icon can be
 * attached on the right; it hides again as soon as text is entered.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSScreenSettings;

import java.math.BigDecimal;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import org.controlsfx.control.textfield.CustomTextField;

public class NamaTextField extends CustomTextField implements POSField, IHasFont, IPosCustomField {
	private String title;
	/**
	 * Read by applyTextFormatter and fetchValue to pick formatting and conversion.
	 */
	private POSFieldType fieldType;
	private IHasToolBar screen;
	private String fieldId;

	/**
	 * Created lazily by the first addErrorMarkToField call and null until then.
	 */
	private ImageView errorView;

	public NamaTextField(POSFieldType fieldType) {
		this(fieldType, null, null);
	}

	public NamaTextField(POSFieldType fieldType, IHasToolBar screen, String fieldId) {
		this(true, fieldType, screen, fieldId);
		POSSettingsUtil.setFonts(POSScreenSettings.getTextFieldsFont(), getClass().getClassLoader(), this);
		applyTextFormatter();
	}

	public NamaTextField() {
		this(null, null);
	}

	public NamaTextField(IHasToolBar screen, String fieldId) {
		this(true, null, screen, fieldId);
	}

	public void disable(boolean value) {
		setDisable(value);
	}

	/**
	 * The fields are assigned before applyTextFormatter runs because it reads the field type,
	 * screen and field id. Passing false for jumpToNext leaves out the Enter, Tab and Escape key
	 * filter.
	 */
	public NamaTextField(boolean jumpToNext, POSFieldType fieldType, IHasToolBar screen, String fieldId) {
		this.fieldType = fieldType;
		this.screen = screen;
		this.fieldId = fieldId;
		if (jumpToNext) {
			addEnterAndTabEvents(this, screen, fieldId);
		}
		POSSettingsUtil.setFonts(POSScreenSettings.getTextFieldsFont(), getClass().getClassLoader(), this);
		applyTextFormatter();
	}

	@Override
	public void addErrorMarkToField() {
		// The icon and its text listener are built only once, so later calls just show the icon
		// again without adding more listeners.
		if (errorView == null) {
			errorView = new ImageView();
			errorView.setImage(POSImgUtil.fetchSVGImage("errorsMenuBtn.svg"));
			setRight(errorView);
			// The icon starts hidden, and the call below it makes it visible.
			setErrorViewVisibility(false);
			// Hide the error icon once the field has text
			textProperty().addListener((observable, oldValue, newValue) -> {
				if (ObjectChecker.isNotEmptyOrNull(newValue))
					setErrorViewVisibility(false);
			});
		}
		setErrorViewVisibility(true);
	}

	/**
	 * Turning managed off along with visibility lets the field take back the icon's space. This
	 * may only be called once errorView exists.
	 */
	private void setErrorViewVisibility(boolean visible) {
		errorView.setVisible(visible);
		errorView.setManaged(visible);
	}

	/**
	 * With no screen, the tooltip step in the filter is skipped.
	 */
	public static void addEnterAndTabEvents(Control control) {
		addEnterAndTabEvents(control, null, null);
	}

	/**
	 * This is an event filter, so it sees the key press before the control handles it. The event
	 * target is cast to Control.
	 */
	public static void addEnterAndTabEvents(Control control, IHasToolBar screen, String fieldId) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent event) -> {
			Control target = (Control) event.getTarget();
			if (ObjectChecker.isAnyEqualToFirst(event.getCode(), KeyCode.TAB, KeyCode.ENTER)) {
				// Focus only moves when the target still has it. The tooltip step below runs
				// either way.
				boolean focusChanged = !target.isFocused();
				if (!focusChanged) {
					// The scan starts after the target among the parent's children and focuses
					// the first enabled, traversable one.
					boolean passedTarget = false;
					// Example: the parent's children are a label, this field, a disabled field and
					// a button; the button gets focus. If the target is the last child, nothing
					// gets focus. The target must have a parent.
					for (Node child : target.getParent().getChildrenUnmodifiable()) {
						if (!passedTarget) {
							passedTarget = child == target;
							continue;
						}
						if (child.isDisable() || !child.isFocusTraversable())
							continue;
						child.requestFocus();
						// break the loop after requesting focus to the first traversable node
						break;
					}
				}
				if (screen != null)
					PosCustomToolTipUtil.showCustomTooltipIfNeeded(true, screen, fieldId);
			}
			// Escape clears only NamaTextField targets, and their clear override puts the default
			// value back.
			if (event.getCode() == KeyCode.ESCAPE)
			 if (target instanceof NamaTextField)
				((NamaTextField) target).clear();
		});
	}

	/**
	 * Attaches a BigDecimal formatter that rounds input and hides zero. It returns early, with no
	 * formatter, for a set field type other than Decimal and Percentage.
	 */
	private void applyTextFormatter() {
		NamaSearchBox.setDefaultValueIfNeeded(screen, fieldId, NamaTextField.this);
		if (ObjectChecker.isNotEmptyOrNull(fieldType) && ObjectChecker.NOTisAnyEqualToFirst(fieldType, POSFieldType.Decimal,
				POSFieldType.Percentage))
			return;
		StringConverter<BigDecimal> converter = new StringConverter<BigDecimal>() {
			@Override
			public BigDecimal fromString(String s) {
				// Empty or unparsable text, such as "12a", becomes ZERO instead of an error.
				if (ObjectChecker.isEmptyOrNull(s))
					return BigDecimal.ZERO;
				try {
					BigDecimal decimal = new BigDecimal(s);
					// The stored value is rounded to the percentage scale for Percentage fields
					// and to the money fraction places for other types.
					Integer fractionalDecimalPlaces = POSMoneyUtils.fractionalDecimalPlaces;
					if (ObjectChecker.areEqual(fieldType, POSFieldType.Percentage))
						fractionalDecimalPlaces = POSMoneyUtils.getPercentageScale();
					return NaMaMath.round(decimal, fractionalDecimalPlaces);
				} catch (Exception e) {
					return BigDecimal.ZERO;
				}
			}

			@Override
			public String toString(BigDecimal d) {
				// Zero is shown as an empty field, so a formatter built with a ZERO value starts
				// out blank.
				if (ObjectChecker.isEmptyOrZero(d))
					return "";
				// The display rounds to displayDecimalPlaces, which is a separate setting from the
				// scale used when parsing.
				Integer displayDecimalPlaces = POSMoneyUtils.displayDecimalPlaces;
				return NaMaMath.round(d, displayDecimalPlaces).toString();
			}
		};
		// The starting value is parsed from the current text, which already holds any default set
		// at the top of this method.
		TextFormatter<BigDecimal> textFormatter = new TextFormatter<>(converter, converter.fromString(getText()));
		setTextFormatter(textFormatter);
	}

	@Override
	public void updateValue(Object value) {
		setText((String) value);
	}

	@Override
	public Object fetchValue() {
		// With no field type, the raw text is returned.
		if (ObjectChecker.isEmptyOrNull(fieldType))
			return getText();
		try {
			// Decimal, Integer and Long are parsed; every other type, including Percentage,
			// returns the text. If parsing throws, the raw text is returned.
			switch (fieldType) {
				case Decimal:
					return ObjectChecker.tryParseDecimal(getText());
				case Integer:
					return ObjectChecker.tryParseInt(getText());
				case Long:
					return ObjectChecker.tryParseLong(getText());
				default:
					return getText();
			}
		} catch (Exception e) {
			return getText();
		}
	}

	@Override
	public <T> void updateValueFromQuestionField(T value) {
		setText(ObjectChecker.toStringOrEmpty(value));
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void clear() {
		super.clear();
		// After the base class empties the text, the screen's default value is put back in.
		NamaSearchBox.setDefaultValueIfNeeded(screen, fieldId, NamaTextField.this);
	}

}
