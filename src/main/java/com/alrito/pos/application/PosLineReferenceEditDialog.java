/*
 * Shows a modal dialog that lets the user pick a reference for one sales line and writes that
 * choice back into the line. showDialog builds a POSSubsidiaryBox and can limit it to a
 * comma-separated list of allowed values. It blocks in showAndWait and applies the choice only
 * when the chosen button's data is APPLY. Both the update path and the clear path then rebuild the
 * sales table from the document's details, so the edited line is shown.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;

import java.util.Arrays;
import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

public class PosLineReferenceEditDialog extends NamaDialog<ButtonType> {

	private AbsPOSSalesLine line;
	private String refId;
	private AbsPosSalesScreen screen;
	private POSSubsidiaryBox posSubsidiaryBox;

	public PosLineReferenceEditDialog(AbsPosSalesScreen screen, AbsPOSSalesLine line, String refId) {
		super("editReference");
		this.line = line;
		this.refId = refId;
		this.screen = screen;
	}

	public void showDialog() {
		// The width is a quarter of the owning stage's current width, read each time the dialog is
		// shown.
		double dialogWidth = screen.fetchStage().getWidth() / 4;
		getDialogPane().setPrefWidth(dialogWidth);
		setResizable(true);

		posSubsidiaryBox = new POSSubsidiaryBox(screen);
		posSubsidiaryBox.setLineRef(true);

		// The allowed values are looked up under the key "details." plus refId. For example, "a,b"
		// becomes the list [a, b]; split does not trim spaces.
		String allowedValues = POSResourcesUtil.readFieldsAllowedValues(screen.getSalesDoc().calcNamaEntityType(), "details." + refId);
		if (ObjectChecker.isNotEmptyOrNull(allowedValues)) {
			String[] values = allowedValues.split(",");
			posSubsidiaryBox.setAllowedValues(Arrays.asList(values));
		}

		NamaHBox box = new NamaHBox(10);
		box.getChildren().add(new NamaLabel(POSResourcesUtil.id(screen.fetchDocumentClass(), "details." + refId)));
		box.getChildren().add(posSubsidiaryBox);

		content(box);

		addOkButton("");
		addCancelButton("");

		Optional<ButtonType> result = showAndWait();

		// A closed dialog, or any button whose data is not APPLY, leaves the line untouched.
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			setRefInDoc();
		}
	}

	private void setRefInDoc() {
		POSMasterFile value = posSubsidiaryBox.getReference();
		// An empty selection means the user cleared the field, so the reference is removed rather
		// than set.
		if (ObjectChecker.isEmptyOrNull(value)) {
			clearRefById(refId, line, screen);
		} else {
			updateRefById(refId, value);
		}
	}

	/**
	 * Only "ref1" is written. For any other refId the line is unchanged, and only the table
	 * refresh below runs.
	 */
	private void updateRefById(String refId, Object value) {
		if (ObjectChecker.areEqual(refId, "ref1")) {
			line.setRef1Id(((POSMasterFile) value).getId());
			line.setRef1Code(((POSMasterFile) value).getCode());
			line.setRef1Type(posSubsidiaryBox.getTypeCombo().getValue());
			line.setRef1NamaType(((POSMasterFile) value).calcNamaEntityType());
		}
		screen.getSalesTable().getItems().clear();
		screen.getSalesTable().getItems().addAll(screen.salesDoc.fetchDetails());
	}

	/**
	 * Static so the same clear-and-refresh can be run without opening a dialog. Like the update
	 * path, it touches only the "ref1" fields.
	 */
	public static void clearRefById(Object refId, AbsPOSSalesLine line, AbsPosSalesScreen screen) {
		if (ObjectChecker.areEqual(refId, "ref1")) {
			line.setRef1Id(null);
			line.setRef1Code(null);
			line.setRef1Type(null);
		}
		screen.getSalesTable().getItems().clear();
		screen.getSalesTable().getItems().addAll(screen.salesDoc.fetchDetails());
	}

}
