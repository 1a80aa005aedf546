/*
 * Fixture helpers for Robolectric tests. They write chats and messages through a freshly built
 * DatabaseHelper on the application context and hand back the new IDs. They also write small PNG
 * files, search view trees, and drive a row's long-press dialog, idling the main looper
 * afterwards. The database helpers need PackageCheckRule active, because otherwise
 * DatabaseHelper's constructor throws, as PackageCheckTest checks.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Type;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stores chats, messages and pictures the way the app does, for the tests. */
class TestData {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every call builds a new helper, so every fixture call runs the constructor again.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(context());
    }

    /**
     * Status and last activity get fixed values, so only the name varies between fixtures. The
     * result is whatever CreateChat returns.
     */
    static long chat(String name) {
        Chat chat = new Chat();
        chat.setName(name);
        chat.setStatus("busy");
        chat.setLastActivity("yesterday");
        return db().CreateChat(chat);
    }

    static long message(long chatID, String text, Sender sender, Type type) {
        Message message = new Message();
        message.setChatID(chatID);
        message.setMessage(text);
        message.setSender(sender);
        message.setType(type);
        // The ID comes from the Message that newMessage hands back, not from the one built above.
        return db().newMessage(message).getMessageID();
    }

    /** A small image file; in app storage when dir is null. */
    static File picture(File dir, String name) throws IOException {
        // With dir null the name resolves under the app's files directory. Any folders in the name
        // are created by mkdirs below.
        File file = dir == null ? new File(context().getFilesDir(), name) : new File(dir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Four red pixels make a 2 by 2 ARGB_8888 bitmap. PNG is lossless, so the quality of 100
        // is ignored.
        Bitmap.createBitmap(new int[] {Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Depth-first and pre-order. It returns root itself when it matches, otherwise the first match
     * among the children in index order, or null when nothing matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses a row, which must consume the press, and picks an option of the Edit/Delete dialog. */
    static void chooseOption(RecyclerView list, int row, int option) {
        // performLongClick returns false when no listener consumes the press, and then this
        // assertion fails.
        assertTrue(list.getChildAt(row).performLongClick());
        // The cast fails unless the most recent dialog is a support AlertDialog.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both set to option, so the click reports the item at that index.
        options.performItemClick(options.getChildAt(option), option, option);
        // Runs the tasks the click posted to the main looper, so their effects are in place before
        // the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
