/*
 * Builds the toolbar strip of a POS sales screen as a wrapping FlowPane of icon buttons and
 * procedure buttons. The constructor only sets spacing and wrap width. createButtonsBox must then
 * be called with the screen that owns the toolbar: it creates the buttons, disables some by user
 * capability, wires actions that call back into that screen, and adds them as children. Some
 * buttons appear only when a service or delivery item exists, salesman update is allowed, more
 * than one screen is attached, or a favourite procedure maps to an addable menu action.
 * setOpenInNamaBtnVisibility and refreshCallCenterHeldHighlight rely on state that
 * createButtonsBox sets up, so they belong after it.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.modules.namapos.enums.POSProcedures;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.KeyPadButton;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSMenuButton;
import com.alrito.pos.application.POSNewSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSlideMenu;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.application.customerwindow.CustomerDisplayWindow;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.POSFavProcedureLine;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.scene.layout.FlowPane;
import javafx.stage.Screen;

public class POSSalesScreenButtonsBox extends FlowPane {

	private NamaButton removeDiscsBtn;
	private NamaButton removeTaxesBtn;
	private NamaButton openDocumentBtn;
	private NamaButton openInNamaBtn;
	private NamaButton logoutBtn;
	private NamaButton rePrint;
	private NamaButton changeLanguage;
	private NamaButton paymentsDetails;
	private NamaButton deleteBtn;

	private NamaButton printFullBtn;

	private NamaButton addServiceItemBtn;

	private NamaButton addDeliveryItemBtn;

	private NamaButton updateSalesManBtn;

	private KeyPadButton customerDisplayWindow;

	/**
	 * Procedure buttons keyed by the procedure name stored in the UI settings; filled by
	 * createButtonsBox and read by refreshCallCenterHeldHighlight to find the call-center button.
	 */
	private Map<String, KeyPadButton> procedureBtns = new HashMap<>();

	public POSSalesScreenButtonsBox() {
		super();
		getStyleClass().add("h-box");
		setVgap(2);
		setHgap(2);
		// Wraps the row 100 units short of the width reported by POSNewSalesScreen, so buttons
		// flow onto a new line before reaching the edge.
		setPrefWrapLength(POSNewSalesScreen.screenWidth() - 100);
	}

	/**
	 * The handlers for delete, discounts, taxes, open document, service, delivery and salesman
	 * cast hasToolBar to AbsPosSalesScreen directly, so they expect that type. Payments, full
	 * print and customer display check with instanceof and do nothing otherwise.
	 */
	public void createButtonsBox(IHasToolBar hasToolBar) {
		rePrint = new NamaButton();
		rePrint.setTooltip(new POSTooltip("rePrintDocument"));
		rePrint.setSVGIcon("print.svg");
		rePrint.setOnAction(action -> NamaToolBar.reprintDocumentAction(hasToolBar));

		paymentsDetails = new NamaButton();
		paymentsDetails.setTooltip(new POSTooltip("showPaymentsDetails"));
		// Capability checks here and below run once at build time, so the enabled state reflects
		// the user's rights when the box was created.
		paymentsDetails.setDisable(POSSecurityUtil.userCan(POSSecurityCapability.CanShowPaymentsDetails).isFailed());

		paymentsDetails.setOnAction(e -> {
			if (hasToolBar instanceof AbsPosSalesScreen) {
				((AbsPosSalesScreen) hasToolBar).showPaymentsDetails();
			}
		});
		paymentsDetails.setSVGIcon("multi_payment.svg");

		changeLanguage = new NamaButton();

		changeLanguage.setOnAction((event) -> {
			POSResourcesUtil.changeLanguage(hasToolBar);
			// isArabic is read after the switch, so the tooltip names the language the next click
			// will switch to.
			String tooltip = POSResourcesUtil.isArabic() ? "English" : "Arabic";
			changeLanguage.setTooltip(new POSTooltip(tooltip));
		});

		String langBtnTooltip = POSResourcesUtil.isArabic() ? POSResourcesUtil.id("English")
				: POSResourcesUtil.id("Arabic");
		changeLanguage.setSVGIcon("language.svg");
		changeLanguage.setTooltip(new POSTooltip(langBtnTooltip));
		removeDiscsBtn = new NamaButton();

		printFullBtn = new NamaButton();
		printFullBtn.setSVGIcon("PrintFInv.svg");

		printFullBtn.setTooltip(new POSTooltip("printFullInvoice"));
		printFullBtn.setOnAction((e) -> {
			if (!(hasToolBar instanceof AbsPosSalesScreen)) {
				return;
			}

			AbsPOSSales salesDoc = ((AbsPosSalesScreen) hasToolBar).getSalesDoc();
			// Held invoices need the extra CanPrintHeldInvoice capability; a failed check ends the
			// action without printing.
			if (ObjectChecker.isTrue(salesDoc.getHold())) {
				if (POSSecurityUtil.checkIfHasCapability(hasToolBar, salesDoc,
						POSSecurityCapability.CanPrintHeldInvoice).isFailed()) {
					return;
				}

			}

			// A null or false comitBefore counts as never saved, so an error is shown on the
			// screen's stage and nothing is printed.
			if (ObjectChecker.isFalseOrNull(salesDoc.getComitBefore())) {
				POSResult posResult = new POSResult();
				posResult.failure("You must save document first");
				POSErrorAndInfoMessagesUtil.showError(posResult, hasToolBar.fetchStage());
				return;
			}

			POSReportDefinition.printFullForm(POSResourcesUtil.fetchMainRegister(), salesDoc, Callback.NULL);
			// The screen's post-save action runs only after a full-form print has been started.
			hasToolBar.doPostSaveAction();

		});

		openDocumentBtn = new NamaButton("");
		openDocumentBtn.setTooltip(new POSTooltip("showDocument"));
		openDocumentBtn.setSVGIcon("select.svg");

		logoutBtn = new NamaButton("");
		logoutBtn.setTooltip(new POSTooltip("exit"));
		logoutBtn.setSVGIcon("logout.svg");
		logoutBtn.setOnAction(event -> {
			// Exits to the login screen only when continueWithoutSaving allows it; otherwise the
			// event is consumed and the user stays.
			if (PosScene.continueWithoutSaving(event, hasToolBar)) {
				hasToolBar.fetchPaneCreator().exitToLoginScreen(hasToolBar.fetchStage());
			} else {
				event.consume();
			}
		});

		removeDiscsBtn.setTooltip(new POSTooltip("Remove Discounts"));
		removeDiscsBtn.setSVGIcon("remDisc.svg");

		removeTaxesBtn = new NamaButton();
		removeTaxesBtn.setTooltip(new POSTooltip("Remove Taxes"));
		removeTaxesBtn.setSVGIcon("remTax.svg");

		// Disabled if either capability is missing; for example, a user with CanMakeLineDisc but
		// without CanCancelTaxes gets a disabled button.
		Boolean cannotRemoveDiscs = ObjectChecker
				.isAnyTrue(POSSecurityUtil.userCan(POSSecurityCapability.CanMakeLineDisc).isFailed(),
						POSSecurityUtil.userCan(POSSecurityCapability.CanCancelTaxes).isFailed());
		removeDiscsBtn.setDisable(cannotRemoveDiscs);

		// Same rule for taxes: both CanMakeLineTaxes and CanCancelTaxes are required.
		Boolean cannotRemoveTaxes = ObjectChecker
				.isAnyTrue(POSSecurityUtil.userCan(POSSecurityCapability.CanMakeLineTaxes).isFailed(),
						POSSecurityUtil.userCan(POSSecurityCapability.CanCancelTaxes).isFailed());
		removeTaxesBtn.setDisable(cannotRemoveTaxes);

		deleteBtn = new NamaButton();
		deleteBtn.setTooltip(new POSTooltip("Discard"));
		deleteBtn.setSVGIcon("removeDoc.svg");
		deleteBtn.setDisable(POSSecurityUtil.userCan(POSSecurityCapability.CanDeleteHold).isFailed());

		deleteBtn.setOnAction((e) -> {
			AbsPosSalesScreen.deleteAction(e, (AbsPosSalesScreen) hasToolBar);
		});

		rePrint.setDisable(POSSecurityUtil.userCan(POSSecurityCapability.CanRePrintDocuments).isFailed());

		removeDiscsBtn
				.setOnAction(e -> {
					((AbsPosSalesScreen) hasToolBar).removeDiscountsAction();
				});

		removeTaxesBtn
				.setOnAction(e -> {
					((AbsPosSalesScreen) hasToolBar).removeTaxesAction();
				});

		if (POSSecurityUtil.userCan(POSSecurityCapability.CanOpenOldInvoice).isFailed()) {
			openDocumentBtn.setDisable(true);
		}

		openDocumentBtn.setOnAction(e -> ((AbsPosSalesScreen) hasToolBar).openDocumentAction());

		openInNamaBtn = new NamaButton();
		openInNamaBtn.setTooltip(new POSTooltip("openInNama"));
		openInNamaBtn.setSVGIcon("redirect.svg");
		// Starts hidden; setOpenInNamaBtnVisibility shows it later.
		openInNamaBtn.setVisible(false);
		openInNamaBtn.setOnAction(e -> hasToolBar.openDocumentInNama());

		// The order here fixes the left-to-right order of these buttons in the flow.
		getChildren().addAll(removeDiscsBtn, printFullBtn, rePrint, deleteBtn, logoutBtn, paymentsDetails,
				removeTaxesBtn, openDocumentBtn, openInNamaBtn, changeLanguage);

		addServiceItemBtn = new NamaButton("");
		addServiceItemBtn.setTooltip(new POSTooltip("addServiceItem"));
		addServiceItemBtn.setOnAction(e -> {
			AbsPosSalesScreen screen = ((AbsPosSalesScreen) hasToolBar);
			POSResult result = PosSalesUtil.addServiceItemToInvoice(screen, screen.getSalesDoc(), new POSResult());
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, screen.fetchStage());
			}
		});
		addServiceItemBtn.setSVGIcon("serviceCharge.svg");
		addServiceItemBtn.setPadding(new Insets(5));
		// The service and delivery buttons are always created, but each is added only when its
		// item exists.
		if (AbsPOSSales.fetchServiceItem() != null) {
			getChildren().add(addServiceItemBtn);
		}

		addDeliveryItemBtn = new NamaButton("");
		addDeliveryItemBtn.setTooltip(new POSTooltip("addDeliveryItem"));
		addDeliveryItemBtn.setOnAction(e -> {
			AbsPosSalesScreen screen = ((AbsPosSalesScreen) hasToolBar);
			POSResult result = PosSalesUtil.addDeliveryItemToInvoice(screen, screen.getSalesDoc(), new POSResult());
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, screen.fetchStage());
			}
		});
		addDeliveryItemBtn.setSVGIcon("delivery.svg");
		addDeliveryItemBtn.setPadding(new Insets(5));
		if (AbsPOSSales.fetchDeliveryItem() != null) {
			getChildren().add(addDeliveryItemBtn);
		}
		if (POSSecurityUtil.userCan(POSSecurityCapability.AllowSalesmanUpdate).isSucceeded()) {
			updateSalesManBtn = new NamaButton("");
			updateSalesManBtn.setTooltip(new POSTooltip("updateSalesMan"));
			updateSalesManBtn.setOnAction(e -> {
				((AbsPosSalesScreen) hasToolBar).updateSalesMan();
			});
			updateSalesManBtn.setSVGIcon("employeeExchange.svg");
			updateSalesManBtn.setPadding(new Insets(5));
			getChildren().add(updateSalesManBtn);
		}

		// Marks every child added so far with the "has-icon" id; the customer display and
		// procedure buttons added below set their own ids afterwards.
		getChildren().forEach(b -> b.setId("has-icon"));

		// The customer display toggle is offered only when more than one screen is attached.
		if (Screen.getScreens().size() > 1) {
			customerDisplayWindow = new KeyPadButton("customerDisplayWindow");
			customerDisplayWindow.setId("pcrocedureBtn");
			// Holds the window so it is created on the first click and reused; each later click
			// closes it if showing or shows it again.
			NamaSingleValue<CustomerDisplayWindow> namaSingleValue = new NamaSingleValue<CustomerDisplayWindow>(null);
			customerDisplayWindow.setOnAction(e -> {
				if (ObjectChecker.isFalseOrNull(hasToolBar instanceof AbsPosSalesScreen)) {
					return;
				}
				CustomerDisplayWindow value = namaSingleValue.getValue();
				if (value == null) {
					namaSingleValue
							.setValue(new CustomerDisplayWindow((AbsPosSalesScreen) hasToolBar));
					value = namaSingleValue.getValue();
				}
				if (value.isShowing()) {
					value.close();
				} else {
					value.show();
				}
			});
			getChildren().add(customerDisplayWindow);
		}

		POSSlideMenu slideMenu = new POSSlideMenu(hasToolBar);
		for (POSFavProcedureLine procedure : POSUISettingsUtil.posUISettings.getProcedures()) {
			// FixLineNumbers is skipped unless log tracking is on.
			if (ObjectChecker.areEqual(procedure.getPosProcedure(), POSProcedures.FixLineNumbers)
					&& !ServiceLoginProvider.getTrackLogs()) {
				continue;
			}
			// valueOf throws IllegalArgumentException if the stored name is not a POSProcedures
			// constant. The button reuses the slide menu's action for that procedure.
			POSMenuButton posMenuButton = slideMenu.getActionsMap()
					.get(POSProcedures.valueOf(procedure.getPosProcedure()));
			// Skipped when the slide menu has no action for the procedure or canBeAddedToMenu is
			// false or null.
			if (posMenuButton == null || ObjectChecker.isFalseOrNull(posMenuButton.canBeAddedToMenu())) {
				continue;
			}
			KeyPadButton btn = new KeyPadButton(procedure.getPosProcedure());
			btn.setId("procedureBtn");
			// Delegates to the menu button's own handler, so the toolbar button and the slide menu
			// run the same action.
			btn.setOnAction((e) -> {
				posMenuButton.getOnAction().handle(e);
			});

			getChildren().add(btn);
			procedureBtns.put(procedure.getPosProcedure(), btn);
		}
		// Sets the initial highlight once the procedure buttons exist.
		refreshCallCenterHeldHighlight();
	}

	public void refreshCallCenterHeldHighlight() {
		// Nothing to do when the call-center held invoices procedure was not added as a button.
		KeyPadButton btn = procedureBtns.get(POSProcedures.ShowCallCenterHeldInvoices.name());
		if (btn == null) {
			return;
		}
		try {
			// Counts sales invoices that are both held and from the call center. A count above
			// zero paints the button red with white text; zero or null clears the inline style.
			// Any exception is swallowed, leaving the previous style.
			Number count = POSPersister.count(com.alrito.pos.domain.entities.POSSalesInvoice.class,
					" where hold = true and fromCallCenter = true ", POSPersister.params());
			if (count != null && count.intValue() > 0) {
				btn.setStyle("-fx-background-color: #d9534f; -fx-text-fill: white;");
			} else {
				btn.setStyle("");
			}
		} catch (Exception e) {
			// ignore
		}
	}

	public void setOpenInNamaBtnVisibility(boolean visible) {
		// Managed is set along with visible, so a hidden button also takes no space in the flow.
		// createButtonsBox must run first, or openInNamaBtn is still null.
		openInNamaBtn.setManaged(visible);
		openInNamaBtn.setVisible(visible);
	}

}
