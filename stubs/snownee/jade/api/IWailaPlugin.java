// Stand-in for Jade's IWailaPlugin: the plug-in entry with common and client registration.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {}
    default void registerClient(IWailaClientRegistration registration) {}
}
