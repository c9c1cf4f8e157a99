/*
 * Seeds the WorkTime database with March laps, starts ResultActivity for month 3 under
 * Robolectric, and checks the month and total buttons, one TimeResultLayout per finished lap, and
 * the taps that open one lap's detail at a time.
 */
package calculate;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.timecal.R;
import com.example.timecal.WTDatabaseHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	private static String at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2015, Calendar.MARCH, day, hour, minute);
		return String.valueOf(c.getTimeInMillis());
	}

	/**
	 * Stores the given times in columns time0, time1 and so on under month 3; with no arguments it
	 * adds a row holding only the month and no times.
	 */
	private static void insertRow(String... times) {
		ContentValues v = new ContentValues();
		v.put("month", 3);
		for (int i = 0; i < times.length; i++) v.put("time" + i, times[i]);
		new WTDatabaseHelper(RuntimeEnvironment.getApplication(), "WorkTime.db", null, 1)
				.getWritableDatabase().insert("WorkTime", null, v);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEachFinishedLapAndTheTotal() {
		insertRow(at(3, 8, 0), at(3, 10, 30), at(3, 16, 0), at(3, 17, 0));
		insertRow(at(4, 8, 0), at(4, 9, 0), at(4, 16, 0), at(4, 17, 0));
		// This row without times is not listed, so two views result, and the total is (2.5 + 1) +
		// (1 + 1) = 5.5.
		insertRow();
		ResultActivity a = Robolectric.buildActivity(ResultActivity.class,
				new Intent().putExtra("month", 3)).setup().get();
		assertEquals("3月工时统计", ((Button) a.findViewById(R.id.monthButton)).getText().toString());
		assertEquals("总工时:5.5时", ((Button) a.findViewById(R.id.totalTimeButton_R)).getText().toString());
		LinearLayout list = (LinearLayout) a.findViewById(R.id.resultlinearlayout);
		assertEquals(2, list.getChildCount());
		TimeResultLayout first = (TimeResultLayout) list.getChildAt(0);
		TimeResultLayout second = (TimeResultLayout) list.getChildAt(1);
		assertEquals("第 一 圈:  ", text(first, R.id.tipTextView));
		// Per-lap hours show two decimals and a trailing space, while the total shows one decimal.
		assertEquals("3.50 ", text(first, R.id.workTimeTextView));
		assertEquals("时", text(first, R.id.unitTextView));
		assertEquals("第 二 圈:  ", text(second, R.id.tipTextView));
		assertEquals("2.00 ", text(second, R.id.workTimeTextView));
		// The detail shows the first start as day and time, the first interval, and the lap sum in
		// hours and minutes.
		assertEquals("03日08:00", text(first, R.id.t1));
		assertEquals("2小时30分", text(first, R.id.workTimeR1));
		assertEquals("3小时30分", text(first, R.id.workTimeP));
		// Every detail view starts hidden.
		assertEquals(View.GONE, first.worktimecal_process_LL.getVisibility());
		assertEquals(View.GONE, second.worktimecal_process_LL.getVisibility());

		// Tapping a lap's summary opens its detail and closes the other lap's; tapping the open
		// one again closes it.
		first.worktimecal_result_LL.performClick();
		assertEquals(View.VISIBLE, first.worktimecal_process_LL.getVisibility());
		assertEquals(View.GONE, second.worktimecal_process_LL.getVisibility());
		second.worktimecal_result_LL.performClick();
		assertEquals(View.GONE, first.worktimecal_process_LL.getVisibility());
		assertEquals(View.VISIBLE, second.worktimecal_process_LL.getVisibility());
		second.worktimecal_result_LL.performClick();
		assertEquals(View.GONE, second.worktimecal_process_LL.getVisibility());
	}

	@Test
	public void showsMoreThanFifteenLaps() {
		// Sixteen laps of 1 h + 1 h each: all are listed and the total is 16 × 2 = 32.0.
		for (int day = 1; day <= 16; day++) insertRow(at(day, 8, 0), at(day, 9, 0), at(day, 16, 0), at(day, 17, 0));
		insertRow();
		ResultActivity a = Robolectric.buildActivity(ResultActivity.class,
				new Intent().putExtra("month", 3)).setup().get();
		LinearLayout list = (LinearLayout) a.findViewById(R.id.resultlinearlayout);
		assertEquals(16, list.getChildCount());
		assertEquals("总工时:32.0时", ((Button) a.findViewById(R.id.totalTimeButton_R)).getText().toString());
		// Lap labels use Chinese numerals up to the fifteenth lap and digits from the sixteenth
		// on.
		assertEquals("第十五圈:  ", text(list.getChildAt(14), R.id.tipTextView));
		assertEquals("第16圈:  ", text(list.getChildAt(15), R.id.tipTextView));
		assertEquals("16日08:00", text(list.getChildAt(15), R.id.t1));
	}
}
