/*
 * Drives MainActivity under Robolectric and checks both the screen and the WorkTime table it
 * writes. Each screen row holds four slot buttons for one lap and matches a table row whose id is
 * the row view's id; pressing a slot stores a time and reveals the next, finishing the fourth
 * appends a fresh row, and dialogs pick times, days and the shown month. The helpers open the same
 * database as the activity, so tests seed rows before start() and inspect them afterwards.
 */
package com.example.timecal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import calculate.ResultActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Slot index 0 to 3 maps to the button that records time0 to time3 of a lap.
	 */
	private static final int[] SLOTS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
	/**
	 * The current month, one-based; lastMonth wraps January back to 12.
	 */
	private final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private final int lastMonth = month == 1 ? 12 : month - 1;

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Opens the same database name and version the activity uses, so rows written here are the
	 * ones it reads.
	 */
	private static SQLiteDatabase db() {
		return new WTDatabaseHelper(RuntimeEnvironment.getApplication(), "WorkTime.db", null, 1).getWritableDatabase();
	}

	private static long insertRow(int month, String... times) {
		ContentValues v = new ContentValues();
		v.put("month", month);
		for (int i = 0; i < times.length; i++) v.put("time" + i, times[i]);
		return db().insert("WorkTime", null, v);
	}

	/** Rows of WorkTime in id order: id, month, time0..time3. */
	private static String[][] rows() {
		Cursor c = db().rawQuery("select id, month, time0, time1, time2, time3 from WorkTime order by id", null);
		String[][] r = new String[c.getCount()][6];
		for (int i = 0; c.moveToNext(); i++)
			for (int j = 0; j < 6; j++) r[i][j] = c.getString(j);
		c.close();
		return r;
	}

	private static Button slot(MainActivity a, int row, int n) {
		return (Button) a.layout.getChildAt(row).findViewById(SLOTS[n]);
	}

	private static String number(MainActivity a, int row) {
		return ((TextView) a.layout.getChildAt(row).findViewById(R.id.monthText)).getText().toString();
	}

	/**
	 * A single event at (0, 0); press sends down then up, which the view handles as a click.
	 */
	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	/**
	 * Waits both in real time and on the main looper's clock before lifting, so the long-press
	 * check posted at touch-down runs first.
	 */
	private static void longPress(View v) throws InterruptedException {
		touch(v, MotionEvent.ACTION_DOWN);
		Thread.sleep(500);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		touch(v, MotionEvent.ACTION_UP);
	}

	private static void ok(AlertDialog d) {
		// Idling the main looper lets work posted by the dialog's listener finish before the test
		// reads the table.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static Calendar at(String millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(millis));
		return c;
	}

	private static void lap(MainActivity a, int row) {
		for (int n = 0; n < 4; n++) press(slot(a, row, n));
	}

	/**
	 * m is one-based while the picker month is zero-based, so 3 selects March.
	 */
	private static void showMonth(MainActivity a, int m) {
		a.findViewById(R.id.monthButton).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2015, m - 1, 1);
		ok(picker);
	}

	@Test
	public void firstStartCreatesTheMonthsRow() {
		MainActivity a = start();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		assertEquals(month + "月", ((Button) a.findViewById(R.id.monthButton)).getText().toString());
		assertEquals(1, a.layout.getChildCount());
		assertEquals(" 1  ", number(a, 0));
		assertEquals(View.VISIBLE, slot(a, 0, 0).getVisibility());
		assertEquals(View.INVISIBLE, slot(a, 0, 1).getVisibility());
		String[][] r = rows();
		assertEquals(1, r.length);
		assertEquals(String.valueOf(month), r[0][1]);
		assertNull(r[0][2]);
	}

	@Test
	public void startInAMonthWithoutRowAddsOne() {
		// The update moves every existing row to last month, so the current month has none and
		// start appends one; that third row is the one shown, as its id matches the view's.
		insertRow(lastMonth, "1", "2", "3", "4");
		db().execSQL("update WorkTime set month=?", new Object[] {lastMonth});
		MainActivity a = start();
		assertEquals(1, a.layout.getChildCount());
		assertEquals(" 1  ", number(a, 0));
		assertEquals("", slot(a, 0, 0).getText().toString());
		assertEquals(month + "月", ((Button) a.findViewById(R.id.monthButton)).getText().toString());
		String[][] r = rows();
		assertEquals(3, r.length);
		assertEquals(String.valueOf(month), r[2][1]);
		assertEquals(r[2][0], String.valueOf(a.layout.getChildAt(0).getId()));
	}

	@Test
	public void shortPressesRecordALap() {
		MainActivity a = start();
		// Pressing slot 0 stores a time at once, before the picker is confirmed, disables that
		// slot and reveals slot 1.
		press(slot(a, 0, 0));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		assertFalse(slot(a, 0, 0).isEnabled());
		assertEquals(View.VISIBLE, slot(a, 0, 1).getVisibility());
		assertNotNull(rows()[0][2]);
		// Confirming 9:07 rewrites time0 with that hour and minute; the slot then reads the
		// two-digit day, 日 and the time, padded with spaces.
		picker.updateTime(9, 7);
		ok(picker);
		Calendar t0 = at(rows()[0][2]);
		assertEquals(9, t0.get(Calendar.HOUR_OF_DAY));
		assertEquals(7, t0.get(Calendar.MINUTE));
		assertTrue(slot(a, 0, 0).getText().toString().matches("\\d\\d日    9:07 {8}"));
		// Filling the fourth slot appends a second table row with null times and a screen row
		// numbered 2.
		for (int n = 1; n < 4; n++) press(slot(a, 0, n));
		String[][] r = rows();
		assertEquals(2, r.length);
		for (int j = 2; j < 6; j++) assertNotNull(r[0][j]);
		assertNull(r[1][2]);
		assertEquals(2, a.layout.getChildCount());
		assertEquals(" 2  ", number(a, 1));
		assertEquals(View.VISIBLE, slot(a, 1, 0).getVisibility());
		// the new row writes into its own table row
		press(slot(a, 1, 0));
		assertNotNull(rows()[1][2]);
	}

	@Test
	public void appendedRowIsNumberedAsShown() {
		// After the update only the last inserted row is in this month, so it shows as row 1; the
		// row the lap appends is numbered 2 on screen while its view id is the new table id, 5.
		insertRow(lastMonth);
		insertRow(lastMonth);
		db().execSQL("update WorkTime set month=?", new Object[] {lastMonth});
		insertRow(month);
		MainActivity a = start();
		assertEquals(" 1  ", number(a, 0));
		lap(a, 0);
		assertEquals(" 2  ", number(a, 1));
		assertEquals(5, a.layout.getChildAt(1).getId());
	}

	@Test
	public void longPressPicksTheDay() throws InterruptedException {
		MainActivity a = start();
		// The date picker opens on the current year and month; the slot is disabled and the next
		// shown before any date is chosen.
		longPress(slot(a, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// opens on this month, so every day of it can be picked
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR), picker.getDatePicker().getYear());
		assertEquals(now.get(Calendar.MONTH), picker.getDatePicker().getMonth());
		assertFalse(slot(a, 0, 0).isEnabled());
		assertEquals(View.VISIBLE, slot(a, 0, 1).getVisibility());
		// Choosing the third of a month stores day 3, and no time picker follows the date.
		picker.updateDate(2015, 10, 3);
		ok(picker);
		assertEquals(3, at(rows()[0][2]).get(Calendar.DATE));
		assertTrue(slot(a, 0, 0).getText().toString().startsWith("03日"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
	}

	@Test
	public void longPressOnTheFourthSlotStartsTheNextRow() throws InterruptedException {
		MainActivity a = start();
		for (int n = 0; n < 3; n++) press(slot(a, 0, n));
		// A long press on slot 3 also ends the lap: time3 is stored and a blank row is appended.
		longPress(slot(a, 0, 3));
		assertNotNull(rows()[0][5]);
		assertEquals(2, rows().length);
		assertEquals(2, a.layout.getChildCount());
		assertEquals(" 2  ", number(a, 1));
		assertEquals("", slot(a, 1, 0).getText().toString());
	}

	@Test
	public void reviseChangesARecordedTime() {
		MainActivity a = start();
		press(slot(a, 0, 0));
		Button revise = (Button) a.findViewById(R.id.reviseButton);
		// Revise mode relabels the button and re-enables recorded slots; one confirmed change ends
		// it and disables the slot again.
		revise.performClick();
		assertEquals("确定", revise.getText().toString());
		assertTrue(slot(a, 0, 0).isEnabled());
		press(slot(a, 0, 0));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(10, 30);
		ok(picker);
		Calendar t0 = at(rows()[0][2]);
		assertEquals(10, t0.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, t0.get(Calendar.MINUTE));
		assertEquals("修改", revise.getText().toString());
		assertFalse(slot(a, 0, 0).isEnabled());
	}

	@Test
	public void reviseKeepsTheDateOfAnEarlierMonthsRecord() throws InterruptedException {
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MONTH, -1);
		t.set(Calendar.DATE, 3);
		t.set(Calendar.HOUR_OF_DAY, 8);
		t.set(Calendar.MINUTE, 0);
		long t0 = t.getTimeInMillis();
		// A complete lap on day 3 of last month at 08:00, 09:00, 16:00 and 17:00; it lands in
		// rows()[1], after the table's first row.
		insertRow(lastMonth, "" + t0, "" + (t0 + 3600000), "" + (t0 + 8 * 3600000), "" + (t0 + 9 * 3600000));
		MainActivity a = start();
		showMonth(a, lastMonth);
		Button revise = (Button) a.findViewById(R.id.reviseButton);
		revise.performClick();
		// In revise mode a press leaves the stored time untouched until the picker is confirmed.
		press(slot(a, 0, 0));
		assertEquals("" + t0, rows()[1][2]);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		// 10:30 replaces only the hour and minute: year, month, day 3 and the month column stay
		// those of last month.
		ok(time);
		String[] r = rows()[1];
		assertEquals(String.valueOf(lastMonth), r[1]);
		Calendar c = at(r[2]);
		assertEquals(t.get(Calendar.YEAR), c.get(Calendar.YEAR));
		assertEquals(t.get(Calendar.MONTH), c.get(Calendar.MONTH));
		assertEquals(3, c.get(Calendar.DATE));
		assertEquals(10, c.get(Calendar.HOUR_OF_DAY));

		// a long press keeps the recorded time of day and takes the day only
		revise.performClick();
		// The date picker opens on the record's month and day 3 without writing, and picking day 5
		// keeps 09:00 and the month column.
		longPress(slot(a, 0, 1));
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(t.get(Calendar.MONTH), day.getDatePicker().getMonth());
		assertEquals(3, day.getDatePicker().getDayOfMonth());
		assertEquals("" + (t0 + 3600000), rows()[1][3]);
		assertEquals("03日    9:00        ", slot(a, 0, 1).getText().toString());
		day.updateDate(day.getDatePicker().getYear(), t.get(Calendar.MONTH), 5);
		ok(day);
		r = rows()[1];
		assertEquals(String.valueOf(lastMonth), r[1]);
		c = at(r[3]);
		assertEquals(t.get(Calendar.MONTH), c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DATE));
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals("05日    9:00        ", slot(a, 0, 1).getText().toString());
	}

	@Test
	public void lapInLastMonthsWaitingRowLeavesThisMonthsRows() {
		// Rows present before the inserts move to last month; this month then holds a finished lap
		// and a row with no times.
		db().execSQL("update WorkTime set month=?", new Object[] {lastMonth});
		insertRow(month, "1", "2", "3", "4");
		insertRow(month);
		MainActivity a = start();
		showMonth(a, lastMonth);
		// Finishing last month's lap appends a new table row, id 4, instead of reusing this
		// month's empty row, and its slot writes there, leaving the finished lap's time0 at 1.
		lap(a, 0);
		assertEquals(4, a.layout.getChildAt(1).getId());
		press(slot(a, 1, 0));
		assertEquals("1", rows()[1][2]);
		assertEquals(4, rows().length);
	}

	@Test
	public void monthPickerShowsThePickedMonth() {
		MainActivity a = start();
		insertRow(lastMonth, "1", "2", "3", "4");
		Button monthButton = (Button) a.findViewById(R.id.monthButton);
		monthButton.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(month - 1, picker.getDatePicker().getMonth());
		picker.updateDate(2015, lastMonth - 1, 1);
		ok(picker);
		assertEquals(lastMonth + "月", monthButton.getText().toString());
		assertEquals(1, a.layout.getChildCount());
		// Last month's only row is a finished lap, so its fourth slot is disabled.
		assertFalse(slot(a, 0, 3).isEnabled());

		// A month with no rows, wrapping from January to 12: a toast names it and the screen
		// returns to the current month with its first slot usable.
		int empty = lastMonth == 1 ? 12 : lastMonth - 1;
		monthButton.performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2015, empty - 1, 1);
		ok(picker);
		assertEquals("还没有" + empty + "月的信息哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(month + "月", monthButton.getText().toString());
		assertEquals(1, a.layout.getChildCount());
		assertEquals(View.VISIBLE, slot(a, 0, 0).getVisibility());
		assertTrue(slot(a, 0, 0).isEnabled());
	}

	@Test
	public void calculateOpensTheResultAfterALap() {
		MainActivity a = start();
		// Before any lap is finished the calculate button only shows a toast; after one it starts
		// ResultActivity with the shown month as the month extra.
		a.findViewById(R.id.calButton).performClick();
		assertEquals("一圈还没跑完，还没有计算结果哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		lap(a, 0);
		a.findViewById(R.id.calButton).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(month, next.getIntExtra("month", 0));
	}
}
