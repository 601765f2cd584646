/*
 * Confirms a free-item offer found at payment time. The pay dialog is hidden first, then this
 * dialog blocks with a prompt and a checkbox to stop showing it. The checkbox is honoured on both
 * outcomes whenever a screen is given. On APPLY, the items in toAdd are added to the sales
 * document through the main register, and other offers are cancelled when ignoreOtherOffers is
 * set.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.MultiKeyHash;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.util.POSSalesPriceUtil;

import java.util.HashMap;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class POSFreeItemsOnInvoiceOfferDialog extends NamaDialog<ButtonType>{
	public POSFreeItemsOnInvoiceOfferDialog() {
		super("Free items on invoice offer");
	}

	public void showDailog(ActionEvent e, Dialog payDialog, AbsPOSSales salesDoc, HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd, boolean ignoreOtherOffers, AbsPosSalesScreen screen) {
		payDialog.hide();
		VBox vBox=new VBox(15);
		HBox box=new HBox(10);
		NamaLabel offerLabel = new NamaLabel("There is a free item offer ");
		vBox.getChildren().addAll(offerLabel,box);
		NamaLabel label = new NamaLabel("Don't show offer again");
		CheckBox doNotShowAgain=new CheckBox();
		box.getChildren().addAll(label,doNotShowAgain);
		content(vBox);
		addOkButton("");
		addCancelButton("");
		Optional<ButtonType> result = showAndWait();
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			if(doNotShowAgain.isSelected() && screen!=null) {
					screen.setShowFreeItemsOnInvoiceOfferDialogAgain(false);
			}
			salesDoc.addInvoiceFreeItems(POSResourcesUtil.fetchMainRegister(),toAdd,screen);
			if (ignoreOtherOffers) {
				POSSalesPriceUtil.cancelOtherOffers(salesDoc.fetchDetails(), salesDoc, screen);
			}
		}else {
			if(doNotShowAgain.isSelected() && screen!=null) {
				screen.setShowFreeItemsOnInvoiceOfferDialogAgain(false);
			}
			this.hide();
            // Declining consumes the caller's action event, which stops it propagating further.
            e.consume();
		}
		
	}
}
