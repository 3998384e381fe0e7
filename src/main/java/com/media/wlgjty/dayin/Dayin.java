/*
 * Turns bill and report data passed in a Bundle into fixed-width text for receipt printers of 32,
 * 48 or 69 columns, where every width is counted in GBK bytes by getLength, so a Chinese character
 * takes two columns. SALEZHUTI lays out a bill: paired header fields, a column heading, one row
 * per product read from a flat string list, totals, payment and a printer/time footer. REPORTZHUTI
 * does the same for summary reports. Both pick a width table for the printer size and pad each
 * cell with setBlank up to a running column position, with setLine rules between rows. ALL builds
 * the centred title block and KONG the trailing feed.
 */
package com.media.wlgjty.dayin;

import android.os.Bundle;
import android.util.Log;

import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.functional.Functional;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 打印
 * 
 */
public class Dayin
{
	// 58mm打印的列数
	public static final int PRINT58 = 32;
	// 80mm打印的列数
	public static final int PRINT80 = 48;
	// 114mm打印的列数
	public static final int PRINT114 = 69;
	/**
	 * Barcode split off the current product name; it is static, so every call shares it, and it is
	 * cleared at each product name before it is read.
	 */
	private static String barcode;

    /**
     * @param mapmixing
     *            数据
     * @param printWidth
     *            打印机每行的列数
     * @return
     */
	public static String SALEZHUTI(Bundle mapmixing, int printWidth) 
	{
		// The Bundle must hold a BillType under "bill" and string lists under "biaotou" and
		// "billlist", plus "billlist2" for exchange bills, since each is used without a null
		// check.
		BillType billtype = mapmixing.getParcelable("bill");
		System.out.println("===================:"+ mapmixing);
		// 销售退货
		boolean isExchange = "SaleBackChange".equals(billtype.getBillType());
		boolean isSameMove = "SameMove".equals(billtype.getBillType());
        boolean isCusStockQty = "CusStockQty".equals(billtype.getBillType());
        
		StringBuffer sb = new StringBuffer();
		String line = setLine(printWidth, "");
		ArrayList<String> biaotou = mapmixing.getStringArrayList("biaotou");
        // Header fields come in pairs: a line break follows each odd index, so entries 0 and 1
        // share the first line and entries 2 and 3 the second.
        for (int i = 0; i < biaotou.size(); i++)
        {
            sb.append(biaotou.get(i));
            if (i % 2 == 1)
                sb.append("\n\r");
        }
		// dayin holds one width per field of a product record: slot 0 is the optional first line,
		// slot 1 the name, slot 2 the spec, then the remaining columns; a width of 0 drops that
		// field. For a printWidth other than the three constants every slot stays 0, so every
		// product item is skipped below.
		int[] dayin;
        if (isSameMove || isCusStockQty)
        {
            dayin = new int[5];
        }
        else
        {
            dayin = new int[7];
        }
		StringBuffer billlist_head = new StringBuffer();
        // 名称，数量，单价，金额
        if (isSameMove || isCusStockQty)
        {
            // Barcode-style bills (SameMove, CusStockQty) use five slots, headed name, spec,
            // barcode and quantity after the first-line slot.
            switch (printWidth)
            {
            case PRINT58:
                dayin = new int[5];
                dayin[0] = 1;
                dayin[1] = 12;
                dayin[2] = 0;
                dayin[3] = 12;// 数量
                dayin[4] = 5;
                break;
            case PRINT80:
                dayin = new int[5];
                dayin[0] = 1;
                dayin[1] = 22;
                dayin[2] = 4;
                dayin[3] = 13;// 数量
                dayin[4] = 5;
                break;
            case PRINT114:
                dayin = new int[5];
                dayin[0] = 1;
                dayin[1] = 40;
                dayin[2] = 7;
                dayin[3] = 17;// 数量
                dayin[4] = 7;
                break;
            default:
                break;
            }
        }
        else
        {
            // Other bills use seven slots: first line, name, spec, quantity, price, discount,
            // amount; at 58 columns spec and discount are 0 and are left out.
            switch (printWidth)
            {
            case PRINT58:
                dayin = new int[7];
                dayin[0] = 1;
                dayin[1] = 13;
                dayin[2] = 0;
                dayin[3] = 5;// 数量
                dayin[4] = 4;
                dayin[5] = 0;
                dayin[6] = 5;
                break;
            case PRINT80:
                dayin = new int[7];
                dayin[0] = 1;
                dayin[1] = 20;
                dayin[2] = 4;
                dayin[3] = 5;// 数量
                dayin[4] = 4;
                dayin[5] = 3;
                dayin[6] = 5;
                break;
            case PRINT114:
                dayin = new int[7];
                dayin[0] = 1;
                dayin[1] = 35;
                dayin[2] = 7;
                dayin[3] = 8;// 数量
                dayin[4] = 5;
                dayin[5] = 6;
                dayin[6] = 7;
                break;
            default:
                break;
            }
        }
	    // 如果是条码出货
        if (isSameMove || isCusStockQty)
        {
            // Each label is padded so that it ends where its data cell ends; "名称" is 4 GBK bytes,
            // so a negative count from setBlank just adds nothing.
            billlist_head.append("名称" + setBlank(dayin[1] - 3));
            if (dayin[2] > 0)
            {
                // 商品的规格
                billlist_head.append("规格" + setBlank(dayin[2] - 2));
            }
            // 条码
            billlist_head.append("条码" + setBlank(dayin[3] - 3));
            // 商品的数量
            billlist_head.append("数量" + setBlank(dayin[4] - 4));
        }
        else
        {
            // At 58 columns "名称" takes 4 + (13 − 3) = 14 columns, matching the 1 + 13 that the
            // name cell fills in a row.
            billlist_head.append("名称" + setBlank(dayin[1] - 3));
            if (dayin[2] > 0)
            {
                billlist_head.append("规格" + setBlank(dayin[2] - 2));
            }
            billlist_head.append("数量" + setBlank(dayin[3] - 4));
            billlist_head.append("单价" + setBlank(dayin[4] - 3));
            if (dayin[5] > 0)
            {
                billlist_head.append("折扣" + setBlank(dayin[5] - 3));
            }
            billlist_head.append("金额" + setBlank(dayin[6] - 4));
        }
		billlist_head.append("\n\r");
		ArrayList<String> billlist = mapmixing.getStringArrayList("billlist");
        // Runs twice only for a SaleBackChange bill: the first pass prints "billlist" under a
        // "销售商品" rule, the second "billlist2" under "退货商品"; any other bill breaks after the first
        // pass.
        for (int count = 1; count <= 2; count++)
        {
            if (isExchange)
            {
                sb.append(setLine(printWidth, count == 1 ? "销售商品" : "退货商品"));
            }
            else
            {
                sb.append(line);
            }
            sb.append(billlist_head);
            StringBuffer ptype = null;
            // 有几个数据(数量 单价 金额)?
            int index, sum = 0;
            // billlist is flat: each product takes dayin.length consecutive items, so i %
            // dayin.length gives the field slot, and sum tracks the column where the current cell
            // must end.
            for (int i = 0; i < billlist.size(); i++)
            {
                String item = billlist.get(i);
                System.out.println("========-----------====" + item);
                index = i % dayin.length;
                if (dayin[index] == 0)
                {
                    continue;
                }
                // Slot 0 starts a new row buffer; a non-empty value goes on a line of its own
                // above the row, which also switches the later cells to relative padding.
                if (index == 0)
                {
                    ptype = new StringBuffer();
                    sum = dayin[index];
                    if (!item.isEmpty())
                    {
                        ptype.append(item + "\n\r");
                    }
                }
                else if (index == 1)
                {
                    sum += dayin[index];
                    // 条码只属于当前商品
                    barcode = null;
                    // A name containing "Bar:" is split: the text before the marker stays as the
                    // name and the text after it becomes barcode.
                    if (item.contains("Bar:"))
                    {
                        barcode = item;
                        item = item.substring(0, item.indexOf("Bar:"));
                        barcode = barcode.substring(barcode.indexOf("Bar:") + 4);
                    }
                    int length = getLength(item);
                    if ((isSameMove || isCusStockQty))
                    {
                        // A name wider than its column is printed alone on its line, followed by a
                        // blank name column, so the other cells start below it.
                        if (length > dayin[index])
                        {
                            ptype.append(item + "\n\r" + setBlank(dayin[index]));
                        }
                        else
                        {
                            ptype.append(item + setBlank(sum - length));
                        }
                        // Appending the rule here puts a dashed separator before every product
                        // row, because the row itself is only written to sb at its last slot.
                        sb.append(line);
                    }
                    else
                    {
                        // When a barcode fits the name column, the name takes its own line and the
                        // barcode is printed under it, padded to the name width.
                        if (barcode != null && !barcode.isEmpty() && getLength(barcode) <= dayin[index])
                        {
                            ptype.append(item + "\n\r" + barcode + setBlank(dayin[index] - getLength(barcode)));
                            sb.append(line);
                        }
                        else
                        {
                            if (length > dayin[index])
                            {
                                ptype.append(item + "\n\r" + setBlank(dayin[index]));
                            }
                            else
                            {
                                ptype.append(item + setBlank(sum - length));
                            }
                            sb.append(line);
                        }
                    }

                }
                else
                {
                    // Adds one column for the space put before each value; the condition yields 1
                    // either way.
                    sum += (index == 2 ? 1 : 1);
                    sum += dayin[index];
                    ptype.append(" " + item);
                    // Once the row holds a line break, getLength(ptype) no longer matches the
                    // column position, so each cell is padded only by its own width; otherwise it
                    // is padded to end at sum.
                    boolean isHuanhang = ptype.indexOf("\n\r") == -1 ? false : true;
                    if (isHuanhang)
                    {
                        // 商品名称过长，所有的信息都另起一行显示
                        ptype.append(setBlank(dayin[index] - getLength(item)));
                    }
                    else
                    {
                        // Example at 58 columns with widths {1,13,0,5,4,0,5}: an empty slot 0 and
                        // name "AB" give 14 columns, " 3" reaches 17 and is padded to 20, " 10"
                        // reaches 23 and is padded to 25, " 30" reaches 28 and is padded to 31.
                        ptype.append(setBlank(sum - getLength(ptype)));
                    }
                }
                // The row is flushed only at the last slot; a 0 width there would skip it, but all
                // three tables give that slot a width.
                if (index == dayin.length - 1)
                {
                    sb.append(ptype + "\n\r");
                }
            }
            if (!isExchange)
            {
                break;
            }
            billlist = mapmixing.getStringArrayList("billlist2");
        }
		sb.append(line);
		if (isExchange)
		{
			String hjsl = "销售数量:"
					+ Functional.SETNULL(mapmixing.getString("count_all"));
			String hjje = "销售金额:"
					+ Functional.SETNULL(mapmixing.getString("price_all"));
			// The amount is pushed right by printWidth minus both label lengths minus 3; a
			// negative count adds no padding and the two labels run together.
			sb.append(hjsl+setBlank(printWidth-getLength(hjsl)-getLength(hjje)-3)+ hjje+"\n\r");
			hjsl = "退货数量:"
					+ Functional.SETNULL(mapmixing.getString("BackSumQty"));
			hjje = "退货金额:"
					+ Functional.SETNULL(mapmixing.getString("BackSumTotal"));
			sb.append(hjsl+setBlank(printWidth-getLength(hjsl)-getLength(hjje)-3)+ hjje+"\n\r");
		}
		else
		{
			String hjsl = "合计数量:"
					+ Functional.SETNULL(mapmixing.getString("count_all"));
            String hjje = "";
            // Barcode-style bills print only the total quantity, so hjje stays empty and the
            // padding fills the rest of the line.
            if (!isSameMove && !isCusStockQty)
            {
                hjje = "合计金额:"
                        + Functional.SETNULL(mapmixing.getString("price_all"));
            }
			sb.append(hjsl+setBlank(printWidth-getLength(hjsl)-getLength(hjje)-3)+ hjje+"\n\r");
		}

		String skzh = "收款账户:"
				+ Functional.SETNULL(mapmixing.getString("shoukuan_zhanghu"));
		// The prefix "收款账户:" is 5 chars, so this block prints only when the account text adds at
		// least one character.
		if (skzh.length() > 5)
		{
			sb.append(skzh);
			String skje = "收款金额:"
					+ Functional.SETNULL(mapmixing.getString("shoukuan_jine"));
			int len = printWidth - getLength(skzh) - getLength(skje) - 3;
			// Both fields share a line only while at least one blank column remains; otherwise the
			// amount moves to its own line.
			if (len > 0)
			{
				sb.append(setBlank(len));
			}
			else
			{
				sb.append("\n\r");
			}

			sb.append(skje + "\n\r");
		}
		// 打印人和打印日期
		sb.append(line);
		sb.append("打印人:"+Functional.getUser(null).getELoginName()+"\n\r");
		// The time line is the last output and has no trailing line break.
		sb.append("打印时间:"+Functional.sdf4.format(new Date()));
		return sb.toString();
	}

