// Stand-in for the AMap SDK's CustomMapStyleOptions: a custom map style kept by AMap.
package com.amap.api.maps.model;

/**
 * Only stores the style switch, id and data; the byte arrays are kept as given, not copied.
 */
public class CustomMapStyleOptions {
    private boolean enable;
    private String styleId;
    private byte[] styleData;
    private byte[] styleExtraData;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleId(String styleId) {
        this.styleId = styleId;
        return this;
    }

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        this.styleData = styleData;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraData(byte[] styleExtraData) {
        this.styleExtraData = styleExtraData;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getStyleId() {
        return styleId;
    }

    public byte[] getStyleData() {
        return styleData;
    }

    public byte[] getStyleExtraData() {
        return styleExtraData;
    }
}
