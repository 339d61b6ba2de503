/*
 * Positions tappable overlay views for a page's actions on a PageView. prepareInteractiveLayouts
 * turns each action's stored percentages into pixels using the display size, and marks the action
 * so it is not scaled again. The attach methods treat those values as pixels and multiply them by
 * the current zoom. attachInteractiveLayoutsAfterZoom chooses, for each action on the current
 * page, between creating an InteractiveLayout tagged with the action id and re-laying out the one
 * found by that tag. Each layout's first child is placed as a square icon.
 */
package com.quanorix.medical.manager;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.artifex.mupdfdemo.PageView;
import com.quanorix.medical.custom.InteractiveClickListener;
import com.quanorix.medical.custom.InteractiveLayout;
import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.util.Logcat;

import java.util.List;

public final class PageActionManager
{
    private static final String TAG = PageActionManager.class.getName();

    private float interactive_btn_size = 0;

    /**
     * Position and size are percentages of the display. Icon offsets are percentages of the
     * action's own converted size, so they are computed after width and height. On a 1080×1920
     * display, width 50 and iconPosX 20 become width 540 and icon offset 108. Returns at the first
     * action already marked recalculated, leaving the actions after it untouched.
     */
    public static void prepareInteractiveLayouts(int mDisplayWidth, int mDisplayHeight, List<ActionEntity> mActions)
    {
        for (ActionEntity action : mActions)
        {
            if (action.isRecalculated())
            {
                return;
            }

            action.setWidth(action.getWidth() * mDisplayWidth / 100);
            action.setHeight(action.getHeight() * mDisplayHeight / 100);

            action.setPosX(action.getPosX() * mDisplayWidth / 100);
            action.setPosY(action.getPosY() * mDisplayHeight / 100);

            action.setIconPosX(action.getWidth() * action.getIconPosX() / 100);
            action.setIconPosY(action.getHeight() * action.getIconPosY() / 100);

            action.setRecalculated(true);
        }
    }

    /**
     * The icon side is 6% of the page view's shorter side, capped at the action's shorter side. A
     * 1080×1920 view gives 64.8, and an action 40 px wide caps it at 40. Unlike the offsets, the
     * size is not multiplied by zoom.
     */
    private static void attachInteractiveLayouts_firsttouch_ico(
            PageView mPageView, ActionEntity action, InteractiveLayout layout, float zoom)
    {
        float display_width = mPageView.getWidth();
        float display_height = mPageView.getHeight();
        float icosize;
        float itemsize;

        if (display_width < display_height) {
            icosize = display_width * 0.06f;
        } else {
            icosize = display_height * 0.06f;
        }

        if (action.getWidth() < action.getHeight()) {
            itemsize = (float) action.getWidth();
        } else {
            itemsize = (float) action.getHeight();
        }

        Logcat.i(TAG, "ft_ico, icosize: " + icosize + " item size: " + itemsize);
        if (itemsize < icosize) {
            icosize = itemsize;
        }

        // Child coordinates are relative to the layout. The icon offsets are scaled by zoom, as
        // the layout is.
        layout.getChildAt(0).layout((int) (1f * action.getIconPosX() * zoom),
                (int) (1f * action.getIconPosY() * zoom),
                (int) (1f * action.getIconPosX() * zoom + icosize),
                (int) (1f * action.getIconPosY() * zoom + icosize));
        layout.mInteractiveButton.animateLayoutImageRotate();

    }

    /**
     * Configures a full turn about the view's own centre at constant speed, 2000 ms per turn,
     * repeated 10 times after the first run.
     */
    public void animateLayoutImageRotate()
    {
        final RotateAnimation rotateAnim =
                new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(10);
        rotateAnim.setDuration(2000);
    }
    /**
     * The tag set here is what findViewWithTag matches on later calls, so those calls find this
     * layout instead of adding another. For bounds, posX 108, width 540 and zoom 1.5 give left 162
     * and right 972.
     */
    private static void attachInteractiveLayouts_firsttouch(
            PageView mPageView, ActionEntity action, InteractiveClickListener listener, float zoom)
    {

        InteractiveLayout layout = new InteractiveLayout(mPageView.getContext(), action, listener);
        layout.setTag(action.getId());

        mPageView.addView(layout);

        layout.layout((int) (action.getPosX() * zoom),
                (int) (action.getPosY() * zoom),
                (int) ((action.getPosX() + action.getWidth()) * zoom),
                (int) ((action.getPosY() + action.getHeight()) * zoom));




        if ((action.getActionTypeId() == 3)) { // numeric links are animated instead of getting an icon
            boolean onlyDigitSpis;
            onlyDigitSpis = InteractiveLayout.isNumber(action.getFullLink());
            if (onlyDigitSpis) {
                layout.animateSpis2();
            } else {
                attachInteractiveLayouts_firsttouch_ico(mPageView, action, layout, zoom);
            }
        } else {
            attachInteractiveLayouts_firsttouch_ico(mPageView, action, layout, zoom);
        }
    }

