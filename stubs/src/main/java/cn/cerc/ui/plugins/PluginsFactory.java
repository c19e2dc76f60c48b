// Stand-in for the framework's cn.cerc.ui.plugins.PluginsFactory: the Spring beans implementing a plug-in interface.
package cn.cerc.ui.plugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

public final class PluginsFactory {

    private PluginsFactory() {
    }

    /** Every bean implementing the interface (none in this project), handed the caller's session where it takes one. */
    public static <T extends PluginsImpl> List<T> getPluginsList(IHandle handle, Class<T> iface) {
        List<T> result = new ArrayList<>();
        for (String name : Application.getContext().getBeanNamesForType(iface))
            result.add(iface.cast(Application.getBean(handle, name)));
        return result;
    }

    public static <T extends PluginsImpl> Optional<T> getPluginsOne(IHandle handle, Class<T> iface) {
        return getPluginsList(handle, iface).stream().findFirst();
    }
}
