/*
 * Builds the root border pane for each POS screen, or returns a cached one for its document type.
 * A built pane combines the screen's center content with a shared progress indicator, a toolbar
 * and a hidden slide menu, and takes its orientation from the current language. Static helpers
 * cover the menu icon and the change-password flow, which checks input and compares an MD5 hex of
 * the current password before writing the user. Other helpers re-apply text and orientation
 * through the node tree after a language change, and log out to the login screen. The entry point
 * and progress indicator are static, so all creators share them.
 */
package com.alrito.pos.application;

import com.alrito.common.constants.Language;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.IHasFont;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.application.toolbar.NamaToolBar;
import com.alrito.pos.application.toolbar.POSNewToolBar;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSActionType;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;
import com.alrito.utils.ServerSideExceptionDescriber;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

import javafx.application.Platform;
import javafx.geometry.NodeOrientation;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToolBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * A component for bringing several components from page and put them into a {@link NamaBorderPane}
 */
public class BorderPaneCreator<Bar extends ToolBar & IPOSToolBar> {

  public NamaBorderPane pane;
  public Bar toolBar;
  public NamaLabel userName = new NamaLabel();

  public static PosEntryPoint entryPoint;
  /**
   * One indicator serves every pane; a JavaFX node has a single parent, so placing it in a new
   * pane's StackPane takes it out of the previous one.
   */
  private static ProgressIndicator progressIndicator = new ProgressIndicator();;

  protected int index = 0;

  public Bar getToolBar() {
    return toolBar;
  }

  public BorderPaneCreator() {
    // Each new creator hides the shared indicator again, so a freshly built pane starts with no
    // visible spinner.
    progressIndicator.setVisible(false);
  }

  public static void setProgressIndicatorVisibility(boolean visibility) {
    // This toggles the single shared indicator, whichever pane currently holds it.
    if (progressIndicator != null) progressIndicator.setVisible(visibility);
  }

  public NamaBorderPane createBorderPane(IHasToolBar hasToolBar) {
    return createBorderPane(hasToolBar, false);
  }

  /**
   * Constructs the main pane of the given screen, or returns the cached screen's pane if present.
   *
   * @param hasToolBar the screen the pane is built for
   * @param newToolBar for telling whether to go with NamaToolBar or POSNewToolBar
   * @return {@link NamaBorderPane}
   */
  public NamaBorderPane createBorderPane(IHasToolBar hasToolBar, boolean newToolBar) {

    // The entry point is recorded statically here so exitToLoginScreen can rebuild the login view
    // later.
    if (hasToolBar instanceof PosEntryPoint) {
      setEntryPoint((PosEntryPoint) hasToolBar);
    }

    // On a cache hit with a stored pane, only afterCachedScreenReDraw runs and the current screen
    // is updated; toolbar, menu, stylesheet and orientation steps below are skipped.
    IHasToolBar cachedScreen = PosScreenCacheUtil.fetchCachedScreen(hasToolBar.documentType());
    if (cachedScreen != null) {
      NamaBorderPane cachedPane = cachedScreen.fetchPane();
      if (cachedPane != null) {
        cachedScreen.afterCachedScreenReDraw();
        POSResourcesUtil.currentScreen = hasToolBar;
        return cachedPane;
      }
    }

    pane = new NamaBorderPane();
    pane.setId("main-root");
    // Controllers are defined and their labels filled before the toolbar is built from this screen
    // and before its center pane is fetched.
    hasToolBar.defineControllers();
    hasToolBar.updateLabeledControllersText();

    if (newToolBar) {
      toolBar = (Bar) new POSNewToolBar<>(hasToolBar);
    } else {
      // The entry point gets no toolbar; on a fresh creator the field is still null, so the top
      // slot is empty and the language-box refresh below is skipped.
      if (ObjectChecker.isFalse(hasToolBar instanceof PosEntryPoint))
        toolBar = (Bar) new NamaToolBar(hasToolBar);
    }
    // Stacking places the progress indicator over the screen's center content.
    pane.setCenter(new StackPane(hasToolBar.fetchPaneCenter(), progressIndicator));

    pane.setTop(toolBar);

    DisplayPoleConnectorUtil.writeIdleMsg(POSResourcesUtil.fetchMainRegister());

    // Login and entry-point screens get no slide menu; for other screens the menu is added
    // straight to the pane's children and starts hidden.
    if (!(hasToolBar instanceof LoginScreen) && !(hasToolBar instanceof PosEntryPoint)) {
      POSSlideMenu menu = new POSSlideMenu(hasToolBar);
      pane.getChildren().add(menu);
      menu.hide();
    }

    if (ObjectChecker.isNotEmptyOrNull(toolBar)) toolBar.refreshLangBox(false);
    // English maps to left-to-right and every other language to right-to-left.
    POSResourcesUtil.setOrientation(fetchOrentationByLang());

    POSResourcesUtil.currentScreen = hasToolBar;
    POSSettingsUtil.addStyleSheetFor("css/application.css", pane);
    // Once stored, a later call for the same document type takes the cache path above.
    PosScreenCacheUtil.addScreenIfNeeded(hasToolBar);
    return pane;
  }

