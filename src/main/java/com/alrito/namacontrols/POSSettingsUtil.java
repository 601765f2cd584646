/*
 * Static helpers that style screens and controls and export logs. They colour a screen by document
 * type and set -fx-main-color on it. They load a configured font, or fall back to a bundled
 * family, and append it as inline style. They add a base stylesheet plus optional compact and
 * colourful overlays, and mark nested layouts to grow. They can also zip the application's log
 * files into the working directory. Inline styling here appends to or replaces a node's existing
 * style string, so the order of calls decides which declarations end up present.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSScreenSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

import org.apache.commons.io.IOUtils;

public class POSSettingsUtil {

	public static void updateScreenColor(Parent screen, POSDocumentType posDocumentType) {
		var posConfig = POSResourcesUtil.fetchPOSConfig();
		// Each matching branch replaces the whole inline style with the screen colour, so earlier
		// inline declarations on the screen are dropped.
		if (ObjectChecker.areEqual(posDocumentType, POSDocumentType.Invoice)) {
			screen.setStyle("-fx-screen-color: " + ObjectChecker.getFirstNotEmptyObj(posConfig.getMainColor(), "#05A7BE"));
		} else if (ObjectChecker.areEqual(posDocumentType,POSDocumentType.Return)) {
			screen.setStyle("-fx-screen-color: " + ObjectChecker.getFirstNotEmptyObj(posConfig.getSalesReturnColor(), "#B31312"));			
		} else if (ObjectChecker.areEqual(posDocumentType, POSDocumentType.Replacement)) {
			screen.setStyle("-fx-screen-color: " + ObjectChecker.getFirstNotEmptyObj(posConfig.getSalesReplacementColor(), "#FF9500"));
		}
		// This runs for every document type. For types other than the three above, the main colour
		// is appended to whatever style the screen already had.
		screen.setStyle(screen.getStyle() + "; -fx-main-color: " + ObjectChecker.getFirstNotEmptyObj(posConfig.getMainColor(), "#05A7BE"));
	}

	public static void setFonts(Font newfont, Node... fields) {
		updateFonts(newfont, fields);
	}

	private static void updateFonts(Font newfont, Node... fields) {
		// The leading "; " lets the declarations follow an existing style that lacks a trailing
		// semicolon. Repeated calls append again rather than replace.
		String fontStyle = "; -fx-font-size: " + newfont.getSize() + "px; -fx-font-family: \"" + newfont.getFamily()
				+ "\";";
		for (int i = 0; i < fields.length; i++) {
			fields[i].setStyle(fields[i].getStyle() + fontStyle);
		}
	}

	public static void setFonts(double size, Node... fields) {
		// The first node's class loader is used to find font resources, so at least one node must
		// be passed.
		setFonts(size, fields[0].getClass().getClassLoader(), fields);
	}

	public static void setFonts(double size, ClassLoader loader, Node... fields) {
		// here must get font name from settings then get font by that name then update
		// to ui elements
		String font = "";
		// The font name is read from configuration only when a persistence factory exists.
		// Otherwise the fallback family is used.
		if (ObjectChecker.isNotEmptyOrNull(POSPersister.getFactory()))
			font = POSSettingsInfo.fetchConfiguration().getFontName();
		
		Font newfont = null;
		InputStream fontAsStream = null;
		
		// An empty name or "default" skips loading entirely.
		if (ObjectChecker.isNotEmptyOrNull(font) && ObjectChecker.areNotEqual(font, "default")) {

			try {
				// A file under the working directory's Fonts folder is tried first. A classpath
				// resource with the same name is tried only if that yields no font.
				File fontFile = new File("Fonts/" + font);
				if (fontFile.exists())
					fontAsStream = new FileInputStream(fontFile);
				if (fontAsStream != null) {
					newfont = Font.loadFont(fontAsStream, size);
					fontAsStream.close();
				}
				if (ObjectChecker.isEmptyOrNull(newfont) && ObjectChecker.isNotEmptyOrNull(loader.getResource(font))) {
					newfont = Font.loadFont(loader.getResource(font).toExternalForm(), size);
				}
			} catch (Exception e) {
				// Any load failure is logged and the fallback font below is used instead.
				POSLogger.error(e);
			}

		}
		if (ObjectChecker.isEmptyOrNull(newfont)) {
			// Fallback used when nothing could be loaded; the requested size is kept.
			newfont = new Font("Readex Pro", size);
		}
		updateFonts(newfont, fields);
	}

	public static void downloadAppLogs() {
		try {
			// Nothing is written unless the user confirms.
			var downloadLogFiles = NamaConfirmationDialog.showDialogAndWait("Do you want to download and zip all pos log files?", null,
					new ActionEvent());
			if (!downloadLogFiles) {
				return;
			}
			var progressBar = new ProgressBar();
			progressBar.setProgress(0);
			var progressOverlay = new StackPane();
			progressOverlay.getChildren().add(progressBar);
			progressOverlay.setStyle("-fx-background-color: rgba(0, 0, 0, 0.5);");
			progressOverlay.setPrefSize(-1, -1);
			var appFolder = Paths.get("").toAbsolutePath();
			// The file name carries a minute-resolution timestamp. Two exports within the same
			// minute target the same name, and the later one overwrites the earlier.
			var zipFilePath = appFolder.resolve("POS.Logs" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + ".zip");
			try (var zos = new ZipOutputStream(new FileOutputStream(zipFilePath.toFile()));) {
				// Each name is read as "<name>.log" from the working directory. Missing files are
				// skipped and get no zip entry.
				List<String> logFilesNames = new ArrayList<String>(Arrays.asList("gui", "hibernate", "nama-services", "namapos", "other", "performance",
						"reportPerformance", "replication", "root", "service", "spy", "mail"));
				for (int i = 0; i < logFilesNames.size(); i++) {
					var fileName = logFilesNames.get(i);
					File logFile = new File(fileName + ".log");
					if (logFile.exists()) {
						zos.putNextEntry(new ZipEntry(fileName + ".log"));
						try (var inputStream = new FileInputStream(fileName + ".log")) {
							IOUtils.copy(inputStream, zos);
						}
						// Progress advances only for files that exist. It is proportional to the
						// name's position in the list of twelve, for example the fourth name gives
						// 100 × 4 / 12 ≈ 33.3.
						progressBar.setProgress(100.0 * (i + 1) / logFilesNames.size());
					}
				}
				zos.flush();
				zos.close();
				progressBar.setProgress(100.0);
				// The absolute zip path is shown in a dialog that can copy it to the clipboard.
				new PosAppFilesInfoDialog().showDialogAndWait("Application logs zip file created at: ", zipFilePath.toAbsolutePath().toString());
			}
		} catch (Exception e) {
			// Any failure, including a partly written zip, is only logged; the user gets no
			// message.
			POSLogger.error(e);
		}
	}

	/**
	 * Adds the base stylesheet, then the mode overlays the screen settings enable. The overlays
	 * come later in the list so their rules win over equally specific base rules. If the base
	 * stylesheet is missing, no overlay is added either.
	 */
	public static void addStyleSheetFor(String styleSheetName, Parent parent) {
		if (parent == null) {
			return;
		}
		var resource = parent.getClass().getClassLoader().getResource(styleSheetName);
		if (resource == null) {
			return;
		}
		parent.getStylesheets().add(resource.toExternalForm());
		if (ObjectChecker.isTrue(POSScreenSettings.getProperty("compactMode"))) {
			applyCompactMode(styleSheetName, parent);
		}
		if (ObjectChecker.isTrue(POSScreenSettings.getProperty("colorfulMode"))) {
			applyColorFulMode(styleSheetName, parent);
		}
		if (ObjectChecker.isTrue(POSScreenSettings.getProperty("darkMode"))) {
			applyDarkMode();
		}

	}

	private static void applyCompactMode(String styleSheetName, Parent parent) {
		// The second segment of a slash-separated name is reused, so "css/sales.css" becomes
		// "css/compact/sales.css". A name without a slash fails here.
		var compactName = styleSheetName.split("/")[1];
		var resource = parent.getClass().getClassLoader().getResource("css/compact/" + compactName);
		if (resource == null) {
			return;
		}
		parent.getStylesheets().add(resource.toExternalForm());
	}

	private static void applyColorFulMode(String styleSheetName, Parent parent) {
		var colorfulName = styleSheetName.split("/")[1];
		var resource = parent.getClass().getClassLoader().getResource("css/colorful/" + colorfulName);
		if (resource == null) {
			return;
		}
		parent.getStylesheets().add(resource.toExternalForm());
	}

	private static void applyDarkMode() {
		
	}
	
	/**
	 * Descends into pane children before marking the node itself. Each node gets ALWAYS horizontal
	 * grow in both the GridPane and the NamaHBox constraints. Search boxes also lose their
	 * maximum-width cap.
	 */
	public static void setHGrowAlways(List<Node> nodes) {
		for (Node node : nodes) {
			if (node instanceof Pane) {
				setHGrowAlways(((Pane) node).getChildren());
			}
			GridPane.setHgrow(node, Priority.ALWAYS);
			NamaHBox.setHgrow(node, Priority.ALWAYS);
			if (node instanceof NamaSearchBox)
				node.setStyle(node.getStyle() + "; -fx-max-width: infinity");
		}
	}

	public static void setVGrowAlways(List<Node> nodes) {
		for (Node node : nodes) {
			if (node instanceof Pane) {
				setVGrowAlways(((Pane) node).getChildren());
			}
			// Only regions can stretch, so other nodes are left unmarked. The max height is raised
			// so that vertical grow can actually enlarge the region.
			if(node instanceof Region) {
				((Region) node).setMaxHeight(Double.MAX_VALUE);
				GridPane.setVgrow(node, Priority.ALWAYS);
				NamaVBox.setVgrow(node, Priority.ALWAYS);
			}
		}
	}

}
