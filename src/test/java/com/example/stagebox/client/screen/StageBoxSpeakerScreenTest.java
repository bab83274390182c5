package com.example.stagebox.client.screen;

import static com.example.stagebox.example.StageBoxExample.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

class StageBoxSpeakerScreenTest extends StageBoxTestBase {
    private static final BlockPos SPEAKER = new BlockPos(0, 1, 0);

    // A speaker wired to one device of each kind, five songs in its folder: every page keeps its widgets inside the
    // 220x230 frame and apart, and buttons on later pages still work
    @Test
    void everyPageKeepsItsWidgetsInsideTheFrameAndApart() throws IOException {
        Path music = Files.createDirectories(gameDir.resolve("stagebox_music"));
        for (int i = 1; i <= 5; i++) {
            Files.copy(StageBoxTestBase.class.getResourceAsStream("speaker/tone.ogg"), music.resolve("song" + i + ".ogg"));
        }
        use(SPEAKER, StageBox.STAGEBOX_SPEAKER_ITEM.get());
        List<ItemLike> devices = List.of(StageBox.STAGE_LASER_LIGHT_ITEM.get(), StageBox.PIXEL_LIGHT_ITEM.get(),
                StageBox.TRACKING_SPOTLIGHT_ITEM.get(), StageBox.SMOKE_MACHINE_ITEM.get(), StageBox.SPARK_FOUNTAIN_ITEM.get(),
                StageBox.STAGE_FLOODLIGHT_ITEM.get());
        for (int i = 0; i < devices.size(); i++) {
            use(new BlockPos(-1 - i, 1, 0), StageBox.RED_SPEAKER_WIRE.get());
            use(new BlockPos(-1 - i, 1, 1), devices.get(i));
        }
        tick(1);
        use(SPEAKER, null);

        Set<String> labels = new HashSet<>();
        for (int page = 0; page < 12; page++) {
            var screen = Minecraft.getInstance().screen;
            int left = (screen.width - 220) / 2;
            int top = (screen.height - 230) / 2;
            List<AbstractWidget> widgets = screen.renderables.stream().map(AbstractWidget.class::cast).toList();
            for (AbstractWidget a : widgets) {
                labels.add(a.getMessage().getString());
                assertTrue(a.getX() >= left && a.getY() >= top && a.getX() + a.getWidth() <= left + 220
                        && a.getY() + a.getHeight() <= top + 230, a.getMessage().getString());
                for (AbstractWidget b : widgets) {
                    assertTrue(a == b || a.getX() >= b.getX() + b.getWidth() || b.getX() >= a.getX() + a.getWidth()
                            || a.getY() >= b.getY() + b.getHeight() || b.getY() >= a.getY() + a.getHeight());
                }
            }
            press("gui.stagebox.speaker.next_page");
        }
        assertTrue(labels.containsAll(Set.of("song5.ogg", "gui.stagebox.devices.member", "gui.stagebox.floodlight.colorRgb")));

        press("gui.stagebox.floodlight.active");
        assertTrue(((StageFloodlightBlockEntity) level.getBlockEntity(new BlockPos(-6, 1, 1))).getSettings().active());
        press("song5.ogg");
        press("gui.stagebox.speaker.play");
        tick(1);
        assertEquals("song5.ogg", ((StageBoxSpeakerBlockEntity) level.getBlockEntity(SPEAKER)).getPlayingSongPath());
    }
}
