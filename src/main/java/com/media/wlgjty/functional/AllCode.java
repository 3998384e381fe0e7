package com.media.wlgjty.functional;

/**
 * Shared result and message codes. Interface fields are implicitly public static final, including
 * RWXCRM without a modifier. All int values here are currently distinct, so a new code must not
 * reuse any of them, negatives included.
 */
public interface AllCode {
	/** 成功 */
	public int SUCZERO = 0;
	/** 错误 */
	public int ERROR = -3;
	/** 加载失败 */
	public int LOADFAIL = -2;
	/** 连接失败 */
	public int CONNFAIL = -1;
	/** 打印成功 */
	public int PRINTSUC = 8;
	// 打印失败
	public int PRINTERROR = 9;
	// 提交后打印成功
	public int SUBMITPRINTSUC = 18;
	/** 获取地址码失败 */
	public int get_address_fail = 15;
	
	/** 签名成功 */
	public int SIGNSUC = 45;
	/** 签名失败 */
	public int SIGNERROR = 46;
	/** 获取序列号成功 */
    public int SERIALCODE = 47;
    
    /** 首次完成连接瞬间 */
    public int ONCONNSUC = 48;
    
    public int BARCODE = 12;
	
	/** 账套ID */
	public String WltAdrID = "WltAdrID";
	
	/** 连接错误 */
    public int CONNERROR = 51;
    
    /** 密码错误 */
    public int PWDERROR = 49;
    /** 图片选择类型 */
    public int IMGTYPE = 50;
    
    /** 添加服务器 */
    public int ADDFWQ = 29;
    
    /** 初始化状态 */
    public int VERSION = -99;

	public String CodeWord = "WltWord";
	
	public int USEUSER = 30;
	
	public int VIPCARDID = 31; //会员卡信息
	
	public int SHOWDIALOG = 32; //显示进度条
	
	public int BATCHSUC = 33; //批次都可以添加
	
	public int BATCHNORESULT = 34; //暂无批次
	
	public int FindYingshou = 35; //查询活动应收账款信息
	
	public int TodayReportSale = 36; //今日报表最近销售
	
	public int TodayReportSaleBack = 37; //今日报表最近销售退货
	
	public int TodayReportBuy = 40; //今日报表最近采购
	
	public int TodayReportBuyBack = 41; //今日报表最近采购退货
	
	public int TodayReportShoukuan = 42;
	
	public int TodayReport1 = 43; //今日报表最近收款
	
	public int TodayReport2 = 44; //今日报表最近付款

	/** 手机停用 */
	public int PHONESTOP = 28;
	
	/** 手机无法启动 */
	public int TESTERROR = 26;
	
	public int TESTSUC = 27;
	
	public int SERIAL_NULL = 25;
	// 没有足够的空间
	public int SIZEERROR = 24;
	/** 加载成功 */
	public int SUCLOAD = 23;
	/** 正在加载 */
	public int DOWNLOADING = 22;
	/** 找不到更新文件 */
	public int FILENOFIND = 21;
	/** 获取商品接口 */
	String RWXCRM = "RWXCRM";
	// 获取商品价格
	public int GETJIAGE = 108;
	// 获取商品库存
	public int GETKUCUN = 109;
	// 根据拼音查询商品
	public int SELECTPTYPE = 110;
	// 根据拼音查询商品2
	public int SELECTPTYPE2 = 111;
	// 根据拼音查询商品3
	public int SELECTPTYPE3 = 112;
	// 客户查询
	public int SELECTBTYPE = 113;
	// 老人查询
	public int SELECTETYPE = 114;
	// 客户查询
	public int SELECTKTYPE = 115;
	// 客户查询2
	public int SELECTKTYPE2 = 116;
	// 类别查询
	public int SELECTATYPE = 117;
	// 类别查询2
	public int SELECTATYPE2 = 118;
	// 单据类型查询
	public int SELECTBILLTYPE = 119;
	// 发货方式查询
	public int SELECTDTYPE = 121;
	// 查询销、耐看库存
	public int GETXNKC = 144;
	
	public int SELECTATYPE3 = 143;
	
	public int paisuc = 145;
	
	public int paifai = 146;
	
	public int width_hight_0 = 147;
	
	public int outOfMemoryError = 148;
	
	public int showphoto = 149;
	
	public int error_sum = 151;

	public int PAICONNSUC = 152; //拍卖连接成功;
	
	public int PAICONNNORESULT= 153;
	
	public int SELECTITYPE = 154; //商品库存批次查询
	
	public int TJZP = 155; //行业竞拍竞投信息添加
	
	// 显示连接第二页面
	public int CONNSECOND = 2;
	
	/**
	 * Kept separate from ONCONNSUC (48) and CONNSECOND (2); these are three different codes.
	 */
	public int CONNSUC = 181; //连接标记位 成功
	
	public int CONNNORESULT = 180;  //连接不成功
	
	public int ZHANGTAOSUC = 101; //生成账套
	
	/**
	 * Failure is the negated success code: 101 and -101.
	 */
	public int ZHANGTAOFAIL = -101;
	
	public int ADDRESRESULT = 68;
	
    public int CusVisit = 801; //拜访
}
