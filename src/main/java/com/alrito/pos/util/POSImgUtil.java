/*
 * Produces JavaFX images for the POS screens from two sources. Item pictures are located by a file
 * name built from an id, an optional item code and a width. resizeImage downscales them while
 * keeping their aspect ratio, writes them back as PNG and converts them to JavaFX images.
 * Classpath SVG icons are parsed with Batik and rendered by POSImageTranscoder, which captures the
 * rendered BufferedImage instead of writing it anywhere.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.NodeOrientation;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.imageio.ImageIO;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

public class POSImgUtil {

	/**
	 * Example with the images folder "C:\posItems": id "A1" and width 120 with the attachment
	 * option off gives "C:\posItems/A1_#_120.png". With the option on and item code "X", the width
	 * is ignored and the result is "C:\posItems/A1X.png".
	 */
	public static String fetchItemImagePathName(String id, String itemCode, Integer preferredWidth) {

		String fileName = id;
		boolean useSizeAndColorAttachmentAsImageInPOS = ObjectChecker.isTrue(POSImgUtil.useSizeAndColorAttachmentAsImageInPOS());

		if (useSizeAndColorAttachmentAsImageInPOS && ObjectChecker.isNotEmptyOrNull(itemCode)) {
			fileName += itemCode;
		} else if (preferredWidth != null) {
			fileName += "_#_" + preferredWidth;
		}

		return POSGeneralSettings.getImagesFolderPath() + "/" + fileName + ".png";
	}

	public static boolean useSizeAndColorAttachmentAsImageInPOS() {
		return ObjectChecker.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUseSizeAndColorAttachmentAsImageInPOS());
	}

	public static Image scaleItemImg(String id, String itemCode, Integer preferredWidth, Integer preferredHeight) {
		try {
			// Both paths come from the same call, so the resized image is written over the file it
			// was read from.
			String path = fetchItemImagePathName(id, itemCode, preferredWidth);
			String saveTo = fetchItemImagePathName(id, itemCode, preferredWidth);
			return resizeImage(new File(path), preferredWidth, preferredHeight, new File(saveTo));
		} catch (Exception e) {
			POSLogger.error(e);
		}
		return null;
	}

	private static Image resizeImage(File f, Integer scaledWidth, Integer scaledHeight, File saveTo) throws IOException {
		// A missing file, or one ImageIO cannot decode, returns null without writing anything.
		if (!f.exists()) {
			return null;
		}

		BufferedImage originalImage = ImageIO.read(f);
		if (originalImage == null) {
			return null;
		}

		int originalHeight = originalImage.getHeight();
		int originalWidth = originalImage.getWidth();

		// An image already within both limits is re-saved at its own size, so small images are
		// never enlarged.
		if (originalHeight <= scaledHeight && originalWidth <= scaledWidth) {
			return saveImgWithNewSize(originalWidth, originalHeight, saveTo, originalImage);
		}

		// Only one limit is kept; the other side is recomputed from the original ratio using
		// integer division. For example, 800x400 with limits 200x200 is a landscape image, so the
		// height becomes 200*400/800 = 100 and the result is 200x100.
		if (originalHeight > originalWidth) {
			scaledWidth = (scaledHeight * originalWidth) / originalHeight;
		} else {
			scaledHeight = (scaledWidth * originalHeight) / originalWidth;
		}

		return saveImgWithNewSize(scaledWidth, scaledHeight, saveTo, originalImage);

	}

	public static Image saveImgWithNewSize(int scaledWidth, int scaledHeight, File saveTo, BufferedImage originalImage) throws IOException {
		// TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so such images are
		// redrawn into an ARGB buffer instead.
		BufferedImage scaledImage = new BufferedImage(scaledWidth, scaledHeight,
				originalImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : originalImage.getType());
		Graphics2D g2d = scaledImage.createGraphics();
		g2d.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
		g2d.dispose();

		ImageIO.write(scaledImage, "png", saveTo);
		return SwingFXUtils.toFXImage(scaledImage, null);
	}

	/**
	 * Encodes the image to PNG bytes in memory and wraps them for reading. On an encoding error it
	 * returns null.
	 */
	public static InputStream convertToInputStream(Image image) {
		try {
			BufferedImage bImage = SwingFXUtils.fromFXImage(image, null);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ImageIO.write(bImage, "png", outputStream);
			return new ByteArrayInputStream(outputStream.toByteArray());
		} catch (IOException e) {
			POSLogger.error(e);
		}
		return null;
	}

	public static ImageView createSVGImageView(String imageName) {
		ImageView imageView = new ImageView(fetchSVGImage(imageName));
		imageView.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
		return imageView;
	}

	public static Image fetchSVGImage(String imageName) {
		Image fxImage = null;

		try {
			// getResource returns null for a name that is not on the classpath. The resulting
			// exception is caught below, so this method returns null and createSVGImageView
			// receives a view with no image.
			String svgURI = POSImgUtil.class.getClassLoader().getResource(imageName).toURI().toString();
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
			SVGDocument doc = factory.createSVGDocument(svgURI);
			UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
			BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
			bridgeContext.setDynamicState(BridgeContext.DYNAMIC);
			GVTBuilder builder = new GVTBuilder();
			builder.build(bridgeContext, doc);

			POSImageTranscoder transcoder = new POSImageTranscoder();
			TranscoderInput input = new TranscoderInput(doc);
			// The output is null because POSImageTranscoder.writeImage only keeps the rendered
			// image and never touches the output.
			transcoder.transcode(input, null);

			fxImage = transcoder.getFXImage();
		} catch (Exception e) {
			POSLogger.error(e);
		}

		return fxImage;
	}

	/**
	 * Holds the last image Batik rendered, so each transcode needs its own instance. getFXImage
	 * must be called only after transcode has finished.
	 */
	private static class POSImageTranscoder extends ImageTranscoder {
		private BufferedImage image;

		@Override
		public BufferedImage createImage(int width, int height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			return image;
		}

		@Override
		public void writeImage(BufferedImage img, TranscoderOutput out) {
			image = img;
		}

		public Image getFXImage() {
			return SwingFXUtils.toFXImage(image, null);
		}
	}

}
