/*
 * Holds one comment-history entry as seven mutable String fields with plain getters and setters.
 * There is no validation, and a field stays null until it is set.
 */
package Model;

public class CommentHistoryModel {

    private String comment_id;
    private String shop_name;
    private String comment_made;
    /**
     * Reached only through getComment_date_time and setComment_date_time; the accessor names do
     * not match this field name.
     */
    private String date_time;
    private String rating;
    private String reply;
    private String reply_date_time;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getComment_made() {
        return comment_made;
    }

    public void setComment_made(String comment_made) {
        this.comment_made = comment_made;
    }

    public String getComment_date_time() {
        return date_time;
    }

    public void setComment_date_time(String date_time) {
        this.date_time = date_time;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply_date_time() {
        return reply_date_time;
    }

    public void setReply_date_time(String reply_date_time) {
        this.reply_date_time = reply_date_time;
    }
}
