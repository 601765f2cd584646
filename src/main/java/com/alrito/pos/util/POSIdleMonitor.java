package com.alrito.pos.util;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Runs an action when no event has reached the registered nodes for the given time. Every event
 * on a registered node starts the count again.
 */
public class POSIdleMonitor {

	private final Timeline idleTimeline;
	private final EventHandler<Event> userEventHandler;

	public POSIdleMonitor(Duration idleTime, Runnable notifier, boolean startMonitoring) {
		idleTimeline = new Timeline(new KeyFrame(idleTime, e -> notifier.run()));
		idleTimeline.setCycleCount(Animation.INDEFINITE);
		userEventHandler = e -> notIdle();
		if (startMonitoring)
			startMonitoring();
	}

	public void register(Node node, EventType<? extends Event> eventType) {
		node.addEventFilter(eventType, userEventHandler);
	}

	public void notIdle() {
		if (idleTimeline.getStatus() == Animation.Status.RUNNING)
			idleTimeline.playFromStart();
	}

	public void startMonitoring() {
		idleTimeline.playFromStart();
	}

	public void stopMonitoring() {
		idleTimeline.stop();
	}
}
