/*
 * Adds the mod's brewing-stand recipes through a listener on NeoForge's
 * RegisterBrewingRecipesEvent, so none of them exist unless register is called. Item recipes turn
 * a bottle-like input plus an ingredient into a fixed output stack, and the two mixes turn awkward
 * potions into other potion types. Material items are looked up by string id in MaterialContent.
 */
package com.hp.thermalshockreforged.content.brewing;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

public final class NativeBrewing {
    private NativeBrewing() {
    }

    public static void register() {
        // The listener runs only when the event fires, so every registry holder read inside
        // recipes is resolved then, not at registration.
        NeoForge.EVENT_BUS.addListener(NativeBrewing::recipes);
    }

    private static void recipes(RegisterBrewingRecipesEvent event) {
        var builder = event.getBuilder();
        // addRecipe takes the input, the ingredient and the resulting stack. For example, a loque
        // milk bottle brewed with cocoa beans yields one status cocoa item.
        builder.addRecipe(Ingredient.of(UtilityContent.LOQUE_MILK_BOTTLE.get()),
                Ingredient.of(Items.COCOA_BEANS), new ItemStack(StatusContent.COCOA.get()));
        builder.addRecipe(Ingredient.of(Items.GLASS_BOTTLE),
                Ingredient.of(UtilityContent.LOQUE_MILK.get()), new ItemStack(UtilityContent.LOQUE_MILK_BOTTLE.get()));
        builder.addRecipe(Ingredient.of(Items.GLASS_BOTTLE),
                Ingredient.of(material("starfruit_item")), new ItemStack(GeoDecorContent.item(GeoDecorKind.BOTTLE_OF_STARLIGHT)));
        builder.addRecipe(Ingredient.of(Items.GLASS_BOTTLE),
                Ingredient.of(material("lunalemon_item")), new ItemStack(GeoDecorContent.item(GeoDecorKind.BOTTLE_OF_LUNARLIGHT)));
        builder.addRecipe(Ingredient.of(material("icy_snowcone")),
                Ingredient.of(material("starfruit_item")), new ItemStack(material("starry_snowcone")));
        builder.addRecipe(Ingredient.of(material("icy_snowcone")),
                Ingredient.of(material("lunalemon_item")), new ItemStack(material("lunar_snowcone")));
        builder.addRecipe(Ingredient.of(material("icy_snowcone")),
                Ingredient.of(material("barbubble_melon_slice")), new ItemStack(material("fizzy_snowcone")));
        // addMix works on potion types rather than items: an awkward potion plus the breather
        // sponge's item form becomes the vanilla water-breathing potion.
        builder.addMix(Potions.AWKWARD, TerrainContent.BREATHER_SPONGE.get().asItem(), Potions.WATER_BREATHING);
        builder.addMix(Potions.AWKWARD, material("bioelectric_cell"), StatusContent.ELECTRIFYING);
        // The output is a plain potion item carrying regeneration contents, built through
        // PotionContents rather than a mod item.
        builder.addRecipe(Ingredient.of(material("dew_bottle")),
                Ingredient.of(material("hearth_honey")), PotionContents.createItemStack(Items.POTION, Potions.REGENERATION));
    }

    /**
     * The id is a key into MaterialContent.items(), and the holder found there is resolved right
     * away, so this must run after registration.
     */
    private static Item material(String id) {
        return MaterialContent.items().get(id).get();
    }
}
