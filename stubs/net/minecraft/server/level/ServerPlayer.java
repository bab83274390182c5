// Stand-in for the host (Minecraft + Forge's IForgeServerPlayer): a server player mirrored onto its client-side twin.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final AbstractClientPlayer clientPlayer;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            minecraft.player = new LocalPlayer(level.getClientLevel(), this);
            this.clientPlayer = minecraft.player;
        } else {
            this.clientPlayer = new RemotePlayer(level.getClientLevel(), this);
        }
        level.getClientLevel().addEntity(clientPlayer);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        if (clientPlayer != null) {
            clientPlayer.setPos(x, y, z);
        }
    }

    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        if (clientPlayer != null) {
            clientPlayer.setYRot(yRot);
        }
    }

    @Override
    public void setShiftKeyDown(boolean shiftKeyDown) {
        super.setShiftKeyDown(shiftKeyDown);
        if (clientPlayer != null) {
            clientPlayer.setShiftKeyDown(shiftKeyDown);
        }
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buffer -> buffer.writeBlockPos(pos));
    }

    /** Opens the server menu and, for the local player, the client menu (from the extra data) and its screen. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        containerMenu = menu;
        if (clientPlayer instanceof LocalPlayer localPlayer && localPlayer == Minecraft.getInstance().player) {
            openClientScreen(localPlayer, menu.getType(), containerCounter, provider.getDisplayName(), extraData);
        }
        return OptionalInt.of(containerCounter);
    }

    private static <T extends AbstractContainerMenu> void openClientScreen(LocalPlayer player, MenuType<T> type, int containerId,
            Component title, FriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.getInstance();
        MenuScreens.getScreenFactory(type, minecraft, containerId, title).ifPresent(factory -> {
            T menu = type.create(containerId, player.getInventory(), extraData);
            player.containerMenu = menu;
            minecraft.setScreen(factory.create(menu, player.getInventory(), title));
        });
    }

    /** Closes the open menu here and the screen on the client. */
    @Override
    public void closeContainer() {
        if (clientPlayer instanceof LocalPlayer localPlayer && localPlayer == Minecraft.getInstance().player) {
            localPlayer.clientSideCloseContainer();
        }
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
