// Stand-in for the WeChat open SDK (not served): the pay answer (the stand-in never pays, so none is ever produced by it).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
