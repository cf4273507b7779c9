/*
 * Static get and set helpers over one private SharedPreferences file named by PREFS. It keeps the
 * first-run and show-window flags, a last category, the floating window's last x and y, and a last
 * widget id. Each setter writes one key and calls commit, which writes synchronously before
 * returning. Each getter supplies its own default for a key that has never been written.
 */
package com.ixrabex.spirit.db;

import android.content.Context;
import android.content.SharedPreferences;

public class WizardSP {
	
	private static final String PREFS = "wizard";
    /**
     * These strings are the stored keys; changing one leaves values saved under the old key
     * unreadable.
     */
    private static final String FIRST      = "frist";
    private static final String SHOW_WINDOWS      = "show";
    private static final String LASTCATEGORY      = "last_category";
    private static final String LAST_X      = "x";
    private static final String LAST_Y      = "y";
    private static final String LAST_WIDGET      = "widget";

	public static void setFirst(Context context,boolean isFirst) {

        SharedPreferences uiState = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putBoolean(FIRST,isFirst);
        // commit returns whether the write succeeded; that result is discarded.
        editor.commit();

    }
	
	 public static Boolean getFirst(Context context) {

		 SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	     // Defaults to true, so this reads true until setFirst has stored a value.
	     return sp.getBoolean(FIRST, true);
	        
	 }
	 
	 public static void setShow(Context context,boolean isShow) {

	        SharedPreferences uiState = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = uiState.edit();
	        editor.putBoolean(SHOW_WINDOWS,isShow);
	        editor.commit();

	    }

	 public static Boolean getShow(Context context) {
	        
		 SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	     // Defaults to true, so FloatWindowManager.showWindow shows the window unless
	     // setShow(false) has been called.
	     return sp.getBoolean(SHOW_WINDOWS, true);

	 }
	 
	 public static void setLastCategory(Context context,long last){
		 
			 SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			 SharedPreferences.Editor edt = sp.edit();
			 edt.putLong(LASTCATEGORY, last);
			 edt.commit();
		 
	 }
	 
	 public static long getLastCategory(Context context){
		    
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Returns 0 until setLastCategory has stored a value.
		return sp.getLong(LASTCATEGORY, 0);
			
	 }
	 
	 public static void setLastX(Context context,float x){
		 
		 SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		 SharedPreferences.Editor edt = sp.edit();
		 // Stored as a float; FloatWindowManager casts it back to int for the window position.
		 edt.putFloat(LAST_X, x);
		 edt.commit();
	 
	 }
	 
	 public static float getLastX(Context context){
		    
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return sp.getFloat(LAST_X, 0);
			
	 }
	 
	 public static void setLastY(Context context,float y){
		 
		 SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		 SharedPreferences.Editor edt = sp.edit();
		 edt.putFloat(LAST_Y, y);
		 edt.commit();
	 
	 }
	 
	 public static float getLastY(Context context){
		    
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return sp.getFloat(LAST_Y, 0);
			
	 }
	 
	 public static void setLastWidget(Context context,int widget){
		 
		 SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		 SharedPreferences.Editor edt = sp.edit();
		 edt.putInt(LAST_WIDGET, widget);
		 edt.commit();
	 
	 }
	 
	 public static int getLastWidget(Context context){
		    
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Returns -1 until setLastWidget has stored a value.
		return sp.getInt(LAST_WIDGET, -1);
			
	 }
	
	
	
}
