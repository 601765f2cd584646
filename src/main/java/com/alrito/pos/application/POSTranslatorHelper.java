/*
 * Reports the current language from POSResourcesUtil; translate returns null for every language
 * and argument.
 */
package com.alrito.pos.application;

import com.alrito.common.constants.Language;
import com.alrito.common.utils.translation.TranslatorHelper;

public class POSTranslatorHelper implements TranslatorHelper {

	@Override
	public TranslationHelperResult translate(Language lang, Object arg) {
		return null;
	}

	@Override
	public Language getCurrentLanguage() {
		return POSResourcesUtil.getCurrentLang();
	}

}
