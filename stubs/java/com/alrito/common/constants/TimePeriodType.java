// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.constants;

/** Units of a time period (the server sends them by name). */
public enum TimePeriodType {
	Day, Week, Month, Year
}
