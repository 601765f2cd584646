// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.details.DTOExtraCode;
import com.alrito.modules.basic.contracts.details.DTOFieldFormatLine;
import com.alrito.modules.basic.contracts.details.DTOMaxPOSFieldLengthInDB;
import java.util.List;

public class DTOGenericReferenceOverrider extends MasterFileDTO {
	private List<DTOExtraCode> extraCodes;
	private List<DTOFieldFormatLine> fieldFormats;
	private List<DTOMaxPOSFieldLengthInDB> maxPOSFieldsLengthInDB;

	public List<DTOExtraCode> getExtraCodes() {
		return extraCodes;
	}

	public List<DTOFieldFormatLine> getFieldFormats() {
		return fieldFormats;
	}

	public List<DTOMaxPOSFieldLengthInDB> getMaxPOSFieldsLengthInDB() {
		return maxPOSFieldsLengthInDB;
	}

}
