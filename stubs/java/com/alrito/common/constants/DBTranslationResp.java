// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.constants;

import java.util.concurrent.ConcurrentHashMap;

/** Translations kept in the database: texts by id in both languages and text replacements, with a priority. */
public class DBTranslationResp {
	private long order;
	private ConcurrentHashMap<String, String> arabic = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, String> english = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, String> replacements = new ConcurrentHashMap<>();

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public ConcurrentHashMap<String, String> getArabic() {
		return arabic;
	}

	public void setArabic(ConcurrentHashMap<String, String> arabic) {
		this.arabic = arabic;
	}

	public ConcurrentHashMap<String, String> getEnglish() {
		return english;
	}

	public void setEnglish(ConcurrentHashMap<String, String> english) {
		this.english = english;
	}

	public ConcurrentHashMap<String, String> getReplacements() {
		return replacements;
	}

	public void setReplacements(ConcurrentHashMap<String, String> replacements) {
		this.replacements = replacements;
	}
}
