/*
 * A JavaFX preloader shows an undecorated 800x600 splash window with an image, a progress bar and
 * a status label while the application starts. The constructor stores itself in a static field, so
 * static helpers elsewhere can reach its stage and controls. Progress messages restore the label's
 * normal style, hide the close button and show the progress bar. Error messages turn the label
 * red, hide the progress bar and reveal a close button that hides the splash and calls
 * PosShortcutsUtil.terminateAll. Label changes are posted with Platform.runLater, so callers on
 * other threads can send them.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.pos.util.POSImgUtil;

import javafx.application.Platform;
import javafx.application.Preloader;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class POSPreLoader extends Preloader {

    private Stage preloaderStage;
    /**
     * Stays null until the JavaFX launcher constructs the preloader, and the static helpers do
     * nothing while it is null.
     */
    public static POSPreLoader instance;
    private ProgressBar progressBar;
    private Label startingLabel;
    private Button closeBtn;

    public POSPreLoader() {
        instance = this;
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        this.preloaderStage = primaryStage;
        // Loading screen UIs
        VBox loading = new VBox(40);
        loading.setPrefHeight(300);
        loading.setPrefWidth(800);

        Image img = POSResourcesUtil.loadImageFromResources("posSplashScreen.jpeg", 400, 150, true, true);
        ImageView imgView = new ImageView();
        imgView.setImage(img);
        loading.getChildren().add(imgView);

        progressBar = new ProgressBar();
        progressBar.setPrefWidth(500);
        loading.getChildren().add(progressBar);

        // starting label
        startingLabel = new Label("POS Starting Please wait ...");
        startingLabel.setFont(new Font(30));
        loading.getChildren().add(startingLabel);

        loading.setAlignment(Pos.CENTER);

        BorderPane root = new BorderPane(loading);

        // The empty HBox set here is later cast back from getTop to hold the close button.
        root.setTop(new HBox());
        closeBtn = new Button();
        closeBtn.getStyleClass().add("icon");
        closeBtn.setGraphic(POSImgUtil.createSVGImageView("closePreLoader.svg"));
        // The splash is hidden first, and then the whole application is shut down.
        closeBtn.setOnAction(event -> {
            closeIfNeeded();
            PosShortcutsUtil.terminateAll();
        });
        // The button stays hidden until updateErrorsLabel reveals it.
        closeBtn.setVisible(false);
        closeBtn.setAlignment(Pos.TOP_LEFT);
        ((HBox) root.getTop()).getChildren().addAll(closeBtn);

        Scene scene = new Scene(root);
        primaryStage.getIcons().add(POSImgUtil.fetchSVGImage("point-of-sale.svg"));
        // An undecorated stage has no title bar, so the close button is the way out when an error
        // is shown.
        primaryStage.initStyle(StageStyle.UNDECORATED);
        primaryStage.setWidth(800);
        primaryStage.setHeight(600);
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    /**
     * Only hides the stage, so showAgainForDoc can show it again later.
     */
    public static void closeIfNeeded() {
        if (instance != null && instance.preloaderStage != null) {
            instance.preloaderStage.hide();
        }
    }

    /**
     * Returns false when no preloader or stage exists yet. When showing, it resets the label to
     * the starting text and brings the window to the front.
     */
    public static boolean showAgainForDoc(boolean show) {
        if (instance != null && instance.preloaderStage != null) {
            if (show) {
                instance.updateProgressLabel("POS Starting Please wait ...");
                instance.preloaderStage.show();
                instance.preloaderStage.toFront();
            } else {
                instance.preloaderStage.hide();
            }
            return true;
        }
        return false;
    }

    public static void showProgress(String message) {
        if (instance != null) {
            instance.updateProgressLabel(message);
        }
    }

    /**
     * The message is always logged. The label is changed only after start has built it.
     */
    public void updateProgressLabel(String message) {
        NaMaLogger.info(message);
        if (startingLabel == null) {
            return;
        }
        Platform.runLater(() -> {
            startingLabel.setText(message);
            startingLabel.setStyle("");
            closeBtn.setVisible(false);
            progressBar.setVisible(true);
        });
    }

    /**
     * Logs the error, then switches the view into its error state: red text, close button visible
     * and progress bar hidden.
     */
    public void updateErrorsLabel(String error) {
        NaMaLogger.error(error);
        Platform.runLater(() -> {
            startingLabel.setText(error);
            startingLabel.setStyle("-fx-text-fill: red");
            closeBtn.setVisible(true);
            progressBar.setVisible(false);
        });
    }

}
