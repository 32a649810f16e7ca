/*
 * Holds one category's id, name and image as plain strings, filled and read only through its
 * setters and getters.
 */
package Model;

/**
 * One parent category tile.
 */
public class CategoryModel {

    private String product_id;
    private String product_name;
    /**
     * The image is kept as the string given; nothing here loads or checks it.
     */
    private String product_imageString;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_imageString() {
        return product_imageString;
    }

    public void setProduct_imageString(String product_imageString) {
        this.product_imageString = product_imageString;
    }
}
