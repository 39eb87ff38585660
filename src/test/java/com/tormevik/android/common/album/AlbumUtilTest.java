/*
 * Checks each AlbumUtil picker helper by the AlbumActivity intent it starts: the helper's callback
 * must be stored as AlbumActivity.sResult, the widget must use the light style with the 0xFF1E88E5
 * toolbar color, and the picker must open without finishing. picker() joins the intent's settings
 * into one string so each helper is checked in a single assertion.
 */
package com.tormevik.android.common.album;

import static com.yanzhenjie.album.Album.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumUtilTest {
    final Activity context = Robolectric.buildActivity(Activity.class).setup().get();
    final Action<ArrayList<AlbumFile>> callback = result -> { };

    // 检查打开的选择页，返回：功能,模式,列数,拍照,数量,标题
    String picker() {
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertSame(callback, AlbumActivity.sResult);
        Widget widget = intent.getParcelableExtra(KEY_INPUT_WIDGET);
        assertEquals(Widget.STYLE_LIGHT, widget.getUiStyle());
        assertEquals(0xFF1E88E5, widget.getToolBarColor());
        assertFalse(Robolectric.buildActivity(AlbumActivity.class, intent).setup().get().isFinishing());
        return intent.getIntExtra(KEY_INPUT_FUNCTION, -1) + "," + intent.getIntExtra(KEY_INPUT_CHOICE_MODE, -1)
                + "," + intent.getIntExtra(KEY_INPUT_COLUMN_COUNT, -1) + "," + intent.getBooleanExtra(KEY_INPUT_ALLOW_CAMERA, false)
                + "," + intent.getIntExtra(KEY_INPUT_LIMIT_COUNT, -1) + "," + widget.getTitle();
    }

    @Test
    public void pickers() {
        AlbumUtil.singleImageChoice(context, callback);
        // The single-choice helpers give limit 1 with the camera allowed; the multiple-image
        // helper allows the camera by default and its boolean overload turns it off; all four use
        // three columns.
        assertEquals(FUNCTION_CHOICE_IMAGE + "," + MODE_SINGLE + ",3,true,1,选择图片", picker());
        AlbumUtil.multipleImageChoice(context, 5, callback);
        assertEquals(FUNCTION_CHOICE_IMAGE + "," + MODE_MULTIPLE + ",3,true,5,选择图片", picker());
        AlbumUtil.multipleImageChoice(context, false, 2, callback);
        assertEquals(FUNCTION_CHOICE_IMAGE + "," + MODE_MULTIPLE + ",3,false,2,选择图片", picker());
        AlbumUtil.singleVideoChoice(context, callback);
        assertEquals(FUNCTION_CHOICE_VIDEO + "," + MODE_SINGLE + ",3,true,1,选择视频", picker());
    }
}
