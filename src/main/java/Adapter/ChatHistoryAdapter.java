/*
 * Renders the list of chat conversations, one row per history entry. Each row shows the other
 * party's name, its first letter as an avatar, the last message, its time and a status icon.
 * getView reuses recycled rows through the ViewHolder stored as the row's tag. A tap on a row
 * starts ChatActivity with the ids that entry needs to open its conversation.
 */
package Adapter;

import Model.ChatHistoryModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrivex.ChatActivity;
import com.torrivex.R;

import java.util.ArrayList;

public class ChatHistoryAdapter extends BaseAdapter {

    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater = null;
    Context mContext;
    private Activity activity;
    ArrayList<ChatHistoryModel> chatHistoryList;

    public ChatHistoryAdapter(Activity act, ArrayList<ChatHistoryModel> list) {
        activity = act;
        mContext = act;
        chatHistoryList = list;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chatHistoryList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself rather than the history entry, so callers get an Integer,
        // not a ChatHistoryModel.
        return pos;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView tv_shop_name;
        public TextView tv_message;
        public TextView tv_profile_img;
        public TextView tv_message_time;
        public ImageView status_message;
        public RelativeLayout main_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;

        // A null convertView means no row is free to recycle, so a new row is inflated and its
        // holder attached as a tag; otherwise the tag set here earlier is read back.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.chat_history_item, parent, false);
            holder = new ViewHolder();
            holder.tv_shop_name = (TextView) vi.findViewById(R.id.shopName);
            holder.tv_message = (TextView) vi.findViewById(R.id.lastMessage);
            holder.tv_profile_img = (TextView) vi.findViewById(R.id.profile_image);
            holder.tv_message_time = (TextView) vi.findViewById(R.id.messageTime);
            holder.status_message = (ImageView) vi.findViewById(R.id.messageStatus);
            holder.main_layout = (RelativeLayout) vi.findViewById(R.id.main_layout);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Guards the reads below; with an empty list no row is filled, and the row is returned as
        // it was inflated or recycled.
        if (chatHistoryList.size() > 0) {

            String shopName = chatHistoryList.get(position).getComm_user_name();
            holder.tv_shop_name.setText(shopName);
            holder.tv_message.setText(chatHistoryList.get(position).getMessage());
            Log.d("message", chatHistoryList.get(position).getMessage());
            holder.tv_message_time.setText(chatHistoryList.get(position).getMessageTime());
            // The avatar text is the first character of the name, so the name must be non-empty;
            // "Bakery" shows "B".
            holder.tv_profile_img.setText(shopName.substring(0, 1));
            String delivery_status = chatHistoryList.get(position).getStatus();

            // Switching on a String needs a non-null status: "0", "1" and "2" pick the telephone,
            // email and name_white icons, and any other value picks the logo.
            switch (delivery_status) {
                case "0":
                    holder.status_message.setBackgroundResource(R.drawable.telephone);
                    break;
                case "1":
                    holder.status_message.setBackgroundResource(R.drawable.email);
                    break;
                case "2":
                    holder.status_message.setBackgroundResource(R.drawable.name_white);
                    break;
                default:
                    holder.status_message.setBackgroundResource(R.drawable.logo);
                    break;
            }

            // A new listener replaces the old one on every bind, so a recycled row opens the entry
            // for its current position, not the one it first showed.
            holder.main_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("commUserId", chatHistoryList.get(position).getComm_id());
                    bundle.putString("receiverName", chatHistoryList.get(position).getComm_user_name());
                    bundle.putString("otherId", chatHistoryList.get(position).getOther_id());
                    bundle.putString("childCategoryId", chatHistoryList.get(position).getChildCatId());

                    Log.d("commUserId", chatHistoryList.get(position).getComm_id());
                    Log.d("receiverName", chatHistoryList.get(position).getComm_user_name());
                    Log.d("otherId", chatHistoryList.get(position).getOther_id());

                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

        }
        return vi;
    }
}
