/*
 * Polls the server every three minutes on a daemon thread for the current user's notification
 * count. When the count rises above the last one seen, it fetches the top five unread
 * notifications and shows them in a tooltip on the given stage. The tooltip holds a WebView whose
 * HTML carries close and mark-as-read buttons, and their click handlers are wired once the page
 * finishes loading. Server calls run on the polling thread, while UI work is posted to the JavaFX
 * thread. startTask creates the executor that shutdownNow stops, so it must be called first.
 */
package com.alrito.pos.util;

import com.alrito.common.Triple;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.ListApprovalsRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.contracts.common.services.CoreWS;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.ContentDisplay;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventTarget;

public class POSNotificationsTask {
	/**
	 * Starts at 0, so the first poll that finds any notifications shows them.
	 */
	private Long lastNotificationCount = 0l;
	private ScheduledExecutorService notificationExecuter;

	public void startTask(Stage stage) {
		// The thread is a daemon, so a pending poll does not keep the JVM alive on exit.
		notificationExecuter = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, POSNotificationsTask.class.getSimpleName());
			thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
			thread.setDaemon(true);
			return thread;
		});
		// A poll that throws, for example when the server cannot be reached, is logged, so the
		// later runs of the fixed-rate task still happen.
		notificationExecuter.scheduleAtFixedRate(() -> {
			Thread.currentThread().setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
			try {
			CoreWS webService = ServiceUtility.getServiceClient(CoreWS.class);
			POSSettingsInfo posSettingsInfo = POSSettingsInfo.fetchConfiguration();
			POSUser currentUser = posSettingsInfo.getCurrentUser();
			ListApprovalsRequest request = new ListApprovalsRequest(ServerStringUtils.toUUIDStr(currentUser.getEmpId()));
			String userId = ServerStringUtils.toUUIDStr(currentUser.getId());
			request.setUserId(userId);
			GetResult<Triple<Long, Long, Long>> result = webService.countAwaitingApprovalsAndNotifications(request);
			// The second element of the returned triple is taken as the notification count. The
			// other two elements are not read here.
			Long notificationsCount = result.getData().getY();
			// The stored count follows the server count. Example: if it was 5, falls to 2 and then
			// rises to 4, the notifications are shown again.
			if (notificationsCount > lastNotificationCount) {
				ListResult<String> top5UnreadNotifications = webService.listTop5UnreadNotifications(request);
				List<String> notificationsList = top5UnreadNotifications.getList();
				// Notifications are joined with a line break and a horizontal rule between them to
				// form the HTML content.
				String content = StringUtils.toCSVLineWithSep("<br> <hr/>", notificationsList.toArray());
				Platform.runLater(() -> {
					POSTooltip tooltip = new POSTooltip("");
					tooltip.setAutoFix(true);
					tooltip.setHideOnEscape(true);
					tooltip.setWrapText(true);
					if (POSResourcesUtil.isArabic()) {
						// Arabic layouts anchor the tooltip at the stage's width, and others at x
						// 0. The y position is the bottom of the primary screen's visible area,
						// and autoFix lets JavaFX pull the tooltip back on screen.
						tooltip.setX(stage.getWidth());
					} else {
						tooltip.setX(0);
					}
					Rectangle2D boundsInScreen = Screen.getPrimary().getVisualBounds();
					tooltip.setY(boundsInScreen.getMaxY());

					// Size is bounded by fractions of the screen. For example, a 1920x1040 visible
					// area gives a range from 384x104 to 960x520.
					tooltip.setMinHeight(boundsInScreen.getHeight() / 10);
					tooltip.setMaxHeight(boundsInScreen.getHeight() / 2);
					tooltip.setMaxWidth(boundsInScreen.getWidth() / 2);
					tooltip.setMinWidth(boundsInScreen.getWidth() / 5);

					WebView web = new WebView();
					tooltip.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
					WebEngine webEngine = web.getEngine();
					// The buttons only exist once the loaded page reaches SUCCEEDED. If either id
					// is missing, no handlers are attached, and Escape or the timer still hides
					// the tooltip.
					webEngine.getLoadWorker().stateProperty().addListener((ChangeListener) (observable, oldValue,
							newValue) -> {
						if (newValue == Worker.State.SUCCEEDED) {
							Document document = webEngine.getDocument();
							EventTarget closeButton = fetchElement(document, "close");
							EventTarget markAsReadButton = fetchElement(document, "markAsRead");
							if (closeButton == null || markAsReadButton == null) {
								return;
							}
							closeButton.addEventListener("click", evt -> tooltip.hide(), false);
							markAsReadButton.addEventListener("click", evt -> {
								// Without a connection, a failure message is shown instead of
								// calling the server. The tooltip is hidden either way, and the
								// server call reuses the request built for this poll.
								if (PosScene.noConnection()) {
									POSResult posResult = new POSResult();
									posResult.failure(POSResourcesUtil.id("Connection Failed"));
									POSErrorAndInfoMessagesUtil.showError(posResult, stage);
								} else {
									webService.markAsReadTop5Notification(request);
								}
								tooltip.hide();
							}, false);
						}
					});
					tooltip.setOnShowing(event -> {
						// Each time the tooltip is shown, it schedules a hide after 30 seconds.
						KeyFrame kf1 = new KeyFrame(Duration.seconds(30), e -> {
							tooltip.hide();
						});
						Timeline timeline = new Timeline(kf1);
						Platform.runLater(timeline::play);
					});
					String body = "<body style='background : #c3c4c4;font-size: 20px;text-align:center;'>"
							+ content
							+ "<br> <hr/><button id = 'close' style = 'font-size: 20px'>" + POSResourcesUtil.id("close") + "</button>"
							+ "<button id = 'markAsRead' style = 'font-size: 20px'>" + POSResourcesUtil.id("markAsRead") + "</button>"
							+ "</body>";
					webEngine.loadContent(body);
					tooltip.setGraphic(web);
					tooltip.show(stage);
				});
				lastNotificationCount = notificationsCount;
			}
			lastNotificationCount = notificationsCount;
			} catch (Exception e) {
				POSLogger.error(e);
			}
		}, 0, 3, TimeUnit.MINUTES);
	}

	/**
	 * Returns null for a missing document or for an element that is not an EventTarget. The load
	 * listener treats null as a reason not to wire handlers.
	 */
	private static EventTarget fetchElement(Document document, String id) {
		if (document == null) {
			return null;
		}
		Element element = document.getElementById(id);
		return element instanceof EventTarget ? (EventTarget) element : null;
	}

	public void shutdownNow() {
		// The executor is stopped on the JavaFX thread through runLater, so the stop takes effect
		// only when that thread processes it.
		Platform.runLater(() -> {
			notificationExecuter.shutdownNow();
		});
	}
}
