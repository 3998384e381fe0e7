/*
 * Keeps a trial or registration record in a file under a per-device directory built from the IMEI,
 * and decides from it whether the client may run. The record is 17 digits: the last-check date,
 * the due date and a status digit (0 trial, 2 stopped, anything else normal), written through
 * DateToChars and read back through CharsToString. GUOQI is the main entry: it creates the record
 * on first run, advances the last-check date, and returns either the days left or a negative
 * status code. setdir and setDb cache the directory and the file base name in static fields, and
 * ischeck keeps a separate .ini file holding one date.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 在SD卡上按IMEI生成的目录中保存试用/注册的过期时间，用来控制客户端是否过期
 */
@SuppressWarnings("unused")
public class ZhuceTime {
	/**过期*/
	public static final int GUOQI=-2;
	/**注册时间正常*/
	public static final int ZHENGCHANG=-1;
	/**读取时间失败*/
	public static final int SHIBAI=-4;
	/**时间冲突要求更新时间*/
	public static final int UPDATETIME=-3;
	/**第一次注册*/
	public static final int FIRSTLOAD=-5;
	/**已经试用过*/
	public static final int TINGYONG=-6;
	/**要求查询时间*/
	public static final int CHAXUN=-7;
	public static final int KAIDAN=-8;
	/**
	 * Trial length in days, added to today when the record is first written.
	 */
	private static final int Shiyong_day=12;
	/**
	 * Minimum whole days since the .ini date before ischeck(context, true) passes.
	 */
	private static final int Tingyong_day=5;
	/**
	 * Record file name, set from setDb on each GUOQI or GETTIME call.
	 */
	private static String dueTime;
	/**
	 * Base name computed once from the IMEI-derived value and shared by the .db and .ini files.
	 */
	private static String REGISTERMESSAGE;
	/**
	 * Cached directory; once it is set, setdir does not read the IMEI again.
	 */
	private static String DIR;

	/**
	 * The decoded 17-digit record from the last GUOQI read, updated in place when the last-check
	 * date advances.
	 */
	private static String time;

	/**读取过期时间文件并判断是否过期,
	 * 返回值可能出现:GUOQI=-2;ZHENGCHANG=-1;SHIBAI=-4;UPDATETIME=-3;FIRSTLOAD=-5;TINGYONG=-6
	 * @param iszhuce 不为空时把这个时间写入文件并返回ZHENGCHANG
	 * @return 状态位为0时返回剩余天数
	 * */
	 public static int GUOQI(Context context,String iszhuce){
			String address=setdir(context);
			dueTime=setDb(context, "db");
			// A null here means the IMEI could not be read, so the record file cannot be located.
			if(address==null||dueTime==null){
				Functional.SHOWTOAST(context, "错误代码1");
				return SHIBAI;
			}else{
			File f=new File(address+dueTime);
			Log.e("tag", address+"&&&&"+dueTime);
			// The buffer is sized from the file, so a missing file gives length 0 and the
			// FileNotFoundException below takes the first-run path.
			byte[] bys=new byte[(int) f.length()];
			SimpleDateFormat sfd=Functional.sdf3;
			try {
				FileInputStream fis=new FileInputStream(f);
				try {
					fis.read(bys);
					fis.close();
				} catch (IOException e1) {
//					注册文件读取失败
					Functional.SHOWTOAST(context, "错误代码2");
					return SHIBAI;
				}
				if(iszhuce==null){
				time=CharsToString(new String (bys));
				Log.e("tag", "时间"+time);
				// A valid record is 8 + 8 + 1 digits; any other length is rejected before the
				// substrings below run.
				if(time.length()!=17){
					Functional.SHOWTOAST(context, "错误代码3： "+time);		
					return SHIBAI;
				}else{
					System.out.println("timetime:"+time);
					// Status 2 is written by setTingyong and takes priority over every date check.
					if(time.charAt(16)=='2'){
						return TINGYONG;
					}
				Date date_2=new Date();
				String date_1=sfd.format(date_2);
				try {
					// Formatting and then parsing again drops the time of day, so the differences
					// below are whole days.
					date_2=sfd.parse(date_1);
					Date date_3=sfd.parse(time.substring(0, 8));//现在的时间必须大于上一次修改的时间，以避免回溯
					long l=date_2.getTime()-date_3.getTime();
					// If today is earlier than the stored last-check date, the clock has gone
					// back, so the caller is asked to update the time.
					if(l<0){
						//当前时间早于上一次记录的时间
						return UPDATETIME;
					}else{
						//把记录的时间更新为今天
						time=date_1+time.substring(8, 17);
						try {
							FileWriter fw=new FileWriter(f);
							fw.write(ZhuceTime.DateToChars(time));
							fw.close();
						} catch (IOException e2) {
//							写入失败
							Functional.SHOWTOAST(context, "错误代码4");
							return SHIBAI;
						}
						 // Milliseconds until the due date. For example, a due date three days
						 // after today gives 3*86400000, which the next line turns into 3.
						 l=sfd.parse(time.substring(8,16)).getTime()-date_2.getTime();
						 // This local long hides the static field, which is why the status check
						 // below names ZhuceTime.time.
						 long time=l/1000/3600/24;
						 if(time<0){
							 return GUOQI; 
						 }else if(!"0".equals(ZhuceTime.time.substring(16, 17))){
							 return ZhuceTime.ZHENGCHANG;
						 }else{
							 return (int)time;
						 }
					}				
				} catch (ParseException e2) {
//					时间转换出错
					Functional.SHOWTOAST(context, "错误代码5");
					return SHIBAI;
				}		
				}
				}else{
//				用传入的时间重写文件
					try {
						// iszhuce must already be a 17-digit record in the same layout, because
						// DateToChars reads it in that shape.
						FileWriter fw=new FileWriter(f);
						fw.write(ZhuceTime.DateToChars(iszhuce));
						fw.close();
						return ZHENGCHANG;
					} catch (Exception e2) {
//						时间写入失败
						Functional.SHOWTOAST(context, "错误代码6");
						return SHIBAI;
					}
				}
			} catch (FileNotFoundException e) {
				// First run: the record does not exist yet, so its directory is created if it is
				// missing.
				File sdir=new File(address);
				if(!sdir.exists()){
					boolean boo=sdir.mkdirs();
					if(!boo){
						Functional.SHOWTOAST(context, "错误代码7");
						return SHIBAI;
					}
				}
				FileWriter fw;
				try {
					fw = new FileWriter(f);
					Calendar ca=Calendar.getInstance();
					Date date_2=ca.getTime();
					String nowdate=sfd.format(date_2);
					// The new record is today, today plus Shiyong_day, and status 0.
					ca.add(Calendar.DAY_OF_MONTH, Shiyong_day);
					Date newdate=ca.getTime();
					String date_4=sfd.format(newdate);
					fw.write(DateToChars(nowdate+date_4+"0"));
					fw.close();
				} catch (IOException e1) {
//					创建失败时删除文件
					f.delete();
				}
//				记录当前日期
				ischeck(context, false);
				return FIRSTLOAD;
			}
		}
		}
	 
