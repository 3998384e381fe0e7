-- The main database (R.raw.woolinte): the template copied into place when the account set's
-- database will not open, and the schema of the package downloaded from the company server.
-- Every table and column the code reads or writes in SDatabase.getDatabase(). Ids (TypeID_,
-- ParID ...) are text: tree ids are 5-character segments under the root '00000'.
-- Rows: only what every fresh install needs (bill types, settings); master data comes from the
-- server.
PRAGMA user_version = 1;

-- Users, employees and rights --------------------------------------------------------------------

-- Login users. loginset '0' means the login must be checked online.
CREATE TABLE Woolinte_User (
    LoginID TEXT,
    LoginName TEXT,
    PassWord TEXT,
    TypeID_ TEXT,
    SysID TEXT,
    loginset TEXT
);

-- Per-user function rights: a LimitValue of 1 grants LimitType.
CREATE TABLE Woolinte_UserLimit (
    TypeID_ TEXT,
    LimitType TEXT,
    LimitValue INTEGER
);

-- Price types a user may use.
CREATE TABLE Wlt_UserPriceLimit (
    LoginID TEXT,
    PriceType TEXT
);

-- Data rights per user (Etypeid = login id) on goods, units, warehouses and accounts. RightID
-- '00000' holds the user's overall state: '1' all rights, '2' none, else selected rows.
CREATE TABLE Wlt_PRight (RightID TEXT, Etypeid TEXT, RState TEXT);
CREATE TABLE Wlt_BRight (RightID TEXT, Etypeid TEXT, RState TEXT);
CREATE TABLE Wlt_KRight (RightID TEXT, Etypeid TEXT, RState TEXT);
CREATE TABLE Wlt_ARight (RightID TEXT, Etypeid TEXT, RState TEXT);

-- Company settings, read by TypeName ("是" turns a switch on).
CREATE TABLE Woolinte_Sysdata (
    SysID TEXT,
    TypeName TEXT,
    FullName TEXT,
    TypeValues TEXT,
    Comment TEXT
);

-- Master data trees ---------------------------------------------------------------------------------

CREATE TABLE Employee (
    TypeID_ TEXT,
    ParID TEXT,
    Leveal INTEGER,
    Sonnum INTEGER,
    UserCode TEXT,
    FullName TEXT,
    NamePy TEXT,
    Tel TEXT
);

CREATE TABLE Department (
    TypeID_ TEXT,
    ParID TEXT,
    Leveal INTEGER,
    Sonnum INTEGER,
    UserCode TEXT,
    FullName TEXT,
    NamePy TEXT
);

-- Branches.
CREATE TABLE SType (
    TypeID_ TEXT,
    ParID TEXT,
    Leveal INTEGER,
    Sonnum INTEGER,
    UserCode TEXT,
    FullName TEXT,
    NamePy TEXT
);

-- Warehouses (STypeID_: the branch they belong to).
CREATE TABLE Stock (
    TypeID_ TEXT,
    ParID TEXT,
    Leveal INTEGER,
    Sonnum INTEGER,
    UserCode TEXT,
    FullName TEXT,
    NamePy TEXT,
    Area TEXT,
    STypeID_ TEXT
);

-- Accounts (under '00001') and expense items (under '00002').
CREATE TABLE AType (
    TypeID_ TEXT,
    ParID TEXT,
    Leveal INTEGER,
    Sonnum INTEGER,
    UserCode TEXT,
    FullName TEXT,
    NamePy TEXT
);

-- Trading units (customers and suppliers).
CREATE TABLE BType (
    TypeID_ TEXT,
    ParID TEXT,
    Leveal INTEGER,
    Sonnum INTEGER,
    Soncount INTEGER,
    UserCode TEXT,
    FullName TEXT,
    NamePy TEXT,
    Area TEXT,
    Tel TEXT,
    Fax TEXT,
    Person TEXT,
    MoPhone TEXT,
    Email TEXT,
    Comment TEXT,
    BankName TEXT,
    BankAccount TEXT,
    TaxNumber TEXT,
    ARTotal NUMERIC,
    APTotal NUMERIC,
    PriceType TEXT,
    RowIndex INTEGER
);

