// Stand-in for Jade's IPluginConfig: the plug-in options (none are read here).
package snownee.jade.api.config;

public interface IPluginConfig {}
