/*
 * Builds the horizontal toolbar of a POS sales screen. Which buttons it adds depends on the
 * document type, the main register's settings and the current user's security capabilities. The
 * constructor creates each button and gives it a tooltip key. It then lets updateBtnImgOrText
 * choose between an SVG icon and a text label taken from that tooltip, and wires the click to the
 * owning screen cast to AbsPosSalesScreen. Buttons that are not created stay null, so refresh and
 * refreshCallCenterHeldHighlight skip them. refresh looks up labels again through
 * POSResourcesUtil.id, and the call-center button also shows a live count of held call-center
 * invoices.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigFilteredHeldInvoicesButtonLine;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.KeyPadButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSInvoiceType;
import com.alrito.pos.application.POSLockDialog;
import com.alrito.pos.application.POSNewSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.util.CashDrawerUtil;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.io.IOException;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.layout.Priority;

public class POSToolbarHomePane extends NamaHBox {
	private KeyPadButton lockBtn;
	private KeyPadButton listHeldInvoices;
	private KeyPadButton listCallCenterHeldInvoices;
	private KeyPadButton calculatorBtn;
	private KeyPadButton keyBoardBtn;
	private KeyPadButton cashDrawerBtn;
	private KeyPadButton discBtn;
	private KeyPadButton holdBtn;
	private KeyPadButton numbersPad;
	private KeyPadButton payInvoiceBtn;
	private KeyPadButton saveBtn;
	private KeyPadButton switchFavoriteAndHeaderViewBtn;
	/**
	 * Tooltip key the switch button currently shows. It starts as "invoiceData", becomes
	 * "favouriteItems" for a new-sales screen with favourites, then follows whatever the screen
	 * returns on each click, so that refresh can look up the right label.
	 */
	private String switchFavoriteAndHeaderViewKey = "invoiceData";
	/**
	 * Kept so that refresh can rebuild the document-specific lock, discount and hold labels with
	 * the same lookups the constructor used.
	 */
	private Class documentClass;

	/**
	 * hasToolBar must be an AbsPosSalesScreen, because it is cast to one throughout. Children are
	 * added in this order: switch, then save or pay if present, calculator, keyboard, discount,
	 * lock, hold, cash drawer, held list, filter buttons, call-center list, numbers pad.
	 */
	public POSToolbarHomePane(IHasToolBar hasToolBar) {
		setId("tool-bar-home-pane");
		NamaHBox.setHgrow(this, Priority.ALWAYS);
		Class documentClass = ((AbsPosSalesScreen) hasToolBar).fetchDocumentClass();
		this.documentClass = documentClass;
		// On small screens forceImage makes every button use its icon, even when the UI settings
		// ask for text buttons.
		boolean forceImage = POSResourcesUtil.isSmallScreen();
		switchFavoriteAndHeaderViewBtn = new KeyPadButton("");
		switchFavoriteAndHeaderViewBtn.getStyleClass().add("switch-favorite-and-header-view-btn");
		if (ObjectChecker.isAnyEqualToFirst(hasToolBar.documentType(),
				POSDocumentType.Return, POSDocumentType.Replacement)) {
			switchFavoriteAndHeaderViewBtn.getStyleClass().add("return-replacement-switch-favorite-and-header-view-btn");
		}

		switchFavoriteAndHeaderViewBtn.setTooltip(new POSTooltip("invoiceData"));
		updateBtnImgOrText("invoice-data.svg", switchFavoriteAndHeaderViewBtn, forceImage);
		// The switch only gets an action on a POSNewSalesScreen whose doNotAddFavourites is false
		// or null; otherwise it keeps the invoice-data icon and does nothing when clicked.
		if (hasToolBar instanceof POSNewSalesScreen && ObjectChecker.isFalseOrNull(((POSNewSalesScreen) hasToolBar).doNotAddFavourites())) {
			POSNewSalesScreen salesScreen = (POSNewSalesScreen) hasToolBar;
			((POSTooltip) switchFavoriteAndHeaderViewBtn.getTooltip()).setOriginalText("favouriteItems");
			switchFavoriteAndHeaderViewKey = "favouriteItems";
			updateBtnImgOrText("favouriteItems.svg", switchFavoriteAndHeaderViewBtn, forceImage);
			switchFavoriteAndHeaderViewBtn.setOnAction(event -> {
				// The screen toggles its view and returns the id now shown. "invoiceData" picks
				// the invoice-data icon, and any other id picks the favourites icon.
				String fieldId = salesScreen.switchFavoriteAndHeaderView();
				((POSTooltip) switchFavoriteAndHeaderViewBtn.getTooltip()).setOriginalText(fieldId);
				switchFavoriteAndHeaderViewKey = fieldId;
				if (ObjectChecker.areEqual(fieldId, "invoiceData")) {
					updateBtnImgOrText("invoice-data.svg", switchFavoriteAndHeaderViewBtn, forceImage);
				} else {
					updateBtnImgOrText("favouriteItems.svg", switchFavoriteAndHeaderViewBtn, forceImage);
				}
			});
		}
		getChildren().add(switchFavoriteAndHeaderViewBtn);
		// Stock transfer or taking, reservation without payment, stock receipt and shortfalls or
		// scrap get a save button built by the screen, in place of a pay button.
		if (((AbsPosSalesScreen) hasToolBar).stockTransferOrTaking()
				|| ((AbsPosSalesScreen) hasToolBar).reservationWithoutPayment()
				|| ((AbsPosSalesScreen) hasToolBar).isStockReceipt()
				|| ((AbsPosSalesScreen) hasToolBar).isShortfallsOrScrap()) {
			saveBtn = ((AbsPosSalesScreen) hasToolBar).createStockTransferReqSaveBtn();
			saveBtn.setTooltip(new POSTooltip("save"));
			updateBtnImgOrText("save.svg", saveBtn, forceImage);
			getChildren().add(saveBtn);
		} else {
			// When the register's call-center mode is not reported as false, this empty branch
			// adds no payment button.
			if (!ObjectChecker.isFalse(POSResourcesUtil.fetchMainRegister().getCallCenterMode())) {
			} else if (POSSecurityUtil.userCan(POSSecurityCapability.PreventPayment, true).isFailed()) {
				payInvoiceBtn = new KeyPadButton("");
				payInvoiceBtn.setTooltip(new POSTooltip(POSResourcesUtil.id("payment") + " - F5"));
				payInvoiceBtn.setOnAction(event -> {
					PosScene.invPayAction(hasToolBar, true);
				});
				updateBtnImgOrText("pay.svg", payInvoiceBtn, forceImage);
				getChildren().add(payInvoiceBtn);
			}
		}

		if (POSSecurityUtil.userCan(POSSecurityCapability.CanUseCalculator).isSucceeded()) {
			calculatorBtn = new KeyPadButton("");
			calculatorBtn.setTooltip(new POSTooltip("calculator"));
			updateBtnImgOrText("calculator.svg", calculatorBtn, forceImage);
			calculatorBtn.setOnAction(event -> {
				try {
					// Starts an external "calc" process. If it cannot start, the stack trace is
					// printed and the user gets no other feedback.
					Runtime.getRuntime().exec("calc");
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			getChildren().add(calculatorBtn);
		}
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanUseKeyBoard).isSucceeded()) {
			keyBoardBtn = new KeyPadButton("");
			keyBoardBtn.setTooltip(new POSTooltip("keyBoard"));
			updateBtnImgOrText("keyboard.svg", keyBoardBtn, forceImage);
			keyBoardBtn.setOnAction(event -> {
				try {
					// Opens the Windows on-screen keyboard through cmd, using a fixed System32
					// path.
					Runtime.getRuntime().exec("cmd /c C:\\Windows\\System32\\osk.exe");
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			getChildren().add(keyBoardBtn);
		}
		// Discount and lock are added whatever the user's capabilities.
		discBtn = new KeyPadButton("");
		discBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "Discount") + " - F10"));
		updateBtnImgOrText("discount.svg", discBtn, forceImage);
		discBtn.setOnAction(event -> {
			((AbsPosSalesScreen) hasToolBar).discountAction();
		});
		lockBtn = new KeyPadButton("");
		lockBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "lock") + " - F11"));
		updateBtnImgOrText("lock.svg", lockBtn, forceImage);
		lockBtn.setOnAction(event -> {
			new POSLockDialog(hasToolBar);
		});

		getChildren().addAll(discBtn, lockBtn);

		if (POSSecurityUtil.userCan(POSSecurityCapability.CanHoldInvoice).isSucceeded()) {
			holdBtn = new KeyPadButton("");
			holdBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "Hold") + " - F6"));
			updateBtnImgOrText("hold.svg", holdBtn, forceImage);
			holdBtn.setOnAction(event -> {
				((AbsPosSalesScreen) hasToolBar).holdInvoice();
			});

			getChildren().add(holdBtn);
		}

		// Created here but added after the cash drawer button, so that the configured filter
		// buttons sit right after it.
		listHeldInvoices = new KeyPadButton("");
		listHeldInvoices.setTooltip(new POSTooltip("listHoldInvoices"));
		updateBtnImgOrText("listHeldInvoice.svg", listHeldInvoices, forceImage);
		listHeldInvoices.setOnAction(event -> {
			((AbsPosSalesScreen) hasToolBar).showListOfFeaturedInvoices(POSInvoiceType.Hold);

		});

		// This button exists only when the register reads online orders from the call center;
		// otherwise the field stays null.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchMainRegister().getReadOnlineOrdersFromCallCenter())) {
			listCallCenterHeldInvoices = new KeyPadButton("");
			listCallCenterHeldInvoices.setTooltip(new POSTooltip("callCenter"));
			updateBtnImgOrText("listHeldInvoice.svg", listCallCenterHeldInvoices, forceImage);
			listCallCenterHeldInvoices.setOnAction(event -> {
				((AbsPosSalesScreen) hasToolBar).showListOfFeaturedInvoices(POSInvoiceType.HoldFromCallCenter);
				// The held count is recomputed after the list is shown, so the highlight tracks
				// the current number of held invoices.
				refreshCallCenterHeldHighlight();
			});
		}

		if (POSSecurityUtil.userCan(POSSecurityCapability.CanOpenCashDrawer).isSucceeded()) {
			cashDrawerBtn = new KeyPadButton("");
			cashDrawerBtn.setTooltip(new POSTooltip("openCloseLocker"));
			updateBtnImgOrText("cashDrawer.svg", cashDrawerBtn, forceImage);
			cashDrawerBtn.setOnAction(event -> {
				CashDrawerUtil.openDrawer();
			});
			getChildren().add(cashDrawerBtn);
		}
		numbersPad = new KeyPadButton("");
		numbersPad.setTooltip(new POSTooltip("numbersPad"));
		updateBtnImgOrText("numbers-pad.svg", numbersPad, forceImage);
		numbersPad.setOnAction(event -> {
			((AbsPosSalesScreen) hasToolBar).changeNumbersPadVisibility();
		});
		getChildren().add(listHeldInvoices);
		addHeldInvoiceFilterButtons(hasToolBar, forceImage);
		if (listCallCenterHeldInvoices != null) {
			getChildren().add(listCallCenterHeldInvoices);
		}
		getChildren().add(numbersPad);

	}

	/**
	 * Adds one text button per configured held-invoice filter; each opens the held list limited by
	 * that filter's condition. Filters with an empty condition are skipped: three configured
	 * filters, one of them with an empty condition, give two buttons. A null or empty list adds
	 * nothing.
	 */
	private void addHeldInvoiceFilterButtons(IHasToolBar hasToolBar, boolean forceImage) {
		List<DTOPOSConfigFilteredHeldInvoicesButtonLine> filters = POSResourcesUtil.fetchPOSConfig()
				.getFilteredHeldInvoicesButtons();
		if (ObjectChecker.isEmptyOrNull(filters)) {
			return;
		}
		for (DTOPOSConfigFilteredHeldInvoicesButtonLine filter : filters) {
			// The label comes from the Arabic or English name, depending on the current language.
			String label = POSResourcesUtil.isArabic() ? filter.getArabicName()
					: filter.getEnglishName();

			// Held in a final local so that each button's click handler keeps its own condition.
			final String condition = filter.getFilterCondition();
			if (ObjectChecker.isEmptyOrNull(condition)) {
				continue;
			}
			KeyPadButton filterBtn = new KeyPadButton("");
			filterBtn.setTooltip(new POSTooltip(label));
			// An empty image name makes the button show its label as text.
			updateBtnImgOrText("", filterBtn, false);
			filterBtn.setOnAction(event -> {
				((AbsPosSalesScreen) hasToolBar).showListOfFeaturedInvoices(POSInvoiceType.Hold, condition);
			});

			getChildren().add(filterBtn);
		}
	}

	/**
	 * Text is wanted when the UI settings turn image buttons into text buttons, or when img is
	 * empty. Text wins only if forceImage is false; otherwise the label is cleared and the icon is
	 * shown with the "has-icon" id. The button must already have a tooltip, since its text becomes
	 * the label.
	 */
	public void updateBtnImgOrText(String img, KeyPadButton btn, boolean forceImage) {
		boolean displayText = ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getShortcutImgBtnsToTextBtns())
				|| ObjectChecker.isEmptyOrNull(img);

		if (!forceImage && displayText) {
			btn.setOriginalText(btn.getTooltip().getText());
			POSSettingsUtil.setFonts(POSScreenSettings.getTextFieldsFont(), getClass().getClassLoader(), btn);
		} else {
			btn.setOriginalText("");
			btn.setSVGIcon(img);
			btn.setId("has-icon");
		}
	}

	/**
	 * Passes each button with its tooltip key. Buttons that were never created are null and are
	 * skipped.
	 */
	public void refresh() {
		refresh(POSResourcesUtil.id(documentClass, "lock") + " - F11", lockBtn);
		refresh("listHoldInvoices", listHeldInvoices);
		refresh("callCenter", listCallCenterHeldInvoices);
		// Run right after the call-center label is reset, so that the count and red style are
		// applied again.
		refreshCallCenterHeldHighlight();
		refresh("calculator", calculatorBtn);
		refresh("keyBoard", keyBoardBtn);
		refresh("openCloseLocker", cashDrawerBtn);
		refresh(POSResourcesUtil.id(documentClass, "Discount") + " - F10", discBtn);
		refresh(POSResourcesUtil.id(documentClass, "Hold") + " - F6", holdBtn);
		refresh("numbersPad", numbersPad);
		refresh(POSResourcesUtil.id("payment") + " - F5", payInvoiceBtn);
		// The switch button's key is the tooltip key last set for it.
		refresh(switchFavoriteAndHeaderViewKey, switchFavoriteAndHeaderViewBtn);
		refresh("save", saveBtn);
	}

	/**
	 * The tooltip is always updated. The button text is replaced only when it is currently
	 * non-empty, so a button with empty text stays that way.
	 */
	private void refresh(String text, Button btn) {
		if (btn == null)
			return;
		btn.getTooltip().setText(POSResourcesUtil.id(text));
		if (ObjectChecker.isNotEmptyOrNull(btn.getText())) {
			btn.setText(POSResourcesUtil.id(text));
		}
	}

	/**
	 * Counts held invoices that came from the call center; a null count is treated as 0. With 3
	 * such invoices, the button turns red and bold and reads "label (3)", or just "3" when the
	 * label is empty. With 0, the style is cleared and the plain label is restored. Any exception
	 * leaves the button unchanged.
	 */
	public void refreshCallCenterHeldHighlight() {
		if (listCallCenterHeldInvoices == null)
			return;
		try {
			Number count = POSPersister.count(
					POSSalesInvoice.class,
					" where hold = true and fromCallCenter = true ",
					POSPersister.params()
			);
			int countValue = count == null ? 0 : count.intValue();
			String baseLabel = ObjectChecker.toStringOrEmpty(listCallCenterHeldInvoices.getOriginalText());
			if (countValue > 0) {
				listCallCenterHeldInvoices.setStyle("-fx-background-color: #d9534f; -fx-text-fill: white; -fx-font-weight: bold;");
				listCallCenterHeldInvoices.setText(ObjectChecker.isEmptyOrNull(baseLabel)
						? String.valueOf(countValue)
						: baseLabel + " (" + countValue + ")");
			} else {
				listCallCenterHeldInvoices.setStyle("");
				listCallCenterHeldInvoices.setText(baseLabel);
			}
		} catch (Exception e) {
			// failures while counting are ignored and the highlight is left as it is
		}
	}
}
