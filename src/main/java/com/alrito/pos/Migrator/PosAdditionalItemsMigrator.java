/*
 * Moves the ten per-slot additional-item settings (title, multi-select and required flags), stored
 * as flat columns on PosItemAdditionalItems, into one PosAdditionalItemsLine per slot type; its
 * from-version is 42. A native select reads the raw columns, then each entity is loaded by id, its
 * ten lines are found or created and updated, and the entity is saved. A failure on one row is
 * logged and the next row proceeds, while a failure of the select itself ends the migration with
 * only a log entry.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.enums.NamaPosAdditionalItemsType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.PosAdditionalItemsLine;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.util.POSLogger;

import java.util.List;
import java.util.UUID;

public class PosAdditionalItemsMigrator extends POSMigrator {

  @Override
  public Integer getFromVersion() {
    return 42;
  }

  @Override
  protected void doMigrate() {
    try {
      // The code below reads the row by position: index 0 is the id, 1 to 10 are the titles, 11 to
      // 20 are the multi-select flags and 21 to 30 are the required flags. Reordering the select
      // list means changing every index.
      List<Object[]> objects = POSPersister.executeSelect(
          "select id,additionalItems1TitleInPos, additionalItems2TitleInPos, additionalItems3TitleInPos, additionalItems4TitleInPos, additionalItems5TitleInPos, additionalItems6TitleInPos, additionalItems7TitleInPos, additionalItems8TitleInPos, additionalItems9TitleInPos, additionalItems10TitleInPos, canMultiSelectInAddItems1, canMultiSelectInAddItems2, canMultiSelectInAddItems3, canMultiSelectInAddItems4, canMultiSelectInAddItems5, canMultiSelectInAddItems6, canMultiSelectInAddItems7, canMultiSelectInAddItems8, canMultiSelectInAddItems9, canMultiSelectInAddItems10, makeAddItems1Required, makeAddItems2Required, makeAddItems3Required, makeAddItems4Required, makeAddItems5Required, makeAddItems6Required, makeAddItems7Required, makeAddItems8Required, makeAddItems9Required, makeAddItems10Required from PosItemAdditionalItems", "",
          POSPersister.params());

      for (Object[] object : objects) {
        try {
          // The raw id value is turned into a UUID string and then parsed, because findByID below
          // is given a UUID.
          UUID additionalItemsId = ServerStringUtils.strToUUID(ServerStringUtils.toUUIDStr(object[0]));
          String additionalItems1TitleInPos = ObjectChecker.toStringOrEmpty(object[1]);
          String additionalItems2TitleInPos = ObjectChecker.toStringOrEmpty(object[2]);
          String additionalItems3TitleInPos = ObjectChecker.toStringOrEmpty(object[3]);
          String additionalItems4TitleInPos = ObjectChecker.toStringOrEmpty(object[4]);
          String additionalItems5TitleInPos = ObjectChecker.toStringOrEmpty(object[5]);
          String additionalItems6TitleInPos = ObjectChecker.toStringOrEmpty(object[6]);
          String additionalItems7TitleInPos = ObjectChecker.toStringOrEmpty(object[7]);
          String additionalItems8TitleInPos = ObjectChecker.toStringOrEmpty(object[8]);
          String additionalItems9TitleInPos = ObjectChecker.toStringOrEmpty(object[9]);
          String additionalItems10TitleInPos = ObjectChecker.toStringOrEmpty(object[10]);

          // A column that comes back as anything other than Boolean makes these casts throw
          // ClassCastException. The catch below then skips only this row.
          Boolean canMultiSelectInAddItems1 = (Boolean) object[11];
          Boolean canMultiSelectInAddItems2 = (Boolean) object[12];
          Boolean canMultiSelectInAddItems3 = (Boolean) object[13];
          Boolean canMultiSelectInAddItems4 = (Boolean) object[14];
          Boolean canMultiSelectInAddItems5 = (Boolean) object[15];
          Boolean canMultiSelectInAddItems6 = (Boolean) object[16];
          Boolean canMultiSelectInAddItems7 = (Boolean) object[17];
          Boolean canMultiSelectInAddItems8 = (Boolean) object[18];
          Boolean canMultiSelectInAddItems9 = (Boolean) object[19];
          Boolean canMultiSelectInAddItems10 = (Boolean) object[20];

          // The required flags are cast the same way. A null column stays null and is passed on as
          // null.
          Boolean makeAddItems1Required = (Boolean) object[21];
          Boolean makeAddItems2Required = (Boolean) object[22];
          Boolean makeAddItems3Required = (Boolean) object[23];
          Boolean makeAddItems4Required = (Boolean) object[24];
          Boolean makeAddItems5Required = (Boolean) object[25];
          Boolean makeAddItems6Required = (Boolean) object[26];
          Boolean makeAddItems7Required = (Boolean) object[27];
          Boolean makeAddItems8Required = (Boolean) object[28];
          Boolean makeAddItems9Required = (Boolean) object[29];
          Boolean makeAddItems10Required = (Boolean) object[30];

          PosItemAdditionalItems posItemAdditionalItems =
              POSPersister.findByID(PosItemAdditionalItems.class, additionalItemsId);

          // A row whose id matches no entity is skipped without saving.
          if (posItemAdditionalItems == null)
            continue;

          // Slot n maps to enum type AdditionalItemsn. Because each call finds an existing line by
          // type before creating one, running the migration again updates the lines instead of
          // adding copies.
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems1.name(),
              additionalItems1TitleInPos, canMultiSelectInAddItems1, makeAddItems1Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems2.name(),
              additionalItems2TitleInPos, canMultiSelectInAddItems2, makeAddItems2Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems3.name(),
              additionalItems3TitleInPos, canMultiSelectInAddItems3, makeAddItems3Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems4.name(),
              additionalItems4TitleInPos, canMultiSelectInAddItems4, makeAddItems4Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems5.name(),
              additionalItems5TitleInPos, canMultiSelectInAddItems5, makeAddItems5Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems6.name(),
              additionalItems6TitleInPos, canMultiSelectInAddItems6, makeAddItems6Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems7.name(),
              additionalItems7TitleInPos, canMultiSelectInAddItems7, makeAddItems7Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems8.name(),
              additionalItems8TitleInPos, canMultiSelectInAddItems8, makeAddItems8Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems9.name(),
              additionalItems9TitleInPos, canMultiSelectInAddItems9, makeAddItems9Required);
          findOrCreateLineForType(posItemAdditionalItems, NamaPosAdditionalItemsType.AdditionalItems10.name(),
              additionalItems10TitleInPos, canMultiSelectInAddItems10, makeAddItems10Required);

          // The entity is saved once, after all ten lines have been set.
          POSPersister.saveOrUpdate(posItemAdditionalItems);
        } catch (Exception e) {
          // Logging instead of rethrowing lets the loop go on to the next row.
          POSLogger.error(e);
        }
      }
    } catch (Exception e) {
      // Reached only when the select or the loop itself fails; the migration then ends after
      // logging.
      POSLogger.error(e);
    }

  }

  /**
   * Finds the first settings line whose type equals the given type. If there is none, it creates a
   * line with ids, links it to the entity and appends it to the entity's list. Title, required and
   * multi-select are then written to the found or new line, overwriting any earlier values.
   */
  private void findOrCreateLineForType(PosItemAdditionalItems posItemAdditionalItems, String type, String titleInPOS,
      Boolean canMultiSelect, Boolean makeRequired) {
    PosAdditionalItemsLine line = posItemAdditionalItems.getAdditionalItemsSettings().stream()
        .filter(l -> ObjectChecker.areEqual(l.getAdditionalItemsType(), type)).findFirst().orElse(null);
    if (line == null) {
      line = new PosAdditionalItemsLine();
      line.assignIds();
      line.setAddItems(posItemAdditionalItems);
      line.setAdditionalItemsType(type);
      posItemAdditionalItems.getAdditionalItemsSettings().add(line);
    }
    line.setTitleInPOS(titleInPOS);
    line.setMakeAddItemsRequired(makeRequired);
    line.setCanMultiSelect(canMultiSelect);
  }

}
