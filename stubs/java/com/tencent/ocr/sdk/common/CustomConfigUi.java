/*
 * 替身：腾讯OCR SDK（无仓库提供）的界面自定义：提示弹窗的文字与确认按钮颜色。
 */
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
    private String remindDialogText;
    private int remindConfirmColor = 0xFF2A7DF8;

    public String getRemindDialogText() {
        return remindDialogText;
    }

    public void setRemindDialogText(String remindDialogText) {
        this.remindDialogText = remindDialogText;
    }

    public int getRemindConfirmColor() {
        return remindConfirmColor;
    }

    public void setRemindConfirmColor(int remindConfirmColor) {
        this.remindConfirmColor = remindConfirmColor;
    }
}
