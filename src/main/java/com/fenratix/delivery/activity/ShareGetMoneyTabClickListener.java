/*
 * Moves the ShareGetMoney pager to a fixed page when a tab is tapped; each tab gets its own
 * listener built with its page index.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class ShareGetMoneyTabClickListener implements android.view.View.OnClickListener {

    final ShareGetMoney shareGetMoney;

    int index = 0;

    ShareGetMoneyTabClickListener(final ShareGetMoney shareGetMoney, final int index) {
        this.shareGetMoney = shareGetMoney;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        shareGetMoney.viewPager.setCurrentItem(index);
    }

}
