package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSHeaderFields;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSAddCustomerDialog;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.util.POSDataWriterUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.ToolBar;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Popup;
import javafx.stage.Stage;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {
	protected NamaTextField customerCarNoField,discountPercentTextField;
	protected NamaLabel itemCode;
	protected NamaButton showPaymentsDetails = new NamaButton();

	protected NamaTextField currencyRate;
	protected NamaTextField discount2ValTextField;
	protected NamaTextField deductionPercent, deductionValue;
	protected NamaSearchBox itemCodeField, customerCodeTextField;
	protected  NamaTableView<AbsPOSSalesLine> salesTable;
	protected int currentLine;
	protected Stage stage;
	protected AbsPOSSales salesDoc;
	
	private void onDisc2ValFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// Runs only on focus loss, and only when the stored value is empty or zero or its text
			// differs from the field. This is a text comparison, so a stored 5.00 against a typed
			// "5" counts as a change and reruns the action.
			if (!newValue
					&& (ObjectChecker.isEmptyOrZero(salesDoc.getDiscount2Value())
							|| ObjectChecker.areNotEqual(salesDoc.getDiscount2Value().toString(),
									discount2ValTextField.getText()))) {
				disc2ValAction();
				// Fired after disc2ValAction so listeners see the recalculated document, and it
				// carries the raw field text.
				fireOnFieldChangedEvent("discount2Value", discount2ValTextField.getText());
			}
		}
	
	
	/**
	 * The currency rate is applied only on Enter. Leaving the field does not apply it.
	 */
	private void onCurrencyRateKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER)) {
			salesDoc.updateCurrencyRate(currencyRate.getText());
		}
	}
	private void onDiscPercentKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER))
			discPercentAction();
	}
	private void onDiscPercentFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			if (!newValue
					&& (ObjectChecker.isEmptyOrZero(salesDoc.getDiscountPercent())
							|| ObjectChecker.areNotEqual(salesDoc.getDiscountPercent().toString(),
									discountPercentTextField.getText())))
				discPercentAction();
		}
	private void onAddCustomerClicked(ActionEvent event) {
		new POSAddCustomerDialog().showDialog(this, "");
	}
	private void onInvoiceFocusLost(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// Losing focus or pressing Enter both select the invoice with no event and move the
			// cursor to the item code field.
			if (newValue)
				return;
			selectInvoiceAction(null);
			itemCodeField.requestFocus();
		}
	private void onInvoiceEnterPressed(KeyEvent e) {if (e.getCode() != KeyCode.ENTER)
		return;
	selectInvoiceAction(null);
	itemCodeField.requestFocus();}
	private void onCustomerCarNoEntered(KeyEvent e) {
		if (ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
			return;

		String carNo = customerCarNoField.getText();

		if (ObjectChecker.isEmptyOrNull(carNo)) {
			return;
		}

		// Without a configured car-number field no search condition can be built, so Enter does
		// nothing.
		String customerCarNoFieldId = POSResourcesUtil.fetchPOSConfig().getCustomerCarNoFieldId();

		if (ObjectChecker.isEmptyOrNull(customerCarNoFieldId)) {
			return;
		}

		String condition = " where " + POSCustomer.carNoSearchCondition(customerCarNoFieldId) + " ";

		Map<String, Object> params = POSCustomer.carNoSearchParams(carNo);

		// A limit of 2 is enough to tell no match, exactly one match and several matches apart
		// without loading every customer with that car number.
		List<POSCustomer> matches = POSPersister.selectTop(POSCustomer.class, condition, 2, params);

		// The typed car number is stored on an invoice before the lookup result is handled, so it
		// is kept even when the add-customer or search dialog is cancelled. Other document types
		// do not store it.
		AbsPOSSales doc = salesDoc;
		if (doc instanceof POSSalesInvoice) {
			POSSalesInvoice inv = (POSSalesInvoice) doc;
			inv.setCustomerCarNo(carNo);
		}

		if (ObjectChecker.isEmptyOrNull(matches)) {
			new POSAddCustomerDialog().showDialog(this, carNo);
			return;
		}

		if (matches.size() == 1) {
			customerCodeTextField.updateFromRecord(matches.get(0));
		} else {
			// With two or more matches the search dialog reruns the same condition and parameters
			// so the user can pick one. The dialog is registered as the active dialog only while
			// it is shown.
			NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<POSCustomer>("customer");
			setActivatedDialog(searchDialog);
			searchDialog.showDialog(new ActionEvent(), customerCodeTextField, condition, params, 0);
			setActivatedDialog(null);
		}

	}
	
	private void onDeductionValKeyPressed(KeyEvent e) {
		// Enter on an empty deduction value is ignored, while focus loss treats empty as zero.
		if (e.getCode().equals(KeyCode.ENTER) && ObjectChecker.isNotEmptyOrNull(deductionValue.getText())) {
			deductionValAction();

		}
	}
	private void onDeductionValFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// An empty field is treated as "0.0", but any other non-numeric text makes the
			// BigDecimal constructor throw. The cast requires salesDoc to be a
			// PosCancelReservation.
			BigDecimal deductionValueAsDecimal=new BigDecimal((String)ObjectChecker.getFirstNotEmptyObj(new String[]{deductionValue.getText(),"0.0"}));
			if(!newValue
					&&ObjectChecker.areNotEqual(((PosCancelReservation)salesDoc).getDeductionValue(),deductionValueAsDecimal)) {
				deductionValAction();
			}
	}
	private void onDeductionPercentKeyPressed(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER))
			deductionPercentAction();
	}
	private void onDeductionPercentFocusChanged(ObservableValue observable, Boolean oldValue,
			  Boolean newValue) {
			// Same rule as the discount percent field, but it needs salesDoc to be a
			// PosCancelReservation.
			if(!newValue
					&&(ObjectChecker.isEmptyOrZero(((PosCancelReservation)salesDoc).getDeductionPercentage())
							||ObjectChecker.areNotEqual(((PosCancelReservation)salesDoc).getDeductionPercentage().toString(),
									deductionPercent.getText()))) {
				deductionPercentAction();
			}
		}
	private void onReturnTypeSelected(ObservableValue observable, String oldValue, String newValue) {
		onReturnTypeChanged(newValue);
	}
	private void onItemCodeEntered(POSRegistery register, KeyEvent keyEvent) {
		if (keyEvent.getCode() == KeyCode.ENTER) {
			
			String itemCode = itemCodeField.getCodeBox().getText();
			// The current line count is used as the new index, so the item is appended and
			// selectLast then picks it.
			int newLineNum = salesDoc.fetchDetails().size();


			if (itemCode.length() != 0) {
				salesDoc.addItemToTableSpeceificIndex(register, itemCode, newLineNum, this, null, null);
				// to select item added;
				salesTable.getSelectionModel().selectLast();
				showTooltip(true);
			} else {
				mustEnterItemError();
			}
		}
	}
	private void onItemCodeTextChanged(ObservableValue observable, String oldValue, String newValue) {
		// a lone "-" or "+" typed into the item code box is cleared
		if (newValue.matches(Pattern.quote("-"))) {
			itemCodeField.getCodeBox().setText(newValue.replaceAll(Pattern.quote("-"), ""));
		}
		if (newValue.matches(Pattern.quote("+"))) {
			itemCodeField.getCodeBox().setText(newValue.replaceAll(Pattern.quote("+"), ""));
		}
	}
	private void onShowPaymentsDetailsAction(ActionEvent e) {
		showPaymentsDetails();
	}
	private void onGoToHeldInvoiceKeyPressed(KeyEvent e) {
		if (ObjectChecker.areEqual(e.getCode(), KeyCode.ENTER)) {
			goToHeldInvoiceAction(e);
		}
	}
	private Void onHoldInvoiceSelectedA(AbsPOSSales invoice, Popup popup, Event e) {fireHoldInvoiceSelection(invoice, popup, e); return null;}
	private Void onHoldInvoiceSelectedB(AbsPOSSales invoice, Popup popup, Event e) {fireHoldInvoiceSelection(invoice, popup, e); return null;}
	private Void onHoldInvoiceSelectedC(AbsPOSSales invoice, Popup popup, Event e) {fireHoldInvoiceSelection(invoice, popup, e); return null;}
	
	/**
	 * Ignores null or hidden dialogs. getX/getY are in the event source's coordinates, so the
	 * bounds check only lines up when the handler is installed on the container itself.
	 */
	private static void closeDialogOnOutsideClick(NamaDialog dialog, NamaVBox container, MouseEvent event) {
		if (dialog == null)
			return;
		if (ObjectChecker.isFalse(dialog.isShowing())) {
			return;
		} 
		
		if (!container.getBoundsInLocal().contains(event.getX(), event.getY())) {
			dialog.close();
		}
	}
	private static void writeHeldInvoices(List invs, com.alrito.common.utilities.Callback callback, String deletionReason, Void p) {
		POSDataWriterUtil.writeHeldInvoice(POSResourcesUtil.fetchMainRegister(), invs, callback, true, deletionReason);
	}
	
	private static boolean isSelectedItem(POSMasterFile object) {
		return ObjectChecker.isTrue_b(object.getSelected());
	}
	/**
	 * Negative quantity means a returned line and positive means an invoiced line. Zero counts as
	 * neither.
	 */
	private static boolean isReturnQty(POSSalesRepalcementLine object) {
		return object.getQty().getValue().compareTo(BigDecimal.ZERO) < 0;
	}
	private static boolean isInvoiceQty(POSSalesRepalcementLine object) {
		return object.getQty().getValue().compareTo(BigDecimal.ZERO) > 0;
	}
	/**
	 * Lines merge only when item, UOM id and every dimension match. A different lot, serial or box
	 * keeps them as separate lines.
	 */
	private static boolean isSameLine(AbsPOSSalesLine obj1, AbsPOSSalesLine obj2) {
		return ObjectChecker.areEqual(obj1.getItem(), obj2.getItem())&&
				ObjectChecker.areEqual(obj1.getQty().getUom().getId(), obj2.getQty().getUom().getId())
				&& ObjectChecker.areEqual(obj1.getItemDimensions().getBox(), obj2.getItemDimensions().getBox())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getColor(), obj2.getItemDimensions().getColor())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getLotId(), obj2.getItemDimensions().getLotId())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getRevisionId(), obj2.getItemDimensions().getRevisionId())
				&&ObjectChecker.areEqual(obj1.getItemDimensions().getSize(), obj2.getItemDimensions().getSize())
				&& ObjectChecker.areEqual(obj1.getItemDimensions().getSerialNumber(), obj2.getItemDimensions().getSerialNumber())
				&& ObjectChecker.areEqual(obj1.getItemDimensions().getSecondSerial(), obj2.getItemDimensions().getSecondSerial());
	}
	/**
	 * Compares UOM by code, not id, and checks only obj2 for a negative quantity, so the argument
	 * order matters.
	 */
	private static boolean isSameItemReturnLine(AbsPOSSalesLine obj1, AbsPOSSalesLine obj2) {
	    return ObjectChecker.areEqual(obj1.getItem(), obj2.getItem())
	            && ObjectChecker.areEqual(obj1.getQty().getUom().getCode(), obj2.getQty().getUom().getCode())
	            && obj2.getQty().getValue().compareTo(BigDecimal.ZERO) < 0;
    }
	private static ObservableValue fetchDiscountAfterDiscValCell(DiscountTypeInfo discountTypeInfo, TableColumn.CellDataFeatures param) {
		return new NamaObservable<BigDecimal>((BigDecimal) discountTypeInfo.getFetchAfterDiscVal().apply((AbsPOSSalesLine) param.getValue()));
	}
	private void onDiscPercentEdited(DiscountLocation discountLocation, TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		// The index is captured before the discount runs, and the callback writes the line back at
		// that index. Replacing the row with itself makes the table redraw it.
		currentLine = salesTable.getItems().indexOf(posSalesLine);

		discPercentEvent(POSResourcesUtil.fetchMainRegister(), discountLocation, (BigDecimal) t.getNewValue(), posSalesLine, s -> {
			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
			return s;
		}, salesDoc, this);
	}
	private static ObservableValue fetchDiscountPercentCell(DiscountTypeInfo discountTypeInfo, TableColumn.CellDataFeatures param) {
		return new NamaObservable<BigDecimal>(((POSDiscountTax) discountTypeInfo.getFetchDiscObj().apply((AbsPOSSalesLine) param.getValue())).getPercentage());
	}
	private void onDiscValEdited(DiscountLocation discountLocation, TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		discValEvent(POSResourcesUtil.fetchMainRegister(), discountLocation, (BigDecimal) t.getNewValue(), posSalesLine, s -> {
			// The index is looked up again at callback time instead of using currentLine.
			salesTable.getItems().set(salesTable.getItems().indexOf(posSalesLine), posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
			return s;
		}, salesDoc, this);
	}
	private static ObservableValue fetchDiscountValueCell(DiscountTypeInfo discountTypeInfo, TableColumn.CellDataFeatures param) {
		return new NamaObservable<BigDecimal>(((POSDiscountTax) discountTypeInfo.getFetchDiscObj().apply((AbsPOSSalesLine) param.getValue())).getValue());
	}
	private void onTableHeaderFound(Boolean canReorderColumns, ObservableValue observable,
			  Number oldValue, Number newValue) {
			// lookup finds the header only once the table skin has been built. Every call adds one
			// more reordering listener.
			TableHeaderRow header = (TableHeaderRow) salesTable.lookup("TableHeaderRow");

			header.reorderingProperty().addListener((obs, oldVal, newVal) -> {
				applyColumnReordering(header, canReorderColumns, obs, (Boolean)oldVal, (Boolean)newVal);
			});

		}
	private static void applyColumnReordering(TableHeaderRow header, Boolean canReorderColumns, ObservableValue obs, Boolean oldVal,
			  Boolean newVal) {
			// Whenever a drag starts or ends the flag is forced back to canReorderColumns. With
			// false, dragging columns is cancelled immediately.
			header.setReordering(canReorderColumns);
		}
	private static ObservableValue fetchRacksCodesCell(TableColumn.CellDataFeatures param) {
	// Rack codes are stored joined by "_#_" and shown with "-", e.g. "A1_#_B2" becomes "A1-B2".
	// Lines without an item show "".
	return new NamaObservable<String>(ObjectChecker.isNotEmptyOrNull(((AbsPOSSalesLine)param.getValue()).getItem()) ? ((AbsPOSSalesLine)param.getValue()).getItem().getRacksCodes().replaceAll("_#_", "-") : "");}
	
	private static ObservableValue fetchFromDocQtyCell(TableColumn.CellDataFeatures param) {
		Object value = param.getValue();
		// Only return lines carry a source-document quantity. Other lines show an empty cell.
		return new NamaObservable<BigDecimal>(value instanceof POSSalesReturnLine ? ((POSSalesReturnLine) value).getFromDocQty() : null);
	}
	private TableCell createReturnReasonCell(TableColumn param) {
		// Each cell gets its own search box, bound to the ReturnReason header field and gated by
		// the CanMakeReturn capability.
		NamaSearchBox returnReasonSearchBox = new NamaSearchBox(POSReturnReason.class, this, POSHeaderFields.ReturnReason.toString(), stage, POSSecurityCapability.CanMakeReturn);
		NamaSearchBoxTableCell<AbsPOSSalesLine, String> cell = new NamaSearchBoxTableCell(returnReasonSearchBox, "returnReason", POSSalesTableFields.ReturnReason_Col, salesDoc);
		return cell;
	}
	
	private static boolean isSameLineId(AbsPOSSalesLine line, AbsPOSSalesLine l) {
		return ObjectChecker.areEqual(l.getId(), line.getId());
	}
	private static ObservableValue fetchDepreciationReasonCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getDepreciationReasonName());
	}
	/**
	 * Dimension edits write into the line, put the row back at its index to refresh it, and then
	 * report "details" as changed. A null line is skipped.
	 */
	private void onBoxEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setBox(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchBoxCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getBox());
	}
	private void onSecondSerialEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setSecondSerial(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchSecondSerialCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSecondSerial());
	}
	private void onSerialNumberEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setSerialNumber(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchSerialNumberCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSerialNumber());
	}
	private void onLotIdEdited(TableColumn.CellEditEvent t) {
		AbsPOSSalesLine posSalesLine = fetchSelectedLineByEvent(t.getTablePosition());

		currentLine = salesTable.getItems().indexOf(posSalesLine);

		if (ObjectChecker.isNotEmptyOrNull(posSalesLine)) {
			posSalesLine.getItemDimensions().setLotId(((String) t.getNewValue()));

			salesTable.getItems().set(currentLine, posSalesLine);
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}
	private static ObservableValue fetchLotIdCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getLotId());
	}
	private static ObservableValue fetchRevisionIdCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getRevisionId());
	}
	private static ObservableValue fetchColorNameCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getColorName());
	}
	private static ObservableValue fetchColorCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getColor());
	}
	private static ObservableValue fetchSizeNameCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSizeName());
	}
	private static ObservableValue fetchSizeCell(TableColumn.CellDataFeatures param) {
		return new NamaObservable<String>(((AbsPOSSalesLine) param.getValue()).getItemDimensions().getSize());
	}
}
