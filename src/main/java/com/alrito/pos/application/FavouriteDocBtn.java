/*
 * Builds a button for one favourite document line on the POS sales screen. The caption is taken
 * from the line's English or Arabic title depending on the UI language, falling back to a resource
 * text for the entity type. Clicking it looks up the entity type in a static map of actions that
 * is shared by all buttons and filled on the first lookup. Each action opens the matching PosScene
 * screen for the sales screen's stage.
 */
package com.alrito.pos.application;

import com.alrito.common.TriConsumer;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.pos.domain.details.POSRegisteryFavouriteDocLine;
import com.alrito.pos.domain.entities.PosDocCategory;

import java.util.HashMap;

import javafx.event.Event;

/**
 * Favourite-document button whose titles are kept so the caption can be switched again when the
 * language changes.
 */
public class FavouriteDocBtn extends NamaButton {
	private String arabicTitle;
	private String englishTitle;

	public FavouriteDocBtn(POSRegisteryFavouriteDocLine favouriteDocLine, Number favDocW, Number favDocH, POSNewSalesScreen screen) {
		String entityType = favouriteDocLine.getEntityType();
		this.arabicTitle = favouriteDocLine.getBtnArabicTitle();
		this.englishTitle = favouriteDocLine.getBtnEnglishTitle();
		// English UI picks the first non-empty of English title, Arabic title, then
		// POSResourcesUtil.id(entityType); the Arabic branch below only swaps the first two.
		String title = (String) ObjectChecker.getFirstNotEmptyObj(englishTitle, arabicTitle, POSResourcesUtil.id(entityType));
		if (POSResourcesUtil.isArabic()) {
			title = (String) ObjectChecker.getFirstNotEmptyObj(arabicTitle, englishTitle, POSResourcesUtil.id(entityType));
		}
		setText(title);
		setWrapText(true);
		setMinHeight(favDocH.doubleValue());
		setMinWidth(favDocW.doubleValue());
		setId("favourite-doc-btn");
		// The action is resolved on every click, not at construction, so the shared map is first
		// built on the first click of any favourite button.
		this.setOnAction(event -> {
			docTypeWithAction(entityType).accept(event, screen, favouriteDocLine.getDocCategory());
		});
	}

	/**
	 * Returns the action registered for an entity type, filling the map with all fixed types on
	 * first use; a type not among these keys yields null.
	 */
	private static TriConsumer<Event, POSNewSalesScreen, PosDocCategory> docTypeWithAction(String entityType) {
		if (ObjectChecker.isNotEmptyOrNull(docTypeWithAction)) {
			return docTypeWithAction.get(entityType);
		}
		// Each action takes the click event, the owning sales screen and the line's document
		// category; several actions ignore the event or the category.
		docTypeWithAction.put("NamaPOSSalesInvoice", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawSalesScreen(screen.fetchStage(), docCategory);
		});
		docTypeWithAction.put("NamaPOSSalesReturn", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawSalesReturn(screen, screen.fetchStage(), event, docCategory);
		});
		docTypeWithAction.put("NamaPOSSalesReplacement", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawSalesReplacment(screen, screen.fetchStage(), event, docCategory);
		});
		docTypeWithAction.put("NamaPOSStockTransferReq", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawStockTransferReq(screen, screen.fetchStage(), event, docCategory);
		});
		docTypeWithAction.put("NamaPOSStockTakingDetails", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawStockTakingDoc(screen.fetchStage(), docCategory);
		});
		docTypeWithAction.put("POSPaymentToRegister", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.createPaymentScreen(screen.fetchStage(), "");
		});
		docTypeWithAction.put("POSReceiptFromRegister", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.createReceiptScreen(screen.fetchStage());
		});
		// Shift opening and shift closing both open the same shifts screen.
		docTypeWithAction.put("POSShiftOpening", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawShiftsScreen(screen.fetchStage(), screen, event);
		});
		docTypeWithAction.put("POSShiftClosing", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawShiftsScreen(screen.fetchStage(), screen, event);
		});
		docTypeWithAction.put("POSCashDrawer", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawCashCountScreen(screen.fetchStage());
		});
		docTypeWithAction.put("NamaPOSOrderReservation", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawReservationScreen(screen.fetchStage());
		});
		docTypeWithAction.put("NamaPOSCancelReservation", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawCancelReservationScreen(screen.fetchStage());
		});
		docTypeWithAction.put("NamaPOSStockReceipt", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawStockReceiptScreen(screen.fetchStage());
		});
		docTypeWithAction.put("NamaPOSShortfallsDoc", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawShortfallsDoc(screen, screen.fetchStage(), event, docCategory);
		});
		docTypeWithAction.put("NamaPOSScrapDoc", (TriConsumer<Event, POSNewSalesScreen, PosDocCategory>) (event, screen, docCategory) -> {
			PosScene.drawScrapDoc(screen, screen.fetchStage(), event, docCategory);
		});
		// Read after all puts, so any registered type resolves on the first call.
		return docTypeWithAction.get(entityType);
	}

	@Override
	public void refreshContent() {
		// Falls back to the current text instead of the resource id, so a button with both titles
		// empty keeps the caption set in the constructor.
		String title = (String) ObjectChecker.getFirstNotEmptyObj(englishTitle, arabicTitle, getText());
		if (POSResourcesUtil.isArabic()) {
			title = (String) ObjectChecker.getFirstNotEmptyObj(arabicTitle, englishTitle, getText());
		}
		setText(title);

	}

	/**
	 * Static and initialised with the class, so it exists before the first docTypeWithAction call
	 * even though it is declared after the methods.
	 */
	private static HashMap<String, TriConsumer<Event, POSNewSalesScreen, PosDocCategory>> docTypeWithAction = new HashMap<>();

}
