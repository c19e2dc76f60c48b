-- Base data the jobs need (load after schema.sql; INSERT IGNORE, so loading twice is harmless).

-- 帐套：214001 = 示例企业，000000 = 平台（中心）帐套
INSERT IGNORE INTO ourinfo (CorpNo_, ShortName_, Name_, Industry_, IndustryCode_, Currency_, Contact_, Tel_, ManagerPhone_,
        CorpMailbox_, Fax_, Area1_, Area2_, Address_, MaxUserNum_, PaymentType_, Status_, AppUser_, UpdateUser_) VALUES
    ('214001', '示例制造', '示例制造有限公司', '制造业', '01', 'CNY', '张经理', '021-55550001', '13900000001',
        'service@example.com', '021-55550002', '上海市', '浦东新区', '上海市浦东新区示例路 1 号', 10, 1, 1, 'admin', 'admin'),
    ('000000', '平台', '平台中心', '服务业', '04', 'CNY', '平台管理员', '021-55550000', '13900000000',
        'admin@example.com', '', '上海市', '浦东新区', '上海市浦东新区示例路 2 号', 10, 1, 1, 'platform', 'platform');

-- 用户：admin（214001 管理员，所有权限）、buyer（214001 采购员，只有执行权限）、platform（000000，所有权限）
INSERT IGNORE INTO userinfo (CorpNo_, Code_, Name_, Mobile_, SuperUser_, Enabled_) VALUES
    ('214001', 'admin', '管理员', '13900000011', 1, 1),
    ('214001', 'buyer', '采购员', '13900000012', 0, 1),
    ('000000', 'platform', '平台管理员', '13900000010', 1, 1);

INSERT IGNORE INTO userrights (CorpNo_, UserCode_, Permission_, Action_) VALUES
    ('214001', 'admin', '*', '*'),
    ('214001', 'buyer', '*', 'execute'),
    ('000000', 'platform', '*', '*');

-- 帐套参数：财务期初开帐年月、应付帐款根科目
INSERT IGNORE INTO corp_options (CorpNo_, Code_, Value_) VALUES
    ('214001', 'AccInitYearMonth', '202401'),
    ('214001', 'Acc2100Root', '2100');

-- 会计科目：应付帐款根科目
INSERT IGNORE INTO acctype2 (CorpNo_, Code_, Name_, ParentCode_, Level_, AssistControl_, AppUser_, UpdateUser_) VALUES
    ('214001', '2100', '应付帐款', '', 1, 0, 'admin', 'admin');

-- 对象分类：供应商根分类
INSERT IGNORE INTO objecttype (CorpNo_, Code_, Name_, AppUser_, UpdateUser_) VALUES
    ('214001', '1002', '供应商', 'admin', 'admin');

-- 币别：人民币为本位币；帐套订购了币别汇率菜单（供应商资料显示币别栏位）
INSERT IGNORE INTO currency (CorpNo_, Code_, Name_, Default_) VALUES
    ('214001', 'CNY', '人民币', 1);
INSERT IGNORE INTO cus_menus (CorpNo_, Code_) VALUES
    ('214001', 'FrmCurrencyRate');

-- 行业分类
INSERT IGNORE INTO industry (Code_, Name_, It_) VALUES
    ('01', '制造业普及版', 1),
    ('02', '制造业专业版', 2),
    ('03', '商贸业', 3),
    ('04', '服务业', 4);

-- Supplier custom-parameter definitions (p_obj_option rows with empty obj_code_, for every company);
-- code_ is the IObjOption bean that shows and edits the value (site.obvoro.common.scm.option)
INSERT IGNORE INTO p_obj_option (corp_no_, obj_option_, obj_code_, code_, name_, value_, create_user_, create_time_, update_user_, update_time_) VALUES
    ('', 1, '', 'SupAllowReturn', '允许退货', '1', 'admin', now(), 'admin', now()),
    ('', 1, '', 'SupDeliveryDays', '默认交货天数', '0', 'admin', now(), 'admin', now());
