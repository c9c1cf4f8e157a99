/*
 * Shows one month's work-hour results. It reads the month from the launching Intent, loads the
 * stored trip times for that month from the WorkTime table, and hands them to Calculator. One
 * TimeResultLayout is then added for each lap with its hours and formatted times, and the month
 * total is written on the total button. Each lap layout gets its loop index as view id; hint uses
 * that id to find the layout again and collapse its detail panel, and a layout calls hint before
 * expanding its own panel.
 */
package calculate;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.timecal.R;
import com.example.timecal.WTDatabaseHelper;

public class ResultActivity extends Activity implements View.OnClickListener {
	Calculator calculator;
	/**
	 * Counts rows that match the month; it is both the next free row in timelist and the lap count
	 * read by show and hint.
	 */
	public int viewID = 0;// 计数器，获取总圈数
	public int month;
	private LinearLayout layout;
	private ScrollView scroll;
	private WTDatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result_layout);
		Intent intent = getIntent();
		// Falls back to 0 when the Intent carries no month extra.
		month=intent.getIntExtra("month",0);
		initUI();
	}

	private void initUI() {
		Button monthButton = (Button) findViewById(R.id.monthButton);
		monthButton.setEnabled(false);
		monthButton.setText(month+"月工时统计");
		monthButton.setTextColor(Color.BLACK);
		Button total = (Button) findViewById(R.id.totalTimeButton_R);
		total.setEnabled(false);
		scroll = (ScrollView) findViewById(R.id.resultscrollView);
		scroll.setVerticalScrollBarEnabled(false);
		layout = (LinearLayout) findViewById(R.id.resultlinearlayout);
		//先打开数据库
		String dbname="WorkTime.db";
		dbHelper=new WTDatabaseHelper(this,dbname,null,1);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		//扫描数据库当前月份的时间，并加入到timelist[]中
		String queryItem[] = { "id", "month","time0","time1","time2","time3" };
		// All rows are fetched and then filtered by month in the loop below, rather than with a
		// selection clause.
		Cursor cursor = db.query("WorkTime", queryItem, null, null, null, null, null);
		// One row of 4 for each row of the table, enough for every matching row; Calculator reads
		// as many rows as it is given.
		String[][] timelist=new String[cursor.getCount()][4];
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					int dbmonth = cursor.getInt(cursor.getColumnIndex("month"));
					if(dbmonth==month){
						// Matching rows are packed from index 0, so rows past viewID stay all null
						// and Calculator scores them as 0 hours.
						timelist[viewID][0]=cursor.getString(cursor.getColumnIndex("time0"));
						timelist[viewID][1]=cursor.getString(cursor.getColumnIndex("time1"));
						timelist[viewID][2]=cursor.getString(cursor.getColumnIndex("time2"));
						timelist[viewID][3]=cursor.getString(cursor.getColumnIndex("time3"));
						viewID++;
					}
				} while (cursor.moveToNext());
			}
		}
		// Both are closed before show, since Calculator works only on the copied strings.
		cursor.close();
		db.close();
		show(timelist);
	}
	
	private void show(String[][] timelist){
		
		calculator = new Calculator(timelist);
		
		double[] worktime = calculator.getSingleworktime();
		double totalworktime=calculator.getTotalworktime();
		
		String[][] time=calculator.getTimeList();
		
		for (int i = 0; i < viewID-1; i++) {
			TimeResultLayout TRLayout = new TimeResultLayout(this);
			TRLayout.setWorktime(worktime[i]);
			TRLayout.setTime(time[i]);
			// The view id equals the loop index, which is how hint finds this layout again with
			// findViewById.
			TRLayout.setId(i);
			TRLayout.setText();
			layout.addView(TRLayout);
		}
		Button totalTime = (Button) findViewById(R.id.totalTimeButton_R);// 总时间按钮
		// For example, a total of 12.5 gives "总工时:12.5时"; getTotalworktime has already rounded the
		// value to two decimals.
		totalTime.setText("总工时:" + totalworktime+"时");
		totalTime.setTextColor(Color.BLACK);
		
		hint();
		
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Depth-first search of the view tree; returns the first DatePicker found, or null when group
	 * is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * TimeResultLayout calls this before showing its own panel, so the panel just opened ends up
	 * the only one visible.
	 */
	public void hint() {

		for (int i = 0; i < viewID-1; i++) {// 隐藏每圈的详细信息
			TimeResultLayout TRLayout = (TimeResultLayout) findViewById(i);
			TRLayout.worktimecal_process_LL.setVisibility(View.GONE);
		}
	}
}
