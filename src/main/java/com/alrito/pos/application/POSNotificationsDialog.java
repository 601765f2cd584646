/*
 * Dialog that lists the shared notification messages held in POSDataWriterUtil.notifications and
 * lets the user clear them. The ListView shows notificationItems, an observable copy of that
 * shared list. The copy is taken at construction and taken again in showDialog(), so messages
 * added in between appear only when showDialog() is called. The count label always reads the
 * shared list's size directly. Clearing empties both the shared list and the displayed copy.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.pos.util.POSDataWriterUtil;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.StringConverter;

public class POSNotificationsDialog extends NamaDialog<ButtonType> {

    /**
     * Backed by notificationItems and not by the shared list, so changes to the shared list need
     * an explicit refresh.
     */
    private ListView<String> notificationsListView;
    private NamaLabel countLabel;
    private ObservableList<String> notificationItems;

    public POSNotificationsDialog(Stage owner) {
        super("notifications");
        initOwner(owner);

        // Main content
        NamaVBox mainContent = new NamaVBox();
        mainContent.setSpacing(10);
        mainContent.setPadding(new Insets(10));
        mainContent.setPrefWidth(600);
        mainContent.setPrefHeight(500);

        // Count label
        countLabel = new NamaLabel();
        countLabel.setId("notification-count-label");
        countLabel.setStyle("-fx-font-size: 16px; -fx-font-weight: bold; -fx-padding: 10px; -fx-background-color: #f0f0f0; -fx-background-radius: 5px;");
        // This call is safe before notificationItems exists because the count comes from the
        // shared list, not the copy.
        updateCountLabel();

        // Create observable list from notifications
        notificationItems = FXCollections.observableArrayList(POSDataWriterUtil.notifications);

        // Create ListView
        notificationsListView = new ListView<>(notificationItems);
        notificationsListView.setId("notifications-list-view");
        VBox.setVgrow(notificationsListView, Priority.ALWAYS);

        // The converter returns each string unchanged; with editing turned off below, cells just
        // display the message text.
        notificationsListView.setCellFactory(TextFieldListCell.forListView(new StringConverter<String>() {
            @Override
            public String toString(String string) {
                return string;
            }

            @Override
            public String fromString(String string) {
                return string;
            }
        }));

        // Fixed 80-pixel rows give longer messages room to wrap.
        notificationsListView.setStyle("-fx-cell-size: 80;");

        notificationsListView.setEditable(false);

        // The placeholder is set only when the list is empty at construction; the ListView shows
        // it whenever its items are empty.
        if(ObjectChecker.isEmptyOrNull(notificationItems)){
            NamaLabel emptyLabel = new NamaLabel(POSResourcesUtil.id("Empty"));
            emptyLabel.setId("empty-notifications-label");

            notificationsListView.setPlaceholder(emptyLabel);
        }
        // Buttons
        NamaHBox buttonBar = new NamaHBox();
        buttonBar.setSpacing(10);
        buttonBar.setAlignment(Pos.CENTER_RIGHT);

        NamaButton clearAllBtn = new NamaButton(POSResourcesUtil.id("delete"));
        clearAllBtn.setId("clear-all-notifications-btn");
        clearAllBtn.setOnAction(e -> clearAllNotifications());

        NamaButton closeBtn = new NamaButton(POSResourcesUtil.id("close"));
        closeBtn.setId("close-notifications-btn");
        closeBtn.setOnAction(e -> close());

        buttonBar.getChildren().addAll(clearAllBtn, closeBtn);

        mainContent.getChildren().addAll(
            countLabel,
            notificationsListView,
            buttonBar
        );

        content(mainContent);
    }

    /**
     * Builds the text "<count>: n" from the shared list, for example "<count>: 3" when three
     * messages are stored.
     */
    private void updateCountLabel() {
        int count = POSDataWriterUtil.notifications.size();
        countLabel.setText(POSResourcesUtil.id("count") + ": " + count);
    }

    /**
     * The shared list is cleared as well, so the messages are gone for later dialogs too, not just
     * this view.
     */
    private void clearAllNotifications() {
        POSDataWriterUtil.notifications.clear();
        notificationItems.clear();
        updateCountLabel();
    }

    /**
     * Call this rather than showAndWait() directly, so the list and count reflect notifications
     * added since the dialog was built.
     */
    public void showDialog() {
        // Refresh the notifications list before showing
        notificationItems.clear();
        notificationItems.addAll(POSDataWriterUtil.notifications);
        updateCountLabel();
        showAndWait();
    }
}