-- Goods.
CREATE TABLE PType (
    TypeID_ TEXT,
    ParID TEXT,
    Leveal INTEGER,
    Sonnum INTEGER,
    UserCode TEXT,
    FullName TEXT,
    NamePy TEXT,
    Standard TEXT,
    Type TEXT,
    Area TEXT,
    Unit1 TEXT,
    BarCode TEXT,
    ColorIDList TEXT,
    SizeIDList TEXT,
    RowIndex INTEGER
);

CREATE TABLE PTypeUnit (
    PTypeID_ TEXT,
    UnitID_ TEXT,
    UnitNum TEXT,
    UnitName TEXT,
    UnitRate NUMERIC
);

CREATE TABLE PriceType (
    PriceType TEXT,
    Type TEXT,
    FullName TEXT,
    SaleOrBuy TEXT
);

CREATE TABLE PTypePrice (
    Num INTEGER PRIMARY KEY,
    PTypeID_ TEXT,
    UnitID_ TEXT,
    PriceType TEXT,
    Price NUMERIC
);

CREATE TABLE PTypeBarCode (
    PTypeID_ TEXT,
    UnitID_ TEXT,
    FullBarCode TEXT
);

-- Unit names offered when adding goods.
CREATE TABLE Units (
    FullName TEXT
);

-- Stock per warehouse; rows with IsPrivateAdd '1' are added by bills saved on the phone.
CREATE TABLE GoodsStocks (
    STypeID_ TEXT,
    KTypeID_ TEXT,
    PTypeID_ TEXT,
    ColorID TEXT,
    SizeID TEXT,
    InOutFactoryDate TEXT,
    GoodsNumber TEXT,
    ProduceDate TEXT,
    ValidDate TEXT,
    Serial TEXT,
    GoodsOrder TEXT,
    Qty NUMERIC,
    Price NUMERIC,
    Total NUMERIC,
    IsPrivateAdd TEXT DEFAULT '0'
);

-- Bills ---------------------------------------------------------------------------------------------

-- Bill types. TypeName groups them (订单类, 进货类, 销售类, 仓储类, 钱流类); InOutType 'In' marks
-- bills that take goods into the warehouse.
CREATE TABLE Woolinte_BillName (
    SysID TEXT,
    BillType TEXT,
    BillTypeID TEXT,
    BillName TEXT,
    Type TEXT,
    TypeName TEXT,
    InOutType TEXT,
    Deleted TEXT DEFAULT '0'
);

-- Bill headers kept on the phone (SalesNew.biaotous and the state columns). state '0' = not yet
-- submitted, raised by one on each submission.
CREATE TABLE Woolinte_BillIndex (
    BillNumberID TEXT,
    UserTypeID TEXT,
    UserFullName TEXT,
    BillType TEXT,
    BillTypeID TEXT,
    BillName TEXT,
    BillDate TEXT,
    BTypeID_ TEXT,
    BTypeName TEXT,
    KTypeID_ TEXT,
    KTypeName TEXT,
    KTypeID2_ TEXT,
    KTypeName2 TEXT,
    ETypeID_ TEXT,
    ETypeName TEXT,
    DTypeID_ TEXT,
    DTypeName TEXT,
    Comment TEXT,
    PriceTrack TEXT,
    PayATypeID_ TEXT,
    PayATypeName TEXT,
    PayMoney NUMERIC,
    IsPrint TEXT,
    STypeID_ TEXT,
    LoginDate TEXT,
    LoginID TEXT,
    LoginName TEXT,
    IsSerial TEXT,
    BillCode TEXT,
    OrderCode TEXT,
    PreferenceMoney NUMERIC,
    VipCardID TEXT,
    SaveTime TEXT,
    State TEXT DEFAULT '0',
    Deleted TEXT DEFAULT '0',
    PrintCount INTEGER DEFAULT 0
);

