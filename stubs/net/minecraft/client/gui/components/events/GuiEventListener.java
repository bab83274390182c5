// Stand-in for the host (Minecraft): a GUI element that receives input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
