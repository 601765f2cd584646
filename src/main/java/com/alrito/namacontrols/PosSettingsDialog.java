/*
 * Builds and runs a modal settings dialog for database, server, read/write and general POS
 * options, filling its fields from a Properties object and writing them back. The check buttons
 * and OK run validation that records results in the shared PosSettingValidation singleton, and the
 * dialog then reads that singleton's messages into per-section labels and a dialog-wide error. OK
 * saves the typed values to the general settings in every case, but when validation fails it
 * consumes the event so the dialog stays open; otherwise it refreshes the owning view. The
 * language button closes the dialog, and once showAndWait returns, the typed values are carried
 * into a new dialog built in the other language. The group builders assign the field references,
 * so they must run before initConfigDefault or any check.
 */
package com.alrito.namacontrols;

import com.alrito.common.constants.Language;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSWSClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

/**
 * Bounding T by both TextField and IPosCustomField lets checkIfEmptyProperties call getText and
 * addErrorMarkToField on text and password fields through one list.
 */
public class PosSettingsDialog<T extends TextField & IPosCustomField> {

	/**
	 * May be null; then no language button is added and nothing is refreshed after saving.
	 */
	private IHasToolBar view;
	private T posDbName;
	private T dbUrl;
	private T dbServerPortNum;
	private T dbUser;
	private T dbPassword;
	private T guiServerUrl;
	private T serverUrl;
	private T serverPort;
	private T serverLoginId;
	private T serverLoginPass;
	private T serverApiKey;
	private T registerCode;
	private NamaComboBox<Language> lang;
	private NamaComboBox<String> dbType;
	private NamaTextField writeData;
	private NamaTextField readData;
	private NamaTextField readDataCount;
	private NamaTextField readTime;
	private NamaLabel dbCheckResult;
	private NamaLabel serverCheckResult;
	/**
	 * Stacked over the content pane and hidden except while checkData runs.
	 */
	private ProgressIndicator progressIndicator = new ProgressIndicator();
	/**
	 * Set by the language button and read only after showAndWait returns.
	 */
	private boolean reopenInOtherLanguage;

	public PosSettingsDialog(IHasToolBar view) {
		super();
		this.view = view;

	}

	/**
	 * Opens with the currently stored general settings as the initial field values.
	 */
	public void showSettingsDialog() {
		showSettingsDialog(POSGeneralSettings.getProperties());
	}

	private void showSettingsDialog(Properties initialValues) {
		progressIndicator.setVisible(false);

		NamaDialog<ButtonType> dialog = new NamaDialog<>("settings");
		dialog.getDialogPane().setId("settings-dialog");
		dialog.addOkButton("");
		dialog.addCancelButton("");
		NamaButton checkDataBtn = new NamaButton("checkData");
		checkDataBtn.setId("check-data");
		// Runs the full validation and shows its results without saving anything.
		checkDataBtn.setOnAction(e -> {
			checkData();
			showAllSectionsResults();
			showDialogErrors(dialog);
		});
		dialog.addButtonToFooter(checkDataBtn);
		// The language button needs a view because reopenInOtherLanguage passes it to
		// changeLanguage.
		if (view != null)
			dialog.addButtonToFooter(createSwitchLanguageButton(dialog));

		dialog.setResizable(true);
		dialog.fitToScreenHeight();

		GridPane content = new GridPane();
		content.setId("settings-dialog-content");
		content.setPrefWidth(1150);
		// Two equal 50% columns hold the four groups in a 2x2 grid.
		content.getColumnConstraints().addAll(createGroupColumn(), createGroupColumn());
		content.add(createDatabaseGroup(), 0, 0);
		content.add(createServerGroup(), 1, 0);
		content.add(createReadWriteGroup(), 0, 1);
		content.add(createGeneralGroup(), 1, 1);
		// Queued with runLater so the focus request is handled by the event loop once showAndWait
		// is running.
		Platform.runLater(() -> dbUrl.requestFocus());
		StackPane contentPane = new StackPane(content, progressIndicator);
		contentPane.setId("settings-dialog-content-pane");
		dialog.content(contentPane);
		dialog.addFooterPane();
		dialog.addScrollPane();

		// Must follow the group creation above, which assigns the fields this fills.
		initConfigDefault(initialValues);

		// saveSetting runs after checkData so the stored invalidSettings flag reflects this
		// validation; the settings are written even when they are invalid.
		dialog.setOkAction(e -> {
			checkData();
			saveSetting(POSGeneralSettings.getProperties());
			showAllSectionsResults();
			showDialogErrors(dialog);
			// Consuming the OK event keeps the dialog open so the user can correct the marked
			// fields.
			if (PosSettingValidation.instance().invalidSettings())
				e.consume();
			else {
				refreshViewAfterSave();
			}

		});

		dialog.showAndWait();
		// Runs only after this dialog has closed, so the two dialogs are never open together.
		if (reopenInOtherLanguage)
			reopenInOtherLanguage();
	}

