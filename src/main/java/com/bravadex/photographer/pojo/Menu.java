package com.bravadex.photographer.pojo;

/**
 * Formation of the menu item
 */
public class Menu {

    //Action identifiers
    public static final int ACTION_CAMERA = 0;
    public static final int ACTION_LOCAL_LIBRARY = 1;
    public static final int ACTION_ASSET_LIBRARY = 2;
    public static final int ACTION_LOGOUT = 3;
    public static final int ACTION_CONTACT_US = 4;
    public static final int ACTION_VIDEO_CAPTURE = 5;
    public static final int ACTION_CHANGE_PASSWORD = 6;

    /**
     * Negative sentinel, so it never clashes with the ACTION_* ids.
     */
    public static final int ACTION_NONE = -1;

    /**
     * Menu types, separate from the ACTION_* values. HEADER shares 0 with ACTION_CAMERA, so the
     * two sets must not be mixed.
     */
    public static final int HEADER = 0;
    public static final int ITEM = 1;
    /**
     * action is final, while menuType and text can change after construction.
     */
    private final int action;
    private int menuType;
    private String text;

    /**
     * A menu entry of a specific type
     *
     * @param menuType type of menu
     * @param text     name show in view
     * @param action   action identifier
     */
    public Menu(int menuType, String text, int action) {
        this.menuType = menuType;
        this.text = text;
        this.action = action;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getAction() {
        return action;
    }

}
