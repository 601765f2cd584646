/*
 * Shows an item or record image inside a sales-screen panel, fetching it on a background thread
 * and handing it to the JavaFX thread. updateRecordImg clears the old image pane and checks the
 * record's image flag, and updateImg adds a new ImageView sized from the stage width. The static
 * fetch methods try the width-specific cache file first. If there is none, they build a download
 * URL from the GUI server settings, download into the cache, record the link on the entity and
 * scale the result. All fetches share one single-thread executor.
 */
package com.alrito.pos.application;

import com.alrito.common.constants.DownloadPurpose;
import com.alrito.common.constants.Language;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSHasImage;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.upgrader.FileDownloader;
import com.alrito.upgrader.ProgressHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

/**
 * Vertical panel whose last child may be an image pane added by updateImg.
 */
public class POSTotalsShowPanel extends VBox {

	private Stage stage;
	private AbsPosSalesScreen screen;

	/**
	 * The stage is captured once at construction; the image size bindings in updateImg follow its
	 * width.
	 */
	public POSTotalsShowPanel(AbsPosSalesScreen screen) {
		setId("total-show-panel");
		this.stage = screen.fetchStage();
		this.screen = screen;
	}

	/**
	 * Shortcut for records of entity type "InvItem".
	 */
	public void updateItemImg(String id, String itemCode) {
		updateRecordImg(id, "InvItem", itemCode);
	}

	/**
	 * Does nothing unless the item-image setting is on. An empty id still clears the old pane
	 * before returning. A record without an image leaves the panel with no image pane.
	 */
	public void updateRecordImg(String id, String entityType, String itemCode) {
		if (POSResourcesUtil.getUseItemsImage()) {
			// drop the previously shown image pane, if any
			if (getChildren().size() == 1 || getChildren().size() == 3) {
				getChildren().remove(getChildren().size() - 1);
			}
			if (ObjectChecker.isEmptyOrNull(id))
				return;
			// The entity type name is mapped to a persisted type before the lookup by id.
			POSHasImage record = (POSHasImage) POSPersister
					.findByID(POSDataReaderUtil.constructNamaWithPOSTypesMap().get(entityType), id);
			if (record.isHasImage())
				updateImg(id, entityType, itemCode);
		}
	}

	/**
	 * The fixed fit sizes are replaced by the width bindings that follow. For a 1200 px stage the
	 * view fits 120 by 150. The image itself is fetched at 250 px.
	 */
	public void updateImg(String id, String entityType, String itemCode) {
		VBox pane = new VBox();
		ImageView imgView = new ImageView();
		imgView.setFitWidth(250);
		imgView.setFitHeight(170);
		imgView.fitWidthProperty().bind(stage.widthProperty().divide(10));
		imgView.fitHeightProperty().bind(stage.widthProperty().divide(8));
		pane.getChildren().addAll(imgView);
		getChildren().addAll(pane);
		asyncFetchItemImageIntoView(imgView, id, entityType, 250, itemCode);
	}

	/**
	 * One shared thread runs every fetch in submission order, so a slow download delays the
	 * fetches queued behind it.
	 */
	public static ScheduledExecutorService imagesFetcher = Executors
			.newSingleThreadScheduledExecutor(r -> new Thread(r, "images-fetcher"));

	public static void asyncFetchItemImageIntoView(ImageView imgView, String id, String entityType,
			Integer preferredWidth, String itemCode) {
		// The load runs on the fetcher thread, and only setting the image goes through
		// Platform.runLater, since JavaFX nodes must change on the FX thread.
		imagesFetcher.execute(() -> {
			fetchItemImageIntoView_(id, entityType, preferredWidth, itemCode, img -> {
				Platform.runLater(() -> {
					imgView.setImage(img);
					imgView.setPreserveRatio(true);
					imgView.setSmooth(true);
				});
			});
		});
	}

	/**
	 * Returns null when an exception is caught. preferredHeight is used only when the cache file
	 * is missing and scaling is asked for.
	 */
	public static Image fetchCachedItemImage(String id, String itemCode, Integer preferredWidth,
			Integer preferredHeight) {
		Image itemImg = null;
		try {
			File input = fetchCachedItemImageFile(id, itemCode, preferredWidth);
			if (!input.exists() && preferredWidth != null) {
				itemImg = POSImgUtil.scaleItemImg(id, itemCode, preferredWidth, preferredHeight);
			}
			// When the file exists, its decoded contents replace any scaled image from the step
			// above.
			if (input.exists()) {
				BufferedImage bImg = ImageIO.read(input);
				if (ObjectChecker.isNotEmptyOrNull(bImg))
					itemImg = SwingFXUtils.toFXImage(bImg, null);
			}
		} catch (Exception e) {
			POSLogger.error(e);
			return null;
		}
		return itemImg;
	}

	/**
	 * mkdir creates only the last folder level. The returned path depends on id, code and width,
	 * so each width has its own cache file.
	 */
	public static File fetchCachedItemImageFile(String id, String itemCode, Integer preferredWidth) {
		try {
			String imagesFolderPath = POSGeneralSettings.getImagesFolderPath();
			File imagesFolder = new File(imagesFolderPath);
			if (!imagesFolder.exists()) {
				imagesFolder.mkdir();
			}
			return new File(POSImgUtil.fetchItemImagePathName(id, itemCode, preferredWidth));
		} catch (Exception e) {
			POSLogger.error(e);
			return null;
		}
	}