	private NamaButton createSwitchLanguageButton(NamaDialog<ButtonType> dialog) {
		NamaButton switchLanguageBtn = new NamaButton();
		switchLanguageBtn.setId("switch-language");
		// The button is labelled with the language it switches to.
		switchLanguageBtn.setText(otherLanguageName());
		switchLanguageBtn.setOnAction(e -> {
			reopenInOtherLanguage = true;
			dialog.close();
		});
		return switchLanguageBtn;
	}

	private static String otherLanguageName() {
		return POSResourcesUtil.isArabic() ? "English" : "العربية";
	}

	/**
	 * Starts from the stored settings and overlays the typed values, so keys writeFieldsTo does
	 * not set keep their stored values; nothing is written to the settings file here.
	 */
	private void reopenInOtherLanguage() {
		Properties typedValues = new Properties();
		typedValues.putAll(POSGeneralSettings.getProperties());
		writeFieldsTo(typedValues);
		// Switching first makes the new dialog's prompts and labels resolve in the new language.
		POSResourcesUtil.changeLanguage(view);
		// A fresh instance gets new fields, and only typedValues carries the user's input across.
		new PosSettingsDialog<T>(view).showSettingsDialog(typedValues);
	}

	private Node createDatabaseGroup() {
		dbUrl = createTextField("dbUrl");
		dbServerPortNum = createTextField("dbServerPortNum");
		dbUser = createTextField("dbUser");
		dbPassword = createPasswordField("dbPassword");
		posDbName = createTextField("bdName");
		// The database type is limited to these three fixed choices.
		dbType = createComboBox("dbType", FXCollections.observableArrayList("sqlserver", "mysql", "oracle"));

		GridPane fields = createGroupFields();
		addRow(fields, "dbUrl", dbUrl);
		addRow(fields, "dbServerPortNum", dbServerPortNum);
		addRow(fields, "dbUser", dbUser);
		addRow(fields, "dbPassword", dbPassword);
		addRow(fields, "bdName", posDbName);
		addRow(fields, "dbType", dbType);

		return createGroup("dbSettingsGroup", fields, createDatabaseCheckPane());
	}

	private Node createServerGroup() {
		serverUrl = createTextField("serverUrl");
		serverPort = createTextField("serverPort");
		serverLoginId = createTextField("serverLoginId");
		serverLoginPass = createPasswordField("serverLoginPass");
		serverApiKey = createPasswordField("apiKey");
		guiServerUrl = createTextField("guiServer");
		// Re-evaluates the port requirement on every edit of the server URL.
		serverUrl.textProperty()
				.addListener((observable, oldValue, newValue) -> refreshServerPortState());

		GridPane fields = createGroupFields();
		addRow(fields, "serverUrl", serverUrl);
		addRow(fields, "serverPort", serverPort);
		addRow(fields, "serverLoginId", serverLoginId);
		addRow(fields, "serverLoginPass", serverLoginPass);
		addRow(fields, "apiKey", serverApiKey);
		addRow(fields, "guiServer", guiServerUrl);

		return createGroup("serverSettingsGroup", fields, createServerCheckPane());
	}

