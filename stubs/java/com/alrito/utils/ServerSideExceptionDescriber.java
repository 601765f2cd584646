// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.utils;

import com.alrito.common.ResultDTO;
import com.alrito.common.constants.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a server result into text: the result's own message, then the message of each failed
 * leaf result, one a line, in the asked language (the other language when that one is empty).
 */
public class ServerSideExceptionDescriber {

	public static String describeResult(ResultDTO result, Language language) {
		if (result == null)
			return "";
		List<String> lines = new ArrayList<>();
		addMessage(lines, result, language);
		for (ResultDTO leaf : ResultDTO.findLeafFailureResults(result)) {
			if (leaf != result)
				addMessage(lines, leaf, language);
		}
		return String.join("\n", lines);
	}

	private static void addMessage(List<String> lines, ResultDTO result, Language language) {
		String preferred = language == Language.Arabic ? result.getArabicMessage() : result.getEnglishMessage();
		String other = language == Language.Arabic ? result.getEnglishMessage() : result.getArabicMessage();
		String message = notEmpty(preferred) ? preferred : notEmpty(other) ? other : result.getOriginalMessage();
		if (notEmpty(message) && !lines.contains(message))
			lines.add(message);
	}

	private static boolean notEmpty(String text) {
		return text != null && !text.isBlank();
	}
}
