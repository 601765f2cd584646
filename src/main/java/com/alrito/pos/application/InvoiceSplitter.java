/*
 * Moves priced lines of the current sales document into a new invoice through an editable dialog
 * table. The constructor rebuilds the screen's document from its DTO as invoiceCopy, keeps that
 * copy's details as srcLines, and fills the table with new lines that point back to them through
 * masterRowId. Row buttons raise a quantity up to its source line's quantity, lower it to no less
 * than one, or drop the line. On APPLY, splitInvoice takes the moved quantities off srcLines,
 * writes them back to the original document and holds it, then gives the table lines to
 * invoiceCopy and opens that on a new sales screen sharing the stage.
 */
package com.alrito.pos.application;

import com.alrito.common.NaMaDTO;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.tablecells.POSTableCell;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.factories.POSSalesInvoiceFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

public class InvoiceSplitter extends NamaDialog {
	/**
	 * Supplies the stage and the document being split; splitInvoice writes the reduced document
	 * back here and holds it.
	 */
	private AbsPosSalesScreen screen;
	private NamaTableView<AbsPOSSalesLine> table = new NamaTableView<>();
	/**
	 * Details of invoiceCopy, not of the screen's document; fetchSrc searches them by id, and
	 * splitInvoice reduces them and writes them into salesDoc.
	 */
	private List<? extends AbsPOSSalesLine> srcLines = new ArrayList<>();

	/**
	 * Lines proposed for the new invoice; only these move when the split is applied.
	 */
	private ObservableList<AbsPOSSalesLine> items;
	private AbsPOSSales salesDoc;

	private POSSalesInvoice invoiceCopy = new POSSalesInvoice();

	public InvoiceSplitter(AbsPosSalesScreen hasToolBar) {
		super("SplitInvoice");
		this.screen = hasToolBar;
		// Half the stage width; each of the five columns gets a sixth of it.
		double width = hasToolBar.fetchStage().getWidth()/2;
		setWidth(width);
		TableColumn<AbsPOSSalesLine, String> itemCode = new POSTableColumn<AbsPOSSalesLine, String>("itemCode");
		final double colWidth = width / 6;
		itemCode.setPrefWidth(colWidth);
		itemCode.setCellValueFactory(new PropertyValueFactory("itemCode"));
		
		TableColumn<AbsPOSSalesLine, String> itemName = new POSTableColumn<AbsPOSSalesLine, String>("itemName");
		itemName.setPrefWidth(colWidth);
		itemName.setCellValueFactory(new PropertyValueFactory("itemName"));

		TableColumn<AbsPOSSalesLine, BigDecimal> unitPrice = new POSTableColumn<AbsPOSSalesLine, BigDecimal>("unitPrice");
		unitPrice.setPrefWidth(colWidth);
		unitPrice.setCellValueFactory(new PropertyValueFactory("unitPrice"));
		
		TableColumn<AbsPOSSalesLine, BigDecimal> qtyCol = new POSTableColumn<AbsPOSSalesLine, BigDecimal>("qty");
		qtyCol.setPrefWidth(colWidth);
		qtyCol.setCellValueFactory(param->{
			// A missing quantity shows as zero instead of failing.
			return new com.alrito.pos.application.NamaObservable<BigDecimal>(ObjectChecker.isNotEmptyOrNull(param.getValue().getQty()) ? param.getValue().getQty().getValue() : BigDecimal.ZERO);
		}); 
		
		TableColumn<AbsPOSSalesLine, Node> btnsCol = createActionsColumn(colWidth);
		table.getColumns().addAll(itemCode, itemName, unitPrice, qtyCol, btnsCol );
		
		
		this.salesDoc = screen.salesDoc;
		
		NaMaDTO dtoNamaFromPOSInvoice = salesDoc.toDTO();
		// The cast requires salesDoc.toDTO to return a DTONamaPOSSalesInvoice, or a
		// ClassCastException is thrown.
		invoiceCopy = POSSalesInvoiceFactory.createPOSInvoiceFromDTO((DTONamaPOSSalesInvoice) dtoNamaFromPOSInvoice);
		invoiceCopy.setHold(salesDoc.getHold());
		invoiceCopy.setPaymentDelayed(salesDoc.getPaymentDelayed());
		// The id is cleared so the copy does not carry the source document's id into assignIds.
		invoiceCopy.setId(null);
		invoiceCopy.assignIds();
		srcLines = invoiceCopy.fetchDetails();
		// Only priced lines can be moved; each copy remembers its source line through masterRowId
		List<AbsPOSSalesLine> copy  = srcLines.stream()
				.filter(o->ObjectChecker.isNotEmptyOrNull(o.getUnitPrice()) && o.getUnitPrice().compareTo(BigDecimal.ZERO)>0)
				.map(l->{
					POSSalesInvoiceLine line = new POSSalesInvoiceLine();
					line.setItem(l.getItem());
					line.setItemCode(l.getItemCode());
					line.setItemName(l.getItemName());
					// The row buttons change this quantity in place and compare it with the source
					// line's quantity, so it is taken through cloneData.
					line.setQty(l.getQty().cloneData());
					line.setNetPrice(l.getNetPrice());
					line.setUnitPrice(l.getUnitPrice());
					line.setMasterRowId(l.getId());
					line.assignIds();
					return line;
				}).collect(Collectors.toList());
		items = FXCollections.observableArrayList(copy);
		table.setItems(items);
	}
	private TableColumn<AbsPOSSalesLine, Node> createActionsColumn(final double width) {
		TableColumn<AbsPOSSalesLine, Node> btnsCol = new POSTableColumn<AbsPOSSalesLine, Node>("");
		btnsCol.setPrefWidth(width);
		
		btnsCol.setCellFactory(param -> new POSTableCell() {
			@Override
			public void updateItem(final Object item, final boolean empty) {
				if (empty) {
					setGraphic(null);
					return;
				} else {
					final NamaButton lineRemove = new NamaButton();
					lineRemove.setTooltip(new POSTooltip("remove"));
					lineRemove.setSVGIcon("delete.svg");
					lineRemove.setOnAction(event -> {
						// The row item is read at click time because cells are reused for other
						// rows.
						final AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						// A removed line moves nothing, so its source line stays whole.
						items.remove(line);
						table.setItems(items);
					});
					
					final NamaButton increaseLineQty = new NamaButton();
					increaseLineQty.setTooltip(new POSTooltip("increaseLineQty"));
					increaseLineQty.setSVGIcon("addLine.svg");
					increaseLineQty.setOnAction(event -> {
						final AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						AbsPOSSalesLine srcLine = fetchSrc(line);
						// Caps at the source quantity: with source 3, a row at 2 becomes 3, a row
						// at 3 stays 3.
						if(line.getQty().getValue().add(BigDecimal.ONE).compareTo(srcLine.getQty().getValue())<=0) {
							line.getQty().setValue(line.getQty().getValue().add(BigDecimal.ONE));
							// Setting the same item at its index refreshes the row, so the
							// quantity cell shows the value changed in place.
							table.getItems().set(getTableRow().getIndex(), line);
						}
						
					});
					final NamaButton decreaseLineQty = new NamaButton();
					decreaseLineQty.setTooltip(new POSTooltip("decreaseLineQty"));
					decreaseLineQty.setSVGIcon("minus.svg");
					decreaseLineQty.setOnAction(event -> {
						final AbsPOSSalesLine line = (AbsPOSSalesLine) getTableRow().getItem();
						// Floor of one; to move none of a line, remove it instead.
						if(line.getQty().getValue().compareTo(BigDecimal.ONE)>0) {
							line.getQty().setValue(line.getQty().getValue().subtract(BigDecimal.ONE));
							table.getItems().set(getTableRow().getIndex(), line);
						}
					});
					NamaHBox namaHBox = new NamaHBox();
					increaseLineQty.setPadding(new Insets(4));
					decreaseLineQty.setPadding(new Insets(4));
					namaHBox.getChildren().addAll(increaseLineQty, decreaseLineQty, lineRemove);
					setGraphic(namaHBox);
				}
			}
		});
		return btnsCol;
	}
	
