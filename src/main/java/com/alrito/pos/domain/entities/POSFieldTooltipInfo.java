/*
 * Keeps a server tooltip definition for one screen field as flat columns. updateData copies the
 * tooltip id, the automatic flag and, for each of the nine parameters, only the field name held in
 * its PMap. The getP1 to getP9 getters turn that name back into a PMap through toPMap, so any
 * other content of an incoming PMap is not kept. updateData leaves entityType and fieldId alone;
 * they change only through their setters.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.layout.metadata.FieldTooltipInfo;
import com.alrito.common.layout.metadata.PMap;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

/**
 * A tooltip the server defines for a field of a POS screen: the tooltip id and the screen fields
 * whose values fill its nine parameters. Rows are replaced each time the tooltips are read.
 */
@Entity
public class POSFieldTooltipInfo extends POSMasterFile<MasterFileDTO> {

	private String entityType;
	private String fieldId;
	private Boolean automaticTooltip;
	private String tooltipId;
	private String p1Field;
	private String p2Field;
	private String p3Field;
	private String p4Field;
	private String p5Field;
	private String p6Field;
	private String p7Field;
	private String p8Field;
	private String p9Field;

	public POSFieldTooltipInfo() {
	}

	/** Takes the tooltip id, its parameters' field names and whether it shows by itself. */
	public void updateData(FieldTooltipInfo info) {
		setTooltipId(info.getTooltipId());
		// The flag goes through ObjectChecker.isTrue instead of being copied, so the stored value
		// is the boolean that call yields.
		setAutomaticTooltip(ObjectChecker.isTrue(info.getAutomaticTooltip()));
		// A missing parameter stays null here and its getter then returns null too. For example,
		// with P3 absent, p3Field is null and getP3() gives null.
		p1Field = info.getP1() == null ? null : info.getP1().getField();
		p2Field = info.getP2() == null ? null : info.getP2().getField();
		p3Field = info.getP3() == null ? null : info.getP3().getField();
		p4Field = info.getP4() == null ? null : info.getP4().getField();
		p5Field = info.getP5() == null ? null : info.getP5().getField();
		p6Field = info.getP6() == null ? null : info.getP6().getField();
		p7Field = info.getP7() == null ? null : info.getP7().getField();
		p8Field = info.getP8() == null ? null : info.getP8().getField();
		p9Field = info.getP9() == null ? null : info.getP9().getField();
	}

	/**
	 * Builds a new PMap carrying only the field name, so each getter call returns a fresh object,
	 * and changing that object does not change the stored column.
	 */
	private static PMap toPMap(String field) {
		if (field == null)
			return null;
		PMap map = new PMap();
		map.setField(field);
		return map;
	}

	@Override
	public String calcNamaEntityType() {
		return "";
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public Boolean getAutomaticTooltip() {
		return automaticTooltip;
	}

	public void setAutomaticTooltip(Boolean automaticTooltip) {
		this.automaticTooltip = automaticTooltip;
	}

	public String getTooltipId() {
		return tooltipId;
	}

	public void setTooltipId(String tooltipId) {
		this.tooltipId = tooltipId;
	}

	public PMap getP1() {
		return toPMap(p1Field);
	}

	public PMap getP2() {
		return toPMap(p2Field);
	}

	public PMap getP3() {
		return toPMap(p3Field);
	}

	public PMap getP4() {
		return toPMap(p4Field);
	}

	public PMap getP5() {
		return toPMap(p5Field);
	}

	public PMap getP6() {
		return toPMap(p6Field);
	}

	public PMap getP7() {
		return toPMap(p7Field);
	}

	public PMap getP8() {
		return toPMap(p8Field);
	}

	public PMap getP9() {
		return toPMap(p9Field);
	}
}
