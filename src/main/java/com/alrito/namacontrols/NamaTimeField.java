/*
 * Time entry field that accepts text such as "2353", "23.53" or "23:53" with at most one non-digit
 * separator, and turns its text red while that shape check fails. updateValue writes temporals or
 * Dates as HH:mm, and fetchValue parses the text into a Date on today's date in the system time
 * zone. isValidTime runs the same shape check and writes failure messages into a POSResult.
 */
package com.alrito.namacontrols;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NamaTimeField extends NamaTextField {

	/**
	 * Used both to display values and to check ranges while parsing.
	 */
	private static final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm");

	public NamaTimeField() {
		super(POSFieldType.Text);
		AbsPosSalesScreen.preventNegativeSignAndChars(this);
		textProperty().addListener((observable) -> {
			if (isCorrectTime())
				setStyle("-fx-text-fill: black;");
			else
				setStyle("-fx-text-fill: red;");
		});
	}

	public POSResult isValidTime(POSResult result) {
		isCorrectTime(getText(), result);
		return result;
	}

	private boolean isCorrectTime() {
		return isCorrectTime(getText(), null);
	}

	/**
	 * This checks only the shape, not the ranges: "25:99" passes here and is rejected later in
	 * parseValue. Empty text counts as valid. When result is null, failures return false with no
	 * message.
	 */
	private boolean isCorrectTime(String value, POSResult result) {
		value = value.trim();
		if (ObjectChecker.isEmptyOrNull(value)) {
			return true;
		}
		String invalidTimeMessage = "You must enter valid time. ex: 2353, 23.53 or 23:53.";
		if (value.length() > 5) {
			if (result != null)
				result.failure(invalidTimeMessage + " You can enter 5 characters at most.");
			return false;
		}
		// Every non-digit counts as a separator. The index comes from indexOf, the first
		// occurrence of that character.
		int separatorNo = 0;
		Integer separatorIndex = null;
		for (char c : value.toCharArray()) {
			if (!isNumericalChar(c)) {
				separatorNo++;
				separatorIndex = value.indexOf(c);
			}
		}
		if (separatorNo > 1) {
			if (result != null)
				result.failure(invalidTimeMessage + " You can enter 1 separator at most.");
			return false;
		}
		// At most two characters may come before or after the separator. For example, "123:4" has
		// the separator at index 3 and fails, and "1:234" has three characters after it and fails.
		if (separatorIndex != null && (0 + separatorIndex > 2 || value.length() - 1 - separatorIndex > 2)) {
			if (result != null)
				result.failure(invalidTimeMessage + " The separator must be after or before 2 characters at most.");
			return false;
		}
		return true;
	}

	private final List<Character> numbers = Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9');

	private boolean isNumericalChar(char c) {
		return numbers.contains(c);
	}

	@Override
	public void updateValue(Object value) {
		String time = "";
		// The accessor must carry hour and minute fields; a LocalDate would make the formatter
		// throw. Any value that is not a temporal or a Date is written as empty text.
		if (value instanceof TemporalAccessor) {
			TemporalAccessor temporalAccessor = (TemporalAccessor) value;
			time = timeFormat.format(temporalAccessor);
		} else if (value instanceof Date) {
			Date date = (Date) value;
			LocalDateTime ldt = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
			time = timeFormat.format(ldt);
		}
		super.updateValue(time);
	}

	@Override
	public Date fetchValue() {
		return parseValue(ObjectChecker.toStringOrEmpty(getText()));
	}

	/**
	 * The shape check below reads the field's own text, not the value argument.
	 */
	public Date parseValue(String value) {
		value = value.trim();
		if (ObjectChecker.isEmptyOrNull(value))
			return null;
		if (!isCorrectTime())
			return null;
		Integer separatorIndex = null;
		// Finds the index of the first non-digit, if there is one.
		for (int i = 0; i < value.length(); i++) {
			if (!isNumericalChar(value.charAt(i))) {
				separatorIndex = i;
				break;
			}
		}
		String hours = "00";
		String minutes = "00";
		// Worked examples: "9:5" becomes 09:05, ":30" becomes 00:30 because empty hours fall back
		// to "00", "2353" becomes 23:53, "7" becomes 07:00, and "930" splits into "93" and "0",
		// which fails the parse and gives null.
		if (separatorIndex != null) {
			hours = (String) ObjectChecker.getFirstNotEmptyObj(value.substring(0, separatorIndex), hours);
			if (value.length() > separatorIndex + 1)
				minutes = value.substring(separatorIndex + 1);
		} else if (value.length() > 2) {
			hours = value.substring(0, 2);
			minutes = value.substring(2);
		} else {
			hours = value.substring(0);
		}
		try {
			// Formatting with %02d and parsing with HH:mm enforces hours 0 to 23 and minutes 0 to
			// 59.
			LocalTime lt = LocalTime.parse(String.format("%02d:%02d", Integer.parseInt(hours), Integer.parseInt(minutes)), timeFormat);
			// The time is placed on today's date in the system default zone.
			return Date.from(lt.atDate(LocalDate.now()).atZone(ZoneId.systemDefault()).toInstant());
		} catch (DateTimeParseException e) {
			POSLogger.error(e);
		}
		return null;
	}

	public LocalTime fetchLocalTime() {
		return LocalDateUtils.dateToLocalTime(fetchValue());
	}

}
