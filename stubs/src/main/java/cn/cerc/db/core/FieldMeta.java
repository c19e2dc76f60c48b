// Stand-in for the framework's cn.cerc.db.core.FieldMeta: code and display name of one field.
package cn.cerc.db.core;

public class FieldMeta {
    private final String code;
    private String name;

    public FieldMeta(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name == null ? code : name;
    }

    public FieldMeta setName(String name) {
        this.name = name;
        return this;
    }
}
