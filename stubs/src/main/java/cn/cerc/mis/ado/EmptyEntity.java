// Stand-in for the framework's cn.cerc.mis.ado.EmptyEntity: fills unused CustomEntityService slots.
package cn.cerc.mis.ado;

public class EmptyEntity extends CustomEntity {
}
