-- Tables owned by the local services of the common library (SvrSupBank, SvrSupContact, SvrObjOption)

-- 供应商多银行帐号：每个供应商按序 It_ 1,2,... 编号，序1同步到 supinfo.SupAccountBank_/SupAccountNo_
CREATE TABLE IF NOT EXISTS supbank (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    SupCode_ varchar(30) NOT NULL,
    It_ int NOT NULL,
    AccountBank_ varchar(80) NOT NULL DEFAULT '',
    Name_ varchar(80) NOT NULL DEFAULT '',
    AccountNo_ varchar(40) NOT NULL DEFAULT '',
    Code_ varchar(30) NOT NULL DEFAULT '',
    Remark_ varchar(200) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NULL,
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_supbank (CorpNo_, SupCode_, It_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 供应商更多联系人：每个供应商按序 It_ 1,2,... 编号，序1同步到 supinfo.Contact_/Mobile_
CREATE TABLE IF NOT EXISTS supcontact (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    SupCode_ varchar(30) NOT NULL,
    It_ int NOT NULL,
    Contact_ varchar(30) NOT NULL DEFAULT '',
    Mobile_ varchar(30) NOT NULL DEFAULT '',
    QQ_ varchar(20) NOT NULL DEFAULT '',
    Email_ varchar(60) NOT NULL DEFAULT '',
    Remark_ varchar(200) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NULL,
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_supcontact (CorpNo_, SupCode_, It_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 对象自定义参数：obj_code_ 为空的行是参数定义（名称与默认值，corp_no_ 为空 = 所有公司通用），
-- 其余行是某个对象（obj_option_ 1 = 供应商）的设定值；code_ 是 IObjOption Bean 的名称
CREATE TABLE IF NOT EXISTS p_obj_option (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL DEFAULT '',
    obj_option_ int NOT NULL DEFAULT 1,
    obj_code_ varchar(30) NOT NULL DEFAULT '',
    code_ varchar(60) NOT NULL,
    name_ varchar(60) NOT NULL,
    value_ varchar(200) NOT NULL DEFAULT '',
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NULL,
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_obj_option (corp_no_, obj_option_, obj_code_, code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
