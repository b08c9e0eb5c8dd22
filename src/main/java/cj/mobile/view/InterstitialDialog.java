/*
 * Shows one ad item's image in a dialog that only its close button can dismiss. Each start of the
 * dialog calls onShow and sends a show report. A click on the image whose action type is 0 to 2
 * runs the action, sends a click report and calls onClick. The reports carry the request id, the
 * ad key and the item's uid.
 */
package cj.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cj.mobile.R;
import cj.mobile.adaction.AdActionHelper;
import cj.mobile.adaction.AdItem;
import cj.mobile.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class InterstitialDialog extends Dialog {

    public AdItem adItem;

    public ImageView imageView;

    public String adKey;
    public String requestId;

    public AdListener2 listener;

    public InterstitialDialog(@NonNull Context context, AdItem adItem, String adKey, String requestId, AdListener2 listener) {
        super(context, R.style.CJStyle_Dialog);
        this.adItem = adItem;
        this.adKey = adKey;
        this.requestId = requestId;
        this.listener = listener;
    }

    /**
     * Posts these values to url through HttpUtil without a callback, so the result is not
     * observed.
     */
    public final void report(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("", adKey);
        map.put("userID", "");
        map.put("uid", adItem.getUid());
        map.put("extend", "");
        HttpUtil.request(getContext(), url, map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cj_interstitial_dialog);

        // Back presses and outside touches do nothing, so the close button is the only way to
        // dismiss the dialog and report onClose.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        imageView = findViewById(R.id.iv_one);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
                // onClose is called before dismiss.
                dismiss();
            }
        });

        AdActionHelper.loadImage(getContext(), imageView, adItem.getUrl());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click on an item with any other action type is ignored: no action, no report
                // and no onClick.
                if (AdActionHelper.isValidActionType(adItem.getActionType())) {

                    AdActionHelper.handleAction(getContext(), adItem);

                    report("https://api.adserver.example/api/report/click");
                    listener.onClick();
                }
            }
        });

    }

    @Override
    public void onStart() {
        // onStart runs each time the dialog becomes visible, so showing it again reports another
        // show.
        super.onStart();

        listener.onShow();
        report("https://api.adserver.example/api/report/show");
    }

}