	/**
	 * These fields are plain NamaTextField rather than T, so checkIfEmptyProperties never requires
	 * them.
	 */
	private Node createReadWriteGroup() {
		writeData = createNamaTextField("writeData");
		readData = createNamaTextField("readData");
		readDataCount = createNamaTextField("readDataCount");
		readTime = createNamaTextField("readDataTime");

		GridPane fields = createGroupFields();
		addRow(fields, "writeData", writeData);
		addRow(fields, "readData", readData);
		addRow(fields, "readDataCount", readDataCount);
		addRow(fields, "readDataTime", readTime);

		return createGroup("readWriteSettingsGroup", fields);
	}

	private Node createGeneralGroup() {
		registerCode = createTextField("registeryCode");
		lang = createComboBox("language", FXCollections.observableArrayList(Language.Arabic, Language.English));
		// Only a placeholder; initConfigDefault replaces it with the stored default language.
		lang.setValue(Language.English);

		GridPane fields = createGroupFields();
		addRow(fields, "registeryCode", registerCode);
		addRow(fields, "language", lang);

		return createGroup("generalSettingsGroup", fields);
	}

	private NamaVBox createGroup(String titleId, GridPane fields) {
		NamaLabel title = new NamaLabel(titleId);
		title.getStyleClass().add("settings-group-title");
		NamaVBox group = new NamaVBox(title, fields);
		group.getStyleClass().add("settings-group");
		return group;
	}

	/**
	 * The check pane is appended below the field grid.
	 */
	private NamaVBox createGroup(String titleId, GridPane fields, Node checkPane) {
		NamaVBox group = createGroup(titleId, fields);
		group.getChildren().add(checkPane);
		return group;
	}

	/**
	 * Two columns: labels between 180 and 280 px wide, values taking all remaining width.
	 */
	private GridPane createGroupFields() {
		GridPane fields = new GridPane();
		fields.getStyleClass().add("settings-group-fields");
		ColumnConstraints labels = new ColumnConstraints();
		labels.setMinWidth(180);
		labels.setMaxWidth(280);
		ColumnConstraints values = new ColumnConstraints();
		values.setHgrow(Priority.ALWAYS);
		values.setFillWidth(true);
		fields.getColumnConstraints().addAll(labels, values);
		return fields;
	}

	private ColumnConstraints createGroupColumn() {
		ColumnConstraints column = new ColumnConstraints();
		column.setPercentWidth(50);
		column.setFillWidth(true);
		return column;
	}

	/**
	 * Appends at getRowCount, so rows appear in call order; after two addRow calls the count is 2
	 * and the next pair lands in row 2.
	 */
	private void addRow(GridPane fields, String labelId, Region field) {
		int row = fields.getRowCount();
		NamaLabel label = new NamaLabel(labelId);
		GridPane.setValignment(label, VPos.CENTER);
		fields.add(label, 0, row);
		fields.add(field, 1, row);
		field.setMinWidth(160);
		field.setMaxWidth(Double.MAX_VALUE);
	}

	/**
	 * Unchecked cast; the created field must also satisfy IPosCustomField wherever it is used as
	 * T.
	 */
	private T createTextField(String promptId) {
		return (T) createNamaTextField(promptId);
	}

	private NamaTextField createNamaTextField(String promptId) {
		NamaTextField field = new NamaTextField(POSFieldType.Text);
		field.setPromptText(POSResourcesUtil.id(promptId));
		field.setOnKeyPressed(moveNext(field));
		return field;
	}

	private T createPasswordField(String promptId) {
		T field = (T) new NamaPasswordField();
		field.setPromptText(POSResourcesUtil.id(promptId));
		field.setOnKeyPressed(moveNext(field));
		return field;
	}

	private <E> NamaComboBox<E> createComboBox(String promptId, List<E> values) {
		NamaComboBox<E> comboBox = new NamaComboBox<>(values, null, promptId);
		comboBox.setPromptText(POSResourcesUtil.id(promptId));
		comboBox.setOnKeyPressed(moveNext(comboBox));
		return comboBox;
	}

