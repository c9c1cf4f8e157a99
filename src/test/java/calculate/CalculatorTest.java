/*
 * Checks that Calculator, built from a 15-by-4 array of epoch-millisecond strings with one lap per
 * row, yields the hours worked per lap, the hours between 18:00 and 06:00, and the formatted lap
 * times.
 */
package calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class CalculatorTest {

	/**
	 * clear() zeroes seconds and milliseconds, so differences between these times are whole
	 * minutes; the month is the zero-based Calendar constant.
	 */
	private static long at(int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2015, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	private static String s(long millis) {
		return String.valueOf(millis);
	}

	@Test
	public void addsLapHoursAndCountsAnIncompleteRowAsZero() {
		// Row 0 is 2.5 h (8:00–10:30) plus 1 h, giving 3.5; row 1 is 1.25 + 1 = 2.25; row 2 lacks
		// a time and counts as 0.
		String[][] list = new String[15][4];
		int n = Calendar.NOVEMBER;
		list[0] = new String[] {s(at(n, 3, 8, 0)), s(at(n, 3, 10, 30)), s(at(n, 3, 16, 0)), s(at(n, 3, 17, 0))};
		list[1] = new String[] {s(at(n, 4, 8, 0)), s(at(n, 4, 9, 15)), s(at(n, 4, 16, 0)), s(at(n, 4, 17, 0))};
		list[2] = new String[] {s(at(n, 5, 8, 0)), s(at(n, 5, 9, 0)), null, s(at(n, 5, 17, 0))};
		Calculator calc = new Calculator(list);
		assertEquals(3.5, calc.getSingleworktime()[0], 0);
		assertEquals(2.25, calc.getSingleworktime()[1], 0);
		assertEquals(0, calc.getSingleworktime()[2], 0);
		assertEquals(5.75, calc.getTotalworktime(), 0);
		assertEquals("03日08:00", calc.getTimeList()[0][0]);
		assertEquals("1小时15分", calc.getTimeList()[1][4]);
		assertEquals("2小时15分", calc.getTimeList()[1][6]);
		assertNull(calc.getTimeList()[3][4]);
	}

	@Test
	public void countsTheHoursBetweenSixPmAndSixAm() {
		Calculator calc = new Calculator(new String[15][4]);
		int n = Calendar.NOVEMBER;
		// Only time inside 18:00–06:00 counts: 17:00–19:30 gives 1.5, and 16:00 across the month
		// end to 08:00 gives the full 12.
		assertEquals(1.5, calc.CalcSingleNightHour(at(n, 3, 17, 0), at(n, 3, 19, 30)), 1e-9);
		assertEquals(4.0, calc.CalcSingleNightHour(at(n, 3, 22, 0), at(n, 4, 2, 0)), 1e-9);
		assertEquals(1.0, calc.CalcSingleNightHour(at(n, 3, 5, 0), at(n, 3, 7, 0)), 1e-9);
		assertEquals(0, calc.CalcSingleNightHour(at(n, 3, 8, 0), at(n, 3, 11, 30)), 1e-9);
		assertEquals(12.0, calc.CalcSingleNightHour(at(n, 30, 16, 0), at(Calendar.DECEMBER, 1, 8, 0)), 1e-9);
		// two nights: 18:00 to 06:00 and 18:00 to 20:00
		assertEquals(14.0, calc.CalcSingleNightHour(at(n, 3, 12, 0), at(n, 4, 20, 0)), 1e-9);

		String[][] list = new String[15][4];
		list[0] = new String[] {s(at(n, 3, 17, 0)), s(at(n, 3, 19, 30)), s(at(n, 3, 22, 0)), s(at(n, 4, 2, 0))};
		// This row stops after two times, so the total 5.5 is only the first row's 1.5 and 4.0.
		list[1] = new String[] {s(at(n, 5, 20, 0)), s(at(n, 5, 21, 0)), null, null};
		calc = new Calculator(list);
		assertEquals(1.5, calc.getSingleNightHour()[0], 1e-9);
		assertEquals(4.0, calc.getSingleNightHour()[1], 1e-9);
		assertEquals(5.5, calc.getTotalNightHour(), 1e-9);
	}
}
