/*
 * Builds a dialog for picking a POS user, listing and deleting that user's stored fingerprint
 * entries, and enrolling a new fingerprint through FingerprintService in REQUIRED_SCANS scans. The
 * constructor lays out the controls, and choosing a user in the search box calls onUserSelected,
 * which loads the user's lines from the service and rebuilds the row list. startEnrollment locks
 * the inputs, starts the pulse animation and runs the blocking enrollment on a background thread.
 * Status strings come back through Platform.runLater to drive the progress bar and scan dots, and
 * the final result turns the button into "done" or "retry". showEnrollmentDialog blocks until the
 * dialog closes and then reports enrollmentSuccessful.
 */
package com.alrito.pos.ui.fingerprint;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.POSUserFingerprintLine;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSUserFingerprint;
import com.alrito.pos.util.FingerprintService;
import com.alrito.pos.util.POSLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Glow;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

/**
 * Dialog for enrolling a new fingerprint.
 * Features visual scan progress indicators.
 */
public class FingerprintEnrollmentDialog extends NamaDialog<ButtonType> {

	/**
	 * Path data for the large icon at the top of the dialog; createFingerprintIcon draws it scaled
	 * to 1.6 inside the inner ring.
	 */
	private static final String FINGERPRINT_SVG = "M17.81,4.47C17.73,4.47 17.65,4.45 17.58,4.41C15.66,3.42 14,3 12,3C10.03,3 8.15,3.47 6.44,4.41C6.2,4.54 5.9,4.45 5.76,4.21C5.63,3.97 5.72,3.66 5.96,3.53C7.82,2.5 9.86,2 12,2C14.14,2 16,2.47 18.04,3.5C18.29,3.65 18.38,3.95 18.25,4.19C18.16,4.37 18,4.47 17.81,4.47M3.28,9.3C3.16,9.3 3.04,9.25 2.95,9.17C2.71,8.93 2.71,8.56 2.95,8.32C5.28,6 8.5,4.75 12,4.75C15.5,4.75 18.72,6 21.05,8.32C21.29,8.56 21.29,8.93 21.05,9.17C20.81,9.41 20.44,9.41 20.2,9.17C18.06,7.03 15.16,5.75 12,5.75C8.84,5.75 5.94,7.03 3.8,9.17C3.71,9.25 3.5,9.3 3.28,9.3M19.59,12.88C19.38,12.88 19.18,12.75 19.09,12.54C18.75,11.72 18.24,10.97 17.57,10.34C17.32,10.1 17.32,9.72 17.57,9.47C17.81,9.23 18.19,9.23 18.43,9.47C19.22,10.22 19.84,11.13 20.24,12.14C20.36,12.41 20.23,12.72 19.96,12.84C19.84,12.87 19.72,12.88 19.59,12.88M12,21C9.66,21 7.5,20.23 5.75,18.78C5.5,18.58 5.45,18.21 5.65,17.96C5.85,17.71 6.22,17.66 6.47,17.86C8,19.11 9.92,19.81 12,19.81C14.08,19.81 16,19.11 17.53,17.86C17.78,17.66 18.15,17.71 18.35,17.96C18.55,18.21 18.5,18.58 18.25,18.78C16.5,20.23 14.34,21 12,21M12,17C10.1,17 8.5,15.31 8.5,13.25C8.5,11.19 10.1,9.5 12,9.5C13.9,9.5 15.5,11.19 15.5,13.25C15.5,15.31 13.9,17 12,17M12,10.5C10.62,10.5 9.5,11.72 9.5,13.25C9.5,14.78 10.62,16 12,16C13.38,16 14.5,14.78 14.5,13.25C14.5,11.72 13.38,10.5 12,10.5M12,14.5C11.45,14.5 11,14 11,13.25C11,12.5 11.45,12 12,12C12.55,12 13,12.5 13,13.25C13,14 12.55,14.5 12,14.5Z";

	// Number of required scans
	private static final int REQUIRED_SCANS = 4;

	// Color palette
	private static final Color COLOR_PRIMARY = Color.web("#05A7BE");
	/**
	 * Amber colour for work in progress: the current scan dot, the icon while capturing and the
	 * pulse ring stroke.
	 */
	private static final Color COLOR_PROGRESS = Color.web("#FFC107");
	private static final Color COLOR_SUCCESS = Color.web("#4CAF50");
	private static final Color COLOR_ERROR = Color.web("#FF3B30");
	private static final Color COLOR_MUTED = Color.web("#858C94");

