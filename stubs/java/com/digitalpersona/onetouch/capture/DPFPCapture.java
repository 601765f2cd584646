// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.capture;

import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusAdapter;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Watches the reader's sample folder while started. Reports the reader connected or disconnected when
 * the folder appears or goes, and takes one file per poll (oldest first): the file is read, deleted,
 * and its bytes are handed to the data listeners as a sample. Files whose name starts with a dot, or
 * changed in the last half second, are left for later (still being written).
 */
public class DPFPCapture {

	private static final long POLL_MILLIS = 200;
	private static final long SETTLE_MILLIS = 500;

	private final List<Consumer<DPFPDataEvent>> dataListeners = new CopyOnWriteArrayList<>();
	private final List<DPFPReaderStatusAdapter> statusListeners = new CopyOnWriteArrayList<>();
	private String readerSerialNumber;
	private DPFPCapturePriority priority = DPFPCapturePriority.CAPTURE_PRIORITY_LOW;
	private volatile Thread worker;

	public void setReaderSerialNumber(String readerSerialNumber) {
		this.readerSerialNumber = readerSerialNumber;
	}

	public void setPriority(DPFPCapturePriority priority) {
		this.priority = priority;
	}

	public void addDataListener(Consumer<DPFPDataEvent> listener) {
		dataListeners.add(listener);
	}

	public void addReaderStatusListener(DPFPReaderStatusAdapter listener) {
		statusListeners.add(listener);
	}

	public synchronized void startCapture() {
		if (worker != null)
			throw new IllegalStateException("Capture already started");
		Thread thread = new Thread(this::watch, "fingerprint-capture-" + priority);
		thread.setDaemon(true);
		worker = thread;
		thread.start();
	}

	public synchronized void stopCapture() {
		Thread thread = worker;
		worker = null;
		if (thread != null)
			thread.interrupt();
	}

	private void watch() {
		Thread self = Thread.currentThread();
		int lastStatus = 0;
		while (worker == self) {
			File folder = DPFPGlobal.samplesFolder();
			boolean present = folder.isDirectory()
					&& (readerSerialNumber == null || readerSerialNumber.equals(folder.getName()));
			int status = present ? DPFPReaderStatusEvent.READER_CONNECTED : DPFPReaderStatusEvent.READER_DISCONNECTED;
			if (status != lastStatus) {
				lastStatus = status;
				DPFPReaderStatusEvent event = new DPFPReaderStatusEvent(status);
				for (DPFPReaderStatusAdapter listener : statusListeners) {
					if (present)
						listener.readerConnected(event);
					else
						listener.readerDisconnected(event);
				}
			}
			if (present && worker == self)
				nextSample(folder).ifPresent(sample -> {
					if (worker == self)
						dataListeners.forEach(l -> l.accept(new DPFPDataEvent(sample)));
				});
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private Optional<DPFPSample> nextSample(File folder) {
		File[] files = folder.listFiles(f -> f.isFile() && !f.getName().startsWith(".")
				&& System.currentTimeMillis() - f.lastModified() >= SETTLE_MILLIS);
		if (files == null || files.length == 0)
			return Optional.empty();
		File file = Arrays.stream(files)
				.min(Comparator.comparingLong(File::lastModified).thenComparing(File::getName)).get();
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			Files.delete(file.toPath());
			return Optional.of(new DPFPSample(data));
		} catch (IOException e) {
			return Optional.empty();
		}
	}
}
