// Stand-in for the AMap SDK's Marker: a point on the map with icon, visibility and an attached object.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private static int count;
    private final List<Marker> owner;
    private final String id = "Marker" + (++count);
    private LatLng position;
    private BitmapDescriptor icon;
    private Object object;
    private boolean visible = true;
    private boolean removed;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // Only a flag here; the real marker also stops being drawn.
        this.visible = visible;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        owner.remove(this);
    }

    /**
     * Just remove here; the real one also frees its icons.
     */
    public void destroy() {
        remove();
    }
}
