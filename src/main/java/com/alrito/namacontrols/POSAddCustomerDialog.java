/*
 * Lets a point-of-sale screen add a new customer or edit one in a modal dialog whose visible
 * fields, and their order, come from the POS UI settings. showDialog starts a background server
 * lookup for the suggested code, loads any current record into the controls, lays them out with
 * draw, and then blocks in showAndWait. The OK button runs addCustomerAction, which either hands
 * an existing customer with the same code to the screen or builds and saves a POSCustomer in
 * validateInputs. Focus and Enter listeners on the code and phone fields look for existing
 * customers while the user types, and can switch the dialog into editing one. A failed save clears
 * the valid flag, which makes showAndWait reopen the dialog, and the static isShown flag makes
 * showDialog return early while any instance's dialog is visible.
 */
package com.alrito.namacontrols;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.contracts.common.dtos.requests.FindByBusinessCodeRequest;
import com.alrito.contracts.common.services.BaseEntityServiceProxy;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.commonbasic.contracts.entities.DTOCustomer;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.details.AbsPOSFieldLine;
import com.alrito.pos.domain.details.POSCustomerPhoneCountryCodeLine;
import com.alrito.pos.domain.details.POSExtraCodeLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSCustomerCategory;
import com.alrito.pos.domain.entities.POSCustomerClass;
import com.alrito.pos.domain.entities.POSCustomerClass2;
import com.alrito.pos.util.POSCustomerPhoneUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;
import javafx.util.StringConverter;

public class POSAddCustomerDialog {
    /**
     * Holds the last joined validation error text passed to dialog.error; it is cleared after a
     * successful save.
     */
    private String header;
    private NamaTextField code, name, name2, phoneNum;
    /**
     * Sentinel entry meaning "no country code". fullPhoneNumber compares against it by reference,
     * so only this instance stands for "no code".
     */
    private final POSCustomerPhoneCountryCodeLine noPhoneCountryCode = new POSCustomerPhoneCountryCodeLine();
    private NamaComboBox<POSCustomerPhoneCountryCodeLine> phoneCountryCode;
    private NamaTextField address, countryCode, city, area, district, street, landPlotNumber, buildingNumber;
    private NamaTextField postalCode,residency;
    private NamaSearchBox customerClass, customerClass2, customerCategory;
    private NamaTextField n1, n2, n3, n4, n5;
    private NamaTextField description1, description2, description3, description4, description5;
    private NamaTextField taxRegNo;
    private NamaComboBox<String> companyType;
    private NamaDatePicker date1, date2, date3, date4, date5;
    /**
     * Next free grid cell. addToGrid puts a label at colIndex and its control one column to the
     * right, and clearGrid resets both indices to zero.
     */
    private int colIndex = 0, rowIndex = 0;
    /**
     * Null means add mode. When set by setCurrentRecord or editExisting, the title becomes
     * editCustomer, the code and phone duplicate checks are skipped, and validateInputs writes
     * into this object instead of a new one.
     */
    private POSCustomer currentRecord;
    private NamaCheckBox preventUsage;
    private GridPane grid;
    private NamaDialog<ButtonType> dialog;
    /**
     * Screen from the last showDialog call. The focus listeners read it from here because they are
     * attached in the constructor, before any screen is known.
     */
    private IHasToolBar screen;
    /**
     * Set by the OK action. showAndWait reopens the dialog while this is false, and resets it to
     * true before doing so.
     */
    private boolean valid = true;
    /**
     * Last phone number looked up, so that repeated focus loss or Enter on an unchanged number
     * neither queries nor prompts again.
     */
    private String lastCheckedPhone = null;

    /**
     * Call this before showDialog to edit a record. showDialog then loads the record's values into
     * the controls and replaces what they hold.
     */
    public void setCurrentRecord(POSCustomer currentRecord) {
        this.currentRecord = currentRecord;
    }

    /**
     * Builds the dialog once. The controls are created here, but draw only places them on the grid
     * when showDialog runs.
     */
    public POSAddCustomerDialog() {
        header = "";
        dialog = new NamaDialog<ButtonType>("addCustomer");
        dialog.addOkButton("");
        dialog.addCancelButton("");
        dialog.addScrollPane();
        grid = new GridPane();
        grid.setId("customer-dialog");
        createInputFields();
        // The values are the untranslated keys; the converter only displays their translation and
        // fromString returns text unchanged, so the saved record receives one of these four keys
        // or null.
        companyType = new NamaComboBox<>(
                Arrays.asList("Government", "PrivateSector", "Individual", "Foreigner"),
                POSResourcesUtil.currentScreen, "customer.companyType");
        companyType.setConverter(new StringConverter<String>() {
            @Override
            public String toString(String object) {
                return POSResourcesUtil.id(object);
            }

            @Override
            public String fromString(String string) {
                return string;
            }
        });
        // The search boxes are built only here and are not recreated by createInputFields, so
        // their selections outlive a successful save.
        customerClass = new NamaSearchBox(POSCustomerClass.class, null, "", null);
        customerClass.setFromDialog(dialog);
        customerClass2 = new NamaSearchBox(POSCustomerClass2.class, null, "", null);
        customerClass2.setFromDialog(dialog);
        customerCategory = new NamaSearchBox(POSCustomerCategory.class, null, "", null);
        customerCategory.setFromDialog(dialog);
        dialog.getDialogPane().getScene().setNodeOrientation(POSResourcesUtil.getOrientation());
        dialog.content(grid);
        PosSalesUtil.updateGenericReferenceOverriderData();
        // The handlers NamaDialog already installed are captured and called first, so tracking
        // isShown does not replace them.
        var parentOnShowing = dialog.getOnShowing();
        var parentOnHiding = dialog.getOnHiding();
        dialog.setOnShowing(e -> {
            parentOnShowing.handle(e);
            isShown = true;
        });
        dialog.setOnHiding(e -> {
            parentOnHiding.handle(e);
            isShown = false;
        });
        POSSettingsUtil.addStyleSheetFor("css/salesscreen.css", dialog.getDialogPane());
    }

