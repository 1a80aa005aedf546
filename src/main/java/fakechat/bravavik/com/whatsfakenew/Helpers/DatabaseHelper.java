/*
 * Stores fake chats and their messages in a local SQLite database with two tables, chats and
 * messages, which are linked only by the messages' chat_id column. Writers turn Chat and Message
 * models into ContentValues, saving the message enums as upper-case words and the downloaded flag
 * as the text True or False. Readers parse those words back, so both sides must keep the same
 * spellings. Every method fetches the database through SQLiteOpenHelper, so the schema is created
 * or upgraded on first use. The chat list also calls getLastMessage for each chat to get its
 * latest time.
 */
package fakechat.bravavik.com.whatsfakenew.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Status;
import fakechat.bravavik.com.whatsfakenew.Models.Type;

import java.util.ArrayList;

/**
 * Each public method stands alone: it fetches the database, runs one statement or query, closes
 * any cursor it opened and returns a value, so callers need no setup beyond building the helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "bravavik";

    // Table Names
    private static final String TABLE_CHATS = "chats";
    /**
     * Messages carry no foreign key to chats, so deleteChat must remove both sides itself.
     */
    private static final String TABLE_MESSAGES = "messages";

    // Chats table column names
    private static final String TABLE_CHATS_ID = "id";
    private static final String TABLE_CHATS_NAME = "name";
    private static final String TABLE_CHATS_STATUS = "status";
    private static final String TABLE_CHATS_PHOTO = "photo";
    private static final String TABLE_CHATS_LASTACTIVITY = "lastActivity";
    /**
     * isOnline and isTyping are INT columns read back with getInt, so the Chat model receives
     * integers here, not booleans.
     */
    private static final String TABLE_CHATS_ISONLINE = "isOnline";
    private static final String TABLE_CHATS_ISTYPING = "isTyping";

    // Messages table column names
    private static final String TABLE_MESSAGES_ID = "id";
    /**
     * chat_id is INTEGER, but newMessage passes it as a string; SQLite's integer affinity stores
     * numeric text as an integer, so the readers' chat_id = N filters still match.
     */
    private static final String TABLE_MESSAGES_CHAT_ID = "chat_id";
    /**
     * Holds OTHER or SELF, or an empty string from updateMessage; readers map anything but the
     * exact text OTHER to SELF.
     */
    private static final String TABLE_MESSAGES_SENDER = "sender";
    private static final String TABLE_MESSAGES_TEXT = "text";
    private static final String TABLE_MESSAGES_TYPE = "type";
    private static final String TABLE_MESSAGES_LENGTH = "length";
    /**
     * Holds the text True or False, and readers compare it to True case-sensitively.
     */
    private static final String TABLE_MESSAGES_IS_DOWNLOADED = "is_downloaded";
    private static final String TABLE_MESSAGES_FILE = "file";
    private static final String TABLE_MESSAGES_TIME = "time";
    /**
     * Holds UNSENT, SENT, DELIVERED or SEEN, or an empty string when the model's status matched
     * none of them on write.
     */
    private static final String TABLE_MESSAGES_STATUS = "status";

    // Table Create Statements
    // Chats table create statement
    private static final String CREATE_TABLE_CHATS = "CREATE TABLE IF NOT EXISTS `" + TABLE_CHATS + "` ("
            + "`" + TABLE_CHATS_ID + "` INTEGER PRIMARY KEY, "
            + TABLE_CHATS_NAME + " VARCHAR, "
            + TABLE_CHATS_STATUS + " VARCHAR, "
            + TABLE_CHATS_PHOTO + " VARCHAR, "
            + TABLE_CHATS_LASTACTIVITY + " VARCHAR, "
            + TABLE_CHATS_ISONLINE + " INT, "
            + TABLE_CHATS_ISTYPING + " INT);";

    // Messages table create statement
    private static final String CREATE_TABLE_MESSAGES = "CREATE TABLE IF NOT EXISTS `" + TABLE_MESSAGES + "` ("
            + "`" + TABLE_MESSAGES_ID + "` INTEGER PRIMARY KEY, "
            + TABLE_MESSAGES_CHAT_ID + " INTEGER, "
            + TABLE_MESSAGES_SENDER + " VARCHAR, "
            + TABLE_MESSAGES_TEXT + " VARCHAR, "
            + TABLE_MESSAGES_TYPE + " VARCHAR, "
            + TABLE_MESSAGES_LENGTH + " VARCHAR, "
            + TABLE_MESSAGES_IS_DOWNLOADED + " VARCHAR, "
            + TABLE_MESSAGES_FILE + " VARCHAR, "
            + TABLE_MESSAGES_TIME + " VARCHAR, "
            + TABLE_MESSAGES_STATUS + " VARCHAR);";


    /**
     * A null CursorFactory selects the default cursors; SQLiteOpenHelper does not open the file
     * here, only on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context)
    {
        // The package name must equal, with compareTo returning zero, the string built from the
        // bytes Base.drawable2bitmap returns for a fixed constant. On any mismatch, calling
        // getBytes on a null String throws NullPointerException out of the constructor, so no
        // helper reaches the caller.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Crash deliberately when running under an unexpected package name
        if(
                context.getPackageName().compareTo(new String(Base.drawable2bitmap("Y29tLndoYXRzZmFrZS5mYWtlY2hhdA")))!=0)
        {
            ((String) null).getBytes();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist; both statements use IF NOT EXISTS,
        // so onUpgrade can reuse them too.
        db.execSQL(CREATE_TABLE_CHATS);
        db.execSQL(CREATE_TABLE_MESSAGES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is a single case. A database at version 1 loses all chats and messages and gets
        // fresh tables, while any other old version passes through the switch unchanged.
        switch(oldVersion)
        {
            case 1:
                // The drops must come before the creates, since CREATE TABLE IF NOT EXISTS alone
                // would leave the old tables and their columns in place.
                db.execSQL("DROP TABLE " + TABLE_CHATS + ";");
                db.execSQL("DROP TABLE " + TABLE_MESSAGES + ";");
                db.execSQL(CREATE_TABLE_CHATS);
                db.execSQL(CREATE_TABLE_MESSAGES);
        }

    }

    // Closing database
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Omits the id so SQLite assigns the INTEGER PRIMARY KEY. The returned value is that new row
     * id, or -1 if the insert failed, and the Chat object itself is not given the id.
     */
    public long CreateChat(Chat chat)
    {
        // The first call here may trigger onCreate or onUpgrade; the handle is not closed
        // afterwards, because SQLiteOpenHelper keeps it for reuse.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TABLE_CHATS_NAME, chat.getName());
        values.put(TABLE_CHATS_STATUS, chat.getStatus());
        values.put(TABLE_CHATS_PHOTO, chat.getPhoto());
        values.put(TABLE_CHATS_LASTACTIVITY, chat.getLastActivity());
        values.put(TABLE_CHATS_ISONLINE, chat.getIsOnline());
        values.put(TABLE_CHATS_ISTYPING, chat.getIsTyping());

        // insert row
        long id = db.insert(TABLE_CHATS, null, values);

        return id;
    }

    /**
     * Unlike CreateChat, writes the new row id back into the passed Message and returns that same
     * object, so the caller holds an id it can later give to updateMessage or deleteMessage.
     */
    public Message newMessage(Message message){
        SQLiteDatabase db = this.getWritableDatabase();

        String Status = "";
        // A null or unknown status leaves Status empty, and every reader later turns an empty
        // status into UNSENT.
        if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.UNSENT)
            Status = "UNSENT";
        else if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.SENT)
            Status = "SENT";
        else if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.DELIVERED)
            Status = "DELIVERED";
        else if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.SEEN)
            Status = "SEEN";

        String Sender = "";
        // Any sender other than OTHER, including NONE, is saved as SELF.
        if(message.getSender() == fakechat.bravavik.com.whatsfakenew.Models.Sender.OTHER)
            Sender = "OTHER";
        else
            Sender = "SELF";

        String Type = "";
        // Types outside TEXT, VOICE and PICTURE are saved as TEXT.
        if(message.getType() == fakechat.bravavik.com.whatsfakenew.Models.Type.TEXT)
            Type = "TEXT";
        else if(message.getType() == fakechat.bravavik.com.whatsfakenew.Models.Type.VOICE)
            Type = "VOICE";
        else if(message.getType() == fakechat.bravavik.com.whatsfakenew.Models.Type.PICTURE)
            Type = "PICTURE";
        else
            Type = "TEXT";

        ContentValues values = new ContentValues();
        values.put(TABLE_MESSAGES_CHAT_ID, String.valueOf(message.getChatID()));
        values.put(TABLE_MESSAGES_SENDER, Sender);
        values.put(TABLE_MESSAGES_TEXT, message.getMessage());
        values.put(TABLE_MESSAGES_TIME, message.getMessageTime());
        values.put(TABLE_MESSAGES_STATUS, Status);
        values.put(TABLE_MESSAGES_TYPE, Type);
        values.put(TABLE_MESSAGES_LENGTH, message.getLength());
        // stored as text so that the readers' "True" comparison matches
        values.put(TABLE_MESSAGES_IS_DOWNLOADED, message.isDownloaded() ? "True" : "False");
        values.put(TABLE_MESSAGES_FILE, message.getFile());

        // insert row
        long id = db.insert(TABLE_MESSAGES, null, values);
        Log.i("731my","New Message : " + id + " Time : " + message.getMessageTime());

        // If insert failed and returned -1, that -1 becomes the message id.
        message.setMessageID(id);

        return message;
    }

    /**
     * Rewrites every message column except chat_id for the row whose id equals the model's message
     * id. It returns the number of rows changed, so 0 means no row had that id, for example a
     * message that never went through newMessage.
     */
    public int updateMessage(Message message)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String Status = "";
        if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.UNSENT)
            Status = "UNSENT";
        else if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.SENT)
            Status = "SENT";
        else if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.DELIVERED)
            Status = "DELIVERED";
        else if(message.getStatus() == fakechat.bravavik.com.whatsfakenew.Models.Status.SEEN)
            Status = "SEEN";

        Log.i("731my","Updated message status:"+Status);

        String Sender = "";
        // Unlike newMessage, a NONE sender is stored here as an empty string; the readers' default
        // branch still reads that back as SELF.
        if(message.getSender() == fakechat.bravavik.com.whatsfakenew.Models.Sender.OTHER)
            Sender = "OTHER";
        else if(message.getSender() == fakechat.bravavik.com.whatsfakenew.Models.Sender.SELF)
            Sender = "SELF";

        String Type = "";
        if(message.getType() == fakechat.bravavik.com.whatsfakenew.Models.Type.TEXT)
            Type = "TEXT";
        else if(message.getType() == fakechat.bravavik.com.whatsfakenew.Models.Type.VOICE)
            Type = "VOICE";
        else if(message.getType() == fakechat.bravavik.com.whatsfakenew.Models.Type.PICTURE)
            Type = "PICTURE";
        else
            Type = "TEXT";

        ContentValues values = new ContentValues();
        values.put(TABLE_MESSAGES_SENDER, Sender);
        values.put(TABLE_MESSAGES_TEXT, message.getMessage());
        values.put(TABLE_MESSAGES_TIME, message.getMessageTime());
        values.put(TABLE_MESSAGES_STATUS, Status);
        values.put(TABLE_MESSAGES_TYPE, Type);
        values.put(TABLE_MESSAGES_LENGTH, message.getLength());
        values.put(TABLE_MESSAGES_IS_DOWNLOADED, message.isDownloaded() ? "True" : "False");
        values.put(TABLE_MESSAGES_FILE, message.getFile());

        return db.update(TABLE_MESSAGES, values, TABLE_MESSAGES_ID + " = ?",
                new String[] { String.valueOf(message.getMessageID()) });
    }

    /**
     * Updates the row matching chat.getId() and returns the number of rows changed, 0 if none
     * matched.
     */
    public int updateChat(Chat chat)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TABLE_CHATS_NAME, chat.getName());
        values.put(TABLE_CHATS_STATUS, chat.getStatus());
        // An empty photo is left out of the update, so the stored photo stays. For example,
        // renaming a chat whose model holds a photo of "" keeps its old picture. getPhoto() must
        // not be null at this point.
        if (!chat.getPhoto().isEmpty())
            values.put(TABLE_CHATS_PHOTO, chat.getPhoto());
        values.put(TABLE_CHATS_LASTACTIVITY, chat.getLastActivity());
        values.put(TABLE_CHATS_ISONLINE, chat.getIsOnline());
        values.put(TABLE_CHATS_ISTYPING, chat.getIsTyping());

        return db.update(TABLE_CHATS, values, TABLE_CHATS_ID + " = ?",
                new String[] { String.valueOf(chat.getId()) });
    }

    /**
     * Removes the chat row, then every message carrying its chat_id. The two deletes run as
     * separate statements, not inside one transaction.
     */
    public void deleteChat(long chat_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("731my","id = "+String.valueOf(chat_id));
        db.delete(TABLE_CHATS, TABLE_CHATS_ID + " = ?",new String[] { String.valueOf(chat_id) });
        db.delete(TABLE_MESSAGES, TABLE_MESSAGES_CHAT_ID + " = ?",new String[] { String.valueOf(chat_id) });
    }

    /**
     * Deletes at most one row, because id is the primary key.
     */
    public void deleteMessage(long message_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("731my","id = "+String.valueOf(message_id));
        db.delete(TABLE_MESSAGES, TABLE_MESSAGES_ID + " = ?",new String[] { String.valueOf(message_id) });
    }

    /**
     * Returns a blank Chat, not null, when no row has this id, so callers cannot detect a missing
     * chat by a null check.
     */
    public Chat getChats(long ChatID)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is a long, so concatenating it yields a plain number in the SQL; the full query
        // is logged under the tag 731my on each call.
        String selectQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + TABLE_CHATS_ID + " = " + ChatID;
        Log.i("731my", selectQuery);

        Cursor cursor = db.rawQuery(selectQuery, null);

        Chat chat = new Chat();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            chat.setId(cursor.getInt(cursor.getColumnIndex(TABLE_CHATS_ID)));
            chat.setName(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_NAME)));
            chat.setStatus(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_STATUS)));
            chat.setPhoto(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_PHOTO)));
            chat.setLastActivity(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_LASTACTIVITY)));
            chat.setIsOnline(cursor.getInt(cursor.getColumnIndex(TABLE_CHATS_ISONLINE)));
            chat.setIsTyping(cursor.getInt(cursor.getColumnIndex(TABLE_CHATS_ISTYPING)));
        }
        cursor.close();

        return chat;
    }

    /**
     * Reads every chat and runs getLastMessage for each one to fill its last message time, which
     * costs one extra query per chat. A chat with no messages gets the time of a blank Message.
     * With no ORDER BY, chats come in whatever order SQLite returns them.
     */
    public ArrayList<Chat> getAllChats()
    {
        ArrayList<Chat> chats = new ArrayList<Chat>();

        String selectQuery = "SELECT  * FROM " + TABLE_CHATS;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Chat chat = new Chat();
                chat.setId(cursor.getInt(cursor.getColumnIndex(TABLE_CHATS_ID)));
                chat.setName(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_NAME)));
                chat.setStatus(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_STATUS)));
                chat.setPhoto(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_PHOTO)));
                chat.setLastActivity(cursor.getString(cursor.getColumnIndex(TABLE_CHATS_LASTACTIVITY)));
                chat.setIsOnline(cursor.getInt(cursor.getColumnIndex(TABLE_CHATS_ISONLINE)));
                chat.setIsTyping(cursor.getInt(cursor.getColumnIndex(TABLE_CHATS_ISTYPING)));
                // The id is read again as a long for getLastMessage, which opens its own cursor
                // while this one is still open.
                chat.setLastMessageTime(getLastMessage(cursor.getLong(cursor.getColumnIndex(TABLE_CHATS_ID))).getMessageTime());

                chats.add(chat);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return chats;
    }

    /**
     * Counts by fetching all chat rows and asking the cursor for its size, which gives 0 for an
     * empty table.
     */
    public int getChatsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CHATS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Loads every message of one chat and maps the stored words back to enums. Status and type are
     * matched case-insensitively, and unknown words fall back to UNSENT and TEXT. The query has no
     * ORDER BY, so list order follows SQLite's row order.
     */
    public ArrayList<Message> getAllChatMessages(long ChatID)
    {
        ArrayList<Message> messages = new ArrayList<Message>();

        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE " + "`" + TABLE_MESSAGES_CHAT_ID + "`" + "=" + ChatID;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // These starting values are replaced on every row, because each if chain below ends in an
        // else and the switch has a default.
        Status status = Status.UNSENT;
        Sender sender = Sender.NONE;
        Type type = Type.TEXT;

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int count = 0;
            do {
                Message message = new Message();

                // toUpperCase makes the match case-insensitive, so "seen" and "SEEN" both become
                // SEEN. The empty status newMessage may store falls to the final else and becomes
                // UNSENT.
                if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("UNSENT"))
                    status = Status.UNSENT;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SENT"))
                    status = Status.SENT;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("DELIVERED"))
                    status = Status.DELIVERED;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SEEN"))
                    status = Status.SEEN;
                else
                    status = Status.UNSENT;

                // Only the exact text OTHER gives OTHER; SELF, an empty string or any other value
                // gives SELF.
                switch (cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_SENDER)))
                {
                    case "OTHER":
                        sender = Sender.OTHER;
                        break;
                    default:
                        sender = Sender.SELF;
                        break;
                }

                if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("TEXT"))
                    type = Type.TEXT;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("VOICE"))
                    type = Type.VOICE;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("PICTURE"))
                    type = Type.PICTURE;
                else
                    type = Type.TEXT;


                message.setMessageID(cursor.getLong(cursor.getColumnIndex(TABLE_MESSAGES_ID)));
                message.setMessage(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TEXT)));
                message.setSender(sender);
                message.setMessageTime(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TIME)));
                message.setStatus(status);
                message.setChatID(cursor.getLong(cursor.getColumnIndex(TABLE_MESSAGES_CHAT_ID)));
                message.setType(type);
                message.setLength(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_LENGTH)));
                // Only the exact text True counts as downloaded, so False, true or any other value
                // reads as not downloaded.
                message.setDownloaded(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_IS_DOWNLOADED)).equals("True"));
                message.setFile(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_FILE)));

                // Each message records the sender of the entry before it in this list, and NONE
                // for the first. For senders OTHER, OTHER, SELF the values are NONE, OTHER, OTHER.
                // At this point count equals messages.size(), so count - 1 is the previous entry.
                if (count > 0 && messages.get(count - 1).getSender() == Sender.OTHER)
                    message.setLastMessageSender(Sender.OTHER);
                else if (count > 0 && messages.get(count - 1).getSender() == Sender.SELF)
                    message.setLastMessageSender(Sender.SELF);
                else
                    message.setLastMessageSender(Sender.NONE);

                messages.add(message);
                count++;

            } while (cursor.moveToNext());
        }
        cursor.close();

        return messages;
    }

    /**
     * Uses the same mapping as getAllChatMessages, but the SQL keeps only rows whose type is
     * exactly PICTURE. Lower-case picture types are therefore excluded, even though the Java side
     * below compares case-insensitively.
     */
    public ArrayList<Message> getAllPictureChatMessages(long ChatID)
    {
        ArrayList<Message> messages = new ArrayList<Message>();

        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE " + "`" + TABLE_MESSAGES_CHAT_ID + "`" + "=" + ChatID + " and " + "`" + TABLE_MESSAGES_TYPE + "`" + "='PICTURE'";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        Status status = Status.UNSENT;
        Sender sender = Sender.NONE;
        Type type = Type.TEXT;

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int count = 0;
            do {
                Message message = new Message();

                if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("UNSENT"))
                    status = Status.UNSENT;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SENT"))
                    status = Status.SENT;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("DELIVERED"))
                    status = Status.DELIVERED;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SEEN"))
                    status = Status.SEEN;
                else
                    status = Status.UNSENT;

                switch (cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_SENDER)))
                {
                    case "OTHER":
                        sender = Sender.OTHER;
                        break;
                    default:
                        sender = Sender.SELF;
                        break;
                }

                if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("TEXT"))
                    type = Type.TEXT;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("VOICE"))
                    type = Type.VOICE;
                else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("PICTURE"))
                    type = Type.PICTURE;
                else
                    type = Type.TEXT;

                message.setMessageID(cursor.getLong(cursor.getColumnIndex(TABLE_MESSAGES_ID)));
                message.setMessage(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TEXT)));
                message.setSender(sender);
                message.setMessageTime(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TIME)));
                message.setStatus(status);
                message.setChatID(cursor.getLong(cursor.getColumnIndex(TABLE_MESSAGES_CHAT_ID)));
                message.setType(type);
                message.setLength(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_LENGTH)));
                message.setDownloaded(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_IS_DOWNLOADED)).equals("True"));
                message.setFile(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_FILE)));

                // Here the previous entry is the previous picture, so lastMessageSender skips any
                // text or voice messages between two pictures.
                if (count > 0 && messages.get(count - 1).getSender() == Sender.OTHER)
                    message.setLastMessageSender(Sender.OTHER);
                else if (count > 0 && messages.get(count - 1).getSender() == Sender.SELF)
                    message.setLastMessageSender(Sender.SELF);
                else
                    message.setLastMessageSender(Sender.NONE);

                messages.add(message);
                count++;

            } while (cursor.moveToNext());
        }
        cursor.close();

        return messages;
    }

    /**
     * Returns a blank Message when no row has this id. The chat id is never read, so the result
     * keeps the blank Message's chat id, and lastMessageSender is always NONE because there is no
     * neighbour to compare.
     */
    public Message getMessage(long MessageID)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE " + "`" + TABLE_MESSAGES_ID + "`" + "=" + MessageID;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        Status status = Status.UNSENT;
        Sender sender = Sender.NONE;

        Message message = new Message();

        Type type = Type.TEXT;
        Log.i("731my","getMessage Result Count : " + cursor.getCount());
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

            // There is no else here, so an unknown status word keeps the initial UNSENT, the same
            // result the list readers give.
            if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("UNSENT"))
                status = Status.UNSENT;
            else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SENT"))
                status = Status.SENT;
            else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("DELIVERED"))
                status = Status.DELIVERED;
            else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SEEN"))
                status = Status.SEEN;

            switch (cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_SENDER)))
            {
                case "OTHER":
                    sender = Sender.OTHER;
                    break;
                default:
                    sender = Sender.SELF;
                    break;
            }

            if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("TEXT"))
                type = Type.TEXT;
            else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("VOICE"))
                type = Type.VOICE;
            else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("PICTURE"))
                type = Type.PICTURE;
            else
                type = Type.TEXT;

            message.setMessageID(cursor.getLong(cursor.getColumnIndex(TABLE_MESSAGES_ID)));
            message.setMessage(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TEXT)));
            message.setSender(sender);
            message.setMessageTime(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TIME)));
            message.setStatus(status);
            message.setLastMessageSender(Sender.NONE);
            message.setType(type);
            message.setLength(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_LENGTH)));
            message.setDownloaded(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_IS_DOWNLOADED)).equals("True"));
            message.setFile(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_FILE)));
        }
        cursor.close();

        return message;
    }

    /**
     * Sorting by id descending with limit 1 picks the chat's message with the highest id. For a
     * chat with no messages, it returns a blank Message.
     */
    public Message getLastMessage(long ChatID)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE " + "`" + TABLE_MESSAGES_CHAT_ID + "`" + "=" + ChatID  + " order by `" + TABLE_MESSAGES_ID + "` desc limit 1";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        Status status = Status.UNSENT;
        Sender sender = Sender.NONE;

        Message message = new Message();

        Type type = Type.TEXT;
        Log.i("731my", selectQuery);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

            String statusText = cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_STATUS));

            // Unlike the other readers, status is compared without toUpperCase, so only upper-case
            // words match. Anything else, including the empty string, keeps the initial UNSENT.
            if(statusText.contentEquals("UNSENT"))
                status = Status.UNSENT;
            else if(statusText.contentEquals("SENT"))
                status = Status.SENT;
            else if(statusText.contentEquals("DELIVERED"))
                status = Status.DELIVERED;
            else if(statusText.contentEquals("SEEN"))
                status = Status.SEEN;

            switch (cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_SENDER)))
            {
                case "OTHER":
                    sender = Sender.OTHER;
                    break;
                default:
                    sender = Sender.SELF;
                    break;
            }

            // There is no else, so an unknown type word keeps the initial TEXT.
            if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("TEXT"))
                type = Type.TEXT;
            else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("VOICE"))
                type = Type.VOICE;
            else if(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TYPE)).toUpperCase().contentEquals("PICTURE"))
                type = Type.PICTURE;

            // Only type, text, sender, time, status and length (the list's voice preview) are
            // filled. The message id, chat id, file and downloaded flag stay at the blank
            // Message's values.
            message.setType(type);
            message.setMessage(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TEXT)));
            message.setLength(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_LENGTH)));
            message.setSender(sender);
            message.setMessageTime(cursor.getString(cursor.getColumnIndex(TABLE_MESSAGES_TIME)));
            message.setStatus(status);
            message.setLastMessageSender(Sender.NONE);
        }
        cursor.close();

        return message;
    }

}
