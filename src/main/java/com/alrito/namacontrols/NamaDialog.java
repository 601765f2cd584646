/*
 * Builds an undecorated, application-modal dialog laid out as header, content, error and footer
 * panes, whose own confirm and cancel buttons fire the dialog's hidden built-in apply and cancel
 * buttons. Confirm runs the apply consumer first and closes the dialog only if no error was
 * flagged, so validation inside apply can call error to keep it open. While showing it darkens
 * either the current screen's root pane or, when fromDialog was set, that dialog's pane, and
 * clears the effect on hiding. Size is capped to the primary screen unless the POS config asks for
 * full-screen payment dialogs.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSResourcesUtil;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.ScrollPane;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class NamaDialog<T> extends Dialog<T> {

	private NamaHBox titlePane;
	private NamaLabel titleLabel;
	private NamaHBox headerPane;
	private NamaText headerLabel;
	private NamaHBox contentPane;
	private NamaHBox footerPane;
	private NamaHBox errorPane;
	private NamaText errorLabel;
	private Consumer<ActionEvent> apply;
	private NamaButton ok;
	private NamaButton cancel;
	private Dialog fromDialog;
	private boolean hasErrors;
	private Pane currentScreenRoot;
	private boolean grownForErrorPane;

	public NamaDialog(String title, Consumer<ActionEvent> apply) {
		initModality(Modality.APPLICATION_MODAL);
		initStyle(StageStyle.UNDECORATED);
		getDialogPane().setNodeOrientation(POSResourcesUtil.getOrientation());
		getDialogPane().setCenterShape(true);
		Stage stage = POSResourcesUtil.fetchCurrentScreenStage();
		// With no current stage, or one not yet showing a scene (the first-run settings dialog),
		// the dialog has no owner.
		if (stage != null && stage.getScene() != null)
			initOwner(stage);
		this.apply = apply;
		getDialogPane().getStyleClass().add("nama-dialog");
		getDialogPane().getScene().setFill(Color.TRANSPARENT);
		createTitlePane(title);
		createHeaderPane();
		createContentPane();
		createErrorPane();
		createFooterPane();
		// Header, error and footer panes start unmanaged and take no layout space until later
		// calls manage them; the title pane sits in the dialog pane's header slot, outside this
		// box.
		NamaVBox root = new NamaVBox(headerPane, contentPane, errorPane, footerPane);
		NamaHBox.setHgrow(root, Priority.ALWAYS);
		root.getStyleClass().add("dialog-root");
		getDialogPane().setContent(root);
		limitSizeToScreen();
		POSSettingsUtil.addStyleSheetFor("css/searchdialog.css", getDialogPane());
		// Dimming is wired only when a current screen exists; without one, showing the dialog
		// alters no other pane.
		IHasToolBar screen = POSResourcesUtil.currentScreen;
		if (screen != null) {
			ColorAdjust colorAdjust = new ColorAdjust();
			colorAdjust.setBrightness(-0.4);
			POSSettingsUtil.updateScreenColor(getDialogPane(), screen.documentType());
			setOnShowing(event -> {
				// fromDialog must be called before show for the parent dialog, rather than the
				// screen, to be darkened.
				if (fromDialog == null) {
					currentScreenRoot = fetchCurrentScreenRoot();
					currentScreenRoot.setEffect(colorAdjust);
				} else {
					fromDialog.getDialogPane().setEffect(colorAdjust);
				}
			});
			setOnHiding(event -> {
				// currentScreenRoot is only captured on showing, hence the null check.
				if (fromDialog == null && currentScreenRoot != null)
					currentScreenRoot.setEffect(null);
				else if (fromDialog != null)
					this.fromDialog.getDialogPane().setEffect(null);
			});
		}
	}

	/**
	 * Assumes POSResourcesUtil.currentScreen is non-null, which the constructor checks before
	 * registering the handler that calls this.
	 */
	private static NamaBorderPane fetchCurrentScreenRoot() {
		return POSResourcesUtil.currentScreen.fetchPane();
	}

	public NamaDialog(String title) {
		this(title, event -> {
		});
	}

	/**
	 * With an empty or null title no title pane is made and titleLabel stays null, so title()
	 * requires a non-empty title given here or through addTitlePane.
	 */
	private void createTitlePane(String title) {
		if (ObjectChecker.isEmptyOrNull(title))
			return;
		titleLabel = new NamaLabel(title);
		titlePane = new NamaHBox(titleLabel);
		titlePane.getStyleClass().add("dialog-title");
		getDialogPane().setHeader(titlePane);
	}

	private void createHeaderPane() {
		headerLabel = new NamaText("");
		headerLabel.setId("header-label");
		headerPane = new NamaHBox(headerLabel);
		headerPane.getStyleClass().add("dialog-header");
		headerPane.setManaged(false);
	}

	private void createErrorPane() {
		errorLabel = new NamaText("");
		errorLabel.setId("header-label");
		errorPane = new NamaHBox(errorLabel);
		// The error text wraps at the dialog pane's width minus 40 and follows resizes through the
		// binding.
		errorLabel.wrappingWidthProperty().bind(getDialogPane().widthProperty().subtract(40));
		errorPane.getStyleClass().add("dialog-error");
		errorPane.setManaged(false);
		errorPane.setVisible(false);
	}

	private void limitSizeToScreen() {
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getFullScreenPaymentDialogs()))
			return;
		// Caps are 95% of the primary screen's visual width and 90% of its height; visual bounds
		// of 1920x1040 give 1824x936.
		getDialogPane().setMaxWidth(maxScreenWidth());
		getDialogPane().setMaxHeight(maxScreenHeight());
	}

	/**
	 * Raises the height cap to the full visual height and, once shown, moves the window back
	 * inside the screen; each call adds another shown handler.
	 */
	public void fitToScreenHeight() {
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getFullScreenPaymentDialogs()))
			return;
		getDialogPane().setMaxHeight(screenBounds().getHeight());
		addEventHandler(DialogEvent.DIALOG_SHOWN, event -> keepInsideScreen());
	}

	private void keepInsideScreen() {
		Rectangle2D bounds = screenBounds();
		// The bottom edge is pulled up first, then the top is pinned, so a dialog taller than the
		// screen keeps its top visible.
		if (getY() + getHeight() > bounds.getMaxY())
			setY(bounds.getMaxY() - getHeight());
		if (getY() < bounds.getMinY())
			setY(bounds.getMinY());
	}

	private static double maxScreenWidth() {
		return screenBounds().getWidth() * 0.95;
	}

	private static double maxScreenHeight() {
		return screenBounds().getHeight() * 0.9;
	}

	private static Rectangle2D screenBounds() {
		return Screen.getPrimary().getVisualBounds();
	}

	private void createContentPane() {
		contentPane = new NamaHBox();
		contentPane.getStyleClass().add("dialog-content");
		NamaVBox.setVgrow(contentPane, Priority.ALWAYS);
	}

	private void createFooterPane() {
		ok = new NamaButton("confirm");
		ok.getStyleClass().add("apply-button");

		// Deferred so focus is requested once the button is in a showing scene.
		Platform.runLater(() -> ok.requestFocus());
		// The built-in buttons are registered as button types but left unmanaged; the styled
		// buttons fire them so the dialog closes with the matching result.
		ButtonType applyButtonType = new ButtonType(POSResourcesUtil.id("confirm"), ButtonBar.ButtonData.APPLY);
		getDialogPane().getButtonTypes().addAll(applyButtonType);
		Button applyBtn = (Button) getDialogPane().lookupButton(applyButtonType);
		applyBtn.setManaged(false);
		ok.setOnAction(event -> {
			apply.accept(event);
			// hasErrors is reset only by removeErrors, so after error is called confirm stops
			// closing the dialog until removeErrors runs.
			if (ObjectChecker.isFalseOrNull(hasErrors))
				applyBtn.fire();
		});

		cancel = new NamaButton("cancel");

		ButtonType cancelButtonType = new ButtonType(POSResourcesUtil.id("cancel"), ButtonBar.ButtonData.CANCEL_CLOSE);
		getDialogPane().getButtonTypes().addAll(cancelButtonType);
		Button cancelBtn = (Button) getDialogPane().lookupButton(cancelButtonType);
		cancelBtn.setManaged(false);
		cancel.setOnAction(event -> {
			cancelBtn.fire();
		});

		footerPane = new NamaHBox();
		footerPane.getStyleClass().add("dialog-footer");
		footerPane.setManaged(false);
	}

	public void title(String title) {
		titleLabel.setText(POSResourcesUtil.id(title));
	}

	public void headerText(String headerText) {
		if (ObjectChecker.isEmptyOrNull(headerText))
			return;
		// The header becomes managed on the first non-empty text; empty text leaves the current
		// header unchanged.
		if (ObjectChecker.isFalseOrNull(headerPane.isManaged()))
			headerPane.setManaged(true);
		headerLabel.setText(POSResourcesUtil.id(headerText));
	}

	/**
	 * Replaces any earlier content; the content pane holds a single node.
	 */
	public void content(Node node) {
		contentPane.getChildren().clear();
		contentPane.getChildren().add(node);
	}

	public void setOkAction(Consumer<ActionEvent> apply) {
		this.apply = apply;
	}

	public void addTitlePane(String title) {
		createTitlePane(title);
	}

	public void addButtonToFooter(Button footerButton) {
		footerPane.getChildren().add(footerButton);
	}

	public void addFooterPane() {
		footerPane.setManaged(true);
	}

	/**
	 * A second call does nothing; a non-empty text is looked up through POSResourcesUtil.id, an
	 * empty one keeps the confirm label.
	 */
	public void addOkButton(String text) {
		if (footerPane.getChildren().contains(ok))
			return;
		addFooterPane();
		if (ObjectChecker.isNotEmptyOrNull(text))
			ok.setText(POSResourcesUtil.id(text));
		footerPane.getChildren().add(ok);

	}

	public Button fetchOkBtn() {
		return ok;
	}

	public Button fetchCancelBtn() {
		return cancel;
	}

	public void addCancelButton(String text) {
		if (footerPane.getChildren().contains(cancel))
			return;
		addFooterPane();
		if (ObjectChecker.isNotEmptyOrNull(text))
			cancel.setText(POSResourcesUtil.id(text));
		footerPane.getChildren().add(cancel);

	}

	public void addESCActionExplicitly() {
		addCancelButton("");
		cancel.setManaged(false);
	}

	public void requestFocus() {
		ok.requestFocus();
	}

	public boolean focused() {
		return ok.isFocused();
	}

	public void fromDialog(Dialog dialog) {
		fromDialog = dialog;
	}

	/**
	 * Rebuilds the dialog content so header and content scroll vertically while the error and
	 * footer panes stay fixed below, reusing the same pane instances.
	 */
	public void addScrollPane() {
		ScrollPane scrollPane = new ScrollPane(new NamaVBox(headerPane, contentPane));
		scrollPane.setFitToWidth(true);
		scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		NamaVBox.setVgrow(scrollPane, Priority.ALWAYS);
		NamaVBox content = new NamaVBox(scrollPane, errorPane, footerPane);
		content.getStyleClass().add("nama-dialog-scrollable-content");
		getDialogPane().setContent(content);
	}

	/**
	 * The flag is set even for an empty message, so confirm is blocked while no error text
	 * appears.
	 */
	public void error(String error) {
		hasErrors = true;
		if (ObjectChecker.isEmptyOrNull(error))
			return;
		errorLabel.setText(error);
		errorPane.setManaged(true);
		errorPane.setVisible(true);
		growOnceForErrorPane();
	}

	/**
	 * Grows the window by 50 pixels at most once per dialog, capped at the pane's max height;
	 * height 400 with cap 936 becomes 450. Before the window has a real height it skips but still
	 * counts as grown.
	 */
	private void growOnceForErrorPane() {
		if (grownForErrorPane)
			return;
		grownForErrorPane = true;
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getFullScreenPaymentDialogs()))
			return;
		double currentHeight = getHeight();
		if (Double.isNaN(currentHeight) || currentHeight <= 0)
			return;
		setHeight(Math.min(currentHeight + 50, getDialogPane().getMaxHeight()));
	}

	/**
	 * Clears the flag that blocks confirm and hides the error pane; any height added by
	 * growOnceForErrorPane stays.
	 */
	public void removeErrors() {
		hasErrors = false;
		errorLabel.setText("");
		errorPane.setManaged(false);
		errorPane.setVisible(false);
	}

}
