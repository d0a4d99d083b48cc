/*
 * Builds a centred vertical column in code, with a QR-code image above a hint line. The stored
 * user id is passed to link(), and the result is encoded as a square 200dp code. Subclasses
 * override link() and tip() to show a different code on the same screen.
 */
package com.fenratix.delivery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.util.DensityUtil;
import com.fenratix.delivery.util.PreferenceUtils;
import com.google.zxing.WriterException;
import com.qrcode.encoding.QrCodeEncoder;

/**
 * 下载分享: the courier's QR code for the app download link, as MeShareActivity shows it.
 */
public class DownloadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView qrCode = new ImageView(getActivity());
        // The preference defaults to empty, and then no code is drawn: the image stays blank but
        // the hint is still shown.
        String userid = (String) PreferenceUtils.getPreference(getActivity(), "userid", "");
        if (!TextUtils.isEmpty(userid)) {
            try {
                // The size is given in pixels through dip2px; for example, 200dp becomes 600
                // pixels on a density-3.0 screen.
                qrCode.setImageBitmap(QrCodeEncoder.createQrCode(link(userid), DensityUtil.dip2px(getActivity(), 200.0F)));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        TextView tipText = new TextView(getActivity());
        tipText.setText(tip());
        layout.addView(qrCode);
        layout.addView(tipText);
        return layout;
    }

    /**
     * Package-private, so only subclasses in this package can override this hook.
     */
    String link(String userid) {
        return "http://dev.weixin.delivery.example/appweb/php/psy/tgsmxz.php?um=" + userid + "&usertype=1";
    }

    String tip() {
        return "扫码即可下载APP~";
    }
}
