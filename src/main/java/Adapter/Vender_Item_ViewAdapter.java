/*
 * Shows vendor cards in a RecyclerView and opens a vendor's profile when a card is tapped. Each
 * bind loads the vendor image with Picasso and fills the name, mobile, area and city, and average
 * rating. It also sets a click listener that builds a RetailerProfileFragment carrying the
 * vendor's user id under "vendor_id". The listener swaps that fragment into containerView with a
 * back-stack entry. The constructor's context serves both Picasso and, cast to FragmentActivity,
 * the fragment manager, so it must be a FragmentActivity.
 */
package Adapter;

import Model.VenderListModel;

import ViewHolder.Vender_ListItem_ViewHolder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivex.R;
import com.torrivex.RetailerProfileFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Vender_Item_ViewAdapter extends RecyclerView.Adapter<Vender_ListItem_ViewHolder>
{
    Context context;
    List<VenderListModel> itemsList;
    String user_id="";
    SharedPreferences file;
    SharedPreferences.Editor edit;
    public Vender_Item_ViewAdapter(Context context, List<VenderListModel> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }


    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public Vender_ListItem_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vender_list_item_view, null);
        Vender_ListItem_ViewHolder viewHolder = new Vender_ListItem_ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Vender_ListItem_ViewHolder rowViewHolder, final int position) {
        //getting user id from shared preference
        file = context.getSharedPreferences("E-com",Context.MODE_PRIVATE);
        edit= file.edit();
        user_id= file.getString("user_id_key","");
        Log.d("user_id_key",user_id);

        String vendorImageUrl = itemsList.get(position).getVender_imageUrl().replaceAll("\\s+", "%20");

        Picasso.with(context)
                .load("http://"+vendorImageUrl)
                .into(rowViewHolder.vender_image);
        rowViewHolder.vender_name.setText(itemsList.get(position).getVender_name());
        rowViewHolder.vender_mobile.setText(itemsList.get(position).getVender_mobile());

        String area = itemsList.get(position).getVender_area();
        String city = itemsList.get(position).getVender_city();
        rowViewHolder.vender_address.setText(area+","+city);

        // toString is called on the rating, so getVender_averageRating must not return null; a
        // value of 4.5 shows as "4.5%".
        rowViewHolder.vender_rate.setText(itemsList.get(position).getVender_averageRating().toString()+"%");

        rowViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The position captured at bind time selects the entry, so the id is read from
                // whatever the list holds at that index when the tap happens.
                String vendor_id = itemsList.get(position).getVender_user_id();

                // center of the clicked view
                int centerX = (v.getLeft() + v.getRight()) / 2;
                int centerY = (v.getTop() + v.getBottom()) / 2;

                // larger of the view's width and height
                int finalRadius = Math.max(v.getWidth(), v.getHeight());
                v.setVisibility(View.VISIBLE);

                Fragment someFragment = new RetailerProfileFragment();
                Bundle args = new Bundle();
                args.putString("vendor_id", vendor_id);
                someFragment.setArguments(args);
                // This cast needs the adapter's context to be a FragmentActivity; any other
                // Context throws ClassCastException on the first tap.
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // With the transaction on the back stack, Back pops the profile and restores the
                // fragment it replaced.
                fragmentTransaction.addToBackStack("");
                // replace removes the fragment currently in containerView, so the vendor list
                // itself is taken off screen until Back is pressed.
                fragmentTransaction.replace(R.id.containerView, someFragment);
                fragmentTransaction.commit();
            }
        });
    }
}
