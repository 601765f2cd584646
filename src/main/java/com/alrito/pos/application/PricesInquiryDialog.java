/*
 * Runs a price lookup for the POS. After a capability check, draw builds a search box and a
 * six-column table, then shows the dialog modally. Pressing Enter in the code box, or picking an
 * item in the search box, calls addLineToTable. That method resolves the text to one or more item
 * codes and hands each one to addLine. addLine appends a row and loads that item's picture into
 * the header image. The table is created in draw, so addLine depends on draw having run first. The
 * toolbar-screen methods pass stage, scene and centre pane on to the wrapped screen and return
 * null or empty values for the rest.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaText;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.ItemPriceLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.Callback;

public class PricesInquiryDialog extends NamaDialog<ButtonType> implements IHasToolBar {

	/**
	 * Created in draw, and its owner is this dialog, so a pick from its search list comes back
	 * through fireSelectItemAction.
	 */
	private NamaSearchBox itemField;
	/**
	 * Each lookup appends rows and none are removed here, so results from several lookups build up
	 * in the same table.
	 */
	private NamaTableView<ItemPriceLine> table;
	/**
	 * Host screen that supplies the stage, the scene width used for column sizing, and the centre
	 * pane.
	 */
	private IHasToolBar screen;
	private ObservableList<ItemPriceLine> observableArrayList;
	/**
	 * Header picture; each addLine overwrites it, so it shows the item added most recently.
	 */
	private ImageView imgView = new ImageView();
	/**
	 * Returned by fetchFieldsMap; nothing in this class puts entries into it.
	 */
	private HashMap<String, IPOSFieldInfo> map = new HashMap<String, IPOSFieldInfo>();

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

	/**
	 * The screen must be set here before draw runs, because draw reads its stage and its scene
	 * width.
	 */
	public PricesInquiryDialog(IHasToolBar screen) {
		super("PricesInquiry");
		this.setScreen(screen);
		PosEntryPoint.lastScreen = this;
	}

	/**
	 * Returns without building anything when the price-inquiry capability check fails; otherwise
	 * showAndWait blocks until the dialog is closed.
	 */
	public void draw() {

		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanInquireForPrice).isFailed())
			return;

		FXCollections.observableArrayList();

		itemField = new NamaSearchBox(POSItem.class, this, "", screen.fetchStage());
		itemField.setFromDialog(this);
		itemField.hideName();
		// Non-empty text is looked up, and the box is cleared and refocused either way, so the
		// next scan starts from an empty field.
		itemField.getCodeBox().setOnKeyPressed(event -> {

			if (event.getCode().equals(KeyCode.ENTER)) {
				if (ObjectChecker.isNotEmptyOrNull(itemField.getCodeBox().getText()))
					addLineToTable(itemField.getCodeBox().getText());
				itemField.getCodeBox().clear();
				itemField.requestFocus();

			}
		});
		// Deferred so the focus request runs once the dialog's controls are laid out and showing.
		Platform.runLater(() -> {
			itemField.requestFocus();
		});

		table = new NamaTableView<>();

		BorderPane box = new BorderPane();
		GridPane header = new GridPane();

		NamaText itemLabel = new NamaText("itemCode ");

		setResizable(true);

		TableColumn<ItemPriceLine, String> itemCode = new POSTableColumn<>("itemCode");
		TableColumn<ItemPriceLine, String> itemName1 = new POSTableColumn<>("name1");
		TableColumn<ItemPriceLine, String> itemName2 = new POSTableColumn<>("name2");
		TableColumn<ItemPriceLine, BigDecimal> itemPrice = new POSTableColumn<>("unitPrice");

		TableColumn<ItemPriceLine, POSUnit> itemUOM = new POSTableColumn<>("uom");
		TableColumn<ItemPriceLine, String> img = new POSTableColumn<>("image");

		// Splits the host scene width into equal column widths, e.g. 1300 / 6.5 = 200 per column,
		// so the six columns take 1200 and leave room for borders and the scroll bar.
		double colWidth = screen.fetchScene().getWidth() / 6.5;

		itemCode.setPrefWidth(colWidth);
		// PropertyValueFactory reads the bean getter of the same name on ItemPriceLine, e.g.
		// "itemName1" reads getItemName1.
		itemCode.setCellValueFactory(new PropertyValueFactory<>("itemCode"));
		itemCode.setCellFactory(POSTableCell.defaultCellFactory());
		itemCode.setEditable(false);

		itemName1.setPrefWidth(colWidth);
		itemName1.setCellValueFactory(new PropertyValueFactory<>("itemName1"));
		itemName1.setCellFactory(POSTableCell.defaultCellFactory());
		itemName1.setEditable(false);

		itemName2.setPrefWidth(colWidth);
		itemName2.setCellValueFactory(new PropertyValueFactory<>("itemName2"));
		itemName2.setCellFactory(POSTableCell.defaultCellFactory());
		itemName2.setEditable(false);

		itemPrice.setPrefWidth(colWidth);
		itemPrice.setCellValueFactory(new PropertyValueFactory<>("price"));
		itemPrice.setCellFactory(POSTableCell.stringBigDecimalConverter());

		itemUOM.setPrefWidth(colWidth);
		itemUOM.setCellValueFactory(new PropertyValueFactory<>("uom"));
		// POSTableCell is untyped here, so the item is cast to POSUnit and shown by its
		// language-specific name; an empty cell shows an empty string.
		itemUOM.setCellFactory(new Callback<TableColumn<ItemPriceLine, POSUnit>, TableCell<ItemPriceLine, POSUnit>>() {
			@Override
			public TableCell<ItemPriceLine, POSUnit> call(TableColumn<ItemPriceLine, POSUnit> param) {
				return new POSTableCell() {

					@Override
					public void updateItem(Object item, boolean empty) {
						super.updateItem(item, empty);
						setText(ObjectChecker.isEmptyOrNull(item) ? "" : ((POSUnit) item).nameByLanguage());
					}
				};
			}
		});

		img.setPrefWidth(colWidth);
		img.setResizable(true);
		img.setCellValueFactory(new PropertyValueFactory<>("imgUrl"));
		// A non-blank URL loads an image scaled to fit 100x50 with the ratio kept; otherwise the
		// graphic is cleared, so a reused cell does not keep another row's picture.
		img.setCellFactory(column -> {
			TableCell<ItemPriceLine, String> cell = new TableCell<ItemPriceLine, String>() {
				@Override
				protected void updateItem(String url, boolean empty) {
					super.updateItem(url, empty);
					if (!empty && ObjectChecker.isNotEmptyOrNull(url)) {
						ImageView imageview = new ImageView(new Image(url, 100, 50, true, true));
						setGraphic(imageview);
					} else
						setGraphic(null);
				}
			};
			return cell;
		});

		// Display order: code, both names, price, unit, picture.
		table.getColumns().addAll(itemCode, itemName1, itemName2, itemPrice, itemUOM, img);
		GridPane itemGrid = new GridPane();
		itemGrid.setHgap(10);
		itemGrid.add(itemLabel, 0, 0);
		itemGrid.add(itemField, 1, 0);

		header.add(itemGrid, 0, 0);
		header.add(imgView, 1, 0);

		box.setTop(header);
		box.setCenter(table);

		content(box);
		addCancelButton("");

		showAndWait();
		Platform.runLater(() -> {
			itemField.requestFocus();
		});

	}

	public IHasToolBar getScreen() {
		return screen;
	}

	public void setScreen(IHasToolBar screen) {
		this.screen = screen;
	}

	@Override
	public Node fetchPaneCenter() {
		return screen.fetchPaneCenter();
	}

	@Override
	public PosScene fetchScene() {
		return screen.fetchScene();
	}

	@Override
	public Stage fetchStage() {
		return screen.fetchStage();
	}

	public ObservableList<ItemPriceLine> getObservableArrayList() {
		return observableArrayList;
	}

	public void setObservableArrayList(ObservableList<ItemPriceLine> observableArrayList) {
		this.observableArrayList = observableArrayList;
	}

	/**
	 * Tries an exact code match first; only when that fails does it run a LIKE search on name1 or
	 * name2, capped at 10 results. For example, "cola" becomes "%cola%", so any code whose name
	 * contains cola is added, up to ten rows. No match adds nothing.
	 */
	public void addLineToTable(String code) {

		POSItemCode posItemCode = (POSItemCode) POSPersister.findByCode(POSItemCode.class, code);

		if (posItemCode != null) {
			addLine(posItemCode);
		} else {
			// No exact code match: fall back to a name search
			HashMap<String, Object> params = new HashMap<>();
			params.put("searchValue", "%" + code + "%");
			List<POSItemCode> results = (List<POSItemCode>) POSPersister.selectTop(POSItemCode.class,
					" where name1 like :searchValue or name2 like :searchValue", 10, params);
			for (POSItemCode itemCode : results) {
				addLine(itemCode);
			}
		}
	}

	/**
	 * Builds one row from an item code. Names and unit come from the code first, with the parent
	 * item's values listed after them; the price is the code's current price. Empty or null input
	 * is ignored.
	 */
	private void addLine(POSItemCode posItemCode) {
		if (ObjectChecker.isEmptyOrNull(posItemCode))
			return;

		ItemPriceLine itemPriceLine = new ItemPriceLine();
		POSItem item = posItemCode.fetchItem();
		itemPriceLine.setItemCode(posItemCode.getCode());
		// The code-level name is listed before the item's name, so a name set on the code takes
		// precedence over the item's name.
		itemPriceLine.setItemName1(
				(String) ObjectChecker.getFirstNotEmptyObj(new String[] { posItemCode.getName1(), item.getName1() }));
		itemPriceLine.setItemName2(
				(String) ObjectChecker.getFirstNotEmptyObj(new String[] { posItemCode.getName2(), item.getName2() }));
		itemPriceLine.setPrice(posItemCode.getCurrentPrice());
		itemPriceLine.setUom(
				(POSUnit) ObjectChecker.getFirstNotEmptyObj(new POSUnit[] { posItemCode.getUnit(), item.getDefaultSalesUnit() }));
		table.getItems().add(itemPriceLine);

		ImageView itemImageView = new ImageView();

		if (ObjectChecker.isNotEmptyOrNull(itemImageView)) {
			imgView.setImage(itemImageView.getImage());
		} else {
			imgView.setImage(null);
		}
		// Fixes the display box at 150x100 before the asynchronous fetch fills imgView with this
		// item's picture, keyed by item id and code.
		imgView.setFitWidth(150);
		imgView.setFitHeight(100);
		POSTotalsShowPanel.asyncFetchItemImageIntoView(imgView, item.getId().toString(), "InvItem", 250,
				posItemCode.getCode());

	}

	/**
	 * Toolbar-interface members with no role in this dialog return null or an empty title.
	 */
	@Override
	public NamaBorderPane fetchPane() {
		return null;
	}

	@Override
	public String screenTitle() {
		return "";
	}

	@Override
	public POSIdleMonitor fetchMonitor() {
		return null;
	}

	@Override
	public String fetchScreenEntityType() {
		return null;
	}

	/**
	 * Intentionally empty; nothing is saved from this dialog.
	 */
	@Override
	public void doPostSaveAction() {

	}

	/**
	 * Only selections of POSItem lead to a new row, looked up by the selected code; selections of
	 * any other class are ignored.
	 */
	@Override
	public void fireSelectItemAction(Class<?> onKlass, TableView<POSMasterFile> table, POSMasterFile selectedItem) {

		if (onKlass == POSItem.class)
			addLineToTable(selectedItem.getCode());
	}

	@Override
	public BorderPaneCreator fetchPaneCreator() {
		return null;
	}

}
