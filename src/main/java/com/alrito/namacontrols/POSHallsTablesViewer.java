/*
 * Shows a dialog with a breadcrumb bar, a row of status and name filters, and a scrollable grid of
 * hall and table buttons. view() builds the main view from the shared halls and tables in
 * POSResourcesUtil and keeps them in allButtons; renderFilteredButtons then lays out only the
 * buttons that pass the filters, btnsCountInRow per row. Every filter change re-renders from
 * allButtons. In multi-table mode with a sales screen, tableLines starts from the sales document's
 * tables and changes through addOrRemoveTable. It is written back to the document and the origin
 * field on apply or Enter.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesTableLine;
import com.alrito.pos.domain.details.PosTableLine;
import com.alrito.pos.domain.entities.POSHall;
import com.alrito.pos.domain.entities.POSTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import org.controlsfx.control.BreadCrumbBar;

/**
 * Viewer (or screen) to display Hall buttons and Tables buttons
 */

public class POSHallsTablesViewer<T extends POSHallsTablesButton> extends NamaDialog<ButtonType> {

	private GridPane root;
	private GridPane container;
	private ScrollPane containerScrollPane;
	private BreadCrumbBar<T> breadCrumbBar;
	private TreeItem<T> breadCrumbRootItem;
	private NamaSearchBox searchBox;
	/**
	 * Buttons per grid row; stays 5 unless the UI settings give a non-zero count.
	 */
	private int btnsCountInRow = 5;
	/**
	 * Tables picked in multi-table mode, matched by table id; getTableLines hands out this same
	 * list, so callers change it in place.
	 */
	private List<PosTableLine> tableLines = new ArrayList<>();
	private NamaHBox filtersBar;
	private NamaToggleButton allFilter;
	private NamaToggleButton availableFilter;
	private NamaToggleButton busyFilter;
	private NamaToggleButton reservedFilter;
	private NamaTextField nameFilterField;
	/**
	 * Unfiltered buttons of the current view; filtering never removes from this list, so clearing
	 * a filter brings buttons back.
	 */
	private List<POSHallsTablesButton> allButtons = new ArrayList<>();
	private boolean multiTableMode;
	private NamaSearchBox originField;
	private AbsPosSalesScreen salesScreen;

	public POSHallsTablesViewer(NamaSearchBox box) {
		// Single-table mode with no origin field, so applying never writes tables to a sales
		// document.
		this(box, false, null);
	}

	public POSHallsTablesViewer(AbsPosSalesScreen posSalesController, NamaSearchBox originField) {
		// Multi-table mode gets a fresh POSTable search box bound to the sales screen's stage.
		this(new NamaSearchBox(POSTable.class, posSalesController, "", posSalesController.fetchStage()), true, originField);
	}

	public POSHallsTablesViewer(NamaSearchBox box, boolean multiTableMode, NamaSearchBox tablesBox) {
		super("tables");
		int tablesPerLine = POSUISettingsUtil.getPosUISettingsOptions().fetchHallsTablesCountPerLine();
		if (ObjectChecker.isNotEmptyOrZero(tablesPerLine)) {
			btnsCountInRow = tablesPerLine;
		}
		this.multiTableMode = multiTableMode;
		this.originField = tablesBox;
		// salesScreen is set only when the box belongs to a sales screen; otherwise multi-table
		// mode stays on, but handleApply does nothing.
		if (multiTableMode && box.getScreen() instanceof AbsPosSalesScreen) {
			salesScreen = (AbsPosSalesScreen) box.getScreen();
			// Needs salesScreen set on the line above, because loadTablesFromDoc reads the
			// document through it.
			loadTablesFromDoc();
		}
		searchBox = box;
		root = new GridPane();
		root.setId("halls-tables-viewer-root");
		container = new GridPane();
		container.setId("halls-tables-viewer-container");
		GridPane.setHgrow(container, Priority.ALWAYS);
		GridPane.setVgrow(container, Priority.ALWAYS);
		containerScrollPane = new ScrollPane(container);
		containerScrollPane.setId("halls-tables-viewer-scroll");
		// The grid scrolls only vertically; extra buttons wrap into new rows instead.
		containerScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		GridPane.setHgrow(containerScrollPane, Priority.ALWAYS);
		breadCrumbBar = new BreadCrumbBar<T>();
		breadCrumbBar.setId("menu-breadCrumb-bar");
		POSHallButton mainBtn = new POSHallButton("main");
		// The root crumb is a hall button with no hall behind it, marked only by its "main" text
		// id.
		breadCrumbRootItem = new TreeItem<T>((T) mainBtn);
		breadCrumbBar.setSelectedCrumb(breadCrumbRootItem);

		breadCrumbBar.setCrumbFactory((crumb) -> {
			return new BreadCrumbBar.BreadCrumbButton(POSResourcesUtil.id(crumb.getValue().getTextId()));
		});
		breadCrumbBar.setOnCrumbAction((action) -> {
			TreeItem<T> selectedCrumb = action.getSelectedCrumb();
			T value = selectedCrumb.getValue();
			// Only the "main" crumb is handled here: it rebuilds the halls-and-tables view, and
			// any other crumb does nothing.
			if (((POSHallsTablesButton) value).getTextId().equalsIgnoreCase("main")) {
				setMainView();
			}
		});

		filtersBar = buildFiltersBar();

	}

