/*
 * Keeps one screen per document type in a static cache and, on a cache miss, builds a new screen
 * from a per-type factory. fetchCachedScreen does not store the screens it creates; a screen is
 * kept only after addScreenIfNeeded is called with it. The factory map is filled on first use. The
 * clear methods drop cached screens so that later fetches build new ones.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;

import java.util.HashMap;
import java.util.function.Function;

public class PosScreenCacheUtil {

	private static HashMap<POSDocumentType, IHasToolBar> cachedScreens = new HashMap<>();
	/**
	 * The functions ignore their Void argument, so they are applied with null.
	 */
	private static HashMap<POSDocumentType, Function<Void, IHasToolBar>> newScreens = new HashMap<>();
	
	private static Function<Void, IHasToolBar> newScreenOfType(POSDocumentType type){
		// The map is empty only before the first call; after that it is never changed, so later
		// calls just look up the type.
		if (ObjectChecker.isNotEmptyOrNull(newScreens))
			return newScreens.get(type);
		newScreens.put(POSDocumentType.Invoice, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.POSOrderReservation, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.POSCancelReservation, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.StockTransferReq, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.StockTakingDetails, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.ShortfallsDoc, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.ScrapDoc, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.Return, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.Replacement, c -> new POSNewSalesScreen());
		newScreens.put(POSDocumentType.POSStockReceipt, c -> new POSNewSalesScreen());

		newScreens.put(POSDocumentType.Payment, c -> new POSPaymentReciptScreen());
		newScreens.put(POSDocumentType.Receipt, c -> new POSPaymentReciptScreen());
		newScreens.put(POSDocumentType.entryPoint, c -> new PosEntryPoint());
		
		newScreens.put(POSDocumentType.ShiftOpen, c -> new POSNewShiftsScreen<>());
		newScreens.put(POSDocumentType.ShiftClose, c -> new POSNewShiftsScreen<>());
		// The choice is made each time a CashCount screen is built, using the configuration
		// current at that moment.
		newScreens.put(POSDocumentType.CashCount, c -> ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getStartWithNewShiftUI()) ?
				new POSNewShiftsScreen<>() : 
					new POSShiftInventoryScreen());
		newScreens.put(POSDocumentType.Msg, c -> new POSInternalMsgScreen());
		
		return newScreens.get(type);
		
	}
	
	public static void addScreenIfNeeded(IHasToolBar hasToolBar) {
		// The first screen registered for a type is kept; later ones for the same type are
		// ignored.
		if (ObjectChecker.isEmptyOrNull(cachedScreens.get(hasToolBar.documentType())))
			cachedScreens.put(hasToolBar.documentType(), hasToolBar);
	}
	
	public static IHasToolBar fetchCachedScreen(POSDocumentType type) {
		IHasToolBar screen = cachedScreens.get(type);
		if (screen == null)
			screen = newScreenOfType(type).apply(null);
		return screen;
	}

	public static void clear() {
		cachedScreens.clear();
	}

	public static void clearExceptLoginScreen() {
		// Every entry is removed except the one keyed by entryPoint.
		cachedScreens.entrySet().removeIf(e -> ObjectChecker.areNotEqual(e.getKey(), POSDocumentType.entryPoint));
	}

}
