/*
 * Exercises DatabaseHelper against the Robolectric application's database, with a new helper
 * opened before each test. The message helper stores a message with fixed length, file and
 * downloaded values, so tests only vary chat, sender, status and type. The tests check how fields
 * round-trip, the order of messages and the link to the previous sender. They also check the rule
 * for keeping a chat's photo, that reads close every cursor they open, and that deleting a chat
 * also deletes its messages. The counts asserted assume each test starts with no chats and no
 * messages.
 */
package fakechat.bravavik.com.whatsfakenew.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Status;
import fakechat.bravavik.com.whatsfakenew.Models.Type;
import fakechat.bravavik.com.whatsfakenew.PackageCheckRule;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    private DatabaseHelper db;

    @Before
    public void openDatabase() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Every message gets the length "00:42", the file "123456789.png" and downloaded false, which
     * are the values read back below.
     */
    private Message message(long chatID, Sender sender, Status status, Type type) {
        Message message = new Message();
        message.setChatID(chatID);
        message.setSender(sender);
        message.setStatus(status);
        message.setType(type);
        message.setLength("00:42");
        message.setFile("123456789.png");
        message.setDownloaded(false);
        return db.newMessage(message);
    }

    @Test
    public void messagesKeepTheirFieldsAndOrderAndKnowThePreviousSender() {
        // Chat ids 1 and 2 are used without creating chats, so messages are stored by chat id
        // alone. The fourth message, in chat 2, must not show up in chat 1's list.
        message(1, Sender.OTHER, Status.SENT, Type.VOICE);
        message(1, Sender.SELF, Status.DELIVERED, Type.PICTURE);
        message(1, Sender.NONE, Status.SEEN, Type.VIDEO);
        message(2, Sender.OTHER, Status.UNSENT, Type.TEXT);

        // Results come back in insertion order. The third message was stored as Sender.NONE with
        // Type.VIDEO, and the assertions below expect it to read back as SELF and TEXT while
        // keeping its SEEN status.
        List<Message> messages = db.getAllChatMessages(1);
        assertEquals(3, messages.size());
        assertEquals(Sender.OTHER, messages.get(0).getSender());
        assertEquals(Status.SENT, messages.get(0).getStatus());
        assertEquals(Type.VOICE, messages.get(0).getType());
        assertEquals("00:42", messages.get(0).getLength());
        assertEquals("123456789.png", messages.get(0).getFile());
        assertFalse(messages.get(0).isDownloaded());
        // The first message has no predecessor, so its previous sender is NONE; the second
        // message's previous sender is OTHER, the sender of the first.
        assertEquals(Sender.NONE, messages.get(0).getLastMessageSender());
        assertEquals(Status.DELIVERED, messages.get(1).getStatus());
        assertEquals(Sender.OTHER, messages.get(1).getLastMessageSender());
        assertEquals(Sender.SELF, messages.get(2).getSender());
        assertEquals(Type.TEXT, messages.get(2).getType());
        assertEquals(Status.SEEN, messages.get(2).getStatus());
        // Only the PICTURE message counts, and the last message of chat 1 is the third one
        // inserted, whose status is SEEN.
        assertEquals(1, db.getAllPictureChatMessages(1).size());
        assertEquals(Status.SEEN, db.getLastMessage(1).getStatus());
    }

    @Test
    public void updateChatKeepsThePhotoUnlessANewOneIsGiven() {
        Chat chat = new Chat();
        chat.setPhoto("111111111.png");
        // CreateChat returns the new row id as a long, narrowed here to the int that Chat stores.
        chat.setId((int) db.CreateChat(chat));

        // An empty photo on update keeps the stored photo, while a non-empty one, as in the second
        // update, replaces it.
        chat.setPhoto("");
        chat.setName("Alice");
        db.updateChat(chat);
        assertEquals("111111111.png", db.getChats(chat.getId()).getPhoto());
        assertEquals("Alice", db.getChats(chat.getId()).getName());

        chat.setPhoto("222222222.png");
        db.updateChat(chat);
        assertEquals("222222222.png", db.getChats(chat.getId()).getPhoto());
    }

    @Test
    public void chatListAndChatReadsCloseTheirCursors() {
        // In the empty database this chat gets id 1, which is the id read back below.
        message(db.CreateChat(new Chat()), Sender.SELF, Status.SENT, Type.TEXT);
        final List<Cursor> cursors = new ArrayList<>();
        // A second helper is needed because open params only take effect before a helper first
        // opens its database, and db has already opened its own.
        DatabaseHelper counted = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The factory records every cursor the helper creates, so the test can check afterwards
        // that each one was closed.
        counted.setOpenParams(new SQLiteDatabase.OpenParams.Builder().setCursorFactory((database, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }).build());

        counted.getAllChats();
        counted.getAllChatMessages(1);

        // Three is the number of cursors the two reads open against one chat holding one message;
        // every one of them must be closed by the time the reads return.
        assertEquals(3, cursors.size());
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void deleteChatRemovesItsMessagesOnly() {
        long kept = db.CreateChat(new Chat());
        long deleted = db.CreateChat(new Chat());
        message(kept, Sender.SELF, Status.SENT, Type.TEXT);
        message(deleted, Sender.SELF, Status.SENT, Type.TEXT);

        db.deleteChat(deleted);

        assertEquals(1, db.getChatsCount());
        // After deletion getChats still returns a Chat rather than null, but its id is 0, the
        // default for an unfilled chat.
        assertEquals(0, db.getChats(deleted).getId());
        assertTrue(db.getAllChatMessages(deleted).isEmpty());
        assertEquals(1, db.getAllChatMessages(kept).size());
    }
}
