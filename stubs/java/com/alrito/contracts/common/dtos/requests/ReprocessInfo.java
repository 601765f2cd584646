// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

/**
 * Request body of the read-message reprocessing calls; the program sends none itself.
 */
public class ReprocessInfo {
}
