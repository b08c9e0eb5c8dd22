// Stand-in for the Hailiang ad SDK's ad request (com.hailiang.advlib).
package com.hailiang.advlib.core;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam param);
}
