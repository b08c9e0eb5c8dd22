// Stand-in for com.qq.e.comm.managers.setting.GlobalSetting (GDT ad SDK): the settings have
// nothing to act on here.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setPersonalizedState(int state) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
