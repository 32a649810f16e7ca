/*
 * Holds one third-level category as strings: its id, name, key, image and status, plus the ids of
 * the parent and child categories above it.
 */
package Model;

/**
 * One grand-child category of a child category.
 */
public class GrandCategoryModel {

    private String id;
    private String grandChildName;
    private String grandChildKey;
    /**
     * The image is kept as the string given; nothing here loads it.
     */
    private String grandChildImage;
    private String status;
    /**
     * These two ids link the record to its ancestors; nothing here checks that those categories
     * exist.
     */
    private String parentCategoryId;
    private String childCategoryId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrandChildName() {
        return grandChildName;
    }

    public void setGrandChildName(String grandChildName) {
        this.grandChildName = grandChildName;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setChildCategoryId(String childCategoryId) {
        this.childCategoryId = childCategoryId;
    }
}
