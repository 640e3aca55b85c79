// Stand-in for the Tencent IM SDK's TIMCustomElem: a message element of app-defined bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }
}
