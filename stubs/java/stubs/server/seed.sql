-- Seed of the company-server stand-in (CompanyServer.java): its own tables (srv_*, left out of
-- the package database it builds) and a small company on top of src/main/schema/woolinte.sql.
-- Login: user admin, password 123 (or zhang / 456).

CREATE TABLE srv_meta (key TEXT PRIMARY KEY, value TEXT);
CREATE TABLE srv_version (VersionType TEXT, VersionNew TEXT, VersionRemark TEXT, VersionPackageName TEXT);
CREATE TABLE srv_bill (billnumberid TEXT PRIMARY KEY, billtype TEXT, billtypeid TEXT, billname TEXT, billcode TEXT,
    billdate TEXT, btypeid_ TEXT, ktypeid_ TEXT, ktypeid2_ TEXT, etypeid_ TEXT, dtypeid_ TEXT, stypeid_ TEXT,
    loginid TEXT, comment TEXT, payatypeid_ TEXT, paymoney REAL, total REAL, qty REAL, ar REAL, ap REAL,
    money REAL, vipcardid TEXT, audit INTEGER DEFAULT 0, printed INTEGER DEFAULT 0, uptime TEXT, json TEXT);
CREATE TABLE srv_line (billnumberid TEXT, detailrowid INTEGER, ptypeid_ TEXT, ptypename TEXT, ktypeid_ TEXT,
    unitid_ TEXT, unitname TEXT, unitrate REAL, qty REAL, price REAL, discount REAL, discountprice REAL,
    total REAL, comment TEXT, serial TEXT, orderid TEXT, goodsnumber TEXT, costprice TEXT, goodsorder TEXT,
    detailtype TEXT, usedtype TEXT);
-- bills uploaded for printing only (UpLoadPrintWoolinteBillServer), until they are submitted
CREATE TABLE srv_print (billnumberid TEXT PRIMARY KEY, json TEXT);
-- stock moves in base units, one per warehouse a line touches
CREATE TABLE srv_move (billnumberid TEXT, ktypeid_ TEXT, ptypeid_ TEXT, qty REAL, price REAL);
CREATE TABLE srv_audit (billnumberid TEXT, operatorid TEXT, audstat TEXT, explain TEXT, time TEXT);
CREATE TABLE srv_sign (EmployeeID TEXT, EmployeeName TEXT, DepartmentID TEXT, DepartmentName TEXT, latitude TEXT,
    longitude TEXT, Address TEXT, Accuracy TEXT, IMEI TEXT, phonenub TEXT, QianType TEXT, Comment TEXT, State TEXT,
    BtypeId TEXT, Time TEXT, OnLinetype TEXT);
CREATE TABLE srv_attendance (EmployeeID TEXT, EmployeeName TEXT, DepartmentID TEXT, DepartmentName TEXT,
    Comment TEXT, SignType TEXT, Latitude TEXT, Longitude TEXT, Address TEXT, Time TEXT);
CREATE TABLE srv_notice (EmplyeeID TEXT, EmplyeeName TEXT, NoticeTitle TEXT, Content TEXT, Time TEXT,
    obligate TEXT, obligate1 TEXT, ReciveID TEXT, ReciveName TEXT);
CREATE TABLE srv_plan (kind TEXT, EmployeeID TEXT, EmployeeName TEXT, DepartmentID TEXT, DepartmentName TEXT,
    Theme TEXT, Time TEXT, PlanTime TEXT, Content TEXT, CustomerID TEXT, CustomerName TEXT, code TEXT);
CREATE TABLE srv_network (BillNumberID TEXT, LoginID TEXT, LoginName TEXT, CustomID TEXT, longitude TEXT,
    latitude TEXT, tel TEXT, Comment TEXT, Person TEXT, TypeID TEXT, CustomName TEXT, address TEXT, Time TEXT);