	/**
	 * printcode 8 selects the four-column product report (name, quantity, price, amount); any
	 * other code gives the five-column customer report. The heading and rows here end with "\n"
	 * only, unlike the bill layout.
	 */
	public static String REPORTZHUTI(Bundle mapmixing, int printWidth, int printcode)
	{
        boolean isPtypeReport = printcode == 8;
        StringBuffer sb = new StringBuffer();
        String line = setLine(printWidth, "");
        int[] dayin;
        if (isPtypeReport)
        {
            dayin = new int[4];
        }
        else
        {
            dayin = new int[5];
        }
        StringBuffer billlist_head = new StringBuffer();
        if (isPtypeReport)
        {
            // 名称 数量 单价 金额
            switch (printWidth)
            {
            case PRINT58:
                dayin = new int[] { 10, 5, 5, 6 };
                break;
            case PRINT80:
                dayin = new int[] { 3, 5, 4, 7 };
                break;
            case PRINT114:
                dayin = new int[] { 3, 7, 6, 8 };
                break;
            default:
                break;
            }
        }
        else
        {
            // 名称 销售额 退货额 收款额 应收
            switch (printWidth)
            {
            case PRINT58:
                dayin = new int[] { 6, 5, 5, 5, 5 };
                break;
            case PRINT80:
                dayin = new int[] { 8, 7, 7, 7, 7 };
                break;
            case PRINT114:
                dayin = new int[] { 10, 9, 9, 9, 9 };
                break;
            default:
                break;
            }
        }
        if (isPtypeReport)
        {
            billlist_head.append("名称" + setBlank(0 + (dayin[0])));
            billlist_head.append("数量" + setBlank(dayin[1] - 4));
            billlist_head.append("单价" + setBlank(dayin[2] - 4));
            billlist_head.append("金额" + setBlank(dayin[3] - 5));
        }
        else
        {
            billlist_head.append("客户" + setBlank(dayin[0] - 3));
            billlist_head.append("销售额" + setBlank(dayin[1] - 4));
            billlist_head.append("退货额" + setBlank(dayin[2] - 4));
            billlist_head.append("收款额" + setBlank(dayin[3] - 4));
            billlist_head.append("应收" + setBlank(dayin[4] - 5));
        }
        billlist_head.append("\n");
        sb.append(line);

        ArrayList<String> billlist = mapmixing.getStringArrayList("reportlist");

        sb.append(billlist_head);
        StringBuffer ptype = null;

        // 有几个数据(数量 单价 金额)?
        int index, sum = 0;
        for (int i = 0; i < billlist.size(); i++)
        {
            String item = billlist.get(i);
            // Same flat-list layout as SALEZHUTI, but slot 0 is the name itself; a width outside
            // the three constants leaves every width 0 and skips every item.
            index = i % dayin.length;
            if (dayin[index] == 0)
            {
                continue;
            }
            if (index == 0)
            {
                // Example at 58 columns with widths {6,5,5,5,5}: name "甲" (2 bytes) is padded by 4
                // to 6, then " 100" reaches 10 and is padded to sum 12, and each next value adds 6
                // more, ending at 30.
                int length = getLength(item);
                ptype = new StringBuffer();
                sum = dayin[index];
                if (length > dayin[index])
                {
                    ptype.append(item + "\n" + setBlank(dayin[index]));
                }
                else
                {
                    ptype.append(item + setBlank(sum - length));
                }
                // Puts a dashed separator before each row, since the row is appended only at its
                // last slot.
                sb.append(line);
            }
            else
            {
                sum += (index == 2 ? 1 : 1);
                sum += dayin[index];
                ptype.append(" " + item);
                boolean isHuanhang = ptype.indexOf("\n") == -1 ? false : true;
                if (isHuanhang)
                {
                    // 商品名称过长，所有的信息都另起一行显示
                    ptype.append(setBlank(dayin[index] - getLength(item)));
                }
                else
                {
                    ptype.append(setBlank(sum - getLength(ptype)));
                }
            }
            if (index == dayin.length - 1)
            {
                sb.append(ptype + "\n");
            }
        }
        sb.append(line);

        // 打印人和打印日期
        sb.append("打印人:" + Functional.getUser(null).getELoginName() + "\n\r");
        sb.append("打印时间:" + Functional.sdf4.format(new Date()));
        return sb.toString();
	}

