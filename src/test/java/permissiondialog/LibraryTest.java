/*
 * Exercises each permissiondialog helper and ClipImageView on their own, with a plain Activity as
 * host. Screen.run lets posted layout, animation and dismiss work finish before the assertions.
 * ClipImageView has no window, so it is measured, laid out and drawn into a bitmap by hand. The
 * crash handler test turns System.exit into an exception through a SecurityManager and restores
 * the global handler and manager in finally.
 */
package permissiondialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerio.play.majiang.Screen;
import com.ss.android.downloadlib.guide.install.ClipImageView;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import net.uuapps.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main behaviour of each permissiondialog helper and of ClipImageView. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * JUnit creates a new instance for each test, so every test gets its own set-up Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void preferencesHelperStoresReadsAndClears() {
		Context c = RuntimeEnvironment.getApplication();
		// Each type is stored under its own key.
		assertTrue(PreferencesHelper.putBoolean(c, "b", true));
		PreferencesHelper.putInt(c, "i", 7);
		PreferencesHelper.putLong(c, "l", 8L);
		PreferencesHelper.putFloat(c, "f", 1.5f);
		PreferencesHelper.putString(c, "s", "x");
		assertTrue(PreferencesHelper.getBoolean(c, "b"));
		assertEquals(7, PreferencesHelper.getInt(c, "i"));
		assertEquals(8L, PreferencesHelper.getLong(c, "l"));
		assertEquals(1.5f, PreferencesHelper.getFloat(c, "f"), 0);
		assertEquals("x", PreferencesHelper.getString(c, "s"));
		// After clearAll the getters return their defaults: false for booleans, -1 for numbers and
		// null for strings.
		assertTrue(PreferencesHelper.clearAll(c));
		assertFalse(PreferencesHelper.getBoolean(c, "b"));
		assertEquals(-1, PreferencesHelper.getInt(c, "i"));
		assertEquals(-1L, PreferencesHelper.getLong(c, "l"));
		assertEquals(-1f, PreferencesHelper.getFloat(c, "f"), 0);
		assertNull(PreferencesHelper.getString(c, "s"));
	}

	/** As PanelView's loading dialog: shown, progress set, and the animation runs to 100 % and closes it. */
	@Test
	public void progressDialogShowsProgressAndClosesAtTheEnd() {
		HorizontalProgressDialog d = new HorizontalProgressDialog(activity);
		d.show();
		// setProgress updates both the percent text and the bar.
		d.setProgress(40);
		TextView text = d.findViewById(R.id.tv_progress);
		ProgressBar bar = d.findViewById(R.id.progress_bar);
		assertEquals("40%", text.getText().toString());
		assertEquals(40, bar.getProgress());
		d.startAnimation();
		// 2500 ms covers the animation up to 100 %, after which the dialog closes itself.
		Screen.run(2500);
		assertEquals("100%", text.getText().toString());
		assertEquals(100, bar.getProgress());
		assertFalse(d.isShowing());
	}

	@Test
	public void popupMenuShowsItsItemsUnderTheAnchorAndReportsAClick() {
		FrameLayout root = new FrameLayout(activity);
		Button anchor = new Button(activity);
		// The popup width of 200 asserted below is for this 100-pixel anchor together with the 2
		// passed to show.
		root.addView(anchor, new FrameLayout.LayoutParams(100, 40));
		activity.setContentView(root);
		Screen.run(100);
		PopupMenu2 menu = new PopupMenu2(activity, Arrays.asList("一", "二"));
		int[] clicked = { -1 };
		menu.setItemClickListener((parent, view, position, id) -> clicked[0] = position);
		menu.show(anchor, 2);
		Screen.run(100);
		// The window is reached through the application shadow's latest popup.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		assertEquals(200, pw.getWidth());
		ListView list = pw.getContentView().findViewById(R.id.lv_pop_list);
		assertEquals(2, list.getChildCount());
		assertEquals("二", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_pw_menu)).getText().toString());
		// Row 1 is clicked with its own view, and the listener must receive position 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(1, clicked[0]);
		menu.dismissMenu();
		assertFalse(pw.isShowing());
	}

	@Test
	public void notchDetectorFindsNoNotchOnAPlainDevice() {
		// The default Robolectric device reports no notch to any of these checks and is not
		// treated as a tablet.
		assertFalse(NotchDetector.hasNotchInHuawei(activity));
		assertFalse(NotchDetector.hasNotchInOppo(activity));
		assertFalse(NotchDetector.hasNotchInXiaomi());
		assertFalse(NotchDetector.hasNotchInFtFeature(activity));
		assertFalse(NotchDetector.isTabletDevice());
	}

	/**
	 * init installs the handler (as MMUApplication does); an uncaught exception goes on to the handler
	 * it replaced, and with none the process ends with a failure status (caught here).
	 */
	@Test
	public void crashHandlerInstallsItselfAndHandsOnAnUncaughtException() {
		// Saved so the finally can restore the process-wide handler for the tests that follow.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = { null };
		// A recording handler is installed first, so init has one to replace and to pass the
		// exception on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(activity.getApplicationContext());
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		IllegalStateException boom = new IllegalStateException("boom");
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so the exit can be asserted without ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), boom);
			assertSame(boom, handedOn[0]);
			// With no default handler left, the second init has nothing to pass the exception on
			// to and must exit. Reaching fail means it returned instead.
			Thread.setDefaultUncaughtExceptionHandler(null);
			handler.init(activity.getApplicationContext());
			handler.uncaughtException(Thread.currentThread(), boom);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void clipImageViewCutsTheCornersOnlyWhileClipping() {
		ClipImageView v = new ClipImageView(activity);
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		v.setImageDrawable(new ColorDrawable(Color.BLUE));
		// Radius 20 on a 100×100 view: (1, 1) lies about 26.9 from the corner centre (20, 20), and
		// (98, 98) about 25.5 from (80, 80), so both fall outside. (50, 1) lies on the straight
		// top edge, inside the shape.
		v.setRoundRadius(20);
		v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 100, 100);
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		assertEquals(Color.BLUE, bmp.getPixel(50, 50));
		assertEquals(Color.BLUE, bmp.getPixel(50, 1));
		assertEquals(Color.TRANSPARENT, bmp.getPixel(1, 1));
		assertEquals(Color.TRANSPARENT, bmp.getPixel(98, 98));
		v.setClip(false);
		// Cleared first, so the corner can be blue only if this draw painted it.
		bmp.eraseColor(Color.TRANSPARENT);
		v.draw(new Canvas(bmp));
		assertEquals(Color.BLUE, bmp.getPixel(1, 1));
	}

	/** As CustomAlbumActivity uses it: one cell per picture, a tap reports that picture. */
	@Test
	public void photoAdapterBindsEachItemAndReportsTheTappedOne() {
		List<UriTitlePair> items = Arrays.asList(new UriTitlePair(Uri.parse("content://media/1"), "a"),
				new UriTitlePair(Uri.parse("content://media/2"), "b"));
		PhotoAdapter adapter = new PhotoAdapter(activity, items);
		UriTitlePair[] got = { null };
		adapter.setClickListener(item -> got[0] = item);
		RecyclerView rv = new RecyclerView(activity);
		rv.setLayoutManager(new LinearLayoutManager(activity));
		rv.setAdapter(adapter);
		// 400×800 is tall enough for both rows, so both are bound and laid out as children.
		activity.setContentView(rv, new ViewGroup.LayoutParams(400, 800));
		Screen.run(200);
		assertEquals(2, rv.getChildCount());
		assertTrue(rv.getChildAt(1).findViewById(R.id.iv_photo) instanceof ImageView);
		rv.getChildAt(1).performClick();
		// assertSame shows the listener receives the list's own element, not a copy.
		assertSame(items.get(1), got[0]);
	}
}
