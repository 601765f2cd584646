/*
 * Holds a shift inventory document as a persistent base class: the shift date, the shift time kept
 * as "HH:mm:ss" text, the register, the user, remarks, two attachment paths and a sent flag.
 * Subclasses supply the detail lines through fetchDetails, createLine, updateDetails and
 * updateShiftOrInventory. The date and time interface methods all map onto shiftDate and
 * shiftTime. After a commit, the detail lines are handed to POSFinancialUtil as the document's
 * financial effects. fetchTakenElementsFor picks the taken-element lines for an entity type from
 * the main register, or from the POS config when the register has none.
 */
package com.alrito.pos.domain;

import com.alrito.common.NaMaDTO;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterShiftTakenElement;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.AbsPOSShiftTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSTakenElementsPerShiftLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.util.POSFinancialUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.FetchType;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.hibernate.Session;

@MappedSuperclass
public abstract class AbsPOSShiftInventory<DTOType extends NaMaDTO> extends POSMasterFile
		implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime, IPOSWritableFile<DTOType> {
	/**
	 * Only the date part is persisted; the time of day lives separately in shiftTime as text.
	 */
	@Temporal(TemporalType.DATE)
	private Date shiftDate;

	/**
	 * getTime/setTime and getShiftTime/setShiftTime both read and write this one field, so either
	 * pair can be used.
	 */
	private String shiftTime;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSRegistery registery;

	@Transient
	private IHasToolBar view;

	/**
	 * Both constructors set this to false, so a new document starts unsent rather than null.
	 */
	private Boolean sent;

	@Lob
	private String remarks;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSUser posUser;

	private String attach1FilePath;
	private String attach2FilePath;

	public AbsPOSShiftInventory(String code) {
		this.sent = false;
		setCode(code);
	}

	public AbsPOSShiftInventory() {
		this.sent = false;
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

	/**
	 * The field is overwritten with the result of POSPersister.materialize, so later reads return
	 * that stored result; the same pattern is used for the register below.
	 */
	public POSUser getPosUser() {
		posUser = POSPersister.materialize(POSUser.class, posUser);
		return posUser;
	}

	public void setPosUser(POSUser posUser) {
		this.posUser = posUser;
	}

	public String getTime() {
		return shiftTime;
	}

	public void setTime(String time) {
		this.shiftTime = time;
	}

	public POSRegistery getRegistery() {
		registery = POSPersister.materialize(POSRegistery.class, registery);
		return registery;
	}

	public void setRegistery(POSRegistery registery) {
		this.registery = registery;
	}

	public void updateCode(String shiftCode) {
		setCode(shiftCode);
	}

	/**
	 * A null or empty code leaves the current register untouched; otherwise whatever the lookup by
	 * code returns is assigned, even if that is null.
	 */
	public void updateRegistery(String registeryCode) {
		if (ObjectChecker.isNotEmptyOrNull(registeryCode)) {
			setRegistery((POSRegistery) POSPersister.findByCode(POSRegistery.class, registeryCode));
		}
	}

	public Date getShiftDate() {
		return shiftDate;
	}

	public void setShiftDate(Date shiftDate) {
		this.shiftDate = shiftDate;
	}

	public String getShiftTime() {
		return shiftTime;
	}

	public void setShiftTime(String shiftTime) {
		this.shiftTime = shiftTime;
	}

	public IHasToolBar getView() {
		return view;
	}

	public void setView(IHasToolBar view) {
		this.view = view;
	}

	public abstract List<? extends AbsPOSInventoryLine> fetchDetails();

	/**
	 * Returns an empty list here; subclasses that track taken elements override it.
	 */
	public List<? extends AbsPOSShiftTakenElementsPerShiftLine> fetchTakenElements() {
		return new ArrayList<AbsPOSShiftTakenElementsPerShiftLine>();
	}

	@Override
	public void initializeLists() {
		// size() is called only for its side effect: on a lazily loaded persistent collection it
		// forces the load, and the count is discarded.
		fetchDetails().size();
		fetchTakenElements().size();
	}

	@Override
	public void assignIds() {
		// getId is called for its effect on the document and then on each line, and each line is
		// then linked back to this document through updateShiftOrInventory.
		getId();
		for (AbsPOSInventoryLine l : fetchDetails()) {
			l.getId();
			updateShiftOrInventory(l);
		}
	}

	protected abstract void updateShiftOrInventory(AbsPOSInventoryLine line);

	public abstract void updateDetails(List<? extends AbsPOSInventoryLine> list);

	public Boolean getSent() {
		return sent;
	}

	@Override
	public void setSent(Boolean sent) {
		this.sent = sent;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public abstract AbsPOSInventoryLine createLine();

	@Override
	public void postCommitAction(Session session) {
		// The detail lines returned by effects() are what POSFinancialUtil applies in the given
		// session.
		POSFinancialUtil.applyEffects(this, session);
	}

	@Override
	public List<? extends IPOSFinancialEffect> effects() {
		return fetchDetails();
	}

	@Override
	public Date fetchValueDate() {
		return getShiftDate();
	}

	@Override
	public Date fetchValueTime() {
		return fetchTime();
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		return creatorUtil.createColumns(Arrays.asList("code", "shiftDate", "shiftTime"));
	}

	@Override
	public String orderByCol() {
		return "shiftDate";
	}

	@Override
	public List<String> filterByFields() {
		// Adds shiftDate to the inherited filter fields by changing the list from super in place,
		// so that list has to be modifiable.
		List list = super.filterByFields();
		((List<String>) list).add("shiftDate");
		return list;
	}

	@Override
	public Date fetchDate() {
		return getShiftDate();
	}

	@Override
	public Date fetchTime() {
		// "14:30:00" parses to 14:30 on 1 January 1970 in the default time zone, because the
		// pattern carries no date fields.
		Date vTime = new Date();
		try {
			vTime = new SimpleDateFormat("HH:mm:ss").parse(getShiftTime());
		} catch (ParseException e) {
			POSLogger.error(e);
			// After logging, the deprecated Date.parse tries the same text; if that also fails it
			// throws IllegalArgumentException out of this method.
			vTime.setTime(Date.parse(getShiftTime()));
		}
		return vTime;
	}

	@Override
	public void updateDate(Date date) {
		setShiftDate(date);
	}

	@Override
	public void updateTime(Date time) {
		// Inverse of fetchTime: only hours, minutes and seconds are kept, and the date part of the
		// argument is dropped.
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		setShiftTime(df.format(time));
	}

	@Override
	public boolean searchOnAllFields() {
		return true;
	}

	/**
	 * Not persisted; filled by namaFieldsWithPosValues on its first call.
	 */
	@Transient
	private Map<String, Supplier<Object>> fieldsValues = new HashMap<String, Supplier<Object>>();

	@Override
	public Map<String, Supplier<Object>> namaFieldsWithPosValues() {
		// Built once, and later calls return the same map; the values are suppliers, so they read
		// the current field values each time they are called.
		if (ObjectChecker.isNotEmptyOrNull(fieldsValues)) {
			return fieldsValues;
		}
		fieldsValues.put("remarks", this::getRemarks);
		fieldsValues.put("registery", this::getRegistery);
		fieldsValues.put("shiftDate", this::getShiftDate);
		fieldsValues.put("shiftTime", this::getShiftTime);
		fieldsValues.put("shiftUser", this::getPosUser);
		fieldsValues.put("shiftCode", this::getCode);
		fieldsValues.put("attachment1", this::getAttach1FilePath);
		fieldsValues.put("attachment2", this::getAttach2FilePath);
		return fieldsValues;
	}

	@Override
	public List<String> fetchReferenceFieldsIDs() {
		return Arrays.asList("registery");
	}

	@Override
	public POSRegistery register() {
		return this.getRegistery();
	}

	/**
	 * The register's own lines take precedence, and the POS config is used only when the register
	 * has none; when both are empty, a new empty list is returned.
	 */
	public List<POSTakenElementsPerShiftLine> fetchTakenElementsFor(String entityType) {
		List<POSTakenElementsPerShiftLine> takenItems = POSResourcesUtil.fetchMainRegister()
				.getTakenElementsPerShiftLines();
		if (ObjectChecker.isEmptyOrNull(takenItems)) {
			takenItems = CollectionsUtility.convert(
					POSResourcesUtil.fetchPOSConfig().getTakenElementsPerShift(),
					element -> new POSTakenElementsPerShiftLine((DTONamaPOSRegisterShiftTakenElement) element));
		}
		if (ObjectChecker.isEmptyOrNull(takenItems)) {
			return new ArrayList<>();
		}
		// Keeps lines with no entity type, as ObjectChecker.isEmptyOrNull judges it, or one equal
		// to entityType; for "X", lines typed null or "X" stay and "Y" is dropped, and
		// Stream.toList makes the result unmodifiable.
		return takenItems.stream()
				.filter(l -> ObjectChecker.isEmptyOrNull(l.getEntityType())
						|| ObjectChecker.areEqual(l.getEntityType(), entityType))
				.toList();
	}
}
