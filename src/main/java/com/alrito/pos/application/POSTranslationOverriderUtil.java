/*
 * Builds the active translation overrides from the database, once, into a cached list of
 * DBTranslationResp. Each override yields Arabic and English maps keyed by line id, plus a
 * text-to-replacement map.
 */
package com.alrito.pos.application;

import com.alrito.common.constants.DBTranslationResp;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.details.POSReplacementLine;
import com.alrito.pos.domain.details.POSTranslationLine;
import com.alrito.pos.domain.entities.POSTranslationOverrider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class POSTranslationOverriderUtil {

	/**
	 * Volatile so a list set by one thread is seen by others; once set, it is returned as is.
	 */
	private static volatile List<DBTranslationResp> dbTranslations = null;

	public static List<DBTranslationResp> calcDbTranslations() {
		// The first result, even an empty list, is kept for the life of the process, so later
		// database changes are not reflected.
		if (dbTranslations != null)
			return dbTranslations;
		List<DBTranslationResp> result = new ArrayList<>();
		List<POSTranslationOverrider> allOverriders = POSPersister.listAll(POSTranslationOverrider.class);
		if (ObjectChecker.isNotEmptyOrNull(allOverriders)) {
			for (POSTranslationOverrider translationOverRider : allOverriders) {
				// Inactive overriders produce no entry at all.
				if (translationOverRider.getInActive()) {
					continue;
				}
				DBTranslationResp dbTranslationResp = new DBTranslationResp();
				result.add(dbTranslationResp);
				// Order is set only when a priority is present.
				if (ObjectChecker.isNotEmptyOrNull(translationOverRider.getPriority())) {
					dbTranslationResp.setOrder(translationOverRider.getPriority().longValue());
				}
				ConcurrentHashMap<String, String> arabic = new ConcurrentHashMap<String, String>();
				ConcurrentHashMap<String, String> replacements = new ConcurrentHashMap<String, String>();
				ConcurrentHashMap<String, String> english = new ConcurrentHashMap<String, String>();
				// Empty texts are skipped per language. A line id repeated within one overrider
				// keeps the last line's text.
				for (POSTranslationLine translationLine : translationOverRider.getTranslations()) {
					if (ObjectChecker.isNotEmptyOrNull(translationLine.getArabic())) {
						arabic.put(translationLine.calcLineId(), translationLine.getArabic());
					}
					if (ObjectChecker.isNotEmptyOrNull(translationLine.getEnglish())) {
						english.put(translationLine.calcLineId(), translationLine.getEnglish());
					}
				}
				// Replacements are keyed by the original text, and an empty replacement leaves
				// that text out.
				for (POSReplacementLine replacement : translationOverRider.getReplacments()) {
					if (ObjectChecker.isNotEmptyOrNull(replacement.getReplacement())) {
						replacements.put(replacement.getText(), replacement.getReplacement());
					}
				}

				dbTranslationResp.setArabic(arabic);
				dbTranslationResp.setEnglish(english);
				dbTranslationResp.setReplacements(replacements);
			}

		}
		dbTranslations = result;
		return result;
	}
}
