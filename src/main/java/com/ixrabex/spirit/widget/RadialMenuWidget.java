/*
 * Draws a ring menu around (xSource, ySource). The outer ring holds the children of the selected
 * entry, and each ring is split into equal wedges. Sizes given in dp are converted on set, and
 * every radius, icon and text size is multiplied by animateScale, which the animation handler
 * moves between 0 and 1. A release is sorted by distance and angle into centre, inner ring, outer
 * ring or outside. An inner hit selects the entry, stores the choice in WizardSP and reports its
 * name. The centre entry, geometry and both listeners must be set before touches arrive.
 */
package com.ixrabex.spirit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixrabex.spirit.common.ItemPressListener;
import com.ixrabex.spirit.db.WizardSP;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆盘菜单：中心圆、内圈（菜单项）、外圈（选中项的子项）。
 * Wedge 0 of each ring is centred at the top, the others follow clockwise.
 */
public class RadialMenuWidget extends View {

	public interface RadialMenuEntry {
		public String getName();

		public String getLabel();

		public int getIcon();

		public Drawable getDrawable();

		public List<RadialMenuEntry> getChildren();

		public void menuActivated();
	}

	public interface OnLongClickListener {
		public void onLongClicked();
	}

	private float density;
	/**
	 * In pixels, unlike the radii, which the setters convert from dp.
	 */
	private int xSource;
	private int ySource;
	private int cRadius;
	private int innerMin;
	private int innerMax;
	private int outerMin;
	private int outerMax;
	private int strokeWidth;
	private int iconWidth;
	private int iconHeight;
	private int textSize;

	private RadialMenuEntry centerCircle;
	private List<RadialMenuEntry> menuEntries = new ArrayList<RadialMenuEntry>();
	private int selected; // 展开外圈的内圈项，-1 为无
	private ItemPressListener itemPressListener;
	private OnLongClickListener longClickListener;
	private boolean touchEnable = true;
	private int touchSlop;
	private float downX;
	private float downY;

