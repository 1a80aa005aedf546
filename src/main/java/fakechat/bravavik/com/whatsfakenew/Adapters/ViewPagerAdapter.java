/*
 * Feeds the main screen's pager a fixed number of pages: position 1 gets a fragment that lists the
 * stored chats, and every other position gets an empty Fragment. The chat fragment keeps one list
 * that its RecyclerView adapter and a broadcast receiver both use. onResume refills that list from
 * the database and starts listening, and onPause stops listening, so deletions announced elsewhere
 * change the rows only while the page is showing.
 */
package fakechat.bravavik.com.whatsfakenew.Adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;
import fakechat.bravavik.com.whatsfakenew.Holders.ChatHolder;
import fakechat.bravavik.com.whatsfakenew.Models.Chat;

import java.util.ArrayList;

/**
 * The main screen's pages, in tab order: camera, chats, status, calls. Only the chats page has
 * content; the others are plain empty pages.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count given by the caller. getItem never checks it, so every position except 1 gets an
     * empty page, whatever the count is.
     */
    private int numOfTabs;

    public ViewPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 1 ? new ChatsFragment() : new Fragment();
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

    /**
     * Lists every stored chat as a ChatHolder row, reloaded whenever the page comes back. An
     * UPDATE_CHAT_LIST broadcast of type "delete" drops the row at its "position".
     */
    public static class ChatsFragment extends Fragment {

        private DatabaseHelper db;
        /**
         * Backing list for the adapter. The receiver removes from it and onResume refills it in
         * place, so the adapter always reads the same object.
         */
        private ArrayList<Chat> chats = new ArrayList<Chat>();
        private RecyclerView.Adapter<ChatHolder> adapter;

        private BroadcastReceiver UpdateChatList = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("delete".equals(intent.getStringExtra("type"))) {
                    // Removes by index, since the extra is an int. Without a position extra, index
                    // 0 is removed, and an index outside the list throws.
                    chats.remove(intent.getIntExtra("position", 0));
                    // every row is bound again, so each holder gets its new position
                    adapter.notifyDataSetChanged();
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The helper is created here, so onResume depends on onCreateView having run first.
            db = new DatabaseHelper(getActivity());
            RecyclerView chatList = (RecyclerView) inflater.inflate(R.layout.fragment_chats, container, false);
            chatList.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new RecyclerView.Adapter<ChatHolder>() {
                @Override
                public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View row = LayoutInflater.from(getActivity()).inflate(R.layout.chat_list_item, parent, false);
                    return new ChatHolder(getActivity(), row);
                }

                @Override
                public void onBindViewHolder(ChatHolder holder, int position) {
                    holder.bindChat(chats.get(position), position);
                }

                @Override
                public int getItemCount() {
                    return chats.size();
                }
            };
            chatList.setAdapter(adapter);
            return chatList;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The list is cleared and refilled rather than replaced, which keeps the object the
            // adapter reads from. This also picks up edits made on other screens while the page
            // was hidden.
            chats.clear();
            chats.addAll(db.getAllChats());
            adapter.notifyDataSetChanged();
            // The receiver is registered only while the page is resumed and unregistered in
            // onPause, so each register has exactly one matching unregister.
            getActivity().registerReceiver(UpdateChatList, new IntentFilter("UPDATE_CHAT_LIST"));
        }

        @Override
        public void onPause() {
            getActivity().unregisterReceiver(UpdateChatList);
            super.onPause();
        }
    }
}
