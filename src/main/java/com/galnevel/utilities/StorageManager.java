package com.galnevel.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.galnevel.client.MyGalneVelApplication;

import java.io.File;

public class StorageManager
{
	private static StorageManager	storageManager;
	private String					appCatchPath;
	private File					appCatchDir;
	private MyGalneVelApplication	app;

	public StorageManager(MyGalneVelApplication app)
	{
		// Each app id gets its own folder under external storage; for example, id 42 maps to
		// galnevelV2/42.
		this.appCatchDir = new File(Environment.getExternalStorageDirectory(), "galnevelV2/" + app.getAppId());
		this.appCatchPath = appCatchDir.getPath();

		if (!this.appCatchDir.exists())
		{
			// mkdirs also creates the shared galnevelV2 parent on first use.
			this.appCatchDir.mkdirs();
		}

		this.app = app;
	}

	public SharedPreferences getSharedPrefs(Context context)
	{
		// One private prefs file is shared by every app id.
		return context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
	}

}
