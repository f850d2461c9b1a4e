/*
 * Uses system broadcasts to decide when LockActivity appears, and records call state in Prefs.
 * Screen-off or boot starts LockActivity unless a call is marked off-hook. A ringing state while
 * the lock screen is up sets "is_ringing" and sends "broadCastName" with call_state 1 to close it.
 * Off-hook sets "is_offhook", and idle relaunches the lock screen only if it was closed for
 * ringing, then clears both flags.
 */
package com.melvalia.face.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class LockScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {


		String action = intent.getAction();

		// Absent on screen-off and boot intents; only the phone-state branches read it, and any
		// exception lands in the log below.
		String extra_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

				if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_BOOT_COMPLETED)){
					if(!Prefs.getBoolean(context, "is_offhook", false)){
						Intent i = new Intent(context, LockActivity.class);	
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				}else if(extra_state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
					if (Prefs.getBoolean(context, "is_lockactivity", false)) {
					Prefs.setBoolean(context, "is_ringing", true);

					Intent local = new Intent();

					local.setAction("broadCastName");

					local.putExtra("call_state", 1);

					context.sendBroadcast(local);
				}
				}
				else if(extra_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
					Prefs.setBoolean(context, "is_offhook", true);
				}else if(extra_state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
					if(Prefs.getBoolean(context, "is_ringing", false))
					{
						Intent i = new Intent(context, LockActivity.class);	
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);	
					}
					Prefs.setBoolean(context, "is_offhook", false);
					Prefs.setBoolean(context, "is_ringing", false);
				}
		
		}
		catch (Exception e) {
			Log.e("LockScreenReceiver_", ""+e);
		 }
	}

	}
