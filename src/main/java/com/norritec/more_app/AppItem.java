/*
 * One entry of the more-apps list: an int icon, a title, a description and a url, all public and
 * set once by the constructor.
 */
package com.norritec.more_app;

public class AppItem {
    public int icon;
    public String title;
    public String description;
    public String url;

    public AppItem(int icon, String title, String description, String url) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.url = url;
    }
}
