// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTONamaPOSUISettingsSearchDialogConfigLine extends NaMaDTO {
	private String entityType;
	private String searchDialogColumnsMode;
	private String searchDialogOrderByField;
	private Integer searchDialogRecordsCountPerPage;
	private String searchDialogSortType;

	public String getEntityType() {
		return entityType;
	}

	public String getSearchDialogColumnsMode() {
		return searchDialogColumnsMode;
	}

	public String getSearchDialogOrderByField() {
		return searchDialogOrderByField;
	}

	public Integer getSearchDialogRecordsCountPerPage() {
		return searchDialogRecordsCountPerPage;
	}

	public String getSearchDialogSortType() {
		return searchDialogSortType;
	}
}
