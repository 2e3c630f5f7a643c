// Stand-in for Jade's IBlockComponentProvider: tooltip lines for a block.
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {}
