/*
 * Shows an mm:ss stopwatch in a label, recomputing the elapsed time from System.nanoTime once a
 * second rather than adding one per tick, so late ticks do not make it drift. Time spent running
 * is kept as a sum of finished spans plus the span since the last start. The timing fields are
 * static, so every instance reads and changes the same counters.
 */
package com.alrito.namacontrols;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class StopwatchController extends VBox {

    private final Label timeLabel;
    /**
     * Last computed minute and second parts, kept between ticks for the label.
     */
    private static int minutes = 0;
    private static int seconds = 0;
    /**
     * nanoTime taken at the most recent start.
     */
    private static long startTime;
    /**
     * Nanoseconds gathered over earlier running spans, before the current start.
     */
    private static long elapsedTimeBeforeStart = 0;
    private static boolean isRunning = false;
    private final Timeline timeline;

    public StopwatchController() {
        timeLabel = new Label("00:00");
        setupUI();

        // The timeline plays from construction, but ticks change nothing until start() sets
        // isRunning, so the label stays at 00:00 until then.
        timeline = new Timeline(new KeyFrame(Duration.millis(1000), event -> updateTime()));
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.play();
    }

    private void setupUI() {

        timeLabel.setStyle("-fx-font-size: 24px; " +
                "-fx-font-weight: bold;" +
                "-fx-text-fill: #dfdfdf;" +
                "-fx-alignment: CENTER; " +
                "-fx-font-family: Consolas");

        setSpacing(20);
        setAlignment(Pos.CENTER);

        getChildren().addAll(timeLabel);
    }

    /**
     * A second call while running is ignored, so it cannot move the start time and lose the
     * running span.
     */
    public void start() {
        if (!isRunning) {
            startTime = System.nanoTime();
            isRunning = true;
            timeline.play();
        }
    }

    public void pause() {
        if (isRunning) {
            // Adds the span that just ended, so a later start() continues from this total instead
            // of from zero.
            elapsedTimeBeforeStart += System.nanoTime() - startTime;
            isRunning = false;
            timeline.pause();
        }
    }

    /**
     * Clears all counters and starts counting again from zero at once. isRunning is cleared first
     * so that start() is not skipped.
     */
    public void reset() {
        seconds = 0;
        minutes = 0;
        elapsedTimeBeforeStart = 0;
        isRunning = false;
        timeline.stop();
        // Shows 00:00 right away instead of waiting for the next tick.
        updateDisplay();
        start();
    }

    private void updateTime() {
        if (!isRunning) {
            return;
        }
        long currentTime = System.nanoTime();
        long elapsedNanos = elapsedTimeBeforeStart + (currentTime - startTime);

        // Example: 3,725,000,000,000 ns gives 3,725,000 ms and 3,725 s, so seconds = 5 and minutes
        // = 62 % 60 = 2, shown as "02:05". Whole hours wrap out of the display.
        long elapsedMillis = elapsedNanos / 1_000_000;
        long elapsedSeconds = elapsedMillis / 1000;
        seconds = (int) (elapsedSeconds % 60);
        long elapsedMinutes = elapsedSeconds / 60;
        minutes = (int) (elapsedMinutes % 60);

        updateDisplay();
    }

    private void updateDisplay() {
        // The text change is queued on the JavaFX application thread, so this can be called from
        // any thread.
        Platform.runLater(() -> timeLabel.setText(String.format("%02d:%02d", minutes, seconds)));
    }

    /**
     * Returns the label text, which can lag an update still queued by runLater.
     */
    public String getCurrentTime() {
        return timeLabel.getText();
    }

    public boolean isRunning() {
        return isRunning;
    }
}
