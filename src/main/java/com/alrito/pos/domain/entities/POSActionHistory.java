/*
 * Audit record of an action on a POS master file entity, built by create. create stamps the
 * current time, the current user from POSSettingsInfo when one exists, and the entity's code, id
 * and class simple name. The code is the stamp time formatted to the millisecond followed by the
 * action name. The class also supplies the column list, extra filter fields and the actionDate
 * ordering used when records are shown in a table.
 */
package com.alrito.pos.domain.entities;

import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.valueobjects.POSActionType;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSActionHistory extends POSMasterFile implements IHasTableColumns {

    /**
     * Both user fields are filled together by create, and only when a current user exists.
     */
    private String posUserCode;

    @Column(name = "posUserId", length = 16)
    private UUID posUserId;

    private String actionType; // name of a POSActionType constant
    private String actionTypeDescription;

    /**
     * Holds the entity's class simple name, as set by create.
     */
    private String actionEntityType;
    private String actionEntityCode;
    @Column(name = "actionEntityId", length = 16)
    private UUID actionEntityId;

    private String moreInfo;

    private Date actionDate;

    public UUID getPosUserId() {
        return posUserId;
    }

    public void setPosUserId(UUID posUserId) {
        this.posUserId = posUserId;
    }

    public String getActionEntityType() {
        return actionEntityType;
    }

    @Enumerated(EnumType.STRING)
    public void setActionEntityType(String actionEntityType) {
        this.actionEntityType = actionEntityType;
    }

    public String getActionEntityCode() {
        return actionEntityCode;
    }

    public void setActionEntityCode(String actionEntityCode) {
        this.actionEntityCode = actionEntityCode;
    }

    public UUID getActionEntityId() {
        return actionEntityId;
    }

    public void setActionEntityId(UUID actionEntityId) {
        this.actionEntityId = actionEntityId;
    }

    public void setPosUserCode(String posUserCode) {
        this.posUserCode = posUserCode;
    }

    public String getPosUserCode() {
        return posUserCode;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionTypeDescription() {
        return actionTypeDescription;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public Date getActionDate() {
        return actionDate;
    }

    /**
     * Returns this class's simple name, "POSActionHistory".
     */
    @Override
    public String calcNamaEntityType() {
        return this.getClass().getSimpleName();
    }

    /**
     * actionType must not be null because its name is read; a null actionEntity leaves the three
     * entity fields null.
     */
    public static POSActionHistory create(POSMasterFile actionEntity, POSActionType actionType) {
        POSActionHistory actionHistory = new POSActionHistory();
        actionHistory.setActionType(actionType.name());
        // The same date object later feeds the code, so the code and actionDate always agree.
        actionHistory.setActionDate(new Date());
        POSSettingsInfo currentSetting = POSSettingsInfo.fetchConfiguration();
        // Missing settings and a settings object with no current user are treated alike: the user
        // code and id stay null.
        POSUser currentUser = currentSetting == null ? null : currentSetting.getCurrentUser();
        if (currentUser != null) {
            actionHistory.setPosUserCode(currentUser.getCode());
            actionHistory.setPosUserId(currentUser.getId());
        }
        if (actionEntity != null) {
            actionHistory.setActionEntityCode(actionEntity.getCode());
            actionHistory.setActionEntityId(actionEntity.getId());
            actionHistory.setActionEntityType(actionEntity.getClass().getSimpleName());
        }

        // The pattern has minutes, seconds then milliseconds. A time of 14:05:07.042
        // contributes "140507042", which is followed by the action name.
        actionHistory.setCode(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(actionHistory.getActionDate()) + actionType.name());
        // The returned id is dropped; only whatever getId does as a side effect matters here.
        actionHistory.getId();
        return actionHistory;
    }

    public void setActionDate(Date actionDate) {
        this.actionDate = actionDate;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionTypeDescription(String actionTypeDescription) {
        this.actionTypeDescription = actionTypeDescription;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    @Override
    public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
        // These seven field names, in this order, define the table's columns.
        List<String> fields = Arrays.asList(
                "posUserCode",
                "actionType",
                "actionEntityType",
                "actionEntityCode",
                "actionDate",
                "moreInfo",
                "actionTypeDescription"
        );
        return creatorUtil.createColumns(fields);
    }

    /**
     * Nothing to prepare here: the entity has no lists.
     */
    @Override
    public void initializeLists() {
    }

    @Override
    public List<String> filterByFields() {
        // Adds to the list from super in place, so that list must accept add.
        List list = super.filterByFields();
        list.add("actionEntityType");
        list.add("actionEntityCode");
        return list;
    }

    @Override
    public String orderByCol() {
        // Records are ordered by action time rather than by code.
        return "actionDate";
    }
}
