-- Schema of the three services: one table for each @TableName (columns from the data objects' fields), applied at start.

CREATE TABLE IF NOT EXISTS `activity_extend_info` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `activity_id` text,
    `address` text,
    `content` text,
    `link_cover_id` text,
    `link_title` text,
    `link_desc` text,
    `link_content` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `activity_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `type` text,
    `join_num` int DEFAULT 0,
    `team_id` text,
    `scene_id` text,
    `group_id` text,
    `allow_select` text,
    `url` text,
    `status` text,
    `finish_time` datetime,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `activity_registration` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `activity_id` text,
    `patient_id` text,
    `wx_user_id` text,
    `registration_time` datetime,
    `sender` text,
    `status` text,
    `send_time` datetime,
    `send_type` text,
    `source` text,
    `activity_name` text,
    `team_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_users` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `id` bigint NOT NULL,
    `username` text,
    `user_code` text,
    `password` text,
    `nickname` text,
    `remark` text,
    `email` text,
    `mobile` text,
    `sex` int,
    `avatar` text,
    `login_ip` text,
    `login_date` datetime,
    `valid_flag` int DEFAULT 1,
    `ca_id` text,
    `hospital_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_api_access_log` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `id` bigint NOT NULL,
    `trace_id` text,
    `user_id` bigint,
    `user_type` int,
    `application_name` text,
    `request_method` text,
    `request_url` text,
    `request_params` text,
    `response_body` text,
    `user_ip` text,
    `user_agent` text,
    `operate_module` text,
    `operate_name` text,
    `operate_type` int,
    `begin_time` datetime,
    `end_time` datetime,
    `duration` int,
    `result_code` int,
    `result_msg` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_api_error_log` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `id` bigint NOT NULL,
    `trace_id` text,
    `user_id` bigint,
    `user_type` int,
    `application_name` text,
    `request_method` text,
    `request_url` text,
    `request_params` text,
    `user_ip` text,
    `user_agent` text,
    `exception_time` datetime,
    `exception_name` text,
    `exception_message` text,
    `exception_root_cause_message` text,
    `exception_stack_trace` text,
    `exception_class_name` text,
    `exception_file_name` text,
    `exception_method_name` text,
    `exception_line_number` int,
    `process_status` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `api_info` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `app_id` text,
    `app_secret` text,
    `api_type` text,
    `api_base_url` text,
    `api_name` text,
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `request_params` text,
    `validation` text,
    `timeout` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `application` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `name` text,
    `path` text,
    `suite_id` text,
    `token` text,
    `encoding_aes_key` text,
    `suite_secret` text,
    `create_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `apply_user` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `user_id` text,
    `message_id` int,
    `sp_no` text,
    `orders` int,
    `status` int,
    `approver_attr` int,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `chat_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `owner_id` text,
    `owner_name` text,
    `notice` text,
    `total_member_num` int,
    `accumulate_add_num` int,
    `accumulate_leave_num` int,
    `wx_chat_id` text,
    `team_id` text,
    `chat_group_id` text,
    `hosp_id` text,
    `welcome_text` text,
    `attachment_id` text,
    `attachment_extra_info` text,
    `welcome_template_id` text,
    `mp_config_id` text,
    `mp_qr_code` text,
    `auto_create_flag` text,
    `auto_create_prefix` text,
    `auto_create_start_num` int,
    `qr_code_state` text,
    `status` text,
    `member_version` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `chat_member` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `chat_id` text,
    `user_id` text,
    `wechat_id` text,
    `user_type` text,
    `user_role` text,
    `chat_nickname` text,
    `join_state` text,
    `unionid` text,
    `join_time` datetime,
    `join_scene` text,
    `invitor_user_id` text,
    `status` text,
    `leave_scene` text,
    `leave_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_config_dict` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `code` varchar(64) NOT NULL,
    `depth` int,
    `name` text,
    `value` text,
    `help_info` text,
    `module` text,
    `control_type` text,
    `options` text,
    `sort` int,
    PRIMARY KEY (`code`)
);

