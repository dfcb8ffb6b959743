/*
 * Abstract Android chart view that draws a candlestick price area (topRect) above an indicator
 * area (bottomRect), with a grid, axis labels and a touch crosshair. onDraw fills the background,
 * draws the horizontal grid with price labels and the vertical lines at each tagging, then hands
 * the candles to the subclass's drawKLine, or shows a "No data" text when the list is empty and
 * isShowDefault is set. drawIndicateLine either draws a crosshair with value and time boxes for a
 * touched position or shows the latest entry's values; both paths fill the header rows through
 * drawTop and drawCenter. Paints are created lazily on first use and then reused on every frame.
 * resetCanvas clears the cached paints it lists, so the next draw rebuilds them from the current
 * colour fields.
 */
package top.pivot.community.widget.klineview.view.kview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.bean.Tagging;
import top.pivot.community.widget.klineview.model.TargetManager;
import top.pivot.community.widget.klineview.utils.DrawTextUtils;
import top.pivot.community.widget.klineview.utils.NumberUtils;

/**
 * Subclasses supply drawTop for the price header row and drawKLine for the candles, and reuse the
 * grid, indicator row and crosshair drawing here.
 */
public abstract class BaseKlineDrawView extends BaseKlineView {
    /**
     * Shared stroke for every grid line, both the horizontal lines and the vertical tagging lines,
     * so one colour covers the whole grid.
     */
    public Paint mXLinePaint;    //坐标轴线画笔
    /**
     * Width in pixels of the widest y-axis price label from the last drawAllXLine; it is reset to
     * 0 and then raised to the widest label on every call.
     */
    protected float XLineLeftWidth;
    /**
     * When true and there is no data, onDraw writes a centred "No data" text instead of candles.
     */
    private boolean isShowDefault;    //绘制默认的界面

    /**
     * Each shorter constructor forwards to the three-argument one with null attributes and style
     * 0.
     */
    public BaseKlineDrawView(Context context) {
        this(context, null);
    }

    public BaseKlineDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseKlineDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 算K线基本的图
     */
    protected void initBaseKline(AttributeSet attrs) {
        // The parent setup runs first, and then the grid and candle paints are built, so drawing
        // can start with them already in place.
        super.initBaseKline(attrs);
        initXLine();            //默认的X坐标线
        initDrawKLine();        //绘制K线配置
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first so it covers the previous frame; the grid follows, so
        // the candles drawn after it sit on top of the lines.
        canvas.drawColor(colorCanvas);
        // These calls run again on every frame because resetCanvas may have cleared the paints;
        // when a paint still exists they do nothing.
        initXLine();
        drawAllXLine(canvas);
        drawAllYLine(canvas);
        if (mDatas.size() > 0) {
            initDrawKLine();
            drawKLine(canvas);
        } else {
            if (isShowDefault) {
                String text = "No data";
                float x = topRect.centerX();
                // The text is placed at the vertical middle of the canvas, shifted down by half
                // the text height.
                float y = canvasHeight / 2.0F + getTextHeight(15.0F) / 2.0F;
                setText(text, x, y, canvas, Paint.Align.CENTER, textDefaultColor, 15.0F);
            }
        }
        // This only makes sure the border paint exists for later use; nothing is drawn with it
        // here.
        initBorderPaint();//K线边框
    }

    /**
     * 绘制头部的一些指标数值
     * @param canvas
     */
    protected abstract void drawTop(Canvas canvas, int position);

    /**
     * 绘制K线
     * @param canvas
     */
    protected abstract void drawKLine(Canvas canvas);