	/**
	 * One static formatter shared by all instances; it is used only by createFingerprintRow on the
	 * FX thread.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Shows raw status messages passed back by the service during capture, then a localized result
	 * when the enrollment ends.
	 */
	private final NamaLabel statusLabel;
	private final ProgressBar progressBar;
	private final NamaButton enrollButton;
	private final NamaSearchBox userSearchBox;
	private final TextArea remarksField;
	private final StackPane fingerprintIconContainer;
	/**
	 * Filled once by createScanProgressIndicators with REQUIRED_SCANS circles;
	 * updateScanIndicators reads indexes 0 to REQUIRED_SCANS-1, so the list size must match that
	 * constant.
	 */
	private final List<Circle> scanIndicators = new ArrayList<>();
	/**
	 * Outermost ring of the icon, kept in a field so that startPulseAnimation and
	 * stopPulseAnimation can animate and restore it.
	 */
	private final Circle pulseCircle;
	private final VBox existingFingerprintsSection;
	private final VBox fingerprintsList;
	/**
	 * Written on the FX thread when the background enrollment finishes; showEnrollmentDialog reads
	 * it after showAndWait returns.
	 */
	private boolean enrollmentSuccessful = false;
	/**
	 * Stays null until the first enrollment starts, which is why stopPulseAnimation checks for
	 * null.
	 */
	private Timeline pulseAnimation;

