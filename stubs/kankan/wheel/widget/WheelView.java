package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.a.a;

/**
 * Stand-in for the wheel of an outside wheel library, under the names the app calls. It shows
 * its adapter's current item; a tap on its lower half turns it one item on, on its upper half one
 * item back.
 */
public class WheelView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private a adapter;
	private int current;
	private boolean cyclic;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(22 * context.getResources().getDisplayMetrics().density);
	}

	/** Shows the adapter's items, and redraws when it reports a change. */
	public void a(a itemAdapter) {
		adapter = itemAdapter;
		adapter.registerObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				invalidate();
			}
		});
		invalidate();
	}

	public a a() {
		return adapter;
	}

	/** Sets the current item: a cyclic wheel wraps around, any other stops at its ends. */
	public void a(int index) {
		final int count = adapter.items.length;
		current = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	public int d() {
		return current;
	}

	/** Makes the wheel cyclic, as a wheel of minutes or degrees is. */
	public void f() {
		cyclic = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				Math.round(paint.getTextSize() * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter != null) {
			canvas.drawText(adapter.items[current], getWidth() / 2f, (getHeight() + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
			a(current + (event.getY() > getHeight() / 2f ? 1 : -1));
		}
		return true;
	}
}
