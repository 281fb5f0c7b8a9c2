package com.selnerio.play.majiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: runs the main looper as a device would, and writes what is on screen to a PNG. */
public final class Screen {
	private Screen() {}

	/** Gives the installed package a signing certificate, as an installed app has, before MainUI starts. */
	public static void install() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Replaces any signatures with this single one; it must be set before MainUI is built.
		info.signatures = new Signature[] { new Signature("30820122") };
	}

	/** Runs the main looper for ms of clock time in 50 ms steps, letting other threads work between steps. */
	public static void run(long ms) {
		runUntil(ms, () -> false);
	}

	/** Runs the main looper until done holds, at most ms of clock time; returns done's last value. */
	public static boolean runUntil(long ms, BooleanSupplier done) {
		// Counts looper time, not clock time: ms = 60000 is at most 1200 steps of 50 ms, about 6 s
		// of real sleeping. done is checked before each step, so a condition already true runs
		// nothing.
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The short real sleep lets background threads post their results between steps.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and goes on looping.
				Thread.currentThread().interrupt();
			}
		}
		return done.getAsBoolean();
	}

	/** The dialog shown last, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog counts as none, even if an earlier one is still showing.
		return d != null && d.isShowing() ? d : null;
	}

	/** Dismisses every dialog still showing (LemonManage keeps its policy dialog in a static: one left up blocks the next test's). */
	public static void closeDialogs() {
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
	}

	/** Draws the activity and each showing dialog over it into target/NAME.png and prints its path. */
	public static File shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must be laid out; a zero width or height makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!d.isShowing()) continue;
			View v = d.getWindow().getDecorView();
			// 0x66 black is 40% dimming, drawn once per showing dialog, so several dialogs darken
			// the activity more.
			canvas.drawColor(0x66000000);
			canvas.save();
			// Centres the dialog: a 960x540 bitmap and a 600x300 dialog give an offset of (180,
			// 120).
			canvas.translate((bmp.getWidth() - v.getWidth()) / 2f, (bmp.getHeight() - v.getHeight()) / 2f);
			v.draw(canvas);
			canvas.restore();
		}
		// Relative to the working directory; the target directory must already exist.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written: " + file.getAbsolutePath());
		return file;
	}
}
