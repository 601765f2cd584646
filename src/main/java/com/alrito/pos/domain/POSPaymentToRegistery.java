/*
 * Records money paid out of the register, stores it locally and sends it to the server as a
 * payment. Its signed amount is the negated value for the "FromRegister" type and zero for every
 * other type. After commit, a linked cancel reservation is marked paid and saved through the same
 * session. Sending is skipped unless the call is forced or the settings require transfer on save
 * for this entity type.
 */
package com.alrito.pos.domain;

import com.alrito.common.NaMaDTO;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTOPOSPaymentToRegister;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Arrays;

import org.hibernate.Session;

@Entity
public class POSPaymentToRegistery extends AbsPOSPayReceipt {

  @ManyToOne(fetch = FetchType.LAZY)
  private PosCancelReservation cancelReservation;

  public POSPaymentToRegistery() {}

  /**
   * A new payment gets a generated Payment code, the screen that edits it and the register's
   * dimensions.
   */
  public POSPaymentToRegistery(POSPaymentReciptScreen view) {
    setCode(POSCodeGenerator.generateInvoiceCode(POSDocumentType.Payment));
    setView(view);
    setGenericDims(POSResourcesUtil.fetchRegisterDims());
  }

  public PosCancelReservation getCancelReservation() {
    // Replaces the lazy reference with the materialized reservation and keeps it for later calls.
    return cancelReservation =
        POSPersister.materialize(PosCancelReservation.class, cancelReservation);
  }

  public void setCancelReservation(PosCancelReservation cancelReservation) {
    this.cancelReservation = cancelReservation;
  }

  @Override
  public String calcNamaEntityType() {
    return "POSPaymentToRegister";
  }

  @Override
  public POSMasterFile origin() {
    return this;
  }

  @Override
  public BigDecimal getAmount() {
    // Only "FromRegister" payments reduce the balance. Example: value 50 with that type gives -50,
    // and any other type gives 0.
    if (ObjectChecker.areNotEqual(getType(), "FromRegister")) return BigDecimal.ZERO;
    return getValue().negate();
  }

  @Override
  public void writeToServer(POSRegistery register, boolean forceSend, Callback callback) {
    // An unforced call returns early when the settings do not require this entity type to be sent
    // with the save.
    if (!forceSend) {
      POSSettingsInfo currentSetting = POSResourcesUtil.currentSetting;
      if (!POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) return;
    }
    POSDataWriterUtil.handleExceptions(
        v ->
            POSDataWriterUtil.writePayments(
                register, Arrays.asList(POSPaymentToRegistery.this), callback));
  }

  @Override
  public void postCommitAction(Session session) {
    super.postCommitAction(session);
    // The reservation is saved with the session passed in, after the base class's own post-commit
    // work.
    PosCancelReservation cancelReservation = getCancelReservation();
    if (ObjectChecker.isNotEmptyOrNull(cancelReservation)) {
      cancelReservation.setPaid(true);
      POSPersister.saveOrUpdate(cancelReservation, session);
    }
  }

  @Override
  public NaMaDTO toDTO() {
    DTOPOSPaymentToRegister dtoPayment = new DTOPOSPaymentToRegister();
    POSActualDTOConverter.convertToDTO(this, dtoPayment);
    dtoPayment.setCancelReservation(POSMasterFile.toRef(this.getCancelReservation()));
    dtoPayment.setMainTreasury(POSMasterFile.toRef(this.getMainTreasury()));
    // The type is copied only when set, leaving the DTO's own value otherwise.
    if (ObjectChecker.isNotEmptyOrNull(this.getType())) {
      dtoPayment.setType(this.getType());
    }

    return dtoPayment;
  }
}
