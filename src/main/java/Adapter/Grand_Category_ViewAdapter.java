package Adapter;

import Connection.Connections;

import Model.GrandCategoryModel;

import ViewHolder.Category_Item_ViewHolder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivex.R;
import com.torrivex.VendorActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Grand_Category_ViewAdapter  extends RecyclerView.Adapter<Category_Item_ViewHolder> {

    Context context;
    List<GrandCategoryModel> itemsList;
    SharedPreferences file;
    SharedPreferences.Editor edit;
    String user_id = "";
    Connections connections;

    public Grand_Category_ViewAdapter(Context context, List<GrandCategoryModel> itemsList) {
        this.context = context;
        this.itemsList = itemsList;

    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty rather than throwing.
        return (null != itemsList ? itemsList.size() : 0);

    }

    @Override
    public Category_Item_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflating with a null root ignores the layout parameters declared on the XML root, and
        // the RecyclerView supplies default ones instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grand_list_view, null);
        Category_Item_ViewHolder viewHolder = new Category_Item_ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(Category_Item_ViewHolder rowViewHolder,
                                 final int position) {

        // The preferences are reopened on every bind, and user_id is only logged here.
        file = context.getSharedPreferences("E-com", Context.MODE_PRIVATE);
        edit = file.edit();
        user_id = file.getString("user_id_key", "");
        Log.d("user_id_key", user_id);
        String grand_cat_img=itemsList.get(position).getGrandChildImage().replaceAll("\\s+", "%20");
        Picasso.with(context)
                .load("http://"+grand_cat_img)
                .into(rowViewHolder.product_image_one);
        rowViewHolder.product_name_one.setText(itemsList.get(position).getGrandChildName());

        rowViewHolder.product_image_one.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                String vender_id = itemsList.get(position).getId();
                String search_key="grandChild";
                // center of the clicked view
                int cx = (view.getLeft() + view.getRight()) / 2;
                int cy = (view.getTop() + view.getBottom()) / 2;

                // larger side of the clicked view
                int finalRadius = Math.max(view.getWidth(), view.getHeight());

                // make the view visible
                view.setVisibility(View.VISIBLE);


                /*
                go to VendorActivity when user select any grand child category
                 */

                Bundle bundle = new Bundle();
                // All three extras travel in one Bundle attached to the intent.
                bundle.putString("callType", Connections.tabs[1]);
                bundle.putString("search_key", search_key);
                bundle.putString("vender_id", vender_id);

                Intent i = new Intent(context, VendorActivity.class);
                i.putExtras(bundle);
                // This starts the activity directly from the adapter's context.
                context.startActivity(i);
            }
        });
    }
}
