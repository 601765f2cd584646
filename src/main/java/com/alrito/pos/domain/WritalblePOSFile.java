/*
 * Holds the sixteen free fields that writable POS records share and hands them on to a server
 * record by reflection. copyCommonToDTO walks COMMON_FIELDS, reads each value through this
 * object's getter and writes it through the target's setter with Commons BeanUtils PropertyUtils,
 * so every name in that list must match a getter and setter pair here and on the target. The
 * method only fills target properties that are still null. Calling it after a converter has filled
 * the target therefore adds the free fields without overwriting anything.
 */
package com.alrito.pos.domain;

import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.pos.util.POSLogger;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Base of the POS records that are written to the server (sales documents, payments and receipts,
 * customers): the free fields every such document carries, remarks, n1-n5, description1-5 and
 * date1-5.
 */
@MappedSuperclass
public abstract class WritalblePOSFile<DTOType extends MasterFileDTO> extends POSMasterFile<DTOType>
		implements IPOSWritableFile<DTOType> {

	/** The free fields, by property name, that copyCommonToDTO hands on to the server's record. */
	private static final List<String> COMMON_FIELDS = List.of("remarks", "n1", "n2", "n3", "n4", "n5", "description1", "description2", "description3", "description4", "description5", "date1", "date2", "date3", "date4", "date5");

	/**
	 * Length 4000 widens the remarks column well past the JPA default string length that the
	 * description fields keep.
	 */
	@Column(length = 4000)
	private String remarks;
	/**
	 * No precision or scale is given, so n1-n5 use the provider's default numeric column.
	 */
	private BigDecimal n1;
	private BigDecimal n2;
	private BigDecimal n3;
	private BigDecimal n4;
	private BigDecimal n5;
	private String description1;
	private String description2;
	private String description3;
	private String description4;
	private String description5;
	/**
	 * TIMESTAMP keeps the time of day as well as the date, unlike a DATE column.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date date1;
	@Temporal(TemporalType.TIMESTAMP)
	private Date date2;
	@Temporal(TemporalType.TIMESTAMP)
	private Date date3;
	@Temporal(TemporalType.TIMESTAMP)
	private Date date4;
	@Temporal(TemporalType.TIMESTAMP)
	private Date date5;

	/**
	 * Subclass no-argument constructors rely on this one, and JPA needs it to create entities when
	 * loading them.
	 */
	public WritalblePOSFile() {
	}

	/**
	 * Passes the code and both names to POSMasterFile; every free field starts null.
	 */
	public WritalblePOSFile(String code, String name1, String name2) {
		super(code, name1, name2);
	}

	/**
	 * Copies the free fields into the server record when it has a writable property of the same name
	 * that is still empty; a value the converter already set is kept.
	 */
	public void copyCommonToDTO(BaseEntityDTO dto) {
		// A null target is ignored rather than failing.
		if (dto == null)
			return;
		// Each name is handled inside its own try, so a failure on one field is logged and the
		// remaining fields are still copied.
		for (String field : COMMON_FIELDS) {
			try {
				// The target must be readable to tell whether it is already set, and writable to
				// take the value. A target type without, say, date3 simply skips that name, so a
				// target that has only remarks and n1 gets at most those two.
				if (!PropertyUtils.isReadable(dto, field) || !PropertyUtils.isWriteable(dto, field))
					continue;
				Object value = PropertyUtils.getProperty(this, field);
				// A local null never clears the target, and a target value that is already set
				// wins. Example: local remarks "x" with target remarks null gives the target "x";
				// if the target already holds "y", it keeps "y".
				if (value != null && PropertyUtils.getProperty(dto, field) == null)
					PropertyUtils.setProperty(dto, field, value);
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				// Reflection failures and type mismatches between a local property and the
				// target's property are logged, and that one field is left unchanged.
				POSLogger.error(e);
			}
		}
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public BigDecimal getN1() {
		return n1;
	}

	public void setN1(BigDecimal n1) {
		this.n1 = n1;
	}

	public BigDecimal getN2() {
		return n2;
	}

	public void setN2(BigDecimal n2) {
		this.n2 = n2;
	}

	public BigDecimal getN3() {
		return n3;
	}

	public void setN3(BigDecimal n3) {
		this.n3 = n3;
	}

	public BigDecimal getN4() {
		return n4;
	}

	public void setN4(BigDecimal n4) {
		this.n4 = n4;
	}

	public BigDecimal getN5() {
		return n5;
	}

	public void setN5(BigDecimal n5) {
		this.n5 = n5;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public String getDescription3() {
		return description3;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public String getDescription4() {
		return description4;
	}

	public void setDescription4(String description4) {
		this.description4 = description4;
	}

	public String getDescription5() {
		return description5;
	}

	public void setDescription5(String description5) {
		this.description5 = description5;
	}

	public Date getDate1() {
		return date1;
	}

	public void setDate1(Date date1) {
		this.date1 = date1;
	}

	public Date getDate2() {
		return date2;
	}

	public void setDate2(Date date2) {
		this.date2 = date2;
	}

	public Date getDate3() {
		return date3;
	}

	public void setDate3(Date date3) {
		this.date3 = date3;
	}

	public Date getDate4() {
		return date4;
	}

	public void setDate4(Date date4) {
		this.date4 = date4;
	}

	public Date getDate5() {
		return date5;
	}

	public void setDate5(Date date5) {
		this.date5 = date5;
	}
}
