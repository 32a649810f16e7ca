/*
 * Feeds a ViewPager one image page per banner model. instantiateItem inflates a page, has Picasso
 * load the banner into it and attaches it to the pager, and destroyItem detaches it again. The
 * page view itself serves as the key that the pager matches pages by.
 */
package Adapter;

import Model.BannerModel;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torrivex.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    Context activity;
    List<BannerModel> itemsList;


    public BannerAdapter(Context act, List<BannerModel> list) {
        this.activity = act;
        itemsList = list;
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Inflate the layout
        View view = inflater.inflate(R.layout.pager_item, null);


        ImageView imageview = (ImageView) view.findViewById(R.id.pagerimageview);

        String image_url = "http://" + itemsList.get(position).getBanner_name();
        Picasso.with(activity).load(image_url).into(imageview);

        ((ViewPager) collection).addView(view, 0);


        // Returning the view as the page key is what lets isViewFromObject use a plain identity
        // check.
        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means nothing is kept for this adapter when the pager saves its state.
        return null;
    }
}
