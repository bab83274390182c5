// Stand-in for the host (Minecraft): the game renderer; holds the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return this.mainCamera;
    }
}
