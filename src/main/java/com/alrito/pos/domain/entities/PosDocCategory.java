/*
 * Document category master record storing the type it applies to and one value taken from the
 * DTO's type-list map. updateData copies forType and, only when that map has entries, its
 * "lines.entityType" value.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.entities.DTODocCategory;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class PosDocCategory extends POSMasterFile<DTODocCategory> {

	private String forType;
	private String typeListTypes;

	
	public String getTypeListTypes() {
		return typeListTypes;
	}

	public void setTypeListTypes(String typeListTypes) {
		this.typeListTypes = typeListTypes;
	}

	public String getForType() {
		return forType;
	}

	public void setForType(String forType) {
		this.forType = forType;
	}

	@Override
	public void updateData(DTODocCategory docCategory) {
		super.updateData(docCategory);
		setForType(docCategory.getForType());
		
		// With a null or empty map, typeListTypes keeps its previous value. The cast throws
		// ClassCastException if the entry is not a String.
		if(ObjectChecker.isNotEmptyOrNull(docCategory.getTypeList())){
			setTypeListTypes((String) docCategory.getTypeList().get("lines.entityType"));
		}
	
	}

	@Override
	public String calcNamaEntityType() {
		return "DocCategory";
	}
 
}