	public FingerprintEnrollmentDialog() {
		super("fingerprintEnrollment");
		setResizable(false);

		// Main root with padding
		VBox root = new NamaVBox(16);
		root.setPadding(new Insets(20, 30, 20, 30));
		root.setAlignment(Pos.CENTER);

		// Large fingerprint icon with pulse rings (use fields so they can be updated)
		pulseCircle = new Circle(55);
		// pulseCircle must be assigned before this call, because createFingerprintIcon styles that
		// field and adds it to the container.
		fingerprintIconContainer = createFingerprintIcon();

		// Scan progress indicators (4 circles for 4 scans)
		HBox scanProgressBox = createScanProgressIndicators();

		// Separator line
		Region separator = createSeparator();

		// User selection section
		VBox userSection = createStyledSection();
		HBox userRow = new NamaHBox(12);
		userRow.setAlignment(Pos.CENTER_LEFT);
		NamaLabel userLabel = new NamaLabel("user");
		userLabel.setMinWidth(90);
		// Search box bound to POSUser, so startEnrollment can cast fetchValue() to POSUser.
		userSearchBox = new NamaSearchBox(POSUser.class, POSResourcesUtil.currentScreen, "user", POSResourcesUtil.fetchCurrentScreenStage());
		userSearchBox.setFromDialog(this);
		userSearchBox.setPrefWidth(300);
		// Runs after each selection to load that user's existing fingerprints; the lambda returns
		// null only because the callback has a function shape.
		userSearchBox.setAfterSelectionFunc(u -> {
			onUserSelected(u);
			return null;
		});
		HBox.setHgrow(userSearchBox, Priority.ALWAYS);
		userRow.getChildren().addAll(userLabel, userSearchBox);
		userSection.getChildren().add(userRow);

		// Existing fingerprints section (initially hidden)
		existingFingerprintsSection = createStyledSection();
		// Hidden and unmanaged, so the section takes no layout space until onUserSelected finds at
		// least one line to show.
		existingFingerprintsSection.setVisible(false);
		existingFingerprintsSection.setManaged(false);
		NamaLabel existingLabel = new NamaLabel("existingFingerprints");
		existingLabel.setStyle("-fx-font-weight: bold;");
		fingerprintsList = new NamaVBox(6);
		existingFingerprintsSection.getChildren().addAll(existingLabel, fingerprintsList);

		// Remarks section
		VBox remarksSection = createStyledSection();
		NamaLabel remarksLabel = new NamaLabel("remarks");
		remarksField = new TextArea();
		remarksField.setPrefRowCount(2);
		remarksField.setMaxHeight(60);
		remarksField.setPromptText(POSResourcesUtil.id("remarks"));
		remarksSection.getChildren().addAll(remarksLabel, remarksField);

		// Instructions with icon
		HBox instructionsBox = new NamaHBox(8);
		instructionsBox.setAlignment(Pos.CENTER);
		instructionsBox.setPadding(new Insets(5, 0, 5, 0));
		NamaLabel infoIcon = new NamaLabel("ℹ");
		infoIcon.setTextFill(COLOR_PRIMARY);
		NamaLabel instructionsLabel = new NamaLabel("placeFinger");
		instructionsLabel.setTextFill(COLOR_MUTED);
		instructionsBox.getChildren().addAll(infoIcon, instructionsLabel);

		// Status section with better styling
		VBox statusBox = new NamaVBox(6);
		statusBox.setAlignment(Pos.CENTER);
		statusBox.setPadding(new Insets(14));
		statusBox.setStyle("-fx-background-color: rgba(5, 167, 190, 0.08); -fx-background-radius: 10;");
		statusBox.setMinHeight(50);
		statusLabel = new NamaLabel("pressStartEnrollment");
		statusLabel.setTextFill(COLOR_PRIMARY);
		statusLabel.setWrapText(true);
		statusLabel.setAlignment(Pos.CENTER);
		statusLabel.setTextAlignment(TextAlignment.CENTER);
		statusBox.getChildren().add(statusLabel);

		// Progress bar with modern look
		progressBar = new ProgressBar(0);
		progressBar.setPrefWidth(380);
		progressBar.setPrefHeight(6);
		// Shown only once startEnrollment begins; it then tracks completed / REQUIRED_SCANS.
		progressBar.setVisible(false);
		// The accent colour is passed as CSS hex, since setStyle takes a string and not a Color.
		progressBar.setStyle("-fx-accent: " + toHex(COLOR_SUCCESS) + ";");

		// Button area with better layout
		HBox buttonBox = new NamaHBox(16);
		buttonBox.setAlignment(Pos.CENTER);
		buttonBox.setPadding(new Insets(12, 0, 0, 0));

		enrollButton = new NamaButton("startEnrollment");
		enrollButton.getStyleClass().add("apply-button");
		enrollButton.setMaxWidth(250);
		HBox.setHgrow(enrollButton, Priority.SOMETIMES);
		// Starting action only; when an enrollment ends it is replaced by close() on success or by
		// another startEnrollment() on failure.
		enrollButton.setOnAction(e -> startEnrollment());

		NamaButton cancelButton = new NamaButton("cancel");
		// Stops the animation and the device capture before closing, so no enrollment keeps
		// waiting for scans after the dialog is gone.
		cancelButton.setOnAction(e -> {
			stopPulseAnimation();
			FingerprintService.getInstance().stopCapture();
			close();
		});

		root.getChildren().addAll(fingerprintIconContainer, scanProgressBox, separator, userSection, existingFingerprintsSection, remarksSection, instructionsBox, statusBox, progressBar);
		content(root);

		addButtonToFooter(enrollButton);
		addButtonToFooter(cancelButton);
		addESCActionExplicitly();
		addScrollPane();

		// Stop capture when dialog is closed
		setOnCloseRequest(e -> {
			stopPulseAnimation();
			FingerprintService.getInstance().stopCapture();
		});
	}

	/**
	 * Creates the fingerprint icon with concentric glow rings.
	 */
	private StackPane createFingerprintIcon() {
		// The order of children set below matters: updateIconState reads them back by index.
		StackPane container = new StackPane();
		container.setPrefSize(120, 120);

		// Outermost pulse ring (animated)
		pulseCircle.setFill(Color.TRANSPARENT);
		pulseCircle.setStroke(COLOR_PRIMARY.deriveColor(0, 1, 1, 0.15));
		pulseCircle.setStrokeWidth(3);

		// Middle ring
		Circle outerCircle = new Circle(50);
		outerCircle.setFill(Color.TRANSPARENT);
		outerCircle.setStroke(COLOR_PRIMARY.deriveColor(0, 1, 1, 0.3));
		outerCircle.setStrokeWidth(2);

		// Inner ring
		Circle innerCircle = new Circle(42);
		innerCircle.setFill(Color.WHITE);
		innerCircle.setStroke(COLOR_PRIMARY.deriveColor(0, 1, 1, 0.6));
		innerCircle.setStrokeWidth(2);
		innerCircle.setEffect(new DropShadow(15, Color.rgb(5, 167, 190, 0.3)));

		SVGPath fingerprintPath = new SVGPath();
		fingerprintPath.setContent(FINGERPRINT_SVG);
		fingerprintPath.setFill(COLOR_PRIMARY);
		fingerprintPath.setScaleX(1.6);
		fingerprintPath.setScaleY(1.6);

		// The order pulse, outer, inner, path fixes indexes 2 and 3, which updateIconState casts
		// to Circle and SVGPath; inserting or reordering a child breaks those casts.
		container.getChildren().addAll(pulseCircle, outerCircle, innerCircle, fingerprintPath);
		return container;
	}

