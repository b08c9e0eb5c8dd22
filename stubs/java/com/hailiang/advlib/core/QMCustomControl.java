// Stand-in for the Hailiang ad SDK's privacy control (com.hailiang.advlib): the host answers what
// the SDK may use.
package com.hailiang.advlib.core;

public abstract class QMCustomControl {
    public abstract String getDevImei();

    public abstract String getOaid();

    public abstract boolean isCanUseAppList();
}
