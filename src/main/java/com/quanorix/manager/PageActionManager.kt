package com.quanorix.manager

import com.artifex.mupdfdemo.PageView
import com.quanorix.medical.custom.InteractiveClickListener
import com.quanorix.medical.custom.InteractiveLayout
import com.quanorix.medical.model.ActionR
import com.quanorix.medical.util.Logcat

/**
 * Attaches interactive layouts to page views.
 */
object PageActionManager {

    private val TAG = PageActionManager::class.java.name

    private fun attachInteractiveLayoutsIcons(aPageView: PageView,
                                              aActionR: ActionR,
                                              aInteractiveLayout: InteractiveLayout,
                                              aAnimate: Boolean) {
        // Only the first child is placed as the icon, and a layout without children is left
        // unchanged.
        val view = aInteractiveLayout.getChildAt(0)
        if (view != null) {
            val pos = recalculateIconLayout(aInteractiveLayout, aActionR, aPageView)
            view.layout(pos[0], pos[1], pos[2], pos[3])
        }
    }

    private fun recalculateIconLayout(aInteractiveLayout: InteractiveLayout, aActionR: ActionR, rootView: PageView): IntArray {
        Logcat.i(TAG, "recalculateIconLayout")
        // The icon side is 6% of the page view's shorter side, e.g. 60 px on a 1000x1500 page.
        val size = 0.06f * (if (rootView.width < rootView.height) rootView.width else rootView.height)

        // iconX and iconY are percentages of the layout size, so a 400x200 layout with 50 and 25
        // gives x 200, h 50.
        val x = aInteractiveLayout.width * aActionR.iconX / 100f
        var h = aInteractiveLayout.height * aActionR.iconY / 100f

        var iconSize = (if (aInteractiveLayout.width < aInteractiveLayout.height) aInteractiveLayout.width else aInteractiveLayout.height).toFloat()
        var w = 0f

        // A layout smaller than the icon gets the icon at its top left corner, sized to the layout
        if (iconSize < size) {
            h = 0f
        } else {
            iconSize = size
            w = x
        }

        // Returned as left, top, right, bottom, so the example above gives 200, 50, 260, 110.
        return intArrayOf(w.toInt(), h.toInt(), (w + iconSize).toInt(), (h + iconSize).toInt())
    }

    /**
     * Attaches interactive layouts to the page view for the given page of the given issue.
     * @param  rootView: The root (page) view to attach layouts to.
     * @param  pageNumber: The page number to take the actions of.
     * @param  issueId: The issue to take the actions of.
     * @param  clickListener: The listener to be called when an interactive area is clicked.
     * @param  animate: Whether to animate the layouts or not.
     */
    fun attachInteractiveLayouts(rootView: PageView, pageNumber: Int,
                                 issueId: Int,
                                 clickListener: InteractiveClickListener,
                                 animate: Boolean) {
        Logcat.i(TAG, "attachInteractiveLayouts")

        val newLayouts = mutableListOf<InteractiveLayout>()
        val list = ActionR.getActionsNotEmpty(issueId, pageNumber)

        for (actionR in list) {
            val interactiveLayout = InteractiveLayout(rootView.context, actionR, clickListener)
            interactiveLayout.tag = actionR.areaNumber

            // Values are percentages of the page view, so positionX 10 and width 20 on a 1000 px
            // page give left 100, right 300.
            val x = (actionR.positionX * rootView.width / 100f).toInt()
            val y = (actionR.positionY * rootView.height / 100f).toInt()
            val r = ((actionR.positionX + actionR.width) * rootView.width / 100f).toInt()
            val b = ((actionR.positionY + actionR.height) * rootView.height / 100f).toInt()
            interactiveLayout.layout(x, y, r, b)

            newLayouts += interactiveLayout

            // An area with a visible icon never animates its background, even when animate is
            // true.
            if (actionR.iconVisible) {
                attachInteractiveLayoutsIcons(rootView, actionR, interactiveLayout, animate)
            } else {
                if (animate) {
                    interactiveLayout.animateBackground()
                }
            }
        }

        // Old buttons are cleared only after all new layouts are built, and with no actions the
        // page is left with none.
        rootView.removePageInteractiveButtons()

        for (layout in newLayouts) {
            rootView.addView(layout)
        }
    }
}
