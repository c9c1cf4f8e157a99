/*
 * Shows one row of four recorded times as buttons and keeps them in step with a WorkTime database
 * row, whose columns time0 to time3 hold the times as millisecond strings. The constructor reveals
 * buttons up to the first empty slot. A quick tap, released within LONG_PRESS_TIME of the press,
 * stores a time at once and opens a time picker. Holding the button runs a LongPressedThread,
 * which stores a time and opens a day picker. Every store goes through writein, which updates the
 * row whose id was given through setId and the matching m* string field. The state field switches
 * between recording, where a filled button is locked and the next is revealed, and revising, where
 * changes are reported to MainActivity.reviseButton; finishing the fourth slot while recording
 * inserts a new row, appends a fresh TimeRecordLayout below it and scrolls to the bottom.
 */
package com.example.timecal;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the touch listener of its own four buttons; onTouch returns false, so each button still
 * handles the event itself after this listener runs.
 */
public class TimeRecordLayout extends LinearLayout implements View.OnTouchListener{
	private Context mcontext;
	private LinearLayout mlayout;
	private ScrollView mscroll;
	private WTDatabaseHelper dbHelper;
	/**
	 * The two background colours that rows take in turn through getCurrColor.
	 */
	private static final int[] bg = 
		{0xffdbedff, 0xffd1e8ff};
	/**
	 * Static, so the count is shared by every row, and consecutive rows alternate colour whichever
	 * instance creates them.
	 */
	private static int bgIndex = 0;
	/**
	 * Revise and OK are the two values of state and of the setButtonState argument: OK records new
	 * times and locks each filled button, Revise lets filled buttons be changed.
	 */
	private static final Boolean Revise=false;
	private static final Boolean OK=true;
	/**
	 * Calendar shared by onTouch and its time-picker listeners; each touch event replaces it, and
	 * a listener adds the picked hour and minute to whatever c holds when it fires.
	 */
	private Calendar c;
	/**
	 * Rebuilt by each writein call, which fills it with the month and one time column before the
	 * update.
	 */
	private ContentValues values;
	/**
	 * The pending long-press runnables, one per button, kept so that a short press can remove its
	 * own runnable before it fires.
	 */
	private LongPressedThread1 mLongPressedThread1;
    private LongPressedThread2 mLongPressedThread2;
    private LongPressedThread3 mLongPressedThread3;
    private LongPressedThread4 mLongPressedThread4;
    /**
     * Id of the WorkTime row that writein updates; it only changes through setId, so it stays 0
     * until setId is called.
     */
    public int ID;
	/**
	 * Starts as OK in the constructor; compared with OK by reference in the picker listeners and
	 * the short-press paths.
	 */
	public Boolean state;
	/**
	 * Recorded times as millisecond strings, null while a slot is empty; writein updates them and
	 * recorded() reads them back when a press starts from a filled slot.
	 */
	public String  moutBegin;
	public String  moutEnd;
	public String mbackBegin;
	public String  mbackEnd;
	/**
	 * Used only to post mScrollToBottom after a new row is added.
	 */
	private final Handler mHandler = new Handler();
	String dbname="WorkTime.db";
	
	/**
	 * time holds the slots in the order out begin, out end, back begin, back end and must have at
	 * least four entries; the chain of null checks stops at the first null, so later entries are
	 * ignored once an earlier one is empty. Example: {t0, t1, null, null} shows b1 and b2 locked
	 * with their times, b3 ready to tap and b4 hidden.
	 */
	public TimeRecordLayout(Context context, ScrollView scroll,LinearLayout lay_line,String[] time){
		super(context);
		state=OK;
		moutBegin=null;
		moutEnd=null;
		mbackBegin=null;
		mbackEnd=null;
		mcontext=context;//上下文，每个控件都有一个
		mlayout =lay_line;
		mscroll=scroll;
		moutBegin=time[0];
		moutEnd=time[1];
		mbackBegin=time[2];
		mbackEnd=time[3];
		LayoutInflater.from(context).inflate(R.layout.timerecord_layout, this);//获取一个实例化的xml布局对象
		this.setBackgroundColor(getCurrColor());//设置背景为浅蓝色
		Button b1=(Button)findViewById(R.id.button1);
		Button b2=(Button)findViewById(R.id.button2);
		Button b3=(Button)findViewById(R.id.button3);
		Button b4=(Button)findViewById(R.id.button4);
		b1.setOnTouchListener(this);
		b2.setOnTouchListener(this);
		b3.setOnTouchListener(this);
		b4.setOnTouchListener(this);
		if(moutBegin==null)//第一次启动时出现
		{
			b1.setVisibility(View.VISIBLE);
			b2.setVisibility(View.INVISIBLE);
			b3.setVisibility(View.INVISIBLE);
			b4.setVisibility(View.INVISIBLE);
		}
		else if(moutEnd==null)
		{
			// A filled slot shows its stored time, disabled and black; in revise mode
			// setButtonState is what enables it again.
			b1.setText(convert(moutBegin));
			b1.setVisibility(View.VISIBLE);
			b1.setEnabled(false);
			b1.setTextColor(Color.BLACK);
			b2.setVisibility(View.VISIBLE);
			b3.setVisibility(View.INVISIBLE);
			b4.setVisibility(View.INVISIBLE);
		}
		else if(mbackBegin==null)
		{
			b1.setText(convert(moutBegin));
			b1.setVisibility(View.VISIBLE);
			b1.setEnabled(false);
			b1.setTextColor(Color.BLACK);
			b2.setText(convert(moutEnd));
			b2.setVisibility(View.VISIBLE);
			b2.setEnabled(false);
			b2.setTextColor(Color.BLACK);
			b3.setVisibility(View.VISIBLE);
			b4.setVisibility(View.INVISIBLE);
		}
		else if(mbackEnd==null)
		{
			b1.setText(convert(moutBegin));
			b1.setVisibility(View.VISIBLE);
			b1.setEnabled(false);
			b1.setTextColor(Color.BLACK);
			b2.setText(convert(moutEnd));
			b2.setVisibility(View.VISIBLE);
			b2.setEnabled(false);
			b2.setTextColor(Color.BLACK);
			b3.setText(convert(mbackBegin));
			b3.setVisibility(View.VISIBLE);
			b3.setEnabled(false);
			b3.setTextColor(Color.BLACK);
			b4.setVisibility(View.VISIBLE);
		}
		else
		{
			// All four slots filled: no visibility is set here, so each button keeps the
			// visibility the inflated layout gives it.
			b1.setText(convert(moutBegin));
			b1.setEnabled(false);
			b1.setTextColor(Color.BLACK);
			b2.setText(convert(moutEnd));
			b2.setEnabled(false);
			b2.setTextColor(Color.BLACK);
			b3.setText(convert(mbackBegin));
			b3.setEnabled(false);
			b3.setTextColor(Color.BLACK);
			b4.setText(convert(mbackEnd));
			b4.setEnabled(false);
			b4.setTextColor(Color.BLACK);
		}
	}

