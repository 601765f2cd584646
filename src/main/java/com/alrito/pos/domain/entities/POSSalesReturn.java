/*
 * A point-of-sale sales return, persisted as a JPA entity, that owns its return lines and return
 * payment lines and links back to a source invoice by code, id, register and value date. When the
 * source invoice's lines are loaded into the transient invLines list, scanning an item copies the
 * matching invoice line and its free lines instead of pricing it again; partial returns add
 * repeated scans to the line already returning that invoice line. Sending goes either through the
 * normal writer path or a server-first path, and credit notes are generated only after the return
 * itself is written; a pending credit note total can be kept and issued when the server confirms
 * the save. Two inner classes split the return's money into a cash part and a debit part, which
 * effects(), calcCashValue and calcDebitValue all read.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.Pair;
import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReturn;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSCreditNoteAndCouponUtil;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSReturnPaymentLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesPaymentLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import org.hibernate.Session;

@SuppressWarnings("JpaQlInspection")
@Entity
public class POSSalesReturn extends AbsPOSSales implements IPOSDocFromInvoice, IPOSFromReplacement {

	public Boolean getPartialReturn() {
		return partialReturn;
	}

	public void setPartialReturn(Boolean partialReturn) {
		this.partialReturn = partialReturn;
	}

	/**
	 * Tells if the return only returns a part of the invoice.
	 * <ul>
	 * <li>When this flag is true, scanning an item again adds to the line that
	 * already returns the same invoice line, and invoice lines that still have qty
	 * left to return are preferred.
	 * </ul>
	 * */
	private Boolean partialReturn;

	/**
	 * Gives callers a primitive to branch on; the wrapped flag is passed through
	 * ObjectChecker.isTrue before partial-return behaviour is chosen.
	 */
	public boolean returnsPartially() {
		return ObjectChecker.isTrue(partialReturn);
	}

	@Override
	public UUID getSrcInvoiceRegisterId() {
		return srcInvoiceRegisterId;
	}

	@Override
	public void setSrcInvoiceRegisterId(UUID srcInvoiceRegisterId) {
		this.srcInvoiceRegisterId = srcInvoiceRegisterId;
	}

	@Override
	public Boolean getSrcInvoiceFromRemoteRegister() {
		return srcInvoiceFromRemoteRegister;
	}

	@Override
	public void setSrcInvoiceFromRemoteRegister(Boolean srcInvoiceFromRemoteRegister) {
		this.srcInvoiceFromRemoteRegister = srcInvoiceFromRemoteRegister;
	}

	/**
	 * A null flag is replaced by false and stored back, so after the first read the field itself
	 * holds false rather than null.
	 */
	@Override
	public Boolean isFromInvoiceOnServer() {
		if (fromInvoiceOnServer == null)
			fromInvoiceOnServer = false;
		return fromInvoiceOnServer;
	}

	@Override
	public void setFromInvoiceOnServer(Boolean fromInvoiceOnServer) {
		this.fromInvoiceOnServer = fromInvoiceOnServer;
	}

	@Override
	public POSSalesInvoice fetchSalesInvoice() {
		return salesInvoice;
	}

	@Override
	public void setSalesInvoice(POSSalesInvoice salesInvoice) {
		this.salesInvoice = salesInvoice;
	}

	public POSSalesReturn() {
	}

	/**
	 * Starts a new return with empty line and payment lists and the register's generic dimensions;
	 * the no-arg constructor leaves the lists null, and the getters create them on first access.
	 */
	public POSSalesReturn(AbsPosSalesScreen screen) {
		setDetails(new ArrayList<>());
		setPaymentLines(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	/**
	 * mappedBy "invoice" makes each return line the owner of the link, so createBasicLine must set
	 * that back-reference; orphanRemoval deletes lines dropped from this list, and the order
	 * column stores list position as lineNumber.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSSalesReturnLine> details;

	public List<POSSalesReturnLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<POSSalesReturnLine> list) {
		details = list;
	}

	/**
	 * Lines of the source invoice used as templates when scanning items; being transient, they are
	 * not saved and must be reloaded by docSelectionMoreAction or carried over by selectSalesDoc.
	 */
	@Transient
	private List<POSSalesInvoiceLine> invLines;

	@Transient
	private POSSalesInvoice salesInvoice;

	@Override
	public List<POSSalesInvoiceLine> fetchInvLines() {
		if (invLines == null)
			invLines = new ArrayList<>();
		return invLines;
	}

	public void setInvLines(List<POSSalesInvoiceLine> invLines) {
		this.invLines = invLines;
	}

	private String fromInvCode;

	@Override
	public String getFromInvCode() {
		return fromInvCode;
	}

	@Override
	public void setFromInvCode(String fromInvCode) {
		this.fromInvCode = fromInvCode;
	}

	/**
	 * The cast is unchecked, so the list must hold POSSalesReturnLine elements; a wrong element
	 * type only fails later when an element is read as a return line.
	 */
	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		this.setDetails((List<POSSalesReturnLine>) list);
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return this.getDetails();
	}

	@Override
	public String fromInvoiceCode() {
		return this.getFromInvCode();
	}

	/**
	 * Reloads the transient invoice lines after a saved return is selected: from the server when
	 * the source invoice lives there, otherwise by a local code lookup, but only for partial
	 * returns that have a source code. If the invoice is not found, invLines is left as it was.
	 */
	@Override
	public void docSelectionMoreAction(AbsPOSSales doc, AbsPosSalesScreen posSalesScreen) {
		POSSalesReturn returnDoc = (POSSalesReturn) doc;
		if (returnDoc.isFromInvoiceOnServer()) {
			POSSalesInvoice salesInvoice = posSalesScreen.searchForInvoiceOnServer(returnDoc.getFromInvCode());
			if (salesInvoice != null)
				returnDoc.setInvLines(salesInvoice.getDetails());
		} else if (returnDoc.returnsPartially() && ObjectChecker.isNotEmptyOrNull(returnDoc.getFromInvCode())) {
			POSSalesInvoice localInvoice = (POSSalesInvoice) POSPersister.findByCode(POSSalesInvoice.class,
					returnDoc.getFromInvCode());
			if (localInvoice != null)
				returnDoc.setInvLines(localInvoice.getDetails());
		}
	}

	/**
	 * After the base selection, the screen may hold a different instance than the one requested;
	 * the loaded invoice lines are copied onto it only when it has none, so lines already present
	 * on the opened document are kept.
	 */
	@Override
	public void selectSalesDoc(AbsPOSSales docToOpen, AbsPosSalesScreen posSalesScreen) {
		super.selectSalesDoc(docToOpen, posSalesScreen);

		if (!(docToOpen instanceof POSSalesReturn requested))
			return;

		if (!(posSalesScreen.getSalesDoc() instanceof POSSalesReturn opened))
			return;

		if (opened != requested && opened.fetchInvLines().isEmpty())
			opened.setInvLines(requested.fetchInvLines());
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		return getPaymentLines();
	}

	/**
	 * Same mapping rules as details: the payment line owns the "invoice" link and the list order
	 * is stored as lineNumber.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSReturnPaymentLine> paymentLines;

	public List<POSReturnPaymentLine> getPaymentLines() {
		if (paymentLines == null)
			paymentLines = new ArrayList<>();
		return paymentLines;
	}

	public void setPaymentLines(List<POSReturnPaymentLine> paymentLines) {
		this.paymentLines = paymentLines;
	}

	/**
	 * The unchecked cast means the caller's expected type must accept a POSReturnPaymentLine.
	 */
	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID method_id, BigDecimal value,
			String authorizationNumber, Boolean cash) {
		return (T) new POSReturnPaymentLine(methodName, method_id, value, authorizationNumber, cash);
	}

	/**
	 * Setting the back-reference here is what ties the new line to this return for the "invoice"
	 * mapping.
	 */
	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		POSSalesReturnLine posSalesReturnLine = new POSSalesReturnLine();
		posSalesReturnLine.setInvoice(this);
		return (T) posSalesReturnLine;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSSalesReturn";
	}

	private String replacementCode;

	@Override
	public String getReplacementCode() {
		return replacementCode;
	}

	public void setReplacementCode(String replacementCode) {
		this.replacementCode = replacementCode;
	}

	private Boolean withCreditNote;

	public Boolean getWithCreditNote() {
		return withCreditNote;
	}

	public void setWithCreditNote(Boolean withCreditNote) {
		this.withCreditNote = withCreditNote;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCreditNote creditNote;

	/**
	 * Replaces a lazy proxy with the materialized entity and stores it back, so later calls reuse
	 * the loaded instance.
	 */
	public POSCreditNote getCreditNote() {
		creditNote = POSPersister.materialize(POSCreditNote.class, creditNote);
		return creditNote;
	}

	public void setCreditNote(POSCreditNote creditNote) {
		this.creditNote = creditNote;
	}

	/**
	 * Total of credit notes still to issue, set by rememberCreditNotesToIssue and consumed by
	 * confirmSavedOnServer.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal pendingCreditNoteValue;

	@Column(length = 16)
	private UUID replacementId;

	private Boolean srcInvoiceFromRemoteRegister = false;
	private UUID srcInvoiceRegisterId;

	private UUID fromInvoiceId;

	private Boolean fromInvoiceOnServer;

	@Override
	public UUID getFromInvoiceId() {
		return fromInvoiceId;
	}

	@Override
	public void setFromInvoiceId(UUID fromInvoiceId) {
		this.fromInvoiceId = fromInvoiceId;
	}

	private Date fromInvoiceValueDate;

	@Override
	public Date getFromInvoiceValueDate() {
		return fromInvoiceValueDate;
	}

	@Override
	public void setFromInvoiceValueDate(Date fromInvoiceValueDate) {
		this.fromInvoiceValueDate = fromInvoiceValueDate;
	}

	/**
	 * When shouldPriceOnSrcInvoiceDate holds, prices are taken at the source invoice's value date,
	 * which is null if that date was never set.
	 */
	@Override
	public Date fetchPricingDate() {
		if (shouldPriceOnSrcInvoiceDate())
			return getFromInvoiceValueDate();
		return super.fetchPricingDate();
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		List<String> fields = Arrays.asList("code", "customer", "netPrice", "valueDate", "fromInvCode", "paymentMethods",
				"replacementCode", "shiftCode");
		return creatorUtil.createColumns(fields);
	}

	public UUID getReplacementId() {
		return replacementId;
	}

	public void setReplacementId(UUID replacementId) {
		this.replacementId = replacementId;
	}

	@JoinColumn(name = "returnReason_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReturnReason returnReason;

	@Override
	public POSReturnReason getReturnReason() {
		returnReason = POSPersister.materialize(POSReturnReason.class, returnReason);
		return returnReason;
	}

	@Override
	public void setReturnReason(POSReturnReason returnReason) {
		this.returnReason = returnReason;
	}

	/**
	 * For each source invoice payment whose method requires fees in returns, pairs the method with
	 * its share of the invoice net as a percent. The division is rounded to the payment currency's
	 * decimal places before multiplying, e.g. 30 of 120 with two places gives 0.25, so 25.00,
	 * while 1 of 3 gives 0.33, so 33.00. A method paid on two lines appears twice; an invoice not
	 * found by code gives an empty list.
	 */
	public List<Pair<POSPaymentMethod, BigDecimal>> fromInvoiceRequiredMethodsWithPercents() {
		List<Pair<POSPaymentMethod, BigDecimal>> list = new ArrayList<>();
		POSSalesInvoice fromInvoice = (POSSalesInvoice) POSPersister.findByCode(POSSalesInvoice.class,
				getFromInvCode());
		if (ObjectChecker.isEmptyOrNull(fromInvoice))
			return list;
		for (POSSalesPaymentLine payLine : fromInvoice.getPaymentLines()) {
			if (ObjectChecker.isEmptyOrNull(payLine.getMethod_id()))
				continue;
			POSPaymentMethod method = POSPersister.findByID(POSPaymentMethod.class, payLine.getMethod_id());
			if (method != null && method.getMustBeWithFeesPercentInReturn())
				list.add(new Pair<POSPaymentMethod, BigDecimal>(method,
						NaMaMath
								.divide(payLine.getValue(), fromInvoice.getNetPrice(),
										payLine.getCurrency().getFractionDecimalPlaces())
								.multiply(BigDecimal.valueOf(100))));
		}
		return list;
	}

	/**
	 * Order of effects: the cash part only when some cash was paid, then the debit part in every
	 * case, then each payment line as its own effect.
	 */
	@Override
	public List<? extends IPOSFinancialEffect> effects() {
		List<IPOSFinancialEffect> effects = new ArrayList<>();
		if (ObjectChecker.isNotEmptyOrZero(getPaidCash())) {
			effects.add(new ReturnCashPart());
		}
		effects.add(new ReturnDebitPart());
		effects.addAll(getPaymentLines());
		return effects;
	}

	/**
	 * Applies this return to the source invoice and saves the invoice in the caller's session.
	 * When the register has a cash method and the return has no payment lines, the positive
	 * remainder of net minus debit becomes a cash payment line, e.g. net 100 and debit 40 give a
	 * 60 cash line; paidCash is set to zero so that amount is held only by the new line.
	 */
	@Override
	public void updateFromInvoice(Session session) {
		POSSalesInvoice invoice = (POSSalesInvoice) POSPersister.findByCode(POSSalesInvoice.class, getFromInvCode());
		if (ObjectChecker.isNotEmptyOrNull(invoice)) {
			PosSalesUtil.updateFromInvoice(this, invoice);
			String cashMethodID = POSResourcesUtil.fetchMainRegister().fetchCashMethodId();
			if (ObjectChecker.isNotEmptyOrNull(cashMethodID) && ObjectChecker.isEmptyOrNull(this.getPaymentLines())) {
				BigDecimal cash = this.getNetPrice().subtract(calcDebitValue());
				if (cash.compareTo(BigDecimal.ZERO) > 0) {
					this.setPaidCash(BigDecimal.ZERO);
					POSPaymentMethod method = POSPersister.findByID(POSPaymentMethod.class, cashMethodID);
					this.addPaymentLine(method.nameByLanguage(), ServerStringUtils.strToUUID(cashMethodID), cash, "",
							true);
				}
			}
			POSPersister.saveOrUpdate(invoice, session);
		}
	}

	/**
	 * Adds the source invoice code to the searchable fields so a return can be found by the
	 * invoice it came from.
	 */
	@Override
	public List<String> filterByFields() {
		List list = super.filterByFields();
		list.add("fromInvCode");
		return list;
	}

	/**
	 * A held document returns an empty result without sending anything. With credit notes in use,
	 * the return is always sent and the notes are generated under the writer lock; otherwise it is
	 * sent only when the settings require transfer on save.
	 */
	@Override
	public POSResult writeDocToServer(POSRegistery register, List<PaymentInfo> couponsInfoInPayments,
			List<PaymentInfo> creditNoteInfos, Callback callback, boolean preventDraft) {
		POSResult posResult = new POSResult();
		if (getHold())
			return posResult;
		boolean sentToServer = false;
		if (usesCreditNotes(creditNoteInfos)) {
			sentToServer = writeReturnToServer(callback, preventDraft);
			// The send saves this return on the writer's thread; the credit notes save it too, so they wait for it.
			synchronized (POSDataWriterUtil.writerLock) {
				POSDataWriterUtil
						.handleExceptions(i -> POSCreditNoteAndCouponUtil.genAndUpdateCreditNotes(this, creditNoteInfos));
			}
		} else if (POSSettingsInfo.mustTransferWithSave(this.calcNamaEntityType())) {
			sentToServer = writeReturnToServer(callback, preventDraft);
		}
		if (!sentToServer)
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		return posResult;
	}

	/**
	 * Sends just this return through the writer; the boolean returned by handleExceptions is what
	 * writeDocToServer treats as sent.
	 */
	public boolean writeReturnToServer(Callback callback, boolean preventDraft) {
		return POSDataWriterUtil.handleExceptions(
				i -> POSDataWriterUtil.writeReturns(Arrays.asList(this), callback, preventDraft), true);
	}

	/**
	 * Server-first save: the result fails when the first response reports failure or the document
	 * is not marked sent, and the first response's leaf failures are attached. Credit notes are
	 * generated only after a successful send, followed by allowPostCommitActionRerun.
	 */
	@Override
	public POSResult writeDocToServerFirst(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
		POSResult posResult = new POSResult();
		List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeReturnsToNamaFirst(register,
				Arrays.asList(this));
		boolean failed = ObjectChecker.isNotEmptyOrNull(serviceResponses) && !serviceResponses.getFirst().succeded();
		if (failed || ObjectChecker.isFalseOrNull(this.getSent())) {
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
			if (ObjectChecker.isNotEmptyOrNull(serviceResponses)) {
				posResult.failure(ResultDTO.findLeafFailureResults(serviceResponses.getFirst().getResult()));
			}
		}
		if (posResult.isFailed())
			return posResult;
		if (usesCreditNotes(creditNoteInfos)) {
			POSDataWriterUtil.handleExceptions(i -> {
				POSCreditNoteAndCouponUtil.genAndUpdateCreditNotes(this, creditNoteInfos);
				this.allowPostCommitActionRerun();
			});
		}
		return posResult;
	}

	/**
	 * Both conditions are needed: the POS config must enable credit notes and at least one credit
	 * note payment must be given.
	 */
	private static boolean usesCreditNotes(List<PaymentInfo> creditNoteInfos) {
		return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getUseCreditNotes())
				&& ObjectChecker.isNotEmptyOrNull(creditNoteInfos);
	}

	@Override
	protected boolean persistsPendingCopyWhenSendingToServerFirstEnabled() {
		return true;
	}

	/**
	 * Stores the sum of credit note values, skipping null values, e.g. 50, null and 20 give 70;
	 * when credit notes are not used the pending value is cleared.
	 */
	@Override
	protected void rememberCreditNotesToIssue(List<PaymentInfo> creditNoteInfos) {
		if (!usesCreditNotes(creditNoteInfos)) {
			pendingCreditNoteValue = null;
			return;
		}
		this.pendingCreditNoteValue = creditNoteInfos.stream().map(PaymentInfo::getValue).filter(Objects::nonNull)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * The pending value is cleared before the credit note is generated, so a later call does not
	 * issue it again; a zero or missing value skips issuing. If no credit note is linked
	 * afterwards, the result fails with this return's code and the base confirmation is not run.
	 */
	@Override
	public POSResult confirmSavedOnServer() {
		if (ObjectChecker.isNotEmptyOrZero(pendingCreditNoteValue)) {
			BigDecimal creditNoteValue = pendingCreditNoteValue;
			pendingCreditNoteValue = null;
			POSCreditNoteAndCouponUtil.genAndPrintPOSCreditNote(this, creditNoteValue);
			if (getCreditNote() == null) {
				return new POSResult().failure("creditNoteNotIssuedForPendingReturn", getCode());
			}
		}
		return super.confirmSavedOnServer();
	}

	/**
	 * The cash part reports -(paidCash - change), so negating it gives the net cash: paid 100 with
	 * change 20 gives an effect of -80 and a cash value of 80.
	 */
	@Override
	public BigDecimal calcCashValue() {
		return new ReturnCashPart().getAmount().negate();
	}

	/**
	 * Equals net minus total paid minus the linked credit note amount, e.g. net 150, paid 100 and
	 * credit note 30 give 20.
	 */
	@Override
	public BigDecimal calcDebitValue() {
		return new ReturnDebitPart().getAmount().negate();
	}

	/**
	 * No origin register is returned when the source invoice's register id is missing.
	 */
	@Override
	protected POSRegistery fetchOriginRegister() {
		if (ObjectChecker.isEmptyOrNull(getSrcInvoiceRegisterId()))
			return null;
		return POSPersister.findByID(POSRegistery.class, getSrcInvoiceRegisterId());
	}

	/**
	 * Inner class reading the enclosing return's live fields, so its amount follows later changes
	 * to paid cash and change; cash is reported as a negative amount.
	 */
	class ReturnCashPart implements IPOSFinancialEffect {

		@Override
		public String getShiftCode() {
			return POSSalesReturn.this.getShiftCode();
		}

		@Override
		public BigDecimal getAmount() {

			return POSSalesReturn.this.getPaidCash().subtract(POSSalesReturn.this.getChange()).negate();
		}

		@Override
		public UUID getPaymentMethodId() {
			return MultiplePaymentDialog.cashMethodID();
		}

		@Override
		public POSCurrency fetchCurrency() {
			return POSSalesReturn.this.getCurrency();
		}

		@Override
		public Boolean isCash() {
			return true;
		}

		@Override
		public Boolean isDebit() {
			return false;
		}

		@Override
		public POSMasterFile origin() {
			return POSSalesReturn.this;
		}

		@Override
		public Date fetchValueDate() {
			return POSSalesReturn.this.getValueDate();
		}

		@Override
		public String getPaymentMethodName() {
			return MultiplePaymentDialog.searchForCashMethodName();
		}

	}

	/**
	 * Debit effect with no payment method id; a null net price counts as zero and a missing credit
	 * note as zero, and the remainder is reported negated.
	 */
	class ReturnDebitPart implements IPOSFinancialEffect {

		@Override
		public String getShiftCode() {
			return POSSalesReturn.this.getShiftCode();
		}

		@Override
		public BigDecimal getAmount() {
			BigDecimal creditNoteAmount = ObjectChecker.isEmptyOrNull(POSSalesReturn.this.getCreditNote())
					? BigDecimal.ZERO
					: POSSalesReturn.this.getCreditNote().getAmount();
			return ObjectChecker.toZeroIfNull(POSSalesReturn.this.getNetPrice())
					.subtract(POSSalesReturn.this.getTotalPaid()).subtract(creditNoteAmount).negate();
		}

		@Override
		public UUID getPaymentMethodId() {
			return null;
		}

		@Override
		public POSCurrency fetchCurrency() {
			return POSSalesReturn.this.getCurrency();
		}

		@Override
		public Boolean isCash() {
			return false;
		}

		@Override
		public Boolean isDebit() {
			return true;
		}

		@Override
		public POSMasterFile origin() {
			return POSSalesReturn.this;
		}

		@Override
		public Date fetchValueDate() {
			return POSSalesReturn.this.getValueDate();
		}

		@Override
		public String getPaymentMethodName() {
			return POSResourcesUtil.id("debitValue");
		}
	}

	/**
	 * Adds a failure when the document's value date is more days after the invoice's
	 * return/replacement date than the grace period: with 14 days, a gap of 15 fails and 14
	 * passes. The check is skipped for a null invoice, a document not made from an invoice, an
	 * invoice without a register, a zero or empty grace period, or either date missing.
	 */
	public static void validateReturnOrReplacementDays(AbsPOSSales currentDoc, POSResult result,
			POSSalesInvoice invoice) {
		if (invoice == null || !(currentDoc instanceof IPOSDocFromInvoice fromInvoice))
			return;

		POSRegistery registery = invoice.fetchInvoiceRegister();
		if (registery == null) {
			return;
		}
		Integer returnOrReplaceWithIn = fromInvoice.fetchInvoiceGracePeriod();
		if (ObjectChecker.isEmptyOrZero(returnOrReplaceWithIn))
			return;
		LocalDate replacementOrReturnValueDate = POSResourcesUtil
				.toLocalDate(invoice.calcValueDateForReplacentAndReturn());
		LocalDate currentDate = POSResourcesUtil.toLocalDate(currentDoc.getValueDate());
		if (ObjectChecker.isAnyEmptyOrNull(replacementOrReturnValueDate, currentDate))
			return;
		// DAYS.between counts whole days from the invoice date to the document date, so a document
		// dated before the invoice gives a negative gap and always passes.
		long diffOfDays = ChronoUnit.DAYS.between(replacementOrReturnValueDate, currentDate);
		if (diffOfDays > returnOrReplaceWithIn) {
			boolean isReplacement = POSEntityUtil.isReplacement(currentDoc.docType());
			String errMsg = isReplacement ? "Cannot replace after {0} days" : "Cannot return after {0} days";
			result.failure(POSResourcesUtil.id(errMsg, returnOrReplaceWithIn));
		}
	}

	/**
	 * Runs only when the global option is enabled, and measures days to today rather than to the
	 * document's value date. Each payment method with a non-zero wait adds its own failure when
	 * fewer days have passed, e.g. a 7-day wait with 5 days elapsed fails, so several methods can
	 * add several failures.
	 */
	public static void validateReturnByPaymentMethodDays(POSSalesInvoice invoice, POSResult result) {
		if (invoice == null || ObjectChecker
				.isFalse(POSResourcesUtil.fetchGlobalConfig().getInfo().getEnableDaysBeforeAllowingReturnInPaymentMethod()))
			return;
		LocalDate invoiceDate = POSResourcesUtil.toLocalDate(invoice.calcValueDateForReplacentAndReturn());
		LocalDate currentDate = LocalDate.now();
		if (ObjectChecker.isAnyEmptyOrNull(invoiceDate, currentDate))
			return;
		long diffOfDays = ChronoUnit.DAYS.between(invoiceDate, currentDate);

		for (POSSalesPaymentLine payLine : invoice.getPaymentLines()) {
			if (ObjectChecker.isEmptyOrNull(payLine.getMethod_id()))
				continue;
			POSPaymentMethod method = POSPersister.findByID(POSPaymentMethod.class, payLine.getMethod_id());
			if (method == null) {
				continue;
			}
			Integer daysBeforeAllowingReturn = method.getDaysBeforeAllowingReturn();
			if (!ObjectChecker.isEmptyOrZero(daysBeforeAllowingReturn) && diffOfDays < daysBeforeAllowingReturn) {
				result.failure(POSResourcesUtil.id("Cannot return invoice paid with {0} before {1} days",
						method.nameByLanguage(), daysBeforeAllowingReturn));
			}
		}
	}

	/**
	 * The main register's return window plus any extended days; extended days count as zero when
	 * unset.
	 */
	@Override
	public Integer fetchInvoiceGracePeriod() {
		return POSResourcesUtil.fetchMainRegister().getReturnInvoicesWithIn() + fetchExtendedReturnDays();
	}

	/**
	 * Transient, so an extension applies only to the document in memory and is not saved with it.
	 */
	@Transient
	private Integer extendedReturnDays;

	public Integer fetchExtendedReturnDays() {
		return ObjectChecker.toZeroIfNull(extendedReturnDays);
	}

	@Override
	public void setExtendedReturnOrReplacementDays(Integer extendedReturnDays) {
		this.extendedReturnDays = extendedReturnDays;
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.Return;
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		return CollectionsUtility.join(SalesDocCommonFieldIds,
				Arrays.asList("returnCode", "fromInvCode", "returnReason", "partialReturn"));
	}

	/**
	 * Either capability is enough: the general one for using another user's shift, or the one
	 * specific to returns.
	 */
	@Override
	public boolean canSaveInAnotherUserShift() {
		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseAnotherUserShift).isSucceeded())
			return true;
		return POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanReturnInAnotherUserShift).isSucceeded();
	}

	@Override
	public BigDecimal calcInvNet() {
		return BigDecimal.ZERO;
	}

	/**
	 * Return net is the sum of the return lines' net prices, while calcInvNet is fixed at zero.
	 */
	@Override
	public BigDecimal calcReturnNet() {
		return getDetails().stream().map(AbsPOSSalesLine::getNetPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Builds the server DTO from the common converter, then adds the return-specific fields; the
	 * source register reference is set only when its id is present.
	 */
	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSSalesReturn salesReturn = new DTONamaPOSSalesReturn();
		POSActualDTOConverter.convertToDTO(this, salesReturn);
		salesReturn.setPosReplacementCode(getReplacementCode());
		salesReturn.setPosReplacementId(ServerStringUtils.toUUIDStr(getReplacementId()));
		salesReturn.setUseCreditNotes(getWithCreditNote());
		salesReturn.setFromInvoiceCode(getFromInvCode());
		salesReturn.setSrcInvoiceFromAnotherRegistr(getSrcInvoiceFromRemoteRegister());
		salesReturn.setReturnReason(getReturnReason() != null ? getReturnReason().toEntityReferenceData() : null);
		if (ObjectChecker.isNotEmptyOrNull(getSrcInvoiceRegisterId())) {
			salesReturn.setSrcInvoiceRegister(POSMasterFile.toRef("NamaPOSRegister", getSrcInvoiceRegisterId()));
		}
		String fromInvoiceId = getFromInvCode();
		if (ObjectChecker.isNotEmptyOrNull(fromInvoiceId)) {
			salesReturn.setFromDoc(
					EntityReferenceData.id("NamaPOSSalesInvoice", ServerStringUtils.toUUIDStr(getFromInvoiceId())));
		}
		return salesReturn;
	}

	/**
	 * Without source invoice lines this behaves like any sales document. Otherwise an item can
	 * only be returned if it is on the source invoice; the chosen invoice line is copied into a
	 * new line at lineNumber in both the document and the table, and its free lines are inserted
	 * right after it.
	 */
	@Override
	public AbsPOSSalesLine addSalesLine(POSRegistery register, String itemCode, int lineNumber, BigDecimal qty,
			Boolean refreshView, AbsPosSalesScreen view, Boolean fromAdditionalItemsDialog, POSUnit posUnit,
			POSResult result) {
		if (ObjectChecker.isEmptyOrNull(fetchInvLines())) {
			return super.addSalesLine(register, itemCode, lineNumber, qty, refreshView, view, fromAdditionalItemsDialog,
					posUnit, result);
		}
		// The item field is cleared before the lookup, so it is empty even when the item is
		// rejected.
		if (view != null)
			view.getItemCodeField().clear();
		POSSalesInvoiceLine invLine = findInvoiceLineToReturn(itemCode);
		if (invLine == null) {
			result.failure(POSResourcesUtil.id("itemNotInSalesInvoiceOrReturned"));
			return null;
		}
		// In a partial return a repeated scan of the same invoice line adds its qty, default 1, to
		// the existing line and returns early, so free items are not copied again.
		if (returnsPartially()) {
			POSSalesReturnLine lineOfSameInvoiceLine = findLineReturning(invLine);
			if (lineOfSameInvoiceLine != null) {
				return addScannedQtyToLine(lineOfSameInvoiceLine,
						(BigDecimal) ObjectChecker.getFirstNotNullObj(qty, BigDecimal.ONE), view);
			}
		}
		AbsPOSSalesLine returnLine = createBasicLine();
		PosSalesUtil.copySalesLine(invLine, returnLine, this);
		// An explicit qty overrides the copied invoice qty; with no qty, a partial return starts
		// at 1 while a full return keeps the invoice qty.
		if (qty != null)
			returnLine.getQty().setValue(qty);
		else if (returnsPartially()) {
			returnLine.getQty().setValue(BigDecimal.ONE);
		}
		((List) fetchDetails()).add(lineNumber, returnLine);
		if (view != null) {
			view.getSalesTable().getItems().add(lineNumber, returnLine);
			view.getSalesTable().scrollTo(returnLine);
		}
		updateLineValues(returnLine);
		returnFreeItemsLinkedToInvoiceLine(invLine, lineNumber, view);

		if (refreshView && view != null)
			updateLineAndTotalMoney(view, false);
		setLastModifiedLine(returnLine);
		DisplayPoleConnectorUtil.writeAddingLineMsg(this);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(this);
		return returnLine;
	}

	/**
	 * Matches invoice lines by item code through StringUtils.isAnyEqualIgnoreCaseToFirst. A full
	 * return takes the first match; a partial return prefers the first line with qty left and
	 * otherwise falls back to the first match, which addSalesLine then adds to.
	 */
	private POSSalesInvoiceLine findInvoiceLineToReturn(String itemCode) {
		List<POSSalesInvoiceLine> invoiceLinesOfItem = fetchInvLines().stream()
				.filter(l -> StringUtils.isAnyEqualIgnoreCaseToFirst(l.getItemCode(), itemCode)).toList();
		if (invoiceLinesOfItem.isEmpty())
			return null;
		if (!returnsPartially())
			return invoiceLinesOfItem.getFirst();
		return invoiceLinesOfItem.stream().filter(this::hasQtyLeftToReturn).findFirst()
				.orElse(invoiceLinesOfItem.getFirst());
	}

	/**
	 * Returnable qty is the invoice qty minus what was already returned, compared with what this
	 * return already holds: invoice 5 and returned 2 leave 3, so a line holding 2 still has room
	 * while one holding 3 does not.
	 */
	private boolean hasQtyLeftToReturn(POSSalesInvoiceLine invLine) {
		BigDecimal returnableQty = invLine.getQty().getValue()
				.subtract(ObjectChecker.toZeroIfNull(invLine.getReturnedQty()));
		POSSalesReturnLine returnLine = findLineReturning(invLine);
		BigDecimal qtyInThisReturn = returnLine == null ? BigDecimal.ZERO : returnLine.getQty().getValue();
		return qtyInThisReturn.compareTo(returnableQty) < 0;
	}

	/**
	 * Links by invoice line id and takes the first match only, so one return line is expected per
	 * invoice line.
	 */
	private POSSalesReturnLine findLineReturning(POSSalesInvoiceLine invLine) {
		return getDetails().stream().filter(l -> ObjectChecker.areEqual(l.getInvoiceLineId(), invLine.getId()))
				.findFirst().orElse(null);
	}

	/**
	 * Sets the line to its current qty plus the scanned qty through updateLineQty, which receives
	 * this document and the view, then refreshes the table.
	 */
	private AbsPOSSalesLine addScannedQtyToLine(POSSalesReturnLine line, BigDecimal scannedQty,
			AbsPosSalesScreen view) {
		line.updateLineQty(this, line.getQty().getValue().add(scannedQty), view);
		setLastModifiedLine(line);
		if (view != null) {
			view.getSalesTable().refresh();
		}
		return line;
	}

	/**
	 * Free lines are those whose master row id equals the returned invoice line's id. lineNumber
	 * is incremented before each insert so they follow the main line in order, e.g. a main line at
	 * 3 puts two free lines at 4 and 5.
	 */
	private void returnFreeItemsLinkedToInvoiceLine(AbsPOSSalesLine invLine, int lineNumber, AbsPosSalesScreen view) {
		List<POSSalesInvoiceLine> freeItems = fetchInvLines().stream()
				.filter(l -> ObjectChecker.isTrue(l.isFreeLine())
						&& ObjectChecker.areEqual(l.getMasterRowId(), invLine.getId()))
				.toList();
		for (AbsPOSSalesLine giftLine : freeItems) {
			AbsPOSSalesLine returnGiftLine = createBasicLine();
			PosSalesUtil.copySalesLine(giftLine, returnGiftLine, this);
			lineNumber++;
			((List) fetchDetails()).add(lineNumber, returnGiftLine);
			if (view != null) {
				view.getSalesTable().getItems().add(lineNumber, returnGiftLine);
			}
			updateLineValues(returnGiftLine);
		}
	}

	/**
	 * Base pricing runs only when there are no source invoice lines and the source invoice does
	 * not block price updates; otherwise copied prices are kept and only line values and totals
	 * are recalculated.
	 */
	@Override
	public void calcUnitPriceAndFreeLines(POSRegistery register, AbsPOSSalesLine posSalesLine,
			boolean unitPriceEditedByUser, AbsPosSalesScreen view, boolean recalculate) {
		if (!ObjectChecker.isNotEmptyOrNull(fetchInvLines()) && !shouldNotUpdatePricesBecauseOfSrcInvoice()) {
			super.calcUnitPriceAndFreeLines(register, posSalesLine, unitPriceEditedByUser, view, recalculate);
			return;
		}
		updateLineValues(posSalesLine);
		if (view != null)
			updateLineAndTotalMoney(view, false);
	}

	@Override
	protected void addDocSpecificRequiredFieldGetters(Map<String, Supplier<Object>> fieldsValues) {
		super.addDocSpecificRequiredFieldGetters(fieldsValues);
		// Registered as a supplier, so the source invoice is read when the required-field check
		// runs rather than when the map is built.
		fieldsValues.put("salesInvoice", this::fetchSalesInvoice);
	}
}
