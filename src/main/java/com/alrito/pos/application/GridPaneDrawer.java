/*
 * Lays out labeled controls in a JavaFX GridPane row by row, using colsCount and rowsCount as a
 * cursor that addField, addFields, addLabelAndField and resetRowColValues all move. Each add call
 * appends column constraints that split 100 percent evenly over gridColsPerRow columns. addFields
 * also binds each field to a property of baseEntity by reflection. The getter's value fills the
 * field at once, and the setter receives the field's value whenever the control loses focus. Font
 * size follows the width of the primary screen, so the layout scales with the display.
 */
package com.alrito.pos.application;

import com.alrito.namacontrols.IHasFont;
import com.alrito.namacontrols.IPOSLabeledField;
import com.alrito.namacontrols.POSLabeledField;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.POSLogger;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.util.Pair;

public class GridPaneDrawer<T extends POSLabeledField & IPOSLabeledField, E extends POSMasterFile> {

    /**
     * Column index where the next control goes on the current row. rowsCount is the current row.
     * Both start at 0 and change only through these methods, so later calls continue after the
     * controls already placed.
     */
    private int colsCount = 0;
    private int rowsCount = 0;
    private GridPane grid;
    private E baseEntity;
    /**
     * Serves both as the number of constraint columns and as the wrap threshold. Set it before
     * adding fields, because the constraints are built at add time.
     */
    private int gridColsPerRow = 2;

    public void setGridColsPerRow(int gridColsPerRow) {
        this.gridColsPerRow = gridColsPerRow;
    }

    public int getGridColsPerRow() {
        return gridColsPerRow;
    }

    public GridPaneDrawer(E entity) {
        grid = new GridPane();
        grid.setHgap(4.0);
        grid.setVgap(4.0);
        grid.setPadding(new Insets(7.0));
        if (entity == null) {
            entity = (E)ObjectCreatorUtil.creator(entity.getClass()).create();
        }
        // baseEntity is the object that linkFieldWithDomainObj reads from and writes to through
        // its getters and setters.
        baseEntity = entity;
    }

    /**
     * Clearing removes the children and constraints but leaves colsCount and rowsCount as they
     * are, so the new fields start at the current cursor. Without clearing, each call adds another
     * gridColsPerRow constraints.
     */
    public <T extends Region> GridPane addNormalFields(List<T> fields, boolean removePreviousFields) {
        if (removePreviousFields) {
            grid.getChildren().clear();
            grid.getColumnConstraints().clear();
        }
        Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
        double width = primScreenBounds.getWidth();
        addGridColConstrains(gridColsPerRow);
        for (T field : fields) {
            if (field instanceof IHasFont)
                ((IHasFont) field).setFont(calcFont(width));
            addField(field);
            int fieldsPerRow = gridColsPerRow;
            // addField has already wrapped and set colsCount to 0 when a row filled, so the
            // colsCount > 0 guard stops the loop from skipping a second row.
            if (colsCount > 0 && colsCount % fieldsPerRow == 0)
                resetRowColValues();
        }
        return grid;
    }

    /**
     * A labeled field takes two columns, label then control, and any other Region takes one. An
     * alone field first moves to a new row if the current row is partly used. Its control then
     * spans to the row's end, and colsCount jumps to gridColsPerRow so the check below wraps. With
     * 4 columns, two normal labeled fields fill columns 0 to 3, colsCount reaches 4, and the row
     * wraps.
     */
    public void addField(Region field) {
        if (field instanceof POSLabeledField) {
            POSLabeledField labeledField = (POSLabeledField)field;
            if (labeledField.alone()) {
                if (colsCount > 0)
                    resetRowColValues();
                grid.add(labeledField.getLabel(), colsCount++, rowsCount);
                grid.add(labeledField.getField(), colsCount, rowsCount, Integer.MAX_VALUE, 1);
                colsCount= fieldsCountPerRow();
            } else {
                grid.add(labeledField.getLabel(), colsCount++, rowsCount);
                grid.add(labeledField.getField(), colsCount++, rowsCount);
            }
        } else {
            grid.add(field, colsCount, rowsCount);
            colsCount++;
        }
        if (colsCount % fieldsCountPerRow() == 0)
            resetRowColValues();
    }


