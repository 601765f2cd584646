/*
 * Builds a fifteen-button numeric keypad and makes each button type into the focused field by
 * sending operating-system key events through an AWT Robot. drawItemCodeKeys lays the buttons out
 * in five rows and then wires them through constructActions. Each handler ends in keyEventEvent,
 * which presses and releases one key code. When focus is not on a TextField, it first moves focus
 * to the favourites container of a sales screen, so the keys land somewhere usable.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.KeyPadButton;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.pos.application.favouriteitems.FavouritesContainerBuilder;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class PosKeyPad {

	/**
	 * Labels only set what is shown; what each button types is decided by its position in the
	 * constructActions call, not by its label.
	 */
	private KeyPadButton btn1 = new KeyPadButton("1"), btn2 = new KeyPadButton("2"), btn3 = new KeyPadButton("3"), btn4 = new KeyPadButton("4"),
			btn5 = new KeyPadButton("5"), btn6 = new KeyPadButton("6"), btn7 = new KeyPadButton("7"), btn8 = new KeyPadButton("8"),
			btn9 = new KeyPadButton("9"), zeroBtn = new KeyPadButton("0"), dotBtn = new KeyPadButton(". "), clearBtn = new KeyPadButton("C"), btn025 = new KeyPadButton(".25"),
			btn05 = new KeyPadButton(".5"), btn075 = new KeyPadButton(".75");

	private Stage stage;

	/**
	 * The stage is read on every key press to find the scene's current focus owner.
	 */
	PosKeyPad(Stage stage){
		this.stage = stage;
	}

	public Node drawItemCodeKeys() {

			HBox line1 = new HBox(btn1, btn2, btn3);
		line1.getStyleClass().add("numbers-pad-line");
		HBox line2 = new HBox(btn4, btn5, btn6);
		line2.getStyleClass().add("numbers-pad-line");
		HBox line3 = new HBox(btn7, btn8, btn9);
		line3.getStyleClass().add("numbers-pad-line");
			HBox line4 = new HBox(zeroBtn, dotBtn, clearBtn);
		line4.getStyleClass().add("numbers-pad-line");
			HBox line5 = new HBox(btn025, btn05, btn075);
		line5.getStyleClass().add("numbers-pad-line");

			NamaVBox keyPadBox = new NamaVBox(line1, line2, line3, line4,line5);
			keyPadBox.getStyleClass().add("numbers-pad");
			NamaVBox.setVgrow(keyPadBox, Priority.ALWAYS);

			// The order here differs from the layout (dotBtn before zeroBtn) and must match the
			// index checks in constructActions, which give indexes 9 to 14 their special keys.
			constructActions(btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, dotBtn, zeroBtn, clearBtn, btn025, btn05, btn075);

			return keyPadBox;
	}

	private void constructActions(Button... args) {
		// Every button first gets VK_0 + i + 1, so indexes 0..8 send VK_1..VK_9 (the digit codes
		// are consecutive). For indexes 9 to 14 the checks below replace that handler, because
		// setOnAction keeps only the last one set.
		for (int i = 0; i < args.length; i++) {
			// numbers from KeyEvent between 49:57
			args[i].setOnAction(keyPadEventHandler(KeyEvent.VK_0 + i + 1));

			if (i == 9) {
				// 46 is the dot Character
				args[i].setOnAction(keyPadEventHandler(KeyEvent.VK_PERIOD));
			}
			if (i == 10) {
				// zero Character
				args[i].setOnAction(keyPadEventHandler(KeyEvent.VK_0));
			}
			if (i == 11) {
				// backspace
				args[11].setOnAction(keyPadEventHandler(KeyEvent.VK_BACK_SPACE));
			}
			// The quarter buttons type a full "0.25", "0.5" or "0.75" as separate keystrokes, one
			// Robot press per key.
			if (i == 12) {
				// two Character and dot
				args[12].setOnAction(e -> keyEventEvents(KeyEvent.VK_0, KeyEvent.VK_PERIOD,  KeyEvent.VK_2, KeyEvent.VK_5));
			}
			if (i == 13) {
				// five Character and dot
				args[13].setOnAction(e -> keyEventEvents(KeyEvent.VK_0, KeyEvent.VK_PERIOD, KeyEvent.VK_5));
			}
			if (i == 14) {
				// seven Character and dot
				args[14].setOnAction(e -> keyEventEvents(KeyEvent.VK_0, KeyEvent.VK_PERIOD, KeyEvent.VK_7, KeyEvent.VK_5));
			}
		}
	}

	private EventHandler<ActionEvent> keyPadEventHandler(int key) {
		return e -> {
			keyEventEvent(key);
		};
	}

	/**
	 * Keys are sent one at a time in array order. When focus is not on a TextField, each key is
	 * queued with Platform.runLater, which runs them in the order queued.
	 */
	private void keyEventEvents(int... keys) {
		for (int key : keys) {
			keyEventEvent(key);
		}
	}

	private void keyEventEvent(int key) {
		Robot r;
		try {
			// get currently active node
			Node focusedNode = stage.getScene().focusOwnerProperty().get();
			// If a Robot cannot be created, the AWTException is caught below and the key press is
			// silently dropped.
			r = new Robot();

			// check if there is no active node
			if (ObjectChecker.isEmptyOrNull(focusedNode) || !(focusedNode instanceof TextField)) {
				// Deferred so the focus request below takes effect before the Robot press, which
				// goes to whatever node then has focus.
				Platform.runLater(()->{

				// Only sales screens have a favourites container; on any other screen the key is
				// sent without moving focus.
				if (POSResourcesUtil.currentScreen instanceof AbsPosSalesScreen) {
					FavouritesContainerBuilder favouritesBuilder = ((AbsPosSalesScreen) POSResourcesUtil.currentScreen).getFavouritesContainerBuilder();
					favouritesBuilder.requestFocus();
				}

				r.keyPress(key);
				r.keyRelease(key);
				});
				return;
			}
			r.keyPress(key);
			r.keyRelease(key);

		} catch (AWTException e) {}
	}

}
