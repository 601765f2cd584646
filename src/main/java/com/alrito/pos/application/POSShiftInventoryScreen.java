/*
 * Screen for opening or closing a shift, or for recording a cash count, against the main register.
 * draw sets the stage and the shift flag and builds the pane. fetchPaneCenter calls
 * createShiftScreen, which creates the controls in defineFields, picks the document and loads the
 * payment totals in updateDetails, then builds the table over the shared list. Edits to the actual
 * remaining amounts recompute each line's difference, copy it into the document's details and
 * refresh the sum fields. okAction saves through POSShiftInventoryService, then prints the form or
 * returns to the sales screen.
 */
package com.alrito.pos.application;

import com.alrito.common.constants.Language;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.Matcher;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.CashDenominationsBox;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaText;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.PosFileChooser;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPaymentMethodsUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSShiftInventoryService;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

/**
 * stage and scene are static, so every instance shares them, and the constructor records each new
 * instance as PosEntryPoint.lastScreen.
 */
public class POSShiftInventoryScreen implements IHasToolBar, IPOSShiftScreen {

	/**
	 * Each table column's preferred width is the primary screen's visual width divided by this
	 * value, for example 1920 / 6 = 320.
	 */
	public static final int COLUMNS_COUNT = 6;

	private NamaText dateLabel;

	private NamaTextField dateTextField;

	private NamaText registeryLabel;

	private NamaSearchBox registeryCodeTextField;

	private NamaText shiftCode;

	private NamaLabel codeLabel;

	private NamaText time;

	private NamaTextField timeTextField;

	/**
	 * Replaced by creatCurrentStateTable when the centre is built, so references taken before that
	 * point go stale.
	 */
	private TableView<AbsPOSInventoryLine> table = new TableView<>();

	/**
	 * Set by draw and again by createShiftScreen; defineFields hands it to the search box and file
	 * choosers and installs the close handler on it, so it must be set before defineFields runs.
	 */
	private static Stage stage;

	/**
	 * Created on the first draw and reused afterwards, with only its root swapped.
	 */
	private static PosScene scene;

	/**
	 * Rows behind the table; updateDetails replaces its content when the totals change, and
	 * creatCurrentStateTable seeds one blank line when it is empty.
	 */
	private ObservableList<AbsPOSInventoryLine> list = FXCollections.observableArrayList();

	private NamaButton noBtn;

	protected NamaButton okBtn;

	/**
	 * A POSShiftOpen, POSShiftClose or POSInventory chosen by updateDetails, or an older document
	 * loaded by fireOpenOldDocAction.
	 */
	private AbsPOSShiftInventory shiftOrInventory;

	/**
	 * True for shift opening or closing, false for a cash count; defineFields and updateDetails
	 * read it, so setShift must run first.
	 */
	private boolean shift;

	private NamaBorderPane pane;

	private NamaTextField remarksField;

	private NamaLabel remarksLabel;

	protected POSIdleMonitor idleMonitor;

	private NamaButton analyzeCash;

	/**
	 * Filled by the callback passed to calcShiftTotals and parsed back as a number by
	 * cashAnalysisAction.
	 */
	private NamaLabel currentShiftCashAmount = new NamaLabel();

	private NamaLabel oldShiftsCashAmount = new NamaLabel();

	private final BorderPaneCreator borderPaneCreator = new BorderPaneCreator();

	/**
	 * Field descriptions by name, returned by fetchFieldsMap; defineFields registers only the
	 * "registery" entry.
	 */
	private HashMap<String, IPOSFieldInfo> map = new HashMap<>();
	protected NamaLabel attach1Label;
	protected NamaLabel attach2Label;
	protected PosFileChooser attach1;
	protected PosFileChooser attach2;
	protected NamaLabel totalAccountantLabel;
	protected NamaLabel totalActualLabel;
	protected NamaLabel totalDiffLabel;
	protected NamaTextField totalAccountant;
	protected NamaTextField totalActual;
	protected NamaTextField totalDiff;
	/**
	 * Created only when the document is a shift close; updateDenominationsBoxIfNeeded does nothing
	 * while it is null.
	 */
	private CashDenominationsBox denominationsBox;
	/**
	 * Keyed by payment method name, so two lines with the same name leave only the last one's
	 * listener.
	 */
	private Map<String, Consumer<BigDecimal>> denominationChangeListenersMap;

	@Override
	public NamaLabel getCurrentShiftCashAmount() {
		return currentShiftCashAmount;
	}

	@Override
	public NamaLabel getOldShiftsCashAmount() {
		return oldShiftsCashAmount;
	}

	public POSShiftInventoryScreen() {
		PosEntryPoint.lastScreen = this;
	}

	private void defineFields() {
		map.put("registery", new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {
			}

			@Override
			public String namaField() {
				return "registery";
			}

			// Looks the register up by the text in the id box and returns its id as a string, or
			// "" when no register is found.
			@Override
			public String posFieldValue() {
				POSRegistery register = POSPersister.findByID(POSRegistery.class,
						registeryCodeTextField.getIdBox().getText());
				if (ObjectChecker.isNotEmptyOrNull(register)) {
					return register.getId().toString();
				}
				return "";
			}
		});

