/*
 * Persisted item revision that owns color and size lines, which updateData rebuilds from a
 * DTOItemRevisionFile. assignIds then visits every line and links it back to this revision. The
 * static applyRevisionDefaultSizeAndColor looks up a revision for an item and copies its default
 * size and color into an item's dimensions where those are still empty.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.entities.DTOItemRevisionFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.PosRevisionFileColorLine;
import com.alrito.pos.domain.details.PosRevisionFileSizeLine;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.specialserialization.ObjectCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

@Entity
public class PosRevisionFile extends POSMasterFile<DTOItemRevisionFile> {

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "revisionFile")
    private List<PosRevisionFileColorLine> colors;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "revisionFile")
    private List<PosRevisionFileSizeLine> sizes;

    @Override
    public void updateData(DTOItemRevisionFile revisionFile) {
        super.updateData(revisionFile);
        // The set(i) loop below needs the colors list to hold at least as many elements as the DTO
        // has color lines, or set throws IndexOutOfBoundsException. For example, with 3 DTO lines
        // and 1 existing line, the list is first brought to size 3 and then each slot is replaced.
        CollectionsUtility.makeSecondSameSize(revisionFile.getColorLines(), getColors(), PosRevisionFileColorLine::new);
        // Every slot gets a new PosRevisionFileColorLine, so the existing line objects are
        // replaced rather than updated in place.
        IntStream.range(0, revisionFile.getColorLines().size())
                .forEach(i -> getColors().set(i, new PosRevisionFileColorLine(revisionFile.getColorLines().get(i))));
        // Sizes are handled in the same way as colors, but the filler for sizes comes from
        // ObjectCreatorUtil.creator instead of a constructor reference.
        CollectionsUtility
                .makeSecondSameSize(revisionFile.getSizeLines(), getSizes(), ObjectCreatorUtil.creator(PosRevisionFileSizeLine.class));
        IntStream.range(0, revisionFile.getSizeLines().size())
                .forEach(i -> getSizes().set(i, new PosRevisionFileSizeLine(revisionFile.getSizeLines().get(i))));
    }

    public List<PosRevisionFileColorLine> getColors() {
        if (colors == null) {
            colors = new ArrayList<>();
        }
        return colors;
    }

    public void setColors(List<PosRevisionFileColorLine> colors) {
        this.colors = colors;
    }

    public List<PosRevisionFileSizeLine> getSizes() {
        if (sizes == null) {
            sizes = new ArrayList<>();
        }
        return sizes;
    }

    public void setSizes(List<PosRevisionFileSizeLine> sizes) {
        this.sizes = sizes;
    }

    @Override
    public void initializeLists() {
        getColors().size();
        getSizes().size();
    }

    /**
     * updateData creates lines without a back-reference, so the link to this revision is set here;
     * the lines own the mappedBy column.
     */
    @Override
    public void assignIds() {
        super.assignIds();
        getColors().stream().forEach(c -> {
            c.getId();
            c.setRevisionFile(this);
        });
        getSizes().stream().forEach(c -> {
            c.getId();
            c.setRevisionFile(this);
        });
    }


    /**
     * Fills only the empty parts of itemDimensions; a value already chosen is never overwritten.
     */
    public static void applyRevisionDefaultSizeAndColor(POSItem item, String revisionId,
                                                        POSItemSpecificDimensions itemDimensions) {
        var revisionFile = POSItem.findRevisionFile(item, revisionId);
        // If the item has no revision with this id, nothing is changed.
        if (revisionFile == null)
            return;
        // Only the first size line with a non-empty size and the default flag set to true counts.
        // For example, with lines M (flag not set) and L (flag true), L is chosen, and it is
        // applied only if the dimensions have no size yet.
        revisionFile.getSizes().stream()
                .filter(s -> ObjectChecker.isNotEmptyOrNull(s.getSize()) && ObjectChecker.isTrue(s.getDefaultSizeAndColor()))
                .findFirst()
                .ifPresent(sizeLine -> {
                    if (ObjectChecker.isEmptyOrNull(itemDimensions.getSize())) {
                        // The name is set to the same raw size value.
                        itemDimensions.setSize(sizeLine.getSize());
                        itemDimensions.setSizeName(sizeLine.getSize());
                    }
                });

        // Colors follow the same rule as sizes and are checked on their own, so a default color
        // can be applied even when the size was already set.
        revisionFile.getColors().stream()
                .filter(c -> ObjectChecker.isNotEmptyOrNull(c.getColor()) && ObjectChecker.isTrue(c.getDefaultSizeAndColor()))
                .findFirst()
                .ifPresent(colorLine -> {
                    if (ObjectChecker.isEmptyOrNull(itemDimensions.getColor())) {
                        itemDimensions.setColor(colorLine.getColor());
                        itemDimensions.setColorName(colorLine.getColor());
                    }
                });
    }
}
