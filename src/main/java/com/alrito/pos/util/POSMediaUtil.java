/*
 * Plays short sounds for POS events. Each sound's path comes from local settings, the POS config
 * or a bundled resource, and a static cache keeps one MediaPlayer per path so repeated plays reuse
 * it. Failures while building a player are logged and the sound is skipped.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSSettingsInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

public class POSMediaUtil {

	private static final Map<String, MediaPlayer> mediaPlayersCache = new HashMap<>();
	private static final String PAYMENT_FROM_RESOURCES = "payment-from-resources.mp3";
	private static final String ALERT_FROM_RESOURCES = "alert-from-resources.wav";

	/**
	 * Plays a payment sound.
	 */
	public static void playPaymentSound() {
		// The first non-empty value wins: the local payment sound path, then the configured path,
		// then the bundled file. A path of "none" is silenced later in playSound.
		String path = (String) ObjectChecker.getFirstNotEmptyObj(
				POSSettingsInfo.fetchConfiguration().getLocalPOSPaymentSoundPath(),
				POSResourcesUtil.fetchPOSConfig().getPaymentSoundPath(), PAYMENT_FROM_RESOURCES);
		playSound(path);
	}

	/**
	 * Plays a sound for item not found scenario.
	 */
	public static void playItemNotFoundSound() {
		String path = (String) ObjectChecker.getFirstNotEmptyObj(POSResourcesUtil.fetchPOSConfig().getItemNotFoundAlertPath(),
				ALERT_FROM_RESOURCES);
		playSound(path);
	}

	/**
	 * Plays the sound at the given path, unless the path is "none".
	 */
	public static void playSound(String path) {
		if (ObjectChecker.areEqual(path, "none"))
			return;
		MediaPlayer player = fetchMediaPlayerFor(path);
		if (player == null)
			return;
		// Rewinding first lets a cached player that has already played start again from the
		// beginning.
		player.seek(Duration.ZERO);
		player.play();
	}

	/**
	 * Fetches a media player for the specified path.
	 */
	private static MediaPlayer fetchMediaPlayerFor(String path) {
		try {
			MediaPlayer player = mediaPlayersCache.get(path);
			if (player != null) {
				return player;
			}
			// A null player is stored too, so a missing file is looked up again on the next call
			// rather than being served from the cache.
			player = addAndGetMediaPlayerFor(path);
			mediaPlayersCache.put(path, player);
			return player;
		} catch (Exception e) {
			POSLogger.error(e);
			return null;
		}

	}

	/**
	 * Creates a media player for the specified path.
	 */
	private static MediaPlayer addAndGetMediaPlayerFor(String path) throws Exception {
		String actualPath = path.replaceAll("\\\\", "/");
		if (ObjectChecker.isEmptyOrNull(actualPath))
			return null;
		String uri;
		// Only the two bundled names are looked up on the classpath. Any other path is treated as
		// a file, and a file that does not exist yields no player.
		if (ObjectChecker.isAnyEqualToFirst(path, PAYMENT_FROM_RESOURCES, ALERT_FROM_RESOURCES)) {
			uri = ObjectChecker.toStringOrEmpty(POSMediaUtil.class.getClassLoader().getResource(path).toURI());
		} else {
			uri = new File(path).toURI().toString();
			File f = new File(path);
			if (!f.exists())
				return null;
		}
		Media media = new Media(uri);
		return new MediaPlayer(media);
	}
}
