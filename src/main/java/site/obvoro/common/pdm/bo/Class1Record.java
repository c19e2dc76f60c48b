/*
 * Immutable holder for one product major-class name returned by PartClassList.
 */
package site.obvoro.common.pdm.bo;

/**
 * 商品大类
 */
public class Class1Record {
    private final String name;

    public Class1Record(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
