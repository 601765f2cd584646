/*
 * Records a failure tied to another record: its UUID, entity type and code, when it happened, the
 * failure text and a log, plus the register it came from and a sent flag. toDTO turns it into a
 * DTOPOSErrorSysLine, resolving a register code and, for document entity types, loading the
 * referenced document to copy its value date. setSent overrides the IPOSWritableFile method, and
 * sent starts as false for new instances.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.common.DTOPOSErrorSysLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.IPOSWritableFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.POSDataReaderUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Lob;

import java.util.Date;
import java.util.UUID;

@Entity
public class POSError extends POSMasterFile

        implements IPOSWritableFile<DTOPOSErrorSysLine> {

    /**
     * UUID of the record the failure concerns; toDTO sends it as the entity ID string and also
     * uses it to look up the document.
     */
    @Column(length = 16)
    private UUID recordId;
    private String entityType;
    private Date onTime;
    /**
     * Failure text and log are large objects, so their length is not limited by a normal column
     * size.
     */
    @Lob
    private String failure;

    @Lob
    private String log;
    private Boolean sent = false;

    @Column(length = 16)
    private UUID registerUUID;

    public POSError() {

    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Date getOnTime() {
        return onTime;
    }

    public void setOnTime(Date onTime) {
        this.onTime = onTime;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    /**
     * Returns an empty type label for this entity, unlike the other master files, which return a
     * type name.
     */
    @Override
    public String calcNamaEntityType() {
        return "";
    }

    public UUID getRecordId() {
        return recordId;
    }

    public void setRecordId(UUID recordId) {
        this.recordId = recordId;
    }

    public Boolean getSent() {
        return sent;
    }

    @Override
    public void setSent(Boolean sent) {
        this.sent = sent;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public UUID getRegisterUUID() {
        return registerUUID;
    }

    public void setRegisterUUID(UUID registerUUID) {
        this.registerUUID = registerUUID;
    }


    @Override
    public DTOPOSErrorSysLine toDTO() {
        DTOPOSErrorSysLine dtoNamaPOSErrorSysLine = new DTOPOSErrorSysLine();
        dtoNamaPOSErrorSysLine.setEntityType(this.getEntityType());
        dtoNamaPOSErrorSysLine.setEntityCode(this.getCode());
        dtoNamaPOSErrorSysLine.setEntityID(ServerStringUtils.toUUIDStr(this.getRecordId()));
        dtoNamaPOSErrorSysLine.setFailure(this.getFailure());
        dtoNamaPOSErrorSysLine.setOnTime(this.getOnTime());
        // Looks up the stored register while ignoring its inactive and prevent-usage states; when
        // that lookup yields null, the main register's code is sent instead.
        POSRegistery posRegistery = POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(this.getRegisterUUID());
        if (posRegistery == null) posRegistery = POSResourcesUtil.fetchMainRegister();
        dtoNamaPOSErrorSysLine.setRegisterCode(posRegistery.getCode());
        dtoNamaPOSErrorSysLine.setLog(this.getLog());
        // The entity type string picks a class from the type map; toStringOrEmpty keeps a null
        // type from being used as the lookup key.
        Class klass = POSDataReaderUtil.constructNamaWithPOSTypesMap().get(ObjectChecker.toStringOrEmpty(this.getEntityType()));
        // Only classes implementing IPOSDocFile carry a value date, so other or unmapped types
        // leave valueDate unset.
        if (ObjectChecker.isNotEmptyOrNull(klass) && IPOSDocFile.class.isAssignableFrom(klass)) {
            POSSavable doc = POSPersister.findByID(klass, this.getRecordId());
            // A record that can no longer be found leaves valueDate unset instead of failing the
            // conversion.
            if (doc != null) {
                dtoNamaPOSErrorSysLine.setValueDate(((IPOSDocFile) doc).fetchValueDate());
            }
        }
        return dtoNamaPOSErrorSysLine;
    }

}
