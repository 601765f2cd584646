/*
 * Builds drill-down favourites buttons for a point-of-sale screen. Pressing one lists the next
 * level of groupings (sections, brands, categories or item classes) and the items under its
 * record, following the level chain set on a favourite line. The main constructor picks the entity
 * class the next level searches and the foreign-key field that links it to the current record. It
 * then has POSFavouriteBtnQueryUtil build the parameters and query text from this button's state,
 * so those fields must be set first. Child buttons keep a link to their parent. The chain of
 * record ids up to the root, plus the sellable-filter flag, keys the favourites caches in
 * POSResourcesUtil.
 */
package com.alrito.namacontrols;

import com.alrito.common.Pair;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.controllers.MobilePOSLiteMasterFile;
import com.alrito.pos.domain.POSLiteCompositeFavouriteBtn;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSFavouriteLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemBrand;
import com.alrito.pos.domain.entities.POSItemCategory;
import com.alrito.pos.domain.entities.POSItemClass1;
import com.alrito.pos.domain.entities.POSItemClass10;
import com.alrito.pos.domain.entities.POSItemClass2;
import com.alrito.pos.domain.entities.POSItemClass3;
import com.alrito.pos.domain.entities.POSItemClass4;
import com.alrito.pos.domain.entities.POSItemClass5;
import com.alrito.pos.domain.entities.POSItemClass6;
import com.alrito.pos.domain.entities.POSItemClass7;
import com.alrito.pos.domain.entities.POSItemClass8;
import com.alrito.pos.domain.entities.POSItemClass9;
import com.alrito.pos.domain.valueobjects.FavouriteItemLevel;
import com.alrito.pos.domain.valueobjects.POSFavouriteBtnLevel;
import com.alrito.pos.util.POSLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;

public class POSCompositeFavouriteBtn extends POSFavouriteBtn {

    public POSFavouriteBtnLevel getLevel() {
        return level;
    }

    /**
     * Depth of this button in the favourite line's chain, Level1 to Level5. Its name doubles as
     * the named query parameter bound to the current record.
     */
    private POSFavouriteBtnLevel level;
    /**
     * Where-clause text, starting after the entity name, used to query searchInKlass for
     * next-level groupings; its order-by is appended at query time.
     */
    private String btnQuery;
    /**
     * Where-clause text used to query POSItem rows that hang directly off this record when the
     * next level is not POSItem itself.
     */
    private String btnItemsQuery;
    private String btnItemsQueryForCount;
    /**
     * Null for root buttons and for buttons restored from a MobilePOSLiteMasterFile;
     * calcCurrentRecordIds walks this chain.
     */
    private POSCompositeFavouriteBtn parentBtn;
    private String foreignKeyFieldId;
    /**
     * Entity class the next level is listed from; POSItem when no later level is configured.
     */
    private Class searchInKlass;
    private POSFavouriteLine favouriteItem;
    /**
     * Holds one entry, keyed by the level name and mapped to the fetchLevel entity, so the query's
     * ":LevelN" parameter binds to the current record.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private HashMap<String, Object> allParams;
    /**
     * False when the screen is doing a stock transfer or taking; it travels in every cache key so
     * filtered and unfiltered results stay apart.
     */
    private boolean shouldFilterSellable = true;

    /**
     * Shared by every button: one reflectively built entity per "class&id" key, reused on later
     * calls instead of being built again.
     */
    private static Map<String, POSSavable> cache = new HashMap<>();
    /**
     * Shared foreign-key lookup table, filled on the first findForeignKeyFieldId call, keyed
     * "SimpleName_#_EntityType_#_categoryPart".
     */
    private static HashMap<String, String> foreignKeyFieldIds = new HashMap<>();

    /**
     * Rebuilds a button from state already calculated elsewhere, copying queries and params as
     * they are. No parent link, screen behaviour or tooltip is set, and shouldFilterSellable keeps
     * its default of true.
     */
    public POSCompositeFavouriteBtn(MobilePOSLiteMasterFile liteMasterFile) {
        super(new POSLiteMasterFile<>(liteMasterFile.getId(), liteMasterFile.getName1(), liteMasterFile.getName2()));
        var favouriteBtn = liteMasterFile.getBtn();
        level = favouriteBtn.getLevel();
        btnQuery = favouriteBtn.getBtnQuery();
        btnItemsQuery = favouriteBtn.getBtnItemsQuery();
        btnItemsQueryForCount = favouriteBtn.getBtnItemsQueryForCount();
        foreignKeyFieldId = favouriteBtn.getForeignKeyFieldId();
        searchInKlass = favouriteBtn.getSearchInKlass();
        favouriteItem = favouriteBtn.getFavouriteItem();
        params = favouriteBtn.getParams();
        allParams = favouriteBtn.getAllParams();
    }

