/*
 * Keeps one floating MoveView on the system window layer, with all state held in static fields
 * shared by every caller. showWindow checks the WizardSP show flag, starts WizardService if it is
 * not running, builds the view and its layout params, and adds the view. MoveView calls back into
 * updateWindow while it is dragged and into removeWindow on tap or long press. updateSize and
 * updateWindow use the manager and view that showWindow sets up, so they depend on it having run.
 */
package com.ixrabex.spirit.floatview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixrabex.spirit.BaseApplication;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.service.WizardService;
import com.ixrabex.spirit.utils.WizardUtil;

/**
 * Owns the single floating MoveView. A non-null moveView means the view is attached to the window
 * manager.
 */
public class FloatWindowManager {
    private static ActivityManager mActivityManager = null;
    private static WindowManager mWindowManager = null;
    /**
     * Zero until getWidth or showWindow runs; MoveView reads it to decide which screen edge a
     * released view snaps to.
     */
    public static int screenWidth = 0;

    /**
     * Created once and reused across show and remove cycles, so the position saved in WizardSP is
     * read only on first creation; later shows reuse the x and y that MoveView last wrote into
     * this same object.
     */
    private static WindowManager.LayoutParams smallWindowParams;

    private static MoveView moveView;

    
    public static int getWidth(Context context){
        if(mWindowManager==null){

            mWindowManager =BaseApplication.wm;
        }
        
        // Also refreshes the shared screenWidth as a side effect.
        return  screenWidth = mWindowManager.getDefaultDisplay().getWidth();
    }
    
    public static void showWindow(Context context){

        // When the stored show flag is false, nothing is started or added.
        if(WizardSP.getShow(context)){
            
            if(!WizardUtil.isServiceRunning(context, WizardService.class.getName())){
                
                Intent i = new Intent(context,WizardService.class);
                context.startService(i);

            }
            if(mWindowManager==null){
                mWindowManager =BaseApplication.wm;
            }
            try{
                screenWidth = mWindowManager.getDefaultDisplay().getWidth();
                // Guards against adding a second view while one is attached.
                if (moveView == null) {
                    if(smallWindowParams==null){
                        smallWindowParams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
                        // A system-alert window draws above other apps; without the overlay
                        // permission addView throws, and the catch block clears moveView.
                        smallWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        smallWindowParams.format = PixelFormat.RGBA_8888;
                        // Not focusable, so key input stays with the app underneath; not
                        // touch-modal, so touches outside the view pass through.
                        smallWindowParams.flags = 
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        	| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        // Top-left gravity makes x and y plain offsets from the screen's top-left
                        // corner, which is how MoveView computes them.
                        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                        smallWindowParams.x = (int) WizardSP.getLastX(context);
                        smallWindowParams.y = (int) WizardSP.getLastY(context);
                    }

                    moveView = new MoveView(context);
                    moveView.initView();
                    moveView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// A click anywhere on the container is forwarded to the image's own
							// click handling.
							moveView.move.performClick();
						}
					});

                    smallWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    smallWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // MoveView receives this same params object, so its drag updates change the
                    // params this class keeps.
                    moveView.setParams(smallWindowParams);
                    mWindowManager.addView(moveView, smallWindowParams);
                }
    
            }catch (Exception e){
                e.printStackTrace();
                // The view was not added, so moveView is cleared and a later call retries.
                moveView = null;
            }
        
        }

    }


    
    public static void updateViewImage(){
        // Does nothing while no view is shown.
        if(moveView!=null)
            moveView.updateImage();
    }
    /**
     * Clearing moveView lets showWindow add a fresh view later. If removeView throws, moveView
     * stays set.
     */
    public static void removeWindow(Context context) {
        if ( moveView != null) {
        	try{
        	if(mWindowManager==null){
                mWindowManager =BaseApplication.wm;
            }
            mWindowManager.removeView(moveView);
            moveView = null;
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
    }

    /**
     * Expects showWindow to have run first, so that the manager and params are set.
     */
    public static void updateSize(boolean isBig) {
	        // The isBig argument is not read; this only relayouts the view with the shared params.
	        mWindowManager.updateViewLayout(moveView, smallWindowParams);
    }




    private static WindowManager getWindowManager(Context context) {
    	if(mWindowManager==null){
            mWindowManager =BaseApplication.wm;
        }
        return mWindowManager;
    }

    public static boolean isWindowShowing() {
        // True from a successful add until a successful removeView, following the field rule in
        // the class comment.
        return  moveView != null;
    }
    /**
     * Called on each drag step; errors, such as the view not being attached, are printed and the
     * drag goes on.
     */
    public static void updateWindow(WindowManager.LayoutParams mParams) {
  
        try{
    		mWindowManager.updateViewLayout(moveView, mParams);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }


}
