package com.alrito.pos.application;

/**
 * Lists the kinds of value a POS field can hold; POSField.fetchFieldType defaults to Text.
 */
public enum POSFieldType {
	Text,
	Integer,
	Long,
	Decimal,
	Boolean,
	Date,
	Time,
	DateAndTime,
	Quantity,
	Money,
	Reference,
	BigText,
	Enum,
	ID,
	EntityType,
	Binary,
	Link,
	Detail,
	Measures,
	Genericreference,
	Password,
	FieldID,
	FeatureID,
	LatLng,
	Color,
	Percentage
}
