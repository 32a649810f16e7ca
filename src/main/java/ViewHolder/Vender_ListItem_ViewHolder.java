/*
 * Looks up a vendor list row's card, image and four text views (name, mobile, address and rate)
 * once, in the constructor. An adapter can then bind each row through the public fields.
 */
package ViewHolder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivex.R;

public class Vender_ListItem_ViewHolder extends RecyclerView.ViewHolder {

    public ImageView vender_image;
    public TextView vender_mobile;
    public TextView vender_address;
    public TextView vender_name;
    public TextView vender_rate;
    public CardView cardView;

    public Vender_ListItem_ViewHolder(View view) {
        super(view);
        cardView=(CardView)view.findViewById(R.id.card_view);
        vender_image    = (ImageView) view.findViewById(R.id.vender_image);
        vender_name          = (TextView) view.findViewById(R.id.vender_name);
        vender_mobile   = (TextView) view.findViewById(R.id.vender_mob);
        vender_address        = (TextView) view.findViewById(R.id.vender_add);
        // The rate view comes from the id vender_rate, while mobile and address come from
        // vender_mob and vender_add. An id missing from the layout leaves its field null.
        vender_rate        = (TextView) view.findViewById(R.id.vender_rate);


    }
}
