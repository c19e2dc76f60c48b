// Stand-in for the framework's cn.cerc.mis.security.MenuGroupEnum: the menu group of a form.
package cn.cerc.mis.security;

public enum MenuGroupEnum {
    日常操作,
    基本设置,
    其它工具;
}
