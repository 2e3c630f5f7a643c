/*
 * Brews each recipe the mod registers by calling the server's potion brewing mix directly, with
 * one ingredient stack and one bottle stack, as a brewing stand would. It checks the item or
 * potion that results. The cocoa case chains two brews, milk first and then cocoa, and then has a
 * player drink the result to check the effect it grants. A mix with no recipe gives an empty
 * stack, which the last assert relies on.
 */
package com.hp.thermalshockreforged.content.brewing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.hp.thermalshockreforged.content.weapons.Range;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;

/**
 * The brewing recipes the mod adds on RegisterBrewingRecipesEvent, brewed the way a brewing
 * stand asks the server's brewing (ingredient, bottle), and cocoa drunk.
 */
class NativeBrewingTest
{
    /**
     * Looks up a mod item by its id in the material registry map and resolves the registered item.
     */
    private static Item material(final String id)
    {
        return MaterialContent.items().get(id).get();
    }

    /**
     * The ingredient is always one fresh stack, while the bottle is passed in, so a brewed result
     * can be fed back in as the next bottle.
     */
    private static ItemStack brew(final Item ingredient, final ItemStack bottle)
    {
        return TestGame.server().server().potionBrewing().mix(new ItemStack(ingredient), bottle);
    }

    private static Holder<Potion> potion(final ItemStack stack)
    {
        // Reads the potion holder from the stack's potion contents; orElseThrow fails the test
        // when the stack holds no potion.
        return stack.get(DataComponents.POTION_CONTENTS).potion().orElseThrow();
    }

    @Test
    void cocoaBrewedFromLoqueMilkKeepsFrostbiteOffForThreeMinutes()
    {
        // The first brew turns a glass bottle into loque milk, and that milk is the bottle for the
        // second brew, which adds cocoa beans.
        final ItemStack milk = brew(UtilityContent.LOQUE_MILK.get(), new ItemStack(Items.GLASS_BOTTLE));
        final ItemStack cocoa = brew(Items.COCOA_BEANS, milk);
        assertTrue(cocoa.is(StatusContent.COCOA.get()));

        final ServerPlayer player = TestGame.player(Range.floor());
        player.setItemInHand(InteractionHand.MAIN_HAND, cocoa);
        // useItem starts drinking, and ticking for the item's own use duration lets the drink
        // finish on the server.
        player.gameMode.useItem(player, player.level(), cocoa, InteractionHand.MAIN_HAND);
        TestGame.server().tick(cocoa.getUseDuration(player));
        assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
        // 3600 ticks at 20 ticks a second is three minutes.
        assertEquals(3600, player.getEffect(StatusContent.COCOA_EFFECT).getDuration());
    }

    @Test
    void theOtherRecipesBrewTheirItemsAndPotions()
    {
        final ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
        // The snowcone takes the bottle's place, so the three snowcone recipes turn one snowcone
        // item into another.
        final ItemStack snowcone = new ItemStack(material("icy_snowcone"));
        assertTrue(brew(material("starfruit_item"), bottle).is(GeoDecorContent.item(GeoDecorKind.BOTTLE_OF_STARLIGHT)));
        assertTrue(brew(material("lunalemon_item"), bottle).is(GeoDecorContent.item(GeoDecorKind.BOTTLE_OF_LUNARLIGHT)));
        assertTrue(brew(material("starfruit_item"), snowcone).is(material("starry_snowcone")));
        assertTrue(brew(material("lunalemon_item"), snowcone).is(material("lunar_snowcone")));
        assertTrue(brew(material("barbubble_melon_slice"), snowcone).is(material("fizzy_snowcone")));
        // Hearth honey on a dew bottle brews plain regeneration, not a mod potion.
        assertEquals(Potions.REGENERATION, potion(brew(material("hearth_honey"), new ItemStack(material("dew_bottle")))));

        // The two mixes turn an awkward potion into theirs.
        final ItemStack awkward = PotionContents.createItemStack(Items.POTION, Potions.AWKWARD);
        // The mod's potion is compared by resource key, so the check does not depend on which
        // holder object the registry hands back.
        assertEquals(StatusContent.ELECTRIFYING.getKey(), potion(brew(material("bioelectric_cell"), awkward)).unwrapKey().orElseThrow());
        assertEquals(Potions.WATER_BREATHING, potion(brew(TerrainContent.BREATHER_SPONGE.get().asItem(), awkward)));
        // Water instead of an awkward potion matches no mix, and the result is an empty stack.
        assertTrue(brew(material("bioelectric_cell"), PotionContents.createItemStack(Items.POTION, Potions.WATER)).isEmpty());
    }
}
