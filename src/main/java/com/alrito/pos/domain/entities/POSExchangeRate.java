/*
 * Holds an exchange-rate master record with a type, a main currency, a date, a ledger id, a
 * validity range and ordered rate lines. updateData copies the header from a DTOExchangeRate and
 * derives the range from the fiscal period, else the fiscal year, else the DTO date. It then sizes
 * the lines to the DTO's and overwrites them by position, giving each line the header's ledger and
 * range. assignIds and initializeLists reach into the header and the lines so that ids and the
 * lazy list are ready.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.constants.DateWrapper;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.basic.contracts.details.DTOExchangeRateLine;
import com.alrito.modules.basic.contracts.entities.DTOExchangeRate;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSExchangeRateLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSExchangeRate extends POSMasterFile<DTOExchangeRate> {
  private String type;
  @ManyToOne(fetch = FetchType.LAZY)
  private POSCurrency mainCurrency;

  @Temporal(TemporalType.DATE)
  private Date date;

  /**
   * The lines are owned by this record: cascade ALL persists them and orphanRemoval deletes any
   * line taken out of the list. The order column stores each list index in lineNumber, so DTO line
   * i stays line i.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "exchangeRate")
  @OrderColumn(name = "lineNumber")
  private List<POSExchangeRateLine> details;

  @Column(length = 16)
  private UUID ledgerId;

  @Temporal(TemporalType.DATE)
  private Date startDate;
  @Temporal(TemporalType.DATE)
  private Date endDate;

  @Override
  public void updateData(DTOExchangeRate object) {
    // Shared master-file fields are copied before the exchange-rate fields.
    super.updateData(object);

    setType(object.getType());
    setMainCurrency((POSCurrency) fromReference(object.getMainCurrency()));
    setDate(object.getDate());

    // When the DTO has no ledger, the existing ledgerId is left as it was rather than cleared.
    if (object.getLedger() != null) setLedgerId(ServerStringUtils.strToUUID(object.getLedger().getId()));

    // Priority for the range: a fiscal period beats a fiscal year, and with neither, both ends
    // equal the DTO date, a single-day range. Values under the "startDate" and "endDate" keys are
    // cast to DateWrapper, so another type there throws ClassCastException.
    Date startDate = object.getDate();
    Date endDate = object.getDate();
    if (ObjectChecker.isNotEmptyOrNull(object.getFiscalPeriod())) {
      startDate = ((DateWrapper) object.getFiscalPeriod().get("startDate")).toDate();
      endDate = ((DateWrapper) object.getFiscalPeriod().get("endDate")).toDate();
    } else if (ObjectChecker.isNotEmptyOrNull(object.getFiscalYear())) {
      startDate = ((DateWrapper) object.getFiscalYear().get("startDate")).toDate();
      endDate = ((DateWrapper) object.getFiscalYear().get("endDate")).toDate();
    }
    setStartDate(startDate);
    setEndDate(endDate);

    // lines
    CollectionsUtility.makeSecondSameSize(
        object.getLines(), this.getDetails(), POSExchangeRateLine::new);
    // The loop indexes details by position up to the DTO line count and relies on the preceding
    // makeSecondSameSize call for that many entries.
    for (int i = 0; i < object.getLines().size(); i++) {
      DTOExchangeRateLine dtoLine = object.getLines().get(i);
      POSExchangeRateLine line = this.getDetails().get(i);
      // The back-reference must be set because mappedBy makes the line side hold the foreign key;
      // without it a line would be saved unlinked.
      line.setExchangeRate(this);
      line.setBuy(dtoLine.getBuy());
      line.setCurrency((POSCurrency) fromReference(dtoLine.getCurrency()));
      line.setDate(dtoLine.getDate());
      line.setMainCurrency((POSCurrency) fromReference(dtoLine.getMainCurrency()));
      line.setType(dtoLine.getType());
      line.setSell(dtoLine.getSell());
      line.setRemarks(dtoLine.getRemarks());
      // The ledger and range were set on the header above, so each line copies this update's
      // values.
      line.setLedgerId(getLedgerId());
      line.setStartDate(getStartDate());
      line.setEndDate(getEndDate());
    }
  }

  /**
   * Calls getId on the header and on every line only for its effect; the returned ids are
   * discarded.
   */
  @Override
  public void assignIds() {
    this.getId();
    for (POSExchangeRateLine line : this.getDetails()) {
      line.getId();
    }
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public POSCurrency getMainCurrency() {
    // Replaces the field with the materialized currency, so a lazy reference is swapped for a
    // loaded instance the first time it is read.
    return mainCurrency = POSPersister.materialize(POSCurrency.class, mainCurrency);
  }

  public void setMainCurrency(POSCurrency mainCurrency) {
    this.mainCurrency = mainCurrency;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public List<POSExchangeRateLine> getDetails() {
    // Created on first access so callers and updateData never see a null list.
    if (this.details == null) this.details = new ArrayList<>();
    return details;
  }

  public void setDetails(List<POSExchangeRateLine> details) {
    this.details = details;
  }

  public UUID getLedgerId() {
    return ledgerId;
  }

  public void setLedgerId(UUID ledgerId) {
    this.ledgerId = ledgerId;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  @Override
  public String calcNamaEntityType() {
    return "ExchangeRate";
  }

  @Override
  public void initializeLists() {
    // Calling size() makes the lazily fetched lines load.
    this.getDetails().size();
  }
}
