// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;
import jakarta.activation.DataHandler;

/**
 * A gzip-compressed XML {@link DTOAggrPOSReadQueueResp}.
 */
public class DTOPOSCompressedReadResp extends NaMaDTO {

	private DataHandler messageBody;

	public DataHandler getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(DataHandler messageBody) {
		this.messageBody = messageBody;
	}
}
