/*
 * Base mapping for payment and receipt documents: it holds the counterparty ("subsidiary"), the
 * amount with its currency and category, the value date and time, the shift, the payment method,
 * the register and the treasury. Each document acts as its own and only financial effect:
 * effects() returns just this object, and postCommitAction passes it with the session to
 * POSFinancialUtil.applyEffects. Lazily loaded associations are passed through
 * POSPersister.materialize in their getters, and the result is stored back in the field.
 * updateSubsidiary fills the three subsidiary fields together and, for a credit note, also records
 * the paid part against it. Subclasses supply writeToServer.
 */
package com.alrito.pos.domain;

import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSCreditNoteAndCouponUtil;
import com.alrito.pos.application.POSPaymentReciptScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSafeDeposite;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.util.POSFinancialUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.hibernate.Session;

@MappedSuperclass
public abstract class AbsPOSPayReceipt extends WritalblePOSFile implements IPOSFinancialEffect, IHasPOSFinancialEffect, IPOSHasDateAndTime {

    /**
     * The subsidiary id, type and code are written together by updateSubsidiary, and
     * relationWithCustomerApplied reads the type to decide whether the id names a customer.
     */
    private UUID subsidiaryID;
    private String subsidiaryType;
    private String subsidiaryCode;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSCurrency currency;
    @ManyToOne(fetch = FetchType.LAZY)
    private PosDocCategory docCategory;
    /**
     * Up to 20 significant digits with 10 after the point, which leaves 10 digits for the whole
     * part.
     */
    @Column(precision = 20, scale = 10)
    private BigDecimal value;
    /**
     * Screen reference kept only in memory; it is not persisted and is empty after loading.
     */
    @Transient
    private POSPaymentReciptScreen view;
    /**
     * New documents start as not sent; setSent changes it.
     */
    private Boolean sent = false;
    private String shiftCode;
    @Temporal(TemporalType.DATE)
    private Date valueDate;
    private String type;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSUser currentUser;

    @Temporal(TemporalType.TIME)
    private Date valueTime;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSPaymentMethod paymentMethod;
    private String attach1FilePath;
    private String attach2FilePath;

    /**
     * The register id is used by register() to find this document's register, with the main
     * register as a fallback.
     */
    @Column( length = 16)
    private UUID registerId;
    private String namaDocToPayCode;
    @Column( length = 16)
    private UUID shiftOpenId;
    @ManyToOne
    @JoinColumn(name = "main_treasury_id")
    private POSSafeDeposite mainTreasury;

    public UUID getShiftOpenId() {
        return shiftOpenId;
    }

    public void setShiftOpenId(UUID shiftOpenId) {
        this.shiftOpenId = shiftOpenId;
    }

    public String getNamaDocToPayCode() {
        return namaDocToPayCode;
    }

    public void setNamaDocToPayCode(String namaDocToPayCode) {
        this.namaDocToPayCode = namaDocToPayCode;
    }

    public String getAttach1FilePath() {
        return attach1FilePath;
    }

    public void setAttach1FilePath(String attach1FilePath) {
        this.attach1FilePath = attach1FilePath;
    }

    public String getAttach2FilePath() {
        return attach2FilePath;
    }

    public void setAttach2FilePath(String attach2FilePath) {
        this.attach2FilePath = attach2FilePath;
    }


    public POSPaymentMethod getPaymentMethod() {
        // The value returned by materialize replaces the field, so later reads and the mapping see
        // that instance.
        paymentMethod = POSPersister.materialize(POSPaymentMethod.class,paymentMethod);
        return paymentMethod;
    }

