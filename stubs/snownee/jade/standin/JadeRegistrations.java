// Stand-in for Jade's plug-in registry: keeps providers per target class and answers like Jade's tooltip.
package snownee.jade.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IJadeProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.config.IPluginConfig;

public class JadeRegistrations implements IWailaCommonRegistration, IWailaClientRegistration {
    private static final IPluginConfig CONFIG = new IPluginConfig() {};
    private final Map<Class<?>, List<IServerDataProvider<BlockAccessor>>> blockData = new LinkedHashMap<>();
    private final Map<Class<?>, List<IServerDataProvider<EntityAccessor>>> entityData = new LinkedHashMap<>();
    private final Map<Class<?>, List<IBlockComponentProvider>> blockComponents = new LinkedHashMap<>();
    private final Map<Class<?>, List<IEntityComponentProvider>> entityComponents = new LinkedHashMap<>();
    private final List<JadeRayTraceCallback> rayTraceCallbacks = new ArrayList<>();

    // Calls register on every plug-in, then registerClient when a client runs, as Jade does.
    public static JadeRegistrations run(List<? extends IWailaPlugin> plugins, boolean client) {
        JadeRegistrations registrations = new JadeRegistrations();
        for (IWailaPlugin plugin : plugins) plugin.register(registrations);
        if (client) for (IWailaPlugin plugin : plugins) plugin.registerClient(registrations);
        return registrations;
    }

    @Override public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> target) { add(blockData, target, provider); }
    @Override public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> target) { add(entityData, target, provider); }
    @Override public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> target) { add(blockComponents, target, provider); }
    @Override public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> target) { add(entityComponents, target, provider); }
    @Override public void addRayTraceCallback(JadeRayTraceCallback callback) { rayTraceCallbacks.add(callback); }
    @Override public BlockAccessor.Builder blockAccessor() { return new BlockAccessor.Builder(); }

    private static <P> void add(Map<Class<?>, List<P>> map, Class<?> target, P provider) {
        map.computeIfAbsent(target, t -> new ArrayList<>()).add(provider);
    }

    public Map<Class<?>, List<IServerDataProvider<BlockAccessor>>> blockDataProviders() { return blockData; }
    public Map<Class<?>, List<IServerDataProvider<EntityAccessor>>> entityDataProviders() { return entityData; }
    public Map<Class<?>, List<IBlockComponentProvider>> blockComponentProviders() { return blockComponents; }
    public Map<Class<?>, List<IEntityComponentProvider>> entityComponentProviders() { return entityComponents; }
    public List<JadeRayTraceCallback> rayTraceCallbacks() { return rayTraceCallbacks; }

    // The providers registered for a class or one of its supertypes, in registration order.
    public static <P> List<P> forTarget(Map<Class<?>, List<P>> map, Object target) {
        List<P> found = new ArrayList<>();
        // Providers come out in registration order; Jade instead sorts them by priority.
        map.forEach((type, providers) -> { if (type.isInstance(target)) found.addAll(providers); });
        return found;
    }

    // Runs the ray-trace callbacks in turn, each seeing the previous one's answer.
    public Accessor<?> rayTrace(Accessor<?> original) {
        Accessor<?> accessor = original;
        for (JadeRayTraceCallback callback : rayTraceCallbacks) accessor = callback.onRayTrace(original.getHitResult(), accessor, original);
        return accessor;
    }

    // What the server sends for the accessor: every matching server data provider writes into its server data.
    public CompoundTag serverData(Accessor<?> accessor) {
        // The providers write straight into the accessor's own tag in the same process; in Jade
        // they run on the server, which sends the data to the client.
        CompoundTag data = accessor.getServerData();
        if (accessor instanceof BlockAccessor block) {
            // Block data providers are matched here against the block, even when it has no block
            // entity; Jade registers them for a block entity class and matches them against the
            // block entity.
            for (IServerDataProvider<BlockAccessor> provider : forTarget(blockData, block.getBlockState().getBlock())) provider.appendServerData(data, block);
        } else if (accessor instanceof EntityAccessor entity) {
            for (IServerDataProvider<EntityAccessor> provider : forTarget(entityData, entity.getEntity())) provider.appendServerData(data, entity);
        }
        return data;
    }

    // The tooltip Jade shows: ray-trace callbacks, server data into the accessor, then the component providers.
    public List<Component> tooltip(Accessor<?> looked) {
        Accessor<?> accessor = rayTrace(looked);
        List<Component> lines = new ArrayList<>();
        if (accessor == null) return lines;
        serverData(accessor);
        if (accessor instanceof BlockAccessor block) {
            for (IBlockComponentProvider provider : forTarget(blockComponents, block.getBlockState().getBlock())) provider.appendTooltip(lines::add, block, CONFIG);
        } else if (accessor instanceof EntityAccessor entity) {
            for (IEntityComponentProvider provider : forTarget(entityComponents, entity.getEntity())) provider.appendTooltip(lines::add, entity, CONFIG);
        }
        return lines;
    }

    // One line per registered provider: kind, target class and uid.
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        describe(lines, "block data", blockData);
        describe(lines, "entity data", entityData);
        describe(lines, "block component", blockComponents);
        describe(lines, "entity component", entityComponents);
        if (!rayTraceCallbacks.isEmpty()) lines.add("ray-trace callbacks: " + rayTraceCallbacks.size());
        return lines;
    }

    private static void describe(List<String> lines, String kind, Map<Class<?>, ? extends List<? extends IJadeProvider>> map) {
        map.forEach((type, providers) -> providers.forEach(p -> lines.add(kind + " " + type.getSimpleName() + " -> " + p.getUid())));
    }
}
