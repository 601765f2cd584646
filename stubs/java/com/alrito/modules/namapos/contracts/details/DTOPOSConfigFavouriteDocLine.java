// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

public class DTOPOSConfigFavouriteDocLine extends DTOPOSFavouriteDocLine {
}
