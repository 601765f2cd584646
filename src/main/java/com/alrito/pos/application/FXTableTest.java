/*
 * Minimal JavaFX application that shows a window holding one text field inside a vertical box.
 */
package com.alrito.pos.application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class FXTableTest extends Application {

	@Override
	public void start(Stage primaryStage) throws Exception {
		VBox vBox = new VBox();
		TextField field = new TextField();
		vBox.getChildren().add(field);

		Scene scene = new Scene(vBox);
		primaryStage.setScene(scene);
		primaryStage.show();
	}
}
