/*
 * A hoe-based sickle weapon whose tier is built from constructor values and whose hits stack a
 * short wound effect on the target. The public constructors wrap durability, speed, repair tag,
 * damage and enchantability in a SickleTier record, and pass SickleProperties, which adds a
 * main-hand knockback modifier. On the server, each hit raises the wound amplifier by one. When
 * the amplifier reaches 2, the effect is removed and a flat bonus hit is dealt with a slash sound.
 * The id selects the tooltip translation keys.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.tools.HoeItem;
import com.hp.thermalshockreforged.content.tools.Tier;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public final class SickleItem extends HoeItem {
    /**
     * Used only to build tooltip translation keys.
     */
    private final String id;

    public SickleItem(String id, int durability, float speed, String repair) {
        // Defaults: attack damage bonus 4 and enchantability 21.
        this(id, durability, speed, repair, 4.0f, 21);
    }

    public SickleItem(String id, int durability, float speed, String repair, float damage, int enchantmentValue) {
        this(id, new SickleTier(durability, speed, repair, damage, enchantmentValue));
    }

    private SickleItem(String id, Tier tier) {
        // Attributes set on these properties go through SickleProperties.attributes, which appends
        // the knockback modifier.
        super(tier, 0f, -2f, ModRegistration.item(new SickleProperties()));
        this.id = id;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        super.hurtEnemy(stack, victim, attacker);
        // Stacking runs only on the server and never when an entity hits itself.
        if (victim.level().isClientSide() || victim == attacker) {
            return;
        }
        MobEffectInstance previous = victim.getEffect(WeaponContent.SICKLE_WOUND);
        // No active wound gives amplifier 0; an active one goes up by one, so three hits in a row
        // give 0, 1, 2.
        int amplifier = previous == null ? 0 : previous.getAmplifier() + 1;
        // The wound lasts 20 ticks, so a chain only builds if each hit lands before the previous
        // effect expires; otherwise it restarts at 0.
        victim.addEffect(new MobEffectInstance(WeaponContent.SICKLE_WOUND, 20, amplifier));
        // Reads the effect back because the entity may not have accepted it; if it is absent, no
        // burst happens.
        MobEffectInstance current = victim.getEffect(WeaponContent.SICKLE_WOUND);
        // The burst fires on the third chained hit, when the applied amplifier is 2.
        if (current == null || current.getAmplifier() < 2) {
            return;
        }
        // Removing the effect resets the chain, so the next hit starts again at amplifier 0.
        victim.removeEffect(WeaponContent.SICKLE_WOUND);
        ThermalShockReforged.LOGGER.debug(
                "Sickle wound burst committed: attacker={}, victim={}, appliedAmplifier={}",
                attacker.getUUID(),
                victim.getUUID(),
                current.getAmplifier());
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sickle_slash"));
        victim.level().playSound(null, victim.blockPosition(), sound, SoundSource.NEUTRAL, 1f, 1f);
        // Clears the hurt cooldown left by the triggering hit so the bonus damage is not absorbed
        // by it.
        victim.invulnerableTime = 0;
        // Bonus damage is 14 when the attacker's main hand holds the stratosilver sickle,
        // otherwise 10.
        victim.hurt(victim.damageSources().source(DamageTypes.GENERIC),
                attacker.getMainHandItem().is(WeaponContent.STRATOSILVER_SICKLE.get()) ? 14f : 10f);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable("item.thermal_shock_reforged." + id + ".description_0"));
        tooltip.accept(Component.translatable("item.thermal_shock_reforged." + id + ".description_1"));
        // Only the stratosilver sickle has a third description line.
        if (id.equals("stratosilver_sickle")) {
            tooltip.accept(Component.translatable("item.thermal_shock_reforged." + id + ".description_2"));
        }
    }

    /**
     * Adapts the constructor values to the Tier interface; block drops follow the diamond-tool
     * rule.
     */
    private record SickleTier(int durability, float speed, String repair, float damage, int enchantmentValue) implements Tier {
        @Override
        public int getUses() {
            return durability;
        }

        @Override
        public float getSpeed() {
            return speed;
        }

        @Override
        public float getAttackDamageBonus() {
            return damage;
        }

        @Override
        public TagKey<Block> getIncorrectBlocksForDrops() {
            return BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
        }

        @Override
        public int getEnchantmentValue() {
            return enchantmentValue;
        }

        @Override
        public TagKey<Item> getRepairItems() {
            return Tier.repairTag(repair);
        }
    }

    private static final class SickleProperties extends Item.Properties {
        @Override
        public Item.Properties attributes(ItemAttributeModifiers modifiers) {
            // ADD_MULTIPLIED_TOTAL with -1.0 multiplies the total by (1 + -1) = 0, cancelling
            // attack knockback while the sickle is in the main hand.
            return super.attributes(modifiers.withModifierAdded(
                    Attributes.ATTACK_KNOCKBACK,
                    new AttributeModifier(
                            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sickle_attack_knockback"),
                            -1.0d,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    EquipmentSlotGroup.MAINHAND));
        }
    }

    public static final class WoundEffect extends MobEffect {
        public WoundEffect() {
            // A harmful effect with an opaque red ARGB colour; it has no per-tick behaviour of its
            // own and serves as the hit counter read by hurtEnemy.
            super(MobEffectCategory.HARMFUL, 0xFFFF3333);
        }
    }
}