    /**
     * 绘制所有的X轴线
     * @param canvas
     */
    protected void drawAllXLine(Canvas canvas) {
        // The price area is split into 4 equal bands, which gives 5 lines: top, three inner lines
        // and bottom.
        float value = topRect.height() / 4;
        double xl = 0;
        // The label step stays 0 when minKL is 0 or the range is not positive, so all five labels
        // then show maxKL. Example: max 120 and min 100 give a step of 5 and labels 120, 115, 110,
        // 105 and 100.
        if (minKL != 0) {
            if (maxKL > minKL) {
                xl = (maxKL - minKL) / 4;
            } else {
                xl = 0;
            }
        }
        int valueCount = 5;    //y轴有5个值
        // Labels sit 4dp inside the left edge of the chart area, which is shifted right by
        // offsetWidth like every other line.
        float x = topRect.left + offsetWidth + dip2px(4);
        XLineLeftWidth = 0;    //只算Y轴上最宽的即可
        for (int i = 0; i < valueCount; i++) {
            // Example: a price area 400px high starting at 0 gives lines at y = 0, 100, 200, 300
            // and 400.
            float y = i * value + topRect.top;
            Path mPathPullDown = new Path();
            mPathPullDown.moveTo(topRect.left + offsetWidth, y);
            mPathPullDown.lineTo(topRect.right + offsetWidth, y);
            canvas.drawPath(mPathPullDown, mXLinePaint);

            //绘制这个点上的数据
            if (i == 0) {
                // The first label is pushed below the top line by one text height plus 2dp so it
                // stays inside the area; every other label sits 2dp above its own line.
                y = y + (getTextHeight(textSize) + dip2px(2));
            } else {
                y = y - dip2px(2);
            }
            // A local copy of maxKL; each label is maxKL minus i steps.
            double maxKL = this.maxKL;
            String text = NumberUtils.getMarketMoney(maxKL - i * xl);
            float l = DrawTextUtils.getTextWidth(text, sp2px(textSize));
            if (XLineLeftWidth < l) {    //只算Y轴上最宽的即可
                XLineLeftWidth = l;
            }
            setText(text, x, y, canvas, Paint.Align.LEFT, textDefaultColor, textSize);
        }

        //画剩下的3条X轴线
        float value2 = bottomRect.height() / 2;
        for (int i = 0; i < 3; i++) {
            float y = i * value2 + bottomRect.top;
            Path mPathPullDown = new Path();
            mPathPullDown.moveTo(bottomRect.left + offsetWidth, y);
            mPathPullDown.lineTo(bottomRect.right + offsetWidth, y);
            canvas.drawPath(mPathPullDown, mXLinePaint);
        }
    }

    /**
     * 绘制Ｙ轴线
     * @param canvas
     */
    protected void drawAllYLine(Canvas canvas) {
        // Each tagging supplies its label, x position and alignment; its vertical line is drawn
        // separately in each area, so the gap between the two areas stays free of lines.
        for (Tagging t : taggings) {
            setText(t.getText(), t.getX(), t.getY(), canvas, t.getAlign(), textDefaultColor, textSize);
            //交易量竖线
            Path topLinePath = new Path();
            topLinePath.moveTo(t.getX(), topRect.top);
            topLinePath.lineTo(t.getX(), topRect.bottom);
            canvas.drawPath(topLinePath, mXLinePaint);

            //副图竖线
            Path bottomLinePath = new Path();
            bottomLinePath.moveTo(t.getX(), bottomRect.top);
            bottomLinePath.lineTo(t.getX(), bottomRect.bottom);
            canvas.drawPath(bottomLinePath, mXLinePaint);
        }
    }