CREATE TABLE srv_communicate (LoginID TEXT, CustomName TEXT, tel TEXT, Content TEXT, Time TEXT);
CREATE TABLE srv_vipcard (LoginID TEXT, CardTypeID TEXT, CardNO TEXT PRIMARY KEY, BTypeID TEXT, Person TEXT,
    Birthday TEXT, Mobile TEXT, Address TEXT, SexType TEXT, IDCard TEXT, ETypeID TEXT, BeginDate TEXT,
    EndDate TEXT, IFZhuzhi TEXT, Comment TEXT, Deleted TEXT);
CREATE TABLE srv_photo (billid TEXT, btypeid TEXT, etypeid TEXT, billdate TEXT, gps TEXT, address TEXT, comment TEXT);
CREATE TABLE srv_photo_list (billid TEXT, detailrowid TEXT, imagetypeid TEXT, times TEXT, imgin TEXT, comment TEXT);
CREATE TABLE srv_recommend (ptypeid TEXT, ImagesAddress TEXT);
CREATE TABLE srv_promotion (ContentTitle TEXT, ContentTime TEXT, Content TEXT);
-- push registrations (Pigeon): each user's device token
CREATE TABLE srv_pigeon (LoginId TEXT PRIMARY KEY, LoginName TEXT, DeviceToken TEXT, imie TEXT, Tag TEXT, Time TEXT);

INSERT INTO srv_meta VALUES ('ServerVersion', '5.0'), ('DBVersion', '1');
INSERT INTO srv_version VALUES ('wulianguanjia', '1.0', '首个版本', 'wulianguanjia.apk');

-- people
INSERT INTO Employee (TypeID_, ParID, Leveal, Sonnum, UserCode, FullName, NamePy, Tel) VALUES
    ('00001', '00000', 1, 0, 'E01', '管理员', 'GLY', '13800000001'),
    ('00002', '00000', 1, 0, 'E02', '张三', 'ZS', '13800000002');
INSERT INTO Woolinte_User (LoginID, LoginName, PassWord, TypeID_, SysID, loginset) VALUES
    ('00001', 'admin', '123', '00001', '1', '1'),
    ('00002', 'zhang', '456', '00002', '1', '1');
INSERT INTO Woolinte_UserLimit (TypeID_, LimitType, LimitValue)
    SELECT '00001', column1, 1 FROM (VALUES ('AType'), ('AllUserBillLimit'), ('AllowDiscount'), ('AllowGive'),
    ('BTypeApArReport'), ('BTypeInfo'), ('BTypeSaleReport'), ('BaiduSign'), ('BillCenter'), ('ChangePrice'),
    ('Compete'), ('Cost'), ('CostRport'), ('DailyCount'), ('EmployeeTotalReport'), ('FarDayinSet'), ('InsertCustomer'),
    ('InsertPtype'), ('InsertVipCard'), ('LinkSet'), ('LookBaiFang'), ('LookJiFen'), ('LookPeiHuo'), ('Message'),
    ('MyDaily'), ('Navigation'), ('PTypeInfo'), ('PTypeSaleReport'), ('PTypeStock'), ('PhoneBook'), ('Promotion'),
    ('RepeatSubmit'), ('SalePaiHang'), ('SerialStockSearch'), ('SerialTrack'), ('ShowSign'), ('SubmitBeforePrint'),
    -- the app reads this key with its trailing space
    ('SubmitBillModify '), ('SubmitEndUpdate'), ('TodayBtypeSale'), ('TodayData'), ('TodayPtypeSale'), ('UpdatePwd'),
    ('UserSet'), ('VirtualStock'), ('WoolOrder'), ('Woolaudit'), ('Wooldraft'), ('Woolprocess'));
-- zhang, a salesman, holds fewer rights (no cost, no change or repeat after submit or print, no print before
-- submit needed), so the refusals run for him; he audits bills too
INSERT INTO Woolinte_UserLimit (TypeID_, LimitType, LimitValue)
    SELECT '00002', column1, 1 FROM (VALUES ('BTypeInfo'), ('BaiduSign'), ('BillCenter'), ('FarDayinSet'), ('Message'),
    ('PTypeInfo'), ('PhoneBook'), ('Sale'), ('SaleBack'), ('SaleOrder'), ('UpdatePwd'), ('Woolaudit'));
