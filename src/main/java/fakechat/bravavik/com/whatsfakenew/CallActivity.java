/*
 * Shows an incoming-call screen for one chat loaded through DatabaseHelper by the chatID extra,
 * with the chat's name, its photo or a bundled avatar, and a looping arrow animation. Two touch
 * listeners let the user drag the left button rightward or the right button leftward. While a
 * button is dragged, the other button and the arrows are hidden, the button is tinted as pressed
 * and a line grows behind it. Dragging past a limit worked out in onCreate from the screen width
 * and the measured button widths calls backToChat, which opens ChatActivity for the same chat.
 * Both listeners share the dX field, which each ACTION_DOWN overwrites.
 */
package fakechat.bravavik.com.whatsfakenew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Helpers.Base;
import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class CallActivity extends AppCompatActivity {

    private TextView Whatsapp_Voice_Call;
    private TextView Incoming_Call;
    private TextView CallerName;
    private ImageView Avatar;
    private LinearLayout RightArrow;


    private RelativeLayout swiper;
    private RelativeLayout RightButton;
    private RelativeLayout LeftButton;
    private View LeftButtonLine;
    private View RightButtonLine;


    private ImageView LeftButtonIcon;
    private ImageView RightButtonIcon;

    private ImageView LeftButtonArrow;
    private ImageView RightButtonArrow;
    /**
     * Id of the chat shown, read from the long extra chatID in onCreate and passed on by
     * backToChat.
     */
    private long chatID;
    private DatabaseHelper db;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Largest x the left button may have and still be dragged; once its x is past this, the next
     * MOVE opens the chat.
     */
    private float LeftButtonWidth;
    /**
     * Screen width minus the right button's measured width; onCreate logs the difference, which is
     * that measured width.
     */
    private float RightButtonWidth;

    /**
     * Offset from the finger's raw x to the touched view's x, set on each ACTION_DOWN and read by
     * the following MOVE events, so the view keeps the same offset under the finger.
     */
    private float dX;
    private int ScreenWidth;
    /**
     * Set by backToChat and cleared in onResume, so later MOVE and UP events neither reset the
     * buttons nor open ChatActivity again while it opens.
     */
    private boolean isGoingBack = false;
    /**
     * Right button's x at its last ACTION_DOWN; the right listener measures drag distance from it
     * and snaps back to it on UP. It is 1 until the first DOWN.
     */
    private float OldPosition = 1;
    /**
     * Measures the view with a width of at most the screen width and an unbounded height, then
     * returns the measured width, so no layout pass is needed. API levels above 12 read the screen
     * size with getSize, older ones with getWidth.
     */
    public static int getViewWidth(View view) {

        Display display = ((WindowManager) view.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int screenWidth;

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth();
        }

        // AT_MOST caps the width at the screen width while a narrower view reports its own width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }

    /**
     * Pressed: green background, white icon, and the arrow tinted green over its pixels with
     * SRC_ATOP. Unpressed: the default background color, the arrow drawn in that color with
     * SRC_IN, and the icon tinted green.
     */
    void setLeftButtonPressed(boolean pressed){
        if(pressed) {
            LeftButtonIcon.setBackgroundColor(getResources().getColor(R.color.green_pressed_answer));
            LeftButtonIcon.setColorFilter(getResources().getColor(R.color.white));
            LeftButtonArrow.setColorFilter(getResources().getColor(R.color.green_pressed_answer),  PorterDuff.Mode.SRC_ATOP);
        }else{
            LeftButtonIcon.setBackgroundColor(getResources().getColor(R.color.green_pressed_answer_default));
            LeftButtonArrow.setColorFilter(getResources().getColor(R.color.green_pressed_answer_default), PorterDuff.Mode.SRC_IN);
            LeftButtonIcon.setColorFilter(getResources().getColor(R.color.green_pressed_answer));
        }
    }

    /**
     * Passes chatID narrowed to int under the key chatID. The flag check makes the repeated calls
     * that one drag produces start the chat only once.
     */
    public void backToChat(){
        if (isGoingBack) return;
        Intent myIntent = new Intent(CallActivity.this, ChatActivity.class);
        myIntent.putExtra("chatID", (int) chatID);
        startActivity(myIntent);
        isGoingBack = true;
    }
    /**
     * Same scheme as setLeftButtonPressed but in red when pressed; unpressed uses the same default
     * background color as the left button.
     */
    void setRightButtonPressed(boolean pressed){
        if(pressed) {
            RightButtonIcon.setBackgroundColor(getResources().getColor(R.color.red_unpressed_end_call));

            RightButtonIcon.setColorFilter(getResources().getColor(R.color.white));
            RightButtonArrow.setColorFilter(getResources().getColor(R.color.red_unpressed_end_call),  PorterDuff.Mode.SRC_ATOP);
        }else{
            RightButtonIcon.setBackgroundColor(getResources().getColor(R.color.green_pressed_answer_default));
            RightButtonArrow.setColorFilter(getResources().getColor(R.color.green_pressed_answer_default), PorterDuff.Mode.SRC_IN);
            RightButtonIcon.setColorFilter(getResources().getColor(R.color.red_unpressed_end_call));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the chat, a drag may open it again.
        isGoingBack = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.call_activity);

        db = new DatabaseHelper(getApplicationContext());


// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        RightArrow = (LinearLayout) findViewById(R.id.right_arrows);

        Avatar = (ImageView) findViewById(R.id.avatar);
        LeftButtonIcon = (ImageView) findViewById(R.id.left_button_icon);
        LeftButtonArrow = (ImageView) findViewById(R.id.left_button_arrow);
        RightButtonIcon = (ImageView) findViewById(R.id.right_button_icon);
        RightButtonArrow = (ImageView) findViewById(R.id.right_button_arrow);


        Whatsapp_Voice_Call = (TextView) findViewById(R.id.whatsapp_voice_call);
        Incoming_Call = (TextView) findViewById(R.id.incoming_call);
        swiper = (RelativeLayout)findViewById(R.id.swiper);
        RightButton = (RelativeLayout)findViewById(R.id.right_button);
        LeftButton = (RelativeLayout)findViewById(R.id.left_button);
        LeftButtonLine = findViewById(R.id.left_button_line);
        RightButtonLine = findViewById(R.id.right_button_line);
        CallerName = (TextView) findViewById(R.id.caller_name);


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Whatsapp_Voice_Call.setTypeface(font);
        Incoming_Call.setTypeface(font);
        CallerName.setTypeface(font);
        // The starting intent must carry extras; if the chatID key is missing, getLong returns 0.
        chatID = getIntent().getExtras().getLong("chatID");

        Chat chat = db.getChats(chatID);
        CallerName.setText(chat.getName());

        Avatar.setAdjustViewBounds(true);
        Avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty photo name, or an unreadable photo file, falls back to the bundled
        // contact avatar.
        if(chat.getPhoto() == null || chat.getPhoto().isEmpty()){
            Avatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_contact_call));
        }else{
            try {

                // Opens the photo name in the app's private files directory and reads it in
                // 1024-byte chunks into memory before decoding.
                FileInputStream fis = openFileInput(chat.getPhoto());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int readNum; (readNum = fis.read(buf)) != -1;) {
                    bos.write(buf, 0, readNum);
                }
                fis.close();
                byte[] bytes = bos.toByteArray();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);


                Avatar.setImageBitmap(bitmap);

            } catch (Exception e) {

                // Any exception while opening, reading or decoding shows the bundled avatar and
                // logs the message.
                Avatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_contact_call));
                Log.i("731my", "" + e.getMessage());
            }
        }


        // Moves the arrows from 600 px left of their place to 300 px right of it each second. 9999
        // repeats give 10000 runs, about 2.8 hours, and fillAfter keeps the last frame when it
        // ends.
        TranslateAnimation animation = new TranslateAnimation(-600.0f, 300.0f,0.0f, 0.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(9999);
        animation.setFillAfter(true);

        RightArrow.startAnimation(animation);
        ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Left drag limit is the screen width minus the left button's measured width plus 52 dp.
        // For a 1080 px screen, a 300 px button and a density of 3, it is 1080 - 300 + 156 = 936.
        LeftButtonWidth = ScreenWidth - getViewWidth(LeftButton) + Base.convertDpToPixel(52,getApplicationContext());
        LeftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean val = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        val = true;
                        // For a button at x 0 touched at raw x 50, dX is -50, so the pressed look
                        // waits for the first MOVE.
                        dX = view.getX() - event.getRawX();
                        if(dX > 0) {
                            RightButton.setVisibility(View.GONE);
                            RightArrow.setAlpha(0);
                            setLeftButtonPressed(true);
                        }


                        break;

                    case MotionEvent.ACTION_MOVE:
                        val = true;
                        // Adding dX back keeps the button's left edge at the same distance from
                        // the finger.
                        float newX = event.getRawX() + dX;
                        if(newX > 0){
                            // Tests the x set by the previous MOVE, so the chat opens on the first
                            // MOVE after the button has passed LeftButtonWidth.
                            if(view.getX() <= LeftButtonWidth) {
                                RightButton.setVisibility(View.GONE);
                                RightArrow.setAlpha(0);
                                setLeftButtonPressed(true);
                                // The line behind the button grows to the button's new x in
                                // pixels.
                                LeftButtonLine.getLayoutParams().width = Math.round(newX);
                                LeftButtonLine.requestLayout();

                                view.animate().x(newX).setDuration(0).start();
                            }else{
                                backToChat();
                            }
                        }else{
                            // Dragging back to 0 or further left restores the idle look but leaves
                            // the button where it last moved; once the chat is opening, this is
                            // skipped.
                            if(!isGoingBack){
                                RightButton.setVisibility(View.VISIBLE);
                                RightArrow.setAlpha(1);
                                setLeftButtonPressed(false);
                                LeftButtonLine.getLayoutParams().width = 0;
                                LeftButtonLine.requestLayout();
                            }
                        }

                         break;

                    case MotionEvent.ACTION_UP:
                        val = true;
                        // Releasing restores both buttons and snaps this one back to x 0, unless
                        // the chat is already opening.
                        if(!isGoingBack) {
                            RightButton.setVisibility(View.VISIBLE);
                            RightArrow.setAlpha(1);
                            setLeftButtonPressed(false);
                            LeftButtonLine.getLayoutParams().width = 0;
                            LeftButtonLine.requestLayout();
                            view.animate().x(0).setDuration(0).start();
                        }
                        break;

                    // Other actions return false, so this listener does not consume them.
                    default:
                        val = false;
                        break;
                }

                return val;
            }
        });


        // Adding 0 dp leaves screen width minus the right button's measured width; the log then
        // prints that width, for example 1080 - 780 = 300.
        RightButtonWidth = ScreenWidth - getViewWidth(RightButton) +Base.convertDpToPixel(0,getApplicationContext()) ;
        Log.i("731my:screen:width", ""+(ScreenWidth - RightButtonWidth));




        RightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean val = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        val = true;
                        // Overwrites the dX left by the left listener's last touch.
                        dX = view.getX() - event.getRawX();

                        if(dX > 0) {
                            LeftButton.setVisibility(View.GONE);
                            RightArrow.setAlpha(0);
                            setRightButtonPressed(true);
                        }

                        // dX plus the raw x equals view.getX(), so OldPosition is the button's x
                        // when touched.
                        OldPosition = dX + event.getRawX();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        val = true;
                        float newX = event.getRawX() + dX;
                        // Distance dragged from the start, in pixels.
                        float xDiff = Math.abs(newX - OldPosition);
                        // Works out to the absolute value of the right button's measured width
                        // minus 60 dp. With 300 px and a density of 3, it is |300 - 180| = 120.
                        float ScreenWidthWithOutLastButton = Math.abs(ScreenWidth - RightButtonWidth - Base.convertDpToPixel(60,getApplicationContext()));

                        // Non-negative only while the button is at or left of its start, that is,
                        // dragged leftward.
                        if((OldPosition - newX) >= 0){
                            // Unlike the left listener, this tests the new position, so the chat
                            // opens on the MOVE that goes past the limit.
                            if(xDiff <= ScreenWidthWithOutLastButton) {
                                LeftButton.setVisibility(View.GONE);
                                RightArrow.setAlpha(0);
                                setRightButtonPressed(true);
                                // The line is the leftward distance plus one, truncated: a 40.6 px
                                // drag gives 41.
                                RightButtonLine.getLayoutParams().width = (int)((OldPosition - newX) + 1);
                                RightButtonLine.requestLayout();
                                Log.i("731my:right:Position", ""+(newX - OldPosition));
                                view.animate().x(newX).setDuration(0).start();

                            }else{
                                backToChat();
                            }
                        }else{
                            // Dragged right of the start: restores the idle look without moving
                            // the button.
                            if(!isGoingBack) {
                                LeftButton.setVisibility(View.VISIBLE);
                                RightArrow.setAlpha(1);
                                setRightButtonPressed(false);
                                RightButtonLine.getLayoutParams().width = 0;
                                RightButtonLine.requestLayout();

                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        val = true;
                        if(!isGoingBack) {
                            LeftButton.setVisibility(View.VISIBLE);
                            RightArrow.setAlpha(1);
                            setRightButtonPressed(false);
                            RightButtonLine.getLayoutParams().width = 0;
                            RightButtonLine.requestLayout();
                            Log.i("731my:right:Position:at", ""+OldPosition);

                            // Snaps the button back to its x at touch down.
                            view.animate().x(OldPosition).setDuration(0).start();
                        }
                        break;

                    default:
                        val = false;
                        break;
                }

                return val;
            }
        });
    }
}
