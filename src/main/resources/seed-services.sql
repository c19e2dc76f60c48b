-- Supplier custom-parameter definitions (p_obj_option rows with empty obj_code_, for every company);
-- code_ is the IObjOption bean that shows and edits the value (site.obvoro.common.scm.option)
INSERT IGNORE INTO p_obj_option (corp_no_, obj_option_, obj_code_, code_, name_, value_, create_user_, create_time_, update_user_, update_time_) VALUES
    ('', 1, '', 'SupAllowReturn', '允许退货', '1', 'admin', now(), 'admin', now()),
    ('', 1, '', 'SupDeliveryDays', '默认交货天数', '0', 'admin', now(), 'admin', now());
