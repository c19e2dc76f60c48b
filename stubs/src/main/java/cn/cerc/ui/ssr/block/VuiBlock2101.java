// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock2101: a chunk card line with 2 slot(s).
package cn.cerc.ui.ssr.block;

public class VuiBlock2101 extends VuiBlock {

    public VuiBlock2101(VuiChunk owner) {
        super(owner, 2);
    }

    public VuiBlock2101 slot0(ISsrSlot slot) {
        slot(0, slot);
        return this;
    }

    public VuiBlock2101 slot1(ISsrSlot slot) {
        slot(1, slot);
        return this;
    }
}
