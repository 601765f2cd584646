package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;

import java.util.UUID;

/**
 * Pure matching rules deciding whether a cart daughter item satisfies a
 * {@link POSItemSalesFreeItem} entitlement.
 *
 * <p>Decoupled from JavaFX/DB so these rules can be unit-tested directly.</p>
 *
 * <p><strong>Direct match</strong>: with no group, the daughter item
 * must equal the entitlement's item. With a group, the daughter must be a
 * member of that group's pool.</p>
 */
public final class POSFreeItemMatcher {

	private POSFreeItemMatcher() {
	}

	/**
	 * Whether {@code candidate} is an eligible item for the given free-item
	 * entitlement, resolving pool membership through {@code group}.
	 *
	 * @param group the referenced free item group, or {@code null} when the
	 *              entitlement names a specific item directly
	 */
	public static boolean matches(POSItem candidate, POSItemSalesFreeItem entitlement, POSFreeItemGroup group) {
		// A null candidate or entitlement never matches.
		if (candidate == null || entitlement == null)
			return false;
		// With no group, only direct equality with the entitlement's item counts.
		if (group == null)
			return ObjectChecker.areEqual(entitlement.getItem(), candidate);
		// With a group, the entitlement's own item is ignored. Any single pool line holding the
		// candidate is enough, and lines with no item are skipped.
		for (POSFreeGroupLine line : group.getDetails())
			if (line.getItem() != null && ObjectChecker.areEqual(line.getItem(), candidate))
				return true;
		return false;
	}

	/**
	 * Record-only match: a free sales-line child belongs to {@code entitlement}
	 * when its group id equals the entitlement's group id, or, for an
	 * entitlement without a group, when its item equals the entitlement's item.
	 */
	public static boolean matchesExistingFreeLine(POSItem freeChildItem, UUID freeChildGroupId,
			POSItemSalesFreeItem entitlement) {
		if (entitlement == null)
			return false;
		// A group id takes precedence and the child's item is then ignored. A null child group id
		// never matches a grouped entitlement.
		if (entitlement.getGroupId() != null)
			return ObjectChecker.areEqual(freeChildGroupId, entitlement.getGroupId());
		// Without a group on the entitlement, the child's group id is ignored.
		return ObjectChecker.areEqual(freeChildItem, entitlement.getItem());
	}
}
