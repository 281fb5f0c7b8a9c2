/*
 * Drives the settings screen, the photo background chain and the rule pages with Robolectric, with
 * a real MainUI as host. Each test begins with start, which calls Screen.install before MainUI is
 * built. When agreed is true, start also stores the policy flag and waits for the selection
 * screen. openSettings then builds Settings from the exact intent MainUI started for a result. The
 * helpers tap, pick and source act on preference rows and dialogs as a user would, and close and
 * crop pass each finished activity's result back to its caller by hand, so onActivityResult runs
 * as it would on a device. The ui field and the static Media.file are shared between helpers and
 * must be set before the helpers that read them run.
 */
package com.selnerio.play.majiang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnerio.publish.AppConfig;
import com.selnerio.publish.LemonManage;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import net.uuapps.play.majiang.mi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import permissiondialog.CustomAlbumActivity;
import permissiondialog.RuleActivity;

/**
 * Settings (opened from MainUI's menu) and the about dialog's rule pages: each option changed as the
 * screen changes it, kept over a restart; the photo background from the album or the camera through the
 * crop to the board; RuleActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Colour every test picture is filled with. Finding it at a pixel of the saved file, the
	 * panel's bitmap or the drawn board shows the photo reached that point. The album test first
	 * checks that the default board differs from it.
	 */
	static final int PHOTO = 0xff2266cc;
	/**
	 * Activity from the latest start. The helpers that open, close and draw the board read it, and
	 * a second start replaces it, which the restart checks rely on.
	 */
	MainUI ui;

	/** The device's media store: one picture (Media.file), as the album lists and opens it. */
	public static class Media extends ContentProvider {
		/**
		 * Picture that openFile hands out. It is assigned before setupContentProvider so that the
		 * album's listing and the crop's read both reach it.
		 */
		static File file;
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the Uri, projection, selection and order, and always returns the single row with
		 * _ID 7. That is why the album shows one cell and the picked Uri ends in 7.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME});
			c.addRow(new Object[] {7L, "bg.png"});
			return c;
		}
		/**
		 * Opens file read-only for any Uri, so the crop test can swap in an unreadable file while
		 * the album Uri stays the same.
		 */
		@Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		@Override public String getType(Uri u) { return "image/png"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Dialogs a test leaves open are closed here, so a later Screen.dialog() cannot pick them up.
	 */
	@After
	public void closeDialogs() {
		Screen.closeDialogs();
	}

	/** Starts MainUI; with agreed (the user agreed to the policy before) runs it to the selection screen. */
	MainUI start(boolean agreed) {
		Screen.install();
		if (agreed) {
			// commit writes the flag synchronously, before MainUI is built and reads it.
			RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.packageName, Context.MODE_PRIVATE).edit()
					.putBoolean(AppConfig.channelId, true).commit();
		}
		ui = Robolectric.buildActivity(MainUI.class).setup().get();
		// With agreed false the method stops after these 300 ms, whatever MainUI shows. The
		// settings tests need only its menu.
		Screen.run(300);
		// Fails the start if, within 60000 ms, dengluState is not set or a dialog (for example the
		// loading one) is still open.
		if (agreed) assertTrue(Screen.runUntil(60000, () -> ui.dengluState && Screen.dialog() == null));
		return ui;
	}

	Settings openSettings() {
		BoardTest.menu(ui, R.id.menu_set);
		// The menu tap only records the start; building Settings from this very intent keeps any
		// extras MainUI put in it.
		IntentForResult r = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(Settings.class.getName(), r.intent.getComponent().getClassName());
		// setup runs create, start and resume. Screen.run then lets the work they posted finish
		// before any row is tapped.
		Settings s = Robolectric.buildActivity(Settings.class, r.intent).setup().get();
		Screen.run(100);
		return s;
	}

	/** Taps the row of a preference in the screen's list. */
	static void tap(Settings s, String key) {
		// Rows are scanned because the adapter may hold items that are not Preferences. Only a
		// Preference whose key matches counts, and the row index is passed as both position and
		// id.
		ListAdapter a = s.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Preference && key.equals(((Preference) a.getItem(i)).getKey())) {
				s.getListView().performItemClick(null, i, i);
				Screen.run(100);
				return;
			}
		}
		// Reached only when no row carries the key, for example a misspelt key.
		fail("no row " + key);
	}

	/** Taps a list preference's row, then its entry with the given value in the list dialog. */
	static void pick(Settings s, String key, String value) {
		tap(s, key);
		// The index is looked up among the entry values, so callers name the stored value ("0",
		// "1", ...) rather than the visible label. findIndexOfValue gives -1 for a value that is
		// not in the list.
		int i = ((ListPreference) s.findPreference(key)).findIndexOfValue(value);
		((AlertDialog) Screen.dialog()).getListView().performItemClick(null, i, i);
		Screen.run(100);
	}

	static CharSequence summary(Settings s, String key) {
		return s.findPreference(key).getSummary();
	}

	static boolean checked(Settings s, String key) {
		return ((CheckBoxPreference) s.findPreference(key)).isChecked();
	}

	/** Closes Settings with its button and hands the result to MainUI as the system does. */
	void close(Settings s) {
		// Goes through Settings' own close button so its finishing path runs. isFinishing confirms
		// the screen is closing rather than staying open.
		s.findViewById(R.id.setguanbi).performClick();
		assertTrue(s.isFinishing());
		// The result carries RESULT_CANCELED and no data. Whatever MainUI changes after this, such
		// as the theme index, comes from its own handling of the return, not from result data.
		shadowOf(ui).receiveResult(s.getIntent(), Activity.RESULT_CANCELED, null);
	}

	@Test
	public void eachOptionChangesLemonAndIsKeptAfterRestart() {
		// A fresh test has empty preferences, so the first checks see the first-run defaults.
		start(false);
		LemonManage lemon = ui.Lemon;
		Settings s = openSettings();
		// first run: the defaults LemonManage loads are what the screen shows
		assertTrue(checked(s, "key_options_voice"));
		assertEquals("1", ((ListPreference) s.findPreference("key_options_down")).getValue());
		assertEquals("女生", summary(s, "key_options_right").toString());
		assertEquals("0番起和", summary(s, "key_options_fan").toString());
		assertTrue(checked(s, "key_options_dianpao"));
		// The default background index is only checked to lie within 1..6. The summary of
		// iBgIndex2 must show that entry of mianbeijingtype with the check mark in front.
		assertTrue(lemon.bgIndex >= 1 && lemon.bgIndex <= 6);
		assertEquals("✅" + s.getResources().getStringArray(R.array.mianbeijingtype)[lemon.bgIndex], summary(s, "iBgIndex2"));
		assertFalse(checked(s, "pref_enable_custom_bg"));
		assertFalse(s.findPreference("pref_custom_bg_crop").isEnabled());

		// Tapping a checkbox row toggles it. Turning voice off shows up as soundOpened 0.
		tap(s, "key_options_voice");
		assertEquals(0, lemon.soundOpened);
		// each choice is stored at once, before the screen is closed
		SharedPreferences stored = ui.getSharedPreferences(AppConfig.packageName, Context.MODE_PRIVATE);
		// Each seat has its own stored key. Right is set to 1 and back to 0 so the stored 0 comes
		// from a real change, then set to 1 again for the final pattern.
		pick(s, "key_options_down", "0");
		assertEquals(0, stored.getInt("DownSex", -1));
		pick(s, "key_options_right", "1");
		pick(s, "key_options_right", "0");
		assertEquals(0, stored.getInt("RightSex", -1));
		pick(s, "key_options_right", "1");
		pick(s, "key_options_up", "0");
		assertEquals(0, stored.getInt("UpSex", -1));
		pick(s, "key_options_left", "1");
		// Seat order is down, right, up, left: 0, 1, 0, 1 after the picks above.
		assertArrayEquals(new int[] {0, 1, 0, 1}, lemon.seatSex);
		assertEquals("女生", summary(s, "key_options_down"));
		// The order 4, 8, 0, 6 makes every pick a change from the value before it. The last value,
		// 6, is the one the restart checks expect.
		for (String fan : new String[] {"4", "8", "0", "6"}) {
			pick(s, "key_options_fan", fan);
			assertEquals(Integer.parseInt(fan), lemon.fanLimit);
			assertEquals(fan + "番起和", summary(s, "key_options_fan"));
		}
		tap(s, "key_options_dianpao");
		assertFalse(lemon.dianPaoEnabled);
		// Both lists write the same bgIndex. Only the list holding the current index shows the
		// check mark, so iBgIndex2 loses its mark once 9 is picked from iBgIndexVIP.
		pick(s, "iBgIndex2", "3");
		assertEquals(3, lemon.bgIndex);
		assertEquals("✅藏青", summary(s, "iBgIndex2"));
		pick(s, "iBgIndexVIP", "9");
		assertEquals(9, lemon.bgIndex);
		assertEquals("✅石板灰", summary(s, "iBgIndexVIP"));
		assertEquals("藏青", summary(s, "iBgIndex2"));
		// Switching the photo background on sets customBgEnabled, stores the preference key and
		// enables the crop row.
		tap(s, "pref_enable_custom_bg");
		assertTrue(lemon.customBgEnabled);
		assertTrue(stored.getBoolean("pref_enable_custom_bg", false));
		assertTrue(s.findPreference("pref_custom_bg_crop").isEnabled());
		close(s);
		// lastThemeIndex shows that the panel applied index 9 once Settings returned.
		assertEquals(9, ui.m_panelView.lastThemeIndex);

		// restart: a fresh MainUI loads them, and Settings shows them
		start(false);
		lemon = ui.Lemon;
		assertEquals(0, lemon.soundOpened);
		assertArrayEquals(new int[] {0, 1, 0, 1}, lemon.seatSex);
		assertEquals(6, lemon.fanLimit);
		assertFalse(lemon.dianPaoEnabled);
		assertEquals(9, lemon.bgIndex);
		assertTrue(lemon.customBgEnabled);
		s = openSettings();
		assertFalse(checked(s, "key_options_voice"));
		assertEquals("0", ((ListPreference) s.findPreference("key_options_up")).getValue());
		assertEquals("6番起和", summary(s, "key_options_fan"));
		assertFalse(checked(s, "key_options_dianpao"));
		assertEquals("✅石板灰", summary(s, "iBgIndexVIP"));
		assertTrue(checked(s, "pref_enable_custom_bg"));
		assertTrue(s.findPreference("pref_custom_bg_crop").isEnabled());

		// recreated by the system after the process ended, with no MainUI: the screen closes
		MainUI.uiinstance = null;
		try {
			// Built with no intent at all, and Settings must already be finishing after setup.
			assertTrue(Robolectric.buildActivity(Settings.class).setup().get().isFinishing());
		} finally {
			MainUI.uiinstance = ui;
		}
	}

	/**
	 * Writes a w×h PNG filled with PHOTO under a fixed name, replacing any earlier one. PNG is
	 * lossless and ignores the quality value, so the colour reads back exactly.
	 */
	static File picture(File dir, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(PHOTO);
		File f = new File(dir, "device-photo.png");
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * Turns the photo background on, taps 选择照片 and the source in its dialog; a permission asked for
	 * is granted or refused by the user. Returns the activity Settings then started.
	 */
	static IntentForResult source(Settings s, int item, boolean grant) {
		// Taps only when the option is off, because each tap toggles it and a second call would
		// switch the background off again.
		if (!checked(s, "pref_enable_custom_bg")) tap(s, "pref_enable_custom_bg");
		tap(s, "pref_custom_bg_crop");
		// Kept so that a request made by the click below can be told apart, by identity, from an
		// older one.
		Object before = shadowOf(s).getLastRequestedPermission();
		Screen.dialog().findViewById(item).performClick();
		if (shadowOf(s).getLastRequestedPermission() != before) {
			String[] asked = shadowOf(s).getLastRequestedPermission().requestedPermissions;
			int[] res = new int[asked.length];
			// Every requested permission gets the same answer.
			Arrays.fill(res, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			// Granting on the application as well makes later permission checks agree with the
			// result delivered below.
			if (grant) shadowOf(s.getApplication()).grantPermissions(asked);
			// Sent by hand with the request code Settings used, since the shadow records the
			// request but does not answer it.
			s.onRequestPermissionsResult(shadowOf(s).getLastRequestedPermission().requestCode, asked, res);
		}
		Screen.run(100);
		return next(s);
	}

	/** The next activity Settings started for a result, past the permission requests; or null. */
	static IntentForResult next(Settings s) {
		IntentForResult r;
		do {
			// Each call removes the entry it returns, so skipped intents are gone for later calls.
			// The loop stops at an intent with a component, at a camera intent, or at null.
			r = shadowOf(s).getNextStartedActivityForResult();
		} while (r != null && r.intent.getComponent() == null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()));
		return r;
	}

	/** Runs the crop Settings started and hands its result back. */
	static void crop(Settings s) {
		IntentForResult r = next(s);
		// 69 is uCrop's default request code, UCrop.REQUEST_CROP. Settings must use it for its
		// result handling to treat the reply as the crop's.
		assertEquals(69, r.requestCode);
		UCropActivity c = Robolectric.buildActivity(UCropActivity.class, r.intent).setup().get();
		// The crop's own result code and intent, success or error, go back to Settings unchanged
		// under the request's intent.
		shadowOf(s).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		Screen.run(100);
	}

	static File finalBg(Activity a) {
		// Where Settings saves the cropped background: user_final_bg.png in the app's external
		// Pictures directory.
		return new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "user_final_bg.png");
	}

	/** Starts a game with button 2 of the selection screen and returns the board's top-left pixel. */
	int gameCorner() {
		PanelView p = ui.m_panelView;
		Rect r = p.buttonRects[2];
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// A down followed by an up at the centre of button 2 gives the panel a full tap.
			// buttonRects is only filled once the selection screen is laid out.
			p.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, r.centerX(), r.centerY(), 0));
		}
		Screen.run(500);
		// PLAY_JD confirms a game started, so the pixel read next comes from the board rather than
		// the selection screen.
		assertEquals(LemonManage.PlayType.PLAY_JD, ui.Lemon.playType);
		return boardCorner();
	}

	int boardCorner() {
		// Draws the whole panel into an off-screen bitmap of its current size. Pixel (2, 2), just
		// inside the corner, is used as the board's top-left colour.
		Bitmap b = Bitmap.createBitmap(ui.m_panelView.getWidth(), ui.m_panelView.getHeight(), Bitmap.Config.ARGB_8888);
		ui.m_panelView.draw(new Canvas(b));
		return b.getPixel(2, 2);
	}

	@Test
	public void albumPhotoIsCroppedSavedAndBecomesTheBoardBackground() throws Exception {
		start(true);
		// If the default board were already PHOTO, the later equality would prove nothing.
		assertTrue(PHOTO != gameCorner());
		Settings s = openSettings();
		// A 1200×900 source. The provider is registered under MediaStore.AUTHORITY so the album's
		// query and the crop's read reach Media.
		Media.file = picture(s.getCacheDir(), 1200, 900);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		IntentForResult r = source(s, net.uuapps.ad.R.id.item_album, true);
		assertEquals(CustomAlbumActivity.class.getName(), r.intent.getComponent().getClassName());
		CustomAlbumActivity album = Robolectric.buildActivity(CustomAlbumActivity.class, r.intent).setup().get();
		Screen.run(300);
		RecyclerView rv = album.findViewById(net.uuapps.ad.R.id.rv_album);
		assertEquals(1, rv.getChildCount());
		rv.getChildAt(0).performClick();
		assertTrue(album.isFinishing());
		Intent picked = shadowOf(album).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// The external images Uri with the row id 7 that Media.query returned.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), picked.getData());
		shadowOf(s).receiveResult(r.intent, Activity.RESULT_OK, picked);
		crop(s);

		Bitmap saved = BitmapFactory.decodeFile(finalBg(s).getPath());
		assertNotNull("user_final_bg.png written", saved);
		// The saved file is 960×540 although the source is 1200×900, so the crop request, not the
		// picture, sets the output size. The centre (480, 270) is PHOTO because the source is a
		// single colour.
		assertEquals(960, saved.getWidth());
		assertEquals(540, saved.getHeight());
		assertEquals(PHOTO, saved.getPixel(480, 270));
		assertEquals("照片背景设置成功", ShadowToast.getTextOfLatestToast());
		close(s);
		// No new game is started; the panel is read as it stands after the return.
		assertEquals("the running board shows it", PHOTO, boardCorner());

		start(true);
		// The new MainUI has only the file on disk to load the background from.
		assertEquals("after a restart the board loads it from the file", PHOTO, gameCorner());
	}

	@Test
	public void cameraPhotoAndTheFailingPathsOfThePhotoBackground() throws Exception {
		start(false);
		Settings s = openSettings();

		// camera: Settings hands the camera a FileProvider Uri; the camera writes the photo there
		IntentForResult r = source(s, net.uuapps.ad.R.id.item_camera, true);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The authority is the package name plus ".fileprovider". The test then writes the photo
		// through the resolver to that Uri, as a camera app would. RESULT_OK comes back with no
		// data, because the photo is already at the Uri Settings chose.
		assertEquals(s.getPackageName() + ".fileprovider", out.getAuthority());
		File photo = picture(s.getCacheDir(), 600, 900);
		try (OutputStream o = s.getContentResolver().openOutputStream(out)) {
			o.write(Files.readAllBytes(photo.toPath()));
		}
		shadowOf(s).receiveResult(r.intent, Activity.RESULT_OK, null);
		crop(s);
		// A 600×900 portrait source still yields PHOTO at (480, 270) of the saved file. The
		// panel's bgBitmap is updated while Settings is still open.
		assertEquals(PHOTO, BitmapFactory.decodeFile(finalBg(s).getPath()).getPixel(480, 270));
		assertEquals(PHOTO, ui.m_panelView.bgBitmap.getPixel(10, 10));

		// an image the crop cannot read: the crop's error is shown and the old background stays
		assertTrue(finalBg(s).setLastModified(1000));
		Media.file = new File(s.getCacheDir(), "broken.png");
		// Three arbitrary bytes do not form a decodable image.
		Files.write(Media.file.toPath(), new byte[] {1, 2, 3});
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		r = source(s, net.uuapps.ad.R.id.item_album, true);
		// The album's result is built by hand with the Uri Media would yield, skipping the album
		// activity.
		shadowOf(s).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(s);
		// Only the prefix is fixed; the rest of the message carries the crop's own error.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("裁剪失败："));
		assertEquals(1000, finalBg(s).lastModified());

		// the album closed without a pick: no crop
		r = source(s, net.uuapps.ad.R.id.item_album, true);
		shadowOf(s).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertEquals("相册选择取消", ShadowToast.getTextOfLatestToast());
		// Nothing was started after the album, so next finds null and no crop runs.
		assertEquals(null, next(s));

		// permission refused for good: the dialog leads to the app's system settings page
		shadowOf(s.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		source(s, net.uuapps.ad.R.id.item_album, false);
		Screen.dialog().findViewById(net.uuapps.ad.R.id.btn_go_setting).performClick();
		Intent go = shadowOf(s).getNextStartedActivity();
		// The details page of this app: ACTION_APPLICATION_DETAILS_SETTINGS with a package: Uri of
		// its own package name.
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, go.getAction());
		assertEquals("package:" + s.getPackageName(), go.getDataString());
	}

	@Test
	public void ruleActivityShowsTheAgreementOrThePolicyAndBackFinishes() {
		start(false);
		// For each row: the expected title, then the start of the body text.
		String[][] pages = {{"用户协议", "欢迎使用经典单机麻将"}, {"隐私政策", "本政策帮助您了解"}};
		int[] rows = {net.uuapps.ad.R.id.yonghuxieyie, net.uuapps.ad.R.id.yinsizhengce};
		for (int i = 0; i < 2; i++) {
			BoardTest.menu(ui, R.id.about);
			Screen.dialog().findViewById(rows[i]).performClick();
			Intent intent = shadowOf(ui).getNextStartedActivity();
			// Only the policy row sets privateRule true. For the agreement row it is false or
			// absent, which reads as false here.
			assertEquals(i == 1, intent.getBooleanExtra("privateRule", false));
			RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
			assertEquals(pages[i][0], ((TextView) rule.findViewById(net.uuapps.ad.R.id.tv_rule_title)).getText().toString());
			String text = ((TextView) rule.findViewById(net.uuapps.ad.R.id.tv_rule_content)).getText().toString();
			// Checked by prefix only, so the rest of the text can change freely.
			assertTrue(text, text.startsWith(pages[i][1]));
			// The back button must finish RuleActivity itself.
			rule.findViewById(net.uuapps.ad.R.id.btn_rule_back).performClick();
			assertTrue(rule.isFinishing());
		}
	}
}