-- Bill lines (SalesNew.biaotis, whose usedtype and UsedType are one column, plus Num and
-- PDADistPrice).
CREATE TABLE Woolinte_BillIndex_List (
    Num INTEGER PRIMARY KEY,
    BillNumberID TEXT,
    DetailRowID TEXT,
    PTypeID_ TEXT,
    PTypeName TEXT,
    KTypeID_ TEXT,
    KTypeID2_ TEXT,
    UnitID_ TEXT,
    UintNum TEXT,
    UintName TEXT,
    UintRate NUMERIC,
    PDAQty NUMERIC,
    PDAPrice NUMERIC,
    PDADiscount NUMERIC,
    PDADiscountPrice NUMERIC,
    PDADistPrice NUMERIC,
    GoodsNumber TEXT,
    ProduceDate TEXT,
    ValidDate TEXT,
    Serial TEXT,
    ColorID TEXT,
    ColorName TEXT,
    SizeID TEXT,
    SizeName TEXT,
    Comment TEXT,
    PTypeUserCode TEXT,
    UsedType TEXT,
    DetailType TEXT,
    PriceTrack TEXT,
    OrderID TEXT,
    CostPrice NUMERIC,
    GoodsOrder TEXT
);

-- Running bill numbers live in appdata (Woolinte_BillNumberID).

-- Promotions: a rule applies to the listed customers, employees, warehouses and goods; PromoType
-- '0' gives a promotion price, '' a gift (Woolinte_PromoRule_List).
CREATE TABLE Woolinte_PromoRule (
    BillNumberID TEXT,
    BillCode TEXT,
    PromoName TEXT,
    PromoType TEXT,
    StartDate TEXT,
    EndDate TEXT,
    StartTime TEXT,
    EndTime TEXT,
    PromoDayDetail TEXT,
    Deleted TEXT DEFAULT '0',
    IsStop TEXT DEFAULT '0'
);
CREATE TABLE Woolinte_PromoBType (BillNumberID TEXT, BTypeID TEXT);
CREATE TABLE Woolinte_PromoEType (BillNumberID TEXT, ETypeID TEXT);
CREATE TABLE Woolinte_PromoStock (BillNumberID TEXT, KTypeID TEXT);
CREATE TABLE Woolinte_PromoPType (BillNumberID TEXT, PTypeID TEXT, UnitID TEXT, Price NUMERIC);
CREATE TABLE Woolinte_PromoRule_List (
    BillNumberID TEXT,
    GiftId TEXT,
    GiftQty NUMERIC,
    PromoPrice NUMERIC,
    Commet TEXT
);

-- Delivery agreements (配货协议) and their lines.
CREATE TABLE Woolinte_HttpBillindex (
    BillID TEXT,
    Billhttpname TEXT,
    BTypeID TEXT,
    ETypeID TEXT,
    BillDate TEXT,
    BillArriveDate TEXT,
    Comment TEXT,
    Deleted TEXT DEFAULT '0',
    IsStop TEXT DEFAULT '0'
);
CREATE TABLE Woolinte_HttpBillindex_list (
    Num INTEGER PRIMARY KEY,
    BillID TEXT,
    PTypeID TEXT,
    HttpPrice NUMERIC,
    HttpQty NUMERIC,
    Comment TEXT,
    Deleted TEXT DEFAULT '0'
);

-- Customer visit plans and the customers to visit.
CREATE TABLE Woolinte_EmBaiCusPlan (
    BillID TEXT,
    Name TEXT,
    ETypeID TEXT,
    BillDate TEXT,
    Comment TEXT,
    Deleted TEXT DEFAULT '0',
    IsStop TEXT DEFAULT '0'
);
CREATE TABLE Woolinte_EmBaiCusPlan_list (
    Num INTEGER PRIMARY KEY,
    BillID TEXT,
    CustomerID TEXT,
    Comment TEXT,
    Deleted TEXT DEFAULT '0',
    IsStop TEXT DEFAULT '0'
);

-- Members.
CREATE TABLE Woolinte_VipCardType (
    VipTypeID TEXT,
    VipCardName TEXT,
    DisName TEXT
);
CREATE TABLE Woolinte_VipCardInfo (
    VipCardID TEXT,
    VipCardNO TEXT,
    VipPerson TEXT,
    VipTypeID TEXT,
    SexType TEXT,
    VipBirthday TEXT,
    VipTel TEXT,
    VipAddress TEXT,
    PostCode TEXT,
    VipIDCard TEXT,
    Distribute TEXT,
    CreateDate TEXT,
    VipCardName TEXT,
    EndDate TEXT,
    NamePy TEXT,
    BTypeID TEXT,
    Comment TEXT
);

