/*
 * Builds and runs the JavaFX layout of a POS sales screen on top of the controls and document
 * state inherited from AbsPosSalesScreen. createSalesPage creates the main GridPane and the header
 * grid. createMainTabContainer then puts together the custom header, the totals panel, the items
 * table, the optional favourites box and the configured header fields, and constructMainPageGrid
 * splits the screen width into a left and a right column. Header fields are looked up by id
 * through salesFieldsMap, a lazily filled cache that pairs each control with its caption and can
 * replace or hide a field per document type. switchToMore and switchToHome swap the grid between
 * the extra-fields view and the main layout. Text, number and date controls push each edit into
 * the current salesDoc.
 */
package com.alrito.pos.application;

import com.alrito.modules.namapos.enums.POSSalesHeaderField;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.PosSalesGridField;
import com.alrito.namacontrols.MaterialTextField;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.pos.application.favouriteitems.FavouritesContainerBuilder;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.WritalblePOSFile;
import com.alrito.pos.domain.details.AbsPOSFieldLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.valueobjects.PosUiBasicInfo;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Duration;

import static com.alrito.common.flatobjects.LocalDateUtils.localDateToDate;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.getFirstNotNullObj;
import static com.alrito.common.utilities.ObjectChecker.isAnyEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isAnyEqualToFirst;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.tryParseDecimal;
import static com.alrito.namacontrols.POSSettingsUtil.setHGrowAlways;
import static com.alrito.namacontrols.POSSettingsUtil.setVGrowAlways;
import static com.alrito.pos.application.POSResourcesUtil.alignLabels;
import static com.alrito.pos.application.POSUISettingsUtil.getPosUISettingsOptions;
import static java.util.Arrays.asList;

public class POSNewSalesScreen extends AbsPosSalesScreen {

    /**
     * Grid of the other-page header fields; createBasicFieldsPane places it inside moreContainer,
     * so it is only seen in the more view.
     */
    private GridPane basicPane;
    private GridPane headerGrid;
    /**
     * Strip above the items table for the code and item code fields; createRightSide creates it
     * only outside traditional mode, so it stays null in traditional mode.
     */
    private NamaHBox mainHeaderFieldsPane;
    /**
     * Root HBox returned by createSalesPage, with mainContainer as its only child.
     */
    private Pane container;
    private GridPane mainContainer;
    /**
     * Holds basicPane and is what switchToMore shows in place of the main layout.
     */
    private VBox moreContainer;
    private FavouritesContainerBuilder favouritesContainerBuilder;
    private POSNewCustomHeader customHeader;
    public NamaVBox favouritesContainer;
    private NamaHBox discountBox;
    /**
     * Outside traditional mode it holds either headerGrid or favouritesContainer. It is created
     * with the screen and not by the layout code, so its current child survives each rebuild of
     * the main grid.
     */
    private NamaVBox favOrHeaderPane = new NamaVBox();

    /**
     * Cache of caption-wrapped controls per header field id. Keys are either the plain field id or
     * fieldId_#_docType for a document-type override. salesFieldsMap fills it and clearFieldsMaps
     * empties it.
     */
    private HashMap<String, List<Node>> salesFieldsMap = new HashMap<>();

