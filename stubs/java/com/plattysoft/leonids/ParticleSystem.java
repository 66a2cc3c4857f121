// Stand-in for the Leonids particle library (not served by the registries): a small working particle burst.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Copies of one drawable fly out of the emitter's centre at a random speed (dp per ms) and angle
 * (degrees, 0 to the right, 90 down), turning at a random speed (degrees per s), fade out over
 * their last fadeOut ms and are removed when their time to live ends.
 */
public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private long fadeOut;
    private float minRotationSpeed, maxRotationSpeed;
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        fadeOut = milliseconds;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.minSpeed = speedMin;
        this.maxSpeed = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        int[] emitterLocation = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        parent.getLocationInWindow(parentLocation);
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        float startX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f - width / 2f;
        float startY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f - height / 2f;
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            launch(startX, startY, width, height);
        }
    }

    private void launch(final float startX, final float startY, int width, int height) {
        // Each particle here is a separate ImageView added to the content view and removed when
        // its animator ends, unlike Leonids, which draws all its particles inside one view that it
        // adds to the parent.
        final ImageView particle = new ImageView(parent.getContext());
        Drawable.ConstantState state = drawable.getConstantState();
        particle.setImageDrawable(state != null ? state.newDrawable().mutate() : drawable);
        parent.addView(particle, new FrameLayout.LayoutParams(width, height));

        double angle = Math.toRadians(minAngle + random.nextInt(maxAngle - minAngle + 1));
        float speed = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * density;
        final float speedX = (float) (speed * Math.cos(angle));
        final float speedY = (float) (speed * Math.sin(angle));
        final float rotationSpeed = minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed);

        ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive);
        animator.setDuration(timeToLive);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                particle.setTranslationX(startX + speedX * t);
                particle.setTranslationY(startY + speedY * t);
                particle.setRotation(rotationSpeed * t / 1000f);
                float left = timeToLive - t;
                particle.setAlpha(fadeOut > 0 && left < fadeOut ? left / fadeOut : 1f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
            }
        });
        animator.start();
    }
}
