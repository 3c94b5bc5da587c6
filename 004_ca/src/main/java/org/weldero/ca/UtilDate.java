package org.weldero.ca;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.weldero.ca.shared.DatePeriod;

/**
 * 
 * Вспомогательные данные и методы для выбора периодов в календаре
 * 
 */
public class UtilDate {

	// публикуемые методы
	
	public UtilDate() {
		super();
	}
  

	
	// защищенные методы
	protected void checkDateFormat(String date_format) {

		int idx = -1;

		for(int i=0; i<DATE_FORMATS.length ;i++) {
			String variant = DATE_FORMATS[i];  			
			if (date_format != null && variant.equalsIgnoreCase(date_format)) {
				idx = i; break;
			}
		}
		if (idx >= 0)
			DATE_FORMAT = DATE_FORMATS[idx];
		else
			DATE_FORMAT = DATE_FORMATS[0];
	}
	

	public String getDateFormat() { return DATE_FORMAT; }
	
	protected DatePeriod getLastQuater() {

		DatePeriod dp = new DatePeriod();

		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// This gives the month's position inside its quarter, 1 to 3. For May, MONTH is 4, 4%3+1 =
		// 2, and stepping back 2 months gives March 31. For January it gives December of the
		// previous year, then October 1.
		int monthOfQuarter = c.get(Calendar.MONTH)%3+1;
		c.add(Calendar.MONTH, -monthOfQuarter);  // сместились на последний месяц предыдущего квартала 
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH)); // последний день месяца
		// Only the day is set here, so both period bounds keep the current time of day.
		dp.setDt_last(c.getTime());

		c.add(Calendar.MONTH, -2);  // сместились на первый месяц квартала
		c.set(Calendar.DAY_OF_MONTH, 1);  // на первый день месяца	
		dp.setDt_first(c.getTime());

		return dp;
	}
	
	protected DatePeriod getLastMonth() {

		DatePeriod dp = new DatePeriod();
		
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// If today is March 31, this lands on the last day of February before the day is set to 1.
		c.add(Calendar.MONTH, -1);  // переходим в прошлый месяц
		
		c.set(Calendar.DAY_OF_MONTH, 1);  // первый день месяца		
		dp.setDt_first(c.getTime());
		
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH)); // последний день месяца
		dp.setDt_last(c.getTime());
		
		return dp;
	}

	protected DatePeriod getLastMonth2Current() {

		DatePeriod dp = new DatePeriod();
		
		// The period runs from the first day of the previous month up to now.
		dp.setDt_last(new Date()); // текущая дата
		
		Calendar c = Calendar.getInstance();
		c.setTime(dp.getDt_last());
		c.add(Calendar.MONTH, -1);  // переходим в прошлый месяц
		c.set(Calendar.DAY_OF_MONTH, 1);  // первый день месяца
		
		dp.setDt_first(c.getTime());

		return dp;
	}

	protected DatePeriod getCurrentMonth() {

		DatePeriod dp = new DatePeriod();
		
		dp.setDt_last(new Date()); // текущая дата
		
		Calendar c = Calendar.getInstance();
		c.setTime(dp.getDt_last());
		c.set(Calendar.DAY_OF_MONTH, 1);  // первый день месяца
		
		dp.setDt_first(c.getTime());

		return dp;
	}

	/**
	 * преобразование даты в строку
	 * 
	 * @param date
	 * @return
	 */
	protected String dateToString(Date date) {
		
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// calls.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);  // по формату пользователя

		return sdf.format(date);  
	}
  
  /**
   * служебный метод конвертации даты в календарь
   * 
   * @param date
   * @return
   */
  private Calendar date2Calendar(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The time fields are cleared so that comparisons look only at the calendar day.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar;				
  }
  
  /**
   * сравнение дат first <= second
   * 
   * @param first
   * @param second
   * @return true/false
   */
  protected boolean isDateLessEqual(Date first, Date second) {

	// Returns false when either date is null.
	boolean result = false;
	  
	if (first != null && second != null) {
		
		Calendar cf = date2Calendar(first);
		Calendar cs = date2Calendar(second);
		
		result = cf.compareTo(cs) <= 0;	
	}
	return result;
  }

  /**
   * сравнение дат first < second
   * 
   * @param first
   * @param second
   * @return true/false
   */
  protected boolean isDateLess(Date first, Date second) {

	boolean result = false;
	  
	if (first != null && second != null) {
		
		Calendar cf = date2Calendar(first);
		Calendar cs = date2Calendar(second);
		
		result = cf.compareTo(cs) < 0;	
	}
	return result;
	  
  }

  /**
   * сравнение двух дат
   * 
   * @param first
   * @param second
   * @return
   */
  protected int compareDates(Date first, Date second) {

		// Returns 0 when either date is null, the same value as for two equal days.
		int result = 0;

		if (first != null && second != null) {

			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar2 = Calendar.getInstance();
			calendar1.setTime(first);
			calendar2.setTime(second);
			
			calendar1.set(Calendar.HOUR_OF_DAY, 0);
			calendar1.set(Calendar.MINUTE, 0);
			calendar1.set(Calendar.SECOND, 0);
			calendar1.set(Calendar.MILLISECOND, 0);
			
			calendar2.set(Calendar.HOUR_OF_DAY, 0);
			calendar2.set(Calendar.MINUTE, 0);
			calendar2.set(Calendar.SECOND, 0);		
			calendar2.set(Calendar.MILLISECOND, 0);
            
			return calendar1.compareTo(calendar2);
		}
		return result;	  
  }
  
  // внутренние данные
  private String DATE_FORMAT = "dd.MM.yyyy";
  
  /**
   * The first entry is the default used by checkDateFormat.
   */
  private final String[] DATE_FORMATS = new String[] { "dd.MM.yyyy","yyyy.MM.dd",
		  "dd-MM-yyyy","yyyy-MM-dd","dd MMM yyyy" };

}