    /**
     * Each field is bound to baseEntity before it is placed, so its getter value is already shown.
     * An alone field gets a row to itself: a new row before it when needed, and always one after
     * it. addLabelAndField moves past the label only, so the increment below moves past the
     * control. With 4 columns, the first field uses columns 0 and 1 and the second uses 2 and 3,
     * leaving colsCount at 4, which wraps the row.
     */
    public GridPane addFields(T... fields) {
        Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
        double width = primScreenBounds.getWidth();
        addGridColConstrains(fieldsCountPerRow());
        for (T field : fields) {
            field.setFont(calcFont(width));
            linkFieldWithDomainObj(field);
            if (field.alone()) {
                if (colsCount > 0) {
                    resetRowColValues();
                }
                addLabelAndField(field);
                resetRowColValues();
            } else {
                addLabelAndField(field);
                colsCount++;
                int fieldsPerRow = fieldsCountPerRow();
                if (colsCount % fieldsPerRow == 0) {
                    resetRowColValues();
                }
            }
        }
        return grid;
    }

    private Font calcFont(double width) {
        return new Font(width / 100);
    }

    /**
     * Explicit widths, one constraint per value in the given order. The int overload below splits
     * 100 evenly instead.
     */
    public void addGridColConstrains(double... percentages) {
        for (int i = 0; i < percentages.length; i++) {
            ColumnConstraints constraints = new ColumnConstraints();
            constraints.setPercentWidth(percentages[i]);
            constraints.setHgrow(Priority.ALWAYS);
            grid.getColumnConstraints().add(constraints);
        }
    }

    private void addGridColConstrains(int fieldsPerRow) {
        // Integer division: 3 columns give 33 percent each, 99 in total. fieldsPerRow must be
        // positive, because zero makes the division throw ArithmeticException.
        int colWidth = 100 / fieldsPerRow;
        for (int i = 0; i < fieldsPerRow; i++) {
            ColumnConstraints constraints = new ColumnConstraints();
            constraints.setPercentWidth(colWidth);
            constraints.setHgrow(Priority.ALWAYS);
            grid.getColumnConstraints().add(constraints);
        }
    }

    private int fieldsCountPerRow() {
        return gridColsPerRow;
    }

    /**
     * Leaves colsCount on the control's column, so callers must advance past it. An alone control
     * spans gridColsPerRow - 1 columns, which is every column after the label.
     */
    private void addLabelAndField(T field) {
        grid.add(field.getLabel(),  colsCount, rowsCount);
        colsCount++;

        if (field.alone()) {
            GridPane.setColumnSpan(field.getField(), fieldsCountPerRow() - 1);
        }
        grid.add(field.getField(),  colsCount, rowsCount);
    }

    public void resetRowColValues() {
        rowsCount++;
        colsCount = 0;
    }

    /**
     * Fields with no relatedToField are left unbound. The getter is called once, now, with no
     * arguments. The listener keeps the setter and calls it on each focus loss. Every exception is
     * logged rather than thrown, so a field whose binding fails is still placed.
     */
    private void linkFieldWithDomainObj(T field) {
        String relatedToField = field.getRelatedToField();
        if (relatedToField == null) return;
        try {
            Pair<Method, Method> setterAndGetter = fetchSetterAndGetter(relatedToField, baseEntity.getClass());
            if ((setterAndGetter.getValue()) != null) {
                field.setValue(ReflectionUtils.callMethod(baseEntity, setterAndGetter.getValue(), new Object[]{}));
            }
            field.getField().focusedProperty().addListener((observable, oldValue, newValue) -> {
                // The setter runs when the field loses focus (newValue false), using whatever the
                // field holds at that moment.
                if (!newValue && setterAndGetter.getKey() != null) {
                    try {
                        ReflectionUtils.callMethod(baseEntity, setterAndGetter.getKey(), new Object[]{field.getValue()});
                    } catch (Exception e) {
                        POSLogger.error(e);
                    }
                }
            });


        } catch (Exception e) {
            POSLogger.error(e);
        }
    }

    /**
     * Builds the accessor names by upper-casing the first character, so "price" gives getPrice and
     * setPrice. The pair's key is the setter and its value is the getter, and callers test each
     * for null. An empty fieldId makes substring throw before the try block, and
     * linkFieldWithDomainObj's catch logs it.
     */
    private Pair<Method, Method> fetchSetterAndGetter(String fieldId, Class klass) {
        String firstLetter = fieldId.substring(0, 1).toUpperCase();
        String filedWithUpperCaseLetter = firstLetter + fieldId.substring(1);
        try {
            Method getterMethod = ReflectionUtils.tryGetMethod(klass, "get" + filedWithUpperCaseLetter);
            Method setterMethod = ReflectionUtils.tryGetMethod(klass, "set" + filedWithUpperCaseLetter);

            return new Pair<>(setterMethod, getterMethod);
        } catch (Exception e) {
            POSLogger.error(e);
        }
        return new Pair<>(null, null);
    }

    public GridPane getPane() {
        return grid;
    }

}
