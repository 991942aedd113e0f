/*
 * Shows a splash screen with two rims spinning under an accelerating interpolator and a percentage
 * label counting up, then opens MainActivity after 2500 ms and finishes itself. A daemon Timer
 * posts message 1 to mHandler every 150 ms from 500 ms on, and the handler updates the label on
 * the main thread. The launch runnable is queued on the same handler, so clearing its queue in
 * onDestroy drops both the label updates and the switch.
 */
package cn.galreria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {
	/**
	 * Delay in milliseconds from onCreate to the switch to MainActivity.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2500;
	
	/**
	 * Set to null by the handler once stopped, so it is cancelled only once.
	 */
	private Timer mTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		View bigV = this.findViewById(R.id.bigRim);
		Animation big = AnimationUtils.loadAnimation(this, R.anim.big_rotate);
		// One interpolator instance serves both rim animations.
		AccelerateInterpolator ain = new AccelerateInterpolator();
		big.setInterpolator(ain);
		bigV.startAnimation(big);
		
		View smallV = this.findViewById(R.id.smallRim);
		Animation small = AnimationUtils.loadAnimation(this, R.anim.small_rotate);
		small.setInterpolator(ain);
		smallV.startAnimation(small);
		
		// Ticks the percentage label until it reaches 100
		mTimer = new Timer(true);
		// Each tick only sends a message because TimerTask runs on the timer's own thread, and the
		// label must be changed on the main thread.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 500, 150);
		
		// Fires 500 ms after the timer stops, when the label already shows 100.
		mHandler.postDelayed(new Runnable(){  
			  
	            @Override  
	            public void run() { 
	            	Intent mainIntent = new Intent(Splash.this,MainActivity.class);  
	    	        Splash.this.startActivity(mainIntent);  
	    	        Splash.this.finish();
	            }  
	              
	        }, SPLASH_DISPLAY_LENGHT);
	}
	
	/**
	 * Built by the field initializer, so it exists before onCreate uses it. Count persists across
	 * messages.
	 */
	private Handler mHandler = new Handler(){
		private int count = 0;
		@Override
		public void handleMessage(Message msg) {
			if(1 == msg.what){
				count++;
				// Ticks 1..10 show 10..100. The 11th tick, at 2000 ms, stops the timer and pins
				// count at 10. Ticks the timer queued before it stopped find it gone.
				if(count <= 10){
					TextView percent = (TextView)Splash.this.findViewById(R.id.splashPercent);
					percent.setText(String.valueOf(count * 10));
				}else if(mTimer != null){
					count = 10;
					mTimer.cancel();
					mTimer = null;
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// Drops label updates and the switch to MainActivity still queued on mHandler.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
