/*
 * Carries vendor data in two groups of fields. The vender_ fields describe a vendor as a list row:
 * name, contact, address, location, image, rating, area, city and state. The other fields describe
 * one shop address: shop name and number, address, location, area id, landline, hours, head-office
 * marker, area, city and state. A caller fills the group its screen uses, and any field never set
 * stays null.
 */
package Model;

/**
 * One vendor row of a vendor list, or one address of a vendor profile. Every value is kept as the
 * string the server sent.
 */
public class VenderListModel {

    private String vender_id;
    private String vender_userType;
    private String vender_name;
    private String vender_email;
    private String vender_mobile;
    /**
     * vender_user_id is kept apart from vender_id; the class never derives one from the other.
     */
    private String vender_user_id;
    private String vender_address;
    /**
     * The location is the string as sent; nothing here parses it into coordinates.
     */
    private String vender_gpsLocation;
    private String vender_imageUrl;
    /**
     * The rating is text, e.g. "4.5". Parse it before comparing or averaging, since string order
     * puts "10" before "9".
     */
    private String vender_averageRating;
    /**
     * AreaWiseFragment builds its area list from this value by exact string matching, so "North"
     * and "north " become two separate areas.
     */
    private String vender_area;
    private String vender_city;
    private String vender_state;
    /**
     * id and user_idVendor belong to the address group and are separate from the vender_ ids.
     */
    private String id;
    private String user_idVendor;
    private String shopName;
    private String shopNumber;
    private String address;
    private String gpsLocation;
    /**
     * areaid and area are set independently; nothing keeps them consistent.
     */
    private String areaid;
    private String landline;
    /**
     * Opening and closing times are kept as text, so compare them only after parsing; as strings,
     * "9:00" sorts after "18:00".
     */
    private String openingTime;
    private String closingTime;
    /**
     * isHeadOffice is a string, not a boolean, so callers compare its text.
     */
    private String isHeadOffice;
    private String area;
    private String city;
    private String state;

    public void setVender_id(String vender_id) {
        this.vender_id = vender_id;
    }

    public void setVender_userType(String vender_userType) {
        this.vender_userType = vender_userType;
    }

    public String getVender_name() {
        return vender_name;
    }

    public void setVender_name(String vender_name) {
        this.vender_name = vender_name;
    }

    public void setVender_email(String vender_email) {
        this.vender_email = vender_email;
    }

    public String getVender_mobile() {
        return vender_mobile;
    }

    public void setVender_mobile(String vender_mobile) {
        this.vender_mobile = vender_mobile;
    }

    public String getVender_user_id() {
        return vender_user_id;
    }

    public void setVender_user_id(String vender_user_id) {
        this.vender_user_id = vender_user_id;
    }

    public void setVender_address(String vender_address) {
        this.vender_address = vender_address;
    }

    public String getVender_gpsLocation() {
        return vender_gpsLocation;
    }

    public void setVender_gpsLocation(String vender_gpsLocation) {
        this.vender_gpsLocation = vender_gpsLocation;
    }

    public String getVender_imageUrl() {
        return vender_imageUrl;
    }

    public void setVender_imageUrl(String vender_imageUrl) {
        this.vender_imageUrl = vender_imageUrl;
    }

    public String getVender_averageRating() {
        return vender_averageRating;
    }

    public void setVender_averageRating(String vender_averageRating) {
        this.vender_averageRating = vender_averageRating;
    }

    public String getVender_area() {
        return vender_area;
    }

    public void setVender_area(String vender_area) {
        this.vender_area = vender_area;
    }

    public String getVender_city() {
        return vender_city;
    }

    public void setVender_city(String vender_city) {
        this.vender_city = vender_city;
    }

    public void setVender_state(String vender_state) {
        this.vender_state = vender_state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_idVendor(String user_idVendor) {
        this.user_idVendor = user_idVendor;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopNumber(String shopNumber) {
        this.shopNumber = shopNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public void setIsHeadOffice(String isHeadOffice) {
        this.isHeadOffice = isHeadOffice;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }
}