-- The company seal printed on receipts (image as text).
CREATE TABLE Woolinte_Seal (
    Image TEXT
);

-- Field work ----------------------------------------------------------------------------------------

-- The customer the user last signed in at (State '0' arrived, '1' left); IsShow '1' stops the
-- leave prompt.
CREATE TABLE Woolinte_SignMark (
    BTypeID_ TEXT,
    BTypeName TEXT,
    LoginID_ TEXT,
    State TEXT,
    IsShow TEXT
);

-- Check-in kinds offered on the attendance screen.
CREATE TABLE Woolinte_SignType (
    TypeID TEXT,
    TypeName TEXT
);

-- Check-ins kept while offline, uploaded later; obligate1..6 hold customer name, customer id,
-- state, code word, phone number and device id.
CREATE TABLE UnLineData (
    Nub INTEGER,
    EmployeeID TEXT,
    EmployeeName TEXT,
    latitude TEXT,
    longitude TEXT,
    Address TEXT,
    Accuracy TEXT,
    QianType TEXT,
    Comment TEXT,
    OnLineType TEXT,
    Time TEXT,
    obligate1 TEXT,
    obligate2 TEXT,
    obligate3 TEXT,
    obligate4 TEXT,
    obligate5 TEXT,
    obligate6 TEXT
);

-- Store photos: header and one row per photo.
CREATE TABLE Woolinte_UpLoadImage (
    BillID TEXT,
    BTypeID TEXT,
    BillDate TEXT,
    DeviceID TEXT,
    GPS TEXT,
    ETypeID TEXT,
    Comment TEXT,
    Deleted TEXT DEFAULT '0',
    IsStop TEXT DEFAULT '0',
    ZT TEXT,
    ETypeName TEXT,
    BTypeName TEXT,
    Address TEXT
);
CREATE TABLE Woolinte_UpLoadImage_list (
    BillID TEXT,
    DetailRowID TEXT,
    ImageTypeID TEXT,
    ImgIn TEXT,
    Times TEXT,
    Comment TEXT,
    Deleted TEXT DEFAULT '0',
    IsStop TEXT DEFAULT '0',
    ImageTypeName TEXT
);

-- Photo kinds (TypelId is the id the photo rows store).
CREATE TABLE Woolinte_ImageType (
    TypeUserCode TEXT,
    TypeName TEXT,
    TypelId TEXT
);

-- The user's own customer network, its industry kinds and the notes kept on each contact.
CREATE TABLE Woolinte_MyCustomerNetwork (
    Nub INTEGER,
    BillNumberID TEXT,
    LoginID TEXT,
    LoginName TEXT,
    CustomID TEXT,
    CustomName TEXT,
    Address TEXT,
    longitude TEXT,
    latitude TEXT,
    Tel TEXT,
    Comment TEXT,
    Person TEXT,
    TypeID TEXT
);
CREATE TABLE Woolinte_IndustryType (
    Nub TEXT,
    TypeName TEXT
);
CREATE TABLE Woolinte_MyCustomerCommunicate (
    LoginID TEXT,
    CustomName TEXT,
    Tel TEXT,
    Content TEXT,
    Date TEXT
);

-- Work plans and work logs (obligate '1' = uploaded).
CREATE TABLE Woolinte_Plan (
    Nub INTEGER PRIMARY KEY,
    EmployeeID TEXT,
    EmployeeName TEXT,
    DepartmentID TEXT,
    DepartmentName TEXT,
    Theme TEXT,
    Time TEXT,
    PlanTime TEXT,
    Content TEXT,
    CustomerID TEXT,
    CustomerName TEXT,
    obligate TEXT
);
CREATE TABLE Woolinte_Daily (
    Nub INTEGER PRIMARY KEY,
    EmployeeID TEXT,
    EmployeeName TEXT,
    DepartmentID TEXT,
    DepartmentName TEXT,
    Theme TEXT,
    Time TEXT,
    PlanTime TEXT,
    Content TEXT,
    CustomerID TEXT,
    CustomerName TEXT,
    obligate TEXT
);