    /**
     * Creates fresh text, decimal, date, check box and phone controls and reattaches their
     * listeners. validateInputs calls it again after a save so the next use starts with an empty
     * form; companyType and the search boxes are not replaced here.
     */
    private void createInputFields() {
        code = new NamaTextField(POSFieldType.Text);
        name = new NamaTextField(POSFieldType.Text);
        name2 = new NamaTextField(POSFieldType.Text);
        phoneNum = new NamaTextField(POSFieldType.Text);
        createPhoneCountryCodeField();
        address = new NamaTextField(POSFieldType.Text);
        countryCode = new NamaTextField(POSFieldType.Text);
        city = new NamaTextField(POSFieldType.Text);
        area = new NamaTextField(POSFieldType.Text);
        district = new NamaTextField(POSFieldType.Text);
        street = new NamaTextField(POSFieldType.Text);
        landPlotNumber = new NamaTextField(POSFieldType.Text);
        buildingNumber = new NamaTextField(POSFieldType.Text);
        postalCode = new NamaTextField(POSFieldType.Text);
        residency = new NamaTextField(POSFieldType.Text);
        // n1 to n5 use the Decimal field type, and validateInputs parses them with
        // tryParseDecimal.
        n1 = new NamaTextField(POSFieldType.Decimal);
        n2 = new NamaTextField(POSFieldType.Decimal);
        n3 = new NamaTextField(POSFieldType.Decimal);
        n4 = new NamaTextField(POSFieldType.Decimal);
        n5 = new NamaTextField(POSFieldType.Decimal);
        description1 = new NamaTextField(POSFieldType.Text);
        description2 = new NamaTextField(POSFieldType.Text);
        description3 = new NamaTextField(POSFieldType.Text);
        description4 = new NamaTextField(POSFieldType.Text);
        description5 = new NamaTextField(POSFieldType.Text);
        taxRegNo = new NamaTextField(POSFieldType.Text);
        date1 = new NamaDatePicker();
        date2 = new NamaDatePicker();
        date3 = new NamaDatePicker();
        date4 = new NamaDatePicker();
        date5 = new NamaDatePicker();
        preventUsage = new NamaCheckBox("Customer.preventUsage");
        // This must run after code and phoneNum are assigned, because the listeners attach to the
        // instances that are current at this point.
        listenForExistingCustomer();
    }

    /**
     * Builds the country code combo with the sentinel first, followed by the fetched country
     * codes.
     */
    private void createPhoneCountryCodeField() {
        var selectableCountryCodes = new ArrayList<POSCustomerPhoneCountryCodeLine>();
        selectableCountryCodes.add(noPhoneCountryCode);
        selectableCountryCodes.addAll(POSCustomerPhoneUtil.fetchCountryCodes());
        phoneCountryCode = new NamaComboBox<>(selectableCountryCodes);
        phoneCountryCode.getStyleClass().add("phone-country-code");
        phoneCountryCode.setConverter(new StringConverter<POSCustomerPhoneCountryCodeLine>() {
            @Override
            public String toString(POSCustomerPhoneCountryCodeLine line) {
                return POSCustomerPhoneUtil.describe(line);
            }

            @Override
            public POSCustomerPhoneCountryCodeLine fromString(String string) {
                // Text is never converted back into a line; any text maps to null.
                return null;
            }
        });
        // With no codes configured, the combo is left without a value, and addPhoneField does not
        // show it.
        if (!POSCustomerPhoneUtil.fetchCountryCodes().isEmpty()) {
            phoneCountryCode.setValue(noPhoneCountryCode);
        }
    }

    // Returns the full phone number, prefixed with selected country code if available
    private String fullPhoneNumber() {
        // The sentinel becomes null here, so joinCountryCodeAndNumber gets no country code. A null
        // selection, as moveTypedCountryCodeToCountryCodeField leaves when no code matches, has
        // the same effect.
        var selected = phoneCountryCode.getValue();
        return POSCustomerPhoneUtil.joinCountryCodeAndNumber(
                selected == noPhoneCountryCode ? null : selected, phoneNum.getText());
    }

