/*
 * Supplies the current date and calendar from the system clock. One shared instance is created
 * when the class initializes and is returned by __().
 */
package com.lannefen.commons.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calendar default factory.
 * 
 */
public class DefaultCalendarService implements ICalendarService {
    
	private static Logger log = LoggerFactory.getLogger(DefaultCalendarService.class);
	
	private static ICalendarService _factory = null;
	
	static {
		createFactory();
	}

	public static ICalendarService __() {
		return _factory;
	}
	
	private static void createFactory() {
		_factory = new DefaultCalendarService();
	}
	
	public Calendar getCalendar() {
	    return Calendar.getInstance();
	}
	
	public Date getDate() {
		return Calendar.getInstance().getTime();
	}
	
	public Date getDate(Locale locale) {
	    log.debug("getDate()--> locale: " + locale);
		// The locale only selects the calendar type; the returned Date is the same instant either
		// way.
		return Calendar.getInstance(locale).getTime();
	}
}
