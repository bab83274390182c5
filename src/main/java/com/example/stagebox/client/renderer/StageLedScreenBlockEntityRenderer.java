/*
 * Draws the scrolling or animated text of a multi-block LED screen, with only the group's root
 * block doing the drawing. extractRenderState clears the render state and then runs render with
 * that state as the buffer source, so the glyph geometry is recorded there; submit later hands it
 * to the collector. render filters on power, brightness, root status, camera distance and blink
 * phase, then rotates into the panel's facing frame. renderScreenText picks the visible text, its
 * position and its color from the mode number and the game time. Glyph widths are cached per
 * string in a map that is emptied whenever the block entity's static render-cache version changes.
 */
package com.example.stagebox.client.renderer;

import com.example.stagebox.block.StageLedScreenBlock;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StageLedScreenBlockEntityRenderer implements BlockEntityRenderer<StageLedScreenBlockEntity, StageBoxGeometryRenderState> {
    /**
     * Limit in blocks, measured from the group's bounding box; the squared form lets callers
     * compare against distanceToSqr without a square root.
     */
    private static final double RENDER_DISTANCE = 256.0;
    private static final double RENDER_DISTANCE_SQR = RENDER_DISTANCE * RENDER_DISTANCE;
    private static final float TEXT_FACE_OFFSET = 0.220F;
    /**
     * Block units per font pixel at 100% text scale, so a 2-block-wide viewport holds 2 / 0.04 =
     * 50 font pixels.
     */
    private static final float BASE_PIXEL_SCALE = 0.04F;
    private static final float MIN_FIT_PIXEL_SCALE = 0.008F;
    /**
     * Upper bound on cached layouts; getTextLayout empties the whole map once it holds this many
     * entries.
     */
    private static final int MAX_TEXT_LAYOUT_CACHE = 96;

    private final Font font;
    private final Map<String, TextLayout> textLayoutCache = new HashMap<>();
    /**
     * Render-cache version seen at the last refresh; a different global version clears
     * textLayoutCache.
     */
    private long observedRenderCacheVersion = Long.MIN_VALUE;

    public StageLedScreenBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.font();
    }

    @Override
    public StageBoxGeometryRenderState createRenderState() {
        return new StageBoxGeometryRenderState();
    }

    @Override
    public void extractRenderState(
            StageLedScreenBlockEntity device,
            StageBoxGeometryRenderState state,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay breakProgress
    ) {
        BlockEntityRenderer.super.extractRenderState(device, state, partialTick, cameraPosition, breakProgress);
        // Clearing first drops geometry from the previous frame, since the same state object is
        // reused.
        state.clear();
        // A fresh PoseStack makes every transform relative to the block origin, and the state
        // itself serves as the MultiBufferSource, so drawInBatch output lands in it.
        this.render(device, partialTick, new PoseStack(), state, state.lightCoords, OverlayTexture.NO_OVERLAY, cameraPosition);
    }

    @Override
    public void submit(StageBoxGeometryRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        state.submit(pose, collector);
    }

    private void render(
            StageLedScreenBlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay,
            Vec3 cameraPos
    ) {
        Level level = blockEntity.getLevel();
        // A screen that is off or at 0% brightness produces no geometry at all.
        if (level == null || !blockEntity.isScreenOn() || blockEntity.getBrightnessPercent() <= 0) {
            return;
        }
        BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof StageLedScreenBlock) || !state.hasProperty(StageLedScreenBlock.FACING)) {
            return;
        }
        Direction facing = state.getValue(StageLedScreenBlock.FACING);
        BlockPos pos = blockEntity.getBlockPos();
        StageLedScreenBlockEntity.LedScreenGroupInfo groupInfo = blockEntity.getCachedGroupInfo();
        // Only the root block of a group draws, and it draws the text for the whole group, so the
        // text is not repeated once per block.
        if (groupInfo == null || !groupInfo.isRoot(pos) || groupInfo.groupSize() <= 0) {
            return;
        }
        // Uses the client's camera entity rather than the cameraPos argument, and returns nothing
        // when there is no camera entity.
        if (!isCameraInRenderRange(groupInfo)) {
            return;
        }
        // Wrapped so the float keeps the partial tick in a long-running world
        float age = level.getGameTime() % 1_000_000L + partialTick;
        // Brightness maps linearly onto alpha, e.g. 50% gives round(127.5) = 128.
        int alpha = Mth.clamp(Math.round(255.0F * (blockEntity.getBrightnessPercent() / 100.0F)), 0, 255);
        String text = blockEntity.getRenderedText();
        // The font draws an alpha below 4 as opaque
        if (text.isEmpty() || alpha < 4) {
            return;
        }
        // Blink mode: hidden on every other 10-tick phase
        if (blockEntity.getMode() == 3 && ((int) (age / 10.0F) & 1) == 1) {
            return;
        }

        poseStack.pushPose();
        applyPanelFacingTransform(poseStack, facing);
        this.renderScreenText(blockEntity, poseStack, bufferSource, text, groupInfo.textViewport(), alpha, age);
        poseStack.popPose();
    }

    public int getViewDistance() {
        return 256;
    }

    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public boolean shouldRender(StageLedScreenBlockEntity blockEntity, Vec3 cameraPos) {
        StageLedScreenBlockEntity.LedScreenGroupInfo groupInfo = blockEntity.getCachedGroupInfo();
        return groupInfo != null
                && groupInfo.isRoot(blockEntity.getBlockPos())
                && distanceToSqr(groupInfo.renderBounds(), cameraPos) <= RENDER_DISTANCE_SQR;
    }

    private static void applyPanelFacingTransform(PoseStack poseStack, Direction facing) {
        // Rotation pivots on the block's vertical centre line; NORTH and every other facing not
        // listed keep the untransformed frame.
        poseStack.translate(0.5, 0.0, 0.5);
        switch (facing) {
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            default -> {
            }
        }
        poseStack.translate(-0.5, 0.0, -0.5);
    }

    private void renderScreenText(
            StageLedScreenBlockEntity blockEntity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            String text,
            StageLedScreenBlockEntity.LedTextViewport viewport,
            int alpha,
            float age
    ) {
        // Must run before getTextLayout so that no stale layout is returned after a version
        // change.
        this.refreshTextLayoutCache();
        int mode = blockEntity.getMode();
        String visibleText = resolveVisibleText(text, mode, blockEntity.getSpeedPercent(), age);
        if (visibleText.isEmpty()) {
            return;
        }
        TextLayout layout = this.getTextLayout(visibleText);
        float pixelScale = resolvePixelScale(blockEntity);
        // Viewport size converted from blocks into font pixels, the unit used by all position
        // maths below.
        float viewportPixels = viewport.width() / pixelScale;
        float viewportHeightPixels = viewport.height() / pixelScale;
        // The floor of 1 keeps the scroll and bounce arithmetic off a zero text width.
        int textWidth = Math.max(1, layout.width());
        float textX = resolveTextX(mode, textWidth, viewportPixels, blockEntity.getSpeedPercent(), age);
        float textY = resolveTextY(mode, this.font.lineHeight, viewportHeightPixels, blockEntity.getSpeedPercent(), age);
        float cycle = textWidth + viewportPixels;
        // The RAINBOW sentinel is checked on the raw color before resolveTextColor masks it; mode
        // 5 forces rainbow whatever the color.
        boolean rainbow = blockEntity.getColorRgb() == StageLedScreenBlockEntity.RAINBOW || mode == 5;
        boolean wave = mode == 11;
        int colorRgb = resolveTextColor(blockEntity.getColorRgb());

        poseStack.pushPose();
        // The 180° turn reverses x, so the origin sits at the viewport's x + width edge and font x
        // grows back toward viewport.x; the negative y scale turns the font's downward y upright.
        poseStack.translate(viewport.x() + viewport.width(), viewport.y(), -TEXT_FACE_OFFSET);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.scale(pixelScale, -pixelScale, pixelScale);
        renderTextCharacters(poseStack, bufferSource, layout, textX, textY, viewportPixels, colorRgb, rainbow, wave, alpha, age);
        // Modes 0, 1 and 5 also draw the layout one full cycle to each side; per-character culling
        // in renderTextCharacters drops whatever lands outside the viewport.
        if (isHorizontalWrappedMode(mode)) {
            renderTextCharacters(poseStack, bufferSource, layout, textX - cycle, textY, viewportPixels, colorRgb, rainbow, wave, alpha, age);
            renderTextCharacters(poseStack, bufferSource, layout, textX + cycle, textY, viewportPixels, colorRgb, rainbow, wave, alpha, age);
        }
        poseStack.popPose();
    }

    private void refreshTextLayoutCache() {
        long currentVersion = StageLedScreenBlockEntity.getRenderCacheVersion();
        if (this.observedRenderCacheVersion != currentVersion) {
            this.textLayoutCache.clear();
            this.observedRenderCacheVersion = currentVersion;
        }
    }

    private TextLayout getTextLayout(String text) {
        TextLayout cached = this.textLayoutCache.get(text);
        if (cached != null) {
            return cached;
        }
        // Rather than evicting a single entry, a full cache is emptied before the new layout is
        // stored.
        if (this.textLayoutCache.size() >= MAX_TEXT_LAYOUT_CACHE) {
            this.textLayoutCache.clear();
        }
        // Widths are measured one character at a time so that renderTextCharacters can place,
        // cull, color and wave each glyph separately.
        int[] widths = new int[text.length()];
        int totalWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            int width = this.font.width(String.valueOf(text.charAt(i)));
            widths[i] = width;
            totalWidth += width;
        }
        TextLayout layout = new TextLayout(text, widths, totalWidth);
        this.textLayoutCache.put(text, layout);
        return layout;
    }

    private static float resolvePixelScale(StageLedScreenBlockEntity blockEntity) {
        // For example, 10% gives 0.004, which is raised to the 0.008 floor.
        return Math.max(MIN_FIT_PIXEL_SCALE, BASE_PIXEL_SCALE * (blockEntity.getTextScalePercent() / 100.0F));
    }

    private void renderTextCharacters(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            TextLayout layout,
            float startX,
            float centerY,
            float viewportPixels,
            int colorRgb,
            boolean rainbow,
            boolean wave,
            int alpha,
            float age
    ) {
        String text = layout.text();
        int[] widths = layout.widths();
        float x = startX;
        // centerY is the middle of the line, so half a line height is subtracted to get the glyph
        // top.
        float baseY = centerY - this.font.lineHeight / 2.0F;
        for (int i = 0; i < text.length(); i++) {
            int width = widths[i];
            // Draws only characters that overlap [0, viewportPixels]; x still advances for skipped
            // ones, so the visible glyphs keep their positions.
            if (x + width >= 0.0F && x <= viewportPixels) {
                int color = rainbow ? rainbowColor(age, i, alpha) : (alpha << 24) | (colorRgb & 0xFFFFFF);
                // Wave mode shifts each glyph by up to 5 font pixels along a sine, with its phase
                // stepped 0.65 radians per character.
                float y = wave ? baseY + Mth.sin(age * 0.22F + i * 0.65F) * 5.0F : baseY;
                // Full-bright lighting keeps the text lit regardless of world light; only alpha
                // reflects brightness.
                this.font.drawInBatch(String.valueOf(text.charAt(i)), x, y, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
            }
            x += width;
        }
    }

    private static float resolveTextX(int mode, int textWidth, float viewportPixels, int speedPercent, float age) {
        // Both axes use speed in font pixels per tick, rising by 0.025 per unit of the clamped
        // speed value.
        float speed = 0.08F + StageLedScreenBlockEntity.clampSpeed(speedPercent) * 0.025F;
        float cycle = textWidth + viewportPixels;
        return switch (mode) {
            // Mode 1 runs left to right from -textWidth. For example, textWidth 30 and viewport 50
            // give a cycle of 80; a travelled distance of 100 wraps to 20, so x is -10.
            case 1 -> -textWidth + ((age * speed) % cycle);
            case 2, 3, 10, 11 -> (viewportPixels - textWidth) * 0.5F;
            case 4 -> resolveBounceX(textWidth, viewportPixels, speed, age);
            case 6, 7, 8 -> (viewportPixels - textWidth) * 0.5F;
            case 9 -> resolveBounceX(textWidth, viewportPixels, speed, age);
            // The default, also used by mode 5, starts at the right edge and moves left until the
            // text has fully left, then wraps.
            default -> viewportPixels - ((age * speed) % cycle);
        };
    }

    private static float resolveTextY(int mode, int textHeight, float viewportHeightPixels, int speedPercent, float age) {
        float speed = 0.08F + StageLedScreenBlockEntity.clampSpeed(speedPercent) * 0.025F;
        float cycle = textHeight + viewportHeightPixels;
        return switch (mode) {
            // Mode 6 moves y down from half the viewport height and mode 7 moves it up from minus
            // half; each wraps after the line height plus the viewport height.
            case 6 -> viewportHeightPixels * 0.5F - ((age * speed) % cycle);
            case 7 -> -viewportHeightPixels * 0.5F + ((age * speed) % cycle);
            case 8, 9 -> resolveBounceY(textHeight, viewportHeightPixels, speed, age);
            default -> 0.0F;
        };
    }

    private static String resolveVisibleText(String text, int mode, int speedPercent, float age) {
        if (mode != 10 || text.isEmpty()) {
            return text;
        }
        // Typewriter mode: reveal characters one by one, then pause before restarting
        float speed = 0.05F + StageLedScreenBlockEntity.clampSpeed(speedPercent) * 0.018F;
        // The 18 extra steps form the pause: positions from length to length+17 are capped at the
        // full text. For example, with 10 characters the cycle is 28; a step of 5 shows "hello",
        // and a step of 0 shows nothing, so the caller skips drawing.
        int cycle = text.length() + 18;
        int visible = Math.min(text.length(), (int) ((age * speed) % cycle));
        return visible <= 0 ? "" : text.substring(0, visible);
    }

    private static boolean isHorizontalWrappedMode(int mode) {
        return mode == 0 || mode == 1 || mode == 5;
    }

    private static float resolveBounceX(int textWidth, float viewportPixels, float speed, float age) {
        float travel = viewportPixels - textWidth;
        // Text wider than the viewport sits still at (viewport - textWidth) / 2, the same
        // centering that modes 2 and 3 use.
        if (travel <= 0.0F) {
            return travel * 0.5F;
        }
        float period = Math.max(1.0F, travel * 2.0F);
        float progress = (age * speed) % period;
        // A triangle wave: travel 20 gives period 40, so progress 25 maps back to 40 - 25 = 15.
        return progress <= travel ? progress : period - progress;
    }

    private static float resolveBounceY(int textHeight, float viewportHeightPixels, float speed, float age) {
        float travel = viewportHeightPixels - textHeight;
        if (travel <= 0.0F) {
            return 0.0F;
        }
        float period = Math.max(1.0F, travel * 2.0F);
        float progress = (age * speed) % period;
        // Subtracting half the travel centers the bounce on y = 0, so it spans -travel/2 to
        // +travel/2.
        return (progress <= travel ? progress : period - progress) - travel * 0.5F;
    }

    private static int resolveTextColor(int colorRgb) {
        int resolved = colorRgb & 0xFFFFFF;
        // An RGB of 0 (black) is drawn as white.
        return resolved == 0 ? 0xFFFFFF : resolved;
    }

    private static int rainbowColor(float age, int index, int alpha) {
        // Hue advances with time and shifts 0.075 per character, so the colors flow along the
        // text; % 1 keeps it in [0, 1).
        int rgb = Mth.hsvToRgb((age * 0.015F + index * 0.075F) % 1.0F, 0.88F, 1.0F) & 0xFFFFFF;
        return (alpha << 24) | rgb;
    }

    private static boolean isCameraInRenderRange(StageLedScreenBlockEntity.LedScreenGroupInfo groupInfo) {
        Entity camera = Minecraft.getInstance().getCameraEntity();
        if (camera == null) {
            return false;
        }
        return distanceToSqr(groupInfo.renderBounds(), camera.position()) <= RENDER_DISTANCE_SQR;
    }

    private static double distanceToSqr(AABB bounds, Vec3 point) {
        // Each axis distance is zero while the point lies inside the box's span. For example, x =
        // 10 against a box from 0 to 4 gives 6.
        double x = Math.max(Math.max(bounds.minX - point.x, 0.0), point.x - bounds.maxX);
        double y = Math.max(Math.max(bounds.minY - point.y, 0.0), point.y - bounds.maxY);
        double z = Math.max(Math.max(bounds.minZ - point.z, 0.0), point.z - bounds.maxZ);
        return x * x + y * y + z * z;
    }

    private static Vec3 groupCenter(StageLedScreenBlockEntity.LedScreenGroupInfo groupInfo) {
        BlockPos rootPos = groupInfo.rootPos();
        Direction facing = groupInfo.facing();
        StageLedScreenBlockEntity.LedGroupBounds bounds = groupInfo.bounds();
        Direction side = StageLedScreenBlock.getHorizontalDirection(facing);
        double localCenterX = bounds.minColumn() + bounds.width() * 0.5;
        double localCenterY = bounds.minRow() + bounds.height() * 0.5;
        return new Vec3(
                rootPos.getX() + 0.5 + side.getStepX() * (localCenterX - 0.5),
                rootPos.getY() + localCenterY,
                rootPos.getZ() + 0.5 + side.getStepZ() * (localCenterX - 0.5)
        );
    }

    /**
     * width is the sum of the per-character widths.
     */
    private record TextLayout(String text, int[] widths, int width) {
    }
}
