/*
 * Branch master file updated from a DTOBranch within a Hibernate session. updateData copies base
 * fields, contact info and tax file id, then either clears the logo or downloads the background
 * image through CoreWS and stores it as a blob made in the given session. initializeLists reads
 * the blob into an in-memory stream, which fetchLogoStream hands out; until that has run with a
 * logo present, fetchLogoStream returns null.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.constants.AttachmentType;
import com.alrito.contracts.basic.dtos.DTOBranch;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.requests.ReadAttachmentRequest;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;
import com.alrito.contracts.common.services.CoreWS;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.valueobjects.POSContactInfo;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Lob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;

import org.apache.commons.io.IOUtils;
import org.hibernate.Session;

@Entity
public class POSBranch extends POSMasterFile<DTOBranch> implements IPOSHasContactInfo, IPOSHasLogo , POSHasUpdateDataWithSession<DTOBranch> {

	@Embedded
	private POSContactInfo contactInfo;

	@Lob
	private Blob logo;

	/**
	 * Not persisted; an in-memory copy of the logo bytes, filled only by initializeLists.
	 */
	private transient ByteArrayInputStream logoStream;

	private String taxFileID;

	@Override
	public POSContactInfo getContactInfo() {
		return contactInfo;
	}

	@Override
	public void setContactInfo(POSContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	@Override
	public String calcNamaEntityType() {
		return "Branch";
	}

	/**
	 * Base fields and contact info are copied before the logo, which needs a service call and the
	 * session.
	 */
	@Override
	public void updateData(DTOBranch object, Session session) {
		super.updateData(object);
		POSLegalEntity.updateContactInfo(this, object.getDimensionInfo());
		setTaxFileID(object.getTaxFileID());
		DTOLargeData backgroundImage = object.getBackgroundImage();
		// A DTO without a background image clears any stored logo.
		if (backgroundImage == null) {
			setLogo(null);
		}else {
			ReadAttachmentRequest attachmentRequest = new ReadAttachmentRequest();
			attachmentRequest.setOwnerEntityType("Branch");
			attachmentRequest.setFileId(backgroundImage.getAttachmentInfo().getFileId());
			attachmentRequest.setAttachmentType(AttachmentType.ORIGINAL);
			CoreWS corews = (CoreWS) ServiceUtility.getServiceClient(CoreWS.class);
			ReadAttachmentResult readAttachmentResponse = corews.readAttachment(attachmentRequest);
			// The data length is cast to int before the blob is built.
			setLogo(POSReportDefinition.createBlobFromDataHanler(readAttachmentResponse.getData(), (int) backgroundImage.getDataLength(), session));
		}
	}

	@Override
	public void initializeLists() {
		if (getLogo() != null) {
			// The blob stream is closed after its bytes are copied; any failure is rethrown
			// unchecked.
			try (InputStream blobStream = getLogo().getBinaryStream()) {
				logoStream = new ByteArrayInputStream(IOUtils.toByteArray(blobStream));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	

	public Blob getLogo() {
		return logo;
	}

	public void setLogo(Blob logo) {
		this.logo = logo;
	}

	@Override
	public InputStream fetchLogoStream() {
		// Each call returns the same stream object, so reading it moves a position shared by all
		// callers.
		return logoStream;
	}

	public String getTaxFileID() {
		return taxFileID;
	}

	public void setTaxFileID(String taxFileID) {
		this.taxFileID = taxFileID;
	}
}
