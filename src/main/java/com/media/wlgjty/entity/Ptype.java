/*
 * Holds one goods line for the app's product lists and bills. Catalogue values come from the
 * inherited strings list, while ordering details such as count, price, discount, units, serial
 * numbers and batches live in fields. Several getters choose their source by the list's size: with
 * more than 12 entries they read a fixed index, otherwise they return the field, so one object
 * serves both a short catalogue row and a longer detail row. Parcelling carries only strings
 * across. The inner listeners tie the UI to the chosen unit: the spinner listener records
 * indexUnit, and the long-press listener later uses it to offer that unit's prices and write the
 * picked one into an EditText.
 */
package com.media.wlgjty.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyParcelable;

import java.util.ArrayList;
import java.util.Collections;

public class Ptype extends MyParcelable implements Cloneable{
	/**
	 * Parcel factory. A blank Ptype serves as the creator, and createFromParcel rebuilds only
	 * strings, so every field below comes back at its default after a round trip.
	 */
	public static final Parcelable.Creator<MyParcelable> CREATOR = new Ptype();
	private String orderid;
	private String zhekou="1";
	private String churuhuo="2";
	/**
	 * Filled by setUnits, which copies into this list; indexUnit picks an element from it for the
	 * price dialog.
	 */
	private ArrayList<Unit> units = new ArrayList<Unit>(); // 单位信息
	private ArrayList<String> unitnames = new ArrayList<String>(); // 单位名称
	private String detailType = "0";
	/**
	 * Public and mutable; getSerial and setSeriallistBySerial convert it to and from the
	 * я-delimited form.
	 */
	public ArrayList<String> seriallist = new ArrayList<String>(); // 序列号
	private ArrayList<GoodsBatch> batch =new ArrayList<GoodsBatch>();//批号
	public  ArrayList<GoodsBatch> GoodsBatch_update= new ArrayList<GoodsBatch>();
	private boolean isGoodsNumber; // 数字区分 true表示数字区分。
	/**
	 * Position in units chosen in the spinner, or -1 when nothing is selected. An int field starts
	 * at 0, so the first unit counts as chosen until a listener changes it.
	 */
	private int indexUnit; // 单位信息的位置
	private String num;
	private String rstate;
	private String unitid;
	private String unitnum;//单位编号
	private String unitname;//单位名字
	private String unitrate;//单位比例
	private String count;
	private String price;
	private String costPrice;
	private String price_no_unit;
	private String comment;
	private String goodsnumber;
	private String goodsorder;
	private String produceDate;
	private String validDate;

	public Ptype() {
	}

	public Ptype(String usercode, String fullname, String typeid, String sonnum, String parid, String leveal, String... strings) {
		super(usercode, fullname, typeid, sonnum, parid, leveal, strings);
	}
	
	public ArrayList<GoodsBatch> getBatch() {
		return batch;
	}
	public void setBatch(ArrayList<GoodsBatch> batch) {
		this.batch = batch;
	}
	@Override
	public Ptype createFromParcel(Parcel source) {
		Ptype ptype = new Ptype();
		source.readStringList(ptype.strings);
		return ptype;
	}
	@Override
	public Ptype[] newArray(int size) {
		return new Ptype[size];
	}
	public String getRstate() {
		return rstate;
	}

	public void setRstate(String rstate) {
		this.rstate = rstate;
	}

	/**
	 * Indexes 6 to 11 are read straight from strings, so each of these getters needs a list long
	 * enough to hold its index or get throws IndexOutOfBoundsException.
	 */
	public String getUnit2() {
		return strings.get(6);
	}

	public String getStandard() {
		return strings.get(7);
	}

	public String getQty() {
		return strings.get(8);
	}

	public String getBarcode() {
		return strings.get(9);
	}

	public String getType() {
		return strings.get(10);
	}

	public String getArea() {
		return strings.get(11);
	}
	public String getUnitid() {
		// With more than 12 entries the value comes from index 15, so such a list must hold at
		// least 16 entries; setUnitid only affects the short form.
		if (strings.size()<=12) {
			return  unitid;
		}else{
			return strings.get(15);
		}
		
	}
	public void setUnitid(String unitid){
		this.unitid = unitid;
	}

	public String getUnitnum() {
		return unitnum;
	}

	public void setUnitnum(String unitnum) {
		this.unitnum = unitnum;
	}
	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getUnitrate() {
		return unitrate;
	}

