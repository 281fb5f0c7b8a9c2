/*
 * Image picker activity: it queries MediaStore for external images, newest first, and shows them
 * in a four-column grid through PhotoAdapter. A tap returns that image's content Uri as the
 * RESULT_OK data and finishes. Leaving without a tap keeps the Activity default result,
 * RESULT_CANCELED, with no data.
 */
package permissiondialog;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.uuapps.ad.R;

/**
 * 应用内相册
 * 列出设备中的图片，点击后以 RESULT_OK 返回所选图片的 Uri（data.getData()）
 */
public class CustomAlbumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_album);

        RecyclerView recyclerView = findViewById(R.id.rv_album);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        PhotoAdapter adapter = new PhotoAdapter(this, loadImages());
        adapter.setClickListener(item -> {
            setResult(RESULT_OK, new Intent().setData(item.getUri()));
            finish();
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 查询设备图片，最新的在前
     */
    private List<UriTitlePair> loadImages() {
        List<UriTitlePair> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        // DATE_ADDED DESC puts the newest images first. With no selection, every image the
        // provider exposes is listed.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query returns null when no media provider answers.
        if (cursor == null) {
            // With no cursor, the grid is built from an empty list and shows nothing.
            return images;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                // Appending each row's _ID to EXTERNAL_CONTENT_URI gives the per-image content Uri
                // that a tap returns. The display name is only the title and may be null.
                images.add(new UriTitlePair(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn)),
                        cursor.getString(nameColumn)));
            }
        } finally {
            // The close is in finally so that the cursor is still released when
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
            cursor.close();
        }
        return images;
    }
}
