/*
 * Abstract base for fragments that keep their host activity in a public field and must supply a
 * click handler and a data-loading step.
 */
package com.fenratix.delivery.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the goods fragments: keeps the host activity from onAttach.
 */
public abstract class BaseFragment extends Fragment {
    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The field stays null until the fragment is attached, so subclasses must not read it
        // earlier.
        this.activity = activity;
    }

    public abstract void onClickEvent(View view);

    public abstract void initData();
}
