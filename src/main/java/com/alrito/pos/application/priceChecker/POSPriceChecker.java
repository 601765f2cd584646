/*
 * Builds a full-screen price-check screen: a left panel that shows the register logo and
 * promotional images, and a right panel with a barcode field and labels for the item found. draw
 * must run first, because it loads the images, keeps the stage and creates the static labels that
 * clear and checkPrice later write to. Pressing Enter in the field wipes the last result, looks
 * the code up and fills in the image, code, name and price, or shows a not-found message. An
 * optional POS button stops the image rotation and returns to the login screen.
 */
package com.alrito.pos.application.priceChecker;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.pos.application.BorderPaneCreator;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTotalsShowPanel;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSMediaUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Duration;

public class POSPriceChecker {
	private static Label productName;
	private static Label productPrice;
	private static Label productCode;
	private static ImageView productImage;
	private static Label prompt;
	private static Stage stage;
	private static List<Image> images = new ArrayList<>();
	/**
	 * Index into images of the picture on show; only the timeline advances it.
	 */
	private static int currentIndex = 0;
	/**
	 * Stays null when fewer than two images are loaded, which is why the POS button checks it
	 * before stopping.
	 */
	private static Timeline timeline;

	public static void draw(Stage primaryStage, BorderPaneCreator paneCreator) {
		// Images must be loaded before createLeftSide, which reads the list to pick the first
		// picture and decide on rotation.
		loadImagesFromFolder();
		stage = primaryStage;
		BorderPane root = new BorderPane();
		root.setStyle("-fx-background-color: #f5f5f5;");
		root.setLeft(createLeftSide());
		root.setCenter(createRightSide(paneCreator));
		Scene scene = new Scene(root);
		primaryStage.setScene(scene);
		primaryStage.setFullScreen(true);
		primaryStage.show();
	}

	private static void loadImagesFromFolder() {
		// Clearing first keeps a repeated draw from adding the same images twice.
		images.clear();
		currentIndex = 0;
		// The logo goes in first so it is index 0 and shown first; each image is scaled to half
		// the screen's visible width and its full height, without keeping its ratio.
		InputStream logoStream = POSResourcesUtil.fetchMainRegister().fetchLogo();
		if (ObjectChecker.isNotEmptyOrNull(logoStream))
			images.add(new Image(logoStream, Screen.getPrimary().getVisualBounds().getWidth() / 2,
					Screen.getPrimary().getVisualBounds().getHeight(), false, true));

		String folderPath = POSGeneralSettings.getPromotionalImagesFolderPath();
		File folder = new File(folderPath);
		// A missing path or a plain file stops here, leaving only the logo, if there is one.
		if (ObjectChecker.isAnyFalseOrNull(folder.exists(), folder.isDirectory()))
			return;

		for (File file : folder.listFiles())
			if (file.isFile() && isImageFile(file))
				images.add(new Image(file.toURI().toString(), Screen.getPrimary().getVisualBounds().getWidth() / 2,
						Screen.getPrimary().getVisualBounds().getHeight(), false, true));

	}

	private static boolean isImageFile(File file) {
		// Lower-casing makes the check ignore case, so "Promo.JPG" counts as an image.
		String name = file.getName().toLowerCase();
		return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif");
	}

	private static Pane createLeftSide() {
		NamaVBox header = new NamaVBox();
		header.setPadding(new Insets(15, 10, 0, 10));
		header.setStyle("-fx-background-color: #2c3e50;-fx-border-width: 1");

		ImageView imageView = new ImageView();
		imageView.setPreserveRatio(true);
		// With no images the left panel holds an empty view.
		if (!images.isEmpty())
			imageView.setImage(images.get(0));
		// Rotate through the loaded images every few seconds
		if (images.size() > 1) {
			timeline = new Timeline(
					new KeyFrame(Duration.seconds(3), e -> {
						// With three images the index runs 0, 1, 2, 0, and so on.
						currentIndex = (currentIndex + 1) % images.size();
						imageView.setImage(images.get(currentIndex));
					}));
			timeline.setCycleCount(Animation.INDEFINITE);
			timeline.play();
		}

		header.getChildren().addAll(imageView);
		return header;
	}

