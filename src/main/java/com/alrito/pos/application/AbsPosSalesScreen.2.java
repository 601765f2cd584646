package com.alrito.pos.application;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.modules.namapos.enums.POSHeaderFields;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSScreenSettings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {
    protected Stage stage;
    protected AbsPOSSales salesDoc;
    protected Node invCodeTextField;
    protected NamaSearchBox itemCodeField;

    private class Coordinates {
        double x;
        double y;
    }

    private NamaVBox numbersPad;

    /**
     * ok is true only after the line was added. On failure, error is set and message stays null,
     * while customer may already be filled.
     */
    public static class SeedSampleResult {
        public boolean ok;
        public String customer;
        public String item;
        public int quantity;
        public String message;
        public String error;
    }

    /**
     * Fills the open sales document with an optional customer and one item line, and reports the
     * outcome rather than throwing. The customer is applied before the item is looked up, so it
     * stays on the document even when the item step fails.
     */
    public SeedSampleResult seedSampleSale(String customerCode, String itemCode, Integer quantity) {
        SeedSampleResult seed = new SeedSampleResult();
        // A null or non-positive quantity falls back to 1: null, 0 or −3 give 1, and 5 stays 5.
        int qty = (ObjectChecker.isEmptyOrNull(quantity) || quantity < 1) ? 1 : quantity;
        seed.quantity = qty;
        POSCustomer customer = resolveSampleCustomer(customerCode);
        // A customer that cannot be resolved is skipped without error; seed.customer stays null,
        // and the message then says "no customer".
        if (ObjectChecker.isNotEmptyOrNull(customer)) {
            onCustomerAdded(customer);
            seed.customer = customer.getCode();
        }
        POSItem item = resolveSampleItem(itemCode);
        if (ObjectChecker.isEmptyOrNull(item)) {
            // The error text tells an explicit code that was not found apart from an empty local
            // item table.
            seed.error = ObjectChecker.isNotEmptyOrNull(itemCode)
                    ? "Item not found: " + itemCode
                    : "No items found in the local POS database to seed a sample line";
            return seed;
        }
        POSRegistery register = POSResourcesUtil.fetchMainRegister();
        POSResult result = new POSResult();
        // The line index passed is the current row count, so the new line goes after the existing
        // rows; with 3 rows it is added at index 3.
        getSalesDoc().addSalesLine(register, item.getCode(), getSalesTable().getItems().size(),
                BigDecimal.valueOf(qty), true, this, result);
        if (ObjectChecker.isTrue(result.isFailed())) {
            seed.error = "Could not add item " + item.getCode() + ": "
                    + result.getMessageByLanguage()
                    + (ObjectChecker.isEmptyOrNull(itemCode)
                            ? ". Pass an explicit itemCode to use a different item." : "");
            return seed;
        }
        seed.item = item.getCode();
        seed.ok = true;
        // For customer C1, item I1 and quantity 2 this reads "Seeded sample sale: customer C1,
        // item I1 x2".
        seed.message = "Seeded sample sale: "
                + (ObjectChecker.isNotEmptyOrNull(seed.customer) ? "customer " + seed.customer
                        : "no customer")
                + ", item " + seed.item + " x" + qty;
        return seed;
    }

    /**
     * With a code, looks it up directly. Without one, takes the first customer in code order; page
     * size 1 fetches a single row, and an empty table gives null.
     */
    private POSCustomer resolveSampleCustomer(String customerCode) {
        if (ObjectChecker.isNotEmptyOrNull(customerCode)) {
            return POSPersister.findByCode(POSCustomer.class, customerCode);
        }
        List<POSCustomer> customers = POSPersister.searchFor(
                "SELECT c FROM POSCustomer c ORDER BY c.code", new HashMap<>(),
                new DTOPageData(0, 1));
        return ObjectChecker.isEmptyOrNull(customers) ? null
                : customers.get(0);
    }

    /**
     * Same rule as for customers: an explicit code is looked up directly, otherwise the item with
     * the lowest code is used, or null when there are none.
     */
    private POSItem resolveSampleItem(String itemCode) {
        if (ObjectChecker.isNotEmptyOrNull(itemCode)) {
            return POSPersister.findByCode(POSItem.class, itemCode);
        }
        List<POSItem> items = POSPersister.searchFor("SELECT i FROM POSItem i ORDER BY i.code",
                new HashMap<>(), new DTOPageData(0, 1));
        return ObjectChecker.isEmptyOrNull(items) ? null
                : items.get(0);
    }

    public AbsPOSSales getSalesDoc() {
        return salesDoc;
    }

    public void setSalesDoc(AbsPOSSales salesDoc) {
        this.salesDoc = salesDoc;
    }

    /**
     * True only while onDocumentFetched is applying a fetched document's fields, so code can tell
     * a rendered existing document apart from user edits.
     */
    protected boolean renderingExistDoc = false;

    @Override
    public Node fetchPaneCenter() {
        fillLastScreensDocsMapIfNeeded(this);
        constructSalesFieldsUpdaterMap();
        Node salesPage = createSalesPage(stage);
        itemCodeField.hideName();
        // Focus is requested on a later pulse so it runs after the returned node has been placed
        // in the scene; JavaFX ignores a focus request on a node that is not yet in a scene.
        Platform.runLater(() -> {
            if (invOrOrder()) {
                itemCodeField.getCodeBox().requestFocus();
            } else {
                ((NamaSearchBox) invCodeTextField).getCodeBox().requestFocus();
            }
        });
        updateHeaderInformation(null);
        updateCommonFields();
        // The pad is the StackPane's last child, so it is drawn above the sales page.
        return new StackPane(new Node[]{salesPage, numbersPad()});
    }

    /**
     * These document kinds start with focus on the item code field; all others start on the
     * invoice code field.
     */
    public boolean invOrOrder() {
        return isInvoice() || stockTransferOrTaking() || isOrderReservation() || isCancelReservation()
                || isStockReceipt() || isShortfallsOrScrap();
    }

    /**
     * Toggles the pad and saves the new state at once as "true" or "false", so the next screen
     * opened starts the same way.
     */
    public void changeNumbersPadVisibility() {
        numbersPad.setVisible(!numbersPad.isVisible());
        POSScreenSettings.getProperties().setProperty("NumbersPadVisibility",
                String.valueOf(numbersPad.isVisible()));
        POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
    }

    private Pane numbersPad() {
        numbersPad = new NamaVBox();
        String visibility = POSScreenSettings.getProperties().getProperty("NumbersPadVisibility");
        if (ObjectChecker.isNotEmptyOrNull(visibility)) {
            // Boolean.valueOf returns true only for "true", ignoring case; any other stored text
            // hides the pad, as does a missing property.
            numbersPad.setVisible(Boolean.valueOf(visibility));
        } else {
            numbersPad.setVisible(false);
        }

        NamaCheckBox movable = new NamaCheckBox("movable");
        movable.setSelected(true);
        // keep presses and drags on the check box from moving the pad
        movable.setOnMousePressed(event -> event.consume());
        movable.setOnMouseDragged(event -> event.consume());

        PosKeyPad posKeyPad = new PosKeyPad(stage);
        NamaVBox numbersPadContent = new NamaVBox(posKeyPad.drawItemCodeKeys(), movable);
        numbersPadContent.getStyleClass().add("numbers-pad-container");
        numbersPad.getChildren().add(numbersPadContent);

        // Held in an object because the lambdas below must update the press point, and a lambda
        // can only capture effectively final locals.
        AbsPosSalesScreen<Bar>.Coordinates coordinates = new Coordinates();
        numbersPad.setOnMousePressed(event -> {
            // With "movable" cleared, the pad ignores presses, drags and releases, so it stays put
            // and nothing is saved.
            if (!movable.isSelected())
                return;
            coordinates.x = event.getSceneX();
            coordinates.y = event.getSceneY();
        });
        numbersPad.setOnMouseDragged(event -> {
            if (!movable.isSelected())
                return;
            // The pad's position is the pointer's travel since the press, less fixed offsets of
            // 598 and 50 pixels. For example, a press at sceneX 700 dragged to sceneX 760 gives
            // layoutX 760 − 700 − 598 = −538.
            numbersPad.setLayoutX(event.getSceneX() - coordinates.x - 598.0);
            numbersPad.setLayoutY(event.getSceneY() - coordinates.y - 50.0);
        });
        // The position is saved only on release, not on every drag event, and only while the pad
        // is movable.
        numbersPad.setOnMouseReleased(event -> {
            if (!movable.isSelected())
                return;
            POSScreenSettings.getProperties().setProperty("NumbersPadXPosition",
                    String.valueOf(numbersPad.getLayoutX()));
            POSScreenSettings.getProperties().setProperty("NumbersPadYPosition",
                    String.valueOf(numbersPad.getLayoutY()));
            POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
        });
        // Unmanaged, so the StackPane does not lay the pad out; the layoutX and layoutY set here
        // and while dragging are the only thing that positions it.
        numbersPad.setManaged(false);
        if (ObjectChecker.isNotEmptyOrNull(
                POSScreenSettings.getProperties().getProperty("NumbersPadXPosition"))) {
            // A stored value that is not a number makes Double.valueOf throw NumberFormatException
            // here.
            numbersPad.setLayoutX(Double.valueOf(
                    POSScreenSettings.getProperties().getProperty("NumbersPadXPosition")));
        } else {
            // With no saved position, the pad starts 250 pixels left of the screen width, at the
            // top.
            numbersPad.setLayoutX(POSNewSalesScreen.screenWidth() - 250.0);
        }
        if (ObjectChecker.isNotEmptyOrNull(
                POSScreenSettings.getProperties().getProperty("NumbersPadYPosition"))) {
            numbersPad.setLayoutY(Double.valueOf(
                    POSScreenSettings.getProperties().getProperty("NumbersPadYPosition")));
        } else {
            numbersPad.setLayoutY(0);
        }
        return numbersPad;
    }

    public void onDocumentFetched(AbsPOSSales invoice) {
        renderingExistDoc = true;
        try {
            // The finally block resets the flag even if updating fields throws, so later edits are
            // never treated as rendering.
            updateFieldsEvent(invoice.screenFieldsToUpdate(), invoice);
        } finally {
            renderingExistDoc = false;
        }
    }

    /**
     * Registers one setter per header field in the shared valuesUpdaterHashMap, keyed by the
     * upper-cased POSHeaderFields name, so lookups must upper-case their key too. A second put
     * with the same key replaces the earlier setter.
     */
    private void constructDocUpdaterMap() {

        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.SalesMan.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setSalesMan((POSEmployee) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.InvoiceClassification.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPosInvoiceClassification(
                                        (POSInvoiceClassification) property);
                            }
                        });
        // The cast requires the document to implement IPOSDocFromInvoice; any other document type
        // throws ClassCastException.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.ReturnReason.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        ((IPOSDocFromInvoice) posSales).setReturnReason((POSReturnReason) property);
                    }
                });
        // The value is parsed from its toString(), so a null property throws NullPointerException
        // and non-numeric text throws NumberFormatException. The same applies to the discount
        // value, N1 to N5 and the reservation amount.
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.HeaderDiscountPercentage.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setDiscountPercent(new BigDecimal(property.toString()));
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.HeaderDiscountValue.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setDiscountValue(new BigDecimal(property.toString()));
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.AddressRegion.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setAddressRegion((PosAddressRegion) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Driver.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDriver((POSEmployee) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N1.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN1(new BigDecimal(property.toString()));
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N2.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN2(new BigDecimal(property.toString()));
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N3.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN3(new BigDecimal(property.toString()));
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N4.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN4(new BigDecimal(property.toString()));
                    }
                });

        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.N5.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setN5(new BigDecimal(property.toString()));
                    }
                });
        // The property must be a Date or null; any other type throws ClassCastException. The same
        // holds for Date2 to Date5 and the delivery and reservation dates.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date1.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate1((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date2.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate2((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date3.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate3((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date4.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate4((Date) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Date5.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDate5((Date) property);
                    }
                });
        // A null property throws NullPointerException on toString(); the same holds for the other
        // descriptions and remarks.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description1.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription1(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description2.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription2(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description3.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription3(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description4.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription4(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Description5.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDescription5(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Remarks.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setRemarks(property.toString());
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.DeliveryDate.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDeliveryDate((Date) property);
                    }
                });
        // For documents other than POSOrderReservation the value is silently ignored, unlike the
        // return reason, which throws.
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.ReservationDate.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                if (posSales instanceof POSOrderReservation)
                                    ((POSOrderReservation) posSales)
                                            .setReservationDate((Date) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.ReservationAmount.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                if (posSales instanceof POSOrderReservation)
                                    ((POSOrderReservation) posSales)
                                            .setReservationAmount(new BigDecimal(property.toString()));
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Reservation.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setReservation((POSOrderReservation) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.DocCategory.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setDocCategory((PosDocCategory) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier5.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier5((POSSalesPriceClassifier5) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier4.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier4((POSSalesPriceClassifier4) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier3.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier3((POSSalesPriceClassifier3) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier2.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier2((POSSalesPriceClassifier2) property);
                            }
                        });
        POSResourcesUtil.valuesUpdaterHashMap
                .put(POSHeaderFields.PriceClassifier1.name().toUpperCase(),
                        new IPosValuesUpdater() {
                            @Override
                            public void updateProperty(AbsPOSSales posSales, Object property) {
                                posSales.setPriceClassifier1((POSSalesPriceClassifier1) property);
                            }
                        });
        // The Locator header field sets the document's location.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Locator.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setLocation((POSLocation) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Table.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setTable((POSTable) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Warehouse.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setWarehouse((POSWarehouse) property);
                    }
                });
        // The subsidiary itself and its type arrive through separate calls; the object setter
        // passes an empty string as its second argument.
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Subsidiary.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.updateSubsidiary((POSMasterFile) property, "");
                    }

                    @Override
                    public void updatePropertyType(AbsPOSSales posSales, String property) {
                        posSales.setSubsidiaryType(ObjectChecker.toStringOrEmpty(property));

                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Customer.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setCustomer((POSCustomer) property);
                    }
                });
        POSResourcesUtil.valuesUpdaterHashMap.put(POSHeaderFields.Currency.name().toUpperCase(),
                new IPosValuesUpdater() {
                    @Override
                    public void updateProperty(AbsPOSSales posSales, Object property) {
                        posSales.setCurrency((POSCurrency) property);
                    }
                });
    }

}
