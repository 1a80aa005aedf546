/*
 * Robolectric tests of MainActivity driven by data seeded through TestData. They cover the chat
 * list and its row previews, renaming the app, the new-chat button and its ad wait past fifty
 * chats, and the rate prompt tied to the run count in the "Runing" preferences. They also cover
 * the share and more-apps menu items, the one-time shortcut request, update launches, opening a
 * chat after a spinner, and editing or deleting a chat from its row. The launch helper runs the
 * full setup and then drains the main looper, so list rows and dialogs exist before any assertion.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.fakechat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fakechat.bravavik.com.whatsfakenew.Holders.ChatHolder;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;
import fakechat.bravavik.com.whatsfakenew.Models.Message;
import fakechat.bravavik.com.whatsfakenew.Models.Sender;
import fakechat.bravavik.com.whatsfakenew.Models.Type;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Without this step, work posted to the main looper during setup, such as list binding or
        // a prompt dialog, would not have run yet.
        idle();
        return activity;
    }

    private static void idle() {
        // idle runs only tasks that are already due; delayed tasks wait, which is why the timed
        // tests below advance the clock with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView chatList(MainActivity activity) {
        return activity.findViewById(R.id.chat_list);
    }

    private static String nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // started activity or null, and the tests use that to prove nothing else was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static SharedPreferences prefs(String name) {
        return TestData.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void m1LaunchListsChatsOnChatsTab() {
        TestData.message(TestData.chat("Alice"), "hi", Sender.SELF, Type.TEXT);
        // This preview is 50 characters long; the row is expected to keep the first 38 and append
        // " ...".
        TestData.message(TestData.chat("Bob"), "01234567890123456789012345678901234567890123456789", Sender.SELF, Type.TEXT);

        MainActivity activity = launch(null);

        assertEquals("BravaVik", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        // Index 1 is the second tab, which holds the chat list.
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabanim_tabs)).getSelectedTabPosition());
        RecyclerView list = chatList(activity);
        assertEquals(2, list.getChildCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.chat_name)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.chat_name)).getText().toString());
        assertEquals("01234567890123456789012345678901234567 ...",
                ((TextView) list.getChildAt(1).findViewById(R.id.last_message)).getText().toString());
    }

    /**
     * Online and typing are stored as 0 or 1 and written back with updateChat, so the list reads
     * them on launch.
     */
    private static void setState(long id, int online, int typing) {
        Chat chat = TestData.db().getChats(id);
        chat.setIsOnline(online);
        chat.setIsTyping(typing);
        TestData.db().updateChat(chat);
    }

    @Test
    public void m1RowPreviewFollowsTheChatState() {
        long voice = TestData.chat("Voice");
        Message message = TestData.db().getMessage(TestData.message(voice, "", Sender.OTHER, Type.VOICE));
        // The length is set after creation and saved with updateMessage, and the voice row shows
        // it as its preview.
        message.setLength("01:23");
        TestData.db().updateMessage(message);
        setState(voice, 1, 0);
        long picture = TestData.chat("Picture");
        TestData.message(picture, "", Sender.SELF, Type.PICTURE);
        setState(picture, 1, 1);
        long typing = TestData.chat("Typing");
        TestData.message(typing, "hi", Sender.SELF, Type.TEXT);
        setState(typing, 0, 1);
        long text = TestData.chat("Text");
        TestData.message(text, "plain", Sender.SELF, Type.TEXT);

        RecyclerView list = chatList(launch(null));

        // Rows follow creation order. The Picture chat has both online and typing set to 1 and
        // still previews "Photo", while the Typing chat, which is offline and typing, shows
        // "typing..." and hides the delivery status.
        assertEquals("01:23", ((TextView) list.getChildAt(0).findViewById(R.id.last_message)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.mic_icon).getVisibility());
        assertEquals("Photo", ((TextView) list.getChildAt(1).findViewById(R.id.last_message)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.cam_icon).getVisibility());
        assertEquals("typing...", ((TextView) list.getChildAt(2).findViewById(R.id.last_message)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.last_message_status).getVisibility());

        // recycled for a plain text chat, the picture and typing rows lose their looks
        for (int row = 1; row <= 2; row++) {
            ((ChatHolder) list.getChildViewHolder(list.getChildAt(row))).bindChat(TestData.db().getChats(text), row);
            TextView preview = list.getChildAt(row).findViewById(R.id.last_message);
            assertEquals("plain", preview.getText().toString());
            assertEquals(View.GONE, list.getChildAt(row).findViewById(R.id.cam_icon).getVisibility());
            // The colour and normal weight a plain text preview gets; the loop fails if styling
            // from the earlier bind is left on the recycled row.
            assertEquals(0xFF757575, preview.getCurrentTextColor());
            assertFalse(preview.getTypeface().isBold());
        }
    }

    @Test
    public void m2RenameTheApp() {
        MainActivity activity = launch(null);
        // Tapping the title opens an AlertDialog holding an EditText; confirming it with the
        // positive button stores the new name.
        activity.findViewById(R.id.app_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestData.find(dialog.getWindow().getDecorView(), EditText.class).setText("My Chats");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("My Chats", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        // A fresh launch shows the same name, so the rename is persisted and not only set on the
        // view.
        assertEquals("My Chats", ((TextView) launch(null).findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void m3NewChatOpensTheEditorAtOnceUpTo50Chats() {
        TestData.chat("Alice");
        TestData.chat("Bob");
        MainActivity activity = launch(null);

        // With two chats, both the compose view and the compose menu item start NewChatActivity at
        // once.
        activity.findViewById(R.id.compose).performClick();
        assertEquals(NewChatActivity.class.getName(), nextStarted(activity));
        shadowOf(activity).clickMenuItem(R.id.compose);
        assertEquals(NewChatActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void m3NewChatPastFiftyChatsWaitsForTheVideoAdThenOpensTheEditor() {
        // 51 chats is past the limit of fifty, so the tap shows a spinner and starts nothing until
        // the delayed task runs.
        for (int i = 0; i < 51; i++) TestData.chat("Chat " + i);
        MainActivity activity = launch(null);

        activity.findViewById(R.id.compose).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertNull(nextStarted(activity));

        // After 2000 ms of looper time the spinner is dismissed and NewChatActivity is started
        // exactly once, as the null check that follows shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(spinner.isShowing());
        assertEquals(NewChatActivity.class.getName(), nextStarted(activity));
        assertNull(nextStarted(activity));
    }

    /** The rate prompt of a launch at this stored run count, or null when none shows. */
    private AlertDialog launchAtRun(int run) {
        // commit writes synchronously, so the launch on the next line reads the stored run count.
        prefs("Runing").edit().putInt("run", run).commit();
        launch(null);
        // Every launch raises the stored run count by one, for example from 20 to 21.
        assertEquals(run + 1, prefs("Runing").getInt("run", 0));
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed can still be the latest one, so only a showing dialog counts
        // as a prompt.
        return latest != null && latest.isShowing() ? (AlertDialog) latest : null;
    }

    @Test
    public void m4RateStoresTheFlagAndOpensTheMarketListing() {
        AlertDialog prompt = launchAtRun(20);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Rating stores the flag "Rate" and opens the market listing; with the flag set, a later
        // launch at run 30 shows no prompt.
        assertTrue(prefs("Runing").getBoolean("Rate", false));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.bravavik.fakechat", market.getDataString());
        assertNull(launchAtRun(30));
    }

    @Test
    public void m4RateOpensTheWebListingWhenNothingHandlesMarket() {
        String web = "https://play.google.com/store/apps/details?id=com.bravavik.fakechat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web URL is registered, so the market intent fails
        // and the web listing is what gets started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        launchAtRun(20).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(web, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void m4LaterStoresNothing() {
        AlertDialog prompt = launchAtRun(20);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(prompt.isShowing());
        assertFalse(prefs("Runing").getBoolean("Rate", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // After "Later" a launch at stored run 21 shows no prompt, but one at 30 does, because the
        // flag was never stored.
        assertNull(launchAtRun(21));
        assertNotNull(launchAtRun(30));
    }

    @Test
    public void m5ShareSendsTheAppTextAndLink() {
        MainActivity activity = launch(null);
        shadowOf(activity).clickMenuItem(R.id.share);

        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the subject and
        // the text containing the store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("BravaVik", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.bravavik.fakechat"));
    }

    @Test
    public void m6MoreAppsOpensTheDeveloperPage() {
        MainActivity activity = launch(null);
        shadowOf(activity).clickMenuItem(R.id.MoreUsefulApp);

        assertEquals("market://developer?id=BravaVik", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static int shortcutBroadcasts() {
        int count = 0;
        // Counts every broadcast with the launcher's install-shortcut action sent during the test.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) count++;
        return count;
    }

    @Test
    public void m7FirstLaunchAsksForTheShortcutOnce() {
        launch(null);
        assertEquals(1, shortcutBroadcasts());
        launch(null);
        // The second launch adds no broadcast, so the first-launch state survives across activity
        // instances.
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void m8UpdateLaunchOpensTheStorePage() {
        // These are the extras a notification tap delivers; with type "update" the activity
        // forwards the package to UpdateActivity.
        Intent update = new Intent().putExtra("type", "update").putExtra("package", "com.example.other");
        MainActivity activity = launch(update);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.other", started.getStringExtra("package"));

        // An empty type starts nothing, even when a package is present.
        assertNull(nextStarted(launch(new Intent().putExtra("type", "").putExtra("package", "com.example.other"))));
    }

    @Test
    public void m9TapOnAChatOpensItAfterTheSpinner() {
        TestData.chat("Alice");
        long bob = TestData.chat("Bob");
        MainActivity activity = launch(null);
        // Exactly one receiver for "SHOW_ADS" is registered once launch finishes.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("SHOW_ADS")).size());

        // Row 1 is Bob's chat; the tap shows a spinner and delays the start.
        chatList(activity).getChildAt(1).performClick();
        idle();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertNull(nextStarted(activity));

        // After 1200 ms the delayed task starts ChatActivity once, with Bob's id as an int extra,
        // and closes the spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getIntExtra("chatID", 0));
        assertNull(nextStarted(activity));
        assertFalse(spinner.isShowing());
    }

    @Test
    public void m10EditOrDeleteAChatFromItsRow() throws Exception {
        long alice = TestData.chat("Alice");
        long bob = TestData.chat("Bob");
        File photo = TestData.picture(null, "123456789.png");
        File picture = TestData.picture(null, "987654321.png");
        // The photo name and the message file are written straight into the rows, so the delete
        // below can be checked against real files.
        TestData.db().getWritableDatabase().execSQL("UPDATE chats SET photo = '123456789.png' WHERE id = " + bob);
        long pictureMessage = TestData.message(bob, "", Sender.OTHER, Type.PICTURE);
        TestData.db().getWritableDatabase().execSQL("UPDATE messages SET file = '987654321.png' WHERE id = " + pictureMessage);
        TestData.message(bob, "bye", Sender.SELF, Type.TEXT);
        MainActivity activity = launch(null);
        RecyclerView list = chatList(activity);

        // On Alice's row, option 0 starts NewChatActivity with her id.
        TestData.chooseOption(list, 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(alice, edit.getIntExtra("chatID", 0));

        // On Bob's row, option 1 deletes the chat. The list drops his row, his messages go, and
        // both his photo and the picture message's file are removed from disk.
        TestData.chooseOption(list, 1, 1);
        assertEquals(1, list.getChildCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.chat_name)).getText().toString());
        assertEquals(1, TestData.db().getChatsCount());
        assertTrue(TestData.db().getAllChatMessages(bob).isEmpty());
        assertFalse(photo.exists());
        assertFalse(picture.exists());
    }
}
