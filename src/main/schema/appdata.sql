-- The settings database (R.raw.appdata, copied to <dbPath>/appdata when it will not open or a
-- probe of Woolinte_BillNumberID, Woolinte_Zhuce or UserConfigDeploy fails). Every table and
-- column the code reads or writes in SDatabase.getAPPDataDB(). It starts empty: every row is
-- written by the app.
PRAGMA user_version = 1;

-- Bill numbers handed out on this phone, counted per day, login and bill type.
CREATE TABLE Woolinte_BillNumberID (
    BillNumberID TEXT,
    BillDate TEXT,
    LoginID TEXT,
    BillCount TEXT,
    STypeID_ TEXT,
    BillType TEXT
);

-- The registration form, one row per device id.
CREATE TABLE Woolinte_Zhuce (
    shouji TEXT,
    gongsi TEXT,
    selectedpromary TEXT,
    selectedcity TEXT,
    xiaoshoushang TEXT,
    banben TEXT,
    isShenqing TEXT,
    nowstate TEXT,
    seriesindex TEXT,
    imei TEXT
);

-- Billing defaults per login (UserConfig).
CREATE TABLE UserConfigDeploy (
    LoginID TEXT,
    LoginName TEXT,
    STypeID_ TEXT,
    ETypeName TEXT,
    ETypeID_ TEXT,
    BTypeName TEXT,
    BTypeID_ TEXT,
    BTypeName2 TEXT,
    BTypeID_2 TEXT,
    KTypeName TEXT,
    KTypeID_ TEXT,
    KTypeName2 TEXT,
    KTypeID_2 TEXT,
    DefaultBigUnit TEXT,
    PayATypeID_ TEXT,
    PayATypeName TEXT,
    DefaultNum1 TEXT,
    GainCount TEXT,
    GainPrice TEXT,
    ChangeUnitByPrice TEXT,
    DefaultPriceDown TEXT,
    BTypePrice TEXT,
    TimeBegin TEXT,
    TimeEnd TEXT,
    Object1 TEXT,
    Object2 TEXT,
    Object3 TEXT,
    Object4 TEXT,
    Object5 TEXT,
    DefDeptID TEXT,
    DefDeptName TEXT,
    PriceTypeID TEXT
);

-- The same settings one per row (CfgName = setting), read back at login by Initialize.
CREATE TABLE Sysdata (
    Num INTEGER PRIMARY KEY,
    SysID TEXT,
    CfgType TEXT,
    CfgName TEXT,
    CfgValue TEXT,
    Comment TEXT,
    LoginId TEXT,
    LoginName TEXT
);

-- Switches kept by name (UserConfigSql).
CREATE TABLE Woolinte_ConfigDate (
    TypeName TEXT,
    FullName TEXT,
    TypeValues TEXT
);

-- Report names and the columns shown in each (ReportLineValues).
CREATE TABLE reports_name (
    id INTEGER,
    ChineseName TEXT
);
CREATE TABLE reports_line (
    id INTEGER,
    Cname TEXT,
    line_values INTEGER
);

-- SalesNew's "do not show again" box on the leave prompt writes IsShow here through the
-- settings handle; the sign-in mark itself lives in the main database.
CREATE TABLE Woolinte_SignMark (
    BTypeID_ TEXT,
    BTypeName TEXT,
    LoginID_ TEXT,
    State TEXT,
    IsShow TEXT
);