		remarksField = new NamaTextField(POSFieldType.Text, this, "remarks");
		dateLabel = new NamaText("EditingDate");
		registeryLabel = new NamaText("MachineCode");
		remarksLabel = new NamaLabel("remarks");

		// Used only to choose the time label below; updateDetails fetches the main register again
		// itself.
		POSRegistery registery = POSResourcesUtil.fetchMainRegister();
		registeryCodeTextField = new NamaSearchBox(POSRegistery.class, this, "registery", stage);
		 // Code and name are read-only here; updateDetails and fireOpenOldDocAction fill them from
		 // a register object.
		 registeryCodeTextField.getCodeBox().setEditable(false);
		 registeryCodeTextField.getNameBox().setEditable(false);

		shiftCode = new NamaText("code");
		codeLabel = new NamaLabel();
		codeLabel.setDisable(true);
		okBtn = new NamaButton("Ok");
		okBtn.setId("btn");
		noBtn = new NamaButton("No");
		noBtn.setId("btn");

		analyzeCash = new NamaButton("Analyze Cash Amount");
		analyzeCash.setId("btn");
		analyzeCash.setOnAction((event -> cashAnalysisAction(this)));

		attach1Label = new NamaLabel("Attachment1");
		attach2Label = new NamaLabel("Attachment2");
		// The lambdas read shiftOrInventory when a file is picked, so the path goes to whichever
		// document is current at that moment.
		attach1 = new PosFileChooser(stage, p -> shiftOrInventory.setAttach1FilePath(p));
		attach2 = new PosFileChooser(stage, p -> shiftOrInventory.setAttach2FilePath(p));
		attach1.reset();
		attach2.reset();
		totalAccountantLabel = new NamaLabel("totalAcc");
		totalActualLabel = new NamaLabel("totalActual");
		totalDiffLabel = new NamaLabel("totalDiff");
		totalAccountant = new NamaTextField();
		totalAccountant.setEditable(false);
		totalDiff = new NamaTextField();
		totalDiff.setEditable(false);
		totalActual = new NamaTextField();
		totalActual.setEditable(false);

		dateTextField = new NamaTextField(POSFieldType.Date, this, "valueDate");
		dateTextField.setEditable(false);

		// With no open shift the screen opens one; with an open shift it closes it. A cash count
		// always shows its own label.
		if (isShift()) {
			POSShiftOpen lastShift = POSResourcesUtil.fetchLastOpenShift(registery);
			if (ObjectChecker.isEmptyOrNull(lastShift)) {
				time = new NamaText("openShiftTime");
			} else {
				time = new NamaText("closeShiftTime");
			}
		} else {
			time = new NamaText("CashCountTime");
		}

		timeTextField = new NamaTextField(POSFieldType.Time, null, null);
		timeTextField.setEditable(false);

		// Must run after the date and time fields exist, because it writes both and, for a cash
		// count, builds the document from their text.
		updateDetails();

		noBtn.setOnAction(event -> {
			PosScene.drawSalesScreen(stage);
		});

		okBtn.setOnAction(event -> {
			okAction(this, false, stage);
		});

