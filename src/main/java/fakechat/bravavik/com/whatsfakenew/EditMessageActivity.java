/*
 * Lets the user edit one stored chat message, loaded from the database by the "id" extra, and
 * writes it back on Save. The three spinners change the in-memory message as soon as a choice is
 * made, but the text, time and voice length are read from their fields only on Save. Choosing a
 * picture goes through a storage permission check, a chooser intent and onActivityResult, which
 * copies the image into private app storage under a random name. OldFile holds the file name the
 * message had when it was loaded or last saved. Save, Cancel and back compare it with the
 * message's current file to delete whichever copy is no longer referenced.
 */
package fakechat.bravavik.com.whatsfakenew;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Adapters.StatusListAdapter;
import fakechat.bravavik.com.whatsfakenew.Helpers.Base;
import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Status;
import fakechat.bravavik.com.whatsfakenew.Models.StatusList;
import fakechat.bravavik.com.whatsfakenew.Models.Type;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps the message being edited and its widgets as fields so the anonymous listeners created in
 * onCreate can reach them after that method returns.
 */
public class EditMessageActivity extends AppCompatActivity {

    /**
     * Created in onCreate; it supplies the message at start and stores it on Save.
     */
    private DatabaseHelper db;
    /**
     * Loaded once in onCreate and then changed in place by the spinner listeners and the picture
     * picker; only the Save handler writes it to the database.
     */
    private Message message;
    /**
     * Read from the "id" extra; if the intent has no extras it keeps the default 0, and that 0 is
     * what gets passed to getMessage.
     */
    private long MessageId;
    private Spinner StatusList;
    private Spinner TypeList;
    private Spinner SenderList;
    private Activity activity;
    /**
     * File name of the message as it was loaded or last saved. When it differs from
     * message.getFile(), a picture was picked on this screen and not yet saved.
     */
    private String OldFile;
    /**
     * The order must match the position cases in the type listener and the indexes passed to
     * setSelection for TEXT, VOICE and PICTURE.
     */
    String[] typeNames = {"Text", "Voice", "Picture"};
    private ImageView EmojiButton;
    private EmojiPopup emojiPopup;
    private FirebaseAnalytics mFirebaseAnalytics;

    private int Position;

    private EmojiEditText MessageEditText;
    private EditText MessageTime;
    private EditText VoiceLength;
    private Button Save;
    private Button Cancel;

    private RelativeLayout EditTextMessageLayout;
    private RelativeLayout EditVoiceMessageLayout;
    private RelativeLayout EditPictureMessageLayout;
    private ImageView Picture;

    /**
     * Reassigned in onCreate, so after setup it refers to the sender adapter; each spinner keeps
     * the adapter it was given.
     */
    private StatusListAdapter adapter;

    /**
     * Request code 1 tags the chooser result handled in onActivityResult, and 2 tags the storage
     * permission request.
     */
    private final int SELECT_PICTURE_TO_SEND = 1;
    private final int ALLOW_ACCESS_GALLERY_2_SEND = 2;
    private NativeExpressAdView mAdView;

    private ScrollView ScrollView;
    private ImageView ScrollDownArrow;

