// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

/**
 * Marks a POS document DTO made from a source sales invoice (returns and replacements).
 */
public interface DTOINamaPOSHasSrcInvoice {
}