	public void setUnitrate(String unitrate) {
		this.unitrate = unitrate;
	}
	public String getCount() {
		// In the long form the count is read from index 11. setCount writes only the field, so it
		// has no effect while strings holds more than 12 entries.
		if (strings.size()<=12) {
			return count;
		}else{
			return strings.get(11);
		}
		
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		// Long form reads index 12; setPrice only updates the short-form field.
		if (strings.size()<=12) {
			return price;
		}else{
			return strings.get(12);
		}
		
	}
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_no_unit() {
		return price_no_unit;
	}

	public void setPrice_no_unit(String price_no_unit) {
		this.price_no_unit = price_no_unit;
	}



	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getZhekou() {
		// Long form reads index 13; otherwise returns the field, which starts at "1" and is
		// changed by setZhekou.
		if (strings.size()<=12) {
			return zhekou;
		}else{
			return strings.get(13);
		}
		
	}
	public String getGoodsnumber() {
		return goodsnumber;
	}
	public void setGoodsnumber(String goodsnumber) {
		this.goodsnumber = goodsnumber;
	}
	public String getGoodsorder() {
		return goodsorder;
	}
	public void setGoodsorder(String goodsorder) {
		this.goodsorder = goodsorder;
	}
	public String getOrderid() {
		// Long form reads index 14; otherwise returns the field set by setOrderid, which is null
		// until then.
		if (strings.size()<=12) {
			return orderid;
		}else{
			return strings.get(14);
		}
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
	public String getChuruhuo() {
		return churuhuo;
	}
	public void setChuruhuo(String churuhuo) {
		this.churuhuo = churuhuo;
	}
	public ArrayList<Unit> getUnits() {
		return units;
	}
	public ArrayList<String> getUnitnames() {
		return unitnames;
	}
	public void setUnits(ArrayList<Unit> units) {
		// Copies the given elements into the existing list, so later changes to the caller's list
		// are not seen here; a null argument makes addAll throw NullPointerException.
		this.units.clear();
		this.units.addAll(units);
	}

	public void setUnitnames(ArrayList<String> unitnames) {
		// Same copy-in behaviour as setUnits.
		this.unitnames.clear();
		this.unitnames.addAll(unitnames);
	}

	public int getIndexUnit() {
		return indexUnit;
	}
	public void setIndexUnit(int indexUnit) {
		this.indexUnit = indexUnit;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getDetailType() {
		return detailType;
	}
	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public boolean isGoodsNumber() {
		return isGoodsNumber;
	}

	public void setGoodsNumber(boolean isGoodsNumber) {
		this.isGoodsNumber = isGoodsNumber;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getProduceDate() {
		return produceDate;
	}

	public void setProduceDate(String produceDate) {
		this.produceDate = produceDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	// 把序列号拼接成一个串
	public String getSerial() {
		// Puts я before each serial and one after the last, e.g. ["A","B"] gives "яAяBя"; an empty
		// list gives "".
		StringBuffer serial = new StringBuffer();
		if (!seriallist.isEmpty()) {
			for (int i = 0; i < seriallist.size(); i++) {
				serial.append("я" + seriallist.get(i));// я是自己定义的串分隔符
			}
			serial.append("я");
		}
		return serial.toString();
	}

	public void setSeriallistBySerial(String serial) {
		seriallist.clear();
		// Drops the first and last character and splits the rest on я, reversing getSerial:
		// "яAяBя" becomes "AяB" and then ["A","B"]. Null or a one-character string leaves the list
		// empty, while "яя" yields a single empty entry.
		if (serial != null && serial.length() > 1) {
			String[] strs = serial.substring(1, serial.length() - 1).split("я");
			Collections.addAll(seriallist, strs);
		}
	}

	@Override
	public Ptype clone() {
		// Falls back to returning this object itself if the superclass clone is refused.
		Ptype ptype=this;
		try {
			// super.clone copies fields shallowly, so each list declared in this class is replaced
			// with its own copy; the elements themselves are still shared with the original.
			ptype = (Ptype) super.clone();
			ptype.units = copyList(units);
			ptype.unitnames = copyList(unitnames);
			ptype.seriallist = copyList(seriallist);
			ptype.batch = copyList(batch);
			ptype.GoodsBatch_update = copyList(GoodsBatch_update);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return ptype;
	}

	private static <T> ArrayList<T> copyList(ArrayList<T> list) {
		// Shallow copy that keeps a null list null.
		return list == null ? null : new ArrayList<T>(list);
	}

	/**
	 * Bound to the unit spinner. It writes the selected position into the Ptype it was given, not
	 * the enclosing one, and PriceOnLongClickListener then reads that value.
	 */
	public class UnitOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		private Ptype ptype;

		public UnitOnItemSelectedListener(Ptype ptype) {
			this.ptype = ptype;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			ptype.setIndexUnit(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			ptype.setIndexUnit(-1);
		}

	}

	/**
	 * On a long press, offers the price values of the unit at indexUnit in a dialog, and returns
	 * true so the press is consumed.
	 */
	public class PriceOnLongClickListener implements View.OnLongClickListener {
		private Context context;
		private Ptype ptype;

		public PriceOnLongClickListener(Context context, Ptype ptype) {
			this.context = context;
			this.ptype = ptype;
		}

		@Override
		public boolean onLongClick(View v) {
			if (ptype.getIndexUnit() == -1) {
				Functional.SHOWTOAST(context, "请选择价格！");
			} else {
				// indexUnit must be a valid position in units, otherwise get throws. The dialog
				// labels come from priceValues, while the picked entry is looked up in prices.
				ArrayList<String> pricenames = ptype.getUnits().get(ptype.getIndexUnit()).getPriceValues();
				if (!pricenames.isEmpty()) {
					String[] pricess = new String[pricenames.size()];
					for (int i = 0; i < pricess.length; i++) {
						pricess[i] = pricenames.get(i);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(pricess,
							new PriceOnClickListener(v, ptype.getUnits().get(ptype.getIndexUnit())));
					builder.show();
				} else {
					Functional.SHOWTOAST(context, "该单位还没有设置价格！");
				}

			}
			return true;
		}

		/**
		 * Writes the price at the tapped position into the pressed view, which must be an
		 * EditText. This relies on prices being in the same order as priceValues and at least as
		 * long.
		 */
		class PriceOnClickListener implements DialogInterface.OnClickListener {
			private View view;
			private Unit unit;

			PriceOnClickListener(View view, Unit unit) {
				this.view = view;
				this.unit = unit;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((EditText) view).setText(unit.getPrices().get(which).getPrice());
				Log.e("消息", "进来了");
			}
		}
	}
	/**
	 * 单位
	 */
	public class Unit {
		private String unitname;// 单位名字
		private String unitnumber;// 单位编号
		private String unitid;
		private String unitrate;
		private String barcode;
		/**
		 * prices holds the full price records and priceValues the labels shown in the dialog;
		 * PriceOnLongClickListener pairs them by position.
		 */
		private ArrayList<Price> prices = new ArrayList<Ptype.Unit.Price>();
		private ArrayList<String> priceValues = new ArrayList<String>();
		/**
		 * Defaults to "1" until setDiscount changes it.
		 */
		private String Discount = "1";// 折扣
		private String price_edit;

		public Unit() {
		}

		public Unit(String unitid,String unitnumber,String unitname,String unitrate){
			this.unitid = unitid;
			this.unitnumber = unitnumber;
			this.unitname = unitname;
			this.unitrate = unitrate;
		}

		public String getUnitid() {
			return unitid;
		}

		public void setUnitid(String unitid) {
			this.unitid = unitid;
		}

		public String getUnitname() {
			return unitname;
		}

		public void setUnitname(String unitname) {
			this.unitname = unitname;
		}

		public String getUnitnumber() {
			return unitnumber;
		}

		public void setUnitnumber(String unitnumber) {
			this.unitnumber = unitnumber;
		}

		public String getUnitrate() {
			return unitrate;
		}

		public void setUnitrate(String unitrate) {
			this.unitrate = unitrate;
		}

		public ArrayList<Price> getPrices() {
			return prices;
		}

		public void setPrices(ArrayList<Price> prices) {
			// Like setPriceValues, copies into the existing list rather than keeping the caller's.
			this.prices.clear();
			this.prices.addAll(prices);
		}

		public ArrayList<String> getPriceValues() {
			return priceValues;
		}

		public void setPriceValues(ArrayList<String> priceValues) {
			this.priceValues.clear();
			this.priceValues.addAll(priceValues);
		}

		public String getDiscount() {
			return Discount;
		}

		public void setDiscount(String discount) {
			Discount = discount;
		}

		public String getPrice_edit() {
			return price_edit;
		}

		public void setPrice_edit(String price_edit) {
			this.price_edit = price_edit;
		}

		public String getBarcode() {
			return barcode;
		}

		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}

		/**
		 * Plain holder for one price entry of a unit; only getPrice is read by the dialog
		 * listener.
		 */
		public class Price {
			private String pricetype;
			private String type;
			private String fullname;
			private String price;

			public Price() {
			}

			public Price(String pricetype, String type, String fullname, String price) {
				this.pricetype = pricetype;
				this.type = type;
				this.fullname = fullname;
				this.price = price;
			}

			public String getPricetype() {
				return pricetype;
			}

			public void setPricetype(String pricetype) {
				this.pricetype = pricetype;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getFullname() {
				return fullname;
			}

			public void setFullname(String fullname) {
				this.fullname = fullname;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}
		}

	}
}
