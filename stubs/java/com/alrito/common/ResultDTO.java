// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alrito.common.constants.NaMaErrors;

/**
 * The outcome of a server operation: failed or not, the message in both languages, the raw
 * message template, an error type, a log, extra values, and the results of sub-operations.
 */
public class ResultDTO implements Serializable {
	private boolean failed;
	private String rawMessage;
	private String arabicMessage;
	private String englishMessage;
	private String originalMessage;
	private NaMaErrors errorType;
	private String log;
	private Map<String, Object> extraInfo = new HashMap<>();
	private List<ResultDTO> details = new ArrayList<>();

	public ResultDTO() {
	}

	public static ResultDTO fail() {
		ResultDTO result = new ResultDTO();
		result.setFailed(true);
		return result;
	}

	/** A failure whose message, kept as its log too, is the template with {0}, {1}... replaced by the params. */
	public static ResultDTO fail(String message, Object... params) {
		ResultDTO result = fail();
		result.setRawMessage(message);
		String text = format(message, params);
		result.setEnglishMessage(text);
		result.setArabicMessage(text);
		result.setOriginalMessage(text);
		result.setLog(text);
		return result;
	}

	private static String format(String message, Object... params) {
		if (message == null || params == null)
			return message;
		String text = message;
		for (int i = 0; i < params.length; i++)
			text = text.replace("{" + i + "}", String.valueOf(params[i]));
		return text;
	}

	/** The failed results that have no sub-results, found depth first from the given result. */
	public static List<ResultDTO> findLeafFailureResults(ResultDTO result) {
		List<ResultDTO> leaves = new ArrayList<>();
		collectLeafFailures(result, leaves);
		return leaves;
	}

	private static void collectLeafFailures(ResultDTO result, List<ResultDTO> leaves) {
		if (result == null)
			return;
		if (result.getDetails() == null || result.getDetails().isEmpty()) {
			if (result.isFailed())
				leaves.add(result);
			return;
		}
		for (ResultDTO detail : result.getDetails())
			collectLeafFailures(detail, leaves);
	}

	public String fetchExtraInfo(String key) {
		Object value = extraInfo == null ? null : extraInfo.get(key);
		return value == null ? null : value.toString();
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public String getRawMessage() {
		return rawMessage;
	}

	public void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}

	public String getArabicMessage() {
		return arabicMessage;
	}

	public void setArabicMessage(String arabicMessage) {
		this.arabicMessage = arabicMessage;
	}

	public String getEnglishMessage() {
		return englishMessage;
	}

	public void setEnglishMessage(String englishMessage) {
		this.englishMessage = englishMessage;
	}

	public String getOriginalMessage() {
		return originalMessage;
	}

	public void setOriginalMessage(String originalMessage) {
		this.originalMessage = originalMessage;
	}

	public NaMaErrors getErrorType() {
		return errorType;
	}

	public void setErrorType(NaMaErrors errorType) {
		this.errorType = errorType;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public Map<String, Object> getExtraInfo() {
		return extraInfo;
	}

	public List<ResultDTO> getDetails() {
		return details;
	}

	public void setDetails(List<ResultDTO> details) {
		this.details = details;
	}
}
