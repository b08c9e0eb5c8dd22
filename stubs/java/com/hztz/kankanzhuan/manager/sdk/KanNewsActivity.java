// Stand-in for the KanNews news SDK's news page (com.hztz.kankanzhuan): a plain page showing its
// title and channel.
package com.hztz.kankanzhuan.manager.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class KanNewsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("title") + " " + getIntent().getStringExtra("channelId"));
        setContentView(view);
    }
}