	/**
	 * 读取过期时间文件
	 * @param boo 输入true时返回过期日期,输入false时返回状态位
	 * @return 读取失败时返回null
	 */
	 public static String GETTIME(Context context,boolean boo){
		 String address=setdir(context);
			dueTime=setDb(context, "db");
			if(dueTime!=null){
				File f=new File(address+dueTime);
				byte[] bys=new byte[(int) f.length()];
				try {
					FileInputStream fis=new FileInputStream(f);
						fis.read(bys);
					fis.close();
					String time=new String (bys);
					time=CharsToString(time);
					// The record is read without being changed: digits 8 to 15 are the due date
					// and digit 16 is the status.
					if(boo){
						return time.substring(8, 16);
					}else{
						return time.substring(16, 17);
					}
				} catch (FileNotFoundException e) {
					return null;
				} catch (IOException e) {
					return null;
				}
			}else{
				return null;
			}
	 }
	 
	/**根据IMEI生成存放时间文件的目录*/
	public static String setdir(Context context){
		if(DIR==null){
		String imei=GetImei.getimei(context);
		// A null result is not cached, so a later call tries the IMEI again.
		if(imei==null||imei.length()<5){
			return null;
		}else{
			char[] ibs=imei.toCharArray();
			StringBuffer sb1=new StringBuffer();
			StringBuffer sb2=new StringBuffer();
			int j =0;
			// The IMEI is walked from its last character, with j cycling 0, 1, 2. A digit d
			// becomes 'a'+2d+j and an uppercase letter becomes lowercase, so '7' with j=1 gives
			// 'p'.
			for(int i=ibs.length-1;i>=0;i--){
				if(j>2){
					j=0;
				}
				char s;
				if(ibs[i]>=48&&ibs[i]<48+10){
					s=(char) ('a'+(ibs[i]-'0')*2+j);
				}else if(ibs[i]>='A'&&ibs[i]<'A'+26){
					s=(char) ('a'+(ibs[i]-'A'));
				}else{
					s=ibs[i];
				}
				// Characters at even positions form the first name segment and those at odd
				// positions the second.
				if(i%2==0){
					sb1.append(s);
				}else{
					sb2.append(s);
				}
				j++;
			}
			DIR=Functional.getSDCARD()+"/android/data/com."+sb1+"."+sb2+"/";
			return DIR;
		}
		}else{
			return DIR; 
		}
	}
	
