/*
 * Keeps a credit note: an amount in a currency, an optional customer, the id of a sales return,
 * and ordered lines that each carry an invoice code, a value and a register code. updateData
 * copies an incoming DTONamaPOSCreditNote into the entity, matching the line list to the DTO's
 * line count and marking the note as sent, while toDTO builds the outgoing DTO from the entity,
 * the current user and the main register. The remaining balance is the amount minus all line
 * values; it is computed on first read and recomputed in postCommitAction.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOMoney;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCreditNoteLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSCreditNote;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.IPOSWritableFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSCreditNoteLine;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;

@Entity
public class POSCreditNote extends POSMasterFile<DTONamaPOSCreditNote> implements IPOSWritableFile<DTONamaPOSCreditNote> {
	/**
	 * Up to 20 digits with 10 after the decimal point; the same scale is used for remaining.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal amount;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency posCurrency;

	/**
	 * Lines own the foreign key through their note field, so each line must point back here;
	 * orphanRemoval deletes any line removed from this list, and the list index is stored as
	 * lineNumber.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "note")
	@OrderColumn(name = "lineNumber")
	private List<POSCreditNoteLine> details;

	private Boolean sent = false;

	private Boolean deactivated = false;

	/**
	 * Kept as a bare UUID, not an association; getSalesReturn looks the return up by this id on
	 * each call.
	 */
	private UUID returnId;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;
	
	private String shiftCode;
	
	/**
	 * Cached balance; null means not yet computed, and getRemaining fills it on first read.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal remaining;

	public POSCreditNote() {
	}

	public POSCreditNote(String code, String name1, String name2, BigDecimal amount, POSCurrency posCurrency) {
		super(code, name1, name2);
		setAmount(amount);
		setPosCurrency(posCurrency);
	}

	@Override
	public void updateData(DTONamaPOSCreditNote dtoNote) {
		super.updateData(dtoNote);
		setCustomer(fromReference(dtoNote.getCustomer()));
		setAmount(dtoNote.getMoney().getAmount());
		setPosCurrency(fromReference(dtoNote.getMoney().getCurrency()));
		if (getDetails() == null)
			setDetails(new ArrayList<>());
		// The loop below reads both lists by the same index, so the entity's line list is first
		// brought to the DTO's size, with new POSCreditNoteLine objects where lines are added.
		CollectionsUtility.makeSecondSameSize(dtoNote.getDetails(), getDetails(), POSCreditNoteLine::new);
		for (int i = 0; i < dtoNote.getDetails().size(); i++) {
			DTONamaPOSCreditNoteLine dtoLine = dtoNote.getDetails().get(i);
			POSCreditNoteLine line = getDetails().get(i);
			// Required because the mapping is mappedBy note; without this back reference a new
			// line would be saved with no link to its note.
			line.setNote(this);
			line.setInvoiceCode(dtoLine.getInvoiceCode());
			line.setValue(dtoLine.getAmount());
			line.setRegisterCode(dtoLine.getRegisterCode());
		}
		// Every note loaded through updateData ends up with sent set to true.
		setSent(true);
	}

	@Override
	public void assignIds() {
		// getId creates a UUID when none is set, so calling it on the note and each line forces
		// ids onto all of them before use.
		getId();
		for (POSCreditNoteLine line : getDetails()) {
			line.getId();
		}
	}

	@Override
	public void initializeLists() {
		// Calling size loads the lazy line collection while a session is open, so it can be read
		// later.
		getDetails().size();
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSCreditNote";
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public POSCurrency getPosCurrency() {
		// The materialized currency is written back to the field, so later reads use the loaded
		// object and not the lazy reference.
		posCurrency = POSPersister.materialize(POSCurrency.class, this.posCurrency);
		return posCurrency;
	}

	public void setPosCurrency(POSCurrency posCurrency) {
		this.posCurrency = posCurrency;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public UUID getId() {
		// An id is generated on first read and then kept, so an unsaved note returns the same id
		// on each call.
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	public List<POSCreditNoteLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<POSCreditNoteLine> details) {
		this.details = details;
	}

	public Boolean getSent() {
		return sent;
	}

	@Override
	public void setSent(Boolean sent) {
		this.sent = sent;
	}

	@Transient
	public POSSalesReturn getSalesReturn() {
		return POSPersister.findByID(POSSalesReturn.class, returnId);
	}

	@Transient
	public void setSalesReturn(POSSalesReturn salesReturn) {
		
	}
	

	public BigDecimal getRemaining() {
		if(remaining == null) {
			// Computed once and cached; later changes to the lines are not reflected until
			// setRemaining or postCommitAction.
			remaining = calcUnPaidAmount();
		}
		return remaining;
	}

	public void setRemaining(BigDecimal remaining) {
		this.remaining = remaining;
	}

	public BigDecimal calcUnPaidAmount() {
		return calcUnPaidAmount(getDetails());
	}
	
	/**
	 * Subtracts each line value from the amount: amount 100 with lines of 30 and 20 gives 50; a
	 * null or empty list returns the amount unchanged.
	 */
	public BigDecimal calcUnPaidAmount(List<POSCreditNoteLine> lines) {
		BigDecimal amount = getAmount();
		if (ObjectChecker.isNotEmptyOrNull(lines))
			for (POSCreditNoteLine line : lines)
				amount = amount.subtract(line.getValue());
		return amount;
	}

	public Boolean getDeactivated() {
		return deactivated;
	}

	public void setDeactivated(Boolean deactivated) {
		this.deactivated = deactivated;
	}

	@Override
	public POSCustomer getCustomer() {
		customer = POSPersister.materialize(POSCustomer.class, this.customer);
		return customer;
	}

	public void setCustomer(POSCustomer customer) {
		this.customer = customer;
	}

	public UUID getReturnId() {
		return returnId;
	}

	public void setReturnId(UUID returnId) {
		this.returnId = returnId;
	}

	public String getShiftCode() {
		return shiftCode;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		List<POSTableColumn> columns = super.createColumnList(creatorUtil);
		// These names become the table columns added after those of the superclass.
		List<String> fields = Arrays.asList("customer", "amount", "returnId", "remaining");
		columns.addAll(creatorUtil.createColumns(fields));
		return columns;
	}

	@Override
	public List<POSTableColumn> createCalculatedColumnList(TableCellCreatorUtil creatorUtil) {
		List<POSTableColumn> calculatedColumnList = super.createCalculatedColumnList(creatorUtil);
		// salesReturn is not a stored field; its column is filled through the transient
		// getSalesReturn lookup.
		List<String> fields = List.of("salesReturn");
		calculatedColumnList.addAll(creatorUtil.createColumns(fields));
		return calculatedColumnList;
	}
	
	@Override
	public void postCommitAction(Session session) {
		setRemaining(calcUnPaidAmount()); // to refresh calculated value after commit
		super.postCommitAction(session);
	}	

	@Override
	public DTONamaPOSCreditNote toDTO() {
		DTONamaPOSCreditNote dtoNamaPOSCreditNote = new DTONamaPOSCreditNote();
		dtoNamaPOSCreditNote.setCode(getCode());
		dtoNamaPOSCreditNote.setName1(getName1());
		dtoNamaPOSCreditNote.setName2(getName2());
		// The first author is the user currently configured in the settings, not a value stored on
		// the note.
		dtoNamaPOSCreditNote.setFirstAuthor(toRef(POSSettingsInfo.fetchConfiguration().getCurrentUser()));
		dtoNamaPOSCreditNote.setMoney(new DTOMoney());
		dtoNamaPOSCreditNote.getMoney().setAmount(getAmount());
		// The register id comes from the main register at the time of conversion.
		dtoNamaPOSCreditNote.setRegisterId(ServerStringUtils.toUUIDStr(POSResourcesUtil.fetchMainRegister().getId()));
		POSCurrency posCurrency = getPosCurrency();
		dtoNamaPOSCreditNote.getMoney().setCurrency(toRef(posCurrency));
		dtoNamaPOSCreditNote.setId(ServerStringUtils.toUUIDStr(this.getId()));
		dtoNamaPOSCreditNote.setCustomer(toRef(this.getCustomer()));
		// The source is given as a NamaPOSSalesReturn reference built from returnId.
		dtoNamaPOSCreditNote.setCreatedFrom(EntityReferenceData.id("NamaPOSSalesReturn", ServerStringUtils.toUUIDStr(returnId)));
		dtoNamaPOSCreditNote.setDetails(CollectionsUtility.convert(getDetails(), (POSCreditNoteLine object) -> {
			DTONamaPOSCreditNoteLine noteLine = new DTONamaPOSCreditNoteLine();
			noteLine.setInvoiceCode(object.getInvoiceCode());
			noteLine.setAmount(object.getValue());
			noteLine.setRegisterCode(object.getRegisterCode());
			noteLine.setInvoiceId(ServerStringUtils.toUUIDStr(object.getInvoiceId()));
			noteLine.setInvoiceEntityType(object.getInvoiceType());
			return noteLine;
		}));
		return dtoNamaPOSCreditNote;
	}

}
