/*
 * Holds the selection as two fractions of the range, and drawing, touch and reporting all convert
 * through them. normalizedToScreen maps a fraction onto the track between the thumb centres at its
 * ends, and screenToNormalized maps back. normalizedToValue turns a fraction into a value of the
 * minimum's class. A touch-down picks a thumb with closestThumb, and each move goes through
 * trackTouch, which snaps, clamps and redraws. notifyListener then reports the converted pair, but
 * stays silent until setRangeValues has set absoluteMinValue.
 */
package kr.co.zaltavel.city.widgets.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import kr.co.zaltavel.city.R;

/**
 * A horizontal bar with two thumbs that pick a range between an absolute minimum and maximum. It
 * draws itself plainly: a grey rail, the selected part in blue, and two round thumbs (orange while
 * held). Values are of the type of the range values (Integer, Long, Short, Byte, Float or Double);
 * whole-number types snap to whole numbers.
 * <p>
 * Dragging a thumb reports the new range to the listener: on every move when notifyWhileDragging
 * is set, and always when the finger is lifted. IS_MOUSE tells the listener which it is: 0 while
 * the finger is down, 1 once it is lifted. Setting the values from code reports nothing.
 *
 * @param <T> the number type of the values
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * 1 when the last report came from lifting the finger, 0 while a thumb is being dragged.
     */
    public static int IS_MOUSE = 0;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private enum Thumb {MIN, MAX}

    private static final float THUMB_RADIUS_DP = 11;
    private static final float LINE_HEIGHT_DP = 4;
    private static final float DEFAULT_WIDTH_DP = 200;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * thumbRadius also insets the track at both ends, so a thumb at 0 or 1 is drawn whole inside
     * the padding.
     */
    private final float thumbRadius;
    private final float lineHeight;

    /** The minimum as given; its class decides the type of the reported values. */
    private T absoluteMinValue;
    /**
     * Doubles of the range ends, used in all arithmetic; the defaults give 0 to 100 until
     * setRangeValues is called.
     */
    private double absoluteMin = 0;
    private double absoluteMax = 100;
    /** Selected values as fractions of the range, 0 to 1, min never above max. */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * Null when no thumb is held; set on touch-down and cleared on lift or cancel, and it also
     * picks the pressed colour in onDraw.
     */
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        super(context);
        thumbRadius = dpToPx(THUMB_RADIUS_DP);
        lineHeight = dpToPx(LINE_HEIGHT_DP);

        linePaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_line));
        activePaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_active));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_thumb));
        thumbPressedPaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_thumb_pressed));
        thumbOutlinePaint.setColor(ContextCompat.getColor(context, R.color.range_seek_bar_active));
        thumbOutlinePaint.setStyle(Paint.Style.STROKE);
        thumbOutlinePaint.setStrokeWidth(dpToPx(2));
    }

    /**
     * Sets the ends of the bar. The thumbs keep their relative places, so callers set the selected
     * values afterwards.
     */
    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMin = minValue.doubleValue();
        // When max equals min, valueToNormalized maps every value to 0.
        absoluteMax = maxValue.doubleValue();
        invalidate();
    }

    /**
     * Moves the left thumb. The value is clamped to the range, and to the right thumb's value.
     */
    public void setSelectedMinValue(T value) {
        // Example: range 0 to 100 with the right thumb at 0.6; setting 80 gives 0.8, capped to
        // 0.6, so both thumbs meet at 60.
        normalizedMinValue = Math.min(valueToNormalized(value.doubleValue()), normalizedMaxValue);
        invalidate();
    }

    /**
     * Moves the right thumb. The value is clamped to the range, and to the left thumb's value.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = Math.max(valueToNormalized(value.doubleValue()), normalizedMinValue);
        invalidate();
    }

    /**
     * Whether the listener hears every move of a thumb, or only the lift of the finger.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dpToPx(DEFAULT_WIDTH_DP), widthMeasureSpec);
        // The wanted width is 200 dp and the height a whole thumb plus 8 dp and vertical padding;
        // resolveSize lets an exact or smaller at-most spec override either.
        int height = resolveSize((int) (thumbRadius * 2 + dpToPx(8)) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rail is centred in the height left inside the padding.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;

        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, linePaint);

        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, activePaint);

        drawThumb(canvas, minX, centerY, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        // The radius is reduced by half the stroke so the 2 dp outline, which straddles the
        // circle, stays within thumbRadius; the fill is drawn first so the outline lies on top.
        canvas.drawCircle(x, y, thumbRadius - thumbOutlinePaint.getStrokeWidth() / 2,
                pressed ? thumbPressedPaint : thumbPaint);
        canvas.drawCircle(x, y, thumbRadius - thumbOutlinePaint.getStrokeWidth() / 2, thumbOutlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so a disabled bar does not react to it.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = closestThumb(event.getX());
                if (pressedThumb == null) {
                    // Not consuming the down event for a touch away from both thumbs gives up the
                    // whole gesture, so its later moves never arrive here.
                    return false;
                }
                IS_MOUSE = 0;
                setPressed(true);
                // The bar sits in scrolling layouts; keep the drag for the thumb.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the finger at once, so a press within reach but off-centre
                // already moves it.
                trackTouch(event.getX());
                if (notifyWhileDragging) {
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouch(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    // The lift position is applied before the thumb is released, since trackTouch
                    // moves only the pressed thumb.
                    trackTouch(event.getX());
                    pressedThumb = null;
                    setPressed(false);
                    IS_MOUSE = 1;
                    notifyListener();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    pressedThumb = null;
                    setPressed(false);
                    // A cancel keeps the last tracked position and still reports it as a lift,
                    // with IS_MOUSE set to 1.
                    IS_MOUSE = 1;
                    notifyListener();
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The thumb the touch at x belongs to: the nearer one, and when both sit on the same spot the
     * one that can still move towards the touch. Null when neither is within reach.
     */
    private Thumb closestThumb(float x) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float minDistance = Math.abs(x - minX);
        float maxDistance = Math.abs(x - maxX);
        // Reach is two radii measured on x only, so a press anywhere in the height within that
        // horizontal distance counts.
        float reach = thumbRadius * 2;
        if (minDistance > reach && maxDistance > reach) {
            return null;
        }
        if (minDistance == maxDistance) {
            // Equal distances mostly mean the thumbs overlap; a touch to their right takes MAX and
            // any other takes MIN, so the pair can still be pulled apart. Example: both at 50 px,
            // a touch at 60 gives MAX.
            return x > maxX ? Thumb.MAX : Thumb.MIN;
        }
        return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
    }

    private void trackTouch(float x) {
        double value = snap(screenToNormalized(x));
        if (pressedThumb == Thumb.MIN) {
            // Each thumb is clamped by the other, so dragging MIN past MAX leaves the thumbs
            // together instead of swapping them.
            normalizedMinValue = Math.min(value, normalizedMaxValue);
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.max(value, normalizedMinValue);
        }
        invalidate();
    }

    private void notifyListener() {
        // Reports nothing until setRangeValues has given the value type.
        if (listener != null && absoluteMinValue != null) {
            listener.onRangeSeekBarValuesChanged(this,
                    normalizedToValue(normalizedMinValue), normalizedToValue(normalizedMaxValue));
        }
    }

    /**
     * For whole-number types, moves a fraction to the nearest whole value.
     */
    private double snap(double normalized) {
        if (absoluteMinValue instanceof Float || absoluteMinValue instanceof Double) {
            return normalized;
        }
        // Example: range 0 to 10, fraction 0.37 is value 3.7, rounded to 4, which gives back
        // fraction 0.4, so the thumb moves in steps of one.
        return valueToNormalized(Math.round(absoluteMin + normalized * (absoluteMax - absoluteMin)));
    }

    private double valueToNormalized(double value) {
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (value - absoluteMin) / (absoluteMax - absoluteMin)));
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Rounding for the whole-number types absorbs the floating error of the fraction, so a
        // snapped 0.4 on 0 to 10 reports exactly 4.
        double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
        Number result;
        if (absoluteMinValue instanceof Integer) {
            result = (int) Math.round(value);
        } else if (absoluteMinValue instanceof Long) {
            result = Math.round(value);
        } else if (absoluteMinValue instanceof Short) {
            result = (short) Math.round(value);
        } else if (absoluteMinValue instanceof Byte) {
            result = (byte) Math.round(value);
        } else if (absoluteMinValue instanceof Float) {
            result = (float) value;
        } else if (absoluteMinValue instanceof Double) {
            result = value;
        } else {
            // Any other Number subclass, such as BigDecimal, fails here on the first report.
            throw new IllegalStateException("Unsupported number type " + absoluteMinValue.getClass().getName());
        }
        return (T) result;
    }

    private float normalizedToScreen(double normalized) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        return (float) (left + normalized * (right - left));
    }

    private double screenToNormalized(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // A view no wider than its padding plus two radii, such as one before its first layout,
        // has no track and maps every touch to 0.
        if (right <= left) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - left) / (right - left)));
    }

    private float dpToPx(float dp) {
        // Converts using the display metrics of this view's resources; the final sizes are
        // computed once, in the constructor.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
