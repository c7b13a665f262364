/*
 * Splash activity that plays an entrance animation on the logo, then opens MenuActivity and
 * finishes itself.
 */
package network.cms.topcity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class SplashScreen extends AppCompatActivity {

    /**
     * Application context, used to build the Intent once the delay has passed.
     */
    private Context context;
    private TextView mLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = getApplicationContext();

        mLogo = findViewById(R.id.logo);
        // The logo drawable is set as the TextView's background, so the animators below scale and
        // fade the image.
        mLogo.setBackground(getResources().getDrawable(R.drawable.logo_icon));

        animateLogo();
    }

    /**
     * Scale X and Y go from 5 to 1 and alpha from 0 to 1, all together over 1200 ms after a 500 ms
     * start delay. MenuActivity starts 3000 ms after the animation ends, about 4.7 s from the
     * start.
     */
    private void animateLogo(){
        ObjectAnimator mLogoScaleX = ObjectAnimator.ofFloat(mLogo,"scaleX",5f,1f);
        mLogoScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        mLogoScaleX.setDuration(1200);
        ObjectAnimator mLogoScaleY = ObjectAnimator.ofFloat(mLogo,"scaleY",5f,1f);
        mLogoScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        mLogoScaleY.setDuration(1200);
        ObjectAnimator mLogoAlpha  = ObjectAnimator.ofFloat(mLogo,"alpha",0f,1f);
        mLogoAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        mLogoAlpha.setDuration(1200);
        AnimatorSet logoAnimation = new AnimatorSet();
        logoAnimation.play(mLogoScaleX).with(mLogoScaleY).with(mLogoAlpha);
        logoAnimation.setStartDelay(500);
        logoAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, MenuActivity.class));
                        // finish removes the splash from the back stack, so pressing Back from the
                        // menu does not return here.
                        finish();
                    }
                },3000);
            }
        });
        logoAnimation.start();
    }
}
