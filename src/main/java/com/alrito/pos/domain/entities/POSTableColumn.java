/*
 * Extends the JavaFX table column so its header is a wrapped, centred label in the configured
 * header font. Users without the column-resize capability get fixed-width columns. When a width id
 * is given, the preferred width comes from a saved screen setting or from a share of the primary
 * screen width, and later width changes are written back to the settings. refreshContent rebuilds
 * the header from the stored label id.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.IHasFont;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;

public class POSTableColumn<S, T> extends TableColumn<S, T> implements IHasFont {

	private String idForWidthProp;
	private String labelId;
	/**
	 * A normal column gets one fifth of the estimated table width; ids listed in SMALL_COLS_Titles
	 * get one fifteenth.
	 */
	private static double colWidthDivisionFactor = 5.0;
	private static double smallColWidthDivisionFactor = 15.0;
	private static List SMALL_COLS_Titles = Arrays.asList("#", "");

	private Class<?> forKlass;

	public POSTableColumn() {
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanResizeSalesColumns).isFailed())
			this.setResizable(false);
	}

	public POSTableColumn(String title, Class<?> klass) {
		this();
		this.labelId = title;
		this.forKlass = klass;
		updateLabel(title);
	}

	public POSTableColumn(String title, String colIdForWidth, Class<?> klass) {
		this(title, klass);
		this.labelId = title;
		this.forKlass = klass;
		this.idForWidthProp = colIdForWidth;
		// The width id must be assigned before addWidthListener runs, because that method reads
		// it.
		addWidthListener();
	}

	public POSTableColumn(String title) {
		this(title, null);
	}

	private void addWidthListener() {

		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
		double tableWidth = 0d;
		// The table width is estimated as the screen's visual width divided by 1.2. For example,
		// 1920 / 1.2 = 1600, which gives 320 for a normal column and about 107 for a small one.
		tableWidth = primaryScreenBounds.getWidth() / 1.2;
		String colWidthProp = POSScreenSettings.getProperty(idForWidthProp);
		double divisionFactor = colWidthDivisionFactor;
		if (SMALL_COLS_Titles.contains(idForWidthProp)) {
			divisionFactor = smallColWidthDivisionFactor;
		}
		// A stored width is used only when it lies strictly between 30 and 500; otherwise the
		// computed share applies. A non-numeric stored value makes Double.valueOf throw
		// NumberFormatException.
		if (ObjectChecker.isNotEmptyOrNull(colWidthProp) && Double.valueOf(colWidthProp) > 30.0
				&& Double.valueOf(colWidthProp) < 500.0)
			this.setPrefWidth(Double.valueOf(colWidthProp));
		else
			this.setPrefWidth(tableWidth / divisionFactor);
		// The rights check is repeated so that fixed-width columns return before any listener is
		// attached.
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanResizeSalesColumns).isFailed()) {
			this.setResizable(false);
			return;
		}
		widthProperty().addListener((observable, oldValue, newValue) -> {
			if (ObjectChecker.areNotEqual(newValue, oldValue)) {
				POSScreenSettings.getProperties().setProperty(idForWidthProp, newValue.toString());
			}
			// The settings are saved on every width event, even when the value is unchanged.
			POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
		});
	}

	public void updateLabel(String title) {
		NamaLabel label = new NamaLabel(title);
		label.setStyle("-fx-padding: 8px;");
		label.setWrapText(true);
		label.setAlignment(Pos.CENTER);
		label.setTextAlignment(TextAlignment.CENTER);
		POSSettingsUtil.setFonts(POSScreenSettings.getTableHeadersFont(), this.getClass().getClassLoader(), label);
		StackPane stack = new StackPane();
		stack.getChildren().add(label);
		// The header stack follows the column width minus 5 pixels, and the label follows the
		// stack, so text wrapping tracks column resizes.
		stack.prefWidthProperty().bind(this.widthProperty().subtract(5));
		label.prefWidthProperty().bind(stack.prefWidthProperty());
		setGraphic(stack);
	}

	public POSTableColumn(Double defaultCellWidth, Rectangle2D primaryScreenBounds, Double divisor, String title) {
		this(title);
		// A non-zero default width takes priority, then a non-zero divisor as screen width /
		// divisor. If both are zero, the width is left as it is, and null arguments throw on
		// unboxing.
		if (defaultCellWidth != 0.0) {
			this.setPrefWidth(defaultCellWidth);
		} else if (divisor != 0.0) {
			this.setPrefWidth(primaryScreenBounds.getWidth() / divisor);
		}
	}

	public String getLabelId() {
		return labelId;
	}

	@Override
	public void refreshContent() {
		updateLabel(getLabelId());
	}
}
