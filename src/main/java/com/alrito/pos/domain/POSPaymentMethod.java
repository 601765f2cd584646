/*
 * Keeps a local, persisted copy of a server payment method and decides where that method may be
 * offered at the point of sale. fromReference finds or creates the stored row and refreshes its
 * server fields through updateData. It applies the line's register-specific values (cash flag,
 * order, default) only for the current register unless told to skip that check. It then saves
 * while suppressing the register cache refresh that afterCommitSuccessfully would otherwise start.
 * mustNotBeAddedToPayDialog combines gateway membership, the additional-methods flags from the
 * register or POS config, the hide flags and the payment-method settings rules matched by document
 * category, invoice classification and customer. Several Boolean getters read null as false, and
 * some of them store that false back into the field.
 */
package com.alrito.pos.domain;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.contracts.entities.DTOPaymentMethod;
import com.alrito.modules.namapos.contracts.common.ILineHasPaymentMethod;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentMethodLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigPayMethodLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSRegister;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.POSPaymentMethodsSettingsLine;
import com.alrito.pos.domain.details.POSRegisteryMethodLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSPaymentMethodsSettings;
import com.alrito.pos.domain.valueobjects.POSShortcutKey;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSSecurityUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

@Entity
public class POSPaymentMethod extends POSMasterFile<DTOPaymentMethod> {

  private Integer orderInPOS;
  /**
   * Starts false for new instances; fromReference overwrites it with the line's value, which may
   * be null.
   */
  private Boolean cashMethod = false;
  @ManyToOne(fetch = FetchType.LAZY)
  private POSCurrency currency;
  private Boolean authorizationNumberRequire;
  private Boolean mustBeWithFeesPercentInReturn;
  private Boolean defaultMethod = false;
  /**
   * Column length 16 matches the 16 bytes of a UUID.
   */
  @Column(length = 16) private UUID masterGroupId;
  /**
   * Filled from the server method's group in updateData; both names become empty strings when
   * there is no group.
   */
  private String masterGroupName1, masterGroupName2;
  private Boolean doNotUseInPosPayments, doNotUseInPosReceipts;
  private Boolean criticalPosPaymentMethod;
  private Boolean hideInShifts;
  private Boolean hideInPaymentDialog, hideInSalesPayment, hideInReturnsPayment;
  private Boolean disableActualBalance;

  private Boolean actualBalanceRequiredInPOS;

  private Integer daysBeforeAllowingReturn;

  private BigDecimal pmHeaderDiscountPercentOffer;

  /**
   * The embedded key can be null after loading; getShortcutKey creates it on first access.
   */
  @Embedded private POSShortcutKey POSShortcutKey;

  /**
   * Not persisted. While it is true, afterCommitSuccessfully skips cacheRegisteryFields;
   * fromReference sets it only around its own save.
   */
  @Transient private boolean doNotCallCacheMethodsOfRegister;

  /**
   * Null or empty reads as false without changing the field, unlike getHideInPaymentDialog, which
   * writes false back.
   */
  public Boolean getHideInShifts() {
    if (ObjectChecker.isEmptyOrNull(hideInShifts)) return false;
    return hideInShifts;
  }

  public Boolean getHideInPaymentDialog() {
    // Writes false into the field, so a later save stores false instead of null.
    if (hideInPaymentDialog == null) hideInPaymentDialog = false;
    return hideInPaymentDialog;
  }

  public void setHideInPaymentDialog(Boolean hideWhenPayment) {
    this.hideInPaymentDialog = hideWhenPayment;
  }

  public Boolean getHideInSalesPayment() {
    if (hideInSalesPayment == null) hideInSalesPayment = false;
    return hideInSalesPayment;
  }

  public void setHideInSalesPayment(Boolean hideInSalesPayment) {
    this.hideInSalesPayment = hideInSalesPayment;
  }

  public Boolean getHideInReturnsPayment() {
    if (hideInReturnsPayment == null) hideInReturnsPayment = false;
    return hideInReturnsPayment;
  }

  public void setHideInReturnsPayment(Boolean hideInReturnsPayment) {
    this.hideInReturnsPayment = hideInReturnsPayment;
  }

  public void setHideInShifts(Boolean hideInShifts) {
    this.hideInShifts = hideInShifts;
  }

