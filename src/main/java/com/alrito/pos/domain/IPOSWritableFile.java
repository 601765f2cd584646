/*
 * Supplies default helpers for POS objects that can be turned into a DTO through toDTO. The
 * helpers wrap a local file as a large-data attachment, format a date as text, and turn a date or
 * a time-of-day string into a count of milliseconds. The helpers share no state and can be called
 * in any order.
 */
package com.alrito.pos.domain;

import com.alrito.common.NaMaDTO;
import com.alrito.common.objects.DTOFileAttachmentInfo;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.contracts.common.dtos.DTOLargeData;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.UUID;

public interface IPOSWritableFile<DTOType extends NaMaDTO> {
	public DTOType toDTO();

	public default DTOLargeData createLargeData(String filePath) {
		DTOLargeData attachment = new DTOLargeData();
		File file = new File(filePath);
		DataHandler data = new DataHandler(new FileDataSource(file));
		attachment.setData(data);
		DTOFileAttachmentInfo attachmentInfo = new DTOFileAttachmentInfo();
		attachmentInfo.setUpdated(true);
		// The stored file name is the part of the path after the last "_#_" marker, so
		// "/tmp/abc_#_receipt.pdf" gives "receipt.pdf".
		String fileName = StringUtils.substringAfterLast(filePath, "_#_");
		attachmentInfo.setFileName(fileName);
		// A new id is generated on every call, so wrapping the same path twice gives two
		// attachments with different ids.
		attachmentInfo.setFileId(UUID.randomUUID().toString());
		attachment.setAttachmentInfo(attachmentInfo);
		// The length is read from disk at call time, and java.io.File reports 0 for a file that
		// does not exist.
		attachment.setDataLength(file.length());
		return attachment;
	}

	public default String convertDateToDateTimeString(Date valueDate) {
		// The formatter is built per call and uses the JVM default time zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(valueDate);
	}

	public default Date adjustTimeForTimeZoneDiff(Date date) {
		if (date == null) {
			return date;
		}
		// Only the time of day in the system default zone is kept, and the calendar date is
		// dropped.
		LocalTime localTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault()).toLocalTime();
		// The result is a Date whose epoch value is the milliseconds since local midnight. For
		// example, 14:30:05.250 gives 50,400,000 + 1,800,000 + 5,000 + 250 = 52,205,250 ms.
		return new Date(((((localTime.getHour() * 60 * 60 * 1000L) + (localTime.getMinute() * 60 * 1000) + (localTime.getSecond() * 1000) + (localTime.getNano() / 1000000)))));
	}

	public default long calcMilliSecFromString(String deliveryDate) {
		// Null becomes empty, and dots become colons, so "8.30" and "8:30" parse the same way.
		String loweCaseDDate = ObjectChecker.toStringOrEmpty(deliveryDate).trim().toLowerCase().replace('.', ':');
		String[] deliveryTime = loweCaseDDate.split(":");
		long ms = 0;
		// Parts are positional: hours, minutes, seconds, then milliseconds. "08:30:15" gives
		// 28,800,000 + 1,800,000 + 15,000 = 30,615,000 ms, and any part after the fourth stops the
		// loop with the total so far.
		for (int i = 0; i < deliveryTime.length; i++) {
			Integer val = ObjectChecker.tryParseInt(deliveryTime[i]);
			// A part that gives an empty or zero value adds nothing, but later parts keep their
			// positions.
			if (ObjectChecker.isEmptyOrZero(val))
				continue;
			if (i == 0) {
				ms += val * 60 * 60 * 1000;
			} else if (i == 1) {
				ms += val * 60 * 1000;
			} else if (i == 2) {
				ms += val * 1000;
			} else if (i == 3) {
				ms += val;
			} else
				return ms;
		}
		return ms;
	}


}
