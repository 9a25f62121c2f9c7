/*
 * Shows an animated SplashView in a bare FrameLayout, styled from color, dimension, integer and
 * array resources, then opens MainActivity after a random delay. The delay is posted to a Handler
 * owned by this activity, and onDestroy clears it. When the delay runs out, this activity finishes
 * and the splash view is asked to animate out.
 */
package free.fakeidcardmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fakeidcardmaker.prank.app.R;

import java.util.Random;

public class SplashActivity extends Activity {
    private SplashView splashView;
    private ViewGroup splashContainer;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view tree is built in code, not from a layout; the container becomes the whole
        // content view.
        splashContainer = new FrameLayout(getApplicationContext());
        splashView = new SplashView(getApplicationContext());
        splashView.setRemoveFromParentOnEnd(true);
        splashView.setSplashBackgroundColor(getResources().getColor(R.color.splash_bg));
        splashView.setRotationRadius(getResources().getDimensionPixelOffset(R.dimen.splash_rotation_radius));
        splashView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.splash_circle_radius));
        splashView.setRotationDuration(getResources().getInteger(R.integer.splash_rotation_duration));
        splashView.setSplashDuration(getResources().getInteger(R.integer.splash_duration));
        splashView.setCircleColors(getResources().getIntArray(R.array.splash_circle_colors));

        splashContainer.addView(splashView);

        setContentView(splashContainer);
        scheduleStartMain();
    }

    /**
     * Drops the pending start, so leaving the splash early does not open the main screen later.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Opens the main screen after a random delay of 1 to 3 seconds
    private void scheduleStartMain() {
        // The delay ranges from 1000 to 2999 ms. For example, nextInt(2000) returning 1500 gives
        // 2500 ms.
        Random random = new Random();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, 1000 + random.nextInt(2000));
    }

    /**
     * Finishes right after starting MainActivity, then starts the exit animation. Only onEnd does
     * anything: it drops the splashView reference.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

        splashView.animateOut(new SplashView.SplashListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onUpdate(float v) {

            }

            @Override
            public void onEnd() {
                splashView = null;
            }
        });
    }
}