	private NamaHBox buildFiltersBar() {
		ToggleGroup statusGroup = new ToggleGroup();
		allFilter = buildFilterToggle("all", statusGroup);
		availableFilter = buildFilterToggle("available", statusGroup);
		busyFilter = buildFilterToggle("busy", statusGroup);
		reservedFilter = buildFilterToggle("reserved", statusGroup);
		// Set before the listener below is added, so no render runs while the grid is still empty.
		allFilter.setSelected(true);
		statusGroup.selectedToggleProperty().addListener((obs, oldToggle, newToggle) -> {
			// keep one status filter selected at all times
			if (newToggle == null && oldToggle != null) {
				// Reselecting fires the listener again with a non-null toggle, and that nested
				// call does the render, so returning here avoids rendering twice.
				oldToggle.setSelected(true);
				return;
			}
			renderFilteredButtons();
		});

		nameFilterField = new NamaTextField();
		nameFilterField.setId("halls-tables-viewer-name-filter");
		nameFilterField.setPromptText(POSResourcesUtil.id("filterByName"));
		// Each keystroke re-renders the grid from allButtons.
		nameFilterField.textProperty().addListener((obs, oldText, newText) -> renderFilteredButtons());

		NamaHBox statusBox = new NamaHBox(allFilter, availableFilter, busyFilter, reservedFilter, nameFilterField);
		statusBox.setSpacing(8);
		statusBox.setId("halls-tables-viewer-filters");
		return statusBox;
	}

	private NamaToggleButton buildFilterToggle(String textId, ToggleGroup group) {
		NamaToggleButton toggleBtn = new NamaToggleButton(textId);
		toggleBtn.setToggleGroup(group);
		return toggleBtn;
	}

	public NamaSearchBox getSearchBox() {
		return searchBox;
	}

	public BreadCrumbBar<T> getBreadCrumbBar() {
		return breadCrumbBar;
	}

	public TreeItem<T> getBreadCrumbRootItem() {
		return breadCrumbRootItem;
	}

	private void setMainView() {
		// Halls are added before tables, so hall buttons always come first in the grid.
		List<POSHall> halls = POSResourcesUtil.halls;
		List<POSTable> tables = POSResourcesUtil.tables;
		List<POSHallsTablesButton> btns = new ArrayList<>();
		halls.stream().forEach(h -> {
			btns.add(new POSHallButton(h, this));
		});
		tables.stream().forEach(t -> {
			btns.add(new POSTableButton(t, this));
		});
		addButtonsToGrid(btns);
	}

	public void addButtonsToGrid(List<POSHallsTablesButton> btns) {
		// A copy replaces the previous view's buttons, so later changes to the caller's list don't
		// reach the grid.
		allButtons = new ArrayList<>(btns);
		renderFilteredButtons();
	}

	private void renderFilteredButtons() {
		// Positions count only the buttons shown: with 5 per row, the seventh visible button goes
		// to column 1 of row 1.
		container.getChildren().clear();
		int rowIndex = 0;
		int colIndex = 0;
		for (POSHallsTablesButton btn : allButtons) {
			if (!passesFilter(btn))
				continue;
			container.add(btn, colIndex, rowIndex);
			colIndex++;
			if (colIndex == btnsCountInRow) {
				rowIndex++;
				colIndex = 0;
			}
		}
	}

	private boolean passesFilter(POSHallsTablesButton btn) {
		// Hall buttons ignore both filters and are always shown.
		if (!(btn instanceof POSTableButton tableBtn)) { // hall buttons
			return true;
		}
		// The name filter runs before the status filter, so a table must match both.
		if (passesNameFilter(tableBtn) == false) {
			return false;
		}
		// all
		if (allFilter.isSelected())
			return true;

		// busy or reserved
		if (busyFilter.isSelected())
			return tableBtn.isBusy();
		// Busy is checked before reserved; a table that is both shows under either filter but
		// never under available.
		if (reservedFilter.isSelected())
			return tableBtn.isReserved();

		// available = !reserved && !busy
		return !tableBtn.isReserved() && !tableBtn.isBusy();
	}

