/*
 * Robolectric tests for the chat screen, each starting from its own TestData chat. They cover
 * message sides and texts, the order of header subtitles, sending, the long-press edit and delete
 * options, and the two menu items. open() fully starts the activity and drains the main looper, so
 * the onResume load is bound into the list before any check runs.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.fakechat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Type;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    private static ActivityController<ChatActivity> open(long chatID) {
        // The id is put as an int, because ChatActivity reads the chatID extra with getIntExtra.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatID", (int) chatID)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static RecyclerView messageList(ChatActivity activity) {
        return activity.findViewById(R.id.message_list);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void c1OpensTheChatWithItsMessagesOnTheirSides() {
        long chat = TestData.chat("Alice");
        TestData.message(chat, "hello", Sender.SELF, Type.TEXT);
        TestData.message(chat, "hey there", Sender.OTHER, Type.TEXT);
        // A voice message needs no text. Its length is set afterwards through an update, and that
        // length is what the row shows.
        long voice = TestData.message(chat, "", Sender.OTHER, Type.VOICE);
        Message voiceMessage = TestData.db().getMessage(voice);
        voiceMessage.setLength("01:23");
        TestData.db().updateMessage(voiceMessage);

        ChatActivity activity = open(chat).get();

        assertEquals("Alice", activity.getSupportActionBar().getTitle());
        // With neither online nor typing set, the subtitle is the chat's last-activity text, which
        // is yesterday for a new TestData chat.
        assertEquals("yesterday", activity.getSupportActionBar().getSubtitle());
        RecyclerView list = messageList(activity);
        assertEquals(3, list.getChildCount());
        assertEquals("hello", text(list.getChildAt(0)));
        // Gravity is masked so only the horizontal side is compared. Own rows sit at the end and
        // others at the start, and only own rows show a status tick.
        assertEquals(Gravity.END, ((LinearLayout) list.getChildAt(0)).getGravity() & Gravity.END);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_status).getVisibility());
        assertEquals("hey there", text(list.getChildAt(1)));
        assertEquals(Gravity.START, ((LinearLayout) list.getChildAt(1)).getGravity() & Gravity.START);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.message_status).getVisibility());
        assertEquals("01:23", text(list.getChildAt(2)));
    }

    @Test
    public void c1HeaderShowsOnlineOrTypingBeforeLastSeen() {
        long chat = TestData.chat("Alice");
        Chat stored = TestData.db().getChats(chat);
        stored.setIsTyping(1);
        TestData.db().updateChat(stored);
        // A fresh activity is opened each time, because the header is read only when the chat
        // loads.
        assertEquals("typing...", open(chat).get().getSupportActionBar().getSubtitle());

        // Typing stays set while online is turned on, which shows that online is checked first.
        stored.setIsOnline(1);
        TestData.db().updateChat(stored);
        assertEquals("online", open(chat).get().getSupportActionBar().getSubtitle());
    }

    @Test
    public void c2SendStoresAndShowsOwnTextMessages() {
        long chat = TestData.chat("Alice");
        ChatActivity activity = open(chat).get();
        EditText input = activity.findViewById(R.id.chat_input);

        input.setText("first");
        // Each click sends whatever the input holds at that moment and clears it before the next
        // setText.
        activity.findViewById(R.id.send).performClick();
        input.setText("second");
        activity.findViewById(R.id.send).performClick();
        // Lets the list lay out both inserted rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Message> stored = TestData.db().getAllChatMessages(chat);
        assertEquals(2, stored.size());
        assertEquals("first", stored.get(0).getMessage());
        assertEquals("second", stored.get(1).getMessage());
        assertEquals(Sender.SELF, stored.get(1).getSender());
        // The time follows the hh:mm a pattern, for example 09:05 PM.
        assertTrue(stored.get(1).getMessageTime().matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals("", input.getText().toString());
        assertEquals("second", text(messageList(activity).getChildAt(1)));
    }

    @Test
    public void c3EditOrDeleteAMessage() {
        long chat = TestData.chat("Alice");
        long first = TestData.message(chat, "hello", Sender.SELF, Type.TEXT);
        long second = TestData.message(chat, "typo", Sender.OTHER, Type.TEXT);
        ActivityController<ChatActivity> controller = open(chat);
        ChatActivity activity = controller.get();
        RecyclerView list = messageList(activity);

        // Chooses option 0, Edit, on row 1. The started intent must carry the message id as a long
        // and the row position as an int.
        TestData.chooseOption(list, 1, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(second, edit.getLongExtra("id", 0));
        assertEquals(1, edit.getIntExtra("position", -1));

        Message edited = TestData.db().getMessage(second);
        edited.setMessage("fixed");
        TestData.db().updateMessage(edited);
        // Pausing and resuming runs onResume, which reloads the edited text from the database.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fixed", text(list.getChildAt(1)));

        // Option 1 on row 0 is Delete. Its broadcast makes the activity reload, which leaves one
        // row.
        TestData.chooseOption(list, 0, 1);
        assertEquals(1, list.getChildCount());
        assertEquals("fixed", text(list.getChildAt(0)));
        // The deleted message reads back with id 0.
        assertEquals(0, TestData.db().getMessage(first).getMessageID());
    }

    @Test
    public void c4CallOpensTheCallScreen() {
        long chat = TestData.chat("Alice");
        ChatActivity activity = open(chat).get();
        shadowOf(activity).clickMenuItem(R.id.call);

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the id as a long extra.
        assertEquals(chat, call.getExtras().getLong("chatID"));
    }

    @Test
    public void c5EditContactThenSaveShowsTheNewName() {
        long chat = TestData.chat("Alice");
        ChatActivity activity = open(chat).get();
        shadowOf(activity).clickMenuItem(R.id.edit_contact);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("chat", edit.getStringExtra("from"));

        // The editor is started with the exact intent the menu produced, so it receives the same
        // chatID and from extras.
        NewChatActivity editor = Robolectric.buildActivity(NewChatActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.ChatName)).setText("Alicia");
        editor.findViewById(R.id.save).performClick();

        // Saving starts ChatActivity again, and reopening it with that intent shows the stored new
        // name as the title.
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), back.getComponent().getClassName());
        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, back).setup().get();
        assertEquals("Alicia", reopened.getSupportActionBar().getTitle());
    }
}
