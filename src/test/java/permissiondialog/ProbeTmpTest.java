package permissiondialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
	@Test public void t() {
		System.out.println("PROBE now=" + System.currentTimeMillis() + " ad=" + new AdManager().getClass());
		AdManager.initialize(org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("x",0));
		AdManager.getInstance().setNoAdTime(0);
		System.out.println("PROBE prefs=" + org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("x",0).getAll());
		System.out.println("PROBE handler=" + Thread.getDefaultUncaughtExceptionHandler());
	}
}
