/*
 * Reads and writes an integer highlight value through a pair of prefixed accessor methods.
 */
package com.example.stagebox.client.renderer;

public interface SpotlightRenderData {
    int stagebox$getHighlight();

    void stagebox$setHighlight(int highlight);
}
