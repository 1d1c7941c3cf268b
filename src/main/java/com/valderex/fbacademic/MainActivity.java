/*
 * Builds a full-screen vertical layout in code, holding a single button, and shows it. Tapping the
 * button hands this Activity to FacebookAcademic.init, whose cast requires an Activity.
 */
package com.valderex.fbacademic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);

        Button bt = new Button(this);
        bt.setText("登录");
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap repeats the SDK setup and the three day checks; their stored flags keep
                // milestone events from being sent twice.
                FacebookAcademic.init(MainActivity.this);
            }
        });
        root.addView(bt);
        setContentView(root);
    }
}
