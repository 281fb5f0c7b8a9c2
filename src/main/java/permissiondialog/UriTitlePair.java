package permissiondialog;

import android.net.Uri;

/**
 * Pairs a Uri with a display title, set once in the constructor and exposed only through getters.
 */
public class UriTitlePair {
	private Uri uri;
	private String title;
			
	public UriTitlePair(Uri uri, String title) {
		this.uri = uri;
		this.title = title;
	}
	
	public String getTitle() {		
        return this.title;
    }	
    public Uri getUri() {    	
        return this.uri;
    }	
}
