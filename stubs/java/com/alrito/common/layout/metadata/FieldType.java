// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

/** Value types of fields and report questions (the same names as the program's POSFieldType). */
public enum FieldType {
	Text, Integer, Long, Decimal, Boolean, Date, Time, DateAndTime, Quantity, Money, Reference, BigText, Enum, ID,
	EntityType, Binary, Link, Detail, Measures, Genericreference, Password, FieldID, FeatureID, LatLng, Color,
	Percentage
}
