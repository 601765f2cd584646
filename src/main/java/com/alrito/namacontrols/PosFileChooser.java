/*
 * A read-only text field that lets the user pick a file with a trailing button. The chosen file is
 * copied into a per-day folder under ./uploads with a UUID-prefixed name. The copy's absolute path
 * goes to the callback, or null if the copy failed. The trailing button switches between choose
 * and remove, and remove sends null to the callback.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.util.POSLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class PosFileChooser extends NamaTextField implements IHasFont {

    private FileChooser fileChooser;
    private NamaButton chooseFileBtn;
    private NamaButton removeFileBtn;
    private String fileName;
    private String fileAbsolutePath;
    private POSTooltip chooseFileTooltip = new POSTooltip("chooseFile");
    private POSTooltip removeFileTooltip = new POSTooltip("removeFile");

    public PosFileChooser(Stage primaryStage, Consumer<String> chooseFileCallBack) {
        super();
        this.getStyleClass().add("file-chooser");
        fileChooser = new FileChooser();
        // Not editable, so the text only changes through the choose and remove buttons.
        this.setEditable(false);

        chooseFileBtn = new NamaButton("");
        chooseFileBtn.setSVGIcon("upload.svg");
        removeFileBtn = new NamaButton("");
        removeFileBtn.setSVGIcon("cancel.svg");

        chooseFileBtn.setTooltip(chooseFileTooltip);
        removeFileBtn.setTooltip(removeFileTooltip);

        // The prompt reuses the choose tooltip's text, so both show the same wording.
        setPromptText(chooseFileTooltip.getText());

        chooseFileBtn.setOnAction(event -> {
            File selectedFile = fileChooser.showOpenDialog(primaryStage);
            if (selectedFile == null)
                return;
            // The displayed name and remove button are set later on the FX thread, while the copy
            // and callback below run at once in this handler.
            Platform.runLater(() ->{
                setText(selectedFile.getName());
                setRight(removeFileBtn);
            });


            saveFileToUploadsDir(selectedFile);

            // The callback receives the path from this copy, or null if it threw.
            chooseFileCallBack.accept(fileAbsolutePath);
        });
        // Removing restores the choose button, clears the shown name and reports null to the
        // callback.
        removeFileBtn.setOnAction(event -> {
            setRight(chooseFileBtn);
            setText("");
            chooseFileCallBack.accept(null);
        });

        chooseFileBtn.setFocusTraversable(true);
        setRight(chooseFileBtn);


    }

    public NamaTextField getFileNameField() {
        return this;
    }

    /**
     * Starts a fresh FileChooser, clears the name and puts the choose button back among the
     * children in place of the remove button.
     */
    public void reset() {
        fileChooser = new FileChooser();
        this.setText("");
        this.setTooltip(chooseFileTooltip);
        if (!getChildren().contains(chooseFileBtn))
            getChildren().add(chooseFileBtn);
        if (getChildren().contains(removeFileBtn))
            getChildren().remove(removeFileBtn);

    }

    /**
     * Copies a chosen "a.pdf" to uploads/<dd-MM-yyyy>/<uuid>_#_a.pdf under the working directory,
     * overwriting any file of that name. The folders are created on demand, and mkdir results are
     * not checked; a missing folder shows up as an IOException from the copy.
     */
    private void saveFileToUploadsDir(File selectedFile) {
        try {
            Date toDayDate = new Date();
            SimpleDateFormat smp = new SimpleDateFormat("dd-MM-yyyy");
            String toDayFormatted = smp.format(toDayDate);
            File uploadsFolder = new File("./uploads");
            if (!uploadsFolder.exists())
                uploadsFolder.mkdir();
            File toDayFolder = new File("uploads/" + toDayFormatted);
            if (!toDayFolder.exists())
                toDayFolder.mkdir();
            // The UUID prefix keeps two uploads of the same file name on one day from colliding.
            fileName = POSUUIDUtil.genUUID() + "_#_" + selectedFile.getName();
            File destFile = new File(toDayFolder.getAbsolutePath() + "/" + fileName);
            // The path is stored only after the copy succeeds. After an IOException it is null
            // and the error is logged.
            Files.copy(selectedFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            fileAbsolutePath = destFile.getAbsoluteFile().getAbsolutePath();
        } catch (IOException e) {
            fileAbsolutePath = null;
            POSLogger.error(e);
        }
    }


}
