// Stand-in for the JD ad SDK's extra data of a loaded ad (com.jd.ad.sdk): its bid price.
package com.jd.ad.sdk.dl.model;

public class JADExtra {
    private final int price;

    public JADExtra(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }
}