    /**
     * The favourite line, level and record passed in fully set the button. A null screen gives a
     * query-only button with no look or click handler, as btnNextLevelAction does when called
     * without a view.
     */
    public POSCompositeFavouriteBtn(POSFavouriteLine favouriteItem, AbsPosSalesScreen screen, POSFavouriteBtnLevel level,
                                    POSLiteMasterFile currentRecord, POSCompositeFavouriteBtn parentBtn) {
        super(currentRecord);

        this.level = level;
        this.parentBtn = parentBtn;
        if (ObjectChecker.isNotEmptyOrNull(currentRecord))
            this.currentRecord = currentRecord;
        this.favouriteItem = favouriteItem;
        shouldFilterSellable = screen == null || !screen.stockTransferOrTaking();

        // A Level1 button stands for the favourite line's top entry, so the passed record is
        // replaced by the category or class that the line's Level1 type and id point to.
        if (ObjectChecker.areEqual(level, POSFavouriteBtnLevel.Level1)) {
            POSMasterFile categoryOrClass = POSSavable.staticFromReference(new EntityReferenceData(favouriteItem.getFavouritesLevel1EntityType(),
                    ObjectChecker.toStringOrEmpty(favouriteItem.getFavouritesLevel1Id())));
            this.currentRecord = new POSLiteMasterFile(categoryOrClass);
        }
        // Links the lite record back to this button so the record can carry the computed button
        // state.
        this.currentRecord.setBtn(new POSLiteCompositeFavouriteBtn(this));
        // Must run before the query util calls below, which read searchInKlass and
        // foreignKeyFieldId.
        Pair<Class, String> classForeignKeyPair = nextLevelKlassAndForeignKey();
        searchInKlass = classForeignKeyPair.getX();
        foreignKeyFieldId = classForeignKeyPair.getY();
        // Binds the level name, such as "Level2", to the current record entity, which matches the
        // ":Level2" placeholder btnCriteria writes.
        params.putAll(POSPersister.params(level.toString(), fetchLevel()));
        allParams = POSFavouriteBtnQueryUtil.calcBtnParams(this);
        btnQuery = POSFavouriteBtnQueryUtil.calcBtnQuery(this);
        // Count query over POSItem; hasNoChildren uses it when the next level is a grouping class.
        btnItemsQueryForCount = POSFavouriteBtnQueryUtil.calcBtnQuery(this, POSItem.class);
        btnItemsQuery = POSFavouriteBtnQueryUtil.calcBtnItemsQuery(this, false);
        // Runs the child count now, or reads the cached result, so empty branches can be filtered
        // out before they are shown.
        setHasNoChildren(hasNoChildren());

        if (screen != null) {
            setId("composite-favourite");
            setTooltip(new POSTooltip(this.currentRecord.nameByLanguage()));
            btnByImg(this.currentRecord);
            setBGColor();
            // The drill-down is deferred with Platform.runLater so the pane rebuild runs after the
            // click event has finished on the JavaFX thread.
            setOnAction(event -> Platform.runLater(() -> addItems(true, screen)));
        }
    }

    /**
     * Returns an empty entity of the record's class whose only set field is the id, for use as a
     * query parameter. Returns null when the class or id is missing, or when reflection fails
     * because there is no public no-arg constructor; the error is logged.
     */
    private POSSavable fetchLevel() {
        try {
            if (ObjectChecker.isAnyEmptyOrNull(currentRecord.getKlass(), currentRecord.getId())) {
                return null;
            }
            // The key holds both class and id, so each cached instance keeps one id and setId
            // below sets the same value again.
            String key = currentRecord.getKlass() + "&" + currentRecord.getId();
            if (!cache.containsKey(key)) {
                cache.put(key, (POSSavable) currentRecord.getKlass().getDeclaredConstructor().newInstance());
            }
            POSSavable savable = cache.get(key);
            savable.setId(currentRecord.getId());
            return savable;
        } catch (Exception e) {
            POSLogger.error(e);
        }
        return null;
    }

