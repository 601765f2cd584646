/*
 * Builds JavaFX table columns for a list of property names, reading each cell value by bean
 * reflection from the row object. Screen bounds and default cell width are static, so each
 * constructor call overwrites them for every instance, and columns built afterwards take those
 * values. onKlass is per instance and decides which fields render as check boxes and which use a
 * BigDecimal cell converter.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.application.NamaObservable;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSTableColumn;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;

public class TableCellCreatorUtil {
    private static Rectangle2D          primaryScreenBounds = Rectangle2D.EMPTY;
    /**
     * Computed once at class load from EMPTY bounds, giving 0.0 until a constructor replaces it.
     */
    private static Double              defaultCellWidth    = primaryScreenBounds.getWidth() / 10;
    private        Class              onKlass;

    public static Rectangle2D getPrimaryScreenBounds() {
        return primaryScreenBounds;
    }

    public static Double getDefaultCellWidth() {
        return defaultCellWidth;
    }

    public TableCellCreatorUtil(Rectangle2D primaryScreenBounds, double defaultCellWidth, Class onKlass) {
        TableCellCreatorUtil.primaryScreenBounds = primaryScreenBounds;
        TableCellCreatorUtil.defaultCellWidth = defaultCellWidth;
        this.onKlass = onKlass;
    }

    /**
     * Passes an empty divisor list, so every column gets divisor 0.
     */
    public List<POSTableColumn> createColumns(List<String> fields) {
        return createColumns(fields, new ArrayList<>());
    }

    public List<POSTableColumn> createColumns(List<String> fields, List<Double> divisors) {
        List<POSTableColumn> tableColumns = new ArrayList<>();
        for(int i=0;i<fields.size();i++){
            final String columnName = fields.get(i);
            // Missing divisors default to 0: with three fields and divisors [2.0], the second and
            // third columns get 0.0. A null element in divisors fails when unboxed.
            Double divisor = divisors.size()>i ? divisors.get(i) : 0;
            final POSTableColumn column = new
                    POSTableColumn<>(getDefaultCellWidth(), getPrimaryScreenBounds(), divisor, columnName);
            column.setId(columnName);
            // Decided once per column, not per row, from the field's type on onKlass.
            boolean booleanCol = POSMasterFile.fieldIsFromType(columnName,onKlass,Boolean.class);
            column.setCellValueFactory(param ->{
                try {
                    Object row = ((TableColumn.CellDataFeatures) param).getValue();
                    // Uses the runtime class of each row to find the getter named after
                    // columnName; a missing property throws, is logged, and the cell gets no
                    // value.
                    Object invoke = new PropertyDescriptor(columnName, row.getClass()).getReadMethod().invoke(row);
                    if(booleanCol){
                        // A null Boolean is shown as an unchecked box; the box is disabled, and
                        // full opacity keeps it from looking greyed out.
                        invoke = ObjectChecker.isTrue((Boolean) invoke);
                        CheckBox checkBox = new CheckBox();
                        checkBox.setDisable(true);
                        checkBox.setStyle("-fx-opacity: 1");
                        checkBox.selectedProperty().setValue((Boolean) invoke);
                        invoke = checkBox;
                        return new SimpleObjectProperty<CheckBox>((CheckBox)invoke);
                    }
                    // Empty or null values return no observable, leaving the cell blank.
                    if(!ObjectChecker.isNotEmptyOrNull(invoke)){
                        return null;
                    }
                    if(invoke instanceof POSMasterFile){
                        invoke = ((POSMasterFile)invoke).getCode()+" - "+ ((POSMasterFile)invoke).nameByLanguage();
                    }
                    // A collection becomes one comma-separated string, sales lines by their item
                    // name and other elements by toString.
                    if(invoke instanceof Collection){
                        invoke = ((Collection<?>)invoke).stream().map(e -> {
                            if(e instanceof AbsPOSSalesLine) {
                                return ((AbsPOSSalesLine) e).fetchItem().nameByLanguage();
                            }
                            return e.toString();
                        }).collect(Collectors.joining(", "));
                    }
                    return new NamaObservable(invoke);
                } catch (Exception e) {
                    POSLogger.error(e);
                }

                return null;
            });
            // Boolean columns get no cell factory here; others get the default factory, which
            // BigDecimal fields then have replaced by the converter factory.
            if(!booleanCol) {
                column.setCellFactory(POSTableCell.defaultCellFactory());
                if (POSMasterFile.fieldIsFromType(columnName, onKlass, BigDecimal.class)) {
                    column.setCellFactory(POSTableCell.stringBigDecimalConverter());
                }
            }
            tableColumns.add(column);
        }
        return tableColumns;
    }
}
