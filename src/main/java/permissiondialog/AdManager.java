/*
 * Tracks when interstitial ("chaping") ads may be requested or shown, and keeps its counters in
 * SharedPreferences. It enforces a daily cap, a per-session cap, a minimum gap between requests,
 * and a gap between reward dialogs. It also honours a no-ad period whose end time is stored as a
 * "yyyy-MM-dd HH:mm:ss" string. The ad lifecycle is held in chapingState: 0 idle, 1 requesting, 2
 * loaded, 3 viewing. The timestamps and counters are static fields shared by every caller.
 * initialize must run once before getInstance returns anything other than null.
 */
package permissiondialog;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdManager
{
	private static AdManager instance;
    
    /**
     * Caps read by canShowAd and getNoAdStatus. The three seconds fields feed the throttles in
     * shouldRequestChaping, shouldShowDialog and the close/fail handlers.
     */
    public int maxAdCount = 8;  // 每天最大插屏次数
    public int maxSessionAdCount = 4; // 单次最大插屏次数 
    public int closeIntervalSec = 5; // 插屏 间隔 
    public int dialogIntervalSec = 30;  //激励视频对话框 间隔  
    public int delaySec = 10; //延迟    
    
    public String adMessage;   
        
	/**
	 * Millisecond timestamp used by shouldRequestChaping. closeChaping and requestFailed may set
	 * it into the future to push the next request back.
	 */
	public static long lastRequestTime;  //chaping
	public static long lastDialogTime;   //dialog
	
	/**
	 * Holds "yyyy-MM-dd HH:mm:ss", or is empty. Zero-padded fields make plain string comparison
	 * order these values the same way as the times they hold.
	 */
	public String noAdDate;         //end of the no-ad period    
    public String adDate;          //date of the stored count             
    /**
     * Static and restored from "gg_adcount" by loadAdState. It is reset to 0 whenever the stored
     * date is not today.
     */
    public static int adCount;             //当天的展示次数       
    
    public static int sessionAdCount;   //session show count     
    public int noAdMinutes=25;     //minutes  
    
    SharedPreferences prefs;  
    public static int chapingState = 0;      
        
    /**
     * Five int flags mirrored to the "record.bTip*" preference keys by loadTipFlags and
     * saveTipFlags.
     */
    class TipFlags
    {
    	public int tipOne = 0;
    	public int tipTwo = 0;
    	public int tipThree = 0;
    	public int tipFour = 0;
    	public int tipFive = 0;
    }
    TipFlags tipFlags = new TipFlags();
      	
	public AdManager()
	{
		adMessage = "　　播放激励视频可以免除25分钟插屏广告，可在“菜单-关于”中查看结果，请问您是否免除插屏广告？";
	}
	
	public static AdManager getInstance()
	{
		return instance;
	}
		
	/**
	 * Only the first call builds the instance and binds prefs; later calls ignore their argument.
	 */
	public static void initialize(SharedPreferences prefs)
	{
		if (instance == null) {
			instance = new AdManager();
			instance.prefs = prefs;
			instance.initState();
		}
	}
	
	/**
	 * Loads the persisted day state, then zeroes the session counter. The daily count carries over
	 * within the same day, while the session count starts fresh each launch.
	 */
	private void initState()
	{		
        loadAdState();  //load ad state       
        sessionAdCount = 0; 
        saveAdCount();        
	}
	
	public void beginRequest()
	{
		chapingState = 1;  //progress
		System.out.println("sampleapp gg ChapingBeginToRequest" + chapingState);
	}
	
	public void closeChaping()
	{
		if( 3 == chapingState) {   //if shown
			chapingState = 0;  //close and sleep            
		}		
		
		// This works out to now + (delaySec - closeIntervalSec) seconds. With 10 and 5: closing at
		// t = 100000 ms sets 105000, so shouldRequestChaping first returns true at 110000, ten
		// seconds after the close.
		lastRequestTime = System.currentTimeMillis() - closeIntervalSec * 1000 + delaySec*1000;
		
		System.out.println("sampleapp gg ChapingClose" + chapingState);
	}
	
	public void requestFailed() {
		chapingState = 0;
		lastRequestTime = System.currentTimeMillis() - closeIntervalSec * 1000 + delaySec*1000;
		
		System.out.println("sampleapp gg ChapingRequestFail" + chapingState);
	}
	
	public void requestSucceeded() {
		chapingState = 2; //succeed
		System.out.println("sampleapp gg ChapingRequestSucceed" + chapingState);
	}
	
	public void viewChaping() {
		chapingState = 3; //view
		System.out.println("sampleapp gg ChapingView" + chapingState);
	}
		
	/**
	 * Persists only the count; the stored date stays whatever loadAdState or saveAdDate last
	 * wrote.
	 */
	public void incrementAdCount()
	{
		adCount++;
		sessionAdCount++;
		saveAdCount();
	}
	
	/**
	 * Only logs the elapsed time while the state is 1 or 3, and returns the state unchanged.
	 */
	public int getChapingState() {
		
		if(0 != chapingState && 2 != chapingState) {
			long currentTime = System.currentTimeMillis();
			int intervalSeconds = (int)(currentTime - lastRequestTime);
			System.out.println("sampleapp gg 状态检测中，已经秒数：" + intervalSeconds);
		}
		
		return chapingState;
	}	
	
	public int getAdCount()
	{
		return adCount;
	}
	
	/**
	 * Returns 1 when the daily cap is reached, checked first. It returns 2 while the current time
	 * sorts before the stored no-ad end string, and 0 otherwise, including when no end is stored.
	 */
	public int getNoAdStatus() {  // 1 : 超过最大次数   2： 已免广告
		if (adCount >= maxAdCount) return 1;  	     
		       
	    noAdDate = prefs.getString("NoGGDate_Add", "");
	    prefs.getInt("gg_adcount", 0);
	    
	    //has no ad date    
		if (noAdDate == "" || "".equals(noAdDate)) {       	
			return 0;
		}  
		
		Date date = new Date();
		SimpleDateFormat SimpDatFma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = SimpDatFma.format(date);
		
		if(dateStr.compareTo(noAdDate) < 0) {
			return 2;
		} else {
			return 0;
		}
	}
	
	public void loadTipFlags()
	{
		tipFlags.tipOne = prefs.getInt("record.bTipone", 0);
		tipFlags.tipTwo = prefs.getInt("record.bTiptwo", 0);
		tipFlags.tipThree = prefs.getInt("record.bTipthree", 0);
		tipFlags.tipFour = prefs.getInt("record.bTipfour", 0);
		tipFlags.tipFive = prefs.getInt("record.bTipfive", 0);
	}
	
	/**
	 * Reformats the stored end time from "yyyy-MM-dd HH:mm:ss" into "yyyy/MM/dd HH:mm" by taking
	 * characters 0–10 with dashes replaced and characters 11–16. It expects noAdDate in that full
	 * format.
	 */
	public String getAdStatusText()
	{
		String adStatusText = "";
			
		if("".equals(noAdDate) || noAdDate == "")	{		
			return "";			
		} else {		
		    String s = noAdDate;		   
	        s = s.substring(0, 10);  //日期	        		
			s = s.replace("-", "/");
			
			adStatusText = noAdDate.substring(11, 16);   //小时分钟						
			adStatusText = "广告状态：免至" + s + " " + adStatusText;
		}
		return adStatusText;
	}
	
	/**
	 * The throttle consumes the slot: a true result stamps lastRequestTime, so a second call
	 * within closeIntervalSec returns false.
	 */
	public boolean shouldRequestChaping()//广告
	{
		long currentTime = System.currentTimeMillis();
 		if (currentTime - lastRequestTime >= closeIntervalSec * 1000)  //5 s 
 		{
 			lastRequestTime = currentTime;
 			return true;
 		}
 		return false;
	}
	
	/**
	 * The same consume-on-success throttle, using lastDialogTime and dialogIntervalSec (30 s).
	 */
	public boolean shouldShowDialog()//激励视频对话框
	{
 		long currentTime = System.currentTimeMillis();
 		if (currentTime - lastDialogTime >= dialogIntervalSec * 1000)
 		{
 			lastDialogTime = currentTime;
 			return true;
 		}
 		return false;
	}
	
	public boolean isRewardReady()
	{
		return false;
	}
	
	public boolean isBannerShown()
	{
		return false;
	}
	
	public boolean isInterstitialReady()
	{
		return false;
	}
		
	/**
	 * On the first run (empty date) or a new day, it zeroes both counters, writes today with count
	 * 0, and returns 0. On the same day it restores adCount from storage. If parsing throws,
	 * adCount is left as it was. Both of those cases return the stored count.
	 */
	public int loadAdState() 
	{	
		adDate = prefs.getString("gg_date", "");
		noAdDate = prefs.getString("NoGGDate_Add", "");          //end of the no-ad period
		int adState = prefs.getInt("gg_adcount", 0);       
					
	    String s = adDate;
									    	
		if (s != "" && !"".equals(s)) {
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	        try {
	        	Date date = (Date)formatter.parse(s);  //result date
	        	
	        	String nowDateStr = formatter.format(new Date());  //now date string
	        	
	        	boolean isSameDate = nowDateStr.equals(formatter.format(date));  //same date	        	
	        	
	        	if(!isSameDate) {
	        		adCount = 0;
	    			sessionAdCount = 0;	    				
	    			saveAdDate();  //save date
	        		return 0;
	        	} else {
        			if(adState != 0)
        				adCount = adState; //same date
        			else 
        				adCount = 0;
	        	}	        		        	
	        } catch (Exception e) {
	        } 
	        
	        return adState;
		} else {  //start ad			
			adCount = 0;
			sessionAdCount = 0;
				
			saveAdDate();  //save date
			return 0;
		}		
	}
	     
    /**
     * Writes the count and today's date in one edit, so loadAdState sees a matching pair.
     */
    public void saveAdDate() {
    	SharedPreferences.Editor editor = prefs.edit(); //create editor    	
		editor.putInt("gg_adcount", adCount);

    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	String date = formatter.format(new Date());
		editor.putString("gg_date", date); 
		editor.apply();
    }
    
    public void saveAdCount() {
    	SharedPreferences.Editor editor = prefs.edit(); //create editor
		editor.putInt("gg_adcount", adCount);		
		editor.apply();
    }
           
    /**
     * Reloads state on each call so that a day rollover resets the counters before the caps are
     * checked. After both caps, it returns false only while now sorts before the no-ad end string.
     */
    public boolean canShowAd() {
    	
    	loadAdState();  //load ad state    	
    	
    	if (adCount >= maxAdCount) return false;  	
		
		if (sessionAdCount >= maxSessionAdCount) return false; 
		
		//has no ad date    
		if (noAdDate == "" || "".equals(noAdDate)) {       	
			return true;
		}  
				
		Date date = new Date();
		SimpleDateFormat SimpDatFma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = SimpDatFma.format(date);
		
		if(dateStr.compareTo(noAdDate) < 0) {//during no show ads times
			return false;  
		}
		 
		// not during no ad time
		return true;
    }
    
    public void startNoAdPeriod() {    	
		setNoAdTime(noAdMinutes);
    }
    
    /**
     * The end time is now plus minutes × 60000 ms. For 25 minutes that adds 1,500,000 ms before
     * formatting and storing.
     */
    public void setNoAdTime(int minites) {    
		
		long current = System.currentTimeMillis();
		current = current + minites * 60 * 1000;
		Date date = new Date(current);
		
		SimpleDateFormat SimpDatFma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = SimpDatFma.format(date);
		
		String s = dateStr;
		SharedPreferences.Editor editor = prefs.edit(); //create editor
		editor.putString("NoGGDate_Add", s);
		editor.apply();
	}
    
    /**
     * Sets tipOne to 0 and the other four to 1, then persists all five.
     */
    public void resetTipFlags() {    	
		tipFlags.tipOne = 0;
		tipFlags.tipTwo = 1;
		tipFlags.tipThree = 1;
		tipFlags.tipFour = 1;
		tipFlags.tipFive = 1;

		saveTipFlags();
	}
    
    public void saveTipFlags() {
		 SharedPreferences.Editor editor = prefs.edit(); //create editor
		 editor.putInt("record.bTipone", tipFlags.tipOne);
		 editor.putInt("record.bTiptwo", tipFlags.tipTwo);
		 editor.putInt("record.bTipthree", tipFlags.tipThree);
		 editor.putInt("record.bTipfour", tipFlags.tipFour);
		 editor.putInt("record.bTipfive", tipFlags.tipFive); 
		 editor.apply();
	}
		
}
