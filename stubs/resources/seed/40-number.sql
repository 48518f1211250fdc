-- Sample numbering rule of the number stand-in (com.melnelor.dcc.number.service.NumberServiceImpl): definition 1
-- 项目编号 with its rule index 1. {YYYY} year, {AREA=440100} parameter AREA (default 440100), {SEQ4} the sequence,
-- four digits, counted per year and area (e.g. 20264401000001). Counters and issued numbers are made on demand.
MERGE INTO DCC_NUMBER_DEFINE (ID, DEFINENAME) KEY (ID) VALUES (1, '项目编号');
MERGE INTO DCC_NUMBER_DEFINEINDEX (ID, FK_NUMBERDEFINE_ID, INDEXNAME, NUMBERCODE) KEY (ID) VALUES (1, 1, '项目编号', '{YYYY}{AREA=440100}{SEQ4}');
