/*
 * Shows the recharge screen sized as a dialog. After the inherited setup, it sets the inner panel
 * to 1000x600 and the root view to 1280x720, each multiplied by the ScaleUtils scale and truncated
 * to int.
 */
package com.gartanix.mtalk;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.gartanix.mtalk.util.ScaleUtils;

public class RechargeDialogActivity extends RechargeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View childView = findViewById(R.id.ll_recharge_child_view);
        // For example, a scale of 1.5 gives a 1500x900 child and a 1920x1080 root.
        float scale = ScaleUtils.getScale(this);
        ViewGroup.LayoutParams childViewLayoutParams = childView.getLayoutParams();
        childViewLayoutParams.width = (int) (1000 * scale);
        childViewLayoutParams.height = (int) (600 * scale);
        childView.setLayoutParams(childViewLayoutParams);

        View rootView = findViewById(R.id.ll_recharge_root_view);
        ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();
        rootViewLayoutParams.width = (int) (1280 * scale);
        rootViewLayoutParams.height = (int) (720 * scale);
        rootView.setLayoutParams(rootViewLayoutParams);
    }
}
