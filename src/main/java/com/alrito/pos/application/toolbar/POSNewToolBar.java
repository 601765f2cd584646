/*
 * Tabbed toolbar: a title bar, a header of three tab buttons, a separator and a horizontally
 * scrolling content pane. The pane shows the home, shortcuts or favourite-documents box. A tab
 * click swaps the pane's content and moves the "active-button" class; clicking the tab already
 * shown hides the pane. updateInformation refreshes the title bar and every box, and shows the
 * open-in-Nama button only for a sent sales document.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;

public class POSNewToolBar<T extends POSMasterFile & IPOSDocFile> extends ToolBar
        implements IPOSToolBar {
    private NamaVBox toolBarRoot;
    private POSTitleBar titleBar;
    private NamaHBox toolBarHeader;
    private ScrollPane toolBarContent;

    private NamaButton homeBtn;
    private NamaButton commonCommandsBtn;
    private NamaButton favouriteDocsBtn;

    /**
     * The three boxes are built once and only swapped in and out of the scroll pane, so each keeps
     * its state between tab switches.
     */
    private POSToolbarHomePane homeBox;
    private POSSalesScreenButtonsBox commonCommandsBox;
    private POSToolbarFavouriteDocsBox favouriteDocsBox;

    private IHasToolBar hasToolBar;

    public POSNewToolBar(final IHasToolBar hasToolBarScreen) {
        setId("new-tool-bar");
        hasToolBar = hasToolBarScreen;
        toolBarRoot = new NamaVBox();
        toolBarRoot.setId("tool-bar-root");
        NamaHBox.setHgrow(toolBarRoot, Priority.ALWAYS);
        titleBar = new POSTitleBar(hasToolBarScreen);

        toolBarHeader = new NamaHBox();
        toolBarHeader.getStyleClass().add("tool-bar-header");
        // Return and Replacement screens get an extra style class on the tab header.
        if (ObjectChecker.isAnyEqualToFirst(hasToolBarScreen.documentType(),
                POSDocumentType.Return, POSDocumentType.Replacement))
            toolBarHeader.getStyleClass().add("return-replacement-tool-bar-header");

        toolBarContent = new ScrollPane();
        toolBarContent.getStyleClass().add("tool-bar-content");
        toolBarContent.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        toolBarContent.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);

        // The root's preferred width is read once here, so later changes to it do not resize the
        // viewport.
        toolBarContent.setPrefViewportWidth(toolBarRoot.getPrefWidth());
        toolBarContent.setFitToWidth(true);
        toolBarContent.setFitToHeight(true);

        // The header goes first. Its handlers read the box fields only when clicked, after
        // constructToolBarContent has filled them in.
        constructToolBarHeader();
        constructToolBarContent();

        setNodeOrientation(POSResourcesUtil.getOrientation());
        toolBarRoot.getChildren().addAll(titleBar, toolBarHeader, new Separator(), toolBarContent);
        getItems().addAll(toolBarRoot);
        POSSettingsUtil.addStyleSheetFor("css/toolbar.css", this);
    }

    private void constructToolBarHeader() {
        homeBtn = new NamaButton("home");
        // Home starts active to match the home box that constructToolBarContent shows first.
        homeBtn.getStyleClass().add("active-button");
        homeBtn.setOnAction(event -> updateToolBar(homeBox, homeBtn));

        commonCommandsBtn = new NamaButton("shortCuts");
        commonCommandsBtn
                .setOnAction(event -> updateToolBar(commonCommandsBox, commonCommandsBtn));

        favouriteDocsBtn = new NamaButton("favouriteDocuments");
        favouriteDocsBtn
                .setOnAction(event -> updateToolBar(favouriteDocsBox, favouriteDocsBtn));

        // Clearing first means a repeat call leaves three buttons, not duplicates.
        toolBarHeader.getChildren().clear();
        toolBarHeader.getChildren().addAll(homeBtn, commonCommandsBtn, favouriteDocsBtn);
    }

    // clicking the tab whose content is already shown hides the content pane
    private void updateToolBar(Node node, Button button) {
        // After this, no tab is active; if the pane is then hidden, all tabs stay inactive.
        homeBtn.getStyleClass().remove("active-button");
        commonCommandsBtn.getStyleClass().remove("active-button");
        favouriteDocsBtn.getStyleClass().remove("active-button");

        if (ObjectChecker.areEqual(toolBarContent.getContent(), node)
                && toolBarContent.isVisible()) {
            toolBarContent.setVisible(false);
            return;
        }
        toolBarContent.setContent(node);
        toolBarContent.setVisible(true);
        button.getStyleClass().add("active-button");
    }

    private void constructToolBarContent() {
        // Binding managed to visible makes the hidden pane give up its layout space, so the
        // toolbar shrinks.
        toolBarContent.managedProperty().bind(toolBarContent.visibleProperty());

        homeBox = new POSToolbarHomePane(hasToolBar);
        commonCommandsBox = new POSSalesScreenButtonsBox();
        // createButtonsBox is called right after construction, passing the screen the buttons act
        // on.
        commonCommandsBox.createButtonsBox(hasToolBar);
        favouriteDocsBox = new POSToolbarFavouriteDocsBox(hasToolBar);
        toolBarContent.setContent(homeBox);
    }

    /**
     * Nothing to refresh in this toolbar, so the request is ignored.
     */
    @Override
    public void refreshLangBox(boolean toLoginScreen) {
    }

    @Override
    public <T extends POSMasterFile & IPOSDocFile> void updateInformation(T doc) {
        titleBar.refresh();
        refreshToolBarContent();
    }

    /**
     * Refreshes the home and favourites boxes every time. Open-in-Nama shows only for a sent
     * AbsPOSSales document and stays hidden for any other document or none.
     */
    private void refreshToolBarContent() {
        homeBox.refresh();
        favouriteDocsBox.refresh();
        Boolean sent = false;
        if (hasToolBar.document() instanceof AbsPOSSales doc) {
            sent = doc.getSent();
        }
        commonCommandsBox.setOpenInNamaBtnVisibility(sent);
        commonCommandsBox.refreshCallCenterHeldHighlight();
    }

    @Override
    public void resetElapsedTimeFromLastConnection() {
        titleBar.resetElapsedTimeFromLastConnection();
    }

    /**
     * Passes the notification count refresh on to the title bar.
     */
    public void updateNotificationCount() {
        titleBar.updateNotificationCount();
    }

}
