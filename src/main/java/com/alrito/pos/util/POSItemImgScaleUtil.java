/*
 * Loads an item's PNG from the configured images folder, shrinks it to fit a requested box while
 * keeping its proportions, writes the result as a new PNG beside the original, and returns it as a
 * JavaFX image. scaleItemImg builds both paths, resizeImage picks the target size, and
 * saveImgWithNewSize draws and writes. Exceptions are logged and give null.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.NaMaLogger;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

public class POSItemImgScaleUtil {

    public static Image scaleItemImg(String id, Integer preferredWidth, Integer preferredHeight) {
        try {
            String imagesFolderPath = POSGeneralSettings.getImagesFolderPath();
            // The copy's name carries only the width, e.g. id A7 at width 80 gives A7_#_80.png, so
            // requests differing only in height write the same file.
            String saveTo = imagesFolderPath + "\\" + id + "_#_" + preferredWidth + ".png";
            return resizeImage(new File(imagesFolderPath + "\\" + id + ".png"), preferredWidth, preferredHeight,
                    new File(saveTo));
        } catch (Exception e) {
            NaMaLogger.error(e);
            return null;
        }
    }

    private static Image resizeImage(File file, int scaledWidth, int scaledHeight, File saveTo)
            throws IOException {
        if (!file.exists())
            return null;
        BufferedImage originalImage = ImageIO.read(file);
        if (originalImage == null) {
            return null;
        }
        int originalHeight = originalImage.getHeight();
        int originalWidth = originalImage.getWidth();
        // Images already inside the box are saved at their own size, never enlarged.
        if (originalHeight <= scaledHeight && originalWidth <= scaledWidth) {
            return saveImgWithNewSize(originalWidth, originalHeight, saveTo, originalImage);
        }
        // Keep the aspect ratio, fitting the longer side
        if (originalHeight > originalWidth) {
            // E.g. a 400x200 image in a 100x100 box takes the else branch: height 100*200/400 =
            // 50, giving 100x50; integer division truncates.
            scaledWidth = (scaledHeight * originalWidth) / originalHeight;
        } else {
            scaledHeight = (scaledWidth * originalHeight) / originalWidth;
        }
        return saveImgWithNewSize(scaledWidth, scaledHeight, saveTo, originalImage);
    }

    /**
     * TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so it falls back to ARGB; a
     * zero width or height makes the constructor throw, which scaleItemImg logs.
     */
    public static Image saveImgWithNewSize(int scaledWidth, int scaledHeight, File saveTo, BufferedImage originalImage)
            throws IOException {
        // Create a new BufferedImage for the scaled version
        BufferedImage scaledImage = new BufferedImage(scaledWidth, scaledHeight,
                originalImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB
                        : originalImage.getType());

        // Draw the scaled image
        Graphics2D g2d = scaledImage.createGraphics();
        // Drawing into the target width and height is what performs the scaling.
        g2d.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
        g2d.dispose();

        // Save the scaled image to the given file
        ImageIO.write(scaledImage, "png", saveTo);
        // The JavaFX image is built from the scaled pixels after they are written to disk.
        return SwingFXUtils.toFXImage(scaledImage, null);
    }

}
