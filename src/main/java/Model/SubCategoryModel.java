/*
 * Holds one second-level category as strings: its id, name, key, image and status, the id of its
 * parent category and a has-grand-child marker.
 */
package Model;

/**
 * One child category of a parent category.
 */
public class SubCategoryModel {

    private String id;
    private String childName;
    private String childKey;
    /**
     * The image is kept as the string given; nothing here loads it.
     */
    private String childImage;
    private String status;
    /**
     * The parent id is stored unchecked; nothing here verifies that such a parent exists.
     */
    private String parentCategoryId;
    /**
     * hasGrandChild is stored as the raw string, not a boolean, so a caller has to compare it as
     * text.
     */
    private String hasGrandChild;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setChildKey(String childKey) {
        this.childKey = childKey;
    }

    public String getChildImage() {
        return childImage;
    }

    public void setChildImage(String childImage) {
        this.childImage = childImage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getHasGrandChild() {
        return hasGrandChild;
    }

    public void setHasGrandChild(String hasGrandChild) {
        this.hasGrandChild = hasGrandChild;
    }
}
