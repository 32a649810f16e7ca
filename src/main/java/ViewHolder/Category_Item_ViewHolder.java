/*
 * Looks up a list row's card, image and name views once, in the constructor. An adapter can then
 * bind each row through these public fields without searching the view again.
 */
package ViewHolder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivex.R;

public class Category_Item_ViewHolder extends RecyclerView.ViewHolder {

    public ImageView product_image_one;
    public TextView product_name_one;
    public CardView cardView;

    public Category_Item_ViewHolder(View view) {
        super(view);
        cardView=(CardView)view.findViewById(R.id.card_view);
        product_image_one = (ImageView) view.findViewById(R.id.product_image_one);
        // The name field is bound to the id cat_name_one; findViewById gives null if the inflated
        // layout lacks that id.
        product_name_one = (TextView) view.findViewById(R.id.cat_name_one);
    }
}
