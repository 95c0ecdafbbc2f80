/*
 * Pages in MainActivity's pager implement this, so the main screen can pass them the search text
 * and an item that changed.
 */
package app.viet.Data;

public interface fragment_interface {
    void Search(String s);
    void refresh(Object obj);
}
