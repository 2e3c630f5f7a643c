/*
 * Runs a four-button floor puzzle whose solution raises a pedestal that gives out one keystone,
 * with all progress kept as flags in each block entity's persistent data. A button sets its
 * "active" flag on first use, and once all four buttons around a lever are set, the presser may
 * get a one-time hint. Using any other kind, such as the lever, checks every button and the spot
 * above the puzzle's centre, then places and arms the pedestal there. Using the armed pedestal
 * clears "caninteract", sets "KeystoneClaimed", gives the item and tells every player. Button,
 * lever and pedestal share one interact method that branches on the kind passed to the
 * constructor.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class KeystonePuzzleBlock extends GeoDecorBlock {
    private static final String CLAIMED = "KeystoneClaimed";
    // Offsets from the lever to each of the four buttons of the puzzle.
    private static final BlockPos[] SWITCHES = {
            new BlockPos(14, 0, 7), new BlockPos(0, 0, 7), new BlockPos(14, 0, -7), new BlockPos(0, 0, -7)
    };

    public KeystonePuzzleBlock(GeoDecorKind kind) { super(kind); }

    private boolean interact(Level level, BlockPos pos, Player player) {
        // Without a block entity of this same kind nothing happens. The use still counts as
        // handled for every kind except the pedestal, which lets the use pass on.
        if (!(level.getBlockEntity(pos) instanceof GeoDecorBlockEntity be) || be.kind != kind) return kind != GeoDecorKind.KEYSTONE_PEDESTAL;
        if (level instanceof ServerLevel serverLevel) {
            if (kind == GeoDecorKind.RINTHIUM_BUTTON) {
                // Only the first press acts. Later presses of an active button change nothing but
                // are still reported as handled at the return below.
                if (!be.getPersistentData().getBooleanOr("active", false)) {
                    be.getPersistentData().putBoolean("active", true); be.setChanged();
                    level.setBlock(pos, level.getBlockState(pos).setValue(animationProperty(), 1), Block.UPDATE_ALL);
                    level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
                    level.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "mantle_lever")), SoundSource.NEUTRAL, 1, 1);
                    // Checked after every new activation, so the hint can fire on whichever of the
                    // four buttons is pressed last.
                    maybePromptLever(serverLevel, pos, player);
                }
                return true;
            }
            if (kind == GeoDecorKind.KEYSTONE_PEDESTAL) {
                CompoundTag data = be.getPersistentData();
                // The pedestal can be claimed only while armed and unclaimed. Both flags flip
                // before the item is given, so a second use falls through to return false and no
                // second keystone is handed out.
                if (data.getBooleanOr("caninteract", false) && !data.getBooleanOr("KeystoneClaimed", false)) {
                    data.putBoolean("caninteract", false); data.putBoolean("KeystoneClaimed", true); be.setChanged();
                    // Animation value 2 marks a claimed pedestal, which only the Pedestal
                    // subclass's 0 to 2 property allows.
                    level.setBlock(pos, level.getBlockState(pos).setValue(animationProperty(), 2), Block.UPDATE_ALL);
                    level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
                    ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(AtlasContent.KEYSTONE.get()));
                    level.playSound(null, pos, SoundEvents.AMBIENT_CAVE.value(), SoundSource.NEUTRAL, 1, 1);
                    // Sent to every player on the server, not just the one who claimed it.
                    serverLevel.getServer().getPlayerList().broadcastSystemMessage(Component.translatable("message.thermal_shock_reforged.keystone.you_know"), false);
                    return true;
                }
                return false;
            }
            // The pedestal sits 7 blocks along x and 2 up from the lever, midway between the
            // button pairs. For a lever at (100, 64, 200) the buttons are at x 100 and 114, z 193
            // and 207, and the pedestal goes to (107, 66, 200).
            BlockPos center = pos.offset(7, 2, 0); BlockEntity centerBe = level.getBlockEntity(center);
            // Because && binds tighter than ||, this reads as no block entity at all, or one with
            // neither flag set. An armed or claimed pedestal blocks a second awakening.
            boolean ready = centerBe == null || !centerBe.getPersistentData().getBooleanOr("caninteract", false) && !centerBe.getPersistentData().getBooleanOr("KeystoneClaimed", false);
            ready = ready && allSwitchesActive(level, pos);
            // A failed attempt plays a low note and still consumes the use.
            if (!ready) { level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.NEUTRAL, 1, 1); return true; }
            // Whatever stands at the centre is replaced by a default pedestal, whose new block
            // entity starts with empty data, so it is armed right after.
            GeoDecorBlock pedestal = GeoDecorContent.block(GeoDecorKind.KEYSTONE_PEDESTAL); level.setBlock(center, pedestal.defaultBlockState(), Block.UPDATE_ALL);
            // If the new block entity is not a pedestal, the use still reports success but nothing
            // is armed, animated or announced.
            if (level.getBlockEntity(center) instanceof GeoDecorBlockEntity awakened && awakened.kind == GeoDecorKind.KEYSTONE_PEDESTAL) {
                awakened.getPersistentData().putBoolean("caninteract", true); awakened.setChanged();
                // Animates the lever, the pedestal, and the block two below the pedestal at (7, 0,
                // 0) from the lever.
                animate(level, pos); animate(level, center); animate(level, pos.offset(7, 0, 0));
                level.sendBlockUpdated(center, level.getBlockState(center), level.getBlockState(center), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.MINECART_RIDING, SoundSource.NEUTRAL, 1, -3); level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, .5F, 1);
                player.sendSystemMessage(Component.translatable("message.thermal_shock_reforged.keystone.puzzle_center"));
            }
            return true;
        }
        // On the client, non-pedestal kinds always claim the use, and the pedestal applies the
        // same armed-and-unclaimed test as the server branch.
        return kind != GeoDecorKind.KEYSTONE_PEDESTAL || be.getPersistentData().getBooleanOr("caninteract", false) && !be.getPersistentData().getBooleanOr("KeystoneClaimed", false);
    }

    /**
     * Finds the lever by undoing each switch offset from the pressed button and taking the first
     * position that holds a RINTHIUM_LEVER block entity, then requires all four buttons to be
     * active. The hint goes only to the presser, and only when both progress-data calls return
     * true; the second call is made only if the first returns true.
     */
    private static void maybePromptLever(ServerLevel serverLevel, BlockPos buttonPos, Player player) {
        BlockPos lever = null; for (BlockPos offset : SWITCHES) { BlockPos p = buttonPos.subtract(offset); if (serverLevel.getBlockEntity(p) instanceof GeoDecorBlockEntity be && be.kind == GeoDecorKind.RINTHIUM_LEVER) { lever = p; break; } }
        if (lever == null || !allSwitchesActive(serverLevel, lever)) return;
        WorldProgressData data = WorldProgressData.get(serverLevel); if (data.keystoneNoticeComplete() && data.markKeystoneLeverHintShown()) player.sendSystemMessage(Component.translatable("message.thermal_shock_reforged.keystone.puzzle_lever"));
    }

    /**
     * Any block entity at a switch offset counts if its "active" flag is set, whatever its kind. A
     * missing block entity fails the check at once.
     */
    private static boolean allSwitchesActive(Level level, BlockPos leverPos) { for (BlockPos offset : SWITCHES) { BlockEntity switchEntity = level.getBlockEntity(leverPos.offset(offset)); if (switchEntity == null || !switchEntity.getPersistentData().getBooleanOr("active", false)) return false; } return true; }
    /**
     * Looks the property up by the name "animation", so this works on any block with an integer
     * property of that name that allows 1, and does nothing otherwise.
     */
    private static void animate(Level level, BlockPos pos) { BlockState state = level.getBlockState(pos); if (state.getBlock().getStateDefinition().getProperty("animation") instanceof IntegerProperty p && p.getPossibleValues().contains(1)) level.setBlock(pos, state.setValue(p, 1), Block.UPDATE_ALL); }
    /**
     * When interact declines, TRY_WITH_EMPTY_HAND lets the game retry as an empty-hand use, which
     * reaches useWithoutItem and calls interact again.
     */
    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return interact(level, pos, player) ? InteractionResult.SUCCESS : InteractionResult.TRY_WITH_EMPTY_HAND; }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return interact(level, pos, player) ? InteractionResult.SUCCESS : InteractionResult.PASS; }

    /**
     * Variant with a horizontal facing that defaults to north and is set at placement to the
     * opposite of the player's horizontal direction, so the block faces the player. Rotation and
     * mirroring turn the facing along with the structure.
     */
    public static final class Directional extends KeystonePuzzleBlock {
        private static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
        public Directional(GeoDecorKind kind) { super(kind); registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH)); }
        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { super.createBlockStateDefinition(builder); builder.add(FACING); }
        @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()); }
        @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
        @Override protected BlockState mirror(BlockState state, Mirror mirror) { return state.rotate(mirror.getRotation(state.getValue(FACING))); }
    }

    public static final class Pedestal extends KeystonePuzzleBlock {
        /**
         * Named "animation" so that animate() also finds it, and ranged 0 to 2 to hold the claimed
         * display state.
         */
        private static final IntegerProperty DISPLAY_ANIMATION = IntegerProperty.create("animation", 0, 2);
        public Pedestal() { super(GeoDecorKind.KEYSTONE_PEDESTAL); }
        @Override protected IntegerProperty animationProperty() { return DISPLAY_ANIMATION; }
    }
}
