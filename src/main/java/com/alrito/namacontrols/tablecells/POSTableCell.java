/*
 * Builds cells and converters for POS tables: a plain-text cell and three converters, one each for
 * plain values, BigDecimal and NamaTextArea. The BigDecimal and text-area factories return
 * NamaTextFieldTableCell, so those columns get select-all on edit and commit on focus loss. Every
 * cell created here applies the configured table-cell font.
 */
package com.alrito.namacontrols.tablecells;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaTextArea;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSScreenSettings;

import java.math.BigDecimal;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Raw type: the item and value types of the column are not checked by the compiler here.
 */
public class POSTableCell extends TextFieldTableCell {

    public POSTableCell(){
        // Without a converter argument TextFieldTableCell uses its default string converter.
        POSSettingsUtil.setFonts(POSScreenSettings.getTableCellsFont(), getClass().getClassLoader(), this);
    }

    public POSTableCell(StringConverter converter) {
        super(converter);
        POSSettingsUtil.setFonts(POSScreenSettings.getTableCellsFont(), getClass().getClassLoader(), this);
    }

    public static <T,R> Callback<TableColumn<T,R>, TableCell<T,R>> defaultCellFactory() {
        return list -> new POSTableCell(defaultConverter());
    }

    public static <R> StringConverter<R> defaultConverter(){
        return new StringConverter<R>(){

            @Override
            public String toString(R item) {
                return ObjectChecker.toStringOrEmpty(item);
            }

            @Override
            public R fromString(String string) {
                // Returns the typed text itself, unconverted, so the column's value type must be
                // String for committed values to be used as that type.
                return (R) string;
            }
        };
    }

    public static <T> Callback<TableColumn<T, BigDecimal>, TableCell<T, BigDecimal>> stringBigDecimalConverter() {
        // Defaults to the non-percent scale.
        return stringBigDecimalConverter(false);
    }

    public static <T> Callback<TableColumn<T, BigDecimal>, TableCell<T, BigDecimal>> stringBigDecimalConverter(boolean isPercent) {
        var converter = createBigDecimalConverter(isPercent);
       return  NamaTextFieldTableCell.forTableColumn(converter);
    }

    public static StringConverter<BigDecimal> createBigDecimalConverter(boolean isPercent) {
        return new StringConverter<BigDecimal>() {
            @Override
            public String toString(BigDecimal object) {
                // Display uses displayDecimalPlaces, which can differ from the scale used when
                // parsing below.
                return ObjectChecker.isNotEmptyOrNull(object) ? NaMaMath.round(object, POSMoneyUtils.displayDecimalPlaces).toString() : "";
            }

            @Override
            public BigDecimal fromString(String string) {
                if (ObjectChecker.isEmptyOrNull(string)) {
                    // Blank input commits zero, not null.
                    return BigDecimal.ZERO;
                }
                // new BigDecimal rejects text such as "abc", "1,5" or " 12", since spaces are not
                // trimmed, with NumberFormatException, which NamaTextFieldTableCell.cancelEdit
                // turns into a plain cancel.
                BigDecimal decimal = new BigDecimal(string);
                if (isPercent) {
                    // Percent columns keep the percentage scale, and others keep
                    // fractionalDecimalPlaces.
                    return NaMaMath.round(decimal, POSMoneyUtils.getPercentageScale());
                } else {
                    return NaMaMath.round(decimal, POSMoneyUtils.fractionalDecimalPlaces);
                }
            }
        };
    }

    public static <T> Callback<TableColumn<T, NamaTextArea>, TableCell<T, NamaTextArea>> stringTextAreaConverter() {
        var converter = new StringConverter<NamaTextArea>() {
            @Override
            public String toString(NamaTextArea object) {
                // A null area is shown as an empty cell.
                return object != null ? object.getText() : "";
            }

            @Override
            public NamaTextArea fromString(String string) {
                // Each commit builds a new NamaTextArea from the typed text, with an empty title,
                // and does not edit the existing one.
                NamaTextArea area = new NamaTextArea(string, null, null);
                area.setTitle("");
                return area;
            }
        };
        return NamaTextFieldTableCell.forTableColumn(converter);
    }

}
