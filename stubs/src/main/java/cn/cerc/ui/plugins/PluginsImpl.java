// Stand-in for the framework's cn.cerc.ui.plugins.PluginsImpl: marker of plug-in interfaces that other modules implement.
package cn.cerc.ui.plugins;

public interface PluginsImpl {
}
