/*
 * A single lap row in the result list, inflated from timeresult_layout, with a summary area (lap
 * label, hours, four times) and a detail panel (outbound, return and combined durations). The host
 * fills it through setWorktime, setTime and setId and then calls setText, which reads all three,
 * so those setters must run first. Tapping the summary toggles the detail panel, and opening it
 * first asks the host ResultActivity to collapse every row.
 */
package calculate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.timecal.R;

import java.text.DecimalFormat;

public class TimeResultLayout extends LinearLayout implements View.OnClickListener{
	/**
	 * Indexes the num table in setText; from 15 on the lap is shown in digits.
	 */
	private int ID=0;//所有id是为了显示用的
    private static final int bg[] = new int[]{ 0xffdbedff, 0xffd1e8ff};
    /**
     * Static and shared by all instances, incremented on each construction, so successive rows
     * alternate: the first row gets bg[1], the second bg[0], and so on.
     */
    private static int bgIndex = 0;
	
    private String[] time=new String[4];
    /**
     * True while this row's detail panel is open.
     */
    private boolean state=false;//点击之后详情是否隐藏界面的控制器
    private String worktime=null;//工时变量
	public TimeResultLayout(Context context){
		super(context);
		// This must be a ResultActivity, because switchState casts it to call hint.
		mcontext=context;
		// 图层直接就搭载到了容器上
		LayoutInflater.from(context).inflate(R.layout.timeresult_layout, this);
		this.setBackgroundColor(getCurrColor());
		worktimecal_result_LL=(RelativeLayout)findViewById(R.id.worktimecal_result_LL);
		worktimecal_result_LL.setOnClickListener(this);
		worktimecal_process_LL=(RelativeLayout)findViewById(R.id.worktimecal_process_LL);
	}

	
	@Override
	public void setId(int id) {
		// The same view id is what ResultActivity.hint looks rows up by; ID keeps it for the lap
		// label.
		super.setId(id);
		ID=id;
	}
	
	public String[] getTime() {
		return time;
	}


	/**
	 * Must hold at least 7 cells as built by Calculator.convert, because setText reads indexes 0
	 * to 6.
	 */
	public void setTime(String[] time) {
		this.time = time;
	}

	public String getWorktime() {
		return worktime;
	}


	public void setWorktime(double worktime) {
		//对worktime数据进行格式化，保留两位小数
		DecimalFormat df=new DecimalFormat("0.00");
		this.worktime=df.format(worktime);
	}
	
	public RelativeLayout worktimecal_result_LL;//time显示信息的主容器,点按键
	public RelativeLayout worktimecal_process_LL;//过程信息的详细表现的容器,详细信息
	private Context mcontext;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.worktimecal_result_LL:
				switchState();
			
			break;

		default:
			break;
		}
	}
	
    private int getCurrColor(){
    	return bg[ ++bgIndex % bg.length];//使得容器颜色交错
    }

    //把数据显示到界面上
    public void setText(){
    	 // 15 labels; later laps are numbered in digits.
    	 String [] num={" 一 "," 二 "," 三 "," 四 "," 五 "," 六 "," 七 "," 八 "," 九 "," 十 ","十一","十二","十三","十四","十五"};
    	 // For example, ID 2 gives "第 三 圈:  " and ID 15 gives "第16圈:  ".
    	 String tipText="第"+(ID<num.length?num[ID]:String.valueOf(ID+1))+"圈:  ";
    	 String wtText=worktime+" ";
    	 String unitText="时";
    	 //1、显示工时
    	 TextView workTimeS=(TextView)findViewById(R.id.workTimeTextView);
    	 workTimeS.setText(wtText);
    	 //2、显示第几圈
    	 TextView tip =(TextView) findViewById(R.id.tipTextView);
    	 tip.setText(tipText);
    	 //3、单位。单位也需要导出，不然颜色的一致性无法保证
    	 TextView unit =(TextView) findViewById(R.id.unitTextView);
    	 unit.setText(unitText);
    	 
    	 //4、显示上去下来的时间
    	 TextView Time1 =(TextView) findViewById(R.id.t1);
    	 // A time missing from the stored row arrives here as null.
    	 Time1.setText(time[0]);
    	 TextView Time2 =(TextView) findViewById(R.id.t2);
    	 Time2.setText(time[1]);
    	 TextView Time3 =(TextView) findViewById(R.id.t3);
    	 Time3.setText(time[2]);
    	 TextView Time4 =(TextView) findViewById(R.id.t4);
    	 Time4.setText(time[3]);

    	 //5、显示每圈的详细信息
    	 TextView workTimeR1 =(TextView) findViewById(R.id.workTimeR1);
    	 workTimeR1.setText(time[4]);
    	 TextView workTimeR2=(TextView) findViewById(R.id.workTimeR2);
    	 workTimeR2.setText(time[5]);
    	 TextView workTimeP=(TextView) findViewById(R.id.workTimeP);
    	 workTimeP.setText(time[6]);
    }

    //切换详细信息的显示与隐藏
    private void switchState() {
    	// On opening, hint collapses every row's panel, this one included, and only then is this
    	// panel made visible.
    	state=!state;
		if (state) {
			ResultActivity RA=(ResultActivity) mcontext;
			RA.hint();
			worktimecal_process_LL.setVisibility(View.VISIBLE);
		}else
		{
			worktimecal_process_LL.setVisibility(View.GONE);
		}
	}
}
