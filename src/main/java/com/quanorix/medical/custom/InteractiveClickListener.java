package com.quanorix.medical.custom;

/**
 * Told the key of the interactive area (ActionR key) that was tapped.
 */
public interface InteractiveClickListener {
    void onInteractiveViewClicked(String key);
}
