/*
 * Computes RelativeLayout.LayoutParams for video tiles inside an area whose width and height are
 * given in pixels. Each factory turns fixed dp margins into pixels with dpToPx, derives a tile
 * size, attaches anchoring rules and margins, and returns a new list. The index order of that list
 * fixes which slot each position maps to. Nothing is cached or shared between calls, so every call
 * builds fresh params objects.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.trtc.videolayout;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 实现视频布局的计算过程
 */
public class VideoLayoutHelper {
    /** DP转为PX */
    public static int dpToPx(Context context, float dpValue) {
        // Density is the scale from dp to px, for example 2.0 on a 320 dpi screen or 3.0 on a 480
        // dpi screen.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 计算四角布局的参数
     * @param context 上下文
     * @param width 视频区域宽度
     * @param height 视频区域高度
     * @return 四角布局参数列表
     */
    public static ArrayList<RelativeLayout.LayoutParams> createFourCornerLayout(Context context, int width, int height) {
        // Margins are in dp and converted below; at density 2.0 they become 20 px of side and top
        // padding and a 100 px strip kept free at the bottom.
        int padding = 10;
        int bottomPadding = 50;
        int px_padding = dpToPx(context, padding);
        int px_bottomPadding = dpToPx(context, bottomPadding);
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
        // Two columns share the width minus both side paddings, so the tiles touch with no gap
        // between them, e.g. (1080 - 40) / 2 = 520 px each.
        int singleWidth = (width - 2 * px_padding) / 2;
        // Two rows share the height minus top padding, bottom padding and the reserved strip, e.g.
        // (1920 - 40 - 100) / 2 = 890 px, so the top row spans 20..910 and the bottom row
        // 910..1800 and the rows meet exactly.
        int singleHeight = (height - 2 * px_padding - px_bottomPadding) / 2;

        // 左上
        RelativeLayout.LayoutParams leftTop = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        // Corner tiles are anchored with ALIGN_PARENT rules and pushed inward by margins on the
        // anchored sides only.
        leftTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftTop.topMargin = px_padding;
        leftTop.leftMargin = px_padding;

        // 右上
        RelativeLayout.LayoutParams rightTop = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        rightTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightTop.topMargin = px_padding;
        rightTop.rightMargin = px_padding;

        // 左下
        RelativeLayout.LayoutParams leftBottom = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        leftBottom.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin adds the reserved strip to the padding, so the lower row ends at
        // height - 120 px at density 2.0.
        leftBottom.bottomMargin = px_bottomPadding + px_padding;
        leftBottom.leftMargin = px_padding;

        // 右下
        RelativeLayout.LayoutParams rightBottom = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        rightBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightBottom.bottomMargin = px_bottomPadding + px_padding;
        rightBottom.rightMargin = px_padding;

        // Order is row by row, left to right: index 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right.
        params.add(leftTop);
        params.add(rightTop);
        params.add(leftBottom);
        params.add(rightBottom);
        return params;
    }


    /**
     * 创建九宫格布局
     * @param context 上下文
     * @param width 视频区域宽度
     * @param height 视频区域高度
     * @return 九宫格布局参数列表
     */
    public static ArrayList<RelativeLayout.LayoutParams> createNineGridLayout(Context context, int width, int height) {
        int padding = 10;
        int bottomPadding = 50;
        int px_padding = dpToPx(context, padding);
        int px_bottomPadding = dpToPx(context, bottomPadding);
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
        // Integer division drops the remainder, e.g. (1080 - 40) / 3 = 346 px, so a few pixels can
        // remain between columns.
        int singleWidth = (width - 2 * px_padding) / 3;
        // E.g. (1920 - 40 - 100) / 3 = 593 px; the top row starts at 20 and the bottom row ends at
        // 1800.
        int singleHeight = (height - 2 * px_padding - px_bottomPadding) / 3;

        // 左上
        RelativeLayout.LayoutParams leftTop = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        leftTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftTop.topMargin = px_padding;
        leftTop.leftMargin = px_padding;

        // 上中
        RelativeLayout.LayoutParams middleTop = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        // The middle column is centered in the parent with no side margin, so at 1080 px it spans
        // 367..713, between the left tile at 20..366 and the right tile at 714..1060.
        middleTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        middleTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        middleTop.topMargin = px_padding;

        // 右上
        RelativeLayout.LayoutParams rightTop = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        rightTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightTop.topMargin = px_padding;
        rightTop.rightMargin = px_padding;

        // 左中
        RelativeLayout.LayoutParams leftMiddle = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        // The middle row is placed from the top, directly under the top row: topMargin =
        // singleHeight + padding = 613 px in the example, so it ends at 1206, one pixel above the
        // bottom row that starts at 1207.
        leftMiddle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftMiddle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftMiddle.leftMargin = px_padding;
        leftMiddle.topMargin = singleHeight + px_padding;

        // 中中
        RelativeLayout.LayoutParams middleMiddle = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        middleMiddle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // No vertical rule is set, so RelativeLayout's default top placement applies and topMargin
        // alone sets the row.
        middleMiddle.topMargin = singleHeight + px_padding;

        // 右中
        RelativeLayout.LayoutParams rightMiddle = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        rightMiddle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightMiddle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightMiddle.topMargin = singleHeight + px_padding;
        rightMiddle.rightMargin = px_padding;

        // 左下
        RelativeLayout.LayoutParams leftBottom = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        leftBottom.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftBottom.bottomMargin = px_bottomPadding + px_padding;
        leftBottom.leftMargin = px_padding;

        // 下中
        RelativeLayout.LayoutParams middleBottom = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        middleBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        middleBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        middleBottom.bottomMargin = px_bottomPadding + px_padding;

        // 右下
        RelativeLayout.LayoutParams rightBottom = new RelativeLayout.LayoutParams(singleWidth, singleHeight);
        rightBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightBottom.bottomMargin = px_bottomPadding + px_padding;
        rightBottom.rightMargin = px_padding;

        // Row-major order: indices 0..2 are the top row, 3..5 the middle row and 6..8 the bottom
        // row.
        params.add(leftTop);
        params.add(middleTop);
        params.add(rightTop);
        params.add(leftMiddle);
        params.add(middleMiddle);
        params.add(rightMiddle);
        params.add(leftBottom);
        params.add(middleBottom);
        params.add(rightBottom);
        return params;
    }

    /**
     * Returns seven params. Index 0 fills the parent for the main view, 1..3 form a right column
     * stacked downward, and 4..6 form a left column stacked upward from the bottom. The small
     * tiles have a fixed 120 x 180 dp size whatever the width and height, and they are placed by
     * margins alone, measured from the top-left corner.
     */
    public static ArrayList<RelativeLayout.LayoutParams> createSideLayout(Context context, int width, int height) {
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
        RelativeLayout.LayoutParams main = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.add(main);

        int padding = 10;
        int spacing = 15;
        int bottomPadding = 50;
        // Top offset at which the right column begins.
        int sidePadding = 120;
        int px_padding = dpToPx(context, padding);
        int px_spacing = dpToPx(context, spacing);
        int px_bottomPadding = dpToPx(context, bottomPadding);
        int px_sidePadding = dpToPx(context, sidePadding);

        int px_singleWidth = dpToPx(context, 120);
        int px_singleHeight = dpToPx(context, 180);

        // 右侧
        for (int i = 0; i < 3; i++) {
            RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(px_singleWidth, px_singleHeight);
            // With no ALIGN_PARENT_RIGHT rule, this left margin alone puts the tile spacing px
            // from the right edge, so width must match the parent's real width.
            tmp.leftMargin = width - px_spacing - px_singleWidth;
            // Right tiles stack downward from sidePadding, one tile plus padding apart.
            tmp.topMargin = px_sidePadding + i * (px_singleHeight + px_padding);
            params.add(tmp);
        }

        // 左侧
        for (int i = 0; i < 3; i++) {
            RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(px_singleWidth, px_singleHeight);
            tmp.leftMargin = px_spacing;
            // The left column builds upward, each step subtracting one more padding and one more
            // tile height. At density 2.0 and height 1920 (padding 20, strip 100, tile 360), i =
            // 0, 1, 2 give topMargin 1440, 1060 and 680. The lowest tile ends 120 px above the
            // bottom and the tiles sit 20 px apart.
            tmp.topMargin = height - (px_padding * (i + 1) + px_bottomPadding + i * px_singleHeight) - px_singleHeight;
            params.add(tmp);
        }
        return params;
    }
}