	/**
	 * A row with no recorded times: every slot is null, so only button1 is shown.
	 */
	public TimeRecordLayout(Context context, ScrollView scroll,
			LinearLayout layout) {
		this(context, scroll,layout,new String[4]);
	}
	/**
	 * Runs the long-press runnables on the looper of the thread that builds this view.
	 */
	private Handler mBaseHandler = new Handler();//定义处理对象
	/**
	 * Shared by all four buttons: set on each ACTION_DOWN and compared on the next ACTION_UP.
	 */
	private long mCurrentClickTime;//我们手点击一下时候的系统时间
	/**
	 * A release sooner than this counts as a short press; by the time a later release arrives, the
	 * runnable posted on ACTION_DOWN has already opened its day picker, so the release does
	 * nothing more.
	 */
	private long LONG_PRESS_TIME = 500;//long press time in ms长按的时间

	
	 /**
	  * Every button follows the same steps: ACTION_DOWN posts a long-press runnable, and an
	  * ACTION_UP that comes within LONG_PRESS_TIME cancels it and handles a short press. The short
	  * press preselects a time, stores it, updates the label and opens a time picker whose answer
	  * stores again.
	  */
	 @Override
	 public boolean onTouch(View v, MotionEvent event) {//摁下按键
		 	// Refreshed on every event, including ACTION_DOWN; the short-press paths below assign
		 	// c again before using it.
		 	c=Calendar.getInstance(Locale.CHINA);
		int dayOfMonth;
		int hour;
		int minute;
		String currentTime;
		switch (v.getId()) {
		 case R.id.button1:
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:{
	                mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
	                // Made anew on every press, so its captured calendar reflects the slot's
	                // recorded time, or the clock, at the moment of pressing.
	                mLongPressedThread1 = new LongPressedThread1();//创建对象
	                mBaseHandler.postDelayed(mLongPressedThread1,LONG_PRESS_TIME);//在一段时间之后执行此线程
	                break;
	            }
	            case MotionEvent.ACTION_UP:
	            {
	            	long back=Calendar.getInstance().getTimeInMillis();
	                if(back - mCurrentClickTime <LONG_PRESS_TIME){//短按功能
	                	// Removing the runnable keeps the day picker from opening after this short
	                	// press.
	                	mBaseHandler.removeCallbacks(mLongPressedThread1);
	                	Button buttontime = (Button)findViewById(R.id.button1);
	        			// With an empty label, day, hour and minute come from the clock; otherwise
	        			// they are parsed back from the label text.
	        			if(buttontime.getText()=="")
	        			{
	        				c=Calendar.getInstance(Locale.CHINA);
	        				dayOfMonth=c.get(Calendar.DATE);
	        				hour=c.get(Calendar.HOUR_OF_DAY);
	        				minute=c.get(Calendar.MINUTE);
	        			}
	        			else
	        			{
	        				// A recorded slot keeps its stored year and month.
	        				c=recorded(moutBegin);
	        				// Parsing relies on the label layout dd, 日, four spaces, hour, colon,
	        				// minutes, so the hour always starts at index 7. Example: "05日    9:07
	        				// " gives day "05" → 5; ':' is at 8, so hour is substring(7, 8) = 9;
	        				// the next space is at 11, so minute is substring(9, 11) = "07" → 7.
	        				String time=buttontime.getText().toString();
	        				String day=time.substring(0, 2);//左闭右开
	        				dayOfMonth= Integer.valueOf(day);
	        				int locate=time.indexOf(":");
	        				hour=Integer.valueOf(time.substring(7, locate));
	        				int locate2=time.indexOf(" ",locate);
	        				minute=Integer.valueOf(time.substring(locate+1, locate2));
	        			}
	        			//建立时间选取器监听
	        			TimePickerDialog tDialog =new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
	                            @Override
	                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	                            	String currentTime;
	                            	c.set(Calendar.HOUR_OF_DAY, hourOfDay);
	                            	c.set(Calendar.MINUTE, minute);
	                            	// Same layout as the label built by hand below, so either text
	                            	// parses back the same way on the next press.
	                            	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	                        		Button button1 = (Button)findViewById(R.id.button1);
	                        		button1.setText(currentTime);
	                        		// Recording mode locks the slot; revise mode leaves it enabled
	                        		// and reports the change to the activity through reviseButton.
	                        		if(state==OK){//正常状态的监听操作
	                        			button1.setEnabled(false);
	                            		button1.setTextColor(Color.BLACK);
	                        			}
	                        		else
	                        		{
	                        			MainActivity ma=(MainActivity)mcontext;
	                        			ma.reviseButton();
	                        		}
	                        		String time1 = Long.valueOf(c.getTimeInMillis()).toString();//转化为毫秒数
	                        		writein("outBegin",time1);
	                            }
	                        },hour, minute, true);//选择hour，minute，是否24小时显示
	        			// show() returns without waiting for a choice, so the steps below store
	        			// the preselected time at once; cancelling the dialog keeps that value.
	        			tDialog.show();
	        			// The year and month come from c: the current date set at the top of this
	        			// method, or the recorded date of a recorded slot. Only the day, hour and
	        			// minute come from the button text or the clock.
	        			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayOfMonth, hour, minute);
	                	// c.set leaves seconds and milliseconds untouched, so they still come from
	                	// the clock or the recorded value.
	                	String time1 = Long.valueOf(c.getTimeInMillis()).toString();
	                	writein("outBegin",time1);
	                	String min;
	                	// Minutes are padded to two digits, e.g. 7 → "07", to match the mm of the
	                	// format pattern.
	                	if(minute<10)
	                	{
	                		min="0"+Integer.valueOf(minute).toString();
	                	}
	                	else
	                		min=Integer.valueOf(minute).toString();
	                	// two-digit day, as the text is parsed back with substring(0, 2)
	                	String dayText;
	                	if(dayOfMonth<10)
	                		dayText="0"+Integer.valueOf(dayOfMonth).toString();
	                	else
	                		dayText=Integer.valueOf(dayOfMonth).toString();
	                	// Builds the same text as the format pattern: day, 日, four spaces,
	                	// unpadded hour, colon, minutes, eight spaces. Example: day 5 at 9:07
	                	// gives "05日    9:07        ".
	                	currentTime=dayText+"日 "+"   "+Integer.valueOf(hour).toString()+":"+min+"        ";
	            		Button button1 = (Button)findViewById(R.id.button1);
	                	button1.setText(currentTime);
	                	// Only in recording mode is the slot locked and button2 revealed, so slots
	                	// are filled in order; in revise mode only the label and the row change.
	                	if(state==OK){
	            			button1.setEnabled(false);
	                		button1.setTextColor(Color.BLACK);
	                		Button button2 = (Button)findViewById(R.id.button2);
	            			button2.setVisibility(View.VISIBLE);
	            			}
	                }
	                break;
	            }
	            default:
	                break;
			}
		break;
		// Same flow as button1 for the out-end slot, column time1.
		case R.id.button2:
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN: {
		                mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
		                mLongPressedThread2 = new LongPressedThread2();
		                mBaseHandler.postDelayed(mLongPressedThread2,LONG_PRESS_TIME);
		                break;
		            }
		            case MotionEvent.ACTION_UP:
		            {
		            	long back=Calendar.getInstance().getTimeInMillis();
		                if(back - mCurrentClickTime <LONG_PRESS_TIME)
		                {
		                	mBaseHandler.removeCallbacks(mLongPressedThread2);
		                	Button buttontime = (Button)findViewById(R.id.button2);
		        			if(buttontime.getText()=="")
		        			{
		        				c=Calendar.getInstance(Locale.CHINA);
		        				dayOfMonth=c.get(Calendar.DATE);
		        				hour=c.get(Calendar.HOUR_OF_DAY);
		        				minute=c.get(Calendar.MINUTE);
		        			}
		        			else
		        			{
		        				// A filled out-end label starts from moutEnd's year and month.
		        				c=recorded(moutEnd);
		        				String time=buttontime.getText().toString();
		        				String day=time.substring(0, 2);
		        				dayOfMonth= Integer.valueOf(day);
		        				int locate=time.indexOf(":");
		        				hour=Integer.valueOf(time.substring(7, locate));
		        				int locate2=time.indexOf(" ",locate);
		        				minute=Integer.valueOf(time.substring(locate+1, locate2));
		        			}
		        			 TimePickerDialog tDialog =new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
		                                 @Override
		                                 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		                                 	String currentTime;
		                                 	c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		                                 	c.set(Calendar.MINUTE, minute);
		                                 	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
		                             		Button button2 = (Button)findViewById(R.id.button2);
		                             		button2.setText(currentTime);
		                             		if(state==OK){
		                         				button2.setEnabled(false);
		                         				button2.setTextColor(Color.BLACK);
		                        			}
		                        		else
		                        		{
		                        			MainActivity ma=(MainActivity)mcontext;
		                        			ma.reviseButton();
		                        		}
		                        		// The confirmed hour and minute replace the value stored
		                        		// when the picker opened.
		                        		String time2 = Long.valueOf(c.getTimeInMillis()).toString();
		                        		writein("outEnd",time2);
		                                 }
		                             }, hour, minute, true);
		        			 tDialog.show();
		        			// Stored before the picker is answered, as for button1.
		        			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayOfMonth, hour, minute);
		                	String time2 = Long.valueOf(c.getTimeInMillis()).toString();
		                	writein("outEnd",time2);
		                	String min;
		                	if(minute<10)
		                	{
		                		min="0"+Integer.valueOf(minute).toString();
		                	}
		                	else
		                		min=Integer.valueOf(minute).toString();
		                	String dayText;
		                	if(dayOfMonth<10)
		                		dayText="0"+Integer.valueOf(dayOfMonth).toString();
		                	else
		                		dayText=Integer.valueOf(dayOfMonth).toString();
		                	currentTime=dayText+"日 "+"   "+Integer.valueOf(hour).toString()+":"+min+"        ";
		            		Button button2 = (Button)findViewById(R.id.button2);
		                	button2.setText(currentTime);
		                	// Recording mode reveals button3 next.
		                	if(state==OK){
		        				button2.setEnabled(false);
		        				button2.setTextColor(Color.BLACK);
		                		Button button3 = (Button)findViewById(R.id.button3);
		            			button3.setVisibility(View.VISIBLE);
		        			}
		                }
		                break;
		            }
		            default:
		                break;
				}
			break;
			// Same flow for the back-begin slot, column time2.
			case R.id.button3:
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN: {
		                mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
		                mLongPressedThread3 = new LongPressedThread3();
		                mBaseHandler.postDelayed(mLongPressedThread3,LONG_PRESS_TIME);
		                break;
		            }
		            case MotionEvent.ACTION_UP: 
		            {
		            	long back=Calendar.getInstance().getTimeInMillis();
		                if(back - mCurrentClickTime <LONG_PRESS_TIME)
		                {
		                	mBaseHandler.removeCallbacks(mLongPressedThread3);
		                	Button buttontime = (Button)findViewById(R.id.button3);
		        			if(buttontime.getText()=="")
		        			{
		        				c=Calendar.getInstance(Locale.CHINA);
		        				dayOfMonth=c.get(Calendar.DATE);
		        				hour=c.get(Calendar.HOUR_OF_DAY);
		        				minute=c.get(Calendar.MINUTE);
		        			}
		        			else
		        			{
		        				// A filled back-begin label starts from mbackBegin's year and
		        				// month.
		        				c=recorded(mbackBegin);
		        				String time=buttontime.getText().toString();
		        				String day=time.substring(0, 2);
		        				dayOfMonth= Integer.valueOf(day);
		        				int locate=time.indexOf(":");
		        				hour=Integer.valueOf(time.substring(7, locate));
		        				int locate2=time.indexOf(" ",locate);
		        				minute=Integer.valueOf(time.substring(locate+1, locate2));
		        			}
		        			 TimePickerDialog tDialog =new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
		                                 @Override
		                                 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		                                 	String currentTime;
		                                 	c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		                                 	c.set(Calendar.MINUTE, minute);
		                                 	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
		                             		Button button3 = (Button)findViewById(R.id.button3);
		                             		button3.setText(currentTime);
		                             		if(state==OK){
		                             			button3.setEnabled(false);
		                    	        		button3.setTextColor(Color.BLACK);
		                        			}
		                        		else
		                        		{
		                        			MainActivity ma=(MainActivity)mcontext;
		                        			ma.reviseButton();
		                        		}
		                        		String time3 = Long.valueOf(c.getTimeInMillis()).toString();
		                        		writein("backBegin",time3);
		                                 }
		                             }, hour, minute, true);
		        			 tDialog.show();
		        			// Stored at once with the preselected time; a confirmed choice
		        			// overwrites it.
		        			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayOfMonth, hour, minute);
		                	String time3 = Long.valueOf(c.getTimeInMillis()).toString();
		                	writein("backBegin",time3);
		                	String min;
		                	if(minute<10)
		                	{
		                		min="0"+Integer.valueOf(minute).toString();
		                	}
		                	else
		                		min=Integer.valueOf(minute).toString();
		                	String dayText;
		                	if(dayOfMonth<10)
		                		dayText="0"+Integer.valueOf(dayOfMonth).toString();
		                	else
		                		dayText=Integer.valueOf(dayOfMonth).toString();
		                	currentTime=dayText+"日 "+"   "+Integer.valueOf(hour).toString()+":"+min+"        ";
		            		Button button3 = (Button)findViewById(R.id.button3);
		                	button3.setText(currentTime);
		                	// Recording mode reveals button4 next.
		                	if(state==OK){
		            			button3.setEnabled(false);
		        				button3.setTextColor(Color.BLACK);
		                		Button button4 = (Button)findViewById(R.id.button4);
		            			button4.setVisibility(View.VISIBLE);
		        			}
		                }
		                break;
		            }
		            default:
		                break;
				}
			break;
			// Same flow for the back-end slot, column time3; in recording mode, filling it also
			// starts the next row.
			case R.id.button4:
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN: {
		                mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
		                mLongPressedThread4 = new LongPressedThread4();
		                mBaseHandler.postDelayed(mLongPressedThread4,LONG_PRESS_TIME);
		                break;
		            }
		            case MotionEvent.ACTION_UP:
		            {
		            	long ll=Calendar.getInstance().getTimeInMillis();
		                if(ll - mCurrentClickTime <LONG_PRESS_TIME){
		                	mBaseHandler.removeCallbacks(mLongPressedThread4);
		                	Button buttontime = (Button)findViewById(R.id.button4);
		        			if(buttontime.getText()=="")
		        			{
		        				c=Calendar.getInstance(Locale.CHINA);
		        				dayOfMonth=c.get(Calendar.DATE);
		        				hour=c.get(Calendar.HOUR_OF_DAY);
		        				minute=c.get(Calendar.MINUTE);
		        			}
		        			else
		        			{
		        				// A filled back-end label starts from mbackEnd's year and month.
		        				c=recorded(mbackEnd);
		        				String time=buttontime.getText().toString();
		        				String day=time.substring(0, 2);
		        				dayOfMonth= Integer.valueOf(day);
		        				int locate=time.indexOf(":");
		        				hour=Integer.valueOf(time.substring(7, locate));
		        				int locate2=time.indexOf(" ",locate);
		        				minute=Integer.valueOf(time.substring(locate+1, locate2));
		        			}
		        			 TimePickerDialog tDialog =new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
		                                 @Override
		                                 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		                                 	String currentTime;
		                                 	c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		                                 	c.set(Calendar.MINUTE, minute);
		                                 	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
		                             		Button button4 = (Button)findViewById(R.id.button4);
		                             		button4.setText(currentTime);
		                             		if(state==OK){
		                             			button4.setEnabled(false);
		                				        button4.setTextColor(Color.BLACK);
		                        			}
		                        		else
		                        		{
		                        			MainActivity ma=(MainActivity)mcontext;
		                        			ma.reviseButton();
		                        		}
		                        		String time4 = Long.valueOf(c.getTimeInMillis()).toString();
		                        		writein("backEnd",time4);
		                                 }
		                             }, hour, minute, true);
		        			 tDialog.show();
		        			// Stored at once; a confirmed choice in the picker overwrites it.
		        			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayOfMonth, hour, minute);
		                	String time4 = Long.valueOf(c.getTimeInMillis()).toString();
		                	writein("backEnd",time4);
		                	String min;
		                	if(minute<10)
		                	{
		                		min="0"+Integer.valueOf(minute).toString();
		                	}
		                	else
		                		min=Integer.valueOf(minute).toString();
		                	String dayText;
		                	if(dayOfMonth<10)
		                		dayText="0"+Integer.valueOf(dayOfMonth).toString();
		                	else
		                		dayText=Integer.valueOf(dayOfMonth).toString();
		                	currentTime=dayText+"日 "+"   "+Integer.valueOf(hour).toString()+":"+min+"        ";
		            		Button button4 = (Button)findViewById(R.id.button4);
		                	button4.setText(currentTime);
		                	if(state==OK){
		                		button4.setEnabled(false);
		    			        button4.setTextColor(Color.BLACK);
		    			        // Runs right after the preselected time is stored, before the
		    			        // picker is answered; since button4 is then disabled, a second
		    			        // short press in recording mode cannot add another row.
		    			        startNextRow();
		        			}
		                }
		                break;
		            }
		            default:
		                break;
				}
			break;
		}
		// false lets each button go on with its own handling of the event.
		return false;
	 }
	    /**
	     * Completing the fourth slot starts the next row: a new WorkTime row is inserted, and a new
	     * TimeRecordLayout is appended below. Both the short and the long press on button4 call it.
	     */
	    private void startNextRow()
	    {
	        // A new helper is made on each call, as writein also does.
	        dbHelper = new WTDatabaseHelper(mcontext,dbname, null, 1);
	        SQLiteDatabase db=dbHelper.getWritableDatabase();
	        ContentValues cv=new ContentValues();
	        // The new row holds only its month, 1 to 12, taken from the clock; e.g. March gives
	        // getMonth() 2, stored as 3. The time columns are filled later by writein.
	        cv.put("month", new Date(System.currentTimeMillis()).getMonth()+1);
	        // The returned row id becomes the new row's view id and, through setId, its ID.
	        int id=(int)db.insert("WorkTime", null, cv);
	        cv.clear();
	        // The new row's view id is the inserted row's id, which its writein updates.
	        MainActivity ma=(MainActivity)mcontext;
	        // No times are given, so the new row shows only button1.
	        TimeRecordLayout cl= new TimeRecordLayout(getContext(),mscroll,mlayout);
	        // 与show()一样按本月的顺序编号
	        cl.setText(ma.viewID++);
	        cl.setId(id);
	        mlayout.addView(cl);
	        // Posted rather than run here, so the scroll happens after the current touch event has
	        // been handled.
	        mHandler.post(mScrollToBottom);
	        ma.setReviseButtonID(id);
	    }

	    private Runnable mScrollToBottom = new Runnable() 
	    {//滚屏
	        @Override
	        public void run() 
	        {
	            // Scroll distance is content height minus visible height; e.g. 1200 − 800 = 400
	            // scrolls to y 400, and when the rows fit, off is zero or less and nothing moves.
	            int off = mlayout.getMeasuredHeight() - mscroll.getHeight();
	            if (off > 0) 
	            {
	                mscroll.scrollTo(0, off);
	            }
	 
	        }
	    };
	    

	    /**
	     * Long-press action for button1: a day-only date picker. Threads 2 to 4 repeat this for
	     * the other slots and columns. Threads 1 to 3 reveal the next button, and thread 4 starts
	     * the next row as the short press does.
	     */
	    public class LongPressedThread1 implements Runnable{  
	    	String time;
	    	/**
	    	 * This is captured when the runnable is created on ACTION_DOWN, not when it runs: the
	    	 * slot's recorded time, or the clock when the slot is still empty.
	    	 */
	    	Calendar c=recorded(moutBegin);
	    	/**
	    	 * Preselected day for the picker, taken from the same captured calendar.
	    	 */
	    	int dayofMonth=c.get(Calendar.DATE);
	    	String currentTime=null;
	    	@Override
	        public void run() {  
	    		 // The picker opens at c's year, month and day; onDateSet uses only the picked
	    		 // day, so year and month stay as c holds them. Its c is this runnable's own
	    		 // field, not the row's shared calendar.
	    		 DatePickerDialog mDialog =new DatePickerDialog(mcontext, new DatePickerDialog.OnDateSetListener() {  
	                     @Override  
	                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
	                    	 // Only the day changes; hour and minute stay as captured.
	                    	 c.set(Calendar.DATE,dayOfMonth);
	                     	String currentTime=null;
	                     	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	                 		Button button_1 = (Button)findViewById(R.id.button1);
	                 		button_1.setText(currentTime);
	                 		if(state==OK){
	                 			button_1.setEnabled(false);
	                			button_1.setTextColor(Color.BLACK);
	                 			}
	                		else
	                		{
	                			MainActivity ma=(MainActivity)mcontext;
	                			ma.reviseButton();
	                		}
	                		String time1 = Long.valueOf(c.getTimeInMillis()).toString();
	                		writein("outBegin",time1);
	                     }  
	                 },c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayofMonth);
			     mDialog.setTitle(null);
	             mDialog.show();
	             // Searches the dialog's view tree for its DatePicker; when none is found, the
	             // picker is shown whole.
	             DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());  
	             // The views hidden are chosen purely by position: children 0 and 1 of the first
	             // child of the picker's first child.
	             if (dp != null) 
	             {
	        	 ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE); 
	             ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	             }
	            // As with the short press, the captured time is stored right after show() returns;
	            // picking a day later stores again.
	            String time1 = Long.valueOf(c.getTimeInMillis()).toString();
	            writein("outBegin",time1);
	           	// The label shows c, the time just stored. It is replaced if onDateSet runs.
	           	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	        	Button button1 = (Button)findViewById(R.id.button1);
	        	button1.setText(currentTime);
	        	// Recording mode locks button1 and reveals button2, as a short press does.
	        	if(state==OK){
	    			button1.setEnabled(false);
	        		button1.setTextColor(Color.BLACK);
	        		Button button2 = (Button)findViewById(R.id.button2);
	    			button2.setVisibility(View.VISIBLE);
	    			}
	    	} 
		}  
	    /**
	     * Long press on button2 for the out-end slot, starting from moutEnd or the clock.
	     */
	    public class LongPressedThread2 implements Runnable{
	    	String time;
	    	Calendar c=recorded(moutEnd);
	    	int dayofMonth=c.get(Calendar.DATE);
	    	String currentTime=null;
	    	@Override
	        public void run() {  
	    		 DatePickerDialog mDialog =new DatePickerDialog(mcontext, new DatePickerDialog.OnDateSetListener() {  
	                     @Override  
	                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
	                    	 c.set(Calendar.DATE,dayOfMonth);
	                     	String currentTime=null;
	                     	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	                 		Button button_2 = (Button)findViewById(R.id.button2);
	                 		button_2.setText(currentTime);
	                 		if(state==OK){
	        					button_2.setEnabled(false);
	        					button_2.setTextColor(Color.BLACK);
	            			}
	            			else
	            			{
	            				MainActivity ma=(MainActivity)mcontext;
	            				ma.reviseButton();
	            			}
	                		String time2 = Long.valueOf(c.getTimeInMillis()).toString();
	                		writein("outEnd",time2);
	                     }  
	                 },c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayofMonth);
			     mDialog.setTitle(null);
	             mDialog.show();
	             // Same search and hiding as in LongPressedThread1.
	             DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());  
	             if (dp != null) 
	             {
	        	 ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE); 
	             ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	             }
	            // Stores the captured time at once; a picked day replaces it.
	            String time2 = Long.valueOf(c.getTimeInMillis()).toString();
	            writein("outEnd",time2);
	           	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	        	Button button2 = (Button)findViewById(R.id.button2);
	        	button2.setText(currentTime);
	        	// Recording mode reveals button3.
	        	if(state==OK){
				button2.setEnabled(false);
				button2.setTextColor(Color.BLACK);
				Button button3 = (Button)findViewById(R.id.button3);
				button3.setVisibility(View.VISIBLE);
			}
	    	} 
		}  
	    /**
	     * Long press on button3 for the back-begin slot, starting from mbackBegin or the clock.
	     */
	    public class LongPressedThread3 implements Runnable{  
	    	String time;
	    	Calendar c=recorded(mbackBegin);
	    	int dayofMonth=c.get(Calendar.DATE);
	    	String currentTime=null;
	    	@Override
	        public void run() {  
	    		 DatePickerDialog mDialog =new DatePickerDialog(mcontext, new DatePickerDialog.OnDateSetListener() {  
	                     @Override  
	                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
	                    	 c.set(Calendar.DATE,dayOfMonth);
	                     	String currentTime=null;
	                     	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	                 		Button button_3 = (Button)findViewById(R.id.button3);
	                 		button_3.setText(currentTime);
	                 		if(state==OK){
		        				button_3.setEnabled(false);
		        				button_3.setTextColor(Color.BLACK);
		            			}
		            		else
		            		{
		            			MainActivity ma=(MainActivity)mcontext;
		            			ma.reviseButton();
		            		}
	                		String time3 = Long.valueOf(c.getTimeInMillis()).toString();
	                		writein("backBegin",time3);
	                     }  
	                 },c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayofMonth);
			     mDialog.setTitle(null);
	             mDialog.show();
	             DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());  
	             if (dp != null) 
	             {
	        	 ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE); 
	             ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	             }
	            // Stores the captured time at once; a picked day replaces it.
	            String time3 = Long.valueOf(c.getTimeInMillis()).toString();
	            writein("backBegin",time3);
	            currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	      		Button button3 = (Button)findViewById(R.id.button3);
	        	button3.setText(currentTime);
	        	// Recording mode reveals button4.
	        	if(state==OK){
				button3.setEnabled(false);
				button3.setTextColor(Color.BLACK);
				Button button4 = (Button)findViewById(R.id.button4);
				button4.setVisibility(View.VISIBLE);
			}
	    	} 
	    }
	    /**
	     * Long press on button4 for the back-end slot, starting from mbackEnd or the clock.
	     */
	    public class LongPressedThread4 implements Runnable{  
	    	String time;
	    	Calendar c=recorded(mbackEnd);
	    	int dayofMonth=c.get(Calendar.DATE);
	    	String currentTime=null;
	    	@Override
	        public void run() {  
	    		 DatePickerDialog mDialog =new DatePickerDialog(mcontext, new DatePickerDialog.OnDateSetListener() {  
	                     @Override  
	                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
	                    	 c.set(Calendar.DATE,dayOfMonth);
	                     	String currentTime=null;
	                     	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	                 		Button button_4 = (Button)findViewById(R.id.button4);
	                 		button_4.setText(currentTime);
	                 		if(state==OK){
	                 			button_4.setEnabled(false);
	            				button_4.setTextColor(Color.BLACK);
	                			}
	                		else
	                		{
	                			MainActivity ma=(MainActivity)mcontext;
	                			ma.reviseButton();
	                		}
	                		String time4 = Long.valueOf(c.getTimeInMillis()).toString();
	                		writein("backEnd",time4);
	                     }  
	                 },c.get(Calendar.YEAR), c.get(Calendar.MONTH), dayofMonth);
			     mDialog.setTitle(null);
	             mDialog.show();
	             DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());  
	             if (dp != null) 
	             {
	        	 ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE); 
	             ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	             }
	            // Stores the captured time at once; a picked day replaces it.
	            String time4 = Long.valueOf(c.getTimeInMillis()).toString();
	            writein("backEnd",time4);
	           	currentTime=DateFormat.format("dd日    k:mm        ", c).toString();
	      		Button button4 = (Button)findViewById(R.id.button4);
	        	button4.setText(currentTime);
	        	if(state==OK){
	        		button4.setEnabled(false);
			        button4.setTextColor(Color.BLACK);
			        // Recording mode starts the next row right after storing, as the short press
			        // on button4 does.
			        startNextRow();
	    			}
	    	} 
	    }   
	    /**
	     * Depth-first search: it returns the first DatePicker it meets, checking each child before
	     * descending into that child, and null when the group is null or holds none.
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
		 * left names the slot: outBegin, outEnd, backBegin and backEnd map to columns time0 to
		 * time3 and to the matching m* field; any other value writes nothing. Each case updates
		 * the row whose id equals ID, so setId must come first, and the update changes nothing
		 * when no row has that id.
		 */
		private void writein(String left,String time){
	    	// A new helper is opened for every write and closed in each case below.
	    	dbHelper=new WTDatabaseHelper(mcontext,dbname,null,1);
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			// The month written is the month of the stored time (1 to 12), so a revised record
			// stays in its month.
			int lastmonth=getMonth(Long.parseLong(time))+1;
			switch(left){
			case "outEnd":
				values=new ContentValues();
				values.put("month",lastmonth);
				values.put("time1",time);
				// Updating the field as well lets recorded() and later presses start from the new
				// time.
				moutEnd=time;
				// The placeholder is bound to ID as text.
				db.update("WorkTime", values,"id = ?", new String[]{new Integer(ID).toString()});
				db.close();
				dbHelper.close();
				values.clear();
				break;
			case "backEnd":
				values=new ContentValues();
				values.put("month",lastmonth);
				values.put("time3",time);
				mbackEnd=time;
				db.update("WorkTime", values,"id = ?", new String[]{new Integer(ID).toString()});
				db.close();
				dbHelper.close();
				values.clear();
				break;
			case "outBegin":
				values=new ContentValues();
				values.put("month",lastmonth);
				values.put("time0",time);
				moutBegin=time;
				db.update("WorkTime", values,"id = ?", new String[]{new Integer(ID).toString()});
				db.close();
				dbHelper.close();
				values.clear();
				break;
			case "backBegin":
				values=new ContentValues();
				values.put("month",lastmonth);
				values.put("time2",time);
				mbackBegin=time;
				db.update("WorkTime", values,"id = ?", new String[]{new Integer(ID).toString()});
				db.close();
				dbHelper.close();
				values.clear();
				break;

			}
		}
		/**
		 * Turns a stored millisecond string into label text, e.g. a time on the 5th at 9:07 gives
		 * "05日    9:07        "; Long.parseLong throws NumberFormatException when the string is
		 * not a number.
		 */
		private String convert(String timema){
			long i=Long.parseLong(timema);
			// java.sql.Time extends Date and keeps the full instant, so the day as well as the
			// time reaches the formatter.
			Time t = new Time(i);
			String time=DateFormat.format("dd日    k:mm        ", t).toString();
			return time;
		}
		/**
		 * The slot's recorded time, or the clock when time is null (the slot is still empty).
		 */
		private Calendar recorded(String time){
			// The locale sets calendar rules such as the first day of the week; the time zone is
			// still the device default.
			Calendar c=Calendar.getInstance(Locale.CHINA);
			if(time!=null)
				c.setTimeInMillis(Long.parseLong(time));
			return c;
		}
		/**
		 * Month from 0 for January to 11, in the default time zone; writein adds 1 before storing
		 * it.
		 */
		private int getMonth(long time){
			Date date=new Date(time);
			int month=date.getMonth();
			return month;
		}
	    /**
	     * Pre-increments the shared index, so the first row built gets bg[1], the second bg[0],
	     * and so on.
	     */
	    private int getCurrColor() {
			return bg[++bgIndex%bg.length];
			
		}

		/**
		 * Shows the row number in monthText, with more padding for one digit than for two: 7 gives
		 * " 7  ", 12 gives "12 ".
		 */
		public void setText(int idofMonth){
			TextView mTextView=(TextView)findViewById(R.id.monthText);
			if(idofMonth<10){
				mTextView.setText(" "+idofMonth+"  ");
			}
			else
				mTextView.setText(idofMonth +" ");
			return;
		}  
		/**
		 * Revise enables only buttons that show a time, so those times can be changed, and
		 * disables empty ones; OK does the reverse, locking filled buttons and enabling empty
		 * ones. Visibility is not changed, so hidden buttons stay hidden.
		 */
		public void setButtonState(boolean mstate){
			Button b1=(Button) findViewById(R.id.button1);
			Button b2=(Button) findViewById(R.id.button2);
			Button b3=(Button) findViewById(R.id.button3);
			Button b4=(Button) findViewById(R.id.button4);
			// Revise is false, so passing false selects the editing branch.
			if(mstate==Revise){
				if(b1.getText()!=""){
					b1.setEnabled(true);
				}
				else
					b1.setEnabled(false);
				if(b2.getText()!=""){
					b2.setEnabled(true);
				}
				else
					b2.setEnabled(false);
				if(b3.getText()!=""){
					b3.setEnabled(true);
				}
				else
					b3.setEnabled(false);
				if(b4.getText()!=""){
					b4.setEnabled(true);
				}
				else
					b4.setEnabled(false);
			}
			else{
				if(b1.getText()!=""){
					b1.setEnabled(false);
				}
				else
					b1.setEnabled(true);
				if(b2.getText()!=""){
					b2.setEnabled(false);
				}
				else
					b2.setEnabled(true);
				if(b3.getText()!=""){
					b3.setEnabled(false);
				}
				else
					b3.setEnabled(true);
				if(b4.getText()!=""){
					b4.setEnabled(false);
				}
				else
					b4.setEnabled(true);
			}
		}
		/**
		 * Keeps ID equal to the view id, which writein uses as the row key; startNextRow calls
		 * this with the inserted row's id.
		 */
		@Override
		public void setId(int id){
			super.setId(id);
			ID=id;
		}
	
}
