// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock3201: a chunk card line with 3 slot(s).
package cn.cerc.ui.ssr.block;

public class VuiBlock3201 extends VuiBlock {

    public VuiBlock3201(VuiChunk owner) {
        super(owner, 3);
    }

    public VuiBlock3201 slot0(ISsrSlot slot) {
        slot(0, slot);
        return this;
    }

    public VuiBlock3201 slot1(ISsrSlot slot) {
        slot(1, slot);
        return this;
    }

    public VuiBlock3201 slot2(ISsrSlot slot) {
        slot(2, slot);
        return this;
    }
}
