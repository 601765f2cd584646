/*
 * Builds the application title bar as one horizontal row: an info box (register, shift, date/time,
 * user, elapsed-time stopwatch), the screen title, a notification bell with a count badge, and a
 * menu icon from BorderPaneCreator. At construction only the user name and date are filled in. The
 * shift and register labels stay empty until refresh runs, which re-reads configuration and also
 * updates the badge. The badge is recomputed from the size of the shared
 * POSDataWriterUtil.notifications collection after the first deferred FX pass, on every refresh,
 * and whenever the notifications dialog closes.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.StopwatchController;
import com.alrito.pos.application.BorderPaneCreator;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSNotificationsDialog;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.util.POSDataWriterUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.util.Duration;

public class POSTitleBar extends NamaHBox {
	private NamaLabel currentUserLabel = new NamaLabel();
	/**
	 * Started once when the bar is built; resetElapsedTimeFromLastConnection restarts it.
	 */
	private StopwatchController elapsedTimeFromLastConnection = new StopwatchController();
	private NamaLabel dateTimeLabel = new NamaLabel();
	private NamaLabel shiftCodeLabel = new NamaLabel();
	private NamaLabel registerLabel = new NamaLabel();
	private NamaLabel titleLabel;
	private NamaButton notificationBtn;
	private NamaLabel notificationCountLabel;

	/**
	 * Children are added in display order, left to right: info box, title, notification button,
	 * menu icon.
	 */
	public POSTitleBar(IHasToolBar toolBarParent) {
		setId("title-bar");

		setHgrow(this, Priority.ALWAYS);
		getChildren().add(createUserAndDateBox());
		getChildren().add(createTitleLabel(toolBarParent));
		getChildren().add(createNotificationIcon());
		getChildren().add(BorderPaneCreator.createMenuIcon(toolBarParent));
	}

	private Pane createUserAndDateBox() {
		POSUser user = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		// With no current user the label keeps its previous text, which is empty at first.
		if (user != null)
			currentUserLabel.setText(user.nameByLanguage());
		elapsedTimeFromLastConnection.start();
		// Uses a twelve-hour clock with an AM/PM marker; the text is a snapshot and changes only
		// when refresh runs again.
		dateTimeLabel.setText(new SimpleDateFormat("MM/dd/yyyy , hh:mm a").format(new Date()));
		dateTimeLabel.setId("date-time-label");
		Pane userAndDateBox = null;
		// true when the title bar is laid out horizontally (the vertical option is off or unset)
		boolean horizontal = ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getDisplayTitleBarVertically());
		if (horizontal) {
			userAndDateBox = new NamaHBox(new Separator(Orientation.VERTICAL), shiftCodeLabel, new Separator(Orientation.VERTICAL),
					dateTimeLabel, new Separator(Orientation.VERTICAL), currentUserLabel, new Separator(Orientation.VERTICAL),
					elapsedTimeFromLastConnection);
			// On small screens the horizontal layout leaves out the register name, while the
			// vertical layout below always includes it.
			if (!POSResourcesUtil.isSmallScreen())
				userAndDateBox.getChildren().addFirst(registerLabel);
			((NamaHBox) userAndDateBox).setSpacing(10);
			userAndDateBox.setId("user-and-date-box");
		} else {
			NamaHBox container = new NamaHBox(currentUserLabel, elapsedTimeFromLastConnection);
			container.setSpacing(5);
			userAndDateBox = new NamaVBox(container, dateTimeLabel, shiftCodeLabel, registerLabel);
			userAndDateBox.setId("user-and-date-box");
		}
		return userAndDateBox;
	}

	private Label createTitleLabel(IHasToolBar toolBarParent) {
		this.titleLabel = new NamaLabel(toolBarParent.screenTitle());
		titleLabel.setId("title-label");
		// The title absorbs the spare width in the row, so the bell and menu icon sit at the far
		// end.
		setHgrow(this.titleLabel, Priority.ALWAYS);
		final POSTooltip tooltip = new POSTooltip(POSResourcesUtil.calcAppVersion());
		this.titleLabel.setOnMouseEntered((e) -> {
			tooltip.show(titleLabel, e.getScreenX(), e.getScreenY());

			// Each mouse entry shows the version tooltip at the pointer and starts a separate
			// one-shot timeline that hides it after 4 seconds, so rapid re-entries each schedule
			// their own hide.
			KeyFrame key = new KeyFrame(Duration.seconds(4), values -> {
				tooltip.hide();
			});
			Timeline timeline = new Timeline(key);
			Platform.runLater(timeline::play);
		});
		return titleLabel;
	}

	public void refresh() {
		POSUser user = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		if (user != null)
			currentUserLabel.setText(user.nameByLanguage());
		dateTimeLabel.setText(new SimpleDateFormat("MM/dd/yyyy , hh:mm a").format(new Date()));
		// With no open shift the label reads the shiftCode text followed by the notFound text;
		// otherwise it shows the code of the last open shift.
		shiftCodeLabel.setText(
				POSResourcesUtil.id("shiftCode") + ": " + (POSResourcesUtil.fetchLastOpenShift() == null
						? POSResourcesUtil.id("notFound") : POSResourcesUtil.fetchLastOpenShift().getCode()));
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		// A missing main register leaves the previous register text in place.
		if (register != null) {
			registerLabel.setText(register.nameByLanguage());
		}
		updateNotificationCount();
	}

	public void resetElapsedTimeFromLastConnection() {
		elapsedTimeFromLastConnection.reset();
	}

	private NamaButton createNotificationIcon() {
		notificationBtn = new NamaButton();
		notificationBtn.setId("notification-button");
		notificationBtn.setTooltip(new POSTooltip("notifications"));
		// Each click opens a new dialog on the current screen's stage; closing it re-counts, so
		// the badge reflects any change to the collection made while the dialog was open.
		notificationBtn.setOnAction((e) -> {
			var dialog = new POSNotificationsDialog(POSResourcesUtil.fetchCurrentScreenStage());
			dialog.setOnCloseRequest(e2 -> {
				updateNotificationCount();
			});
			dialog.showDialog();
		});

		Path bellBody = new Path();
		bellBody.getStyleClass().add("notification-path");
		// The bell outline spans x 10 to 22 and y 10 to 22, and the clapper below is centred at
		// (16, 24).
		bellBody.getElements().addAll(new MoveTo(16, 10), new LineTo(14, 10), new LineTo(12, 12), new LineTo(12, 18),
				new LineTo(10, 20), new LineTo(10, 22), new LineTo(22, 22), new LineTo(22, 20), new LineTo(20, 18),
				new LineTo(20, 12), new LineTo(18, 10), new LineTo(16, 10), new ClosePath());

		Circle clapper = new Circle(16, 24, 1.5);
		clapper.getStyleClass().add("notification-path");

		var iconGroup = new Group(bellBody, clapper);

		notificationCountLabel = new NamaLabel();
		notificationCountLabel.setId("notification-count-badge");

		// The badge starts hidden and unmanaged so it takes no layout space until there is a count
		// to show.
		notificationCountLabel.setVisible(false);
		notificationCountLabel.setManaged(false);

		// Deferred so the first count runs on the FX thread after the constructor has finished
		// building the bar.
		Platform.runLater(this::updateNotificationCount);

		var stackPane = new StackPane();
		stackPane.getChildren().addAll(iconGroup, notificationCountLabel);
		// Pins the badge over the bell's top-right corner.
		StackPane.setAlignment(notificationCountLabel, Pos.TOP_RIGHT);

		notificationBtn.setGraphic(stackPane);

		return notificationBtn;
	}

	public void updateNotificationCount() {
		var notificationCount = POSDataWriterUtil.notifications.size();

		if (notificationCount > 0) {
			// the badge is capped at "99+"
			notificationCountLabel.setText(String.valueOf(notificationCount > 99 ? "99+" : notificationCount));
			// Visibility and managed state change together, so a hidden badge also frees its
			// space; the checks skip writes when the state already matches.
			if (!notificationCountLabel.isVisible()) {
				notificationCountLabel.setVisible(true);
			}

			if (!notificationCountLabel.isManaged()) {
				notificationCountLabel.setManaged(true);
			}

		} else {
			if (notificationCountLabel.isVisible()) {
				notificationCountLabel.setVisible(false);
			}

			if (notificationCountLabel.isManaged()) {
				notificationCountLabel.setManaged(false);
			}
		}
	}
}
