/*
 * Holds every value entered for a new product record. Each String field starts as "" and each
 * Double field starts as 0.0, so a fresh instance reads as blank text and zero prices rather than
 * null. The accessors only store and return values: nothing is checked, converted or derived.
 * Because the Double fields are boxed, a setter can store null, and a caller that later unboxes
 * that getter's result gets a NullPointerException.
 */
package com.media.wlgjty.entity;

/**
 * 商品档案新增实体类
 */
public class PTypeAdd {
    /**
     * The trailing numbers 1 to 40 in the field comments give the field order. Comment is left
     * unnumbered after them.
     */
    private String OperatorID = "";           //操作编号 1
    private String Parid = "";                //父类编号 2
    private String btypeid = "";                //供应商编号 3
    private String UserCode = "";         //商品编号   4
    private String FullName = "";           //商品名称 完整名  5
    private String namepy = "";             //拼音码 6
    private String Barcode = "";            //条形码 7
    private String Unit1 = "";              //单位1 8
    private String Unit2 = "";              //单位2 9
    /**
     * Stored as entered, with no link to Unit1 or Unit2 and no check that it is positive. For
     * example, setUnitRate2(12.0) followed by getUnitRate2() returns exactly 12.0.
     */
    private Double UnitRate2 = 0.0;         //10单位换算率2
    private String Unit3 = "";              //11单位3
    private Double UnitRate3 = 0.0;         //12单位换算率3
    private String Standard = "";           //13规格,标准
    private String Type = "";               //14型号
    private String Area = "";           //15区域
    private String Issuedate = "";              //16发行日期,出厂日期
    private String StopDate = "";             //17失效日期,至
    private String sizegroupid = "";               //18尺码组
    /**
     * The size IDs and color IDs are each one String. Several IDs must be packed into the text by
     * the caller, and this class defines no separator.
     */
    private String SizeIdList = "";             //19当前尺码列表
    private String ColorIdList = "";             //20当前颜色列表
    /**
     * Every price field from retailprice through buyprice6 starts at 0.0. An untouched price
     * therefore cannot be told apart from a price deliberately set to zero.
     */
    private Double retailprice = 0.0;        //21零售价/原价
    private Double saleprice1 = 0.0;        //22售价1
    private Double saleprice2 = 0.0;        //23售价2
    private Double saleprice3 = 0.0;        //24售价3
    private Double saleprice4 = 0.0;        //25售价4
    private Double saleprice5 = 0.0;        //26售价5
    private Double saleprice6 = 0.0;       //27售价6
    /**
     * SalePrice7 through SalePrice10 use a capital P, unlike saleprice1 through saleprice6, and
     * their accessors follow suit (getSalePrice7 versus getSaleprice1). Any name-based mapping
     * sees two spellings.
     */
    private Double SalePrice7 = 0.0;        //28
    private Double SalePrice8 = 0.0;        //29
    private Double SalePrice9 = 0.0;        //30
    private Double SalePrice10 = 0.0;       //31
    /**
     * TopBuyPrice, TopSalePrice and LowSalePrice are stored independently. Nothing here checks
     * that LowSalePrice is at most TopSalePrice, or that any sale price lies between them.
     */
    private Double TopBuyPrice = 0.0;       //32最高进价
    private Double TopSalePrice = 0.0;      //33最高售价
    private Double LowSalePrice = 0.0;      //34最低售价
    private Double buyprice1 = 0.0;         //35进货价1
    private Double buyprice2 = 0.0;         //36进货价2
    private Double buyprice3 = 0.0;         //37进货价3
    private Double buyprice4 = 0.0;         //38进货价4
    private Double buyprice5 = 0.0;         //39进货价5
    private Double buyprice6 = 0.0;        //40进货价6
    private String Comment = "";              //备注

    public String getOperatorID() {
        return OperatorID;
    }
    /**
     * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
     * field.
     */
    public void setOperatorID(String OperatorID) {
        this.OperatorID = OperatorID;
    }

    public String getParid() {
        return Parid;
    }
    public void setParid(String Parid) {
        this.Parid = Parid;
    }

    public String getBtypeid() {
        return btypeid;
    }
    public void setBtypeid(String btypeid) {
        this.btypeid = btypeid;
    }
    public String getUserCode() {
        return UserCode;
    }
    /**
     * The parameter differs from the field only in the case of its first letter, so a plain
     * assignment reaches the field without this.
     */
    public void setUserCode(String userCode) {
        UserCode = userCode;
    }
    public String getFullName() {
        return FullName;
    }
    public void setFullName(String fullName) {
        FullName = fullName;
    }
    public String getNamepy() {
        return namepy;
    }
    public void setNamepy(String namepy) {
        this.namepy = namepy;
    }
    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getUnit1() {
        return Unit1;
    }

    public void setUnit1(String unit1) {
        Unit1 = unit1;
    }

    public String getUnit2() {
        return Unit2;
    }

    public void setUnit2(String unit2) {
        Unit2 = unit2;
    }

    public Double getUnitRate2() {
        return UnitRate2;
    }

    /**
     * Accepts null as well as numbers. A null stored here makes getUnitRate2 return null, and
     * arithmetic on that result throws NullPointerException on unboxing.
     */
    public void setUnitRate2(Double unitRate2) {
        UnitRate2 = unitRate2;
    }

