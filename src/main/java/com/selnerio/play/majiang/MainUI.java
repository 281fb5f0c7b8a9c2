/*
 * Runs the landscape, full-screen game activity: it builds the edge-to-edge window and the
 * PanelView, wires a popup menu, and talks to the tqmajiang native library through the native
 * methods at the end. Startup goes from onCreate to CheckYSOrOpenKaiping, which either shows the
 * policy through LemonManage or, once a stored flag is set, shows a splash ad or goes straight to
 * OverLoadAndBeginUI. OverLoadAndBeginUI starts the ad SDK and the MiCommplatform login once per
 * instance. The static uiinstance, set in onCreate, is how listeners and later code reach the
 * activity and its Lemon. Back-key and menu exits share the exit-confirm-plus-interstitial path,
 * while requestAppExit hands off to the SDK exit dialog.
 */
package com.selnerio.play.majiang;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.selnerio.publish.AppConfig;
import com.selnerio.publish.LemonManage;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

import net.uuapps.play.majiang.mi.R;

import permissiondialog.AdManager;
import permissiondialog.MediationAdManager;

public class MainUI extends Activity implements OnLoginProcessListener {
	private static final String TAG = "MajiangMainUI";
	/**
	 * Receives the login result messages posted by finishLoginProcess; what each message leads to
	 * is decided in MessageHandler.
	 */
	private Handler handler = new MessageHandler();
	private static final int REQ_OPTIONS_SETTINGS = 0;
	public static String StrPublishID = AppConfig.packageName;
	public static final int MSG_REPEATPAY = 10000;
	public static final int MSG_UNREPEATPAY = 20000;
	public static final int MSG_DO_NOT_REPEAT_OPERATION = 70000;
	/**
	 * The three login message codes are chosen in finishLoginProcess: 0 gives MSG_LOGIN_SUCCESS,
	 * -18006 gives MSG_DO_NOT_REPEAT_OPERATION, and anything else gives MSG_LOGIN_FAILED.
	 */
	public static final int MSG_LOGIN_SUCCESS = 30000;
	public static final int MSG_LOGIN_FAILED = 40000;

	/**
	 * Static, so the account from the last successful login outlives this activity instance;
	 * session is copied from it at the same moment.
	 */
	private static MiAccountInfo accountInfo;
	private String session;
	public ProgressDialog mAutoLoginWaitingDlg;
	private static final int PRO_DIALOG_ID = 17;

	/**
	 * Assigned in onCreate before any code that reads uiinstance.Lemon, so nothing may reach
	 * uiinstance earlier in the lifecycle.
	 */
	public static MainUI uiinstance;

	LemonManage Lemon;
	public PanelView m_panelView;

	int m_W;
	public int m_H;
	public AlertDialog m_dialog;

	public Signature m_playid;
	float density;
	public ImageView MenuButton;
	final int GXDAY = 7;

	public boolean dengluState = false;
	Dialog dengluAlertDialog;

	/**
	 * Play-type values for the native SetPlayType; onCreate passes JNI_PLAY_JD, which is 2.
	 */
	public int JNI_PLAY_CHUAN = 0;
	public int JNI_PLAY_TWO = 1;
	public int JNI_PLAY_JD = 2;
	public int JNI_PLAY_GUO = 3;
	public int JNI_PLAY_ZHONG = 4;

	public boolean isBegingGame = false;
	/**
	 * Built in the field initializer, so it gets the activity before onCreate runs;
	 * CheckYSOrOpenKaiping sets hostActivity again before showing a splash ad.
	 */
	public MediationAdManager admanage = MediationAdManager.getInstance(this, AppConfig.rewardKey, AppConfig.interstitialKey);

	/**
	 * Starts true so the very first onResume counts as a return from the background; onStop sets
	 * it and onResume or onActivityResult clears it.
	 */
	private boolean mIsBackground = true;
	/**
	 * Zero means the first CheckYSOrOpenKaiping call always passes the interval test, since the
	 * current time in ms is far above 10000.
	 */
	private long lastCheckExecuteTime=0;
	private static final long MIN_CHECK_INTERVAL = 10000;

