/*
 * Binds a list of CommentHistoryModel entries into ListView rows showing shop name, comment, date,
 * rating and an optional reply panel. getView reuses rows through a ViewHolder kept in each row's
 * tag, and uses the shop-name view's tag to remember which position a row last showed, so a
 * recycled row starts with its reply closed. Tapping the reply link toggles the panel through
 * expand or collapse, and both build their animation with slideAnimator. Each animation frame sets
 * the panel height and then passes CommentHistoryFragment's static comments_list to
 * setListViewHeightBasedOnChildren, so the list is re-sized as the panel moves.
 */
package Adapter;

import Connection.AppDelegate;

import Model.CommentHistoryModel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrivex.CommentHistoryFragment;
import com.torrivex.R;

import java.util.ArrayList;

//CommentHistoryAdapter that specifies the type of adapter used to show comment history.
public class CommentHistoryAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The caller's list is kept by reference, not copied, and each position given to getView
     * indexes straight into it.
     */
    ArrayList<CommentHistoryModel> commentList;

    /**
     * The inflater of this adapter's activity. It is set in the constructor, before any getView
     * call.
     */
    private LayoutInflater inflater = null;
    //Constructor of the CommentHistoryAdapter
    public CommentHistoryAdapter(Activity a, ArrayList<CommentHistoryModel> commentsList) {
        activity = a;
        this.commentList=commentsList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {

        // The row count is the list size, so an empty list yields no rows.
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself boxed as an Integer, not the model; code that needs the
        // comment must read commentList.
        return position;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder viewHolder;

        if (convertView == null) {

            // The parent is passed only for layout parameters; attachToRoot is false because
            // ListView attaches the row itself.
            vi = inflater.inflate(R.layout.comment_history_row_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_shop_name = (TextView) vi.findViewById(R.id.shop_name);
            //Create clickListener to this reply textView to show reply corresponding to this text view
            viewHolder.tv_replyClick=(TextView)vi.findViewById(R.id.replyTV);
            viewHolder.tv_comment = (TextView) vi.findViewById(R.id.comment_given);
            viewHolder.tv_comment_date = (TextView)vi.findViewById(R.id.date_time);
            viewHolder.tv_rating = (TextView)vi.findViewById(R.id.rating);
            viewHolder.mainLayout=(RelativeLayout) vi.findViewById(R.id.main_layout);
            viewHolder.tv_reply_date = (TextView)vi.findViewById(R.id.reply_date_time);
            viewHolder.tv_reply = (TextView)vi.findViewById(R.id.reply_given);
            viewHolder.replyLayout = (RelativeLayout) vi.findViewById(R.id.reply_layout);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            vi.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)vi.getTag();
        }

        // A row bound to another comment than before starts with its reply closed.
        if (!Integer.valueOf(position).equals(viewHolder.tv_shop_name.getTag())) {
            viewHolder.replyLayout.setVisibility(View.GONE);
        }
        // This tag is what the position check above compares on the next bind: a row last showing
        // position 3 and now reused for 7 finds 3 ≠ 7 and closes its reply, while a rebind for 3
        // keeps its panel state. On a fresh row the tag is null, so the panel always starts
        // closed.
        viewHolder.tv_shop_name.setTag(position);
        viewHolder.tv_comment.setTag(position);
        viewHolder.tv_comment_date.setTag(position);
        viewHolder.tv_rating.setTag(position);
        if (commentList.size() > 0) {
            viewHolder.tv_shop_name.setText(commentList.get(position).getShop_name());
            // Concatenating with an empty string turns whatever the getter returns into text for
            // setText.
            viewHolder.tv_comment.setText("" + commentList.get(position).getComment_made());
            viewHolder.tv_comment_date.setText("" + commentList.get(position).getComment_date_time());
            viewHolder.tv_rating.setText(""+commentList.get(position).getRating());
            String reply_done= commentList.get(position).getReply();

            // A null or empty reply hides the reply link, so the closed reply panel of such a row
            // cannot be opened.
            if(reply_done == null || reply_done.equalsIgnoreCase("")){
                viewHolder.tv_replyClick.setVisibility(View.GONE);
            }else{
                viewHolder.tv_replyClick.setVisibility(View.VISIBLE);
                viewHolder.tv_reply.setText(reply_done);
                viewHolder.tv_reply_date.setText(""+ commentList.get(position).getReply_date_time());
            }

            // A new listener is set on every bind, capturing this bind's position and holder, so a
            // tap acts on the comment the row currently shows.
            viewHolder.tv_replyClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.tv_reply.setText(commentList.get(position).getReply());
                    viewHolder.tv_reply_date.setText(commentList.get(position).getReply_date_time());
                    // GONE or INVISIBLE counts as closed and opens the panel; VISIBLE closes it.
                    if(viewHolder.replyLayout.getVisibility() == View.GONE || viewHolder.replyLayout.getVisibility()==View.INVISIBLE){
                        expand(viewHolder.replyLayout);
                    }else{
                        collapse(viewHolder.replyLayout);
                    }

                }
            });
        }

        return vi;
    }

    //Expand the element
    public void expand(RelativeLayout replyLayout) {
        //set Visible
        replyLayout.setVisibility(View.VISIBLE);
        AppDelegate.LogE("On expand clicked");
        // Both specs are UNSPECIFIED, so the panel measures its full content height with no limit
        // from the row. That height is the animation's end value, and the animation starts at 0,
        // so the panel grows from nothing.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        replyLayout.measure(widthSpec, heightSpec);
        ValueAnimator mAnimator = slideAnimator(0, replyLayout.getMeasuredHeight(),replyLayout);
        mAnimator.start();
    }
    //Collapse the layout
    public static void collapse(final RelativeLayout replyLayout) {

        // The animation runs from the current laid-out height down to 0, and the end listener then
        // sets GONE, so the next tap sees a closed panel and chooses expand.
        ValueAnimator mAnimator = slideAnimator(replyLayout.getHeight(), 0,replyLayout);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                replyLayout.setVisibility(View.GONE);
            }
            // The listener interface requires all four callbacks, but only the end event is
            // handled.
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimator.start();

    }
    //This is the main method that handles expand and collapse.
    public static ValueAnimator slideAnimator(int start, int end,final RelativeLayout replyLayout) {

        // ofInt interpolates whole pixel heights between start and end, and the update listener
        // below receives each frame's value.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                // Each frame writes the value into the panel's layout params and reapplies them,
                // so the new height takes effect on the next layout pass.
                ViewGroup.LayoutParams layoutParams = replyLayout.getLayoutParams();
                layoutParams.height = value;
                replyLayout.setLayoutParams(layoutParams);
                // This call runs once per frame and reads the fragment's static comments_list, so
                // that field must be set while rows are animating.
                CommentHistoryFragment.setListViewHeightBasedOnChildren(CommentHistoryFragment.comments_list);
            }
        });
        return animator;
    }
    /**
     * One holder is made per inflated row and reached through the row's tag; it caches the row's
     * child views.
     */
    public static class ViewHolder {
        public TextView tv_shop_name,tv_comment,tv_comment_date,tv_rating,tv_reply,tv_reply_date,
        tv_replyClick;
        public RelativeLayout mainLayout;
        public RelativeLayout replyLayout;
    }
}
