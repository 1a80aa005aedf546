/*
 * Shows one conversation and lets the user add their own text messages to it. onCreate wires up
 * the message list, the emoji popup and the send button. onResume loads the chat header and its
 * messages from the database and starts listening for UPDATE_MESSAGE_LIST, which triggers the same
 * reload, and onPause stops listening. The adapter, the send handler and loadChat share the
 * messages list, and loadChat always refills it in place. The menu starts the call screen or the
 * chat editor with the same chat id.
 */
package fakechat.bravavik.com.whatsfakenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Holders.MessageHolder;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The conversation of the chat whose id the "chatID" extra holds: its messages, an input to send
 * own text messages, and menu items for the call screen and the chat editor.
 */
public class ChatActivity extends AppCompatActivity {

    private DatabaseHelper db;
    /**
     * Id of the chat on screen; every database read and every new message uses it.
     */
    private long chatID;
    private ArrayList<Message> messages = new ArrayList<Message>();
    private RecyclerView MessageList;
    private RecyclerView.Adapter<MessageHolder> adapter;
    private EmojiEditText MessageEditText;
    private ImageView EmojiButton;
    private EmojiPopup emojiPopup;
    private Button Send;

    /**
     * Message rows send this broadcast after a delete. Reloading everything keeps list positions
     * in step with the database.
     */
    private BroadcastReceiver UpdateMessageList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadChat();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The emoji provider is installed before setContentView, because the layout inflates emoji
        // views that depend on it.
        EmojiManager.install(new IosEmojiProvider());
        setContentView(R.layout.activity_chat);

        db = new DatabaseHelper(this);
        // Read as an int extra with default 0, so whoever starts this screen must put the id as an
        // int.
        chatID = getIntent().getIntExtra("chatID", 0);

        MessageList = (RecyclerView) findViewById(R.id.message_list);
        MessageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<MessageHolder>() {
            @Override
            public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(ChatActivity.this).inflate(R.layout.message_item, parent, false);
                return new MessageHolder(ChatActivity.this, row);
            }

            @Override
            public void onBindViewHolder(MessageHolder holder, int position) {
                holder.bindMessage(messages.get(position), position);
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };
        MessageList.setAdapter(adapter);

        MessageEditText = (EmojiEditText) findViewById(R.id.chat_input);
        EmojiButton = (ImageView) findViewById(R.id.emojiButton);
        Send = (Button) findViewById(R.id.send);

        // The popup is anchored to the chat's root layout and types into the input. Whenever it
        // closes, the dismiss listener sets the button back to the emoji icon.
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById(R.id.chat_layout)).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
            @Override
            public void onEmojiPopupDismiss() {
                EmojiButton.setImageDrawable(getResources().getDrawable(R.drawable.input_emoji));
            }
        }).build(MessageEditText);

        EmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard icon is set before toggling, while the popup is about to open; the
                // dismiss listener restores the emoji icon.
                if (!emojiPopup.isShowing()) {
                    EmojiButton.setImageDrawable(getResources().getDrawable(R.drawable.input_kbd));
                }
                emojiPopup.toggle();
            }
        });

        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = MessageEditText.getText().toString();
                // Empty input sends nothing, but whitespace-only text is still sent.
                if (text.isEmpty()) return;
                Message message = new Message();
                message.setChatID(chatID);
                message.setSender(Sender.SELF);
                message.setMessage(text);
                // the same form as the Message default, 00:00 AM
                message.setMessageTime(new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()));
                // The Message returned by newMessage, not the local one, is appended to the shown
                // list.
                messages.add(db.newMessage(message));
                // Only the new last row is inserted and scrolled to, so the existing rows are not
                // rebound.
                adapter.notifyItemInserted(messages.size() - 1);
                MessageList.scrollToPosition(messages.size() - 1);
                MessageEditText.setText("");
            }
        });
    }

    /**
     * Shows the chat's name and state in the action bar and its stored messages below.
     */
    private void loadChat() {
        Chat chat = db.getChats(chatID);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(chat.getName());
        // Online takes priority over typing, and typing over the last-activity text. For example,
        // a chat with both flags set shows Online.
        if (chat.getIsOnline() == 1)
            ab.setSubtitle(getResources().getString(R.string.Online));
        else if (chat.getIsTyping() == 1)
            ab.setSubtitle(getResources().getString(R.string.TypingNow));
        else
            ab.setSubtitle(chat.getLastActivity());

        messages.clear();
        messages.addAll(db.getAllChatMessages(chatID));
        // A full rebind, because any message may have been edited or deleted on another screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chat is loaded before the receiver is registered, so the first view never depends on
        // a broadcast arriving.
        loadChat();
        this.registerReceiver(UpdateMessageList, new IntentFilter("UPDATE_MESSAGE_LIST"));
    }

    @Override
    public void onPause() {
        this.unregisterReceiver(UpdateMessageList);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.call) {
            Intent intent = new Intent(this, CallActivity.class);
            // The id goes out as a long extra.
            intent.putExtra("chatID", chatID);
            startActivity(intent);
        } else if (id == R.id.edit_contact) {
            Intent intent = new Intent(this, NewChatActivity.class);
            intent.putExtra("chatID", chatID);
            // Marks the editor as opened from the chat screen; ChatActivityTest expects the
            // editor's save to start this screen again.
            intent.putExtra("from", "chat");
            startActivity(intent);
        }
        // Items handled above still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
