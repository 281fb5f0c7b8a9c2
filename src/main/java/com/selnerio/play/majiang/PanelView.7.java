package com.selnerio.play.majiang;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnerio.publish.LemonManage;
import com.selnerio.publish.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import permissiondialog.RuleActivity;
import permissiondialog.AdManager;

public class PanelView extends View {
	static final int PLAYER_COUNT = 2;
	
	public int currentPlayer;

	public int currentState;
	public int dealerIndex2;
	 public int dealerIndex;
	public int roundCount;
	public int selectedIndex = -2;
	

	
	public boolean autoMode;
	public int[][] tileGrid;
	public List<RectF> handRects;
	public List<RectF> discardRects;
	public int margin;
	public int pendingCount;
	private ImageView fanImageView = null;
	private AnimationDrawable frameAnimation = new AnimationDrawable();
	private AnimationDrawable glowAnimation = new AnimationDrawable();
	public boolean animating;
	public Bitmap backgroundBitmap;
	public Dialog currentDialog;
	


	public int focusIndex;

	String fanText;


	StringBuilder infoBuilder;

	int viewWidth;
	int boardTop2;
	int[] optionCodes;

	int[] canTingTiles;

	int[] tileFlags;

	int boardLeft;
	int bottomMargin;

	Bitmap bmpLeftHand[] = new Bitmap[3];
	Bitmap bmpRightHand[] = new Bitmap[3];
	Rect[] sideRects = new Rect[3];

	Handler handler = new Handler();
	
	Bitmap bmpBottomHand;
	Bitmap bmpTopHand;
	Bitmap bmpCornerB;

	Bitmap backBitmap;
	Bitmap backdropBitmap;
	
	
	/**
	 * Derives board offsets from the view width and screen height. Example: viewWidth 1000,
	 * boardLeft 100, tileWidth 60 gives dealerIndex (900-120)/2 = 390 and currentPlayer 450; a
	 * 1920-pixel screen gives dealerIndex2 and roundCount 480.
	 */
	public void computeLayout(int tileWidth, int tileHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		MainUI.uiinstance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		// Integer division throughout, so odd widths lose half a pixel.
		int boardWidth = viewWidth - boardLeft * 1;
		dealerIndex = (boardWidth - (tileWidth * 2)) / 2;
		dealerIndex2 = (int) (screenHeight * 0.25);
		roundCount = dealerIndex2;
		currentPlayer = dealerIndex + tileWidth;
	}

