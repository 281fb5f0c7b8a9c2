/*
 * Shows one of two rule pages. The privateRule extra picks the title, and the url extra names an
 * HTML asset, which is read as UTF-8, rendered by Html.fromHtml into a TextView and shown; the
 * back button finishes.
 */
package permissiondialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.uuapps.ad.R;

/**
 * 用户协议 / 隐私政策页面
 * extras: "privateRule"（false 用户协议，true 隐私政策），"url"（file:///android_asset/ 下的页面）
 */
public class RuleActivity extends Activity {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);

        boolean privateRule = getIntent().getBooleanExtra("privateRule", false);
        String url = getIntent().getStringExtra("url");

        TextView titleView = findViewById(R.id.tv_rule_title);
        titleView.setText(privateRule ? "隐私政策" : "用户协议");

        // The page is an asset of the app, so it is read and shown as text rather than loaded
        // in a browser view.
        TextView contentView = findViewById(R.id.tv_rule_content);
        contentView.setText(Html.fromHtml(readAsset(url.substring(ASSET_PREFIX.length()))));

        Button backButton = findViewById(R.id.btn_rule_back);
        backButton.setOnClickListener(v -> finish());
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, and the > 0 test stops on that.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once, so a multibyte UTF-8 character split
            // across two 4096-byte reads still decodes intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset yields an empty string, so the page shows a blank body
            // instead of failing.
            return "";
        }
    }
}
