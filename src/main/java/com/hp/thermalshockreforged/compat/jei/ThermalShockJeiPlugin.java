/*
 * Registers JEI categories, catalysts and recipe entries for sickle harvesting, NPC trades, altar
 * conversions, cache loot and six machine kinds. Sickle harvest entries come from the static crop
 * tables. All other entries are read from the client level's recipe data and from loot tables. JEI
 * calls registerCategories, then registerRecipeCatalysts, then registerRecipes, and all three read
 * the same static tables, so a machine or NPC must be added in those tables to get both a category
 * and its catalysts. Item ids are resolved through stack(), which turns unknown ids into empty
 * stacks that callers drop, so missing content shrinks the display instead of failing
 * registration.
 */
package com.hp.thermalshockreforged.compat.jei;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;
import com.hp.thermalshockreforged.content.recipe.AltarConversionRecipe;
import com.hp.thermalshockreforged.content.recipe.AssemblerRecipe;
import com.hp.thermalshockreforged.content.recipe.CentrifugeRecipe;
import com.hp.thermalshockreforged.content.recipe.ExtractionRecipe;
import com.hp.thermalshockreforged.content.recipe.LapidaryRecipe;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabPage;
import com.hp.thermalshockreforged.entity.whisper.WhisperPage;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

@JeiPlugin
public final class ThermalShockJeiPlugin implements IModPlugin {
    /**
     * JEI identifies this plugin by this id, so it must stay stable and unique.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "jei_plugin");
    /**
     * Prefix for every translation key built here; its trailing dot lets suffixes such as
     * "machine.energy" be appended directly.
     */
    private static final String KEY = "jei.thermal_shock_reforged.";
    /**
     * Each machine pairs a JEI recipe type with its block ids and a slot layout. The first block
     * id also names the category title. The input offset arrays line up with the slots that
     * registerRecipes builds: seven for the fabricator (six materials plus energy), three for the
     * centrifuge (two energy stacks plus the ingredient), eight for the assembler, and one for
     * each of the others.
     */
    private static final List<Machine> MACHINES = List.of(
        new Machine(MachineCategory.FABRICATOR, List.of("fabricator"), new MachineCategory.Layout(new int[][]{
            {0, 0}, {18, 0}, {36, 0}, {0, 18}, {18, 18}, {36, 18}, {18, 40}
        }, 62, 20, 92, 20, 1, 110, 58)),
        new Machine(MachineCategory.TRANSMUTATOR, List.of("transmutator"),
            new MachineCategory.Layout(new int[][]{{0, 20}}, 24, 20, 54, 20, 1, 72, 40)),
        new Machine(MachineCategory.EXTRACTOR, List.of("extractor"),
            new MachineCategory.Layout(new int[][]{{0, 20}}, 24, 20, 54, 20, 1, 72, 52)),
        new Machine(MachineCategory.CENTRIFUGE, List.of("centrifuge"),
            new MachineCategory.Layout(new int[][]{{0, 20}, {18, 2}, {36, 20}}, 60, 20, 90, 20, 1, 108, 40)),
        new Machine(MachineCategory.LAPIDARY, List.of("lapidarian_workbench"),
            new MachineCategory.Layout(new int[][]{{0, 20}}, 24, 20, 54, 2, 6, 162, 56)),
        new Machine(MachineCategory.ASSEMBLER, List.of("assembler"), new MachineCategory.Layout(new int[][]{
            {0, 0}, {18, 0}, {36, 0}, {54, 0}, {0, 20}, {18, 20}, {36, 20}, {54, 20}
        }, 72, 20, 102, 20, 1, 132, 58))
    );
    /**
     * Keys are the NPC names passed to trade(), and also form the spawn egg ids used as catalysts
     * ("florist" becomes "florist_spawn_egg"). Values are location descriptors in the forms parsed
     * by location(). An NPC missing here still gets a trade page, just with no location lines.
     */
    private static final Map<String, List<String>> TRADE_LOCATIONS = Map.of(
        "florist", List.of("shalespring@fixed_loqendia"),
        "shutterbug", List.of("shalespring@fixed_loqendia"),
        "ly", List.of("kiosk", "lavender_palace@fixed_aqeron"),
        "concierge", List.of("cathedral"),
        "whisper", List.of("large_campsite", "stardust_garden@natural"),
        "lab_machinist", List.of("machinist_lab")
    );
    /**
     * Index 0, 1 and 2 are matched against Crop.tiers() (base, claw, stratosilver), so the number
     * of tiers here must equal the number of drop lists in each Crop. Every sickle in a tier
     * shares that tier's drop list.
     */
    private static final List<List<String>> SICKLE_TIERS = List.of(
        List.of("ruby_sickle", "bloodstone_sickle", "carborundum_sickle"),
        List.of("claw_sickle"),
        List.of("stratosilver_sickle")
    );
    /**
     * Shown together as one alternating drop slot on every entry above the base tier.
     */
    private static final List<String> ANCIENT_SEEDS = List.of(
        "ancient_skorio_seed", "ancient_barbubble_seed", "dewleaf_seed", "hearthfly_branch_seed",
        "frost_lotus_seed", "neoflorm_seed", "volatine_seed"
    );
    /**
     * Several plant ids for one crop; they become alternatives in a single plant slot.
     */
    private static final List<String> SPARKLER_PLANT = List.of(
        "vermillion_sparkler_stem", "vermillion_sparkler_top_1",
        "vermillion_sparkler_top_2", "vermillion_sparkler_top_3"
    );
    private static final List<String> COMMON_BIOMES = List.of("borean_forest", "vermillion_woods", "stardust_garden");
    /**
     * Each crop lists plant ids, the biomes where it grows wild, and drop lists for the three
     * sickle tiers. An amount of "2" shows two items, "1-2" shows the maximum with a range note,
     * and "60%" shows one item with a chance note. A crop with an empty biome list appears only in
     * the planter category.
     */
    private static final List<Crop> CROPS = List.of(
        new Crop(List.of("skorio"), COMMON_BIOMES,
            List.of(d("skorio_petal", "2"), d("skorio_seed", "1-2")),
            List.of(d("skorio_petal", "2"), d("skorio_seed", "1-2")),
            List.of(d("skorio_petal", "3"), d("skorio_seed", "1-3"), d("ancient_skorio_seed", "60%"))),
        new Crop(List.of("barbubble"), COMMON_BIOMES,
            List.of(d("barbubble_melon", "2"), d("barbubble_seed", "1-2")),
            List.of(d("barbubble_melon", "2"), d("barbubble_seed", "1-2")),
            List.of(d("barbubble_melon", "3"), d("barbubble_seed", "1-3"), d("ancient_barbubble_seed", "60%"))),
        new Crop(SPARKLER_PLANT, List.of("vermillion_woods"),
            List.of(d("steelstem", "2"), d("sparkler_seed", "1-2")),
            List.of(d("steelstem", "2"), d("sparkler_seed", "1-2")),
            List.of(d("steelstem", "3"), d("sparkler_seed", "1-3"))),
        new Crop(List.of("visi_bulb"), List.of("glaciation"),
            List.<String[]>of(d("visi_bulb_seed", "1-2")), List.<String[]>of(d("visi_bulb_seed", "1-3")),
            List.<String[]>of(d("visi_bulb_seed", "2-3"))),
        new Crop(List.of("ancient_skorio"), List.of(), List.of(d("skorio_petal", "5"), d("ancient_skorio_seed", "1-2")),
            List.of(d("skorio_petal", "5"), d("ancient_skorio_seed", "1-2")), List.of(d("skorio_petal", "7"), d("ancient_skorio_seed", "1-3"))),
        new Crop(List.of("ancient_barbubble"), List.of(), List.of(d("barbubble_melon_slice", "5"), d("ancient_barbubble_seed", "1-2")),
            List.of(d("barbubble_melon_slice", "5"), d("ancient_barbubble_seed", "1-2")), List.of(d("barbubble_melon_slice", "8"), d("ancient_barbubble_seed", "1-3"))),
        new Crop(List.of("dewleaf"), List.of(), List.of(d("dew_bottle", "1-2"), d("dewleaf_seed", "1-2")),
            List.of(d("dew_bottle", "1-2"), d("dewleaf_seed", "1-2")), List.of(d("dew_bottle", "2-4"), d("dewleaf_seed", "1-3"))),
        new Crop(List.of("neoflorm"), List.of(), List.of(d("neoflorm_crystal", "2"), d("neoflorm_seed", "1-2")),
            List.of(d("neoflorm_crystal", "2-3"), d("neoflorm_seed", "1-2")),
            List.of(d("neoflorm_crystal", "2-6"), d("neoflorm_seed", "1-2"), d("stellar_scrap", "50%"))),
        new Crop(List.of("frost_lotus"), List.of(), List.of(d("frost_pearl", "2"), d("frost_lotus_seed", "1-2")),
            List.of(d("frost_pearl", "2"), d("frost_lotus_seed", "1-2")), List.of(d("frost_pearl", "3"), d("frost_lotus_seed", "1-3"))),
        new Crop(List.of("hearthfly_branch"), List.of(), List.of(d("hearth_honey", "2"), d("hearthfly_branch_seed", "1-2")),
            List.of(d("hearth_honey", "2"), d("hearthfly_branch_seed", "1-2")), List.of(d("hearth_honey", "2"), d("hearthfly_branch_seed", "1-3"))),
        new Crop(List.of("volatine"), List.of(), List.of(d("minecraft:gunpowder", "2"), d("volatine_seed", "1-2")),
            List.of(d("minecraft:gunpowder", "2"), d("volatine_seed", "1-2")), List.of(d("minecraft:gunpowder", "2"), d("volatine_seed", "1-2"))),
        new Crop(List.of("gel_bulb"), List.of(), List.of(d("springelatin_ball", "1-2"), d("gel_bulb_seed", "1-2")),
            List.of(d("springelatin_ball", "1-2"), d("gel_bulb_seed", "1-2")), List.of(d("springelatin_ball", "2-5"), d("gel_bulb_seed", "1-3")))
    );

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        // Both harvest categories come from one class. They differ in type constant, icon and
        // extra stack list, which is empty for wild harvesting and holds the planter pot and box
        // for potted harvesting.
        registration.addRecipeCategories(new SickleHarvestCategory(helper, SickleHarvestCategory.WILD, stack("ruby_sickle", "1"), List.of()));
        registration.addRecipeCategories(new SickleHarvestCategory(helper, SickleHarvestCategory.POT, stack("planter_pot", "1"), stacks(List.of("planter_pot", "planter_box"))));
        registration.addRecipeCategories(new NpcTradeCategory(helper, stack("adamantine_spice", "1")));
        registration.addRecipeCategories(new AltarCategory(helper, stack("frigid_altar", "1")));
        registration.addRecipeCategories(new CacheLootCategory(helper, stack("cryonic_cache", "1")));
        // One category per machine; the title key is built from the first block id, for example
        // "block.thermal_shock_reforged.fabricator".
        for (Machine machine : MACHINES) {
            registration.addRecipeCategories(new MachineCategory(helper, machine.type(), "block.thermal_shock_reforged." + machine.blocks().getFirst(), stacks(machine.blocks()), machine.layout()));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Every sickle of every tier opens both harvest categories. The tier only changes which
        // drops an entry shows, not which sickle opens it.
        for (List<String> tier : SICKLE_TIERS) {
            for (ItemStack sickle : stacks(tier)) {
                registration.addRecipeCatalyst(sickle, SickleHarvestCategory.WILD);
                registration.addRecipeCatalyst(sickle, SickleHarvestCategory.POT);
            }
        }
        // Planters open only the potted category, because wild entries need no planter.
        for (ItemStack planter : stacks(List.of("planter_pot", "planter_box"))) {
            registration.addRecipeCatalyst(planter, SickleHarvestCategory.POT);
        }
        // stack() returns an empty stack when an NPC has no spawn egg item, and such NPCs get no
        // catalyst.
        for (String npc : TRADE_LOCATIONS.keySet()) {
            ItemStack egg = stack(npc + "_spawn_egg", "1");
            if (!egg.isEmpty()) {
                registration.addRecipeCatalyst(egg, NpcTradeCategory.TYPE);
            }
        }
        for (Machine machine : MACHINES) {
            for (ItemStack block : stacks(machine.blocks())) {
                registration.addRecipeCatalyst(block, machine.type());
            }
        }
        for (ItemStack altar : stacks(List.of("frigid_altar", "ferrous_altar"))) {
            registration.addRecipeCatalyst(altar, AltarCategory.TYPE);
        }
        for (ItemStack cache : stacks(List.of("cryonic_cache", "super_cryonic_cache", "enchanted_cache"))) {
            registration.addRecipeCatalyst(cache, CacheLootCategory.TYPE);
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Sickle entries are built before the level check below, so they are registered even when
        // no client level exists.
        ArrayList<SickleHarvestEntry> wild = new ArrayList<>();
        ArrayList<SickleHarvestEntry> pot = new ArrayList<>();
        // Each crop adds one potted entry per sickle tier, plus one wild entry per tier if it has
        // biomes. Skorio yields three of each; dewleaf yields three potted entries only.
        for (Crop crop : CROPS) {
            List<ItemStack> plant = stacks(crop.plant());
            // A crop whose plant ids all fail to resolve is skipped, since an entry without a
            // plant slot has nothing to show.
            if (plant.isEmpty()) {
                continue;
            }
            ArrayList<Component> biomes = new ArrayList<>();
            for (String biome : crop.biomes()) {
                biomes.add(Component.translatable("biome.thermal_shock_reforged." + biome));
            }
            for (int tier = 0; tier < SICKLE_TIERS.size(); tier++) {
                List<ItemStack> sickles = stacks(SICKLE_TIERS.get(tier));
                ArrayList<SickleHarvestEntry.Drop> drops = new ArrayList<>();
                // Unresolved drop items are dropped from the list, so an entry can show fewer
                // drops than its table lists.
                for (String[] drop : crop.tiers().get(tier)) {
                    ItemStack stack = stack(drop[0], drop[1]);
                    if (!stack.isEmpty()) {
                        drops.add(new SickleHarvestEntry.Drop(List.of(stack), note(drop[1])));
                    }
                }
                // Claw and stratosilver tiers add one slot for the ancient seeds with a shared
                // note, on top of the crop's own drops.
                if (tier > 0) {
                    drops.add(new SickleHarvestEntry.Drop(stacks(ANCIENT_SEEDS),
                        Component.translatable(KEY + "sickle_harvest.ancient_seeds")));
                }
                // The wild and potted entries for the same tier share one drops list instance.
                pot.add(new SickleHarvestEntry(sickles, plant, drops, List.of()));
                if (!biomes.isEmpty()) {
                    wild.add(new SickleHarvestEntry(sickles, plant, drops, biomes));
                }
            }
        }
        registration.addRecipes(SickleHarvestCategory.WILD, wild);
        registration.addRecipes(SickleHarvestCategory.POT, pot);
        ThermalShockReforged.LOGGER.debug("JEI sickle harvest registered: wild={}, pot={}", wild.size(), pot.size());
        // Recipe data and the recipe manager are reached through the client level. Without a
        // level, every data-driven category stays empty for this registration.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            ThermalShockReforged.LOGGER.warn("JEI data recipes skipped: client level unavailable");
            return;
        }
        // Insertion order fixes page order: florist, ly, shutterbug, concierge, whisper, lab
        // machinist. An NPC gets a map entry only after its first trade recipe is found.
        LinkedHashMap<String, List<NpcTradeEntry.Row>> rows = new LinkedHashMap<>();
        for (var page : FloristPage.values()) {
            if (page.trade != null) {
                trade(rows, level, "florist", page.trade);
            }
        }
        for (var page : LyPage.values()) {
            if (page.trade != null) {
                trade(rows, level, "ly", page.trade);
            }
        }
        for (var page : ShutterbugPage.values()) {
            if (page.trade != null) {
                trade(rows, level, "shutterbug", page.trade);
            }
        }
        for (var page : ConciergePage.values()) {
            if (page.trade != null) {
                trade(rows, level, "concierge", page.trade);
            }
        }
        // Whisper and lab pages pass their own page id as the trade id, filtered by their
        // inventory and trade flags. The other NPCs pass their non-null trade field.
        for (var page : WhisperPage.values()) {
            if (page.inventory) {
                trade(rows, level, "whisper", page.id);
            }
        }
        for (var page : LabPage.values()) {
            if (page.trade()) {
                trade(rows, level, "lab_machinist", page.id);
            }
        }
        ArrayList<NpcTradeEntry> pages = new ArrayList<>();
        for (var npc : rows.entrySet()) {
            ArrayList<Component> info = new ArrayList<>();
            // Location lines come first, in the order listed in TRADE_LOCATIONS.
            for (String location : TRADE_LOCATIONS.getOrDefault(npc.getKey(), List.of())) {
                info.add(location(location));
            }
            // Only the lab machinist page gets an extra advancement requirement line, after its
            // locations.
            if (npc.getKey().equals("lab_machinist")) {
                info.add(requires(RecipeContent.id("uneasy_alliance_1")));
            }
            pages.add(new NpcTradeEntry(npc.getKey(), npc.getValue(), info));
        }
        registration.addRecipes(NpcTradeCategory.TYPE, pages);
        ThermalShockReforged.LOGGER.debug("JEI npc trades registered: pages={}, rows={}", pages.size(), rows.values().stream().mapToInt(List::size).sum());
        ArrayList<MachineEntry> fabrication = new ArrayList<>();
        for (FabricatorPage page : FabricatorPage.values()) {
            // Guide pages have no recipe of their own and are skipped without a warning.
            if (page.isGuide()) {
                continue;
            }
            // The page's recipe id is looked up directly in the recipe map. A missing holder or a
            // recipe of another type falls through to the warning below.
            var holder = RecipeContent.recipes(level).byKey(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.RECIPE, page.recipe));
            if (holder != null && holder.value() instanceof FabricationRecipe recipe) {
                ArrayList<MachineEntry.Slot> inputs = new ArrayList<>();
                // Six material slots, padded with empty ones, followed by the energy slot
                for (int index = 0; index < 6; index++) {
                    if (index < recipe.materials().size()) {
                        // Only the first six materials get slots, matching the six material
                        // positions in the fabricator layout. Each stack carries the material's
                        // count.
                        inputs.add(slot(new ItemStack(recipe.materials().get(index).item(), recipe.materials().get(index).count())));
                    } else {
                        inputs.add(new MachineEntry.Slot(List.of(), List.of()));
                    }
                }
                // The energy cost fills the seventh slot, which is the last offset in the
                // fabricator layout, and carries its own label.
                inputs.add(new MachineEntry.Slot(List.of(new ItemStack(recipe.energy().item(), recipe.energy().count())),
                    List.of(Component.translatable(KEY + "machine.energy"))));
                // Fabrication shows no experience label, so null and an empty tooltip list are
                // passed.
                fabrication.add(new MachineEntry(inputs, List.of(slot(recipe.result().copy())), null, List.of()));
            } else {
                ThermalShockReforged.LOGGER.warn("JEI fabrication recipe missing: {}", page.recipe);
            }
        }
        registration.addRecipes(MachineCategory.FABRICATOR, fabrication);
        ArrayList<MachineEntry> transmutation = new ArrayList<>();
        for (var holder : RecipeContent.TRANSMUTATION.all(level)) {
            // Each transmutation is one ingredient slot holding every matching item, and one
            // result slot.
            transmutation.add(new MachineEntry(List.of(slot(holder.value().ingredient())), List.of(slot(holder.value().result().create())), null, List.of()));
        }
        registration.addRecipes(MachineCategory.TRANSMUTATOR, transmutation);
        ArrayList<MachineEntry> extraction = new ArrayList<>();
        for (var holder : RecipeContent.EXTRACTION.all(level)) {
            ExtractionRecipe recipe = holder.value();
            ArrayList<Component> inputNotes = new ArrayList<>();
            // A recipe gated by an advancement shows that advancement's title on its input slot.
            if (recipe.advancement().isPresent()) {
                inputNotes.add(Component.translatable(KEY + "machine.advancement", advancementTitle(recipe.advancement().get())));
            }
            ArrayList<MachineEntry.Slot> outputs = new ArrayList<>();
            for (ExtractionRecipe.Output output : recipe.outputs()) {
                ArrayList<Component> notes = new ArrayList<>();
                // Guaranteed outputs get no chance note. Others show percent(), for example 0.25
                // becomes "25%".
                if (!output.guaranteed()) {
                    notes.add(Component.translatable(KEY + "sickle_harvest.chance", percent(output.chance())));
                }
                // A count note is added only when the repeat range varies; a fixed repeat is
                // already shown in the stack size.
                if (output.repeat().minInclusive() != output.repeat().maxInclusive()) {
                    notes.add(Component.translatable(KEY + "sickle_harvest.count", range(output.repeat())));
                }
                // The displayed stack holds the item count times the largest repeat, with at least
                // one repeat. An item count of 2 with a repeat of 1 to 3 shows 6; a repeat range
                // reaching at most 0 shows 2.
                outputs.add(new MachineEntry.Slot(List.of(output.item().create().copyWithCount(output.item().count() * Math.max(1, output.repeat().maxInclusive()))), notes));
            }
            // The label beside the arrow is chosen in order: levels first, then total points for a
            // fixed orb count, then a value-times-range text.
            Component xp = null;
            ArrayList<Component> xpTooltip = new ArrayList<>();
            if (recipe.levels() > 0) {
                xp = Component.translatable(KEY + "machine.xp_levels", recipe.levels());
                xpTooltip.add(Component.translatable(KEY + "machine.levels_gain", recipe.levels()));
            }
            if (recipe.experience().isPresent()) {
                ExtractionRecipe.Experience experience = recipe.experience().get();
                var orbs = experience.orbs();
                // Exactly one orb shows plain points; any other orb range shows the orb range and
                // the value per orb.
                if (orbs.minInclusive() == 1 && orbs.maxInclusive() == 1) {
                    xpTooltip.add(Component.translatable(KEY + "machine.xp_points", experience.value()));
                } else {
                    xpTooltip.add(Component.translatable(KEY + "machine.xp_orbs", range(orbs), experience.value()));
                }
                // With a fixed orb count the label is the product, so a value of 5 with three orbs
                // shows "15".
                if (xp == null && orbs.minInclusive() == orbs.maxInclusive()) {
                    xp = Component.literal(String.valueOf(experience.value() * orbs.minInclusive()));
                }
                // With a varying orb count the label keeps both parts, so a value of 5 with two to
                // four orbs shows "5×2~4". Experience does not replace a levels label set above,
                // although its tooltip lines are still added.
                if (xp == null) {
                    xp = Component.literal(experience.value() + "×" + range(orbs));
                }
            }
            extraction.add(new MachineEntry(List.of(new MachineEntry.Slot(recipe.ingredient().items().map(ItemStack::new).toList(), inputNotes)), outputs, xp, xpTooltip));
        }
        registration.addRecipes(MachineCategory.EXTRACTOR, extraction);
        ArrayList<MachineEntry> centrifuge = new ArrayList<>();
        for (var holder : RecipeContent.CENTRIFUGE.all(level)) {
            CentrifugeRecipe recipe = holder.value();
            // A centrifuge recipe is read as two energy ingredients followed by the main
            // ingredient, which needs at least two energy entries. These three slots fill the
            // centrifuge layout's three offsets.
            centrifuge.add(new MachineEntry(List.of(slot(recipe.energy().get(0)), slot(recipe.energy().get(1)), slot(recipe.ingredient())),
                List.of(slot(recipe.result().create())), null, List.of()));
        }
        registration.addRecipes(MachineCategory.CENTRIFUGE, centrifuge);
        ArrayList<MachineEntry> lapidary = new ArrayList<>();
        for (var holder : RecipeContent.LAPIDARY.all(level)) {
            LapidaryRecipe recipe = holder.value();
            ArrayList<Component> notes = new ArrayList<>();
            // Bonus roll and springling chances are notes on the input slot, since neither has an
            // output stack of its own.
            if (recipe.extraRollChance() > 0) {
                notes.add(Component.translatable(KEY + "machine.extra_roll", percent(recipe.extraRollChance())));
            }
            if (recipe.springlingChance() > 0) {
                notes.add(Component.translatable(KEY + "machine.springling", percent(recipe.springlingChance())));
            }
            ArrayList<MachineEntry.Slot> outputs = new ArrayList<>();
            // Loot outputs come first, flattened across pools, and the fixed result, if any,
            // follows them.
            if (recipe.lootTable().isPresent()) {
                outputs.addAll(loot(recipe.lootTable().get().identifier()));
            }
            if (recipe.result().isPresent()) {
                ArrayList<Component> resultNotes = new ArrayList<>();
                if (recipe.advancement().isPresent()) {
                    resultNotes.add(Component.translatable(KEY + "machine.advancement", advancementTitle(recipe.advancement().get())));
                }
                outputs.add(new MachineEntry.Slot(List.of(recipe.result().get().create()), resultNotes));
            }
            // A lapidary recipe with neither a loot table nor a result, or whose table gives no
            // items, is left out.
            if (!outputs.isEmpty()) {
                lapidary.add(new MachineEntry(List.of(new MachineEntry.Slot(recipe.ingredient().items().map(ItemStack::new).toList(), notes)),
                    outputs, null, List.of()));
            }
        }
        registration.addRecipes(MachineCategory.LAPIDARY, lapidary);
        ArrayList<MachineEntry> assembly = new ArrayList<>();
        for (var holder : RecipeContent.ASSEMBLER.all(level)) {
            AssemblerRecipe recipe = holder.value();
            ArrayList<MachineEntry.Slot> inputs = new ArrayList<>();
            for (AssemblerRecipe.Cost cost : recipe.materials()) {
                inputs.add(slot(new ItemStack(cost.item().value(), cost.count())));
            }
            assembly.add(new MachineEntry(inputs, List.of(slot(recipe.result().create())), null, List.of()));
        }
        registration.addRecipes(MachineCategory.ASSEMBLER, assembly);
        ArrayList<MachineEntry> altars = new ArrayList<>();
        // One component instance is shared by every altar slot of every recipe.
        MutableComponent unlock = Component.translatable(KEY + "altar.unlock");
        for (var holder : RecipeContent.ALTAR_CONVERSION.all(level)) {
            AltarConversionRecipe recipe = holder.value();
            ArrayList<MachineEntry.Slot> inputs = new ArrayList<>();
            ArrayList<Component> coreNotes = new ArrayList<>();
            // The pylon core gets two notes, one on where it comes from and one on placing it.
            // Other cores show no notes.
            if (recipe.core().is(RecipeContent.id("pylon_core"))) {
                coreNotes.add(Component.translatable(KEY + "altar.core_source"));
                coreNotes.add(Component.translatable(KEY + "altar.place"));
            }
            inputs.add(new MachineEntry.Slot(List.of(new ItemStack(recipe.core().value())), coreNotes));
            // Each altar the recipe accepts gets its own input slot after the core. Frigid altars
            // add a location and an unbreakable note; ferrous altars add a crafting note; all of
            // them end with the unlock note.
            for (var altar : recipe.altars()) {
                ArrayList<Component> altarNotes = new ArrayList<>();
                if (altar.is(RecipeContent.id("frigid_altar"))) {
                    altarNotes.add(location("blizzard_outpost"));
                    altarNotes.add(Component.translatable(KEY + "altar.frigid_unbreakable"));
                }
                if (altar.is(RecipeContent.id("ferrous_altar"))) {
                    altarNotes.add(Component.translatable(KEY + "altar.ferrous_craft"));
                }
                altarNotes.add(unlock);
                inputs.add(new MachineEntry.Slot(List.of(new ItemStack(altar.value())), altarNotes));
            }
            // Altar outputs are the conversion loot table flattened. An empty or unreadable table
            // drops the recipe.
            List<MachineEntry.Slot> outputs = loot(recipe.lootTable().identifier());
            if (!outputs.isEmpty()) {
                altars.add(new MachineEntry(inputs, outputs, null, List.of()));
            }
        }
        registration.addRecipes(AltarCategory.TYPE, altars);
        ArrayList<CacheLootEntry> caches = new ArrayList<>();
        MutableComponent consumed = Component.translatable(KEY + "cache.consumed");
        // These requirement slots are built once and reused across the cache entries below.
        MachineEntry.Slot key = new MachineEntry.Slot(stacks(List.of("cryonic_key")), List.of(Component.translatable(KEY + "cache.key")));
        MachineEntry.Slot trapped = new MachineEntry.Slot(stacks(List.of("trapped_cache_pad")),
            List.of(Component.translatable(KEY + "cache.trapped", Component.translatable("entity.thermal_shock_reforged.bonerahna"))));
        MachineEntry.Slot pads = new MachineEntry.Slot(stacks(List.of("ferrous_cache_pad", "shale_cache_pad")),
            List.of(Component.translatable(KEY + "cache.pad")));
        // The cryonic cache needs the key or the trapped pad, the super cryonic cache needs only
        // the key, and the enchanted cache needs one of the two pads.
        caches.add(cache("cryonic_cache", "blocks/cryonic_cache", List.of(key, trapped), consumed));
        caches.add(cache("super_cryonic_cache", "blocks/super_cryonic_cache", List.of(key), consumed));
        caches.add(cache("enchanted_cache", "enchanted_cache_loot", List.of(pads), consumed));
        registration.addRecipes(CacheLootCategory.TYPE, caches);
        ThermalShockReforged.LOGGER.debug("JEI data recipes registered: fabrication={}, transmutation={}, extraction={}, centrifuge={}, lapidary={}, assembler={}, altar={}, caches={}",
            fabrication.size(), transmutation.size(), extraction.size(), centrifuge.size(), lapidary.size(), assembly.size(), altars.size(), caches.size());
    }

    /**
     * Builds one cache entry made of a header line and then loot lines. The header shows the cache
     * stack with the consumed note, followed by the given requirement slots, and is titled with
     * the cache block name. Loot lines have no title, and pool boundaries are kept, so items from
     * different pools never share a line.
     */
    private static CacheLootEntry cache(String cache, String table, List<MachineEntry.Slot> requirements, Component consumed) {
        ArrayList<CacheLootEntry.Line> lines = new ArrayList<>();
        ArrayList<MachineEntry.Slot> header = new ArrayList<>();
        header.add(new MachineEntry.Slot(stacks(List.of(cache)), List.of(consumed)));
        header.addAll(requirements);
        lines.add(new CacheLootEntry.Line(header, Component.translatable("block.thermal_shock_reforged." + cache)));
        // Each loot pool is split into lines of at most nine slots
        for (List<MachineEntry.Slot> pool : lootPools(RecipeContent.id(table))) {
            // A pool of 20 slots becomes lines of 9, 9 and 2. Each line is a subList view of the
            // pool list. A pool with no slots adds no lines.
            for (int start = 0; start < pool.size(); start += 9) {
                lines.add(new CacheLootEntry.Line(pool.subList(start, Math.min(pool.size(), start + 9)), null));
            }
        }
        return new CacheLootEntry(lines);
    }

    private static MachineEntry.Slot slot(Ingredient ingredient) {
        // Every item the ingredient matches becomes an alternative in one slot, each stack with a
        // count of one and no notes.
        return new MachineEntry.Slot(ingredient.items().map(ItemStack::new).toList(), List.of());
    }

    private static Component advancementTitle(Identifier id) {
        // Only the path is used, so two advancements with the same path in different namespaces
        // share one title key.
        return Component.translatable("advancements." + id.getPath() + ".title");
    }

    private static String percent(float chance) {
        // Locale.ROOT keeps the decimal point as '.', which the ".0" check relies on. A chance of
        // 0.6 becomes "60.0" and then "60%", while 0.125 stays "12.5%".
        String text = String.format(java.util.Locale.ROOT, "%.1f", chance * 100.0F);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "%";
    }

    private static String range(net.minecraft.util.valueproviders.IntProvider provider) {
        // A fixed provider prints one number, for example "2". A varying one prints "min~max", for
        // example "1~3", the same "~" form used in the other count notes.
        if (provider.minInclusive() == provider.maxInclusive()) {
            return String.valueOf(provider.minInclusive());
        }
        return provider.minInclusive() + "~" + provider.maxInclusive();
    }

    /**
     * Adds one row for an NPC trade page id to that NPC's list. A missing recipe is logged and
     * skipped, so an NPC whose trades are all missing gets no page. The row holds the cost stacks
     * in recipe order, the level cost, the result, and an optional advancement requirement, which
     * stays null when the recipe has none.
     */
    private static void trade(Map<String, List<NpcTradeEntry.Row>> rows, Level level, String npc, String page) {
        NpcTradeRecipe recipe = RecipeContent.NPC_TRADE.get(level, NpcTradeRecipe.id(page));
        if (recipe == null) {
            ThermalShockReforged.LOGGER.warn("JEI npc trade recipe missing: {}", NpcTradeRecipe.id(page));
            return;
        }
        ArrayList<ItemStack> costs = new ArrayList<>();
        for (FabricationRecipe.Cost cost : recipe.costs()) {
            costs.add(new ItemStack(cost.item(), cost.count()));
        }
        Component condition = null;
        if (recipe.requires().isPresent()) {
            condition = requires(recipe.requires().get());
        }
        // The NPC's list is created on the first found trade, which also fixes that NPC's position
        // in the LinkedHashMap.
        rows.computeIfAbsent(npc, ignored -> new ArrayList<>())
            .add(new NpcTradeEntry.Row(costs, recipe.levels(), recipe.result().create(), condition));
    }

    private static MachineEntry.Slot slot(ItemStack stack) {
        return new MachineEntry.Slot(List.of(stack), List.of());
    }

    private static List<MachineEntry.Slot> loot(Identifier table) {
        // Joins every pool into one list, dropping the pool boundaries that cache() keeps.
        ArrayList<MachineEntry.Slot> outputs = new ArrayList<>();
        for (List<MachineEntry.Slot> pool : lootPools(table)) {
            outputs.addAll(pool);
        }
        return outputs;
    }

    /** Prefers the loaded loot table of the integrated server, otherwise reads the JSON bundled in the mod jar. */
    private static JsonObject lootJson(Identifier table) {
        var server = Minecraft.getInstance().getSingleplayerServer();
        // Only an integrated server exposes loaded tables here, so on a multiplayer client the
        // bundled file is always used.
        if (server != null) {
            LootTable loaded = server.reloadableRegistries().getLootTable(net.minecraft.resources.ResourceKey.create(
                Registries.LOOT_TABLE, table));
            // EMPTY stands for a table the server does not have, which falls through to the
            // bundled file without a warning.
            if (loaded != LootTable.EMPTY) {
                // The loaded table is encoded back to JSON so both sources go through the same
                // parser in lootPools. A datapack override therefore shows its own contents.
                var encoded = LootTable.DIRECT_CODEC.encodeStart(server.registryAccess().createSerializationContext(com.mojang.serialization.JsonOps.INSTANCE), loaded).result();
                if (encoded.isPresent() && encoded.get().isJsonObject()) {
                    return encoded.get().getAsJsonObject();
                }
                ThermalShockReforged.LOGGER.warn("JEI loot table encode failed, falling back to bundled file: {}", table);
            }
        }
        // The bundled file is looked up on the classpath as
        // "/data/<namespace>/loot_table/<path>.json".
        String path = "/data/" + table.getNamespace() + "/loot_table/" + table.getPath() + ".json";
        try (var stream = ThermalShockJeiPlugin.class.getResourceAsStream(path)) {
            if (stream == null) {
                ThermalShockReforged.LOGGER.warn("JEI loot table missing: {}", path);
                return null;
            }
            // A missing file or a read or parse error returns null, which lootPools treats as a
            // table with no pools. The try block closes the stream on every path.
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception exception) {
            ThermalShockReforged.LOGGER.warn("JEI loot table read failed: {}", path, exception);
            return null;
        }
    }

    /**
     * Returns one slot list per pool, in file order. Each slot holds an item entry's stack with
     * notes for rolls, roll chance, count range and enchanting.
     */
    private static List<List<MachineEntry.Slot>> lootPools(Identifier table) {
        ArrayList<List<MachineEntry.Slot>> pools = new ArrayList<>();
        JsonObject root = lootJson(table);
        if (root == null || !root.has("pools")) {
            return pools;
        }
        try {
            for (JsonElement poolElement : root.getAsJsonArray("pools")) {
                JsonObject pool = poolElement.getAsJsonObject();
                String rolls = range(pool.get("rolls"));
                // The total counts all entries, including non-item entries skipped below. A pool
                // with an item of weight 3 and an empty entry of weight 1 shows 75.0% for the
                // item.
                int total = 0;
                for (JsonElement entry : pool.getAsJsonArray("entries")) {
                    total += weight(entry.getAsJsonObject());
                }
                ArrayList<MachineEntry.Slot> outputs = new ArrayList<>();
                // The list is added before it is filled, so a pool with no item entries still
                // takes a place as an empty list.
                pools.add(outputs);
                for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryElement.getAsJsonObject();
                    // Only item entries are shown. Tag, group and empty entries, whose type does
                    // not end in "item", are skipped.
                    if (!entry.get("type").getAsString().endsWith("item")) {
                        continue;
                    }
                    String count = "1";
                    boolean enchanted = false;
                    if (entry.has("functions")) {
                        for (JsonElement functionElement : entry.getAsJsonArray("functions")) {
                            JsonObject function = functionElement.getAsJsonObject();
                            String name = function.get("function").getAsString();
                            // Function names are matched by suffix, so namespaced forms such as
                            // "minecraft:set_count" match. When several set_count functions
                            // appear, the last one wins.
                            if (name.endsWith("set_count")) {
                                count = range(function.get("count"));
                            }
                            if (name.endsWith("enchant_with_levels")) {
                                enchanted = true;
                            }
                        }
                    }
                    // Takes the upper bound of the count text: "2~5" gives "5" and "3" gives "3".
                    // That number becomes the stack size, raised to at least 1.
                    String max = count.substring(count.lastIndexOf('~') + 1);
                    ItemStack stack = stack(entry.get("name").getAsString(), String.valueOf(Math.max(1, Integer.parseInt(max))));
                    if (stack.isEmpty()) {
                        continue;
                    }
                    ArrayList<Component> notes = new ArrayList<>();
                    notes.add(Component.translatable(KEY + "machine.rolls", rolls));
                    // The share of the pool's total weight, with one decimal: weight 2 out of a
                    // total of 8 shows "25.0%".
                    notes.add(Component.translatable(KEY + "machine.roll_chance", String.format(java.util.Locale.ROOT, "%.1f%%", weight(entry) * 100.0D / total)));
                    if (count.contains("~")) {
                        notes.add(Component.translatable(KEY + "sickle_harvest.count", count));
                    }
                    if (enchanted) {
                        notes.add(Component.translatable(KEY + "machine.enchanted"));
                    }
                    outputs.add(new MachineEntry.Slot(List.of(stack), notes));
                }
            }
            return pools;
        } catch (Exception exception) {
            ThermalShockReforged.LOGGER.warn("JEI loot table parse failed: {}", table, exception);
            return pools;
        }
    }

    private static int weight(JsonObject entry) {
        // Entries without a weight count as 1, the loot table default.
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static String range(JsonElement element) {
        // Accepts a bare number, a constant {"value": n}, or a {"min", "max"} pair:
        // {"min":1,"max":3} gives "1~3" and {"min":2,"max":2} gives "2". Any other provider shape
        // has no min, so number() throws and lootPools catches it.
        if (element.isJsonPrimitive() || element.getAsJsonObject().has("value")) {
            return String.valueOf(number(element));
        }
        JsonObject object = element.getAsJsonObject();
        int min = number(object.get("min"));
        int max = number(object.get("max"));
        return min == max ? String.valueOf(min) : min + "~" + max;
    }

    private static int number(JsonElement element) {
        // Float values are truncated toward zero, so 2.7 prints as 2.
        return element.isJsonPrimitive() ? (int) element.getAsFloat() : (int) element.getAsJsonObject().get("value").getAsFloat();
    }

    private static net.minecraft.network.chat.Component requires(Identifier advancement) {
        // The advancement title is passed as an argument to the "requires" translation.
        return Component.translatable(KEY + "npc_trade.requires", advancementTitle(advancement));
    }

    /** Formats "structure", "structure@qualifier" or "biome@natural" location descriptors. */
    private static net.minecraft.network.chat.Component location(String location) {
        // "kiosk" gives a plain structure location. "stardust_garden@natural" names the biome
        // under the natural key instead of a structure. "shalespring@fixed_loqendia" wraps the
        // structure name in the "npc_trade.fixed_loqendia" key, then in the location key.
        String[] parts = location.split("@");
        MutableComponent name = Component.translatable("structure.thermal_shock_reforged." + parts[0]);
        if (parts.length == 1) {
            return Component.translatable(KEY + "npc_trade.location", name);
        }
        if (parts[1].equals("natural")) {
            return Component.translatable(KEY + "npc_trade.natural", Component.translatable("biome.thermal_shock_reforged." + parts[0]));
        }
        return Component.translatable(KEY + "npc_trade.location", Component.translatable(KEY + "npc_trade." + parts[1], name));
    }

    /** A drop entry: item id and an amount such as "2", "1-3" or "60%". */
    private static String[] d(String item, String amount) {
        return new String[]{item, amount};
    }

    private static Component note(String amount) {
        // "60%" gives a chance note and "1-3" gives a count note "1~3". A fixed amount such as "2"
        // returns null, since its stack size already shows it.
        if (amount.endsWith("%")) {
            return Component.translatable(KEY + "sickle_harvest.chance", amount);
        }
        if (amount.contains("-")) {
            return Component.translatable(KEY + "sickle_harvest.count", amount.replace("-", "~"));
        }
        return null;
    }

    private static ItemStack stack(String id, String amount) {
        // A bare id gets the mod namespace, while "minecraft:gunpowder" is parsed as written.
        Identifier key = id.contains(":") ? Identifier.parse(id) : Identifier.fromNamespaceAndPath("thermal_shock_reforged", id);
        Item item = BuiltInRegistries.ITEM.getValue(key);
        // The item registry returns air for unknown ids, so air marks a missing item. The caller
        // gets an empty stack it is expected to drop.
        if (item == Items.AIR) {
            ThermalShockReforged.LOGGER.warn("JEI sickle harvest item missing: {}", key);
            return ItemStack.EMPTY;
        }
        int count = 1;
        // A percentage shows one item. Otherwise the count is the last dash-separated number:
        // "1-3" gives 3 and "2" gives 2. Any other text throws NumberFormatException.
        if (!amount.endsWith("%")) {
            String[] parts = amount.split("-");
            count = Integer.parseInt(parts[parts.length - 1]);
        }
        return new ItemStack(item, count);
    }

    private static List<ItemStack> stacks(List<String> ids) {
        // Keeps the order of the ids, skips unknown ones, and gives each stack a count of one. The
        // result can be empty.
        ArrayList<ItemStack> result = new ArrayList<>();
        for (String id : ids) {
            ItemStack stack = stack(id, "1");
            if (!stack.isEmpty()) {
                result.add(stack);
            }
        }
        return result;
    }

    /**
     * One crop's display data. The three drop lists are the amounts for the base, claw and
     * stratosilver sickle tiers.
     */
    private record Crop(List<String> plant, List<String> biomes, List<String[]> base, List<String[]> claw,
                        List<String[]> stratosilver) {
        List<List<String[]>> tiers() {
            // The order must match SICKLE_TIERS, because registerRecipes picks a drop list by tier
            // index.
            return List.of(base, claw, stratosilver);
        }
    }

    /**
     * One machine category: its recipe type, the block ids used for title and catalysts, and its
     * slot layout.
     */
    private record Machine(RecipeType<MachineEntry> type, List<String> blocks, MachineCategory.Layout layout) {
    }
}