    /**
     * 文字显示中间
     * @param canvas
     */
    protected void drawCenter(Canvas canvas, int index) {
        // title stays null if TARGET_FOOTER_INDEX matches none of the cases 0 to 5.
        String title = null;
        // Nothing is drawn when index is not below the data size.
        if (mDatas.size() > index) {
            float x = bottomRect.left + offsetWidth + dip2px(4);
            // The indicator values row sits 11dp below the bottom of the price area, in the gap
            // above the indicator area.
            float y = topRect.bottom + dip2px(11);
            QuotationBean entity = mDatas.get(index);
            // The footer index picks the row: 0 volume with its two averages, 1 MACD, 2 KDJ, 3
            // RSI, 4 BIAS, 5 CCI.
            switch (TARGET_FOOTER_INDEX) {
                case 0:		//VOL:	成交量 MA5:1053 MA10:955
                    title = NumberUtils.getMarketMoney(maxFT);
                    double volume = entity.getVolume();//成交量
                    String vol = (isCny ? "成交量：" : "VOL:") + NumberUtils.getMarketMoney(volume);
                    // The returned x is used as the start of the next item, after a 10dp gap; the
                    // colour -1 is opaque white as an Android ARGB int.
                    x = setTextR(vol, x, y, canvas, Paint.Align.LEFT, -1, textSize);
                    x = x + dip2px(10);

                    //成交量均线
                    String ma5 = "MA" + TargetManager.getInstance().getMaDefault()[0] + "：";
                    String ma10 = "MA" + TargetManager.getInstance().getMaDefault()[1] + "：";
                    // An average shows "--" when its array is missing, shorter than index, or
                    // holds a value of 0 or less at index.
                    if (initVolumeData5 != null
                            && initVolumeData5.length > index) {
                        if (initVolumeData5[index]>0){
                            ma5 += NumberUtils.getMarketMoney(initVolumeData5[index]);
                        }else {
                            ma5 +="--";
                        }
                    } else {
                        ma5 += "--";
                    }
                    if (initVolumeData10 != null
                            && initVolumeData10.length > index) {
                        if (initVolumeData10[index]>0){
                            ma10 += NumberUtils.getMarketMoney(initVolumeData10[index]);
                        }else {
                            ma10 += "--";
                        }
                    } else {
                        ma10 +="--";
                    }
                    x = setTextR(ma5, x, y, canvas, Paint.Align.LEFT, colorAvlData5, textSize);
                    x = x + dip2px(10);
                    setTextR(ma10, x, y, canvas, Paint.Align.LEFT, colorAvlData10, textSize);
                    x += dip2px(10);
                    break;
                case 1:    //MACD(12,26,9)		MACD:-7.07 DIF:-167.03 DEA:-157.93
                    title = NumberUtils.getMarketMoney(maxFT);
                    String MACD = NumberUtils.getMarketMoney(entity.macd_bar);
                    String DIF = NumberUtils.getMarketMoney(entity.macd_diff);
                    String DEA = NumberUtils.getMarketMoney(entity.macd_dea);

                    TargetManager.getInstance().getMacdDefault();
                    x = setTextR("MACD(12,26,9)", x, y, canvas, Paint.Align.LEFT, -1, textSize);
                    x = x + dip2px(10);

                    x = setTextR("MACD：" + MACD, x, y, canvas, Paint.Align.LEFT, colorAvlData5, textSize);
                    x = x + dip2px(10);
                    x = setTextR("DIF：" + DIF, x, y, canvas, Paint.Align.LEFT, colorAvlData10, textSize);
                    x = x + dip2px(10);
                    setText("DEA：" + DEA, x, y, canvas, Paint.Align.LEFT, colorAvlData30, textSize);
                    break;
                case 2:    //KDJ(9,3,3)	K:92.91 D:91.47 J:95.78
                    title = NumberUtils.getMarketMoney(maxFT);
                    String k = NumberUtils.getMarketMoney(entity.kdj_k);
                    String d = NumberUtils.getMarketMoney(entity.kdj_d);
                    String j = NumberUtils.getMarketMoney(entity.kdj_j);

                    x = setTextR("KDJ(9,3,3)", x, y, canvas, Paint.Align.LEFT, -1, textSize);
                    x = x + dip2px(10);

                    x = setTextR("K：" + k, x, y, canvas, Paint.Align.LEFT, colorAvlData5, textSize);
                    x = x + dip2px(10);
                    x = setTextR("D：" + d, x, y, canvas, Paint.Align.LEFT, colorAvlData10, textSize);
                    x = x + dip2px(10);
                    setTextR("J：" + j, x, y, canvas, Paint.Align.LEFT, colorAvlData30, textSize);
                    x += dip2px(10);
                    break;
                case 3:    //RSI(14) --
                    title = NumberUtils.getMarketMoney(maxFT);
                    x = setTextR("RSI14：" + NumberUtils.getTwoStepStr(entity.rsi, isCny), x, y, canvas, Paint.Align.LEFT, colorAvlData5, textSize);
                    x = x + dip2px(10);
                    break;
                case 4:    //BIAS(6，12，24)	b6:10.96 b12:12.71 b24:17.23
                    // For BIAS and CCI the scale top and the values are all divided by 100.
                    // Example: a maxFT of 1523 is passed on as 15.23.
                    title = NumberUtils.getMarketMoney(maxFT / 100.0);
                    if (null != biasMap) {
                        double[] b6 = biasMap.get("bias6");
                        double[] b12 = biasMap.get("bias12");
                        double[] b24 = biasMap.get("bias24");
                        // A bias series that is missing or too short is skipped with no
                        // placeholder, so the items after it move left.
                        if (b6 != null && b6.length > index) {
                            String b6_ = NumberUtils.getTwoStep(b6[index] / 100);
                            x = setTextR("b" + TargetManager.getInstance().getBiasDefault()[0] + ":" + b6_, x, y, canvas, Paint.Align.LEFT, colorAvlData5, textSize);
                            x = x + dip2px(10);
                        }
                        if (b12 != null && b12.length > index) {
                            String b12_ = NumberUtils.getTwoStep(b12[index] / 100);
                            x = setTextR("b" + TargetManager.getInstance().getBiasDefault()[1] + ":" + b12_, x, y, canvas, Paint.Align.LEFT, colorAvlData10, textSize);
                            x = x + dip2px(10);
                        }
                        if (b24 != null && b24.length > index) {
                            String b24_ = NumberUtils.getTwoStep(b24[index] / 100);
                            x = setTextR("b" + TargetManager.getInstance().getBiasDefault()[2] + ":" + b24_, x, y, canvas, Paint.Align.LEFT, colorAvlData30, textSize);
                            x = x + dip2px(10);
                        }
                    }
                    break;
                case 5:    //CCI(14)		CCI:(14):66.67
                    title = NumberUtils.getMarketMoney(maxFT / 100.0);
                    if (cciMap != null) {
                        double[] cci = cciMap.get("cci");
                        if (cci != null && cci.length > index) {
                            // The CCI value is divided by 100 as well, the same scaling as the
                            // BIAS values.
                            String cci_ = NumberUtils.getTwoStep(cci[index] / 100);
                            setText("CCI:" + cci_, x, y, canvas, Paint.Align.LEFT, colorAvlData5, textSize);
                        }
                    }
                    break;
            }
            // The title is the top value of the indicator scale, drawn 10dp below the top of the
            // indicator area.
            y = bottomRect.top + dip2px(10);
            x = bottomRect.left + offsetWidth + dip2px(4);
            setText(title, x, y, canvas, Paint.Align.LEFT, textDefaultColor, textSize);
        }
    }

