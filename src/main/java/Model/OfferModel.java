/*
 * Holds one offer as sixteen mutable String fields with plain getters and setters, with no parsing
 * or validation. Today_OfferFragment fills eleven of them from one object of the reply's "data"
 * array.
 */
package Model;

public class OfferModel {

    /**
     * Filled from the JSON key "categoryId".
     */
    private String categoryId;
    private String grandChildCategoryId;
    /**
     * Filled from the JSON key "offerId", not "offer_id".
     */
    private String offer_id;
    private String offerName;
    private String offerType;
    private String offerCap;
    private String offerDetails;
    private String offerImage;
    /**
     * Filled from the JSON key "user_idVendor".
     */
    private String user_idVendor;
    /**
     * Start and end dates are kept as the raw strings received; nothing here parses or compares
     * them.
     */
    private String startDate;
    private String endDate;
    /**
     * Today_OfferFragment sets none of these five fields, so its models leave them null.
     */
    private String grandChildName;
    private String grandChildKey;
    private String grandChildImage;
    private String parentCategoryId;
    private String childCategoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGrandChildCategoryId() {
        return grandChildCategoryId;
    }

    public void setGrandChildCategoryId(String grandChildCategoryId) {
        this.grandChildCategoryId = grandChildCategoryId;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getOfferCap() {
        return offerCap;
    }

    public void setOfferCap(String offerCap) {
        this.offerCap = offerCap;
    }

    public String getOfferDetails() {
        return offerDetails;
    }

    public void setOfferDetails(String offerDetails) {
        this.offerDetails = offerDetails;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }

    public String getUser_idVendor() {
        return user_idVendor;
    }

    public void setUser_idVendor(String user_idVendor) {
        this.user_idVendor = user_idVendor;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }
    public String getGrandChildName() {
        return grandChildName;
    }

    public void setGrandChildName(String grandChildName) {
        this.grandChildName = grandChildName;
    }
    public String getGrandChildKey() {
        return grandChildKey;
    }

    public void setGrandChildKey(String grandChildKey) {
        this.grandChildKey = grandChildKey;
    }
    public String getGrandChildImage() {
        return grandChildImage;
    }

    public void setGrandChildImage(String grandChildImage) {
        this.grandChildImage = grandChildImage;
    }
    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }
    public String getChildCategoryId() {
        return childCategoryId;
    }

    public void setChildCategoryId(String childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

}
