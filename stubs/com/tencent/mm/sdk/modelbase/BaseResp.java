// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the SDK's BaseResp carries errCode and errStr.
 */
public abstract class BaseResp {
}
