// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.util.List;

public class DTOPosGenCodingParamsReq extends NaMaDTO {

	private String registerId;
	private String prefix;
	private List<DTOPOSDocCodePrefix> docCodePrefixes;
	private int codeSuffixLength;

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public List<DTOPOSDocCodePrefix> getDocCodePrefixes() {
		return docCodePrefixes;
	}

	public void setDocCodePrefixes(List<DTOPOSDocCodePrefix> docCodePrefixes) {
		this.docCodePrefixes = docCodePrefixes;
	}

	public int getCodeSuffixLength() {
		return codeSuffixLength;
	}

	public void setCodeSuffixLength(int codeSuffixLength) {
		this.codeSuffixLength = codeSuffixLength;
	}
}
