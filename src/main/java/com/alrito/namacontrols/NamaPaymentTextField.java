/*
 * Selects the field's whole text whenever it gains focus, and stores a related auth-code field and
 * terminal button that other code reads back through the accessors.
 */
package com.alrito.namacontrols;

import javafx.application.Platform;

public class NamaPaymentTextField extends NamaTextField {

	private NamaTextField relatedAuthCodeField;
	private NamaButton relatedTerminalBtn;

	public NamaTextField getRelatedAuthCodeField() {
		return relatedAuthCodeField;
	}

	public void setRelatedAuthCodeField(NamaTextField relatedAuthCodeField) {
		this.relatedAuthCodeField = relatedAuthCodeField;
	}

	public NamaButton getRelatedTerminalBtn() {
		return relatedTerminalBtn;
	}

	public void setRelatedTerminalBtn(NamaButton relatedTerminalBtn) {
		this.relatedTerminalBtn = relatedTerminalBtn;
	}

	public NamaPaymentTextField() {
		super(null, null);
		// Select the whole text whenever the field gains focus
		focusedProperty().addListener(
				(ov, oldValue, newValue) -> Platform.runLater(() -> {
					// Runs later so focus handling finishes first; the isFocused check skips focus
					// loss, and empty text is not selected.
					if (isFocused() && !getText().isEmpty()) {
						selectAll();
					}
				}));

	}

}
