/*
 * JPA entity storing search-dialogue settings for one entity type: columns mode, records per page,
 * order-by field and sort type. The DTO constructor copies each value as given, and the DTO's
 * entity type goes into namaEntityType. The ID is generated lazily the first time it is read.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsSearchDialogConfigLine;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class POSUISettingsSearchDialogueConfigLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;
    private String namaEntityType;
    private String searchDialogColumnsMode;
    /**
     * Boxed, so it can hold null when no page size is set; any code that unboxes it must check for
     * null first.
     */
    private Integer searchDialogRecordsCountPerPage;
    private String searchDialogOrderByField;
    private String searchDialogSortType;

    public POSUISettingsSearchDialogueConfigLine() {
    }

    /**
     * Values are copied without checks or defaults, so a null DTO throws NullPointerException at
     * the first getter call. No ID is assigned here; getId creates one when it is first read.
     */
    public POSUISettingsSearchDialogueConfigLine(DTONamaPOSUISettingsSearchDialogConfigLine dtoLine) {
        setNamaEntityType(dtoLine.getEntityType());

        setSearchDialogColumnsMode(dtoLine.getSearchDialogColumnsMode());
        setSearchDialogRecordsCountPerPage(dtoLine.getSearchDialogRecordsCountPerPage());

        setSearchDialogOrderByField(dtoLine.getSearchDialogOrderByField());
        setSearchDialogSortType(dtoLine.getSearchDialogSortType());
    }

    @Override
    public UUID getId() {
        // Lazy UUID generation: the first getId call fixes the ID, and setId can still replace it
        // afterward.
        if (id == null)
            id = POSUUIDUtil.genUUID();
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    public String getNamaEntityType() {
        return namaEntityType;
    }

    public void setNamaEntityType(String namaEntityType) {
        this.namaEntityType = namaEntityType;
    }

    public String getSearchDialogColumnsMode() {
        return searchDialogColumnsMode;
    }

    public void setSearchDialogColumnsMode(String searchDialogColumnsMode) {
        this.searchDialogColumnsMode = searchDialogColumnsMode;
    }

    public Integer getSearchDialogRecordsCountPerPage() {
        return searchDialogRecordsCountPerPage;
    }

    public void setSearchDialogRecordsCountPerPage(Integer searchDialogRecordsCountPerPage) {
        this.searchDialogRecordsCountPerPage = searchDialogRecordsCountPerPage;
    }

    public String getSearchDialogOrderByField() {
        return searchDialogOrderByField;
    }

    public void setSearchDialogOrderByField(String searchDialogOrderByField) {
        this.searchDialogOrderByField = searchDialogOrderByField;
    }

    public String getSearchDialogSortType() {
        return searchDialogSortType;
    }

    public void setSearchDialogSortType(String searchDialogSortType) {
        this.searchDialogSortType = searchDialogSortType;
    }

}
