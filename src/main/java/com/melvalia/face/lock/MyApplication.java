package com.melvalia.face.lock;

import android.app.Application;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		c_2 options = new c_2.a()
			.b(true)
			.a(true)
			.a(com.a.a.b.a.d.EXACTLY)
			.a(new com.a.a.b.c.b(300))
			.a();

		e_2 config = new e_2.a( getApplicationContext())
				.a(options)
				.a(new com.a.a.a.b.a.c())
				.a(100 * 1024 * 1024)
				.a();

		// Hands the built config to d_2.a(). The value 100 * 1024 * 1024 evaluates to 104,857,600.
		d_2.a().a(config);

	}
}
