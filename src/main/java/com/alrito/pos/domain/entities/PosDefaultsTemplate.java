/*
 * Defaults template master record with ordered detail lines. updateData replaces every line with
 * ones converted from the DTO, then clears the template cached in POSResourcesUtil so it is read
 * again. assignIds walks the lines after the base ids are set and links each line back to this
 * template.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.entities.DTONamaPosDefaultsTemplate;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosDefaultsTemplateLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

@Entity
public class PosDefaultsTemplate extends POSMasterFile<DTONamaPosDefaultsTemplate> {

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "defaultsTemplate")
	@OrderColumn(name = "lineNumber")
	private List<PosDefaultsTemplateLine> details;

	@Override
	public void updateData(DTONamaPosDefaultsTemplate object) {
		super.updateData(object);
		// The managed list is cleared in place, not swapped, so orphanRemoval deletes the old
		// lines.
		getDetails().clear();
		getDetails().addAll(CollectionsUtility.convert(object.getDetails(), PosDefaultsTemplateLine::new));
		// Clearing the cache makes the next use fetch the updated template instead of the stale
		// one.
		POSResourcesUtil.defaultsTemplate = null;
	}

	@Override
	public void assignIds() {
		super.assignIds();
		for (PosDefaultsTemplateLine line : getDetails()) {
			line.getId();
			// The back-reference is needed because the lines are mapped by "defaultsTemplate".
			line.setDefaultsTemplate(this);
		}
	}

	@Override
	public void initializeLists() {
		getDetails().size();
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPosDefaultsTemplate";
	}

	public List<PosDefaultsTemplateLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<PosDefaultsTemplateLine> details) {
		this.details = details;
	}

}