CREATE TABLE IF NOT EXISTS `ct_connection_mode` (
    `id` int NOT NULL,
    `connection_type` text,
    `connection_name` text,
    `xml_content` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `ct_connection_details` (
    `id` varchar(64) NOT NULL,
    `mode_id` int,
    `conf_type` text,
    `conf_key` text,
    `conf_desc` text,
    `conf_value` text,
    `seq` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `corp_info` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `corp_id` text,
    `true_corp_id` text,
    `permanent_code` text,
    `name` text,
    `full_name` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    `agent_id` text,
    `suite_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `cos_file` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `code` text,
    `url` text,
    `file_name` text,
    `request_id` text,
    `create_time` datetime,
    `create_by` text,
    `size` bigint,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `material_course_packet_article` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `packet_id` text,
    `article_id` text,
    `sorted` int,
    `version` int,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `material_course_packet` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `packet_name` text,
    `team_id` text,
    `course_num` int,
    `send_num` int DEFAULT 0,
    `packet_url` text,
    `status` text,
    `version` int,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_data_dict` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `id` varchar(64) NOT NULL,
    `depth` int,
    `parent_id` text,
    `sort` int,
    `name` text,
    `code` text,
    `remark` text,
    `child_num` int,
    `weight` int,
    `root_code` text,
    `other_name` text,
    `pinyin` text,
    `num_var1` int,
    `sys_flag` int,
    `valid_flag` int DEFAULT 1,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `department` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `department_id` int,
    `parent_id` int,
    `orders` int,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `department_user` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `department_id` int,
    `open_user_id` text,
    `is_leader` bit(1),
    `corp_id` text,
    `suite_id` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `micro_program_education_ward_ref` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `ward_name` text,
    `ward_code` text,
    `micro_program_lib_id` text,
    `team_id` text,
    `bed_num` int,
    `scene_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `educational_resource_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `title` text,
    `type` text,
    `department` text,
    `quote_num` int,
    `status` text,
    `article_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_error_code` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL,
    `type` int,
    `application_name` text,
    `code` int,
    `message` text,
    `memo` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `external_user` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `message_id` int,
    `external_userid` text,
    `external_name` text,
    `user_type` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `follow_external_user` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `external_user_id` text,
    `name` text,
    `position` text,
    `avatar` text,
    `corp_name` text,
    `corp_full_name` text,
    `type` int,
    `gender` int,
    `unionid` text,
    `user_id` text,
    `open_user_id` text,
    `remark` text,
    `description` text,
    `create_date` datetime,
    `del_flag` bit(1),
    `from_batch` bit(1),
    `status` text,
    `user_type` text,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `HOSPITAL` (
    `id` varchar(64) NOT NULL,
    `organ_code` text,
    `hospital_code` text,
    `hospital_name` text,
    `hospital_alias` text,
    `super_organ_name` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_agent_info` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `agent_id` int,
    `secret` text,
    `name` text,
    `logo_url` text,
    `description` text,
    `allow_userinfo_id` text,
    `allow_party_id` text,
    `allow_tag_id` text,
    `close` int,
    `redirect_domain` text,
    `report_location_flag` int,
    `is_reporter` int,
    `home_url` text,
    `customized_publish_status` int,
    `create_time` datetime,
    `create_by` text,
    `create_by_id` bigint,
    `update_time` datetime,
    `update_by` text,
    `update_by_id` bigint,
    `del_flag` int,
    `valid_flag` int DEFAULT 1,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_corp_account` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `company_name` text,
    `corp_id` text,
    `agent_id` text,
    `corp_secret` text,
    `token` text,
    `encoding_aes_key` text,
    `wx_app_id` text,
    `wx_secret` text,
    `mini_app_id` text,
    `mini_secret` text,
    `customer_churn_notice_switch` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_dept` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `id` varchar(64) NOT NULL,
    `wechat_id` text,
    `name` text,
    `leader` text,
    `parent_id` text,
    `hosp_id` text,
    `tenant_id` text,
    `revision` int,
    `dept_order` bigint,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_org` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `id` varchar(64) NOT NULL,
    `wechat_id` text,
    `org_name` text,
    `org_full_name` text,
    `logo` text,
    `simplify_logo` text,
    `org_type` text,
    `org_level` text,
    `org_desc` text,
    `agent_id` text,
    `suite_id` text,
    `permanent_code` text,
    `tenant_id` text,
    `revision` int,
    `org_domain` text,
    `logo_id` text,
    `simplify_logo_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_position` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `id` varchar(64) NOT NULL,
    `name` text,
    `hosp_id` text,
    `tenant_id` text,
    `revision` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_user` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `id` varchar(64) NOT NULL,
    `wechat_id` text,
    `name` text,
    `department` text,
    `avatar` text,
    `alias` text,
    `gender` text,
    `mobile` text,
    `position` text,
    `external_name` text,
    `can_friends` text,
    `hosp_id` text,
    `user_desc` text,
    `wx_status` int,
    `status` text,
    `tenant_id` text,
    `revision` int,
    `avatar_id` text,
    `user_id` bigint,
    `mp_config_id` text,
    `mp_qr_code` text,
    `email` text,
    `address` text,
    `ext_attr` text,
    `wechat_status` int,
    `qr_code` text,
    `external_profile` text,
    `external_position` text,
    `user_type` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_user_dept` (
    `create_by` text,
    `create_time` datetime,
    `update_by` text,
    `update_time` datetime,
    `user_dept_id` varchar(64) NOT NULL,
    `user_id` text,
    `we_user_id` text,
    `open_userid` text,
    `dept_id` text,
    `we_dept_id` text,
    `order_in_dept` text,
    `leader_in_dept` int,
    `del_flag` text,
    `hosp_id` text,
    `valid_flag` int DEFAULT 1,
    `create_by_id` bigint,
    `update_by_id` bigint,
    PRIMARY KEY (`user_dept_id`)
);

CREATE TABLE IF NOT EXISTS `hospital_user_manage_scop` (
    `create_by` text,
    `create_time` datetime,
    `update_by` text,
    `update_time` datetime,
    `id` bigint NOT NULL,
    `user_id` bigint,
    `dept_id` bigint,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_user_operate_stats` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `user_id` text,
    `todo_total_cnt` int,
    `todo_execute_cnt` int,
    `message_cnt` int,
    `chat_cnt` int,
    `new_contact_cnt` int,
    `statistic_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_user_patients_user` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `user_id` text,
    `patients_user_id` text,
    `remark` text,
    `description` text,
    `remark_mobile` text,
    `add_time` datetime,
    `add_way` text,
    `oper_user_id` text,
    `state` text,
    `hosp_id` text,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_user_role` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `user_id` text,
    `role_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `hospital_ward` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `ward_code` text,
    `ward_name` text,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `info_syn_base_conf` (
    `id` int NOT NULL,
    `syn_type` text,
    `local_table_name` text,
    `interface_name` text,
    `is_use_job` int,
    `job_class` text,
    `job_cron` text,
    `data_acquire_type` int,
    `connection_mode_id` int,
    `interface_type` text,
    `remark` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `ct_info_syn_base_details` (
    `id` varchar(64) NOT NULL,
    `base_id` int,
    `conf_type` text,
    `conf_key` text,
    `conf_desc` text,
    `conf_value` text,
    `seq` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `ct_info_syn_data_conf` (
    `id` varchar(64) NOT NULL,
    `syn_type` text,
    `interface_type` text,
    `init_data_id` int,
    `entity_attribute` text,
    `entity_desc` text,
    `local_column` text,
    `local_column_type` text,
    `interface_column` text,
    `interface_column_type` text,
    `interface_column_date_format` text,
    `is_default` int,
    `default_value` text,
    `seq` int,
    `syn_method` int,
    `is_filter_special_charactor` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `ct_info_syn_data_init` (
    `id` int NOT NULL,
    `syn_type` text,
    `entity_attribute` text,
    `entity_desc` text,
    `local_column` text,
    `local_column_type` text,
    `seq` int,
    `is_identity_column` int,
    `is_not_null` int,
    `is_unique` int,
    `allowable_values` text,
    `special_rules` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `ct_info_syn_data_match` (
    `id` varchar(64) NOT NULL,
    `syn_data_id` text,
    `entity_attribute` text,
    `entity_desc` text,
    `interface_data` text,
    `local_data` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `ct_patient_server_init` (
    `id` int NOT NULL,
    `init_name` text,
    `init_value` text,
    `display_name` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `MCS_ORDER_SCHEDULE` (
    `id` varchar(64) NOT NULL,
    `bar_code` text,
    `ward_code` text,
    `plan_time` datetime,
    `execute_time` datetime,
    `finish_time` datetime,
    `executer_id` text,
    `executer_name` text,
    `execute_checker_id` text,
    `execute_checker_name` text,
    `execute_checker_time` datetime,
    `finisher_id` text,
    `finisher_name` text,
    `patient_uid` text,
    `his_order_id` text,
    `his_group_no` text,
    `order_code` text,
    `order_name` text,
    `start_time` datetime,
    `end_time` datetime,
    `long_once_flag` text,
    `order_class` text,
    `supply_code` text,
    `supply_name` text,
    `doctor_name` text,
    `dose` text,
    `dose_unit` text,
    `frequence` text,
    `spec` text,
    `status` text,
    `print_flag` int,
    `print_time` datetime,
    `split_time` datetime,
    `execute_remark` text,
    `finish_remark` text,
    `drug_name` text,
    `is_aux` int,
    `real_dose` text,
    `his_order_remark` text,
    `his_order_content` text,
    `reference_form_id` text,
    `reference_template_code` text,
    `blood_apply_no` text,
    `blood_type` text,
    `blood_style` text,
    `patient_blood_type` text,
    `rh_type` text,
    `effective_time` datetime,
    `status_text` text,
    `unique_index` text,
    `verify_time` datetime,
    `send_time` datetime,
    `receive_time` datetime,
    `provide_by_self` text,
    `drop_speed` text,
    `drop_speed_unit` text,
    `antibiotic` text,
    `times` text,
    `seq` int,
    `flag` text,
    `package_bar_code` text,
    `lis_send_id` text,
    `lis_send_name` text,
    `lis_send_date` datetime,
    `oral_delete_bz` text,
    `oral_delete_code` text,
    `oral_delete_name` text,
    `oral_delete_date` datetime,
    `process_status` text,
    `process_status_text` text,
    `high_risk` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `INPATIENTS` (
    `PAT_INDEX_NO` varchar(64) NOT NULL,
    `PATIENT_ID` text,
    `VISIT_NO` text,
    `SERIES` int,
    `MRN` text,
    `BED_NO` text,
    `BIRTH_DATE` datetime,
    `WARD_CODE` text,
    `WARD_NAME` text,
    `DEPT_CODE` text,
    `DEPT_NAME` text,
    `ADMISSION_TIME` datetime,
    `ADMISSION_WARD_TIME` datetime,
    `DIAGNOSIS_NAME` text,
    `DIAGNOSIS_CODE` text,
    `NURSING_CLASS` text,
    `CHARGE_TYPE_NAME` text,
    `TOTAL_COST` float,
    `PRE_PAYMENT` float,
    `SELF_PAYMENT` float,
    `ARREAR_FLAG` int,
    `DIET` text,
    `ALLERGY` text,
    `ATTEND_DR_NAME` text,
    `DISCHARGE_DATE` datetime,
    `STATUS` text,
    `name` text,
    `OCCUPATION_CATEG_NAME` text,
    `ADDRESS` text,
    `HOMEPHONE` text,
    `CONTACT_PHONE_NO` text,
    `CONTACT_NAME` text,
    `AGE` text,
    `COMPANY_CERTIFICATE_NO` text,
    `ID_NUMBER` text,
    `PHYSI_SEX_NAME` text,
    `PHYSI_SEX_CODE` text,
    `ETHNIC_NAME` text,
    `NATION_NAME` text,
    `POSTALCODE` text,
    `plan_visit_date` datetime,
    `health_code` text,
    `PATIENT_PATHOGENETIC_CONDITION` text,
    `patient_index_no` text,
    `VISIT_CARD_NO` text,
    `WAIT_STATUS` text,
    `CHARGE_TYPE_CODE` text,
    `ATTEND_DR_CODE` text,
    `CHARGE_NURSE_CODE` text,
    `CHARGE_NURSE_NAME` text,
    PRIMARY KEY (`PAT_INDEX_NO`)
);

CREATE TABLE IF NOT EXISTS `V_NOON_INPATIENT_TRANSFER` (
    `id` varchar(64) NOT NULL,
    `pat_index_no` text,
    `patient_id` text,
    `VISIT_NO` text,
    `series` int,
    `admission_id` text,
    `patient_name` text,
    `turn_in_dept_code` text,
    `turn_in_dept_name` text,
    `turn_in_ward_code` text,
    `turn_in_ward_name` text,
    `turn_in_bed_no` text,
    `turn_in_time` datetime,
    `turn_out_dept_code` text,
    `turn_out_dept_name` text,
    `turn_out_ward_code` text,
    `turn_out_ward_name` text,
    `turn_out_bed_no` text,
    `turn_out_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `CT_INTERFACE_PARAM` (
    `syn_type` text,
    `param_code` text,
    `param_content` text,
    `param_desc` text,
    `seq` int
);

CREATE TABLE IF NOT EXISTS `V_NOON_INPATIENT_LIS` (
    `report_id` varchar(64) NOT NULL,
    `patient_id` text,
    `series` int,
    `admission_id` text,
    `report_name` text,
    `report_date` datetime,
    `reporter_name` text,
    `report_code` text,
    PRIMARY KEY (`report_id`)
);

CREATE TABLE IF NOT EXISTS `V_NOON_INPATIENT_LIS_DETAIL` (
    `item_id` varchar(64) NOT NULL,
    `report_id` text,
    `item_name` text,
    `report_details` text,
    `high_value` text,
    `low_value` text,
    `item_reference` text,
    `exception_flag` text,
    `remark` text,
    `unit` text,
    PRIMARY KEY (`item_id`)
);

CREATE TABLE IF NOT EXISTS `mall_home_setting` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `title` text,
    `type` text,
    `jump_link` text,
    `img_url` text,
    `img_id` text,
    `sort` int,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_order_invoice` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `order_id` text,
    `invoice_type` text,
    `company_name` text,
    `tax_no` text,
    `invoice_content` text,
    `invoice_amount` decimal(20,6),
    `email` text,
    `invoice_no` text,
    `status` text,
    `delivered` text,
    `apply_time` datetime,
    `issue_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_order_project_count` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `order_id` text,
    `project_id` text,
    `total_count` int,
    `unlimited` text,
    `sort` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_service_package_order` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `order_no` text,
    `package_id` text,
    `category_id` text,
    `patient_id` text,
    `patient_wx_user_id` text,
    `user_id` text,
    `price` decimal(20,6),
    `status` text,
    `submit_time` datetime,
    `cancel_time` datetime,
    `pay_time` datetime,
    `pay_type` text,
    `pay_amount` decimal(20,6),
    `start_time` datetime,
    `finish_time` datetime,
    `refund_time_start` datetime,
    `refund_time` datetime,
    `refund_amount` decimal(20,6),
    `plan_id` text,
    `has_invoice` text,
    `has_comment` text,
    `user_valid_flag` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_service_package_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `order_id` text,
    `project_id` text,
    `project_type` text,
    `user_id` text,
    `init_time` datetime,
    `content` text,
    `content_img_ids` text,
    `consult_time` datetime,
    `consult_dept` text,
    `consult_doctor` text,
    `target_id` text,
    `reason` text,
    `cancel_time` datetime,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_project` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `type` text,
    `icon_id` text,
    `icon_url` text,
    `team_id` text,
    `description` text,
    `notes` text,
    `jump_link` text,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_service_category` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `icon_id` text,
    `icon_url` text,
    `is_recommend` text,
    `recommend_sort` int,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_service_package_comment` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `order_id` text,
    `package_id` text,
    `score` decimal(20,6),
    `content` text,
    `comment_time` datetime,
    `status` text,
    `is_top` text,
    `audit_id` text,
    `audit_time` datetime,
    `audit_reason` text,
    `patient_wx_user_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_service_package_content` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `package_id` text,
    `project_id` text,
    `count` int,
    `unlimited` text,
    `sort` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_service_package` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `category_id` text,
    `name` text,
    `team_id` text,
    `selling_desc` text,
    `day_num` int,
    `icon_id` text,
    `icon_url` text,
    `tag_ids` text,
    `tags_auto` text,
    `popular_recommend` text,
    `recommend_sort` int,
    `is_upgrade` text,
    `upgrade_package_ids` text,
    `status` text,
    `main_img_ids` text,
    `agreement_id` text,
    `agreement_url` text,
    `detail` text,
    `price_way` text,
    `price_detail` text,
    `staff_type` text,
    `general_appointment` text,
    `plan_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `mall_service_package_user` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `package_id` text,
    `user_id` text,
    `team_id` text,
    `type` text,
    `price` decimal(20,6),
    `sort` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `material_article` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `type` text,
    `title` text,
    `cover_id` text,
    `cover_url` text,
    `content` text,
    `is_open` text,
    `content_source` text,
    `tag_ids` text,
    `link_url` text,
    `team_id` text,
    `hosp_id` text,
    `send_num` int DEFAULT 0,
    `view_num` int,
    `read_num` int,
    `department` text,
    `template` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `material` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `material_type` text,
    `material_id` text,
    `material_title` text,
    `material_url` text,
    `team_id` text,
    `hosp_id` text,
    `cover_id` text,
    `app_id` text,
    `cover_url` text,
    `status` text,
    `audit_time` datetime,
    `audit_user_id` text,
    `audit_remark` text,
    `original_material_id` text,
    `audit_type` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `material_send_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `material_id` text,
    `material_type` text,
    `send_date` datetime,
    `version` int,
    `event_id` text,
    `scene_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_menu_config` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `id` varchar(64) NOT NULL,
    `menu_dict_id` text,
    `menu_alias` text,
    `menu_type` text,
    `parent_id` text,
    `menu_seq` int,
    `icon_url` text,
    `client_type` text,
    `menu_address` text,
    `menu_param` text,
    `menu_target` int,
    `refresh_mode` int,
    `menu_dimension` text,
    `dimension_select` text,
    `menu_level` int,
    `valid_flag` int DEFAULT 1,
    `scene` int,
    `revision` int,
    `tenant_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `msg_message` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `title` text,
    `content` text,
    `template_id` int,
    `send_type` text,
    `send_time` datetime,
    `send_all` bit(1),
    `status` text,
    `sp_no` text,
    `after_id` int,
    `job_id` text,
    `create_send_time` datetime,
    `real_send_time` datetime,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `RECEIVE_MESSAGE` (
    `id` varchar(64) NOT NULL,
    `MSG_KEY` text,
    `PUSH_MSG_CODE` text,
    `MSG_CONTENT` text,
    `STATUS` text,
    `STATUS_TEXT` text,
    `RECORD_TIME` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `message_attachment` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `message_id` int,
    `msg_type` text,
    `message_content` text,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `message` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `msg_id` text,
    `content` text,
    `attachments` text,
    `msg_type` text,
    `allow_select` text,
    `hosp_id` text,
    `status` text DEFAULT '1',
    `send_mode` text,
    `send_target` text,
    `person_num` int,
    `send_num` int,
    `todo_num` int,
    `team_id` text,
    `parent_id` text,
    `reminder_time` datetime,
    `finish_time` datetime,
    `complete_time` datetime,
    `reminder_type` text,
    `message_class` text DEFAULT 'MASS',
    `task_id` text,
    `task_join_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `message_delay` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL AUTO_INCREMENT,
    `message_id` text,
    `send_delay_time` datetime,
    `message_request` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `message_extend_info` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `message_id` text,
    `plan_id` text,
    `time_type` int,
    `start_time` int,
    `time_cycle` int,
    `time_unit` text,
    `task_id` text,
    `task_join_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `message_receiver` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `id` varchar(64) NOT NULL,
    `user_id` text,
    `status` text DEFAULT '0',
    `msg_id` text,
    `patient_id` text,
    `relation` text,
    `tenant_id` text,
    `org_user_id` text,
    `join_time` datetime,
    `chat_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `message_send_type` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `message_id` int,
    `send_to_type` text,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `message_sender` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `user_id` text,
    `status` text DEFAULT '0',
    `msg_id` text,
    `wx_msg_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `micro_program_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `program_name` text,
    `program_scene_type` text,
    `program_cover_id` text,
    `program_cover_url` text,
    `program_desc` text,
    `access_type` text,
    `patient_service_type` text,
    `mp_id` text,
    `program_url` text,
    `app_login_url` text,
    `login_url` text,
    `program_service_type` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `micro_program_team` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `team_id` text,
    `team_name` text,
    `program_name` text,
    `micro_program_lib_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `moment_interaction` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `moment_id` text,
    `publish_record_id` text,
    `publish_user_id` text,
    `wx_moment_id` text,
    `type` text,
    `interaction_user_id` text,
    `interaction_wx_user_id` text,
    `interaction_time` datetime,
    `user_type` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `moment_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `team_id` text,
    `send_mode` text,
    `wx_job_id` text,
    `wx_moment_id` text,
    `content` text,
    `attachments` text,
    `attachment_type` text,
    `hosp_id` text,
    `status` text DEFAULT '1',
    `wx_status` text,
    `complete_time` datetime,
    `send_success_num` int,
    `send_fail_num` int,
    `send_total_num` int,
    `square_forward_num` int,
    `like_num` int,
    `comment_num` int,
    `is_forward` text DEFAULT '0',
    `forward_moment_id` text,
    `forward_change` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `moment_publish_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `moment_id` text,
    `user_id` text,
    `wx_user_id` text,
    `wx_moment_id` text,
    `status` text DEFAULT '0',
    `remark` text,
    `is_forward` text,
    `forward_moment_id` text,
    `complete_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `msg_sender` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `message_id` int,
    `user_id` text,
    `send_time` datetime,
    `real_send_time` datetime,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `msg_sender_id` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `message_id` int,
    `user_id` text,
    `msg_id` text,
    `send_to_type` text,
    `real_send_time` datetime,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_oauth2_access_token` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL,
    `access_token` text,
    `refresh_token` text,
    `user_id` bigint,
    `user_uid` text,
    `user_type` int,
    `client_id` text,
    `scopes` text,
    `expires_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_oauth2_approve` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL,
    `user_id` bigint,
    `user_type` int,
    `client_id` text,
    `scope` text,
    `approved` bit(1),
    `expires_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_oauth2_client` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL,
    `client_id` text,
    `secret` text,
    `name` text,
    `logo` text,
    `status` int,
    `access_token_validity_seconds` int,
    `refresh_token_validity_seconds` int,
    `scopes` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_oauth2_refresh_token` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL,
    `refresh_token` text,
    `user_id` bigint,
    `user_uid` text,
    `user_type` int,
    `client_id` text,
    `scopes` text,
    `expires_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `V_NOON_INPATIENT_PACS` (
    `report_id` varchar(64) NOT NULL,
    `patient_id` text,
    `series` int,
    `admission_id` text,
    `report_name` text,
    `pacs_report_time` datetime,
    `pacs_report_doctor` text,
    `pacs_test_results` text,
    `pacs_doctor_results` text,
    `request_time` datetime,
    `requester_name` text,
    `detail` text,
    PRIMARY KEY (`report_id`)
);

CREATE TABLE IF NOT EXISTS `V_NOON_INPATIENT_ORDER` (
    `order_no` varchar(64) NOT NULL,
    `group_no` text,
    `order_code` text,
    `order_name` text,
    `drug_name` text,
    `patient_id` text,
    `VISIT_NO` text,
    `series` int,
    `admission_id` text,
    `ward_code` text,
    `dept_code` text,
    `drug_spec` text,
    `frequency_code` text,
    `frequency_name` text,
    `dosage` text,
    `dosage_unit` text,
    `supply_code` text,
    `supply_name` text,
    `order_status` text,
    `order_class` text,
    `order_class_name` text,
    `long_once_flag` text,
    `is_aux` int,
    `start_time` datetime,
    `doctor_name` text,
    `stop_time` datetime,
    `stop_doctor_id` text,
    `stop_doctor_name` text,
    `sequence_Number` int,
    `is_skin_test` int,
    `is_high_flag` int,
    `remark` text,
    `today_times` text,
    `order_seq` text,
    `antibiotic` text,
    PRIMARY KEY (`order_no`)
);

CREATE TABLE IF NOT EXISTS `patient_diagnosis_record` (
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `outhosp_index_no` text,
    `visit_card_no` text,
    `diagnosis_class_code` text,
    `diagnosis_class_name` text,
    `diag_date` datetime,
    `diag_name` text,
    `oper_staff_code` text,
    `oper_staff_name` text,
    `status` text,
    `tenant_id` text,
    `revision` int,
    `creator` text,
    `create_time` datetime,
    `updater` text,
    `update_time` datetime,
    `valid_flag` int DEFAULT 1,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patient_in_hosp_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `pat_name` text,
    `pat_index_no` text,
    `id_number` text,
    `in_hosp_no` text,
    `in_hosp_index_no` text,
    `pat_status_code` text,
    `pat_status_name` text,
    `ward_code` text,
    `admit_date` datetime,
    `admit_diag_name` text,
    `bed_index_no` text,
    `bed_code` text,
    `bed_name` text,
    `discharge_date` datetime,
    `discharge_diag_name` text,
    `discharge_method_code` text,
    `discharge_method_name` text,
    `outcome` text,
    `phone_no` text,
    `in_hosp_count` text,
    `status` text,
    `ward_name` text,
    PRIMARY KEY (`id`),
    FULLTEXT KEY `ft_patient_in_hosp_record_name_no` (`pat_name`, `in_hosp_index_no`)
);

CREATE TABLE IF NOT EXISTS `patient_prescription_record` (
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `item_code` text,
    `item_name` text,
    `fee_mitem_code` text,
    `fee_mitem_name` text,
    `spec` text,
    `unit_price` decimal(20,6),
    `amount` int,
    `pres_money` decimal(20,6),
    `drug_use_one_dosage` text,
    `drug_use_one_dosage_unit` text,
    `drug_use_frequency_code` text,
    `drug_use_frequency_name` text,
    `dose_way_code` text,
    `dose_way_name` text,
    `drug_days` int,
    `fee_date` datetime,
    `status` text,
    `tenant_id` text,
    `revision` int,
    `creator` text,
    `create_time` datetime,
    `updater` text,
    `update_time` datetime,
    `valid_flag` int DEFAULT 1,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patient_regist_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `pat_name` text,
    `outhosp_index_no` text,
    `pat_index_no` text,
    `physi_sex_name` text,
    `regist_dept_code` text,
    `regist_dept_name` text,
    `visit_end_dr_code` text,
    `visit_end_dr_name` text,
    `regist_date` datetime,
    `visit_date` datetime,
    `id_number` text,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_blacklist_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `patient_name` text,
    `source_type` text,
    `id_number` text,
    `in_hosp_index_no` text,
    `out_hosp_index_no` text,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_case` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `add_user_id` text,
    `team_id` text,
    `add_time` datetime,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `wx_user_id` text,
    `name` text,
    `relation` text,
    `hosp_id` text,
    `avatar` text,
    `avatar_id` text,
    `phone` text,
    `scene_id` text,
    `archive_type` text,
    `archive_time` datetime,
    `last_contact` datetime,
    `tag_ids` text,
    `tag_ids_code` text,
    `tag_lib_record_ids` text,
    `team_id` text,
    `profile` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_extend_info` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `remark` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_group` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `description` text,
    `user_id` text,
    `person_num` int,
    `team_id` text,
    `team_name` text,
    `hosp_id` text,
    `tag_list_content` text,
    `status` text DEFAULT '1',
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_team` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL AUTO_INCREMENT,
    `patient_id` text,
    `team_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_wx_material_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL AUTO_INCREMENT,
    `material_id_ref` text,
    `material_title` text,
    `patient_wx_user_id_ref` text,
    `is_read` int DEFAULT 0,
    `event_id` text,
    `send_date` datetime,
    `patient_id_ref` text,
    `user_id_ref` text,
    `send_type` text,
    `source` text,
    `read_time` datetime,
    `status` text DEFAULT '1',
    `team_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_wx_todo_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `event_id` text,
    `event_type` text,
    `user_id` text,
    `execution_time` datetime,
    `complete_time` datetime,
    `status` text DEFAULT '0',
    `delay_flag` text,
    `origin_execution_time` datetime,
    `hosp_id` text,
    `revision` int,
    `receiver_id` text,
    `name` text,
    `remark` text,
    `finish_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_wx_users_association` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `wx_user_id` text,
    `relation` text,
    `phone` text,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `patients_wx_users` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `id` varchar(64) NOT NULL,
    `wx_user_id` text,
    `todo` text,
    `tenant_id` text,
    `revision` int,
    `name` text,
    `real_name` text,
    `sex` text,
    `avatar` text,
    `type` text,
    `union_id` text,
    `open_id` text,
    `hosp_id` text,
    `age` int,
    `id_card` text,
    `medical_insurance_type` text,
    `last_interaction_date` datetime,
    `welcome_link` text,
    `welcome_app_link` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_permission_dict` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `permission_code` text,
    `permission_name` text,
    `menu_dict_id` text,
    `sort` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `plan_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `description` text,
    `plan_type` text,
    `plan_class` text,
    `is_execute` text,
    `team_id` text,
    `target` text,
    `person_num` int,
    `hosp_id` text,
    `status` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `plan_patients` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `plan_id` text,
    `patient_id` text,
    `wx_user_id` text,
    `sender_id` text,
    `patient_name` text,
    `patient_relation` text,
    `join_time` datetime,
    `start_time` datetime,
    `time_type` int,
    `status` text,
    `task_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `plan_task` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `plan_id` text,
    `task_type` text,
    `content` text,
    `attachments` text,
    `time_type` int,
    `start_time` int,
    `time_cycle` int,
    `time_unit` text,
    `sms_attachments` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `plan_task_execute_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `plan_id` text,
    `task_id` text,
    `message_id` text,
    `send_time` datetime,
    `status` text DEFAULT '0',
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `pre_consultation_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `send_num` int DEFAULT 0,
    `reclaim_num` int,
    `team_id` text,
    `chief_complaint` text,
    `present_illness` text,
    `other_material` text,
    `cover_url` text,
    `status` text,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `pre_consultation_lib_ref_tag` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `pre_consultation_lib_id` text,
    `code` text,
    `sort` int,
    `pre_consultation_lib_module_type` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `pre_consultation_result_info` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `patient_id` text,
    `pre_consultation_lib_id` text,
    `team_id` text,
    `status` text,
    `submit_time` datetime,
    `chief_complaint` text,
    `present_illness` text,
    `other_material` text,
    `sender` text,
    `event_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `questionnaire_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `type` text,
    `content_text` text,
    `send_num` int DEFAULT 0,
    `reclaim_num` int DEFAULT 0,
    `team_id` text,
    `cover_url` text,
    `status` text,
    `result_show` text,
    `score_show` text,
    `hosp_id` text,
    `content_data` text,
    `stats_sort_extend_info` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `questionnaire_patient` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `ques_id` text,
    `patient_id` text,
    `patient_name` text,
    `total_score` int,
    `result` text,
    `detail` text,
    `send_time` datetime,
    `submit_time` datetime,
    `write_duration` int,
    `status` text DEFAULT '0',
    `sender` text,
    `event_id` text,
    `send_type` text,
    `source` text,
    `wx_user_id` text,
    `team_id` text,
    `submit_user_id` text,
    `submit_user_type` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `questionnaire_patient_result` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `ques_id` text,
    `patient_id` text,
    `ques_patient_id` text,
    `result` text,
    `score` int,
    `ques_result_type` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `questionnaire_patient_result_info` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `ques_id` text,
    `patient_id` text,
    `ques_patient_id` text,
    `question_num` int,
    `question` text,
    `answer` text,
    `score` text,
    `positive` text,
    `supplement` text,
    `rate` text,
    `overall_rate` text,
    `recommend_rate` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `questionnaire_rule_info` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `ques_id` text,
    `min_score` int,
    `max_score` int,
    `result` text,
    `detail` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `questionnaire_stats_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `ques_id` text,
    `source_type` text,
    `team_id` text,
    `send_num` int,
    `reclaim_num` int,
    `score` double,
    `total_score` double,
    `stats_time` datetime,
    `withdraw_num` int DEFAULT 0,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_resource` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `file_name` text,
    `file_format` text,
    `file_path` text,
    `pic_size` text,
    `file_size` text,
    `remark` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_bucket` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `file_name` text,
    `file_path` text,
    `file_format` text,
    `pic_size` text,
    `file_size` text,
    `remark` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `revisit_application` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `order_id` text,
    `project_id` text,
    `service_record_id` text,
    `type` text,
    `apply_time` datetime,
    `apply_reason` text,
    `phone` text,
    `visit_time` datetime,
    `department` text,
    `package_id` text,
    `doctor_id` text,
    `patient_id` text,
    `apply_user_id` text,
    `apply_source` text,
    `campus` text,
    `status` text,
    `reject_reason` text,
    `remark` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `role_auth_dict` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `code` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `role_auth_relation` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `role_id` text,
    `auth_code` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `role_dict` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `role_name` text,
    `role_type` text,
    `hosp_id` text,
    `code` text,
    `type` int,
    `sort` int,
    `status` int,
    `remark` text,
    `data_scope` int,
    `data_scope_dept_ids` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `scene` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `scene_dict_code` int,
    `hospital_id` text,
    `name` text,
    `team_id` text,
    `publish_type` text,
    `tag_ids` text,
    `description` text,
    `user_ids` text,
    `confirm_friends` text,
    `join_num` int DEFAULT 0,
    `wel_text` text,
    `wel_resources` text,
    `status` text,
    `file_field` text,
    `mp_config_id` text,
    `mp_qr_code` text,
    `icon_url` text,
    `scene_state` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `self_corp_info` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `true_corp_id` text,
    `corp_secret` text,
    `agent_id` text,
    `name` text,
    `full_name` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `self_department` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `department_id` int,
    `parent_id` int,
    `department_name` text,
    `name_en` text,
    `true_corp_id` text,
    `orders` int,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `self_department_user` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `department_id` int,
    `true_user_id` text,
    `true_corp_id` text,
    `is_leader` int,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `self_user_info` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `user_id` text,
    `open_userid` text,
    `true_corp_id` text,
    `status` text,
    `name` text,
    `avatar` text,
    `position` text,
    `mobile` text,
    `gender` int,
    `email` text,
    `biz_mail` text,
    `telephone` text,
    `alias` text,
    `address` text,
    `main_department` int,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `sensitive_words` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `word` text,
    `ranges` text,
    `status` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_error_msg` (
    `create_by` text,
    `create_time` datetime,
    `update_by` text,
    `update_time` datetime,
    `id` bigint NOT NULL,
    `url` text,
    `error_code` bigint,
    `error_msg` text,
    `we_params` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_dict` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `id` varchar(64) NOT NULL,
    `sys_flag` int,
    `valid_flag` int DEFAULT 1,
    `depth` int,
    `parent_id` text,
    `sort` int,
    `weight` int,
    `name` text,
    `code` text,
    `root_code` text,
    `child_num` int,
    `remark` text,
    `other_name` text,
    `pinyin` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_menu_dict` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `menu_code` text,
    `menu_name` text,
    `sys_flag` text,
    `client_type` text,
    `web_url` text,
    `menu_class` text,
    `menu_dimension` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `tag_diag` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `icd_code` text,
    `name` text,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `tag_lib` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `code` varchar(64) NOT NULL,
    `name` text,
    `type` text,
    `attr` text,
    `class_code` text,
    `hosp_id` text,
    `status` text,
    `is_base_archive` text,
    PRIMARY KEY (`code`)
);

CREATE TABLE IF NOT EXISTS `tag_lib_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `parent_code` text,
    `value` text,
    `type` text,
    `status` text,
    `sorted` int,
    `is_base_diag` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `tag_lib_record_diag` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `tag_diag_id` text,
    `tag_lib_record_id` text,
    `hosp_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `tag_operate_stats_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` bigint NOT NULL AUTO_INCREMENT,
    `tag_lib_id` text,
    `tag_lib_attr` text,
    `tag_lib_class_code` text,
    `tag_lib_type` text,
    `tag_lib_record_id` text,
    `tag_lib_record_value` text,
    `patient_id` text,
    `team_id` text,
    `scene_id` text,
    `remark` text,
    `status` int DEFAULT 1,
    `chat_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `team` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `name` text,
    `hosp_id` text,
    `user_id` text,
    `remark` text,
    `status` text,
    `profile` text,
    `logo_url` text,
    `logo_id` text,
    `type` text,
    `dept` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `team_education_stats_record` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `team_id` text,
    `team_name` text,
    `new_patient_num` int,
    `push_patient_num` int,
    `education_rate` decimal(20,6),
    `sen_num` int,
    `read_num` int,
    `read_rate` decimal(20,6),
    `stats_month` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `team_members` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `id` varchar(64) NOT NULL,
    `team_id` text,
    `user_id` text,
    `hosp_id` text,
    `is_leader` text,
    `can_friends` text,
    `sorted` int,
    `tenant_id` text,
    `revision` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `team_tag` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `team_id` text,
    `tag_id` text,
    `hosp_id` text,
    `revision` int,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `template` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `template_id` text,
    `template_name` text,
    `real_template` text,
    `corp_id` text,
    `status` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_theme_config` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `client_type` text,
    `theme_color` text,
    `title` text,
    `logo_url` text,
    `middle_url` text,
    `background_url` text,
    `desktop_url` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `msg_ty_check` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `pic` text,
    `times` int,
    `pass` bit(1),
    `content` text,
    `corp_id` text,
    `remark` text,
    `create_by` text,
    `create_time` datetime,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `noon_sys_users` (
    `id` varchar(64) NOT NULL,
    `user_name` text,
    `user_code` text,
    `password` text,
    `phone` text,
    `user_type` text,
    `is_valid` text,
    `is_admin` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_user_config` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `valid_flag` int DEFAULT 1,
    `revision` int,
    `tenant_id` text,
    `id` varchar(64) NOT NULL,
    `user_id` text,
    `scene_code` text,
    `client_type` text,
    `content` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `user_info` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `corp_id` text,
    `user_id` text,
    `open_user_id` text,
    `suite_id` text,
    `role` text,
    `status` text,
    `admin` bit(1),
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `system_user_ward` (
    `id` varchar(64) NOT NULL,
    `user_id` bigint,
    `ward_id` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `user_work` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `user_id` text,
    `work_type` text,
    `corp_id` text,
    `refer_id` int,
    `orders` int,
    `status` text,
    `event_status` text,
    `from_user` text,
    `creator` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `WARDS` (
    `WARD_INDEX_NO` int NOT NULL,
    `WARD_ROW_ID` text,
    `WARD_CODE` text,
    `WARD_NAME` text,
    `INPUT_CODE` text,
    `DEPT_CODE` text,
    `DEPT_NAME` text,
    `PINYIN_CODE` text,
    `INVALID_FLAG` int,
    `IS_EMC` int,
    `WARD_PHONE` text,
    `HOSPITAL_ID` text,
    `MANUAL_ADD` text,
    `CREATE_TIME` datetime,
    PRIMARY KEY (`WARD_INDEX_NO`)
);

CREATE TABLE IF NOT EXISTS `system_ward` (
    `create_time` datetime,
    `update_time` datetime,
    `creator` text,
    `updater` text,
    `id` varchar(64) NOT NULL,
    `ward_code` text,
    `ward_name` text,
    `ward_phone` text,
    `pinyin_code` text,
    `dept_code` text,
    `dept_name` text,
    `source_flag` int,
    `is_emc` int,
    `hospital_id` text,
    `valid_flag` int DEFAULT 1,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `warn_deal` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `deal_user` text,
    `task_id` int,
    `status` text,
    `callback` text,
    `corp_id` text,
    `msg_id` text,
    `send_time` datetime,
    `sender_id` text,
    `advice_user` text,
    `content` text,
    `advice` text,
    `files` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `warn_deal_attachment` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `warn_id` int,
    `msg_type` text,
    `message_content` text,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `warn_deal_external_user` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `warn_id` int,
    `external_userid` text,
    `external_name` text,
    `user_type` text,
    `create_time` datetime,
    `create_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `warn_run_time` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `hour` text,
    `minute` text,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `warn_task` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `user_id` text,
    `status` text,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `warn_task_user` (
    `id` bigint NOT NULL AUTO_INCREMENT,
    `task_id` int,
    `spy_id` text,
    `spy_type` text,
    `corp_id` text,
    `create_time` datetime,
    `create_by` text,
    `last_update_time` datetime,
    `last_update_by` text,
    PRIMARY KEY (`id`)
);
