/*
 * Turns a tap on a menu entry into the screen it opens. Navigate takes the module position and
 * item name and looks up the entry's Catalogue in SlidingDrawInfo. For the desktop module (0), it
 * maps the entry's English title prefix to the module the entry is routed to, and selectActivity
 * then dispatches to one handler per module 1 to 6. Each handler first checks the entry's isPower
 * flag; the record, outings and company handlers also depend on IndexActivity.isAll. The handlers
 * then find the item's index in that module's Chinese name list through isContain and switch on it
 * to start an activity or show a toast. RWXCRM_Start and Audit_Start launch an activity by
 * explicit package and class name, passing the current user's login data.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Catalogue;
import com.media.wlgjty.gongsi.Check_On_Work;
import com.media.wlgjty.gongsi.Gongsi;
import com.media.wlgjty.gongsi.MyContacts;
import com.media.wlgjty.gongsi.NotificationActivity;
import com.media.wlgjty.guanli.GuanliMain;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.MyApplication;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.report.ATypeReports;
import com.media.wlgjty.report.ActReportQtyStock;
import com.media.wlgjty.report.BTypeApArReports;
import com.media.wlgjty.report.CostReports;
import com.media.wlgjty.report.PBtypeReports;
import com.media.wlgjty.report.Reports;
import com.media.wlgjty.report.SalesTopTabActivity;
import com.media.wlgjty.report.TodayReportsLogin;
import com.media.wlgjty.report.VirtualInventory;
import com.media.wlgjty.shenhe.Shenhe;
import com.media.wlgjty.xinxi.AddPType;
import com.media.wlgjty.xinxi.AddVipCard;
import com.media.wlgjty.xinxi.Danwei;
import com.media.wlgjty.xinxi.DanweiAdd;
import com.media.wlgjty.xinxi.GetSerialStock;
import com.media.wlgjty.xinxi.GetSerialTrack;
import com.media.wlgjty.xinxi.Shangpin;
import com.media.wlgjty.xinxi.VipCardInfo;
import com.media.wlgjty.xinxi.Yewucaogao1;
import com.media.wlgjty.xitong.AboutVersion;
import com.media.wlgjty.xitong.AtyPassWord;
import com.media.wlgjty.xitong.Servers;
import com.media.wlgjty.xitong.UserFeedback;
import com.media.wlgjty.xundian.AtyCusVisitList;
import com.media.wlgjty.xundian.AtyDistributeList;
import com.media.wlgjty.xundian.KeHuGuanXiWang;
import com.media.wlgjty.xundian.Navigation;
import com.media.wlgjty.xundian.Piliangshangchuan;
import com.media.wlgjty.xundian.SignIn;
import com.media.wlgjty.xundian.logandplan.JihuaMain;
import com.media.wlgjty.xundian.logandplan.JihuaStatistics;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.Sales;

import java.util.Map;

/**
 * 导航类：模块点击跳转管理
 */
public class NavigationManager {
	private static Dialog dg_comment ;

	/**
	 * position is the tapped module's tab index, and stritem is the item's Chinese name; the name
	 * is used both as the key into that module's Catalogue map and for matching in isContain.
	 */
	public static void Navigate(final Context context,int position,String stritem,boolean canMap){
		Map<String,Integer> itemMap = SlidingDrawInfo.getTitleIndex();//获取首页序号声明Map
		// position must be a valid index into the titles array.
		Catalogue catalogue =SlidingDrawInfo.getMainfuctions().get(SlidingDrawInfo.getTitlesCHName()[position]).get(stritem);
		// Only the part before the first underscore is kept: a name such as "A_B" gives "A" here,
		// while the record and outings handlers use "B" as the bill type code.
		String titleENName = catalogue.getTitleENName().split("_")[0];
		switch (position) {
		case 0:{ 	//0.桌面

			// Desktop entries are routed by the module index their prefix maps to, so the item is
			// handled as if it had been tapped in that module; a prefix missing from the map
			// unboxes null and throws NullPointerException.
			int titleindex =itemMap.get(titleENName);
			indexNavigation(context,stritem,catalogue,canMap,titleindex);
		}
			break;
		default:
			selectActivity(context,stritem,catalogue,canMap,position);
			break;
		}
	}
	
