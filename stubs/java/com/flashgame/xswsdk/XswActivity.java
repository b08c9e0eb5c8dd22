// Stand-in for the task SDK's pages (com.flashgame.xswsdk): a plain page showing which page and
// user it was opened for.
package com.flashgame.xswsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class XswActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("page") + " " + getIntent().getStringExtra("userId"));
        setContentView(view);
    }
}