	private static Pane createRightSide(BorderPaneCreator paneCreator) {
		NamaVBox productBox = new NamaVBox(20);
		productBox.setPadding(new Insets(30));
		productBox.setAlignment(Pos.TOP_CENTER);
		productImage = new ImageView();
		productImage.setPreserveRatio(true);
		prompt = new NamaLabel(POSResourcesUtil.id("Please Scan Or Enter Barcode"));
		prompt.setFont(Font.font("Arial", FontWeight.BOLD, 28));
		prompt.setTextFill(Color.DARKRED);
		productName = new NamaLabel();
		productName.setFont(Font.font("Arial", FontWeight.BOLD, 28));
		productName.setTextFill(Color.DARKRED);
		productPrice = new NamaLabel();
		productPrice.setFont(Font.font("Arial", FontWeight.BOLD, 36));
		productPrice.setTextFill(Color.DARKGREEN);
		productCode = new NamaLabel();
		productCode.setFont(Font.font("Arial", 40));
		productBox.getChildren().addAll(createItemSearchField(paneCreator), prompt, productImage, productCode,
				productName, productPrice);
		return productBox;
	}

	private static NamaHBox createItemSearchField(BorderPaneCreator paneCreator) {
		NamaHBox bottomPanel = new NamaHBox(20);
		bottomPanel.setPadding(new Insets(20));
		bottomPanel.setStyle("-fx-background-color: #ecf0f1;");
		bottomPanel.setAlignment(Pos.CENTER);
		TextField itemBarcodeField = new TextField();
		itemBarcodeField.setPromptText(POSResourcesUtil.id("Scan or enter barcode..."));
		itemBarcodeField.setFont(Font.font("Arial", 18));
		itemBarcodeField.setPrefWidth(300);
		itemBarcodeField.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(itemBarcodeField, Priority.ALWAYS);
		itemBarcodeField.setOnKeyReleased(e -> {
			if (ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
				return;
			// The text must be read before clear, which empties the field.
			String text = itemBarcodeField.getText();
			clear(itemBarcodeField);
			checkPrice(text);
			// The field is cleared again after the lookup and its hint is reset.
			itemBarcodeField.clear();
			itemBarcodeField.setPromptText(POSResourcesUtil.id("Please Scan Or Enter Barcode"));
		});

		bottomPanel.getChildren().add(itemBarcodeField);
		if (POSGeneralSettings.showPOSButtonInPriceChecker()) {
			NamaButton button = createToPOSButton(paneCreator);
			bottomPanel.getChildren().add(button);
		}
		return bottomPanel;
	}

	private static NamaButton createToPOSButton(BorderPaneCreator paneCreator) {
		NamaButton toPOS = new NamaButton("POS");
		toPOS.setOnAction(e -> {
			// Stopping the timeline keeps it from changing the image after the screen is left.
			if (timeline != null)
				timeline.stop();
			stage.setFullScreen(false);
			paneCreator.exitToLoginScreen(stage);
		});
		return toPOS;
	}

	private static void clear(TextField barcodeField) {
		barcodeField.clear();
		// The prompt is emptied as well, so after a successful lookup only the item details show;
		// checkPrice refills it only when the code is not found.
		prompt.setText("");
		productImage.setImage(null);
		productName.setText("");
		productCode.setText("");
		productPrice.setText("");
	}

	private static void checkPrice(String barcode) {
		POSItemCode posItemCode = POSPersister.findByCode(POSItemCode.class, barcode);
		// An unknown code plays the not-found sound and shows the message in red, leaving the
		// other labels empty.
		if (ObjectChecker.isEmptyOrNull(posItemCode)) {
			POSMediaUtil.playItemNotFoundSound();
			prompt.setText(POSResourcesUtil.id("Not Found"));
			prompt.setTextFill(Color.RED);
			return;
		}
		POSItem item = posItemCode.fetchItem();
		if (item.isHasImage()) {
			// The image is requested at size 200 with a callback that does nothing, and it is used
			// only when the call returns one.
			Image image = POSTotalsShowPanel.fetchItemImageIntoView_(item.getId().toString(), item.calcNamaEntityType(),
					200, item.getCode(), img -> {
					});
			if (image != null)
				productImage.setImage(image);
		}
		productName.setText(item.nameByLanguage());
		productCode.setText(barcode);
		// The price line is the net price, a dash, then the register currency's name in the
		// current language, e.g. "12.5 - " followed by that name.
		productPrice.setText(ObjectChecker.toStringOrEmpty(posItemCode.getNetPrice()) + " - "
				+ POSResourcesUtil.fetchMainRegister().fetchCurrency().nameByLanguage());
	}
}
