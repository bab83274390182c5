// Stand-in for the host (Minecraft): a frame's extracted level render state.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
