package Model;

/**
 * One image of a vendor's image slider; banner_name holds the image path.
 */
public class BannerModel {

    private String banner_id;
    private String banner_name;

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }
}