-- bill entry (业务录单): one limit per bill type
INSERT INTO Woolinte_UserLimit (TypeID_, LimitType, LimitValue)
    SELECT '00001', column1, 1 FROM (VALUES ('Sale'), ('SaleBack'), ('SaleOrder'), ('SaleBackChange'), ('Retail'),
    ('Buy'), ('BuyBack'), ('BuyOrder'), ('SameMove'), ('StockCheck'), ('OtherOutBill'), ('CollectionBill'),
    ('PayBill'), ('CashBill'), ('MoneyBill'));
INSERT INTO Wlt_PRight (RightID, Etypeid, RState) VALUES ('00000', '00001', '1'), ('00000', '00002', '1');
INSERT INTO Wlt_BRight (RightID, Etypeid, RState) VALUES ('00000', '00001', '1'), ('00000', '00002', '1');
INSERT INTO Wlt_KRight (RightID, Etypeid, RState) VALUES ('00000', '00001', '1'), ('00000', '00002', '1');
INSERT INTO Wlt_ARight (RightID, Etypeid, RState) VALUES ('00000', '00001', '1'), ('00000', '00002', '1');
INSERT INTO Department (TypeID_, ParID, Leveal, Sonnum, UserCode, FullName, NamePy) VALUES
    ('00001', '00000', 1, 0, 'D01', '销售部', 'XSB'),
    ('00002', '00000', 1, 0, 'D02', '仓储部', 'CCB');
INSERT INTO SType (TypeID_, ParID, Leveal, Sonnum, UserCode, FullName, NamePy) VALUES
    ('00001', '00000', 1, 0, 'S01', '总部', 'ZB');

-- warehouses, accounts, customers and suppliers (a tree)
INSERT INTO Stock (TypeID_, ParID, Leveal, Sonnum, UserCode, FullName, NamePy, Area, STypeID_) VALUES
    ('00001', '00000', 1, 0, 'K01', '主仓库', 'ZCK', '上海', '00001'),
    ('00002', '00000', 1, 0, 'K02', '门店仓', 'MDC', '杭州', '00001');
INSERT INTO AType (TypeID_, ParID, Leveal, Sonnum, UserCode, FullName, NamePy) VALUES
    ('00001', '00000', 1, 2, 'A01', '现金银行', 'XJYH'),
    ('0000100001', '00001', 2, 0, 'A0101', '现金', 'XJ'),
    ('0000100002', '00001', 2, 0, 'A0102', '工商银行', 'GSYH'),
    ('00002', '00000', 1, 2, 'A02', '费用', 'FY'),
    ('0000200001', '00002', 2, 0, 'A0201', '运输费', 'YSF'),
    ('0000200002', '00002', 2, 0, 'A0202', '办公费', 'BGF');
INSERT INTO BType (TypeID_, ParID, Leveal, Sonnum, Soncount, UserCode, FullName, NamePy, Area, Tel, Person,
    MoPhone, Comment, ARTotal, APTotal, PriceType) VALUES
    ('00001', '00000', 1, 2, 2, 'B01', '华东客户', 'HDKH', '', '', '', '', '', 0, 0, ''),
    ('0000100001', '00001', 2, 0, 0, 'B0101', '上海百货', 'SHBH', '上海南京路1号', '021-5550001', '王经理', '13900000001', '', 100, 0, 'SalePrice1'),
    ('0000100002', '00001', 2, 0, 0, 'B0102', '杭州商行', 'HZSH', '杭州西湖路2号', '0571-5550002', '李经理', '13900000002', '', 0, 0, 'SalePrice1'),
    ('00002', '00000', 1, 1, 1, 'B02', '供应商', 'GYS', '', '', '', '', '', 0, 0, ''),
    ('0000200001', '00002', 2, 0, 0, 'B0201', '宁波食品厂', 'NBSPC', '宁波工业路3号', '0574-5550003', '赵厂长', '13900000003', '', 0, 50, 'BuyPrice1');

