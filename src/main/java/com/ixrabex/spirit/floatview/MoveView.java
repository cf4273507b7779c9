/*
 * Draws the floating bubble: an image whose colour reflects the share of memory in use, with the
 * percentage beside it. Touches on the image drag the bubble, snap it to the nearer side edge on
 * release, open WizardActivity on a quick tap, or stop WizardService and remove the window after a
 * still 800 ms hold. Redraws go through a Handler and use a dimmed style once 3 s pass without
 * touch activity. initView must run before updateImage, because the redraw uses the image and text
 * views that initView finds.
 */
package com.ixrabex.spirit.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrabex.spirit.R;
import com.ixrabex.spirit.WizardActivity;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.service.WizardService;
import com.ixrabex.spirit.utils.WizardUtil;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Field;

public class MoveView extends LinearLayout {

	/**
	 * 记录View当前的X坐标，在屏幕上的。
	 */
	private float xInScreen;
	/**
	 * 记录View当前的Y坐标，在屏幕上的。
	 */
	public float yInScreen;
	/**
	 * 记录View当前的X坐标，在当前View中的。
	 */
	private float xInView;
	/**
	 * 记录View当前的Y坐标，在当前View中的。
	 */
	public float yInView;
	/**
	 * 记录View当前的X坐标，摁下时。
	 */
	private float xDownInScreen;
	/**
	 * 记录View当前的Y坐标，摁下时。
	 */
	private float yDownInScreen;

	/**
	 * Static cache shared by all instances; 0 means not yet resolved, so a failed lookup is
	 * retried on the next call.
	 */
	private static int statusBarHeight;

	/**
	 * 记录摁下和抬起的时间
	 */
	private long pressDown = 0;
	/**
	 * Time of the last touch activity; when more than 3000 ms have passed, the image and text are
	 * drawn dimmed.
	 */
	private long lastUp = 0;

	/**
	 * 记录是否被移动过
	 */
	private boolean isMoved;
	/**
	 * Set by the long-press callback so the following release is handled as a drag end, not a tap.
	 */
	private boolean isLong;
	private boolean isReleased;

	private WindowManager.LayoutParams mParams;

	public ImageView move;
	private TextView percentText;

	/**
	 * Pending long-press callbacks: each press adds one and each callback removes one, so only the
	 * callback of the latest press reaches zero. Example: two quick presses give 2; the first
	 * callback brings it to 1 and does nothing, the second brings it to 0.
	 */
	private int mCounter; 
	/**
	 * Divisor of the memory level; it is replaced by the device total in the constructor.
	 */
	private float totalMemory = 1;
	
	private float level;
	
	private Context context;
	private Runnable mLongPressRunnable;
	
	public MoveView(Context context) {
		super(context);
		this.context = context;
		totalMemory = WizardUtil.getTotalMemory(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.windows, this);
		
	}