  /**
   * Builds the three-bar menu button, which opens the help menu. Each bar is a closed path 24
   * units wide (x 10 to 34) and 3 units tall, with bevelled ends, at y 12, 19 and 26. All bars are
   * styled by the menu-path class.
   */
  public static Node createMenuIcon(IHasToolBar hasToolBar) {
    NamaButton menuBtn = new NamaButton();
    menuBtn.setId("menu-button");
    menuBtn.setTooltip(new POSTooltip("menu"));
    menuBtn.setOnAction(e -> AbsPosSalesScreen.showHelpMenu(hasToolBar));
    Path topLine = new Path();
    topLine.getStyleClass().add("menu-path");
    topLine
        .getElements()
        .addAll(
            new MoveTo(11.5, 15.0),
            new LineTo(32.5, 15.0),
            new LineTo(34.0, 14.3284),
            new LineTo(34.0, 13.5),
            new LineTo(33.3284, 12.0),
            new LineTo(32.5, 12.0),
            new LineTo(11.5, 12.0),
            new LineTo(10.0, 12.6716),
            new LineTo(10.0, 13.5),
            new LineTo(10.6716, 15.0),
            new LineTo(11.5, 15.0),
            new ClosePath());
    Path middleLine = new Path();
    middleLine.getStyleClass().add("menu-path");
    middleLine
        .getElements()
        .addAll(
            new MoveTo(32.5, 19.0),
            new LineTo(11.5, 19.0),
            new LineTo(10.0, 19.6716),
            new LineTo(10.0, 20.5),
            new LineTo(10.6716, 22.0),
            new LineTo(11.5, 22.0),
            new LineTo(32.5, 22.0),
            new LineTo(34.0, 21.3284),
            new LineTo(34.0, 20.5),
            new LineTo(33.3284, 19.0),
            new LineTo(32.5, 19.0),
            new ClosePath());
    Path bottomLine = new Path();
    bottomLine.getStyleClass().add("menu-path");
    bottomLine
        .getElements()
        .addAll(
            new MoveTo(32.5, 26.0),
            new LineTo(11.5, 26.0),
            new LineTo(10.0, 26.6716),
            new LineTo(10.0, 27.5),
            new LineTo(10.6716, 29.0),
            new LineTo(11.5, 29.0),
            new LineTo(32.5, 29.0),
            new LineTo(34.0, 28.3284),
            new LineTo(34.0, 27.5),
            new LineTo(33.3284, 26.0),
            new LineTo(32.5, 26.0),
            new ClosePath());

    Group iconGroup = new Group(topLine, middleLine, bottomLine);
    menuBtn.setGraphic(iconGroup);
    return menuBtn;
  }

  private NodeOrientation fetchOrentationByLang() {
    if (ObjectChecker.areEqual(POSResourcesUtil.getCurrentLang(), Language.English))
      return NodeOrientation.LEFT_TO_RIGHT;
    return NodeOrientation.RIGHT_TO_LEFT;
  }

  public static void setEntryPoint(PosEntryPoint entryPoint) {
    BorderPaneCreator.entryPoint = entryPoint;
  }

