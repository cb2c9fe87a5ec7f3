// Stand-in for AnyChart-Android's chart view (not served; a chart renderer is not rebuilt): a plain
// view in the chart's place, and the base address of the chart scripts that the app sets.
package com.anychart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AnyChartView extends FrameLayout {
    private static String remoteAssetBase;

    public AnyChartView(Context context) {
        super(context);
    }

    public AnyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setRemoteAssetBase(String base) {
        remoteAssetBase = base;
    }

    public static String getRemoteAssetBase() {
        return remoteAssetBase;
    }
}
