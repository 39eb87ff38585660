/*
 * Opens the Album library's picker screens for one image, several images or one video, all styled
 * with one light widget. Every picker uses a three-column grid and gives its toolbar, status bar
 * and navigation bar the same color. Each method builds the request, attaches the caller's Action
 * as the result callback and starts the screen. The chosen files reach that callback as an
 * ArrayList<AlbumFile>. The three-argument multiple-choice overload only delegates, with the
 * camera turned on.
 */
package com.tormevik.android.common.album;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

/**
 * <p>相册工具类</p>
 *
 */
public class AlbumUtil {

    /**
     * 打开相册选择单张图片
     * @param context   上下文环境
     * @param callback  回调
     */
    public static void singleImageChoice(Context context, Action<ArrayList<AlbumFile>> callback) {
        // The color is read from resources once and then passed to all three bars so they match.
        int color = context.getResources().getColor(R.color.album_title_bar_color);
        Album.image(context) // Image selection.
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .widget(
                        Widget.newLightBuilder(context)
                                .title(R.string.album_title_image_select)
                                .toolBarColor(color)
                                .statusBarColor(color)
                                .navigationBarColor(color)
                                .build())
                .onResult(callback)
                .start();
    }

    /**
     * 选择多张图片（默认允许拍照）
     * @param context   上下文环境
     * @param choiceNum 选择数量
     * @param callback  回调
     */
    public static void multipleImageChoice(Context context, int choiceNum, Action<ArrayList<AlbumFile>> callback) {
        // Passes haveCamera as true, so this overload always offers the camera in the grid.
        multipleImageChoice(context, true, choiceNum, callback);
    }

    /**
     * 选择多张图片
     * @param context   上下文环境
     * @param haveCamera    是否允许拍照
     * @param choiceNum     选择数量
     * @param callback      回调
     */
    public static void multipleImageChoice(Context context, boolean haveCamera, int choiceNum, Action<ArrayList<AlbumFile>> callback) {
        int color = context.getResources().getColor(R.color.album_title_bar_color);
        // The four-argument overload is the only picker here that lets the caller both toggle the
        // camera and cap the pick count.
        Album.image(context) // Image selection.
                .multipleChoice()
                .camera(haveCamera)
                .columnCount(3)
                .selectCount(choiceNum)
                .widget(
                        Widget.newLightBuilder(context)
                                .title(R.string.album_title_image_select)
                                .toolBarColor(color)
                                .statusBarColor(color)
                                .navigationBarColor(color)
                                .build())
                .onResult(callback)
                .start();
    }

    /**
     * 选择单个视频
     * @param context   上下文环境
     * @param callback  回调
     */
    public static void singleVideoChoice(Context context, Action<ArrayList<AlbumFile>> callback) {
        int color = context.getResources().getColor(R.color.album_title_bar_color);
        // Unlike the image pickers, this one sets no camera option. It uses the video title string
        // but the same columns, colors and callback pattern.
        Album.video(context) // Video selection.
                .singleChoice()
                .columnCount(3)
                .widget(
                        Widget.newLightBuilder(context)
                                .title(R.string.album_title_video_select)
                                .toolBarColor(color)
                                .statusBarColor(color)
                                .navigationBarColor(color)
                                .build())
                .onResult(callback)
                .start();
    }
}
