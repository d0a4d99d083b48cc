/*
 * Returns the chosen bank to the calling screen. On a row tap it puts that row's bank name and id
 * into the activity's intent as extras, sets RESULT_OK, marks the row as selected in the adapter
 * and finishes the activity.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class SelectBankItemClickListener implements AdapterView.OnItemClickListener {

    final SelectBankActivity bankActivity;

    SelectBankItemClickListener(final SelectBankActivity bankActivity) {
        this.bankActivity = bankActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Bundle bundle = new Bundle();
        // position indexes bankActivity.bankList.bankList directly, so the adapter's rows must
        // follow that list's order.
        bundle.putString("bankName", bankActivity.bankList.bankList.get(position).getBankName());
        bundle.putString("bankid", bankActivity.bankList.bankList.get(position).getBankid());
        bankActivity.intent.putExtras(bundle);
        bankActivity.setResult(Activity.RESULT_OK, bankActivity.intent);
        bankActivity.adapter.setSelectedPosition(position);
        bankActivity.adapter.notifyDataSetInvalidated();
        bankActivity.finish();
    }
}
