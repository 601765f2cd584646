// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.contracts.common.dtos.DTOLargeData;

/**
 * A POS document DTO with five attachment slots.
 */
public interface IDTOPosWithAttachments {

	void setAttachment1(DTOLargeData attachment1);

	void setAttachment2(DTOLargeData attachment2);

	void setAttachment3(DTOLargeData attachment3);

	void setAttachment4(DTOLargeData attachment4);

	void setAttachment5(DTOLargeData attachment5);
}