		// The close request is handed to PosScene, which calls terminateAction for this screen.
		stage.setOnCloseRequest(e -> {
			PosScene.onCloseRequestEvent(event -> {
				PosScene.terminateAction(this, stage, event);
			}, e);
		});
	}

	/**
	 * Picks the document, fills the header fields and reloads the lines. It runs once from
	 * defineFields and again on each cached redraw.
	 */
	private void updateDetails() {
		POSRegistery registery = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isNotEmptyOrNull(registery)) {
			registeryCodeTextField.getIdBox().setText(ServerStringUtils.toUUIDStr(registery.getId()));
			registeryCodeTextField.getCodeBox().setText(registery.getCode());
			registeryCodeTextField.getNameBox().setText(registery.nameByLanguage());
		}
		// The formatted text is split at its single space: the date part goes to the date field
		// and the time part to the time field.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		String[] dataAndTime = dateFormat.format(date).split(" ");
		dateTextField.setText(dataAndTime[0]);
		timeTextField.setText(dataAndTime[1]);
		// When an open shift exists, its code and register are shown, and the document becomes a
		// new POSShiftClose. Otherwise a new shift code is generated for a new POSShiftOpen.
		if (shift) {
			shiftOrInventory = POSResourcesUtil.fetchLastOpenShift(registery);
			if (ObjectChecker.isNotEmptyOrNull(shiftOrInventory)
					&& ObjectChecker.isNotEmptyOrNull(shiftOrInventory.getCode())) {
				codeLabel.setText(shiftOrInventory.getCode());
				if (ObjectChecker.isNotEmptyOrNull(shiftOrInventory.getRegistery())) {
					registeryCodeTextField.getIdBox()
							.setText(ServerStringUtils.toUUIDStr(shiftOrInventory.getRegistery().getId()));
					registeryCodeTextField.getCodeBox().setText(shiftOrInventory.getRegistery().getCode());
					registeryCodeTextField.getNameBox().setText(shiftOrInventory.getRegistery().nameByLanguage());
				}
				Date shiftDate = new Date();
				// Overwrites the date with the first 10 characters of Date.toString(), which are
				// the weekday, month and day fields.
				dateTextField.setText(shiftDate.toString().substring(0, 10));
				shiftOrInventory = new POSShiftClose();
			} else {
				codeLabel.setText(POSCodeGenerator.generateShiftCode());
				shiftOrInventory = new POSShiftOpen();
			}
		} else {
			codeLabel.setText(POSCodeGenerator.generateInventoryCode());
			// A cash count document takes the new code, a Date parsed from the date field text,
			// the time text and the register code.
			shiftOrInventory = new POSInventory(codeLabel.getText(), new Date(dateTextField.getText()),
					timeTextField.getText(), registeryCodeTextField.getCodeBox().getText());
		}
		shiftOrInventory.setView(this);
		// Totals come from the main register, built as lines of the document's own line class; the
		// callback writes the current shift cash into its label.
		ObservableList<AbsPOSInventoryLine> totals = FXCollections
				.observableArrayList(POSPaymentMethodsUtil.calcShiftTotals(POSResourcesUtil.fetchMainRegister(),
						shiftOrInventory.createLine().getClass(), t -> currentShiftCashAmount.setText(t)));
		ArrayList<AbsPOSInventoryLine> firstList = new ArrayList<>(list);
		ArrayList<AbsPOSInventoryLine> secondList = new ArrayList<>(totals);
		ArrayList<AbsPOSInventoryLine> intersection = new ArrayList<>();
		// Two lines match when payment method, currency and accountant remaining are all equal;
		// only the intersection list is used afterwards.
		CollectionsUtility.compareTwoLists(firstList, secondList, new Matcher<AbsPOSInventoryLine>() {
			@Override
			public boolean match(AbsPOSInventoryLine obj1, AbsPOSInventoryLine obj2) {
				if (ObjectChecker.areEqual(obj1.getPaymentMethodId(), obj2.getPaymentMethodId())
						&& ObjectChecker.areEqual(obj1.getCurrencyId(), obj2.getCurrencyId())
						&& ObjectChecker.areEqual(obj1.getAccountantRemaining(), obj2.getAccountantRemaining()))
					return true;
				return false;
			}

		}, intersection, new ArrayList<>(), new ArrayList<>());
		// If the intersection is as long as the totals, the lines already shown are kept, with any
		// actual amounts entered. Otherwise they are replaced. For example, with 3 totals and 2
		// matches, list becomes the 3 totals and the document details are reset.
		if (ObjectChecker.areNotEqual(totals.size(), intersection.size())) {
			list.clear();
			list.addAll(totals);
			shiftOrInventory.updateDetails(totals);
			if (shiftOrInventory instanceof POSShiftClose) {
				updateDenominationsBoxIfNeeded();
			}
		}
	}

	/**
	 * Does nothing until a denominations box exists. Otherwise it points the shown table back at the
	 * list and re-keys the listeners to the new line objects, so denomination entries update the
	 * current lines.
	 */
	private void updateDenominationsBoxIfNeeded() {
		if (denominationsBox == null)
			return;
		// Points the table back at list, since refreshTable and fireOpenOldDocAction can leave it
		// showing a separate copy.
		table.setItems(list);
		updateSumFields();
		table.refresh();
		for (int i = 0; i < table.getItems().size(); i++) {
			AbsPOSInventoryLine line = table.getItems().get(i);
			denominationChangeListenersMap.put(line.getPaymentMethodName(), v -> applyAccountantEffect(line, v));
		}
		denominationsBox.setDenominationChangeListenersMap(denominationChangeListenersMap);

	}

	/**
	 * Runs when a cached screen is shown again: it reloads the document and totals, clears entered
	 * denominations and remarks, and resets the toolbar information.
	 */
	@Override
	public void afterCachedScreenReDraw() {
		updateDetails();
		if (denominationsBox != null)
			denominationsBox.clear();
		remarksField.clear();
		((IPOSToolBar) borderPaneCreator.getToolBar()).updateInformation(null);
	}

	/**
	 * Static and typed on IPOSShiftScreen, so any shift screen can show the same dialog. Only the
	 * two labels are filled; the buttons' results are not read.
	 */
	public static void cashAnalysisAction(IPOSShiftScreen shiftScreen) {
		NamaDialog<ButtonType> dialog = new NamaDialog<>("Analyze Cash Amount");
		GridPane gridPane = new GridPane();
		gridPane.setVgap(7.0);
		gridPane.setHgap(30.0);
		gridPane.add(new NamaLabel("currentShiftCashAmount"), 0, 0);
		gridPane.add(shiftScreen.getCurrentShiftCashAmount(), 1, 0);
		gridPane.add(new NamaLabel("oldShiftsCashAmount"), 0, 1);
		gridPane.add(shiftScreen.getOldShiftsCashAmount(), 1, 1);
		BigDecimal currentCash = BigDecimal.ZERO;
		// Text that is not a number, such as an empty label, is logged and current cash stays
		// zero.
		try {
			currentCash = NaMaMath.round(new BigDecimal(shiftScreen.getCurrentShiftCashAmount().getText()),
					POSMoneyUtils.displayDecimalPlaces);

		} catch (Exception e) {
			POSLogger.error(e);
		}
		shiftScreen.getOldShiftsCashAmount().setText(calcOldShiftsCash(currentCash, shiftScreen));
		dialog.content(gridPane);
		dialog.addOkButton("");
		dialog.addCancelButton("");
		dialog.showAndWait();
	}

	/**
	 * Finds the first line whose payment method matches the main register's cash method, comparing
	 * both as UUID strings. It returns that line's accountant remaining minus the current shift
	 * cash, for example 1500 - 1200 = "300" after rounding. A probable-zero result becomes "0",
	 * and the method returns "" when no cash line exists.
	 */
	private static String calcOldShiftsCash(BigDecimal currentShiftCash, IPOSShiftScreen shiftScreen) {
		for (AbsPOSInventoryLine l : shiftScreen.calcLines()) {
			if (ObjectChecker.areEqual(ServerStringUtils.toUUIDStr(l.getPaymentMethodId()),
					ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchMainRegister().fetchCashMethodId()))) {
				BigDecimal total = NaMaMath.round(l.getAccountantRemaining().subtract(currentShiftCash),
						POSMoneyUtils.displayDecimalPlaces);
				return "" + (NaMaMath.probableZero(total) ? BigDecimal.ZERO : total);
			}
		}
		return "";
	}

	/**
	 * Returns the table's own item list, so callers that modify it change the rows shown.
	 */
	@Override
	public List<AbsPOSInventoryLine> calcLines() {
		return table.getItems();
	}

	@Override
	public String getCode() {
		return codeLabel.getText();
	}

	@Override
	public NamaSearchBox getRegisteryCodeTextField() {
		return registeryCodeTextField;
	}

	@Override
	public NamaTextField getRemarksField() {
		return remarksField;
	}

	/**
	 * Shared by this screen and other screens that have a toolbar. A save started by shortcut is
	 * dropped when the config prevents saving shifts by shortcut.
	 */
	public static <T extends IPOSShiftScreen & IHasToolBar> void okAction(T screen, boolean byShortcut, Stage stage) {
		if (byShortcut && ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getPreventSavingShiftByShortcut()))
			return;
		// Captured before saveShift runs, so the print decision uses the state from when OK was
		// pressed.
		boolean shiftClosing = screen.isShiftClosing();
		List<AbsPOSInventoryLine> shiftLines = screen.calcLines();
		// Replacing the first row with itself fires a change on the observable items without
		// altering data. An empty list makes getFirst throw NoSuchElementException.
		shiftLines.set(0, shiftLines.getFirst());
		POSShiftInventoryService.POSCreateShiftRequest request = new POSShiftInventoryService.POSCreateShiftRequest(screen);
		POSResult result = new POSResult();
		POSShiftInventoryService.saveShift(request, result);
		// On failure the errors are shown and the screen stays open; on success the form is
		// printed or the sales screen is redrawn.
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
		} else {
			printFormAndDrawSales(screen.getShiftOrInventory(), shiftClosing, stage);
		}
	}

	/**
	 * A shift close by a user without the print capability goes straight back to sales. Every
	 * other case prints, and the callback queues the redraw on the JavaFX application thread
	 * through Platform.runLater.
	 */
	private static void printFormAndDrawSales(AbsPOSShiftInventory shiftOrInventory, boolean isShiftClose,
			Stage stage) {
		if (isShiftClose && POSSecurityUtil.userCan(POSSecurityCapability.CanPrintShiftClosing).isFailed())
			PosScene.drawSalesScreen(stage);
		else
			POSReportDefinition.printForm(POSResourcesUtil.fetchMainRegister(), shiftOrInventory,
					result -> Platform.runLater(() -> PosScene.drawSalesScreen(stage)));
	}

	/**
	 * With the new-shift-UI config flag on, drawing is handed to POSNewShiftsScreen and nothing
	 * here runs. Exceptions are logged only, so a failed draw leaves the previous scene on the
	 * stage.
	 */
	@Override
	public void draw(Stage primStage, boolean shift) {
		try {
			if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getStartWithNewShiftUI())) {
				new POSNewShiftsScreen<>().draw(primStage, shift);
				return;
			}

			stage = primStage;
			setShift(shift);
			// The stage and shift flag must already be set here, because building the pane's
			// centre creates controls on that stage and picks the document from that flag.
			pane = borderPaneCreator.createBorderPane(this);
			// A cached screen gets its own pane back, which is already the root of its scene.
			if (scene == null)
				scene = new PosScene(pane, stage.getWidth(), stage.getHeight(), this, stage);
			else
				scene.setRoot(pane);
			// The scene is shared, so this replaces any key handler from an earlier draw; F2 saves
			// with byShortcut set to true.
			scene.setOnKeyPressed(e -> {
				if (ObjectChecker.areEqual(e.getCode(), KeyCode.F2)) {
					okAction(this, true, stage);
				}
			});
			PosScene.monitorIdleness(this);
			stage.setScene(scene);
			scene.setNodeOrientation(POSResourcesUtil.getOrientation());
			pane.autosize();

		} catch (Exception es) {
			POSLogger.error(es);
		}

	}

	/**
	 * Order matters: defineFields creates the controls and fills list before the grid and the
	 * table use them.
	 */
	private NamaVBox createShiftScreen(Stage primaryStage) {
		stage = primaryStage;
		defineFields();
		NamaVBox allScreenLayout = new NamaVBox(10);
		NamaVBox firstSid = new NamaVBox(10);
		NamaVBox secondSide = new NamaVBox();
		// Arabic layouts get left padding on the table's container.
		if (ObjectChecker.areEqual(POSResourcesUtil.getCurrentLang(), Language.Arabic))
			secondSide.setPadding(new Insets(0, 0, 0, 15));
		NamaVBox thirdSide = new NamaVBox();
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(20, 150, 10, 10));
		drawFieldsUsingColumnsAndRows(grid);
		// Deferred so the focus request runs after the layout is attached.
		Platform.runLater(() -> codeLabel.requestFocus());
		NamaHBox box = new NamaHBox(30);
		NamaButton openDocBtn = new NamaButton();
		openDocBtn.setTooltip(new POSTooltip("showDocument"));
		openDocBtn.setSVGIcon("select.svg");
		// Needs the open-old-invoice capability. It builds a search box over the current
		// document's class and fires its search button straight away.
		openDocBtn.setOnAction(e -> {
			if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanOpenOldInvoice).isFailed())
				return;
			NamaSearchBox openDocSearch = new NamaSearchBox(shiftOrInventory.getClass(), this, "", stage, true, true);
			openDocSearch.getSearchBtn().fire();
		});
		box.getChildren().addAll(openDocBtn, okBtn, noBtn);
		box.setAlignment(Pos.CENTER);
		HBox remarksHBox = new HBox();
		remarksHBox.setPadding(new Insets(0, 105, 0, 105));
		remarksField.setPrefWidth(stage.getWidth() / 1.2);
		remarksHBox.getChildren().addAll(remarksLabel, remarksField);

		firstSid.getChildren().addAll(grid, remarksHBox);
		firstSid.setAlignment(Pos.CENTER);
		secondSide.setAlignment(Pos.CENTER);
		thirdSide.getChildren().addAll(box);
		thirdSide.setAlignment(Pos.BOTTOM_CENTER);
		allScreenLayout.setPrefHeight(primaryStage.getHeight() - 160);
		allScreenLayout.setPrefWidth(primaryStage.getWidth());
		allScreenLayout.getChildren().add(firstSid);

		// For a shift close, each row gets a listener that feeds denomination totals into
		// applyAccountantEffect for that row. The denominations box goes between the fields and
		// the table.
		table = creatCurrentStateTable();
		if (shiftOrInventory instanceof POSShiftClose) {
			denominationChangeListenersMap = new HashMap<>();
			for (int i = 0; i < table.getItems().size(); i++) {
				AbsPOSInventoryLine line = table.getItems().get(i);
				denominationChangeListenersMap.put(line.getPaymentMethodName(), v -> applyAccountantEffect(line, v));
			}
			denominationsBox = new CashDenominationsBox(stage, this, denominationChangeListenersMap);
			allScreenLayout.getChildren().add(denominationsBox);
		}
		allScreenLayout.getChildren().addAll(secondSide, thirdSide);
		// Runs before the table is added to secondSide, so the table gets no click handler from
		// this walk.
		addClickEventRecursivley(allScreenLayout);
		secondSide.getChildren().add(table);
		POSSettingsUtil.setFonts(20.0, getClass().getClassLoader(), okBtn, noBtn);
		return allScreenLayout;
	}

	/**
	 * Gives every node in the subtree a click handler that replaces row 0 with itself. It
	 * overrides any handler those nodes already had, and nodes added later are not covered.
	 */
	private void addClickEventRecursivley(Node node) {
		node.setOnMouseClicked(event -> table.getItems().set(0, table.getItems().get(0)));
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				addClickEventRecursivley(child);
			}
		}
	}

	/**
	 * Seeds a blank line when list is empty, so the table always has a row 0. The columns run
	 * payment way, currency, accountant, actual, difference, narration and narration2; accountant
	 * and difference are added only for users who can view accountant figures.
	 */
	public TableView<AbsPOSInventoryLine> creatCurrentStateTable() {
		if (ObjectChecker.isEmptyOrNull(list))
			list.add(shiftOrInventory.createLine());
		table = new TableView<>();
		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
		table = new TableView<AbsPOSInventoryLine>();
		table.setPrefWidth(primaryScreenBounds.getWidth());
		table.setPrefHeight(primaryScreenBounds.getHeight() / 2);

		TableColumn<AbsPOSInventoryLine, String> paymentWayCol = new POSTableColumn<>("paymentWay");
		paymentWayCol.setCellValueFactory(new PropertyValueFactory<>("paymentWay"));
		paymentWayCol.setPrefWidth(primaryScreenBounds.getWidth() / COLUMNS_COUNT);
		paymentWayCol.setCellFactory(POSTableCell.defaultCellFactory());
		paymentWayCol.setEditable(false);

		TableColumn<AbsPOSInventoryLine, String> currencyCol = new POSTableColumn<>("currency");
		currencyCol.setCellValueFactory(new PropertyValueFactory<>("currency"));
		currencyCol.setPrefWidth(primaryScreenBounds.getWidth() / COLUMNS_COUNT);
		currencyCol.setCellFactory(POSTableCell.defaultCellFactory());

		TableColumn<AbsPOSInventoryLine, BigDecimal> actualRemainingCol = new POSTableColumn<>("actualRemaining");
		actualRemainingCol.setPrefWidth(primaryScreenBounds.getWidth() / COLUMNS_COUNT);
		actualRemainingCol.setCellValueFactory(new PropertyValueFactory<>("actualRemaining"));
		actualRemainingCol.setEditable(true);
		actualRemainingCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
		// Edits to the actual amount go through applyAccountantEffect, which recomputes every
		// row's difference.
		actualRemainingCol.setOnEditCommit(t -> applyAccountantEffect(t));

		TableColumn<AbsPOSInventoryLine, BigDecimal> accountantRemainingCol = new POSTableColumn<>(
				" accountantRemaining");
		accountantRemainingCol.setPrefWidth(primaryScreenBounds.getWidth() / COLUMNS_COUNT);
		accountantRemainingCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
		accountantRemainingCol.setCellValueFactory(new PropertyValueFactory<>("accountantRemaining"));
		accountantRemainingCol.setEditable(false);

		TableColumn<AbsPOSInventoryLine, BigDecimal> diffCol = new POSTableColumn<>(" difference");
		diffCol.setPrefWidth(primaryScreenBounds.getWidth() / COLUMNS_COUNT);
		diffCol.setCellFactory(POSTableCell.stringBigDecimalConverter());
		diffCol.setCellValueFactory(new PropertyValueFactory<>("difference"));
		diffCol.setEditable(false);

		table.getColumns().addAll(paymentWayCol, currencyCol);
		POSResult userCanViewAccountant = POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant);
		if (!userCanViewAccountant.isFailed())
			table.getColumns().addAll(accountantRemainingCol);
		table.getColumns().addAll(actualRemainingCol);
		if (!userCanViewAccountant.isFailed())
			table.getColumns().add(diffCol);

		TableColumn<AbsPOSInventoryLine, String> narrationCol = new POSTableColumn<>(" narration");
		narrationCol.setPrefWidth(primaryScreenBounds.getWidth() / COLUMNS_COUNT);
		narrationCol.setEditable(true);
		narrationCol.setCellValueFactory(new PropertyValueFactory<>("narration"));
		narrationCol.setCellFactory(POSTableCell.defaultCellFactory());

		// Narration edits are written straight to the row object at the edited row index.
		narrationCol.setOnEditCommit(e -> {
			int row = e.getTablePosition().getRow();
			e.getTableView().getItems().get(row).setNarration(e.getNewValue());
		});

		TableColumn<AbsPOSInventoryLine, String> narration2Col = new POSTableColumn<>(" narration2");
		narration2Col.setPrefWidth(primaryScreenBounds.getWidth() / COLUMNS_COUNT);
		narration2Col.setEditable(true);
		narration2Col.setCellValueFactory(new PropertyValueFactory<>("narration2"));
		narration2Col.setCellFactory(POSTableCell.defaultCellFactory());

		narration2Col.setOnEditCommit(e -> {
			int row = e.getTablePosition().getRow();
			e.getTableView().getItems().get(row).setNarration2(e.getNewValue());
		});

		table.getColumns().addAll(narrationCol, narration2Col);
		table.setItems(list);

		updateSumFields();

		table.setEditable(true);
		table.setId("mytable");

		// Selects the first line whose isDebit is false or null. For example, lines [debit, debit,
		// other] select index 2, and all-debit lines select 0.
		int nonDebitLineIndex = IntStream.range(0, list.size())
				.filter(i -> ObjectChecker.isFalseOrNull(list.get(i).isDebit()))
				.findFirst().orElse(0);
		table.getSelectionModel().select(nonDebitLineIndex);
		table.getSelectionModel().setCellSelectionEnabled(true);

		return table;
	}

	/**
	 * Maps the edit's table position to the row at that index; a missing position is ignored and
	 * any exception is logged.
	 */
	private void applyAccountantEffect(TableColumn.CellEditEvent<AbsPOSInventoryLine, BigDecimal> t) {
		try {
			TablePosition<AbsPOSInventoryLine, BigDecimal> tablePosition = t.getTablePosition();
			if (ObjectChecker.isEmptyOrNull(tablePosition))
				return;
			applyAccountantEffect(table.getItems().get(tablePosition.getRow()), t.getNewValue());
		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	/**
	 * Sets the new actual amount on the line, then walks every row from last to first. Each row's
	 * difference is recomputed, and its actual and difference are copied into the document detail
	 * at the same index, so the details must be at least as many as the rows, in the same order.
	 * For example, accountant 500 and actual 450 give -50.
	 */
	private void applyAccountantEffect(AbsPOSInventoryLine selectedItem, BigDecimal newValue) {
		if (ObjectChecker.isEmptyOrNull(selectedItem)) {
			return;
		}
		selectedItem.setActualRemaining(newValue);
		for (int i = table.getItems().size() - 1; i >= 0; i--) {
			final AbsPOSInventoryLine line = table.getItems().get(i);
			updateLineValues(line.getActualRemaining(), line);
			AbsPOSInventoryLine shiftLine = (AbsPOSInventoryLine) shiftOrInventory.fetchDetails().get(i);
			shiftLine.setActualRemaining(line.getActualRemaining());
			shiftLine.setDifference(shiftLine.getActualRemaining().subtract(shiftLine.getAccountantRemaining()));
		}
		updateSumFields();
		table.refresh();
	}

	/**
	 * Adds up actual, accountant and difference over all rows, counting null as zero: actual
	 * values 100, null and 50 show "150".
	 */
	private void updateSumFields() {
		totalActual.setText(table.getItems().stream().map(AbsPOSInventoryLine::getActualRemaining)
				.map(ObjectChecker::toZeroIfNull).reduce(BigDecimal.ZERO, BigDecimal::add).toString());
		totalAccountant.setText(table.getItems().stream().map(AbsPOSInventoryLine::getAccountantRemaining)
				.map(ObjectChecker::toZeroIfNull).reduce(BigDecimal.ZERO, BigDecimal::add).toString());
		totalDiff.setText(table.getItems().stream().map(AbsPOSInventoryLine::getDifference)
				.map(ObjectChecker::toZeroIfNull).reduce(BigDecimal.ZERO, BigDecimal::add).toString());
	}

	/**
	 * Empty or zero accountant and actual amounts are set to zero. The difference is newValue
	 * (zero when null) minus accountant, for example 80 - 100 = -20. The document details are then
	 * reset from a copy of the table items, once for each row updated.
	 */
	private void updateLineValues(BigDecimal newValue, AbsPOSInventoryLine selectedItem) {
		if (ObjectChecker.isEmptyOrZero(selectedItem.getAccountantRemaining()))
			selectedItem.setAccountantRemaining(BigDecimal.ZERO);
		if (ObjectChecker.isEmptyOrZero(selectedItem.getActualRemaining()))
			selectedItem.setActualRemaining(BigDecimal.ZERO);
		selectedItem.setDifference(ObjectChecker.toZeroIfNull(newValue).subtract(selectedItem.getAccountantRemaining()));
		shiftOrInventory.updateDetails(FXCollections.observableArrayList(table.getItems()));
	}

	/**
	 * Clearing the current items also empties list when the table shows it. The table then shows a
	 * new copy of the document details, which list does not follow.
	 */
	public void refreshTable() {
		table.getItems().clear();
		table.setItems(FXCollections.observableArrayList(shiftOrInventory.fetchDetails()));
	}

	/**
	 * Four rows starting at 1: code and register, date and time, attachments, then totals.
	 * Controls sit in even columns from 10 to 20.
	 */
	private void drawFieldsUsingColumnsAndRows(GridPane grid) {
		int rowIndex = 1;
		grid.add(shiftCode, 10, rowIndex);
		grid.add(codeLabel, 12, rowIndex);
		grid.add(registeryLabel, 14, rowIndex);
		grid.add(registeryCodeTextField, 16, rowIndex);
		rowIndex++;
		grid.add(dateLabel, 10, rowIndex);
		grid.add(dateTextField, 12, rowIndex);
		grid.add(time, 14, rowIndex);
		grid.add(timeTextField, 16, rowIndex);
		rowIndex++;
		grid.add(attach1Label, 10, rowIndex);
		grid.add(attach1, 12, rowIndex);
		grid.add(attach2Label, 14, rowIndex);
		grid.add(attach2, 16, rowIndex);
		POSResult userCanViewAccountant = POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant);
		// Analyze Cash appears only when closing a shift, since an open shift must exist, and only
		// for users who can view accountant figures.
		if (isShift() && !userCanViewAccountant.isFailed()
				&& ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchLastOpenShift(
						POSResourcesUtil.fetchMainRegister())))
			grid.add(analyzeCash, 18, rowIndex);
		rowIndex++;
		grid.add(totalActualLabel, 10, rowIndex);
		grid.add(totalActual, 12, rowIndex);
		if (ObjectChecker.isTrue(POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant).isSucceeded())) {
			grid.add(totalAccountantLabel, 14, rowIndex);
			grid.add(totalAccountant, 16, rowIndex);
			grid.add(totalDiffLabel, 18, rowIndex);
			grid.add(totalDiff, 20, rowIndex);
		}
	}

	/**
	 * Builds a fresh centre on every call, running defineFields and updateDetails again.
	 */
	@Override
	public Node fetchPaneCenter() {
		return createShiftScreen(stage);
	}

	@Override
	public PosScene fetchScene() {
		return scene;
	}

	@Override
	public boolean isShift() {
		return shift;
	}

	/**
	 * Must be called before the pane is built.
	 */
	public void setShift(boolean shift) {
		this.shift = shift;
	}

	@Override
	public AbsPOSShiftInventory getShiftOrInventory() {
		return shiftOrInventory;
	}

	public void setShiftOrInventory(AbsPOSShiftInventory shiftOrInventory) {
		this.shiftOrInventory = shiftOrInventory;
	}

	@Override
	public Stage fetchStage() {
		return stage;
	}

	@Override
	public NamaBorderPane fetchPane() {
		return pane;
	}

	public TableView<AbsPOSInventoryLine> getTable() {
		return table;
	}

	public void setTable(TableView<AbsPOSInventoryLine> table) {
		this.table = table;
	}

	/**
	 * The title, entity type and document type each fetch the last open shift again on every call,
	 * so they follow the current state rather than the state at draw time.
	 */
	@Override
	public String screenTitle() {
		if (shift) {
			POSShiftOpen lastShift = POSResourcesUtil.fetchLastOpenShift(POSResourcesUtil.fetchMainRegister());
			if (ObjectChecker.isEmptyOrNull(lastShift)) {
				return "openShift";
			} else {
				return "closeShift";
			}
		} else {
			return "cashCount";
		}
	}

	public NamaButton getNoBtn() {
		return noBtn;
	}

	public void setNoBtn(NamaButton noBtn) {
		this.noBtn = noBtn;
	}

	public NamaButton getOkBtn() {
		return okBtn;
	}

	public void setOkBtn(NamaButton okBtn) {
		this.okBtn = okBtn;
	}

	@Override
	public POSIdleMonitor fetchMonitor() {
		return idleMonitor;
	}

	@Override
	public String fetchScreenEntityType() {
		if (shift) {
			POSShiftOpen lastShift = POSResourcesUtil.fetchLastOpenShift(POSResourcesUtil.fetchMainRegister());
			if (ObjectChecker.isEmptyOrNull(lastShift)) {
				return "POSShiftOpening";
			} else {
				return "POSShiftClosing";
			}
		} else {
			return "POSCashDrawer";
		}
	}

	@Override
	public void doPostSaveAction() {
		PosScene.drawSalesScreen(stage);

	}

	@Override
	public TableView fetchScreenTable() {
		return table;
	}

	@Override
	public void escapeAction() {
		getNoBtn().fire();
	}

	/**
	 * Asks for continue or cancel only when the table has rows; with none, nothing is done here.
	 */
	@Override
	public void terminateAction(Stage stage, Event e) {
		if (getTable().getItems().size() > 0) {
			PosScene.continueOrCancelCheck(stage, e, this);
		}

	}

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

	/**
	 * Replaces the current document with the chosen one and fills the fields from it; a null item
	 * is ignored. The table gets a new list copied from the details, so list stops backing it.
	 * Attachment names show the text after the last "_#_", so "a_#_b.pdf" shows "b.pdf".
	 */
	@Override
	public void fireOpenOldDocAction(POSMasterFile item, Event event) {
		AbsPOSShiftInventory selectedItem = (AbsPOSShiftInventory) item;
		if (ObjectChecker.isNotEmptyOrNull(selectedItem)) {
			this.shiftOrInventory = selectedItem;
			codeLabel.setText(selectedItem.getCode());
			dateTextField.setText(selectedItem.getShiftDate().toString());
			timeTextField.setText(selectedItem.getTime());
			registeryCodeTextField.getCodeBox().setText(selectedItem.getRegistery().getCode());
			registeryCodeTextField.getIdBox().setText(selectedItem.getRegistery().getId().toString());
			remarksField.setText(selectedItem.getRemarks());
			table.setItems(FXCollections.observableArrayList(selectedItem.fetchDetails()));
			updateSumFields();
			if (ObjectChecker.isNotEmptyOrNull(selectedItem.getAttach1FilePath()))
				attach1.getFileNameField()
						.setText(StringUtils.substringAfterLast(selectedItem.getAttach1FilePath(), "_#_"));
			if (ObjectChecker.isNotEmptyOrNull(selectedItem.getAttach2FilePath()))
				attach2.getFileNameField()
						.setText(StringUtils.substringAfterLast(selectedItem.getAttach2FilePath(), "_#_"));
		}

	}

	@Override
	public BorderPaneCreator fetchPaneCreator() {
		return borderPaneCreator;
	}

	@Override
	public POSMasterFile document() {
		return shiftOrInventory;
	}

	/**
	 * Shift mode with no open shift gives ShiftOpen and with one gives ShiftClose; otherwise the
	 * type is CashCount.
	 */
	@Override
	public POSDocumentType documentType() {
		if (isShift()) {
			if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.fetchLastOpenShift(POSResourcesUtil.fetchMainRegister())))
				return POSDocumentType.ShiftOpen;
			else
				return POSDocumentType.ShiftClose;
		}
		return POSDocumentType.CashCount;
	}
}
