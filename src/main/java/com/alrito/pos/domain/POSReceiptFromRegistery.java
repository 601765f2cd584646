/*
 * Records money received into the register, stores it locally and sends it to the server as a
 * receipt. Its amount is the plain value, which keeps the receipt positive where a payment is
 * negated. The receipt is sent when the call is forced, when the settings require transfer on
 * save, or when the subsidiary is a customer and the POS config uses coupons.
 */
package com.alrito.pos.domain;

import com.alrito.common.NaMaDTO;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTOPOSReceiptFromRegister;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;

import jakarta.persistence.Entity;

import java.math.BigDecimal;
import java.util.Arrays;

@Entity
public class POSReceiptFromRegistery extends AbsPOSPayReceipt {

  public POSReceiptFromRegistery() {}

  /**
   * A new receipt gets a generated Receipt code, the screen that edits it and the register's
   * dimensions.
   */
  public POSReceiptFromRegistery(POSPaymentReciptScreen view) {
    setCode(POSCodeGenerator.generateInvoiceCode(POSDocumentType.Receipt));
    setView(view);
    setGenericDims(POSResourcesUtil.fetchRegisterDims());
  }

  @Override
  public String calcNamaEntityType() {
    return "POSReceiptFromRegister";
  }

  @Override
  public POSMasterFile origin() {
    return this;
  }

  @Override
  public BigDecimal getAmount() {
    // The value is returned without a sign change, unlike the payment's negated amount.
    return getValue();
  }

  @Override
  public void writeToServer(POSRegistery register, boolean forceSend, Callback callback) {
    var currentSetting = POSResourcesUtil.currentSetting;
    var mustTransferReceipt = POSSettingsInfo.mustTransferWithSave(this.calcNamaEntityType());
    // The coupon case needs the subsidiary type to equal the simple class name of POSCustomer and
    // coupons to be enabled in the POS config.
    var generateCoupons = ObjectChecker.areEqual(getSubsidiaryType(), POSCustomer.class.getSimpleName())
            && POSResourcesUtil.fetchPOSConfig().getUseCoupons();

    // Any one of the three conditions is enough to send the receipt.
    if (forceSend || mustTransferReceipt || generateCoupons) {
      POSDataWriterUtil.handleExceptions(
          v ->
              POSDataWriterUtil.writeReceipts(
                  register, Arrays.asList(POSReceiptFromRegistery.this), callback));
    }
  }

  @Override
  public NaMaDTO toDTO() {
    // The receipt DTO gets only the shared conversion, with no extra references added.
    return POSActualDTOConverter.convertToDTO(this, new DTOPOSReceiptFromRegister());
  }
}
