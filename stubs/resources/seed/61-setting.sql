-- Sample settings of the settings stand-in (com.melnelor.dcc.setting.pubService.SettingPubServiceImpl):
-- environment variables, and the privilege descriptors of one form as an example (group "B:<business>|F:<form>|R:<form
-- revision>": form 1 of business 1, revision 1 assumed; resources "all", "p_<binding id>", "c_<binding detail id>";
-- role 0 and state '0' stand for any role and any state). Ids below 1000.
MERGE INTO DCC_SETTING_ENVVARIABLE (ID, VARNAME, VARVALUE, NOTES) KEY (ID) VALUES (1, 'CADUploadDirectory', 'CAD图纸', 'CAD 上传材料的默认目录');

MERGE INTO DCC_SETTING_PRIVILEGEDESC (ID, GROUPNAME, RESOURCEID, ROLEID, STATEID, OPERATE, CONDITIONSCRIPT, SORTNO) KEY (ID) VALUES (1, 'B:1|F:1|R:1', 'all', 0, '0', 'READONLY', NULL, 1);
MERGE INTO DCC_SETTING_PRIVILEGEDESC (ID, GROUPNAME, RESOURCEID, ROLEID, STATEID, OPERATE, CONDITIONSCRIPT, SORTNO) KEY (ID) VALUES (2, 'B:1|F:1|R:1', 'all', 1, '0', 'EDIT', NULL, 2);
