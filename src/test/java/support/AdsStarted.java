package support;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;

/** Tests of a game whose ads are started; each ends with the main looper settled. */
public abstract class AdsStarted {

    protected Activity activity;

    @Before
    public void start() {
        activity = SdkHost.startAds();
    }

    @After
    public void settle() {
        // Lets pending looper work and delayed posts finish before the next test starts.
        SdkHost.idle(3000);
    }
}
