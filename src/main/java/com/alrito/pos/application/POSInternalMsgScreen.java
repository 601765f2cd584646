/*
 * Builds a screen for writing an internal message to up to five employees, checking it and saving
 * it. draw keeps the stage in a static field, creates a fresh message document and builds the pane
 * through the border pane creator. fetchPaneCenter places the five search boxes made by
 * defineControllers, so those boxes must exist before the centre is built. The send button
 * validates the form, copies the recipients, the body and the send time into the document, and
 * saves it. When online it also writes the message out and returns to the sales screen. When
 * offline it keeps the document saved and shows an error.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInternalMessage;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSResult;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class POSInternalMsgScreen implements IHasToolBar {

	private NamaSearchBox toEmp1;
	private NamaSearchBox toEmp2;
	private NamaSearchBox toEmp3;
	private NamaSearchBox toEmp4;
	private NamaSearchBox toEmp5;
	private TextArea msgBody = new TextArea();

	private NamaBorderPane pane;
	private POSInternalMessage internalMessage;
	/**
	 * Static, so every instance reads the stage and scene that the latest draw call stored.
	 */
	private static Stage stage;
	private static PosScene scene;
	protected POSIdleMonitor idleMonitor;
	private BorderPaneCreator borderPaneCreator;
	/**
	 * Returned by fetchFieldsMap; nothing in this class adds entries to it.
	 */
	private HashMap<String, IPOSFieldInfo> map = new HashMap<>();

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

	public POSInternalMsgScreen() {
		// Each new instance registers itself as the entry point's last screen as soon as it is
		// constructed.
		PosEntryPoint.lastScreen = this;
	}

	@Override
	public void defineControllers() {
		// The boxes search employees under the keys emp1 to emp5 and get the static stage, which
		// holds whatever the latest draw set.
		toEmp1 = new NamaSearchBox(POSEmployee.class, this, "emp1", stage);
		toEmp2 = new NamaSearchBox(POSEmployee.class, this, "emp2", stage);
		toEmp3 = new NamaSearchBox(POSEmployee.class, this, "emp3", stage);
		toEmp4 = new NamaSearchBox(POSEmployee.class, this, "emp4", stage);
		toEmp5 = new NamaSearchBox(POSEmployee.class, this, "emp5", stage);
	}

	public BorderPane draw(Stage primStage) {
		try {
			stage = primStage;
			// A new document on every draw, so redrawing the screen starts an empty message.
			internalMessage = new POSInternalMessage(this);
			// Created once and reused on later draws of the same instance.
			if (borderPaneCreator == null) {
				borderPaneCreator = new BorderPaneCreator<>();
			}
			pane = this.borderPaneCreator.createBorderPane(this);
			scene = new PosScene(pane, stage.getWidth(), stage.getHeight(), this, stage);
			PosScene.monitorIdleness(this);
			stage.setScene(scene);
			scene.setNodeOrientation(POSResourcesUtil.getOrientation());
			pane.autosize();

			// Closing the window goes through PosScene's close-request handling, with
			// terminateAction for this screen as the action.
			stage.setOnCloseRequest(e -> PosScene.onCloseRequestEvent((event) -> PosScene.terminateAction(this, stage, event), e));
			return pane;
		} catch (Exception e) {
			// Any failure while building is printed and the caller gets null instead of a pane.
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public Node fetchPaneCenter() {

		GridPane container = new GridPane();
		container.setId("internal-msg-content-pane");

		container.setPrefWidth(stage.getWidth());
		// Takes the whole stage width and the stage height less 100.
		container.setPrefHeight(stage.getHeight() - 100);
		// Four columns at 10, 40, 10 and 40 percent hold two label-and-box pairs per row.
		// Recipients sit on rows 0, 2 and 4, the body on row 6 and the buttons on row 8.
		ColumnConstraints constraints1 = new ColumnConstraints();
		constraints1.setPercentWidth(10);
		ColumnConstraints constraints2 = new ColumnConstraints();
		constraints2.setPercentWidth(40);
		ColumnConstraints constraints3 = new ColumnConstraints();
		constraints3.setPercentWidth(10);
		ColumnConstraints constraints4 = new ColumnConstraints();
		constraints4.setPercentWidth(40);
		container.getColumnConstraints().addAll(constraints1, constraints2, constraints3, constraints4);

		NamaLabel emp1Label = new NamaLabel("To Employee 1");
		NamaLabel emp2Label = new NamaLabel("To Employee 2");
		NamaLabel emp3Label = new NamaLabel("To Employee 3");
		NamaLabel emp4Label = new NamaLabel("To Employee 4");
		NamaLabel emp5Label = new NamaLabel("To Employee 5");
		NamaLabel msgLabel = new NamaLabel("Message Body");

		container.add(emp1Label, 0, 0);
		container.add(toEmp1, 1, 0);
		container.add(emp2Label, 2, 0);
		container.add(toEmp2, 3, 0);
		container.add(emp3Label, 0, 2);
		container.add(toEmp3, 1, 2);
		container.add(emp4Label, 2, 2);
		container.add(toEmp4, 3, 2);
		container.add(emp5Label, 0, 4);
		container.add(toEmp5, 1, 4);
		container.add(msgLabel, 0, 6);
		container.add(msgBody, 1, 6);
		GridPane.setColumnSpan(msgBody, 5);

		NamaButton send = new NamaButton("send");
		send.getStyleClass().add("apply-button");
		send.setPrefWidth(150);
		send.setPrefHeight(50);
		container.add(send, 2, 8);
		NamaButton cancel = new NamaButton("cancel");
		cancel.setPrefWidth(150);
		cancel.setPrefHeight(50);
		send.setOnAction(e -> {
			POSResult result = new POSResult();
			// validateMessage collects every failure into result, and any failure stops the send
			// before the document is touched.
			validateMessage(result);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
				return;
			} else {
				// The code is generated only after validation passes.
				internalMessage.setCode(POSCodeGenerator.generateInvoiceCode(POSDocumentType.Msg));
				// Recipients are looked up by the id box text, while validation tested the code
				// box text.
				internalMessage.setToEmp1(POSPersister.findByID(POSEmployee.class, toEmp1.getIdBox().getText()));
				internalMessage.setToEmp2(POSPersister.findByID(POSEmployee.class, toEmp2.getIdBox().getText()));
				internalMessage.setToEmp3(POSPersister.findByID(POSEmployee.class, toEmp3.getIdBox().getText()));
				internalMessage.setToEmp4(POSPersister.findByID(POSEmployee.class, toEmp4.getIdBox().getText()));
				internalMessage.setToEmp5(POSPersister.findByID(POSEmployee.class, toEmp5.getIdBox().getText()));
				internalMessage.setMessageBody(msgBody.getText());
				// The value date is the moment send was pressed.
				internalMessage.setValueDate(new Date());
				// When offline, the message is only saved; the periodic write of unsent messages
				// sends it later. The error is shown and the screen stays open.
				if (PosScene.noConnection()) {
					// The warning is shown only if the save succeeded. A failed save shows nothing
					// more here.
					if (saveOrUpdateByUser(internalMessage, stage)) {
						result.failure("No Connection !! Message will sent later automatically");
						POSErrorAndInfoMessagesUtil.showError(result, stage);
					}
				} else if (saveOrUpdateByUser(internalMessage, stage)) {
					// Only the online path writes the single message to the main register and
					// leaves the screen. A failed save keeps the user on the form.
					POSDataWriterUtil.writePOSInternalMsg(POSResourcesUtil.fetchMainRegister(), Arrays.asList(internalMessage));
					PosScene.drawSalesScreen(stage);
				}

			}

		});
		cancel.setOnAction(e -> {
			// Cancel returns to the sales screen without saving the document.
			PosScene.drawSalesScreen(stage);

		});
		container.add(cancel, 3, 8);
		container.setAlignment(Pos.TOP_CENTER);
		POSSettingsUtil.addStyleSheetFor("css/allfiles.css", container);
		return container;
	}

	/**
	 * Checks add up rather than stopping at the first failure. For example, no recipients and an
	 * empty body give two failures in one result.
	 */
	private void validateMessage(POSResult result) {
		if (ObjectChecker.areAllEmptyOrNull(toEmp1.getCodeBox().getText(), toEmp2.getCodeBox().getText(),
				toEmp3.getCodeBox().getText(), toEmp4.getCodeBox().getText(), toEmp5.getCodeBox().getText())) {
			result.failure("Please choose employee at least");
		}
		checkValidEmpCode(toEmp1, result);
		checkValidEmpCode(toEmp2, result);
		checkValidEmpCode(toEmp3, result);
		checkValidEmpCode(toEmp4, result);
		checkValidEmpCode(toEmp5, result);
		if (ObjectChecker.isEmptyOrNull(msgBody.getText())) {
			result.failure("Please write message body");
		}
	}

	/**
	 * Only boxes with code text are checked, so empty boxes pass. A filled code whose id box finds
	 * no employee adds a failure.
	 */
	private void checkValidEmpCode(NamaSearchBox searchBox, POSResult result) {
		if (ObjectChecker.isNotEmptyOrNull(searchBox.getCodeBox().getText())) {
			POSEmployee emp = POSPersister.findByID(POSEmployee.class, searchBox.getIdBox().getText());
			if (ObjectChecker.isEmptyOrNull(emp)) {
				result.failure(POSResourcesUtil.id("Please enter valid employee"));
			}
		}
	}

	@Override
	public PosScene fetchScene() {
		return scene;
	}

	@Override
	public Stage fetchStage() {
		return stage;
	}

	@Override
	public NamaBorderPane fetchPane() {
		return pane;
	}

	@Override
	public String screenTitle() {
		return "POSInternalMessage";
	}

	@Override
	public POSIdleMonitor fetchMonitor() {
		return idleMonitor;
	}

	@Override
	public String fetchScreenEntityType() {
		return "NamaPOSInternalMessage";
	}

	@Override
	public void doPostSaveAction() {
		// No action needed
	}

	@Override
	public void escapeAction() {
		// Escape leaves the screen in the same way as cancel.
		PosScene.drawSalesScreen(stage);

	}

	@Override
	public BorderPaneCreator fetchPaneCreator() {
		return borderPaneCreator;
	}

	@Override
	public POSMasterFile document() {
		// This is the document made by the latest draw, so it is null before the first draw.
		return internalMessage;
	}

	@Override
	public POSDocumentType documentType() {
		return POSDocumentType.Msg;
	}

}