	/**
	 * @param lines
	 *            抬头
	 * @param title
	 *            时间
	 * @param remark
	 *            备注
	 * @param Printwidths
	 *            打印机的大小
	 * @return
	 */
	public static String ALL(String[] lines, String title, String remark,
			int Printwidths, int code)
	{
		StringBuffer zongsb = new StringBuffer();
		String titles = "";
		// lines must hold at least one element, because lines[0] is read here before either
		// branch.
		Log.e("tag", "&&&&" + lines[0]);
		if (code == 0)
		{
			for (int j = 0; j < lines.length; j++)
			{
				if (!"".equals(lines[j]))
				{
					// Centres by half the width minus half the GBK length, with integer division:
					// 32 columns and "销售单" (6 bytes) give 16 − 3 = 13 leading spaces; a line wider
					// than the printer gets none.
					int length = Printwidths / 2 - getLength(lines[j]) / 2;
					titles = "";
					for (int i = 0; i < length; i++)
					{
						titles += " ";
					}
					// The second title line is followed by an extra blank line; empty entries
					// print as blank lines.
					if (j == 1)
					{
						zongsb.append(titles + lines[j] + "\n\n\r");
					}
					else
					{
						zongsb.append(titles + lines[j] + "\n\r");
					}
				}
				else
				{
					zongsb.append("\n\r");
				}
			}
			// 年，月，日，时，分，秒
			zongsb.append(title + "\n\r");
			// 附言
			zongsb.append(remark + "\n\r");
		}
		else
		{
			// Any code other than 0 centres only lines[0] and prints title; remark is not used.
			if (!"".equals(lines[0]))
			{
				int length = Printwidths / 2 - getLength(lines[0]) / 2;
				titles = "";
				for (int i = 0; i < length; i++)
				{
					titles += " ";
				}
				zongsb.append(titles + lines[0] + "\n\r");
			}
			else
			{
				zongsb.append("\n\r");
			}
			// 年，月，日，时，分，秒
			zongsb.append(title + "\n\r");
		}
		return zongsb.toString();
	}

