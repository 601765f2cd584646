// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPOSItemBarcodeSpecs;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart1;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart2;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart3;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart4;
import com.alrito.modules.supplychain.contracts.details.DTOItemBarcodePart5;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSItemBarcodeParser extends MasterFileDTO {
	private List<DTOItemBarcodePart1> parts1 = new ArrayList<>();
	private List<DTOItemBarcodePart2> parts2 = new ArrayList<>();
	private List<DTOItemBarcodePart3> parts3 = new ArrayList<>();
	private List<DTOItemBarcodePart4> parts4 = new ArrayList<>();
	private List<DTOItemBarcodePart5> parts5 = new ArrayList<>();
	private DTONamaPOSItemBarcodeSpecs specs1;
	private DTONamaPOSItemBarcodeSpecs specs2;
	private DTONamaPOSItemBarcodeSpecs specs3;
	private DTONamaPOSItemBarcodeSpecs specs4;
	private DTONamaPOSItemBarcodeSpecs specs5;

	public List<DTOItemBarcodePart1> getParts1() {
		return parts1;
	}

	public List<DTOItemBarcodePart2> getParts2() {
		return parts2;
	}

	public List<DTOItemBarcodePart3> getParts3() {
		return parts3;
	}

	public List<DTOItemBarcodePart4> getParts4() {
		return parts4;
	}

	public List<DTOItemBarcodePart5> getParts5() {
		return parts5;
	}

	public DTONamaPOSItemBarcodeSpecs getSpecs1() {
		return specs1;
	}

	public DTONamaPOSItemBarcodeSpecs getSpecs2() {
		return specs2;
	}

	public DTONamaPOSItemBarcodeSpecs getSpecs3() {
		return specs3;
	}

	public DTONamaPOSItemBarcodeSpecs getSpecs4() {
		return specs4;
	}

	public DTONamaPOSItemBarcodeSpecs getSpecs5() {
		return specs5;
	}
}
