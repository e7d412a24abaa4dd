// Stand-in for SmartRefreshLayout's (com.scwang.smartrefresh, not served) classic header: a line of
// text shown above the content while a refresh or load runs.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
        // Fixed text in this stub, while SmartRefreshLayout's classic header changes its text and
        // arrow with the pull state.
        setText("正在刷新...");
    }
}
