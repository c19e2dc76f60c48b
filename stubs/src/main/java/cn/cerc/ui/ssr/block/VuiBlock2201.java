// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiBlock2201: a chunk card line with 2 slot(s).
package cn.cerc.ui.ssr.block;

public class VuiBlock2201 extends VuiBlock {

    public VuiBlock2201(VuiChunk owner) {
        super(owner, 2);
    }

    public VuiBlock2201 slot0(ISsrSlot slot) {
        slot(0, slot);
        return this;
    }

    public VuiBlock2201 slot1(ISsrSlot slot) {
        slot(1, slot);
        return this;
    }

    /** Width ratio of slot0 to slot1. */
    public VuiBlock2201 ratio(int first, int second) {
        this.ratio = new int[] { first, second };
        setCssStyle("display:flex");
        return this;
    }
}
