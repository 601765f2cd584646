// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

public class DTONamaPOSHeldInvoice extends DTONamaPOSSalesInvoice {
	private String deletionReason;
	private Boolean fromDeleted;

	public String getDeletionReason() {
		return deletionReason;
	}

	public void setDeletionReason(String deletionReason) {
		this.deletionReason = deletionReason;
	}

	public Boolean getFromDeleted() {
		return fromDeleted;
	}

	public void setFromDeleted(Boolean fromDeleted) {
		this.fromDeleted = fromDeleted;
	}
}