  public Boolean getDisableActualBalance() {
    return disableActualBalance;
  }

  public void setDisableActualBalance(Boolean disableActualBalance) {
    this.disableActualBalance = disableActualBalance;
  }

  public Boolean getActualBalanceRequiredInPOS() {
    return actualBalanceRequiredInPOS;
  }

  public void setActualBalanceRequiredInPOS(Boolean actualBalanceRequiredInPOS) {
    this.actualBalanceRequiredInPOS = actualBalanceRequiredInPOS;
  }

  public Integer getDaysBeforeAllowingReturn() {
    return daysBeforeAllowingReturn;
  }

  public void setDaysBeforeAllowingReturn(Integer returnRestrictedDays) {
    this.daysBeforeAllowingReturn = returnRestrictedDays;
  }

  public Boolean getCriticalPosPaymentMethod() {
    if (ObjectChecker.isEmptyOrNull(criticalPosPaymentMethod)) return false;
    return criticalPosPaymentMethod;
  }

  public void setCriticalPosPaymentMethod(Boolean criticalPosPaymentMethod) {
    this.criticalPosPaymentMethod = criticalPosPaymentMethod;
  }

  public UUID getMasterGroupId() {
    return masterGroupId;
  }

  public void setMasterGroupId(UUID masterGroupId) {
    this.masterGroupId = masterGroupId;
  }

  public String getMasterGroupName1() {
    return masterGroupName1;
  }

  public void setMasterGroupName1(String masterGroupName1) {
    this.masterGroupName1 = masterGroupName1;
  }

  public String getMasterGroupName2() {
    return masterGroupName2;
  }

  public void setMasterGroupName2(String masterGroupName2) {
    this.masterGroupName2 = masterGroupName2;
  }

  public POSPaymentMethod() {}

  public POSPaymentMethod(String code, String name1, String name2) {
    super(code, name1, name2);
  }

  /**
   * A missing order is stored as 0, so methods without an order get that value.
   */
  public Integer getOrderInPOS() {
    if (orderInPOS == null) {
      orderInPOS = 0;
    }
    return orderInPOS;
  }

  public Boolean getDefaultMethod() {
    return defaultMethod;
  }

  public void setDefaultMethod(Boolean defaultMethod) {
    this.defaultMethod = defaultMethod;
  }

  public static POSPaymentMethod fromReference(
      DTOAbsPOSPaymentMethodLine dtoLine, DTONamaPOSRegister register) {
    return fromReference(dtoLine, register, false);
  }

  /**
   * Saves or updates the local method named by the line and returns it. Returns null when the line
   * has no payment method. With withoutRegisterCheck, server data is not reloaded for a method
   * already stored locally, and the
   * register-specific values are applied whichever register the line belongs to.
   */
  public static POSPaymentMethod fromReference(
      DTOAbsPOSPaymentMethodLine dtoLine,
      DTONamaPOSRegister register,
      boolean withoutRegisterCheck) {
    POSPaymentMethod method = null;
    EntityReferenceData ref = dtoLine.getPaymentMethod();
    if (ObjectChecker.isNotEmptyOrNull(ref)) {
      // Looks up the local row by the reference's id; null means the method has not been stored
      // here yet.
      method = POSPersister.findByID(POSPaymentMethod.class, ref.getId());
      // Recorded before the null check replaces method, so it still tells whether the row is new.
      boolean freshMethod = method == null;
      if (method == null) {
        method = new POSPaymentMethod();
      }
      // A new row always gets server data, so withoutRegisterCheck never leaves a fresh entity
      // without fields. updateData already copies both flags below from the same dto; the two
      // setters repeat that after it.
      if (!withoutRegisterCheck || freshMethod) {
        DTOPaymentMethod dto = (DTOPaymentMethod) POSPersister.getReference(ref);
        method.updateData(dto);
        method.setAuthorizationNumberRequire(dto.getAuthorizationNumberRequire());
        method.setMustBeWithFeesPercentInReturn(dto.getMustBeWithFeesPercentInReturn());
      }
      // Cash flag, order and default come from the register line. They are applied only when the
      // line's register is this terminal's register, unless withoutRegisterCheck is set.
      if (withoutRegisterCheck || sameRegisterAsCurrent(register)) {
        method.setCashMethod(dtoLine.getCashMethod());
        method.setOrderInPOS(dtoLine.getOrderInPOS());
        // Before this method takes the default flag, a bulk update clears defaultMethod on every
        // stored payment method, so the previous default loses it.
        if (ObjectChecker.isTrue(dtoLine.getDefaultMethod())) {
          POSPersister.execute(
              "update "
                  + POSPaymentMethod.class.getSimpleName()
                  + " set"
                  + " defaultMethod = 0");
        }
        // Null or false from the line is stored as it is; only a true value triggers the bulk
        // clear above.
        method.setDefaultMethod(dtoLine.getDefaultMethod());
      }
      // The previous flag value is kept and restored in finally, so the suppression covers only
      // this save, even when saveOrUpdate throws. During the save, afterCommitSuccessfully on this
      // instance will not refresh the register cache.
      boolean oldValue = method.doNotCallCacheMethodsOfRegister;
      method.doNotCallCacheMethodsOfRegister = true;
      try {
        POSPersister.saveOrUpdate(method);
      } finally {
        method.doNotCallCacheMethodsOfRegister = oldValue;
      }
    }
    return method;
  }

