/*
 * Shows a splash screen for two seconds and then opens the guide, main or login screen, based on
 * flags kept in UserInfo, and finishes itself. onCreate must build userInfo before posting the
 * delayed runnable, because the runnable reads it. onDestroy removes the pending runnable.
 */
package com.calridex.cultivate.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.main.login.LoginActivity;

public class LaunchActivity extends Activity {

	private UserInfo userInfo;

	Handler handler = new Handler();

	/**
	 * The guide flag is checked first. On first launch it opens the guide and clears the flag, so
	 * later launches go to main or login based on the login flag. Any exception in this choice
	 * also falls back to the guide and clears the flag.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (userInfo.getIsGuide()) {
					startActivity(new Intent(LaunchActivity.this,
							GuideActivity.class));
					userInfo.setIsGuide(false);
					LaunchActivity.this.finish();
				} else {
					if (userInfo.getIsLogin()) {
						startActivity(new Intent(LaunchActivity.this,
								MainActivity.class));
						LaunchActivity.this.finish();
					} else {
						startActivity(new Intent(LaunchActivity.this,
								LoginActivity.class));
						LaunchActivity.this.finish();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(LaunchActivity.this,
                        GuideActivity.class));
                userInfo.setIsGuide(false);
                LaunchActivity.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		userInfo = new UserInfo(this);
		// The 2000 ms delay is the splash duration. The activity finishes only once the runnable
		// has picked a target screen.
		handler.postDelayed(runnable, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 启动页被关闭（如按返回）后不再跳转
		handler.removeCallbacks(runnable);
	}

}