	private Node createDatabaseCheckPane() {
		dbCheckResult = createCheckResultLabel();
		NamaButton checkDbBtn = createCheckButton("checkDBSettings", "check-database-settings");
		checkDbBtn.setOnAction(e -> showSectionResult(dbCheckResult, checkDatabaseSettings()));
		return new NamaHBox(checkDbBtn, dbCheckResult);
	}

	private Node createServerCheckPane() {
		serverCheckResult = createCheckResultLabel();
		NamaButton checkServerBtn = createCheckButton("checkServerSettings", "check-server-settings");
		checkServerBtn.setOnAction(e -> showSectionResult(serverCheckResult, checkServerSettings()));
		return new NamaHBox(checkServerBtn, serverCheckResult);
	}

	private NamaButton createCheckButton(String textId, String id) {
		NamaButton button = new NamaButton(textId);
		button.setId(id);
		// Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the button never shrinks below
		// its preferred width.
		button.setMinWidth(Double.NEGATIVE_INFINITY);
		return button;
	}

	private NamaLabel createCheckResultLabel() {
		NamaLabel resultLabel = new NamaLabel("");
		resultLabel.getStyleClass().add("check-result");
		resultLabel.setWrapText(true);
		resultLabel.setMaxWidth(Double.MAX_VALUE);
		// The result label takes the remaining row width and wraps long messages.
		HBox.setHgrow(resultLabel, Priority.ALWAYS);
		return resultLabel;
	}

	/**
	 * The dialog-wide error follows the overall invalidSettings result, including empty-field
	 * findings that have no section label.
	 */
	private void showDialogErrors(NamaDialog<ButtonType> dialog) {
		if (PosSettingValidation.instance().invalidSettings())
			dialog.error(PosSettingValidation.instance().constructErrorMsg());
		else
			dialog.removeErrors();
	}

	private void showAllSectionsResults() {
		showSectionResult(dbCheckResult, PosSettingValidation.instance().constructDatabaseErrorMsg());
		showSectionResult(serverCheckResult, PosSettingValidation.instance().constructServerErrorMsg());
	}

	/**
	 * A null or empty message counts as valid.
	 */
	private void showSectionResult(NamaLabel resultLabel, String errorMsg) {
		boolean valid = ObjectChecker.isEmptyOrNull(errorMsg);
		resultLabel.setText(valid ? POSResourcesUtil.id("settingsAreValid") : errorMsg.trim());
		// Both result classes are removed before one is added, so exactly one applies after each
		// call.
		resultLabel.getStyleClass().removeAll("check-result-valid", "check-result-invalid");
		resultLabel.getStyleClass().add(valid ? "check-result-valid" : "check-result-invalid");
	}

	/**
	 * All four steps report into the same PosSettingValidation instance, in this order:
	 * setInitValues, database, server, then empty fields.
	 */
	private void checkData() {
		Platform.runLater(() -> progressIndicator.setVisible(true));
		PosSettingValidation.instance().setInitValues();
		checkDatabaseSettings();
		checkServerSettings();
		checkIfEmptyProperties();
		Platform.runLater(() -> progressIndicator.setVisible(false));
	}

	/**
	 * The database flags are reset, checkDataBaseConfig is called without using a return value,
	 * and the message is then read back from the validation singleton; the password is passed
	 * untrimmed, unlike the other fields.
	 */
	private String checkDatabaseSettings() {
		PosSettingValidation.instance().resetDatabaseValidation();
		POSPersister.checkDataBaseConfig(trimmed(dbUrl), trimmed(dbServerPortNum), trimmed(posDbName), trimmed(dbUser),
				rawText(dbPassword));
		return PosSettingValidation.instance().constructDatabaseErrorMsg();
	}

	/**
	 * Resets the server flags, then checks the login and the register code; both report into the
	 * validation singleton.
	 */
	private String checkServerSettings() {
		PosSettingValidation.instance().resetServerValidation();
		checkServerConnection();
		checkRegister();
		return PosSettingValidation.instance().constructServerErrorMsg();
	}

