/*
 * Without PackageCheckRule's mock of Base, building a DatabaseHelper under Robolectric is expected
 * to throw NullPointerException. That shows the rule is what lets the other tests reach the
 * database.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckTest {

    @Test
    public void packageCheckStopsTheAppWithoutTheTestRule() {
        assertThrows(NullPointerException.class, () -> new DatabaseHelper(RuntimeEnvironment.getApplication()));
    }
}
