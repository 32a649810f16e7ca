/*
 * Fills a ListView with vendor cards built from VenderListModel entries and opens a vendor's
 * profile when a card is tapped. getView inflates a new row or reuses a recycled one, binds the
 * image, name, mobile, address and rating, and then attaches a tap handler. The tap handler pushes
 * a RetailerProfileFragment carrying that vendor's user id into containerView. getCount reads the
 * list size, while getItem and getItemId both hand back the position rather than the vendor entry.
 * The activity passed in must be a FragmentActivity for the tap to work.
 */
package Adapter;

import Model.VenderListModel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivex.R;
import com.torrivex.RetailerProfileFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * ListView version of the vendor card list. Row views are cached in a ViewHolder stored as the
 * row's tag.
 */
public class VendorListAdapter extends BaseAdapter {

    /**
     * The activity supplies the inflater, the preferences, the Picasso context and, cast to
     * FragmentActivity, the fragment manager.
     */
    private Activity activity;
    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater=null;
    private ArrayList<VenderListModel> venderList;
    String user_id="";
    SharedPreferences file;
    SharedPreferences.Editor edit;
    public VendorListAdapter(Activity a,ArrayList<VenderListModel> venderList)
    {
        activity=a;
        this.venderList=venderList;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // The size is read with no null check, so the list given to the constructor must not be
        // null.
        return venderList.size();
    }

    @Override
    public Object getItem(int pos)
    {
        // Returns the position boxed as an Integer, not the VenderListModel; callers that want the
        // vendor must index venderList themselves.
        return pos;
    }

    @Override
    public long getItemId(int id)
    {
        // The id equals the position, so ids shift whenever entries are inserted or removed.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        ViewHolder holder;
        // View lookups run only when a new row is inflated; a recycled convertView gives back its
        // holder. Data binding and the click listener run for every row.
        if(convertView==null)

        {
            vi = inflater.inflate(R.layout.vender_list_item_view, null);
            holder = new ViewHolder();
            holder.vender_mobile = (TextView)vi.findViewById(R.id.vender_mob);
            holder.vender_image = (ImageView)vi.findViewById(R.id.vender_image);
            holder.vender_name = (TextView)vi.findViewById(R.id.vender_name);
            holder.vender_address = (TextView)vi.findViewById(R.id.vender_add);
            holder.vender_rate = (TextView)vi.findViewById(R.id.vender_rate);
            holder.cardView = (CardView)vi.findViewById(R.id.card_view);


            // Storing the holder as the row's tag is what lets the else branch recover it from a
            // recycled convertView.
            vi.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)vi.getTag();
        }

        //getting user id from shared preference
        file = activity.getSharedPreferences("E-com",Context.MODE_PRIVATE);
        edit= file.edit();
        // The user id is read from the "E-com" preferences on every getView call and only logged;
        // a missing key gives "".
        user_id= file.getString("user_id_key","");
        Log.d("user_id_key",user_id);

        String vendorImage =venderList.get(position).getVender_imageUrl().replaceAll("\\s+", "%20");
        Picasso.with(activity)
                .load("http://"+vendorImage)
                .into(holder.vender_image);
        holder.vender_name.setText(venderList.get(position).getVender_name());
        holder.vender_mobile.setText(venderList.get(position).getVender_mobile());
        String area = venderList.get(position).getVender_area();
        String city = venderList.get(position).getVender_city();
        holder.vender_address.setText(area+","+city);

        // The rating must be non-null because toString is called on it; a value of 80 shows as
        // "80%".
        holder.vender_rate.setText(venderList.get(position).getVender_averageRating().toString()+"%");

        // A fresh listener replaces the old one on each getView call, so a recycled row opens the
        // vendor at its current position, not the one it first showed.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
               String vendor_id=  venderList.get(position).getVender_user_id();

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
                // A non-FragmentActivity activity makes this cast throw ClassCastException on tap.
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The back-stack entry lets Back return from the profile to the list.
                fragmentTransaction.addToBackStack("");
                fragmentTransaction.replace(R.id.containerView, someFragment);
                fragmentTransaction.commit();
            }
        });
        return vi;
    }

    /**
     * Being static, the holder keeps no reference to the adapter; its views are looked up once per
     * inflated row and reused on recycling.
     */
    public static class ViewHolder
    {
        public TextView vender_name,vender_mobile,vender_address ,vender_rate;
        public ImageView vender_image;
        public CardView cardView;
    }
}
