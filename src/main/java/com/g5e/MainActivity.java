/*
 * Sets up the activity's process-wide services in a fixed order on create and closes them on
 * destroy.
 */
package com.g5e;

import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.g5e.crashreport.CrashReporter;

import org.fmod.FMOD;

public class MainActivity extends KDNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before everything else, including the base class setup.
        uk.lgl.MainActivity.Start(this);

        // The same encoded text is decoded and shown as a long toast three times.
        byte[] data = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String text = new String(data);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();

        byte[] data2 = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String text2 = new String(data2);
        Toast.makeText(this, text2, Toast.LENGTH_LONG).show();

        byte[] data1 = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String text1 = new String(data1);
        Toast.makeText(this, text1, Toast.LENGTH_LONG).show();

        // Both FMOD libraries are loaded before super.onCreate and FMOD.init run.
        System.loadLibrary("fmod");
        System.loadLibrary("fmodstudio");

        super.onCreate(savedInstanceState);

        CrashReporter.init();

        FMOD.init(this);

        Ads.Create(this);
    }

    @Override
    protected void onDestroy() {

        // Teardown closes FMOD and the crash reporter before the base activity is destroyed.
        FMOD.close();

        CrashReporter.close();

        super.onDestroy();
    }
}