	private void checkIfEmptyProperties() {
		// A mutable copy, because the server port may be appended below.
		List<T> fieldsToCheck = new ArrayList<>(Arrays.asList(dbUrl, dbServerPortNum, posDbName, dbUser, dbPassword,
				serverUrl, serverLoginId, serverLoginPass, registerCode));
		// The port is required only when the URL needs one, the same rule refreshServerPortState
		// uses to disable it.
		if (PosEntryPoint.serverUrlNeedsPort(trimmed(serverUrl)))
			fieldsToCheck.add(serverPort);
		for (T field : fieldsToCheck) {
			// Fields are only marked here, never unmarked, and any single empty field sets the
			// shared flag.
			if (ObjectChecker.isEmptyOrNull(field.getText())) {
				field.addErrorMarkToField();
				PosSettingValidation.instance().setHasEmptyProperties(true);
			}
		}
	}

	private void checkRegister() {
		String code = trimmed(registerCode);
		try {
			// The code is stored before the remote call, so it is recorded even when that call
			// fails.
			PosSettingValidation.instance().setRegisterCode(code);
			GetResult<Boolean> existRegister = POSWSClient.instance.checkExistRegister(new SendRequest(code));
			// A false or null answer marks the register invalid, and any exception, including one
			// from a null result, does the same in the catch below.
			if (ObjectChecker.isFalseOrNull(existRegister.getData()))
				PosSettingValidation.instance().setInvalidRegister(true);
		} catch (Exception ex) {
			PosSettingValidation.instance().setInvalidRegister(true);
			POSLogger.error(ex);
		}
	}

	private void checkServerConnection() {
		try {
			// Uses the composed URL and port; the password and API key are passed untrimmed.
			ServiceLoginProvider.loginIfNotLoggedIn(composeTypedServerUrl(), rawText(serverLoginPass),
					trimmed(serverLoginId), rawText(serverApiKey));
		} catch (Exception exception) {
			PosSettingValidation.instance().setErrorInServerConfig(true);
			POSLogger.error(exception);
		}
	}

	private String composeTypedServerUrl() {
		return PosEntryPoint.composeServerUrl(trimmed(serverUrl), trimmed(serverPort));
	}

	private void refreshServerPortState() {
		boolean portNeeded = PosEntryPoint.serverUrlNeedsPort(trimmed(serverUrl));
		serverPort.setDisable(!portNeeded);
		// Clearing the port keeps a disabled, hidden value out of the composed URL and the saved
		// server.port.
		if (!portNeeded)
			serverPort.setText("");
	}

	/**
	 * Null text is treated as empty before trimming.
	 */
	private String trimmed(TextField field) {
		return rawText(field).trim();
	}

	private String rawText(TextField field) {
		return ObjectChecker.toStringOrEmpty(field.getText());
	}

	private void refreshViewAfterSave() {
		if (hasRefreshableView())
			view.fetchPaneCreator().refreshPaneCenter(view);
	}

	private boolean hasRefreshableView() {
		return ObjectChecker.isNotEmptyOrNull(view) && ObjectChecker.isNotEmptyOrNull(view.fetchPaneCreator());
	}

	// On Enter, moves focus to the next enabled, focus-traversable node after the control in its parent
	private EventHandler<KeyEvent> moveNext(Node control) {
		return e -> {
			if (!e.getCode().equals(KeyCode.ENTER))
				return;
			// Only siblings after the control in the same parent are searched; for the last child
			// the sublist is empty and focus stays put.
			boolean focusChanged = !control.isFocused();
			if (!focusChanged) {
				List<Node> siblings = control.getParent().getChildrenUnmodifiable();
				for (Node child : siblings.subList(siblings.indexOf(control) + 1, siblings.size())) {
					if (child.isDisable() || !child.isFocusTraversable())
						continue;
					child.requestFocus();
					return;
				}
			}
		};
	}

	private void saveSetting(Properties properties) {
		saveSetting(properties, POSGeneralSettings.settingsFilePath);
	}

