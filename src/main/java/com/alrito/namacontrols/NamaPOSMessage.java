/*
 * Shows a message in its own window and offers a way to close it. The constructor prepares an OK
 * and a Cancel button, and both only close the stage. Each show call builds a new layout with the
 * message text, adds Cancel only for confirmations, replaces the stage's scene and shows it. The
 * stage and both buttons are created once per instance, so repeated calls reuse the same window.
 * The screen passed with a confirmation is stored and only handed back by getScreen.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.POSResourcesUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class NamaPOSMessage {

	private NamaButton ok = new NamaButton(POSResourcesUtil.id("ok") );
	private NamaButton cancel = new NamaButton(POSResourcesUtil.id("cancel"));
	private Scene scene;
	private Stage primaryStage = new Stage();
	private NamaText error;
	private Object screen;

	public NamaPOSMessage() {
		ok.setId("btn");
		cancel.setId("btn");
		POSSettingsUtil.setFonts(30.0,getClass().getClassLoader(), ok, cancel);
		// Neither button records which choice was made, so a caller cannot tell OK from Cancel
		// through this class.
		ok.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				primaryStage.close();
			}
		});
		cancel.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				primaryStage.close();
			}
		});
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void showErrorMsg(String message) {
		constructMsg(message,false);
	}
	public void showConfirmationMsg(String message,Object screen) {
		setScreen(screen);
		constructMsg(message,true);
	}

	private void constructMsg(String message,boolean addCancelBtn) {
		 error = new NamaText(message);
		NamaVBox v = new NamaVBox(5);
		error.setId("itemCode");
		v.setAlignment(Pos.CENTER);
		v.getChildren().addAll(error, ok);
		if(addCancelBtn)// in case of asking for a final approval, the user can also cancel
			v.getChildren().add(cancel);
		v.setStyle(" -fx-background-color: #d99999");
		POSSettingsUtil.setFonts(30.0,getClass().getClassLoader(),error);
		// Each call builds a new scene, replacing the one getScene returned before.
		scene = new Scene(v, 800, 300, Color.RED);
		primaryStage.setScene(scene);
		primaryStage.setTitle(POSResourcesUtil.id("warning"));
		primaryStage.show();
	}

	public Object getScreen() {
		return screen;
	}

	public void setScreen(Object screen) {
		this.screen = screen;
	}
}
