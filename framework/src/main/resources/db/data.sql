-- Rows the services need to work at all, added at start where missing.

-- The OAuth2 client through which sign-in issues access tokens (AdminAuthServiceImpl: client "default"; status 0 = enabled).
INSERT IGNORE INTO `system_oauth2_client` (`id`, `client_id`, `secret`, `name`, `status`, `access_token_validity_seconds`, `refresh_token_validity_seconds`, `scopes`, `valid_flag`)
VALUES (1, 'default', 'np-default-secret', 'default', 0, 7200, 2592000, '[]', 1);

-- The "体重情况" tag that the weight platform's health status is saved under (PatientInfoApiImpl.savePatientTag) and its
-- options (PatientWeightTypeEnum codes and names).
INSERT IGNORE INTO `tag_lib` (`code`, `name`, `type`, `attr`, `class_code`, `status`, `is_base_archive`)
VALUES ('6000441cc7844166abd369099a18fcbd', '体重情况', 'RADIO', 'TEAM', 'GLBQ', '1', '0');
INSERT IGNORE INTO `tag_lib_record` (`id`, `parent_code`, `value`, `type`, `status`, `sorted`)
VALUES ('3b1f7c2a9d8e4f60a5b4c3d2e1f0a901', '6000441cc7844166abd369099a18fcbd', '偏瘦', 'RADIO', '1', 1),
       ('3b1f7c2a9d8e4f60a5b4c3d2e1f0a902', '6000441cc7844166abd369099a18fcbd', '正常', 'RADIO', '1', 2),
       ('3b1f7c2a9d8e4f60a5b4c3d2e1f0a903', '6000441cc7844166abd369099a18fcbd', '超重', 'RADIO', '1', 3),
       ('3b1f7c2a9d8e4f60a5b4c3d2e1f0a904', '6000441cc7844166abd369099a18fcbd', '肥胖', 'RADIO', '1', 4);

-- The diagnosis tag that the Excel import of diagnoses (TagDiagController.uploadExcel) and edc's in-hospital records
-- (PatientInfoManagerImpl.DIAG_CODE: attr HOSPITAL, class ZDBQ, CHECKBOX) hang each diagnosis under.
INSERT IGNORE INTO `tag_lib` (`code`, `name`, `type`, `attr`, `class_code`, `status`, `is_base_archive`)
VALUES ('d061b8b937d2490ca54414b71ec302b5', '诊断', 'CHECKBOX', 'HOSPITAL', 'ZDBQ', '1', '0');

-- The group-chat grouping tag (TagClassEnum.QFZBQ) that each chat's group (ChatLibServiceImpl: addChat's groupName, the
-- group options, the keyword search) is kept under.
INSERT IGNORE INTO `tag_lib` (`code`, `name`, `type`, `attr`, `class_code`, `status`, `is_base_archive`)
VALUES ('4b3779df806d418f84a3fe22e7027845', '群分组', 'RADIO', 'SYSTEM', 'QFZBQ', '1', '0');
