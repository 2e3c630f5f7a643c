package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.tools.SwordItem;
import com.hp.thermalshockreforged.content.tools.Tier;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * Melee weapon whose element comes from its item tag: frozen_blade is in cryo_type and molten_bat
 * in pyro_type, so ElementalCombat adds the bonus hits. This class only gives the stats and the
 * element line of the tooltip.
 */
public final class SimpleElementalWeaponItem extends SwordItem {
    private static final Tier TIER = new Tier() {
        @Override public int getUses() { return 1000; }
        @Override public float getSpeed() { return 8.0f; }
        @Override public float getAttackDamageBonus() { return 3.0f; }
        @Override public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_IRON_TOOL; }
        @Override public int getEnchantmentValue() { return 14; }
        @Override public TagKey<Item> getRepairItems() { return Tier.repairTag("none"); }
    };

    /**
     * Any id other than frozen_blade is shown as pyro.
     */
    private final boolean cryo;

    public SimpleElementalWeaponItem(final String id) {
        super(TIER, 3.0f, -2.4f, ModRegistration.item());
        this.cryo = id.equals("frozen_blade");
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
                                final Consumer<Component> tooltipAdder, final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable(cryo
                ? "tooltip.thermal_shock_reforged.weapon.cryo"
                : "tooltip.thermal_shock_reforged.weapon.pyro"));
    }
}
