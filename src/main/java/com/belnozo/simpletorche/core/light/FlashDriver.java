/*
 * Common on/off contract shared by the camera, camera2 and screen lights.
 */
package com.belnozo.simpletorche.core.light;

public interface FlashDriver {
    void toggle();

    void setEnabled(boolean state);

    boolean isEnabled();
}
