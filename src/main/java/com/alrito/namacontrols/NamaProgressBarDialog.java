/*
 * Shows a dialog whose progress bar and header track a background Task. Call
 * constructNamaProgressBarDialog before showing it: the task starts only when the dialog is shown,
 * on a daemon thread, and closing the dialog cancels it; closeAfterTask makes the dialog close
 * itself when the task ends.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ProgressBar;

public class NamaProgressBarDialog extends NamaDialog<ButtonType> {

	private ProgressBar progressBar;
	private boolean closeAfterTask;

	public NamaProgressBarDialog() {
		super("");
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void constructNamaProgressBarDialog(Task task) {
		progressBar = new ProgressBar(0);
		progressBar.setProgress(0);
		progressBar.setMaxHeight(50);
		getDialogPane().setPrefWidth(400);
		getDialogPane().setPrefHeight(170);
		content(progressBar);
		addCancelButton("");
		// Stays disabled until the task's first state change, when the listener re-enables it.
		fetchCancelBtn().setDisable(true);
		setOnShown(e -> runTask(task));
	}

	private void runTask(Task task) {
		task.stateProperty().addListener((ChangeListener<Worker.State>) (observable, oldValue, newValue) -> {
			if (ObjectChecker.isAnyEqualToFirst(newValue, Worker.State.SUCCEEDED, Worker.State.CANCELLED, Worker.State.FAILED) && closeAfterTask) {
				close();
			}
			fetchCancelBtn().setDisable(false);

		});

		getDialogPane().headerTextProperty().bind(task.titleProperty());
		progressBar.progressProperty().bind(task.progressProperty());

		setOnCloseRequest(e -> task.cancel());

		// Start the background working thread
		Thread thread = new Thread(task, "removeExpiredDocs");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Also hides the cancel button, so the dialog ends when the task succeeds, fails or is
	 * cancelled.
	 */
	public void closeAfterTask() {
		closeAfterTask = true;
		fetchCancelBtn().setVisible(false);
	}
}
