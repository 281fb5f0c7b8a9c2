/*
 * A preferences screen that edits game options held on MainUI.uiinstance.Lemon and also builds a
 * custom background from a photo. Each option listener writes its new value into that shared Lemon
 * object and then calls its savePreferences. The photo path runs from the source dialog to a
 * permission check, then to the camera (writing temp_camera.jpg through a FileProvider) or to
 * CustomAlbumActivity. It continues through onActivityResult into a uCrop crop at the screen's
 * aspect ratio, saved as crop_temp.png. Finally applyCustomBackground scales that crop to the
 * window, writes user_final_bg.png and hands the bitmap to the panel view. The File fields used
 * along this path are only set in initCustomBgPreferences, which onCreate runs before any of it
 * can start.
 */
package com.selnerio.play.majiang;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;

import net.uuapps.ad.R;

import permissiondialog.CustomAlbumActivity;

public class Settings extends PreferenceActivity implements OnPreferenceClickListener, OnPreferenceChangeListener
{
    // 🌟 权限请求码
    private static final int PERMISSION_REQUEST_CAMERA = 1001;
    private static final int PERMISSION_REQUEST_STORAGE = 1002;
    // 🌟 启动相机/相册/裁剪的请求码
    private static final int REQUEST_CODE_CAPTURE = 2001;
    private static final int REQUEST_CODE_ALBUM = 2002;
    private static final int REQUEST_CODE_CROP = 69;

    /**
     * Set once in initCustomBgPreferences and null before it; cameraTempFile receives the camera
     * shot, cropTempFile the uCrop output, finalBgFile the scaled PNG.
     */
    private File pictureDir;
    private File cameraTempFile;
    private File cropTempFile;
    private File finalBgFile; // 正式生效的背景文件：user_final_bg.png
    /**
     * Toggling customBgEnabledPref enables or disables customBgCropPref, the entry that opens the
     * photo source dialog.
     */
    private CheckBoxPreference customBgEnabledPref;
    private Preference customBgCropPref;

    /**
     * Looked up by key in onCreate once the options XML is loaded; the listeners registered there
     * read and write these fields.
     */
    CheckBoxPreference voicePref;
    ListPreference downPref;
    ListPreference rightPref;
    ListPreference upPref;
    ListPreference leftPref;
    ListPreference bgIndexPref;
    ListPreference bgIndexVipPref;
    ListPreference fanPref;
    CheckBoxPreference dianpaoPref;
    /**
     * Key strings assigned in onCreate; they must match the keys in the options XML, and
     * onPreferenceChange compares against them.
     */
    String voicePrefKey;
    String dianpaoPrefKey;
    String downPrefKey;
    String rightPrefKey;
    String upPrefKey;
    String leftPrefKey;

