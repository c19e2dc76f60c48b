-- Tables of the supplier module and of the common library it uses (MariaDB/MySQL, lower_case_table_names=1).
-- Every table has an auto-increment UID_ key; columns have defaults so inserts that omit them work.
-- Loading twice is harmless (IF NOT EXISTS).

-- ---------------------------------------------------------------- companies, users, rights, options

-- 帐套（企业）资料；ParentCorp_ = 所属集团总部帐套（子企业），Status_ 1 = 启用
CREATE TABLE IF NOT EXISTS ourinfo (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    ShortName_ varchar(30) NOT NULL DEFAULT '',
    Name_ varchar(80) NOT NULL DEFAULT '',
    Industry_ varchar(30) NOT NULL DEFAULT '',
    IndustryCode_ varchar(10) NOT NULL DEFAULT '',
    Currency_ varchar(10) NOT NULL DEFAULT 'CNY',
    Contact_ varchar(30) NOT NULL DEFAULT '',
    Tel_ varchar(30) NOT NULL DEFAULT '',
    ManagerPhone_ varchar(30) NOT NULL DEFAULT '',
    CorpMailbox_ varchar(50) NOT NULL DEFAULT '',
    Fax_ varchar(30) NOT NULL DEFAULT '',
    Area1_ varchar(30) NOT NULL DEFAULT '',
    Area2_ varchar(30) NOT NULL DEFAULT '',
    Address_ varchar(200) NOT NULL DEFAULT '',
    ParentCorp_ varchar(10) NOT NULL DEFAULT '',
    MaxUserNum_ int NOT NULL DEFAULT 0,
    PaymentType_ int NOT NULL DEFAULT 0,
    Status_ int NOT NULL DEFAULT 1,
    Remark_ varchar(200) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp (CorpNo_),
    KEY ix_parent (ParentCorp_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 用户；用户代码全系统唯一
CREATE TABLE IF NOT EXISTS userinfo (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(10) NOT NULL,
    Name_ varchar(30) NOT NULL DEFAULT '',
    Mobile_ varchar(30) NOT NULL DEFAULT '',
    SuperUser_ bit NOT NULL DEFAULT 0,
    Enabled_ bit NOT NULL DEFAULT 1,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_code (Code_),
    KEY ix_corp (CorpNo_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 用户权限：在权限代码 Permission_（或 *）上的一个动作 Action_（execute/insert/update/...，或 *）
CREATE TABLE IF NOT EXISTS userrights (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    UserCode_ varchar(10) NOT NULL,
    Permission_ varchar(80) NOT NULL,
    Action_ varchar(20) NOT NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_right (CorpNo_, UserCode_, Permission_, Action_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 帐套参数：AccInitYearMonth（期初开帐年月 yyyyMM）、Acc2100Root（应付帐款根科目）、EnableBusiCenterMode、
-- EnableUserAccredit、EnableSupReportRemark、CsmVerify、LangWangCsm、AllowMallShare（值 1/true/on 为开启）
CREATE TABLE IF NOT EXISTS corp_options (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(50) NOT NULL,
    Value_ varchar(255) NOT NULL DEFAULT '',
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 行业分类（全系统共用）
CREATE TABLE IF NOT EXISTS industry (
    UID_ int NOT NULL AUTO_INCREMENT,
    Code_ varchar(10) NOT NULL,
    Name_ varchar(30) NOT NULL,
    It_ int NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_code (Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 帐套订购的菜单
CREATE TABLE IF NOT EXISTS cus_menus (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(50) NOT NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 币别与汇率；Default_ = 本位币
CREATE TABLE IF NOT EXISTS currency (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(10) NOT NULL,
    Name_ varchar(30) NOT NULL DEFAULT '',
    Default_ bit NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 首页卡片等的示例数据：Code_ = 登记键值，Data_ = DataSet.json()
CREATE TABLE IF NOT EXISTS sysmenu_sample (
    UID_ int NOT NULL AUTO_INCREMENT,
    Code_ varchar(50) NOT NULL,
    Data_ longtext NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_code (Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- common master data

-- 对象分类树（每级 4 位，供应商根分类 1002）
CREATE TABLE IF NOT EXISTS objecttype (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(30) NOT NULL,
    Name_ varchar(30) NOT NULL DEFAULT '',
    Remark_ varchar(100) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 用户分类授权：用户可见 ObjType_ 以 ObjCode_ 开头的对象（帐套参数 EnableUserAccredit 开启时）
CREATE TABLE IF NOT EXISTS UserAccredit (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    UserCode_ varchar(10) NOT NULL,
    ObjCode_ varchar(30) NOT NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_user_obj (CorpNo_, UserCode_, ObjCode_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 部门（外发供应商以供应商代码建立一个部门）
CREATE TABLE IF NOT EXISTS dept (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(10) NOT NULL,
    Name_ varchar(30) NOT NULL DEFAULT '',
    Depute_ bit NOT NULL DEFAULT 0,
    Disable_ bit NOT NULL DEFAULT 0,
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 企业通讯录：每笔来源资料一笔（SourceType_ 0 客户、1 供应商、2 用户；SourceUID_ = 来源的 UID_）
CREATE TABLE IF NOT EXISTS address_book (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    SourceType_ int NOT NULL DEFAULT 0,
    SourceUID_ int NOT NULL DEFAULT 0,
    CorpCode_ varchar(10) NOT NULL DEFAULT '',
    CorpName_ varchar(80) NOT NULL DEFAULT '',
    Address_ varchar(200) NOT NULL DEFAULT '',
    Contact_ varchar(30) NOT NULL DEFAULT '',
    Phone_ varchar(30) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_source (CorpNo_, SourceType_, SourceUID_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 操作履历（Level_ = HistoryLevel 的 ordinal，Deadline_ 为空 = 永久保存）
CREATE TABLE IF NOT EXISTS history_log (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    UserCode_ varchar(10) NOT NULL DEFAULT '',
    Level_ int NOT NULL DEFAULT 0,
    Log_ varchar(1000) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    Deadline_ datetime NULL DEFAULT NULL,
    PRIMARY KEY (UID_),
    KEY ix_corp_date (CorpNo_, AppDate_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 待同步至外部 ERP 的资料（Status_ 0 待同步、1 已同步；Data_ = DataSet.json()）
CREATE TABLE IF NOT EXISTS sync_erp (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    DataType_ varchar(30) NOT NULL DEFAULT '',
    Code_ varchar(30) NOT NULL DEFAULT '',
    Data_ longtext NULL,
    Status_ int NOT NULL DEFAULT 0,
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    KEY ix_corp_status (CorpNo_, Status_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- finance

-- 会计科目（下级科目代码以上级科目代码开头）
CREATE TABLE IF NOT EXISTS acctype2 (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(30) NOT NULL,
    Name_ varchar(80) NOT NULL DEFAULT '',
    ParentCode_ varchar(30) NOT NULL DEFAULT '',
    Level_ int NOT NULL DEFAULT 1,
    AssistControl_ bit NOT NULL DEFAULT 0,
    ObjCode_ varchar(30) NOT NULL DEFAULT '',
    Remark_ varchar(100) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 财务核算对象（obj_type_ 0 其他、1 客户、2 供应商、3 员工、4 部门；used_ 0 使用中、1 已停用）
CREATE TABLE IF NOT EXISTS ac_accounting_obj (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL,
    code_ varchar(30) NOT NULL,
    name_ varchar(80) NOT NULL DEFAULT '',
    obj_type_ int NOT NULL DEFAULT 0,
    used_ int NOT NULL DEFAULT 0,
    remark_ varchar(100) NOT NULL DEFAULT '',
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NOT NULL DEFAULT current_timestamp(),
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (corp_no_, code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 供应商期初应付帐款（期初年月 + 供应商）
CREATE TABLE IF NOT EXISTS ac_cp_init (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL,
    ym_ varchar(6) NOT NULL,
    sup_code_ varchar(10) NOT NULL,
    amount_ decimal(18,4) NOT NULL DEFAULT 0,
    final_ bit NOT NULL DEFAULT 0,
    remark_ varchar(100) NOT NULL DEFAULT '',
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NOT NULL DEFAULT current_timestamp(),
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_ym_sup (corp_no_, ym_, sup_code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 个人供应商期初应付帐款（期初年月 + 个人代码）
CREATE TABLE IF NOT EXISTS ac_cp_per_init (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL,
    ym_ varchar(6) NOT NULL,
    per_code_ varchar(10) NOT NULL,
    sup_code_ varchar(10) NOT NULL DEFAULT '',
    amount_ decimal(18,4) NOT NULL DEFAULT 0,
    final_ bit NOT NULL DEFAULT 0,
    remark_ varchar(100) NOT NULL DEFAULT '',
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NOT NULL DEFAULT current_timestamp(),
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_ym_per (corp_no_, ym_, per_code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 应收应付月结余额（YM_ = yyyyMM，TB_ 'AP' 应付 / 'AR' 应收，ObjCode_ = 供应商或客户代码）
CREATE TABLE IF NOT EXISTS ARAPamount (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    YM_ int NOT NULL,
    TB_ varchar(2) NOT NULL,
    ObjCode_ varchar(30) NOT NULL,
    EndAmount_ decimal(18,4) NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_ym_tb_obj (CorpNo_, YM_, TB_, ObjCode_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- suppliers

-- 供应商资料（SupType_ 0 普通、1 协力、2 渠道、3 个体户、4 云仓、5 物流；VineCorp_ = 供应商的互联帐套）
CREATE TABLE IF NOT EXISTS supinfo (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(10) NOT NULL,
    ShortName_ varchar(30) NOT NULL DEFAULT '',
    Name_ varchar(80) NOT NULL DEFAULT '',
    PYCode_ varchar(30) NOT NULL DEFAULT '',
    SupType_ int NOT NULL DEFAULT 0,
    ObjType_ varchar(30) NOT NULL DEFAULT '1002',
    ObjCode_ varchar(30) NOT NULL DEFAULT '',
    AccCode_ varchar(30) NOT NULL DEFAULT '',
    Contact_ varchar(30) NOT NULL DEFAULT '',
    Mobile_ varchar(30) NOT NULL DEFAULT '',
    Tel1_ varchar(30) NOT NULL DEFAULT '',
    Fax_ varchar(30) NOT NULL DEFAULT '',
    Email_ varchar(50) NOT NULL DEFAULT '',
    Address_ varchar(200) NOT NULL DEFAULT '',
    Longitude_ varchar(20) NULL DEFAULT NULL,
    Latitude_ varchar(20) NULL DEFAULT NULL,
    SalesCode_ varchar(30) NOT NULL DEFAULT '',
    PayType_ int NOT NULL DEFAULT 0,
    PayClass_ varchar(30) NOT NULL DEFAULT '',
    PayDays_ int NOT NULL DEFAULT 0,
    ApDay_ int NOT NULL DEFAULT 0,
    TaxType_ int NOT NULL DEFAULT 0,
    TaxRate_ decimal(18,4) NOT NULL DEFAULT 0,
    Currency_ varchar(10) NOT NULL DEFAULT 'CNY',
    Discount_ decimal(18,4) NOT NULL DEFAULT 1,
    InitAmount_ decimal(18,4) NOT NULL DEFAULT 0,
    GetLastUP_ bit NOT NULL DEFAULT 0,
    AllowCreatePart_ bit NOT NULL DEFAULT 0,
    Depute_ bit NOT NULL DEFAULT 0,
    CWCode_ varchar(10) NOT NULL DEFAULT '',
    ERPCode_ varchar(30) NOT NULL DEFAULT '',
    EntrustCode_ varchar(30) NOT NULL DEFAULT '',
    RegCode_ varchar(10) NOT NULL DEFAULT '',
    VineCorp_ varchar(10) NOT NULL DEFAULT '',
    InVine_ bit NOT NULL DEFAULT 0,
    Accredit_ int NOT NULL DEFAULT 3,
    Disable_ bit NOT NULL DEFAULT 0,
    Final_ bit NOT NULL DEFAULT 0,
    Remark_ varchar(255) NOT NULL DEFAULT '',
    ReportRemark_ varchar(500) NOT NULL DEFAULT '',
    SupAccountBank_ varchar(80) NOT NULL DEFAULT '',
    SupAccountNo_ varchar(50) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateKey_ varchar(40) NOT NULL DEFAULT '',
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_),
    KEY ix_corp_short (CorpNo_, ShortName_),
    KEY ix_corp_vine (CorpNo_, VineCorp_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 个人供应商（per_code_ = PS + 5 位流水；obj_type_ 0 其他、1 车队长、2 司机）
CREATE TABLE IF NOT EXISTS per_supinfo (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL,
    per_code_ varchar(10) NOT NULL,
    per_name_ varchar(30) NOT NULL DEFAULT '',
    obj_type_ int NOT NULL DEFAULT 0,
    obj_code_ varchar(30) NOT NULL DEFAULT '',
    sup_code_ varchar(10) NOT NULL DEFAULT '',
    amount_ decimal(18,4) NOT NULL DEFAULT 0,
    disable_ bit NOT NULL DEFAULT 0,
    final_ bit NOT NULL DEFAULT 0,
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NOT NULL DEFAULT current_timestamp(),
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (corp_no_, per_code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 供应商开放给客户查询的付款帐号（CorpNo_ = 供应商自己的帐套，ShareInfo_ 1 = 开放）
CREATE TABLE IF NOT EXISTS scmbank (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    It_ int NOT NULL DEFAULT 1,
    AccountBank_ varchar(80) NOT NULL DEFAULT '',
    Name_ varchar(80) NOT NULL DEFAULT '',
    AccountNo_ varchar(50) NOT NULL DEFAULT '',
    ShareInfo_ bit NOT NULL DEFAULT 0,
    Remark_ varchar(200) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    KEY ix_corp (CorpNo_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 平台对接的网货公司（site.obvoro.scm.entity.NetInfoEntity）
CREATE TABLE IF NOT EXISTS p_net_info (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL,
    code_ varchar(10) NOT NULL,
    name_ varchar(30) NOT NULL,
    short_name_ varchar(30) NOT NULL,
    credit_code_ varchar(30) NULL DEFAULT NULL,
    net_url_ varchar(200) NULL DEFAULT NULL,
    contact_ varchar(30) NULL DEFAULT NULL,
    mobile_ varchar(30) NULL DEFAULT NULL,
    address_ varchar(200) NULL DEFAULT NULL,
    used_ int NOT NULL DEFAULT 0,
    remark_ varchar(100) NULL DEFAULT NULL,
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NOT NULL DEFAULT current_timestamp(),
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NOT NULL DEFAULT current_timestamp(),
    version_ int NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code_ (corp_no_, code_),
    UNIQUE KEY uk_corp_name_ (corp_no_, name_),
    UNIQUE KEY uk_corp_short_ (corp_no_, short_name_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 网货公司的对接参数（site.obvoro.scm.entity.NetInfoOptionEntity）
CREATE TABLE IF NOT EXISTS p_net_info_option (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL,
    net_code_ varchar(10) NOT NULL,
    option_code_ varchar(30) NOT NULL,
    option_name_ varchar(30) NOT NULL DEFAULT '',
    option_value_ varchar(100) NOT NULL DEFAULT '',
    remark_ varchar(100) NULL DEFAULT NULL,
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NOT NULL DEFAULT current_timestamp(),
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NOT NULL DEFAULT current_timestamp(),
    version_ int NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_net_option (corp_no_, net_code_, option_code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- parts and documents

-- 商品资料（Classify_ 1 = 型号商品）；其它帐套（上游供应商）的商品也在此表
CREATE TABLE IF NOT EXISTS PartInfo (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(30) NOT NULL,
    Desc_ varchar(80) NOT NULL DEFAULT '',
    Spec_ varchar(80) NOT NULL DEFAULT '',
    Unit_ varchar(10) NOT NULL DEFAULT '',
    Brand_ varchar(30) NOT NULL DEFAULT '',
    Class1_ varchar(30) NOT NULL DEFAULT '',
    Class2_ varchar(30) NOT NULL DEFAULT '',
    Class3_ varchar(30) NOT NULL DEFAULT '',
    Classify_ int NOT NULL DEFAULT 0,
    Remark_ varchar(200) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 商品分类（大类、中类、小类）
CREATE TABLE IF NOT EXISTS partclass (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Class1_ varchar(30) NOT NULL DEFAULT '',
    Class2_ varchar(30) NOT NULL DEFAULT '',
    Class3_ varchar(30) NOT NULL DEFAULT '',
    It_ int NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_class (CorpNo_, Class1_, Class2_, Class3_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 本公司料号与上游供应商料号的对照
CREATE TABLE IF NOT EXISTS part_sup (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    SupCorpNo_ varchar(10) NOT NULL DEFAULT '',
    SupCode_ varchar(10) NOT NULL DEFAULT '',
    SupPart_ varchar(30) NOT NULL DEFAULT '',
    PartCode_ varchar(30) NOT NULL DEFAULT '',
    Remark_ varchar(255) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_sup_part (CorpNo_, SupCorpNo_, SupCode_, SupPart_),
    KEY ix_corp_part (CorpNo_, PartCode_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 进货单头（TB_ 'AB' 进货、'AA' 采购入库、'BG' 退货；Status_ 1 = 有效）
CREATE TABLE IF NOT EXISTS TranA2H (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    TB_ varchar(2) NOT NULL,
    TBNo_ varchar(20) NOT NULL,
    TBDate_ date NOT NULL,
    SupCode_ varchar(10) NOT NULL DEFAULT '',
    Status_ int NOT NULL DEFAULT 0,
    Final_ bit NOT NULL DEFAULT 0,
    Remark_ varchar(200) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_tbno (CorpNo_, TBNo_),
    KEY ix_corp_sup (CorpNo_, SupCode_, TBDate_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 进货单身
CREATE TABLE IF NOT EXISTS TranA2B (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    TBNo_ varchar(20) NOT NULL,
    It_ int NOT NULL DEFAULT 0,
    OriAmount_ decimal(18,4) NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    KEY ix_corp_tbno (CorpNo_, TBNo_, It_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 请购单头（TB_ 'DA'；Status_ 1 = 有效）
CREATE TABLE IF NOT EXISTS PurH (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    TB_ varchar(2) NOT NULL DEFAULT 'DA',
    TBNo_ varchar(20) NOT NULL,
    TBDate_ date NOT NULL,
    SupCode_ varchar(10) NOT NULL DEFAULT '',
    Status_ int NOT NULL DEFAULT 0,
    Final_ bit NOT NULL DEFAULT 0,
    Remark_ varchar(200) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL DEFAULT current_timestamp(),
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_tbno (CorpNo_, TBNo_),
    KEY ix_corp_date (CorpNo_, TBDate_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 请购单身（Approval_ 1 = 已审核）
CREATE TABLE IF NOT EXISTS PurB (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    TBNo_ varchar(20) NOT NULL,
    It_ int NOT NULL DEFAULT 0,
    Approval_ bit NOT NULL DEFAULT 0,
    PRIMARY KEY (UID_),
    KEY ix_corp_tbno (CorpNo_, TBNo_, It_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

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
