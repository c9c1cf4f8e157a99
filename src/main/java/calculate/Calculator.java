package calculate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//计算工时的类
public class Calculator {
	private String[][]timeList;//存储导入的系统时间及其格式化后的时间
	private double totalNightHour;//保存整个月的夜班时间
	String format="######0.00";//格式
	
	private final int HourInDay=24;
	private final int DayInMonth[]={31,28,31,30,31,30,31,31,30,31,30,31};//每个月天数
	private final int ntoD=6;//每天的开始时间
	private final int dtoN=18;//每天的结束时间
	
	private double []singleworktime;//存储每一圈的工作时间的数组
	private double  totalworktime=0;
	
	
	private double [] singleNightHour;
	
	/**
	 * Order matters: every later step reads the long table from strtolong, and each total is summed
	 * from the per-row array filled just before it.
	 */
	public Calculator(String[][] strtimelist){
		singleworktime=new double[strtimelist.length];
		singleNightHour=new double[strtimelist.length*2];
		long[][] timelist=strtolong(strtimelist);
		setTimeList(convert(timelist));
		setSingleworktime(timelist);
		setTotalworktime(singleworktime);
		setSingleNightHour(timelist);
		setTotalNightHour(singleNightHour);
		
	}

	
	//返回第二界面的timelist 把历史数据发回第二界面
	public String[][] getTimeList() {
		return timeList;
	}

		
	public void setTimeList(String[][] timeList) {
		this.timeList = timeList;
	}

	
	//返回singleworktime 把每圈的工时发回第二页面显示
	
	public double[] getSingleworktime() {
		return singleworktime;
	}


	//计算每一圈往返的工作时间，并存储到数组singleworktime
	public void setSingleworktime(long[][] singleworktime) {
		// Each row is rounded to two decimals by formatting and parsing back, e.g. 3.456 becomes
		// 3.46.
		DecimalFormat df=new DecimalFormat(format,DecimalFormatSymbols.getInstance(Locale.ROOT));
		
		for(int i=0;i<singleworktime.length;i++){
			// A zero timestamp marks an empty slot (strtolong leaves null cells at 0), so a row
			// missing any of its four times counts as 0 hours.
			if(singleworktime[i][0]==0||singleworktime[i][1]==0||singleworktime[i][2]==0||singleworktime[i][3]==0)
				this.singleworktime[i]=0;
			else{
				// Outbound leg plus return leg in milliseconds, over 3,600,000. For example,
				// 9,000,000 + 3,600,000 = 12,600,000 ms, which is 3.50 hours.
				this.singleworktime[i]=Double.parseDouble(df.format(((singleworktime[i][1]-singleworktime[i][0])+(singleworktime[i][3]-singleworktime[i][2]))/3600000.0));
			}
		}
		
	} 


	//计算每个月总的工作时间
	public double getTotalworktime() {
		DecimalFormat df=new DecimalFormat(format,DecimalFormatSymbols.getInstance(Locale.ROOT));
		// Summing values that were already rounded can still leave binary tails, so the total is
		// rounded again when it is read.
		return Double.parseDouble(df.format(totalworktime));
		
	}
	
	/**
	 * Adds onto the field instead of resetting it, so a second call counts every row twice.
	 */
	public void setTotalworktime(double []singleworktime) {
		for(int i=0;i<singleworktime.length;i++ )
		{
			this.totalworktime +=singleworktime[i];
		}
	}
	public  double [] getSingleNightHour(){
		return singleNightHour;	
	}

	//获取每次往返的的夜班时间的数组singleNightHour[ ]
	public void setSingleNightHour(long[][] strtimelist) {
		for(int i=0;i<strtimelist.length;i++)
		{
			if(strtimelist[i][3]==0); 
			else
			{
				singleNightHour[i*2]=CalcSingleNightHour(strtimelist[i][0],strtimelist[i][1]);//往程夜班时间
				singleNightHour[i*2+1]=CalcSingleNightHour(strtimelist[i][2],strtimelist[i][3]);//返程夜班时间
			}
		}

	}
	
