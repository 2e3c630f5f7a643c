/*
 * Registers a set of consumable items in one deferred item register. Each item is backed by a
 * private Item subclass or a property chain that fixes its nutrition, use animation, use duration
 * and what is left after use. The static fields only create suppliers; nothing is built until
 * register(bus) attaches the register to the event bus and the registry event runs. The nourishing
 * foods also grant the "farmersdelight:nourishment" effect when that effect is registered. The two
 * milk items hand back their container to non-player consumers whose stack ends up empty.
 */
package com.hp.thermalshockreforged.content.utility;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class UtilityContent {
    /**
     * Shared by every field below, so all ids land in the "thermal_shock_reforged" namespace.
     */
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Nutrition 5 with modifier 1.0 gives 5 × 1.0 × 2 = 10 saturation points. The bucket appears
     * twice: craftRemainder leaves it in a crafting grid, and usingConvertsTo gives it back after
     * drinking.
     */
    public static final DeferredItem<Item> LOQUE_MILK = ITEMS.register("loque_milk", () -> new LoqueMilkItem(ModRegistration.item()
            .stacksTo(1)
            .craftRemainder(Items.BUCKET)
            .food(new FoodProperties.Builder()
                            .nutrition(5)
                            .saturationModifier(1.0F)
                            .build(),
                    Consumables.defaultDrink()
                            .consumeSeconds(2.25F)
                            .build())
            .usingConvertsTo(Items.BUCKET)));

    public static final DeferredItem<Item> ADAMANTINE_SPICE = ITEMS.register("adamantine_spice",
            () -> new AdamantineSpiceItem(ModRegistration.item().rarity(Rarity.UNCOMMON)));
    /**
     * Six entries share NourishingFoodItem and differ only in animation; BLOOD_POP alone passes
     * DRINK, which also switches its consumable to the drink defaults.
     */
    public static final DeferredItem<Item> MUCK_PIE = ITEMS.register("muck_pie",
            () -> new NourishingFoodItem(ItemUseAnimation.EAT));
    public static final DeferredItem<Item> SNOWDAE = ITEMS.register("snowdae",
            () -> new NourishingFoodItem(ItemUseAnimation.EAT));
    public static final DeferredItem<Item> LOQUESICLE = ITEMS.register("loquesicle",
            () -> new NourishingFoodItem(ItemUseAnimation.EAT));
    public static final DeferredItem<Item> BLOOD_POP = ITEMS.register("blood_pop",
            () -> new NourishingFoodItem(ItemUseAnimation.DRINK));
    public static final DeferredItem<Item> CHALK_CANDY = ITEMS.register("chalk_candy",
            () -> new NourishingFoodItem(ItemUseAnimation.EAT));
    public static final DeferredItem<Item> LUCK_TICKET = ITEMS.register("luck_ticket",
            () -> new NourishingFoodItem(ItemUseAnimation.EAT));
    public static final DeferredItem<Item> LOQUE_MILK_BOTTLE = ITEMS.register("loque_milk_bottle",
            BottledMilkItem::new);
    /**
     * FROZEN_CHILLOO gives 1 × 0.1 × 2 = 0.2 saturation points, while MARROW_MELD's -0.1 modifier
     * yields -0.2.
     */
    public static final DeferredItem<Item> FROZEN_CHILLOO = ITEMS.register("frozen_chilloo",
            () -> new SlowFoodItem(0.1F));
    public static final DeferredItem<Item> MARROW_MELD = ITEMS.register("marrow_meld",
            () -> new SlowFoodItem(-0.1F));
    /**
     * Typed as PesticideItem rather than Item, so callers get the subclass from get() without
     * casting.
     */
    public static final DeferredItem<PesticideItem> PESTICIDE = ITEMS.register("pesticide",
            PesticideItem::new);
    public static final DeferredItem<Item> CHISEL = ITEMS.register("chisel", ChiselItem::new);

    private UtilityContent() {
    }

    /**
     * Must be given the mod event bus before registration fires; the DeferredItem fields above
     * resolve only after this register has run on that bus.
     */
    public static void register(final IEventBus bus) {
        ITEMS.register(bus);
    }

    /**
     * Food that stacks to one, restores 10 hunger with 10 × 2.0 × 2 = 40 saturation points, and
     * adds the nourishment effect when finished.
     */
    private static final class NourishingFoodItem extends Item {
        private final ItemUseAnimation animation;

        private NourishingFoodItem(final ItemUseAnimation animation) {
            super(ModRegistration.item()
                    .stacksTo(1)
                    .food(new FoodProperties.Builder()
                                    .nutrition(10)
                                    .saturationModifier(2.0F)
                                    .build(),
                            (animation == ItemUseAnimation.DRINK ? Consumables.defaultDrink() : Consumables.defaultFood())
                                    .consumeSeconds(3.0F)
                                    .build()));
            this.animation = animation;
        }

        @Override
        public ItemUseAnimation getUseAnimation(final ItemStack stack) {
            return this.animation;
        }

        @Override
        public int getUseDuration(final ItemStack stack, final LivingEntity consumer) {
            // 60 ticks is the same 3.0 seconds set by consumeSeconds above. Change the two values
            // together so the hold time and the consumable stay in step.
            return 60;
        }

        @Override
        public ItemStack finishUsingItem(final ItemStack stack, final Level level, final LivingEntity consumer) {
            // Super applies the food and consumable component and shrinks the stack; its result is
            // what the hand holds afterwards.
            final ItemStack result = super.finishUsingItem(stack, level, consumer);
            // Only the server adds the effect, so it is applied once and then synced to clients.
            if (!level.isClientSide()) {
                // The lookup returns an empty Optional when no effect has that id, and then no
                // effect is added. Otherwise the effect runs for 4000 ticks (200 seconds) at
                // amplifier 0, which is level I.
                BuiltInRegistries.MOB_EFFECT.get(Identifier.fromNamespaceAndPath("farmersdelight", "nourishment"))
                        .ifPresent(effect -> consumer.addEffect(new MobEffectInstance(effect, 4000, 0)));
            }
            return result;
        }
    }

    /**
     * Takes only a saturation modifier and uses the single-argument food call, so no consumable
     * settings are given here. The 48-tick duration is 2.4 seconds.
     */
    private static final class SlowFoodItem extends Item {
        private SlowFoodItem(final float saturation) {
            super(ModRegistration.item()
                    .food(new FoodProperties.Builder()
                                    .nutrition(1)
                                    .saturationModifier(saturation)
                                    .build()));
        }

        @Override
        public int getUseDuration(final ItemStack stack, final LivingEntity consumer) {
            return 48;
        }
    }

    /**
     * A one-per-stack drink whose 20-tick duration matches its 1.0-second consume time.
     * usingConvertsTo leaves a glass bottle after drinking.
     */
    private static final class BottledMilkItem extends Item {
        private BottledMilkItem() {
            super(ModRegistration.item()
                    .stacksTo(1)
                    .food(new FoodProperties.Builder()
                                    .nutrition(1)
                                    .saturationModifier(0.5F)
                                    .build(),
                            Consumables.defaultDrink()
                                    .consumeSeconds(1.0F)
                                    .build())
                    .usingConvertsTo(Items.GLASS_BOTTLE));
        }

        @Override
        public ItemUseAnimation getUseAnimation(final ItemStack stack) {
            return ItemUseAnimation.DRINK;
        }

        @Override
        public int getUseDuration(final ItemStack stack, final LivingEntity consumer) {
            return 20;
        }

        @Override
        public ItemStack finishUsingItem(final ItemStack stack, final Level level, final LivingEntity consumer) {
            final ItemStack result = super.finishUsingItem(stack, level, consumer);
            // Players get super's result untouched. For any other consumer, an empty result is
            // swapped for a new glass bottle and a non-empty one passes through.
            if (consumer instanceof Player) {
                return result;
            }
            return result.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : result;
        }
    }

    private static final class LoqueMilkItem extends Item {
        private LoqueMilkItem(final Properties properties) {
            super(properties);
        }

        @Override
        public ItemUseAnimation getUseAnimation(final ItemStack stack) {
            return ItemUseAnimation.DRINK;
        }

        @Override
        public int getUseDuration(final ItemStack stack, final LivingEntity consumer) {
            // 45 ticks matches the 2.25-second consume time given to LOQUE_MILK's consumable.
            return 45;
        }

        @Override
        public ItemStack finishUsingItem(final ItemStack stack, final Level level, final LivingEntity consumer) {
            final ItemStack result = super.finishUsingItem(stack, level, consumer);
            if (consumer instanceof Player) {
                return result;
            }
            // For a non-player consumer whose stack is used up, a fresh bucket is returned instead
            // of an empty stack.
            return result.isEmpty() ? new ItemStack(Items.BUCKET) : result;
        }
    }

    /**
     * Has no food component of its own; it relies on use() to start the 10-tick hold and adds one
     * translated description line under the usual tooltip.
     */
    private static final class AdamantineSpiceItem extends Item {
        private AdamantineSpiceItem(final Properties properties) {
            super(properties);
        }

        @Override
        public int getUseDuration(final ItemStack stack, final LivingEntity consumer) {
            return 10;
        }

        @Override
        public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display, final Consumer<Component> tooltipAdder, final TooltipFlag flag) {
            super.appendHoverText(stack, context, display, tooltipAdder, flag);
            tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.adamantine_spice.description_0"));
        }

        @Override
        public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
            // Starts the hold unconditionally. CONSUME reports the interaction as handled, so the
            // use is not passed on further.
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
    }
}