    /**
     * Builds the child buttons and, when a screen is given, shows them as a new favourites pane
     * under this record. The breadcrumb is optionally reset first. The list is returned either
     * way.
     */
    public List<POSFavouriteBtn> addItems(boolean addToBreadCrumb, AbsPosSalesScreen view) {
        List<POSFavouriteBtn> favouriteBtns = btnNextLevelAction(view);
        if (view != null) {
            if (isResetBreadCrumbWithAction()) {
                view.getFavouritesContainerBuilder().resetBreadCrumbsBar();
            }
            view.getFavouritesContainerBuilder().addFavouritesPane(favouriteBtns, currentRecord, true, addToBreadCrumb);
        }
        return favouriteBtns;
    }

    /**
     * The function calculates the next level of actions for a button based on the current level and favourite items,
     * taking into account the availability of nested records and the number of levels available.
     *
     * @return A List object containing POSFavouriteBtn objects.
     */
    public List<POSFavouriteBtn> btnNextLevelAction(AbsPosSalesScreen view) {
        // Children open one level deeper, skipping levels left blank on the favourite line.
        var nextLevel = nextNotEmptyLevel();
        // Cache lookup keyed by the id chain from this button up to the root, plus the sellable
        // flag.
        List<POSLiteMasterFile> posMasterFiles = POSResourcesUtil.getCachedFavourites(calcCurrentRecordIds());
        // On a cache miss the database is queried and the results are cached, with the
        // has-children slot left null.
        if (ObjectChecker.isEmptyOrNull(posMasterFiles)) {
            posMasterFiles = nextLevelsFavouriteRecords().stream().map(m -> new POSLiteMasterFile(m)).collect(Collectors.toList());
            POSResourcesUtil.addCachedFavourites(calcCurrentRecordIds(),
                    posMasterFiles,
                    null);
        }
        List<POSFavouriteBtn> favouriteBtns = CollectionsUtility.convert(posMasterFiles, item -> {
            POSLiteMasterFile f = (POSLiteMasterFile) item;
            // Records of entity type "InvItem" become plain item buttons; every other record
            // becomes another composite button whose parent is this one.
            if (ObjectChecker.areEqual(f.getNamaEntityType(), "InvItem"))
                return new POSNormalFavouriteBtn(f, view);
            return new POSCompositeFavouriteBtn(favouriteItem, view, nextLevel, f, this);
        });
        // Hides composite children known to have nothing beneath them; a null from hasNoChildren
        // is kept.
        return favouriteBtns.stream().filter(b -> ObjectChecker.isFalseOrNull(((POSFavouriteBtn)b).hasNoChildren())).collect(Collectors.toList());
    }

    /**
     * Collects record ids from this button up through each parent to the root. For example, a
     * Level3 button yields [level3Id, level2Id, level1Id]. It pairs them with this button's
     * sellable flag to form the cache key.
     */
    private Pair<List<UUID>, Boolean> calcCurrentRecordIds() {
        var ids = new ArrayList<UUID>();
        var current = this;
        boolean filterSellable = current.shouldFilterSellable();
        do {
            ids.add(current.currentRecord.getId());
            current = current.getParentBtn();
        } while (current != null);
        return new Pair<>(ids, filterSellable);
    }

    @Override
    public boolean hasNoChildren() {
        // A cached has-children flag wins, so each branch is counted at most once per cache
        // lifetime.
        var cachedHasChildren = POSResourcesUtil.getCachedFavouritesWithChildren(calcCurrentRecordIds());
        if (cachedHasChildren != null)
            return !cachedHasChildren;
        // When the main register shows favourites with no next levels, every branch counts as
        // having children, and nothing is cached.
        if (ObjectChecker.isTrue(POSResourcesUtil.fetchMainRegister().getShowFavoritesWithNoNextLevels()))
            return false;

        int childrenCount = 0;

        // For a grouping next level, children are counted as matching items through the items
        // count query. When the next level is POSItem itself, btnQuery already targets items.
        if (searchInKlass != POSItem.class) {
            childrenCount = POSPersister.count(POSItem.class,
                    btnItemsQueryForCount,
                    allParams).intValue();
        } else {
            childrenCount = POSPersister.count(searchInKlass,
                    btnQuery,
                    allParams).intValue();
        }
        // Zero or a negative count marks the branch as empty. The result is cached under the same
        // id-chain key, with no record list.
        boolean hasNoChildren = childrenCount <= 0;
        POSResourcesUtil.addCachedFavourites(calcCurrentRecordIds(),
                null,
                hasNoChildren);

        return hasNoChildren;
    }