    public void setPaymentMethod(POSPaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Date getValueTime() {
        return valueTime;
    }

    public void setValueTime(Date valueTime) {
        this.valueTime = valueTime;
    }

    public PosDocCategory getDocCategory() {
        // As with the payment method, the materialized category is stored back into the field.
        docCategory = POSPersister.materialize(PosDocCategory.class, docCategory);
        return docCategory;
    }

    public void setDocCategory(PosDocCategory docCategory) {
        this.docCategory = docCategory;
    }

    public POSPaymentReciptScreen getView() {
        return view;
    }

    public void setView(POSPaymentReciptScreen view) {
        this.view = view;
    }

    public POSCurrency getCurrency() {
        currency = POSPersister.materialize(POSCurrency.class, currency);
        return currency;
    }

    public void setCurrency(POSCurrency currency) {
        this.currency = currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public void updateCurrency(String currencyID) {
        // An unknown or empty currency id leaves the current currency as it is.
        POSCurrency currency = POSPersister.findByID(POSCurrency.class, currencyID);
        if (ObjectChecker.isNotEmptyOrNull(currency))
            setCurrency(currency);
    }

    public void updateDocCategory(PosDocCategory docCategory) {
        setDocCategory(docCategory);
    }

    /**
     * The subsidiary must not be null, because its id is read first. For a POSGenReference the id
     * comes from getNamaGenRefId and the type from its getType. For any other subsidiary the id
     * comes from getId and the type is the class's simple name, so a POSCustomer gives the type
     * "POSCustomer". A POSCreditNote also gets the amount recorded as a paid part, against the
     * main register, with its outcome reported in result.
     */
    public void updateSubsidiary(POSMasterFile<?> subsidiary, BigDecimal amount, POSResult result) {
        UUID subsidiaryId = subsidiary.getId();
        if (subsidiary instanceof POSGenReference) {
            POSGenReference genReference = ((POSGenReference) subsidiary);
            subsidiaryId = genReference.getNamaGenRefId();
        }
        setSubsidiaryID(subsidiaryId);
        setSubsidiaryCode(subsidiary.getCode());
        if (subsidiary instanceof POSGenReference) {
            POSGenReference genReference = ((POSGenReference) subsidiary);
            setSubsidiaryType(genReference.getType());
        } else
            setSubsidiaryType(subsidiary.getClass().getSimpleName());
        // This check runs after the subsidiary fields are set, so the credit-note update sees this
        // document already linked.
        if (subsidiary instanceof POSCreditNote) {
            POSCreditNote creditNote = (POSCreditNote) subsidiary;
            POSCreditNoteAndCouponUtil.addPaidPartToCreditNote(POSResourcesUtil.fetchMainRegister(), new PaymentInfo(amount, creditNote.getCode()), this, result);
        }
    }

    public Boolean getSent() {
        return sent;
    }

    @Override
    public void setSent(Boolean sent) {
        this.sent = sent;
    }

    @Override
    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    @Override
    public UUID getSubsidiaryID() {
        return subsidiaryID;
    }

    public void setSubsidiaryID(UUID subsidiaryID) {
        this.subsidiaryID = subsidiaryID;
    }

    @Override
    public String getSubsidiaryType() {
        return subsidiaryType;
    }

    public void setSubsidiaryType(String subsidiaryType) {
        this.subsidiaryType = subsidiaryType;
    }

    public String getSubsidiaryCode() {
        return subsidiaryCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        this.subsidiaryCode = subsidiaryCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public POSSafeDeposite getMainTreasury() {
        return mainTreasury;
    }

    public void setMainTreasury(POSSafeDeposite mainTreasury) {
        this.mainTreasury = mainTreasury;
    }

    @Override
    public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
        // These field names set the table columns, in this order.
        List<String> fields = Arrays.asList("code", "value", "subsidiaryType", "subsidiaryCode", "valueDate", "shiftCode");
        return creatorUtil.createColumns(fields);
    }

    @Override
    public POSCurrency fetchCurrency() {
        return getCurrency();
    }

    @Override
    public Boolean isCash() {
        // A missing payment method counts as cash. Otherwise the document is cash only when its
        // method id equals the cash method id.
        return ObjectChecker.isEmptyOrNull(getPaymentMethod()) || ObjectChecker.areEqual(MultiplePaymentDialog.cashMethodID(), getPaymentMethod().getId());
    }

    @Override
    public Boolean isDebit() {
        // Payments and receipts in this hierarchy always report as not debit; subclasses may
        // override this.
        return false;
    }

    @Override
    public UUID getPaymentMethodId() {
        // This falls back to the cash method id, which matches isCash, so a document with no
        // method reports the cash id.
        if (ObjectChecker.isNotEmptyOrNull(getPaymentMethod())) {
            return getPaymentMethod().getId();
        } else
            return MultiplePaymentDialog.cashMethodID();
    }

    @Override
    public Date fetchValueDate() {
        return getValueDate();
    }

    @Override
    public Date fetchValueTime() {
        return getValueTime();
    }

    @Override
    public void postCommitAction(Session session) {
        // Runs after commit, so the financial effects are applied only once the document itself is
        // stored.
        POSFinancialUtil.applyEffects(this, session);
    }

    @Override
    public List<? extends IPOSFinancialEffect> effects() {
        // A fixed-size list with this document as its single element.
        return Arrays.asList(this);
    }

    public abstract void writeToServer(POSRegistery register, boolean forceSend, Callback callback);

    public POSUser getCurrentUser() {
        return currentUser = POSPersister.materialize(POSUser.class, currentUser);
    }

    public void setCurrentUser(POSUser currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public List<String> filterByFields() {
        // The list from super must be modifiable; addAll would throw UnsupportedOperationException
        // otherwise.
        List<String> list = super.filterByFields();
        list.addAll(Arrays.asList("valueDate", "shiftCode", "subsidiaryType", "subsidiaryCode"));
        return list;
    }

    @Override
    public String getPaymentMethodName() {
        // With no payment method, the name of the cash method is shown, in line with
        // getPaymentMethodId.
        if (ObjectChecker.isNotEmptyOrNull(getPaymentMethod())) {
            return getPaymentMethod().nameByLanguage();
        } else
            return MultiplePaymentDialog.searchForCashMethodName();
    }

    @Override
    public Date fetchDate() {
        // fetchDate and fetchTime return the same values as fetchValueDate and fetchValueTime, and
        // updateDate and updateTime write those same fields.
        return getValueDate();
    }

    @Override
    public Date fetchTime() {
        return getValueTime();
    }

    @Override
    public void updateDate(Date date) {
        setValueDate(date);
    }

    @Override
    public void updateTime(Date time) {
        setValueTime(time);
    }

    public UUID getRegisterId() {
        return registerId;
    }

    public void setRegisterId(UUID registerId) {
        this.registerId = registerId;
    }

    @Override
    public boolean relationWithCustomerApplied(String relation, POSCustomer customer) {
        // A subsidiary not typed Customer or POSCustomer counts as no customer. A customer type is
        // checked by loading a customer with the subsidiary id.
        if (!ObjectChecker.isAnyEqualToFirst(getSubsidiaryType(), "Customer", "POSCustomer")) {
            return AbsPOSSales.relationWithObjApplied(relation, customer, null);
        }
        return AbsPOSSales.relationWithObjApplied(relation, customer, POSPersister.findByID(POSCustomer.class, getSubsidiaryID()));
    }

    @Transient
    private Map<String, Supplier<Object>> fieldsValues=new HashMap<>();

    @Override
    public Map<String, Supplier<Object>> namaFieldsWithPosValues() {
        // Once the map is filled it is returned as is. Its suppliers read the current remarks and
        // payment method each time they are called, not the values at the moment they were
        // registered.
        if (ObjectChecker.isNotEmptyOrNull(fieldsValues)) {
            return fieldsValues;
        }
        fieldsValues.put("remarks", this::getRemarks);
        fieldsValues.put("paymentMethod", this::getPaymentMethod);
        return fieldsValues;
    }

    @Override
    public boolean searchOnAllFields() {
        return true;
    }

    @Override
    public List<String> fetchReferenceFieldsIDs() {
        // These names list the fields that hold references to other records.
        return Arrays.asList("money.currency", "cancelReservation", "docsFromNama", "paymentMethod","fromInvoiceCode","subsidiary","mainTreasury");
    }

    @Override
    public POSRegistery register() {
        // getFirstNotEmptyObj picks the register found for registerId; when that lookup is empty,
        // for example because registerId is null, the main register is used.
        return ObjectChecker.getFirstNotEmptyObj(POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(registerId), POSResourcesUtil.fetchMainRegister());
    }
}
