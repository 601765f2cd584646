/*
 * Labeled NamaSearchBox for records of the given class, filled from a POSMasterFile record and
 * read back through the box's fetchValue.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.domain.POSMasterFile;

import javafx.scene.text.Font;

public class POSLabeledSearchBox extends POSLabeledField {
	
	private NamaSearchBox field;


	public POSLabeledSearchBox(String relatedToField,Class onKlass, IHasToolBar hasToolBar) {
		super(relatedToField);
		// relatedToField is both the caption and the search box's own name; the stage comes from
		// the toolbar owner.
		field = new NamaSearchBox(onKlass, hasToolBar, relatedToField, hasToolBar.fetchStage());
		getChildren().addAll(getLabel(), field);
	}

	@Override
	public NamaSearchBox getField() {
		return field;
	}

	public void setField(NamaSearchBox field) {
		this.field = field;
	}

	@Override
	public void setValue(Object obj) {
		// Null clears the box; any other value must be a POSMasterFile or the cast throws.
		if(obj == null)
			field.clear();
		else
			field.updateFromRecord((POSMasterFile)obj);
	}

	@Override
	public Object getValue() {
		return field.fetchValue();
	}

	@Override
	public void setFont(Font font) {
	    super.setFont(font);
	    // The font goes to the code and name boxes, not to the whole search box.
	    field.getCodeBox().setFont(font);
	    field.getNameBox().setFont(font);
	}

}