	static {
		// Loads the native library when the class initializes, so it is in place before any of the
		// native methods below can be called.
		System.loadLibrary("tqmajiang");
	}

	private void CheckYSOrOpenKaiping()
	{
		// Skip if already checked within MIN_CHECK_INTERVAL ms
		long currentTimeMills = System.currentTimeMillis();
		// The test uses <=, so a call exactly 10000 ms after the last run is still skipped.
		// Example: onCreate runs the check at time t, and the onResume that follows at t+50
		// returns here without doing anything.
		if (currentTimeMills-lastCheckExecuteTime<=MIN_CHECK_INTERVAL)
			return;
		lastCheckExecuteTime=currentTimeMills;

		SharedPreferences preferences = getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
		// Consent is a boolean stored under the key AppConfig.channelId in the preferences file
		// named StrPublishID; if it is absent, the default false sends the user to the policy
		// branch.
		Boolean bUserIsAllowOK = preferences.getBoolean(AppConfig.channelId, false);
		System.out.println("是否同意隐私协议"+bUserIsAllowOK);
		if (bUserIsAllowOK)
		{
			// With no ready ad SDK, or with a panel dialog already open, the splash is skipped and
			// the game starts at once. In this class initSdk is only called from
			// OverLoadAndBeginUI.
			if (!MediationAdManager.sdkInitialized || m_panelView.isAnyDialogShowing())
			{
				OverLoadAndBeginUI();
				return;
			}
			this.admanage.hostActivity = this;
			RelativeLayout root_layout = findViewById(R.id.root_kaiping_layout);
			if (root_layout != null)
			{
				this.admanage.splashContainer =root_layout;
				// OverLoadAndBeginUI is passed as the splash callback, so the game begins only
				// after the ad flow hands control back.
				this.admanage.showSplashAd(AppConfig.appKey, ()-> OverLoadAndBeginUI());
			}
			else
			{
				OverLoadAndBeginUI();
			}
		}
		else
		{
			RelativeLayout root_layout = findViewById(R.id.root_kaiping_layout);
			if (root_layout != null)
			{
				root_layout.removeAllViews();
				root_layout.setVisibility(View.GONE);
			}
			// Without consent the splash container is hidden and no SDK init or login runs here;
			// LemonManage decides whether a policy dialog appears.
			Lemon.showPolicyIfNeeded();
		}
	}

	private boolean m_loadandbeginuied = false;
	/**
	 * The splash container is hidden on every call, but the once-only flag stops later calls, for
	 * example from a later splash callback, from repeating the SDK init and login. Order: SDK
	 * init, then login, then the panel's loading dialog.
	 */
	public void OverLoadAndBeginUI()
	{
		RelativeLayout root_layout = findViewById(R.id.root_kaiping_layout);
		if (root_layout != null) {
			root_layout.removeAllViews();
			root_layout.setVisibility(View.GONE);
		}
		if (m_loadandbeginuied) return;
		m_loadandbeginuied = true;
		MediationAdManager.initSdk(this, AppConfig.appId, getString(net.uuapps.ad.R.string.app_name));
		ToLogin();
        m_panelView.showLoadingDialog();
	}