-- Rows every install needs ---------------------------------------------------------------------------

-- Bill types the code names (BillAdd, the menus, the audit grid, Sales/SalesNew). BillName is the
-- text the audit grid looks up. Ids as the code uses them: 7/8 orders, 11 sale, 35/36 expense
-- bills and 4/66 money bills (YewucaogaoList, Shenhecaogao2, BillTypeSelect), 17/18 moves,
-- 34/6 purchase bills (BillType.Cost_hide), 45 sale return, 24/141/145 the audit types
-- Shenhe.GetBanbenBillTypeID maps; Retail, StockCheck and CusStockQty have no id in the code.
INSERT INTO Woolinte_BillName (SysID, BillType, BillTypeID, BillName, Type, TypeName, InOutType, Deleted) VALUES
    ('1',  'BuyOrder',       '7',    '进货订单',   '', '订单类', '',    '0'),
    ('2',  'SaleOrder',      '8',    '销售订单',   '', '订单类', '',    '0'),
    ('3',  'Buy',            '34',   '进货单',     '', '进货类', 'In',  '0'),
    ('4',  'Sale',           '11',   '销售单',     '', '销售类', 'Out', '0'),
    ('5',  'BuyBack',        '6',    '进货退货',   '', '进货类', 'Out', '0'),
    ('6',  'SaleBack',       '45',   '销售退货',   '', '销售类', 'In',  '0'),
    ('7',  'SaleBackChange', '24',   '销售退换货', '', '销售类', 'In',  '0'),
    ('8',  'SameMove',       '17',   '仓库调拨单', '', '仓储类', 'Out', '0'),
    ('9',  'DistinctMove',   '18',   '变价调拨单', '', '仓储类', 'Out', '0'),
    ('10', 'MoneyBill',      '36',   '一般费用单', '', '钱流类', '',    '0'),
    ('11', 'CashBill',       '35',   '现金费用单', '', '钱流类', '',    '0'),
    ('12', 'OtherInBill',    '141',  '其它入库单', '', '仓储类', 'In',  '0'),
    ('13', 'OtherOutBill',   '145',  '其它出库单', '', '仓储类', 'Out', '0'),
    ('14', 'CollectionBill', '4',    '收款单',     '', '钱流类', '',    '0'),
    ('15', 'PayBill',        '66',   '付款单',     '', '钱流类', '',    '0'),
    ('16', 'Retail',         '1001', '零售单',     '', '销售类', 'Out', '0'),
    ('17', 'StockCheck',     '1002', '库存盘点',   '', '仓储类', '',    '0'),
    ('18', 'CusStockQty',    '1003', '客户存量',   '', '销售类', '',    '0');

-- Settings the code reads by TypeName, all off or empty: no dealer line on the login screen, no
-- timed check-in, no per-user data rights, no distance limit, no offline check-in, no sign-in
-- before billing, no batches.
INSERT INTO Woolinte_Sysdata (SysID, TypeName, FullName, TypeValues, Comment) VALUES
    ('1',  'UserPowerSale',    '经销商名称',       '',   ''),
    ('2',  'UserPowerSaleTel', '经销商电话',       '',   ''),
    ('3',  'Timeset',          '自动签到时间',     '',   ''),
    ('4',  'TimeSpanSign',     '自动签到间隔分钟', '',   ''),
    ('5',  'UserPower',        '启用基本信息授权', '否', ''),
    ('6',  'RangeDifference',  '签到距离范围',     '',   ''),
    ('7',  'UnLineQian',       '离线签到',         '否', ''),
    ('8',  'SignMessage',      '签到提示',         '否', ''),
    ('9',  'SubmitAutoSign',   '提交单据自动签到', '否', ''),
    ('10', 'BillBeforeSign',   '开单前签到',       '否', ''),
    ('11', 'GNumberPDate',     '仓储批次',         '否', '');