    /**
     * 指标弹出线
     * @param canvas
     */
    protected void drawIndicateLine(Canvas canvas, int position, float indicateY) {
        // When no crosshair is shown, the header rows show the last entry's values instead.
        if (isShowIndicateLine) {
            drawTop(canvas, position);
            drawCenter(canvas, position);
            // Each crosshair paint is created once and then reused on later frames.
            if (indicateRectPaint == null) {
                indicateRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                indicateRectPaint.setColor(indicateRectColor);
                indicateRectPaint.setStyle(Paint.Style.FILL);
            }
            if (indexLineVerticalPaint == null) {
                indexLineVerticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                indexLineVerticalPaint.setStrokeWidth(dip2px(0.5f));
                indexLineVerticalPaint.setColor(indexLineColor);
                indexLineVerticalPaint.setStyle(Paint.Style.FILL);
            }
            if (indexLineHorizontalPaint == null) {
                indexLineHorizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                indexLineHorizontalPaint.setStrokeWidth(dip2px(0.5f));
                indexLineHorizontalPaint.setColor(indexLineColor);
                indexLineHorizontalPaint.setStyle(Paint.Style.STROKE);
            }
            if (indicateRectBorderPaint == null) {
                indicateRectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                indicateRectBorderPaint.setStrokeWidth(dip2px(0.5f));
                indicateRectBorderPaint.setColor(indicateRectOutColor);
                indicateRectBorderPaint.setStyle(Paint.Style.STROKE);
            }
            if (indicateCirclePaint == null) {
                indicateCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                indicateCirclePaint.setStrokeWidth(dip2px(0.7f));
                indicateCirclePaint.setColor(Color.WHITE);
                indicateCirclePaint.setStyle(Paint.Style.FILL);
            }
            if (indicateCirclePaintOut == null) {//圆圈外边
                indicateCirclePaintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
                indicateCirclePaintOut.setStrokeWidth(dip2px(0.7f));
                indicateCirclePaintOut.setColor(Color.WHITE);
                indicateCirclePaintOut.setStyle(Paint.Style.STROKE);
            }
            if (indicateCirclePaintOut2 == null) {//圆圈内边
                indicateCirclePaintOut2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                indicateCirclePaintOut2.setStrokeWidth(dip2px(0.5f));
                indicateCirclePaintOut2.setColor(Color.BLACK);
                indicateCirclePaintOut2.setStyle(Paint.Style.FILL);
            }
            // The crosshair x follows the touch position scollX, shifted by the same offsetWidth
            // as the grid.
            float x = scollX + offsetWidth;
            String text = "";
            float y = indicateY;
            boolean isDraw = false;

            // A touch inside the price area shows a price; a touch between getCutoffFTY(maxFT) and
            // the bottom of the indicator area shows an indicator value. A touch anywhere else
            // sets no value box, but the lines and circles are still drawn.
            if (indicateY > topRect.top && indicateY < topRect.bottom) {
                double coordinateKLY = getCoordinateKLY(indicateY);
                text = NumberUtils.getMarketMoney(coordinateKLY);
                isDraw = true;
            } else if (indicateY >= getCutoffFTY(maxFT) && indicateY < bottomRect.bottom) {
                double coordinateFTY = getCoordinateFTY(indicateY);
                text = NumberUtils.getMarketMoney(coordinateFTY);
                isDraw = true;
            }


            //绘制竖线
            canvas.drawLine(x, topRect.top, x, topRect.bottom, indexLineVerticalPaint);
            canvas.drawLine(x, bottomRect.top, x, bottomRect.bottom, indexLineVerticalPaint);

            //绘制横线
            Path mPathPullDown = new Path();
            mPathPullDown.moveTo(topRect.left + offsetWidth, y);
            mPathPullDown.lineTo(topRect.right + offsetWidth, y);
            canvas.drawPath(mPathPullDown, indexLineHorizontalPaint);

            //DrawTouchCircle
            canvas.drawCircle(x, y, dip2px(3.5f), indicateCirclePaintOut2);
            canvas.drawCircle(x, y, dip2px(3.5f), indicateCirclePaintOut);
            canvas.drawCircle(x, y, dip2px(2.3f), indicateCirclePaint);

            // position must be a valid index into mDatas, because the entry's time is read here
            // without a bounds check.
            QuotationBean quotationBean = mDatas.get(position);
            String timeS = quotationBean.getTimeS(TIME_UNIT);
            // Box widths are the text width plus padding, 10dp for the value box and 12dp for the
            // time box.
            float row5width = DrawTextUtils.getTextWidth(text,sp2px(textSize)) + dip2px(10);
            float row6width = DrawTextUtils.getTextWidth(timeS,sp2px(textSize)) + dip2px(12);
            float textHeight = getTextHeight(textSize);
            float leftRect5x = offsetWidth + topRect.left + dip2px(2);

            //时间矩形：靠近边缘时不超出K线区域
            float percentRow6 = row6width / 2;
            if (scollX > (topRect.right - percentRow6)) {
                x = (topRect.right - percentRow6) + offsetWidth;
            } else if (scollX < (topRect.left + percentRow6)) {
                x = (topRect.left + percentRow6) + offsetWidth;
            }

            //MA5的矩形 + DIF的矩形
            float percentTop5 = dip2px(7) + textHeight / 2;
            if (y - topRect.top < percentTop5) {
                y = topRect.top + percentTop5;
            }

            //绘制圆角
            if (isDraw) {
                // The value box sits at the left edge of the chart area, 2dp in, and is centred
                // vertically on y; it is filled first and then outlined.
                RectF rect5 = new RectF(leftRect5x, y - percentTop5, row5width + leftRect5x, percentTop5 + y);
                canvas.drawRoundRect(rect5, dip2px(2), dip2px(2), indicateRectPaint);
                canvas.drawRoundRect(rect5, dip2px(2), dip2px(2), indicateRectBorderPaint);
                //绘制值
                if (!TextUtils.isEmpty(text)) {
                    // The value text is lowered 3dp from the box centre.
                    setText(text, rect5.centerX(), y + dip2px(3), canvas, Paint.Align.CENTER, indicateRectTextColor, textSize);
                }
            }

            //底层为了显示时间，绘制时间
            RectF rect6 = new RectF(x - percentRow6, canvasHeight - bottomHeightNews, x + percentRow6, canvasHeight);
            canvas.drawRoundRect(rect6, dip2px(2), dip2px(2), indicateRectPaint);
            canvas.drawRoundRect(rect6, dip2px(2), dip2px(2), indicateRectBorderPaint);
            if (!TextUtils.isEmpty(timeS)) {
                // The text y is placed half the leftover strip height above the canvas bottom,
                // which roughly centres the text in the strip.
                y = canvasHeight - ((bottomHeightNews - textHeight) / 2.0F);
                setText(timeS, rect6.centerX(), y, canvas, Paint.Align.CENTER, indicateRectTextColor, textSize);
            }

            // The listener is given the entry under the crosshair on every draw where the
            // crosshair is shown.
            if (mOnClickSurfaceListener != null) {
                mOnClickSurfaceListener.showIndicateQuotation(quotationBean);
            }
        } else {
            drawTop(canvas, (mDatas.size() - 1));
            drawCenter(canvas, (mDatas.size() - 1));
        }
    }

