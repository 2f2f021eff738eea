-- Test data of the edc tests, not shipped: the interface configuration of the hospital-interface RPCs (TRANSFER,
-- LISREPORT, LISREPORTITEM) and of one common-data type (DEPT), which edc loads at start (GlobalConfigLoader).
-- All go through the hospital ESB queue (Noon MQ 4.x) of the hospital stand-in (stubs HospitalStub, at EDC_HOSPITAL_URL);
-- each interface name is the ESB interface code, which names the stand-in's data set.

REPLACE INTO `ct_connection_mode` (`id`, `connection_type`, `connection_name`) VALUES (9901, 'mq', 'hospital ESB (stand-in)');
DELETE FROM `ct_connection_details` WHERE `mode_id` = 9901;
INSERT INTO `ct_connection_details` (`id`, `mode_id`, `conf_type`, `conf_key`, `conf_value`, `seq`)
VALUES ('thi-mq-1', 9901, 'mq', 'mqGateKeeper', 'hospital-esb', 1);

REPLACE INTO `info_syn_base_conf` (`id`, `syn_type`, `local_table_name`, `interface_name`, `is_use_job`, `data_acquire_type`,
    `connection_mode_id`, `interface_type`)
VALUES (9901, 'TRANSFER', 'V_NOON_INPATIENT_TRANSFER', 'thi-transfers', 0, 0, 9901, 'mq'),
       (9902, 'LISREPORT', 'V_NOON_INPATIENT_LIS', 'thi-lis-reports', 0, 0, 9901, 'mq'),
       (9903, 'LISREPORTITEM', 'V_NOON_INPATIENT_LIS_DETAIL', 'thi-lis-items', 0, 0, 9901, 'mq'),
       (9904, 'DEPT', 'DEPTS', 'thi-depts', 0, 0, 9901, 'mq');

-- Entity attribute (the RPC's field) <- interface column (the field of the stand-in's rows).
DELETE FROM `ct_info_syn_data_conf` WHERE `id` LIKE 'thi-%';
INSERT INTO `ct_info_syn_data_conf` (`id`, `syn_type`, `interface_type`, `entity_attribute`, `interface_column`, `local_column_type`, `seq`)
VALUES ('thi-t1', 'TRANSFER', 'mq', 'patientId', 'PATIENT_ID', 'STRING', 1),
       ('thi-t2', 'TRANSFER', 'mq', 'mrn', 'INHOSP_NO', 'STRING', 2),
       ('thi-t3', 'TRANSFER', 'mq', 'name', 'PAT_NAME', 'STRING', 3),
       ('thi-t4', 'TRANSFER', 'mq', 'turnInWardCode', 'TURN_IN_WARD_CODE', 'STRING', 4),
       ('thi-t5', 'TRANSFER', 'mq', 'turnOutWardCode', 'TURN_OUT_WARD_CODE', 'STRING', 5),
       ('thi-t6', 'TRANSFER', 'mq', 'turnInTime', 'TURN_IN_TIME', 'TIMESTAMP', 6),
       ('thi-t7', 'TRANSFER', 'mq', 'turnOutTime', 'TURN_OUT_TIME', 'TIMESTAMP', 7),
       ('thi-r1', 'LISREPORT', 'mq', 'reportId', 'REPORT_ID', 'STRING', 1),
       ('thi-r2', 'LISREPORT', 'mq', 'patientId', 'PATIENT_ID', 'STRING', 2),
       ('thi-r3', 'LISREPORT', 'mq', 'mrn', 'INHOSP_NO', 'STRING', 3),
       ('thi-r4', 'LISREPORT', 'mq', 'series', 'SERIES', 'INT', 4),
       ('thi-r5', 'LISREPORT', 'mq', 'reportName', 'REPORT_NAME', 'STRING', 5),
       ('thi-r6', 'LISREPORT', 'mq', 'reportTime', 'REPORT_DATE', 'TIMESTAMP', 6),
       ('thi-i1', 'LISREPORTITEM', 'mq', 'itemId', 'ITEM_ID', 'STRING', 1),
       ('thi-i2', 'LISREPORTITEM', 'mq', 'reportId', 'REPORT_ID', 'STRING', 2),
       ('thi-i3', 'LISREPORTITEM', 'mq', 'itemName', 'ITEM_NAME', 'STRING', 3),
       ('thi-i4', 'LISREPORTITEM', 'mq', 'result', 'RESULT', 'STRING', 4),
       ('thi-i5', 'LISREPORTITEM', 'mq', 'unit', 'UNIT', 'STRING', 5),
       ('thi-i6', 'LISREPORTITEM', 'mq', 'exceptionFlag', 'ABNORMAL_FLAG', 'STRING', 6),
       ('thi-d1', 'DEPT', 'mq', 'deptCode', 'DEPT_CODE', 'STRING', 1),
       ('thi-d2', 'DEPT', 'mq', 'deptName', 'DEPT_NAME', 'STRING', 2);

-- The hospital's abnormal flag H is shown as HIGH.
DELETE FROM `ct_info_syn_data_match` WHERE `id` LIKE 'thi-%';
INSERT INTO `ct_info_syn_data_match` (`id`, `syn_data_id`, `entity_attribute`, `interface_data`, `local_data`)
VALUES ('thi-m1', 'thi-i6', 'exceptionFlag', 'H', 'HIGH');

-- The departments fetched are the clinical ones (the query condition of the ESB request).
DELETE FROM `CT_INTERFACE_PARAM` WHERE `param_code` = 'dept_all';
INSERT INTO `CT_INTERFACE_PARAM` (`syn_type`, `param_code`, `param_content`, `param_desc`, `seq`)
VALUES ('DEPT', 'dept_all', '<query item="DEPT_TYPE" compy="=" value="''clinic''" splice="AND"/>', 'clinical departments', 1);