  /**
   * The logic for taking the current logged in user details and change his existing password to the
   * new typed one in the ui.
   */
  public static void changePassword(Stage stage, IHasToolBar hasToolBar) {
    // When PosScene reports no connection, only a connection error is shown and no dialog opens.
    if (PosScene.noConnection()) {
      POSResult posResult = new POSResult();
      posResult.failure(POSResourcesUtil.id("Connection Failed"));
      POSErrorAndInfoMessagesUtil.showError(posResult, stage);
    } else {
      GridPane grid = new GridPane();
      grid.setId("change-password-grid");

      PasswordField currentPassword = new PasswordField();
      currentPassword.setPromptText(POSResourcesUtil.id("currentPassword"));
      PasswordField newPassword = new PasswordField();
      newPassword.setPromptText(POSResourcesUtil.id("newPassword"));
      PasswordField confirmPassword = new PasswordField();
      confirmPassword.setPromptText(POSResourcesUtil.id("confirmPassword"));

      grid.add(currentPassword, 0, 0);
      grid.add(newPassword, 0, 1);
      grid.add(confirmPassword, 0, 2);

      NamaDialog<ButtonType> dialog =
          new NamaDialog<ButtonType>("changePassword");
      dialog.addOkButton("");
      dialog.addCancelButton("");
      dialog.initStyle(StageStyle.UNDECORATED);
      dialog.content(grid);
      // The focus request is queued with runLater so it runs once showAndWait has put the dialog
      // on screen.
      Platform.runLater(() -> currentPassword.requestFocus());
      Optional<ButtonType> result = dialog.showAndWait();
      // The flow goes on only when the pressed button's data equals that of ButtonType.APPLY; any
      // other button, or no result, ends it.
      if (result.isPresent()
          && ObjectChecker.areEqual(
              result.get().getButtonData(), ButtonType.APPLY.getButtonData())) {
        tryChangingUserPassword(stage, dialog, currentPassword, newPassword, confirmPassword);
      }
    }
  }

  private static void tryChangingUserPassword(
      Stage stage,
      Dialog<ButtonType> dialog,
      PasswordField currentPassword,
      PasswordField newPassword,
      PasswordField confirmPassword) {
    POSResult posResult = new POSResult();
    POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
    // The user whose id equals the login id from general settings cannot change the password here;
    // the message points to nama.properties instead.
    if (ObjectChecker.areEqual(currentUser.getUserId(), POSGeneralSettings.getLoginID())) {
      dialog.close();
      posResult.failure(
          POSResourcesUtil.id(
              "Please use different user id and password in {0} file",
              "nama.properties"));
      POSErrorAndInfoMessagesUtil.showError(posResult, stage);
      return;
    }
    // Both checks record their failure on the same result before it is tested, so empty fields and
    // a mismatch are reported in one error.
    boolean emptyFields =
        ObjectChecker.isAnyEmptyOrNull(
            currentPassword.getText(), newPassword.getText(), confirmPassword.getText());
    boolean diffPasswords =
        ObjectChecker.areNotEqual(newPassword.getText(), confirmPassword.getText());
    if (emptyFields) {
      posResult.failure(POSResourcesUtil.id("Please fill fields"));
    }
    if (diffPasswords) {
      posResult.failure(POSResourcesUtil.id("Different Passwords"));
    }
    if (posResult.isFailed()) {
      dialog.close();
      POSErrorAndInfoMessagesUtil.showError(posResult, stage);
      return;
    }
    // The stored password is compared with the MD5 hex of the trimmed current-password text; the
    // new and confirm fields are not trimmed.
    if (ObjectChecker.areEqual(currentUser.getPassword(), BorderPaneCreator.hash(currentPassword.getText().trim()))) {
      String oldPassword = currentUser.getPassword();
      currentUser.setPassword(newPassword.getText());
      try {
        // writeUser returns the value to keep as the password; a leading "#**#P" marker is removed
        // before it is stored and persisted with action history.
        String userNewPassword = POSDataWriterUtil.writeUser(currentUser);
        if (userNewPassword != null && userNewPassword.startsWith("#**#P"))
            userNewPassword = userNewPassword.substring("#**#P".length());
        currentUser.setPassword(userNewPassword);
        POSPersister.saveOrUpdateWithActionHistory(currentUser, null);
        dialog.close();
      } catch (NaMaServiceExcepption ex) {
        // When writing fails, the in-memory user gets its previous password back, so it does not
        // hold an unsaved one.
        currentUser.setPassword(oldPassword);
        posResult.failure(
            ServerSideExceptionDescriber.describeResult(
                ex.getFaultInfo(), Language.English));
        posResult.setLog(ex.getFaultInfo().getLog());
      } catch (Exception e) {
        currentUser.setPassword(oldPassword);
        posResult.failure(POSResourcesUtil.id("Connection Failed"));
        POSLogger.error(e);
      }
    } else {
      // A wrong current password leaves the user untouched, and the failure is shown by the check
      // below.
      posResult.failure(POSResourcesUtil.id("Invalid current password"));
    }
    if (posResult.isFailed()) {
      POSErrorAndInfoMessagesUtil.showError(posResult, stage);
    }
  }

