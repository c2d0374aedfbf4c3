/*
 * A small overlay view holding one icon. The user can drag it across the screen, which moves it
 * through WindowManager layout params, and tap it to trigger FloatClickHandler. A down event
 * records where the finger landed, both inside the view and on screen. Moves shift the window so
 * that point stays under the finger. Release snaps the window horizontally to the nearer edge and
 * counts a short movement as a tap. setParams must supply the params before touches arrive,
 * because every position update writes into them.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FloatWindow extends LinearLayout {
	ImageView iconView;
	private Activity activity;
	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;
	/**
	 * The finger's position inside the view at touch-down. Subtracting it from raw coordinates
	 * stops the view from jumping so that its corner sits under the finger.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	private float downRawX;
	private float downRawY;
	private float rawX;
	private float rawY;
	private long lastClickTime;
	private int screenWidth;

	private void handleClick() {
		try {
			int[] location = new int[2];
			getLocationOnScreen(location);
			// A tap less than 500 ms after the last handled tap is ignored.
			if (System.currentTimeMillis() - this.lastClickTime > 500L) {
				FloatClickHandler.handleClick(this.activity);
				this.lastClickTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only when the finger ends left or right of where it went down; a purely vertical drag
	 * leaves x alone and skips the update. With a width of 1080, a release at rawX 400 moves to 0
	 * and one at 700 moves to 1080.
	 */
	private void snapToEdge(int width) {
		try {
			if (this.downRawX > this.rawX) {
				if (this.rawX <= width / 2)
					this.rawX = 0.0F;
				else
					this.rawX = width;
			} else {
				if (this.downRawX < this.rawX) {
				} else
					return;
				if (this.rawX <= width / 2)
					this.rawX = 0.0F;
				else {
					this.rawX = width;
				}
			}
			updatePosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePosition() {
		try {
			// lp.x and lp.y position the window itself, so the in-view offset is subtracted to
			// line the view up with the finger.
			this.lp.x = (int) (this.rawX - this.touchOffsetX);
			this.lp.y = (int) (this.rawY - this.touchOffsetY);
			this.windowManager.updateViewLayout(this, this.lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchOffsetX = event.getX();
			this.touchOffsetY = event.getY();
			this.downRawX = event.getRawX();
			this.downRawY = event.getRawY();
			this.rawX = event.getRawX();
			this.rawY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			this.screenWidth = this.windowManager.getDefaultDisplay()
					.getWidth();
			// Snapping runs before the distance check and may push rawX to an edge, so the check
			// measures from the release point itself.
			snapToEdge(this.screenWidth);
			float dx = Math.abs(this.downRawX - event.getRawX());
			float dy = Math.abs(this.downRawY - this.rawY);
			// A tap needs both distances under 35 pixels. Down at (100,100) and up at (120,130)
			// counts as a tap; (100,100) to (140,100) does not.
			if ((dx < 35.0D) && (dy < 35.0D)) {
				handleClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			this.rawX = event.getRawX();
			this.rawY = event.getRawY();
			// The icon drawable is looked up by name on every move event.
			this.iconView.setBackgroundResource(this.activity.getResources()
					.getIdentifier("dalvotor_suspend_n", "drawable",
							this.activity.getPackageName()));
			// A move that lands exactly on the down point does not update the window.
			if ((this.rawX != this.downRawX) || (this.rawY != this.downRawY))
				updatePosition();
			else
				return true;
		}

		return true;
	}

	public void setParams(WindowManager.LayoutParams params) {
		try {
			this.lp = params;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected FloatWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		this.iconView = new ImageView(activity);
		addView(this.iconView);
	}
}