    /**
     * Level5 is the deepest level, so it lists no further groupings, only items.
     */
    private boolean isNotLastLevel() {
        return ObjectChecker.areNotEqual(getLevel(), POSFavouriteBtnLevel.Level5);
    }

    private POSFavouriteBtnLevel nextNotEmptyLevel() {
        return CollectionsUtility.getFirst(allNextNotEmptyLevels());
    }

    /**
     * The level name's digit is parsed, and each later level whose type on the favourite line is
     * not blank is kept. For example, at Level2 with Level3 blank and Level4 set to "ItemBrand",
     * the loop checks getFavouritesLevel3 and skips it, then adds Level4, then Level5 if set. With
     * none set, or at Level5, it returns [Level5].
     */
    public List<POSFavouriteBtnLevel> allNextNotEmptyLevels() {
        List<Function<POSFavouriteLine, String>> levelsFetchers = Arrays.asList(POSFavouriteLine::getFavouritesLevel2,
                POSFavouriteLine::getFavouritesLevel3,
                POSFavouriteLine::getFavouritesLevel4,
                POSFavouriteLine::getFavouritesLevel5);
        // Relies on level names having the form "LevelN"; the substring skips the five-letter
        // prefix.
        int iLevel = Integer.valueOf(level.name().substring("level".length()));
        List<POSFavouriteBtnLevel> levels = new ArrayList<>();
        for (int cLevel = iLevel; cLevel < 5; cLevel++) {
            // fetcher index cLevel-1 reads level cLevel+1, because the list starts at
            // getFavouritesLevel2.
            String nextLevel = levelsFetchers.get(cLevel - 1).apply(favouriteItem);
            if (ObjectChecker.isNotEmptyOrNull(nextLevel)) {
                levels.add(POSFavouriteBtnLevel.valueOf("Level" + (cLevel + 1)));
            }
        }
        if (ObjectChecker.isEmptyOrNull(levels))
            return Arrays.asList(POSFavouriteBtnLevel.Level5);
        return levels;
    }

    /**
     * Maps the next non-blank level's configured type to the entity class that level lists, then
     * looks up the field on that class which points at the current record's entity type. For
     * example, POSItemClass3 under an ItemClass2 record uses "parent", and under an ItemClass1
     * record uses "itemClass1".
     */
    public Pair<Class, String> nextLevelKlassAndForeignKey() {
        var nextLevel = nextNotEmptyLevel();
        var levelClassType = findFavouriteBtnLevel(nextLevel);
        // Stays POSItem when the next level has no type, for example when the only next level is
        // an unset Level5.
        Class searchInKlass = POSItem.class;
        if (ObjectChecker.isNotEmptyOrNull(levelClassType)) {
            searchInKlass = findFavouriteBtnSearchKlass(FavouriteItemLevel.valueOf(levelClassType));
        }
        var foreignKeyFieldId = findForeignKeyFieldId(searchInKlass, currentRecord.getNamaEntityType());
        return new Pair(searchInKlass, foreignKeyFieldId);
    }

    /**
     * Lists the next level's records sorted by name1 when the interface is Arabic and by name2
     * otherwise. Groupings come first, except at Level5, followed by matching items whenever the
     * next level is a grouping class. A grouping level can therefore show both subgroups and loose
     * items.
     */
    public List<POSMasterFile> nextLevelsFavouriteRecords() {
        String orderByCol = POSResourcesUtil.isArabic() ? "name1" : "name2";
        List<POSMasterFile> directFiles = new ArrayList<>();
        if (isNotLastLevel()) {
            directFiles.addAll(((List<POSMasterFile>) POSPersister.searchFor(
                    "from " + searchInKlass.getSimpleName() + btnQuery + " order by " + orderByCol
                    , allParams)));
        }

        if (searchInKlass != POSItem.class) {
            List<POSMasterFile> items = (List<POSMasterFile>) POSPersister.searchFor(
                    "from " + POSItem.class.getSimpleName() + btnItemsQuery + " order by " + orderByCol
                    , allParams);

            directFiles.addAll(items);
        }
        return directFiles;
    }

