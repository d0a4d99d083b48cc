// Stand-in for the pull-to-refresh library (not served): a refreshable view between a header and a footer label.
// The pull gesture is not modelled: setRefreshing(fromStart) starts a pull-down (true) or pull-up (false) refresh.
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only BOTH exists here. The library also has DISABLED, PULL_FROM_START, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY, which limit or turn off the pull.
     */
    public enum Mode {
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLabel header;
    private final LoadingLabel footer;
    private final boolean built;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean headerShown;
    private boolean footerShown;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LoadingLabel(context);
        footer = new LoadingLabel(context);
        refreshableView = createRefreshableView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        built = true;
    }

    protected abstract T createRefreshableView(Context context);

    // Children given in XML go into the refreshable view.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        // Both ends always refresh: there is no gesture to restrict.
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            // The pull and release labels are dropped in this stub. The library shows them in the
            // loading view while the list is pulled and when it is released.
            @Override
            public void setPullLabel(CharSequence label) {
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshingLabel = label;
                if (includeEnd) footer.refreshingLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.lastUpdatedLabel = label;
                if (includeEnd) footer.lastUpdatedLabel = label;
            }
        };
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Starts a refresh as a pull from the start (header, true) or from the end (footer, false) would. */
    public void setRefreshing(boolean fromStart) {
        // Here the argument picks the end. In the library, setRefreshing(boolean) says whether to
        // scroll the loading view into sight, and the current mode decides the end.
        headerShown = fromStart;
        footerShown = !fromStart;
        (fromStart ? header : footer).show();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        headerShown = false;
        footerShown = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    private static class LoadingLabel extends TextView {
        CharSequence refreshingLabel;
        CharSequence lastUpdatedLabel;

        LoadingLabel(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        void show() {
            StringBuilder text = new StringBuilder();
            if (refreshingLabel != null) text.append(refreshingLabel);
            if (lastUpdatedLabel != null) text.append('\n').append(lastUpdatedLabel);
            setText(text);
            setVisibility(VISIBLE);
        }
    }
}
