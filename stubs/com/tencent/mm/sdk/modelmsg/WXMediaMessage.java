// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage), not on Maven Central.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
        /** true when there is something to send */
        boolean checkArgs();
    }

    public IMediaObject mediaObject;
    public byte[] thumbData;
}
