/*
 * Shows category entries in a RecyclerView, each with a name and a Picasso-loaded image, and a tap
 * on an image opens Fragment_Activity with that entry's id and name. The row layout is chosen for
 * each new holder from the screen size stored in the session. insert and remove change the shared
 * list in place and notify the view of the single row that changed.
 */
package Adapter;

import Connection.SessionManager;

import Model.CategoryModel;

import ViewHolder.Category_Item_ViewHolder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivex.Fragment_Activity;
import com.torrivex.R;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class Category_Item_ViewAdapter extends
		RecyclerView.Adapter<Category_Item_ViewHolder> {

	List<CategoryModel> list = Collections.emptyList();
	Context context;
	SessionManager sessionManager;
	/**
	 * The size is kept across calls, so if a later parse fails, the last parsed value stays in
	 * effect (0 before any parse succeeds).
	 */
	double screen_size = 0;
	public Category_Item_ViewAdapter(Context context,
			List<CategoryModel> list) {
		this.list = list;
		this.context = context;

	}

	@Override
	public Category_Item_ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		sessionManager = new SessionManager(context);
		String screenInches = sessionManager.getUserDetails().get(
				"screen_size");
		Log.d("screenInches in second", "" + screenInches);
		try {
			screen_size = Double.parseDouble(screenInches);
			Log.d("screen_size in second", "" + screen_size);
		} catch (NumberFormatException e) {
			Log.e("Exceprion", e.toString());
		}
		View itemView;
		// Sizes under 7 pick the phone row and anything else picks the tablet row: a stored "5.5"
		// inflates list_item_view and "10.1" inflates tab_list_item_view.
		if (screen_size < 7) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_view, parent, false);
			Log.d("screen_size in view", "" + screen_size);
		} else {
			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_list_item_view, parent, false);
			Log.d("screen_size in second", "" + screen_size);
		}

		Category_Item_ViewHolder holder = new Category_Item_ViewHolder(
				itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(final Category_Item_ViewHolder holder,
								 final int position) {

		// binding the data from our ArrayList of object to the item.
		holder.product_name_one.setText(list.get(position).getProduct_name()
				.toString());

		String cat_img = list.get(position).getProduct_imageString()
				.replaceAll("\\s+", "%20");

		// To GET SCREEN WIDTH
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		// The metrics lookup above casts context to Activity, so this adapter must be built with
		// an Activity context.
		int width = displaymetrics.widthPixels;
		int thirdWidth = width / 3;

		Picasso.with(context)
				.load("http://" + cat_img)
				.into(holder.product_image_one);

		holder.product_image_one.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
			public void onClick(View v) {

				// The position is read at click time through getAdapterPosition, so a row shifted
				// by insert or remove still opens the entry it shows now.
				String product_id = list.get(holder.getAdapterPosition()).getProduct_id();
				String product_name = list.get(holder.getAdapterPosition()).getProduct_name();
                int cx = (v.getLeft() + v.getRight()) / 2;
                int cy = (v.getTop() + v.getBottom()) / 2;
                int finalRadius = Math.max(v.getWidth(), v.getHeight());

                v.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, Fragment_Activity.class);
                Bundle b = new Bundle();
                b.putString("cat_id", product_id);
                b.putString("cat_name", product_name);

                intent.putExtras(b);
                context.startActivity(intent);
			}
		});

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * position must lie between 0 and the list size, and the list must accept adds, because it is
	 * changed in place.
	 */
	public void insert(int position, CategoryModel data) {
		list.add(position, data);
		notifyItemInserted(position);
	}

	public void remove(CategoryModel data) {
		// indexOf returns -1 for an item that is not in the list, and remove(-1) then throws, so
		// data must be present; with duplicates, only the first match is removed.
		int position = list.indexOf(data);
		list.remove(position);
		notifyItemRemoved(position);
	}
}
