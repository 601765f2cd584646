// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils.translation;

import com.alrito.common.constants.Language;

/** Lets the hosting program translate values and tell its current language. */
public interface TranslatorHelper {

	/** The translation of the argument in the language, or null to leave it to the default. */
	TranslationHelperResult translate(Language lang, Object arg);

	Language getCurrentLanguage();

	/** A translated text. */
	class TranslationHelperResult {
		private final String text;

		public TranslationHelperResult(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
