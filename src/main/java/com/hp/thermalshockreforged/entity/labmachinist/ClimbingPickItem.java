/*
 * Makes a climbing pick item in two variants chosen by the jelly flag. The jelly variant has more
 * durability, a stronger upward push, a different sound and a longer cooldown. Using the pick on a
 * block's side face replaces the player's velocity with a purely vertical push. Because horizontal
 * motion is zeroed, the player rises straight up.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public final class ClimbingPickItem extends Item {
    private final boolean jelly;
    public ClimbingPickItem(final boolean jelly) {
        // Durability is 1200 for jelly and 870 otherwise. In the main hand the pick adds 2.0
        // attack damage and −2.4 attack speed to the player's base values.
        super(ModRegistration.item().durability(jelly ? 1200 : 870).attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(
                                BASE_ATTACK_DAMAGE_ID,
                                2.0,
                                AttributeModifier.Operation.ADD_VALUE
                        ), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(
                                BASE_ATTACK_SPEED_ID,
                                -2.4,
                                AttributeModifier.Operation.ADD_VALUE
                        ), EquipmentSlotGroup.MAINHAND).build())
        );
        this.jelly = jelly;
    }

    /**
     * Mining speed is a flat 1.6 for every block state, whether or not the block suits a pick.
     */
    @Override public float getDestroySpeed(final ItemStack stack, final BlockState state) { return 1.6F; }

    @Override
    public InteractionResult useOn(final UseOnContext context) {
        final Player player;
        // The pick passes when there is no player, in the aqeron dimension, while sneaking, or on
        // a top or bottom face, so only side faces launch the player.
        if ((player = context.getPlayer()) == null
                || player.level().dimension().identifier().equals(LabContent.id("aqeron"))
                || player.isShiftKeyDown() || context.getClickedFace().getAxis()
                == Direction.Axis.Y) return InteractionResult.PASS;
        // Striking a wall launches the player upward.
        player.setDeltaMovement(0.0, jelly ? 0.7 : 0.4, 0.0);
        final BlockPos pos = context.getClickedPos();
        // Both sounds are played only on the client with playLocalSound, so only the clicking
        // player hears them. The jelly variant uses a registry sound at volume 0.8 and pitch 3.0.
        if (context.getLevel().isClientSide()) {
            context.getLevel().playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.CALCITE_BREAK,
                    SoundSource.NEUTRAL, 1.0F, 1.0F, false);
            context.getLevel().playLocalSound(pos.getX(), pos.getY(), pos.getZ(),
                    jelly ? BuiltInRegistries.SOUND_EVENT.getValue(LabContent.id("jellyumbrelladeploy"))
                            : SoundEvents.RABBIT_JUMP,
                    SoundSource.NEUTRAL, jelly ? 0.8F : 1.0F, jelly ? 3.0F : 1.0F, false);
        }
        // The cooldown is 8 ticks for jelly and 5 otherwise, and it applies to the item type
        // through its default instance.
        player.getCooldowns().addCooldown(getDefaultInstance(), jelly ? 8 : 5);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void hurtEnemy(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
        // Each hit costs one point of durability from the main-hand stack.
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
    }
}