	/**
	 * Creates the scan progress indicators showing 0-4 progress.
	 */
	private HBox createScanProgressIndicators() {
		HBox box = new NamaHBox(14);
		box.setAlignment(Pos.CENTER);
		box.setPadding(new Insets(8, 0, 8, 0));

		// One grey dot per required scan, in the same default style that resetScanIndicators
		// restores.
		for (int i = 0; i < REQUIRED_SCANS; i++) {
			Circle indicator = new Circle(10);
			indicator.setFill(Color.web("#f0f0f0"));
			indicator.setStroke(COLOR_MUTED.deriveColor(0, 1, 1, 0.5));
			indicator.setStrokeWidth(2);
			scanIndicators.add(indicator);
			box.getChildren().add(indicator);
		}
		return box;
	}

	/**
	 * Updates the scan progress indicators.
	 * @param completedScans Number of completed scans (0-4)
	 */
	private void updateScanIndicators(int completedScans) {
		// Colours each dot by its index against completedScans: with 2, dots 0 and 1 turn green,
		// dot 2 turns amber and dot 3 stays grey; with 4, all dots are green and none is amber.
		for (int i = 0; i < REQUIRED_SCANS; i++) {
			Circle indicator = scanIndicators.get(i);
			if (i < completedScans) {
				indicator.setFill(COLOR_SUCCESS);
				indicator.setStroke(COLOR_SUCCESS.deriveColor(0, 1, 1, 0.6));
				indicator.setEffect(new Glow(0.3));
			} else if (i == completedScans) {
				indicator.setFill(COLOR_PROGRESS);
				indicator.setStroke(COLOR_PROGRESS.deriveColor(0, 1, 1, 0.6));
				indicator.setEffect(new Glow(0.2));
			} else {
				indicator.setFill(Color.web("#f0f0f0"));
				indicator.setStroke(COLOR_MUTED.deriveColor(0, 1, 1, 0.5));
				indicator.setEffect(null);
			}
		}
	}

	/**
	 * Resets the scan progress indicators to default state.
	 */
	private void resetScanIndicators() {
		// Returns every dot to the grey look it had at creation, without marking any scan as
		// current.
		for (Circle indicator : scanIndicators) {
			indicator.setFill(Color.web("#f0f0f0"));
			indicator.setStroke(COLOR_MUTED.deriveColor(0, 1, 1, 0.5));
			indicator.setEffect(null);
		}
	}

	/**
	 * Creates a subtle separator line.
	 */
	private Region createSeparator() {
		Region separator = new Region();
		separator.setPrefHeight(1);
		separator.setMaxWidth(400);
		separator.setStyle("-fx-background-color: linear-gradient(to right, transparent, #e0e0e0, transparent);");
		return separator;
	}

	/**
	 * Creates a styled section container.
	 */
	private VBox createStyledSection() {
		VBox section = new NamaVBox(8);
		section.setPadding(new Insets(14));
		section.setStyle("-fx-background-color: #f8f8f8; -fx-background-radius: 12; -fx-border-color: #e8e8e8; -fx-border-radius: 12; -fx-border-width: 1;");
		return section;
	}

	/**
	 * Converts a Color to hex string.
	 */
	private String toHex(Color color) {
		// Scales each 0–1 channel to 0–255 and truncates it to an int, so 0.5 becomes 127; opacity
		// is dropped.
		return String.format("#%02X%02X%02X", (int) (color.getRed() * 255), (int) (color.getGreen() * 255), (int) (color.getBlue() * 255));
	}

