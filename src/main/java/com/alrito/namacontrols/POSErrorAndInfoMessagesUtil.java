/*
 * Shows numbered error or info messages in one of two shared tooltips over a stage, and hides both
 * after the configured display time. Each public method builds the tooltips and timer on first
 * use, then show turns the POSResult message for the current language into numbered lines in a
 * shared builder, stores the result for the copy button and pops up the tooltip. The builder is
 * emptied only when a tooltip hides, so messages shown while one is still open are added to it,
 * with numbering restarting at 1 for each call.
 */
package com.alrito.namacontrols;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.constants.Language;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSResult;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.Duration;

public class POSErrorAndInfoMessagesUtil {
	private static POSTooltip errorTooltip;
	private static POSTooltip infoTooltip;
	private static Timeline timer;
	/**
	 * Shared by both tooltips, and its contents are what the copy button copies.
	 */
	private static StringBuilder msgBuilder = new StringBuilder();
	/**
	 * The result shown last; the copy button reads its log.
	 */
	private static NamaSingleValue<POSResult> resultContainer = new NamaSingleValue<>(null);

	private static NamaText errorMsgTextController = new NamaText("");
	private static NamaText infoMsgTextController = new NamaText("");

	public static void showError(POSResult result, Stage stage) {
		initTooltipAndTimeIfNeeded();
		show(errorTooltip, errorMsgTextController, result, stage);
	}

	/**
	 * The message goes straight into a failure result, while showInfo translates its message and
	 * sets both language texts.
	 */
	public static void showError(String message, Stage stage) {
		initTooltipAndTimeIfNeeded();
		POSResult posResult = new POSResult();
		posResult.failure(message);
		show(errorTooltip, errorMsgTextController, posResult, stage);
	}

	public static void showInfo(POSResult result, Stage stage) {
		initTooltipAndTimeIfNeeded();
		show(infoTooltip, infoMsgTextController, result, stage);
	}

	public static void showInfo(String message, Stage stage) {
		initTooltipAndTimeIfNeeded();
		POSResult posResult = new POSResult();
		String translatedMsg = POSResourcesUtil.id(message);
		posResult.setArMessage(translatedMsg);
		posResult.setEnMessage(translatedMsg);
		show(infoTooltip, infoMsgTextController, posResult, stage);
	}

	private static void show(POSTooltip toolTip, NamaText text, POSResult result, Stage stage) {
		// Example: "Bad qty\n\nNo stock" adds "1- Bad qty\n2- No stock\n" to the builder, because
		// blank lines are skipped.
		String[] msgs = resultToMessage(result).split("\n");
		int rowNo = 1;
		for (String msg : msgs) {
			if (ObjectChecker.isEmptyOrNull(msg)) {
				continue;
			}
			msgBuilder.append(rowNo + "- " + msg + "\n");
			rowNo++;
		}

		// The lines are added before this check, so with no stage they stay in the builder until a
		// tooltip next hides.
		if (stage == null) {
			NaMaLogger.error("Can not show error because stage not yet initialized: {0}", msgBuilder.toString());
			return;
		}
		// When no lines were added, no tooltip is shown and the stored result stays as it was.
		if (ObjectChecker.isEmptyOrNull(msgBuilder.toString()))
			return;

		resultContainer.setValue(result);
		text.setText(msgBuilder.toString());
		// Sizes follow the stage width. For a width of 1300: text wraps at 1000, preferred width
		// 325, maximum about 867.
		text.setWrappingWidth(stage.getWidth() / 1.3);
		toolTip.setPrefWidth(stage.getWidth() * 0.25);
		toolTip.setMaxWidth(stage.getWidth() / 1.5);
		toolTip.show(stage);
		// Restarting the timer gives every new message the full display time.
		timer.playFromStart();
	}

	private static void initTooltipAndTimeIfNeeded() {
		// errorTooltip serves as the flag for the whole setup, because all the pieces are created
		// together.
		if (errorTooltip != null) {
			return;
		}
		errorTooltip = createTooltip();
		errorTooltip.setId("error-tool-tip");
		infoTooltip = createTooltip();
		infoTooltip.setId("info-tool-tip");
		// One timer hides both tooltips, whichever of them is showing.
		timer = new Timeline(new KeyFrame(Duration.seconds(POSGeneralSettings.getMessageDisplayTime()), event -> {
			errorTooltip.hide();
			infoTooltip.hide();
		}));

		errorTooltip.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		errorTooltip.setGraphic(createTooltipGraphics(errorMsgTextController));
		infoTooltip.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		infoTooltip.setGraphic(createTooltipGraphics(infoMsgTextController));
	}

	private static POSTooltip createTooltip() {
		final POSTooltip tooltip = new POSTooltip("");
		tooltip.setAutoFix(true);
		tooltip.setAutoHide(true);
		tooltip.setHideOnEscape(true);
		tooltip.centerOnScreen();
		tooltip.setWrapText(true);
		// Any key press closes the tooltip.
		tooltip.addEventHandler(KeyEvent.KEY_PRESSED, e -> {
			tooltip.hide();
		});
		// Emptying the builder on hide is what stops messages from piling up between popups.
		tooltip.setOnHiding(e -> {
			msgBuilder.setLength(0);
		});
		return tooltip;
	}

	private static Pane createTooltipGraphics(NamaText text) {

		NamaButton copyError = new NamaButton();
		copyError.setSVGIcon("tooltip-msg-copy.svg");
		copyError.setId("error-msg-copy-btn");
		copyError.setOnMouseClicked(event -> {
			final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Without log tracking, only the message text is copied. With it, the message and the
			// last result's log are joined by a starred separator line.
			if (ObjectChecker.isFalseOrNull(ServiceLoginProvider.getTrackLogs())) {
				clipboard.setContents(new StringSelection(msgBuilder.toString()), null);
			} else {
				clipboard.setContents(new StringSelection(StringUtils.toCSVLineWithSepWithoutEmptyObjects("\n***************************\n",
						msgBuilder.toString(), resultContainer.getValue().getLog())), null);
			}
		});

		text.getStyleClass().add("massage-text");
		NamaVBox.setVgrow(text, Priority.ALWAYS);

		StackPane container = new StackPane(text, copyError);
		container.getStyleClass().add("massage-text-container");

		// The copy button sits in the top-right corner over the message text.
		StackPane.setAlignment(copyError, Pos.TOP_RIGHT);

		return container;
	}

	private static String resultToMessage(POSResult result) {
		// Arabic shows the Arabic message; every other language shows the English one.
		if (ObjectChecker.areEqual(POSResourcesUtil.getCurrentLang(), Language.Arabic))
			return result.getArMessage();
		else
			return result.getEnMessage();
	}

}
