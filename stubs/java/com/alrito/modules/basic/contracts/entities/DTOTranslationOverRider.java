// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.details.DTOReplacementLine;
import com.alrito.modules.basic.contracts.details.DTOTranslationLine;
import java.util.List;

public class DTOTranslationOverRider extends MasterFileDTO {
	private Boolean inActive;
	private Integer priority;
	private List<DTOReplacementLine> replacments;
	private List<DTOTranslationLine> translations;

	public Boolean getInActive() {
		return inActive;
	}

	public Integer getPriority() {
		return priority;
	}

	public List<DTOReplacementLine> getReplacments() {
		return replacments;
	}

	public List<DTOTranslationLine> getTranslations() {
		return translations;
	}

}
