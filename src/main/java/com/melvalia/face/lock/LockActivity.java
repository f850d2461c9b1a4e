/*
 * Shows a full-screen overlay with a clock, a slide-to-unlock button and a four-digit PIN pad, and
 * sets "is_lockactivity" in Prefs while it is up. onCreate inflates the layout into rootLayout,
 * wires the touch handler, starts a clock thread, and then adds rootLayout to the WindowManager as
 * its own window above other apps. Dragging the lock button down to maxDragY closes the screen at
 * once when no "set_password" is stored; otherwise it swaps in the PIN pad, where each digit tap
 * rebuilds password and is checked by checkPassword. The slide with no PIN, a correct PIN, and a
 * "broadCastName" broadcast carrying call_state 1 all end in closeLockScreen, which removes the
 * overlay, finishes the activity and clears the flag.
 */
package com.melvalia.face.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LockActivity extends Activity {
	/**
	 * Vertical raw-pixel distance the finger moved since the previous ACTION_MOVE, recomputed on
	 * every move.
	 */
	public int dragDelta;

	private ImageView arrowView, circleView;
    private ImageButton lockButton;
	private DisplayMetrics displayMetrics;

	/**
	 * Drag state shared with TouchHandler. The four bounds are captured at ACTION_DOWN so
	 * ACTION_UP can snap the button back. dragY is the button's current bottom edge, touchStartY
	 * is the last raw Y seen, and maxDragY is the bottom edge that counts as a full slide.
	 */
	private int dragTop, dragBottom, dragLeftBound, dragRightBound, dragY, dragLeft, dragRight, touchStartY, maxDragY;
	WindowManager windowManager;
	Vibrator vibrator;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so LockScreenReceiver forwards ringing-call broadcasts while this screen
		// exists; closeLockScreen clears it.
		Prefs.setBoolean(LockActivity.this, "is_lockactivity", true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The same params are applied to the activity window and then used to add rootLayout as a
		// separate overlay window. TYPE_SYSTEM_ERROR places it above ordinary app windows, and
		// FLAG_NOT_FOCUSABLE keeps the window from taking key focus.
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// The overlay is added and later removed through this same manager, so closeLockScreen
		// relies on this field.
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// Immersive sticky hides the status and navigation bars; bars swiped into view hide again
		// on their own.
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		// rootLayout is never passed to setContentView; it goes to windowManager.addView, and
		// every view below is looked up inside it.
		rootLayout = new RelativeLayout(getBaseContext());
		getWindow().setAttributes(localLayoutParams);
		View.inflate(this, R.layout.activity_main_1, rootLayout);
		 
		// Any exception from here to the catch is swallowed, and execution still continues to
		// addView.
		try {
			vibrator = ( Vibrator ) getSystemService(VIBRATOR_SERVICE);
		 circleView = (ImageView) rootLayout.findViewById(R.id.y);
		 arrowView = (ImageView) rootLayout.findViewById(R.id.arrow);
        lockButton = (ImageButton) rootLayout.findViewById(R.id.lock);
		lockButton.setOnTouchListener(new TouchHandler());


		  displayMetrics = new DisplayMetrics();
	         getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

	       // Half the screen height minus 30 px. For example, on a 1920 px tall display the
	       // button's bottom edge can reach 930, and reaching 930 counts as a completed slide.
	       maxDragY=(displayMetrics.heightPixels/2)-30;
		RelativeLayout layoutTop = (RelativeLayout) rootLayout.findViewById(R.id.relativeLayout);
		pinLayout = (LinearLayout) rootLayout.findViewById(R.id.linPwdMain);

		topLayout = (RelativeLayout) rootLayout.findViewById(R.id.top);
		bottomLayout = (RelativeLayout) rootLayout.findViewById(R.id.b);

		timeText = (TextView) rootLayout.findViewById(R.id.txtScTime);
		timeAmPmText = (TextView) rootLayout.findViewById(R.id.txtScTimeAm);
		dateText = (TextView) rootLayout.findViewById(R.id.txtScDate);

		dot1 = (TextView) rootLayout.findViewById(R.id.dot1);
		dot2 = (TextView) rootLayout.findViewById(R.id.dot2);
		dot3 = (TextView) rootLayout.findViewById(R.id.dot3);
		dot4 = (TextView) rootLayout.findViewById(R.id.dot4);

		// The drawable id stored under "chk_lock_theme" picks the background; back_1 is the
		// default.
		layoutTop.setBackgroundResource(Prefs.getInt(LockActivity.this, "chk_lock_theme", R.drawable.back_1));
		typeface = Typeface.createFromAsset(getAssets(), "Chocolate Bar Demo.otf");
		timeText.setTypeface(typeface);
		timeAmPmText.setTypeface(typeface);
		dateText.setTypeface(typeface);

		// Bigger clock text on large and extra-large screen size classes.
		if (isTablet(LockActivity.this)) {
			timeText.setTextSize(120.0f);
			timeAmPmText.setTextSize(35.0f);
		}

		//Thread for date time
		// Refreshes the clock from a background thread until onDestroy interrupts it. Text writes
		// go through runOnUiThread in updateClock.
		clockThread = new Thread(new ClockTicker());
		clockThread.start();
		}catch (Exception e) {
		}
		// The overlay stays on screen from here until closeLockScreen removes it.
		windowManager.addView(rootLayout, localLayoutParams);
		// Receives LockScreenReceiver's "broadCastName" intent; unregistered in onDestroy.
		registerReceiver(callReceiver, new IntentFilter("broadCastName"));
	}

	/**
	 * Steps aside for a ringing call: LockScreenReceiver sends "broadCastName" with call_state 1.
	 */
	private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so only an explicit 1 closes the screen.
			if (intent.getIntExtra("call_state", 0) == 1) {
				closeLockScreen();
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(callReceiver);
		if (clockThread != null) {
			// Ends ClockTicker's loop whether it is sleeping or between ticks.
			clockThread.interrupt();
		}
		super.onDestroy();
	}

	private void vibrate(long milliseconds){
		vibrator.vibrate(milliseconds);
	}

	RelativeLayout rootLayout;

	/**
	 * Drags lockButton vertically by re-laying out its bounds directly. DOWN records the original
	 * bounds and shows the highlighted art. MOVE stretches the bottom edge within dragBottom to
	 * maxDragY. UP either unlocks or opens the PIN pad, then snaps the button back and restores
	 * the art.
	 */
	class TouchHandler implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int eventAction = event.getAction();

			if (eventAction == MotionEvent.ACTION_DOWN) {
				// Raw Y is screen-relative, so it does not shift while the button is re-laid out
				// under the finger.
				touchStartY = (int) event.getRawY();
				dragTop = v.getTop();
				dragBottom = v.getBottom();
				dragLeftBound = v.getLeft();
				dragRightBound = v.getRight();

				arrowView.setBackgroundResource(R.drawable.hy);
				circleView.setBackgroundResource(R.drawable.blue_2);
			}
			if (eventAction == MotionEvent.ACTION_UP) {

				// dragY holds the bottom edge from the last MOVE and is clamped to at most
				// maxDragY, so this is true only when the drag reached the limit.
				if(dragY>=maxDragY)
				{
					// An empty stored password (the default) means no PIN is set, so the slide
					// unlocks directly; otherwise the clock panels are hidden and the PIN pad is
					// shown.
					if(Prefs.getString(LockActivity.this, "set_password", "").equals(""))
					{
						vibrate(30);
						closeLockScreen();
					}
					else
					{
						vibrate(20);

						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

						pinLayout.setVisibility(View.VISIBLE);
						topLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
					}

				}
				// Restore the bounds recorded at ACTION_DOWN whatever the outcome.
				lockButton.layout(dragLeftBound, dragTop, dragRightBound, dragBottom);
				arrowView.setBackgroundResource(R.drawable.arrow_1);
				circleView.setBackgroundResource(R.drawable.blue_1);
			}
			if (eventAction == MotionEvent.ACTION_MOVE) {
				// The delta is incremental. For example, with the bottom edge at 200, a move from
				// raw Y 500 to 540 gives a delta of 40 and dragY 240. That value is then clamped,
				// and touchStartY becomes 540 for the next event.
				dragDelta = (int) event.getRawY() - touchStartY;
				touchStartY = (int) event.getRawY();
				dragY = v.getBottom()+dragDelta;
				dragLeft = v.getLeft();
				dragRight = v.getRight();

				// The button cannot move above its starting bottom edge.
				if (dragY < dragBottom) {
					dragY = dragBottom;
				}


				if (dragY > maxDragY) {
					dragY = maxDragY;
				}

				// The top is laid out at 0 rather than dragTop, so the button spans from the
				// parent's top down to dragY.
				lockButton.layout(dragLeft, 0, dragRight, dragY);
			}
			// false leaves the event to the button's own touch handling as well.
			return false;
		}
	}


	//-----------////	Lock  SCREEN  ////-----------------//

	TextView dot1, dot2, dot3, dot4;
	/**
	 * Digits typed so far on the PIN pad; pinLength tracks its length, from 0 to 4.
	 */
	String password="";
	TextView timeText, timeAmPmText ,dateText;
	Thread clockThread;
	Typeface typeface;


	 
	 int pinLength=0;

	LinearLayout pinLayout;
	RelativeLayout topLayout,bottomLayout;

	/**
	 * Calls updateClock about once a second until interrupted. sleep clears the interrupt flag
	 * when it throws, so re-setting it is what lets the while test end the loop.
	 */
	private class ClockTicker implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					updateClock();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Can be called from any thread because the formatting and text writes run on the UI thread.
	 * In an English locale, at 14:05 timeText shows "02:05" and timeAmPmText shows " PM"; each
	 * format reads the clock separately.
	 */
	public void updateClock() {
		runOnUiThread(new Runnable() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				try {
					DateFormat timeFormat = new SimpleDateFormat("hh:mm");
					String currentTimeString = timeFormat.format(Calendar
							.getInstance().getTime());

					DateFormat amPmFormat = new SimpleDateFormat("a");
					String amPmString = amPmFormat.format(Calendar
							.getInstance().getTime());

					timeText.setText(currentTimeString);
					timeAmPmText.setText(" " + amPmString);

					DateFormat dateFormat = new SimpleDateFormat("EEEE, d MMM");
					String dateString = dateFormat.format(Calendar
							.getInstance().getTime());
					dateText.setText(dateString);

				} catch (Exception e) {
				}

			}

		});
	}

	/**
	 * Called after every digit with the partial entry. A match closes the screen; a mismatch
	 * resets only once four digits are in. For example, with "1234" stored, "12" does nothing,
	 * while "1235" shakes pinLayout and clears the entry and dots.
	 */
	public void checkPassword(String SPass)
	{
		if(Prefs.getString(LockActivity.this, "set_password", "").equals(SPass))
		{ 
			vibrate(30);
			closeLockScreen();
		}
		else
		{
			if(SPass.length()==4)
			{
			animWrongPASS(pinLayout);
			password = ""; 
			pinLength=0;
			resetDots();
			}
		}
	}
	
	/**
	 * True for the large and xlarge screen size classes.
	 */
	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
				|| (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public void animWrongPASS(View v)
	{
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
		v.startAnimation(shake);
	}

	 /**
	  * Callers run this before incrementing pinLength, so a value of 0 fills dot1 and a value of 3
	  * fills dot4, marking the digit just typed.
	  */
	 public void updateDots()
	 {

		 if(pinLength==0)
		 {
			 dot1.setBackgroundResource(R.drawable.password_dot1);
		 }
		 if(pinLength==1)
		 {
			 dot2.setBackgroundResource(R.drawable.password_dot1);

		 }
		 if(pinLength==2)
		 {
			 dot3.setBackgroundResource(R.drawable.password_dot1);

		 }
		 if(pinLength==3)
		 {
			 dot4.setBackgroundResource(R.drawable.password_dot1);

		 }
	 }

	 /**
	  * Returns all four dots to the empty drawable.
	  */
	 public void resetDots() {
			dot1.setBackgroundResource(R.drawable.password_dot2);
			dot2.setBackgroundResource(R.drawable.password_dot2);
			dot3.setBackgroundResource(R.drawable.password_dot2);
			dot4.setBackgroundResource(R.drawable.password_dot2);

	    }

	 /**
	  * HOME events reaching this window are dropped instead of going to super; every other key
	  * dispatches normally.
	  */
	 @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

	 /**
	  * Handles PIN key taps by view id. A digit key, while fewer than 4 digits are entered,
	  * appends its digit, fills the next dot, increments pinLength and rechecks the entry. The
	  * clear key empties the entry without checking, and any other id only vibrates.
	  */
	 public void imgSetPass(View v)
	 {
		 vibrate(20);
	     
		 switch(v.getId())
		 {
		 
		 	case R.id.relNum0:
			 if(pinLength<4)
				 	{	
				 		 
				 		password = password+"0";
						// Order matters here: updateDots reads pinLength before the increment, and
						// checkPassword then sees the longer string.
						updateDots();
						pinLength++;
				 		this.checkPassword(password);
					}
		          break;
		       
		 	case R.id.relNum1:
			 if(pinLength<4)
				 	{	
				 		 
				 		password = password+"1";
						updateDots();
						pinLength++;
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum2:
			 if(pinLength<4)
				 	{	
				 		password = password+"2";
				 		updateDots();
						pinLength++; 
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum3:
			 if(pinLength<4)
				 	{	
				 		password = password+"3";
				 		updateDots();
						pinLength++;
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum4:
			 if(pinLength<4)
				 	{	
				 		password = password+"4";
				 		updateDots();
						pinLength++; 
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum5:
			 if(pinLength<4)
				 	{	
				 		password = password+"5";
				 		updateDots();
						pinLength++;
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum6:
			 if(pinLength<4)
				 	{	
				 		password = password+"6";
				 		updateDots();
						pinLength++;
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum7:
			 if(pinLength<4)
				 	{	
				 		password = password+"7";
				 		updateDots();
						pinLength++;
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum8:
			 if(pinLength<4)
				 	{	
				 		   
				 		password = password+"8";
				 		updateDots();
						pinLength++; 
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.relNum9:
			 if(pinLength<4)
				 	{	
				 		password = password+"9";
				 		updateDots();
						pinLength++; 
				 		this.checkPassword(password);
					}
				 break;
				 
		 	case R.id.txtViewLockClear: 
			 		password = "";
					pinLength=0;
					resetDots();
				 break;
		}
		     
	 }
	 /**
	  * BACK and HOME return false without calling super, so the default back handling that would
	  * finish the activity does not run.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
	     switch (keyCode) {
	         case KeyEvent.KEYCODE_HOME:
		        return false;

	         case KeyEvent.KEYCODE_BACK:
		        return false;
	     }
	     return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * The overlay view is removed first because it is a separate window that finish would not
	  * take down. The flag is then cleared so the receiver stops forwarding ringing calls.
	  */
	 private void closeLockScreen()
	 {
		 windowManager.removeView(rootLayout);
		 finish();
		 Prefs.setBoolean(LockActivity.this, "is_lockactivity", false);
	 }
}
