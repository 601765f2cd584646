/*
 * Persisted draft document stored as serialized text: docJson holds the content and docKlass holds
 * a class reference next to it. The entity type, date and net value are kept as separate fields so
 * lists can show and filter them without reading the JSON.
 */
package com.alrito.pos.domain.entities;

import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.Entity;
import jakarta.persistence.Lob;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Entity
public class PosTempDocument extends POSMasterFile {

    private String entityType;
    private Date docDate;
    private BigDecimal netValue;

    @Lob
    private String docJson;

    /**
     * docKlass is a raw Class, and getDocKlass and setDocKlass pass it through unchanged.
     */
    private Class docKlass;

    public Class getDocKlass() {
        return docKlass;
    }

    public void setDocKlass(Class docKlass) {
        this.docKlass = docKlass;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Date getDocDate() {
        return docDate;
    }

    public void setDocDate(Date docDate) {
        this.docDate = docDate;
    }

    public BigDecimal getNetValue() {
        return netValue;
    }

    public void setNetValue(BigDecimal netValue) {
        this.netValue = netValue;
    }

    public String getDocJson() {
        return docJson;
    }

    public void setDocJson(String docJson) {
        this.docJson = docJson;
    }

    @Override
    public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
        // entityType is shown as a column here but is left out of filterByFields.
        return creatorUtil.createColumns(Arrays.asList("entityType", "docDate", "netValue"));
    }

    @Override
    public List<String> filterByFields() {
        // Only the date and the net value are offered as filter fields.
        return Arrays.asList("docDate", "netValue");
    }
}
