/*
 * Carries the outcome of POS operations as a failed flag plus an Arabic and an English message
 * that grow as failures are added. Callers pass one instance through several steps, and
 * getMessageByLanguage picks the text for the current language.
 */
package com.alrito.pos.util;

import com.alrito.common.ResultDTO;
import com.alrito.common.constants.Language;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.upgrader.Platform;

import java.util.List;

public class POSResult {

	private String arMessage = "";
	private String enMessage = "";
	/**
	 * Set to false by the constructor and only turned true by this class's failure and accumulate
	 * methods.
	 */
	private Boolean failed;
	private String log;

	public POSResult() {
		setFailed(false);
	}

	public String getArMessage() {
		return arMessage;
	}

	public void setArMessage(String arMessage) {
		this.arMessage = arMessage;
	}

	public String getEnMessage() {
		return enMessage;
	}

	public void setEnMessage(String enMessage) {
		this.enMessage = enMessage;
	}

	/**
	 * Both languages get the same localized text from POSResourcesUtil.id with the params, each
	 * followed by a newline. In debug mode a stack trace is printed, subject to a check of the
	 * message against 'Service charge recalculated'.
	 */
	public POSResult failure(String message, Object... params) {
		setFailed(true);
		setArMessage(getArMessage() + POSResourcesUtil.id(message, params) + "\n");
		setEnMessage(getEnMessage() + POSResourcesUtil.id(message, params) + "\n");
		if (Platform.isInDebugMode()
				&& ObjectChecker.NOTisAnyEqualToFirst(message, "Service charge recalculated")) {
			RuntimeException runtimeException = new RuntimeException(POSResourcesUtil.id(message));
			runtimeException.printStackTrace();
		}
		return this;
	}

	/**
	 * Marks failure even for a null DTO, which then adds no text.
	 */
	public POSResult failure(ResultDTO resultDTO) {
		setFailed(true);
		if (resultDTO == null)
			return this;
		setArMessage(getArMessage() + POSResourcesUtil.id(resultDTO.getArabicMessage()) + "\n");
		setEnMessage(getEnMessage() + POSResourcesUtil.id(resultDTO.getEnglishMessage()) + "\n");
		if (Platform.isInDebugMode()) {
			RuntimeException runtimeException = new RuntimeException(resultDTO.getOriginalMessage());
			runtimeException.printStackTrace();
		}
		return this;
	}

	public POSResult failure(List<ResultDTO> resultDTOS) {
		for (ResultDTO resultDTO : resultDTOS) {
			failure(resultDTO);
		}
		return this;
	}

	public Boolean isFailed() {
		return failed;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public Boolean isSucceeded() {
		return !isFailed();
	}

	public void setFailed(Boolean failed) {
		this.failed = failed;
	}

	public String getMessageByLanguage() {
		if (ObjectChecker.areEqual(POSResourcesUtil.getCurrentLang(), Language.Arabic))
			return arMessage;
		return enMessage;
	}

	public POSResult accumulate(List<ResultDTO> failures) {
		for (ResultDTO failure : failures) {
			accumulate(new POSResult().failure(failure));
		}
		return this;
	}

	/**
	 * Merges this result into the argument, the reverse direction of accumulate.
	 */
	public void addToAccumulateResult(POSResult result) {
		result.accumulate(this);
	}

	public POSResult accumulate(POSResult result) {
		return accumulate(result.getArMessage(), result.getEnMessage(), result.isFailed());
	}

	/**
	 * A null or false flag leaves this result untouched; otherwise each message is joined with a
	 * newline only when text is already stored.
	 */
	public POSResult accumulate(String arMessage, String enMessage, Boolean failed) {
		if (ObjectChecker.isFalseOrNull(failed))
			return this;
		setFailed(true);
		setArMessage(getArMessage().concat(getArMessage().isEmpty() ? "" : "\n").concat(arMessage));
		setEnMessage(getEnMessage().concat(getEnMessage().isEmpty() ? "" : "\n").concat(enMessage));
		return this;
	}
}
