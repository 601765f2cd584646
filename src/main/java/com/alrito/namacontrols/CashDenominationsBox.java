/*
 * Lets the user pick a payment method and type a count for each configured cash denomination, then
 * reports the cash total to a consumer chosen by that method. The constructor builds one
 * label-over-field column for each denomination. Each field's text listener stores count times
 * face value in denominationValueMap, then sums all stored amounts into a BigDecimal. Changing the
 * payment method wipes the stored amounts and the fields, so amounts entered under one method are
 * not carried into another.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSPaymentMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class CashDenominationsBox extends NamaVBox {

    private Stage stage;

    /**
     * Keyed by the name from nameByLanguage(); the consumer for the selected method receives each
     * recomputed total.
     */
    private Map<String, Consumer<BigDecimal>> denominationChangeListenersMap;
    private NamaComboBox<POSPaymentMethod> paymentMethodsComboBox;
    /**
     * Holds count times face value for each denomination with a count, e.g. "50" with count 3
     * holds 150.
     */
    private Map<String, Integer> denominationValueMap;

    private NamaHBox denominationsContainer = new NamaHBox(5);

    public CashDenominationsBox(Stage stage, IHasToolBar screen, Map<String, Consumer<BigDecimal>> denominationChangeListenersMap) {
        List<String> denominations = StringUtils.csvLineToList(POSResourcesUtil.fetchPOSConfig().getCashDenominations());
        // With no configured denominations the box stays empty and paymentMethodsComboBox stays
        // null, which clear() checks for.
        if (ObjectChecker.isEmptyOrNull(denominations))
            return;
        this.stage = stage;
        this.denominationChangeListenersMap = denominationChangeListenersMap;
        NamaLabel paymentMethodLabel = new NamaLabel("paymentMethod");
        paymentMethodsComboBox = new NamaComboBox<>(POSResourcesUtil.methods, screen, "");
        paymentMethodsComboBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (ObjectChecker.areEqual(oldValue, newValue))
                return;
            // The map is cleared before the fields, so the text listeners fired by clearing them
            // find nothing to remove and return without reporting a total.
            denominationValueMap.clear();
            clear(denominationsContainer.getChildren());
        });
        denominationValueMap = new HashMap<>();
        setStyle("-fx-border-width: 1;-fx-border-style: Solid");
        setSpacing(5);
        setPadding(new Insets(5));
        for (String denomination : denominations)
            denominationsContainer.getChildren().add(createDenominationField(denomination));
        NamaHBox paymentMethodBox = new NamaHBox(paymentMethodLabel, paymentMethodsComboBox);
        paymentMethodBox.setSpacing(5);
        getChildren().addAll(paymentMethodBox, denominationsContainer);
    }

    private NamaVBox createDenominationField(String denomination) {
        NamaLabel denominationName = new NamaLabel(denomination);
        denominationName.setAlignment(Pos.CENTER);
        denominationName.setFont(Font.font("Times New Romans", FontWeight.BOLD, 16));
        NamaTextField denominationCountField = createDenominationCountInputField(denomination);
        return new NamaVBox(denominationName, denominationCountField);
    }

    private NamaTextField createDenominationCountInputField(String denomination) {
        NamaTextField denominationCountField = new NamaTextField(POSFieldType.Integer);
        denominationCountField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
            try {
                // Empty text drops this denomination's stored amount; with none stored it is ignored.
                boolean emptyCount = ObjectChecker.isEmptyOrNull(denominationCountField.getText());
                if (emptyCount && denominationValueMap.remove(denomination) == null)
                    return;
                POSPaymentMethod paymentMethod = (POSPaymentMethod) paymentMethodsComboBox.fetchValue();
                // The removal above has already happened, so an emptied field's amount stays
                // dropped even when this error is shown.
                if (ObjectChecker.isEmptyOrNull(paymentMethod)) {
                    POSErrorAndInfoMessagesUtil.showError("Please select payment method", stage);
                    return;
                }
                if (!emptyCount) {
                    // A non-integer count, or one outside int range, throws NumberFormatException
                    // and reaches the catch below; a non-numeric denomination fails the same way
                    // in Integer.valueOf.
                    Integer denominationCount = new Integer(denominationCountField.getText());
                    // multiplyExact throws ArithmeticException rather than wrapping when the
                    // product exceeds int range.
                    denominationValueMap.put(denomination, Math.multiplyExact(denominationCount, Integer.valueOf(denomination)));
                }
                // Example: 150 stored for "50" and 20 for "10" give a total of 170.
                BigDecimal total = CollectionsUtility.totalize(new ArrayList<>(denominationValueMap.values()), l -> BigDecimal.valueOf((long) l));
                denominationChangeListenersMap.get(paymentMethod.nameByLanguage()).accept(total);
            } catch (NumberFormatException exception) {
                POSErrorAndInfoMessagesUtil.showError("You should enter valid number", stage);
            }
        });
        return denominationCountField;
    }

    public void setDenominationChangeListenersMap(Map<String, Consumer<BigDecimal>> denominationChangeListenersMap) {
        this.denominationChangeListenersMap = denominationChangeListenersMap;
    }

    public void clear() {
        if (paymentMethodsComboBox == null)
            return;
        paymentMethodsComboBox.clear();
        // If the combo value did not change, its listener does not run, so clearing each field
        // here lets that field's own listener drop its stored amount.
        clear(denominationsContainer.getChildren());
    }

    /**
     * Descends into any Pane and empties every TextField it reaches.
     */
    private void clear(List<Node> nodes) {
        for (Node node : nodes) {
            if (node instanceof Pane)
                clear(((Pane) node).getChildren());
            if (node instanceof TextField)
                ((TextField) node).clear();
        }
    }
}