    //util methods
    private void PickPicture2Send() {
        // Runtime permissions exist only from API 23. Below that, the read permission is granted
        // at install, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            //Check if User Approved permission
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // Both branches make the same request and show no rationale of their own. This path
            // does not open the picker.
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // Do something, when permissions not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // If we should give explanation of requested permissions
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                            },
                            ALLOW_ACCESS_GALLERY_2_SEND);
                } else {
                    // Directly request for required permissions, without explanation
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                            },
                            ALLOW_ACCESS_GALLERY_2_SEND);
                }
            } else {
                selectPhotoFromGallery2Send();
                // Do something, when permissions are already granted
            }
        } else {
            // Do something, when lower than Marshmallow
            selectPhotoFromGallery2Send();
        }
    }

    /**
     * Wraps an ACTION_GET_CONTENT image intent in a chooser and adds an ACTION_PICK intent on the
     * MediaStore external images as an extra initial choice, so both kinds of app appear in one
     * list.
     */
    private void selectPhotoFromGallery2Send() {
        Intent openGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openGalleryIntent.setType("image/*");

        //Standard previous way (don't know if needed)
        Intent getPictureFromGallaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getPictureFromGallaryIntent.setType("image/*");

        //Chooser of intent
        Intent chooserIntent = Intent.createChooser(openGalleryIntent, getResources().getString(R.string.SelectPicture));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{getPictureFromGallaryIntent});

        // The picked image comes back in onActivityResult under SELECT_PICTURE_TO_SEND.
        startActivityForResult(chooserIntent, SELECT_PICTURE_TO_SEND);
    }

    //overrides
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picture request code is handled; results for any other code do nothing here.
        switch (requestCode) {
            case SELECT_PICTURE_TO_SEND:
                // A cancelled pick changes nothing.
                if (resultCode != RESULT_OK) break;
                try {
                    // The content URI is turned into a file path through the MediaStore DATA
                    // column, and that path is decoded directly. Any exception in this block
                    // reaches the outer catch, which logs it and shows a toast.
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String PictureDecodableString = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 stores four bytes per pixel, keeping full color and alpha.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap PictureBitmap = BitmapFactory.decodeFile(PictureDecodableString, options);
                    // If the path or the bitmap is null, nothing is copied and the message keeps
                    // its current file; the cursor is closed without a toast.
                    if ((PictureDecodableString != null) && (PictureBitmap != null)) {
                        try {
                            // The int addition runs before the string concatenation, so the name
                            // is a nine-digit number from 111111111 to 999999998 plus the source
                            // extension. For example, nextInt returning 5 with "/x/a.jpg" gives
                            // "111111116.jpg". A path with no dot makes substring throw, and the
                            // inner catch shows the "try another image" toast, leaving the
                            // message's file unchanged.
                            String fileName = new Random().nextInt(888888888) + 111111111 + PictureDecodableString.substring(PictureDecodableString.lastIndexOf("."));
                            Log.i("731my", "Save Image TO : " + fileName);
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            // Always re-encoded as PNG, which is lossless and ignores the quality
                            // value, even when the name keeps a source extension such as .jpg.
                            PictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                            // MODE_PRIVATE writes into the app's internal files directory and
                            // replaces any file with the same name.
                            FileOutputStream fo = openFileOutput(fileName, Context.MODE_PRIVATE);
                            fo.write(bytes.toByteArray());
                            fo.close();
                            // The name is set only after the write succeeds, so a failed write
                            // leaves the previous file in place. An earlier unsaved pick is
                            // deleted first.
                            if (!OldFile.contentEquals(message.getFile()))
                                Base.purgeFile(activity, message.getFile());
                            message.setFile(fileName);
                            // The preview is updated only after the new name is stored on the
                            // message, so the preview and the message stay in step.
                            Picture.setImageBitmap(PictureBitmap);
                        } catch (Exception ex) {
                            Toast.makeText(this, getResources().getString(R.string.SomethingWentWrongTryPickAnotherImage), Toast.LENGTH_LONG).show();
                        }
                        cursor.close();
                    } else
                        cursor.close();
                } catch (Exception ex) {
                    Log.i("731my", ex.getMessage());
                    Toast.makeText(this, getResources().getString(R.string.SomethingWentWrongTryPickAnotherImage), Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Also reached from the Save and Cancel buttons, which both call activity.onBackPressed on
     * this activity.
     */
    @Override
    public void onBackPressed() {
        // Leaving without saving deletes a picture copied on this screen and keeps the one the
        // stored message still points to. After Save, OldFile equals the current file, so nothing
        // is deleted here.
        if (!OldFile.contentEquals(message.getFile()))
            Base.purgeFile(activity, message.getFile());
        super.onBackPressed();
    }

    //activity create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before setContentView, which inflates the layout holding the EmojiEditText.
        EmojiManager.install(new IosEmojiProvider());
        setContentView(R.layout.activity_edit_message);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        
        activity = this;
        TypeList = (Spinner) findViewById(R.id.type_list);
        StatusList = (Spinner) findViewById(R.id.status_list);
        SenderList = (Spinner) findViewById(R.id.sender_list);

        mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        MessageEditText = (EmojiEditText) findViewById(R.id.chat_input);
        EmojiButton = (ImageView) findViewById(R.id.emojiButton);
        MessageTime = (EditText) findViewById(R.id.message_time);
        VoiceLength = (EditText) findViewById(R.id.voice_length);
        Save = (Button) findViewById(R.id.save);
        Cancel = (Button) findViewById(R.id.cancel);
        EditTextMessageLayout = (RelativeLayout) findViewById(R.id.edit_text_message);
        EditVoiceMessageLayout = (RelativeLayout) findViewById(R.id.edit_voice_message);
        EditPictureMessageLayout = (RelativeLayout) findViewById(R.id.edit_picture_message);
        Picture = (ImageView) findViewById(R.id.picture);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad request is built with default settings.
        mAdView.loadAd(adRequest);

        db = new DatabaseHelper(this);
        Bundle extras = getIntent().getExtras();
        // Without extras, MessageId and Position keep their default of 0.
        if (extras != null) {
            MessageId = extras.getLong("id", 0);
            Position = extras.getInt("position", 0);
        }
        // Everything below reads from this message, so it must be loaded before the spinners and
        // fields are filled.
        message = db.getMessage(MessageId);

        // Initalise The Drop Down List.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, typeNames);
        TypeList.setAdapter(typeAdapter);

        ArrayList<StatusList> list = new ArrayList<StatusList>();

        // Positions 0 to 3 must match the status switch and the status listener: Waiting is
        // UNSENT, then SENT, DELIVERED and SEEN.
        list.add(new StatusList(getResources().getString(R.string.Waiting), R.drawable.message_unsent));
        list.add(new StatusList(getResources().getString(R.string.Sent), R.drawable.message_got_receipt_from_server));
        list.add(new StatusList(getResources().getString(R.string.Delivered), R.drawable.message_got_receipt_from_target));
        list.add(new StatusList(getResources().getString(R.string.Seen), R.drawable.message_got_read_receipt_from_target));

        adapter = new StatusListAdapter(this, R.layout.status_item_list, R.id.status_text, list);

        StatusList.setAdapter(adapter);

        ArrayList<StatusList> other_list = new ArrayList<StatusList>();

        // Position 0 is SELF and 1 is OTHER, matching the sender switch and the sender listener.
        other_list.add(new StatusList(getResources().getString(R.string.Sender), R.drawable.balloon_outgoing));
        other_list.add(new StatusList(getResources().getString(R.string.Receiver), R.drawable.balloon_incoming));

        adapter = new StatusListAdapter(this, R.layout.status_item_list, R.id.status_text, other_list);

        SenderList.setAdapter(adapter);

        // The popup is attached to the root layout and bound to MessageEditText. Closing it sets
        // the button back to the emoji icon.
        emojiPopup = EmojiPopup.Builder.fromRootView(getWindow().getDecorView().findViewById(R.id.edit_message_layout)).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
            @Override
            public void onEmojiPopupDismiss() {
                EmojiButton.setImageDrawable(getResources().getDrawable(R.drawable.input_emoji));
            }
        }).build(MessageEditText);

        // Selects the stored type and shows only its editor. The hidden layouts are INVISIBLE, not
        // GONE, so they still take up their space.
        switch (message.getType()) {
            case TEXT:
                TypeList.setSelection(0);
                EditTextMessageLayout.setVisibility(View.VISIBLE);
                EditVoiceMessageLayout.setVisibility(View.INVISIBLE);
                EditPictureMessageLayout.setVisibility(View.INVISIBLE);
                break;
            case VOICE:
                TypeList.setSelection(1);
                EditTextMessageLayout.setVisibility(View.INVISIBLE);
                EditVoiceMessageLayout.setVisibility(View.VISIBLE);
                EditPictureMessageLayout.setVisibility(View.INVISIBLE);
                break;
            case PICTURE:
                TypeList.setSelection(2);
                // A picture that fails to load is only printed to the log, and the screen still
                // opens.
                try {
                    Base.uriToBitmap(this, message.getFile(), Picture);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                EditPictureMessageLayout.setVisibility(View.VISIBLE);
                EditTextMessageLayout.setVisibility(View.INVISIBLE);
                EditVoiceMessageLayout.setVisibility(View.INVISIBLE);
                break;
        }

        // Taken after loading so later comparisons can tell when a new file has been picked; it is
        // set before any pick can happen.
        OldFile=message.getFile();

        switch (message.getStatus()) {
            case UNSENT:
                StatusList.setSelection(0);
                break;
            case SENT:
                StatusList.setSelection(1);
                break;
            case DELIVERED:
                StatusList.setSelection(2);
                break;
            case SEEN:
                StatusList.setSelection(3);
                break;
        }

        switch (message.getSender()) {
            case SELF:
                SenderList.setSelection(0);
                break;
            case OTHER:
                SenderList.setSelection(1);
                break;
        }
        // Puts the cursor at the end of the loaded text so typing adds to it.
        MessageEditText.setText(message.getMessage());
        MessageEditText.setSelection(MessageEditText.getText().length());
        MessageTime.setText(message.getMessageTime());
        VoiceLength.setText(message.getLength());
        // Added after the initial setSelection calls, so a callback for that first selection
        // writes back the type that was loaded.
        TypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:// Text Message
                        EditTextMessageLayout.setVisibility(View.VISIBLE);
                        EditVoiceMessageLayout.setVisibility(View.INVISIBLE);
                        EditPictureMessageLayout.setVisibility(View.INVISIBLE);
                        // Only the type and the visible layout change; the text, length and file
                        // stay on the message whatever type is chosen.
                        message.setType(Type.TEXT);
                        break;
                    case 1:// Voice Message
                        EditTextMessageLayout.setVisibility(View.INVISIBLE);
                        EditVoiceMessageLayout.setVisibility(View.VISIBLE);
                        EditPictureMessageLayout.setVisibility(View.INVISIBLE);
                        message.setType(Type.VOICE);
                        break;
                    case 2:// Picture Message
                        EditTextMessageLayout.setVisibility(View.INVISIBLE);
                        EditVoiceMessageLayout.setVisibility(View.INVISIBLE);
                        EditPictureMessageLayout.setVisibility(View.VISIBLE);
                        message.setType(Type.PICTURE);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        EmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the keyboard icon while the popup is open. toggle then opens or closes it,
                // and the dismiss listener puts the emoji icon back.
                if (!emojiPopup.isShowing()) {
                    EmojiButton.setImageDrawable(getResources().getDrawable(R.drawable.input_kbd));
                }
                emojiPopup.toggle();
            }
        });
        StatusList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight to a Status in the same order as the list built
                // above.
                switch (position) {
                    case 0:// Unsent Message
                        message.setStatus(Status.UNSENT);
                        break;
                    case 1:// Sent Message
                        message.setStatus(Status.SENT);
                        break;
                    case 2:// Delivered Message
                        message.setStatus(Status.DELIVERED);
                        break;
                    case 3:// Seen Message
                        message.setStatus(Status.SEEN);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SenderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight to a Sender: 0 is SELF, 1 is OTHER.
                switch (position) {
                    case 0:// Self Message
                        message.setSender(Sender.SELF);
                        break;
                    case 1:// Other Message
                        message.setSender(Sender.OTHER);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ScrollDownArrow = (ImageView) findViewById(R.id.scroll_down_arrow);
        // The arrow starts animating at once, before any scroll has happened.
        final Animation scrollArrowAnimation = AnimationUtils.loadAnimation(activity, R.anim.move);
        ScrollDownArrow.startAnimation(scrollArrowAnimation);

        ScrollView = (ScrollView) findViewById(R.id.scroll_view);

        // This one Rect is reused by every scroll callback.
        final Rect visibleRect = new Rect();

        // Hide the arrow once the Save button is scrolled into view
        ScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // getLocalVisibleRect returns true when any part of Save is on screen. Then the
                // arrow stops and hides; otherwise it shows again and restarts its animation on
                // each scroll event.
                if (Save.getLocalVisibleRect(visibleRect)) {
                    ScrollDownArrow.clearAnimation();
                    ScrollDownArrow.setVisibility(View.INVISIBLE);
                } else {
                    ScrollDownArrow.setVisibility(View.VISIBLE);
                    ScrollDownArrow.startAnimation(scrollArrowAnimation);
                }
            }
        });

        ScrollDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to the bottom, where the Save button is.
                ScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        Picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview starts a new pick; the image is copied only when the result
                // returns.
                PickPicture2Send();
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!OldFile.contentEquals(message.getFile())) {
                    // The copy the stored message used before is deleted once a different file
                    // replaces it.
                    Base.purgeFile(activity, OldFile);
                    // The new file is kept now, so going back must not purge it
                    OldFile = message.getFile();
                }
                // The text fields are read only here. Changing the type does not clear them, so
                // the saved message keeps its text, time and length for every type.
                message.setMessage(MessageEditText.getText().toString());
                message.setMessageTime(MessageTime.getText().toString());
                message.setLength(VoiceLength.getText().toString());
                // Stores every field, including the choices the spinner listeners have already
                // set.
                db.updateMessage(message);
                // Ends through the onBackPressed override; OldFile now matches the current file,
                // so nothing is deleted there.
                activity.onBackPressed();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel writes nothing to the database and deletes a picture picked on this
                // screen before leaving.
                if (!OldFile.contentEquals(message.getFile()))
                    Base.purgeFile(activity, message.getFile());
                activity.onBackPressed();
            }
        });

    }

}
