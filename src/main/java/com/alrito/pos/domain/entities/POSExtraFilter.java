/*
 * Keeps a list of extra filter lines, each with a document type, a field id and a filter.
 * updateData sizes the list to the DTO's and overwrites the lines by rotating them through the
 * list, then resets the filters held by POSResourcesUtil. assignIds and initializeLists extend the
 * superclass steps to cover the lines.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSExtraFilterLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSExtraFilter;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSExtraFilterLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class POSExtraFilter extends POSMasterFile<DTONamaPOSExtraFilter> {

  /**
   * One-directional link: the posExtraFilter_id column on the line table ties each line to this
   * record, and orphanRemoval deletes lines dropped from the list.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "posExtraFilter_id")
  private List<POSExtraFilterLine> extraFilters;


  public List<POSExtraFilterLine> getExtraFilters() {
    if (extraFilters == null) {
      this.extraFilters = new ArrayList<>();
    }
    return extraFilters;
  }

  public void setExtraFilters(List<POSExtraFilterLine> extraFilters) {
    this.extraFilters = extraFilters;
  }

  @Override
  public void updateData(DTONamaPOSExtraFilter object) {
    super.updateData(object);
    CollectionsUtility.makeSecondSameSize(object.getExtraFilters(), this.getExtraFilters(), POSExtraFilterLine::new);
    for (DTONamaPOSExtraFilterLine extraFilter : object.getExtraFilters()) {
      POSExtraFilterLine filterLine = this.getExtraFilters().remove(0);
      filterLine.setDocumentType(extraFilter.getDocumentType());
      filterLine.setFieldId(extraFilter.getFieldID());
      filterLine.setFilter(extraFilter.getFilter());
      this.getExtraFilters().add(filterLine);
    }
    // Reset after the list changes, so filters held by POSResourcesUtil do not keep the old lines.
    POSResourcesUtil.resetExtraFilters();
  }

  @Override
  public void assignIds() {
    super.assignIds();
    this.getExtraFilters().forEach(POSExtraFilterLine::getId);
  }

  @Override
  public void initializeLists() {
    super.initializeLists();
    this.getExtraFilters().size();
  }
}