	/**
	 * Returns null without calling the consumer when the record has no image. The consumer gets
	 * only a non-null image with a positive width.
	 */
	public static <T extends POSMasterFile & POSHasImage> Image fetchItemImageIntoView_(String id, String entityType,
			Integer preferredWidth, String itemCode, Consumer<Image> consumer) {
		T item = (T) POSPersister
				.findByID(POSDataReaderUtil.constructNamaWithPOSTypesMap().get(entityType), id);
		if (!item.isHasImage()) {
			return null;
		}

		Image itemImg = fetchCachedItemImage(id, itemCode, preferredWidth, preferredWidth);

		String imagesFolderPath = POSGeneralSettings.getImagesFolderPath();
		if (itemImg == null) {
			// The first server attempt rethrows its errors. If it ends with no image and no error,
			// the record's image flag is cleared and saved, so later calls stop at the flag check.
			try {
				itemImg = fetchImageFromServer(itemImg, imagesFolderPath, id, entityType, itemCode, preferredWidth, true);
				if (itemImg == null) {
					item.setHasImage(false);
					POSPersister.saveOrUpdate(item);
				}
			} catch (Exception e) {
				POSLogger.error(e);
				// After an error, one retry is made that does not rethrow. On this path the image
				// flag is left unchanged.
				itemImg = fetchImageFromServer(itemImg, imagesFolderPath, id, entityType, itemCode, preferredWidth);
			}
		}
		if (itemImg != null && itemImg.getWidth() > 0)
			consumer.accept(itemImg);
		return itemImg;
	}

	/**
	 * Public form that logs errors and never rethrows.
	 */
	public static Image fetchImageFromServer(Image itemImg, String imagesFolderPath, String id, String entityType,
			String itemCode, Integer prefferedWidth) {
		return fetchImageFromServer(itemImg, imagesFolderPath, id, entityType, itemCode, prefferedWidth, false);
	}

	/**
	 * Returns the incoming itemImg unchanged when the URL is empty, that is when no GUI server URL
	 * is set. With rethrow, any error is wrapped in a RuntimeException after logging.
	 */
	private static Image fetchImageFromServer(Image itemImg, String imagesFolderPath, String id, String entityType,
			String itemCode, Integer prefferedWidth, boolean rethrow) {
		NaMaLogger.info("Fetching image for item {0} from server", id);
		try {
			String downloadURL = downloadURL("recordId", id, entityType, itemCode);
			if (ObjectChecker.isNotEmptyOrNull(downloadURL)) {
				String cachedImgUrl = POSImgUtil.fetchItemImagePathName(id, itemCode, prefferedWidth);

				FileDownloader.download(downloadURL, ProgressHandler.NULL, new File(cachedImgUrl));

				POSMasterFile byID = (POSMasterFile) POSPersister
						.findByID(POSDataReaderUtil.constructNamaWithPOSTypesMap().get(entityType), id);

				// In size-and-color attachment mode, the download link is stored only when
				// itemCode is empty or equals the record's own code. This keeps a variant's image
				// from overwriting the record's link.
				if (!POSImgUtil.useSizeAndColorAttachmentAsImageInPOS()
						|| ObjectChecker.areEqual(itemCode, byID.getCode()) || ObjectChecker.isEmptyOrNull(itemCode)) {
					byID.setImgDownloadLink(cachedImgUrl);
					POSPersister.saveOrUpdate(byID);
				}

				itemImg = POSImgUtil.scaleItemImg(id, itemCode, prefferedWidth, prefferedWidth);
			}
		} catch (Exception ex) {
			POSLogger.error(ex);
			if (rethrow)
				throw new RuntimeException(ex);
		}
		return itemImg;
	}

	/**
	 * Returns an empty string when no GUI server URL is configured. itemCode is added only in
	 * size-and-color attachment mode.
	 */
	public static String downloadURL(String idParamName, String id, String entityType, String itemCode) {
		String url = "";
		String guiServerURL = POSGeneralSettings.getGuiServerURL();
		if (ObjectChecker.isNotEmptyOrNull(guiServerURL)) {
			url = downloadUrlPart(idParamName, id, entityType, guiServerURL);
			if (POSImgUtil.useSizeAndColorAttachmentAsImageInPOS() && ObjectChecker.isNotEmptyOrNull(itemCode))
				url += "&itemCode=" + URLEncoder.encode(itemCode);
		}
		return url;
	}

	private static String downloadUrlPart(String idParamName, String id, String entityType, String guiServerURL) {
		DownloadPurpose purpose = DownloadPurpose.DOWNLOAD;
		boolean redirect = false;
		boolean noCache = false;
		String redirectVal = "&redirect=" + redirect;
		if (redirect)
			redirectVal = "";
		// guiServerURL is joined directly to "file.download?", so it must end with its own
		// separator. With idParamName "recordId", id "42", type "InvItem" and English, the query
		// becomes recordId=42&purpose=<purpose>&redirect=false&entitytype=InvItem&locale=en.
		String url = guiServerURL + "file.download?" + idParamName + "=" + id
				+ (purpose != null ? "&purpose=" + purpose : "") + redirectVal + "&entitytype=" + entityType
				+ "&locale=" + (POSResourcesUtil.getCurrentLang() == Language.Arabic ? "ar" : "en")
				+ (noCache ? "&nocahce=" + System.currentTimeMillis() : "");
		return url;
	}

}