	//计算每个月所有的夜班时间
	public double getTotalNightHour() {
		return totalNightHour;
	}
	
	public void setTotalNightHour(double[] singleNightHour ) {
		for(int i=0;i<singleNightHour.length;i++ )
		{
			this.totalNightHour +=singleNightHour[i];
		}
	}
	
	
	
	/**
	 * Builds a table of 7 columns, one row for each input row. Columns 0-3 are the stamps shown
	 * as day plus HH:mm, 4 is the outbound duration, 5 the return duration, and 6 their sum.
	 * Minutes are truncated, e.g. 9,000,000 ms gives 2小时30分.
	 */
	private String[][] convert(long[][] timelist) {
		String [][] time=new String[timelist.length][7];
		for(int i=0;i<timelist.length;i++){
			for(int j=0;j<4;j++){
				if(timelist[i][j]!=0){
					SimpleDateFormat sdf=new SimpleDateFormat("dd日HH:mm");
					// Formats with the device's default time zone.
					time[i][j]=sdf.format(timelist[i][j]);
				}else time[i][j]=null;
				// Durations are filled only when the last stamp exists; otherwise columns 4-6 stay
				// null.
				if(timelist[i][3]!=0){
					long msecond1=timelist[i][1]-timelist[i][0];
					long msecond2=timelist[i][3]-timelist[i][2];
					time[i][4]=(msecond1/3600000)+"小时"+(msecond1%3600000/60000)+"分";
					time[i][5]=(msecond2/3600000)+"小时"+(msecond2%3600000/60000)+"分";
					time[i][6]=(((msecond1+msecond2)/3600000))+"小时"+((msecond1+msecond2)%3600000/60000)+"分";
				}
			}
		}
		return time;
	}
	

	
	private double msecondToHour(long time){
		return time/3600000.0;
	}
	
	//计算每一圈的工作时间，传入str，输出double
	public double CalcSingleTrip(String timeOut,String timeBack){
		// Both strings are millisecond counts, e.g. "0" and "5400000" give 1.5 hours.
		return msecondToHour(Long.parseLong(timeBack)-Long.parseLong(timeOut));
	}
	
	//计算一次往程或返程中落在夜班时段（dtoN点到次日ntoD点）的小时数
	public double CalcSingleNightHour(long TimeBegin,long TimeEnd){
		Calendar begin=Calendar.getInstance();
		begin.setTimeInMillis(TimeBegin);
		// Hours counted from midnight of the day the trip begins, so a trip past midnight or past
		// a month's end simply runs beyond HourInDay.
		double start=exactHour(begin);
		double end=start+msecondToHour(TimeEnd-TimeBegin);
		double nightHour=0;
		// Night k runs from dtoN on day k-1 to ntoD on day k; night 0 began the evening before.
		for(int k=0;(k-1)*HourInDay+dtoN<end;k++){
			double nightBegin=Math.max(start,(k-1)*HourInDay+dtoN);
			double nightEnd=Math.min(end,k*HourInDay+ntoD);
			if(nightEnd>nightBegin)
				nightHour+=nightEnd-nightBegin;
		}
		return nightHour;
	}
	

	

	private double exactHour(Calendar time){
		// For example, 18:45 gives 18.75.
		return time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE)/60.0;
	}



	/**
	 * Each input row must have at least 4 cells. A null cell stays 0, and a non-numeric cell
	 * makes parseLong throw NumberFormatException.
	 */
	private long[][] strtolong(String[][] strtimelist) {
		long [][] timelist=new long[strtimelist.length][4];
		for(int i=0;i<strtimelist.length;i++){
			for(int j=0;j<4;j++){
				if(strtimelist[i][j]!=null)
				timelist[i][j]=Long.parseLong(strtimelist[i][j]);
			}
		}
		return timelist;
	}
}