-- goods with units, prices, barcodes and stock
INSERT INTO PType (TypeID_, ParID, Leveal, Sonnum, UserCode, FullName, NamePy, Standard, Type, Area, Unit1, BarCode) VALUES
    ('00001', '00000', 1, 2, 'P01', '饮料', 'YL', '', '', '', '', ''),
    ('0000100001', '00001', 2, 0, 'P0101', '矿泉水', 'KQS', '550ml', '瓶装', '浙江', '瓶', '6900000000011'),
    ('0000100002', '00001', 2, 0, 'P0102', '绿茶', 'LC', '500ml', '瓶装', '福建', '瓶', '6900000000028'),
    ('00002', '00000', 1, 1, 'P02', '零食', 'LS', '', '', '', '', ''),
    ('0000200001', '00002', 2, 0, 'P0201', '苏打饼干', 'SDBG', '400g', '袋装', '上海', '袋', '6900000000035');
INSERT INTO PTypeUnit (PTypeID_, UnitID_, UnitNum, UnitName, UnitRate) VALUES
    ('0000100001', '1', '1', '瓶', 1), ('0000100001', '2', '2', '箱', 24),
    ('0000100002', '1', '1', '瓶', 1), ('0000100002', '2', '2', '箱', 12),
    ('0000200001', '1', '1', '袋', 1), ('0000200001', '2', '2', '箱', 20);
INSERT INTO Units (FullName) VALUES ('瓶'), ('箱'), ('袋');
INSERT INTO PriceType (PriceType, Type, FullName, SaleOrBuy) VALUES
    ('RetailPrice', '0', '零售价', 'Sale'), ('SalePrice1', '1', '预设售价1', 'Sale'), ('BuyPrice1', '2', '预设进价1', 'Buy');
INSERT INTO Wlt_UserPriceLimit (LoginID, PriceType)
    SELECT u.LoginID, t.PriceType FROM Woolinte_User u, PriceType t;
INSERT INTO PTypePrice (PTypeID_, UnitID_, PriceType, Price) VALUES
    ('0000100001', '1', 'RetailPrice', 2), ('0000100001', '1', 'SalePrice1', 1.5), ('0000100001', '1', 'BuyPrice1', 1),
    ('0000100001', '2', 'RetailPrice', 45), ('0000100001', '2', 'SalePrice1', 36), ('0000100001', '2', 'BuyPrice1', 24),
    ('0000100002', '1', 'RetailPrice', 3), ('0000100002', '1', 'SalePrice1', 2.5), ('0000100002', '1', 'BuyPrice1', 1.8),
    ('0000200001', '1', 'RetailPrice', 8), ('0000200001', '1', 'SalePrice1', 6.5), ('0000200001', '1', 'BuyPrice1', 5);
INSERT INTO PTypeBarCode (PTypeID_, UnitID_, FullBarCode) VALUES
    ('0000100001', '1', '6900000000011'), ('0000100001', '2', '6900000000110'),
    ('0000100002', '1', '6900000000028'), ('0000200001', '1', '6900000000035');
INSERT INTO GoodsStocks (STypeID_, KTypeID_, PTypeID_, InOutFactoryDate, GoodsNumber, ProduceDate, ValidDate,
    Serial, GoodsOrder, Qty, Price, Total, IsPrivateAdd) VALUES
    ('00001', '00001', '0000100001', '2024-01-05', '', '', '', '', '', 240, 1, 240, '0'),
    ('00001', '00002', '0000100001', '2024-01-05', '', '', '', '', '', 48, 1, 48, '0'),
    ('00001', '00001', '0000100002', '2024-01-05', '', '', '', '', '', 120, 1.8, 216, '0'),
    ('00001', '00001', '0000200001', '2024-02-01', 'B2024-02', '2024-01-20', '2025-01-20', '', '1', 60, 5, 300, '0');

