/*
 * Holds one offer's id, name, type, cap, details, image and start and end dates as strings; only
 * the name and image have getters here.
 */
package Model;

/**
 * One offer shown on a vendor profile.
 */
public class VendorOfferModel {

    private String offer_id;
    private String offerName;
    private String offerType;
    /**
     * offerCap is text, not a number.
     */
    private String offerCap;
    private String offerDetails;
    /**
     * The image is kept as the string given; nothing here loads it.
     */
    private String offerImage;
    private String startDate;
    /**
     * Dates are kept as the text given, so checking whether an offer is current needs parsing
     * first.
     */
    private String endDate;

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public void setOfferCap(String offerCap) {
        this.offerCap = offerCap;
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

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
