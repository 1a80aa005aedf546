package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravavik.fakechat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    private long storeChat(String name, String lastMessage) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Chat chat = new Chat();
        chat.setName(name);
        long id = db.CreateChat(chat);
        Message message = new Message();
        message.setChatID(id);
        message.setMessage(lastMessage);
        db.newMessage(message);
        return id;
    }

    @Test
    public void m1LaunchListsChatsOnChatsTab() {
        storeChat("Alice", "hi");
        storeChat("Bob", "01234567890123456789012345678901234567890123456789");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabanim_tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView list = activity.findViewById(R.id.chat_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.chat_name)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.chat_name)).getText().toString());
        assertEquals("01234567890123456789012345678901234567 ...",
                ((TextView) list.getChildAt(1).findViewById(R.id.last_message)).getText().toString());
    }
}
