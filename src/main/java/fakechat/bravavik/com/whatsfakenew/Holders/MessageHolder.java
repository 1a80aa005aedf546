/*
 * Binds one stored message to a row. The sender sets the side and the balloon, the type chooses
 * text, voice length or picture, and then the time and status tick are set. Each bind also
 * rebuilds the long-press dialog around that message and position. Edit starts EditMessageActivity
 * with the message id and row position. Delete removes the picture file and the database row, then
 * broadcasts UPDATE_MESSAGE_LIST so the chat screen reloads.
 */
package fakechat.bravavik.com.whatsfakenew.Holders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiTextView;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.EditMessageActivity;
import fakechat.bravavik.com.whatsfakenew.Helpers.Base;
import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;

import java.io.IOException;

/**
 * One message bubble of a conversation. A long press opens the Edit/Delete dialog that
 * bindMessage builds for that message.
 */
public class MessageHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

    private LinearLayout Bubble;
    private EmojiTextView MessageText;
    private ImageView Picture;
    private TextView MessageTime;
    private ImageView MessageStatus;
    private DatabaseHelper db;
    private Context context;
    /**
     * Rebuilt on every bind, so a recycled row's dialog always acts on the message it currently
     * shows.
     */
    private AlertDialog.Builder builderSingle;

    public MessageHolder(Context context, View v) {
        super(v);

        this.context = context;

        db = new DatabaseHelper(context);

        Bubble = (LinearLayout) v.findViewById(R.id.bubble);
        MessageText = (EmojiTextView) v.findViewById(R.id.message_text);
        Picture = (ImageView) v.findViewById(R.id.message_picture);
        MessageTime = (TextView) v.findViewById(R.id.message_time);
        MessageStatus = (ImageView) v.findViewById(R.id.message_status);

        // The listener is set once here, but it reads builderSingle, which exists only after the
        // first bindMessage.
        v.setOnLongClickListener(this);
    }

    public void bindMessage(final Message message, final int position) {

        // The row's root view must be a LinearLayout for the cast below. Own messages line up at
        // the end, others at the start.
        boolean own = message.getSender() == Sender.SELF;
        ((LinearLayout) itemView).setGravity(own ? Gravity.END : Gravity.START);
        Bubble.setBackgroundResource(own ? R.drawable.balloon_outgoing : R.drawable.balloon_incoming);

        // Both views are reset first because rows are recycled: a row that last showed a picture
        // would otherwise keep its text hidden.
        MessageText.setVisibility(View.VISIBLE);
        Picture.setVisibility(View.GONE);

        switch (message.getType()) {
            case VOICE:
                // A voice message shows its length, such as 01:23, in place of text.
                MessageText.setText(message.getLength());
                break;
            case PICTURE:
                MessageText.setVisibility(View.GONE);
                Picture.setVisibility(View.VISIBLE);
                try {
                    // A missing or unreadable file is only logged, and the picture view keeps
                    // whatever it held before.
                    Base.uriToBitmap(context, message.getFile(), Picture);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                MessageText.setText(message.getMessage());
        }

        MessageTime.setText(message.getMessageTime());

        // Only own messages carry a status tick.
        MessageStatus.setVisibility(own ? View.VISIBLE : View.GONE);
        // The tick image is set on every row, even when it is hidden.
        ChatHolder.changeStatusImage(MessageStatus, message.getStatus());

        builderSingle = new AlertDialog.Builder(context);

        final ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_list_item_1
        );

        optionsAdapter.add("Edit");
        optionsAdapter.add("Delete");

        builderSingle.setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String strName = optionsAdapter.getItem(which);

                // Options are matched by label, so the labels added above and these checks must
                // stay the same.
                if (strName.contentEquals("Edit")) {

                    Intent editMessage = new Intent(context, EditMessageActivity.class);
                    editMessage.putExtra("id", message.getMessageID());
                    // The adapter position at the time of binding.
                    editMessage.putExtra("position", position);
                    context.startActivity(editMessage);

                } else if (strName.contentEquals("Delete")) {

                    // The file name is read from the message before its row is deleted; an empty
                    // name deletes no file.
                    Base.purgeFile(context, message.getFile());
                    db.deleteMessage(message.getMessageID());

                    // ChatActivity reloads its messages on this broadcast.
                    context.sendBroadcast(new Intent("UPDATE_MESSAGE_LIST"));
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {

        builderSingle.show();

        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
