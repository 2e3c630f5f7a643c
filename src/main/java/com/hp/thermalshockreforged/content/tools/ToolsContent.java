/*
 * Declares the mod's tool items. A static initializer queues each one on a deferred item register
 * under a string id and records the returned handle in an insertion-ordered map. Each entry pairs
 * a NativeTier record (durability, speed, damage bonus, block-drop tag, enchantability, repair
 * tag) with a factory lambda that builds the item only when the register asks for it.
 * register(IEventBus) must be called so the queued entries are created, and items() exposes the
 * handles read-only. Small private subclasses of the sword, pickaxe, shovel and axe types append
 * translated description lines to tooltips, and the sword variant can also refresh a held reach
 * value each tick.
 */
package com.hp.thermalshockreforged.content.tools;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.weapons.HeldWeaponState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ToolsContent {
    /**
     * Shared by every register(id, ...) call below; entries queued here exist only as deferred
     * handles until register(IEventBus) attaches it to the bus.
     */
    private static final DeferredRegister.Items ITEMS =
            ModRegistration.items("thermal_shock_reforged");
    /**
     * Keyed by item id in the order the static block calls register, so iterating items() starts
     * with ghostglass_sword and ends with stratosilver_drill. Both fields are declared above the
     * static block because static initializers run in textual order; moving the block above them
     * would make its first call hit null.
     */
    private static final Map<String, DeferredItem<Item>> ENTRIES = new LinkedHashMap<>();

    /**
     * Holds only static state, so instances are never needed.
     */
    private ToolsContent() {
    }

    /**
     * Called with the event bus during setup. Calling any static method here first triggers class
     * initialization, so the static block has already queued every item before this line runs.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    /**
     * Returns a read-only view, not a copy: callers cannot add or remove entries. Because every
     * put happens during class initialization, the contents are fixed once the class is loaded.
     */
    public static Map<String, DeferredItem<Item>> items() {
        return Collections.unmodifiableMap(ENTRIES);
    }

    /**
     * The supplier captures tier and factory and calls factory.apply(tier) only when the deferred
     * register requests the item, so no Item is built during class loading. A repeated id would
     * replace the earlier handle in ENTRIES.
     */
    private static void register(String id, Tier tier, Function<Tier, Item> factory) {
        ENTRIES.put(id, ITEMS.register(id, () -> factory.apply(tier)));
    }

    /**
     * Adds one translatable component per key, in list order; an empty list adds nothing.
     */
    private static void tooltip(List<String> keys, java.util.function.Consumer<Component> tooltipAdder) {
        keys.forEach(key -> tooltipAdder.accept(Component.translatable(key)));
    }
    /**
     * Sword whose tooltip gains extra translated lines and which, when reach is positive,
     * refreshes a held reach value on every inventory tick.
     */
    private static class DescribedSword extends SwordItem {
        private final List<String> descriptions;
        /**
         * Passed to HeldWeaponState.refreshReach; zero, the value the shorter constructor
         * supplies, turns the refresh off.
         */
        private final int reach;

        /**
         * Delegates with reach 0, giving a tooltip-only sword.
         */
        private DescribedSword(Tier tier, float attackDamage, float attackSpeed, Properties properties, String... descriptions) {
            this(tier, attackDamage, attackSpeed, properties, 0, descriptions);
        }

        private DescribedSword(Tier tier, float attackDamage, float attackSpeed, Properties properties, int reach, String... descriptions) {
            super(tier, attackDamage, attackSpeed, properties);
            // List.of makes an immutable list from the varargs and throws NullPointerException on
            // a null key, so a bad key fails at construction rather than at tooltip time.
            this.descriptions = List.of(descriptions);
            this.reach = reach;
        }

        @Override
        public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
            // The inherited tick runs first; the reach refresh only adds to it.
            super.inventoryTick(stack, level, entity, slot);
            // All three conditions must hold: positive reach, the stack in the main-hand slot, and
            // a living holder. Off-hand or other slots and non-living entities skip the refresh,
            // so reach is refreshed only while the sword is wielded.
            if (reach > 0 && slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living) {
                HeldWeaponState.refreshReach(living, reach);
            }
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, java.util.function.Consumer<Component> tooltipAdder, TooltipFlag flag) {
            // Inherited tooltip lines come first, then each description key in constructor order.
            super.appendHoverText(stack, context, display, tooltipAdder, flag);
            tooltip(descriptions, tooltipAdder);
        }
    }
    /**
     * Same tooltip pattern as DescribedSword without reach handling; built for bone_pickaxe and
     * stratosilver_drill.
     */
    private static final class DescribedPickaxe extends PickaxeItem {
        private final List<String> descriptions;

        private DescribedPickaxe(Tier tier, float attackDamage, float attackSpeed, Properties properties, String... descriptions) {
            super(tier, attackDamage, attackSpeed, properties);
            this.descriptions = List.of(descriptions);
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, java.util.function.Consumer<Component> tooltipAdder, TooltipFlag flag) {
            super.appendHoverText(stack, context, display, tooltipAdder, flag);
            tooltip(descriptions, tooltipAdder);
        }
    }

    /**
     * Tooltip-only shovel, built for bone_shovel and stratosilver_auger.
     */
    private static final class DescribedShovel extends ShovelItem {
        private final List<String> descriptions;

        private DescribedShovel(Tier tier, float attackDamage, float attackSpeed, Properties properties, String... descriptions) {
            super(tier, attackDamage, attackSpeed, properties);
            this.descriptions = List.of(descriptions);
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, java.util.function.Consumer<Component> tooltipAdder, TooltipFlag flag) {
            super.appendHoverText(stack, context, display, tooltipAdder, flag);
            tooltip(descriptions, tooltipAdder);
        }
    }

    /**
     * Tooltip-only axe, built for bone_axe and stratosilver_chainsaw.
     */
    private static final class DescribedAxe extends AxeItem {
        private final List<String> descriptions;

        private DescribedAxe(Tier tier, float attackDamage, float attackSpeed, Properties properties, String... descriptions) {
            super(tier, attackDamage, attackSpeed, properties);
            this.descriptions = List.of(descriptions);
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, java.util.function.Consumer<Component> tooltipAdder, TooltipFlag flag) {
            super.appendHoverText(stack, context, display, tooltipAdder, flag);
            tooltip(descriptions, tooltipAdder);
        }
    }
    /**
     * Value implementation of Tier: each getter returns its record component unchanged, so all
     * tier numbers live in the static block. The damage component may be negative, as in
     * ghostglass_sword's -1.5F.
     */
    private record NativeTier(int uses, float speed, float damage, TagKey<Block> incorrect,
                              int enchantability, TagKey<Item> repair) implements Tier {
        @Override public int getUses() { return uses; }
        @Override public float getSpeed() { return speed; }
        @Override public float getAttackDamageBonus() { return damage; }
        @Override public TagKey<Block> getIncorrectBlocksForDrops() { return incorrect; }
        @Override public int getEnchantmentValue() { return enchantability; }
        @Override public TagKey<Item> getRepairItems() { return repair; }
    }

    static {
        // Each call creates the tier at once but defers the item. Ghostglass uses the iron-level
        // drop tag and the malachite repair tag, and unlike the other swords passes a positive
        // attack speed argument, 2.0F.
        register("ghostglass_sword",
                new NativeTier(500, 10.0F, -1.5F, BlockTags.INCORRECT_FOR_IRON_TOOL,
                        19, Tier.repairTag("malachite")),
                tier -> new GhostglassSwordItem(
                        tier, 3.0F, 2.0F, ModRegistration.item()));
        // Bloodstone tools share 1500 uses, the diamond-level drop tag, enchantability 21 and the
        // bloodstone repair tag; only the sword raises speed to 10.0F from 8.0F.
        register("bloodstone_axe",
                new NativeTier(1500, 8.0F, 7.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("bloodstone")),
                tier -> new AxeItem(
                        tier, 1.0F, -3.0F, ModRegistration.item()));
        // Hoes pass 0.0F as the attack damage argument, below the 1.0F or 3.0F used by the other
        // tools.
        register("bloodstone_hoe",
                new NativeTier(1500, 8.0F, 2.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("bloodstone")),
                tier -> new HoeItem(
                        tier, 0.0F, -3.0F, ModRegistration.item()));
        register("bloodstone_pickaxe",
                new NativeTier(1500, 8.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("bloodstone")),
                tier -> new PickaxeItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));
        register("bloodstone_shovel",
                new NativeTier(1500, 8.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("bloodstone")),
                tier -> new ShovelItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));
        register("bloodstone_sword",
                new NativeTier(1500, 10.0F, 2.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("bloodstone")),
                tier -> new SwordItem(
                        tier, 3.0F, -2.4F, ModRegistration.item()));

        // Bone tools use the Described variants so each tooltip gets a translated line; all share
        // 100 uses, speed 5.0F and the stone-level drop tag.
        register("bone_axe",
                new NativeTier(100, 5.0F, 4.5F, BlockTags.INCORRECT_FOR_STONE_TOOL,
                        5, Tier.repairTag("bone")),
                tier -> new DescribedAxe(
                        tier, 1.0F, -3.0F, ModRegistration.item(),
                        "item.thermal_shock_reforged.bone_axe.description_0"));
        register("bone_pickaxe",
                new NativeTier(100, 5.0F, -0.5F, BlockTags.INCORRECT_FOR_STONE_TOOL,
                        5, Tier.repairTag("bone")),
                tier -> new DescribedPickaxe(
                        tier, 1.0F, -2.8F, ModRegistration.item(),
                        "item.thermal_shock_reforged.bone_pickaxe.description_0"));
        register("bone_shovel",
                new NativeTier(100, 5.0F, -0.5F, BlockTags.INCORRECT_FOR_STONE_TOOL,
                        5, Tier.repairTag("bone")),
                tier -> new DescribedShovel(
                        tier, 1.0F, -2.8F, ModRegistration.item(),
                        "item.thermal_shock_reforged.bone_shovel.description_0"));
        // The int 2 before the keys selects the reach constructor, making this the only entry that
        // refreshes held reach; its two keys add two tooltip lines.
        register("bone_sword",
                new NativeTier(100, 5.0F, 0.5F, BlockTags.INCORRECT_FOR_STONE_TOOL,
                        5, Tier.repairTag("bone")),
                tier -> new DescribedSword(
                        tier, 3.0F, -2.2F, ModRegistration.item(), 2,
                        "item.thermal_shock_reforged.bone_sword.description_0",
                        "item.thermal_shock_reforged.bone_sword.description_1"));
        // Durability 422 and speed 29.0F, on the same iron-level drop tag and malachite repair tag
        // as ghostglass_sword.
        register("ghostglass_pick",
                new NativeTier(422, 29.0F, 0.0F, BlockTags.INCORRECT_FOR_IRON_TOOL,
                        19, Tier.repairTag("malachite")),
                tier -> new GhostglassPickItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));

        // Carborundum tools share 900 uses and speed 15.0F; this axe passes -2.8F attack speed
        // where the bloodstone, bone and ruby axes pass -3.0F.
        register("carborundum_axe",
                new NativeTier(900, 15.0F, 9.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        16, Tier.repairTag("carborundum")),
                tier -> new AxeItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));
        register("carborundum_pickaxe",
                new NativeTier(900, 15.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        16, Tier.repairTag("carborundum")),
                tier -> new PickaxeItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));
        register("carborundum_shovel",
                new NativeTier(900, 15.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        16, Tier.repairTag("carborundum")),
                tier -> new ShovelItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));
        register("carborundum_sword",
                new NativeTier(900, 15.0F, 3.5F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        16, Tier.repairTag("carborundum")),
                tier -> new SwordItem(
                        tier, 3.0F, -2.4F, ModRegistration.item()));

        // Passes int literals 1 and -3 rather than the float literals the other entries use.
        register("cobalt_axe",
                new NativeTier(400, 7.0F, 5.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 5, Tier.repairTag("cobalt")),
                tier -> new CobaltAxe(tier, 1, -3, ModRegistration.item()));

        // Ruby tools share 1200 uses, speed 10.0F, enchantability 21 and the ruby repair tag; only
        // the damage bonus varies.
        register("ruby_axe",
                new NativeTier(1200, 10.0F, 7.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("ruby")),
                tier -> new AxeItem(
                        tier, 1.0F, -3.0F, ModRegistration.item()));
        register("ruby_hoe",
                new NativeTier(1200, 10.0F, 2.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("ruby")),
                tier -> new HoeItem(
                        tier, 0.0F, -3.0F, ModRegistration.item()));
        register("ruby_pickaxe",
                new NativeTier(1200, 10.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("ruby")),
                tier -> new PickaxeItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));
        register("ruby_shovel",
                new NativeTier(1200, 10.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("ruby")),
                tier -> new ShovelItem(
                        tier, 1.0F, -2.8F, ModRegistration.item()));
        register("ruby_sword",
                new NativeTier(1200, 10.0F, 2.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                        21, Tier.repairTag("ruby")),
                tier -> new SwordItem(
                        tier, 3.0F, -2.4F, ModRegistration.item()));

        // Stratosilver tools share speed 50.0F, enchantability 8 and the stratus_alloy repair tag,
        // each with a single description line.
        register("stratosilver_auger",
                new NativeTier(5000, 50.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 8, Tier.repairTag("stratus_alloy")),
                tier -> new DescribedShovel(
                        tier, 1.0F, -2.5F, ModRegistration.item(),
                        "item.thermal_shock_reforged.stratosilver_auger.description_0"));
        // Passes -1.0F attack speed, well above the -3.0F of the bloodstone, bone and ruby axes.
        register("stratosilver_chainsaw",
                new NativeTier(5000, 50.0F, 2.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 8, Tier.repairTag("stratus_alloy")),
                tier -> new DescribedAxe(
                        tier, 1.0F, -1.0F, ModRegistration.item(),
                        "item.thermal_shock_reforged.stratosilver_chainsaw.description_0"));
        // Has 5800 uses, against 5000 for the auger and chainsaw.
        register("stratosilver_drill",
                new NativeTier(5800, 50.0F, 1.0F, BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 8, Tier.repairTag("stratus_alloy")),
                tier -> new DescribedPickaxe(
                        tier, 1.0F, -2.8F, ModRegistration.item(),
                        "item.thermal_shock_reforged.stratosilver_drill.description_0"));
    }
}
