/*
 * Formats millisecond counts as minutes, seconds and hundredths, using one shared formatter for
 * plain times, signed differences and numbered list entries.
 */
package app.time;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter
{
	@SuppressLint("SimpleDateFormat")
	public static final DateFormat FORMAT = new SimpleDateFormat("mm:ss.SSS");

	public static String formatTime(Long milliseconds)
	{
		Date date = new Date(milliseconds);
		String result = FORMAT.format(date);
		// SSS prints three digits of milliseconds; dropping the last keeps two,
		// e.g. 01:02.345 becomes 01:02.34.
		if (result.length() > 8)
		{
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static String formatTimeDifference(Long start, Long end)
	{
		Long milliseconds = end - start;
		// Zero has no sign, so it gets a fixed +/- text. Any other value is formatted as an
		// absolute value and given a sign prefix, e.g. start 5000 and end 3750 give "- " followed
		// by the text for 1250 ms.
		if (milliseconds == 0)
		{
			return "+/- 00:00.00";
		}
		Date date = new Date(Math.abs(milliseconds));
		String result = FORMAT.format(date);
		if (result.length() > 8)
		{
			result = result.substring(0, result.length() - 1);
		}

		String sign = (milliseconds < 0) ? "- " : "+ ";
		return sign + result;
	}

	public static String formatNumberedTime(long milliseconds, int number)
	{
		String time = formatTime(milliseconds);
		// Numbers below 10 get a leading space so the entries line up, e.g. " 7. " against "12. ".
		String numeralSeparator = number < 10 ? " " : "";
		String numeralDot = numeralSeparator + number + ". ";
		return numeralDot + time;
	}
}
