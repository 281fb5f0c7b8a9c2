/*
 * Robolectric test that drives the content provider registered under the baidujdmajiang authority
 * through a ContentResolver. It checks the ids insert returns, the row counts from update and
 * delete, and the rows left, read back ordered by threadid. It also checks that a query on another
 * path under the same authority returns null.
 */
package com.lemon.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadProviderTest {
	/**
	 * Builds one download record: the file URL as path, the thread number, and the bytes
	 * downloaded so far.
	 */
	private static ContentValues row(String path, int thread, long length) {
		ContentValues v = new ContentValues();
		v.put("path", path);
		v.put("threadid", thread);
		v.put("downloadlength", length);
		return v;
	}

	/** Through the authority the manifest registers: insert (new row's uri), update and delete (rows counted), then read back what is left. */
	@Test
	public void recordsGoThroughTheRegisteredAuthority() {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.parse("content://baidujdmajiang/baidujdmajiang");
		// The test expects a fresh database to number rows from 1, one id per insert, so the
		// second row gets id 2.
		assertEquals(1, ContentUris.parseId(r.insert(uri, row("http://a/x.apk", 1, 100))));
		assertEquals(2, ContentUris.parseId(r.insert(uri, row("http://a/x.apk", 2, 200))));
		r.insert(uri, row("http://b/y.apk", 1, 5));
		ContentValues done = new ContentValues();
		done.put("downloadlength", 150);
		// The two ? placeholders bind in order to path and thread. Only thread 1 of x.apk matches,
		// so that one row changes from 100 to 150.
		assertEquals(1, r.update(uri, done, "path=? and threadid=?", new String[] { "http://a/x.apk", "1" }));
		// No row has this path, so the update reports 0 rows rather than failing.
		assertEquals(0, r.update(uri, done, "path=?", new String[] { "http://c/z.apk" }));
		assertEquals(1, r.delete(uri, "path=?", new String[] { "http://b/y.apk" }));

		// After y.apk is deleted, two rows remain. Sorted by threadid, they come back as thread 1
		// (150) then thread 2 (200).
		try (Cursor c = r.query(uri, new String[] { "path", "threadid", "downloadlength" }, null, null, "threadid")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals("http://a/x.apk", c.getString(0));
			assertEquals(1, c.getInt(1));
			assertEquals(150, c.getLong(2));
			c.moveToNext();
			assertEquals(2, c.getInt(1));
			assertEquals(200, c.getLong(2));
		}
		assertNull(r.query(Uri.parse("content://baidujdmajiang/other"), null, null, null, null));
	}
}
