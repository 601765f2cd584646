/*
 * Persists the POS screen layout settings as one JPA entity. For the sales register and nine other
 * document screens it keeps a three-value layout block plus ordered main, other and grid field
 * lists. Beside these it holds lists for the search dialogue, favourite procedures, customer
 * display, customer fields and payment receipt, along with five button flags, two colour strings
 * and a fonts attachment id. updateData copies a DTONamaPosUISettings into the entity: each screen
 * goes through fillUiSettingPart, each shared list is cleared and refilled, and the fonts
 * attachment is written to disk last. Getters turn null lists and flags into empty lists and
 * false, so initializeLists and assignIds can walk every list without null checks.
 */
package com.alrito.pos.domain;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowFooterField;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowHeaderField;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowTableColumn;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSPaymentReceiptFieldLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsPOSDialogueColumn;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsPOSDialogueFilter;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsSearchDialogConfigLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCustomerFieldLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavProcedureLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterGridFieldLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterMainPageLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterOtherPageLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReturnGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReturnMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReturnOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTakingGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTakingMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTakingOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferOtherLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPosUISettings;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPosUISettingsInfo;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.domain.details.AbsPOSFieldLine;
import com.alrito.pos.domain.details.POSCancelReservationGridLine;
import com.alrito.pos.domain.details.POSCancelReservationMainLine;
import com.alrito.pos.domain.details.POSCancelReservationOtherLine;
import com.alrito.pos.domain.details.POSCustomerDisplayWindowFooterField;
import com.alrito.pos.domain.details.POSCustomerDisplayWindowHeaderField;
import com.alrito.pos.domain.details.POSCustomerDisplayWindowTableColumn;
import com.alrito.pos.domain.details.POSCustomerFieldLine;
import com.alrito.pos.domain.details.POSFavProcedureLine;
import com.alrito.pos.domain.details.POSOrderReservationGridLine;
import com.alrito.pos.domain.details.POSOrderReservationMainLine;
import com.alrito.pos.domain.details.POSOrderReservationOtherLine;
import com.alrito.pos.domain.details.POSPaymentReceiptFieldLine;
import com.alrito.pos.domain.details.POSRegisterGridLine;
import com.alrito.pos.domain.details.POSRegisterMainLine;
import com.alrito.pos.domain.details.POSRegisterOtherLine;
import com.alrito.pos.domain.details.POSReplacementGridLine;
import com.alrito.pos.domain.details.POSReplacementMainLine;
import com.alrito.pos.domain.details.POSReplacementOtherLine;
import com.alrito.pos.domain.details.POSReturnGridLine;
import com.alrito.pos.domain.details.POSReturnMainLine;
import com.alrito.pos.domain.details.POSReturnOtherLine;
import com.alrito.pos.domain.details.POSScrapDocGridLine;
import com.alrito.pos.domain.details.POSScrapDocMainLine;
import com.alrito.pos.domain.details.POSScrapDocOtherLine;
import com.alrito.pos.domain.details.POSShortfallsDocGridLine;
import com.alrito.pos.domain.details.POSShortfallsDocMainLine;
import com.alrito.pos.domain.details.POSShortfallsDocOtherLine;
import com.alrito.pos.domain.details.POSStockReceiptGridLine;
import com.alrito.pos.domain.details.POSStockReceiptMainLine;
import com.alrito.pos.domain.details.POSStockReceiptOtherLine;
import com.alrito.pos.domain.details.POSTakingGridLine;
import com.alrito.pos.domain.details.POSTakingMainLine;
import com.alrito.pos.domain.details.POSTakingOtherLine;
import com.alrito.pos.domain.details.POSTransferGridLine;
import com.alrito.pos.domain.details.POSTransferMainLine;
import com.alrito.pos.domain.details.POSTransferOtherLine;
import com.alrito.pos.domain.details.POSUISettingsSearchDialogueColumn;
import com.alrito.pos.domain.details.POSUISettingsSearchDialogueConfigLine;
import com.alrito.pos.domain.details.POSUISettingsSearchDialogueFilterLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.valueobjects.PosUiBasicInfo;
import com.alrito.pos.util.POSLogger;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.hibernate.Session;

import static com.alrito.common.utilities.CollectionsUtility.convert;

/**
 * The raw List casts in fillUiSettingPart are what need these suppressions. Without them, each
 * addAll through a wildcard-typed list would raise a compiler warning.
 */
@SuppressWarnings({
	"rawtypes",
	"unchecked"
})
@Entity
public class PosUISettings extends POSMasterFile<DTONamaPosUISettings> {

    // Options stored as embedded columns of this entity. getUiSettingsOptions creates an instance
    // on first access, so updateData can call updateData on it even for a newly created entity.
    @Embedded
    private PosUISettingsOptions uiSettingsOptions;