	/**
	 * Updates the fingerprint icon colors based on state.
	 */
	private void updateIconState(IconState state) {
		// Fixed indexes that depend on the child order set in createFingerprintIcon.
		Circle innerCircle = (Circle) fingerprintIconContainer.getChildren().get(2);
		SVGPath fingerprintPath = (SVGPath) fingerprintIconContainer.getChildren().get(3);

		Color color;
		switch (state) {
			case PROGRESS:
				color = COLOR_PROGRESS;
				break;
			case SUCCESS:
				color = COLOR_SUCCESS;
				break;
			case ERROR:
				color = COLOR_ERROR;
				break;
			default:
				color = COLOR_PRIMARY;
				break;
		}

		Color fillColor = color;
		// Only the inner ring stroke and the fingerprint fill change colour; the pulse and middle
		// rings keep their own styling.
		innerCircle.setStroke(fillColor.deriveColor(0, 1, 1, 0.6));
		fingerprintPath.setFill(fillColor);

		// Update effect for inner circle
		if (state == IconState.SUCCESS) {
			innerCircle.setEffect(new DropShadow(15, COLOR_SUCCESS.deriveColor(0, 1, 1, 0.4)));
		} else if (state == IconState.PROGRESS) {
			innerCircle.setEffect(new DropShadow(15, COLOR_PROGRESS.deriveColor(0, 1, 1, 0.4)));
		} else if (state == IconState.ERROR) {
			innerCircle.setEffect(new DropShadow(15, COLOR_ERROR.deriveColor(0, 1, 1, 0.4)));
		} else {
			innerCircle.setEffect(new DropShadow(15, COLOR_PRIMARY.deriveColor(0, 1, 1, 0.3)));
		}
	}

	/**
	 * Visual states of the large icon, mapped to a colour by updateIconState.
	 */
	private enum IconState {
		IDLE,
		PROGRESS,
		SUCCESS,
		ERROR
	}

	/**
	 * Starts the pulse animation for the fingerprint icon.
	 */
	private void startPulseAnimation() {
		// The ring switches to the amber progress colour while capture runs; stopPulseAnimation
		// restores the faint primary stroke.
		pulseCircle.setStroke(COLOR_PROGRESS.deriveColor(0, 1, 1, 0.3));

		// Each cycle grows the ring from scale 1.0 to 1.3 (radius 55 to 71.5) over 1.2 seconds
		// while fading it from opacity 0.6 to 0.
		pulseAnimation = new Timeline(
				new KeyFrame(Duration.ZERO, new KeyValue(pulseCircle.scaleXProperty(), 1.0), new KeyValue(pulseCircle.scaleYProperty(), 1.0), new KeyValue(pulseCircle.opacityProperty(), 0.6)),
				new KeyFrame(Duration.seconds(1.2), new KeyValue(pulseCircle.scaleXProperty(), 1.3), new KeyValue(pulseCircle.scaleYProperty(), 1.3), new KeyValue(pulseCircle.opacityProperty(), 0.0)));
		// Repeats until stopPulseAnimation stops it.
		pulseAnimation.setCycleCount(Timeline.INDEFINITE);
		pulseAnimation.play();
	}

	/**
	 * Stops the pulse animation.
	 */
	private void stopPulseAnimation() {
		// Puts back the scale, opacity and stroke that createFingerprintIcon gave the ring, so no
		// frame of the animation stays visible.
		if (pulseAnimation != null) {
			pulseAnimation.stop();
			pulseCircle.setScaleX(1.0);
			pulseCircle.setScaleY(1.0);
			pulseCircle.setOpacity(0.6);
			pulseCircle.setStroke(COLOR_PRIMARY.deriveColor(0, 1, 1, 0.15));
		}
	}

