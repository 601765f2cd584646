// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;

/** A tooltip shown for a field: the tooltip's id and up to nine parameters. */
public class FieldTooltipInfo implements Serializable {
	private String tooltipId;
	private PMap p1;
	private PMap p2;
	private PMap p3;
	private PMap p4;
	private PMap p5;
	private PMap p6;
	private PMap p7;
	private PMap p8;
	private PMap p9;
	private Boolean automaticTooltip;

	public Boolean getAutomaticTooltip() {
		return automaticTooltip;
	}

	public String getTooltipId() {
		return tooltipId;
	}

	public void setTooltipId(String tooltipId) {
		this.tooltipId = tooltipId;
	}

	public PMap getP1() {
		return p1;
	}

	public void setP1(PMap p1) {
		this.p1 = p1;
	}

	public PMap getP2() {
		return p2;
	}

	public void setP2(PMap p2) {
		this.p2 = p2;
	}

	public PMap getP3() {
		return p3;
	}

	public void setP3(PMap p3) {
		this.p3 = p3;
	}

	public PMap getP4() {
		return p4;
	}

	public void setP4(PMap p4) {
		this.p4 = p4;
	}

	public PMap getP5() {
		return p5;
	}

	public void setP5(PMap p5) {
		this.p5 = p5;
	}

	public PMap getP6() {
		return p6;
	}

	public void setP6(PMap p6) {
		this.p6 = p6;
	}

	public PMap getP7() {
		return p7;
	}

	public void setP7(PMap p7) {
		this.p7 = p7;
	}

	public PMap getP8() {
		return p8;
	}

	public void setP8(PMap p8) {
		this.p8 = p8;
	}

	public PMap getP9() {
		return p9;
	}

	public void setP9(PMap p9) {
		this.p9 = p9;
	}
}
