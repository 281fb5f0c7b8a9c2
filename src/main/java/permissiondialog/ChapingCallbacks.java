/*
 * Declares the events a listener receives as an interstitial request begins, loads, is viewed,
 * closes or finishes.
 */
package permissiondialog;

public class ChapingCallbacks
{
	public static interface Listener
	{
		public void onBeginRequest();		
		public void onView();
		public void onClose();
		public void onRequestSucceeded();
		public void onRequestFinished(boolean isSucceeded);
	}		
}
