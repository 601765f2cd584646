/*
 * Grants every security profile two capabilities: selecting a sales invoice in returns, and
 * displaying returned lines when an invoice is selected. Its from-version is 45.
 */
package com.alrito.pos.Migrator;

import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSSecurityLine;
import com.alrito.pos.domain.entities.POSSecurity;

import java.util.List;

public class POSSecurityProfileMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 45;
	}

	@Override
	protected void doMigrate() {

		List<POSSecurity> profiles = POSPersister.listAll(POSSecurity.class);
		for (POSSecurity profile : profiles) {
			var line = new POSSecurityLine();
			line.assignIds();
			line.setPosSecurity(profile);
			line.setCapability(POSSecurityCapability.CanSelectSalesInvoiceInReturns.name());
			// Each line gets its ids and a link back to its profile before it joins the profile's
			// capability list.
			profile.getCapabilities().add(line);

			var line2 = new POSSecurityLine();
			line2.assignIds();
			line2.setPosSecurity(profile);
			line2.setCapability(POSSecurityCapability.CanDisplayReturnedLinesWhenSelectingInv.name());
			profile.getCapabilities().add(line2);
			// The profile is saved once, after both lines are appended. Existing lines for these
			// capabilities are not looked for first.
			POSPersister.saveOrUpdate(profile);
		}

	}

}
