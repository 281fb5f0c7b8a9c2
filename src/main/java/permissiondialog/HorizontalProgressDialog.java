/*
 * Shows a centred dialog with a horizontal progress bar and a percentage label. startAnimation
 * drives the value from 1 to 100 over 1800 ms. Each frame updates the bar and the label, and
 * reaching 100 dismisses the dialog. dismiss always cancels and drops the animator, so no update
 * arrives after the dialog closes.
 */
package permissiondialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import net.uuapps.ad.R;

public class HorizontalProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressText;
    private ValueAnimator animator;

    public HorizontalProgressDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_horizontal_progress);

        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);

        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.progress_horizontal));

        // 设置窗口参数
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * With true, the window takes 15% of screen height and 70% of width; a 2000×1000 px display
     * gives 300×700. With false, it reverts to wrap-content.
     */
    public void setDialogSize(boolean useScreenPercentage) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (useScreenPercentage) {
                params.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.15f);
                params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.7f);
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(params);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
    
    /**
     * ValueAnimator实现进度动画（平滑过渡）
     */
    private void onAnimationUpdate(ValueAnimator animation) {
    	int value = (int) animation.getAnimatedValue();
        setProgress(value);

        // The final animated value is exactly 100 because ofInt ends on its last value. That makes
        // this equality check the trigger that closes the dialog.
        if (value == 100) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The animator is cancelled before the window closes, so later frames cannot touch views
        // of a dismissed dialog. This also runs when dismiss is reached from the update at 100.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.dismiss();
    }

    public void startAnimation() {
        // A running animator is cancelled before a new one is created, so two animators never
        // drive the same bar.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofInt(1, 100);
        animator.setDuration(1800);
        animator.addUpdateListener(animation -> {onAnimationUpdate(animation);});
        animator.start();
    }
}