	private static String setDb(Context context,String db){
		if(REGISTERMESSAGE==null){
			String imei =GetImei.getimei(context);
			// With no IMEI, or one under 4 characters, the IMEI itself is returned without the
			// suffix and nothing is cached.
			if(imei==null||imei.length()<4){
				return imei;
			}else{
				String snew=VersionsParameters.getREGISTERDATE(imei);
				char[] ibs=snew.toCharArray();
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<ibs.length;i++){
					char s;
					if(ibs[i]>=48&&ibs[i]<48+10){
						// A digit d at index i becomes 'f'+2d-i. For example, '3' at index 0 gives
						// 'l' and at index 2 gives 'j'.
						s=(char) ('f'+(ibs[i]-'0')*2-i);
					}else if(ibs[i]>='A'&&ibs[i]<'A'+26){
						s=(char) ('a'+(ibs[i]-'A'));
					}else{
						s=ibs[i];
					}
					sb.append(s);
				}
				REGISTERMESSAGE=sb.toString();
			}
		}
		return REGISTERMESSAGE+"."+db;
	}
	
	/**把数字日期字符串每两位转换成一个字符，从第14位开始的三位转换成一个字符*/	
	private static String DateToChars(String date){
		StringBuffer news=new StringBuffer();
		for (int i = 0;i < date.length();i+=2) {
			char cj;
			// The pairs at 0 to 12 give seven characters and digits 14 to 16 give the eighth, so a
			// 17-digit record becomes 8 characters; for example, '150' becomes code 150.
			if (i == 14) {
				cj = (char) Integer.parseInt(date.substring(14, 17));
				news.append(cj + "");
				break;
			}
			cj = (char) Integer.parseInt(date.substring(i, i + 2));
			news.append(cj + "");
		}
		return news.toString();
	}
	
//	从文件中读出来的时间转换成数字
	private static String CharsToString(String s){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i< s.length();i++){
			int ss=s.charAt(i);
//			最后的一个数字有可能小于10，其他都是大于的
			if(ss<10||(i==s.length()-1&&ss<100)){
				sb.append("0"+ss);
			}else{
				sb.append(ss);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 判断是否通过检测，当设备信息没有输出的时候一定会报false
	 * @param boo true时如果距离上次记录的日期不足Tingyong_day天则返回false
	 * @return 通过时把当前日期写入文件并返回true
	 */
	public static boolean ischeck(Context context,boolean boo){
		String address=setdir(context);
		String ini1=setDb(context, "ini");
		boolean bo=false;
		if(address==null||ini1==null){
			return bo;
		}
		File f1=new File(address+ini1);
		byte[] bys2=new byte[(int) f1.length()];
		String date1 = null;
		FileInputStream fi;
		// The stored date must be at least Tingyong_day whole days old. A missing or unparsable
		// file counts as a pass, but the file is not rewritten.
		if(boo){
			try {	
				fi = new FileInputStream(f1);
				fi.read(bys2);
				fi.close();
				date1 = new String (bys2);
				Date date_2=new Date();
				Date date_1=Functional.sdf3.parse(date1);
				long l=date_2.getTime()-date_1.getTime();
				// The elapsed time is truncated to whole days, so 4 days and 23 hours counts as 4
				// and fails.
				int nu=(int) (l/1000/3600/24);
				if(nu<Tingyong_day){
					bo=false;
					return bo;
				}
			} catch (Exception e) {
				bo=true;
				return bo;
			}
		}
		// This is reached when boo is false or the check passed. Today replaces the stored date,
		// and true is returned even if the write fails.
		date1=Functional.sdf3.format(new Date());
		FileWriter fw;
		try {
			fw = new FileWriter(f1);
			fw.write(date1);
			fw.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		bo=true;
		return bo;
	}

	/**把时间文件的状态位改为2（停用）*/
	public static boolean setTingyong(Context context){
		String address=setdir(context);
		String dueTime=setDb(context, "db");
		if(address==null||dueTime==null){
			return false;
		}else{
			
		File f=new File(address+dueTime);
		byte[] bys=new byte[(int) f.length()];
		boolean boo=false;
		try {
			FileInputStream fis=new FileInputStream(f);
			fis.read(bys);
			fis.close();
		} catch (Exception e) {
			return boo;
		}
		String string =new String(bys);
		string=CharsToString(string);
		// Keeps both dates and appends status 2, so later GUOQI calls return TINGYONG.
		String creatdate=string.substring(0, 16);
		creatdate=ZhuceTime.DateToChars(creatdate+2);
		try {
			FileWriter fw=new FileWriter(f);
			fw.write(creatdate);
			boo=true;
			fw.close();
		} catch (IOException e) {
			boo=false;
		}
		return boo;
		}
	}
	

}