	/**
	 * Starts the enrollment process.
	 */
	private void startEnrollment() {
		POSUser selectedUser = (POSUser) userSearchBox.fetchValue();
		// Nothing is locked or started without a user; the error is shown and the dialog stays
		// editable.
		if (ObjectChecker.isEmptyOrNull(selectedUser)) {
			error("selectUserFirst");
			return;
		}

		removeErrors();
		statusLabel.setTextFill(COLOR_PRIMARY);
		// User, remarks and the button are locked so the selection cannot change while the device
		// is capturing for the chosen user.
		enrollButton.setDisable(true);
		userSearchBox.setDisability(true);
		remarksField.setDisable(true);
		progressBar.setVisible(true);
		progressBar.setProgress(0);
		resetScanIndicators();
		updateIconState(IconState.PROGRESS);
		startPulseAnimation();
		// Read on the FX thread before the background task, which then uses only this local copy.
		final String remarks = remarksField.getText();

		// Runs on a CompletableFuture default executor thread, so enrollFingerprint can block on
		// the reader without freezing the UI.
		CompletableFuture.runAsync(() -> {
			boolean enrolled;
			try {
				// The status callback may arrive on the worker thread, so each update is wrapped
				// in Platform.runLater before it touches controls.
				enrolled = FingerprintService.getInstance().enrollFingerprint(selectedUser, remarks, status -> Platform.runLater(() -> {
					statusLabel.setText(status);
					// Update progress based on scan number
					if (status.contains("remaining")) {
						try {
							// Every digit in the message is joined into one number: "3 scans
							// remaining" gives 3, so completed is 1, progress is 0.25 and dot 0
							// turns green with dot 1 amber. A message with no digits throws and is
							// ignored, leaving only the text updated.
							int remaining = Integer.parseInt(status.replaceAll("[^0-9]", ""));
							int completed = REQUIRED_SCANS - remaining;
							double progress = (double) completed / REQUIRED_SCANS;
							progressBar.setProgress(progress);
							updateScanIndicators(completed);
						} catch (NumberFormatException ignored) {
						}
					}
				}));
			} catch (Throwable ex) {
				// Any Throwable is logged and counted as a failure, so the FX-thread completion
				// block below still runs and unlocks the UI.
				POSLogger.error(ex);
				enrolled = false;
			}
			// Effectively final copy so the runLater lambda can capture the result.
			final boolean success = enrolled;
			Platform.runLater(() -> {
				stopPulseAnimation();
				// Set before the UI updates, so a close that follows, through "done" or otherwise,
				// returns the correct result.
				enrollmentSuccessful = success;
				if (success) {
					statusLabel.setText(POSResourcesUtil.id("enrollmentSuccessful"));
					statusLabel.setTextFill(COLOR_SUCCESS);
					progressBar.setProgress(1.0);
					updateScanIndicators(REQUIRED_SCANS);
					enrollButton.setText(POSResourcesUtil.id("done"));
					enrollButton.setDisable(false);
					// Change button action to close
					enrollButton.setOnAction(e -> close());
					updateIconState(IconState.SUCCESS);
					// Refresh fingerprints list to show newly added fingerprint
					refreshScreen();
				} else {
					// Only the colour changes here; the text stays on the last status message the
					// service sent.
					statusLabel.setTextFill(COLOR_ERROR);
					progressBar.setProgress(0);
					resetScanIndicators();
					enrollButton.setText(POSResourcesUtil.id("retry"));
					enrollButton.setDisable(false);
					userSearchBox.setDisability(false);
					remarksField.setDisable(false);
					// Retry calls startEnrollment again, which re-reads the selected user and the
					// remarks, both unlocked just above.
					enrollButton.setOnAction(e -> startEnrollment());
					updateIconState(IconState.ERROR);
				}
			});
		});
	}

	/**
	 * Returns whether the enrollment was successful.
	 */
	public boolean isEnrollmentSuccessful() {
		return enrollmentSuccessful;
	}

	/**
	 * Static method to show the dialog and wait for enrollment.
	 */
	public static boolean showEnrollmentDialog() {
		// showAndWait blocks until the dialog closes; the result is true only if an enrollment
		// finished successfully first.
		FingerprintEnrollmentDialog dialog = new FingerprintEnrollmentDialog();
		dialog.showAndWait();
		return dialog.isEnrollmentSuccessful();
	}

	/**
	 * Called when a user is selected from the search box.
	 * Loads and displays the user's existing fingerprints.
	 */
	private void onUserSelected(Object selectedValue) {
		// Cleared at the start of every call, so the rows always match the latest selection and
		// never pile up.
		fingerprintsList.getChildren().clear();

		// A cleared selection hides the whole section instead of showing an empty list.
		if (ObjectChecker.isEmptyOrNull(selectedValue)) {
			existingFingerprintsSection.setVisible(false);
			existingFingerprintsSection.setManaged(false);
			return;
		}

		POSUser user = (POSUser) selectedValue;
		// Loaded synchronously on the FX thread each time the user changes or after a delete or
		// successful enrollment.
		List<POSUserFingerprintLine> fingerprintLines = loadUserFingerprintLines(user);

		if (ObjectChecker.isEmptyOrNull(fingerprintLines)) {
			existingFingerprintsSection.setVisible(false);
			existingFingerprintsSection.setManaged(false);
			return;
		}

		// One row per stored line, in the order the service returned them.
		for (POSUserFingerprintLine line : fingerprintLines) {
			fingerprintsList.getChildren().add(createFingerprintRow(line));
		}

		existingFingerprintsSection.setVisible(true);
		existingFingerprintsSection.setManaged(true);
	}

