/*
 * Holds a title, id, url and count for one item as a plain mutable record with getters and setters
 * and no checks; count starts at 0, and the strings start as null.
 */
package model;

public class ItemInfo {
    public String getTitle() {
        return title;
    }
    public String getId() {
        return id;
    }
    public int getCount() {
        return count;
    }
    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    private String title;
    private String id;
    private String url;
    private int count = 0;
}
