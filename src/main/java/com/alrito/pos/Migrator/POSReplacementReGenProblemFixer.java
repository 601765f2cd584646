/*
 * Deletes sales invoices and sales returns that repeat another document's replacement code,
 * keeping in each group the document whose code sorts lowest. startFix runs the same pass once per
 * type. Each pass loads the documents that have a replacement code in descending code order and
 * drops the higher-coded duplicates from both the list and storage.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.IPOSFromReplacement;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;

import java.util.List;

public class POSReplacementReGenProblemFixer {

	public void startFix() {
		deleteMultiGeneratedFromReplacement(POSSalesInvoice.class);
		deleteMultiGeneratedFromReplacement(POSSalesReturn.class);
	}

	private <T extends POSMasterFile & IPOSFromReplacement> void deleteMultiGeneratedFromReplacement(Class klass) {
		List<T> invoices = (List<T>) POSPersister.listAll(klass, " where replacementCode is not null order by code desc");
		// The outer index follows the current document down as removals shrink the list.
		for (int i = invoices.size() - 1; i >= 0 & i < invoices.size(); i--) {
			T inv = invoices.get(i);
			for (int j = i - 1; j >= 0 & j < invoices.size(); j--) {
				T anotherInv = invoices.get(j);
				// Example: C3, C2 and C1 share a replacement code in the list [C3, C2, C1]. With
				// inv at C1, C2 is removed, then C3, and only C1 is left.
				if (ObjectChecker.areEqual(inv.getReplacementCode(), anotherInv.getReplacementCode()) && ObjectChecker.areNotEqual(inv.getId(), anotherInv.getId()) && anotherInv.getCode().compareTo(inv.getCode()) > 0) {
					invoices.remove(anotherInv);
					i--;
					POSPersister.delete(anotherInv);
				}
			}
		}
	}
}
