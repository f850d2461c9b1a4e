/*
 * Runs the settings screen, with a row that starts or stops the lock service, a password row, a
 * background picker, rate and share rows, and an exit dialog listing advertised apps. The lock and
 * password rows record their choice in clickedAction and first call checkOverlayPermission. On
 * Android M and later, without the overlay permission, that method shows a prompt, copies the
 * choice into pendingAction and returns false. onResume replays a pending choice once, then always
 * brings MyService, the toggle image and the password label in line with the stored
 * chk_lock_enable and set_password preferences. The native ad view depends on a resource flag, and
 * the AppListTask fetch runs only when AdConfig.isAdEnabled is true.
 */
package com.melvalia.face.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class SettingActivity extends Activity {
	LinearLayout rateLayout;
	LinearLayout shareLayout;
	LinearLayout backgroundLayout;
	LinearLayout passwordLayout;
	RelativeLayout enabledLayout;
	TextView passwordStatus;
	ListView adList;
	ImageView toggleImage;

	private Dialog exitDialog;
	private NativeExpressAdView nativeAdView;

	/**
	 * Records which guarded row was tapped: 1 for the lock toggle, 2 for the password row.
	 * pendingAction holds the same codes for a choice blocked by the overlay permission, with 0
	 * meaning there is nothing to replay.
	 */
	int clickedAction = 0;
	int pendingAction = 0;

	private void showPasswordDialog(String title, String subTitle) {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);

			dialog.setTitle(title);
			dialog.setMessage(subTitle);
			dialog.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty string is what every check in this class treats as no password, so
					// storing it removes the password.
					Prefs.setString(SettingActivity.this, "set_password", "");
					passwordStatus.setText("Off");
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("Change", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Change opens the passcode screen; onResume refreshes the status label when
					// this screen comes back.
					Intent intent = new Intent(SettingActivity.this, PasscodeActivity.class);
					startActivity(intent);
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLinkDialog(final String url, String title, String subTitle) {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
			dialog.setTitle(title);
			dialog.setMessage(subTitle);
			dialog.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The URL is opened by whichever installed app handles ACTION_VIEW for it.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("No", new AlertDialog.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkOverlayPermission() {
		boolean result = true;
		// Before Android M the overlay permission is granted at install time, so result stays true
		// and the caller proceeds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				AlertDialog.Builder overlayPermissionDialog = new AlertDialog.Builder(this);
				overlayPermissionDialog.setMessage(getString(R.string.app_name) + " " + getString(R.string.permission_info_title));
				overlayPermissionDialog.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// do nothing
					}
				});
				overlayPermissionDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				});
				overlayPermissionDialog.show();

				// remember the action so onResume can retry it after the permission screen
				pendingAction = clickedAction;
				// A false result makes the click handler return early, and the action is retried
				// from onResume instead.
				result = false;
			}
		}
		return result;
	}

	public void showExitDialog() {
		// Each call builds a fresh dialog and list and replaces exitDialog and adList, so the
		// click listener below dismisses the most recent dialog.
		exitDialog = new Dialog(SettingActivity.this, R.style.Dialog_No_Border);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View exitDialogView  = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.dialog_exit, null);
		adList = (ListView) exitDialogView.findViewById(R.id.listAdApp);
		// AdConfig.adApps is set only after AppListTask gets a successful response, so until then
		// the list has no adapter and shows nothing.
		if (AdConfig.adApps != null) {
			AdAppAdapter dialogApps = new AdAppAdapter(this, AdConfig.adApps);
			adList.setAdapter(dialogApps);
		}

		TextView txtExitYes = ((TextView) exitDialogView.findViewById(R.id.txtExitYes));
		TextView txtExitNo =  ((TextView) exitDialogView.findViewById(R.id.txtExitNo));
		TextView txtExitMore =  ((TextView) exitDialogView.findViewById(R.id.txtExitMore));

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.txtExitYes:
						exitDialog.dismiss();
						// Only the Yes option finishes the activity; back presses never do,
						// because onBackPressed opens this dialog.
						finish();
						break;
					case R.id.txtExitNo:
						exitDialog.dismiss();
						break;
					case R.id.txtExitMore:
						showLinkDialog(AdConfig.moreAppsUrl, "More Apps", "Do you want to redirect to our other apps?");
						break;
				}
			}
		};
		txtExitYes.setOnClickListener(clickListener);
		txtExitNo.setOnClickListener(clickListener);
		txtExitMore.setOnClickListener(clickListener);

		adList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's getItem returns null, so the package and title are read back from
				// the tapped row's text views.
				TextView packageName = (TextView) view.findViewById(R.id.txtAdAppPackage);
				TextView appTitle = (TextView) view.findViewById(R.id.txtAdAppTitle);

				// The link ends with the package shown in the row, so the dialog offers that app's
				// store details page.
				String url = "https://play.google.com/store/apps/details?id=" + packageName.getText().toString();
				showLinkDialog(url, appTitle.getText().toString(), "Do you want to redirect to this app?");
			}
		});

		exitDialog.setContentView(exitDialogView);
		exitDialog.show();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_main);

		// The resource flag decides whether the ad view is touched at all; isAdEnabled only
		// switches its visibility, and the ad is requested in both cases.
		if (this.getResources().getBoolean(R.bool.isAdVisible)) {
			try {
				nativeAdView  = (NativeExpressAdView) findViewById(R.id.adViewNative);
				AdRequest adRequest = new AdRequest.Builder().build();
				if (AdConfig.isAdEnabled(this)) {
					nativeAdView.setVisibility(View.VISIBLE);
				} else {
					nativeAdView.setVisibility(View.GONE);
				}
				nativeAdView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (AdConfig.isAdEnabled(this)) {
			AppListTask appListTask = new AppListTask();
			// fetchAppList does not read its parameters, so an empty array is enough.
			appListTask.execute(new String[0]);
		}

		enabledLayout = (RelativeLayout) findViewById(R.id.relEnabled);
		backgroundLayout = (LinearLayout) findViewById(R.id.linSetBacks);
		passwordLayout = (LinearLayout) findViewById(R.id.linSetPasswords);
		rateLayout = (LinearLayout) findViewById(R.id.linAppRate);
		shareLayout = (LinearLayout) findViewById(R.id.linAppShare);
		passwordStatus = (TextView) findViewById(R.id.txtPasswordOnOff);
		toggleImage = (ImageView) findViewById(R.id.btnEnaOnOff);

		enabledLayout.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v)
		    	{
					// Set before the permission check, so checkOverlayPermission can copy it into
					// pendingAction if it has to defer the action.
					clickedAction = 1;

					if(!checkOverlayPermission()) {
						return;
					}

					// Turning the lock off also clears the password and shows Off; turning it on
					// leaves the password as it is.
					if (Prefs.getInt(SettingActivity.this,"chk_lock_enable",0)==1)
					{
						Intent stopIntent = new Intent(SettingActivity.this, MyService.class);
						stopService(stopIntent);
						Prefs.setInt(SettingActivity.this,"chk_lock_enable",0);
						Prefs.setString(SettingActivity.this, "set_password", "");
						passwordStatus.setText("Off");
						toggleImage.setImageResource(R.drawable.unchek);}
					else {
						Intent startIntent = new Intent (SettingActivity.this, MyService.class);
						startService(startIntent);
						Prefs.setInt(SettingActivity.this,"chk_lock_enable",1);
						toggleImage.setImageResource(R.drawable.chek);
					}
					}
				});
		rateLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v)
				{
					String url = "https://play.google.com/store/apps/details?id="+getPackageName();
					showLinkDialog(url, "Rate App?", "Do you want to give feedback of our app?");
				}
			});
		shareLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v)
				{
					String url = "https://play.google.com/store/apps/details?id="+getPackageName();
					String title = getResources().getString(R.string.app_name);

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, url);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
					startActivity(Intent.createChooser(sendIntent, "Share Via"));
				}
			});
		backgroundLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v)
				{
					Intent intent = new Intent(SettingActivity.this,BackgroundActivity.class);
					startActivity(intent);
				}
			});
		passwordLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					clickedAction = 2;

					if(!checkOverlayPermission()) {
						return;
					}

					// An empty stored password means none is set, so the passcode screen opens to
					// create one; otherwise the change or remove dialog appears.
					String setPass = Prefs.getString(SettingActivity.this,"set_password","");
					if (setPass.equals("")) {
						Intent intent = new Intent(SettingActivity.this, PasscodeActivity.class);
						startActivity(intent);
					}
					else {
						showPasswordDialog("Notice", "Want to change or remove password?");
					}
				}
			});
	}

	@Override
	public void onDestroy() {
		// nativeAdView is assigned only when the ad resource flag is true; otherwise the ad
		// lifecycle calls here and below are skipped.
		if (nativeAdView != null) {
			nativeAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause(){
		if (nativeAdView != null) {
			nativeAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A pending action is handled before the state sync below, so the service and labels match
		// the value it just stored.
		if (pendingAction == 1) {
			if(checkOverlayPermission()) {
				if (Prefs.getInt(SettingActivity.this,"chk_lock_enable",0)==1)
				{
					Intent stopIntent = new Intent(SettingActivity.this, MyService.class);
					stopService(stopIntent);
					Prefs.setInt(SettingActivity.this,"chk_lock_enable",0);
					Prefs.setString(SettingActivity.this, "set_password", "");
					passwordStatus.setText("Off");
					toggleImage.setImageResource(R.drawable.unchek);}
				else {
					Intent startIntent = new Intent (SettingActivity.this, MyService.class);
					startService(startIntent);
					Prefs.setInt(SettingActivity.this,"chk_lock_enable",1);
					toggleImage.setImageResource(R.drawable.chek);
				}
			}

			// Cleared whether or not the check passed, so each deferred action is replayed at most
			// once; if the permission is still missing, the prompt shows again but no further
			// retry follows.
			pendingAction = 0;
		}

		if (pendingAction == 2) {
			if(checkOverlayPermission()) {
				String setPass = Prefs.getString(SettingActivity.this,"set_password","");
				if (setPass.equals("")) {
					Intent intent = new Intent(SettingActivity.this, PasscodeActivity.class);
					startActivity(intent);
				}
				else {
					showPasswordDialog("Notice", "Want to change or remove password?");
				}
			}

			pendingAction =0;
		}
		// Runs on every resume: the service is started when the stored flag is 1 and stopped
		// otherwise, and the toggle image follows the same flag.
		if (Prefs.getInt(SettingActivity.this,"chk_lock_enable",0)==1)
		{
			toggleImage.setImageResource(R.drawable.chek);
			Intent startIntent = new Intent (SettingActivity.this, MyService.class);
			startService(startIntent);
		}
		else
		{
			toggleImage.setImageResource(R.drawable.unchek);
			Intent stopIntent = new Intent (SettingActivity.this, MyService.class);
			stopService(stopIntent);
		}
		// The label shows On for any non-empty stored password and Off for the empty default.
		String setPass = Prefs.getString(SettingActivity.this,"set_password","");
		if (setPass.equals("")) {
			passwordStatus.setText("Off");
		}
		else {
			passwordStatus.setText("On");
		}

		// The ad view is resumed after super.onResume, mirroring onPause, where it is paused
		// before super.onPause.
		super.onResume();
		if (nativeAdView != null) {
			nativeAdView.resume();
		}
	}
}
