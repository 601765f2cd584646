/*
 * Keeps the stored financial system lines for an origin in step with the financial effects that
 * origin reports. applyEffects loads the lines already saved under the origin's id and pairs them
 * with the effects by position. It reuses paired lines, adds new lines for extra effects and
 * deletes surplus lines. New lines go through addFinancialSysLine, which fills an empty line and
 * saves it via updateFinancialSysLine. The Hibernate session each method receives is passed down
 * to POSPersister, so the work can run inside a caller's transaction.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.valueobjects.POSFinancialSysLine;

import java.util.List;
import java.util.UUID;

import org.hibernate.Session;

public class POSFinancialUtil {

	public static POSFinancialSysLine addFinancialSysLine(IPOSFinancialEffect iHasFinancialEffect) {
		// The cast picks the Session overload; a null session is handed on to POSPersister
		// unchanged.
		return addFinancialSysLine(iHasFinancialEffect, (Session) null);
	}

	/**
	 * @param session
	 *            transaction to use (needed when called inside a transaction)
	 */
	public static POSFinancialSysLine addFinancialSysLine(IPOSFinancialEffect iHasFinancialEffect, Session session) {
		POSFinancialSysLine finSysLine = new POSFinancialSysLine();
		return updateFinancialSysLine(finSysLine, iHasFinancialEffect, session);
	}

	/**
	 * @param session
	 *            transaction to use (needed when called inside a transaction)
	 */
	public static POSFinancialSysLine updateFinancialSysLine(POSFinancialSysLine finSysLine,
			IPOSFinancialEffect iHasFinancialEffect, Session session) {
		finSysLine.update(iHasFinancialEffect);
		// The line is filled from the effect first, so the saved row holds that effect's values.
		POSPersister.saveOrUpdate(finSysLine, session);
		return finSysLine;
	}

	/**
	 * @param session
	 *            transaction to use (needed when called inside a transaction)
	 */
	public static void applyEffects(IHasPOSFinancialEffect origin, Session session) {
		List<? extends IPOSFinancialEffect> effects = origin.effects();
		if (ObjectChecker.isEmptyOrNull(effects))
			return;
		// With no stored lines yet, each effect simply gets a fresh saved line.
		List<POSFinancialSysLine> oldLines = fetchOldFinancialSysLines(origin.getId(), session);
		if (ObjectChecker.isEmptyOrNull(oldLines))
			for (IPOSFinancialEffect e : effects)
				addFinancialSysLine(e, session);
		else {
			for (int i = 0; i < effects.size(); i++)
				if (i < oldLines.size())
					oldLines.get(i).update(effects.get(i));
				else
					addFinancialSysLine(effects.get(i), session);
			// Deletes the old lines no effect paired with; e.g. 2 effects and 4 old lines delete
			// subList(2, 4), the last two.
			if (oldLines.size() > effects.size())
				for (POSFinancialSysLine oldLine : oldLines.subList(effects.size(), oldLines.size()))
					POSPersister.delete(oldLine, session);

		}
	}

	/**
	 * @param session
	 *            transaction to use (needed when called inside a transaction)
	 */
	public static List<POSFinancialSysLine> fetchOldFinancialSysLines(UUID originId, Session session) {
		// The originId is bound as a named parameter rather than concatenated into the query.
		return POSPersister.searchFor(
				"FROM " + POSFinancialSysLine.class.getSimpleName() + " where originId = :id",
				POSPersister.params("id", originId), session);
	}

}