  private void markDoNotCallCacheMethodsOfRegister() {}

  /**
   * Codes are compared trimmed and case-insensitively, so a register code of " R1 " matches a
   * setting of "r1".
   */
  private static boolean sameRegisterAsCurrent(DTONamaPOSRegister register) {
    return register.getCode().trim().equalsIgnoreCase(POSGeneralSettings.getRegisterCode().trim());
  }

  public void setOrderInPOS(Integer orderInPOS) {
    this.orderInPOS = orderInPOS;
  }

  public Boolean getCashMethod() {
    return cashMethod;
  }

  public void setCashMethod(Boolean cashMethod) {
    this.cashMethod = cashMethod;
  }

  public POSCurrency getCurrency() {
    // Replaces the lazy reference with the materialized currency and keeps it for later calls.
    return currency = POSPersister.materialize(POSCurrency.class, currency);
  }

  public void setCurrency(POSCurrency currency) {
    this.currency = currency;
  }

  @Override
  public String calcNamaEntityType() {
    return "PaymentMethod";
  }

  public Boolean getDoNotUseInPosPayments() {
    if (doNotUseInPosPayments == null) doNotUseInPosPayments = false;
    return doNotUseInPosPayments;
  }

  public void setDoNotUseInPosPayments(Boolean doNotUseInPosPayments) {
    this.doNotUseInPosPayments = doNotUseInPosPayments;
  }

  public Boolean getDoNotUseInPosReceipts() {
    if (doNotUseInPosReceipts == null) doNotUseInPosReceipts = false;
    return doNotUseInPosReceipts;
  }

  public void setDoNotUseInPosReceipts(Boolean doNotUseInPosReceipts) {
    this.doNotUseInPosReceipts = doNotUseInPosReceipts;
  }

  @Override
  public void updateData(DTOPaymentMethod object) {
    // The base class copies the common master-file data first; the rest maps server fields onto
    // this entity.
    super.updateData(object);
    setAuthorizationNumberRequire(object.getAuthorizationNumberRequire());
    setHideInShifts(object.getHideInShifts());
    // The server's hide-in-POS-payment flag feeds the local hide-in-payment-dialog field.
    setHideInPaymentDialog(object.getHideInPOSPayment());
    setHideInSalesPayment(object.getHideInSalesPayment());
    setHideInReturnsPayment(object.getHideInReturnsPayment());
    setMustBeWithFeesPercentInReturn(object.getMustBeWithFeesPercentInReturn());
    setDoNotUseInPosPayments(object.getDoNotUseInPosPayments());
    setDoNotUseInPosReceipts(object.getDoNotUseInPosReceipts());
    setCriticalPosPaymentMethod(object.getCriticalPosPaymentMethod());
    // When a main register exists and POSResourcesUtil.methods does not contain this method, usage
    // is prevented. This method only ever sets the flag to true and never clears it.
    if (POSResourcesUtil.fetchMainRegister() != null && !POSResourcesUtil.methods.contains(this))
      setPreventUsage(true);
    // A group copies its string id, converted to a UUID, and its two names. No group clears the id
    // to null and both names to empty strings.
    if (ObjectChecker.isNotEmptyOrNull(object.getGroup())) {
      setMasterGroupId(ServerStringUtils.strToUUID(object.getGroup().getId()));
      setMasterGroupName1(object.getGroup().getName1());
      setMasterGroupName2(object.getGroup().getName2());
    } else {
      setMasterGroupId(null);
      setMasterGroupName1("");
      setMasterGroupName2("");
    }
    setDisableActualBalance(object.getDisableActualBalanceInPOS());
    setActualBalanceRequiredInPOS(object.getActualBalanceRequiredInPOS());
    setDaysBeforeAllowingReturn(object.getDaysBeforeAllowingReturn());

    // A null discount offer is stored as zero.
    setPmHeaderDiscountPercentOffer(ObjectChecker.toZeroIfNull(object.getPmHeaderDiscountPercentOffer()));

    // getShortcutKey creates the embedded key if it is missing, so fromDTO always has a target.
    this.getShortcutKey().fromDTO(object.getShortCut());
  }

