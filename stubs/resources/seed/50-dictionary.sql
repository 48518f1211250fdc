-- Sample dictionaries of the dictionary stand-in (com.melnelor.dcc.dictionary.service.DictionaryServiceImpl), the
-- ones the code names: 拟文模板 (business name -> Word template /Approve/template/<value>.doc), 项目编号行政区域过滤
-- (organisation full name -> area codes separated by | ; , /), and 行政区域 / 是否 for form control data sources
-- (by id) and WordConfig.xml value-to-name mappings. Ids below 1000.
MERGE INTO DCC_DICT_DICTIONARY (ID, DICTNAME, NOTES) KEY (ID) VALUES (1, '拟文模板', '业务名称 -> 拟文模板文件名');
MERGE INTO DCC_DICT_DICTIONARY (ID, DICTNAME, NOTES) KEY (ID) VALUES (2, '项目编号行政区域过滤', '组织全称 -> 行政区域编码');
MERGE INTO DCC_DICT_DICTIONARY (ID, DICTNAME, NOTES) KEY (ID) VALUES (3, '行政区域', '行政区域编码');
MERGE INTO DCC_DICT_DICTIONARY (ID, DICTNAME, NOTES) KEY (ID) VALUES (4, '是否', NULL);

MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (1, 1, '示例业务', 'temp', 1);

MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (11, 2, '示例单位', '440100', 1);
MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (12, 2, '审批科', '440103|440104', 2);

MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (21, 3, '广州市', '440100', 1);
MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (22, 3, '荔湾区', '440103', 2);
MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (23, 3, '越秀区', '440104', 3);

MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (31, 4, '是', '1', 1);
MERGE INTO DCC_DICT_ITEM (ID, FK_DICTIONARY_ID, ITEMNAME, ITEMVALUE, SORTNO) KEY (ID) VALUES (32, 4, '否', '0', 2);
