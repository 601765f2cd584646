/*
 * Combo box used as a POSField. It shows POSMasterFile items by nameByLanguage() and other items
 * by toString(). When built with a screen and field id, and again after clear(), it may select a
 * default value through NamaSearchBox. A selection from a question field can also be passed to an
 * optional callback.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSField;
import com.alrito.pos.domain.POSMasterFile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

public class NamaComboBox<E> extends ComboBox<E> implements POSField {

    private String title;
    private IHasToolBar screen;
    private String fieldId;

    /**
     * Optional; null when not given, in which case question-field updates only change the
     * selection.
     */
    private Function<Object, Void> changeValueFunc;

    public NamaComboBox(IHasToolBar screen, String fieldId) {
        this(new ArrayList<>(), screen, fieldId);
    }

    public NamaComboBox(List<E> values, IHasToolBar screen, String fieldId) {
        this(values, screen, fieldId, null);
    }

    public NamaComboBox(List<E> values, IHasToolBar screen, String fieldId, Function func) {
        // observableList wraps the given list, so the combo's items are backed by it.
        this(FXCollections.observableList(values));
        this.changeValueFunc = func;
        this.screen = screen;
        this.fieldId = fieldId;
        applyConverter();
        NamaSearchBox.setDefaultValueIfNeeded(screen, fieldId, this);
    }

    /**
     * Leaves screen, fieldId and the converter unset, so items show by toString() and clear()
     * passes null screen and field id to the default lookup.
     */
    public NamaComboBox(List<E> values) {
        super(FXCollections.observableList(values));
    }

    @Override
    public void updateValue(Object value) {
        getSelectionModel().select((E) value);
    }

    @Override
    public Object fetchValue() {
        return getValue();
    }

    @Override
    public <T> void updateValueFromQuestionField(T value) {
        if (getSelectionModel() != null)
            getSelectionModel().select((E) ObjectChecker.toStringOrEmpty(value));
        if (changeValueFunc != null)
            changeValueFunc.apply(value);
    }

    private void applyConverter() {
        setConverter(new StringConverter<>() {
            @Override
            public String toString(E object) {
                if (object == null) {
                    // A null item shows as no text.
                    return null;
                }
                String val = object.toString();
                if (object instanceof POSMasterFile)
                    val = ((POSMasterFile) object).nameByLanguage();
                return val;
            }

            @Override
            public E fromString(String string) {
                // Typed text is never turned back into an item.
                return null;
            }
        });
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void clear() {
        // The null value comes first, so any default chosen afterwards is a real change for value
        // listeners.
        setValue(null);
        NamaSearchBox.setDefaultValueIfNeeded(screen, fieldId, this);
    }

}