	private long animationSpeed = 500;
	private long animationStart;
	private boolean closing = false;
	private float animateScale = 0; // 0 收起，1 展开

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Handler animHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Progress is elapsed time over animationSpeed: 100 ms into a 500 ms run gives p 0.2,
			// which is scale 0.2 when opening and 0.8 when closing.
			float p = (float) (SystemClock.uptimeMillis() - animationStart)
					/ animationSpeed;
			if (p < 1) {
				// Ticks repost every 20 ms until p reaches 1; the last tick clamps p, so the scale
				// ends exactly at 1 or 0.
				sendEmptyMessageDelayed(0, 20);
			} else {
				p = 1;
			}
			animateScale = closing ? 1 - p : p;
			invalidate();
		}
	};

	private Handler longPressHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Fires after the long-press timeout unless a move past the slop, an up or a cancel
			// removed the message first.
			longClickListener.onLongClicked();
		}
	};

	public RadialMenuWidget(Context context, int lastWidget) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		selected = lastWidget;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Opening starts in the constructor, so an animationSpeed set afterwards still applies,
		// being read on every tick.
		startAnimation();
	}

	public void setSourceLocation(int x, int y) {
		xSource = x;
		ySource = y;
	}

	public void setCenterCircleRadius(int radius) {
		cRadius = dp(radius);
	}

	public void setInnerRingRadius(int min, int max) {
		innerMin = dp(min);
		innerMax = dp(max);
	}

	public void setOuterRingRadius(int min, int max) {
		outerMin = dp(min);
		outerMax = dp(max);
	}

	// 楔形之间的间隔，像素（调用方按屏幕像素宽度选取）
	public void setStrokeWidth(int width) {
		strokeWidth = width;
	}

	public void setIconSize(int w, int h) {
		iconWidth = dp(w);
		iconHeight = dp(h);
	}

	public void setTextSize(int size) {
		textSize = dp(size);
	}

	public void setCenterCircle(RadialMenuEntry entry) {
		centerCircle = entry;
	}

	public void addMenuEntry(RadialMenuEntry entry) {
		menuEntries.add(entry);
	}

	public void setItemPressListener(ItemPressListener listener) {
		itemPressListener = listener;
	}

	public void setOnLongClickListener(OnLongClickListener listener) {
		longClickListener = listener;
	}

	public void setTouchEnabled(boolean enable) {
		touchEnable = enable;
	}

	public void setAnimationSpeed(long ms) {
		animationSpeed = ms;
	}

	public void onCloseAnimation() {
		closing = true;
		startAnimation();
	}

	private void startAnimation() {
		animationStart = SystemClock.uptimeMillis();
		// Dropping pending ticks keeps a single tick chain when an animation restarts.
		animHandler.removeMessages(0);
		animHandler.sendEmptyMessage(0);
	}

	private int dp(int value) {
		// Rounds to nearest: 40 dp at density 1.5 is 60.
		return (int) (value * density + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float s = animateScale;
		// Draws the inner ring, then the outer ring, then the centre, so later parts paint over
		// earlier ones.
		for (int i = 0; i < menuEntries.size(); i++) {
			drawWedge(canvas, menuEntries.get(i), i, menuEntries.size(),
					innerMin * s, innerMax * s, i == selected);
		}
		List<RadialMenuEntry> children = getOuterEntries();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				drawWedge(canvas, children.get(i), i, children.size(),
						outerMin * s, outerMax * s, false);
			}
		}
		// 中心圆透明，露出下面的水波和百分比
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(Color.argb(120, 255, 255, 255));
		canvas.drawCircle(xSource, ySource, cRadius * s, paint);
		drawIcon(canvas, getIcon(centerCircle), xSource, ySource, s);
	}

	private void drawWedge(Canvas canvas, RadialMenuEntry entry, int index,
			int count, float min, float max, boolean isSelected) {
		// With 4 entries each wedge spans 90 degrees; wedge 0 starts at -135 and ends at -45,
		// centred on -90, the top, since Canvas angles grow clockwise.
		float sweep = 360f / count;
		float start = -90 - sweep / 2 + index * sweep;
		Path path = new Path();
		// An outer arc forward, an inner arc back, then close gives the ring segment between min
		// and max.
		path.arcTo(new RectF(xSource - max, ySource - max, xSource + max,
				ySource + max), start, sweep);
		path.arcTo(new RectF(xSource - min, ySource - min, xSource + min,
				ySource + min), start + sweep, -sweep);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isSelected ? Color.argb(200, 0, 150, 136) : Color.argb(
				90, 255, 255, 255));
		canvas.drawPath(path, paint);
		// The stroke in the dark background colour draws the gaps between wedges.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.rgb(38, 50, 56));
		canvas.drawPath(path, paint);

		// Icon and label sit at the wedge's middle angle, halfway between its radii.
		double angle = Math.toRadians(start + sweep / 2);
		float r = (min + max) / 2;
		float x = (float) (xSource + r * Math.cos(angle));
		float y = (float) (ySource + r * Math.sin(angle));
		float s = animateScale;
		Drawable icon = getIcon(entry);
		textPaint.setTextSize(textSize * s);
		// Without an icon the label alone sits near the anchor; with one, the icon is raised half
		// a text size and the label goes below it.
		if (icon == null) {
			canvas.drawText(entry.getLabel(), x, y + textSize * s / 3, textPaint);
		} else {
			drawIcon(canvas, icon, x, y - textSize * s / 2, s);
			canvas.drawText(entry.getLabel(), x, y + (iconHeight / 2 + textSize)
					* s, textPaint);
		}
	}

	private void drawIcon(Canvas canvas, Drawable icon, float x, float y,
			float s) {
		if (icon != null) {
			float w = iconWidth * s / 2;
			float h = iconHeight * s / 2;
			icon.setBounds((int) (x - w), (int) (y - h), (int) (x + w),
					(int) (y + h));
			icon.draw(canvas);
		}
	}

	private Drawable getIcon(RadialMenuEntry entry) {
		// A nonzero resource id wins over the drawable, and the resource is loaded again on each
		// draw.
		if (entry.getIcon() != 0) {
			return getResources().getDrawable(entry.getIcon());
		}
		return entry.getDrawable();
	}

	private List<RadialMenuEntry> getOuterEntries() {
		// A selected index outside menuEntries, such as -1, means no outer ring.
		if (selected < 0 || selected >= menuEntries.size()) {
			return null;
		}
		return menuEntries.get(selected).getChildren();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnable) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// An up after the long press fired still runs onRelease.
			longPressHandler.sendEmptyMessageDelayed(0,
					ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				longPressHandler.removeMessages(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			longPressHandler.removeMessages(0);
			onRelease(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			longPressHandler.removeMessages(0);
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void onRelease(float x, float y) {
		float dx = x - xSource;
		float dy = y - ySource;
		double distance = Math.sqrt(dx * dx + dy * dy);
		// atan2 gives degrees from -180 to 180, with 0 to the right and positive downward, that
		// is, clockwise on screen.
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		// children decides the outer edge: a touch beyond outerMax when an outer ring shows,
		// otherwise beyond innerMax, counts as outside.
		List<RadialMenuEntry> children = getOuterEntries();
		// Zones are tested from the centre out; a touch in a gap, such as between cRadius and
		// innerMin, does nothing.
		if (distance < cRadius) {
			centerCircle.menuActivated();
		} else if (distance >= innerMin && distance <= innerMax) {
			selected = getIndex(angle, menuEntries.size());
			WizardSP.setLastWidget(getContext(), selected);
			invalidate();
			itemPressListener.itemPress(menuEntries.get(selected).getName());
		} else if (children != null && distance >= outerMin
				&& distance <= outerMax) {
			itemPressListener.itemPress(children.get(
					getIndex(angle, children.size())).getName());
		} else if (distance > (children != null ? outerMax : innerMax)) {
			// 点在圆盘外：关闭
			itemPressListener.itemPress("finishActivity");
		}
	}

	// 角度（0 度向右，顺时针）所在楔形的序号
	private int getIndex(double angle, int count) {
		double sweep = 360.0 / count;
		// Shifting by 90 plus half a sweep puts wedge 0 at 0, and the second modulo lifts Java's
		// negative remainders. With 4 wedges, up (-90) gives 45/90 = 0, right (0) gives 1 and down
		// gives 2; -180 gives -45, then 315, so 3.
		return (int) (((angle + 90 + sweep / 2) % 360 + 360) % 360 / sweep);
	}
}
