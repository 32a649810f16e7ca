/*
 * Shows offer categories in a RecyclerView as an image and a name, with images loaded by Picasso
 * from each item's whitespace-encoded path. Tapping a card opens Offer_ItemFragment in place of
 * whatever fills containerView, passing the item's offer id as an argument and adding the change
 * to the back stack. Each bind also reads user_id from the "E-com" preferences, but only logs it.
 */
package Adapter;

import Fragment.Offer_ItemFragment;

import Model.OfferModel;

import ViewHolder.Category_offer_ViewHolder;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class Offer_Category_ViewAdapter  extends RecyclerView.Adapter<Category_offer_ViewHolder> {

    Context context;
    List<OfferModel> itemsList;
    SharedPreferences file;
    SharedPreferences.Editor edit;
    String user_id = "";


    public Offer_Category_ViewAdapter(Context context, List<OfferModel> itemsList) {
        this.context = context;
        this.itemsList = itemsList;

    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty.
        return (null != itemsList ? itemsList.size() : 0);

    }

    @Override
    public Category_offer_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // With a null root, the XML root's layout parameters are dropped and RecyclerView defaults
        // apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offer_item_view, null);

        Category_offer_ViewHolder viewHolder = new Category_offer_ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(Category_offer_ViewHolder rowViewHolder,
                                 final int position) {

        file = context.getSharedPreferences("E-com", Context.MODE_PRIVATE);
        edit = file.edit();
        user_id = file.getString("user_id_key", "");
        Log.d("user_id_key", user_id);

        String offer_cat_img=itemsList.get(position).getGrandChildImage().replaceAll("\\s+", "%20");
        Picasso.with(context)
                .load("http://"+offer_cat_img)

                .into(rowViewHolder.product_image_one);

        Log.d("offer iamge",offer_cat_img);
        rowViewHolder.product_name_one.setText(itemsList.get(position).getGrandChildName());
        rowViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offer id is sent under the key grandChildCategoryId, which is the key the
                // receiving fragment must read.
                String grandChildCategoryId = itemsList.get(position).getOffer_id();
                Log.d("its grandChild", grandChildCategoryId);

                Fragment someFragment = new Offer_ItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("grandChildCategoryId", grandChildCategoryId);
                someFragment.setArguments(bundle);

                // This cast requires the adapter's context to be a FragmentActivity; any other
                // context throws ClassCastException on tap.
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Adding the change to the back stack lets the back button restore the previous
                // fragment; the order within the transaction is irrelevant until commit.
                fragmentTransaction.addToBackStack("");
                fragmentTransaction.replace(R.id.containerView, someFragment);
                fragmentTransaction.commit();

            }
        });

    }
}
