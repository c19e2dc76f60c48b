// Stand-in for the framework's client device description.
package cn.cerc.mis.core;

public interface IClient {

    boolean isPhone();

    boolean isKanban();
}
