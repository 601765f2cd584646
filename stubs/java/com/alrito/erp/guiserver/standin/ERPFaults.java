// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.ResultDTO;
import com.alrito.common.constants.NaMaErrors;
import com.alrito.common.exceptions.NaMaServiceExcepption;

/**
 * The faults the stand-in answers with, as the server's service exceptions.
 */
final class ERPFaults {
	private ERPFaults() {
	}

	static NaMaServiceExcepption failure(String message, Object... params) {
		return new NaMaServiceExcepption(ResultDTO.fail(message, params));
	}

	static NaMaServiceExcepption authentication(String message) {
		ResultDTO result = ResultDTO.fail(message);
		result.setErrorType(NaMaErrors.AUTHENTICATION_ERROR);
		return new NaMaServiceExcepption(result);
	}
}
