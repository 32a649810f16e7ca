/*
 * Shows child categories in a RecyclerView, choosing a phone or tablet row layout from the screen
 * size stored in the session. Each bind loads the child image with Picasso and sets its name.
 * Tapping the image branches on the item's has-grand-child flag: "1" swaps in
 * Grand_CategoryFragment with the parent and child ids, and any other value starts VendorActivity
 * with search_key "child" and the child id. The preferences holding user_id are reread on every
 * bind, and user_id is only logged.
 */
package Adapter;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import Fragment.Grand_CategoryFragment;

import Model.SubCategoryModel;

import ViewHolder.Category_Item_ViewHolder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import com.torrivex.Vender_ListFragment;
import com.torrivex.VendorActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * Sub_Category_ViewAdapter is used to specifies the type of adapter used to show product view on screen.
 * It extends the RecyclerView.Adapter
 *
 */
public class Sub_Category_ViewAdapter  extends RecyclerView.Adapter<Category_Item_ViewHolder> {

    //Initialize the global variables
    Context context;
    List<SubCategoryModel> itemsList;
    /**
     * One random height per item, filled once in the constructor; it does not grow if the list
     * later gets longer.
     */
    final private List<Integer> mHeights;
    SharedPreferences file;
    SharedPreferences.Editor edit;
    String user_id = "";
    /**
     * A fresh SessionManager is assigned here each time a view holder is created.
     */
    SessionManager sessionManager;
    /**
     *
     * @param context
     * @param itemsList
     * This is the constructor of the Sub_Category_ViewAdapter
     */
    public Sub_Category_ViewAdapter(Context context, List<SubCategoryModel> itemsList) {
        // The constructor needs a non-null list because it calls size(), even though getItemCount
        // tolerates null.
        this.context = context;
        this.itemsList = itemsList;
        mHeights = new ArrayList<>();
        for (int i = 0; i< itemsList.size(); i++) {
            // Math.random() is in [0, 1), so each height falls between 100 and 399; for example
            // 0.5 gives 100 + 150 = 250.
            mHeights.add((int) (100 + Math.random() * 300));
        }

    }

    @Override
    public int getItemCount() {

        // A null list yields zero items.
        return (null != itemsList ? itemsList.size() : 0);

    }

    @Override
    public Category_Item_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        View view;
        /**
         * Here store session and according to screen size inflate different layouts
         */
        sessionManager= new SessionManager(context);
        double screen_size;
        // Session details are read again for each new view holder, so a changed screen size
        // affects only rows created later.
        HashMap<String, String> user = sessionManager.getUserDetails();
        //Get screen size from session
        String screenInches = user.get("screen_size");
        // A value that is not a number falls back to 0.0, which selects the phone layout.
        try {
            screen_size = Double.parseDouble(screenInches);
        } catch (NumberFormatException e) {
            Log.e("Exceprion", e.toString());
            screen_size=0.0;
        }

        // Sizes below 7 use the phone row and 7 or more use the tablet row; for example 5.5 picks
        // sub_list_item_view, while 7.0 and 10.1 pick tab_list_item_view.
        if(screen_size<7 ){
            view = inflater.inflate(R.layout.sub_list_item_view,null);
        }else{
            view = inflater.inflate(R.layout.tab_list_item_view,null);
        }

        Category_Item_ViewHolder viewHolder = new Category_Item_ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Category_Item_ViewHolder rowViewHolder,
                                 final int position) {


        /*
        Here getting value of user_id which is present in our shared preferences

         */
        file = context.getSharedPreferences("E-com", Context.MODE_PRIVATE);
        // The editor is created here, and user_id is only logged below.
        edit = file.edit();
        user_id = file.getString("user_id_key", "");
        Log.d("user_id_key", user_id);

        /*
        Picasso to set sub category image using url
         */


        String sub_cat_img=itemsList.get(position).getChildImage().replaceAll("\\s+", "%20");
        Picasso.with(context)
                .load("http://"+sub_cat_img)
                .into(rowViewHolder.product_image_one);
        Log.d("sub image","http://"+sub_cat_img);

        rowViewHolder.product_name_one.setText(itemsList.get(position).getChildName());

        rowViewHolder.product_image_one.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {


                // The three values are read as strings when the tap happens, using the position
                // captured at bind time.
                String parentCategoryId = itemsList.get(position).getParentCategoryId().toString();
                String childCategoryId = itemsList.get(position).getId().toString();
                String hasGrandChild = itemsList.get(position).getHasGrandChild().toString();
                // center of the clicked view
                int cx = (view.getLeft() + view.getRight()) / 2;
                int cy = (view.getTop() + view.getBottom()) / 2;

                // larger side of the clicked view
                int finalRadius = Math.max(view.getWidth(), view.getHeight());

                // make the view visible
                view.setVisibility(View.VISIBLE);

                AppDelegate.LogE("has grand child Value - Pos:"+position+" ,Value: "+itemsList.get(position).getHasGrandChild());

                // The match ignores case, and only the exact value "1" counts; any other value,
                // including "0", goes to the vendor screen.
                if(hasGrandChild.equalsIgnoreCase("1")){
                    Fragment someFragment = new Grand_CategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("parentCategoryId", parentCategoryId);
                    bundle.putString("childCategoryId", childCategoryId);
                    someFragment.setArguments(bundle); // data being sent to Grand_CategoryFragment

                    // The cast requires the adapter's context to be a FragmentActivity.
                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.addToBackStack("");
                    // The grand-category fragment replaces containerView's content, and back
                    // returns to this list.
                    fragmentTransaction.replace(R.id.containerView, someFragment);
                    fragmentTransaction.commit();
                }else {
                    String vender_id = itemsList.get(position).getId();
                    String search_key="child";

                    /*
                    go to VendorActivity when user select a category without grand children
                     */

                    Vender_ListFragment fragment = new Vender_ListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("callType", Connections.tabs[1]);
                    bundle.putString("search_key", search_key);
                    // The child category's id is what VendorActivity receives as vender_id,
                    // together with search_key "child".
                    bundle.putString("vender_id", childCategoryId);

                    Intent i = new Intent(context, VendorActivity.class);
                    i.putExtras(bundle);
                    // The activity is started from the adapter's context with the Bundle above as
                    // its extras.
                    context.startActivity(i);

                }

            }
        });

    }
}
