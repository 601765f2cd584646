/*
 * JPA entity for a legal entity, refreshed from DTOLegalEntity by updateData, which takes a
 * Hibernate Session that is passed on to build the logo Blob. The logo bytes are fetched from the
 * CoreWS attachment service and stored in a Lob column; initializeLists later copies them into a
 * transient in-memory stream that fetchLogoStream hands out. Registration and tax numbers come
 * from the DTO's info block, and the ledger comes from a reference id. Contact details come from
 * the DTO's dimension info through the static updateContactInfo, which any IPOSHasContactInfo can
 * use.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.constants.AttachmentType;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.basic.dtos.DTOLegalEntity;
import com.alrito.contracts.common.dtos.DTOContactInfo;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.requests.ReadAttachmentRequest;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;
import com.alrito.contracts.common.services.CoreWS;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.basic.contracts.valueobjects.DTODimensionInfo;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.valueobjects.POSContactInfo;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Lob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.hibernate.Session;

@Entity
public class POSLegalEntity extends POSMasterFile implements POSHasUpdateDataWithSession<DTOLegalEntity>
        , IPOSHasContactInfo, IPOSHasLogo {

    /**
     * Filled only by updateData, and read into logoStream by initializeLists.
     */
    @Lob
    private Blob logo;
    /**
     * Java transient, so JPA does not persist it. It stays null until initializeLists reads the
     * Blob. Every call of fetchLogoStream returns this same stream object, so all callers share
     * one read position.
     */
    private transient ByteArrayInputStream logoStream;
    private Date foundationDate;
    private String commercialRegNo;
    private String socialInsuranceNo;
    private String taxRegNumber;
    private String taxFileID;
    private String taxRegIssuingOffice;
    @Embedded
    private POSContactInfo contactInfo;
    /**
     * Sixteen bytes hold the 128 bits of a UUID.
     */
    @Column(length = 16)
    private UUID ledgerId;


    public UUID getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(UUID ledgerId) {
        this.ledgerId = ledgerId;
    }


    public ByteArrayInputStream getLogoStream() {
        return logoStream;
    }

    public void setLogoStream(ByteArrayInputStream logoStream) {
        this.logoStream = logoStream;
    }

    public Date getFoundationDate() {
        return foundationDate;
    }

    public void setFoundationDate(Date foundationDate) {
        this.foundationDate = foundationDate;
    }

    public String getCommercialRegNo() {
        return commercialRegNo;
    }

    public void setCommercialRegNo(String commercialRegNo) {
        this.commercialRegNo = commercialRegNo;
    }

    public String getSocialInsuranceNo() {
        return socialInsuranceNo;
    }

    public void setSocialInsuranceNo(String socialInsuranceNo) {
        this.socialInsuranceNo = socialInsuranceNo;
    }

    public String getTaxRegIssuingOffice() {
        return taxRegIssuingOffice;
    }

    public void setTaxRegIssuingOffice(String taxRegIssuingOffice) {
        this.taxRegIssuingOffice = taxRegIssuingOffice;
    }

    @Override
    public void setContactInfo(POSContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    @Override
    public POSContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * Reads the whole Blob into a byte array once, so the logo can be served later without going
     * back to the Blob. A null logo leaves logoStream as it was, and any read failure is rethrown
     * as a RuntimeException wrapping the cause.
     */
    @Override
    public void initializeLists() {
        if (this.getLogo() != null) {
            try (InputStream blobStream = this.getLogo().getBinaryStream()) {
                this.logoStream = new ByteArrayInputStream(IOUtils.toByteArray(blobStream));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public String calcNamaEntityType() {
        return "LegalEntity";
    }

    public Blob getLogo() {
        return logo;
    }

    public void setLogo(Blob logo) {
        this.logo = logo;
    }

    @Override
    public void updateData(DTOLegalEntity object, Session session) {
        super.updateData(object);
        DTOLargeData logo = object.getLogo();
        // A DTO without a logo clears the stored Blob. Otherwise the original attachment is
        // downloaded by its file id under the owner type "LegalEntity", which is the same value
        // calcNamaEntityType returns.
        if (logo == null) {
            setLogo(null);
        } else {
            ReadAttachmentRequest attachmentRequest = new ReadAttachmentRequest();
            attachmentRequest.setOwnerEntityType("LegalEntity");
            attachmentRequest.setFileId(logo.getAttachmentInfo().getFileId());
            attachmentRequest.setAttachmentType(AttachmentType.ORIGINAL);
            CoreWS corews = (CoreWS) ServiceUtility.getServiceClient(CoreWS.class);
            ReadAttachmentResult readAttachmentResponse = corews.readAttachment(attachmentRequest);
            // The DTO's data length is narrowed to int for the Blob helper, and the session is
            // handed on so the Blob is created through it.
            setLogo(POSReportDefinition.createBlobFromDataHanler(readAttachmentResponse.getData(), (int) logo.getDataLength(), session));
        }

        // The info block is read six times without a null check, so the DTO must carry one.
        setFoundationDate(object.getInfo().getFoundationDate());
        setCommercialRegNo(object.getInfo().getCommercialRegNo());
        setSocialInsuranceNo(object.getInfo().getSocialInsuranceNo());
        setTaxRegNumber(object.getInfo().getTaxRegNumber());
        setTaxFileID(object.getInfo().getTaxFileID());
        setTaxRegIssuingOffice(object.getInfo().getTaxRegIssuingOffice());
        // Without a ledger reference, the previous ledgerId is kept.
        if (object.getLedger() != null) {
            setLedgerId(ServerStringUtils.strToUUID(object.getLedger().getId()));
        }

        updateContactInfo(this, object.getDimensionInfo());
    }

    /**
     * Always installs a fresh POSContactInfo, so no earlier contact values survive the update. A
     * missing dimension info or contact info is replaced by a newly constructed DTO, so each
     * copied field then takes whatever that empty DTO returns.
     */
    public static void updateContactInfo(IPOSHasContactInfo hasContactInfo, DTODimensionInfo dimensionInfo) {
        if (ObjectChecker.isEmptyOrNull(dimensionInfo)) {
            dimensionInfo = new DTODimensionInfo();
        }
        DTOContactInfo contactInfo = dimensionInfo.getContactInfo();
        if (ObjectChecker.isEmptyOrNull(contactInfo)) {
            contactInfo = new DTOContactInfo();
        }
        hasContactInfo.setContactInfo(new POSContactInfo());
        hasContactInfo.getContactInfo().setEmail(contactInfo.getEmail());
        hasContactInfo.getContactInfo().setFaxNumber(contactInfo.getFaxNumber());
        hasContactInfo.getContactInfo().setMobile(contactInfo.getMobile());
        hasContactInfo.getContactInfo().setTelephone1(contactInfo.getTelephone1());
        hasContactInfo.getContactInfo().setWebsite(contactInfo.getWebsite());
        hasContactInfo.getContactInfo().setAddress1(contactInfo.getAddress().getAddress1());
        hasContactInfo.getContactInfo().setAddress2(contactInfo.getAddress().getAddress2());
        hasContactInfo.getContactInfo().setCity(contactInfo.getAddress().getCity());
        hasContactInfo.getContactInfo().setCountryCode(contactInfo.getAddress().getCountryCode());
        hasContactInfo.getContactInfo().setBuildingNumber(contactInfo.getAddress().getBuildingNumber());
        hasContactInfo.getContactInfo().setDistrict(contactInfo.getAddress().getDistrict());
        hasContactInfo.getContactInfo().setPostalCode(contactInfo.getAddress().getPostalCode());
        hasContactInfo.getContactInfo().setArea(contactInfo.getAddress().getArea());
        hasContactInfo.getContactInfo().setCountry(contactInfo.getAddress().getCountry());
        hasContactInfo.getContactInfo().setState(contactInfo.getAddress().getState());
        hasContactInfo.getContactInfo().setStreet(contactInfo.getAddress().getStreet());
    }

    @Override
    public InputStream fetchLogoStream() {
        return getLogoStream();
    }

    public String getTaxFileID() {
        return taxFileID;
    }

    public void setTaxFileID(String taxFileID) {
        this.taxFileID = taxFileID;
    }

    public String getTaxRegNumber() {
        return taxRegNumber;
    }

    public void setTaxRegNumber(String taxRegNumber) {
        this.taxRegNumber = taxRegNumber;
    }
}