    /**
     * With no country codes, the phone is a plain field whose id contactInfo.mobile lets addField
     * prefill it. Otherwise the combo and the number share one grid cell in an HBox, and the
     * number stretches to fill it.
     */
    private void addPhoneField(String defaultCode) {
        if (POSCustomerPhoneUtil.fetchCountryCodes().isEmpty()) {
            addField(phoneNum, "contactInfo.mobile", "Customer.phoneNum", defaultCode);
            return;
        }
        prefillPhoneWithDefaultCodeIfItMatchesFieldFormat(defaultCode);
        var phoneBox = new NamaHBox(5);
        phoneBox.getStyleClass().add("phone-box");
        NamaHBox.setHgrow(phoneNum, Priority.ALWAYS);
        phoneBox.setNodeOrientation(POSResourcesUtil.getOrientation());
        phoneBox.getChildren().addAll(phoneCountryCode, phoneNum);
        addToGrid("Customer.phoneNum", phoneBox);
    }

    /**
     * Prefills the phone only when the suggested code is non-empty and passes the
     * contactInfo.mobile format check. The true flag leaves an already typed number untouched.
     */
    private void prefillPhoneWithDefaultCodeIfItMatchesFieldFormat(String defaultCode) {
        if (ObjectChecker.isEmptyOrNull(defaultCode)) {
            return;
        }
        if (PosSalesUtil.checkCustomerFieldFormats("contactInfo.mobile", defaultCode, PosSalesUtil.getFormatLines())
                .isSucceeded()) {
            fillPhoneNumberIfNeeded(defaultCode, true);
        }
    }

    /**
     * Splits a full number between the combo and the text field: the line found by
     * findCountryCodeOf is selected, or the sentinel when it finds none, and the text field gets
     * what removeCountryCode leaves. With updateEmptyFieldsOnly true, a non-empty phone field is
     * kept as is.
     */
    private void fillPhoneNumberIfNeeded(String phone, boolean updateEmptyFieldsOnly) {
        if (updateEmptyFieldsOnly && ObjectChecker.isNotEmptyOrNull(phoneNum.getText())) {
            return;
        }
        var countryCode = POSCustomerPhoneUtil.findCountryCodeOf(phone, POSCustomerPhoneUtil.fetchCountryCodes());
        phoneCountryCode.setValue(countryCode == null ? noPhoneCountryCode : countryCode);
        phoneNum.setText(POSCustomerPhoneUtil.removeCountryCode(phone, countryCode));
    }