  /**
   * Hashes the given string with MD5.
   *
   * @param password the password string
   * @return the lowercase hex form of the digest
   */
  public static String hash(String password) {
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.reset();
      // The text is digested as UTF-8 bytes, so the same password always yields the same 16-byte
      // digest, or 32 hex characters.
      md5.update(password.getBytes(Charset.forName("UTF-8")));
      byte[] digest = md5.digest();
      return byteArrayToHexString(digest);
    } catch (NoSuchAlgorithmException e) {
      // MessageDigest must support MD5 on every Java platform, so this branch is not expected to
      // run.
      throw new RuntimeException("Error in cryptography system");
    }
  }

  protected static String byteArrayToHexString(byte[] digest) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < digest.length; i++) {
      // Masking with 0xff maps a signed byte to 0–255, so -1 gives "ff". A single digit such as
      // "a" for 10 is padded to "0a", so every byte yields exactly two characters.
      String hex = Integer.toHexString(0xff & digest[i]);
      if (hex.length() == 1) sb.append('0');
      sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * Re-applies orientation and translated text after a language change. It sets scene and pane
   * orientation, refreshes the node tree, updates the toolbar's information and language box, then
   * the labels and column titles. Last, it swaps the slide menu for a newly built, hidden one.
   */
  public void refreshPaneCenter(IHasToolBar hasToolBar) {

    hasToolBar.fetchScene().setNodeOrientation(POSResourcesUtil.getOrientation());
    pane.setNodeOrientation(POSResourcesUtil.getOrientation());

    BorderPaneCreator.refresh(pane);
    // From here the toolbar and pane come from the screen's own creator via fetchPaneCreator,
    // while the orientation and refresh above used this creator's pane field.
    Bar toolBar = (Bar) hasToolBar.fetchPaneCreator().toolBar;
    if (ObjectChecker.isNotEmptyOrNull(toolBar)) {
      toolBar.updateInformation(hasToolBar.document());
      toolBar.refreshLangBox(false);
    }
    hasToolBar.updateLabeledControllersText();
    hasToolBar.updateTableColumnsTitle();
    POSSlideMenu oldMenu = (POSSlideMenu) hasToolBar.fetchPane().lookup("#" + hasToolBar.menuId());
    hasToolBar.fetchPaneCreator().pane.getChildren().remove(oldMenu);
    POSSlideMenu menu = new POSSlideMenu(hasToolBar);
    hasToolBar.fetchPaneCreator().pane.getChildren().add(menu);
    menu.hide();
  }

  /**
   * Walks the tree depth-first, so children are refreshed before their parent. Font holders and
   * POSTooltip tooltips reload their content. Orientation is skipped for bound properties, since
   * setting a bound property throws, and for image views.
   */
  public static void refresh(Node child) {
    if (child instanceof Parent)
      ((Parent) child).getChildrenUnmodifiable().forEach(c -> BorderPaneCreator.refresh(c));
    if (child instanceof IHasFont) ((IHasFont) child).refreshContent();
    if (child instanceof Control)
      if (((Control) child).getTooltip() instanceof POSTooltip)

        ((POSTooltip) ((Control) child).getTooltip()).refreshContent();
    if (ObjectChecker.isFalse(child.nodeOrientationProperty().isBound())
        && ObjectChecker.isFalse(child instanceof ImageView))
      child.setNodeOrientation(POSResourcesUtil.getOrientation());
  }

  public void exitToLoginScreen(Stage stage) {
    // No idle lock over the login screen: the next screen drawn starts its own monitor.
    if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.lastIdleMonitor))
      POSResourcesUtil.lastIdleMonitor.stopMonitoring();
    PosScreenCacheUtil.clearExceptLoginScreen();
    // A cache clear since start drops the login screen too; cached again, it comes back in the
    // pane that holds the login view, with its fields reset.
    PosScreenCacheUtil.addScreenIfNeeded(entryPoint);
    // The user is cleared first, so applyCurrentUserLanguage runs with no one logged in.
    POSResourcesUtil.currentSetting.setCurrentUser(null);
    POSResourcesUtil.applyCurrentUserLanguage();
    stage.setMaximized(true);
    // A fresh creator builds the login pane, or returns the cached one re-added above, and the
    // result replaces this creator's pane field.
    BorderPaneCreator paneCreator = new BorderPaneCreator();
    pane = paneCreator.createBorderPane(entryPoint);
    PosScene scene = entryPoint.fetchScene();
    // The entry point's existing scene gets the new root; a PosScene sized to the stage is created
    // only when the entry point has none.
    if (scene == null) {
      scene = new PosScene(pane, stage.getWidth(), stage.getHeight(), entryPoint, stage);
    } else {
      scene.setRoot(pane);
    }
    scene.setNodeOrientation(POSResourcesUtil.getOrientation());
    stage.setScene(scene);
    // The logout is saved as an action-history entry with no document attached.
    POSPersister.saveOrUpdate(
        POSActionHistory.create(null, POSActionType.LogOut));
  }
}
