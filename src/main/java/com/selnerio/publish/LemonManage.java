/*
 * Holds a mahjong game's settings and helpers, all reached through the static MainUI.uiinstance
 * activity, which must exist before any instance method runs. A private preferences store named
 * MainUI.StrPublishID keeps sound, seat gender, fan limit, background choice, the policy-agreement
 * flag and first-run dates. loadPreferences fills public fields from that store and
 * savePreferences writes them back. The class is its own ChapingCallbacks.Listener, so the policy
 * dialog opened by showPolicyIfNeeded sends its link taps and button presses back into
 * onRequestSucceeded, onView, onBeginRequest and onClose. loadSounds fills a SoundPool while
 * pushing progress to the panel view, and the play methods stay silent until it finishes;
 * startTextBuffer, addText and getOutputText, called in that order, wrap short strings into lines
 * of a set width.
 */
package com.selnerio.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerio.play.majiang.MainUI;

import java.util.Calendar;
import java.util.HashMap;

import net.uuapps.ad.R;

import permissiondialog.ChapingCallbacks;
import permissiondialog.RuleActivity;

/**
 * One object serves as settings holder, text wrapper, sound player and policy-dialog listener; its
 * preference-backed fields are public and mutable.
 */
public class LemonManage implements ChapingCallbacks.Listener {
	//麻将类型
	public enum PlayType
	{
		PLAY_SELECT,
		PLAY_CHUAN,
		PLAY_TWO,
		PLAY_JD,
		PLAY_GUO,
		PLAY_ZHONG
	};
	/**
	 * Treats CJK Unified Ideographs (0x4E00 to 0x9FFF), Extension A (0x3400 to 0x4DBF) and the
	 * full-width comma (65292, the one addText appends) as Chinese; textWidth counts each of these
	 * as 2 units.
	 */
	static public boolean isChineseChar(char c){
	    Character.UnicodeBlock.of(c);
	    
	    return (c >= 0x4E00 && c <= 0x9fff) ||  
	            (c >= 0x3400 && c <= 0x4dbf) || 
	            (c >= 131072 && c <= 173791) ||
	            (c == 65292);  
	}
	final int seatCount = 7;
	final boolean debugMode = false;
	//麻将玩法类型
	public  PlayType playType = PlayType.PLAY_SELECT;
	//创建错误提示对话框
	public  void showErrorDialog(int strid)
	{
		// Reads the first signing certificate of the installed package into
		// MainUI.uiinstance.m_playid, then builds an alert with a fixed title, message and a
		// do-nothing button into m_dialog. This method neither shows the dialog nor reads strid.
		// NameNotFoundException only prints its trace, and m_dialog is then not assigned.
		try {
			MainUI.uiinstance.m_playid=MainUI.uiinstance.getPackageManager().getPackageInfo(MainUI.uiinstance.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
			MainUI.uiinstance.m_dialog=new AlertDialog.Builder(MainUI.uiinstance).setTitle("严重警告").setNegativeButton("确定", new DialogInterface.OnClickListener(){
				   @Override
				   public void onClick(DialogInterface arg0, int arg1) {
					   }
			   }
			).setMessage("Error！").create();
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
		/*获取配置文件*/
		public void loadPreferences()
		{
			//读声音配置
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			// SoundOpened defaults to 1, so sound is on for a new install; playback checks
			// soundOpened > 0.
			soundOpened = settings.getInt("SoundOpened", 1);
			

			// Indexes 0..3 are the down, right, up and left seats, as the key names show; defaults
			// make down and up 1 and the two sides 0.
			seatSex[0] = settings.getInt("DownSex", 1);           //0女1男
			seatSex[1] = settings.getInt("RightSex", 0);
			seatSex[2] = settings.getInt("UpSex", 1);
			seatSex[3] = settings.getInt("LeftSex", 0);
			
			// fanLimit first comes from QihuFan and is then replaced below when key_options_fan in
			// the default preferences is "8", "6", "4" or "0". Any other string keeps the QihuFan
			// value; a missing entry reads as "0" and sets fanLimit to 0.
			fanLimit = settings.getInt("QihuFan", 0);
			dianPaoEnabled=settings.getBoolean("key_options_dianpao", true);
			// -1 means no background has been picked yet; the check at the end of this method
			// handles it.
			bgIndex=settings.getInt("iBgIndex", -1);
			// A missing key gives false here, even though the field itself starts as true.
			customBgEnabled=settings.getBoolean("pref_enable_custom_bg", false);
			
			String fanOption = PreferenceManager.getDefaultSharedPreferences(MainUI.uiinstance).getString("key_options_fan", "0");         	   
           
            if(fanOption == "8" || fanOption.equals("8")){fanLimit=8;}
            else if(fanOption == "6" || fanOption.equals("6")){fanLimit=6;}
            else if(fanOption == "4" || fanOption.equals("4")){fanLimit=4;}
            else if(fanOption == "0" || fanOption.equals("0")){fanLimit=0;}
            
            if(-1==bgIndex)
            {
            	// Math.random() is in [0,1), so times 6 floored gives 0..5 and +1 gives 1..6; e.g.
            	// 0.73 gives 4.38, floored 4, stored 5. savePreferences then persists it so later
            	// loads skip this branch, and it also rewrites every other field with the values
            	// just read.
            	bgIndex = (int) Math.floor(Math.random()*6)+1;
            	savePreferences();
            }
						
		}
		public String updateInfo = "";
		/**
		 * The two 《…》 titles in the first bullet are what showPolicyDialog turns into links: the
		 * first opens the user agreement, the second the privacy policy.
		 */
		public String policyText="欢迎使用经典单机麻将，本游戏适用于16+年龄使用，已满16岁未满18岁的未成年人只能在政策允许的特定时间进入,如果您已满16+，请您仔细查看\n"+
				 "•《用户协议》和《隐私政策》帮助您了解我们收集、使用、存储个人信息的情况，以及您所享有的相关权利。\n"+
				 "•为了向您提供游戏数据文件生成存储、用户登录功能服务，我们需要使用您的一些存储权限，获取设备信息权限及信息。\n"+
				 "•我们会采用业界领先的安全技术保护好您的个人信息。\n"+
				 "您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。\n"+
				 "此游戏采取单机模式，严禁任何形式赌博或辅助赌博等违法行为\n如您同意，请点击“同意”开始接受我们的服务。";
		
		//未同意隐私政策时弹出协议对话框
		public void showPolicyIfNeeded()
		{
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			// Agreement is a boolean stored under the key AppConfig.channelId; onBeginRequest sets
			// it true and the revoke path in the dialog sets it false.
			boolean agreed = settings.getBoolean(AppConfig.channelId, false);
			if (!agreed) {
				// agreed is always false here, so the dialog opens non-cancelable, with the
				// yszc_tongyitishi layout shown instead of yszc_tongyi, and this object receives
				// the callbacks.
				showPolicyDialog(agreed, MainUI.uiinstance, "用户协议和隐私政策概要", policyText, R.color.link, this);
			}
		}
		
		/**
		 * Shared by all callers; showPolicyDialog checks it so a second copy is not stacked over
		 * one already showing.
		 */
		private static Dialog dialog;
		/**
		 * canClickToCancel controls both outside-touch and back-key cancelling and which of two
		 * button layouts is visible. content needs at least one 《 and one 》, because span offsets
		 * come straight from indexOf. id is a color resource used for the link text.
		 */
		public static void showPolicyDialog(boolean canClickToCancel,Context context,String title,String content,int id,final ChapingCallbacks.Listener listener){
			
			// Returns at once while an earlier dialog is still on screen, so listeners and spans
			// below are not set up twice.
			if(dialog != null && dialog.isShowing()){
				return;
			}
			dialog = new Dialog(context, R.style.POLICY_DIALOG);
			dialog.setCanceledOnTouchOutside(canClickToCancel);//设定点击屏幕外是否关闭Dialog
			dialog.setCancelable(canClickToCancel);
			dialog.setContentView(R.layout.layout_ruleshow);
			DisplayMetrics dm = MainUI.uiinstance.getResources().getDisplayMetrics();  
	        int screenWidth    = dm.widthPixels;  
	        int screenHeight   = dm.heightPixels;   
	        
	        android.view.WindowManager.LayoutParams params =dialog.getWindow().getAttributes();  
	        // Sized to 80% of the screen in each direction, truncated to int; e.g. 1080 by 2340
	        // pixels gives 864 by 1872.
	        params.width = (int) (screenWidth*0.8);  
	        params.height = (int) (screenHeight*0.8);  
	        dialog.getWindow().setAttributes(params);   
	        applyCutoutMode(dialog);//适配刘海屏  
			// Views are looked up after show(); setContentView above has already inflated the
			// layout.
			dialog.show();
		    
		    // tv_ok, tv_cancel and tv_text come from a different R class than tv_title and the
		    // remaining views.
		    TextView agreeTextView = (TextView) dialog.findViewById(net.uuapps.play.majiang.mi.R.id.tv_ok);
		    TextView disagreeTextView = (TextView) dialog.findViewById(net.uuapps.play.majiang.mi.R.id.tv_cancel);
		    TextView titleTextView = (TextView) dialog.findViewById(R.id.tv_title);
		    TextView contentTextView = (TextView) dialog.findViewById(net.uuapps.play.majiang.mi.R.id.tv_text);
		    titleTextView.setText(title);
		    
		    LinearLayout agreelayout = (LinearLayout) dialog.findViewById(R.id.yszc_tongyi);
			LinearLayout guanbilayout = (LinearLayout) dialog.findViewById(R.id.yszc_tongyitishi);
			
		    Button btn_chexiao = (Button) dialog.findViewById(R.id.tv_chexiao);
			Button btn_chequxiao = (Button) dialog.findViewById(R.id.tv_chequxiao);
			
			if (canClickToCancel) {
				agreelayout.setVisibility(View.VISIBLE);
				guanbilayout.setVisibility(View.GONE);
				
			} else {
				agreelayout.setVisibility(View.GONE);
				guanbilayout.setVisibility(View.VISIBLE);
				
			}
			
			// For policyText, userLinkStart is the first 《, userLinkEnd is just past the first 》
			// so the closing bracket is inside the span, and privacyLinkStart is the next 《 after
			// the first, or -1 if there is none.
			int userLinkStart = content.indexOf("《") ;
			int userLinkEnd = content.indexOf("》") +1;
			int privacyLinkStart = content.indexOf("《",userLinkStart + 1)  ;
			
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(content);  
			// Tapping the first title calls onRequestSucceeded, which in this class opens the user
			// agreement page.
			ClickableSpan spanuser=new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if(listener!=null){
						listener.onRequestSucceeded();
					}
					
				}
			};
			builder.setSpan(spanuser, userLinkStart, userLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			contentTextView.setText(builder);
			
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(id));
			builder.setSpan(colorSpan, userLinkStart, userLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what routes taps on ClickableSpan text to onClick; without it
			// the titles would only be colored.
			contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
			contentTextView.setText(builder);
		    
		    // The second link runs from the second 《 to the last 》 in the whole content,
		    // inclusive, and is added only when a second 《 exists.
		    if (privacyLinkStart != -1) {
				
		    	// Tapping the second title calls onView, which opens the privacy policy page.
		    	ClickableSpan spanprivacy=new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if(listener!=null){
							listener.onView();
						}
						
					}
				};
				builder.setSpan(spanprivacy, privacyLinkStart, content.lastIndexOf("》") +1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				contentTextView.setText(builder);
				builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(id)), privacyLinkStart,content.lastIndexOf("》") +1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				contentTextView.setText(builder);
				
			}
		    
		    // Agree dismisses first, then onBeginRequest records agreement and starts the main UI.
		    agreeTextView.setOnClickListener(new View.OnClickListener()
		    {
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					if(listener!=null){
						listener.onBeginRequest();
					}
				}
			});
		    // Disagree dismisses and calls onClose, which here finishes the activity and kills the
		    // process.
		    disagreeTextView.setOnClickListener(new View.OnClickListener()
		    {
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					if(listener!=null){
						listener.onClose();
					}
					
				}
			});
		    // tv_chequxiao only closes the dialog: no callback and no preference change.
		    btn_chequxiao.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		    
		    // tv_chexiao asks for confirmation before revoking; the negative button closes the
		    // confirmation and changes nothing.
		    btn_chexiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("友情提示").setMessage("您的隐私协议撤销后会造成部分功能受限，APP运行将受到影响，你确定撤销隐私协议并退出当前APP？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Inside this listener, dialog is the confirmation's DialogInterface
							// parameter, not the static policy dialog. commit() writes
							// synchronously, so the cleared flag is on disk before the process is
							// killed.
							SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean(AppConfig.channelId, false);
							editor.commit();
							dialog.cancel();
							
							// The kill is delayed 1000 ms on the main looper, after the
							// confirmation has been cancelled.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {
									Process.killProcess(Process.myPid());
								}
							}, 1000);
							
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}
			});
		    
		}
		
		/**
		 * Required by the listener interface; nothing in this class acts on it.
		 */
		@Override
		public void onRequestFinished(boolean deferred) {

		}

		@Override
		public void onRequestSucceeded() {
			// privateRule false together with the user-agreement URL tells RuleActivity which page
			// to load; onView sends true and the privacy URL.
			Intent intent = new Intent(MainUI.uiinstance, RuleActivity.class);
			intent.putExtra("privateRule", false);
			intent.putExtra("url", AppConfig.userRulesUrl);
			MainUI.uiinstance.startActivity(intent);
		}

		@Override
		public void onBeginRequest() {
			// commit() stores agreement synchronously, so showPolicyIfNeeded will not open the
			// dialog on later starts; the game UI is then started.
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(AppConfig.channelId, true);
			editor.commit();
			MainUI.uiinstance.OverLoadAndBeginUI();
		}

		@Override
		public void onView() {
			Intent intent = new Intent(MainUI.uiinstance, RuleActivity.class);
			intent.putExtra("privateRule", true);
			intent.putExtra("url", AppConfig.privacyRulesUrl);
			MainUI.uiinstance.startActivity(intent);
		}

		@Override
		public void onClose() {
			
			// finish() followed by killProcess ends the whole process, not just this activity.
			MainUI.uiinstance.finish();
			Process.killProcess(Process.myPid());
			
		}

		
		/**
		 * On API 28 and higher, SHORT_EDGES lets the dialog window draw into a display cutout
		 * along the short screen edges; on older versions the attributes are written back
		 * unchanged. A dialog with no window is left alone.
		 */
		public static void applyCutoutMode(Dialog dialog){
	        Window window=dialog.getWindow();
	        if (window==null){
	            return;
	        }
	        WindowManager.LayoutParams layoutParams=window.getAttributes();
	        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.P){
				layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	        }
	        window.setAttributes(layoutParams);
	    }
		
		public  boolean isSimReady(Context cx) {  
	        TelephonyManager telephonyManager = (TelephonyManager) cx  
	                .getSystemService(Context.TELEPHONY_SERVICE);  
	  
	        // True only for SIM_STATE_READY; absent, locked or unknown SIM states all give false.
	        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? true  
	                : false;  
	    }
		/**
		 * False for a null context or when there is no active network; otherwise whatever
		 * isAvailable reports for the active one.
		 */
		public  boolean isNetworkAvailable(Context cx) {  
	        if (cx != null) {  
	            ConnectivityManager connectivityManager = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);  
	            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
	            if (networkInfo != null) {  
	                return networkInfo.isAvailable();  
	            }  
	        }  
	        return false;  
	    }

		/**
		 * outputText holds finished lines joined by "\r\n", currentLine is the line being filled,
		 * and viewWidth is the limit in textWidth units.
		 */
		private String outputText;
		private String currentLine;
		private int  viewWidth;
		/**
		 * Must run before addText, because it turns both buffers from null into empty strings and
		 * sets the width.
		 */
		public void startTextBuffer(int width)
		{
			viewWidth=width;
			outputText = "";
			currentLine = "";
			System.out.println("Lemon.BeginFanAdd m_viewlen:"+viewWidth);
			
		}
		/**
		 * Width units: 2 for each char isChineseChar accepts, 1 for every other char, 0 for null.
		 * E.g. "清一色" is 6, "7对" is 3, "平胡，" is 6.
		 */
		public static int textWidth(String text)
		{
			int len=0;
			if(text==null)
			{
				return 0;
			}
			for(int i=0;i<text.length();i++)
			{
				if(isChineseChar(text.charAt(i)))
				{
					len+=2;									
				}
				else
				{
					len+=1;
				}													
			}
			return len;
		}

		public void addText(String strOneFan)
		{
			
			// First case: the line plus this item, without a comma, would leave exactly 0 or 1
			// units free. The item is then appended bare and the line closed. E.g. viewWidth 20,
			// line width 12 and item width 7 leave 1, so the line ends here.
			if(viewWidth-(textWidth(currentLine)+textWidth(strOneFan))<2&&viewWidth-(textWidth(currentLine)+textWidth(strOneFan))>=0)
			{
				System.out.println("//Lemon.AddFan m_viewlen:"+viewWidth);
				System.out.println("//Lemon."+strOneFan);
				System.out.println("//Lemon.AddFan strOneAll Width:"+textWidth(strOneFan));
				
				System.out.println("//Lemon."+currentLine);
				System.out.println("//Lemon.AddFan m_tmpRow Width:"+textWidth(currentLine));
				
				currentLine = currentLine + strOneFan;
				outputText = outputText + currentLine;
				outputText = outputText + "\r\n";
				currentLine = "";
			}
			else
			{
				String strOneAll = strOneFan + "，";	
				System.out.println("Lemon.AddFan m_viewlen:"+viewWidth);
				System.out.println("Lemon."+strOneAll);
				System.out.println("Lemon.AddFan strOneAll Width:"+textWidth(strOneAll));
				System.out.println("Lemon."+currentLine);
				System.out.println("Lemon.AddFan m_tmpRow Width:"+textWidth(currentLine));
				//换行新一行
				if (textWidth(currentLine) + textWidth(strOneAll) > viewWidth)
				{
					outputText = outputText + currentLine;
					outputText = outputText + "\r\n";
					currentLine = strOneAll;
				}
				else
				{
					currentLine = currentLine + strOneAll;
				}
			}
		}
		public String getOutputText()
		{
			// Leftover text of length 0 or 1 is dropped; longer text becomes the last line. Then
			// one trailing "\r\n" and one trailing comma are stripped, so "平胡，" ends as "平胡".
			// currentLine is not reset here, so calling this again without startTextBuffer appends
			// it a second time.
			if (currentLine.length() > 1)
			{
				outputText = outputText + currentLine;
			}
			if (outputText.endsWith("\r\n"))
			{
				outputText = outputText.substring(0,outputText.length()-2);
			}
			if (outputText.endsWith("，"))
			{
				outputText = outputText.substring(0,outputText.length()-1);
			}
			return outputText;
		}
		
		public String getSoftUpdate()
		{
			// Returns the string stored by saveSoftUpdate, or "" if none was saved.
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			return settings.getString("softupdate","");
		}
		/**
		 * 1..6 once loadPreferences has picked one, -1 before that.
		 */
		public int bgIndex;
		/**
		 * 0, 4, 6 or 8 when key_options_fan holds one of those; otherwise the stored QihuFan
		 * value.
		 */
		public int fanLimit;
		public boolean dianPaoEnabled;
		/**
		 * Starts true, but loadPreferences overwrites it with the stored value or false.
		 */
		public boolean customBgEnabled = true;
		public void savePreferences()
		{
			// Writes every setting field in one commit. loadPreferences reads back each of these
			// keys except iBgIndex2, which is written with the same value as iBgIndex.
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putInt("SoundOpened", soundOpened);

			editor.putInt("DownSex", seatSex[0]);
			editor.putInt("RightSex", seatSex[1]);
			editor.putInt("UpSex", seatSex[2]);
			editor.putInt("LeftSex", seatSex[3]);
			
			editor.putInt("iBgIndex2", bgIndex);
			editor.putInt("iBgIndex", bgIndex);

			editor.putInt("QihuFan", fanLimit);
			editor.putBoolean("pref_enable_custom_bg", customBgEnabled);
			editor.putBoolean("key_options_dianpao", dianPaoEnabled);
			editor.commit();
			
		}
		/**
		 * Stored under the same key that getSoftUpdate reads.
		 */
		public void saveSoftUpdate(String fileName)
		{
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("softupdate",fileName);
			editor.commit();

		}
		
		/**
		 * Records today as the first-run day and then also resets the FirstGG date, so both
		 * records match after this call.
		 */
		public void saveFirstDay()
		{
			Log.v("Main", "SaveFirstDay");
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();  

            // 保存时间 
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so +1 stores 1..12; checkFirstDay adds the same 1
            // before comparing.
            int month = c.get(Calendar.MONTH)+1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            editor.putInt("FirstYear", year);
            editor.putInt("FirstMonth", month);
            editor.putInt("FirstDay", day);
            editor.commit();
            
            saveFirstGGDay();
		}

		/**
		 * Same date layout as saveFirstDay under FirstGG keys; calling it alone restarts that date
		 * without touching the first-run date.
		 */
		public void saveFirstGGDay()
		{
			Log.v("Main", "SaveFirstGGDay");
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();  

            // 保存时间 
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH)+1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            editor.putInt("FirstGGYear", year);
            editor.putInt("FirstGGMonth", month);
            editor.putInt("FirstGGDay", day);
            editor.commit();

		}
		
		
		/**
		 * True on the first call ever, when FirstYear is still 0 and today gets recorded, and on
		 * any later call during that same calendar day; false from the next day on. Dates come
		 * from the default Calendar at call time.
		 */
		public boolean checkFirstDay()
		{
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);

			//检查首次安装时日期信息
			if (settings.getInt("FirstYear", 0) == 0)
			{
				//第一天安装
				saveFirstDay();
				return true; 
			}else{
				//判断今天是否仍是首次安装当天
	            int year = settings.getInt("FirstYear", 0);
	            int month = settings.getInt("FirstMonth", 0);
	            int day = settings.getInt("FirstDay", 0);
	            
	            Calendar c = Calendar.getInstance();
	            int year1 = c.get(Calendar.YEAR);
	            int month1 = c.get(Calendar.MONTH)+1;
	            int day1 = c.get(Calendar.DAY_OF_MONTH);
	            
	            Log.v("onCreate","datecompare:"+year+","+year1+","+month+","+month1+","+day+","+day1);

	            // All three parts must match, so the same day number in another month or year
	            // gives false.
	            if(year == year1 && month == month1 && day == day1)
	            {
	            	return true; 
	            }else{
	            	return false; 
	            }
			}
		}

		/**
		 * Same rule as checkFirstDay on the FirstGG keys; because saveFirstDay also writes these
		 * keys, they may already be set when this first runs.
		 */
		public boolean checkFirstGGDay()
		{
			SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID,  Context.MODE_PRIVATE);

			//检查首次安装广告时日期信息
			if (settings.getInt("FirstGGYear", 0) == 0)
			{
				//第一天安装广告
				saveFirstGGDay();
				return true; 
			}else{
				//判断今天是否仍是首次安装当天
	            int year = settings.getInt("FirstGGYear", 0);
	            int month = settings.getInt("FirstGGMonth", 0);
	            int day = settings.getInt("FirstGGDay", 0);
	            
	            Calendar c = Calendar.getInstance();
	            int year1 = c.get(Calendar.YEAR);
	            int month1 = c.get(Calendar.MONTH)+1;
	            int day1 = c.get(Calendar.DAY_OF_MONTH);
	            
	            Log.v("onCreate","datecompare:"+year+","+year1+","+month+","+month1+","+day+","+day1);

	            if(year == year1 && month == month1 && day == day1)
	            {
	            	return true; 
	            }else{
	            	return false; 
	            }
			}
		}
		
		public SoundPool soundPool;
		/**
		 * Keys 1..83 map to the ids that load returned; the play methods pass numbers straight to
		 * soundPool.play rather than looking them up here.
		 */
		private HashMap<Integer, Integer> soundIds;
		public int loadProgress = 0;
		/**
		 * Starts at 78, but loadSounds sets it to 77, the number of progress steps taken there.
		 */
		public int soundTotal = 78;
		boolean soundsLoaded = false;
		public void loadSounds()
		{
			loadProgress = 0;
			soundTotal = 77;
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);//最多可以同时播放4路音频，音频播放的质量为100
			soundIds = new HashMap<Integer, Integer>();
			// SoundPool.load returns at once and decodes in the background, so these calls only
			// queue the files. Keys 1..9, 10..18 and 19..27 load the w, t and b series; 28..38
			// load the remaining named clips. Keys 39..76 load the same 38 clips in the same order
			// with a g prefix, the offset of 38 that playTileSound adds.
			soundIds.put(1, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w1, 1));
			// Each of the first 76 loads bumps the progress counter and calls
			// checkLoadingProgress() on the panel view so the loading display can advance.
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(2, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w2, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(3, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w3, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(4, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w4, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(5, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w5, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(6, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w6, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(7, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w7, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(8, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w8, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(9, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.w9, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(10, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t1, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(11, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t2, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(12, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t3, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(13, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t4, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(14, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t5, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(15, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t6, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(16, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t7, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(17, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t8, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(18, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.t9, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(19, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b1, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(20, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b2, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(21, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b3, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(22, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b4, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(23, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b5, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(24, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b6, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(25, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b7, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(26, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b8, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(27, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.b9, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(28, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.df, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(29, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.nf, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(30, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.xf, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(31, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.bf, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(32, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.zhong, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(33, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.fa, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(34, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.bai, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			
			soundIds.put(35, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.eat, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(36, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.peng, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(37, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gang, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(38, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.hu, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();


			soundIds.put(39, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw1, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(40, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw2, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(41, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw3, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(42, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw4, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(43, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw5, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(44, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw6, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(45, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw7, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(46, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw8, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(47, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gw9, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(48, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt1, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(49, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt2, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(50, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt3, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(51, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt4, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(52, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt5, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(53, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt6, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(54, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt7, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(55, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt8, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(56, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gt9, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(57, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb1, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(58, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb2, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(59, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb3, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(60, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb4, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(61, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb5, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(62, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb6, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(63, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb7, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(64, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb8, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(65, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gb9, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(66, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gdf, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(67, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gnf, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(68, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gxf, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(69, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gbf, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(70, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gzhong, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(71, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gfa, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(72, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gbai, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			
			soundIds.put(73, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.geat, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(74, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gpeng, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(75, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.ggang, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			soundIds.put(76, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.ghu, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			
			// Keys 77..82 are loaded without progress steps; only key 83 adds one more, so 76 plus
			// 1 gives 77, equal to soundTotal.
			soundIds.put(77, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.button, 1));
			soundIds.put(78, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.sz, 1));
			
			soundIds.put(79, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gamewin, 1));//胜利
			soundIds.put(80, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.chutop, 1));//出牌提示
			
			soundIds.put(81, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gguo, 1));
			
			soundIds.put(82, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.guo, 1));
			
			soundIds.put(83, soundPool.load(MainUI.uiinstance, net.uuapps.play.majiang.mi.R.raw.gameover, 1));
			loadProgress++;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
			
			// soundsLoaded enables the play methods; loadProgress is set to soundTotal before the
			// final progress check so the panel sees completion.
			soundsLoaded=true;
			loadProgress=soundTotal;
			MainUI.uiinstance.m_panelView.checkLoadingProgress();
		}

		// 音效和性别
		public int[] seatSex = new int[4];
		public int soundOpened;  //大于0时播放声音
		/**
		 * For a seat whose seatSex is 0, tiles 0..38 are shifted by 38 into the g series, e.g.
		 * tile 5 becomes 43; seatSex 1 uses the number unchanged. The result goes straight to
		 * SoundPool.play as a sound id. seat must be 0..3, and nothing plays while sound is off or
		 * before loadSounds has finished.
		 */
		public void playTileSound(int seat, int tile)
		{
			if(soundOpened>0)
			{
				if(!soundsLoaded) return;
				if ((tile >= 0 && tile <= 38) && seatSex[seat] == 0)
					tile+=38;
				soundPool.play(tile, 1, 1, 0, 0, 1);
			}

		}
		/**
		 * Plays any numeric id, such as 77..83, at full volume on both channels, no loop and
		 * normal rate; silent under the same two conditions as the other play methods.
		 */
		public void playSound(int soundId)
		{
			if(soundOpened>0)
			{
				if(!soundsLoaded) return;
				soundPool.play(soundId, 1, 1, 0, 0, 1);
			}
		}
		/**
		 * Plays 81 for seatSex 0 and 82 for seatSex 1; any other value plays nothing.
		 */
		public void playSeatSound(int seat){
			if(soundOpened>0)
			{
				if(!soundsLoaded) return;
				if(seatSex[seat]==0)
					soundPool.play(81, 1, 1, 0, 0, 1);
				if(seatSex[seat]==1)
					soundPool.play(82, 1, 1, 0, 0, 1);
			}
		}
		
		/**
		 * Unconditionally true; no state is checked.
		 */
		public boolean isEnabled()
		{
			return true;
		}
		
}