-- photo types, sign-in types, member card types
-- the back end's edition (Functional.getVer): 分销 series, level 3 (CompanyServer sets it from company.edition)
INSERT INTO Woolinte_Sysdata (SysID, TypeName, FullName, TypeValues, Comment) VALUES ('12', 'Version', '后台版本', 'ER3', '');
-- timed sign-in (MainActivity.setAutoSignIn at login): the window "start,end" (the whole day), every 30 minutes
UPDATE Woolinte_Sysdata SET TypeValues='00:00,23:59' WHERE TypeName='Timeset';
UPDATE Woolinte_Sysdata SET TypeValues='30' WHERE TypeName='TimeSpanSign';
INSERT INTO Woolinte_ImageType (TypeUserCode, TypeName, TypelId) VALUES ('01', '门头照', '1'), ('02', '货架照', '2');
INSERT INTO Woolinte_SignType (TypeID, TypeName) VALUES ('1', '正常签到'), ('2', '请假'), ('3', '出差');
INSERT INTO Woolinte_VipCardType (VipTypeID, VipCardName, DisName) VALUES ('1', '普通卡', '9.8折'), ('2', '金卡', '9.5折');

-- recommended goods and promotions shown in 公司
INSERT INTO srv_recommend VALUES ('0000100002', '/images/0000100002.png');
INSERT INTO srv_promotion VALUES ('夏季饮料促销', '2024-06-01 09:00:00', '饮料满十箱送一箱。');

-- admin's visit plan (客户拜访) for the day the store is made: the two 华东 customers
INSERT INTO Woolinte_EmBaiCusPlan (BillID, Name, ETypeID, BillDate, Comment) VALUES ('V1', '华东拜访', '00001', date('now', 'localtime'), '');
INSERT INTO Woolinte_EmBaiCusPlan_list (BillID, CustomerID, Comment) VALUES ('V1', '0000100001', ''), ('V1', '0000100002', '');

-- promotions on bills (SalesNew): for 杭州商行 served by 张三 from 主仓库 every day, 苏打饼干 at a
-- promotion price, and a 矿泉水 given with 绿茶
INSERT INTO Woolinte_PromoRule (BillNumberID, BillCode, PromoName, PromoType, StartDate, EndDate, StartTime, EndTime,
    PromoDayDetail, Deleted, IsStop) VALUES
    ('P1', 'CX-001', '饼干特价', '0', '2000-01-01', '2099-12-31', '00:00:00', '23:59:59', '星期日星期一星期二星期三星期四星期五星期六', '0', '0'),
    ('P2', 'CX-002', '买绿茶送矿泉水', '', '2000-01-01', '2099-12-31', '00:00:00', '23:59:59', '星期日星期一星期二星期三星期四星期五星期六', '0', '0');
INSERT INTO Woolinte_PromoBType VALUES ('P1', '0000100002'), ('P2', '0000100002');
INSERT INTO Woolinte_PromoEType VALUES ('P1', '00002'), ('P2', '00002');
INSERT INTO Woolinte_PromoStock VALUES ('P1', '00001'), ('P2', '00001');
INSERT INTO Woolinte_PromoPType VALUES ('P1', '0000200001', '1', 5.5), ('P2', '0000100002', '1', 0);
INSERT INTO Woolinte_PromoRule_List VALUES ('P2', '0000100001', 1, 0, '');

-- a member card the bills can carry (VipCardBill looks cards up in the downloaded package)
INSERT INTO Woolinte_VipCardInfo (VipCardID, VipCardNO, VipPerson, VipTypeID, SexType, VipBirthday, VipTel, EndDate, BTypeID)
    VALUES ('00001', '8800001', '王芳', '2', '女', '1990-05-01 00:00:00', '13900000009', '2099-12-31 00:00:00', '0000100001');
