/*
 * Binds one row of a RecyclerView chat list: it shows a chat's avatar and name and a preview of
 * its last message, which it reads from the DatabaseHelper. bindChat fills every view and stores
 * the chat. It also builds the Edit/Delete dialog that a long press opens, so it must run before
 * the row is long-pressed. A tap sends a SHOW_ADS broadcast with the chat id. Delete removes the
 * chat's files and database row, then sends UPDATE_CHAT_LIST with the row position. For each kind
 * of preview, the start margins of the text and icons are set from dp values chosen by the screen
 * density name.
 */
package fakechat.bravavik.com.whatsfakenew.Holders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiTextView;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Helpers.Base;
import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Status;
import fakechat.bravavik.com.whatsfakenew.Models.Type;
import fakechat.bravavik.com.whatsfakenew.NewChatActivity;

import java.io.IOException;
import java.util.ArrayList;

public class ChatHolder extends RecyclerView.ViewHolder
                        implements View.OnClickListener,
                                   View.OnLongClickListener {

    private ImageView ProfileImage;
    private TextView ChatName;
    private EmojiTextView LastMessage;
    private TextView LastMessageTime;
    private ImageView LastMessageStatus;
    private DatabaseHelper db;
    private ImageView MicIcon;
    private ImageView CamIcon;
    private Typeface CustomFont;
    private Context context;
    /**
     * The chat from the most recent bindChat; it stays null until the first bind, which is why
     * onClick checks it.
     */
    private Chat chat;
    /**
     * Rebuilt on every bind so that the dialog's listener captures the current chat and position,
     * not those of an earlier row this holder showed.
     */
    private AlertDialog.Builder builderSingle;
    /**
     * Longest preview, in characters, shown before bindChat cuts the text and appends " ...".
     */
    private int maxLength = 38;

    /**
     * Looks up the child views once per holder and gives the chat name the Roboto-Medium font. It
     * then registers this holder as both the click and the long-click listener of the whole row
     * view.
     */
    public ChatHolder(Context context, View v){
        super(v);

        this.context = context;

        // Each holder creates its own DatabaseHelper, used for the last-message lookup, the
        // picture-message lookup and chat deletion.
        db = new DatabaseHelper(context);

        ProfileImage = (ImageView) v.findViewById(R.id.profile_image);
        ChatName = (TextView) v.findViewById(R.id.chat_name);
        LastMessage = (EmojiTextView) v.findViewById(R.id.last_message);
        LastMessageTime = (TextView) v.findViewById(R.id.last_message_time);
        LastMessageStatus = (ImageView) v.findViewById(R.id.last_message_status);
        MicIcon = (ImageView) v.findViewById(R.id.mic_icon);
        CamIcon = (ImageView) v.findViewById(R.id.cam_icon);
        CustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        ChatName.setTypeface(CustomFont);

        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    /**
     * Maps the four shown Status cases to their tick drawables; a value outside these cases leaves
     * the current drawable unchanged.
     */
    static void changeStatusImage(ImageView statusView, Status status) {

        switch (status) {

            case UNSENT :
                statusView.setImageDrawable(statusView.getResources().getDrawable(R.drawable.message_unsent));
            break;

            case SENT :
                statusView.setImageDrawable(statusView.getResources().getDrawable(R.drawable.message_got_receipt_from_server));
            break;

            case DELIVERED :
                statusView.setImageDrawable(statusView.getResources().getDrawable(R.drawable.message_got_receipt_from_target));
            break;

            case SEEN :
                statusView.setImageDrawable(statusView.getResources().getDrawable(R.drawable.message_got_read_receipt_from_target));
            break;
        }
    }

    /**
     * Fills the row for chatData and rebuilds the options dialog; position is captured by the
     * dialog listener and sent back in the delete broadcast.
     */
    public void bindChat(final Chat chatData, final int position) {

        chat = chatData;

        // An empty photo path falls back to the bundled contact avatar.
        if (chat.getPhoto().isEmpty()) {

            ProfileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_contact));

        } else {

            try {

                // On xxhdpi the photo is decoded and then resized to 80dp square in pixels; on
                // other densities, the three-argument uriToBitmap puts the image into ProfileImage
                // itself. If an IOException occurs, it is only printed, and the view keeps
                // whatever it showed before.
                if (Base.getDensityName(context).contentEquals("xxhdpi")) {

                    ProfileImage.setImageBitmap(Base.resizeBitmap(context, Base.uriToBitmap(context, chat.getPhoto()), (int)Base.convertDpToPixel(80, context), (int)Base.convertDpToPixel(80, context)));

                } else {

                    Base.uriToBitmap(context, chat.getPhoto(), ProfileImage);
                }

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        // The lines below use this message without a null check, so every listed chat is expected
        // to have a last message.
        Message lastMessage = db.getLastMessage(chatData.getId());
        // Holders are reused, so the mic and camera icons are hidden on every bind and only the
        // voice and picture branches show them again.
        MicIcon.setVisibility(View.GONE);
        CamIcon.setVisibility(View.GONE);

        String messageTxt = lastMessage.getMessage();

        // A 50-character message becomes its first 38 characters plus " ...", 42 characters in
        // all; a message of exactly 38 characters is left as is.
        if (messageTxt.length() > maxLength) {
            messageTxt = messageTxt.substring(0, maxLength) + " ...";
        }

        ChatName.setText(chat.getName());

        // The typing indicator is shown only when the typing flag is 1 and the online flag is 0.
        // In that case the preview becomes bold typing text, and the status tick is removed.
        if (chat.getIsTyping() == 1 && chatData.getIsOnline() == 0) {

            LastMessage.setText(context.getResources().getString(R.string.TypingNow));
            LastMessage.setTextColor(context.getResources().getColor(R.color.typing));
            LastMessage.setTypeface(Typeface.DEFAULT_BOLD);
            final ViewGroup.MarginLayoutParams lastMessageParams;
            float marginDp;

            // The start margin is 53dp on hdpi and 75dp on every other density, converted to
            // pixels before it is applied.
            if (Base.getDensityName(context).contentEquals("hdpi")) {

                marginDp = 53;

            } else {

                marginDp = 75;
            }

            lastMessageParams = (ViewGroup.MarginLayoutParams) LastMessage.getLayoutParams();
            // The start margin and the left margin get the same pixel value, so the indent is the
            // same whichever one the layout resolves.
            lastMessageParams.setMarginStart((int)Base.convertDpToPixel(marginDp, context));
            lastMessageParams.setMargins((int)Base.convertDpToPixel(marginDp, context), lastMessageParams.topMargin, lastMessageParams.rightMargin, lastMessageParams.bottomMargin);
            LastMessage.setLayoutParams(lastMessageParams);
            LastMessageStatus.setVisibility(View.GONE);

        } else {

            // Plain preview: the truncated text in dark gray and the regular typeface, with the
            // status tick shown; the type branches below may still overwrite it.
            LastMessage.setText(messageTxt);
            LastMessage.setTextColor(context.getResources().getColor(R.color.dark_gray));
            LastMessage.setTypeface(Typeface.DEFAULT);
            LastMessageStatus.setVisibility(View.VISIBLE);
        }

        // Both halves of the condition need an online flag of 1, so a voice preview appears
        // whenever online is 1 and typing is 0 or 1. When typing is 0, the plain branch above has
        // already set the text, and this branch replaces it with the voice length.
        if (lastMessage.getType() == Type.VOICE && ((chatData.getIsOnline() == 1 && chatData.getIsTyping() == 0) || (chatData.getIsOnline() == 1 && chatData.getIsTyping() == 1))) {

            LastMessageStatus.setVisibility(View.VISIBLE);

            // Margins differ by sender: for SELF they are 110dp for the text and 104dp for the
            // mic, or 77dp for both on hdpi. For OTHER they are 90dp and 85dp, or 62dp for both on
            // hdpi.
            if (lastMessage.getSender() == Sender.SELF) {

                final ViewGroup.MarginLayoutParams lastMessageParams;
                final ViewGroup.MarginLayoutParams micIconParams;
                float lastMessageMarginDp;
                float micIconMarginDp;

                if (Base.getDensityName(context).contentEquals("hdpi")) {

                    lastMessageMarginDp = 77;
                    micIconMarginDp = 77;

                } else {

                    lastMessageMarginDp = 110;
                    micIconMarginDp = 104;
                }

                lastMessageParams = (ViewGroup.MarginLayoutParams) LastMessage.getLayoutParams();
                lastMessageParams.setMarginStart((int)Base.convertDpToPixel(lastMessageMarginDp, context));
                lastMessageParams.setMargins((int)Base.convertDpToPixel(lastMessageMarginDp, context), lastMessageParams.topMargin, lastMessageParams.rightMargin, lastMessageParams.bottomMargin);
                LastMessage.setLayoutParams(lastMessageParams);
                micIconParams = (ViewGroup.MarginLayoutParams) MicIcon.getLayoutParams();
                micIconParams.setMarginStart((int)Base.convertDpToPixel(micIconMarginDp, context));
                micIconParams.setMargins((int)Base.convertDpToPixel(micIconMarginDp, context), micIconParams.topMargin, micIconParams.rightMargin, micIconParams.bottomMargin);
                MicIcon.setLayoutParams(micIconParams);

            } else {

                final ViewGroup.MarginLayoutParams lastMessageParams;
                final ViewGroup.MarginLayoutParams micIconParams;
                float lastMessageMarginDp;
                float micIconMarginDp;

                if (Base.getDensityName(context).contentEquals("hdpi")) {

                    lastMessageMarginDp = 62;
                    micIconMarginDp = 62;

                } else {

                    lastMessageMarginDp = 90;
                    micIconMarginDp = 85;
                }

                lastMessageParams = (ViewGroup.MarginLayoutParams) LastMessage.getLayoutParams();
                lastMessageParams.setMarginStart((int)Base.convertDpToPixel(lastMessageMarginDp, context));
                lastMessageParams.setMargins((int)Base.convertDpToPixel(lastMessageMarginDp, context), lastMessageParams.topMargin, lastMessageParams.rightMargin, lastMessageParams.bottomMargin);
                LastMessage.setLayoutParams(lastMessageParams);
                micIconParams = (ViewGroup.MarginLayoutParams) MicIcon.getLayoutParams();
                micIconParams.setMarginStart((int)Base.convertDpToPixel(micIconMarginDp, context));
                micIconParams.setMargins((int)Base.convertDpToPixel(micIconMarginDp, context), micIconParams.topMargin, micIconParams.rightMargin, micIconParams.bottomMargin);
                MicIcon.setLayoutParams(micIconParams);
                // INVISIBLE hides the tick but still keeps its space in the layout, unlike the
                // GONE used in the typing and text branches.
                LastMessageStatus.setVisibility(View.INVISIBLE);
            }

            LastMessage.setTextColor(context.getResources().getColor(R.color.dark_gray));
            LastMessage.setTypeface(Typeface.DEFAULT);

            MicIcon.setVisibility(View.VISIBLE);

            // Replaces the message text with the voice message's length string.
            LastMessage.setText(lastMessage.getLength());

        } else if (lastMessage.getType() == Type.TEXT) {

            // Only text from Sender.OTHER changes the layout here: the text margin is 75dp, or
            // 53dp on hdpi, and the status tick is removed.
            if (lastMessage.getSender() == Sender.OTHER) {

                final ViewGroup.MarginLayoutParams lastMessageParams;
                float lastMessageMarginDp = 75;

                if (Base.getDensityName(context).contentEquals("hdpi")) {

                    lastMessageMarginDp = 53;

                    Log.i("731my:density", "hdpi");
                }

                lastMessageParams = (ViewGroup.MarginLayoutParams) LastMessage.getLayoutParams();
                lastMessageParams.setMarginStart((int)Base.convertDpToPixel(lastMessageMarginDp, context));
                lastMessageParams.setMargins((int)Base.convertDpToPixel(lastMessageMarginDp, context), lastMessageParams.topMargin, lastMessageParams.rightMargin, lastMessageParams.bottomMargin);
                LastMessage.setLayoutParams(lastMessageParams);
                LastMessageStatus.setVisibility(View.GONE);
            }

        } else if (lastMessage.getType() == Type.PICTURE && ((chatData.getIsOnline() == 1 && chatData.getIsTyping() == 0) || (chatData.getIsOnline() == 1 && chatData.getIsTyping() == 1))) {

            // Picture previews have the same online condition as voice previews, but they show the
            // camera icon and the Picture string instead of the mic icon and the length.
            LastMessageStatus.setVisibility(View.VISIBLE);

            // For SELF the margins are 110dp for the text and 104dp for the camera, or 80dp and
            // 77dp on hdpi. For OTHER they are 90dp and 85dp, or 64dp and 62dp on hdpi.
            if (lastMessage.getSender() == Sender.SELF) {

                final ViewGroup.MarginLayoutParams lastMessageParams;
                final ViewGroup.MarginLayoutParams camIconParams;
                float lastMessageMarginDp;
                float camIconMarginDp;

                if (Base.getDensityName(context).contentEquals("hdpi")) {

                    lastMessageMarginDp = 80;
                    camIconMarginDp = 77;

                } else {

                    lastMessageMarginDp = 110;
                    camIconMarginDp = 104;
                }

                lastMessageParams = (ViewGroup.MarginLayoutParams) LastMessage.getLayoutParams();
                lastMessageParams.setMarginStart((int)Base.convertDpToPixel(lastMessageMarginDp, context));
                lastMessageParams.setMargins((int)Base.convertDpToPixel(lastMessageMarginDp, context), lastMessageParams.topMargin, lastMessageParams.rightMargin, lastMessageParams.bottomMargin);
                LastMessage.setLayoutParams(lastMessageParams);
                camIconParams = (ViewGroup.MarginLayoutParams) CamIcon.getLayoutParams();
                camIconParams.setMarginStart((int)Base.convertDpToPixel(camIconMarginDp, context));
                camIconParams.setMargins((int)Base.convertDpToPixel(camIconMarginDp, context), camIconParams.topMargin, camIconParams.rightMargin, camIconParams.bottomMargin);
                CamIcon.setLayoutParams(camIconParams);

            } else {

                final ViewGroup.MarginLayoutParams lastMessageParams;
                final ViewGroup.MarginLayoutParams camIconParams;
                float lastMessageMarginDp;
                float camIconMarginDp;

                if (Base.getDensityName(context).contentEquals("hdpi")) {

                    lastMessageMarginDp = 64;
                    camIconMarginDp = 62;

                } else {

                    lastMessageMarginDp = 90;
                    camIconMarginDp = 85;
                }

                lastMessageParams = (ViewGroup.MarginLayoutParams) LastMessage.getLayoutParams();
                lastMessageParams.setMarginStart((int)Base.convertDpToPixel(lastMessageMarginDp, context));
                lastMessageParams.setMargins((int)Base.convertDpToPixel(lastMessageMarginDp, context), lastMessageParams.topMargin, lastMessageParams.rightMargin, lastMessageParams.bottomMargin);
                LastMessage.setLayoutParams(lastMessageParams);
                camIconParams = (ViewGroup.MarginLayoutParams) CamIcon.getLayoutParams();
                camIconParams.setMarginStart((int)Base.convertDpToPixel(camIconMarginDp, context));
                camIconParams.setMargins((int)Base.convertDpToPixel(camIconMarginDp, context), camIconParams.topMargin, camIconParams.rightMargin, camIconParams.bottomMargin);
                CamIcon.setLayoutParams(camIconParams);
                LastMessageStatus.setVisibility(View.INVISIBLE);
            }

            LastMessage.setTextColor(context.getResources().getColor(R.color.dark_gray));
            LastMessage.setTypeface(Typeface.DEFAULT);

            CamIcon.setVisibility(View.VISIBLE);

            LastMessage.setText(context.getResources().getString(R.string.Picture));
        }

        // The time and the status drawable are set on every bind, whatever branch ran; the
        // drawable is set even when the tick view is hidden.
        LastMessageTime.setText(lastMessage.getMessageTime());

        changeStatusImage(LastMessageStatus, lastMessage.getStatus());

        builderSingle = new AlertDialog.Builder(context);

        // The dialog listener matches the chosen item by its label, so the strings added here must
        // stay equal to those compared in onClick.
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

                if (strName.contentEquals("Edit")) {

                    // Edit opens NewChatActivity with the chat id under "chatID".
                    Intent editChat = new Intent(context, NewChatActivity.class);
                    editChat.putExtra("chatID", chatData.getId());
                    context.startActivity(editChat);

                } else if (strName.contentEquals("Delete")) {

                    // The avatar file is purged first, then the file of each picture message in
                    // the chat, and only then is the chat row deleted by id.
                    Base.purgeFile(context, chatData.getPhoto());

                    ArrayList<Message> chatImages = db.getAllPictureChatMessages(chatData.getId());

                    if (chatImages.size() > 0) {

                        for(Message item : chatImages) {

                            Base.purgeFile(context, item.getFile());
                        }
                    }

                    db.deleteChat(chatData.getId());

                    // Broadcasts the position given at bind time, with type "delete", so a
                    // receiver can drop that row from the list.
                    Intent intent = new Intent("UPDATE_CHAT_LIST");
                    intent.putExtra("position", position);
                    intent.putExtra("type", "delete");
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Sends nothing until a chat has been bound; after that it broadcasts SHOW_ADS with the
        // chat id and type "show_ads".
        if (chat != null) {

            Intent intent = new Intent("SHOW_ADS");
            intent.putExtra("chatID", chat.getId());
            intent.putExtra("type", "show_ads");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Shows the dialog built by the latest bindChat, so its actions apply to the chat and position
     * of that bind.
     */
    @Override
    public boolean onLongClick(View v) {

        // Returning true consumes the long press, so onClick is not also delivered when the finger
        // lifts.
        builderSingle.show();

        return true;
    }
}