    /**
     * Leaving the code field looks for a local customer with that code. Leaving the phone field,
     * or pressing Enter in it, splits off a typed country code and looks for a customer with that
     * phone.
     */
    private void listenForExistingCustomer() {
        // The fields are copied to locals so that each lambda stays bound to this instance even
        // after createInputFields replaces the field.
        NamaTextField codeField = code;
        codeField.focusTraversableProperty().addListener((observable, oldValue, newValue) -> {
            if (!codeField.isFocused() && ObjectChecker.isNotEmptyOrNull(codeField))
                fireExistingCustomerActionIfCustomerExist(screen);
        });
        codeField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == false && ObjectChecker.isNotEmptyOrNull(codeField)) {
                fireExistingCustomerActionIfCustomerExist(screen);
            }
        });
        NamaTextField phoneField = phoneNum;
        phoneField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == false) {
                phoneNumberEntered();
            }
        });
        // Enter and the focus loss that follows both call phoneNumberEntered; lastCheckedPhone
        // stops the second call from repeating the lookup.
        phoneField.setOnAction(event -> phoneNumberEntered());
    }

    private void phoneNumberEntered() {
        moveTypedCountryCodeToCountryCodeField();
        checkIfThereIsCustomerWithSamePhone(screen);
    }

    /**
     * Lets the user type a full number. When findCountryCodeOf finds a listed code in the text,
     * that code is selected and removed from the text field; when none is found, the combo is set
     * to null rather than to the sentinel.
     */
    private void moveTypedCountryCodeToCountryCodeField() {
        var typedPhone = phoneNum.getText();
        var countryCodes = POSCustomerPhoneUtil.fetchCountryCodes();
        // Skips when no codes are configured, since the combo is not shown then, or when nothing
        // was typed.
        if (countryCodes.isEmpty() || ObjectChecker.isEmptyOrNull(typedPhone))
            return;
        var typedCountryCode = POSCustomerPhoneUtil.findCountryCodeOf(typedPhone, countryCodes);
        phoneCountryCode.setValue(typedCountryCode);
        phoneNum.setText(POSCustomerPhoneUtil.removeCountryCode(typedPhone, typedCountryCode));
    }

    /**
     * Static, so every instance shares it: showDialog on any instance returns early while another
     * instance's dialog is visible.
     */
    private static boolean isShown = false;

    /**
     * Entry point from a screen. defaultCode is the suggested code; it also prefills the code
     * field and any matching extra-code fields.
     */
    public void showDialog(IHasToolBar screen, String defaultCode) {
        // This runs before the guard below, so the server lookup starts even when the dialog is
        // already shown or the CanAddCustomer capability check fails.
        checkIfThereIsCustomerWithTheSameCodeInServer(defaultCode, screen.fetchStage());
        if (isShown || POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanAddCustomer).isFailed())
            return;
        this.screen = screen;
        dialog.title(currentRecord == null ? "addCustomer" : "editCustomer");
        // The OK action is rebound on each call so that it uses this screen.
        dialog.setOkAction(e -> addCustomerAction(screen));
        dialog.initOwner(screen.fetchStage());
        customerClass.setScreen(screen);
        customerClass2.setScreen(screen);
        customerCategory.setScreen(screen);
        // A code left from an earlier use is kept; defaultCode only fills an empty code field.
        if (ObjectChecker.isEmptyOrNull(code.getText())) {
            code.setText(defaultCode);
        }
        // The record is loaded before draw, so the prefill checks in addField find its values
        // already in the controls and do not overwrite them.
        updateDataFromRecordIfNeeded(currentRecord, false);
        draw(defaultCode);
        // Blocks until the dialog closes for good, and reopens it while the save fails validation.
        showAndWait(screen);
    }

    /**
     * Looks up the suggested code in the server's Customer service on a daemon thread, so the
     * dialog opens without waiting. A match is saved locally through POSPersister, then reported
     * to the user and loaded into the controls.
     */
    private void checkIfThereIsCustomerWithTheSameCodeInServer(String defaultCode, Stage stage) {
        if (ObjectChecker.isEmptyOrNull(defaultCode)) {
            return;
        }
        Runnable runnable = () -> {
            var ws = (BaseEntityServiceProxy) ServiceUtility.getServiceClient("Customer");
            var request = new FindByBusinessCodeRequest("Customer", defaultCode);
            var response = ws.findByBusinessCode(request);
            DTOCustomer dtoCustomer = (DTOCustomer) response.getData();
            // The server has no customer with this code, so there is nothing to report.
            if (dtoCustomer == null) {
                return;
            }
            var customer = new POSCustomer();
            customer.updateData(dtoCustomer);
            POSResult result = POSPersister.saveOrUpdate(customer);
            // When the local save fails, nothing is shown.
            if (result.isFailed()) {
                return;
            }
            // UI work goes through Platform.runLater because this code runs off the JavaFX thread.
            // The record is loaded with updateEmptyFieldsOnly false, so it overwrites typed
            // values, but currentRecord stays unchanged.
            Platform.runLater(() -> {
                POSErrorAndInfoMessagesUtil.showError(
                        POSResourcesUtil.id("There is customer with the same code") + ": " + defaultCode, stage);
                updateDataFromRecordIfNeeded(customer, false);
            });
        };
        var thread = new Thread(runnable);
        thread.setName("searchForCustomerInServerByBusinessCode");
        // Daemon, so a pending lookup does not keep the JVM running at exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Rebuilds the grid from scratch on every show, using the translated label keys as prompt
     * texts.
     */
    private void draw(String defaultCode) {
        clearGrid();
        code.setPromptText(POSResourcesUtil.id("Customer.code"));
        name.setPromptText(POSResourcesUtil.id("Customer.name1"));
        name2.setPromptText(POSResourcesUtil.id("Customer.name2"));
        phoneNum.setPromptText(POSResourcesUtil.id("Customer.phoneNum"));
        address.setPromptText(POSResourcesUtil.id("Customer.address"));
        countryCode.setPromptText(POSResourcesUtil.id("Customer.countryCode"));
        city.setPromptText(POSResourcesUtil.id("Customer.city"));
        area.setPromptText(POSResourcesUtil.id("Customer.area"));
        district.setPromptText(POSResourcesUtil.id("Customer.district"));
        street.setPromptText(POSResourcesUtil.id("Customer.street"));
        landPlotNumber.setPromptText(POSResourcesUtil.id("Customer.landPlotNumber"));
        buildingNumber.setPromptText(POSResourcesUtil.id("Customer.buildingNumber"));
        postalCode.setPromptText(POSResourcesUtil.id("Customer.postalCode"));
        residency.setPromptText(POSResourcesUtil.id("Customer.residency"));
        n1.setPromptText(POSResourcesUtil.id("Customer.n1"));
        n2.setPromptText(POSResourcesUtil.id("Customer.n2"));
        n3.setPromptText(POSResourcesUtil.id("Customer.n3"));
        n4.setPromptText(POSResourcesUtil.id("Customer.n4"));
        n5.setPromptText(POSResourcesUtil.id("Customer.n5"));
        description1.setPromptText(POSResourcesUtil.id("Customer.description1"));
        description2.setPromptText(POSResourcesUtil.id("Customer.description2"));
        description3.setPromptText(POSResourcesUtil.id("Customer.description3"));
        description4.setPromptText(POSResourcesUtil.id("Customer.description4"));
        description5.setPromptText(POSResourcesUtil.id("Customer.description5"));
        taxRegNo.setPromptText(POSResourcesUtil.id("Customer.taxRegNo"));
        companyType.setPromptText(POSResourcesUtil.id("Customer.companyType"));
        date1.setPromptText(POSResourcesUtil.id("Customer.date1"));
        date2.setPromptText(POSResourcesUtil.id("Customer.date2"));
        date3.setPromptText(POSResourcesUtil.id("Customer.date3"));
        date4.setPromptText(POSResourcesUtil.id("Customer.date4"));
        date5.setPromptText(POSResourcesUtil.id("Customer.date5"));

        // The order of fields in the POS UI settings decides the grid order. distinct matters
        // because adding the same node twice to a GridPane makes JavaFX throw.
        List<String> fields = POSUISettingsUtil.getPosUISettings().getCustomerFields().stream()
                .map(AbsPOSFieldLine::getField).distinct().collect(Collectors.toList());
        // When no fields are configured, the form shows code, name1 and name2.
        if (ObjectChecker.isEmptyOrNull(fields))
            fields.addAll(Arrays.asList("code", "name1", "name2"));
        // Field names with no branch below are ignored. The second argument of addField is the
        // field id used for the format and extra-code checks, and the third is the label key;
        // where the third is empty, the id becomes the label.
        for (String field : fields) {
            if (ObjectChecker.areEqual(field, "code"))
                addField(code, "code", "Customer.code", defaultCode);
            else if (ObjectChecker.areEqual(field, "name1"))
                addField(name, "name1", "Customer.name1", defaultCode);
            else if (ObjectChecker.areEqual(field, "name2"))
                addField(name2, "name2", "Customer.name2", defaultCode);
            else if (ObjectChecker.areEqual(field, "phoneNumber"))
                addPhoneField(defaultCode);
            else if (ObjectChecker.areEqual(field, "address"))
                addField(address, "contactInfo.address.address1", "Customer.address", defaultCode);
            else if (ObjectChecker.areEqual(field, "countryCode"))
                addField(countryCode, "contactInfo.address.countryCode", "Customer.countryCode", defaultCode);
            else if (ObjectChecker.areEqual(field, "city"))
                addField(city, "contactInfo.address.city", "Customer.city", defaultCode);
            else if (ObjectChecker.areEqual(field, "area"))
                addField(area, "contactInfo.address.area", "Customer.area", defaultCode);
            else if(ObjectChecker.areEqual(field,"district"))
                addField(district, "contactInfo.address.district", "Customer.district", defaultCode);
            else if(ObjectChecker.areEqual(field,"street"))
                addField(street, "contactInfo.address.street", "Customer.street", defaultCode);
            else if(ObjectChecker.areEqual(field,"landPlotNumber"))
                addField(landPlotNumber, "contactInfo.address.landPlotNumber", "Customer.landPlotNumber", defaultCode);
            else if(ObjectChecker.areEqual(field,"buildingNumber"))
                addField(buildingNumber, "contactInfo.address.buildingNumber", "Customer.buildingNumber", defaultCode);
            else if(ObjectChecker.areEqual(field,"postalCode"))
                addField(postalCode, "contactInfo.address.postalCode", "Customer.postalCode", defaultCode);
            else if (ObjectChecker.areEqual(field, "customerClass"))
                addField(customerClass, "customerClass", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "customerClass2"))
                addField(customerClass2, "customerClass2", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "customerCategory"))
                addField(customerCategory, "customerCategory", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "preventUsage"))
                addField(preventUsage, "preventUsage", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "residency"))
                addField(residency, "residency.number", "Customer.residency", defaultCode);
            else if (ObjectChecker.areEqual(field, "n1"))
                addField(n1, "n1", "Customer.n1", defaultCode);
            else if (ObjectChecker.areEqual(field, "n2"))
                addField(n2, "n2", "Customer.n2", defaultCode);
            else if (ObjectChecker.areEqual(field, "n3"))
                addField(n3, "n3", "Customer.n3", defaultCode);
            else if (ObjectChecker.areEqual(field, "n4"))
                addField(n4, "n4", "Customer.n4", defaultCode);
            else if (ObjectChecker.areEqual(field, "n5"))
                addField(n5, "n5", "Customer.n5", defaultCode);
            else if (ObjectChecker.areEqual(field, "description1"))
                addField(description1, "Customer.description1", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "description2"))
                addField(description2, "Customer.description2", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "description3"))
                addField(description3, "Customer.description3", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "description4"))
                addField(description4, "Customer.description4", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "description5"))
                addField(description5, "Customer.description5", "", defaultCode);
            else if (ObjectChecker.areEqual(field, "taxRegNo"))
                addField(taxRegNo, "taxRegNo", "Customer.taxRegNo", defaultCode);
            else if (ObjectChecker.areEqual(field, "companyType"))
                addField(companyType, "companyType", "Customer.companyType", defaultCode);
            else if (ObjectChecker.areEqual(field, "date1"))
                addField(date1, "date1", "Customer.date1", defaultCode);
            else if (ObjectChecker.areEqual(field, "date2"))
                addField(date2, "date2", "Customer.date2", defaultCode);
            else if (ObjectChecker.areEqual(field, "date3"))
                addField(date3, "date3", "Customer.date3", defaultCode);
            else if (ObjectChecker.areEqual(field, "date4"))
                addField(date4, "date4", "Customer.date4", defaultCode);
            else if (ObjectChecker.areEqual(field, "date5"))
                addField(date5, "date5", "Customer.date5", defaultCode);
        }
    }

    /**
     * OK handler. In add mode, an existing local customer with the typed code is handed to the
     * screen instead of a duplicate being created. Otherwise the result of validateInputs decides
     * whether showAndWait reopens the dialog.
     */
    private void addCustomerAction(IHasToolBar screen) {
        var isCustomerExist = fireExistingCustomerActionIfCustomerExist(screen);
        if (isCustomerExist)
            return;
        valid = validateInputs(screen);
    }

    /**
     * Any outcome except Cancel, including closing without a result, falls through to the valid
     * check. A failed save reopens the dialog by recursion, and the controls still hold the typed
     * values.
     */
    private void showAndWait(IHasToolBar screen) {
        Optional<ButtonType> result = dialog.showAndWait();
        if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.CANCEL_CLOSE))
            return;
        if (!valid) {
            valid = true;
            showAndWait(screen);
        }
    }

    /**
     * The control must be both a POSField and a JavaFX Node. The label is fieldName, or fieldId
     * when fieldName is empty; for example, description1 gets the label Customer.description1.
     */
    private void addField(POSField control, String fieldId, String fieldName, String defaultCode) {
        prefillWithDefaultCodeIfItMatchesFieldFormat(control, fieldId, defaultCode);
        addToGrid((String) ObjectChecker.getFirstNotEmptyObj(fieldName, fieldId), (Node) control);
    }

    /**
     * Fills the control with the suggested code only when three conditions hold: the field is the
     * mobile field or a configured extra code, the code passes that field's format check, and the
     * control is still empty.
     */
    private void prefillWithDefaultCodeIfItMatchesFieldFormat(POSField control, String fieldId, String defaultCode) {
        if (isExtraCode(fieldId) && PosSalesUtil.checkCustomerFieldFormats(fieldId, defaultCode, PosSalesUtil.getFormatLines()).isSucceeded()
                && ObjectChecker.isEmptyOrNull(control.fetchValue()))
            control.updateValue(defaultCode);
    }

    /**
     * Worked layout: starting at (0,0), the first pair goes to columns 0 and 1 and colIndex
     * becomes 2. The second pair goes to columns 2 and 3, colIndex reaches 3 and wraps to column 0
     * of row 1, giving two label-control pairs per row.
     */
    private void addToGrid(String label, Node control) {
        grid.add(new NamaLabel(label), colIndex, rowIndex);
        grid.add(control, ++colIndex, rowIndex);
        updateRowAndColIndices();
    }

    /**
     * contactInfo.mobile counts as an extra code without being in the configured extra-code list.
     */
    private boolean isExtraCode(String fieldId) {
        if (ObjectChecker.areEqual(fieldId, "contactInfo.mobile"))
            return true;
        for (POSExtraCodeLine o : PosSalesUtil.getExtraCodes())
            if (ObjectChecker.areEqual(o.getFieldID(), fieldId))
                return true;
        return false;
    }

    /**
     * Copies a stored customer into the controls. With updateEmptyFieldsOnly true, only empty
     * controls are filled, so typed values survive. The code is replaced in both modes, and
     * preventUsage is set only in full mode.
     */
    private void updateDataFromRecordIfNeeded(POSCustomer currentRecord, boolean updateEmptyFieldsOnly) {
        if (currentRecord == null) return;
        fillFieldValueIfNeeded(code, currentRecord.getCode(), false);
        fillFieldValueIfNeeded(name, currentRecord.getName1(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(name2, currentRecord.getName2(), updateEmptyFieldsOnly);
        fillPhoneNumberIfNeeded(currentRecord.getPhoneNumber(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(residency, currentRecord.getResidency(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(address, currentRecord.getAddress(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(countryCode, currentRecord.getCountryCode(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(city, currentRecord.getCity(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(area, currentRecord.getArea(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(district, currentRecord.getDistrict(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(street, currentRecord.getStreet(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(landPlotNumber, currentRecord.getLandPlotNumber(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(buildingNumber, currentRecord.getBuildingNumber(), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(postalCode, currentRecord.getPostalCode(), updateEmptyFieldsOnly);
        // Numbers are shown as text, and toStringOrEmpty handles missing values.
        fillFieldValueIfNeeded(n1, ObjectChecker.toStringOrEmpty(currentRecord.getN1()), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(n2, ObjectChecker.toStringOrEmpty(currentRecord.getN2()), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(n3, ObjectChecker.toStringOrEmpty(currentRecord.getN3()), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(n4, ObjectChecker.toStringOrEmpty(currentRecord.getN4()), updateEmptyFieldsOnly);
        fillFieldValueIfNeeded(n5, ObjectChecker.toStringOrEmpty(currentRecord.getN5()), updateEmptyFieldsOnly);
        // The description chosen as the car number field gets the record's value appended as
        // comma-separated text rather than replaced, in both modes.
        var customerCarNoFieldId = POSResourcesUtil.fetchPOSConfig().getCustomerCarNoFieldId();
        fillFieldValueIfNeeded(description1, currentRecord.getDescription1(), updateEmptyFieldsOnly, ObjectChecker.areEqual(customerCarNoFieldId, "description1"));
        fillFieldValueIfNeeded(description2, currentRecord.getDescription2(), updateEmptyFieldsOnly, ObjectChecker.areEqual(customerCarNoFieldId, "description2"));
        fillFieldValueIfNeeded(description3, currentRecord.getDescription3(), updateEmptyFieldsOnly, ObjectChecker.areEqual(customerCarNoFieldId, "description3"));
        fillFieldValueIfNeeded(description4, currentRecord.getDescription4(), updateEmptyFieldsOnly, ObjectChecker.areEqual(customerCarNoFieldId, "description4"));
        fillFieldValueIfNeeded(description5, currentRecord.getDescription5(), updateEmptyFieldsOnly, ObjectChecker.areEqual(customerCarNoFieldId, "description5"));
        fillFieldValueIfNeeded(taxRegNo, currentRecord.getTaxRegNo(), updateEmptyFieldsOnly);
        // For the search boxes, the combo and the date pickers, a control counts as empty when its
        // fetchValue or getValue is empty or null.
        if (!updateEmptyFieldsOnly || ObjectChecker.isEmptyOrNull(customerCategory.fetchValue()))
            customerCategory.updateFromRecord(currentRecord.getCustomerCategory());
        if (!updateEmptyFieldsOnly || ObjectChecker.isEmptyOrNull(customerClass.fetchValue()))
            customerClass.updateFromRecord(currentRecord.getCustomerClass());
        if (!updateEmptyFieldsOnly || ObjectChecker.isEmptyOrNull(customerClass2.fetchValue()))
            customerClass2.updateFromRecord(currentRecord.getCustomerClass2());
        if (!updateEmptyFieldsOnly || ObjectChecker.isEmptyOrNull(companyType.getValue()))
            companyType.setValue(currentRecord.getCompanyType());
        if (!updateEmptyFieldsOnly || date1.getValue() == null)
            date1.setValue(LocalDateUtils.dateToLocalDate(currentRecord.getDate1()));
        if (!updateEmptyFieldsOnly || date2.getValue() == null)
            date2.setValue(LocalDateUtils.dateToLocalDate(currentRecord.getDate2()));
        if (!updateEmptyFieldsOnly || date3.getValue() == null)
            date3.setValue(LocalDateUtils.dateToLocalDate(currentRecord.getDate3()));
        if (!updateEmptyFieldsOnly || date4.getValue() == null)
            date4.setValue(LocalDateUtils.dateToLocalDate(currentRecord.getDate4()));
        if (!updateEmptyFieldsOnly || date5.getValue() == null)
            date5.setValue(LocalDateUtils.dateToLocalDate(currentRecord.getDate5()));
        if (!updateEmptyFieldsOnly)
            preventUsage.updateValueFromQuestionField(currentRecord.getPreventUsage());
    }

    /**
     * Overload for ordinary fields, whose text is replaced rather than appended to.
     */
    private static void fillFieldValueIfNeeded(NamaTextField field, String value, boolean updateEmptyFieldsOnly) {
        fillFieldValueIfNeeded(field, value, updateEmptyFieldsOnly, false);
    }

    /**
     * CSV fields ignore updateEmptyFieldsOnly and always go through appendValueAsCSV.
     */
    private static void fillFieldValueIfNeeded(NamaTextField field, String value, boolean updateEmptyFieldsOnly, boolean isCSVField) {
        if (isCSVField) {
            appendValueAsCSV(field, value);
            return;
        }
        if (updateEmptyFieldsOnly && ObjectChecker.isNotEmptyOrNull(field.getText()))
            return;
        field.setText(value);
    }

    /**
     * Example: a field holding "A12" and the value "B34" give "A12,B34". An empty field simply
     * takes "B34", and an empty or null value leaves the field unchanged.
     */
    private static void appendValueAsCSV(NamaTextField field, String value) {
        if (ObjectChecker.isEmptyOrNull(value))
            return;
        if (ObjectChecker.isEmptyOrNull(field.getText()))
            field.setText(value);
        else
            field.setText(field.getText().concat(",").concat(value));
    }

    /**
     * Trims a control's text; toStringOrEmpty runs first so that a null text never reaches trim.
     */
    private static String trim(String s) {
        return ObjectChecker.toStringOrEmpty(s).trim();
    }

    /**
     * Removes all labels and controls and resets the cell cursor so draw can lay the grid out
     * again.
     */
    private void clearGrid() {
        grid.getChildren().clear();
        colIndex = 0;
        rowIndex = 0;
    }

    /**
     * Four columns per row: colIndex here already points at the control's column, so reaching 3
     * ends the row.
     */
    private void updateRowAndColIndices() {
        if (colIndex >= 3) {
            colIndex = 0;
            rowIndex++;
        } else
            colIndex++;
    }

    /**
     * Returns true after handing over a local customer whose code equals the typed code. In edit
     * mode it returns false without a lookup. The code focus listener ignores the result, while
     * addCustomerAction stops on true.
     */
    private boolean fireExistingCustomerActionIfCustomerExist(IHasToolBar screen) {
        if (currentRecord != null)
            return false;
        // The lookup runs before the emptiness check, but its result is used only when the typed
        // code is non-empty.
        POSCustomer customer = (POSCustomer) POSPersister.findByCode(POSCustomer.class, code.getText());
        if (ObjectChecker.isNotEmptyOrNull(code.getText()) && ObjectChecker.isNotEmptyOrNull(customer)) {
            screen.onCustomerAdded(customer);
            dialog.hide();
            return true;
        }
        return false;
    }

    /**
     * Add mode only. Looks for a local customer with the joined phone and asks whether to edit it:
     * yes loads it into the dialog, and no hands it to the screen and closes the dialog.
     */
    private void checkIfThereIsCustomerWithSamePhone(IHasToolBar screen) {
        if (currentRecord != null)
            return;
        var phone = fullPhoneNumber();
        if (ObjectChecker.isBlankOrNull(phone))
            return;
        if (ObjectChecker.areEqual(phone, lastCheckedPhone))
            return;
        // Stored before the lookup, so a number with no match is not looked up again until it
        // changes.
        lastCheckedPhone = phone;
        var existing = POSPersister.findCustomerByPhone(phone);
        if (existing == null)
            return;
        var userWantsToEdit = NamaConfirmationDialog.showDialogAndWait(
                POSResourcesUtil.id("There is a customer with this phone no already. Do you want to edit it?"),
                dialog, null);
        if (userWantsToEdit)
            editExisting(existing);
        else
            fireExistingCustomerAction(screen, existing);
    }

    /**
     * Switches to edit mode, so the next OK saves into this record. Only empty fields are filled,
     * which keeps what the user already typed, except the code, which updateDataFromRecordIfNeeded
     * always replaces.
     */
    private void editExisting(POSCustomer existing) {
        currentRecord = existing;
        updateDataFromRecordIfNeeded(existing, true);
        dialog.title("editCustomer");
    }

    /**
     * Selects the found customer on the screen and closes the dialog without saving anything.
     */
    private void fireExistingCustomerAction(IHasToolBar screen, POSCustomer existing) {
        screen.onCustomerAdded(existing);
        dialog.hide();
    }

    /**
     * Copies every control into currentRecord, or into a new POSCustomer in add mode, and saves it
     * through validateAndCreateIfNeeded. On errors it shows them and returns false, and the
     * controls keep their values for the reopened dialog.
     */
    private boolean validateInputs(IHasToolBar screen) {
        var posCustomer = currentRecord;
        if (posCustomer == null)
            posCustomer = new POSCustomer(code.getText(), name.getText(), name2.getText(), fullPhoneNumber(), address.getText(), residency.getText(), area.getText());
        posCustomer.setCode(trim(code.getText()));
        // Empty names fall back to the code: code "C100" with no names typed gives name1 and name2
        // "C100".
        posCustomer.setName1(((String) ObjectChecker.getFirstNotEmptyObj(name.getText(), code.getText())).trim());
        posCustomer.setName2(((String) ObjectChecker.getFirstNotEmptyObj(name2.getText(), code.getText())).trim());
        posCustomer.setResidency(trim(residency.getText()));
        posCustomer.setPhoneNumber(fullPhoneNumber());
        posCustomer.setAddress(trim(address.getText()));
        posCustomer.setCountryCode(trim(countryCode.getText()));
        posCustomer.setCity(trim(city.getText()));
        posCustomer.setArea(trim(area.getText()));
        posCustomer.setDistrict(trim(district.getText()));
        posCustomer.setStreet(trim(street.getText()));
        posCustomer.setLandPlotNumber(trim(landPlotNumber.getText()));
        posCustomer.setBuildingNumber(trim(buildingNumber.getText()));
        posCustomer.setPostalCode(trim(postalCode.getText()));
        posCustomer.setCustomerClass((POSCustomerClass) customerClass.fetchValue());
        posCustomer.setCustomerClass2((POSCustomerClass2) customerClass2.fetchValue());
        posCustomer.setCustomerCategory((POSCustomerCategory) customerCategory.fetchValue());
        posCustomer.setN1(ObjectChecker.tryParseDecimal(n1.getText()));
        posCustomer.setN2(ObjectChecker.tryParseDecimal(n2.getText()));
        posCustomer.setN3(ObjectChecker.tryParseDecimal(n3.getText()));
        posCustomer.setN4(ObjectChecker.tryParseDecimal(n4.getText()));
        posCustomer.setN5(ObjectChecker.tryParseDecimal(n5.getText()));
        posCustomer.setDescription1(trim(description1.getText()));
        posCustomer.setDescription2(trim(description2.getText()));
        posCustomer.setDescription3(trim(description3.getText()));
        posCustomer.setDescription4(trim(description4.getText()));
        posCustomer.setDescription5(trim(description5.getText()));
        posCustomer.setTaxRegNo(trim(taxRegNo.getText()));
        posCustomer.setCompanyType(companyType.getValue());
        posCustomer.setDate1((Date) date1.fetchValue());
        posCustomer.setDate2((Date) date2.fetchValue());
        posCustomer.setDate3((Date) date3.fetchValue());
        posCustomer.setDate4((Date) date4.fetchValue());
        posCustomer.setDate5((Date) date5.fetchValue());
        // The creation date and the sent flag are reset on every save, including when editing an
        // existing record.
        posCustomer.setCreationDate(new Date());
        posCustomer.setSent(false);
        posCustomer.setPreventUsage((Boolean) preventUsage.fetchValue());
        // Returns error keys; an empty list means the customer passed validation.
        List<String> errors = PosSalesUtil.validateAndCreateIfNeeded(POSResourcesUtil.fetchMainRegister(), posCustomer);
        if (ObjectChecker.isNotEmptyOrNull(errors)) {
            // Each error key is translated, and the translations are joined with " - " into one
            // line for dialog.error.
            header = StringUtils.toCSVLine(" - ",
                    errors.stream().map(e -> POSResourcesUtil.id(e)).collect(Collectors.toList()));
            dialog.error(header);
            return false;
        }
        // On success, the form is reset for the next use with fresh controls, no error text and an
        // empty grid; then the screen receives the saved customer and the dialog closes.
        createInputFields();
        header = "";
        clearGrid();
        screen.onCustomerAdded(posCustomer);
        dialog.hide();
        return true;
    }
}
