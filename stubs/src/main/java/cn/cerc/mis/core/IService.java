// Stand-in for the framework's cn.cerc.mis.core.IService: marker of a service bean whose public methods are called by name.
package cn.cerc.mis.core;

public interface IService {
}