	/**
	 * @return 选择打印馀留的空行数
	 */
	public static String KONG(int code)
	{
		String kong = null;
		// Both branches return the same feed string, so code does not change the result.
		if (code == 0)
		{
			kong = "\r\n\n\n";
		}
		else
		{
			kong = "\r\n\n\n";
		}
		return kong;
	}

	/**
	 * 求字符串的长度。String的length()返回的是字符个数，汉字字母都算1个. 该方法可求出字符串的字节数。如“拉”返回2.
	 * 
	 * @param s
	 * @return
	 */
	public static int getLength(Object s)
	{
		int len = 0;
		String str = String.valueOf(s);
		try
		{
			// Counts GBK bytes, one for ASCII and two for a Chinese character, so "拉a" gives 3;
			// String.valueOf turns null into "null", counted as 4. If GBK is unavailable the
			// platform default encoding is used, which can count Chinese characters differently.
			len = str.getBytes("gbk").length;
		}
		catch (UnsupportedEncodingException e)
		{
			len = str.getBytes().length;
		}
		return len;
	}

	/**
	 * 生成N个空格组成的字符串。 用于将来数量、单价、金额对齐。
	 * 
	 * @param n
	 * @return
	 */
	public static String setBlank(int n)
	{
		StringBuffer sb = new StringBuffer();
		// A zero or negative n yields an empty string, so a width minus a longer label simply adds
		// no padding.
		for (int i = 0; i < n; i++)
		{
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * 写一行划线，中间为标题
	 * 
	 * @param length
	 * @param title
	 * @return
	 */
	public static String setLine(int length, String title)
	{
		StringBuffer sb = new StringBuffer();
		// Fills length minus the title's GBK length with dashes and inserts the title in the
		// middle: 32 columns and "销售商品" (8 bytes) give 24 dashes with the title after the twelfth;
		// an empty title gives a full rule.
		int len = length - getLength(title);
		for (int i = 0; i < len; i++)
		{
			sb.append("-");
		}
		sb.insert(sb.length() / 2, title);
		sb.append("\n\r");
		return sb.toString();
	}
}
