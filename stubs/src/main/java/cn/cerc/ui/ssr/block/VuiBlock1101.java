// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock1101: a chunk card line with 1 slot(s).
package cn.cerc.ui.ssr.block;

public class VuiBlock1101 extends VuiBlock {

    public VuiBlock1101(VuiChunk owner) {
        super(owner, 1);
    }

    public VuiBlock1101 slot0(ISsrSlot slot) {
        slot(0, slot);
        return this;
    }
}
