/*
 * Builds an undecorated, draggable customer-facing stage that mirrors the sales screen: an
 * optional side image, then a header, a sales-line table and a footer, all sized from the second
 * monitor's visual bounds when one exists. The child boxes register field-changed listeners on the
 * sales screen, and a close request clears them. Visibility follows the owning stage: the window
 * is shown again only when that stage returns to the sales screen's scene after this window has
 * been shown, and hidden for any other scene.
 */
package com.alrito.pos.application.customerwindow;

import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTotalsShowPanel;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSLogger;

import jakarta.xml.ws.WebServiceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.imageio.ImageIO;

public class CustomerDisplayWindow extends Stage {

    private NamaHBox root;
    /**
     * Null until first shown, true after showing, false after close(); only TRUE lets the scene
     * listener re-show the window.
     */
    private Boolean isShowing;
    /**
     * Held in a field because the stage listener is weak; without this strong reference the
     * listener could be collected and the window would stop following scene changes.
     */
    private ChangeListener<Scene> sceneListener;
    private double xOffset = 0;
    private double yOffset = 0;

    public CustomerDisplayWindow(AbsPosSalesScreen mainScreen) {
        Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
        // With more than one screen the window is placed on the second one; otherwise the primary
        // bounds are used only for sizing and no position is set here.
        if (Screen.getScreens().size() > 1) {
            visualBounds = Screen.getScreens().get(1).getVisualBounds();
            setX(visualBounds.getMinX());
            setY(visualBounds.getMinY());
        }
        setOnShowing(e -> isShowing = true);
        sceneListener = (obs, oldScene, newScene) -> {
            if (newScene == mainScreen.getScene() && Boolean.TRUE.equals(isShowing)) {
                show();
            } else {
                hide();
            }
        };
        mainScreen.getStage().sceneProperty().addListener(new WeakChangeListener<>(sceneListener));
        root = new NamaHBox();
        root.setId("customer-window-root");
        root.getStylesheets().add(this.getClass().getClassLoader().getResource("css/customer-window.css").toExternalForm());
        // The press position is stored relative to the scene so that, while dragging, the grabbed
        // point stays under the cursor.
        root.setOnMousePressed(event -> {
            xOffset = event.getSceneX();
            yOffset = event.getSceneY();
        });
        root.setOnMouseDragged(event -> {
            setX(event.getScreenX() - xOffset);
            setY(event.getScreenY() - yOffset);
        });

        // Adding the image before the content, if available.
        ImageView imageView = createImageView(visualBounds);
        if (imageView != null ) {
            root.getChildren().add(imageView);
        }

        Pane header = new CustomerDisplayWindowHeaderBox(mainScreen);
        NamaTableView<AbsPOSSalesLine> salesTable = new CustomerDisplayWindowTableView(mainScreen, visualBounds.getWidth());
        Pane footer = new CustomerDisplayWindowFooterBox(mainScreen, visualBounds.getWidth());

        NamaVBox content = new NamaVBox(header, salesTable, footer);
        content.setId("customer-window-content");
        NamaHBox.setHgrow(content, Priority.ALWAYS);
        root.getChildren().add(content);
        Scene scene = new Scene(root, visualBounds.getWidth(), visualBounds.getHeight());
        scene.setOnMouseClicked(e -> {
            if (e.getClickCount() == 2) {
                setFullScreen(!isFullScreen());
            }
        });
        initOwner(POSResourcesUtil.fetchCurrentScreenStage());
        setMaximized(true);
        // initStyle must run before the stage is first shown; JavaFX rejects it afterwards.
        initStyle(StageStyle.TRANSPARENT);
        centerOnScreen();
        setScene(scene);
        // Runs for window-system close requests only, not for programmatic close() calls.
        setOnCloseRequest(e -> mainScreen.clearOnFieldChangedListeners());
    }

    /**
     * Returns null when no image can be produced, so the window is built without it. Width is the
     * configured width or, via getFirstNotEmptyOrZero, a third of the screen: 1920 px gives 640;
     * height is the full visual height. On a cache miss the attachment is read from the register,
     * rescaled, saved at the item image path and shown. Lookup, I/O and service errors are logged
     * and yield null.
     */
    private ImageView createImageView(Rectangle2D visualBounds) {
        try {
            int imgWidth = ObjectChecker.getFirstNotEmptyOrZero(POSUISettingsUtil.getPosUISettingsOptions().getCustomerDisplayWindowImgWidth(), visualBounds.getWidth() / 3).intValue();
            int imgHeight = (int) visualBounds.getHeight();
            String imageId = POSUISettingsUtil.getPosUISettingsOptions().getCustomerDisplayWindowImgId();
            Image image = POSTotalsShowPanel.fetchCachedItemImage(imageId, null, imgWidth, imgHeight);
            if (image != null) {
                return new ImageView(image);
            } else {
                POSResourcesUtil.fetchMainRegister();
                ReadAttachmentResult readAttachmentResult = POSRegistery.readAttachment(imageId);
                if (readAttachmentResult == null || readAttachmentResult.getData() == null) {
                    return null;
                } else {
                    try (InputStream inputStream = readAttachmentResult.getData().getInputStream()) {
                        image = POSImgUtil.saveImgWithNewSize(imgWidth, imgHeight, new File(POSImgUtil.fetchItemImagePathName(imageId, null, imgWidth)), ImageIO.read(inputStream));
                    }
                    return new ImageView(image);
                }
            }
        } catch (IOException | WebServiceException | NaMaServiceExcepption e) {
            POSLogger.error(e);
            return null;
        }
    }

    /**
     * Clears the showing flag first so the scene listener will not bring a closed window back.
     */
    @Override
    public void close() {
        isShowing = false;
        super.close();
    }
}
