/*
 * Shows a sales screen's running total quantity, distinct item count and document total in a
 * styled header box. A listener on the screen table's item list recalculates quantity and distinct
 * count from the document each time the list changes. The total label follows totalProperty, which
 * starts bound to the sales document's total and can be rebound. Each change to the total is also
 * reported to the screen as a "netPrice" field change. Colors come from the POS UI settings when
 * they are set.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSLabeledText;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.IPOSDocFile;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class POSNewCustomHeader<Doc extends AbsPOSSales & IPOSDocFile,Screen extends POSNewSalesScreen & IHasToolBar>  extends NamaVBox {
	private final POSLabeledText totalQtyLabel = new POSLabeledText("totalQty", "0");		// for totalQty
	private final POSLabeledText distinctItemsCountLabel = new POSLabeledText("distinctItemsCount", "0");		// distinct items count
	private final POSLabeledText totalLabel = new POSLabeledText("total", "0.0");

	private final SimpleDoubleProperty totalProperty = new SimpleDoubleProperty();

	/**
	 * Style class that callers can add or remove through the two methods at the end of the class;
	 * the constructor adds it.
	 */
	private final String InvoiceCustomHeaderStyleClass = "colorful-mode-custom-header-for-sales-invoice";

	public POSNewCustomHeader(Screen salesScreen) {
		getStyleClass().add("custom-header");
		addInvoiceCustomHeaderStyleClass();

		if (ObjectChecker.isNotEmptyOrNull(POSUISettingsUtil.getPosUISettings().getTotalsPaneColor())){
			// The configured color is appended to any existing inline style, so earlier inline
			// rules are kept.
			this.setStyle(this.getStyle() + ";-fx-background-color: "+ POSUISettingsUtil.getPosUISettings().getTotalsPaneColor() +";");
		}

		Doc document = (Doc) salesScreen.document();
		var scnTable = salesScreen.fetchScreenTable() ;
		// The labels keep their initial "0" text until the item list first changes, because the
		// listener only runs on changes.
		InvalidationListener valueChangeListener = (e ) -> {
			this.totalQtyLabel.setValue(document.fetchQuantity(salesScreen));
			this.distinctItemsCountLabel.setValue(ObjectChecker.toLongValue(document.calcDistinctItemsCount(salesScreen)));
		};
		scnTable.getItems().addListener(valueChangeListener );

		totalProperty.bind(salesScreen.getSalesDoc().totalProperty);
		// A null total shows as "0.0", while the raw value, which may be null, is passed on to the
		// screen as "netPrice".
		totalProperty.addListener(l->{
			Double value = totalProperty.getValue();
			totalLabel.setValue(ObjectChecker.getFirstNotEmptyObj(value,"0.0"));
			salesScreen.fireOnFieldChangedEvent("netPrice",value);
		});

		NamaHBox.setHgrow(totalQtyLabel, Priority.ALWAYS);
		NamaHBox.setHgrow(distinctItemsCountLabel, Priority.ALWAYS);
		NamaHBox.setHgrow(totalLabel, Priority.ALWAYS);
		GridPane.setHgrow(this, Priority.ALWAYS);

		this.getChildren().addAll(
				new NamaHBox(
						totalQtyLabel,new Separator(Orientation.VERTICAL),distinctItemsCountLabel
				),
				new Separator(Orientation.HORIZONTAL),
				totalLabel);


		// Only direct children are examined, and of the three labels only totalLabel is a direct
		// child; the other two sit inside the NamaHBox.
		for (Node child : this.getChildren()) {

			if (child instanceof POSLabeledText){
				POSLabeledText labeledFiled = (POSLabeledText) child;
				if (ObjectChecker.isNotEmptyOrNull(POSUISettingsUtil.getPosUISettings().getTotalsPaneFontColor())){
					labeledFiled.style("-fx-fill:"+ POSUISettingsUtil.getPosUISettings().getTotalsPaneFontColor() + "; -fx-text-fill:"+ POSUISettingsUtil.getPosUISettings().getTotalsPaneFontColor() + " ;");
				}

			}
		}


	}

	/**
	 * Switches the source of the displayed total, for example to another document's total; the
	 * listener above keeps updating the label and firing "netPrice".
	 */
	public void bindTotalProperty(SimpleDoubleProperty simpleDoubleProperty){
		this.totalProperty.unbind();
		this.totalProperty.bind(simpleDoubleProperty);
	}

	public void addInvoiceCustomHeaderStyleClass(){
		this.getStyleClass().add(InvoiceCustomHeaderStyleClass);
	}

	public void removeInvoiceCustomHeaderStyleClass(){
		this.getStyleClass().remove(InvoiceCustomHeaderStyleClass);
	}

}
