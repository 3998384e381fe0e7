/*
 * Holds static tables for the fifteen audit bill types, giving each index an English type code, a
 * Chinese display name and an icon resource. getMainfuctions builds a list of Catalogue entries
 * from these arrays and caches it. The list is rebuilt on the first call and whenever the cached
 * list is empty, and every other call returns the same list. The three arrays are matched by
 * index, so the code at position i belongs to the name and icon at that same position, and
 * adapters look up per-type data by that position.
 */
package com.media.wlgjty.shenhe;

import com.media.wlgjty.entity.Catalogue;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Map;

public class AuditGroup {

	private static ArrayList<Catalogue> catalogues;

	private static Map<String,String> mapfunctionEN2CH;

	private static ArrayList<Catalogue> mainfuctions;

	public static ArrayList<Catalogue> getMainfuctions() {
		// Only a null or empty cache triggers a rebuild, so a list that is already filled is never
		// refreshed from the arrays.
		if (mainfuctions == null || mainfuctions.size() <=0) {
			mainfuctions = new ArrayList<Catalogue>();
			// The loop runs over the Chinese-name array, so the English-name and icon arrays must
			// be at least as long or indexing throws.
			for (int i = 0; i < detailfunctionCHName.length; i++) {
				Catalogue catalogue = new Catalogue(i, detailfunctionCHName[i],
						detailfunctionENName[i], detailPictureNormalIds[i], -1,
						null, null, null, true);
				mainfuctions.add(catalogue);
			}
			return mainfuctions;
		} else {
			return mainfuctions;
		}
	}


	private static String[] detailfunctionENName = {"BuyOrder","SaleOrder","Buy","Sale","BuyBack","SaleBack","SaleBackChange","SameMove","DistinctMove",
		"MoneyBill","CashBill","OtherInBill","OtherOutBill","CollectionBill","PayBill"
		};


	public static String[] detailfunctionCHName = {"进货订单","销售订单","进货单","销售单","进货退货",
		"销售退货","销售退换货","仓库调拨单","变价调拨单","一般费用单","现金费用单","其它入库单","其它出库单",
		"收款单","付款单"};

	public static int[] detailPictureNormalIds = {R.drawable.icon_saleorder_normal, R.drawable.icon_buyorder_normal,
		R.drawable.icon_sale_normal, R.drawable.icon_buy_normal, R.drawable.icon_saleback_bormal,R.drawable.icon_salebackchange_normal,
		R.drawable.icon_otherout_normal, 
			R.drawable.icon_samemove_normal, R.drawable.icon_stockcheck_normal,
			R.drawable.icon_collectionbill_normal, R.drawable.icon_collectionbill_normal,
			R.drawable.icon_saleback_bormal, R.drawable.icon_buyback_normal,R.drawable.icon_cashbill_normal,R.drawable.icon_cashbill_normal
};
	
	

	public static String[] getDetailfunctionENName() {
		return detailfunctionENName;
	}

	/**
	 * Replacing an array here after the list has been cached does not change that list. Callers
	 * that read the arrays directly, such as the adapter's type-code lookup, see the new values.
	 */
	public static void setDetailfunctionENName(String[] detailfunctionENName) {
		AuditGroup.detailfunctionENName = detailfunctionENName;
	}

	public static String[] getDetailfunctionCHName() {
		return detailfunctionCHName;
	}

	public static void setDetailfunctionCHName(String[] detailfunctionCHName) {
		AuditGroup.detailfunctionCHName = detailfunctionCHName;
	}

	public static int[] getDetailPictureNormalIds() {
		return detailPictureNormalIds;
	}

	public static void setDetailPictureNormalIds(int[] detailPictureNormalIds) {
		AuditGroup.detailPictureNormalIds = detailPictureNormalIds;
	}


}
