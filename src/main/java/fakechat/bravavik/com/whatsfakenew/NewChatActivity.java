/*
 * Creates a new chat contact or edits a stored one (name, status, last-seen text, online and
 * typing flags, and a photo), then saves it through DatabaseHelper. onCreate reads chatID and from
 * out of the launching intent. A nonzero chatID fills the form from the stored Chat, and zero
 * starts a blank form. A photo pick runs from the photo click, through a storage permission check
 * on API 23 and up, to selectPhotoFromGallery and then onActivityResult, which copies the image
 * into app-private storage and keeps its file name in ImagePath. Save, Cancel and Back each start
 * ChatActivity when from is "chat", and MainActivity otherwise.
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
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Helpers.Base;
import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class NewChatActivity extends AppCompatActivity {

    private EditText LastSeen , Status , Name;
    private ImageView Photo;
    private ToggleButton Online;
    private Button Save , Cancel;
    private Activity activity;
    private NativeExpressAdView adView ;
    private DatabaseHelper db;
    private ScrollView ScrollView;
    private ImageView ScrollDownArrow;
    /**
     * Request code for the image chooser; onActivityResult acts only on results carrying it.
     */
    private final int SELECT_PHOTO = 1;
    /**
     * Bare file name of the last photo copied into app-private storage by onActivityResult. It is
     * empty until a photo is picked on this screen, and it is written to the Chat on Save.
     */
    private String ImagePath = "";
    /**
     * Caller tag. "chat" sends Save, Cancel and Back to ChatActivity, and any other value sends
     * them to MainActivity. onCreate turns a missing value into an empty string, so it is never
     * null afterwards.
     */
    private String from = "";
    private RelativeLayout ViewUserLastSeen, ViewUserType;

    /**
     * Zero means a new chat. Nonzero is the id of the chat being edited, and after a first Save it
     * holds the id returned by CreateChat.
     */
    private long chatID = 0;
    private Switch Typing;
    private boolean firstTimeStatus = true;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private final int ALLOW_ACCESS_GALLERY=3;
    /**
     * Offers the content picker and the MediaStore picker in one chooser, under request code
     * SELECT_PHOTO, which onActivityResult checks.
     */
    private void selectPhotoFromGallery()
    {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        Intent chooser = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooser.setType("image/*");

        Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.SelectPicture));
        // EXTRA_INITIAL_INTENTS puts the ACTION_PICK gallery target in the chooser next to the
        // apps that answer GET_CONTENT.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { chooser });
        startActivityForResult(chooserIntent, SELECT_PHOTO);
    }

    /**
     * Resolves the picked Uri to a file path through the MediaStore DATA column, decodes the
     * image, and writes it as a JPEG at quality 70 under a random numeric name that keeps the
     * source extension. It then shows the result in Photo. Any exception, including a null cursor
     * or a missing DATA column, ends in the error toast. A cancelled pick or any other request
     * code shows the not-picked toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                String imgDecodableString = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                BitmapFactory.Options op = new BitmapFactory.Options();
                // inSampleSize 2 keeps every second pixel in each direction, so a 4000x3000 image
                // decodes as 2000x1500, a quarter of the pixels. RGB_565 then stores 2 bytes per
                // pixel instead of 4.
                op.inSampleSize = 2;
                op.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap OriginalPhoto = BitmapFactory.decodeFile(imgDecodableString, op);
                // When there is no path or the file won't decode, the save is skipped and the
                // current photo stays.
                if (imgDecodableString != null && OriginalPhoto != null) {
                    try {
                        Random r = new Random();
                        // nextInt(888888888) returns 0..888888887, so loc falls in
                        // 111111111..999999998 and always has nine digits. For example, a draw of
                        // 5 gives 111111116.
                        int loc = r.nextInt(888888888) + 111111111;
                        // A path with no dot makes substring(-1) throw. The catch below then
                        // leaves ImagePath and its file unchanged and says so.
                        String fileName = loc + imgDecodableString.substring(imgDecodableString.lastIndexOf("."));
                        Log.i("731my", "Save Image TO : " + fileName);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        OriginalPhoto.compress(Bitmap.CompressFormat.JPEG, 70, bos);

                        // MODE_PRIVATE writes into the app's own files directory, and
                        // openFileOutput takes a bare name, not a path.
                        FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
                        fos.write(bos.toByteArray());
                        fos.close();
                        // The previous pick is deleted only once the new copy is written.
                        Base.purgeFile(activity, ImagePath);
                        ImagePath = fileName;
                    } catch (Exception ignore) {
                        Toast.makeText(this, getResources().getString(R.string.SomethingWentWrongTryPickAnotherImage), Toast.LENGTH_LONG).show();
                    }
                    try {
                        // Runs even when the copy above failed, and then shows whatever ImagePath
                        // still names. An IOException here is dropped.
                        Base.uriToBitmap(this, ImagePath, Photo);
                    } catch (IOException e) {
                    }

                    cursor.close();
                } else {
                    cursor.close();
                }


            } else {
                Toast.makeText(this, getResources().getString(R.string.YouHaveNotPickedImage), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.SomethingWentWrongTryPickAnotherImage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * super.onBackPressed finishes this activity. A fresh ChatActivity, given chatID cast to int,
     * or a fresh MainActivity is then started according to from.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity( from.equals("chat") ? new Intent(this , ChatActivity.class).putExtra("chatID", (int) chatID) : mainIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#075E54")));
        activity = this;
        Bundle extras = getIntent().getExtras();
        db = new DatabaseHelper(this);

        if(extras != null)
        {
            // The id may arrive as an int or a long extra. getInt returns 0 when the key holds a
            // long, so getLong is tried next.
            chatID = extras.getInt("chatID");
            if(chatID == 0)
            {
                chatID = extras.getLong("chatID");
            }
            from      = extras.getString("from");

            // getString gives null for a missing key. Without this, from.equals and switch(from)
            // would throw.
            if(from == null)
                from = "";
        }
        Log.i("731my", "Come from : " + from);

        if(chatID == 0) {
            this.setTitle(getResources().getString(R.string.NewChat));
        }
        else {
                this.setTitle(getResources().getString(R.string.EditChat));
        }


        setContentView(R.layout.activity_new_chat);

        adView = (NativeExpressAdView) findViewById(R.id.adView);
        // The ad request is built and sent as soon as the layout is set.
        adView.loadAd(new AdRequest.Builder().build());

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Name = (EditText) findViewById(R.id.ChatName);
        Status = (EditText) findViewById(R.id.ChatStatus);
        Photo = (ImageView) findViewById(R.id.Photo);
        LastSeen = (EditText) findViewById(R.id.LastSeen);

        LastSeen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus && LastSeen.getText().toString().length() == 0 && (chatID == 0 && firstTimeStatus == true))
                {
                    firstTimeStatus = false;
                }
            }
        });

        ViewUserLastSeen = (RelativeLayout) findViewById(R.id.ViewUserLastSeen);
        ViewUserType = (RelativeLayout) findViewById(R.id.ViewUserType);
        Online = (ToggleButton) findViewById(R.id.Online);
        Typing = (Switch)findViewById(R.id.Typing);

        // arrow animation
        ScrollDownArrow = (ImageView) findViewById(R.id.scroll_down_arrow);
        // The arrow hints that the form continues below, and the scroll listener below starts and
        // stops it.
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        ScrollDownArrow.startAnimation(animation);

        // scroll view
        ScrollView = (ScrollView) findViewById(R.id.scroll_view);
        // One Rect is reused by every scroll callback as the output of getLocalVisibleRect.
        final Rect visibleRect = new Rect();
        ScrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // Save is assigned later in onCreate, but scroll callbacks only fire once
                        // the view is laid out and drawn, after onCreate returns. When any part of
                        // Save is on screen the arrow stops and hides; otherwise it reappears and
                        // restarts its animation.
                        if (Save.getLocalVisibleRect(visibleRect)) {
                            ScrollDownArrow.clearAnimation();
                            ScrollDownArrow.setVisibility(View.INVISIBLE);
                        } else {
                            ScrollDownArrow.setVisibility(View.VISIBLE);
                            ScrollDownArrow.startAnimation(animation);

                        }
                    }
                });

        ScrollDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScrollView.fullScroll(View.FOCUS_DOWN);

            }
        });

        // load the chat if the activity is edit not new
        if(chatID != 0)
        {
            // Fills the form from the stored Chat. Online 1 hides both the last-seen and typing
            // rows, and typing 1 hides only the last-seen row. Any value other than 1 counts as
            // off.
            Chat chat = db.getChats(chatID);

            Name.setText(chat.getName());
            Status.setText(chat.getStatus());
            LastSeen.setText(chat.getLastActivity());

            switch (chat.getIsOnline())
            {
                case 1:
                    Online.setChecked(true);
                    ViewUserLastSeen.setVisibility(View.GONE);
                    ViewUserType.setVisibility(View.GONE);
                    break;
                default:
                    Online.setChecked(false);
            }

            switch (chat.getIsTyping())
            {
                case 1:
                    Typing.setChecked(true);
                    ViewUserLastSeen.setVisibility(View.GONE);

                    break;

                default:
                    Typing.setChecked(false);
            }

            // An empty photo string gets the default avatar. Otherwise the stored file is loaded,
            // and a failure is only logged.
            if(chat.getPhoto().isEmpty()) {

                Photo.setImageDrawable(getResources().getDrawable(R.drawable.avatar_contact));
            }
            else {

                try {
                    Base.uriToBitmap(this, chat.getPhoto(), Photo);
                } catch (IOException ex) {

                    Log.i("731my", ex.getMessage());
                }

            }
        }
        else {
            // A new chat starts with the default avatar scaled to 150x150.
            Photo.setImageDrawable(Base.resizeImage(this, R.drawable.avatar_contact, 150, 150));
        }

        Save = (Button) findViewById(R.id.save);
        Cancel = (Button) findViewById(R.id.cancel);


        // show or hide the last-seen and typing rows depending on the switches
        Typing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true)
                {
                    ViewUserLastSeen.setVisibility(View.GONE);
                }
                else {

                    ViewUserLastSeen.setVisibility(View.VISIBLE);

                }
            }
        });

        // Turning Online on hides both rows. Turning it off shows both again, whatever state the
        // Typing switch is in.
        Online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b == true)
                {
                    ViewUserLastSeen.setVisibility(View.GONE);
                    ViewUserType.setVisibility(View.GONE);
                }
                else {
                    ViewUserLastSeen.setVisibility(View.VISIBLE);
                    ViewUserType.setVisibility(View.VISIBLE);
                }
            }
        });


        // Builds a Chat from the form, storing the switches as 1 or 0 and the photo as ImagePath.
        // It inserts the Chat when chatID is 0 and otherwise updates the row with that id, then
        // navigates by from. This activity is not finished here.
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                db = new DatabaseHelper(getApplicationContext());
                Chat chat = new Chat();
                chat.setId((int) chatID);
                chat.setName(Name.getText().toString());
                chat.setStatus(Status.getText().toString());
                chat.setPhoto(ImagePath);
                chat.setIsOnline(Online.isChecked() ? 1 : 0);
                chat.setIsTyping(Typing.isChecked() ? 1 : 0);
                chat.setLastActivity(LastSeen.getText().toString());


                if(chatID == 0) {

                    Log.i("731my", ImagePath);
                    // Keeping the returned id means a second Save from this same screen updates
                    // that row instead of inserting another.
                    chatID = db.CreateChat(chat);
                }
                else {

                    db.updateChat(chat);
                }

                Intent mainIntent;

                Log.i("731my", "GoTo:" + from);
                // decide from where came this chat
                switch (from) {
                    case "chat":
                        mainIntent = new Intent(NewChatActivity.this, ChatActivity.class);
                        mainIntent.putExtra("chatID", chat.getId());
                        break;
                    default:
                        mainIntent = new Intent(NewChatActivity.this, MainActivity.class);
                        break;
                }
                startActivity(mainIntent);
            }
        });

        // Leaves without saving, using the same from rule as Back, but unlike Back it does not
        // finish this activity first.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mainIntent = new Intent(NewChatActivity.this, MainActivity.class);
                mainIntent = (from.equals("chat") ? new Intent(NewChatActivity.this, ChatActivity.class).putExtra("chatID", (int) chatID) : mainIntent);
                startActivity(mainIntent);
            }
        });

        Name.requestFocus();

        // On API 23 and up READ_EXTERNAL_STORAGE is checked at run time. If it is granted the
        // picker opens at once; otherwise it is requested under ALLOW_ACCESS_GALLERY and
        // onRequestPermissionsResult opens the picker on a grant. Both rationale branches make the
        // same request. Below API 23 the picker opens directly.
        Photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int hasReadStoragePermission=PackageManager.PERMISSION_GRANTED;
                if(Build.VERSION.SDK_INT>=23){
                    hasReadStoragePermission= ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasReadStoragePermission!=PackageManager.PERMISSION_GRANTED){
                        if(ActivityCompat.shouldShowRequestPermissionRationale(NewChatActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                            ActivityCompat.requestPermissions(NewChatActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},ALLOW_ACCESS_GALLERY);

                        }
                        else {
                            ActivityCompat.requestPermissions(NewChatActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},ALLOW_ACCESS_GALLERY);

                        }
                    }
                    else {
                        selectPhotoFromGallery();
                    }
                }
                else {
                    selectPhotoFromGallery();
                }
            }


        });
    }

    /**
     * The ad view follows the activity lifecycle: destroyed here and paused in onPause, both
     * before super, and resumed in onResume after super.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode){
            case ALLOW_ACCESS_GALLERY:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // process the normal flow
                    selectPhotoFromGallery();

                } else {
                    Toast.makeText(NewChatActivity.this, "you should give application access to gallery and media to select photo", Toast.LENGTH_LONG).show();

                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        if (adView != null) {
            adView.resume();
        }
    }
}
