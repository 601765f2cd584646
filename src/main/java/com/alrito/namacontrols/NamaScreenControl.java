/*
 * Holds a root node with a height and width, both set to half of the primary screen's visual
 * bounds at construction; the screen bounds are also captured once when the object is created.
 */
package com.alrito.namacontrols;

import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.Screen;

public class NamaScreenControl {

	private Parent root;
	private double hight;
	private double width;
	private Boolean autoSized;
	Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
	ObservableList<Node> nodes;

	public Node getRoot() {
		return root;
	}

	public void setRoot(Parent root) {
		this.root = root;
	}

	/**
	 * Reads the same root field as getRoot; setScene likewise replaces it.
	 */
	public Node getScene() {
		return root;
	}

	public void setScene(Parent scene) {
		this.root = scene;
	}

	public double getHight() {
		return hight;
	}

	public void setHight(double hight) {
		this.hight = hight;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public Boolean getAutoSized() {
		return autoSized;
	}

	public void setAutoSized(Boolean autoSized) {
		this.autoSized = autoSized;
	}

	public Rectangle2D getPrimaryScreenBounds() {
		return primaryScreenBounds;
	}

	public void setPrimaryScreenBounds(Rectangle2D primaryScreenBounds) {
		this.primaryScreenBounds = primaryScreenBounds;
	}

	public NamaScreenControl(Parent root, double hight, double width) {
		super();
		this.root = root;

		// Halves the visual bounds of the primary screen: a 1920 by 1040 usable area gives a width
		// of 960 and a height of 520.
		double screenHight = Screen.getPrimary().getVisualBounds().getHeight() / 2;
		this.hight = screenHight;
		double screenWidth = Screen.getPrimary().getVisualBounds().getWidth() / 2;
		this.width = screenWidth;
	}

	public NamaScreenControl(Parent scene) {
		this(scene, Screen.getPrimary().getVisualBounds().getHeight() / 2, Screen.getPrimary().getVisualBounds().getWidth() / 2);
	}

}
