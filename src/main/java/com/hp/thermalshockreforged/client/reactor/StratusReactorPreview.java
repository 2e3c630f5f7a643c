/*
 * Shows a build guide around nearby Stratus reactor cores whose BLOCKSTATE value is 0. Roughly
 * every five game ticks, or when the level changes, it rescans the 5×5 chunks around the player.
 * It keeps up to eight such cores within 32 blocks in a shared list. In the custom-geometry pass
 * it draws a ghost of the expected block wherever the world holds a different block. After
 * translucent particles it outlines every expected position: green where the right block is
 * present, red where it is not. forEachPart defines the structure layout, and both passes use it.
 */
package com.hp.thermalshockreforged.client.reactor;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.content.reactor.ReactorCoreBlockEntity;
import com.hp.thermalshockreforged.content.reactor.StratusReactorCoreBlock;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class StratusReactorPreview {
    /**
     * Measured in blocks and always compared squared (1024), both for scanning from the player and
     * for drawing from the camera.
     */
    private static final int MAX_DISTANCE = 32;
    private static final int MAX_CORES = 8;

    /**
     * This buffer is reused every frame by the immediate buffer source that draws the outlines.
     */
    private static final ByteBufferBuilder BUFFER = new ByteBufferBuilder(8 * 1024);
    /**
     * The cached core positions are filled only by updateCores and read by both render passes.
     */
    private static final List<BlockPos> CORES = new ArrayList<>();
    /**
     * This render state is reused and re-resolved for each ghost block.
     */
    private static final BlockModelRenderState GHOST = new BlockModelRenderState();
    private static final BlockDisplayContext GHOST_CONTEXT = BlockDisplayContext.create();

    /**
     * Records which level CORES belongs to. render() ignores the list when the current level
     * differs, because only submit() rescans.
     */
    private static ClientLevel cachedLevel;
    /**
     * cachedLevel starts as null, so the first call always scans whatever value this holds.
     */
    private static long lastScan = Long.MIN_VALUE;

    private StratusReactorPreview() {
    }

    @SubscribeEvent
    public static void submit(SubmitCustomGeometryEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        LocalPlayer player = minecraft.player;
        // Hiding the GUI also hides the build guide.
        if (level == null || player == null || minecraft.options.hideGui) {
            return;
        }

        // Scanning is centred on the player's block position, while the later distance culling
        // uses the camera.
        updateCores(level, player.blockPosition());
        if (CORES.isEmpty()) {
            return;
        }

        Vec3 camera = minecraft.gameRenderer.getMainCamera().position();
        PoseStack pose = event.getPoseStack();
        forEachPart(camera, (pos, expected) -> {
            // Only the Block is compared, not the full state, so a correctly placed block in any
            // orientation or state counts as done.
            if (level.getBlockState(pos).getBlock() == expected.getBlock()) {
                return;
            }
            // The expected block's default state is resolved into the shared GHOST state just
            // before that state is submitted.
            minecraft.getBlockModelResolver().update(GHOST, expected, GHOST_CONTEXT);
            pose.pushPose();
            // The pose works in camera-relative space, so the world position is offset by the
            // camera position.
            pose.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            // 0x00F000F0 is full block and sky light, so ghosts stay bright regardless of the
            // lighting around them.
            GHOST.submitMultiLayer(pose, event.getSubmitNodeCollector(), 0x00F000F0, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        });
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent.AfterTranslucentParticles event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null || minecraft.options.hideGui) {
            return;
        }
        // This pass never scans and relies on the list submit() built for this same level.
        if (level != cachedLevel || CORES.isEmpty()) {
            return;
        }

        Vec3 camera = minecraft.gameRenderer.getMainCamera().position();
        // A fresh pose stack is enough here because the shape offsets are already camera-relative.
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(BUFFER);
        VertexConsumer lines = buffers.getBuffer(RenderTypes.lines());
        float width = minecraft.getWindow().getAppropriateLineWidth();
        // A one-element array lets the lambda record that something was drawn, so the batch is
        // flushed only when needed.
        boolean[] rendered = new boolean[1];
        forEachPart(camera, (pos, expected) -> {
            boolean correct = level.getBlockState(pos).getBlock() == expected.getBlock();
            // colorFromFloat takes alpha first, so correct parts are a translucent green and wrong
            // parts a translucent red.
            int color = correct
                    ? ARGB.colorFromFloat(0.80F, 0.25F, 1.00F, 0.35F)
                    : ARGB.colorFromFloat(0.80F, 1.00F, 0.20F, 0.15F);
            ShapeRenderer.renderShape(
                    pose,
                    lines,
                    Shapes.block(),
                    pos.getX() - camera.x,
                    pos.getY() - camera.y,
                    pos.getZ() - camera.z,
                    color,
                    width
            );
            rendered[0] = true;
        });
        if (rendered[0]) {
            buffers.endBatch();
        }
    }

    private static void forEachPart(Vec3 camera, BiConsumer<BlockPos, BlockState> action) {
        for (BlockPos core : CORES) {
            // Distance is measured from the core block's centre. Cores more than 32 blocks from
            // the camera are skipped but stay cached.
            if (camera.distanceToSqr(core.getX() + 0.5, core.getY() + 0.5, core.getZ() + 0.5) > MAX_DISTANCE * MAX_DISTANCE) {
                continue;
            }
            // The layer below the core is a full 3×3 with hazard stripes at the corners. The four
            // corner columns continue at core height, and the plus-shaped cross sits one layer
            // above. That gives 9 + 4 + 5 = 18 checked positions per core; the core itself and its
            // edge neighbours are not checked.
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean corner = x != 0 && z != 0;
                    action.accept(core.offset(x, -1, z), block(corner ? "bordered_hazard_stripes" : "steelstem_block"));
                    if (corner) {
                        action.accept(core.offset(x, 0, z), block("dark_frostrock_block"));
                    } else {
                        action.accept(core.offset(x, 1, z), block("dark_frostrock_block"));
                    }
                }
            }
        }
    }

    private static void updateCores(ClientLevel level, BlockPos origin) {
        long gameTime = level.getGameTime();
        // Rescans run at most once every 5 game ticks within a level; a level change always forces
        // one.
        if (level == cachedLevel && gameTime - lastScan < 5L) {
            return;
        }

        cachedLevel = level;
        lastScan = gameTime;
        // The list is rebuilt from scratch, so broken cores or cores that changed state drop out
        // at the next scan.
        CORES.clear();

        // An arithmetic shift floors toward negative infinity, so block x = -1 falls in chunk -1,
        // not chunk 0.
        int chunkX = origin.getX() >> 4;
        int chunkZ = origin.getZ() >> 4;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                LevelChunk chunk = level.getChunk(chunkX + x, chunkZ + z);
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    if (!(entity instanceof ReactorCoreBlockEntity core)) {
                        continue;
                    }
                    BlockState state = core.getBlockState();
                    // A core is kept only if it is the CORE block, has a BLOCKSTATE of 0, and lies
                    // within 32 blocks of the player.
                    if (!state.is(ReactorContent.CORE.get())
                            || state.getValue(StratusReactorCoreBlock.BLOCKSTATE) != 0
                            || origin.distSqr(core.getBlockPos()) > MAX_DISTANCE * MAX_DISTANCE) {
                        continue;
                    }
                    // An immutable copy is stored because the list outlives this scan.
                    CORES.add(core.getBlockPos().immutable());
                    // Scanning stops at the eighth core, so chunk and map iteration order decide
                    // which cores are kept.
                    if (CORES.size() >= MAX_CORES) {
                        return;
                    }
                }
            }
        }
    }

    private static BlockState block(String id) {
        // The block is looked up by id on every call, which means once per structure part per
        // pass.
        return MaterialContent.blocks().get(id).get().defaultBlockState();
    }
}
