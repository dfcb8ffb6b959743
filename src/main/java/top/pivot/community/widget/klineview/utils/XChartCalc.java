/*
 * Finds the point on a circle at a given angle, used for placing arc or sector ends on a canvas.
 */
package top.pivot.community.widget.klineview.utils;

import android.graphics.PointF;

public class XChartCalc {

    /**
     * 根据圆心、半径和角度计算圆弧终点的x,y坐标
     *
     * @param x       圆心点x
     * @param y       园心点y
     * @param r       半径
     * @param degress 角度
     * @return 圆弧终点坐标
     */
    public static PointF mCalcArcEndPointXY(float x, float y, float r,
                                            float degress) {

        float posX = x;
        float posY = y;
        float rate;
        // Angles run clockwise from the positive x axis because y grows downward on screen, so 90
        // gives (x, y + r) and 270 gives (x, y - r). Each branch uses the angle's offset from the
        // horizontal axis and sets signs by quadrant; e.g. centre (0,0), r 10 and 120 degrees uses
        // 60, giving (-5, about 8.66). Angles below 90, negatives included, take this first
        // branch, and anything unmatched, such as 300, falls to the last.
        if (degress < 90) {
            rate = (float) (degress * Math.PI / 180);
            posX = x + r * (float) Math.cos(rate);
            posY = y + r * (float) Math.sin(rate);
        } else if (degress == 90) {
            posX = x;
            posY = y + r;
        } else if (degress > 90 && degress < 180) {
            rate = (float) ((180 - degress) * Math.PI / 180);
            posX = x - r * (float) Math.cos(rate);
            posY = y + r * (float) Math.sin(rate);
        } else if (degress == 180) {
            posX = x - r;
            posY = y;
        } else if (degress > 180 && degress < 270) {
            rate = (float) ((degress - 180) * Math.PI / 180);
            posX = x - r * (float) Math.cos(rate);
            posY = y - r * (float) Math.sin(rate);
        } else if (degress == 270) {
            posX = x;
            posY = y - r;
        } else {
            rate = (float) ((360 - degress) * Math.PI / 180);
            posX = x + r * (float) Math.cos(rate);
            posY = y - r * (float) Math.sin(rate);
        }
        return new PointF(posX, posY);
    }


}
