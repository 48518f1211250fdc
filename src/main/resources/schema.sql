-- Run after Hibernate made the mapped tables, before the sample data (applicationContext.xml,
-- dataInitializer), on every start.
-- The project's accept time, set by dynamicsql/project.xml#updateProjectAcceptTime: a column of
-- PCC_PROJECT that ProjectEntity does not map.
ALTER TABLE PCC_PROJECT ADD COLUMN IF NOT EXISTS ACCEPTTIME TIMESTAMP;