	public MoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.windows, this);
		totalMemory = WizardUtil.getTotalMemory(context);
	}

	private Handler idleHandler;
	public void initView() {
		
		// Starting at now makes the first draw use the bright images.
		lastUp = System.currentTimeMillis();
		
		move = (ImageView) findViewById(R.id.move);
		percentText = (TextView) findViewById(R.id.percentText);

		updateImage();

		move.setOnTouchListener(new TouchListener());
		
		// 长按：停止服务并关闭悬浮窗
		mLongPressRunnable = new Runnable() {

			// Runs 800 ms after a press. It acts only if that press is still held, has not become
			// a drag, and no later press is pending. It then sets WizardService.isScreenOff, stops
			// the service and removes the window.
			@Override
			public void run() {

				mCounter--;
				if (mCounter <= 0 && !isReleased && !isMoved) {
					isLong = true;
					TCAgent.onEvent(context, "5", "取消");
					WizardService.isScreenOff = true;
					Intent in = new Intent(context, WizardService.class);
			        context.stopService(in);
					FloatWindowManager.removeWindow(context);

				}
			}
		};
		
		// Handles the check posted 3500 ms after release; if no touch came within the last 3000
		// ms, the bubble is redrawn dimmed. Example: release at 0 and a new press at 1000 give
		// 3500 - 1000 = 2500, so it does not redraw.
		idleHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
					if( System.currentTimeMillis() - lastUp > 3000){
						updateImage();
					}
			}
		};
	}

	public void updateImage() {
		// Posting through the handler runs the redraw on the looper of the thread that built this
		// view.
		handler.sendEmptyMessage(0);
		
	}
	private Handler handler = new Handler() {


		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			// Fraction of memory in use. Example: total 2000 and available 600 give 1 - 0.3 = 0.7,
			// shown as "70%" and drawn green.
			level = 1 - (WizardUtil.getAvailMemory(context) / totalMemory) ;
			
			percentText.setText((int) (level * 100) + "%");

			// Under 0.75 is green, 0.75 up to 0.9 is yellow, and higher is red; each colour has a
			// separate image for the idle state.
			if (level < 0.75) {
				move.setImageResource(
					System.currentTimeMillis() - lastUp > 3000 ? 
							R.drawable.windows_green_1:R.drawable.windows_green);
			} else if (level < 0.9) {
				move.setImageResource(
						System.currentTimeMillis() - lastUp > 3000 ? 
								R.drawable.windows_yellow_1:R.drawable.windows_yellow);
			} else {
				move.setImageResource(
						System.currentTimeMillis() - lastUp > 3000 ? 
								R.drawable.windows_red_1:R.drawable.windows_red);
			}
			if(System.currentTimeMillis() - lastUp > 3000){
				// Alpha 160 gives a semi-transparent white while idle.
				percentText.setTextColor(Color.argb(160, 255, 255, 255));
			}else{
				percentText.setTextColor(Color.WHITE);
			}
		
		}

	};

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新移动View位置
	 * 
	 */
	public void updateViewPosition(boolean isup) {

		// Subtracting the touch offset inside the view keeps the point under the finger fixed
		// while dragging.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		
	
		// On release the bubble snaps by the finger's x. Example: with screenWidth 1080, x 300
		// snaps to 0 and x 700 to 1080; exactly 540 keeps the computed x.
		if(isup){
			
			if(xInScreen<FloatWindowManager.screenWidth/2){
				mParams.x = 0;
			}else if(xInScreen>FloatWindowManager.screenWidth/2){
				mParams.x = FloatWindowManager.screenWidth;
			}
			
		}
	
		// Saved on every move so that showWindow reopens the window at the same spot.
		WizardSP.setLastX(context, mParams.x);
		WizardSP.setLastY(context, mParams.y);
		FloatWindowManager.updateWindow(mParams);
	}

	class TouchListener implements OnTouchListener {



		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastUp = System.currentTimeMillis();
				updateImage();
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				// Both y values exclude the status bar, as MOVE stores them.
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				
				pressDown = System.currentTimeMillis();
				// Counts this press so earlier pending long-press callbacks cannot act for it.
				mCounter++;
				isReleased = false;
				isMoved = false;
				// The long-press check runs 800 ms later unless the release or a drag makes it
				// skip.
				MoveView.this.postDelayed(mLongPressRunnable, 800);
			

				break;

			case MotionEvent.ACTION_MOVE:
				lastUp = System.currentTimeMillis();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				// Each move repositions the window and stores the new spot.
				updateViewPosition(false);

				// Marks a drag once x moves more than the status-bar height or y more than twice
				// it; with a 50 px bar that is 50 and 100 px. It stays set until the next press.
				if (!isMoved && (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) > getStatusBarHeight() ||
						Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) > getStatusBarHeight() * 2))
					isMoved = true;

				break;
			case MotionEvent.ACTION_UP:
				// A release counts as a drag end if a long press fired, the press lasted 400 ms or
				// more, x moved at least 10 px, or y moved at least the bar height plus 10.
				// Example: a 150 ms press moving 3 px is a tap.
				if (isLong || Math.abs(System.currentTimeMillis() - pressDown) >= 400 ||
						Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) >= 10 ||
						Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) >= getStatusBarHeight() + 10) {

					updateViewPosition(true);
				} else {

					TCAgent.onEvent(context, "5", "进入");
					
					Intent in = new Intent(context, WizardActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.putExtra("f", true);
					// Passes the touch position of the tap to the activity.
					in.putExtra("x", xInScreen);
					in.putExtra("y", yInScreen);
					context.startActivity(in);
					
					// The bubble is removed after the activity is started.
					FloatWindowManager.removeWindow(context);
					
				}

				isLong = false;
				// Setting released stops a long-press callback still pending from this press.
				isReleased = true;
				lastUp = System.currentTimeMillis();
				// Schedules the idle redraw check handled by idleHandler.
				idleHandler.sendEmptyMessageDelayed(0, 3500);
				break;
			default:
				break;
			}

			// Returning true consumes every event on the image, so its own click handling never
			// fires from touches.
			return true;
		}

	}

	/**
	 * Reads the status_bar_height resource id by reflection. If that fails, this returns 0, so the
	 * drag and tap thresholds that use it drop to 0 and 10.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {

				Class<?> c = Class.forName("com.android.internal.R$dimen");

				Object o = c.newInstance();

				Field field = c.getField("status_bar_height");

				int x = (Integer) field.get(o);

				statusBarHeight = getResources().getDimensionPixelSize(x);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}
		return statusBarHeight;
	}

}
