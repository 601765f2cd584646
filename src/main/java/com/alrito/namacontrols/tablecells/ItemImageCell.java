/*
 * Table cell that shows a thumbnail for a local image path. It shows nothing for an empty value, a
 * value starting with "file.download", a missing file or an unreadable image. The file is read
 * from disk each time the cell is updated.
 */
package com.alrito.namacontrols.tablecells;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.POSLogger;

import java.awt.image.BufferedImage;
import java.io.File;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.control.TableCell;
import javafx.scene.image.ImageView;

import javax.imageio.ImageIO;

public class ItemImageCell extends TableCell<POSMasterFile, String> {
    @Override
    protected void updateItem(String url, boolean empty) {
        super.updateItem(url, empty);
        // Values starting with "file.download" are not treated as local paths.
        if (ObjectChecker.isEmptyOrNull(url) || url.startsWith("file.download")) {
            setGraphic(null);
            return;
        }
        try {
            File imgFile = new File(url);
            if (!imgFile.exists()) {
                setGraphic(null);
                return;
            }
            // ImageIO.read returns null when no reader can decode the file; imageView then stays
            // null and the cell is cleared below.
            BufferedImage bImg = ImageIO.read(imgFile);
            ImageView imageView = null;
            if (bImg != null) {
                imageView = new ImageView();
                imageView.setImage(SwingFXUtils.toFXImage(bImg, null));

                // The image is fitted inside 100×70 with its aspect ratio kept; for example, a
                // 400×200 image becomes 100×50, limited by the width.
                imageView.setFitHeight(70);
                imageView.setFitWidth(100);
                imageView.setSmooth(true);
                imageView.setPreserveRatio(true);
            }
            setGraphic(imageView);
        } catch (Exception e) {
            // On a read error only the log is written; setGraphic is not called, so the graphic
            // the cell already had stays.
            POSLogger.error(e);
        }


    }
}