	private void InitMenuButton() {
		MenuButton = (ImageView) findViewById(R.id.MenuButton);
		MenuButton.setVisibility(View.GONE);

		// The button side is 1/20 of the screen width and the right margin is half of that; for
		// example 1920 px wide gives 96 px and 48 px. It stays GONE until code elsewhere shows it.
		int btn_size = getResources().getDisplayMetrics().widthPixels / 20;
		int margin = btn_size / 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MenuButton.getLayoutParams();
		params.width = btn_size;
		params.height = btn_size;
		params.rightMargin = margin;
		params.topMargin = 0;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		MenuButton.setLayoutParams(params);

		findViewById(R.id.MenuButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainUI.this.Lemon.playTileSound(0, 77);
				MainUI.this.menuClick(v);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void checkAndRequestPermission() {
		// Only permissions not yet granted are collected, and the system is asked only when at
		// least one is missing; results come back with request code 0x400.
		List<String> lackedPermission = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (lackedPermission.size() != 0) {
			String[] request = new String[lackedPermission.size()];
			lackedPermission.toArray(request);
			requestPermissions(request, 0x400);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void uuappcheckAndRequestPermission() {
		// Same flow as checkAndRequestPermission, but external storage write is also checked, so
		// up to three permissions are requested together.
		List<String> lackedPermission = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (lackedPermission.size() != 0) {
			String[] request = new String[lackedPermission.size()];
			lackedPermission.toArray(request);
			requestPermissions(request, 0x400);
		}
	}

	public void RequestChapingGG() {
		// The callback posts an empty runnable to the UI thread, so nothing runs after the
		// interstitial closes.
		admanage.tryShowInterstitial(() -> runOnUiThread(() -> {}));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The content view must be set before findViewById, because m_panelView is used throughout
		// the rest of onCreate.
		setContentView(R.layout.ggmain);
		this.m_panelView = (PanelView) findViewById(R.id.panelview);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}		
		Window window = getWindow();
		WindowCompat.setDecorFitsSystemWindows(window, false);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);

		WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
		windowInsetsController.setAppearanceLightStatusBars(false);
		windowInsetsController.setAppearanceLightNavigationBars(false);

		// Reads the insets but leaves them unconsumed
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
			int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
			return insets;
		});

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		uiinstance = this;

		Lemon = new LemonManage();
		SharedPreferences data = getSharedPreferences(AppConfig.packageName,
				Context.MODE_PRIVATE);

		// AdManager is initialized with the preferences only when no instance exists yet, so a
		// recreated activity reuses the existing one.
		if (AdManager.getInstance() == null) {
			AdManager.initialize(data);
			AdManager.getInstance();
		}

		Point outSize = new Point();
		// The real size includes the system bars, which matches the edge-to-edge window set up
		// above, so the panel is laid out over the whole screen.
		getWindowManager().getDefaultDisplay().getRealSize(outSize);
		m_W = outSize.x;
		m_H = outSize.y;

		Lemon.loadPreferences();
		uiinstance.Lemon.playType = LemonManage.PlayType.PLAY_SELECT;

		m_panelView.layoutSizes(0, 0, m_W, m_H);
		m_panelView.updateTileTheme();

		m_panelView.loadBitmaps();

		m_panelView.gameState = PanelView.STATE_ONE;
		m_panelView.loadScores();

		Lemon.showErrorDialog(GXDAY);

	    // The native setup call comes before SetPlayType so the native side is prepared before it
	    // gets the play type.
	    TestOneOne();
		uiinstance.SetPlayType(JNI_PLAY_JD);
		InitMenuButton();

		// Runs last, after the panel and the menu button exist, because both splash paths end in
		// OverLoadAndBeginUI, which uses the panel.
		CheckYSOrOpenKaiping();
	}
	private void ToLogin() {
		// Once a login has succeeded, later calls return here, so the SDK login flow runs at most
		// once per success.
		if(dengluState) return;
		MiCommplatform.getInstance().onUserAgreed(uiinstance);
		MiCommplatform.getInstance().miLogin(this, this);
        // The waiting dialog is shown after miLogin is started; finishLoginProcess dismisses it
        // through hideProgressBar whatever the result.
        dengluAlert("登录中，请稍候...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only the Settings activity started from menuClick uses this code, and resultCode is
		// ignored. Clearing mIsBackground stops the following onResume from running the splash
		// check again.
		case REQ_OPTIONS_SETTINGS:
			mIsBackground = false;
			m_panelView.updateTileTheme();
			m_panelView.invalidate();
			Lemon.savePreferences();
			break;
		}
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The game state is passed to the native state before the SDK exit flow is scheduled.
		uiinstance.SetState(m_panelView.gameState);
		requestAppExit();
		if(mAutoLoginWaitingDlg!=null){
			mAutoLoginWaitingDlg.cancel();
		}
	}
	
	public void guangGao(){
		admanage.showInterstitialOrCallback(()->runOnUiThread(() -> {}));
	}
	
