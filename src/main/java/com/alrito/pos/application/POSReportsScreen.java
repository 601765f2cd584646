/*
 * Lets the user run a report picked from a list, first asking for its parameters when there are
 * any. The picked report's visible question fields become input controls, which are shown in a
 * label/control grid dialog with their defaults filled in. When OK is pressed, the entered values
 * are collected into a parameter map that goes to the report's view/print dialog. Scene, stage and
 * the field map all come from the owning screen. The constructor also registers the instance as
 * PosEntryPoint.lastScreen.
 */
package com.alrito.pos.application;

import com.alrito.common.HasIDUtil;
import com.alrito.common.constants.TimePeriodType;
import com.alrito.common.criteria.AllowedValue;
import com.alrito.common.flatobjects.FieldTypesUtils;
import com.alrito.common.layout.list.QuestionField;
import com.alrito.common.layout.metadata.FieldType;
import com.alrito.common.layout.metadata.ReportMetadata;
import com.alrito.common.layout.metadata.ReportQuestionFieldMetadata;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.TimePeriodUtilsNormal;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public class POSReportsScreen<POSControl extends Region & POSField>
				implements IHasToolBar {

	/**
	 * Screen whose scene, stage and field map this class and its temporary search-box host reuse.
	 */
	private IHasToolBar owner;
	/**
	 * Parent dialog passed to each parameter dialog through fromDialog.
	 */
	private Dialog reportsDialog;

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return owner.fetchFieldsMap();
	}

	public POSReportsScreen(IHasToolBar owner, Dialog reportsDialog) {
		this.owner = owner;
		PosEntryPoint.lastScreen = this;
		this.reportsDialog = reportsDialog;
	}

	@Override
	public PosScene fetchScene() {
		return owner.fetchScene();
	}

	@Override
	public Stage fetchStage() {
		return owner.fetchStage();
	}

	@Override
	public void fireSelectItemAction(Class<?> onKlass, TableView<POSMasterFile> table, POSMasterFile selectedItem) {

		POSReportDefinition report = (POSReportDefinition) selectedItem;
		ReportMetadata metadata = report.fetchMetadata();
		// Keeps a question only when its hidden flag is null/empty or false, so hidden questions
		// get neither a control nor a parameter.
		List<QuestionField> questionFields = (List) metadata.getQuestionFields().stream().filter(
						q -> ObjectChecker.isEmptyOrNull(q.getHidden()) || ObjectChecker.isFalse(q.getHidden()))
						.collect(Collectors.toList());
		// A report that is not a "UserReport" always goes through the parameter dialog, even when
		// it has no visible questions; a "UserReport" goes through it only when it has some.
		// Otherwise it opens directly with an empty parameter map.
		if (!ObjectChecker.areEqual(report.getReportType(), "UserReport")
						|| ObjectChecker.isNotEmptyOrNull(questionFields)) {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			List<POSControl> controls = constructControls(questionFields);
			// The map is filled and the report opened only when the dialog returns OK; on cancel
			// nothing is printed.
			if (showParametersGrid(controls, parameters, report, metadata, reportsDialog)) {
				report.addQuestionFieldMetadataParams(parameters, (List) controls, metadata);
				report.viewPrintDialog(POSResourcesUtil.fetchMainRegister(), parameters, true, Callback.NULL, true);
			}
		} else {
			report.viewPrintDialog(POSResourcesUtil.fetchMainRegister(), new HashMap<String, Object>(), true,
							Callback.NULL, true);
		}
	}

	/**
	 * Builds one control per question and sets its id to the question id, which getDefaultValue
	 * and addParameter later match on. An exception on any question stops the loop; it is logged
	 * and the controls built so far are returned. An unhandled field type leaves node null, so
	 * setId throws and is handled the same way.
	 */
	public List<POSControl> constructControls(List<QuestionField> questionFields) {
		List<POSControl> controls = new ArrayList<>();

		try {
			for (QuestionField questionField : questionFields) {
				String id = questionField.getId();
				Node node = null;

				FieldType fieldType = questionField.getFieldType();
				switch (fieldType) {
				case Reference:

					// Host for the search box that reports the entity type "ReportDefinition" and
					// otherwise delegates to this screen.
					IHasToolBar tempScreen = new IHasToolBar() {
						@Override
						public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
							return POSReportsScreen.this.owner.fetchFieldsMap();
						}

						@Override
						public PosScene fetchScene() {
							return POSReportsScreen.this.fetchScene();
						}

						@Override
						public Stage fetchStage() {
							return POSReportsScreen.this.fetchStage();
						}

						@Override
						public String fetchScreenEntityType() {
							return "ReportDefinition";
						}

					};
					// The entity class is looked up in the type map first. If it is absent, it is
					// loaded by name from the entities package; a missing class ends construction
					// through the catch below.
					Class klass = POSDataReaderUtil.constructNamaWithPOSTypesMap()
									.get(questionField.getMetaData().getReferencedEntityType());
					if (klass == null)
						klass = Class.forName("com.alrito.pos.domain.entities."
										+ questionField.getMetaData().getReferencedEntityType());
					node = new NamaSearchBox(klass, tempScreen, "", fetchStage());

					((NamaSearchBox) node).setUsedInReport(true);
					break;
				case Text:
				case Decimal:
				case Integer:
				case Long:
					// Relies on POSFieldType having a constant with the same name as the
					// FieldType; a missing name throws IllegalArgumentException, which is caught
					// below.
					node = new NamaTextField(POSFieldType.valueOf(fieldType.name()), null, null);

					break;
				case Date:
					node = new NamaDatePicker();

					break;
				case Boolean:
					node = new NamaCheckBox(id);

					break;
				case BigText:
					node = new NamaTextArea(null, null);

					break;
				case Enum:
					// The combo items are the getValue() of each allowed value.
					node = new NamaComboBox<>(
									CollectionsUtility.convert(questionField.getAllowedValues(),
													value -> ((AllowedValue) value).getValue()),
									null, null);

					break;
				default:
					break;

				}
				node.setId(id);
				((POSControl) node).setTitle(calcQuestionTitle(questionField));
				controls.add((POSControl) node);
			}

		} catch (Exception e) {
			POSLogger.error(e);
		}
		return controls;
	}

	/**
	 * Uses the translated title when one is set, otherwise the resource text for the question id.
	 */
	private String calcQuestionTitle(QuestionField questionField) {
		if (ObjectChecker.isEmptyOrNull(questionField.getTitle()))
			return POSResourcesUtil.id(null, questionField.getId());
		else
			return POSResourcesUtil.translate(questionField.getTitle());
	}

	private boolean showParametersGrid(List<POSControl> controls, HashMap<String, Object> parameters,
					POSReportDefinition report, ReportMetadata metadata,
					Dialog reportsDialog) {

		NamaDialog<ButtonType> dialog = new NamaDialog<>(report.nameByLanguage());
		dialog.fromDialog(reportsDialog);

		GridPane grid = new GridPane();

		for (int i = 0; i < controls.size(); i++) {
			POSControl region = controls.get(i);

			// The control's default is parsed according to its field type. parseString is given a
			// function that shifts a date by a period type and amount.
			region.updateValueFromQuestionField(FieldTypesUtils.parseString(getDefaultValue(metadata, region),
							FieldType.valueOf(region.fetchFieldType().name()),
							(dateValue, periodType, amount) -> TimePeriodUtilsNormal
											.addTimePeriodToDate((Date) dateValue, (TimePeriodType) periodType,
															(BigDecimal) amount)));
			// Row i holds the label in column 0 and the control in column 1.
			grid.add(new NamaLabel(region.getTitle()), 0, i);
			grid.add(region, 1, i);
		}

		dialog.content(grid);
		dialog.addOkButton("");
		dialog.addCancelButton("");

		Optional<ButtonType> result = dialog.showAndWait();
		// OK is recognised by matching the button data of ButtonType.APPLY; any other result, or
		// an empty one, counts as cancel.
		if (result != null && result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(),
						ButtonType.APPLY.getButtonData())) {
			for (POSControl control : controls) {
				report.addParameter(parameters, control.fetchValue(), control.getId(), metadata);
			}

			return true;
		} else {
			dialog.hide();
		}
		return false;
	}

	private String getDefaultValue(ReportMetadata metadata, POSControl region) {
		// Finds the question metadata whose id equals the control id; returns null when none
		// matches.
		ReportQuestionFieldMetadata question = (ReportQuestionFieldMetadata) (Object) HasIDUtil
						.find(region.getId(), metadata.getMetadata());
		if (question != null) {
			return question.getDefaultValue();
		}
		return null;
	}

	@Override
	public String fetchScreenEntityType() {
		return "ReportDefinition";
	}
}
