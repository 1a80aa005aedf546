/*
 * Robolectric tests of NewChatActivity. They cover creating a chat from the form, editing a chat
 * whose id arrives as an int or a long extra, and picking a photo through a chooser served by the
 * Gallery provider, including the denied-permission, cancelled and failed-lookup cases. They also
 * cover where cancel and back lead. The "from" extra and "chatID" decide whether the activity
 * returns to MainActivity or to ChatActivity.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.bravavik.fakechat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import fakechat.bravavik.com.whatsfakenew.Models.Chat;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NewChatActivityTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    /** A gallery whose rows give the DATA path of the uri's last segment, or no row for "missing". */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // For "missing" the cursor has no rows, which drives the "Something went wrong" toast
            // in the failure test.
            if (!uri.getLastPathSegment().equals("missing"))
                cursor.addRow(new Object[] {new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static NewChatActivity open(Intent intent) {
        // A null intent means no extras, which is the new-chat case.
        return Robolectric.buildActivity(NewChatActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void n1NewChatIsStoredWithItsFields() {
        NewChatActivity activity = open(null);
        assertEquals("New chat", activity.getTitle().toString());
        ((EditText) activity.findViewById(R.id.ChatName)).setText("Alice");
        ((EditText) activity.findViewById(R.id.ChatStatus)).setText("busy");
        ((EditText) activity.findViewById(R.id.LastSeen)).setText("today at 10:00");

        ((Switch) activity.findViewById(R.id.Typing)).setChecked(true);
        // With typing on, the last-seen field is hidden and the typing view shown; once online is
        // on and typing is off, both are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ViewUserLastSeen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ViewUserType).getVisibility());
        ((Switch) activity.findViewById(R.id.Typing)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.Online)).setChecked(true);
        assertEquals(View.GONE, activity.findViewById(R.id.ViewUserLastSeen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ViewUserType).getVisibility());
        activity.findViewById(R.id.save).performClick();

        Chat chat = TestData.db().getAllChats().get(0);
        assertEquals("Alice", chat.getName());
        assertEquals("busy", chat.getStatus());
        assertEquals("today at 10:00", chat.getLastActivity());
        assertEquals(1, chat.getIsOnline());
        // The switches end with online set and typing cleared, so the stored flags are 1 and 0;
        // saving then returns to MainActivity.
        assertEquals(0, chat.getIsTyping());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void n2EditChatByIntOrLongIdKeepsItsPhoto() {
        long id = TestData.chat("Alice");
        // The photo is written straight into the row, so keeping it after a save depends only on
        // the form.
        TestData.db().getWritableDatabase().execSQL("UPDATE chats SET photo = '123456789.png' WHERE id = " + id);

        NewChatActivity byInt = open(new Intent().putExtra("chatID", (int) id));
        assertEquals("Edit chat", byInt.getTitle().toString());
        assertEquals("Alice", text(byInt, R.id.ChatName));
        // "busy" and "yesterday" are the values TestData.chat stores, read back into the form.
        assertEquals("busy", text(byInt, R.id.ChatStatus));
        assertEquals("yesterday", text(byInt, R.id.LastSeen));

        // The same chat opened with a long extra must load exactly as it did with the int extra.
        NewChatActivity byLong = open(new Intent().putExtra("chatID", id));
        assertEquals("Alice", text(byLong, R.id.ChatName));
        ((EditText) byLong.findViewById(R.id.ChatName)).setText("Alicia");
        byLong.findViewById(R.id.save).performClick();
        Chat chat = TestData.db().getChats(id);
        assertEquals("Alicia", chat.getName());
        // No new photo was picked, so the stored photo survives the save.
        assertEquals("123456789.png", chat.getPhoto());
        assertEquals(MainActivity.class.getName(), shadowOf(byLong).getNextStartedActivity().getComponent().getClassName());
        // Still one chat, so saving an edited chat updates it rather than inserting another.
        assertEquals(1, TestData.db().getChatsCount());
    }

    @Test
    public void n3PickedPhotoIsCopiedShownAndSaved() throws Exception {
        // The file the Gallery provider points at is created first, and the permission is granted,
        // so the tap goes straight to the chooser without asking for it.
        TestData.picture(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NewChatActivity activity = open(null);

        activity.findViewById(R.id.Photo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The result carries the gallery uri whose DATA row resolves to face.png.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/face.png")));

        assertTrue(((ImageView) activity.findViewById(R.id.Photo)).getDrawable() instanceof BitmapDrawable);
        ((EditText) activity.findViewById(R.id.ChatName)).setText("Alice");
        activity.findViewById(R.id.save).performClick();
        String photo = TestData.db().getAllChats().get(0).getPhoto();
        // The picked image is copied into the files directory under a name of nine digits and
        // ".png", and that name is what gets stored as the chat photo.
        assertTrue(photo, photo.matches("\\d{9}\\.png"));
        assertTrue(activity.getFileStreamPath(photo).exists());
    }

    @Test
    public void n3PickFailuresAndRefusalShowTheirToasts() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        NewChatActivity activity = open(null);

        activity.findViewById(R.id.Photo).performClick();
        // Without the permission granted, the tap asks for READ_EXTERNAL_STORAGE instead of
        // opening the chooser.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("you should give application access to gallery and media to select photo", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.Photo).performClick();
        // A cancelled pick with no data gives the "not picked" toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("You have not picked an image", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.Photo).performClick();
        // An OK result whose uri yields no row gives the "try another image" toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/missing")));
        assertEquals("Something went wrong, try another image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void n4CancelOrBackGoesToTheScreenItCameFrom() {
        long id = TestData.chat("Alice");
        NewChatActivity fromMain = open(null);
        // With no "from" extra, cancel returns to MainActivity.
        fromMain.findViewById(R.id.cancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(fromMain).getNextStartedActivity().getComponent().getClassName());

        // an extra read back from a parcel is a new String, not the literal
        NewChatActivity fromChat = open(new Intent().putExtra("chatID", id).putExtra("from", new String("chat")));
        // Since the extra is not the interned literal, reaching ChatActivity here requires "from"
        // to be compared by content rather than by reference.
        fromChat.findViewById(R.id.cancel).performClick();
        Intent chat = shadowOf(fromChat).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The id went in as a long extra but has to come out as an int "chatID" for ChatActivity.
        assertEquals(id, chat.getIntExtra("chatID", 0));
        fromChat.onBackPressed();
        // Back takes the same route as cancel and carries the same id.
        assertEquals(id, shadowOf(fromChat).getNextStartedActivity().getIntExtra("chatID", 0));
    }
}
