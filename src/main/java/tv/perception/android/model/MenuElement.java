/*
 * Menu entry made of two int values named as resources, a Destination and a position; the position
 * is the only value that can change after construction.
 */
package tv.perception.android.model;

import types.Destination;

public class MenuElement {

    private int resourceIcon;
    private int resourceName;
    private Destination resourceAction;
    private int position;

    public MenuElement(int resourceName, int resourceIcon, Destination resourceAction, int position) {
        this.resourceName = resourceName;
        this.resourceIcon = resourceIcon;
        this.resourceAction = resourceAction;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public Destination getResourceAction() {
        return resourceAction;
    }

    public int getResourceIcon() {
        return resourceIcon;
    }

    public int getResourceName() {
        return resourceName;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
