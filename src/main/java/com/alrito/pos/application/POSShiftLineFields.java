/*
 * Builds the editable row for one payment line of a shift. The row has labels for method and
 * currency, a read-only accountant amount, an editable actual amount, a read-only difference and
 * two narration fields. Editing the actual amount writes the rounded value and the difference back
 * to the line and asks the screen to recompute its totals. Each narration is copied into the line
 * whenever its field gains or loses focus. getFields chooses which controls the row shows, based
 * on whether the user may view accountant amounts.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javafx.scene.input.KeyCode;
import javafx.scene.layout.Region;

public class POSShiftLineFields {

	private POSShiftHeaderPane methodLabel;
	private POSShiftHeaderPane currencyLabel;
	private NamaTextField accountantField;
	private NamaTextField actualField;
	private NamaTextField differenceField;
	private NamaTextField narrationField;
	private NamaTextField narration2Field;
	private AbsPOSInventoryLine shiftLine;
	private POSNewShiftsScreen screen;

	public POSShiftLineFields(AbsPOSInventoryLine line, POSNewShiftsScreen shiftsScreen) {
		// When the actual balance is disabled, the line's actual amount is set to the accountant
		// amount before the fields are filled, and the actual field is greyed out.
		if (ObjectChecker.isTrue(line.getDisableActualBalance()))
			line.setActualRemaining(line.getAccountantRemaining());
		screen = shiftsScreen;
		shiftLine = line;
		methodLabel = new POSShiftHeaderPane(new NamaLabel(line.getPaymentMethodName()));
		currencyLabel = new POSShiftHeaderPane(new NamaLabel(line.getCurrency()));
		BigDecimal accountantRemaining = NaMaMath.round(line.getAccountantRemaining(),
				POSMoneyUtils.displayDecimalPlaces);
		accountantField = new NamaTextField();
		accountantField.setText(ObjectChecker.toStringOrEmpty(accountantRemaining));
		accountantField.setDisable(true);
		actualField = new NamaTextField();
		// Shown unrounded, unlike the accountant amount above.
		actualField.setText(ObjectChecker.toStringOrEmpty(line.getActualRemaining()));
		actualField.setDisable(ObjectChecker.isTrue(shiftLine.getDisableActualBalance()));

		differenceField = new NamaTextField();
		differenceField.setText(ObjectChecker.toStringOrEmpty(line.getDifference()));
		differenceField.setDisable(true);
		// Enter reruns the same update that every text change already triggers, so it recomputes
		// without new input.
		actualField.setOnKeyPressed(e -> {
			if (ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
				return;
			applyAccountantEffect();
		});
		// Also fires when updateActualField sets the text, so values set from code update the line
		// and the totals too.
		actualField.textProperty().addListener(e -> {
			applyAccountantEffect();
		});
		
		narrationField = new NamaTextField(POSFieldType.BigText);
		// Fires on both focus gain and loss, so the line receives the text at the latest when the
		// user leaves the field.
		narrationField.focusedProperty().addListener((observable, oldValue, newValue) -> {
			NamaTextField narration = narrationField;
			shiftLine.setNarration(narration.getText());
		});
		
		narration2Field = new NamaTextField(POSFieldType.BigText);
		narration2Field.focusedProperty().addListener((observable, oldValue, newValue) -> {
			NamaTextField narration2 = narration2Field;
			shiftLine.setNarration2(narration2.getText());
		});

	}

	public String getMethodName() {
		return shiftLine.getPaymentMethodName();
	}

	/**
	 * String.valueOf turns null into the text null, which parseActual reads as zero through the
	 * listener.
	 */
	public void updateActualField(BigDecimal val) {
		actualField.setText(String.valueOf(val));
	}

	private void applyAccountantEffect() {
		// Empty or non-numeric text counts as zero. The difference is actual minus the unrounded
		// accountant amount, for example 95 - 100 = -5.
		String value = (String) actualField.fetchValue();
		if (ObjectChecker.isEmptyOrNull(value))
			shiftLine.setActualRemaining(BigDecimal.ZERO);
		else
			shiftLine.setActualRemaining(parseActual(value));

		shiftLine.setDifference(shiftLine.getActualRemaining().subtract(shiftLine.getAccountantRemaining()));
		differenceField.setText(ObjectChecker.toZeroIfNull(shiftLine.getDifference()).toString());
		// The screen recomputes its sum fields after every change to this row.
		screen.updateSumFields();
	}

	/**
	 * Text that BigDecimal cannot parse, such as 12a, yields zero instead of an error.
	 */
	private BigDecimal parseActual(String value) {
		try {
			return NaMaMath.round(new BigDecimal(value), POSMoneyUtils.displayDecimalPlaces);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Without the view-accountant right, the accountant and difference fields are left out. The
	 * right is checked on each call, so the list follows the current user.
	 */
	public List<Region> getFields() {
		Boolean canViewAccountant = POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant).isSucceeded();
		if (ObjectChecker.isTrue(canViewAccountant))
			return Arrays.asList(methodLabel, currencyLabel, accountantField, actualField, differenceField,
					narrationField, narration2Field);
		else
			return Arrays.asList(methodLabel, currencyLabel, actualField, narrationField, narration2Field);
	}

}
