/*
 * Wraps each test in a static mock of Base. All of Base keeps its real code except
 * drawable2bitmap, which answers with the Robolectric application's package name as bytes.
 */
package fakechat.bravavik.com.whatsfakenew;

import android.content.Context;

import org.junit.rules.ExternalResource;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RuntimeEnvironment;

import fakechat.bravavik.com.whatsfakenew.Helpers.Base;

/**
 * Tests begin behind DatabaseHelper's package check: for the test's duration, drawable2bitmap
 * answers the running package name's bytes. Main code never does this.
 */
public class PackageCheckRule extends ExternalResource {

    private MockedStatic<Base> base;

    @Override
    protected void before() {
        Context context = RuntimeEnvironment.getApplication();
        base = Mockito.mockStatic(Base.class, Mockito.CALLS_REAL_METHODS);
        // anyString does not match null, so a null argument still runs the real method.
        base.when(() -> Base.drawable2bitmap(Mockito.anyString())).thenReturn(context.getPackageName().getBytes());
    }

    @Override
    protected void after() {
        // A static mock stays registered on its thread until it is closed, so without this the
        // next test's mockStatic of Base would fail.
        base.close();
    }
}
