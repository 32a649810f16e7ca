package com.torrivex;

import Adapter.ChatHistoryAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import db.DatabaseHandler;

/**
 * Lists the stored conversations, newest message of each. DatabaseHandler signals the static
 * mHandler: 1 when there are conversations, 2 when there are none.
 */
public class ChatHistoryFragment extends Fragment {

    public static Handler mHandler;
    ListView chatHistoryList;
    TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_history, container, false);
        chatHistoryList = (ListView) view.findViewById(R.id.chatHistoryList);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        return view;
    }

    /**
     * Reloads on every resume, so a conversation started elsewhere shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                chatHistoryList.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(msg.what == 2 ? View.VISIBLE : View.GONE);
            }
        };
        chatHistoryList.setAdapter(new ChatHistoryAdapter(getActivity(),
                new DatabaseHandler(getActivity()).getChatHistoryListNew(getActivity())));
    }
}