    public String getUnit3() {
        return Unit3;
    }

    public void setUnit3(String unit3) {
        Unit3 = unit3;
    }

    public Double getUnitRate3() {
        return UnitRate3;
    }

    public void setUnitRate3(Double unitRate3) {
        UnitRate3 = unitRate3;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
    public String getArea() {
        return Area;
    }
    public void setArea(String area) {
        Area = area;
    }

    public String getIssuedate() {
        return Issuedate;
    }

    public void setIssuedate(String issuedate) {
        Issuedate = issuedate;
    }

    public String getStopDate() {
        return StopDate;
    }

    public void setStopDate(String stopDate) {
        StopDate = stopDate;
    }

    public String getSizegroupid() {
        return sizegroupid;
    }

    public void setSizegroupid(String sizegroupid) {
        this.sizegroupid = sizegroupid;
    }

    public String getSizeIdList() {
        return SizeIdList;
    }

    public void setSizeIdList(String sizeIdList) {
        SizeIdList = sizeIdList;
    }

    public String getColorIdList() {
        return ColorIdList;
    }

    public void setColorIdList(String colorIdList) {
        ColorIdList = colorIdList;
    }

    public Double getRetailprice() {
        return retailprice;
    }

    public void setRetailprice(Double retailprice) {
        this.retailprice = retailprice;
    }

    public Double getSaleprice1() {
        return saleprice1;
    }

    /**
     * Replaces the default 0.0 outright. Passing the same value twice leaves the field unchanged.
     */
    public void setSaleprice1(Double saleprice1) {
        this.saleprice1 = saleprice1;
    }

    public Double getSaleprice2() {
        return saleprice2;
    }

    public void setSaleprice2(Double saleprice2) {
        this.saleprice2 = saleprice2;
    }

    public Double getSaleprice3() {
        return saleprice3;
    }

    public void setSaleprice3(Double saleprice3) {
        this.saleprice3 = saleprice3;
    }

    public Double getSaleprice4() {
        return saleprice4;
    }

    public void setSaleprice4(Double saleprice4) {
        this.saleprice4 = saleprice4;
    }

    public Double getSaleprice5() {
        return saleprice5;
    }

    public void setSaleprice5(Double saleprice5) {
        this.saleprice5 = saleprice5;
    }

    public Double getSaleprice6() {
        return saleprice6;
    }

    public void setSaleprice6(Double saleprice6) {
        this.saleprice6 = saleprice6;
    }

    public Double getSalePrice7() {
        return SalePrice7;
    }

    public void setSalePrice7(Double salePrice7) {
        SalePrice7 = salePrice7;
    }
    /**
     * From here on each setter comes before its getter. The order makes no difference to
     * behaviour.
     */
    public void setSalePrice8(Double salePrice8) {
        SalePrice8 = salePrice8;
    }
    public Double getSalePrice8() {
        return SalePrice8;
    }
    public void setSalePrice9(Double salePrice9) {
        SalePrice9 = salePrice9;
    }
    public Double getSalePrice9() {
        return SalePrice9;
    }
    public void setSalePrice10(Double salePrice10) {
        SalePrice10 = salePrice10;
    }
    public Double getSalePrice10() {
        return SalePrice10;
    }
    public void setTopBuyPrice(Double topBuyPrice) {
        TopBuyPrice = topBuyPrice;
    }
    public Double getTopBuyPrice() {
        return TopBuyPrice;
    }
    public void setTopSalePrice(Double topSalePrice) {
        TopSalePrice = topSalePrice;
    }
    public Double getTopSalePrice() {
        return TopSalePrice;
    }
    /**
     * Any Double is accepted, including negatives and null. The relation to TopSalePrice is left
     * to the caller.
     */
    public void setLowSalePrice(Double lowSalePrice) {
        LowSalePrice = lowSalePrice;
    }
    public Double getLowSalePrice() {
        return LowSalePrice;
    }

    public Double getBuyprice1() {
        return buyprice1;
    }

    /**
     * Purchase prices buyprice1 to buyprice6 are plain stored values, independent of TopBuyPrice.
     */
    public void setBuyprice1(Double buyprice1) {
        this.buyprice1 = buyprice1;
    }

    public Double getBuyprice2() {
        return buyprice2;
    }

    public void setBuyprice2(Double buyprice2) {
        this.buyprice2 = buyprice2;
    }

    public Double getBuyprice3() {
        return buyprice3;
    }

    public void setBuyprice3(Double buyprice3) {
        this.buyprice3 = buyprice3;
    }

    public Double getBuyprice4() {
        return buyprice4;
    }

    public void setBuyprice4(Double buyprice4) {
        this.buyprice4 = buyprice4;
    }

    public Double getBuyprice5() {
        return buyprice5;
    }

    public void setBuyprice5(Double buyprice5) {
        this.buyprice5 = buyprice5;
    }

    public Double getBuyprice6() {
        return buyprice6;
    }

    public void setBuyprice6(Double buyprice6) {
        this.buyprice6 = buyprice6;
    }
    public String getComment() {
        return Comment;
    }
    /**
     * Replaces the default "", so passing null here makes getComment return null instead of blank
     * text.
     */
    public void setComment(String comment) {
        Comment = comment;
    }
}
