// Stand-in for TopRightMenu's (com.zaaach.toprightmenu, not served) menu entry.
package com.zaaach.toprightmenu;

public class MenuItem {
    private final String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
