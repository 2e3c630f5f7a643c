// Stand-in for Jade's IEntityComponentProvider: tooltip lines for an entity.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {}
