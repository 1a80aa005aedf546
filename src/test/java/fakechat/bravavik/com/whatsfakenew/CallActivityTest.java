/*
 * Robolectric tests for the incoming-call screen. The screen shows the caller's name and photo,
 * and each of its two slide buttons opens the chat once dragged far enough and snaps back when
 * released early. Touches are sent as single MotionEvents, and the main looper is drained after
 * each one so posted work runs before the assertions.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.fakechat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    private static CallActivity open(long chatID) {
        // The chat id is put as a long extra.
        return Robolectric.buildActivity(CallActivity.class, new Intent().putExtra("chatID", chatID)).setup().get();
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both the current time. y stays fixed at 10 and only x
        // varies, so these are horizontal drags.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Runs anything the touch posted, such as starting an activity, before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void k1ShowsTheCallerAndDraggingAnswerPastItsLimitOpensTheChat() {
        long chat = TestData.chat("Alice");
        CallActivity activity = open(chat);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.caller_name)).getText().toString());
        assertEquals(R.drawable.avatar_contact_call,
                shadowOf(((ImageView) activity.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId());

        View left = activity.findViewById(R.id.left_button);
        touch(left, MotionEvent.ACTION_DOWN, 0);
        // A move to x 1000 is still short of what opens the chat, so nothing starts; the move to
        // 1100 crosses it.
        touch(left, MotionEvent.ACTION_MOVE, 1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        touch(left, MotionEvent.ACTION_MOVE, 1100);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(chat, opened.getIntExtra("chatID", 0));
        // A further move past the limit must not start the chat a second time.
        touch(left, MotionEvent.ACTION_MOVE, 1200);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void k1DraggingEndLeftOpensTheChatOnce() {
        CallActivity activity = open(TestData.chat("Alice"));
        View right = activity.findViewById(R.id.right_button);
        touch(right, MotionEvent.ACTION_DOWN, 300);
        // The right button is dragged the other way, from 300 leftward past 0.
        touch(right, MotionEvent.ACTION_MOVE, 0);
        touch(right, MotionEvent.ACTION_MOVE, -100);

        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void k1LettingGoEarlySnapsBackWithTheChatPhoto() throws Exception {
        long chat = TestData.chat("Alice");
        TestData.picture(null, "123456789.png");
        // Raw SQL sets the photo column to the picture's file name, so the avatar is decoded from
        // that file.
        TestData.db().getWritableDatabase().execSQL("UPDATE chats SET photo = '123456789.png' WHERE id = " + chat);
        CallActivity activity = open(chat);
        assertTrue(((ImageView) activity.findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable);

        View left = activity.findViewById(R.id.left_button);
        touch(left, MotionEvent.ACTION_DOWN, 0);
        touch(left, MotionEvent.ACTION_MOVE, 40);
        // During a short drag the button follows the finger, within half a pixel.
        assertEquals(40f, left.getX(), 0.5f);
        touch(left, MotionEvent.ACTION_UP, 40);

        assertEquals(0f, left.getX(), 0.5f);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