	/**
	 * Loads all fingerprint lines for the given user.
	 */
	private List<POSUserFingerprintLine> loadUserFingerprintLines(POSUser user) {
		// A user with no fingerprint record yields an empty list; a null or empty details list is
		// handled by the isEmptyOrNull check in onUserSelected.
		POSUserFingerprint fingerprint = FingerprintService.getInstance().getFingerprintForUser(user);
		if (fingerprint == null) {
			return new ArrayList<>();
		}
		return fingerprint.getDetails();
	}

	/**
	 * Creates a row displaying a fingerprint line with remove button.
	 */
	private HBox createFingerprintRow(POSUserFingerprintLine fingerprintLine) {
		HBox row = new NamaHBox(12);
		row.setAlignment(Pos.CENTER_LEFT);
		row.setPadding(new Insets(8, 12, 8, 12));
		row.setStyle("-fx-background-color: white; -fx-background-radius: 8; -fx-border-color: #e0e0e0; -fx-border-radius: 8; -fx-border-width: 1;");

		// Fingerprint icon
		SVGPath icon = new SVGPath();
		// Fixed path data for the small per-row icon, drawn at 0.9 scale.
		icon.setContent("M12,1A5,5 0 0,0 7,6V8H6A2,2 0 0,0 4,10V20A2,2 0 0,0 6,22H18A2,2 0 0,0 20,20V10A2,2 0 0,0 18,8H17V6A5,5 0 0,0 12,1M12,2.9A3.1,3.1 0 0,1 15.1,6V8H8.9V6A3.1,3.1 0 0,1 12,2.9M12,13A2,2 0 0,1 14,15A2,2 0 0,1 12,17A2,2 0 0,1 10,15A2,2 0 0,1 12,13Z");
		icon.setFill(COLOR_PRIMARY);
		icon.setScaleX(0.9);
		icon.setScaleY(0.9);

		// Date and remarks
		VBox infoBox = new NamaVBox(2);
		HBox.setHgrow(infoBox, Priority.ALWAYS);
		// A missing creation date shows "-" instead of failing in the formatter.
		String dateStr = fingerprintLine.getCreationDate() != null ? DATE_FORMAT.format(fingerprintLine.getCreationDate()) : "-";
		Label dateLabel = new Label(dateStr);
		dateLabel.setStyle("-fx-font-weight: bold; -fx-text-fill: #333;");
		// Empty or null remarks fall back to the localized "noRemarks" text.
		String remarksText = ObjectChecker.isNotEmptyOrNull(fingerprintLine.getRemarks()) ? fingerprintLine.getRemarks() : POSResourcesUtil.id("noRemarks");
		Label remarksLabel = new NamaLabel(remarksText);
		infoBox.getChildren().addAll(dateLabel, remarksLabel);

		// Remove button
		NamaButton removeBtn = new NamaButton();
		removeBtn.setText("✕");
		removeBtn.setStyle("-fx-text-fill: " + toHex(COLOR_ERROR));
		// Each button captures its own line, so it deletes exactly the entry shown in that row and
		// then rebuilds the list.
		removeBtn.setOnAction(e -> deleteFingerprintLine(fingerprintLine));

		row.getChildren().addAll(icon, infoBox, removeBtn);
		return row;
	}

	/**
	 * Deletes a fingerprint line and refreshes the list.
	 */
	private void deleteFingerprintLine(POSUserFingerprintLine fingerprintLine) {
		// Delete the fingerprint line
		FingerprintService.getInstance().deleteFingerprintLine(fingerprintLine);
		// Refresh the display
		refreshScreen();
	}

	/**
	 * Rebuilds the fingerprint list from the service for whatever user the search box currently
	 * holds; it is used after a delete and after a successful enrollment.
	 */
	private void refreshScreen() {
		onUserSelected(userSearchBox.fetchValue());
	}
}