	private boolean passesNameFilter(POSTableButton tableBtn) {
		// Empty or null text lets every table through.
		if (nameFilterField != null && !ObjectChecker.isEmptyOrNull(nameFilterField.getText())) {
			// Trimmed and lowercased once: typing " T1" matches codes such as "T12".
			String nameOrCode = nameFilterField.getText().trim().toLowerCase();
			POSTable table = tableBtn.getTable();
			return containsIgnoreCase(table.getCode(), nameOrCode)
					|| containsIgnoreCase(table.getName1(), nameOrCode)
					|| containsIgnoreCase(table.getName2(), nameOrCode);
		}
		return true;
	}

	private static boolean containsIgnoreCase(String value, String nameOrCode) {
		// Null or empty values never match.
		return ObjectChecker.isNotEmptyOrNull(value) && value.toLowerCase().contains(nameOrCode);
	}

	public void view() {
		setMainView();
		root.add(breadCrumbBar, 0, 0);
		root.add(filtersBar, 0, 1);
		root.add(containerScrollPane, 0, 2);
		NamaHBox.setHgrow(root, Priority.ALWAYS);
		NamaVBox.setVgrow(root, Priority.ALWAYS);
		// Sizes the dialog from the owning stage: a 1200×800 stage gives about 1000×571.
		root.setPrefWidth(searchBox.getScreen().fetchStage().getWidth() / 1.2);
		root.setPrefHeight(searchBox.getScreen().fetchStage().getHeight() / 1.4);
		setResizable(true);
		content(new NamaHBox(root));
		addOkButton("");
		addCancelButton("");
		addScrollPane();
		// Enter applies the picks and closes the dialog without waiting for a button.
		this.getDialogPane().setOnKeyPressed(l -> {
			if (ObjectChecker.areEqual(l.getCode(), KeyCode.ENTER)) {
				handleApply();
				close();
			}
		});
		Optional<ButtonType> r = showAndWait();
		// Only a result whose button data is APPLY writes the tables; cancel or closing leaves the
		// document as it was.
		if (r.isPresent() && ObjectChecker.areEqual(r.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			handleApply();
		}
	}

	private void handleApply() {
		// Does nothing in single-table mode or without a sales screen.
		if (multiTableMode && salesScreen != null) {
			setTablesInDoc();
		}
	}

	private void setTablesInDoc() {
		AbsPOSSales salesDoc = salesScreen.getSalesDoc();
		// The document gets the viewer's own live list of picks.
		salesDoc.updateTables(tableLines);
		// The origin field shows the document's codes, names and ids after the update, not the raw
		// picks.
		if (ObjectChecker.isNotEmptyOrNull(originField)) {
			originField.getCodeBox().setText(salesDoc.getTablesCodes());
			originField.getNameBox().setText(salesDoc.getTablesNames());
			originField.getIdBox().setText(salesDoc.getTablesIDs());
		}
	}

	private void loadTablesFromDoc() {
		List<AbsPOSSalesTableLine> tables = salesScreen.getSalesDoc().fetchTables();
		// A null or empty document list leaves tableLines empty.
		if (ObjectChecker.isNotEmptyOrNull(tables)) {
			tables.forEach(l -> tableLines.add(createPosTableLine(l.getPosTable())));
		}
	}

	public boolean isMultiTableMode() {
		return multiTableMode;
	}

	/**
	 * Copies id, code and both names from the table into a new line.
	 */
	public static PosTableLine createPosTableLine(POSTable posTable) {
		PosTableLine l = new PosTableLine();
		l.setTableID(posTable.getId());
		l.setTableCode(posTable.getCode());
		l.setTableName1(posTable.getName1());
		l.setTableName2(posTable.getName2());
		return l;
	}

	public List<PosTableLine> getTableLines() {
		return tableLines;
	}

	public void addOrRemoveTable(POSTable posTable, boolean selected) {
		if (selected) {
			// A table already picked (same id) is not added again.
			if (getTableLines().stream().noneMatch(l -> ObjectChecker.areEqual(posTable.getId(), l.getTableID()))) {
				getTableLines().add(createPosTableLine(posTable));
			}
		} else {
			// Removes every line with this table's id.
			getTableLines().removeIf(l -> ObjectChecker.areEqual(posTable.getId(), l.getTableID()));
		}
	}
}
