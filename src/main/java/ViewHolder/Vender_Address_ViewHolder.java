/*
 * Looks up a vendor row's card and five text views (name, mobile, address, opening time and
 * closing time) once, in the constructor. An adapter can then fill them through the public fields.
 */
package ViewHolder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrivex.R;

public class Vender_Address_ViewHolder extends RecyclerView.ViewHolder {


    public TextView vender_mobile;
    public TextView vender_address;
    public TextView vender_name;
    public TextView vender_open_time;
    public TextView vender_close_time;
    public CardView cardView;

    public Vender_Address_ViewHolder(View view) {
        super(view);
        cardView=(CardView)view.findViewById(R.id.card_view);
        vender_name     = (TextView) view.findViewById(R.id.vender_name);
        // Mobile and address map to the ids vender_mob and vender_add. Any id missing from the
        // inflated layout leaves its field null.
        vender_mobile   = (TextView) view.findViewById(R.id.vender_mob);
        vender_address = (TextView) view.findViewById(R.id.vender_add);
        // The opening and closing times use the ids open_time and close_time, not vender_* ids.
        vender_open_time=(TextView)view.findViewById(R.id.open_time);
        vender_close_time=(TextView)view.findViewById(R.id.close_time);


    }
}
