/*
 * Keeps a translation override locally: a priority, an inactive flag, ordered replacement lines
 * and translation lines per entity type. updateData replaces both line lists wholesale from the
 * DTO, and one DTO translation line can expand into several stored lines, one for each entity type
 * it names. assignIds re-links every line to this overrider, since the lines' posTranslation field
 * is the side these mappings are stored through.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.modules.basic.contracts.details.DTOReplacementLine;
import com.alrito.modules.basic.contracts.details.DTOTranslationLine;
import com.alrito.modules.basic.contracts.entities.DTOTranslationOverRider;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSReplacementLine;
import com.alrito.pos.domain.details.POSTranslationLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

@Entity
public class POSTranslationOverrider extends POSMasterFile<DTOTranslationOverRider> {

	private Integer priority;
	/**
	 * Both lists are owned by the child's posTranslation field, kept in lineNumber order, and
	 * lines dropped from a list are deleted.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posTranslation")
	@OrderColumn(name = "lineNumber")
	private List<POSTranslationLine> translations;
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posTranslation")
	@OrderColumn(name = "lineNumber")
	private List<POSReplacementLine> replacments;
	private Boolean inActive;

	@Override
	public void initializeLists() {
		getTranslations().size();
		getReplacments().size();
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public List<POSTranslationLine> getTranslations() {
		if (translations == null) {
			translations = new ArrayList<>();
		}
		return translations;
	}

	public void setTranslations(List<POSTranslationLine> translations) {
		this.translations = translations;
	}

	public List<POSReplacementLine> getReplacments() {
		if (replacments == null) {
			replacments = new ArrayList<>();
		}
		return replacments;
	}

	public void setReplacments(List<POSReplacementLine> replacments) {
		this.replacments = replacments;
	}

	public Boolean getInActive() {
		return inActive;
	}

	public void setInActive(Boolean inActive) {
		this.inActive = inActive;
	}

	@Override
	public void updateData(DTOTranslationOverRider translation) {
		super.updateData(translation);

		// An empty priority leaves the previous value in place instead of clearing it.
		if (ObjectChecker.isNotEmptyOrNull(translation.getPriority())) {
			this.setPriority(translation.getPriority().intValue());
		}
		this.setInActive(translation.getInActive());
		// Clearing and re-adding swaps every line for a new object; old lines are never matched to
		// DTO lines by position.
		getReplacments().clear();
		getReplacments().addAll(posFromDTOReplacementFactory(translation.getReplacments()));
		getTranslations().clear();
		getTranslations().addAll(posFromDTOTranslationsFactory(translation.getTranslations()));
	}

	/**
	 * Example: a DTO line with forType "Item" and an entity type list "A,B" yields three lines
	 * typed Item, A and B; a line with neither yields one line with an empty type.
	 */
	private List<POSTranslationLine> posFromDTOTranslationsFactory(List<DTOTranslationLine> dtoTranslations) {
		List<POSTranslationLine> translationLines = new ArrayList<POSTranslationLine>();
		for (DTOTranslationLine line : dtoTranslations) {
			if (ObjectChecker.areAllEmptyOrNull(line.getForType(), line.getEntityTypeList())) {
				createLine(translationLines, line, "");
			}
			// These checks are independent, so a type given both as forType and in the list
			// produces two identical lines.
			if (ObjectChecker.isNotEmptyOrNull(line.getForType())) {
				createLine(translationLines, line, line.getForType());
			}
			if (ObjectChecker.isNotEmptyOrNull(line.getEntityTypeList())) {
				// The "lines.entityType" entry is read as one comma-separated string and split
				// into separate types.
				List<String> allTypes = StringUtils
						.csvLineToList((String) line.getEntityTypeList().get("lines.entityType"));
				for (String type : allTypes) {
					createLine(translationLines, line, type);
				}
			}
		}
		return translationLines;
	}

	/**
	 * Only the entity type differs between the lines made from one DTO line; the line id and both
	 * texts are copied as they are.
	 */
	private void createLine(List<POSTranslationLine> translationLines, DTOTranslationLine dtoTranslationLine,
			String forType) {
		POSTranslationLine line = new POSTranslationLine();
		line.setEntityType(forType);
		line.setLineID(dtoTranslationLine.getLineID());
		line.setArabic(dtoTranslationLine.getArabic());
		line.setEnglish(dtoTranslationLine.getEnglish());
		line.setPosTranslation(this);
		translationLines.add(line);
	}

	private List<POSReplacementLine> posFromDTOReplacementFactory(List<DTOReplacementLine> dtoReplacments) {
		List<POSReplacementLine> replacementLines = new ArrayList<POSReplacementLine>();
		// One entity line per DTO line, in the same order, each already pointing back at this
		// overrider.
		for (DTOReplacementLine dtoReplacementLine : dtoReplacments) {
			POSReplacementLine line = new POSReplacementLine();
			replacementLines.add(line);
			line.setReplacement(dtoReplacementLine.getReplacement());
			line.setText(dtoReplacementLine.getText());
			line.setPosTranslation(this);
		}
		return replacementLines;
	}

	@Override
	public void assignIds() {
		this.getId();
		// Back-references are set again because the lists can also be filled through the setters,
		// which do not set them.
		for (POSTranslationLine l : this.getTranslations()) {
			l.getId();
			l.setPosTranslation(this);
		}
		for (POSReplacementLine l : this.getReplacments()) {
			l.getId();
			l.setPosTranslation(this);
		}
	}

	@Override
	public String calcNamaEntityType() {
		return "TranslationOverRider";
	}
}
