// Stand-in for an internal settings holder of the BeiZi ad SDK (com.beizi.fusion.d.b_2, the name
// the adapter writes): a() returns the holder, the field a keeps the app id.
package com.beizi.fusion.d;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static String a;

    public static b_2 a() {
        return INSTANCE;
    }
}
