package Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivex.R;

/**
 * This RecyclerView.ViewHolder is used in Adapter to do some operation on it
 */
class RecyclerViewHolder extends RecyclerView.ViewHolder{
    /**
     * The row layout must contain title and mainLayout. Each is looked up once per holder.
     */
    public TextView title;
    public LinearLayout layoutMain;
    public RecyclerViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
        layoutMain = (LinearLayout) view.findViewById(R.id.mainLayout);
    }


}