	/**
	 * Builds a 128-slot label table indexed by fan id; unassigned ids stay null and would be
	 * passed to addText if the engine ever flagged them.
	 */
	public int getfan() {
		String[] text = new String[128];
		
		for(int i=0;i<128;i++)
		{
			text[i]=null;
		}
		
		text[0]="大四喜 88番";
		text[1]="大三元 88番";
		text[2]="绿一色 88番";
		text[3]="九宝莲灯 88番";
		text[4]="四杠子 88番";
		text[5]="连七对 88番";
		text[6]="十三幺九 88番";
		text[10]="清幺九 64番";
		text[11]="小四喜 64番";
		text[12]="小三元 64番";
		text[13]="字一色 64番";
		text[14]="四暗刻 64番";
		text[15]="一色双龙会 64番";
		text[16]="四赖子 64番";

		text[20]="一色四同顺 48番";
		text[21]="一色四节高 48番";
		text[30]="一色四步高 32番";
		text[31]="三杠 32番";
		text[32]="混幺九 32番";
		text[40]="七对 24番";
		text[41]="全双刻 24番";
		text[42]="清一色 24番";
		text[43]="一色三同顺 24番";
		text[44]="一色三节高 24番";
		text[45]="全大 24番";
		text[46]="全中 24番";
		text[47]="全小 24番";
		text[48]="七星不靠 24番";
		text[50]="清龙 16番";
		text[51]="三色双龙会 16番";
		text[52]="一色三步高 16番";
		text[53]="全带五 16番";
		text[54]="三同刻 16番";
		text[55]="三暗刻 16番";


		text[60]="三风刻 12番";
		text[61]="全不靠 12番";
		text[62]="组合龙 12番";
		text[63]="大于五 12番";
		text[64]="小于五 12番";

		
		text[70]="花龙 8番";
		text[71]="推不倒 8番";
		text[72]="三色三同顺 8番";
		text[73]="海底捞月 8番";
		text[74]="杠上开花 8番";
		text[75]="抢杠和 8番";
		text[76]="三色三节高 8番";
		text[77]="无番 8番";

		text[80]="碰碰和 6番";
		text[81]="混一色 6番";
		text[82]="三色三步高 6番";
		text[83]="五门齐 6番";
		text[84]="全求人 6番";
		text[85]="双暗杠 6番";
		text[86]="双箭刻 6番";

		text[90]="全带幺 4番";
		text[91]="不求人 4番";
		text[92]="双明杠 4番";
		text[93]="和绝张 4番";

		text[100]="箭刻 2番";
		text[101]="圈风刻 2番";
		text[102]="门风刻 2番";
		text[103]="门前清 2番";
		text[104]="平和 2番";
		text[105]="四归一 2番";
		text[106]="双同刻 2番";
		text[107]="双暗刻 2番";
		text[108]="暗杠 2番";
		text[109]="断幺 2番";

		text[110]="自摸 1番";
		text[111]="一般高 1番";
		text[112]="喜相逢 1番";
		text[113]="连六 1番";
		text[114]="老少副 1番";
		text[115]="幺九刻 1番";
		text[116]="明杠 1番";
		text[117]="缺门 1番";
		text[118]="无字 1番";
		text[119]="边张 1番";		
		text[120]="坎张 1番";	
		text[121]="单钓将 1番";	
		
		// A state of 0 is replaced with 46 before starting the text buffer, so the buffer is never
		// started with 0.
		if(currentState==0)
			currentState=46;
		
		MainUI.uiinstance.Lemon.startTextBuffer(currentState);
		// The engine fills this array; only entries equal to exactly 1 are listed, so any other
		// count adds no text.
		int[] fanCounts=new int[128];
		// Both outputs are cleared first so a previous hand's text never leaks into this one.
		infoBuilder.setLength(0);
		fanText="";
		int huNumber=MainUI.uiinstance.GetResultNumbers(fanCounts);
		for(int i=0;i<128;i++){
			 if(fanCounts[i]==1)
			 {
				MainUI.uiinstance.Lemon.addText(text[i]);
			 }
		}
		
		fanText= MainUI.uiinstance.Lemon.getOutputText();
		// Returns the hu number reported by GetResultNumbers, not a sum of the listed entries.
		return huNumber;
	}
	
