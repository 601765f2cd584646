/*
 * Builds the login screen and turns a successful login into the next screen. draw builds a
 * two-part layout only once and reuses it after that: the right side holds the welcome text and
 * logo, and the left side holds the shortcut buttons, the username/password grid and a footer.
 * Typed credentials reach tryLogin(Stage) from the Enter key, the login button or loginWith. That
 * method authenticates and then passes the user to tryLogin(Stage, POSUser, POSResult), which
 * fingerprint matches call directly. On success, login opens the shifts screen when no shift is
 * open, and the sales screen otherwise. Fingerprint listening starts when the left side is built,
 * stops before each typed-credential attempt and restarts in afterCashedScreenReDraw.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaPasswordField;
import com.alrito.namacontrols.NamaText;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSActionType;
import com.alrito.pos.util.FingerprintLoginHelper;
import com.alrito.pos.util.LoginUtil;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSNotificationsTask;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class LoginScreen implements IHasToolBar {

	private GridPane mainGrid;

	private NamaLabel userNameLabel;

	private NamaTextField userName;

	private NamaLabel passwordLabel;

	private NamaPasswordField password;

	private NamaButton loginBtn;

	private NamaButton mobQrCodeBtn;

	private HBox loginBtnBox;

	private BorderPaneCreator pane;

	private Stage stage;

	private NamaBorderPane root;
	
	/**
	 * This is a divisor of the stage width, not a percentage: a stage 1900 wide gives the right
	 * side 1000, and LeftSideWidthPercent gives the left side about 904.8.
	 */
	private final double RightSideWidthPercent = 1.9;
	
	private double LeftSideWidthPercent = 2.1;

	private FingerprintLoginHelper fingerprintHelper;

	public Pane draw(Stage primaryStage, BorderPaneCreator paneCreator) {
		// Later calls return the cached root and ignore their arguments, so the first stage and
		// pane creator stay in use.
		if (root != null) {
			return root;
		}

		pane = paneCreator;
		stage = primaryStage;
		stage.setOnCloseRequest(event -> PosScene.onCloseRequestEvent(e->PosShortcutsUtil.terminateAll(),event));

		root = new NamaBorderPane();

		
		Pane rightSide = createRightSide();
		root.setRight(rightSide);
		
		Pane leftSide = createLeftSide();
		root.setLeft(leftSide);

		// This listener runs only when the width changes, and it sets the preferred widths of both
		// sides with the two divisors.
		primaryStage.widthProperty().addListener((observable, oldValue, newValue) -> {
			rightSide.setPrefWidth(newValue.doubleValue() / RightSideWidthPercent);
			leftSide.setPrefWidth(newValue.doubleValue() / LeftSideWidthPercent);
		});
		
		POSSettingsUtil.addStyleSheetFor("css/loginscreen.css", root);
		
		return root;
	}

	private Pane createRightSide() {
		
		// These defaults apply when no main register exists; when one does, its title always
		// replaces the text, and getFirstNotEmptyObj chooses between its logo and the bundled one.
		String welcomeMsg = "Alrito";
		InputStream logo = POSImgUtil.convertToInputStream(POSResourcesUtil.loadImageFromResources("namaLogo.jpg"));
		
		POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
		if (posRegistery != null) {
			
			welcomeMsg = posRegistery.fetchRegisterLoginTitle();
			logo = ObjectChecker.getFirstNotEmptyObj(posRegistery.fetchLogo(), logo);
		}

		NamaText welcomeMsgText = new NamaText(welcomeMsg);
		welcomeMsgText.setId("welcome-msg");
		// The font size is the stage width divided by the text length, times 0.75, and it is
		// recomputed when either changes: a width of 1200 with the 6-character "Alrito" gives
		// 150px.
		welcomeMsgText.styleProperty().bind(
				Bindings.concat("-fx-font-size: ", Bindings.divide(stage.widthProperty(), welcomeMsgText.textProperty().length()).multiply(0.75).asString(), "px;"));
		
		NamaVBox rightSide = new NamaVBox(10);
		rightSide.setId("right-side");
		rightSide.getChildren().add(welcomeMsgText);

		// Without a logo the right side shows only the welcome text.
		if (ObjectChecker.isEmptyOrNull(logo)) {
			return rightSide;
		}

		// The image loads at the right side's width less 100 (a 1900 stage gives 900), and the
		// ratio sets its height; the listener below applies the same formula whenever the right
		// side's preferred width changes.
		ImageView imageView = new ImageView(new Image(logo, (stage.getWidth() / RightSideWidthPercent)-100 , 0, true, true));
		rightSide.prefWidthProperty().addListener((e)->{
			imageView.setFitWidth((stage.getWidth() / RightSideWidthPercent)-100 );
			imageView.setPreserveRatio(true);
		});
		rightSide.getChildren().add(imageView);
		
		return rightSide;
	}

	private Pane createLeftSide() {
		NamaVBox leftSide = new NamaVBox();
		leftSide.setId("left-side");

		userNameLabel = new NamaLabel("Username");
		userName = new NamaTextField(POSFieldType.Text);

		passwordLabel = new NamaLabel("password");
		password = new NamaPasswordField();

		//To make the focus on the user name field on load
		Platform.runLater(() -> userName.requestFocus());
		
		// Enter in the username field moves focus to the password field, and Enter in the password
		// field tries to log in.
		userName.setOnKeyPressed(e -> {
			if (e.getCode().equals(KeyCode.ENTER)) {
				Platform.runLater(() -> password.requestFocus());
			}
		});

		password.setOnKeyPressed(e -> {
			if (e.getCode().equals(KeyCode.ENTER)) {
				tryLogin(stage);
			}
		});

		// A fingerprint match skips the password check and goes straight to the user-level checks
		// with a new result, while a helper failure is shown as an error on this stage.
		fingerprintHelper = new FingerprintLoginHelper(user -> tryLogin(stage, user, new POSResult()),
				result -> POSErrorAndInfoMessagesUtil.showError(result, stage));
		fingerprintHelper.startListening();

		loginBtn = new NamaButton("logIn");
		loginBtn.getStyleClass().add("apply-button");
		loginBtn.setOnAction((event) -> tryLogin(stage));
		// The focus request is deferred with runLater, so after TAB is handled focus ends up back
		// on the username field.
		loginBtn.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			if (event.getCode() == KeyCode.TAB) 
				Platform.runLater(() -> userName.requestFocus());
		});

		mobQrCodeBtn = new NamaButton("mobAppsQrCode");
		mobQrCodeBtn.setTooltip(new POSTooltip("mobAppsQrCode"));
		mobQrCodeBtn.setOnAction((event) -> POSSlideMenu.showQrCodeForMobApps());

		loginBtnBox = new HBox();
		loginBtnBox.setId("login-btns-box");
		loginBtnBox.getChildren().addAll(loginBtn,mobQrCodeBtn);
		
		POSSettingsUtil.setFonts(25, getClass().getClassLoader(), userNameLabel, passwordLabel, userName, loginBtn, password,mobQrCodeBtn);

		mainGrid = new GridPane();
		
		NamaVBox.setVgrow(mainGrid, Priority.ALWAYS);
		
		ColumnConstraints col1 = new ColumnConstraints();
		ColumnConstraints col2 = new ColumnConstraints();
		
		// Column 2 takes 70% of the left side's width and the grid takes 84%: a left side 900 wide
		// gives 630 and 756.
		leftSide.widthProperty().addListener((observable, oldValue, newValue) -> {
			col2.setPrefWidth(newValue.doubleValue() * 0.7);
		});
		
		mainGrid.getColumnConstraints().addAll(col1, col2);

		leftSide.widthProperty().addListener((observable, oldValue, newValue) -> {
			mainGrid.setPrefWidth(newValue.doubleValue() * 0.84);
		});
		
		// The top padding is the primary screen's visible height divided by 3.5, for example 300
		// for a height of 1050.
		double height = Screen.getPrimary().getVisualBounds().getHeight();
		mainGrid.setPadding(new Insets(height / 3.5, 0, 0, 0));
		mainGrid.setId("login-grid");
		
		// Labels go in column 0 and inputs in column 1, and the button box spans both columns in
		// row 2.
		mainGrid.add(userNameLabel, 0, 0);
		mainGrid.add(userName, 1, 0);
		mainGrid.add(passwordLabel, 0, 1);
		mainGrid.add(password, 1, 1);
		mainGrid.add(loginBtnBox, 0, 2, 2, 1);
		
		NamaText poweredByAlrito = new NamaText("Powered By {0}", POSResourcesUtil.id("applicationName"));
		poweredByAlrito.setId("poweredByAlrito");

		// From top to bottom the left side holds the shortcuts, the grid (which takes all extra
		// height) and the footer.
		leftSide.getChildren().addAll(createShortcutsBox(), mainGrid, poweredByAlrito);
		
		return leftSide;
	}

	private void tryLogin(Stage primaryStage) {
		// Listening stops before the password check.
		stopFingerprintListening();
		POSResult result = new POSResult();
		String userId = userName.getText();
		POSUser user = LoginUtil.authenticateUser(userId, password.getText(),result);
		
		// If authentication fails, the error is shown and the user-level checks are never reached.
		if(result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result,primaryStage);
			return;
		}
		
		tryLogin(primaryStage, user, result);
	}

	/**
	 * A null user is not counted as prevented, so it reaches the "Wrong user name or password"
	 * branch; the settings' current user is set before that decision is made.
	 */
	private void tryLogin(Stage primaryStage, POSUser user, POSResult result) {
		if(shouldPreventUserLogin(user)) {
			String preventedLoginMessage = user.getPreventedLoginMessage();
			if(ObjectChecker.isEmptyOrNull(preventedLoginMessage)) {
				// A prevented user with no message of their own gets this default text.
				preventedLoginMessage = "You are prevented from login";
			}
			result.failure(preventedLoginMessage);
			POSErrorAndInfoMessagesUtil.showError(result,primaryStage);
			return;
		}
		
		POSSettingsInfo settingsInfo = POSSettingsInfo.fetchConfiguration();
		settingsInfo.setCurrentUser(user);
		boolean savedLoginInfo = saveOrUpdateByUser(settingsInfo, primaryStage);

		// Both conditions must hold: a non-null user, and a successful save of the login settings.
		if (ObjectChecker.isNotEmptyOrNull(user) && savedLoginInfo) {
			login(primaryStage);
			// This runs after the screen switch: report definitions are cached, then a LogIn
			// action is stored in the history.
			POSDataReaderUtil.cacheReportDefinitions();
			POSPersister.saveOrUpdate(POSActionHistory.create(null, POSActionType.LogIn));
		} else { 
			result.failure("Wrong user name or password");
			POSErrorAndInfoMessagesUtil.showError(result,primaryStage);
		}
	}
	
	private boolean shouldPreventUserLogin(POSUser user) {
		if(user == null) {
			return false;
		}
		return ObjectChecker.isTrue(user.getPreventLogin());
	}

	private void login(Stage primaryStage) {
		
		// The language is applied first, so the toolbar refresh and the next screen use the user's
		// language.
		POSResourcesUtil.applyCurrentUserLanguage();
		pane.userName = new NamaLabel(POSSettingsInfo.fetchConfiguration().getCurrentUser().getName1());

		if (pane.toolBar != null) {
			((IPOSToolBar) pane.toolBar).refreshLangBox(false);
		}

		// With no open shift the user is sent to the shifts screen; otherwise the sales screen
		// opens directly.
		POSShiftOpen lastShift = POSResourcesUtil.fetchLastOpenShift();
		if (ObjectChecker.isEmptyOrNull(lastShift)) {
			PosScene.drawShiftsScreen(primaryStage,null,null);
		} else {
			PosScene.drawSalesScreen(primaryStage);
			startNotificationTaskIfNeeded(primaryStage);
			// The temp-documents dialog is deferred with runLater, so it appears after the sales
			// screen has been drawn.
			if(PosTempDocumentUtil.countCurrentTempDocs().intValue() > 0) {
				Platform.runLater(()->PosTempDocumentUtil.showTempDocsSelectDialogIfNeeded(true,this));
			}
		}
	}

	private void startNotificationTaskIfNeeded(Stage stage) {
		// The task starts only for users with the CanViewNotification capability, and it is
		// registered with PosScene before it starts.
		if(POSSecurityUtil.userCan(POSSecurityCapability.CanViewNotification).isFailed()) {
			return;
		}
		POSNotificationsTask notificationsTask = new POSNotificationsTask();
		PosScene.setNotificationsTask(notificationsTask);
		notificationsTask.startTask(stage);
	}

	private Pane createShortcutsBox() {
		NamaHBox shortcutsBox = new NamaHBox();
		shortcutsBox.setId("shortcuts-box");
		
		NamaButton changeLanguage = new NamaButton();
		changeLanguage.setOnAction(event -> POSResourcesUtil.changeLanguage(POSResourcesUtil.currentScreen));
		changeLanguage.setSVGIcon("language.svg");
		// The tooltip names the language the button switches to, which is the one not currently
		// active.
		changeLanguage.setTooltip(new POSTooltip(POSResourcesUtil.isArabic()?"English":"Arabic"));
		
		NamaButton keyBoardBtn = new NamaButton();
		keyBoardBtn.setTooltip(new POSTooltip("keyBoard"));
		keyBoardBtn.setSVGIcon("keyBoardIcon.svg");
		keyBoardBtn.setOnAction((event)->{
			try {
				// The command runs osk.exe through cmd, and an IOException is only printed.
				Runtime.getRuntime().exec("cmd /c C:\\Windows\\System32\\osk.exe");
			} catch (IOException e) {
				 e.printStackTrace();
			}
		
		});
		
		shortcutsBox.getChildren().addAll(changeLanguage, keyBoardBtn);
		
		return shortcutsBox;
	}
	
	/**
	 * draw must have run first, because the fields are created there; the given text then takes
	 * the same path as typing and pressing Enter.
	 */
	public void loginWith(String user, String pass) {
		userName.setText(user);
		password.setText(pass);
		tryLogin(stage);
	}

	public NamaButton getLoginBtn() {
		return loginBtn;
	}
	
	/**
	 * Resets the reused screen: the fields are cleared, focus goes back to the username and the
	 * fingerprint listening stopped by tryLogin restarts.
	 */
	public void afterCashedScreenReDraw() {
		userName.clear();
		password.clear();
		
		Platform.runLater(() -> userName.requestFocus());
		
		if (fingerprintHelper != null) {
			fingerprintHelper.startListening();
		}
	}
	
	private void stopFingerprintListening() {
		if (fingerprintHelper != null) {
			fingerprintHelper.stopListening();
		}
	}

	@Override
	public PosScene fetchScene() { return null; }

	@Override
	public Stage fetchStage() { return stage; }

	/**
	 * Each call returns a new empty map.
	 */
	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return new HashMap<String, IPOSFieldInfo>();
	}
	
}
