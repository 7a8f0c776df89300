-- The coordinator's catalog: the xsys* tables of its metadata database.
-- Statements end with a semicolon at the end of a line.

-- databases of the coordinator
CREATE TABLE xsysdatabases (
    dbid            INTEGER NOT NULL PRIMARY KEY,
    dbname          VARCHAR(128) NOT NULL UNIQUE
);

-- the nodes each database lives on (the physical nodes come from the settings)
CREATE TABLE xsysdbnodes (
    dbnodeid        INTEGER NOT NULL PRIMARY KEY,
    dbid            INTEGER NOT NULL,
    nodeid          INTEGER NOT NULL
);

-- users, per database; usertype is DBA, RESOURCE or STANDARD, userpwd an MD5 hex digest
CREATE TABLE xsysusers (
    userid          INTEGER NOT NULL PRIMARY KEY,
    dbid            INTEGER NOT NULL,
    username        VARCHAR(128) NOT NULL,
    userpwd         VARCHAR(64),
    usertype        VARCHAR(16) NOT NULL
);

-- tablespaces and their location on each node
CREATE TABLE xsystablespaces (
    tablespaceid    INTEGER NOT NULL PRIMARY KEY,
    tablespacename  VARCHAR(128) NOT NULL,
    ownerid         INTEGER
);

CREATE TABLE xsystablespacelocs (
    tablespacelocid INTEGER NOT NULL PRIMARY KEY,
    tablespaceid    INTEGER NOT NULL,
    filepath        VARCHAR(1024) NOT NULL,
    nodeid          INTEGER NOT NULL
);

-- tables; partscheme 0 spreads the rows over the nodes by the hash of partcol, 1 keeps them on
-- one node, 2 copies them to every node
CREATE TABLE xsystables (
    tableid         INTEGER NOT NULL PRIMARY KEY,
    dbid            INTEGER NOT NULL,
    tablename       VARCHAR(128) NOT NULL,
    numrows         BIGINT DEFAULT 0,
    partscheme      SMALLINT NOT NULL DEFAULT 0,
    partcol         VARCHAR(128),
    owner           INTEGER,
    parentid        INTEGER,
    tablespaceid    INTEGER,
    clusteridx      VARCHAR(128)
);

-- the nodes a table's rows are on
CREATE TABLE xsystabparts (
    partid          INTEGER NOT NULL PRIMARY KEY,
    tableid         INTEGER NOT NULL,
    nodeid          INTEGER NOT NULL
);

-- columns; coltype is a java.sql.Types code
CREATE TABLE xsyscolumns (
    colid           INTEGER NOT NULL PRIMARY KEY,
    tableid         INTEGER NOT NULL,
    colseq          INTEGER NOT NULL,
    colname         VARCHAR(128) NOT NULL,
    coltype         INTEGER NOT NULL,
    collength       INTEGER DEFAULT 0,
    colscale        INTEGER DEFAULT 0,
    isnullable      SMALLINT DEFAULT 1,
    isserial        SMALLINT DEFAULT 0,
    defaultexpr     VARCHAR(1024),
    nativecoldef    VARCHAR(1024)
);

-- indexes; idxtype is P (primary key), U (unique) or I
CREATE TABLE xsysindexes (
    idxid           INTEGER NOT NULL PRIMARY KEY,
    idxname         VARCHAR(128) NOT NULL,
    tableid         INTEGER NOT NULL,
    keycnt          INTEGER DEFAULT 0,
    idxtype         CHAR(1) NOT NULL DEFAULT 'I',
    tablespaceid    INTEGER,
    issyscreated    SMALLINT DEFAULT 0
);

-- the columns of an index, in order; idxascdesc is 0 for ascending, 1 for descending
CREATE TABLE xsysindexkeys (
    idxkeyid        INTEGER NOT NULL PRIMARY KEY,
    idxid           INTEGER NOT NULL,
    idxkeyseq       INTEGER NOT NULL,
    idxascdesc      SMALLINT DEFAULT 0,
    colid           INTEGER NOT NULL
);

-- constraints; consttype is P (primary key), U (unique), R (foreign key) or C (check)
CREATE TABLE xsysconstraints (
    constid         INTEGER NOT NULL PRIMARY KEY,
    tableid         INTEGER NOT NULL,
    consttype       CHAR(1) NOT NULL,
    idxid           INTEGER,
    issoft          SMALLINT DEFAULT 0,
    constname       VARCHAR(128)
);

-- foreign keys: the referenced table and its key, and the column pairs
CREATE TABLE xsysreferences (
    refid           INTEGER NOT NULL PRIMARY KEY,
    constid         INTEGER NOT NULL,
    reftableid      INTEGER NOT NULL,
    refidxid        INTEGER
);

CREATE TABLE xsysforeignkeys (
    fkeyid          INTEGER NOT NULL PRIMARY KEY,
    refid           INTEGER NOT NULL,
    fkeyseq         INTEGER NOT NULL,
    colid           INTEGER NOT NULL,
    refcolid        INTEGER NOT NULL
);

CREATE TABLE xsyschecks (
    checkid         INTEGER NOT NULL PRIMARY KEY,
    constid         INTEGER NOT NULL,
    seqno           INTEGER DEFAULT 0,
    checkstmt       VARCHAR(4000) NOT NULL
);

-- table privileges of a user (userid null: PUBLIC); each flag is Y or N
CREATE TABLE xsystabprivs (
    privid          INTEGER NOT NULL PRIMARY KEY,
    tableid         INTEGER NOT NULL,
    userid          INTEGER,
    selectpriv      CHAR(1) DEFAULT 'N',
    insertpriv      CHAR(1) DEFAULT 'N',
    updatepriv      CHAR(1) DEFAULT 'N',
    deletepriv      CHAR(1) DEFAULT 'N',
    referencespriv  CHAR(1) DEFAULT 'N',
    indexpriv       CHAR(1) DEFAULT 'N',
    alterpriv       CHAR(1) DEFAULT 'N'
);

-- views, their columns and the table columns they depend on
CREATE TABLE xsysviews (
    viewid          INTEGER NOT NULL PRIMARY KEY,
    dbid            INTEGER NOT NULL,
    viewname        VARCHAR(128) NOT NULL,
    viewtext        VARCHAR(8000) NOT NULL,
    owner           INTEGER
);

CREATE TABLE xsysviewscolumns (
    viewcolid       INTEGER NOT NULL PRIMARY KEY,
    viewid          INTEGER NOT NULL,
    viewcolseq      INTEGER NOT NULL,
    viewcolumn      VARCHAR(128) NOT NULL,
    coltype         INTEGER,
    collength       INTEGER,
    colscale        INTEGER
);

CREATE TABLE xsysviewdeps (
    viewid          INTEGER NOT NULL,
    columnid        INTEGER,
    tableid         INTEGER NOT NULL
);