	/**
	 * realposition must be a module index from 1 to 6; 0 is not a case here, so a desktop prefix
	 * that maps to 0 or to anything above 6 ends in the out-of-range toast.
	 */
	public static void selectActivity(Context context,String stritem,Catalogue catalogue,boolean canMap,int realposition){
		switch (realposition) {
		//单据流单
		case 1:recordNavigation(context,stritem,catalogue,canMap);break;
		//信息查询
		case 2:inforqueryNavigation(context,stritem,catalogue);break;
		//数据报表
		case 3:datareportNavigation(context,stritem,catalogue);break;
		//外出管理
		case 4:tourmanageNavigation(context,stritem,catalogue,canMap);break;
		//公司管理
		case 5:companymanageNavigation(context,stritem,catalogue);break;
		//系统
		case 6:systemNavigation(context,stritem,catalogue);break;

		default:
			Toast.makeText(context, "TltlePosition越界 ", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/***************************************************************************************************/
	/*--------------------------------------------首页模块(0)模块---------------------------------------------*/
	/***************************************************************************************************/
	public static void indexNavigation(Context context,String itemname,Catalogue catalogue,boolean canMap,int position){
		// Only forwards to selectActivity with the module index that Navigate resolved from the
		// title prefix.
		selectActivity(context,itemname,catalogue,canMap,position);
	}

	/***************************************************************************************************/
	/*--------------------------------------------记录模块(1)模块---------------------------------------------*/
	/***************************************************************************************************/
	public static void recordNavigation(Context context,String itemname,Catalogue catalogue,boolean canMap){
		// Without isPower nothing happens and no message is shown.
		if(catalogue.isPower()){
			// When isAll is false, every record item ends in the query-edition toast.
			if(IndexActivity.isAll){
				if(itemname.equals("单据中心")){ //新单据中心
					context.startActivity(new Intent(context, Sales.class).putExtra("bill",BillType.BillAll));
				}else{
					// Purchase orders, sales orders and receipts also need
					// Functional.isSupported_Version3() to return true; all other bill items skip
					// this check.
					boolean more_bill = Functional.isSupported_Version3();
					
					boolean is=itemname.equals("进货订单")||itemname.equals("销售订单")||itemname.equals("收款单");
					// Equivalent to !is || more_bill: for example, "收款单" with more_bill false
					// reaches the unsupported-version toast, while any other name passes.
					if((is==true&&more_bill==true)||(is==false)){
						// The bill type code is the part after the first underscore of the English
						// title; a title with no underscore throws ArrayIndexOutOfBoundsException.
						BillType billType = BillSelect.FindBillByType(catalogue.getTitleENName().split("_")[1]);
						if(billType == null){
							Toast.makeText(context, "错误！", Toast.LENGTH_SHORT).show();
						}else {
							context.startActivity(new Intent(context, Sales.class).putExtra("bill",billType));
						}
					}else{
						Toast.makeText(context, "您当前对接的版本不支持此功能", Toast.LENGTH_SHORT).show();
					}
				}
			 }else{
				 Toast.makeText(context, "查询版不支持此功能！", Toast.LENGTH_SHORT).show();
			 }
		}
	} 

	/***************************************************************************************************/
	/*--------------------------------------------信息查询模块(2)模块---------------------------------------------*/
	/***************************************************************************************************/
	public static void inforqueryNavigation(Context context,String itemname,Catalogue catalogue){
		if(catalogue.isPower()){
			// pos is the item's index in module 2's name list, so the case numbers below depend on
			// the order of that list.
			int pos = isContain(2,itemname);
			switch (pos) {
			case 0:context.startActivity(new Intent(context,Shangpin.class));break;
			case 1:context.startActivity(new Intent(context,AddPType.class));break;
			case 2:context.startActivity(new Intent(context,Danwei.class));break;
			case 3:context.startActivity(new Intent(context,DanweiAdd.class));break;
			// Cases 4 to 6 open the same screen and select its mode through the IsBusiness extra.
			case 4:context.startActivity(new Intent(context,Yewucaogao1.class).putExtra("IsBusiness","Wooldraft"));break;
			case 5:context.startActivity(new Intent(context,Yewucaogao1.class).putExtra("IsBusiness","Woolprocess"));break;
			case 6:context.startActivity(new Intent(context,Yewucaogao1.class).putExtra("IsBusiness","Woolorder"));break;
			case 7:context.startActivity(new Intent(context,GetSerialTrack.class));break;//序列号追踪
			case 8:context.startActivity(new Intent(context,GetSerialStock.class));break;//序列号库存
			case 9:context.startActivity(new Intent(context,VipCardInfo.class));break;//会员卡信息
			case 10:context.startActivity(new Intent(context,AddVipCard.class));break;//添加会员卡

			// Catches -1 from isContain and any index above 10.
			default:
				Toast.makeText(context, "跳转错误 pos ：-1", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/***************************************************************************************************/
	/*--------------------------------------------数据报表模块(3)模块---------------------------------------------*/
	/***************************************************************************************************/
	public static void datareportNavigation(Context context,String itemname,Catalogue catalogue){
		if(catalogue.isPower()){
			// A -1 result is ignored silently here, whereas the other modules show a toast.
			int pos = isContain(3,itemname);
			if(pos!=-1){
				// Indexes 4 to 12 have dedicated screens; any other index, such as 0 to 3, opens
				// the generic Reports screen with the index as its code, so pos 2 gives code 2.
				if(pos==4){
					context.startActivity(new Intent(context, VirtualInventory.class));
				}else if (pos == 5){ 
					context.startActivity(new Intent(context, ActReportQtyStock.class));
				}else if (pos==8){
					context.startActivity(new Intent(context,TodayReportsLogin.class));
				} else if (pos==9) {	 
					context.startActivity(new Intent(context,SalesTopTabActivity.class));
				} else if (pos==10) {
					// Indexes 10 and 11 share PBtypeReports and are told apart by code 1 or 2.
					context.startActivity(new Intent(context,PBtypeReports.class).putExtra("code",1));
				} else if (pos==11) {
					context.startActivity(new Intent(context,PBtypeReports.class).putExtra("code",2));
				}else if (pos==6){
					context.startActivity(new Intent(context, BTypeApArReports.class));
				}else if (pos==7) {
					context.startActivity(new Intent(context, ATypeReports.class).putExtra("code",7));
				}else if (pos == 12){
					context.startActivity(new Intent(context, CostReports.class));
				}else{
					context.startActivity(new Intent(context, Reports.class).putExtra("code",pos));
				}
			}
		}
	}

	/***************************************************************************************************/
	/*--------------------------------------------外出管理模块(4)模块---------------------------------------------*/
	/***************************************************************************************************/
	public static void tourmanageNavigation(Context context,String itemname,Catalogue catalogue,boolean canMap){
		// Both the permission and isAll are required; failing either one shows the query-edition
		// toast, even when only isPower is false.
		if(catalogue.isPower()&&IndexActivity.isAll){
			int pos = isContain(4,itemname);
			switch (pos) {
			case 0:
				// Indexes 0, 5 and 8 open only when canMap is true; otherwise the user is asked to
				// exit and retry.
				if(canMap){
					context.startActivity(new Intent(context, SignIn.class));
				}else{
					Functional.SHOWTOAST(context, "地图未正确关闭，请退出后重试！");
				}
				break;
			case 1://批量上传
				context.startActivity(new Intent(context, Piliangshangchuan.class));
				break;
			case 3:context.startActivity(new Intent(context,AtyDistributeList.class));//分配清单
			break;
			case 4:   context.startActivity(new Intent(context,AtyCusVisitList.class));
			break;
			case 5:  
		           if(canMap){
			           context.startActivity(new Intent(context,GuanliMain.class));
					}else{
						Functional.SHOWTOAST(context, "地图未正确关闭，请退出后重试！");
					}
				break;
			case 6:context.startActivity(new Intent(context,JihuaMain.class));
			break;
			case 7:context.startActivity(new Intent(context,JihuaStatistics.class));
			break;

           case 8:
            	    if(canMap){
			           context.startActivity(new Intent(context,Navigation.class));
					}else{
						Functional.SHOWTOAST(context, "地图未正确关闭，请退出后重试！");
					}
				break;
			// Same bill lookup as in recordNavigation, so the English title needs an underscore
			// here too.
			case 9:  BillType billType = BillSelect.FindBillByType(catalogue.getTitleENName().split("_")[1]);
				if(billType == null){
					Toast.makeText(context, "错误！请确认数据包是否最新的", Toast.LENGTH_SHORT).show();
				}else {
					context.startActivity(new Intent(context, Sales.class).putExtra("bill",billType));
				}
				break;
			case 10://客户关系网
				context.startActivity(new Intent(context,KeHuGuanXiWang.class));
				break;

			// Index 2 has no case, so it lands here just like -1.
			default:
				Toast.makeText(context, "跳转错误 pos ：-1", Toast.LENGTH_SHORT).show();
				break;
			}
		}else{
			 Toast.makeText(context, "查询版不支持此功能！", Toast.LENGTH_SHORT).show();
		}
	}

	/***************************************************************************************************/
	/*--------------------------------------------公司管理模块(5)模块---------------------------------------------*/
	/***************************************************************************************************/
	public static void companymanageNavigation(Context context,String itemname,Catalogue catalogue){
		if(catalogue.isPower()&&IndexActivity.isAll){
			int pos = isContain(5,itemname);
			switch (pos) {
			case 0: 
				if(!IndexActivity.isAll){
					 
					Toast.makeText(context, "查询版不支持此功能！", Toast.LENGTH_SHORT).show();

				}else{
					// The audit screen opens in Woolaudit mode.
					context.startActivity(new Intent(context, Shenhe.class).putExtra("IsBusiness","Woolaudit"));
				}
				break;
			case 1:context.startActivity(new Intent(context, NotificationActivity.class));break;
			case 2:context.startActivity(new Intent(context, Check_On_Work.class));break;
			// Indexes 3 to 5 share Gongsi and are selected by the code extra.
			case 3:context.startActivity(new Intent(context, Gongsi.class).putExtra("code","TONGZHICODE"));break;
			case 4:context.startActivity(new Intent(context, Gongsi.class).putExtra("code","TUIJIANCODE"));break;
			case 5:context.startActivity(new Intent(context, Gongsi.class).putExtra("code","CUXIAOCODE"));break;
			case 6:context.startActivity(new Intent(context, MyContacts.class));break;
			// Index 7 hands off to the CRM app through RWXCRM_Start.
			case 7:RWXCRM_Start(context);break;//RWXCRM模块
			default:
				Toast.makeText(context, "跳转错误 pos ：-1", Toast.LENGTH_SHORT).show();
				break;
			}
		}else{
			Toast.makeText(context, "查询版不支持此功能！", Toast.LENGTH_SHORT).show();
		}
	}

	/***************************************************************************************************/
	/*--------------------------------------------系统模块(6)模块---------------------------------------------*/
	/***************************************************************************************************/
	public static void systemNavigation(Context context,String itemname,Catalogue catalogue){
		// Only isPower is checked, so system items also work when isAll is false.
		if(catalogue.isPower()){
			int pos = isContain(6,itemname);
			switch (pos) {
			case 0:context.startActivity(new Intent(context, Servers.class));break;
			case 1:context.startActivity(new Intent(context, UserConfig.class));break;
			case 2:context.startActivity(new Intent(context, PrintConfig.class));break;
			case 3:context.startActivity(new Intent(context, UserFeedback.class));break;
			case 4:context.startActivity(new Intent(context, AtyPassWord.class));break;
			case 5:
				//注销：打开带注销标记的MainActivity，关闭所有已打开的activity并关闭数据库
				context.startActivity(new Intent(context, MainActivity.class).putExtra("iszhuxiao", "true"));
				// i-- followed by i++ leaves i at 0, so each pass finishes the first remaining
				// entry of MyActivity.activities, and the loop runs while that list is non-empty.
				int i = 0;
				while (MyActivity.activities.size() > 0) {
					MyActivity.activities.get(i).finish();
					i--;
					i++;
				}
				// Both shared handles are closed, but the fields keep the closed objects, so the
				// next SDatabase getter closes them again and reopens them. The step after the
				// second close casts context to Activity, so logout needs an Activity context.
				if (SDatabase.databasemain != null) {
					SDatabase.databasemain.close();
				}
				if(SDatabase.databaseapp != null){
					SDatabase.databaseapp.close();
				}
				((MyApplication)((Activity)context).getApplication()).name = null;
				break;
			case 6:context.startActivity(new Intent(context, AboutVersion.class));break;
			default:
				Toast.makeText(context, "跳转错误 pos ：-1", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}



	/***************************************************************************************************/
	/*--------------------------------------------判断模块---------------------------------------------*/
	/***************************************************************************************************/
	/****
	 * 判断模块是否包含
	 * @param pos 模块序号
	 * @param item 功能名称
	 * @return 功能在模块中的序号，不包含时返回-1
	 */
	private static int isContain(int pos,String item) {
		// A null row and a missing name both give -1. With duplicate names the first index wins,
		// and a null item throws on equals unless the row is empty.
		String[] source = SlidingDrawInfo.getDetailfunctionCHName()[pos];
		if (source != null) {
			for (int i = 0; i < source.length; i++) {
				if (item.equals(source[i])) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/***************************************************************************************************/
	/*-----------------------------------------进销存相关--------------------------------------------*/
	/***************************************************************************************************/
	/**
	 * 启动CRM手机版并传入登录信息	RWXCRM_Start
	 */
	public static void RWXCRM_Start(Context context){
		// When the CRM package is not installed, only an informational dialog appears and nothing
		// is launched.
		if (!Functional.isAppInstalled("com.graspcrm.client", context)) {
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("CRM手机版未安装!")
			.setPositiveButton("关闭", null)
			.show();
		} else {
			//开始跳转
			ComponentName componetName = new ComponentName(
					"com.graspcrm.client", "com.graspcrm.client.Login");
			// The explicit component targets the CRM login activity directly; the bundle carries
			// the current user's login id, password and a fixed corp code under the keys UserId,
			// Password and Corp.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("UserId", Functional.getUser(context)
					.getELoginID());
			bundle.putString("Password", Functional.getUser(context)
					.getPassWord());
			bundle.putString("Corp", "MDWL");
			intent.putExtras(bundle);
			intent.setComponent(componetName);
			context.startActivity(intent);
			// Prints the user id and corp code to standard output after the launch.
			System.out.println("UserId:"+bundle.get("UserId"));
			System.out.println("Corp:"+bundle.get("Corp"));
		}
	}
	/**
	 * 审核	Audit_Start
	 */
	public static void Audit_Start(Context context){
		// Same flow as RWXCRM_Start, aimed at the Shenhe activity in package
		// com.media.wulianguanjia and carrying the same three extras.
		if (!Functional.isAppInstalled("com.media.wulianguanjia", context)) {
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("CRM手机版未安装!")
			.setPositiveButton("关闭", null)
			.show();
		} else {
			//开始跳转
			ComponentName componetName = new ComponentName(
					"com.media.wulianguanjia", "com.media.wlgjty.shenhe.Shenhe");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("UserId", Functional.getUser(context)
					.getELoginID());
			bundle.putString("Password", Functional.getUser(context)
					.getPassWord());
			bundle.putString("Corp", "MDWL");
			intent.putExtras(bundle);
			intent.setComponent(componetName);
			context.startActivity(intent);
			Log.e("tag", "UserId:"+bundle.get("UserId"));
			System.out.println("UserId:"+bundle.get("UserId"));
			System.out.println("Corp:"+bundle.get("Corp"));
		}
	}

}
