-- Stand-in for the other servers' tables (central admin server, other companies' CRM/PDM/SCM, cloud warehouse),
-- used by stubs/src/main/java/remote/**. ourinfo, userinfo, userrights and PartInfo come from
-- src/main/resources/schema.sql.

-- central server: link cards between a customer company (CusCode_) and a supplier company (SupCode_)
CREATE TABLE IF NOT EXISTS linkcard (
    UID_ int NOT NULL AUTO_INCREMENT,
    CardNo_ varchar(20) NOT NULL,
    CardType_ int NOT NULL DEFAULT 0,
    CusCode_ varchar(10) NOT NULL,
    SupCode_ varchar(10) NOT NULL,
    Final_ bit NOT NULL DEFAULT 0,
    AccEndDate_ datetime NULL,
    CusUPLevel_ int NOT NULL DEFAULT 0,
    DownCusCode_ varchar(10) NOT NULL DEFAULT '',
    UpSupCode_ varchar(10) NOT NULL DEFAULT '',
    Remark_ varchar(255) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL,
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_card (CardNo_),
    KEY ix_cus_sup (CusCode_, SupCode_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- each company's CRM: its customers; VineCorp_ = the customer's own company number when linked
CREATE TABLE IF NOT EXISTS cusinfo (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    Code_ varchar(10) NOT NULL,
    ShortName_ varchar(30) NOT NULL DEFAULT '',
    Name_ varchar(80) NOT NULL DEFAULT '',
    Contact_ varchar(30) NOT NULL DEFAULT '',
    Tel1_ varchar(30) NOT NULL DEFAULT '',
    Mobile_ varchar(30) NOT NULL DEFAULT '',
    Address_ varchar(200) NOT NULL DEFAULT '',
    Currency_ varchar(10) NOT NULL DEFAULT '',
    VineCorp_ varchar(10) NOT NULL DEFAULT '',
    Disable_ bit NOT NULL DEFAULT 0,
    Remark_ varchar(255) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL,
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_code (CorpNo_, Code_),
    KEY ix_corp_vine (CorpNo_, VineCorp_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- each supplier company's PDM: its part PartCode_ is part CusPart_ of customer company CusCorpNo_ (mirror of part_sup)
CREATE TABLE IF NOT EXISTS part_cus (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    CusCorpNo_ varchar(10) NOT NULL,
    CusCode_ varchar(10) NOT NULL DEFAULT '',
    PartCode_ varchar(30) NOT NULL,
    CusPart_ varchar(30) NOT NULL,
    Remark_ varchar(255) NOT NULL DEFAULT '',
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NOT NULL,
    UpdateUser_ varchar(10) NOT NULL DEFAULT '',
    UpdateDate_ datetime NOT NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_cus_part (CorpNo_, CusCorpNo_, PartCode_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- each supplier company's SCM: adverts shown to its customers
CREATE TABLE IF NOT EXISTS sup_ad (
    UID_ int NOT NULL AUTO_INCREMENT,
    CorpNo_ varchar(10) NOT NULL,
    It_ int NOT NULL DEFAULT 0,
    Source_ varchar(30) NOT NULL DEFAULT '',
    SrcType_ varchar(30) NOT NULL DEFAULT '',
    Title_ varchar(100) NOT NULL DEFAULT '',
    Content_ varchar(1000) NOT NULL DEFAULT '',
    Image_ varchar(255) NOT NULL DEFAULT '',
    Url_ varchar(255) NOT NULL DEFAULT '',
    BeginDate_ datetime NULL,
    EndDate_ datetime NULL,
    Enabled_ bit NOT NULL DEFAULT 1,
    AppUser_ varchar(10) NOT NULL DEFAULT '',
    AppDate_ datetime NULL,
    PRIMARY KEY (UID_),
    KEY ix_corp (CorpNo_, Source_, SrcType_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- cloud-warehouse server: suppliers received from client company net_corp_no_, kept under cloud company corp_no_
CREATE TABLE IF NOT EXISTS csm_sup_info (
    UID_ int NOT NULL AUTO_INCREMENT,
    corp_no_ varchar(10) NOT NULL,
    net_corp_no_ varchar(10) NOT NULL,
    sup_code_ varchar(10) NOT NULL,
    short_name_ varchar(30) NOT NULL DEFAULT '',
    name_ varchar(80) NOT NULL DEFAULT '',
    contact_ varchar(30) NOT NULL DEFAULT '',
    mobile_ varchar(30) NOT NULL DEFAULT '',
    tel_ varchar(30) NOT NULL DEFAULT '',
    address_ varchar(200) NOT NULL DEFAULT '',
    email_ varchar(50) NOT NULL DEFAULT '',
    vine_corp_ varchar(10) NOT NULL DEFAULT '',
    disable_ bit NOT NULL DEFAULT 0,
    data_ text NULL,
    create_user_ varchar(10) NOT NULL DEFAULT '',
    create_time_ datetime NOT NULL,
    update_user_ varchar(10) NOT NULL DEFAULT '',
    update_time_ datetime NOT NULL,
    PRIMARY KEY (UID_),
    UNIQUE KEY uk_corp_net_code (corp_no_, net_corp_no_, sup_code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