    /**
     * 初始化X坐标轴线画笔
     */
    private void initXLine() {
        // The colour is read only when the paint is created, so a later change to colorCoordinates
        // takes effect only after resetCanvas.
        if (mXLinePaint == null) {
            mXLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mXLinePaint.setColor(colorCoordinates);
            mXLinePaint.setStrokeWidth(dip2px(0.5f));
            mXLinePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * 初始化边框
     */
    private void initBorderPaint() {
        // Built once from borderlineWidth and colorFrame; onDraw only makes sure it exists.
        if (mBorderPaint == null) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            mBorderPaint.setStyle(Paint.Style.STROKE);//空心
            mBorderPaint.setStrokeWidth(borderlineWidth);//宽度
            mBorderPaint.setColor(colorFrame);//颜色
        }
    }

    /**
     * 初始化画笔
     */
    private void initDrawKLine() {
        // Rise, fall and unchanged candle paints and the three moving-average paints are all 1dp
        // fill paints, each built once from its colour field.
        if (mFallPaint == null) {
            mFallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            mFallPaint.setColor(colorFall);
            mFallPaint.setStyle(Paint.Style.FILL);
            mFallPaint.setStrokeWidth(dip2px(1));
        }
        if (mRisePaint == null) {
            mRisePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            mRisePaint.setColor(colorRise);
            mRisePaint.setStyle(Paint.Style.FILL);
            mRisePaint.setStrokeWidth(dip2px(1));
        }
        if (mPingPaint == null) {
            mPingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            mPingPaint.setColor(colorPing);
            mPingPaint.setStyle(Paint.Style.FILL);
            mPingPaint.setStrokeWidth(dip2px(1));
        }
        if (avgY5Paint == null) {
            avgY5Paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            avgY5Paint.setColor(colorAvlData5);
            avgY5Paint.setStyle(Paint.Style.FILL);
            avgY5Paint.setStrokeWidth(dip2px(1));
        }
        if (avgY10Paint == null) {
            avgY10Paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            avgY10Paint.setColor(colorAvlData10);
            avgY10Paint.setStyle(Paint.Style.FILL);
            avgY10Paint.setStrokeWidth(dip2px(1));
        }
        if (avgY30Paint == null) {
            avgY30Paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            avgY30Paint.setColor(colorAvlData30);
            avgY30Paint.setStyle(Paint.Style.FILL);
            avgY30Paint.setStrokeWidth(dip2px(1));
        }
    }

    /**
     * 重置
     */
    public void resetCanvas() {
        // Clearing these paints makes the next draw rebuild them from the current colour and width
        // fields.
        mXLinePaint = null;
        mBorderPaint = null;
        mFallPaint = null;
        mRisePaint = null;
        mPingPaint = null;
        avgY5Paint = null;
        avgY10Paint = null;
        avgY30Paint = null;
        indicateRectPaint = null;
        indexLineVerticalPaint = null;
        indexLineHorizontalPaint = null;
    }

    /**
     * 设置默认的数据
     * @param isShowDefault
     */
    public void setShowDefault(boolean isShowDefault) {
        // The flag is read in onDraw, so it takes effect on the next draw that finds no data.
        this.isShowDefault = isShowDefault;
    }

}
