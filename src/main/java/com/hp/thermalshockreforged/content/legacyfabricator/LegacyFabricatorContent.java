package com.hp.thermalshockreforged.content.legacyfabricator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** One menu type per legacy fabricator page, registered under the page id. */
public final class LegacyFabricatorContent {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");

    public static final DeferredHolder<MenuType<?>, MenuType<LegacyFabricatorMenu>> ENDER_TENTACLE =
            menu(Page.ENDER_TENTACLE);
    public static final DeferredHolder<MenuType<?>, MenuType<LegacyFabricatorMenu>> GHOSTGLASS_SWORD =
            menu(Page.GHOSTGLASS_SWORD);

    private LegacyFabricatorContent() {
    }

    /**
     * The factory captures the page, so the client rebuilds the menu for the same page from the
     * buffer that open writes.
     */
    private static DeferredHolder<MenuType<?>, MenuType<LegacyFabricatorMenu>> menu(Page page) {
        return MENUS.register(page.id, () -> IMenuTypeExtension.create(
                (id, inventory, buffer) -> new LegacyFabricatorMenu(id, inventory, buffer, page)));
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }

    /** The id is both the menu type name and the lang prefix of the page's labels. */
    public enum Page {
        ENDER_TENTACLE("ender_tentacle_page"),
        GHOSTGLASS_SWORD("ghostglass_sword_page");

        public final String id;

        Page(String id) {
            this.id = id;
        }

        /**
         * Resolves the deferred holder, so it works only once menus are registered.
         */
        public MenuType<LegacyFabricatorMenu> type() {
            return (this == ENDER_TENTACLE ? LegacyFabricatorContent.ENDER_TENTACLE : LegacyFabricatorContent.GHOSTGLASS_SWORD).get();
        }
    }
}