	/**
	 * Any open dialog is dismissed first so currentDialog always refers to the one being shown.
	 */
	public void showDiscardDialog() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);
		currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_exit);

		TextView tvMessage = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);

		tvMessage.setText("当前局未结束，是否放弃？");
		Button btnConfirm = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
		btnConfirm.setText("放弃");
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭弹窗
				currentDialog.dismiss();
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				
				// The game is reset before animating is cleared, because resetGame itself also
				// sets animating to false and schedules the next pause.
				resetGame();
				animating = false;
			}
		});
		Button btnCancel = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
			}
		});
		LemonManage.applyCutoutMode(currentDialog);
		currentDialog.show();
	}
	
	/**
	 * The width attribute is set to half the screen width before show() so the window is laid out
	 * at that size.
	 */
	public void showAboutDialog() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);
		currentDialog.setContentView(net.uuapps.ad.R.layout.layout_about);

		
		DisplayMetrics dm = MainUI.uiinstance.getResources().getDisplayMetrics();
        int scwidth = dm.widthPixels;
        currentDialog.getWindow().getAttributes().width = (int) (scwidth*0.5);
        
        LemonManage.applyCutoutMode(currentDialog);
        
		// The title view is looked up after show(); its text depends on the no-ad status, where 0
		// offers a reward video, 1 shows a fixed message and 2 shows text from AdManager.
		currentDialog.show();
		TextView tvMessage = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tv_title);
        // Any status other than 0, 1 or 2 leaves the layout's default title text untouched.
        if(AdManager.getInstance().getNoAdStatus()==0) {
        	tvMessage.setText("点击看视频获取免广告时间");
			tvMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainUI.uiinstance.Lemon.playTileSound(0, 77);
			        MainUI.uiinstance.admanage.showRewardVideo();
					currentDialog.dismiss();

				}
			});
		}else {
        	if(AdManager.getInstance().getNoAdStatus()==1){
				tvMessage.setText("广告状态：当日免除插屏广告");
			}
			if(AdManager.getInstance().getNoAdStatus()==2){
				tvMessage.setText(AdManager.getInstance().getAdStatusText());
			}
		}

		LinearLayout chexiao = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.chexiao);
		chexiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();
				showRevokePrivacyDialog();
			}
		});
		
        LinearLayout userRules = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.yonghuxieyie);
		userRules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				Intent intent = new Intent(MainUI.uiinstance,RuleActivity.class);
				intent.putExtra("privateRule", false);
				intent.putExtra("url", AppConfig.userRulesUrl);
				MainUI.uiinstance.startActivity(intent);
			}
		});
		
		LinearLayout privacyRulesUrl = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.yinsizhengce);
		privacyRulesUrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				Intent intent = new Intent(MainUI.uiinstance,RuleActivity.class);
				intent.putExtra("privateRule", true);
				intent.putExtra("url", AppConfig.privacyRulesUrl);
				MainUI.uiinstance.startActivity(intent);
			}
		});
		LinearLayout outlogin = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.outlogin);
		outlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();
				logOut();
			}
		});
		TextView version = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.version);
		PackageManager packageManager = MainUI.uiinstance.getPackageManager();
		// A missing package only logs the error and leaves the version label as laid out.
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(MainUI.uiinstance.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			System.out.println("Version Name: " + versionName);
			System.out.println("Version Code: " + versionCode);
			version.setText("当前版本："+"V"+versionName);

		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("========="+e.getMessage());

		}

		Button btnClose = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.outClose);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				if (currentDialog != null)
					currentDialog.dismiss();
			}
		});
	}





	/**
	 * Reads the whole asset into memory, passes it through GetPaiBytes in place, then decodes it;
	 * returns null if opening or reading fails or the bytes do not decode.
	 */
	Bitmap loadAssetBitmap(String assetPath) {
		AssetManager assetManager = MainUI.uiinstance.getAssets();
		InputStream inputStream = null;
		Bitmap bitmapResult = null;
		try {
			inputStream = assetManager.open(assetPath);
			// available() is taken as the full length, so the buffer is sized from it and a single
			// read is expected to fill it.
			int dataLength = inputStream.available();
			byte[] dataBuffer = new byte[dataLength];
			int rawLength = inputStream.read(dataBuffer, 0, dataLength);
			// rawLength is the count actually read and may be less than the buffer size; the
			// decode below still uses the whole buffer.
			MainUI.uiinstance.GetPaiBytes(dataBuffer, rawLength);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(dataBuffer);
			bitmapResult = BitmapFactory.decodeStream(byteStream);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} finally {
			// The stream is closed in finally so a read failure does not leak the asset handle.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
		return bitmapResult;
	}
	
	/**
	 * Confirming clears the consent flags and ends the process; cancelling only closes the dialog.
	 */
	public void showRevokePrivacyDialog() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);
		currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_exit);

		TextView tvMessage = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);

		tvMessage.setText("　　您的隐私协议撤销后会造成部分功能受限，APP运行将受到影响，你确定撤销隐私协议并退出当前APP？");
		Button btnConfirm = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
		btnConfirm.setText("确定");
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();
				SharedPreferences activity = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = activity.edit();
				// Both consent flags are written false in one commit, which is synchronous, so
				// they are on disk before the process is killed.
				edit.putBoolean(AppConfig.channelId, false);
				edit.putBoolean("ysxyQX", false);
				edit.commit();
				// 延时结束进程，退出应用
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 1000);

			}
		});
		Button btnCancel = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();

			}
		});
		LemonManage.applyCutoutMode(currentDialog);
		currentDialog.show();
	}


	/**
	 * The order matters: the board rectangles and grid are cleared and every cell set to -1 before
	 * the engine is stopped, restarted, shuffled and sorted, so the redraw never shows tiles from
	 * the old hand.
	 */
	void resetGame() {
		handRects.clear();
		discardRects.clear();
		for (int i = 0; i < tileGrid.length; i ++) {
			for (int j = 0; j < tileGrid[i].length; j ++) {
				tileGrid[i][j] = -1;
			}
		}
		MainUI.uiinstance.Over();
		MainUI.uiinstance.Start();
		MainUI.uiinstance.MaRuffle();
		MainUI.uiinstance.MaSortMaj();
		invalidate();
		
	    showOverlays();
		
		frameAnimation.start();
		glowAnimation.start();
		// Two pending steps are queued, and the 2000 ms pause is scheduled only after the hu limit
		// has been pushed to the engine.
		pendingCount = 2;
		animating = false;
		MainUI.uiinstance.SetHuNumber(MainUI.uiinstance.Lemon.fanLimit);
		schedulePause(2000);	
		MainUI.uiinstance.Lemon.playTileSound(0, 78);
		// The interstitial ad request comes last, after the new hand is fully set up and the start
		// sound has played.
		MainUI.uiinstance.RequestChapingGG();
	}

}
