/*
 * Looks up an offer row's card, image and name views once, in the constructor, for an adapter to
 * bind through public fields.
 */
package ViewHolder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivex.R;

public class Category_offer_ViewHolder extends RecyclerView.ViewHolder {

    public ImageView product_image_one;
    public TextView product_name_one;
    public CardView cardView;

    public Category_offer_ViewHolder(View view) {
        super(view);
        // These fields keep product_* names but point at the ids offer_image and offer_name.
        product_image_one = (ImageView) view.findViewById(R.id.offer_image);
        product_name_one = (TextView) view.findViewById(R.id.offer_name);
        cardView=(CardView)view.findViewById(R.id.card_view);
    }
}
