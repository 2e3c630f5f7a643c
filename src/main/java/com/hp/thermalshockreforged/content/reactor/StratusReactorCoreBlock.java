/*
 * A reactor core block that, when used on the server, checks a 3x3 multiblock around itself,
 * switches to its activated state and starts a ReactorSequenceEntity that it claims through its
 * block entity. State 0 is idle and emits light 15; state 1 is activated, gives no light and
 * cannot be harvested. Each mismatched block in the pattern is reported to the player, and if the
 * sequence entity cannot be added, the claim and block state are rolled back.
 */
package com.hp.thermalshockreforged.content.reactor;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.BlockTooltips;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;

import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public final class StratusReactorCoreBlock extends Block implements EntityBlock, BlockTooltips.Provider {
    /**
     * 0 is idle and 1 means a sequence was started here; activate refuses to start another while
     * it is 1.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

    public StratusReactorCoreBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.METAL)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERITE_BLOCK)
                .strength(2F, 30F)
                .requiresCorrectToolForDrops()
                .lightLevel(state -> state.getValue(BLOCKSTATE) == 1 ? 0 : 15));
        this.registerDefaultState(this.defaultBlockState().setValue(BLOCKSTATE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BLOCKSTATE);
    }

    @Override
    protected int getLightDampening(BlockState state) {
        return 15;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorCoreBlockEntity(pos, state);
    }

    /**
     * Once activated the core never counts as harvestable, so with requiresCorrectToolForDrops
     * set, breaking it then drops nothing.
     */
    @Override
    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        return state.getValue(BLOCKSTATE) != 1 && super.canHarvestBlock(state, level, pos, player);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        // Adds five translated lines whose keys end in description_0 to description_4.
        for (int i = 0; i < 5; i++) {
            tooltipAdder.accept(Component.translatable(this.getDescriptionId() + ".description_" + i));
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main-hand call activates; SUCCESS on both sides ends the interaction, so the
        // held item's own use does not run.
        if (hand == InteractionHand.MAIN_HAND && level instanceof ServerLevel server) {
            activate(server, pos, player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel server) {
            activate(server, pos, player);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Checks a 3x3 footprint centered on the core. The layer below needs bordered_hazard_stripes
     * at the corners and steelstem_block elsewhere, including under the core. Dark frostrock is
     * expected at the corners on the core's own layer and, for the edges and center, one layer
     * above: x = 1, z = 1 wants it at pos + (1, 0, 1), while x = 0, z = 1 wants it at pos + (0, 1,
     * 1). Edge positions beside the core and corner positions above it are not checked.
     */
    private boolean pattern(ServerLevel level, BlockPos pos, Player player) {
        // The loop keeps going after a failure, so the player hears about every wrong block in one
        // use.
        boolean valid = true;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos lower = pos.offset(x, -1, z);
                BlockPos upper = pos.offset(x, 1, z);
                boolean corner = x != 0 && z != 0;
                String material = corner ? "bordered_hazard_stripes" : "steelstem_block";
                // An unloaded lower position is reported as air, and its frostrock check is
                // skipped.
                if (!level.hasChunkAt(lower)) {
                    valid = false;
                    reportMismatch(player, lower, MaterialContent.blocks().get(material).get().defaultBlockState(), Blocks.AIR.defaultBlockState());
                } else {
                    BlockState lowerExpected = MaterialContent.blocks().get(material).get().defaultBlockState();
                    if (!checkBlock(level, lower, lowerExpected, player)) {
                        valid = false;
                    }
                    BlockPos frostrock = corner ? pos.offset(x, 0, z) : upper;
                    BlockState frostrockExpected = MaterialContent.blocks().get("dark_frostrock_block").get().defaultBlockState();
                    if (!checkBlock(level, frostrock, frostrockExpected, player)) {
                        valid = false;
                    }
                }
            }
        }
        return valid;
    }

    private boolean checkBlock(ServerLevel level, BlockPos pos, BlockState expected, Player player) {
        BlockState actual = level.getBlockState(pos);
        // Only the block type is compared; properties of the placed state are ignored.
        if (actual.is(expected.getBlock())) {
            return true;
        }
        reportMismatch(player, pos, expected, actual);
        return false;
    }

    private void reportMismatch(Player player, BlockPos pos, BlockState expected, BlockState actual) {
        // A null player makes the check silent.
        if (player == null) {
            return;
        }
        player.sendSystemMessage(Component.translatable(
                "message.thermal_shock_reforged.stratus_reactor.invalid_block",
                pos.getX(), pos.getY(), pos.getZ(), expected.getBlock().getName(), actual.getBlock().getName()));
    }

    /**
     * Every check passes before anything changes; the core is switched to state 1 and claimed
     * before the entity is added, so the sequence finds its claim when it finishes.
     */
    private void activate(ServerLevel level, BlockPos pos, Player player) {
        BlockState current = level.getBlockState(pos);
        if (!current.is(this) || current.getValue(BLOCKSTATE) == 1 || !pattern(level, pos, player)
                || !(level.getBlockEntity(pos) instanceof ReactorCoreBlockEntity core)) {
            return;
        }
        ReactorSequenceEntity task = ReactorContent.SEQUENCE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            return;
        }
        task.prepare(level, pos);
        BlockState activated = current.setValue(BLOCKSTATE, 1);
        // If the state change is refused, nothing has been claimed and the entity was never added,
        // so returning leaves no trace.
        if (!level.setBlock(pos, activated, Block.UPDATE_ALL)) {
            return;
        }
        core.assign(task.getUUID());
        // Success needs the add to report true and the level to hold this exact instance under its
        // UUID; anything else falls to the rollback below.
        if (level.addFreshEntity(task) && !task.isRemoved() && level.getEntity(task.getUUID()) == task) {
            if (player instanceof ServerPlayer serverPlayer) {
                // Awards every remaining criterion of the stratus_reactor_get advancement,
                // completing it at once; an unknown advancement id is skipped.
                AdvancementHolder advancement = level.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath(
                        "thermal_shock_reforged",
                        "stratus_reactor_get"));
                if (advancement != null) {
                    AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
                    if (!progress.isDone()) {
                        for (String criterion : progress.getRemainingCriteria()) {
                            serverPlayer.getAdvancements().award(advancement, criterion);
                        }
                    }
                }
            }
            level.playSound(null, pos, SoundEvents.WITHER_SPAWN, SoundSource.BLOCKS, 1.0F, 5.0F);
            level.sendParticles(
                    IceSquadContent.FOG_CLOUD.get(),
                    pos.getX() + 0.5D,
                    pos.getY(),
                    pos.getZ() + 0.5D,
                    10,
                    2.0D,
                    2.0D,
                    2.0D,
                    0.0D);
            // Fires pulse one now; if the arena is not loaded, endTick fires it later.
            task.firstPulse(level);
            ThermalShockReforged.LOGGER.debug(
                    "Reactor sequence {} activated at {} in {}",
                    task.getUUID(), pos, level.dimension().identifier());
            return;
        }
        task.discard();
        // Rolls back only while the core is unchanged since activation: same block entity, still
        // claimed by this task and still in exactly the activated state. Then the claim is cleared
        // and the original idle state restored.
        if (level.getBlockEntity(pos) == core
                && core.owns(task.getUUID())
                && level.getBlockState(pos).equals(activated)) {
            core.assign(null);
            level.setBlock(pos, current, Block.UPDATE_ALL);
        }
        ThermalShockReforged.LOGGER.debug("Reactor sequence insertion rejected at {}", pos);
    }
}