	// The sales register layout block. Its overrides map each attribute to a column with the same
	// name, which leaves the prefixed names free for the nine other embedded copies below.
	@Embedded
	@AttributeOverrides({
		// Each PosUiBasicInfo copy must map these same three attributes to distinct columns.
		// Adding an attribute to PosUiBasicInfo therefore needs a matching override in every
		// block.
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "colsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "doNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "favouritePaneWidthPercent"))
	})
    private PosUiBasicInfo invoiceBasicInfo;

	// mappedBy makes the line's posSettings property the owner of the link. The foreign key is
	// therefore written from each line, which is why assignIds calls setPosSettings(this) on every
	// line in these lists. @OrderColumn persists each line's list index in lineNumber, so the
	// order of the list is the stored order.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSRegisterMainLine> mainPageFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSRegisterOtherLine> otherPageFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSRegisterGridLine> salesGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSReturnMainLine> returnMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSReplacementMainLine> replacementMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSTransferMainLine> transferMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSTakingMainLine> takingMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSOrderReservationMainLine> orderReservationMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSCancelReservationMainLine> cancelReservationMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSStockReceiptMainLine> stockReceiptMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSShortfallsDocMainLine> shortfallsDocMainFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSScrapDocMainLine> scrapDocMainFields;

	// The "other" lists for each document screen share the main lists' mapping. They are kept
	// separately so that fillUiSettingPart can replace each one on its own.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSReturnOtherLine> returnOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSReplacementOtherLine> replacementOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSTransferOtherLine> transferOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSTakingOtherLine> takingOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSOrderReservationOtherLine> orderReservationOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSCancelReservationOtherLine> cancelReservationOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSStockReceiptOtherLine> stockReceiptOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSShortfallsDocOtherLine> shortfallsDocOtherFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSScrapDocOtherLine> scrapDocOtherFields;

	// The grid lists follow the same mapping as the main and other lists. updateData fills each
	// one from the DTO's matching grid field list.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSReturnGridLine> returnGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSReplacementGridLine> replacementGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSTransferGridLine> transferGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSTakingGridLine> takingGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSOrderReservationGridLine> orderReservationGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSCancelReservationGridLine> cancelReservationGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSStockReceiptGridLine> stockReceiptGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSShortfallsDocGridLine> shortfallsDocGridFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
	@OrderColumn(name = "lineNumber")
	List<POSScrapDocGridLine> scrapDocGridFields;


	// Layout block for the return screen. Its overrides rename the three embedded columns with a
	// ret prefix; for example, colsCountPerRow is stored as retColsCountPerRow, so it does not
	// clash with the invoice copy in the same table.
	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "retColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "retDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "retFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo returnBasicInfo;

	// The same override pattern as the return block, here with the rep prefix for the replacement
	// screen's three columns.
	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "repColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "repDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "repFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo replacementBasicInfo;

	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "trColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "trDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "trFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo transferBasicInfo;

	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "depColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "depDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "depFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo scrapDocBasicInfo;

	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "sfColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "sfDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "sfFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo shortfallsDocBasicInfo;

	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "takColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "takDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "takFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo takingBasicInfo;

	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "ordColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "ordDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "ordFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo orderReservationBasicInfo;

	// The cancel prefix belongs to the field named canelReservationBasicInfo. Its getter and
	// setter use that same spelling, and updateData passes both to fillUiSettingPart.
	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "cancelColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "cancelDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "cancelFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo canelReservationBasicInfo;

	@AttributeOverrides({
		@AttributeOverride(name = "colsCountPerRow", column = @Column(name = "rcptColsCountPerRow")),
		@AttributeOverride(name = "doNotAddFavouritesPart", column = @Column(name = "rcptDoNotAddFavouritesPart")),
		@AttributeOverride(name = "favouritePaneWidthPercent", column = @Column(name = "rcptFavouritePaneWidthPercent"))
	})
    private PosUiBasicInfo stockReceiptBasicInfo;

    // Five nullable button flags copied straight from the DTO. Each getter turns a stored null
    // into false and keeps it, so callers always receive a non-null Boolean.
    private Boolean doNotAddSalesLineDuplBtn;

    private Boolean doNotAddSalesLineRemovelBtn;

    private Boolean doNotAddSalesLineIncQtyBtn;

    private Boolean doNotAddSalesLineDecQtyBtn;

    private Boolean doNotAddSalesLineDepreciateBtn;

	// With @JoinColumn and no mappedBy, this side owns the posUISettings_id column on the line
	// table. assignIds therefore only calls getId on these lines and does not set a
	// back-reference.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
    private List<POSUISettingsSearchDialogueColumn> searchDialogueFields;

	// This list has neither mappedBy nor @JoinColumn. Under standard JPA defaults a unidirectional
	// one-to-many like this is mapped through a join table, not through a column on the line
	// table.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
    private List<POSFavProcedureLine> procedures;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
    private List<POSUISettingsSearchDialogueConfigLine> searchDialogueConfigLines;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
    private List<POSUISettingsSearchDialogueFilterLine> searchDialogueFilters;

	// The three customer display lists, customerFields and paymentReceiptFields join through
	// posUISettings_id. assignIds still passes their elements to the AbsPOSFieldLine consumer, so
	// they also receive setPosSettings(this).
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
    private List<POSCustomerDisplayWindowHeaderField> customerDisplayWindowHeaderFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
    private List<POSCustomerDisplayWindowTableColumn> customerDisplayWindowTableColumns;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
    private List<POSCustomerDisplayWindowFooterField> customerDisplayWindowFooterFields;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
    private List<POSCustomerFieldLine> customerFields;

    // Both colour strings are copied from the DTO unchanged and have no lazy default, so their
    // getters can return null.
    private String totalsPaneColor;

    private String totalsPaneFontColor;

    // Holds the attachment file id of the uploaded fonts, or an empty string when the DTO carried
    // none. It is set only through createJasperFontsFileIfNeeded during updateData.
    private String jasperFontsId;

	// Payment receipt field lines, cleared and refilled near the end of updateData and linked back
	// by assignIds like the other field lines.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "posUISettings_id")
	private List<POSPaymentReceiptFieldLine> paymentReceiptFields;

	// Lazily creates the embedded options so that callers and updateData never see null. The
	// assignment inside the return both stores and returns the new instance.
	public PosUISettingsOptions getUiSettingsOptions() {
		if (uiSettingsOptions == null)
			return uiSettingsOptions = new PosUISettingsOptions();
		return uiSettingsOptions;
	}

	public void setUiSettingsOptions(PosUISettingsOptions uiSettingsOptions) {
		this.uiSettingsOptions = uiSettingsOptions;
	}

	// Each flag getter writes false back into the field when it is null. The entity can therefore
	// change state on a plain read, and later reads return the same false instead of null.
	public Boolean getDoNotAddSalesLineDuplBtn() {
		if (doNotAddSalesLineDuplBtn == null)
			doNotAddSalesLineDuplBtn = false;
		return doNotAddSalesLineDuplBtn;
	}

	public void setDoNotAddSalesLineDuplBtn(Boolean doNotAddSalesLineDuplBtn) {
		this.doNotAddSalesLineDuplBtn = doNotAddSalesLineDuplBtn;
	}

	public Boolean getDoNotAddSalesLineRemovelBtn() {
		if (doNotAddSalesLineRemovelBtn == null)
			doNotAddSalesLineRemovelBtn = false;
		return doNotAddSalesLineRemovelBtn;
	}

	public void setDoNotAddSalesLineRemovelBtn(Boolean doNotAddSalesLineRemovelBtn) {
		this.doNotAddSalesLineRemovelBtn = doNotAddSalesLineRemovelBtn;
	}

	public Boolean getDoNotAddSalesLineIncQtyBtn() {
		if (doNotAddSalesLineIncQtyBtn == null)
			doNotAddSalesLineIncQtyBtn = false;
		return doNotAddSalesLineIncQtyBtn;
	}

	public void setDoNotAddSalesLineIncQtyBtn(Boolean doNotAddSalesLineIncQtyBtn) {
		this.doNotAddSalesLineIncQtyBtn = doNotAddSalesLineIncQtyBtn;
	}

	public Boolean getDoNotAddSalesLineDecQtyBtn() {
		if (doNotAddSalesLineDecQtyBtn == null)
			doNotAddSalesLineDecQtyBtn = false;
		return doNotAddSalesLineDecQtyBtn;
	}

	public void setDoNotAddSalesLineDecQtyBtn(Boolean doNotAddSalesLineDecQtyBtn) {
		this.doNotAddSalesLineDecQtyBtn = doNotAddSalesLineDecQtyBtn;
	}

	public Boolean getDoNotAddSalesLineDepreciateBtn() {
		if (doNotAddSalesLineDepreciateBtn == null)
			doNotAddSalesLineDepreciateBtn = false;
		return doNotAddSalesLineDepreciateBtn;
	}

	public void setDoNotAddSalesLineDepreciateBtn(Boolean doNotAddSalesLineDepreciateBtn) {
		this.doNotAddSalesLineDepreciateBtn = doNotAddSalesLineDepreciateBtn;
	}

    // The list getters share one pattern: a null field is replaced by a new ArrayList that is
    // stored and returned. Callers can then clear, add to and iterate the live list, and changes
    // through it reach the persisted collection.
    public List<POSUISettingsSearchDialogueColumn> getSearchDialogueFields() {
		if (searchDialogueFields == null)
			return searchDialogueFields = new ArrayList<>();
		return searchDialogueFields;
	}

    // Setters replace the list reference outright. updateData instead clears and refills the
    // existing list, which keeps the collection instance that Hibernate tracks, so orphanRemoval
    // can delete lines that are dropped.
    public void setSearchDialogueFields(List<POSUISettingsSearchDialogueColumn> searchDialogueFields) {
		this.searchDialogueFields = searchDialogueFields;
	}

    public List<POSFavProcedureLine> getProcedures() {
		if (procedures == null)
			return procedures = new ArrayList<>();
		return procedures;
	}

    public void setProcedures(List<POSFavProcedureLine> procedures) {
		this.procedures = procedures;
	}

    // The same lazy default as the other list getters, written as an assignment followed by a
    // separate return. Both forms leave the field non-null afterwards.
    public List<POSUISettingsSearchDialogueConfigLine> getSearchDialogueConfigLines() {
		if (searchDialogueConfigLines == null)
			searchDialogueConfigLines = new ArrayList<>();
		return searchDialogueConfigLines;
	}

    public void setSearchDialogueConfigLines(List<POSUISettingsSearchDialogueConfigLine> searchDialogueConfigLines) {
		this.searchDialogueConfigLines = searchDialogueConfigLines;
	}

    public List<POSUISettingsSearchDialogueFilterLine> getSearchDialogueFilters() {
		if (searchDialogueFilters == null)
			searchDialogueFilters = new ArrayList<>();
		return searchDialogueFilters;
	}

    public void setSearchDialogueFilters(List<POSUISettingsSearchDialogueFilterLine> searchDialogueFilters) {
		this.searchDialogueFilters = searchDialogueFilters;
	}

	public List<POSCustomerDisplayWindowHeaderField> getCustomerDisplayWindowHeaderFields() {
		if (customerDisplayWindowHeaderFields == null)
            customerDisplayWindowHeaderFields = new ArrayList<POSCustomerDisplayWindowHeaderField>();
        return customerDisplayWindowHeaderFields;
    }

	public void setCustomerDisplayWindowHeaderFields(List<POSCustomerDisplayWindowHeaderField> customerDisplayWindowHeaderFields) {
        this.customerDisplayWindowHeaderFields = customerDisplayWindowHeaderFields;
    }

	public List<POSCustomerDisplayWindowTableColumn> getCustomerDisplayWindowTableColumns() {
		if (customerDisplayWindowTableColumns == null)
            customerDisplayWindowTableColumns = new ArrayList<POSCustomerDisplayWindowTableColumn>();
        return customerDisplayWindowTableColumns;
    }

	public void setCustomerDisplayWindowTableColumns(List<POSCustomerDisplayWindowTableColumn> customerDisplayWindowTableColumns) {
        this.customerDisplayWindowTableColumns = customerDisplayWindowTableColumns;
    }

	public List<POSCustomerDisplayWindowFooterField> getCustomerDisplayWindowFooterFields() {
		if (customerDisplayWindowFooterFields == null)
            customerDisplayWindowFooterFields = new ArrayList<POSCustomerDisplayWindowFooterField>();
        return customerDisplayWindowFooterFields;
    }

	public void setCustomerDisplayWindowFooterFields(List<POSCustomerDisplayWindowFooterField> customerDisplayWindowFooterFields) {
        this.customerDisplayWindowFooterFields = customerDisplayWindowFooterFields;
    }

	public List<POSCustomerFieldLine> getCustomerFields() {
		if (customerFields == null) {
			customerFields = new ArrayList<>();
		}
		return customerFields;
	}

	public void setCustomerFields(List<POSCustomerFieldLine> customerFields) {
		this.customerFields = customerFields;
	}


	// No lazy default here. A null colour stays null until updateData copies a value from the DTO.
	public String getTotalsPaneColor() {
		return totalsPaneColor;
	}

	public void setTotalsPaneColor(String totalsPaneColor) {
		this.totalsPaneColor = totalsPaneColor;
	}

	public String getTotalsPaneFontColor() {
		return totalsPaneFontColor;
	}

	public void setTotalsPaneFontColor(String totalsPaneFontColor) {
		this.totalsPaneFontColor = totalsPaneFontColor;
	}

	// Returns the id stored by createJasperFontsFileIfNeeded: the attachment file id, or an empty
	// string when no fonts attachment was present.
	public String getJasperFontsId() {
		return jasperFontsId;
	}

	public void setJasperFontsId(String jasperFontsId) {
		this.jasperFontsId = jasperFontsId;
	}

	// Like the other list getters, it creates and stores an empty list on first access, so
	// updateData and assignIds can use it directly.
	public List<POSPaymentReceiptFieldLine> getPaymentReceiptFields() {
		if (paymentReceiptFields == null) {
			paymentReceiptFields = new ArrayList<>();
		}
		return paymentReceiptFields;
	}
	public void setPaymentReceiptFields(List<POSPaymentReceiptFieldLine> otherEntitiesFields) {
		paymentReceiptFields = otherEntitiesFields;
	}

	// Overwrites every setting in this entity from the DTO. Each list is emptied and rebuilt from
	// newly constructed lines instead of being merged, so a DTO list with two entries leaves
	// exactly two lines, whatever was stored before. The fonts file is handled last, after all the
	// in-memory state is set.
	@Override
    public void updateData(DTONamaPosUISettings object) {
	    // The superclass copies its own shared fields first. Only then are this entity's options,
	    // flags and lists replaced.
	    super.updateData(object);

		// Goes through the getter rather than the field, so a null embedded options object is
		// created before the DTO is copied into it.
		getUiSettingsOptions().updateData(object);

		// Null DTO flags are stored as null here. The getters then report them as false on the
		// next read.
		setDoNotAddSalesLineDecQtyBtn(object.getDoNotAddSalesLineDecQtyBtn());
		setDoNotAddSalesLineDuplBtn(object.getDoNotAddSalesLineDuplBtn());
		setDoNotAddSalesLineIncQtyBtn(object.getDoNotAddSalesLineIncQtyBtn());
		setDoNotAddSalesLineRemovelBtn(object.getDoNotAddSalesLineRemovelBtn());
		setDoNotAddSalesLineDepreciateBtn(object.getDoNotAddSalesLineDepreciateBtn());

		// Sales register part: the DTO's invoice layout info plus its main, other and grid lists
		// become new POSRegister line entities. Each element is cast to its DTO line type, so an
		// element of any other type throws ClassCastException. The setter and the three getter
		// references let fillUiSettingPart store the layout block and reach this part's live
		// lists.
		fillUiSettingPart(getInvoiceBasicInfo(), object.getInvoiceUiInfo(), 
				convert(object.getMainPageFields(), dto -> new POSRegisterMainLine((DTOPOSRegisterMainPageLine) dto)), 
				convert(object.getOtherPageFields(), dto -> new POSRegisterOtherLine((DTOPOSRegisterOtherPageLine) dto)),
				convert(object.getSalesGridFields(), dto -> new POSRegisterGridLine((DTOPOSRegisterGridFieldLine) dto)),
				this::setInvoiceBasicInfo, 
				PosUISettings::getMainPageFields, PosUISettings::getOtherPageFields, PosUISettings::getSalesGridFields
				);

		// Return screen part. The converted line lists must be passed with the getters of the same
		// line type, because fillUiSettingPart adds them through raw List casts that do no type
		// check.
		fillUiSettingPart(getReturnBasicInfo(), object.getReturnUiInfo(), 
				convert(object.getReturnMainFields(), dto -> new POSReturnMainLine((DTOPOSReturnMainLine) dto)), 
				convert(object.getReturnOtherFields(), dto -> new POSReturnOtherLine((DTOPOSReturnOtherLine) dto)),
				convert(object.getReturnGridFields(), dto -> new POSReturnGridLine((DTOPOSReturnGridLine) dto)),
				this::setReturnBasicInfo, 
				PosUISettings::getReturnMainFields, PosUISettings::getReturnOtherFields, PosUISettings::getReturnGridFields
				);

		fillUiSettingPart(getReplacementBasicInfo(), object.getReplacementUiInfo(), 
				convert(object.getReplacementMainFields(), dto -> new POSReplacementMainLine((DTOPOSReplacementMainLine) dto)), 
				convert(object.getReplacementOtherFields(), dto -> new POSReplacementOtherLine((DTOPOSReplacementOtherLine) dto)),
				convert(object.getReplacementGridFields(), dto -> new POSReplacementGridLine((DTOPOSReplacementGridLine) dto)),
				this::setReplacementBasicInfo, 
				PosUISettings::getReplacementMainFields, PosUISettings::getReplacementOtherFields, PosUISettings::getReplacementGridFields
				);
		
		fillUiSettingPart(getTransferBasicInfo(), object.getTransferUiInfo(),
				convert(object.getTransferMainFields(), dto -> new POSTransferMainLine((DTOPOSTransferMainLine) dto)),
				convert(object.getTransferOtherFields(), dto -> new POSTransferOtherLine((DTOPOSTransferOtherLine) dto)),
				convert(object.getTransferGridFields(), dto -> new POSTransferGridLine((DTOPOSTransferGridLine) dto)),
				this::setTransferBasicInfo, 
				PosUISettings::getTransferMainFields, PosUISettings::getTransferOtherFields, PosUISettings::getTransferGridFields
				);

		fillUiSettingPart(getTakingBasicInfo(), object.getTakingUiInfo(),
				convert(object.getTakingMainFields(), dto -> new POSTakingMainLine((DTOPOSTakingMainLine) dto)),
				convert(object.getTakingOtherFields(), dto -> new POSTakingOtherLine((DTOPOSTakingOtherLine) dto)),
				convert(object.getTakingGridFields(), dto -> new POSTakingGridLine((DTOPOSTakingGridLine) dto)),
				this::setTakingBasicInfo, 
				PosUISettings::getTakingMainFields, PosUISettings::getTakingOtherFields, PosUISettings::getTakingGridFields
				);

		fillUiSettingPart(getOrderReservationBasicInfo(), object.getOrderReservationUiInfo(), 
				convert(object.getOrderReservationMainFields(), dto -> new POSOrderReservationMainLine((DTOPOSOrderReservationMainLine) dto)), 
				convert(object.getOrderReservationOtherFields(), dto -> new POSOrderReservationOtherLine((DTOPOSOrderReservationOtherLine) dto)),
				convert(object.getOrderReservationGridFields(), dto -> new POSOrderReservationGridLine((DTOPOSOrderReservationGridLine) dto)),
				this::setOrderReservationBasicInfo, 
				PosUISettings::getOrderReservationMainFields, PosUISettings::getOrderReservationOtherFields, PosUISettings::getOrderReservationGridFields
				);

		// The cancel reservation part stores its layout block through
		// setCanelReservationBasicInfo, reading the existing one with the matching
		// getCanelReservationBasicInfo.
		fillUiSettingPart(getCanelReservationBasicInfo(), object.getCancelReservationUiInfo(), 
				convert(object.getCancelReservationMainFields(), dto -> new POSCancelReservationMainLine((DTOPOSCancelReservationMainLine) dto)), 
				convert(object.getCancelReservationOtherFields(), dto -> new POSCancelReservationOtherLine((DTOPOSCancelReservationOtherLine) dto)),
				convert(object.getCancelReservationGridFields(), dto -> new POSCancelReservationGridLine((DTOPOSCancelReservationGridLine) dto)),
				this::setCanelReservationBasicInfo, 
				PosUISettings::getCancelReservationMainFields, PosUISettings::getCancelReservationOtherFields, PosUISettings::getCancelReservationGridFields
				);

		// For the stock receipt part, the DTO side uses Receipt names (getReceiptUiInfo,
		// getReceiptMainFields), while this entity uses the StockReceipt getters and setter.
		fillUiSettingPart(getStockReceiptBasicInfo(), object.getReceiptUiInfo(), 
				convert(object.getReceiptMainFields(), dto -> new POSStockReceiptMainLine((DTOPOSStockReceiptMainLine) dto)), 
				convert(object.getReceiptOtherFields(), dto -> new POSStockReceiptOtherLine((DTOPOSStockReceiptOtherLine) dto)),
				convert(object.getReceiptGridFields(), dto -> new POSStockReceiptGridLine((DTOPOSStockReceiptGridLine) dto)),
				this::setStockReceiptBasicInfo, 
				PosUISettings::getStockReceiptMainFields, PosUISettings::getStockReceiptOtherFields, PosUISettings::getStockReceiptGridFields
				);

		// Shortfalls document part, filled the same way: the layout block is stored first, then
		// the main, other and grid lists are replaced in that order.
		fillUiSettingPart(getShortfallsDocBasicInfo(), object.getShortfallsDocUiInfo(), 
				convert(object.getShortfallsDocMainFields(), dto -> new POSShortfallsDocMainLine((DTOPOSShortfallsDocMainLine) dto)), 
				convert(object.getShortfallsDocOtherFields(), dto -> new POSShortfallsDocOtherLine((DTOPOSShortfallsDocOtherLine) dto)),
				convert(object.getShortfallsDocGridFields(), dto -> new POSShortfallsDocGridLine((DTOPOSShortfallsDocGridLine) dto)),
				this::setShortfallsDocBasicInfo, 
				PosUISettings::getShortfallsDocMainFields, PosUISettings::getShortfallsDocOtherFields, PosUISettings::getShortfallsDocGridFields
				);

		// Scrap document part. It is the tenth and last screen part, and after it updateData turns
		// to the lists that are not split per screen.
		fillUiSettingPart(getScrapDocBasicInfo(), object.getScrapDocUiInfo(), 
				convert(object.getScrapDocMainFields(), dto -> new POSScrapDocMainLine((DTOPOSScrapDocMainLine) dto)), 
				convert(object.getScrapDocOtherFields(), dto -> new POSScrapDocOtherLine((DTOPOSScrapDocOtherLine) dto)),
				convert(object.getScrapDocGridFields(), dto -> new POSScrapDocGridLine((DTOPOSScrapDocGridLine) dto)),
				this::setScrapDocBasicInfo, 
				PosUISettings::getScrapDocMainFields, PosUISettings::getScrapDocOtherFields, PosUISettings::getScrapDocGridFields
				);

		// The lists shared across screens are emptied before they are filled. Skipping the clear
		// would append the DTO's lines after the old ones and duplicate the settings on every
		// save.
		getSearchDialogueFields().clear();
		// Search dialogue columns are rebuilt from DTONamaPOSUISettingsPOSDialogueColumn elements.
		// Any other element type fails the cast.
		getSearchDialogueFields().addAll(convert(object.getSearchDialogueColumns(), dto -> new POSUISettingsSearchDialogueColumn((DTONamaPOSUISettingsPOSDialogueColumn) dto)));
		// Favourite procedures are replaced in the DTO's order, which @OrderColumn then persists
		// as lineNumber.
		getProcedures().clear();
		getProcedures().addAll(convert(object.getPosFavProcedures(), dto -> new POSFavProcedureLine((DTOPOSFavProcedureLine) dto)));
		getSearchDialogueConfigLines().clear();
		getSearchDialogueConfigLines().addAll(convert(object.getSearchDialogueConfigLines(), dto -> new POSUISettingsSearchDialogueConfigLine((DTONamaPOSUISettingsSearchDialogConfigLine) dto)));
		getSearchDialogueFilters().clear();
		getSearchDialogueFilters().addAll(convert(object.getSearchDialogueFilters(), dto -> new POSUISettingsSearchDialogueFilterLine((DTONamaPOSUISettingsPOSDialogueFilter) dto)));
        getCustomerDisplayWindowHeaderFields().clear();
		getCustomerDisplayWindowHeaderFields().addAll(convert(object.getCustomerDisplayWindowHeaderFields(), dto -> new POSCustomerDisplayWindowHeaderField((DTONamaPOSCustomerDisplayWindowHeaderField) dto)));
        getCustomerDisplayWindowTableColumns().clear();
		getCustomerDisplayWindowTableColumns().addAll(convert(object.getCustomerDisplayWindowTableColumns(), dto -> new POSCustomerDisplayWindowTableColumn((DTONamaPOSCustomerDisplayWindowTableColumn) dto)));
        getCustomerDisplayWindowFooterFields().clear();
		getCustomerDisplayWindowFooterFields().addAll(convert(object.getCustomerDisplayWindowFooterFields(), dto -> new POSCustomerDisplayWindowFooterField((DTONamaPOSCustomerDisplayWindowFooterField) dto)));
		// Customer field lines are replaced as a whole. The lines that were dropped are removed
		// through orphanRemoval.
		getCustomerFields().clear();
		getCustomerFields().addAll(convert(object.getCustomerFields(), dto -> new POSCustomerFieldLine((DTOPOSCustomerFieldLine) dto)));

		// The colours are copied as given, including null.
		setTotalsPaneColor(object.getTotalsPaneColor());
		setTotalsPaneFontColor(object.getTotalsPaneFontColor());

		// The payment receipt lines are rebuilt last among the lists, right before the fonts step.
		getPaymentReceiptFields().clear();
		getPaymentReceiptFields().addAll(convert(object.getPaymentReceiptFields(), dto -> new POSPaymentReceiptFieldLine((DTONamaPOSPaymentReceiptFieldLine) dto)));

		// Runs last, so a failure while writing the fonts file cannot leave the settings above
		// half-copied. Any exception from that write is caught and logged inside the static
		// method.
		createJasperFontsFileIfNeeded(object);
	}

	// Chooses between storing a fonts id and clearing it. The attachment wrapper and its info must
	// both be non-null for the file to be fetched.
	private void createJasperFontsFileIfNeeded(DTONamaPosUISettings object) {
		// Reads getJasperFonts twice. A DTO whose fonts object exists but carries no attachment
		// info takes the else branch.
		if (object.getJasperFonts() != null && object.getJasperFonts().getAttachmentInfo() != null) {
			// The file id both locates the attachment to download and becomes the stored
			// jasperFontsId.
			String fileId = object.getJasperFonts().getAttachmentInfo().getFileId();
			readJasperFontsFileAndPutItInJasperFontsDirectory(fileId);
			// The id is stored after the write attempt whatever its outcome, because the static
			// method returns nothing to check.
			setJasperFontsId(fileId);
		} else {
			// Clearing to an empty string rather than null means getJasperFontsId returns a
			// non-null value after updateData.
			setJasperFontsId("");
		}
	}

	// A relative path, which java.io.File resolves against the process working directory rather
	// than any fixed location.
	public static final String JASPER_FONTS_EXTENSION_FOLDER = "jasper-fonts-extension";
	// With the folder above, the final target is
	// jasper-fonts-extension/jasper-fonts-extension.jar, and the staging file beside it is
	// jasper-fonts-extension.jar.pending.
	public static final String JASPER_FONTS_EXTENSION_JAR_NAME = "jasper-fonts-extension.jar";

	// Downloads the attachment by file id and installs it as the fonts JAR. A null result or a
	// result without data ends the method quietly. Every other failure is caught and logged, so
	// callers never get an exception.
	public static void readJasperFontsFileAndPutItInJasperFontsDirectory(String fileId) {
		// POSRegistery.readAttachment fetches the stored attachment. Both the result and its data
		// are checked before use.
		ReadAttachmentResult readAttachmentResponse = POSRegistery.readAttachment(fileId);
		// With nothing to read, the method returns without touching the folder, so no empty
		// .pending file is created.
		if (readAttachmentResponse == null || readAttachmentResponse.getData() == null)
			return;
		// try-with-resources closes the attachment stream on every path, including an exception
		// during the copy.
		try (InputStream in = readAttachmentResponse.getData().getInputStream()) {
			// The folder is created on first use, so a fresh working directory needs no setup.
			File jasperExtensionFolder = new File(JASPER_FONTS_EXTENSION_FOLDER);
			if (!jasperExtensionFolder.exists()) {
				jasperExtensionFolder.mkdirs();
			}
			// The final JAR location. It is written only by the rename further down, never
			// streamed into directly.
			File outFile = new File(jasperExtensionFolder, JASPER_FONTS_EXTENSION_JAR_NAME);

			// Write to a temporary file first
			File pendingFile = new File(jasperExtensionFolder,
					JASPER_FONTS_EXTENSION_JAR_NAME + ".pending");
			// mkdirs is harmless when the folder already exists, because it just returns false.
			pendingFile.getParentFile().mkdirs();

			// The inner try closes the output stream before the delete and rename below. This
			// flushes the bytes and releases the handle on the pending file.
			try (FileOutputStream fos = new FileOutputStream(pendingFile)) {
				// InputStream.transferTo copies the whole attachment stream into the pending file.
				in.transferTo(fos);
			}

			// Try to replace the old file
			if (outFile.exists() && !outFile.delete()) {
				// The old file can't be deleted, so the .pending file is left in place
				NaMaLogger.info("Jasper fonts JAR update pending - will be applied on restart");
			} else {
				// Reached when no old JAR existed or it was deleted. The pending file then takes
				// the final name; the boolean that renameTo returns is not checked.
				pendingFile.renameTo(outFile);
			}
		} catch (Exception e) {
			// Any I/O or read failure ends up here and is only logged. A half-written .pending
			// file can remain in the folder.
			POSLogger.error(e);
		}
	}

	// Applies one screen's DTO layout and line lists to this entity. The setter and the three
	// fetchers pick which fields are touched, so the same body serves all ten screens. The
	// parameter named invoiceUiInfo holds whichever screen's DTO info the caller passes, not only
	// the invoice one.
	private void fillUiSettingPart(PosUiBasicInfo basicInfo, DTONamaPosUISettingsInfo invoiceUiInfo,
								   List<? extends AbsPOSFieldLine> mainLines, List<? extends AbsPOSFieldLine> otherLines, List<? extends AbsPOSFieldLine> gridLines,
								   Consumer<PosUiBasicInfo> setter, Function<PosUISettings, List<? extends AbsPOSFieldLine>> mainFieldsFetcher,
								   Function<PosUISettings, List<? extends AbsPOSFieldLine>> otherFieldsFetcher,
								   Function<PosUISettings, List<? extends AbsPOSFieldLine>> gridFieldsFetcher)
	{
		// A fresh PosUiBasicInfo replaces the existing one whenever ObjectChecker reports it empty
		// or null. The rest of the method relies on basicInfo being usable after this step.
		if(ObjectChecker.isEmptyOrNull(basicInfo)) {
			basicInfo = new PosUiBasicInfo();
		}
		// With no DTO info, the existing or fresh block is kept unchanged instead of being reset
		// field by field.
		if(invoiceUiInfo != null) {
			basicInfo.setColsCountPerRow(invoiceUiInfo.getColsCountPerRow());
			basicInfo.setDoNotAddFavouritesPart(invoiceUiInfo.getDoNotAddFavouritesPart());
			basicInfo.setFavouritePaneWidthPercent(invoiceUiInfo.getFavouritePaneWidthPercent());
		}
		setter.accept(basicInfo);
		// Each fetcher is called twice, once to clear and once to add. This works because the
		// getters return the same stored list on every call after lazily creating it.
		mainFieldsFetcher.apply(this).clear();
		((List) mainFieldsFetcher.apply(this)).addAll(mainLines);
		// The raw List cast on the next line lets addAll accept a wildcard-typed list. Correct
		// element types depend only on the caller pairing each converted list with the matching
		// getter.
		otherFieldsFetcher.apply(this).clear();
		((List) otherFieldsFetcher.apply(this)).addAll(otherLines);
		gridFieldsFetcher.apply(this).clear();
		((List) gridFieldsFetcher.apply(this)).addAll(gridLines);
	}

	// Refreshes the register config field cache and then clears the screen cache, so data cached
	// from earlier settings is rebuilt or dropped.
	@Override
	public void postCommitAction(Session session) {
		// POSResourcesUtil reloads the register config fields it caches.
		POSResourcesUtil.cacheRegisterConfigFields();
		// Clears all of PosScreenCacheUtil, not only entries for this entity.
		PosScreenCacheUtil.clear();
	}

	// Stock receipt main lines, created empty on first access like the other list getters.
	public List<POSStockReceiptMainLine> getStockReceiptMainFields() {
		if (stockReceiptMainFields == null)
			return stockReceiptMainFields = new ArrayList<>();
		return stockReceiptMainFields;
	}

	public void setStockReceiptMainFields(List<POSStockReceiptMainLine> stockReceiptMainFields) {
		this.stockReceiptMainFields = stockReceiptMainFields;
	}

	public List<POSStockReceiptOtherLine> getStockReceiptOtherFields() {
		if (stockReceiptOtherFields == null)
			return stockReceiptOtherFields = new ArrayList<>();
		return stockReceiptOtherFields;
	}

	public void setStockReceiptOtherFields(List<POSStockReceiptOtherLine> stockReceiptOtherFields) {
		this.stockReceiptOtherFields = stockReceiptOtherFields;
	}

	public List<POSStockReceiptGridLine> getStockReceiptGridFields() {
		if (stockReceiptGridFields == null)
			return stockReceiptGridFields = new ArrayList<>();
		return stockReceiptGridFields;
	}

	public void setStockReceiptGridFields(List<POSStockReceiptGridLine> stockReceiptGridFields) {
		this.stockReceiptGridFields = stockReceiptGridFields;
	}

	// No lazy default for the layout blocks: this returns null until a block has been stored.
	// fillUiSettingPart handles that case itself.
	public PosUiBasicInfo getStockReceiptBasicInfo() {
		return stockReceiptBasicInfo;
	}

	public void setStockReceiptBasicInfo(PosUiBasicInfo stockReceiptBasicInfo) {
		this.stockReceiptBasicInfo = stockReceiptBasicInfo;
	}

	// Cancel reservation main lines. Note that the list getters here use Cancel, while the layout
	// block accessors use Canel.
	public List<POSCancelReservationMainLine> getCancelReservationMainFields() {
		if (cancelReservationMainFields == null)
			return cancelReservationMainFields = new ArrayList<>();
		return cancelReservationMainFields;
	}

	public void setCancelReservationMainFields(List<POSCancelReservationMainLine> cancelReservationMainFields) {
		this.cancelReservationMainFields = cancelReservationMainFields;
	}

	public List<POSCancelReservationOtherLine> getCancelReservationOtherFields() {
		if (cancelReservationOtherFields == null)
			return cancelReservationOtherFields = new ArrayList<>();
		return cancelReservationOtherFields;
	}

	public void setCancelReservationOtherFields(List<POSCancelReservationOtherLine> cancelReservationOtherFields) {
		this.cancelReservationOtherFields = cancelReservationOtherFields;
	}

	public List<POSCancelReservationGridLine> getCancelReservationGridFields() {
		if (cancelReservationGridFields == null)
			return cancelReservationGridFields = new ArrayList<>();
		return cancelReservationGridFields;
	}

	public void setCancelReservationGridFields(List<POSCancelReservationGridLine> cancelReservationGridFields) {
		this.cancelReservationGridFields = cancelReservationGridFields;
	}

	public List<POSReturnMainLine> getReturnMainFields() {
		if (returnMainFields == null)
			return returnMainFields = new ArrayList<>();
		return returnMainFields;
	}
	

	public void setReturnMainFields(List<POSReturnMainLine> returnMainFields) {
		this.returnMainFields = returnMainFields;
	}
	

	public List<POSReplacementMainLine> getReplacementMainFields() {
		if (replacementMainFields == null)
			return replacementMainFields = new ArrayList<>();
		return replacementMainFields;
	}
	

	public void setReplacementMainFields(List<POSReplacementMainLine> replacementMainFields) {
		this.replacementMainFields = replacementMainFields;
	}

	public List<POSTransferMainLine> getTransferMainFields() {
		if (transferMainFields == null)
			return transferMainFields = new ArrayList<>();
		return transferMainFields;
	}
	
	public void setTransferMainFields(List<POSTransferMainLine> transferMainFields) {
		this.transferMainFields = transferMainFields;
	}

	public List<POSTakingMainLine> getTakingMainFields() {
		if (takingMainFields == null)
			return takingMainFields = new ArrayList<>();
		return takingMainFields;
	}
	

	public void setTakingMainFields(List<POSTakingMainLine> takingMainFields) {
		this.takingMainFields = takingMainFields;
	}
	

	public List<POSReturnOtherLine> getReturnOtherFields() {
		if (returnOtherFields == null)
			return returnOtherFields = new ArrayList<>();
		return returnOtherFields;
	}
	

	public void setReturnOtherFields(List<POSReturnOtherLine> returnOtherFields) {
		this.returnOtherFields = returnOtherFields;
	}
	

	public List<POSReplacementOtherLine> getReplacementOtherFields() {
		if (replacementOtherFields == null)
			return replacementOtherFields = new ArrayList<>();
		return replacementOtherFields;
	}
	

	public void setReplacementOtherFields(List<POSReplacementOtherLine> replacementOtherFields) {
		this.replacementOtherFields = replacementOtherFields;
	}
	

	public List<POSTransferOtherLine> getTransferOtherFields() {
		if (transferOtherFields == null)
			return transferOtherFields = new ArrayList<>();
		return transferOtherFields;
	}
	

	public void setTransferOtherFields(List<POSTransferOtherLine> transferOtherFields) {
		this.transferOtherFields = transferOtherFields;
	}
	

	public List<POSTakingOtherLine> getTakingOtherFields() {
		if (takingOtherFields == null)
			return takingOtherFields = new ArrayList<>();
		return takingOtherFields;
	}
	

	public void setTakingOtherFields(List<POSTakingOtherLine> takingOtherFields) {
		this.takingOtherFields = takingOtherFields;
	}
	

	public List<POSReturnGridLine> getReturnGridFields() {
		if (returnGridFields == null)
			return returnGridFields = new ArrayList<>();
		return returnGridFields;
	}
	

	public void setReturnGridFields(List<POSReturnGridLine> returnGridFields) {
		this.returnGridFields = returnGridFields;
	}
	

	public List<POSReplacementGridLine> getReplacementGridFields() {
		if (replacementGridFields == null)
			return replacementGridFields = new ArrayList<>();
		return replacementGridFields;
	}
	

	public void setReplacementGridFields(List<POSReplacementGridLine> replacementGridFields) {
		this.replacementGridFields = replacementGridFields;
	}
	

	public List<POSTransferGridLine> getTransferGridFields() {
		if (transferGridFields == null)
			return transferGridFields = new ArrayList<>();
		return transferGridFields;
	}
	

	public void setTransferGridFields(List<POSTransferGridLine> transferGridFields) {
		this.transferGridFields = transferGridFields;
	}
	

	public List<POSTakingGridLine> getTakingGridFields() {
		if (takingGridFields == null)
			return takingGridFields = new ArrayList<>();
		return takingGridFields;
	}
	
	
	public void setTakingGridFields(List<POSTakingGridLine> takingGridFields) {
		this.takingGridFields = takingGridFields;
	}


	// Returns the stored return layout block, which may be null before updateData has run.
	public PosUiBasicInfo getReturnBasicInfo() {
		return returnBasicInfo;
	}


	public void setReturnBasicInfo(PosUiBasicInfo returnBasicInfo) {
		this.returnBasicInfo = returnBasicInfo;
	}


	public PosUiBasicInfo getReplacementBasicInfo() {
		return replacementBasicInfo;
	}


	public void setReplacementBasicInfo(PosUiBasicInfo replacementBasicInfo) {
		this.replacementBasicInfo = replacementBasicInfo;
	}


	public PosUiBasicInfo getTransferBasicInfo() {
		return transferBasicInfo;
	}


	public PosUiBasicInfo getScrapDocBasicInfo() {
		return scrapDocBasicInfo;
	}


	public PosUiBasicInfo getShortfallsDocBasicInfo() {
		return shortfallsDocBasicInfo;
	}


	public void setTransferBasicInfo(PosUiBasicInfo transferBasicInfo) {
		this.transferBasicInfo = transferBasicInfo;
	}


	public void setShortfallsDocBasicInfo(PosUiBasicInfo shortfallsBasicInfo) {
		this.shortfallsDocBasicInfo = shortfallsBasicInfo;
	}


	public void setScrapDocBasicInfo(PosUiBasicInfo scrapDocBasicInfo) {
		this.scrapDocBasicInfo = scrapDocBasicInfo;
	}


	public PosUiBasicInfo getTakingBasicInfo() {
		return takingBasicInfo;
	}
	
	
	public void setTakingBasicInfo(PosUiBasicInfo takingBasicInfo) {
		this.takingBasicInfo = takingBasicInfo;
	}


	// The sales register main page lines, mapped by posSettings and ordered by lineNumber.
	public List<POSRegisterMainLine> getMainPageFields() {
		if (mainPageFields == null)
			return mainPageFields = new ArrayList<>();
		return mainPageFields;
	}
	
	
	public void setMainPageFields(List<POSRegisterMainLine> mainPageFields) {
		this.mainPageFields = mainPageFields;
	}


	public List<POSRegisterOtherLine> getOtherPageFields() {
		if (otherPageFields == null)
			return otherPageFields = new ArrayList<>();
		return otherPageFields;
	}
	
		
	public List<POSShortfallsDocMainLine> getShortfallsDocMainFields() {
		if (shortfallsDocMainFields == null)
			return shortfallsDocMainFields = new ArrayList<>();
		return shortfallsDocMainFields;
	}


	public void setShortfallsDocMainFields(List<POSShortfallsDocMainLine> shortfallsMainFields) {
		this.shortfallsDocMainFields = shortfallsMainFields;
	}
	
	
	public List<POSScrapDocMainLine> getScrapDocMainFields() {
		if (scrapDocMainFields == null)
			return scrapDocMainFields = new ArrayList<>();
		return scrapDocMainFields;
	}


	public void setScrapDocMainFields(List<POSScrapDocMainLine> scrapDocMainFields) {
		this.scrapDocMainFields = scrapDocMainFields;
	}
	
	
	public List<POSShortfallsDocOtherLine> getShortfallsDocOtherFields() {
		if (shortfallsDocOtherFields == null)
			return shortfallsDocOtherFields = new ArrayList<>();
		return shortfallsDocOtherFields;
	}
	
	
	public void setShortfallsDocOtherFields(List<POSShortfallsDocOtherLine> shortfallsOtherFields) {
		this.shortfallsDocOtherFields = shortfallsOtherFields;
	}
	
	
	public List<POSScrapDocOtherLine> getScrapDocOtherFields() {
		if (scrapDocOtherFields == null)
			return scrapDocOtherFields = new ArrayList<>();
		return scrapDocOtherFields;
	}
	
	
	public void setScrapDocOtherFields(List<POSScrapDocOtherLine> scrapDocOtherFields) {
		this.scrapDocOtherFields = scrapDocOtherFields;
	}
	
	
	public List<POSShortfallsDocGridLine> getShortfallsDocGridFields() {
		if (shortfallsDocGridFields == null)
			return shortfallsDocGridFields = new ArrayList<>();
		return shortfallsDocGridFields;
	}
	
	
	public void setShortfallsDocGridFields(List<POSShortfallsDocGridLine> shortfallsGridFields) {
		this.shortfallsDocGridFields = shortfallsGridFields;
	}
	

	public List<POSScrapDocGridLine> getScrapDocGridFields() {
		if (scrapDocGridFields == null)
			return scrapDocGridFields = new ArrayList<>();
		return scrapDocGridFields;
	}
	
	
	public void setScrapDocGridFields(List<POSScrapDocGridLine> scrapDocGridFields) {
		this.scrapDocGridFields = scrapDocGridFields;
	}
	
	
	public void setOtherPageFields(List<POSRegisterOtherLine> otherPageFields) {
		this.otherPageFields = otherPageFields;
	}


	public List<POSRegisterGridLine> getSalesGridFields() {
		if (salesGridFields == null)
			return salesGridFields = new ArrayList<>();
		return salesGridFields;
	}


	public void setSalesGridFields(List<POSRegisterGridLine> salesGridFields) {
		this.salesGridFields = salesGridFields;
	}


	// Like the other layout block getters, it can return null. fillUiSettingPart receives that
	// value and substitutes a new block.
	public PosUiBasicInfo getInvoiceBasicInfo() {
		return invoiceBasicInfo;
	}


	public void setInvoiceBasicInfo(PosUiBasicInfo invoiceBasicInfo) {
		this.invoiceBasicInfo = invoiceBasicInfo;
	}


	public List<POSOrderReservationMainLine> getOrderReservationMainFields() {
		if (orderReservationMainFields == null)
			return orderReservationMainFields = new ArrayList<>();
		return orderReservationMainFields;
	}


	public void setOrderReservationMainFields(List<POSOrderReservationMainLine> orderReservationMainFields) {
		this.orderReservationMainFields = orderReservationMainFields;
	}


	public List<POSOrderReservationOtherLine> getOrderReservationOtherFields() {
		if (orderReservationOtherFields == null)
			return orderReservationOtherFields = new ArrayList<>();
		return orderReservationOtherFields;
	}


	public void setOrderReservationOtherFields(List<POSOrderReservationOtherLine> orderReservationOtherFields) {
		this.orderReservationOtherFields = orderReservationOtherFields;
	}


	public List<POSOrderReservationGridLine> getOrderReservationGridFields() {
		if (orderReservationGridFields == null)
			return orderReservationGridFields = new ArrayList<>();
		return orderReservationGridFields;
	}


	public void setOrderReservationGridFields(List<POSOrderReservationGridLine> orderReservationGridFields) {
		this.orderReservationGridFields = orderReservationGridFields;
	}


	public PosUiBasicInfo getOrderReservationBasicInfo() {
		return orderReservationBasicInfo;
	}


	public void setOrderReservationBasicInfo(PosUiBasicInfo orderReservationBasicInfo) {
		this.orderReservationBasicInfo = orderReservationBasicInfo;
	}


	// The accessor name keeps the Canel spelling of its field. updateData passes both this getter
	// and its setter.
	public PosUiBasicInfo getCanelReservationBasicInfo() {
		return canelReservationBasicInfo;
	}


	public void setCanelReservationBasicInfo(PosUiBasicInfo canelReservationBasicInfo) {
		this.canelReservationBasicInfo = canelReservationBasicInfo;
	}


	// Fixed entity type string for this class. It is the same for every instance.
	@Override
	public String calcNamaEntityType() {
		return "NamaPosUISettings";
	}

	// Calling size on each collection forces it to load while the entity is still attached, which
	// is the standard way to initialise a lazy Hibernate collection. Going through the getters
	// also replaces any null list with an empty one. Every list field in the class appears in this
	// method.
	@Override
	public void initializeLists() {
		// The result of size is discarded; the call is made only for its loading effect.
		getMainPageFields().size();
		getOtherPageFields().size();
		getSalesGridFields().size();
		getReturnMainFields().size();
    	getReturnOtherFields().size();
		getReturnGridFields().size();
		getReplacementMainFields().size();
		getReplacementOtherFields().size();
		getReplacementGridFields().size();
		getTransferMainFields().size();
		getTransferOtherFields().size();
		getTransferGridFields().size();
		getTakingMainFields().size();
		getTakingOtherFields().size();
		getTakingGridFields().size();
		getOrderReservationMainFields().size();
		getOrderReservationOtherFields().size();
		getOrderReservationGridFields().size();
		getCancelReservationMainFields().size();
		getCancelReservationOtherFields().size();
		getCancelReservationGridFields().size();
		getStockReceiptMainFields().size();
		getStockReceiptGridFields().size();
		getStockReceiptOtherFields().size();
		getSearchDialogueFields().size();
		getProcedures().size();
		getSearchDialogueConfigLines().size();
		getSearchDialogueFilters().size();
		getScrapDocMainFields().size();
		getScrapDocGridFields().size();
		getScrapDocOtherFields().size();
		getShortfallsDocMainFields().size();
		getShortfallsDocGridFields().size();
		getShortfallsDocOtherFields().size();
		getCustomerDisplayWindowHeaderFields().size();
		getCustomerDisplayWindowTableColumns().size();
		getCustomerDisplayWindowFooterFields().size();
		getCustomerFields().size();
		getPaymentReceiptFields().size();
	}
	
	// Prepares every child line before persistence. The superclass handles its own part first.
	// Then each field line is asked for its id and, for AbsPOSFieldLine lists, linked back to this
	// entity. The loop has to cover lines that updateData has just created too.
	@Override
	public void assignIds() {
		// Runs the superclass's id handling before this entity's child lines are touched.
		super.assignIds();
		// A single consumer is shared by all AbsPOSFieldLine lists, so they all receive the same
		// two steps in the same order.
		Consumer<AbsPOSFieldLine> lineConsumer = l -> {
			// getId is called only for its effect here; its result is discarded.
			l.getId();
			// The back-reference is what the mappedBy lists persist as their foreign key. A line
			// without it would not be linked to this entity when saved.
			l.setPosSettings(this);
		};
		// The register, return, replacement, transfer, taking, reservation and stock receipt lists
		// are each passed to the consumer.
		getMainPageFields().forEach(lineConsumer);
		getOtherPageFields().forEach(lineConsumer);
		getSalesGridFields().forEach(lineConsumer);
		getReturnMainFields().forEach(lineConsumer);
		getReturnOtherFields().forEach(lineConsumer);
		getReturnGridFields().forEach(lineConsumer);
		getReplacementMainFields().forEach(lineConsumer);
		getReplacementOtherFields().forEach(lineConsumer);
		getReplacementGridFields().forEach(lineConsumer);
		getTransferMainFields().forEach(lineConsumer);
		getTransferOtherFields().forEach(lineConsumer);
		getTransferGridFields().forEach(lineConsumer);
		getTakingMainFields().forEach(lineConsumer);
		getTakingOtherFields().forEach(lineConsumer);
		getTakingGridFields().forEach(lineConsumer);
		getOrderReservationMainFields().forEach(lineConsumer);
		getOrderReservationOtherFields().forEach(lineConsumer);
		getOrderReservationGridFields().forEach(lineConsumer);
		getCancelReservationMainFields().forEach(lineConsumer);
		getCancelReservationOtherFields().forEach(lineConsumer);
		getCancelReservationGridFields().forEach(lineConsumer);
		getStockReceiptMainFields().forEach(lineConsumer);
		getStockReceiptGridFields().forEach(lineConsumer);
		getStockReceiptOtherFields().forEach(lineConsumer);
		// These four lists are linked from this side or through a join table, so their lines only
		// have getId called and get no setPosSettings.
		getSearchDialogueFields().forEach(l -> l.getId());
		getProcedures().forEach(l -> l.getId());
		getSearchDialogueConfigLines().forEach(l -> l.getId());
		getSearchDialogueFilters().forEach(l -> l.getId());

		// The scrap and shortfalls document lists take the same id and back-reference steps as the
		// other screen lists.
		getScrapDocMainFields().forEach(lineConsumer);
		getScrapDocGridFields().forEach(lineConsumer);
		getScrapDocOtherFields().forEach(lineConsumer);
		getShortfallsDocMainFields().forEach(lineConsumer);
		getShortfallsDocGridFields().forEach(lineConsumer);
		getShortfallsDocOtherFields().forEach(lineConsumer);
		// The customer display, customer field and payment receipt lines are joined through
		// posUISettings_id, yet they still receive the back-reference from the shared consumer.
		getCustomerDisplayWindowHeaderFields().forEach(lineConsumer);
		getCustomerDisplayWindowTableColumns().forEach(lineConsumer);
		getCustomerDisplayWindowFooterFields().forEach(lineConsumer);
		getCustomerFields().forEach(lineConsumer);
		getPaymentReceiptFields().forEach(lineConsumer);
	}

}