	public void requestAppExit(){
		// The exit dialog is posted 200 ms later on the main looper, not shown inside the current
		// callback; by then a destroyed activity shows none.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// This guard makes the delayed task skip the exit dialog once the activity is
				// destroyed.
				if (isDestroyed()) return;
				MiCommplatform.getInstance().miAppExit(uiinstance, new OnExitListner() {

					@Override
					public void onExit(int code) {
						// Only exit code 10001 ends the process; any other code leaves the app
						// running.
						if (code == 10001) {
							try {
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(-1);
							} catch (Exception e) {
							}					
						}
					}
				});
			}
		}, 200);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode" + keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Outside the selection screen, Back acts like the menu exit item: a finished round
			// hides the menu button, an unfinished one asks for confirmation, and either way an
			// interstitial is tried.
			if (uiinstance.Lemon.playType != LemonManage.PlayType.PLAY_SELECT) {
				if (uiinstance.GetbOver()) {
					m_panelView.hideMenuButton();
				} else {
					m_panelView.showExitConfirmDialog();
				}
				guangGao();
			} else {
				requestAppExit();
			}
			// Returning true consumes Back, so the system never finishes the activity on its own
			// here.
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
	}

	public void onBack() {
		m_panelView.showExitConfirmDialog();
		admanage.showInterstitialOrCallback(()->runOnUiThread(() -> {}));
	}

	protected void onResume() {
		// The check runs only after a real stop, and CheckYSOrOpenKaiping's 10 s interval
		// throttles it further.
		if(mIsBackground) {
			mIsBackground = false;
			if (Lemon != null)
			{
				CheckYSOrOpenKaiping();
			}
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mIsBackground = true;
	}

	public void menuClick(View view) {
		// The popup is anchored to the menu button, so the button's layout from InitMenuButton
		// sets where the menu opens.
		PopupMenu popup = new PopupMenu(this, findViewById(R.id.MenuButton));
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.main, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.menu_set:
					uiinstance.Lemon.playTileSound(0, 77);
					Intent intent = new Intent(uiinstance, Settings.class);
					// Started for a result so onActivityResult can apply the chosen theme and save
					// preferences on return.
					startActivityForResult(intent, REQ_OPTIONS_SETTINGS);
					break;
				case R.id.menu_exit:
					uiinstance.Lemon.playTileSound(0, 77);
					if (uiinstance.GetbOver() == true) {
						m_panelView.hideMenuButton();
					} else
						m_panelView.showExitConfirmDialog();
					guangGao();
					break;
				case R.id.menu_begin:
					uiinstance.Lemon.playTileSound(0, 77);
					// A finished round starts a new game, while an unfinished one just resumes
					// play.
					if (uiinstance.GetbOver() == true)
						m_panelView.resetGame();
					else
						m_panelView.resumeGame();
					break;
				case R.id.about:
					uiinstance.Lemon.playTileSound(0, 77);
					m_panelView.showAboutDialog();
					break;
				}
				// Returning false leaves the click unconsumed after each case has done its work.
				return false;
			}

		});
		popup.show();
	}

	@Override
	public void finishLoginProcess(int code, MiAccountInfo info) {
		// Cleared first so a failed or repeated attempt leaves ToLogin free to try again; only
		// code 0 sets it back to true.
		dengluState = false;
		hideProgressBar();
		if (code == 0) {
			accountInfo = info;
			session = accountInfo.getSessionId();
			handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			dengluState = true;
		} else if (-18006 == code) {
			handler.sendEmptyMessage(MSG_DO_NOT_REPEAT_OPERATION);
		} else {
			handler.sendEmptyMessage(MSG_LOGIN_FAILED);
		}
	}
	
	public void dengluAlert(String str) {
		// A new Dialog is made on every call and replaces the field, so hideProgressBar can
		// dismiss only the most recent one.
		dengluAlertDialog = new Dialog(uiinstance,net.uuapps.ad.R.style.POLICY_about);
		dengluAlertDialog.setCanceledOnTouchOutside(true);
		dengluAlertDialog.setCancelable(true);
		dengluAlertDialog.setContentView(net.uuapps.ad.R.layout.alertwarn);
		TextView warnmessage = (TextView) dengluAlertDialog
				.findViewById(net.uuapps.ad.R.id.warnmessage);
		warnmessage.setText(str);
		if (!dengluAlertDialog.isShowing()) {
			LemonManage.applyCutoutMode(dengluAlertDialog);
			dengluAlertDialog.show();
		}
	}

	public void hideProgressBar() {
		if (dengluAlertDialog != null) {
			dengluAlertDialog.dismiss();
		}
	}

	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	}
	
	/**
	 * Implemented in the tqmajiang library loaded by the static block; onCreate calls TestOneOne
	 * and SetPlayType, onDestroy calls SetState, and the Back and menu handlers call GetbOver.
	 */
	public native int TestOneOne();

	public native void Start();

	public native int Goon();

	public native int PutDown(int index, int result);

	public native int GetHuNumber();

	public native int SetHuNumber(int i);

	public native int GetFanNumbers16(int[] iResult);

	public native void Clear();

	public native void SetZhuang(int seat);

	public native void SetnFirst(int index);

	public native int ReadPaiState(int iResult);

	public native int ReadCanTingChu(int ptResult[]);

	public native int SetPlayType(int playType);

	public native void SetSezi(int s);

	public native int GetResultNumbers(int iResult[]);

	public native boolean GetbRun();

	public native boolean GetbSelect();

	public native int GetnActive();

	public native int GetnFenShou(int nUser);

	/**
	 * onDestroy passes the panel's gameState here before the exit flow is scheduled.
	 */
	public native void SetState(int state);

	public native int GetState();

	public native int GetwjState(int nUser);

	public native boolean GetbwjState();

	public native void SetMousePai(int i);

	public native boolean GetbCanPeng();

	public native boolean GetbCanGang();

	public native boolean GetbCanChi();

	public native boolean GetbCanHu();

	public native void SetSelectEat(int i);

	public native int GetwjNewPai(int nUser);

	public native int GetSelectEat();

	public native void SetSelectGang(int i);

	public native int GetSelectGang();

	public native int GetnHuType();

	public native int GetnWhoHu();

	public native void SetPai();

	public native void SetPaiTest(int i);

	public native void MaSortMaj();

	public native void MaRuffle();

	public native int GetPaiStart(int nUser);

	public native void GetPaiBytes(byte[] byap, int nUser);

	public native void GetPaiInHand(int nUser, int iResult[]);

	public native int GetCanGang(int ptResult[]);

	public native boolean GetIsHuOnlyOne(int nUser);

	public native void CancelTingSelect();

	public native void ToInTingSelect();

	public native boolean GetHasInTinged(int nUser);

	public native boolean GetHasInHued(int nUser);

	public native boolean DoTing(int nUser);

	public native void ReDoTing();

	public native boolean GetIsCanTing();

	public native void GetGangPai(int i, int iResult[]);

	public native int FindPaiPos(int nUser, int p);

	public native void ClearGangScore(int i);
	
	public native int GetBirds(int j, int iResult[]);
	
	public native int GetChuPaiUser();
	
	public native void GetCanHuMaxFanNumberAsChuan(int state, int nResult[]);

	public native int GetGFXYData(int pai, int gfxy, int nResult[]);

	public native void CheckInAndSetGang(int user);

	public native void CheckInAndSetEat(int user);

	/**
	 * Back and the exit and begin menu items branch on this result: true means the round is over.
	 */
	public native boolean GetbOver();

	public native void Over();

	public native boolean IsOverWhenHu();

	public native int GetCanEat(int iResult[]);

	public native int GetCanHuList(int p, int iResult[]);
		
	public native int GetOutPai(int nUser, int iResult[]);

	public native int GetOutNum(int nUser);

	public native int GetEatCount(int nUser, int iResult[]);

	public native int GetPengCount(int nUser, int iResult[]);

	public native int GetGangCount(int nUser, int iResult[]);

	public native void GetPaiQiangData(int iResult[]);

	public native int GetAnGangCount(int nUser, int iResult[]);

	public native int GetJustOutPai();

	public native int GetTingPaiAsZimo(int ptResult[]);

	public native int GetTingPaiAsZhua(int ptResult[]);

	public native boolean CheckGangNoChange();

}
