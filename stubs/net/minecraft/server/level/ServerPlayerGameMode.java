// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode, block breaking and using items on blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    protected ServerLevel level;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
    }

    public GameType getGameModeForPlayer() { return gameMode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    public boolean isSurvival() { return gameMode == GameType.SURVIVAL || gameMode == GameType.ADVENTURE; }

    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    public void setLevel(ServerLevel level) { this.level = level; }

    // Breaks the block as the player would: BreakBlockEvent, the block's destroy hooks, drops when harvested.
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Only air and spectators are refused; the game also stops adventure-mode breaking without
        // the right tool, and operator-only blocks for non-operators.
        if (state.isAir() || gameMode == GameType.SPECTATOR) return false;
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem();
        ItemStack toolCopy = tool.copy();
        boolean canHarvest = state.canHarvestBlock(level, pos, player);
        FluidState fluid = level.getFluidState(pos);
        boolean removed = state.getBlock().onDestroyedByPlayer(state, level, pos, player, tool, canHarvest && !isCreative(), fluid);
        if (removed) state.getBlock().destroy(level, pos, state);
        if (isCreative()) return removed;
        tool.mineBlock(level, state, pos, player);
        if (removed && canHarvest) state.getBlock().playerDestroy(level, player, pos, state, be, toolCopy);
        return removed;
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        // Spectators always get PASS; in the game they can still open a clicked block's menu, such
        // as a chest's.
        if (gameMode == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!player.isShiftKeyDown() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            InteractionResult r = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (r.consumesAction()) return r;
            if (r instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, player, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameMode == GameType.SPECTATOR) return InteractionResult.PASS;
        // No cooldown check; the game passes when the item is on cooldown.
        return stack.use(level, player, hand);
    }
}