    /**
     * Builds the filter that ties rows of the given class to this button's record through the
     * named level parameter. For items it is a strict match such as "brand =:Level2". For grouping
     * classes, rows with a null link also match, as in " (section is null or section =:Level2)".
     */
    public String btnCriteria(Class searchInKlass) {
        String queryForeignKey = findForeignKeyFieldId(searchInKlass, currentRecord.getNamaEntityType());
        if (searchInKlass == null) {
            return queryForeignKey + " =:" + level;
        } else if (searchInKlass == POSItem.class) {
            return queryForeignKey + " =:" + level;
        } else {
            return " (" + queryForeignKey + " is null or " + queryForeignKey + " =:" + level + ")";
        }
    }

    public String getForeignKeyFieldId() {
        return foreignKeyFieldId;
    }

    public Class getSearchInKlass() {
        return searchInKlass;
    }

    public POSCompositeFavouriteBtn getParentBtn() {
        return parentBtn;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Returns the field on searchingKlass that references entityType, or null for pairs not
     * listed. The static table is filled once, the first time it is found empty. Every later call
     * only looks the key up.
     */
    public String findForeignKeyFieldId(Class searchingKlass, String entityType) {
        if (ObjectChecker.isNotEmptyOrNull(foreignKeyFieldIds)) {
            return foreignKeyFieldIds.get(generateKey(searchingKlass, entityType, favouriteItem, null));
        }
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemBrand", favouriteItem, null), "brand");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass3", favouriteItem, null), "itemClass3");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass4", favouriteItem, null), "itemClass4");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass5", favouriteItem, null), "itemClass5");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass6", favouriteItem, null), "itemClass6");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass7", favouriteItem, null), "itemClass7");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass8", favouriteItem, null), "itemClass8");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass9", favouriteItem, null), "itemClass9");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemClass10", favouriteItem, null), "itemClass10");
        // ItemCategory keys carry the category slot explicitly, so items link to category1 through
        // category5 by which category level the favourite line names.
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemCategory", favouriteItem, FavouriteItemLevel.category1.name()), "category1");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemCategory", favouriteItem, FavouriteItemLevel.category2.name()), "category2");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemCategory", favouriteItem, FavouriteItemLevel.category3.name()), "category3");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemCategory", favouriteItem, FavouriteItemLevel.category4.name()), "category4");
        foreignKeyFieldIds.put(generateKey(POSItem.class, "ItemCategory", favouriteItem, FavouriteItemLevel.category5.name()), "category5");
        foreignKeyFieldIds.put(generateKey(POSItemBrand.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemCategory.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass1.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass2.class, "ItemSection", favouriteItem, null), "section");
        // Within the item-class hierarchy, each class links to the class directly above it through
        // "parent" and to higher ancestors through their own itemClassN field.
        foreignKeyFieldIds.put(generateKey(POSItemClass2.class, "ItemClass1", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass3.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass3.class, "ItemClass2", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass3.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItemClass4.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass4.class, "ItemClass3", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass4.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItemClass4.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItemClass5.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass5.class, "ItemClass4", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass5.class, "ItemClass3", favouriteItem, null), "itemClass3");
        foreignKeyFieldIds.put(generateKey(POSItemClass5.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItemClass5.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItemClass6.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass6.class, "ItemClass5", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass6.class, "ItemClass4", favouriteItem, null), "itemClass4");
        foreignKeyFieldIds.put(generateKey(POSItemClass6.class, "ItemClass3", favouriteItem, null), "itemClass3");
        foreignKeyFieldIds.put(generateKey(POSItemClass6.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItemClass6.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItemClass7.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass7.class, "ItemClass6", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass7.class, "ItemClass5", favouriteItem, null), "itemClass5");
        foreignKeyFieldIds.put(generateKey(POSItemClass7.class, "ItemClass4", favouriteItem, null), "itemClass4");
        foreignKeyFieldIds.put(generateKey(POSItemClass7.class, "ItemClass3", favouriteItem, null), "itemClass3");
        foreignKeyFieldIds.put(generateKey(POSItemClass7.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItemClass7.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemClass7", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemClass6", favouriteItem, null), "itemClass6");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemClass5", favouriteItem, null), "itemClass5");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemClass4", favouriteItem, null), "itemClass4");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemClass3", favouriteItem, null), "itemClass3");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItemClass8.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass8", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass7", favouriteItem, null), "itemClass7");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass6", favouriteItem, null), "itemClass6");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass5", favouriteItem, null), "itemClass5");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass4", favouriteItem, null), "itemClass4");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass3", favouriteItem, null), "itemClass3");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItemClass9.class, "ItemClass1", favouriteItem, null), "itemClass1");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemSection", favouriteItem, null), "section");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass9", favouriteItem, null), "parent");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass8", favouriteItem, null), "itemClass8");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass7", favouriteItem, null), "itemClass7");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass6", favouriteItem, null), "itemClass6");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass5", favouriteItem, null), "itemClass5");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass4", favouriteItem, null), "itemClass4");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass3", favouriteItem, null), "itemClass3");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass2", favouriteItem, null), "itemClass2");
        foreignKeyFieldIds.put(generateKey(POSItemClass10.class, "ItemClass1", favouriteItem, null), "itemClass1");

        return foreignKeyFieldIds.get(generateKey(searchingKlass, entityType, favouriteItem, null));
    }

    /**
     * Only ItemCategory keys get a level part. It is the explicit slot when given, otherwise this
     * button's configured type for its own level, which is null at Level1. Other entity types get
     * an empty part.
     */
    private String keyLevelPartIfCategory(String relatedEntityType, String currentLevel) {
        if (ObjectChecker.areNotEqual(relatedEntityType, "ItemCategory"))
            return "";
        return (String) ObjectChecker.getFirstNotNullObj(currentLevel, findFavouriteBtnLevel(level));
    }

    private String generateKey(Class searchInKlass, String relatedEntityType, POSFavouriteLine favouriteItem, String levelPartToAdd) {
        // For example, POSItem with ItemCategory and "category2" gives
        // "POSItem_#_ItemCategory_#_category2", and POSItemBrand with ItemSection gives
        // "POSItemBrand_#_ItemSection_#_".
        return searchInKlass.getSimpleName() + "_#_" + relatedEntityType + "_#_" + keyLevelPartIfCategory(relatedEntityType, levelPartToAdd);
    }

    /**
     * Returns the type string the favourite line sets for the given level. Level1 falls to the
     * default and yields null, since the line stores Level1 as an entity type and id instead.
     */
    public String findFavouriteBtnLevel(POSFavouriteBtnLevel level) {
        switch (level) {
            case Level2:
                return favouriteItem.getFavouritesLevel2();
            case Level3:
                return favouriteItem.getFavouritesLevel3();
            case Level4:
                return favouriteItem.getFavouritesLevel4();
            case Level5:
                return favouriteItem.getFavouritesLevel5();
            default:
                return null;
        }
    }

    /**
     * The five category slots share one entity class and differ only in which item field links
     * them. Any other value falls back to listing items.
     */
    public Class findFavouriteBtnSearchKlass(FavouriteItemLevel levelClassType) {
        switch (levelClassType) {
            case category1:
            case category2:
            case category3:
            case category4:
            case category5:
                return POSItemCategory.class;
            case ItemBrand:
                return POSItemBrand.class;
            case ItemClass1:
                return POSItemClass1.class;
            case ItemClass2:
                return POSItemClass2.class;
            case ItemClass3:
                return POSItemClass3.class;
            case ItemClass4:
                return POSItemClass4.class;
            case ItemClass5:
                return POSItemClass5.class;
            case ItemClass6:
                return POSItemClass6.class;
            case ItemClass7:
                return POSItemClass7.class;
            case ItemClass8:
                return POSItemClass8.class;
            case ItemClass9:
                return POSItemClass9.class;
            case ItemClass10:
                return POSItemClass10.class;
            default:
                return POSItem.class;
        }
    }

    public boolean shouldFilterSellable() {
        return shouldFilterSellable;
    }

    public String getBtnQuery() {
        return btnQuery;
    }

    public String getBtnItemsQuery() {
        return btnItemsQuery;
    }

    public String getBtnItemsQueryForCount() {
        return btnItemsQueryForCount;
    }

    public POSFavouriteLine getFavouriteItem() {
        return favouriteItem;
    }

    public HashMap<String, Object> getAllParams() {
        return allParams;
    }

    /**
     * Exposes the shared static table itself, so callers see the same map that
     * findForeignKeyFieldId fills.
     */
    public static HashMap<String, String> getForeignKeyFieldIds() {
        return foreignKeyFieldIds;
    }
}
