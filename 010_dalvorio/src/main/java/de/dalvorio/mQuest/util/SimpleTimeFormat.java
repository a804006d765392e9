package de.dalvorio.mQuest.util;

/**
 * Format time in milliseconds to a specific format.
 * 
 * Format pattern keys are (as in Java): dd for days hh for hours mm for minutes ss for seconds SSS for milliseconds
 * 
 */
public final class SimpleTimeFormat
{
	private final String format;

	public SimpleTimeFormat(String formatter)
	{
		format = formatter;
	}

	/**
	 * 
	 * @param millis
	 *            time
	 * @param leadingZero
	 *            shall leading zeros be inserted for small values
	 * @return formatted time (using preset format pattern)
	 */
	public String format( long millis, boolean leadingZero )
	{
		int ms = (int) (millis % 1000);
		millis /= 1000;
		byte sec = (byte) (millis % 60);
		millis /= 60;
		byte min = (byte) (millis % 60);
		millis /= 60;
		// Hours are reduced modulo 24 when the pattern shows days; otherwise hh is the total
		// hour count. With leadingZero, 90,000,000 ms gives dd=01 and hh=01.
		int h = (int) (format.contains("dd") ? millis % 24 : millis);
		millis /= 24;
		int d = (int) millis;

		String z = "";
		String dd, hh, mm, ss, SSS;

		if (leadingZero)
		{
			z = "0";
		}

		if (d < 10)
		{
			dd = "" + z + d;
		}
		else
		{
			dd = "" + d;
		}

		if (h < 10)
		{
			hh = "" + z + h;
		}
		else
		{
			hh = "" + h;
		}

		if (min < 10)
		{
			mm = "" + z + min;
		}
		else
		{
			mm = "" + min;
		}

		if (sec < 10)
		{
			ss = "" + z + sec;
		}
		else
		{
			ss = "" + sec;
		}

		// Milliseconds pad to three digits only with leadingZero: 7 becomes "007" and 42 becomes
		// "042".
		if (ms < 10)
		{
			SSS = "" + z + z + ms;
		}
		else
		{
			if (ms < 100)
			{
				SSS = "" + z + ms;
			}
			else
			{
				SSS = "" + ms;
			}
		}

		// Replacement is case-sensitive, so "ss" leaves "SSS" untouched. The inserted digits
		// cannot form a later key.
		return format.replace("dd", dd).replace("hh", hh).replace("mm", mm).replace("ss", ss).replace("SSS", SSS);
	}

	public static boolean hasDays( long millis )
	{
		// 86,400,000 fits in int, so the int product does not overflow before it is widened to
		// long.
		return (millis >= 24*60*60*1000); 
	}
	
	public static boolean hasHours( long millis )
	{
		return (millis >= 60*60*1000); 
	}
}
