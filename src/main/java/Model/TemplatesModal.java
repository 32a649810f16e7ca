/*
 * Pairs a category id with a template string; both start as empty strings rather than null.
 */
package Model;

public class TemplatesModal {


    /**
     * Exposed as CategoryId through getCategoryId and setCategoryId.
     */
    String cat_id="";
    String template="";

    public String getCategoryId() {
        return cat_id;
    }
    public void setCategoryId(String categoryId) {
        cat_id=categoryId;
    }
    public String getTemplate() {
        return template;
    }
    public void setTemplate(String template) {
        this.template=template;
    }

}
