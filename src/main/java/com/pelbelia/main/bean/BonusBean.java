/*
 * One bonus entry, a day number and its coins, formatted per line by BonusViewHolder.setData.
 */
package com.pelbelia.main.bean;

public class BonusBean {

    private int mDay;
    private int mCoin;

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getCoin() {
        return mCoin;
    }

    public void setCoin(int coin) {
        mCoin = coin;
    }
}
