/*
 * Entity recording one capability action against a document: when it happened, the document's
 * type, code and id, and the current and authorizing users. It plugs into the POSMasterFile table
 * and filter handling by naming the columns to display and the fields to filter on. It relies on
 * the inherited getId for its id.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSActionLine extends POSMasterFile {

    private String capability;
    private Date actionDate;
    private String docType;
    private String docCode;
    private UUID docId;

    /**
     * Loaded lazily, while authorizedUser below is fetched eagerly. Of the two users, only
     * authorizedUser appears in the column and filter lists.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private POSUser currentUser;

    @ManyToOne(fetch = FetchType.EAGER)
    private POSUser authorizedUser;

    public POSActionLine() {
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public void setActionDate(Date actionDate) {
        this.actionDate = actionDate;
    }

    @Override
    public void assignIds() {
        getId();
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public UUID getDocId() {
        return docId;
    }

    public void setDocId(UUID docId) {
        this.docId = docId;
    }

    public POSUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(POSUser currentUser) {
        this.currentUser = currentUser;
    }

    public POSUser getAuthorizedUser() {
        return authorizedUser;
    }

    public void setAuthorizedUser(POSUser authorizedUser) {
        this.authorizedUser = authorizedUser;
    }

    /**
     * Passes five field names to TableCellCreatorUtil; docId and currentUser are not shown as
     * columns.
     */
    @Override
    public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
        return creatorUtil.createColumns(Arrays.asList(
                "capability",
                "actionDate",
                "authorizedUser",
                "docType",
                "docCode"));
    }

    /**
     * Same five fields as the column list, with authorizedUser moved to the end.
     */
    @Override
    public List<String> filterByFields() {
        return Arrays.asList("capability", "actionDate", "docType", "docCode", "authorizedUser");
    }
}
