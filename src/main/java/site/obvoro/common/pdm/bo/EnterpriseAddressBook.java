/*
 * Writes one address-book row per source record, keyed by company, source type and source UID.
 * Callers build the object with its source, chain the setters to fill the contact details, then
 * call save, which inserts the row on first use and updates it afterwards.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 企业通讯录（表 address_book）：每笔来源资料（如一笔供应商资料）一笔
 */
public class EnterpriseAddressBook {
    public static final String TABLE = "address_book";
    /**
     * Stored by ordinal, so reordering SourceType would change the meaning of existing rows.
     */
    private final SourceType sourceType;
    private final Integer sourceUID;
    /**
     * Details default to an empty string, so any one not set before save overwrites the stored
     * value with an empty string.
     */
    private String corpCode = "";
    private String corpName = "";
    private String address = "";
    private String contact = "";
    private String phone = "";

    public EnterpriseAddressBook(SourceType sourceType, Integer sourceUID) {
        this.sourceType = sourceType;
        this.sourceUID = sourceUID;
    }

    public EnterpriseAddressBook setCorpCode(String corpCode) {
        this.corpCode = corpCode;
        return this;
    }

    public EnterpriseAddressBook setCorpName(String corpName) {
        this.corpName = corpName;
        return this;
    }

    public EnterpriseAddressBook setAddress(String address) {
        this.address = address;
        return this;
    }

    public EnterpriseAddressBook setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public EnterpriseAddressBook setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /** 新增或更新来源资料对应的通讯录 */
    public void save(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", TABLE);
        query.addWhere().eq("CorpNo_", handle.getCorpNo())
                .eq("SourceType_", sourceType.ordinal())
                .eq("SourceUID_", sourceUID).build();
        query.open();
        // Creator and creation time are written only for new rows; the detail and update columns
        // below are written on both paths.
        if (query.eof()) {
            query.append();
            query.setValue("CorpNo_", handle.getCorpNo());
            query.setValue("SourceType_", sourceType.ordinal());
            query.setValue("SourceUID_", sourceUID);
            query.setValue("AppUser_", handle.getUserCode());
            query.setValue("AppDate_", new Datetime());
        } else
            query.edit();
        query.setValue("CorpCode_", corpCode);
        query.setValue("CorpName_", corpName);
        query.setValue("Address_", address);
        query.setValue("Contact_", contact);
        query.setValue("Phone_", phone);
        query.setValue("UpdateUser_", handle.getUserCode());
        query.setValue("UpdateDate_", new Datetime());
        query.post();
    }
}
