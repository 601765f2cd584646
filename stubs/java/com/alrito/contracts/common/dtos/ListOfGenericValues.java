// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

/**
 * Generic values computed along with an invoice's money; the program passes an empty one.
 */
public class ListOfGenericValues {
}
