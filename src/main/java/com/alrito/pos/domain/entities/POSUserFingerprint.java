/*
 * Holds a user's fingerprint templates as ordered lines under one record and converts them to and
 * from DTOUserFingerprint. Templates are raw bytes here and Base64 text in the DTO. updateData
 * rebuilds every line from the DTO, keeping DTO line ids when given, and toDTO does the reverse.
 * assignIds runs the base class first, then each line's ids and back-reference.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.contracts.details.DTOUserFingerprintLine;
import com.alrito.modules.commonbasic.contracts.entities.DTOUserFingerprint;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSUserFingerprintLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

@Entity
public class POSUserFingerprint extends POSMasterFile<DTOUserFingerprint> {

	/**
	 * Loaded lazily; getUser materializes it and stores the result back in the field.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSUser user;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "fingerprint")
	@OrderColumn(name = "lineNumber")
	private List<POSUserFingerprintLine> details;
	private Boolean sent;

	public POSUserFingerprint() {
	}

	public POSUserFingerprint(POSUser user) {
		this.user = user;
	}

	public POSUser getUser() {
		return user = POSPersister.materialize(POSUser.class, user);
	}

	public void setUser(POSUser user) {
		this.user = user;
	}

	public List<POSUserFingerprintLine> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}

	public void setDetails(List<POSUserFingerprintLine> details) {
		this.details = details;
	}

	public POSUserFingerprintLine addFingerprint(byte[] template, String remarks) {
		POSUserFingerprintLine line = new POSUserFingerprintLine(template, remarks);
		line.setFingerprint(this);
		getDetails().add(line);
		return line;
	}

	public Boolean getSent() {
		return sent;
	}

	@Override
	public void setSent(Boolean sent) {
		this.sent = sent;
	}

	@Override
	public String calcNamaEntityType() {
		return "UserFingerprint";
	}

	@Override
	public void updateData(DTOUserFingerprint object) {
		super.updateData(object);
		setUser((POSUser) POSSavable.staticFromReference(object.getUser()));
		// Clearing first makes every line a fresh object, so no old id or template survives on a
		// line whose DTO leaves them empty.
		getDetails().clear();
		CollectionsUtility.makeSecondSameSize(object.getDetails(), getDetails(), POSUserFingerprintLine::new);
		for (int i = 0; i < object.getDetails().size(); i++) {
			DTOUserFingerprintLine dtoLine = object.getDetails().get(i);
			POSUserFingerprintLine line = getDetails().get(i);
			// Keeping the DTO's id lets a line keep its identity across a round trip;
			// UUID.fromString throws on a malformed id.
			if (ObjectChecker.isNotEmptyOrNull(dtoLine.getId())) {
				line.setId(UUID.fromString(dtoLine.getId()));
			}
			// An empty template leaves the new line's template unset rather than decoding an empty
			// string.
			if (ObjectChecker.isNotEmptyOrNull(dtoLine.getFingerprintTemplate())) {
				line.setFingerprintTemplate(Base64.getDecoder().decode(dtoLine.getFingerprintTemplate()));
			}
			line.setRemarks(dtoLine.getRemarks());
			line.setCreationDate(dtoLine.getCreationDate());
			line.setFingerprint(this);
		}
	}
	
	public DTOUserFingerprint toDTO() {
		DTOUserFingerprint dto=new DTOUserFingerprint();
		dto.setId(ServerStringUtils.toUUIDStr(getId()));
		dto.setCode(getCode());
		dto.setUser(POSMasterFile.toRef(getUser()));
		List<DTOUserFingerprintLine> dtoLines=new ArrayList<>();
		for (POSUserFingerprintLine line : getDetails()) {
			DTOUserFingerprintLine dtoLine=new DTOUserFingerprintLine();
			dtoLine.setId(ServerStringUtils.toUUIDStr(line.getId()));
			// Empty templates are left unset in the DTO, matching how updateData skips them on the
			// way in.
			if (ObjectChecker.isNotEmptyOrNull(line.getFingerprintTemplate())) {
				dtoLine.setFingerprintTemplate(Base64.getEncoder().encodeToString(line.getFingerprintTemplate()));
			}
			dtoLine.setRemarks(line.getRemarks());
			dtoLine.setCreationDate(line.getCreationDate());
			dtoLines.add(dtoLine);
		}
		dto.setDetails(dtoLines);
		return dto;
	}

	@Override
	public void assignIds() {
		super.assignIds();
		for (POSUserFingerprintLine line : getDetails()) {
			line.assignIds();
			line.setFingerprint(this);
		}
	}

	@Override
	public void initializeLists() {
		getDetails().size();
	}
}
