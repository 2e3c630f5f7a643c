/*
 * Pickaxe that adds one translated tooltip line and gives its user an upward push when they use it
 * on a block. The push needs a player who is not sneaking, a side face of the block, and any
 * dimension except aqeron. It sets the player's velocity and adds a short item cooldown. On the
 * client it also plays two local sounds at the clicked block. Every other case returns PASS and
 * leaves the click to other handlers.
 */
package com.hp.thermalshockreforged.content.tools;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

final class GhostglassPickItem extends PickaxeItem {
    private static final Identifier AQERON = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "aqeron");

    GhostglassPickItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public void appendHoverText(
            ItemStack itemStack,
            Item.TooltipContext tooltipContext,
            TooltipDisplay tooltipDisplay,
            Consumer<Component> adder,
            TooltipFlag tooltipFlag
    ) {
        super.appendHoverText(itemStack, tooltipContext, tooltipDisplay, adder, tooltipFlag);
        adder.accept(Component.translatable("item.thermal_shock_reforged.ghostglass_pick.description_0"));
    }

    /**
     * This has the same signature as Item.useOn, so it overrides it and replaces the parent's use
     * behaviour for this pick.
     */
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Direction face = context.getClickedFace();

        // A use without a player, or by a sneaking player, passes without any effect.
        if (player == null || player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        // Only the four side faces trigger the push; top and bottom clicks pass.
        if (face == Direction.UP || face == Direction.DOWN) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();

        if (!level.dimension().identifier().equals(AQERON)) {
            // setDeltaMovement replaces the whole velocity, so horizontal speed drops to zero and
            // upward speed becomes 0.4 blocks per tick.
            player.setDeltaMovement(0.0, 0.4, 0.0);
            // The 5-tick cooldown is a quarter second at 20 ticks per second and limits how
            // quickly the push can repeat.
            player.getCooldowns().addCooldown(this.getDefaultInstance(), 5);

            // playLocalSound is heard only on the side that runs it, so the two sounds are played
            // on the client; the server plays none.
            if (context.getLevel().isClientSide()) {
                BlockPos pos = context.getClickedPos();
                context.getLevel().playLocalSound(
                        pos.getX(), pos.getY(), pos.getZ(), SoundEvents.CALCITE_BREAK, SoundSource.NEUTRAL, 1, 1, false
                );
                context.getLevel().playLocalSound(
                        pos.getX(), pos.getY(), pos.getZ(), SoundEvents.RABBIT_JUMP, SoundSource.NEUTRAL, 1, 1, false
                );
            }

            return InteractionResult.SUCCESS;
        }

        // In the aqeron dimension the pick has no use effect.
        return InteractionResult.PASS;
    }
}
