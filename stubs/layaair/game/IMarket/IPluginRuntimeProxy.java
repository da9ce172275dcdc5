// Stand-in for the LayaAir engine's runtime proxy interface (outside code that can't be had here):
// only what the stand-in engine asks of its host.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    Object laya_get_value(String key);
}
