/*
 * Static date helpers built on Calendar and SimpleDateFormat. They add a span to a date, compare
 * dates, count the whole hours between them, and parse or format dates with a pattern. dataToUpper
 * writes a date in Chinese numerals: numToUpper maps the year digit by digit, monthToUppder
 * handles the month, and dayToUppder handles the day, passing days under 20 on to monthToUppder.
 */
package com.bridatia.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil
{
	
	/**
	 * 根据开始日期和时间段来获取结束时间
	 * 
	 * @param startTime 开始日期
	 * @param year 年
	 * @param months 月
	 * @param days 天
	 * @return Date
	 */
	public static Date getEndTime( Date startTime, int year, int months, int days )
	{
		
		// Spans are first normalised using 30-day months and 12-month years, for example 45 days
		// become 1 month and 15 days. Values of exactly 30 or 12 are left as they are.
		if( days > 30 )
		{
			months = months + days / 30;
			days = days % 30;
		}
		
		if( months > 12 )
		{
			year = year + months / 12;
			months = months % 12;
		}
		
		Calendar startDay = Calendar.getInstance();
		
		startDay.setTimeInMillis( startTime.getTime() );
		
		startDay.get( Calendar.YEAR );
		// Calendar is lenient by default, so a day or month past its range rolls into the next
		// month or year. Days are applied first, then months, then the year.
		startDay.set( Calendar.DAY_OF_MONTH, startDay.get( Calendar.DAY_OF_MONTH ) + days );
		startDay.set( Calendar.MONTH, startDay.get( Calendar.MONTH ) + months );
		startDay.set( Calendar.YEAR, startDay.get( Calendar.YEAR ) + year );
		
		return new Date( startDay.getTimeInMillis() );
		
	}
	
	/**
	 * 判断两个日期的大小
	 * @param startDate
	 * @param endDate
	 * 1:startDay比endDay大
	 * 0:相等
	 * -1:startDay比endDay小
	 * @return
	 */
	public static int dateCompare( Date startDate, Date endDate )
	{
		
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime( startDate );
		c2.setTime( endDate );
		int result = c1.compareTo( c2 );
		// Maps the sign of compareTo onto exactly -1, 0 or 1.
		return result == 0 ? 0 : result < 0 ? -1 : 1;
		
	}
	
	public static void main( String[] args )
	{
		
		String startDateStr = "2014-07-28 08:49:12";
		Date startDate = DateUtil.getDateFromString( "yyyy-MM-dd HH:mm:ss", startDateStr );
		Date endDate = new Date();
		
		System.out.println( DateUtil.getHourInterval( startDate, endDate ) );
		
	}
	
	/**
	 * 返回两日期间的小时数
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static int getHourInterval( Date startDate, Date endDate )
	{
		
		// Integer division drops partial hours, so 90 minutes give 1. The result is negative when
		// endDate is before startDate.
		return ( int )( ( endDate.getTime() - startDate.getTime() ) / 3600000 );
		
	}
	
	/**
	 * @param date
	 * @return xxxx年xx月xx日
	 */
	public static String dataToUpper( Date date )
	{
		
		Calendar ca = Calendar.getInstance();
		ca.setTime( date );
		int year = ca.get( Calendar.YEAR );
		int month = ca.get( Calendar.MONTH ) + 1;
		int day = ca.get( Calendar.DAY_OF_MONTH );
		return numToUpper( year ) + "年" + monthToUppder( month ) + "月" + dayToUppder( day ) + "日";
		
	}
	
	/**
	 * 数字转换成大写
	 * 
	 * @param para
	 * @return
	 */
	public static String numToUpper( int para )
	{
		
		String[] base = {
				"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"
		};
		// Each decimal digit is mapped on its own, so 2014 becomes 二〇一四; the input must be
		// non-negative, because a minus sign is not a digit.
		char[] num = String.valueOf( para ).toCharArray();
		String res = "";
		for( int x = 0; x < num.length; x++ )
		{
			res += base[Integer.parseInt( String.valueOf( num[x] ) )];
		}
		return res;
		
	}
	
	public static String monthToUppder( int para )
	{
		
		// Covers 1 to 19: 7 gives 七, 10 gives 十, and 12 gives 十二.
		return para < 10 ? numToUpper( para ) : para == 10 ? "十" : "十" + numToUpper( para - 10 );
		
	}
	
	public static String dayToUppder( int day )
	{
		
		String value = "";
		if( day < 20 )
		{
			value = monthToUppder( day );
		}
		else
		{
			char[] num = String.valueOf( day ).toCharArray();
			// A round tens digit gives 二十 or 三十; otherwise the unit digit is added, so 25 gives
			// 二十五.
			if( num[1] == '0' )
			{
				value = numToUpper( Integer.parseInt( String.valueOf( num[0] ) ) );
				
				value += "十";
			}
			else
			{
				value = numToUpper( Integer.parseInt( String.valueOf( num[0] ) ) );
				
				value += "十";
				value += numToUpper( Integer.parseInt( String.valueOf( num[1] ) ) );
			}
		}
		
		return value;
		
	}
	
	/**
	 * xxxx-xx-xx
	 * 
	 * @param timeString
	 * @return
	 */
	public static Date getDateFromString( String timeString )
	{
		
		return getDateFromString( "yyyy-MM-dd", timeString );
		
	}
	
	public static Date getDateFromString( String format, String timeString )
	{
		
		SimpleDateFormat sdf = new SimpleDateFormat( format );
		Date date = null;
		try
		{
			// On a parse failure the stack trace is printed and null is returned, so callers must
			// check for null.
			date = sdf.parse( timeString );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}
		return date;
		
	}
	
	/**
	 * 时间类转化成xxxx-xx-xx
	 * 
	 * @param date
	 * @return
	 */
	public static String getStringFromDate( Date date )
	{
		
		return getStringFromDate( "yyyy-MM-dd", date );
		
	}
	
	/**
	 * 时间类按指定格式转化成字符串
	 * 
	 * @param format
	 * @param date
	 * @return
	 */
	public static String getStringFromDate( String format, Date date )
	{
		
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe and
		// must not be shared.
		SimpleDateFormat sdf = new SimpleDateFormat( format );
		return sdf.format( date );
		
	}
	
}
