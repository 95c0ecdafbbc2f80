/*
 * Holds a menu title and a drawable resource id; both are set once by the constructor and only
 * read afterwards.
 */
package app.viet.Data;

/**
 * One entry of the popup menu: a title and the drawable shown beside it.
 */
public class MenuItem {
    private String title;
    private int imageRes;

    public MenuItem(String title, int imageRes) {
        this.title = title;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }
}
