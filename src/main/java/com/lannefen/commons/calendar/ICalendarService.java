/*
 * Source of the current date and calendar, optionally for a locale.
 */
package com.lannefen.commons.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public interface ICalendarService {
	
	public Date getDate();
	
	public Date getDate(Locale locale);
	
	public Calendar getCalendar();

}