    /**
     * Creates the caption labels that salesFieldsMap and fillSalesBasicPane later pair with
     * controls, so it has to run before either of them. Most captions are looked up for the
     * current document class, which lets the same field read differently per document type.
     */
    @Override
    public void defineControllers() {
        super.defineControllers();
        // Groups the percent and value discount fields into one node, which salesFieldsMap wraps
        // under the single Discount caption.
        discountBox = new NamaHBox(discountPercentTextField, discountValTextField);

        var klass = fetchDocumentClass();
        customerAddressLabel = new NamaLabel(POSResourcesUtil.id(klass, "customerAddress"));
        salesReturnCodeText = new NamaLabel(POSResourcesUtil.id(klass, "code"));
        tableLabel = new NamaLabel(POSResourcesUtil.id(klass, "table"));

        priceClassifier1Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier1"));
        priceClassifier2Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier2"));
        priceClassifier3Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier3"));
        priceClassifier4Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier4"));
        priceClassifier5Label = new NamaLabel(POSResourcesUtil.id(klass, "priceClassifier5"));
        invoiceClassificationLabel = new NamaLabel(POSResourcesUtil.id(klass, "invoiceClassification"));
        returnReasonLabel = new NamaLabel(POSResourcesUtil.id(klass, "returnReason"));

        customer = new NamaLabel(POSResourcesUtil.id(klass, "Customer"));
        salesMan = new NamaLabel(POSResourcesUtil.id(klass, "salesMan"));
        // These captions use an id without the document class, so they read the same on every
        // document type.
        subsidiaryLabel = new NamaLabel(POSResourcesUtil.id("subsidiary"));
        addressRegionLabel = new NamaLabel(POSResourcesUtil.id("addressRegion"));
        driverLabel = new NamaLabel(POSResourcesUtil.id("driver"));
        reservationLabel = new NamaLabel(POSResourcesUtil.id("Reservation"));
        receiptSrcLabel = new NamaLabel(POSResourcesUtil.id("receiptSrc"));
        scrapSrcLabel = new NamaLabel(POSResourcesUtil.id("scrapSrc"));
        shortfallsSrcLabel = new NamaLabel(POSResourcesUtil.id("shortfallsSrc"));
        remainingAmountLabel = new NamaLabel(POSResourcesUtil.id("remainingCash"));
        discount2Text = new NamaLabel(POSResourcesUtil.id(klass, "disc2Value"));

        totalPrice = new NamaLabel(POSResourcesUtil.id(klass, "total"));
        currency = new NamaLabel(POSResourcesUtil.id(klass, "Currency"));
        wareLabel = new NamaLabel(POSResourcesUtil.id(klass, "Warehouse-Location"));
        itemCode = new NamaLabel(POSResourcesUtil.id(klass, "itemCode "));
        customerCode = new NamaLabel(POSResourcesUtil.id("customerCode"));
        // Starts with empty text; the Code and SalesInvoiceCode entries of salesFieldsMap copy
        // whatever this label holds when the map is built as their caption.
        invoiceCode = new NamaLabel("");

        tableLabel = new NamaLabel(POSResourcesUtil.id(klass, "table"));
        n5Label = new NamaLabel(POSResourcesUtil.id(klass, "n5"));
        n4Label = new NamaLabel(POSResourcesUtil.id(klass, "n4"));
        n3Label = new NamaLabel(POSResourcesUtil.id(klass, "n3"));
        n2Label = new NamaLabel(POSResourcesUtil.id(klass, "n2"));
        n1Label = new NamaLabel(POSResourcesUtil.id(klass, "n1"));
        itemsValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "ItemsPrice"));

        description1Label = new NamaLabel(POSResourcesUtil.id(klass, "description1"));
        description2Label = new NamaLabel(POSResourcesUtil.id(klass, "description2"));
        description3Label = new NamaLabel(POSResourcesUtil.id(klass, "description3"));
        description4Label = new NamaLabel(POSResourcesUtil.id(klass, "description4"));
        description5Label = new NamaLabel(POSResourcesUtil.id(klass, "description5"));
        date1Label = new NamaLabel(POSResourcesUtil.id(klass, "date1"));
        date2Label = new NamaLabel(POSResourcesUtil.id(klass, "date2"));
        date3Label = new NamaLabel(POSResourcesUtil.id(klass, "date3"));
        date4Label = new NamaLabel(POSResourcesUtil.id(klass, "date4"));
        date5Label = new NamaLabel(POSResourcesUtil.id(klass, "date5"));
        remarksLabel = new NamaLabel(POSResourcesUtil.id(klass, "remarks"));

        fromTimeLabel = new NamaLabel(POSResourcesUtil.id(klass, "fromTime"));
        toTimeLabel = new NamaLabel(POSResourcesUtil.id(klass, "toTime"));
        reservationDateLabel = new NamaLabel(POSResourcesUtil.id(klass, "reservationDate"));
        reservationAmountLabel = new NamaLabel(POSResourcesUtil.id(klass, "reservationAmount"));
        deductionPercentLabel = new NamaLabel(POSResourcesUtil.id(klass, "deductionPercent"));
        deductionValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "deductionValue"));
        netValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "netValue"));

        deliveryTimeLabel = new NamaLabel(POSResourcesUtil.id(klass, "deliveryTime"));
        deliveryDateLabel = new NamaLabel(POSResourcesUtil.id(klass, "deliveryDate"));

        discsValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "ItemsDiscountsAmount"));
        taxsValueLabel = new NamaLabel(POSResourcesUtil.id(klass, "ItemsTaxAmount"));
        docCategoryLabel = new NamaLabel(POSResourcesUtil.id(klass, "DocCategory"));
        warehouseLabel = new NamaLabel(POSResourcesUtil.id(klass, "Warehouse"));
        locatorLabel = new NamaLabel(POSResourcesUtil.id(klass, "Locator"));

        fromWarehouseLabel = new NamaLabel(POSResourcesUtil.id("fromWarehouse"));
        fromLocatorLabel = new NamaLabel(POSResourcesUtil.id("location"));
        toWarehouseLabel = new NamaLabel(POSResourcesUtil.id("toWarehouse"));
        toLocatorLabel = new NamaLabel(POSResourcesUtil.id("toLocation"));
    }

    /**
     * Reports whether the UI settings for this document type ask to leave out the favourites part.
     * It answers false whenever the main register, its UI settings or the basic info for the type
     * are absent, so favourites are shown by default. The explicit null test on the register must
     * come first, because the arguments of isAnyEmptyOrNull, including getUiSettings, are
     * evaluated before that helper runs and would throw on a null register.
     */
    public boolean doNotAddFavourites() {
        POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
        if (posRegistery == null || isAnyEmptyOrNull(posRegistery, posRegistery.getUiSettings())) {
            return false;
        }
        PosUiBasicInfo posUiBasicInfo = POSUISettingsUtil.basicUIInfoForTypes(documentType());
        if (isEmptyOrNull(posUiBasicInfo)) {
            return false;
        }
        return isTrue(posUiBasicInfo.getDoNotAddFavouritesPart());
    }

    /**
     * Checks the setting on every call, so callers get null whenever favourites are turned off for
     * this document type, whether or not a builder was created.
     */
    @Override
    public FavouritesContainerBuilder getFavouritesContainerBuilder() {
        if (doNotAddFavourites())
            return null;
        return favouritesContainerBuilder;
    }

    /**
     * Width of the primary screen's visual bounds, which leave out the areas taken by the
     * operating system's task bars and menu bars.
     */
    public static double screenWidth() {
        Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
        return primScreenBounds.getWidth();
    }

    /**
     * Needs mainContainer and headerGrid to exist already; createSalesPage creates both before
     * calling it. customHeader and showPane are built before createHeaderBox binds showPane's
     * width and before constructMainPageGrid places them. The favourites box is created before the
     * layout decides whether it has anything to show. The returned grid is the mainContainer field
     * itself.
     */
    protected GridPane createMainTabContainer(Stage stage) {
        defineControllersInfo();
        customHeader = new POSNewCustomHeader(this);
        showPane = new POSTotalsShowPanel(this);
        posSubsidiaryBox = new POSSubsidiaryBox(this);
        // table pane
        createItemsTable();
        GridPane.setVgrow(showPane, Priority.ALWAYS);
        GridPane.setHgrow(showPane, Priority.ALWAYS);
        // createHeaderBox binds this same property again, to the stage width divided by 25. A
        // JavaFX bind on a property that is already bound drops the earlier binding, so the later
        // divisor is the one that stays in effect.
        showPane.prefWidthProperty().bind(stage.widthProperty().divide(40));

        // Favourites box
        createFavouriteBox();

        // static headers box
        createHeaderBox();
        // row advances only when a row is actually used, so the field grid sits directly under the
        // title when the customer buttons row is left out.
        int row = 0;
        NamaHBox headerTitlePane = new NamaHBox(new NamaLabel("invoiceData"));
        headerTitlePane.setId("invoice-header-title-pane");
        headerGrid.add(headerTitlePane, 0, row++);

        HBox customerBtns = new HBox();
        customerBtns.setId("customer-buttons-pane");
        // Each button is added only when the capability check did not fail. When the user has
        // neither capability, the button row is not added to headerGrid at all.
        if (!POSSecurityUtil.userCan(POSSecurityCapability.CanAddCustomer).isFailed())
            customerBtns.getChildren().add(addCustomerBtn);
        if (!POSSecurityUtil.userCan(POSSecurityCapability.CanEditCustomer).isFailed())
            customerBtns.getChildren().add(editCustomerBtn);
        if (customerBtns.getChildren().size() > 0)
            headerGrid.add(customerBtns, 0, row++);
        GridPane.setColumnSpan(customerBtns, Integer.MAX_VALUE);

        // headerRightPaneGrid, already filled by createHeaderBox, becomes the last row of
        // headerGrid. headerGrid as a whole is what the layout code moves between the right side,
        // favOrHeaderPane and the traditional layout.
        headerGrid.add(headerRightPaneGrid, 0, row++);
        headerGrid.autosize();
        GridPane.setHgrow(headerGrid, Priority.ALWAYS);

        constructMainPageGrid();
        return mainContainer;
    }

    /**
     * Sizes two columns from a favourites width percentage of the screen width. It then either
     * places the header, grid and table directly (traditional mode with favourites off) or builds
     * a left and a right VBox. Example: on a 1920 pixel wide screen a configured 15 percent is
     * raised to the 18 percent floor. Outside traditional mode with 3 columns per row the percent
     * becomes max(18, 30) = 30, giving col1 576 and col2 1344 pixels. switchToHome calls this
     * again, and setAll replaces the earlier constraints rather than adding to them.
     */
    private void constructMainPageGrid() {
        // calculate columns width and portion
        double screenWidth = Screen.getPrimary().getVisualBounds().getWidth();
        double favoritesWidthPercent = Double.max(POSUISettingsUtil.favoritesWidthPercent(this), 18);
        // Traditional mode comes from screen settings. Outside it, the columns-per-row value
        // widens the left column by 10 percent per column.
        boolean isTraditionalMode = isTrue(POSScreenSettings.getProperty("traditionalMode"));
        PosUiBasicInfo posUiBasicInfo = POSUISettingsUtil.basicUIInfoForTypes(docType);
        if (!isTraditionalMode && isNotEmptyOrNull(posUiBasicInfo) && isNotEmptyOrZero(posUiBasicInfo.getColsCountPerRow()))
            favoritesWidthPercent = Math.max(favoritesWidthPercent, posUiBasicInfo.getColsCountPerRow() * 10);

        double col1Width = (screenWidth * favoritesWidthPercent) / 100;
        double col2Width = (screenWidth * (100 - favoritesWidthPercent)) / 100;

        // build columns
        ColumnConstraints col1 = new ColumnConstraints();
        // Preferred and maximum widths are equal, so neither column grows past its computed share,
        // even though col2 is marked to grow.
        col1.setPrefWidth(col1Width);
        col1.setMaxWidth(col1Width);

        ColumnConstraints col2 = new ColumnConstraints();
        col2.setPrefWidth(col2Width);
        col2.setMaxWidth(col2Width);
        col2.setHgrow(Priority.ALWAYS);

        mainContainer.getColumnConstraints().setAll(col1, col2);
        // In this case the left column holds the custom header and the right column the header
        // grid, and the items table spans every column on the second row. Keeping this case out of
        // the else branch keeps createLeftSide, which returns null for it, from being called.
        if (isTraditionalMode && doNotAddFavourites()) {
            customHeader.setId("custom-header-in-traditional-mode");
            setVGrowAlways(customHeader.getChildren());
            mainContainer.add(customHeader, 0, 0);
            mainContainer.add(headerGrid, 1, 0);
            mainContainer.add(salesTable, 0, 1, Integer.MAX_VALUE, 1);
        } else {
            NamaVBox rightSide = createRightSide(isTraditionalMode);
            NamaVBox leftSide = createLeftSide(isTraditionalMode);
            mainContainer.add(leftSide, 0, 0);
            mainContainer.add(rightSide, 1, 0);
        }

    }

    /**
     * Builds the right column of the main grid. In traditional mode it stacks the full header grid
     * above the items table. Otherwise only the code, the original invoice code for Return and
     * Replacement documents, and the item code go into a separate strip above the table.
     * advancedFillSalesFields skips Code and ItemCode outside traditional mode, so those controls
     * appear only in this strip.
     */
    private NamaVBox createRightSide(boolean isTraditionalMode) {
        NamaVBox rightSide = new NamaVBox();
        rightSide.setId("right-side");
        GridPane.setVgrow(rightSide, Priority.ALWAYS);
        GridPane.setHgrow(rightSide, Priority.ALWAYS);
        if (isTraditionalMode) {
            rightSide.getChildren().addAll(headerGrid, salesTable);
        } else {
            // The configured main list only decides whether Code and ItemCode appear. The original
            // invoice code is shown for Return and Replacement whatever the configuration.
            List<String> mainPageFields = POSUISettingsUtil.mainLinesForTypes(documentType());
            mainHeaderFieldsPane = new NamaHBox();
            mainHeaderFieldsPane.setId("invoice-main-header-fields-pane");
            if (mainPageFields.contains(POSSalesHeaderField.Code.name()))
                mainHeaderFieldsPane.getChildren().addAll(salesFieldsMap(POSSalesHeaderField.Code.name()));
            if (isAnyEqualToFirst(docType, POSDocumentType.Return, POSDocumentType.Replacement))
                mainHeaderFieldsPane.getChildren().addAll(salesFieldsMap(POSSalesHeaderField.SalesInvoiceCode.name()));
            if (mainPageFields.contains(POSSalesHeaderField.ItemCode.name()))
                mainHeaderFieldsPane.getChildren().addAll(salesFieldsMap(POSSalesHeaderField.ItemCode.name()));
            setHGrowAlways(mainHeaderFieldsPane.getChildren());
            rightSide.getChildren().addAll(mainHeaderFieldsPane, salesTable);
        }
        return rightSide;
    }

    /**
     * Builds the left column of the main grid. It returns null in traditional mode when favourites
     * are off, and constructMainPageGrid only calls it outside that case. In traditional mode the
     * favourites box sits permanently under the custom header. Outside it, favOrHeaderPane shows
     * either the header grid or favourites, with the totals panel below.
     */
    private NamaVBox createLeftSide(boolean isTraditionalMode) {
        NamaVBox leftSide = new NamaVBox();
        leftSide.setId("left-side");
        GridPane.setVgrow(leftSide, Priority.ALWAYS);
        if (isTraditionalMode) {
            if (doNotAddFavourites()) return null;
            leftSide.getChildren().addAll(customHeader, favouritesContainer);
        } else {
            // Outside traditional mode, favOrHeaderPane holds exactly one child, either headerGrid
            // or favouritesContainer. switchFavoriteAndHeaderView swaps between them. Rebuilt by
            // switchToHome, it keeps the child it already holds.
            NamaVBox.setVgrow(headerGrid, Priority.ALWAYS);
            GridPane.setVgrow(headerRightPaneGrid, Priority.ALWAYS);
            if (favOrHeaderPane.getChildren().isEmpty())
                favOrHeaderPane.getChildren().add(headerGrid);
            NamaVBox.setVgrow(favOrHeaderPane, Priority.ALWAYS);
            leftSide.getChildren().addAll(customHeader, favOrHeaderPane, showPane);
        }
        return leftSide;
    }

    /**
     * Replaces the main layout with the extra fields container, spanning every column and sized to
     * 75 percent of the primary screen's visual height, for example 810 pixels on a 1080 pixel
     * high area. Only the children are removed; the column constraints set by
     * constructMainPageGrid stay in place.
     */
    public void switchToMore() {
        mainContainer.getChildren().clear();
        mainContainer.add(moreContainer, 0, 0);
        GridPane.setColumnSpan(moreContainer, Integer.MAX_VALUE);
        moreContainer.setPrefHeight(Screen.getPrimary().getVisualBounds().getHeight() * 75 / 100);
    }

    /**
     * Clears the grid and rebuilds it from the same header, table and favourites nodes, so the
     * values in those controls and the current favourites-or-header choice carry over. New left
     * and right VBoxes are created on each call, and the reused nodes are moved into them.
     */
    public void switchToHome() {
        mainContainer.getChildren().clear();
        constructMainPageGrid();
    }

    /**
     * Entry point for building the page. mainContainer and headerGrid are created before
     * createMainTabContainer, which fills them. createBasicFieldsPane must follow it because it
     * adds basicPane to moreContainer, which createHeaderBox creates. Value listeners are attached
     * last, once the controls are in place.
     */
    @Override
    protected Node createSalesPage(Stage stage) {
        container = new NamaHBox();
        // first add default container
        mainContainer = new GridPane();
        // The id lets stylesheets target the main grid.
        mainContainer.setId("main-container");
        NamaHBox.setHgrow(mainContainer, Priority.ALWAYS);
        // static headers box
        headerGrid = new GridPane();
        headerGrid.setId("invoice-header-pane");
        createMainTabContainer(stage);
        createBasicFieldsPane();
        changeHeaderGridDisablility(false);
        discountFieldsEvents();
        wireDescriptionAndDatesAndNEvents();
        container.getChildren().add(mainContainer);
        return container;
    }

    /**
     * Each listener is one-way: it writes a control's value into the matching setter of salesDoc
     * and never reads back. deliveryDate and deliveryTime target AbsPOSSales setters and the rest
     * target WritalblePOSFile setters, all taken as BiConsumers over AbsPOSSales.
     */
    private void wireDescriptionAndDatesAndNEvents() {
        n1.textProperty().addListener(createSimpleDecimalSetter(WritalblePOSFile::setN1));
        n2.textProperty().addListener(createSimpleDecimalSetter(WritalblePOSFile::setN2));
        n3.textProperty().addListener(createSimpleDecimalSetter(WritalblePOSFile::setN3));
        n4.textProperty().addListener(createSimpleDecimalSetter(WritalblePOSFile::setN4));
        n5.textProperty().addListener(createSimpleDecimalSetter(WritalblePOSFile::setN5));

        description1.textProperty().addListener(createSimpleStringSetter(WritalblePOSFile::setDescription1));
        description2.textProperty().addListener(createSimpleStringSetter(WritalblePOSFile::setDescription2));
        description3.textProperty().addListener(createSimpleStringSetter(WritalblePOSFile::setDescription3));
        description4.textProperty().addListener(createSimpleStringSetter(WritalblePOSFile::setDescription4));
        description5.textProperty().addListener(createSimpleStringSetter(WritalblePOSFile::setDescription5));

        date1.valueProperty().addListener(createSimpleDateSetter(WritalblePOSFile::setDate1));
        date2.valueProperty().addListener(createSimpleDateSetter(WritalblePOSFile::setDate2));
        date3.valueProperty().addListener(createSimpleDateSetter(WritalblePOSFile::setDate3));
        date4.valueProperty().addListener(createSimpleDateSetter(WritalblePOSFile::setDate4));
        date5.valueProperty().addListener(createSimpleDateSetter(WritalblePOSFile::setDate5));
        deliveryDate.valueProperty().addListener(createSimpleDateSetter(AbsPOSSales::setDeliveryDate));

        deliveryTime.textProperty().addListener(createSimpleStringSetter(AbsPOSSales::setStrDeliveryTime));
        remarks.textProperty().addListener(createSimpleStringSetter(WritalblePOSFile::setRemarks));
    }

    /**
     * Each listener reads the salesDoc field when it fires, not when it is created, so edits keep
     * going to whatever document the screen holds at that moment. While renderingExistDoc is set,
     * filling the controls from a document does not write those values back into it. The text is
     * parsed with tryParseDecimal, whose result for blank or non-numeric text is what reaches the
     * setter.
     */
    private ChangeListener<String> createSimpleDecimalSetter(BiConsumer<AbsPOSSales, BigDecimal> setter) {
        return (observable, oldValue, newValue) -> {
            if (renderingExistDoc) return;
            setter.accept(salesDoc, tryParseDecimal(newValue));
        };
    }

    /**
     * Uses the same rendering guard as the decimal setter; the raw text, an empty string included,
     * goes to the setter unchanged.
     */
    private ChangeListener<String> createSimpleStringSetter(BiConsumer<AbsPOSSales, String> setter) {
        return (observable, oldValue, newValue) -> {
            if (renderingExistDoc) return;
            setter.accept(salesDoc, newValue);
        };
    }

    /**
     * Converts the picked LocalDate with localDateToDate before storing it. Clearing the date
     * picker passes a null new value through that conversion.
     */
    private ChangeListener<LocalDate> createSimpleDateSetter(BiConsumer<AbsPOSSales, Date> setter) {
        return (observable, oldValue, newValue) -> {
            if (renderingExistDoc) return;
            setter.accept(salesDoc, localDateToDate(newValue));
        };
    }

    /**
     * Lists the panes that hold header controls. mainHeaderFieldsPane is only created by
     * createRightSide outside traditional mode, so it is left out while it is still null.
     */
    @Override
    protected List<Node> basicContainers() {
        List<Node> basicContainers = new ArrayList<>(asList(basicPane, headerRightPaneGrid));
        if (mainHeaderFieldsPane != null)
            basicContainers.add(mainHeaderFieldsPane);
        return basicContainers;
    }

    /**
     * Builds headerRightPaneGrid and the moreContainer that switchToMore shows, and decides which
     * header fields appear on the main page. It uses showPane, salesDoc, stage and the controls
     * made in defineControllers, so it runs after them. The configured main and other field lists
     * are merged for presence checks, and then some fields are forced into the main list. If the
     * final main list is empty, the fixed layout of fillSalesBasicPane is used instead of the
     * configured grid.
     */
    protected VBox createHeaderBox() {
        moreContainer = new VBox();
        headerRightPaneGrid = new GridPane();
        headerRightPaneGrid.setId("invoice-header-fields-pane");
        showPane.prefWidthProperty().bind(stage.widthProperty().divide(25));
        // With a search box as the invoice code control, the code box shows only that box, and the
        // document's code goes into the read-only return code field. A plain text field instead
        // shows the code itself.
        if (invCodeTextField instanceof NamaSearchBox) {
            invoiceCodeBox.getChildren().clear();
            invoiceCodeBox.getChildren().addAll(invCodeTextField);

            salesReturnCodeTextField.setText(salesDoc.getCode());
            salesReturnCodeTextField.setEditable(false);
        }
        if (invCodeTextField instanceof NamaTextField) {
            ((NamaTextField) invCodeTextField).setText(salesDoc.getCode());
        }
        currencyBox.getChildren().add(currencyName);
        // When the currency rate field is enabled, the currency code, name and rate get fixed
        // preferred widths of 60, 100 and 80, and the rate joins the name in currencyBox.
        boolean addCurrencyRate = isTrue(getPosUISettingsOptions().getAddCurrencyRateField());
        if (addCurrencyRate) {
            currencyName.getCodeBox().setPrefWidth(60);
            currencyName.getNameBox().setPrefWidth(100);
            currencyRate.setPrefWidth(80);
            currencyBox.getChildren().add(currencyRate);
        }
        // Without the edit-salesman capability, the salesman code stays on screen but is disabled.
        if (POSSecurityUtil.userCan(POSSecurityCapability.CanEditSalesMan).isFailed())
            salesManCodeTextField.setDisable(true);

        // The item value, discount total and tax total fields are disabled here regardless of
        // settings.
        itemsValue.setDisable(true);
        discsValue.setDisable(true);
        taxsValue.setDisable(true);

        // filtered list start
        List<String> mainPageFields = new ArrayList<>(POSUISettingsUtil.mainLinesForTypes(documentType()));
        // allFields is the de-duplicated union of both lists and is only used for the presence
        // checks below; additions always go into mainPageFields.
        List<String> otherPageFields = POSUISettingsUtil.otherLinesForTypes(documentType());
        List<String> allFields = Stream.concat(mainPageFields.stream(), otherPageFields.stream())
                .distinct().collect(Collectors.toList());
        // When neither list is configured, Code is put first so the main page still has a field.
        // Warehouse, for stock transfers, is then inserted at index min(1, size), right after the
        // first field: [Code, Customer] becomes [Code, Warehouse, Customer], and an empty list
        // gets it first.
        if (isEmptyOrNull(allFields))
            mainPageFields.add(0, POSSalesHeaderField.Code.toString());
        // it will only add warehouse if document is StockTransferReq and the warehouse is not existing in user configuration
        if (!allFields.contains(POSSalesHeaderField.Warehouse.toString()) && isStockTransfer())
            mainPageFields.add(Math.min(1, mainPageFields.size()), POSSalesHeaderField.Warehouse.toString());

        // AddressRegion, Driver and Reservation are appended at the end only when absent from both
        // lists and their setting is on. Reservation also needs an invoice document and
        // reservation documents enabled in the POS config.
        if (!allFields.contains(POSSalesHeaderField.AddressRegion.toString()) && getPosUISettingsOptions().shouldAddAddressRegionFieldWithDeliveryItem()) {
            mainPageFields.add(mainPageFields.size(), POSSalesHeaderField.AddressRegion.toString());
        }

        if (!allFields.contains(POSSalesHeaderField.Driver.toString()) && getPosUISettingsOptions().shouldAddDriverFieldWithDeliveryItem()) {
            mainPageFields.add(mainPageFields.size(), POSSalesHeaderField.Driver.toString());
        }

        if (!allFields.contains(POSSalesHeaderField.Reservation.toString()) && isInvoice() && isTrue(POSResourcesUtil.fetchPOSConfig().getUseReservationDoc()))
            mainPageFields.add(mainPageFields.size(), POSSalesHeaderField.Reservation.toString());

        // SendToRegister is checked against the main list only, so in call center mode it is
        // appended even when it is already among the other-page fields.
        if (isTrue(POSResourcesUtil.fetchMainRegister().getCallCenterMode())
                && !mainPageFields.contains(POSSalesHeaderField.SendToRegister.name()))
            mainPageFields.add(mainPageFields.size(), POSSalesHeaderField.SendToRegister.name());

        // mainPageFields can still be empty here when only other-page fields are configured and
        // none of the forced fields apply; then the fixed layout is used.
        if (isEmptyOrNull(mainPageFields)) {
            fillSalesBasicPane();
        } else {
            advancedFillSalesFields(mainPageFields, headerRightPaneGrid);
        }
        headerRightPaneGrid.autosize();
        GridPane.setHgrow(headerRightPaneGrid, Priority.ALWAYS);
        moreContainer.setPadding(new Insets(0, 8, 0, 8));
        VBox.setVgrow(moreContainer, Priority.ALWAYS);
        alignLabels(salesReturnCodeTextField, invoiceCode, customerAddressLabel, customer, customerCode, tableLabel, taxsValueLabel,
                priceClassifier1Label, priceClassifier2Label, priceClassifier3Label, priceClassifier4Label, priceClassifier5Label, currency,
                wareLabel, totalPrice, docCategoryLabel, itemsValueLabel, discsValueLabel, salesMan, discountText, itemCode, warehouseLabel, locatorLabel,
                n1Label, n2Label, n3Label, n4Label, n5Label, description1Label, description2Label, description3Label, description4Label, description5Label,
                date1Label, date2Label, date3Label, date4Label, date5Label, remarksLabel, deliveryDateLabel, deliveryTimeLabel);
        return moreContainer;
    }

    /**
     * Builds the grid of other-page fields shown in the more view. It stays empty when none are
     * configured and is added to moreContainer either way.
     */
    private void createBasicFieldsPane() {
        basicPane = new GridPane();
        // change hgap and vgap of basicFieldsPane
        basicPane.setHgap(8);
        // Gaps of 8 horizontally and 3 vertically with 10 pixels of padding set the spacing of the
        // more view.
        basicPane.setVgap(3);
        basicPane.setPadding(new Insets(10));

        List<String> otherPageFields = POSUISettingsUtil.otherLinesForTypes(documentType());
        if (isNotEmptyOrNull(otherPageFields))
            advancedFillSalesFields(otherPageFields, basicPane);
        GridPane.setColumnSpan(basicPane, 1);
        moreContainer.getChildren().addAll(basicPane);
    }

    /**
     * Uses the inherited default columns when no grid lines are configured for the document type,
     * and otherwise builds the columns from configuration. Either way the reorder listener is
     * attached afterwards.
     */
    @Override
    public void fillSalesTableCols(ObservableList observableList) {
        List<? extends AbsPOSFieldLine> salesGridFields = POSUISettingsUtil.gridLinesForTypes(documentType());
        if (isEmptyOrNull(salesGridFields))
            super.fillSalesTableCols(observableList);
        else advancedFillSalesTableCols();
        addReorderListenerToTable();
    }

    /**
     * Adds one column per configured grid line, in order, and inserts the from-document quantity
     * column right after any column that asks for it. The shortcuts column is appended at the end
     * if the configuration left it out. It is then removed again when sales line buttons are
     * turned off, so that setting wins in both cases.
     */
    private void advancedFillSalesTableCols() {
        List<? extends AbsPOSFieldLine> salesGridFields = POSUISettingsUtil.gridLinesForTypes(documentType());
        boolean hasShoftcutsCol = false;
        for (AbsPOSFieldLine gridField : salesGridFields) {
            if (areEqual(gridField.getField(), PosSalesGridField.ShortCuts.toString())) // make sure shortcuts field only added once
                hasShoftcutsCol = true;
            TableColumn col = idsWithCols(gridField.getField());
            // A zero or empty computed width keeps the column's own default width.
            double colWidth = POSUISettingsUtil.calcWidthFromSize(gridField.getWidthSize());
            if (isNotEmptyOrZero(colWidth)) {
                col.setPrefWidth(colWidth);
            }
            salesTable.getColumns().add(col);
            if (shouldAddFromDocQtyColAfter(col))
                salesTable.getColumns().add(fromDocQtyCol);
        }
        if (!hasShoftcutsCol) // if user removed shortcuts from the config, we may add it back again
            salesTable.getColumns().add(idsWithCols(PosSalesGridField.ShortCuts.toString()));

        if (POSUISettingsUtil.doNoAddSalesLineButtons())
            salesTable.getColumns().remove(idsWithCols(PosSalesGridField.ShortCuts.toString()));
    }

    /**
     * Lays field nodes left to right into a grid of equal-width columns, wrapping to the next row
     * when all columns are used; a field that supplies several nodes gives each its own cell.
     * Example with 2 columns and fields Customer, Warehouse, Remarks on a StockTransferReq:
     * Customer goes to (0,0), and the from and to warehouse go to (1,0) and (0,1). Remarks is held
     * back, and since col is not 0 the row moves to 2, where Remarks spans both columns.
     */
    private void advancedFillSalesFields(List<String> fields, GridPane gridPane) {
        // Duplicate ids are dropped first, keeping the first occurrence, so a field's nodes are
        // not placed twice.
        fields = fields.stream().distinct().collect(Collectors.toList());
        int salesColsCount = 2; // default
        PosUiBasicInfo posUiBasicInfo = POSUISettingsUtil.basicUIInfoForTypes(documentType());
        if (isNotEmptyOrNull(posUiBasicInfo) && isNotEmptyOrZero(posUiBasicInfo.getColsCountPerRow()))
            salesColsCount = posUiBasicInfo.getColsCountPerRow();
        // Column constraints are appended, each at 100 divided by the column count percent, for
        // example 33.33 for three columns.
        for (int i = 0; i < salesColsCount; i++) {
            ColumnConstraints col = new ColumnConstraints();
            col.setPercentWidth(100.0 / salesColsCount);
            gridPane.getColumnConstraints().add(col);
        }
        int row = 0;
        int col = 0;
        for (int i = 0; i < fields.size(); i++) {
            // Outside traditional mode createRightSide places Code and ItemCode in the strip above
            // the table, so they are skipped here.
            if (!isTrue(POSScreenSettings.getProperty("traditionalMode"))
                    && isAnyEqualToFirst(fields.get(i), POSSalesHeaderField.Code.name(), POSSalesHeaderField.ItemCode.name()))
                continue;
            if (areEqual(fields.get(i), POSSalesHeaderField.Remarks.name()))
                continue;
            List<Node> nodesToAdd = salesFieldsMap(fields.get(i));
            // Ids with no entry, or with an empty list registered for the current document type,
            // add nothing and do not move the column.
            if (isEmptyOrNull(nodesToAdd)) continue;
            setHGrowAlways(nodesToAdd);
            int nodesSize = nodesToAdd.size();
            for (int nodeIndex = 0; nodeIndex < nodesSize; nodeIndex++) {
                // col is checked before placing a node rather than after, so the row only advances
                // when another node actually needs a cell.
                if (col == salesColsCount) {
                    col = 0;
                    row++;
                }
                gridPane.add(nodesToAdd.get(nodeIndex), col, row);
                col++;
            }
        }
        // remarks is added separately at the end of the grid, on its own row spanning all columns
        if (fields.contains(POSSalesHeaderField.Remarks.name())) {
            // col is 0 only when no node was placed, and then row 0 is still free. Otherwise
            // Remarks moves to the next row, whether the current one is full or not.
            if (col != 0)
                row++;
            // get(0) takes the single node of the Remarks entry built in salesFieldsMap.
            gridPane.add(salesFieldsMap(POSSalesHeaderField.Remarks.name()).get(0), 0, row, salesColsCount, 1);
        }
    }

    /**
     * Empties both caches so that the next salesFieldsMap and column lookups build new wrapper
     * nodes.
     */
    @Override
    protected void clearFieldsMaps() {
        salesFieldsMap.clear();
        idsWithCols.clear();
    }

    /**
     * Lazily builds the id-to-nodes cache on the first call and reads from it afterwards. Each
     * lookup offers the key fieldId_#_docType to getFirstNotNullObj before the plain fieldId, so a
     * document-type entry takes the place of the general one. Registering an empty list under that
     * key hides the field for that type. Ids with neither key give null. Captions are copied from
     * the labels' text at build time.
     */
    private List<Node> salesFieldsMap(String fieldId) {
        // The map counts as built once it holds any entry; clearFieldsMaps is what forces a
        // rebuild.
        if (isNotEmptyOrNull(salesFieldsMap))
            return getFirstNotNullObj(salesFieldsMap.get(fieldId + "_#_" + docType), salesFieldsMap.get(fieldId));
        MaterialTextField fromTimeBox = new MaterialTextField(fromTime, fromTimeLabel.getText());
        MaterialTextField toTimeBox = new MaterialTextField(toTime, toTimeLabel.getText());
        MaterialTextField reservationDateBox = new MaterialTextField(reservationDate, reservationDateLabel.getText());
        // Both reservation document types share the same three wrapper instances; a lookup only
        // reaches one of these entries, because its key carries the current document type.
        salesFieldsMap.put(POSSalesHeaderField.ReservationTimes + "_#_" + POSDocumentType.POSOrderReservation, asList(fromTimeBox, toTimeBox, reservationDateBox));
        salesFieldsMap.put(POSSalesHeaderField.ReservationTimes + "_#_" + POSDocumentType.POSCancelReservation, asList(fromTimeBox, toTimeBox, reservationDateBox));
        salesFieldsMap.put(POSSalesHeaderField.ReservationDeduction + "_#_" + POSDocumentType.POSCancelReservation, asList(new MaterialTextField(deductionPercent, deductionPercentLabel.getText()), new MaterialTextField(deductionValue, deductionValueLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.ReservationNetValue + "_#_" + POSDocumentType.POSCancelReservation, asList(new MaterialTextField(netValue, netValueLabel.getText())));

        MaterialTextField reservationAmountBox = new MaterialTextField(reservationAmount, reservationAmountLabel.getText());
        salesFieldsMap.put(POSSalesHeaderField.ReservationAmount + "_#_" + POSDocumentType.Invoice, asList(reservationAmountBox));
        salesFieldsMap.put(POSSalesHeaderField.ReservationAmount + "_#_" + POSDocumentType.POSOrderReservation, asList(reservationAmountBox));
        salesFieldsMap.put(POSSalesHeaderField.ReservationAmount + "_#_" + POSDocumentType.POSCancelReservation, asList(reservationAmountBox));

        // For Return and Replacement, Code shows the return document's own code field and
        // SalesInvoiceCode shows the invoice code control. Other types get that invoice code
        // control under Code.
        MaterialTextField returnOrReplaceCodeBox = new MaterialTextField(salesReturnCodeTextField, salesReturnCodeText.getText());
        salesFieldsMap.put(POSSalesHeaderField.Code + "_#_" + POSDocumentType.Return, asList(returnOrReplaceCodeBox));
        salesFieldsMap.put(POSSalesHeaderField.Code + "_#_" + POSDocumentType.Replacement, asList(returnOrReplaceCodeBox));

        MaterialTextField codeBox = new MaterialTextField(invCodeTextField, invoiceCode.getText());
        salesFieldsMap.put(POSSalesHeaderField.SalesInvoiceCode + "_#_" + POSDocumentType.Return, asList(codeBox));
        salesFieldsMap.put(POSSalesHeaderField.SalesInvoiceCode + "_#_" + POSDocumentType.Replacement, asList(codeBox));
        salesFieldsMap.put(POSSalesHeaderField.Code.toString(), asList(codeBox));

        salesFieldsMap.put(POSSalesHeaderField.GoToHeldInvoice.toString(), asList(new MaterialTextField(goToHeldInvoiceTextField, goToHeldInvoiceLabel.getText())));

        // A stock transfer request shows from and to pairs for warehouse and locator. Other
        // documents get one warehouse and one locator, and the general Locator entry wraps the
        // same location control as the transfer's from locator.
        salesFieldsMap.put(POSSalesHeaderField.Warehouse.toString() + "_#_" + POSDocumentType.StockTransferReq, asList(new MaterialTextField(fromWarehouse, fromWarehouseLabel.getText()), new MaterialTextField(toWarehouse, toWarehouseLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Warehouse.toString(), asList(new MaterialTextField(warehouse, warehouseLabel.getText())));

        salesFieldsMap.put(POSSalesHeaderField.Locator.toString() + "_#_" + POSDocumentType.StockTransferReq, asList(new MaterialTextField(location, fromLocatorLabel.getText()), new MaterialTextField(toLocation, toLocatorLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Locator.toString(), asList(new MaterialTextField(location, locatorLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Customer.toString(), asList(new MaterialTextField(customerCodeTextField, customerCode.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Currency.toString(), asList(new MaterialTextField(currencyName, currency.getText())));

        salesFieldsMap.put(POSSalesHeaderField.TableSearchField.toString(), asList(new MaterialTextField(posTableFilterField, searchField.getText())));

        salesFieldsMap.put(POSSalesHeaderField.SalesMan.toString(), asList(new MaterialTextField(salesManCodeTextField, salesMan.getText())));
        // Empty lists hide the salesman for stock transfers and stock taking; the money, discount
        // and table fields below follow the same pattern.
        salesFieldsMap.put(POSSalesHeaderField.SalesMan.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.SalesMan.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.ItemsPrice.toString(), asList(new MaterialTextField(itemsValue, itemsValueLabel.getText())));

        salesFieldsMap.put(POSSalesHeaderField.N1.toString(), asList(new MaterialTextField(n1, n1Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.N2.toString(), asList(new MaterialTextField(n2, n2Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.N3.toString(), asList(new MaterialTextField(n3, n3Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.N4.toString(), asList(new MaterialTextField(n4, n4Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.N5.toString(), asList(new MaterialTextField(n5, n5Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Description1.toString(), asList(new MaterialTextField(description1, description1Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Description2.toString(), asList(new MaterialTextField(description2, description2Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Description3.toString(), asList(new MaterialTextField(description3, description3Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Description4.toString(), asList(new MaterialTextField(description4, description4Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Description5.toString(), asList(new MaterialTextField(description5, description5Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Date1.toString(), asList(new MaterialTextField(date1, date1Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Date2.toString(), asList(new MaterialTextField(date2, date2Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Date3.toString(), asList(new MaterialTextField(date3, date3Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Date4.toString(), asList(new MaterialTextField(date4, date4Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Date5.toString(), asList(new MaterialTextField(date5, date5Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Remarks.toString(), asList(new MaterialTextField(remarks, remarksLabel.getText())));

        salesFieldsMap.put(POSSalesHeaderField.DeliveryDate.toString(), asList(new MaterialTextField(deliveryDate, deliveryDateLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.DeliveryTime.toString(), asList(new MaterialTextField(deliveryTime, deliveryTimeLabel.getText())));

        salesFieldsMap.put(POSSalesHeaderField.ItemsPrice.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.ItemsPrice.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.DiscountsTotals.toString(), asList(new MaterialTextField(discsValue, discsValueLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.DiscountsTotals.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.DiscountsTotals.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.TaxesTotals.toString(), asList(new MaterialTextField(taxsValue, taxsValueLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.TaxesTotals.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.TaxesTotals.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.TotalPrice.toString(), asList(new MaterialTextField(totalPriceTextField, totalPrice.getText())));
        salesFieldsMap.put(POSSalesHeaderField.TotalPrice.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.TotalPrice.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.Table.toString(), asList(new MaterialTextField(table, tableLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Table.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.Table.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.DocCategory.toString(), asList(new MaterialTextField(docCategory, docCategoryLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.PriceClassifier1.toString(), asList(new MaterialTextField(priceClassifier1, priceClassifier1Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.PriceClassifier2.toString(), asList(new MaterialTextField(priceClassifier2, priceClassifier2Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.PriceClassifier3.toString(), asList(new MaterialTextField(priceClassifier3, priceClassifier3Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.PriceClassifier4.toString(), asList(new MaterialTextField(priceClassifier4, priceClassifier4Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.PriceClassifier5.toString(), asList(new MaterialTextField(priceClassifier5, priceClassifier5Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.CustomerAddress.toString(), asList(new MaterialTextField(customerAddress, customerAddressLabel.getText())));
        // Discount shows discountBox, so both discount inputs appear under the one discountText
        // caption.
        salesFieldsMap.put(POSSalesHeaderField.Discount.toString(), asList(new MaterialTextField(discountBox, discountText.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Discount.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.Discount.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.ItemCode.toString(), asList(new MaterialTextField(itemCodeField, itemCode.getText())));
        salesFieldsMap.put(POSSalesHeaderField.FractionDiscount.toString(), asList(new MaterialTextField(discount2ValTextField, discount2Text.getText())));
        salesFieldsMap.put(POSSalesHeaderField.FractionDiscount.toString() + "_#_" + POSDocumentType.StockTransferReq, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.FractionDiscount.toString() + "_#_" + POSDocumentType.StockTakingDetails, new ArrayList<>());
        salesFieldsMap.put(POSSalesHeaderField.InvoiceClassification.toString(), asList(new MaterialTextField(invoiceClassification, invoiceClassificationLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.ReturnReason.toString(), asList(new MaterialTextField(returnReason, returnReasonLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Subsidiary.toString(), asList(new MaterialTextField(posSubsidiaryBox, subsidiaryLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Attachment1.toString(), asList(new MaterialTextField(attach1, attach1Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Attachment2.toString(), asList(new MaterialTextField(attach2, attach2Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Attachment3.toString(), asList(new MaterialTextField(attach3, attach3Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Attachment4.toString(), asList(new MaterialTextField(attach4, attach4Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Attachment5.toString(), asList(new MaterialTextField(attach5, attach5Label.getText())));
        salesFieldsMap.put(POSSalesHeaderField.AddressRegion.toString(), asList(new MaterialTextField(addressRegion, addressRegionLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Driver.toString(), asList(new MaterialTextField(driver, driverLabel.getText())));
        // Reservation supplies two nodes, the reservation and the remaining amount, which take two
        // grid cells in advancedFillSalesFields.
        salesFieldsMap.put(POSSalesHeaderField.Reservation.toString(), asList(new MaterialTextField(reservation, reservationLabel.getText()),
                new MaterialTextField(remainingAmount, remainingAmountLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.ReceiptSource + "_#_" + POSDocumentType.POSStockReceipt, asList(new MaterialTextField(receiptSrcBox, receiptSrcLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.FromDoc + "_#_" + POSDocumentType.ScrapDoc, asList(new MaterialTextField(scrapSrcBox, scrapSrcLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.FromDoc + "_#_" + POSDocumentType.ShortfallsDoc, asList(new MaterialTextField(shortfallsSrcBox, shortfallsSrcLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.Ref1 + "_#_" + POSDocumentType.ShortfallsDoc, asList(new MaterialTextField(shortfallsRef1Box, shortfallsRef1Box.getRefLabel().getText())));
        // SendToRegister wraps only the inner field of registerSearchBox, with the caption taken
        // from the box's own label.
        salesFieldsMap.put(POSSalesHeaderField.SendToRegister.toString(), asList(new MaterialTextField(registerSearchBox.getField(), registerSearchBox.getLabel().getText())));
        salesFieldsMap.put(POSSalesHeaderField.CustomerCarNo.toString(), asList(new MaterialTextField(customerCarNoField, customerCarNoLabel.getText())));
        salesFieldsMap.put(POSSalesHeaderField.ReturnType + "_#_" + POSDocumentType.Return, asList(new MaterialTextField(returnTypeCombo, returnTypeLabel.getText())));
        return getFirstNotNullObj(salesFieldsMap.get(fieldId + "_#_" + docType), salesFieldsMap.get(fieldId));
    }

    /**
     * Fixed header layout used when no main-page fields are configured. Each row keeps its own
     * column index starting at 1 and places a label and then its control, so every enabled pair
     * takes two cells. Example for an invoice with addresses on: row 1 gets the invoice code label
     * at column 1, the code field at 2, the address label at 3 and the address at 4.
     */
    private void fillSalesBasicPane() {
        // row 1
        int r1ColumnsIndex = 1;
        // For non-invoice documents the return code pair comes before the invoice code box. The
        // two conditions exclude each other, so only one of the two sets is added.
        if (!isInvoice()) {
            headerRightPaneGrid.add(salesReturnCodeText, r1ColumnsIndex++, 1);
            headerRightPaneGrid.add(salesReturnCodeTextField, r1ColumnsIndex++, 1);
            headerRightPaneGrid.add(invoiceCode, r1ColumnsIndex++, 1);
            headerRightPaneGrid.add(invoiceCodeBox, r1ColumnsIndex++, 1);
        }
        if (isInvoice()) {
            headerRightPaneGrid.add(invoiceCode, r1ColumnsIndex++, 1);
            headerRightPaneGrid.add(invCodeTextField, r1ColumnsIndex++, 1);
        }

        if (isTrue(getPosUISettingsOptions().getAddAddressInSales())) {
            headerRightPaneGrid.add(customerAddressLabel, r1ColumnsIndex++, 1);
            headerRightPaneGrid.add(customerAddress, r1ColumnsIndex++, 1);
        }
        // row 2
        int r2ColumnsIndex = 1;
        // The currency and salesman pairs are always on row 2; the warehouse and locator pairs
        // follow them only when that setting is on.
        headerRightPaneGrid.add(currency, r2ColumnsIndex++, 2);
        headerRightPaneGrid.add(currencyBox, r2ColumnsIndex++, 2);
        headerRightPaneGrid.add(salesMan, r2ColumnsIndex++, 2);
        headerRightPaneGrid.add(salesManCodeTextField, r2ColumnsIndex++, 2);

        if (isTrue(getPosUISettingsOptions().getAddWarehouseAndLocator())) {
            headerRightPaneGrid.add(warehouseLabel, r2ColumnsIndex++, 2);
            headerRightPaneGrid.add(warehouse, r2ColumnsIndex++, 2);
            headerRightPaneGrid.add(locatorLabel, r2ColumnsIndex++, 2);
            headerRightPaneGrid.add(location, r2ColumnsIndex++, 2);
        }
        // row 3
        int r3ColumnsIndex = 1;
        if (addDiscountFields) {
            headerRightPaneGrid.add(itemsValueLabel, r3ColumnsIndex++, 3);
            headerRightPaneGrid.add(itemsValue, r3ColumnsIndex++, 3);
        }
        if (addDiscountFields) {
            headerRightPaneGrid.add(discsValueLabel, r3ColumnsIndex++, 3);
            headerRightPaneGrid.add(discsValue, r3ColumnsIndex++, 3);
        }
        // The tax pair shows if either tax is required, after the item value and discount pairs,
        // which both depend on addDiscountFields.
        if (mustAddTax1 || mustAddTax2) {
            headerRightPaneGrid.add(taxsValueLabel, r3ColumnsIndex++, 3);
            headerRightPaneGrid.add(taxsValue, r3ColumnsIndex++, 3);
        }

        // With no discounts and no taxes, row 3 would otherwise be empty, so the total moves up to
        // row 3, the table to row 4, and the price classifiers use rows 4 and 5. With discounts or
        // taxes, the total sits on row 4 and the table on row 5.
        boolean removeTaxesAndDiscounts = !addDiscountFields && !mustAddTax1 && !mustAddTax2;
        // row 4
        int r4ColumnsIndex = 1;
        // row 5
        int r5ColumnsIndex = 1;

        if (removeTaxesAndDiscounts) {
            headerRightPaneGrid.add(totalPrice, r3ColumnsIndex++, 3);
            headerRightPaneGrid.add(totalPriceTextField, r3ColumnsIndex++, 3);
        } else {
            headerRightPaneGrid.add(totalPrice, r4ColumnsIndex++, 4);
            headerRightPaneGrid.add(totalPriceTextField, r4ColumnsIndex++, 4);
        }

        if (isTrue(POSResourcesUtil.fetchPOSConfig().getUseTables())) {
            if (removeTaxesAndDiscounts) {
                headerRightPaneGrid.add(tableLabel, r4ColumnsIndex++, 4);
                headerRightPaneGrid.add(table, r4ColumnsIndex++, 4);
            } else {
                headerRightPaneGrid.add(tableLabel, r5ColumnsIndex++, 5);
                headerRightPaneGrid.add(table, r5ColumnsIndex++, 5);
            }
        }

        // The document category pair always goes on row 4, after the total or the table, depending
        // on which of them landed there.
        if (isTrue(POSResourcesUtil.fetchPOSConfig().getAddDocCategoryField())) {
            headerRightPaneGrid.add(docCategoryLabel, r4ColumnsIndex++, 4);
            headerRightPaneGrid.add(docCategory, r4ColumnsIndex++, 4);
        }

        // Price classifiers appear only in the layout without discounts and taxes: classifiers 1
        // and 2 continue row 4, and classifiers 3 to 5 continue row 5.
        if (removeTaxesAndDiscounts) {
            if (isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier1())) {
                headerRightPaneGrid.add(priceClassifier1Label, r4ColumnsIndex++, 4);
                headerRightPaneGrid.add(priceClassifier1, r4ColumnsIndex++, 4);
            }

            if (isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier2())) {
                headerRightPaneGrid.add(priceClassifier2Label, r4ColumnsIndex++, 4);
                headerRightPaneGrid.add(priceClassifier2, r4ColumnsIndex++, 4);
            }

            if (isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier3())) {
                headerRightPaneGrid.add(priceClassifier3Label, r5ColumnsIndex++, 5);
                headerRightPaneGrid.add(priceClassifier3, r5ColumnsIndex++, 5);
            }

            if (isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier4())) {
                headerRightPaneGrid.add(priceClassifier4Label, r5ColumnsIndex++, 5);
                headerRightPaneGrid.add(priceClassifier4, r5ColumnsIndex++, 5);
            }

            if (isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier5())) {
                headerRightPaneGrid.add(priceClassifier5Label, r5ColumnsIndex++, 5);
                headerRightPaneGrid.add(priceClassifier5, r5ColumnsIndex++, 5);
            }
        }
    }

    /**
     * Leaves favouritesContainerBuilder and favouritesContainer null when favourites are off. The
     * layout code and switchFavoriteAndHeaderView check doNotAddFavourites before using them.
     */
    private void createFavouriteBox() {
        if (doNotAddFavourites())
            return;
        favouritesContainerBuilder = new FavouritesContainerBuilder();
        favouritesContainer = favouritesContainerBuilder.createFavouriteBox(this);
    }

    @Override
    public PosScene fetchScene() {
        return scene;
    }

    @Override
    public Stage fetchStage() {
        return stage;
    }

    @Override
    public NamaBorderPane fetchPane() {
        return pane;
    }

    @Override
    public BorderPaneCreator fetchPaneCreator() {
        return paneCreator;
    }

    @Override
    public double imgButtonsWidthFactor() {
        return 8;
    }

    @Override
    public double imgButtonsHeightFactor() {
        return 15;
    }

    @Override
    public String menuId() {
        return "new-menu";
    }


    /**
     * Starts a one-shot three-second timer that writes the idle message to the display pole, then
     * drops the cached document for this type. Invoices redraw the cached screen, and other types
     * rebuild the sales screen on the stage. play returns at once, so the redraw runs before the
     * pole message is sent.
     */
    @Override
    public void addNewDocument() {
        Timeline waitTimer = new Timeline(
                new KeyFrame(Duration.seconds(3),
                        event -> DisplayPoleConnectorUtil.writeIdleMsg(POSResourcesUtil.fetchMainRegister()),
                        new KeyValue[0]));
        waitTimer.play();
        POSResourcesUtil.lastScreensDocs.remove(docType);
        if (areEqual(docType, POSDocumentType.Invoice))
            afterCachedScreenReDraw();
        else
            PosScene.drawSalesScreen(stage);
    }

    /**
     * True when main-page header fields are configured for this document type, the same list
     * createHeaderBox starts from before adding forced fields.
     */
    @Override
    public boolean fieldsPreDefinedByUser() {
        return isNotEmptyOrNull(POSUISettingsUtil.mainLinesForTypes(documentType()));
    }

    /**
     * Swaps the single child of favOrHeaderPane between the header grid and the favourites box. It
     * returns the id of the view that was just hidden: showing favourites returns invoiceData, and
     * showing the header returns favouriteItems. With favourites off nothing changes and
     * invoiceData is returned. It expects favOrHeaderPane to hold a child, which createLeftSide
     * gives it outside traditional mode; removeFirst throws on an empty list.
     */
    public String switchFavoriteAndHeaderView() {
        String fieldId = "invoiceData";
        if (doNotAddFavourites())
            return fieldId;
        Node node = favOrHeaderPane.getChildren().removeFirst();
        if (areEqual(node, headerGrid)) {
            favOrHeaderPane.getChildren().add(favouritesContainer);
            fieldId = "invoiceData";
        } else {
            favOrHeaderPane.getChildren().add(headerGrid);
            fieldId = "favouriteItems";
        }
        BorderPaneCreator.refresh(favOrHeaderPane);
        return fieldId;
    }

    /**
     * After the inherited header update, binds the custom header's total to the total of the
     * screen's current document. It then adds the invoice style class for invoices and removes it
     * for every other document type.
     */
    @Override
    protected void updateHeaderInformation(AbsPOSSales salesDoc) {
        super.updateHeaderInformation(salesDoc);
        customHeader.bindTotalProperty(getSalesDoc().totalProperty);
        if (areEqual(documentType(), POSDocumentType.Invoice))
            customHeader.addInvoiceCustomHeaderStyleClass();
        else
            customHeader.removeInvoiceCustomHeaderStyleClass();

    }
}
