// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq), not on Maven Central.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
