/*
 * Asks the cashier whether to apply a free-item offer during payment, using the payment dialog's
 * event. It hides the payment dialog, names the offer from the first pair that has a sales offer,
 * and waits for a confirm or cancel. On confirm, the free lines are added to the invoice. Offers
 * marked to ignore other offers then cancel the other offers on their source lines. Either way, a
 * user with the AllowHideOffersDialog capability can stop the dialog from showing again on this
 * screen.
 */
package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSSecurityUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class POSOfferOnItemsCountDialog extends NamaDialog<ButtonType> {

	public POSOfferOnItemsCountDialog() {
		super("Offer");
	}

	public <T extends Dialog & IPosPaymentDialog>void showDialog(ActionEvent e, T payDialog ,
																 AbsPOSSales salesDoc,
																 List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> toGetFree,
																 AbsPosSalesScreen screen) {
		// The payment dialog is hidden first so that this modal dialog is the one the cashier
		// sees.
		payDialog.hideDialog(screen);

		// All pairs are expected to share one offer, so the first line with a non-null sales offer
		// names it.
		POSSalesOffers salesOffer = toGetFree.stream()
				.map(o -> o.getX().getSalesOffer())
				.filter(Objects::nonNull).findFirst()
				.orElse(null);

		String offerName = salesOffer.nameByLanguage();

		String offerDetails = salesOffer.getCode();

		title(POSResourcesUtil.id("Offer") + " " + offerDetails);


		// The label shows code and name together only when they differ; code "OF1" and name "Buy
		// 3" give "OF1 - Buy 3".
		if (ObjectChecker.areNotEqual(offerDetails, offerName)) {
			offerDetails += " - " + offerName;
		}


		VBox vBox = new VBox(15);
		HBox box = new HBox(10);
		NamaLabel offerLabel = new NamaLabel(POSResourcesUtil.id("There is a free item offer ")+ " " + offerDetails);

		vBox.getChildren().addAll(offerLabel, box);

		// The checkbox exists only when allowHideOffersDialog is true, and every later use checks
		// that flag first.
		CheckBox doNotShowAgain = null;

		// Only show the "don't show again for ... " option if the user have the capability
		Boolean allowHideOffersDialog = POSSecurityUtil.userCan(POSSecurityCapability.AllowHideOffersDialog).isSucceeded();
		if (allowHideOffersDialog) {
			doNotShowAgain = new CheckBox();
			box.getChildren().addAll(new NamaLabel("Don't show offer again"), doNotShowAgain);
		}


		content(vBox);

		addOkButton("");
		addCancelButton("");

		Optional<ButtonType> result = showAndWait();
		// Only a result whose button data is APPLY counts as acceptance; closing the dialog or
		// pressing Cancel goes to the else branch.
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)){
			if(allowHideOffersDialog && doNotShowAgain.isSelected()){
				screen.setShowOfferDialogAgain(false);
			}

			salesDoc.addOfferLineToInvoice(POSResourcesUtil.fetchMainRegister() , toGetFree , salesDoc , screen);

			toGetFree.forEach(s -> {
				if (ObjectChecker.isTrue(s.getX().getIgnoreOtherOffers())) {
					// Source line numbers are stored as indices joined by "_#_"; "0_#_2" selects
					// the document's detail lines at index 0 and 2.
					List<AbsPOSSalesLine> srcLines = Arrays.stream(s.getX().getSrcLinesNumbers().split("_#_"))
							.map(lineNum -> (AbsPOSSalesLine) salesDoc.fetchDetails().get(Integer.parseInt(lineNum)))
							.collect(Collectors.toList());
					POSSalesPriceUtil.cancelOtherOffers(srcLines, salesDoc, screen);
					// After an exclusive offer is applied, the dialog is turned off for the screen
					// even if the checkbox was not ticked.
					screen.setShowOfferDialogAgain(false);
				}
			});


		}else {
			if(allowHideOffersDialog && doNotShowAgain.isSelected()){
				screen.setShowOfferDialogAgain(false);
			}

			POSOfferOnItemsCountDialog.this.hide();
			// Consuming the event stops the action that opened this dialog from being processed
			// further once the offer is declined.
			e.consume();
		}
	}

}
