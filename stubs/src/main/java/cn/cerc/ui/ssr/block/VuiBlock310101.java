// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock310101: a chunk card line with 3 slot(s).
package cn.cerc.ui.ssr.block;

public class VuiBlock310101 extends VuiBlock {

    public VuiBlock310101(VuiChunk owner) {
        super(owner, 3);
    }

    public VuiBlock310101 slot0(ISsrSlot slot) {
        slot(0, slot);
        return this;
    }

    public VuiBlock310101 slot1(ISsrSlot slot) {
        slot(1, slot);
        return this;
    }

    public VuiBlock310101 slot2(ISsrSlot slot) {
        slot(2, slot);
        return this;
    }
}