  @Override
  public void afterCommitSuccessfully() {
    // Refreshes the main register's cached fields after each commit. Nothing happens when there is
    // no main register or when fromReference has set the suppression flag.
    if (POSResourcesUtil.fetchMainRegister() != null && !doNotCallCacheMethodsOfRegister)
      POSResourcesUtil.fetchMainRegister().cacheRegisteryFields();
  }

  public Boolean getAuthorizationNumberRequire() {
    return authorizationNumberRequire;
  }

  public void setAuthorizationNumberRequire(Boolean authorizationNumberRequire) {
    this.authorizationNumberRequire = authorizationNumberRequire;
  }

  public Boolean getMustBeWithFeesPercentInReturn() {
    if (ObjectChecker.isEmptyOrNull(mustBeWithFeesPercentInReturn)) return false;
    return mustBeWithFeesPercentInReturn;
  }

  public void setMustBeWithFeesPercentInReturn(Boolean mustBeWithFeesPercentInReturn) {
    this.mustBeWithFeesPercentInReturn = mustBeWithFeesPercentInReturn;
  }

  @Override
  public boolean notAllowedToBeSelected(NamaSearchBox searchBox) {
    // Only critical methods are checked. A non-critical method is always selectable, and a
    // critical one is blocked when the CanUseCriticalMethods capability check fails.
    if (this.getCriticalPosPaymentMethod()) {
      if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseCriticalMethods).isFailed()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The register's method lines take precedence. The POS config lines are read only when the
   * register list is null or empty. If the register has lines but none flags this method, the
   * result is false even if the config flags it.
   */
  public boolean showInAdditionalMethods() {
    List<POSRegisteryMethodLine> registerMethods =
        POSResourcesUtil.fetchMainRegister().getPaymentMethods();
    List<DTOPOSConfigPayMethodLine> configMethods =
        POSResourcesUtil.fetchPOSConfig().getPaymentMethods();

    // A line matches when its method id equals this entity's id converted to a UUID string and its
    // showInAdditionalMethods flag is true.
    final Predicate<ILineHasPaymentMethod> methodLinePredicate =
        m -> ObjectChecker.areEqual(m.methodId(), ServerStringUtils.toUUIDStr(this.getId()))
            && ObjectChecker.isTrue(m.getShowInAdditionalMethods());

    if (ObjectChecker.isNotEmptyOrNull(registerMethods)) {
      return registerMethods.stream().anyMatch(methodLinePredicate);
    } else if (ObjectChecker.isNotEmptyOrNull(configMethods)) {
      return configMethods.stream().anyMatch(methodLinePredicate);
    }
    return false;
  }

  /**
   * A settings line hides this method when it names this method, sets at least one of category,
   * classification or customer, and every criterion it sets matches; criteria left empty match
   * anything. Example: a line with category A and customer C of type Customer hides the method
   * only on category-A documents for customer C. The first matching line returns true; no settings
   * gives false.
   */
  private boolean shouldHidePaymentMethod(UUID docCategoryId, UUID invoiceClassificationId, POSCustomer customer) {
    POSPaymentMethodsSettings methodsSettings = POSResourcesUtil.fetchPaymentMethodsSettings();
    if (methodsSettings == null) {
      return false;
    }
    for (POSPaymentMethodsSettingsLine detail : methodsSettings.getDetails()) {
      if (ObjectChecker.areNotEqual(detail.getPaymentMethodId(), this.getId())) {
        continue;
      }
      // A line for this method with no criteria at all is ignored rather than hiding the method
      // everywhere.
      if (ObjectChecker.areAllEmptyOrNull(
          detail.getDocCategoryId(), detail.getInvoiceClassificationId(), detail.getCustomerId())) {
        continue;
      }
      if (ObjectChecker.isNotEmptyOrNull(detail.getDocCategoryId())
          && ObjectChecker.areNotEqual(detail.getDocCategoryId(), docCategoryId)) {
        continue;
      }
      if (ObjectChecker.isNotEmptyOrNull(detail.getInvoiceClassificationId())
          && ObjectChecker.areNotEqual(detail.getInvoiceClassificationId(), invoiceClassificationId)) {
        continue;
      }
      if (ObjectChecker.isNotEmptyOrNull(detail.getCustomerId())) {
        if (!customerMatchesRule(detail, customer)) {
          continue;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * A null customer never matches. The entity type chooses the comparison: "Customer" compares the
   * customer's id; "CustomerCategory" and "CustomerClass" compare the id of the customer's
   * category or class and fail when that is absent. Any other type gives false.
   */
  private static boolean customerMatchesRule(POSPaymentMethodsSettingsLine detail, POSCustomer customer) {
    if (customer == null) {
      return false;
    }

    UUID entityId = detail.getCustomerId();
    String entityType = detail.getCustomerEntityType();

    if (ObjectChecker.areEqual("Customer", entityType)) {
      return ObjectChecker.areEqual(entityId, customer.getId());
    }

    if (ObjectChecker.areEqual("CustomerCategory", entityType)) {
      return customer.getCustomerCategory() != null
          && ObjectChecker.areEqual(entityId, customer.getCustomerCategory().getId());
    }

    if (ObjectChecker.areEqual("CustomerClass", entityType)) {
      return customer.getCustomerClass() != null
          && ObjectChecker.areEqual(entityId, customer.getCustomerClass().getId());
    }
    return false;
  }

  public BigDecimal getPmHeaderDiscountPercentOffer() {
    return pmHeaderDiscountPercentOffer;
  }

  public void setPmHeaderDiscountPercentOffer(BigDecimal pmHeaderDiscountPercentOffer) {
    this.pmHeaderDiscountPercentOffer = pmHeaderDiscountPercentOffer;
  }

  public POSShortcutKey getShortcutKey() {
    // Creates and stores an empty key on first access, so callers never get null.
    if (this.POSShortcutKey ==  null) {
      this.POSShortcutKey = new POSShortcutKey();
    }
    return this.POSShortcutKey;
  }

  public void setShortcutKey(POSShortcutKey POSShortcutKey) {
    this.POSShortcutKey = POSShortcutKey;
  }

  /**
   * True means the method is left out of the payment dialog, and the order of checks decides
   * conflicts. A gateway method on an invoice is always shown, even with its hide flags set, but
   * on a return it goes through every later check. Example: a gateway method with
   * hideInPaymentDialog true is shown on an invoice and hidden on a return.
   */
  public boolean mustNotBeAddedToPayDialog(
      UUID docCategoryId, UUID invoiceClassificationId, POSDocumentType documentType, POSCustomer customer) {

    boolean isInvoice = POSEntityUtil.isInvoice(documentType);

    if (isInvoice && POSResourcesUtil.pgwMethods.contains(this)) {
      return false;
    }

    // Methods shown among the additional methods are kept out of the main dialog.
    if (this.showInAdditionalMethods()) {
      return true;
    }
    if (this.getHideInPaymentDialog()) {
      return true;
    }
    if (shouldHidePaymentMethod(docCategoryId, invoiceClassificationId, customer)) {
      return true;
    }
    // The returns hide flag applies only to return documents, and the sales flag below only to
    // invoices.
    if (POSEntityUtil.isReturn(documentType) && this.getHideInReturnsPayment()) {
      return true;
    }
    return isInvoice && this.getHideInSalesPayment();
  }
}
