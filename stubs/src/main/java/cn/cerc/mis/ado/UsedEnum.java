// Stand-in for the framework's cn.cerc.mis.ado.UsedEnum: in use / disabled, stored as the ordinal.
package cn.cerc.mis.ado;

public enum UsedEnum {
    使用中,
    已停用;
}
