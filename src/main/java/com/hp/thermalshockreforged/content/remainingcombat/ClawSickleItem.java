/*
 * Hoe-based sickle weapon with its own tier. Each hit adds a stack of a wound effect, and the
 * third stack is traded for a burst of extra damage. Every tick it is held in the main hand, it
 * refreshes a no-knockback state through RemainingCombatState.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.tools.HoeItem;
import com.hp.thermalshockreforged.content.tools.Tier;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public final class ClawSickleItem extends HoeItem {
    /**
     * Tool tier: 1200 durability, mining speed 10, 4.5 bonus attack damage, diamond-level drop
     * rules, enchantability 21, repaired with items in the claw_sickle repair tag.
     */
    private static final Tier TIER = new Tier() {
        @Override
        public int getUses() {
            return 1200;
        }

        @Override
        public float getSpeed() {
            return 10f;
        }

        @Override
        public float getAttackDamageBonus() {
            return 4.5f;
        }

        @Override
        public TagKey<Block> getIncorrectBlocksForDrops() {
            return BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
        }

        @Override
        public int getEnchantmentValue() {
            return 21;
        }

        @Override
        public TagKey<Item> getRepairItems() {
            return Tier.repairTag("claw_sickle");
        }
    };

    public ClawSickleItem() {
        super(TIER, 0f, -2f, ModRegistration.item());
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living) {
            RemainingCombatState.refreshNoKnockback(living);
        }
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        super.hurtEnemy(stack, victim, attacker);
        if (victim.level().isClientSide()) {
            return;
        }
        MobEffectInstance effect = victim.getEffect(WeaponContent.SICKLE_WOUND);
        // Each hit raises the amplifier by one and resets the duration to 20 ticks, so hits must
        // keep landing within about a second for the stack to grow: first hit 0, second 1, third
        // 2.
        int amp = effect == null ? 0 : effect.getAmplifier() + 1;
        victim.addEffect(new MobEffectInstance(WeaponContent.SICKLE_WOUND, 20, amp));
        // The effect is read back instead of using amp, so the burst reacts to what the victim
        // actually carries after addEffect.
        MobEffectInstance stored = victim.getEffect(WeaponContent.SICKLE_WOUND);
        if (stored != null && stored.getAmplifier() >= 2) {
            // Removing the effect first means the next hit starts a fresh stack at amplifier 0.
            victim.removeEffect(WeaponContent.SICKLE_WOUND);
            ThermalShockReforged.LOGGER.debug("Claw sickle wound burst committed: attacker={}, victim={}, appliedAmplifier={}", attacker.getUUID(), victim.getUUID(), stored.getAmplifier());
            victim.level().playSound(null, victim.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sickle_slash")), SoundSource.NEUTRAL, 1f, 1f);
            // Burst damage depends on the attacker's main-hand item: 12 for the claw sickle, 14
            // for the stratosilver sickle, 10 for anything else.
            float damage = attacker.getMainHandItem().is((Item) RemainingCombatContent.CLAW_SICKLE.get()) ? 12f : attacker.getMainHandItem().is((Item) WeaponContent.STRATOSILVER_SICKLE.get()) ? 14f : 10f;
            // Generic damage, with no attacker attached to the source. The burst lands on top of
            // the hit that set it off, so the hurt cooldown is cleared first.
            victim.invulnerableTime = 0;
            victim.hurt(victim.damageSources().source(DamageTypes.GENERIC), damage);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        // Adds the three description lines, _0 to _2, in order.
        for (int i = 0; i < 3; i++) {
            tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.claw_sickle.description_" + i));
        }
    }
}
