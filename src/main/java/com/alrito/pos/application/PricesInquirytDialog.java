/*
 * A modal price-inquiry dialog. draw checks the price-inquiry capability, builds a header holding
 * a search box and an image view above a six-column table, then blocks until the dialog closes.
 * Pressing Enter in the code box and picking an item in the search both go through addLineToTable.
 * That method resolves the code to an item code and then to an item, appends a price line, and
 * loads the item's picture asynchronously into the one shared header image view. Scene, stage and
 * pane-center queries go to the owning screen given to the constructor, while the remaining
 * toolbar hooks return null, an empty title or do nothing.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaText;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.ItemPriceLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.UUID;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

public class PricesInquirytDialog extends Dialog<ButtonType> implements IHasToolBar {
	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

	private NamaSearchBox itemField;
	private TableView<ItemPriceLine> table;
	private IHasToolBar screen;
	/**
	 * Reached only through its getter and setter; the rows actually shown live in
	 * table.getItems().
	 */
	private ObservableList<ItemPriceLine> observableArrayList;
	/**
	 * A single view reused for every lookup, so the header always shows the picture of the most
	 * recently added item.
	 */
	private ImageView imgView = new ImageView();;
	private HashMap<String, IPOSFieldInfo> map = new HashMap<>();

	/**
	 * The dialog registers itself as PosEntryPoint.lastScreen at construction, before draw is
	 * called, even if draw later fails the capability check.
	 */
	public PricesInquirytDialog(IHasToolBar screen) {
		super();
		setScreen(screen);
		PosEntryPoint.lastScreen = this;
	}

	@SuppressWarnings("unchecked")
	public void draw() {
		// When the capability check fails, draw builds nothing and the dialog is never shown.
		POSResult result = POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanInquireForPrice);
		if (!result.isFailed()) {
			POSResourcesUtil.id("PricesInquiry");
			FXCollections.observableArrayList();
			itemField = new NamaSearchBox(POSItem.class, this, "", screen.fetchStage());

			itemField.hideName();
			// The code box is cleared after each Enter, even when no item matched, so the next
			// code can be typed or scanned straight away.
			itemField.getCodeBox().setOnKeyPressed(event -> {
				if (event.getCode().equals(KeyCode.ENTER)) {
					addLineToTable(itemField.getCodeBox().getText());
					itemField.getCodeBox().clear();
				}
			});
			table = new TableView<ItemPriceLine>();
			BorderPane box = new BorderPane();
			GridPane header = new GridPane();
			header.setHgap(100);
			NamaText itemLabel = new NamaText(POSResourcesUtil.id("itemCode "));
			box.setPadding(new Insets(10, 0, 0, 0));
			header.setPadding(new Insets(10, 10, 10, 400));

			POSSettingsUtil.setFonts(20, this.getClass().getClassLoader(), itemLabel);

			getDialogPane().getScene().getWindow().sizeToScene();

			// In JavaFX a Dialog's window is a Stage, so this cast holds once the dialog pane has
			// a scene.
			final Stage stage = ((Stage) this.getDialogPane().getScene().getWindow());
			stage.getIcons().add(POSResourcesUtil.loadImageFromResources("price_alert.png", 40, 40, true, true));

			this.setResizable(true);
			getDialogPane().setCenterShape(true);
			NodeOrientation orientation = POSResourcesUtil.getOrientation();
			getDialogPane().getScene().setNodeOrientation(orientation);

			TableColumn<ItemPriceLine, String> itemCode = new POSTableColumn<>("itemCode");
			TableColumn<ItemPriceLine, String> itemName1 = new POSTableColumn<>("name1");
			TableColumn<ItemPriceLine, String> itemName2 = new POSTableColumn<>("name2");
			TableColumn<ItemPriceLine, BigDecimal> itemPrice = new POSTableColumn<>("unitPrice");
			TableColumn<ItemPriceLine, POSUnit> itemUOM = new POSTableColumn<>("uom");
			TableColumn<ItemPriceLine, String> img = new POSTableColumn<>("image");

			// Each of the six columns takes a sixth of the owner scene's width, so a 1200-pixel
			// scene gives 200-pixel columns.
			itemCode.setPrefWidth(screen.fetchScene().getWidth() / 6.00);
			// Property names here must match ItemPriceLine's accessors, not the column header
			// keys: the "name1" column reads "itemName1" and "unitPrice" reads "price".
			itemCode.setCellValueFactory(new PropertyValueFactory<ItemPriceLine, String>("itemCode"));
			itemCode.setCellFactory(POSTableCell.<ItemPriceLine, String> defaultCellFactory());
			itemCode.setEditable(false);

			itemName1.setPrefWidth(screen.fetchScene().getWidth() / 6.00);
			itemName1.setCellValueFactory(new PropertyValueFactory<ItemPriceLine, String>("itemName1"));
			itemName1.setCellFactory(POSTableCell.<ItemPriceLine, String> defaultCellFactory());
			itemName1.setEditable(false);

			itemName2.setPrefWidth(screen.fetchScene().getWidth() / 6.00);
			itemName2.setCellValueFactory(new PropertyValueFactory<ItemPriceLine, String>("itemName2"));
			itemName2.setCellFactory(POSTableCell.<ItemPriceLine, String> defaultCellFactory());
			itemName2.setEditable(false);
			table.setStyle("-fx-font-size: 20.0;-fx-font-family : Times new Roman");

			itemPrice.setPrefWidth(screen.fetchScene().getWidth() / 6.00);
			itemPrice.setCellValueFactory(new PropertyValueFactory<ItemPriceLine, BigDecimal>("price"));
			itemPrice.setCellFactory(AbsPosSalesScreen.<ItemPriceLine> stringBigDecimalConverter());

			itemUOM.setPrefWidth(screen.fetchScene().getWidth() / 6.00);
			itemUOM.setCellValueFactory(new PropertyValueFactory<ItemPriceLine, POSUnit>("uom"));

			// The unit column shows only the unit's code, and a blank when the cell's item is null
			// or empty.
			itemUOM.setCellFactory(new Callback<TableColumn<ItemPriceLine, POSUnit>, TableCell<ItemPriceLine, POSUnit>>() {

				@Override
				public TableCell<ItemPriceLine, POSUnit> call(TableColumn<ItemPriceLine, POSUnit> param) {

					return new POSTableCell() {
						@Override
						public void updateItem(Object item, boolean empty) {
							super.updateItem(item, empty);
							setText(ObjectChecker.isEmptyOrNull(item) ? "" : ((POSUnit) item).getCode());
						}
					};
				}
			});
			img.setPrefWidth(screen.fetchScene().getWidth() / 6.00);
			img.setResizable(true);
			img.setCellValueFactory(new PropertyValueFactory<ItemPriceLine, String>("imgUrl"));

			// Each update with a non-empty URL builds a new ImageView, with the image scaled to
			// fit 100 by 50 with its ratio kept; empty cells clear the graphic so reused cells
			// show no stale picture.
			img.setCellFactory(column -> {
				TableCell<ItemPriceLine, String> cell = new TableCell<ItemPriceLine, String>() {
					@Override
					protected void updateItem(String url, boolean empty) {
						super.updateItem(url, empty);
						if (ObjectChecker.isNotEmptyOrNull(url)) {
							ImageView imageview = new ImageView();
							imageview.setImage(new Image(url, 100, 50, true, true));
							setGraphic(imageview);
						} else {
							setGraphic(null);
						}
					}
				};
				return cell;
			});
			table.getColumns().addAll(itemCode, itemName1, itemName2, itemPrice, itemUOM, img);

			GridPane itemGrid = new GridPane();
			itemGrid.setHgap(10);
			itemGrid.add(itemLabel, 0, 0);
			itemGrid.add(itemField, 1, 0);

			header.add(itemGrid, 0, 0);
			header.add(imgView, 1, 0);

			box.setTop(header);
			box.setCenter(table);
			getDialogPane().setContent(box);
			// Owner and modality have to be set before the dialog is shown, so these calls stay
			// ahead of showAndWait.
			initOwner(screen.fetchStage());
			initModality(Modality.APPLICATION_MODAL);
			// A Close button lets the window's close control dismiss the dialog. Binding managed
			// to visible and then hiding it keeps the button working while taking no space in the
			// layout.
			getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
			Node closeButton = getDialogPane().lookupButton(ButtonType.CLOSE);
			closeButton.managedProperty().bind(closeButton.visibleProperty());
			closeButton.setVisible(false);

			// Deferred so focus is requested after the dialog has been laid out and shown, not
			// while it is still being built.
			Platform.runLater(() -> itemField.requestFocus());

			// Blocks here until the dialog closes; lines keep being added through the key handler
			// during this wait.
			this.showAndWait();
		}
	}

	/**
	 * @return the screen
	 */
	public IHasToolBar getScreen() {
		return screen;
	}

	/**
	 * @param screen
	 *            the screen to set
	 */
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

	/**
	 * @return the observableArrayList
	 */
	public ObservableList<ItemPriceLine> getObservableArrayList() {
		return observableArrayList;
	}

	/**
	 * @param observableArrayList
	 *            the observableArrayList to set
	 */
	public void setObservableArrayList(ObservableList<ItemPriceLine> observableArrayList) {
		this.observableArrayList = observableArrayList;
	}

	/**
	 * Called from the Enter handler and from fireSelectItemAction; table must already exist, so
	 * draw has to run first.
	 */
	public void addLineToTable(String code) {
		ObservableList<ItemPriceLine> items = table.getItems();
		ItemPriceLine itemPriceLine = new ItemPriceLine();
		// Two-step lookup: code to item code, then the item code's item id to the item. If either
		// step finds nothing, no line is added and the image view is left unchanged.
		POSItemCode posItemCode = (POSItemCode) POSPersister.findByCode(POSItemCode.class, code);
		if (ObjectChecker.isNotEmptyOrNull(posItemCode)) {
			UUID itemId = posItemCode.getItemId();
			POSItem item = POSPersister.findByID(POSItem.class, itemId.toString());
			if (ObjectChecker.isNotEmptyOrNull(item)) {
				itemPriceLine.setItemCode(item.getCode());
				itemPriceLine.setItemName1(item.getName1());
				itemPriceLine.setItemName2(item.getName2());
				// The price shown is the item's current price and the unit is its default sales
				// unit, not a unit tied to the entered code.
				itemPriceLine.setPrice(item.getCurrentPrice());
				itemPriceLine.setUom(item.getDefaultSalesUnit());
				items.add(itemPriceLine);
				ImageView itemImageView = new ImageView();
				if (ObjectChecker.isNotEmptyOrNull(itemImageView)) {
					imgView.setImage(itemImageView.getImage());
				} else {
					imgView.setImage(null);
				}
				// Fixed fit size for the header picture, independent of the 250 passed to the
				// async fetch below.
				imgView.setFitWidth(150);
				imgView.setFitHeight(100);
				// Fills imgView asynchronously from the item id and the entered code, so the
				// picture may arrive after this method has returned.
				POSTotalsShowPanel.asyncFetchItemImageIntoView(imgView, itemId.toString(), "InvItem", 250, posItemCode.getCode());
			}
		}
	}

	/**
	 * Returns null, as do fetchMonitor, fetchScreenEntityType and fetchPaneCreator, so callers of
	 * these hooks on this dialog must cope with null.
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

	@Override
	public void doPostSaveAction() {

	}

	@Override
	public void fireSelectItemAction(Class<?> onKlass, TableView<POSMasterFile> table, POSMasterFile selectedItem) {
		// Only selections made from the item search add a line; selections of other classes are
		// ignored.
		if (onKlass == POSItem.class) {
			addLineToTable(selectedItem.getCode());
		}
	}

	@Override
	public BorderPaneCreator fetchPaneCreator() {
		return null;
	}
}
