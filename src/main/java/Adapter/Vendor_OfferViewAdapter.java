package Adapter;

import Model.VendorOfferModel;

import ViewHolder.Category_Item_ViewHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivex.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Vendor_OfferViewAdapter extends RecyclerView.Adapter<Category_Item_ViewHolder> {
    Context context;
    List<VendorOfferModel> itemsList;
    String user_id="";
    SharedPreferences file;
    SharedPreferences.Editor edit;
    public Vendor_OfferViewAdapter(Context context, List<VendorOfferModel> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public Category_Item_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_view, null);
        Category_Item_ViewHolder viewHolder = new Category_Item_ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Category_Item_ViewHolder rowViewHolder, final int position) {
        //getting user id from shared preference
        file = context.getSharedPreferences("E-com",Context.MODE_PRIVATE);
        edit= file.edit();
        // A missing "user_id_key" gives the empty string, which is only logged.
        user_id= file.getString("user_id_key","");
        Log.d("user_id_key",user_id);


        Picasso.with(context)
                .load("http://"+itemsList.get(position).getOfferImage())
                .into(rowViewHolder.product_image_one);
        rowViewHolder.product_name_one.setText(itemsList.get(position).getOfferName());
    }
}
