/*
 * Builds a transparent RelativeLayout for one action record. The constructor copies the action's
 * key, type, visibility, colours and value into fields, then setButtonActionType adds an
 * InteractiveButton styled for the five known types. animateBackground runs a looping colour pulse
 * while the view is attached. itemClicked passes the action key to the listener given at
 * construction.
 */
package com.quanorix.medical.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.quanorix.medical.R;
import com.quanorix.medical.model.ActionR;

public final class InteractiveLayout extends RelativeLayout {

    /**
     * Delay in milliseconds before each restarted background pulse; also the delay of the posted
     * runnable in onAnimationEnd.
     */
    private static final int ROTATE_ANIMATION_PAUSE = 7000;
    /**
     * Stays null when the action type matches none of the five cases in setButtonActionType.
     */
    public InteractiveButton mInteractiveButton;

    /**
     * Copied from the action once in the constructor and never changed.
     */
    private final String mKey;
    private final String mActionTypeId;
    private final boolean mIsVisible;
    private final int mIconBackgroundColor;
    private final int mIconColor;
    private final String mAction;

    /**
     * May be null, in which case itemClicked does nothing.
     */
    private InteractiveClickListener mClickListener;

    public InteractiveLayout(Context context, ActionR action, InteractiveClickListener clickListener) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        mKey = action.getKey();
        mActionTypeId = action.getType();
        mIsVisible = action.getIconVisible();
        mIconBackgroundColor = action.getIconBackgroundColor();
        mIconColor = action.getIconColor();
        mAction = action.getValue();
        // Must come after the field assignments above, because the switch reads the type,
        // visibility, colours and value.
        setButtonActionType();

        this.mClickListener = clickListener;
    }


    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        new Handler().postDelayed(() -> {
        }, ROTATE_ANIMATION_PAUSE);
    }

    /**
     * Pulses the background from transparent to the interactive colour and back: one REVERSE
     * repeat at 2000 ms each way, so each pulse lasts 4000 ms. The pulse then restarts itself from
     * its end listener while the layout is on screen.
     */
    public void animateBackground() {
        int transparent = getResources().getColor(R.color.transparent);
        int background = getResources().getColor(R.color.interactive_background);
        // ArgbEvaluator blends each colour channel separately, so the pulse fades smoothly instead
        // of stepping through raw int values.
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), transparent, background);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        // With REVERSE and one repeat, the animation runs forward once and back once, returning to
        // transparent.
        colorAnimation.setRepeatCount(1);
        colorAnimation.setDuration(2000);
        // ofObject yields an Object, so the value is cast back to the Integer colour the evaluator
        // produced.
        colorAnimation.addUpdateListener(animator -> setBackgroundColor((Integer) animator.getAnimatedValue()));
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stops the loop once the view leaves the window; without this check the animator
                // would restart forever.
                if (isAttachedToWindow()) {
                    // The first pulse starts at once, but each restart first waits 7000 ms, so a
                    // full cycle is 7000 + 4000 = 11000 ms.
                    colorAnimation.setStartDelay(ROTATE_ANIMATION_PAUSE);
                    colorAnimation.start();
                }
            }
        });
        colorAnimation.start();
    }


    /**
     * Each call creates a new button and adds it as a child.
     */
    private void setShowButton() {
        mInteractiveButton = new InteractiveButton(getContext());
        addView(mInteractiveButton);
    }

    private void setButtonActionType() {
        // A string switch throws NullPointerException on a null type. An unmatched type adds no
        // button and leaves mInteractiveButton null.
        switch (mActionTypeId) {
            case "gallery":
                setShowButton();
                if (mIsVisible) {
                    mInteractiveButton.setAsGallery(mIconBackgroundColor, mIconColor);
                } else {
                    // When the icon is hidden, the button is still added but not styled, and the
                    // layout stays transparent.
                    setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case "audio":
                setShowButton();
                if (mIsVisible) {
                    mInteractiveButton.setAsAudio(mIconBackgroundColor, mIconColor);
                } else {
                    setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case "link":
                setShowButton();
                if (mIsVisible) {
                    if (mAction.contains("youtube.com") || mAction.contains("youtu.be")) {
                        mInteractiveButton.setAsVideo(mIconBackgroundColor, mIconColor);
                    } else {
                        mInteractiveButton.setAsLink(mIconBackgroundColor, mIconColor);
                    }
                } else {
                    setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case "tel":
                setShowButton();
                if (mIsVisible) {
                    mInteractiveButton.setAsTel(mIconBackgroundColor, mIconColor);
                } else {
                    setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case "video":
                setShowButton();
                if (mIsVisible) {
                    mInteractiveButton.setAsVideo(mIconBackgroundColor, mIconColor);
                } else {
                    setBackgroundColor(Color.TRANSPARENT);
                }
                break;
        }
    }

    /**
     * Returns true only for text Long.parseLong accepts. For example, "-42" gives true, while
     * "4.2" and "9223372036854775808" (beyond the long range) give false. A null input also gives
     * false, because the resulting exception is caught.
     */
    public static boolean isNumber(String number) {
        try {
            //noinspection ResultOfMethodCallIgnored
            Long.parseLong(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports the action's key, not the view, to the listener.
     */
    public void itemClicked() {
        if (mClickListener != null) {
            mClickListener.onInteractiveViewClicked(mKey);
        }
    }
}
