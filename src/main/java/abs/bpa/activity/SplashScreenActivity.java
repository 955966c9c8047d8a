package abs.bpa.activity;

import abs.bpa.R;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This class represent Splash screen on App launches
 * It will show Splash screen for only 1 seconds
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = SplashScreenActivity.class.getName();

    private static final int SPLASH_TIME_OUT = 1000;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash_screen);
            Utils.hideStatusBar(getWindow());
            // The Handler is created on the main thread, so the lambda also runs on the main
            // thread about SPLASH_TIME_OUT milliseconds later, unless the screen is destroyed first.
            handler.postDelayed(() -> {
                Intent intent = new Intent(SplashScreenActivity.this, LogInActivity.class); // Start Login Activity
                startActivity(intent);
                // Finishing the splash screen removes it from the back stack, so pressing back on
                // the login screen does not return here.
                finish();
            }, SPLASH_TIME_OUT);
        } catch(Exception e){
            BulkPackingAssistantLog.e(TAG, "", e);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