    /**
     * Same icon sizing as on first touch, but instead of starting an animation it raises the icon
     * above the layout's other children.
     */
    private static void attachInteractiveLayouts_alreadyexist_ico(
            PageView mPageView, ActionEntity action, InteractiveLayout layout, float zoom)
    {
        float display_width = mPageView.getWidth();
        float display_height = mPageView.getHeight();
        float icosize;
        float itemsize;

        if (display_width < display_height) {
            icosize = display_width * 0.06f;
        } else {
            icosize = display_height * 0.06f;
        }

        if (action.getWidth() < action.getHeight()) {
            itemsize = (float) action.getWidth();
        } else {
            itemsize = (float) action.getHeight();
        }
        Logcat.i(TAG, "ft_ico_scaled, icosize: " + icosize + " item size: " + itemsize + "scale: " + zoom);
        if (itemsize < icosize) {
            icosize = itemsize;
        }

        layout.getChildAt(0).layout((int) (1f * action.getIconPosX() * zoom),
                (int) (1f * action.getIconPosY() * zoom),
                (int) ((1f * action.getIconPosX()) * zoom + icosize),
                (int) ((1f * action.getIconPosY()) * zoom + icosize));
        layout.getChildAt(0).bringToFront();

    }

    /**
     * Does nothing if no view carries the action's tag. Numeric type-3 links only get their bounds
     * updated here; every found layout is then raised above its siblings.
     */
    private static void attachInteractiveLayouts_alreadyexist(PageView mPageView,ActionEntity action,float zoom)
    {

        InteractiveLayout layout = (InteractiveLayout) mPageView.findViewWithTag(action.getId());
        Log.i("TEST12","attachInteractiveLayouts_alreadyexist");
        if (layout !=null)
        {
            layout.layout((int)(action.getPosX()*zoom),
                    (int)(action.getPosY()*zoom),
                    (int)((action.getPosX()+action.getWidth())*zoom),
                    (int)((action.getPosY()+action.getHeight())*zoom));

            if ((action.getActionTypeId() == 3)) { // numeric links are animated instead of getting an icon
                boolean onlyDigitSpis;

                onlyDigitSpis = InteractiveLayout.isNumber(action.getFullLink());
                if (onlyDigitSpis) {
                    Log.i("TEST12", "SPIS _alreadyExist");
                } else {
                    attachInteractiveLayouts_alreadyexist_ico(mPageView, action, layout, zoom);
                }
            } else {
                attachInteractiveLayouts_alreadyexist_ico(mPageView, action, layout, zoom);
            }

            layout.bringToFront();
        }

    }

    /**
     * pageNum is 1-based and currentPage 0-based: an action with pageNum 3 is handled when
     * currentPage is 2. Actions of other pages are skipped, and each call re-lays out existing
     * layouts at the new zoom.
     */
    public static void attachInteractiveLayoutsAfterZoom(PageView mPageView, int currentPage, List<ActionEntity> mActions, float zoom, InteractiveClickListener listener)
    {
        for (ActionEntity action: mActions)
        {
            if (action.getPageNum() - 1 == currentPage)
            {
                InteractiveLayout layout = (InteractiveLayout) mPageView.findViewWithTag(action.getId());

                if (layout == null)
                {
                    attachInteractiveLayouts_firsttouch(mPageView,action,listener,zoom);
                }
                else {
                    attachInteractiveLayouts_alreadyexist(mPageView, action, zoom);
                }
            }
        }
    }
}
