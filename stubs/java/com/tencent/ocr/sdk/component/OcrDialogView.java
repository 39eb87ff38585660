/*
 * 替身：腾讯OCR SDK（无仓库提供）的提示弹窗视图：标题、可滚动的提示文字、取消与确认按钮，
 * 高度不超过setMaxHeight给出的值。
 */
package com.tencent.ocr.sdk.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class OcrDialogView extends LinearLayout {
    public final TextView titleView;
    public final TextView tipsView;
    public final TextView confirmView;
    public final TextView cancelView;
    private int maxHeight;

    public OcrDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);

        titleView = text(context, 18, Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tipsView = text(context, 15, Color.DKGRAY);
        tipsView.setVisibility(GONE);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(tipsView);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        scrollParams.topMargin = pad;
        addView(scroll, scrollParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        cancelView = text(context, 16, Color.GRAY);
        confirmView = text(context, 16, 0xFF2A7DF8);
        for (TextView button : new TextView[]{cancelView, confirmView}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad / 2, 0, pad / 2);
            buttons.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = pad;
        addView(buttons, buttonParams);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setButton(OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setCancelButton(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setContextText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tipsView.setText(text);
        }
    }

    public void setPositiveTextColor(int color) {
        confirmView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int cap = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