	private AbsPOSSalesLine fetchSrc(AbsPOSSalesLine line) {
		// Matches on the source id stored in masterRowId; get() throws NoSuchElementException if
		// no source line has that id.
		return srcLines.stream().filter(l->ObjectChecker.areEqual(l.getId(), line.getMasterRowId())).findFirst().get();
	}
	
	public void display() {
		getDialogPane().setPrefWidth(screen.fetchStage().getWidth()/2);
		getDialogPane().setPrefHeight(screen.fetchStage().getHeight()/2);
		// NEGATIVE_INFINITY is JavaFX's use-preferred-size value, so the minimum height follows
		// the preferred height.
		getDialogPane().setMinHeight(Double.NEGATIVE_INFINITY);
		setResizable(true);
		content(table);
		addOkButton("");
		addCancelButton("");
		addFooterPane();
		Optional<ButtonType> result = showAndWait();
		// Cancelling or closing the dialog leaves both documents unchanged.
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			splitInvoice();
		}
	}
	private void splitInvoice() {
		ObservableList<AbsPOSSalesLine> tableItems = table.getItems();
		// An empty table means nothing to move, so the dialog closes without splitting.
		if(ObjectChecker.isEmptyOrNull(tableItems)) {
			close();
			return;
		}
		// Moved quantities are taken off the source lines; fully moved lines leave the source invoice
		for(AbsPOSSalesLine l:tableItems) {
			AbsPOSSalesLine absPOSSalesLine = fetchSrc(l);
			// Source 5, moved 5: the source line leaves srcLines; moved 2: the source keeps 3.
			if(absPOSSalesLine.getQty().getValue().compareTo(l.getQty().getValue())==0)
				srcLines.remove(absPOSSalesLine);
			else
				absPOSSalesLine.getQty().setValue(absPOSSalesLine.getQty().getValue().subtract(l.getQty().getValue()));
		}
		// Totals are recalculated only after the reduced lines are written back.
		salesDoc.updateDetails(srcLines);
		screen.salesDoc = salesDoc;
		salesDoc.updateTotals(screen);
		((POSSalesInvoice)salesDoc).setSplitInvoice(true);
		// The reduced original is held before the screen switches to the new invoice.
		screen.holdInvoice();
		invoiceCopy.setCode(POSCodeGenerator.calcDraftCode(POSSalesInvoice.class, POSCodeGenerator.generateInvoiceCode(salesDoc.docType())));
		invoiceCopy.updateDetails(tableItems);
		// Each moved line is pointed at invoiceCopy so it belongs to the new invoice.
		tableItems.forEach(item->item.updateInvoice(invoiceCopy));
		
		POSNewSalesScreen newScreen =new POSNewSalesScreen();
		newScreen.stage = screen.stage;
		newScreen.salesDoc = invoiceCopy;
		invoiceCopy.setSplitInvoice(true);
		newScreen.docType = POSDocumentType.Invoice;
		// The new screen shares the old stage, so drawing it replaces the current sales screen.
		AbsPosSalesScreen.fillLastScreensDocsMapIfNeeded(newScreen);
		PosScene.drawSalesScreen(newScreen.stage);
		// Totals of the new invoice are computed against the new screen after it is drawn.
		invoiceCopy.updateTotals(newScreen);
		
	}

}
