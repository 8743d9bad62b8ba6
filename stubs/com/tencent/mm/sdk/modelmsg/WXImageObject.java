// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXImageObject), not on Maven Central.
package com.tencent.mm.sdk.modelmsg;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) { imagePath = path; }

    public boolean checkArgs() {
        return imagePath != null && new File(imagePath).isFile();
    }
}