    // 🌟 请求相册权限（适配 Android 13+）
    private void requestAlbumPermission() {
        // On API 33 and above, image reading needs READ_MEDIA_IMAGES; below it the older
        // READ_EXTERNAL_STORAGE covers the same access.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

        // When everything is already granted, the system prompt is skipped and the album opens at
        // once; otherwise the answer comes back to onRequestPermissionsResult with code 1002.
        boolean isGranted = hasPermissions(permissions);
        if (isGranted) {
            openAlbum();
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_STORAGE);
        }
    }

    // 🌟 请求相机权限
    private void requestCameraPermission() {
        // The camera path asks for the camera and image reading together, so hasPermissions passes
        // only when both are granted.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

        boolean isGranted = hasPermissions(permissions);
        if (isGranted) {
            openCamera();
        } else {
            // Answer arrives in onRequestPermissionsResult with code 1001, which then calls
            // openCamera on a full grant.
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CAMERA);
        }
    }

    /**
     * 删除旧的最终生效背景文件
     */
    private void deleteFinalBgFile() {
        // Any exception is swallowed, including the NullPointerException raised if finalBgFile has
        // not been set yet, so this call never fails outward.
        try {
            if (finalBgFile.exists()) {
                finalBgFile.delete();
            }
        } catch (Exception ignored) {}
    }

    /**
     * 🌟 辅助方法1：按屏幕尺寸降采样解码图片，防止OOM
     * @param filePath 图片文件路径
     * @return 降采样后的Bitmap
     */
    private Bitmap decodeScaledBitmap(String filePath) {
        // 第一步：只获取图片尺寸，不加载到内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds only outWidth and outHeight are filled and no pixel
        // memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 获取真实屏幕尺寸
        WindowManager wm = getWindowManager();
        Point screenSize = new Point();
        wm.getDefaultDisplay().getRealSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        // 计算降采样比例：按宽高比例中较大者取整，最小为1
        int sampleSize = 1;
        // Integer division truncates, so an image smaller than the screen gives ratio 0, which is
        // clamped to 1. Example: a 4000x3000 image on a 1080x2340 screen gives widthRatio 3 and
        // heightRatio 1, so sampleSize is 3.
        int widthRatio = options.outWidth / screenWidth;
        int heightRatio = options.outHeight / screenHeight;
        sampleSize = Math.max(widthRatio, heightRatio);
        sampleSize = sampleSize < 1 ? 1 : sampleSize;

        // 第二步：按降采样比例加载真实Bitmap
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // The decoder rounds a non-power-of-two inSampleSize down, so the example's 3 acts as 2
        // and yields 2000x1500. Returns null if the file cannot be decoded, which
        // applyCustomBackground checks.
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 🌟 打开应用设置页
    private void openAppSettings() {
        // Opens the system details page for this package, where the user can grant permissions
        // that were denied with "don't ask again".
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * 静默权限判断方法：判断指定权限列表是否已全部授予
     * @param permissions 要检查的权限数组
     * @return true=已授予所有权限，false=存在未授予权限
     */
    private boolean hasPermissions(String[] permissions) {
        // An empty array passes the loop untouched and counts as fully granted.
        for (String permission : permissions) {
            // 核心判断：遍历所有权限，检查授权结果
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限未授予，立即返回false
                return false;
            }
        }
        // 所有权限均已授予，返回true
        return true;
    }

    /**
     * Runs only after uCrop reports success. It turns crop_temp.png into a bitmap that exactly
     * fills the window, saves it as user_final_bg.png and gives it to the panel view. Every
     * failure shows a toast or logs, recycles what it allocated and returns, so the panel keeps
     * its previous background.
     */
    private void applyCustomBackground() {
        // 1. 基础校验：裁剪文件是否存在、是否为空
        if (!cropTempFile.exists() || cropTempFile.length() <= 0) {
            Toast.makeText(this, "裁剪文件为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 2. 加载原图（降采样防OOM）
        Bitmap originBmp = decodeScaledBitmap(cropTempFile.getAbsolutePath());
        if (originBmp == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 3. 获取目标尺寸：优先取根视图尺寸
        int targetWidth, targetHeight;
        Window window = getWindow();
        View rootView = window.getDecorView();
        // The decor view reports 0x0 before its first layout, which is why the real screen size is
        // used as a fallback below.
        targetWidth = rootView.getWidth();
        targetHeight = rootView.getHeight();

        // 兜底：根视图获取失败，用真实屏幕尺寸
        if (targetWidth <= 0 || targetHeight <= 0) {
            WindowManager wm = getWindowManager();
            Point realScreenSize = new Point();
            wm.getDefaultDisplay().getRealSize(realScreenSize);
            targetWidth = realScreenSize.x;
            targetHeight = realScreenSize.y;
        }

        // 尺寸非法校验
        if (targetWidth <= 0 || targetHeight <= 0) {
            Log.e("CustomBg", "屏幕尺寸非法 w=" + targetWidth + " h=" + targetHeight);
            Toast.makeText(this, "获取屏幕尺寸失败", Toast.LENGTH_SHORT).show();
            originBmp.recycle();
            return;
        }

        // 4. 缩放到目标尺寸，捕获OOM
        Bitmap displayBmp = null;
        try {
            int originWidth = originBmp.getWidth();
            int originHeight = originBmp.getHeight();
            Log.d("CustomBg", "原图尺寸:" + originWidth + "x" + originHeight + " 目标缩放尺寸:" + targetWidth + "x" + targetHeight);

            // 原图尺寸 == 目标尺寸，直接复用避免无效创建
            if (originWidth == targetWidth && originHeight == targetHeight) {
                Log.d("CustomBg", "原图与屏幕尺寸相同，直接复用原图");
                displayBmp = originBmp;
                originBmp = null; // 原图已转移，置空避免重复回收
            } else {
                // Stretches to exactly targetWidth x targetHeight without keeping the aspect
                // ratio; because the crop used the real screen's ratio, distortion appears only
                // when the window's ratio differs from the screen's.
                displayBmp = Bitmap.createScaledBitmap(originBmp, targetWidth, targetHeight, true);
            }
        } catch (OutOfMemoryError e) {
            // 内存溢出捕获，Toast提示
            Log.e("CustomBg", "图片缩放OOM内存不足！", e);
            Toast.makeText(this, "图片过大，内存不足无法缩放", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("CustomBg", "图片缩放异常：", e);
            Toast.makeText(this, "图片缩放失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // 统一释放原图
            if (originBmp != null && !originBmp.isRecycled()) {
                originBmp.recycle();
            }
        }

        // 安全校验：缩放后图片有效性
        if (displayBmp == null || displayBmp.isRecycled()) {
            Log.e("CustomBg", "缩放失败直接退出，displayBmp=null");
            return;
        }

        // 5. 将背景写入PNG文件
        boolean fileSaveSuccess = false;
        // try-with-resources closes the stream even when compress throws; PNG is lossless, so the
        // quality value 92 has no effect.
        try (FileOutputStream fos = new FileOutputStream(finalBgFile)) {
            fileSaveSuccess = displayBmp.compress(Bitmap.CompressFormat.PNG, 92, fos);
        } catch (Exception e) {
            Log.e("CustomBg", "写入背景文件异常：", e);
            Toast.makeText(this, "写入文件异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // 文件保存失败直接回收退出
        if (!fileSaveSuccess) {
            if (!displayBmp.isRecycled()) {
                displayBmp.recycle();
            }
            return;
        }

        // 6. 直接设置背景，不调用invalidate()
        MainUI mainUI = MainUI.uiinstance;
        if (mainUI != null && mainUI.m_panelView != null) {
            mainUI.m_panelView.bgBitmap = displayBmp;
            Toast.makeText(this, "照片背景设置成功", Toast.LENGTH_SHORT).show();
        } else {
            if (!displayBmp.isRecycled()) {
                displayBmp.recycle();
            }
        }
    }

    // 🌟 显示背景来源选择弹窗（先拍照/相册，再动态申请权限）
    private void showBgSourceDialog() {
        // Both choices close the dialog before starting their own permission flow; tapping outside
        // or pressing back just cancels it.
        final Dialog dialog = new Dialog(this, R.style.POLICY_about);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_select_bg_source);

        TextView itemCamera = dialog.findViewById(R.id.item_camera);
        TextView itemAlbum = dialog.findViewById(R.id.item_album);

        // 点击拍照：先关弹窗，再申请拍照权限
        itemCamera.setOnClickListener(v -> dismissAndRequestCamera(dialog, v));

        // 点击相册：先关弹窗，再申请存储权限
        itemAlbum.setOnClickListener(v -> dismissAndRequestAlbum(dialog, v));

        dialog.show();
    }

    // 🌟 打开应用设置页并关闭弹窗
    private void dismissAndOpenSettings(Dialog permissionDialog, View v) {
        // The settings page is started before the dialog is dismissed, and both happen on one tap
        // of the go-to-settings button.
        openAppSettings();
        permissionDialog.dismiss();
    }
    private void dismissAndRequestCamera(Dialog dialog, View v) {
        // Permission check for the camera path; on a grant it opens the camera immediately,
        // otherwise the result callback takes over.
        dialog.dismiss();
        requestCameraPermission();
    }
    private void dismissAndRequestAlbum(Dialog dialog, View v) {
        // Permission check for the album path, mirroring the camera helper.
        dialog.dismiss();
        requestAlbumPermission();
    }

    /**
     * Static close handler for the permission dialog's cancel button; the view argument is not
     * read.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }
    /**
     * Must run after addPreferencesFromResource, since findPreference only sees the loaded
     * hierarchy, and before any photo flow, because it sets pictureDir and the three File fields.
     */
    public void initCustomBgPreferences() {
        // 初始化开关监听
        customBgEnabledPref = (CheckBoxPreference) findPreference("pref_enable_custom_bg");
        // The listener reads customBgCropPref, which is assigned further down in this method; that
        // works because the listener fires only on a later user change.
        customBgEnabledPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The preference framework delivers a Boolean for a CheckBoxPreference. Returning
                // true lets it store the new checked state alongside the Lemon save.
                boolean enable = (Boolean) newValue;
                if (enable) {
                    MainUI.uiinstance.Lemon.customBgEnabled = true;
                    customBgCropPref.setEnabled(true); // 开启后允许点击
                } else {
                    MainUI.uiinstance.Lemon.customBgEnabled = false;
                    customBgCropPref.setEnabled(false); // 关闭后禁用选项
                }
                MainUI.uiinstance.Lemon.savePreferences();
                return true;
            }
        });

        // 初始化文件路径
        pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictureDir == null) {
            pictureDir = getFilesDir();
        }
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }

        // Fixed names mean every new shot, crop or background overwrites the previous one instead
        // of piling up files.
        cameraTempFile = new File(pictureDir, "temp_camera.jpg");    // 拍照临时原图
        cropTempFile = new File(pictureDir, "crop_temp.png");        // 裁剪临时原图
        finalBgFile = new File(pictureDir, "user_final_bg.png");     // 正式生效背景

        // ✅ 点击【照片底面】直接触发
        customBgCropPref = findPreference("pref_custom_bg_crop");
        // Returning true marks the click as handled after the source dialog is shown.
        customBgCropPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                System.out.println("prefCustomBg");
                showBgSourceDialog();
                return true;
            }
        });
    }

    // 隐藏系统栏（沉浸式粘性模式）
    @SuppressLint("WrongConstant")
    public void hideSystemUi() {
        // Sticky immersive mode: bars revealed by a swipe hide again by themselves. This call
        // replaces the whole visibility value set earlier in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        // 处理刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets content extend into the display cutout on the short screen edges, on API 28 and
            // above.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1. 拍照返回
        if (requestCode == REQUEST_CODE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote to the URI passed as EXTRA_OUTPUT, so the picture is read from
                // cameraTempFile and the returned intent is not used.
                Uri sourceUri = Uri.fromFile(cameraTempFile);
                startCrop(sourceUri);
            } else {
                Toast.makeText(this, "拍照已取消", Toast.LENGTH_SHORT).show();
            }
        }
        // 2. 从相册返回
        else if (requestCode == REQUEST_CODE_ALBUM) {
            // CustomAlbumActivity returns the chosen image as the intent's data URI, which becomes
            // the crop source.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri sourceUri = data.getData();
                startCrop(sourceUri);
            } else {
                Toast.makeText(this, "相册选择取消", Toast.LENGTH_SHORT).show();
            }
        }
        // 3. uCrop 裁剪结果回调
        else if (requestCode == REQUEST_CODE_CROP) {
            // RESULT_OK means uCrop wrote its output to cropTempFile, the destination given in
            // startCrop.
            if (resultCode == RESULT_OK) {
                // 裁剪成功 → 应用背景
                applyCustomBackground();
            } else if (resultCode == UCrop.RESULT_ERROR) { // uCrop 裁剪出错的结果码
                // UCrop.getError extracts the Throwable that uCrop put in the result intent; a
                // null error falls back to a generic message.
                final Throwable cropError = UCrop.getError(data);
                String errMsg = cropError != null ? cropError.getMessage() : "未知裁剪错误";
                System.out.println("裁剪失败:" + errMsg);
                Toast.makeText(this, "裁剪失败：" + errMsg, Toast.LENGTH_LONG).show();
            } else {
                // Any other result code, such as backing out of the crop screen, is treated as a
                // cancel.
                Toast.makeText(this, "裁剪手动取消", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * uCrop 裁剪启动
     */
    private void startCrop(Uri sourceUri) {
        // Launches uCrop from the camera file or the album URI. It writes to cropTempFile at the
        // screen's aspect ratio and size, and any failure becomes a toast.
        try {
            // 1. 确保输出目录存在
            if (!cropTempFile.getParentFile().exists()) {
                cropTempFile.getParentFile().mkdirs();
            }
            // Removing the old output means the exists-and-length check in applyCustomBackground
            // can only pass on a file written by this crop.
            if (cropTempFile.exists()) {
                cropTempFile.delete();
            }

            // Passing a file URI lets uCrop write directly into the app's private picture
            // directory.
            Uri destinationUri = Uri.fromFile(cropTempFile);

            // 获取手机真实屏幕尺寸
            int screenWidth = 0;
            int screenHeight = 0;
            WindowManager wm = getWindowManager();
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            // Example: a 1080x2340 screen makes the crop frame 1080:2340 and caps the output at
            // 1080x2340 pixels.
            screenWidth = size.x;
            screenHeight = size.y;

            // 尺寸兜底
            if (screenWidth <= 0 || screenHeight <= 0) {
                Toast.makeText(this, "获取屏幕尺寸失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // 2. uCrop 配置
            UCrop uCrop = UCrop.of(sourceUri, destinationUri)
                    .withAspectRatio(screenWidth, screenHeight)
                    .withMaxResultSize(screenWidth, screenHeight);

            Intent cropIntent = uCrop.getIntent(this);
            // Gives the crop activity read and write access to the URIs carried in the intent.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 3. 启动裁剪
            startActivityForResult(cropIntent, REQUEST_CODE_CROP);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "启动裁剪失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }





    // 🌟 打开相册
    private void openAlbum() {
        // Opens the app's own picker; its result comes back under REQUEST_CODE_ALBUM.
        Intent intent = new Intent(this, CustomAlbumActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }
    private void openCamera() {
        try {
            // An old shot is removed so that a cancelled capture cannot leave a stale picture
            // behind.
            if (cameraTempFile.exists()) {
                cameraTempFile.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 用FileProvider生成合法URI
            Uri uri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider", // AndroidManifest 中的 authority
                    cameraTempFile
            );
            // The authority must match the provider declared in the manifest. getUriForFile throws
            // when the file's path is not covered by that provider's paths, which the catch below
            // turns into a toast.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (Exception e) {
            Toast.makeText(this, "启动相机失败:"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the screen and registers each option listener. Every widget's starting state is taken
     * from MainUI.uiinstance.Lemon, and every change is written back to it and saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every option reads and saves through MainUI's Lemon. Recreated without MainUI (after the
        // process was ended), this screen closes, and MainUI below it starts afresh.
        if (MainUI.uiinstance == null) {
            finish();
            return;
        }

        // 沉浸式全屏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        // Makes the navigation bar translucent so the full-screen layout can draw beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        hideSystemUi();

        // The options XML must be loaded before any findPreference call below, including the calls
        // inside initCustomBgPreferences.
        addPreferencesFromResource(net.uuapps.play.majiang.mi.R.xml.options);

        // 设置布局
        setContentView(net.uuapps.play.majiang.mi.R.layout.settingbutton);

        // 找到并定义按钮点击事件
        Button button = (Button) this.findViewById(net.uuapps.play.majiang.mi.R.id.setguanbi);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                finish();  // 关闭当前设置界面
            }
        });
        // Must follow addPreferencesFromResource, since it looks up the custom background
        // preferences by key.
        initCustomBgPreferences();
        // Get the custom preference
        voicePrefKey = "key_options_voice";
        downPrefKey = "key_options_down";
        rightPrefKey = "key_options_right";
        upPrefKey = "key_options_up";
        leftPrefKey = "key_options_left";

        dianpaoPrefKey = "key_options_dianpao";

        dianpaoPref = (CheckBoxPreference) findPreference(dianpaoPrefKey);
        voicePref = (CheckBoxPreference) findPreference(voicePrefKey);
        downPref = (ListPreference) findPreference(downPrefKey);
        rightPref = (ListPreference) findPreference(rightPrefKey);
        upPref = (ListPreference) findPreference(upPrefKey);
        leftPref = (ListPreference) findPreference(leftPrefKey);

        fanPref = (ListPreference) findPreference("key_options_fan");
        // fanLimit is stored as an int, while the list works with string values, so it is
        // converted before selection and the summary shows the matching entry.
        fanPref.setValue(Integer.toString(MainUI.uiinstance.Lemon.fanLimit));
        fanPref.setSummary(fanPref.getEntry());

        fanPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange (Preference preference, Object newValue)
            {
                String value = (String) newValue;
                // Only "0", "4", "6" and "8" change fanLimit. Any other value leaves it untouched,
                // yet it is still saved and accepted, and the list stores the new string.
                if (value == "0" || value.equals("0"))
                {
                    fanPref.setSummary("0番起和");
                    MainUI.uiinstance.Lemon.fanLimit = 0;
                }
                else if (value == "4" || value.equals("4"))
                {
                    fanPref.setSummary("4番起和");
                    MainUI.uiinstance.Lemon.fanLimit = 4;
                }
                else if (value == "6" || value.equals("6"))
                {
                    fanPref.setSummary("6番起和");
                    MainUI.uiinstance.Lemon.fanLimit = 6;
                }
                else if (value == "8" || value.equals("8"))
                {
                    fanPref.setSummary("8番起和");
                    MainUI.uiinstance.Lemon.fanLimit = 8;
                }
                MainUI.uiinstance.Lemon.savePreferences();

                return true;
            }
        });


        bgIndexPref = (ListPreference) findPreference("iBgIndex2");
        bgIndexPref.setSummary(bgIndexPref.getEntry());

        if (MainUI.uiinstance != null)
        {
            // soundOpened uses 1 for on; any other value shows the box unchecked.
            voicePref.setChecked(MainUI.uiinstance.Lemon.soundOpened == 1);

            // seatSex slots 0 to 3 belong to the down, right, up and left seats; a value of 1
            // shows the boy label and anything else the girl label.
            downPref.setValue(Integer.toString(MainUI.uiinstance.Lemon.seatSex[0]));
            rightPref.setValue(Integer.toString(MainUI.uiinstance.Lemon.seatSex[1]));
            upPref.setValue(Integer.toString(MainUI.uiinstance.Lemon.seatSex[2]));
            leftPref.setValue(Integer.toString(MainUI.uiinstance.Lemon.seatSex[3]));

            if(1 == MainUI.uiinstance.Lemon.seatSex[0])
            {
                downPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                downPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }

            if(1 == MainUI.uiinstance.Lemon.seatSex[1])
            {
                rightPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                rightPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }

            if(1 == MainUI.uiinstance.Lemon.seatSex[2])
            {
                upPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                upPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }

            if(1 == MainUI.uiinstance.Lemon.seatSex[3])
            {
                leftPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                leftPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }

            dianpaoPref.setChecked(MainUI.uiinstance.Lemon.dianPaoEnabled);
            // The checkbox only reflects the stored flag here; the crop entry's enabled state is
            // changed only by the checkbox listener.
            customBgEnabledPref.setChecked(MainUI.uiinstance.Lemon.customBgEnabled);
            // Background indexes below 7 come from the regular list and 7 or more from the VIP
            // list. The checkmark marks whichever list holds the current background; for example,
            // bgIndex 9 checks the VIP list.
            if (MainUI.uiinstance.Lemon.bgIndex < 7)
            {
                bgIndexPref.setValue(Integer.toString(MainUI.uiinstance.Lemon.bgIndex));
                bgIndexPref.setSummary("✅" + bgIndexPref.getEntry());
            }
            else
            {
                bgIndexPref.setSummary(bgIndexPref.getEntry());
            }
        }


        dianpaoPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // A CheckBoxPreference delivers a Boolean, which maps to dianPaoEnabled and is
                // saved at once.
                boolean enabled = (boolean) newValue;
                if (enabled)
                {
                    MainUI.uiinstance.Lemon.dianPaoEnabled = true;
                }
                else
                {
                    MainUI.uiinstance.Lemon.dianPaoEnabled = false;
                }
                MainUI.uiinstance.Lemon.savePreferences();
                return true;
            }
        });

        voicePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
        {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Converted to the 1/0 int that soundOpened uses, so that 1 means sound on.
                boolean enabled = (boolean) newValue;
                if (enabled)
                {
                    MainUI.uiinstance.Lemon.soundOpened = 1;
                }
                else
                {
                    MainUI.uiinstance.Lemon.soundOpened = 0;
                }
                MainUI.uiinstance.Lemon.savePreferences();
                return true;
            }
        });

        downPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange (Preference preference, Object newValue)
            {
                // "0" selects girl and "1" boy for seat slot 0; these summaries are literal
                // strings, not the use_girl and use_boy resources used in onCreate.
                String seat =  (String) newValue;
                if (seat == "0" || seat.equals("0"))
                {
                    downPref.setSummary("女生");
                    MainUI.uiinstance.Lemon.seatSex[0] = 0;
                    MainUI.uiinstance.Lemon.savePreferences();
                    return true;
                }
                else if(seat == "1" || seat.equals("1"))
                {
                    downPref.setSummary("男生");
                    MainUI.uiinstance.Lemon.seatSex[0] = 1;
                }
                MainUI.uiinstance.Lemon.savePreferences();

                return true;
            }

        });

        rightPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange (Preference preference, Object newValue)
            {
                // Same mapping as the down seat, applied to seat slot 1.
                String seat =  (String) newValue;
                if (seat == "0" || seat.equals("0"))
                {
                    rightPref.setSummary("女生");
                    MainUI.uiinstance.Lemon.seatSex[1] = 0;
                    MainUI.uiinstance.Lemon.savePreferences();
                    return true;
                }
                else if(seat == "1" || seat.equals("1"))
                {
                    rightPref.setSummary("男生");
                    MainUI.uiinstance.Lemon.seatSex[1] = 1;
                }
                MainUI.uiinstance.Lemon.savePreferences();

                return true;
            }

        });

        upPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange (Preference preference, Object newValue)
            {
                // Same mapping, applied to seat slot 2.
                String seat =  (String) newValue;
                if (seat == "0" || seat.equals("0"))
                {
                    upPref.setSummary("女生");
                    MainUI.uiinstance.Lemon.seatSex[2] = 0;
                    MainUI.uiinstance.Lemon.savePreferences();
                    return true;
                }
                else if(seat == "1" || seat.equals("1"))
                {
                    upPref.setSummary("男生");
                    MainUI.uiinstance.Lemon.seatSex[2] = 1;
                }
                MainUI.uiinstance.Lemon.savePreferences();

                return true;
            }

        });

        leftPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange (Preference preference, Object newValue)
            {
                // Same mapping, applied to seat slot 3; here both branches share the single save
                // below.
                String seat =  (String) newValue;
                if (seat == "0" || seat.equals("0"))
                {
                    leftPref.setSummary("女生");
                    MainUI.uiinstance.Lemon.seatSex[3] = 0;
                }
                else if(seat == "1" || seat.equals("1"))
                {
                    leftPref.setSummary("男生");
                    MainUI.uiinstance.Lemon.seatSex[3] = 1;
                }
                MainUI.uiinstance.Lemon.savePreferences();

                return true;
            }

        });

        bgIndexPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange (Preference preference, Object newValue)
            {
                String sbgindex = (String) newValue;
                // The list value is used directly as a position in the mianbeijingtype array, so
                // the values must be 0-based positions in that array.
                int index = Integer.parseInt(sbgindex);
                String[] bgNames = Settings.this.getResources()
                        .getStringArray(net.uuapps.play.majiang.mi.R.array.mianbeijingtype);
                bgIndexPref.setSummary("✅" + bgNames[index]);
                // Clears the checkmark from the VIP list, because only one list can hold the
                // active background. bgIndexVipPref is assigned below, before any user change can
                // fire this listener.
                bgIndexVipPref.setSummary(bgIndexVipPref.getEntry());
                MainUI.uiinstance.Lemon.bgIndex = index;
                MainUI.uiinstance.Lemon.savePreferences();

                return true;
            }
        });

        // Initial checkmark uses the same below-7 split as the regular list above.
        bgIndexVipPref = (ListPreference) findPreference("iBgIndexVIP");
        if (MainUI.uiinstance.Lemon.bgIndex < 7)
        {
            bgIndexVipPref.setSummary(bgIndexVipPref.getEntry());
        }
        else
        {
            bgIndexVipPref.setSummary("✅" + bgIndexVipPref.getEntry());
        }

        bgIndexVipPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange (Preference preference, Object newValue)
            {
                String sbgindex = (String) newValue;
                int index = Integer.parseInt(sbgindex);
                String[] bgNames = Settings.this.getResources()
                        .getStringArray(net.uuapps.play.majiang.mi.R.array.beijingtypevip);
                // VIP values start at 7, so subtracting 7 gives the position in beijingtypevip;
                // for example, value "8" shows bgNames[1].
                bgIndexVipPref.setSummary("✅" + bgNames[index - 7]);
                bgIndexPref.setSummary(bgIndexPref.getEntry());
                // The full index, 7 or more, is stored, which is how later reads tell that a VIP
                // background is active.
                MainUI.uiinstance.Lemon.bgIndex = index;
                MainUI.uiinstance.Lemon.savePreferences();

                return true;
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (preference.getKey().equals(voicePrefKey))
        {
            // 声音选项无需更新摘要
        }
        else if(preference.getKey().equals(downPrefKey))
        {
            if(newValue.toString().compareTo("1") == 0)
            {
                downPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                downPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }
        }
        else if(preference.getKey().equals(rightPrefKey))
        {
            if(newValue.toString().compareTo("1") == 0)
            {
                rightPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                rightPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }
        }
        else if(preference.getKey().equals(upPrefKey))
        {
            if(newValue.toString().compareTo("1") == 0)
            {
                upPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                upPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }
        }
        else if(preference.getKey().equals(leftPrefKey))
        {
            if(newValue.toString().compareTo("1") == 0)
            {
                leftPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_boy);
            }
            else
            {
                leftPref.setSummary(net.uuapps.play.majiang.mi.R.string.use_girl);
            }
        }
        return true;
    }

    // 🌟 权限申请结果回调（核心：处理拒绝、重新询问、永久拒绝）
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean isAllGranted = true;
        boolean isNeverAsk = false;

        // 遍历权限结果
        for (int i = 0; i < grantResults.length; i++) {
            // A permission counts as permanently denied when it was refused and the system no
            // longer wants to show a rationale for it.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                // 判断是否勾选“永不询问”
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    isNeverAsk = true;
                }
            }
        }

        if (isAllGranted) {
            // 权限全部通过 → 打开对应功能
            if (requestCode == PERMISSION_REQUEST_CAMERA) {
                openCamera();
            } else if (requestCode == PERMISSION_REQUEST_STORAGE) {
                openAlbum();
            }
        } else if (isNeverAsk) {
            // 勾选永不询问 → 弹出二次确认弹窗，引导去设置页
            Dialog permissionDialog = new Dialog(this, net.uuapps.play.majiang.mi.R.style.DialogCenterStyle);
            permissionDialog.setContentView(R.layout.dialog_permission_deny);
            permissionDialog.setCancelable(true);
            permissionDialog.setCanceledOnTouchOutside(true);

            Button btnCancel = permissionDialog.findViewById(R.id.btn_cancel);
            Button btnGoSetting = permissionDialog.findViewById(R.id.btn_go_setting);

            btnCancel.setOnClickListener(v -> dismissDialog(permissionDialog,v));
            btnGoSetting.setOnClickListener(v -> dismissAndOpenSettings(permissionDialog,v));

            permissionDialog.show();
        } else {
            // An ordinary denial only shows a message, so the next tap on a source triggers the
            // system prompt again.
            Toast.makeText(this, "未授予权限，无法使用该功能", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {

        // Returning true reports the click as handled without any further action.
        return true;
    }

}
