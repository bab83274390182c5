package com.example.stagebox.example;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.DjControllerBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.client.StageBoxClient;

import java.util.NoSuchElementException;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/** Plays Forge's part (loading the mod) and one player's (placing, using and ticking). */
public final class StageBoxExample {
    private StageBoxExample() {
    }

    /** Loads the mod as Forge would: constructs it, then fires registration, setup and the client's events. */
    public static void loadMod() {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new StageBox(context);
        context.load(StageBoxClient.class, StageBoxClient.ForgeEvents.class);
    }

    /** The player right-clicks {@code pos} from above, holding {@code item} (or nothing). */
    public static void use(ServerPlayer player, BlockPos pos, ItemLike item) {
        ItemStack stack = item == null ? ItemStack.EMPTY : new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Presses the button of the open screen whose label is {@code key}, turning the screen's pages until one shows it. */
    public static void press(String key) {
        for (int page = 0; !pressShown(key); page++) {
            if (page == 20 || !pressShown("gui.stagebox.speaker.next_page")) {
                throw new NoSuchElementException(key);
            }
        }
    }

    private static boolean pressShown(String key) {
        Optional<Button> shown = Minecraft.getInstance().screen.renderables.stream()
                .filter(widget -> widget instanceof Button button && button.getMessage().getString().equals(key))
                .map(Button.class::cast)
                .findFirst();
        shown.ifPresent(Button::onPress);
        return shown.isPresent();
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            Minecraft.getInstance().tick();
        }
    }

    public static void main(String[] args) {
        loadMod();
        System.out.println("Blocks: " + ForgeRegistries.BLOCKS.getKeys());
        System.out.println("Items: " + ForgeRegistries.ITEMS.getKeys().size());
        System.out.println("Block entity types: " + ForgeRegistries.BLOCK_ENTITY_TYPES.getKeys());
        System.out.println("Menus: " + ForgeRegistries.MENU_TYPES.getKeys());
        System.out.println("Particles: " + ForgeRegistries.PARTICLE_TYPES.getKeys());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.addPlayer("Dev");
        player.setPos(1.5, 1.0, -4.5);
        player.setYRot(0.0F);
        // Facing the player (north): DJ at x=0 with its wings at x=-1 and x=1, its side port at x=2,
        // the wire there, and the speaker at x=3 with its second half at x=4.
        BlockPos dj = new BlockPos(0, 1, 0);
        BlockPos wire = new BlockPos(2, 1, 0);
        BlockPos speaker = new BlockPos(3, 1, 0);
        use(player, speaker, StageBox.STAGEBOX_SPEAKER_ITEM.get());
        use(player, wire, StageBox.SPEAKER_WIRE_ITEMS.get(DyeColor.RED).get());
        use(player, dj, StageBox.DJ_CONTROLLER_ITEMS.get(0).get());
        tick(server, 1);

        use(player, dj, null);
        System.out.println("Opened from the DJ: " + Minecraft.getInstance().screen.getTitle().getString());
        press("gui.stagebox.speaker.play");
        tick(server, 20);

        for (BlockPos pos : new BlockPos[] {dj, wire, speaker}) {
            System.out.println(pos.toShortString() + ": " + level.getBlockState(pos));
        }
        DjControllerBlockEntity controller = (DjControllerBlockEntity) level.getBlockEntity(dj);
        StageBoxSpeakerBlockEntity speakerEntity = (StageBoxSpeakerBlockEntity) level.getBlockEntity(speaker);
        System.out.println("DJ playing: " + controller.isNetworkPlaying());
        System.out.println("Speaker: " + speakerEntity.getPlaybackState() + ", " + speakerEntity.getSelectionName().getString()
                + ", volume " + speakerEntity.getVolumePercent() + ", " + speakerEntity.getPlaybackTicks() + " ticks");
        System.out.println("Client sounds playing: " + Minecraft.getInstance().getSoundManager().getPlaying().size());
    }
}
