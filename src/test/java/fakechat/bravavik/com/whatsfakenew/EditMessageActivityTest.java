/*
 * Robolectric tests for the message editor, opened with a message id and position 0. One test
 * checks that the form loads a stored message and that saving writes every field back. The other
 * checks that a picture picked from a gallery is copied into private storage and removed again
 * when the edit is cancelled.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravavik.fakechat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Status;
import fakechat.bravavik.com.whatsfakenew.Models.Type;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditMessageActivityTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    private static EditMessageActivity open(long id) {
        // The id is put as a long and the position as an int.
        EditMessageActivity activity = Robolectric.buildActivity(EditMessageActivity.class,
                new Intent().putExtra("id", id).putExtra("position", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sets the spinner's selection and drains the main looper so its item-selected listener runs
     * before the next step.
     */
    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void e1LoadsEditsAndSavesTheMessage() {
        long id = TestData.message(TestData.chat("Alice"), "hello", Sender.SELF, Type.TEXT);
        EditMessageActivity activity = open(id);

        // A stored own text message loads as position 0 in the type, status and sender spinners.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.type_list)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.status_list)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.sender_list)).getSelectedItemPosition());
        assertEquals("hello", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());
        // Fields the message never set show defaults: 00:00 AM for the time and 00:10 for the
        // voice length.
        assertEquals("00:00 AM", ((EditText) activity.findViewById(R.id.message_time)).getText().toString());
        assertEquals("00:10", ((EditText) activity.findViewById(R.id.voice_length)).getText().toString());

        // Spinner positions map to stored values: type 1 saves as VOICE, status 3 as SEEN, and
        // sender 1 as OTHER.
        select(activity, R.id.type_list, 1);
        select(activity, R.id.status_list, 3);
        select(activity, R.id.sender_list, 1);
        ((EditText) activity.findViewById(R.id.chat_input)).setText("voice note");
        ((EditText) activity.findViewById(R.id.message_time)).setText("09:15 PM");
        ((EditText) activity.findViewById(R.id.voice_length)).setText("02:05");
        activity.findViewById(R.id.save).performClick();

        Message saved = TestData.db().getMessage(id);
        assertEquals(Type.VOICE, saved.getType());
        assertEquals(Status.SEEN, saved.getStatus());
        assertEquals(Sender.OTHER, saved.getSender());
        assertEquals("voice note", saved.getMessage());
        assertEquals("09:15 PM", saved.getMessageTime());
        assertEquals("02:05", saved.getLength());
        // Saving also finishes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void e1CancelDiscardsAPickedPicture() throws Exception {
        // The source picture is placed in the cache directory, separate from the files directory
        // where the copy is looked for.
        TestData.picture(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Robolectric.setupContentProvider(NewChatActivityTest.Gallery.class, "gallery");
        // Grants the storage read permission before the picker is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        long id = TestData.message(TestData.chat("Alice"), "hello", Sender.SELF, Type.TEXT);
        EditMessageActivity activity = open(id);

        // Type position 2 is selected before the picture button is clicked.
        select(activity, R.id.type_list, 2);
        activity.findViewById(R.id.picture).performClick();
        // A cancelled pick returns no data and must show no toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        activity.findViewById(R.id.picture).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/photo.png")));
        // The copy is named with nine digits plus .png, and exactly one must exist after one
        // successful pick.
        String[] copies = activity.getFilesDir().list((dir, name) -> name.matches("\\d{9}\\.png"));
        assertEquals(1, copies.length);

        // Cancel deletes the copy and leaves the stored message as it was: still TEXT, with an
        // empty file name.
        activity.findViewById(R.id.cancel).performClick();

        assertFalse(new File(activity.getFilesDir(), copies[0]).exists());
        Message stored = TestData.db().getMessage(id);
        assertEquals(Type.TEXT, stored.getType());
        assertEquals("", stored.getFile());
        assertTrue(activity.isFinishing());
    }
}