	/**
	 * The invalidSettings flag is written as text before the fields, and then the settings are
	 * saved to the given path.
	 */
	private void saveSetting(Properties properties, String settingsFilePath) {
		properties.setProperty("invalidSettings",
				ObjectChecker.toStringOrEmpty(PosSettingValidation.instance().invalidSettings()));
		writeFieldsTo(properties);
		POSGeneralSettings.savePropertiesAsSections(settingsFilePath);
	}

	/**
	 * Passwords and the API key are stored raw so spaces survive; every other text value is
	 * trimmed, and namaServerURL holds the URL composed from the typed URL and port.
	 */
	private void writeFieldsTo(Properties properties) {
		properties.setProperty("posDbName", trimmed(posDbName));
		properties.setProperty("dbtype", ObjectChecker.toStringOrEmpty(dbType.getValue()));
		properties.setProperty("sever.url", trimmed(serverUrl));
		properties.setProperty("server.port", trimmed(serverPort));
		properties.setProperty("namaServerURL", composeTypedServerUrl());
		properties.setProperty("db.sever.url", trimmed(dbUrl));
		properties.setProperty("dbserver.port", trimmed(dbServerPortNum));
		properties.setProperty("loginid", trimmed(serverLoginId));
		properties.setProperty("loginpassword", rawText(serverLoginPass));
		properties.setProperty("apiKey", rawText(serverApiKey));
		properties.setProperty("dbuser", trimmed(dbUser));
		properties.setProperty("registerycode", trimmed(registerCode));
		properties.setProperty("dbpassword", rawText(dbPassword));
		properties.setProperty("defaultlang", ObjectChecker.toStringOrEmpty(lang.getValue()));
		properties.setProperty("guiserver", trimmed(guiServerUrl));
		properties.setProperty("writeData", trimmed(writeData));
		properties.setProperty("readData", trimmed(readData));
		properties.setProperty("readDataTime", trimmed(readTime));
		properties.setProperty("readDataRecordsCount", trimmed(readDataCount));
	}

	/**
	 * Missing keys give null from getProperty; the language comes from POSGeneralSettings rather
	 * than prop.
	 */
	private void initConfigDefault(Properties prop) {

		dbType.setValue(prop.getProperty("dbtype"));
		posDbName.setText(prop.getProperty("posDbName"));
		dbUser.setText(prop.getProperty("dbuser"));
		dbPassword.setText(prop.getProperty("dbpassword"));
		dbUrl.setText(prop.getProperty("db.sever.url"));
		dbServerPortNum.setText(prop.getProperty("dbserver.port"));
		serverUrl.setText(fetchServerAddress(prop));
		serverPort.setText(prop.getProperty("server.port"));
		serverLoginId.setText(prop.getProperty("loginid"));
		serverLoginPass.setText(prop.getProperty("loginpassword"));
		serverApiKey.setText(prop.getProperty("apiKey"));
		lang.setValue(POSGeneralSettings.getDefaultLang());

		registerCode.setText(prop.getProperty("registerycode"));
		guiServerUrl.setText(prop.getProperty("guiserver"));
		writeData.setText(prop.getProperty("writeData"));
		readData.setText(prop.getProperty("readData"));
		readDataCount.setText(prop.getProperty("readDataRecordsCount"));
		readTime.setText(prop.getProperty("readDataTime"));
		// The URL listener fired before serverPort received its loaded value, so the rule is
		// applied again to the final port.
		refreshServerPortState();
	}

	/**
	 * Uses sever.url, falling back to namaServerURL when it is missing or empty.
	 */
	private String fetchServerAddress(Properties prop) {
		String address = prop.getProperty("sever.url");
		if (ObjectChecker.isNotEmptyOrNull(address))
			return address;
		return prop.getProperty("namaServerURL");
	}

	/**
	 * Static helper: resets the general settings, then writes a memory and thread dump, showing an
	 * error alert and logging if that fails.
	 */
	public static void threadDumberAction() {
		POSGeneralSettings.reset();
		try {
			POSResourcesUtil.genMemoryAndThreadDump();
		} catch (IOException e) {
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.setContentText("cannot open thread dump file");
			alert.showAndWait();
			POSLogger.error(e);
		}
	}

}
