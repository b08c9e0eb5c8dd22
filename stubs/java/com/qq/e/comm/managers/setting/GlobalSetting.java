// Stand-in for com.qq.e.comm.managers.setting.GlobalSetting (GDT ad SDK): keeps the
// personalised-ads state (1 = off); the other setting has nothing to act on here.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static int personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
