/*
 * Lists the WorkTime rows of one month as numbered TimeRecordLayout views in a scrolling list, and
 * lets the user pick another month, open ResultActivity for it, or switch every listed layout
 * between the 修改 and 确定 states. show() is the centre: it reads the table, adds the views and
 * stores its state as view tags. The ids of the listed layouts live in a list on the revise
 * button, and the shown month lives on the month and calculate buttons. onClick reads those tags
 * later, so each click path depends on show() having set them.
 */
package com.example.timecal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import calculate.ResultActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements OnClickListener {

	public ScrollView scroll;
	public LinearLayout layout;
	/**
	 * Running number shown on each added TimeRecordLayout. show() raises it once per view, and a
	 * month change resets it to 1 before the list is rebuilt.
	 */
	public int viewID = 1;
	private WTDatabaseHelper dbHelper;//声明WTDatabaseHelper类
	private Runnable mScrollToBottom = new Runnable() {
		@Override
		public void run() {
			if (scroll != null && layout != null) {
				// Distance that puts the end of the content at the bottom of the viewport, clamped
				// at 0. For example, content 1200 px tall in an 800 px view gives 400; content 500
				// px tall gives -300, which becomes 0.
				int off = layout.getMeasuredHeight() - scroll.getHeight();
				if (off < 0) {
					off = 0;
				}
				scroll.scrollTo(0, off);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_main);      
        initUI();//启动页面的初始化配置
	}

	/**
	 * 初始化启动页面的布局，给各个元件设置所需的信息
	 * */
	private void initUI()
	{		
		//获取系统当前月份
		Button monthButton=(Button) findViewById(R.id.monthButton);
		monthButton.setOnClickListener(this);
		// Date.getMonth() counts from 0, so adding 1 gives 1 to 12, the numbering stored in the
		// month column.
		monthButton.setText((new Date(System.currentTimeMillis()).getMonth()+1)+"月");
		/* 获取系统当前月份结束 */
		
		/*为计算按钮设置监听*/
		Button calButton=(Button) findViewById(R.id.calButton);
		calButton.setOnClickListener(this);
		
		/*为修改按钮设置监听，并设置按钮显示为修改*/
		/*设置按钮属性，默认是修改状态",点击后变成确定状态*/
		Button reviseButton=(Button) findViewById(R.id.reviseButton);
		reviseButton.setOnClickListener(this);
		// true means the button is in the 修改 state. Each click flips it and then pushes the new
		// value to every listed layout.
		reviseButton.setTag(R.id.tag_State,true);
		scroll = (ScrollView) findViewById(R.id.mainscrollView);//获取使用的滚动条
		scroll.setVerticalScrollBarEnabled(false);//去掉垂直滚动条上面的背景图
		layout = (LinearLayout) findViewById(R.id.mainlinearlayout);//获取线性布局对象，方便给其中添加各个时刻的动态layout
		
		show(layout,new Date(System.currentTimeMillis()).getMonth()+1);//默认将当前月的所有运行数据显示在滚动条上面		
	}//initUI()结束

	
	/**
	 * Does the same flip as the reviseButton case in onClick. It walks the id list that show()
	 * stored and updates each layout's button state and its state field.
	 */
	public void reviseButton()
	{
		Button reviseButton= (Button) findViewById(R.id.reviseButton);
		Boolean State=(Boolean)reviseButton.getTag(R.id.tag_State);
		State=!State;//首先将状态进行翻转
		reviseButton.setTag(R.id.tag_State, State);
		List<Integer> idList=(ArrayList<Integer>)reviseButton.getTag(R.id.tag_idList);
		for(int id:idList)
		{
			TimeRecordLayout WTLayout=(TimeRecordLayout) findViewById(id);//获取到所有的布局对象
			if(State)//如果状态在翻转之后是ture,则将按钮状态翻转成为修改状态
			{
				reviseButton.setText("修改");			
				WTLayout.setButtonState(State);//设置修改按钮的状态
				WTLayout.state=State;//设置布局类属性的状态
			}
			else//如果翻转之后是false,则将点击状态换成为确定状态
			{
				reviseButton.setText("确定");
				WTLayout.setButtonState(State);//设置修改按钮的状态
				WTLayout.state=State;//设置布局类属性的状态
			}
		}//for(int id:idList)
	}//reviseButton()结束
	/**
	 * 查询函数，把指定月份的所有运行信息显示在滚动条上面；该月没有信息时改为显示当前月份的信息
	 * @param LinearLayout对象，传递后方便添加各个动态布局
	 * @param month,所需要显示哪个月的数据
	 * 
	 * */
	protected void show(LinearLayout layout,int month)
	{
		boolean hasInfo=false;
		String dbname="WorkTime.db";
		// A new helper is made on every call. The first call on a device that has no database yet
		// triggers WTDatabaseHelper.onCreate, which seeds a row for the current month.
		dbHelper= new WTDatabaseHelper(this,dbname,null,1);//创建一个WTDatabaseHelper的实例
		SQLiteDatabase db=dbHelper.getReadableDatabase();				
		String[] queryItem={"id","month","time0","time1","time2","time3"};//查询的列名
		// There is no selection, so every row is read and filtered by month in the loop below.
		Cursor cursor=db.query("WorkTime",queryItem,null,null,null,null,null);//查询表中需要的数据，因为没有条件，所以查询所有的行		
		// On an empty table nothing is shown, no fallback runs, and no tags change.
		if(cursor.getCount()!=0)//如果表中存在数据，
		{
			if(cursor.moveToFirst())//移动游标到第一条
			{
				List<Integer> idList=new ArrayList<Integer>();//用来存放所有运行布局的tag值
				do
				{
					int m=cursor.getInt(cursor.getColumnIndex("month"));
					if(m==month)
					{
						hasInfo=true;//表示有本月的信息
						/*提取每一条运行信息*/
						int id=cursor.getInt(cursor.getColumnIndex("id"));//取到每条记录的id
						idList.add(id);//添加tag值
						/*设置点击修改按钮的属性*/
						Button reviseButton=(Button) findViewById(R.id.reviseButton);
						// The same new list is set again for each matching row. The revise
						// button's list is replaced only when this month has at least one row.
						reviseButton.setTag(R.id.tag_idList, idList);
						/*提取运行信息结束，下面开始加载出来*/
						String[] time=new String[4];//存放运行信息使用的字符串数组
						time[0]=cursor.getString(cursor.getColumnIndex("time0"));
						time[1]=cursor.getString(cursor.getColumnIndex("time1"));
						time[2]=cursor.getString(cursor.getColumnIndex("time2"));
						time[3]=cursor.getString(cursor.getColumnIndex("time3"));
					
							/*将提取的信息显示在滚动条上面*/
							TimeRecordLayout TRLayout=new TimeRecordLayout(this,scroll,this.layout,time);
							// The view id is the row id, so later findViewById(id) calls on the
							// stored ids return these layouts.
							TRLayout.setId(id);
							TRLayout.setText(viewID++);
							layout.addView(TRLayout);

							/*显示结束*/												
					}//if(m==month)
				}while(cursor.moveToNext());//下移游标到下一行,直到为null跳出循环
			}//if(cursor.moveToFirst())
			/*经过系列处理后，将滚动条移动到最底部即显示出最近的运行信息*/	
			Handler mHandler= new Handler();
			// Posting defers the scroll until after the current message, once the newly added
			// views have been laid out and the full height is known.
			mHandler.post(new Runnable() {

	              @Override
	              public void run() {
	                   scroll.fullScroll(ScrollView.FOCUS_DOWN);

	              }

	              });
			// Falls back to the current month, while the toast names the month that was asked for.
			// When the current month has no row either, it first gets one holding only the month,
			// as WTDatabaseHelper.onCreate seeds it, so the fallback finds a row.
			if(!hasInfo)//如果当前获取到的月份下没有记录信息，则重新获取当前月份显示出来
			{
				if(month==new Date(System.currentTimeMillis()).getMonth()+1)//当月也没有记录时，先插入只有月份的一行
				{
					ContentValues values=new ContentValues();
					values.put("month", month);
					dbHelper.getWritableDatabase().insert("WorkTime", null, values);
				}
				show(layout, new Date(System.currentTimeMillis()).getMonth()+1);//显示当月信息
				Toast.makeText(this, "还没有"+month+"月的信息哦！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Only a month that has rows is recorded on the month and calculate buttons.
				// onClick reads these tags as the current month.
				Button monthButton=(Button) findViewById(R.id.monthButton);
				monthButton.setTag(month);//重新设置tag
				monthButton.setText(month+"月");//设置月份为当前月份
				Button calButton=(Button) findViewById(R.id.calButton);
				calButton.setTag(month);
			}
		}//cursor.getCount()!=0结束
		cursor.close();
		db.close();
	}//show(LinearLayout layout,int month)结束
	
	@Override
	public void onClick(View v) {
		switch(v.getId())//控件个数比较多，所以使用switch语句
		{
		/*点击月份按钮*/
		case R.id.monthButton:
			viewID=1;//设置布局添加按钮从1开始
			//弹出一个对话框用于显示当前时刻，同时对所需要的时刻进行更改，之后点击确定，弹出当前时刻下的所有数据
			Button monthButton=(Button) findViewById(R.id.monthButton);
			// The tag is an Integer set by show(), and unboxing it needs that tag to be present.
			int month=(Integer) monthButton.getTag();
			DatePickerDialog mDialog = new DatePickerDialog(MainActivity.this,new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					Button monthButton=(Button) findViewById(R.id.monthButton);//获取主补局中的月份按钮控件
					monthButton.setTag(monthOfYear+1);//吧当前月份设置为tag的值
					/*重新显示每个运行信息*/
					scroll = (ScrollView) findViewById(R.id.mainscrollView);//获取使用的滚动条
					scroll.setVerticalScrollBarEnabled(false);//去掉垂直滚动条上面的背景图
					layout = (LinearLayout) findViewById(R.id.mainlinearlayout);//获取线性布局对象，方便给其中添加各个时刻的动态layout
					// show() only appends, so the old month's layouts are removed first.
					layout.removeAllViews();//首先将已经显示的布局删掉
					show(layout, monthOfYear+1);//将被选中月份对应的信息显示出来
					}
			}, 2015, month-1, 1);//对话框的月份从0开始计数
			mDialog.setTitle("月份");
			mDialog.show();
			/*去掉不需要的年份和天数显示，只剩月份显示*/
			DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());  
			// The child indices assume the picker's internal view order. When no DatePicker is
			// found, nothing is hidden.
			if (dp != null) {  
				  
			   ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);  
			   ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);  
			      
			}			
		break;//月份按钮监听代码结束
		
		case R.id.calButton:
		{
			Button reviseButton=(Button) findViewById(R.id.reviseButton);
			List<Integer> idList= (ArrayList<Integer>) reviseButton.getTag(R.id.tag_idList);
			// The seeded row alone gives a size of 1. For example, if the current month has just
			// that month-only row, the list is [id] and the toast is shown instead of opening the
			// results.
			if(idList.size()==1)//如果等于1的话说明没有一天运行数据所以不用计算
			{
				Toast.makeText(MainActivity.this, "一圈还没跑完，还没有计算结果哦！", Toast.LENGTH_LONG).show();
			}
			else//存在数据后就可以显示计算结果界面了
			{
				Button calButton=(Button) findViewById(R.id.calButton);
				// The month last shown with rows, as set by show().
				int calMonth=(Integer) calButton.getTag();
				Intent intent =new Intent();
				intent.putExtra("month", calMonth);
				intent.setClass(this, ResultActivity.class);
				startActivity(intent);
			}			
		}
		break;//计算按钮监听代码结束
		
		/*点击修改或确定按钮*/
		case R.id.reviseButton:
			//首先确定当前状态
			Button reviseButton1= (Button) findViewById(R.id.reviseButton);
			Boolean State=(Boolean)reviseButton1.getTag(R.id.tag_State);
			// Same toggle as reviseButton(): true sets the text to 修改, false sets it to 确定, and
			// every listed layout receives the new state.
			State=!State;//首先将状态进行取反
			reviseButton1.setTag(R.id.tag_State, State);
			List<Integer> idList1=(ArrayList<Integer>)reviseButton1.getTag(R.id.tag_idList);
			for(int id:idList1)
			{
				TimeRecordLayout WTLayout=(TimeRecordLayout) findViewById(id);//获取到所有的布局对象
				if(State)//如果状态在翻转之后是ture,则将按钮状态翻转成为修改状态
				{
					reviseButton1.setText("修改");			
					WTLayout.setButtonState(State);//设置修改按钮的状态
					WTLayout.state=State;//设置布局类属性的状态
				}
				else//如果翻转之后是false,则将点击状态换成为确定状态
				{
					reviseButton1.setText("确定");
					WTLayout.setButtonState(State);//设置修改按钮的状态
					WTLayout.state=State;//设置布局类属性的状态
				}
			}//for(int id:idList)
		break;//结束监听修改或确定按钮
		
		default:
		break;
		
		}
		
	}//onClick(View view)完成
	
	/*把新布局的id加入修改按钮保存的id列表*/
	public void setReviseButtonID(int id)
	{
		Button reviseButton=(Button) findViewById(R.id.reviseButton);
		List<Integer> idList=(ArrayList<Integer>) reviseButton.getTag(R.id.tag_idList);
		// The list is the object show() stored, so adding to it already updates the tag.
		idList.add(id);
		reviseButton.setTag(R.id.tag_idList, idList);		
	}

	/*递归查找布局中的DatePicker对象，找不到时返回null*/
    private DatePicker findDatePicker(ViewGroup group) {  
        if (group != null) {  
            // Searches depth-first and returns the first DatePicker found in child order.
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

}//类结束
