// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSShortcutLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSShortcuts extends MasterFileDTO {
	private List<DTONamaPOSShortcutLine> shortcuts = new ArrayList<>();

	public List<DTONamaPOSShortcutLine> getShortcuts() {
		return shortcuts;
	}
}
