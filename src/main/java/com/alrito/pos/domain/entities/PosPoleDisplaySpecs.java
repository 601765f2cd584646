/*
 * Persisted settings for a pole display: how it is connected, a printer or port value, and five
 * text templates. In updateData each value is copied from a DTONamaPosPoleDisplaySpecs after the
 * inherited fields are updated.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.namapos.contracts.entities.DTONamaPosPoleDisplaySpecs;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.Lob;

@Entity
public class PosPoleDisplaySpecs extends POSMasterFile<DTONamaPosPoleDisplaySpecs> {
    /**
     * communicationType and printerOrPortNumber are kept as plain strings, and no check is made on
     * them here.
     */
    private String communicationType;
    private String printerOrPortNumber;
    @Lob
    private String idleTemplate;
    @Lob
    private String lineAddingTemplate;
    @Lob
    private String totalTemplate;
    @Lob
    private String remainingTemplate;
    @Lob
    private String deleteLineTemplate;

    /**
     * Each field is copied one-to-one with no null check, so a null in the DTO clears the stored
     * value.
     */
    @Override
    public void updateData(DTONamaPosPoleDisplaySpecs object) {
        super.updateData(object);
        setCommunicationType(object.getCommunicationType());
        setPrinterOrPortNumber(object.getPrinterOrPortNumber());
        setIdleTemplate(object.getIdleTemplate());
        setLineAddingTemplate(object.getLineAddingTemplate());
        setTotalTemplate(object.getTotalTemplate());
        setRemainingTemplate(object.getRemainingTemplate());
        setDeleteLineTemplate(object.getDeleteLineTemplate());
    }

    public String getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(String communicationType) {
        this.communicationType = communicationType;
    }

    public String getPrinterOrPortNumber() {
        return printerOrPortNumber;
    }

    public void setPrinterOrPortNumber(String printerOrPortNumber) {
        this.printerOrPortNumber = printerOrPortNumber;
    }

    public String getIdleTemplate() {
        return idleTemplate;
    }

    public void setIdleTemplate(String idleTemplate) {
        this.idleTemplate = idleTemplate;
    }

    public String getLineAddingTemplate() {
        return lineAddingTemplate;
    }

    public void setLineAddingTemplate(String lineAddingTemplate) {
        this.lineAddingTemplate = lineAddingTemplate;
    }

    public String getTotalTemplate() {
        return totalTemplate;
    }

    public void setTotalTemplate(String totalTemplate) {
        this.totalTemplate = totalTemplate;
    }

    public String getRemainingTemplate() {
        return remainingTemplate;
    }

    public void setRemainingTemplate(String remainingTemplate) {
        this.remainingTemplate = remainingTemplate;
    }

    /**
     * This fixed string is what calcNamaEntityType reports as the entity type of this class.
     */
    @Override
    public String calcNamaEntityType() {
        return "NamaPosPoleDisplaySpecs";
    }

    public String getDeleteLineTemplate() {
        return deleteLineTemplate;
    }

    public void setDeleteLineTemplate(String deleteLineTemplate) {
        this.deleteLineTemplate = deleteLineTemplate;
    }

}
